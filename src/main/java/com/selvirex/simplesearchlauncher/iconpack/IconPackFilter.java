package com.selvirex.simplesearchlauncher.iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an icon pack from the pack's own resources: its drawable list (res/xml/drawable.xml,
 * {@code <item drawable="name"/>}) and its app filter (res/xml/appfilter.xml,
 * {@code <item component="ComponentInfo{pkg/activity}" drawable="name"/>}). Both are read on first
 * use. A pack that is not installed gives an empty list and no drawables.
 */
public class IconPackFilter {

    private static final String TAG = IconPackFilter.class.getSimpleName();

    private static final String COMPONENT_PREFIX = "ComponentInfo{";

    private final String mPackageName;
    private final Resources mResources;

    private List<String> mDrawableList;
    private Map<ComponentName, String> mAppFilter;
    private boolean mDrawableListVerified;

    public IconPackFilter(Context context, String packageName, int versionCode) {
        mPackageName = packageName;
        Resources resources = null;
        try {
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Icon pack not installed: " + packageName);
        }
        mResources = resources;
    }

    public synchronized List<String> getDrawableList() {
        if (mDrawableList == null) {
            final List<String> list = new ArrayList<>();
            readXml("drawable", new ItemHandler() {
                @Override
                public void onItem(XmlResourceParser parser) {
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (drawable != null) {
                        list.add(drawable);
                    }
                }
            });
            mDrawableList = list;
        }
        return mDrawableList;
    }

    public synchronized boolean isDrawableListVerified() {
        return mDrawableListVerified;
    }

    /**
     * Drops the names the pack has no drawable for. Slow for big packs, so it runs off the main
     * thread.
     */
    public void verifyDrawableList() {
        List<String> verified = new ArrayList<>();
        for (String name : getDrawableList()) {
            if (getDrawableId(name) != 0) {
                verified.add(name);
            }
        }
        synchronized (this) {
            mDrawableList = verified;
            mDrawableListVerified = true;
        }
    }

    /**
     * Null when the pack has no drawable of that name.
     */
    public Drawable loadDrawable(String name) {
        int id = getDrawableId(name);
        return id == 0 ? null : mResources.getDrawable(id, null);
    }

    /**
     * The pack's drawable for an activity, or null when the app filter names none for it.
     */
    public Drawable getDrawableForComponent(ComponentName component) {
        String name = getAppFilter().get(component);
        return name == null ? null : loadDrawable(name);
    }

    private synchronized Map<ComponentName, String> getAppFilter() {
        if (mAppFilter == null) {
            final Map<ComponentName, String> filter = new HashMap<>();
            readXml("appfilter", new ItemHandler() {
                @Override
                public void onItem(XmlResourceParser parser) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component == null || drawable == null || !component.startsWith(COMPONENT_PREFIX)
                            || !component.endsWith("}")) {
                        return;
                    }
                    ComponentName name = ComponentName.unflattenFromString(
                            component.substring(COMPONENT_PREFIX.length(), component.length() - 1));
                    if (name != null) {
                        filter.put(name, drawable);
                    }
                }
            });
            mAppFilter = filter;
        }
        return mAppFilter;
    }

    private int getDrawableId(String name) {
        return mResources == null ? 0 : mResources.getIdentifier(name, "drawable", mPackageName);
    }

    /**
     * Hands every {@code <item>} of the pack's res/xml file to the handler; a missing file gives
     * none.
     */
    private void readXml(String xmlName, ItemHandler handler) {
        if (mResources == null) {
            return;
        }
        int id = mResources.getIdentifier(xmlName, "xml", mPackageName);
        if (id == 0) {
            return;
        }
        XmlResourceParser parser = mResources.getXml(id);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    handler.onItem(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "Could not read " + xmlName + " of " + mPackageName, e);
        } finally {
            parser.close();
        }
    }

    private interface ItemHandler {
        void onItem(XmlResourceParser parser);
    }
}
