package com.selvirex.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirex.simplesearchlauncher.iconpack.IconPackFilter;
import com.selvirex.simplesearchlauncher.model.AppsInfoIconFilter;

import java.util.HashMap;

/**
 * App icons per activity, all drawn at the launcher icon size. The user's custom icon wins, then
 * the icon pack's drawable, then the activity's own icon.
 */
public class IconCache {

    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    private AppsInfoIconFilter mAppsInfoIconFilter;
    private IconPackFilter mIconPackFilter;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    public synchronized void setAppsInfoIconFilter(AppsInfoIconFilter appsInfoIconFilter) {
        mAppsInfoIconFilter = appsInfoIconFilter;
        flush();
    }

    /**
     * Null removes the icon pack; either way the cached icons are dropped.
     */
    public synchronized void setIconPackFilter(IconPackFilter iconPackFilter) {
        mIconPackFilter = iconPackFilter;
        flush();
    }

    public synchronized Bitmap getIcon(ComponentName component) {
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            icon = Utilities.createIconBitmap(loadIconDrawable(component), mContext);
            mCache.put(component, icon);
        }
        return icon;
    }

    /**
     * Drops one activity's cached icon.
     */
    public synchronized void remove(ComponentName component) {
        mCache.remove(component);
    }

    /**
     * Drops every cached icon, and Fresco's copies of the icons it was served.
     */
    public synchronized void flush() {
        mCache.clear();
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }

    private Drawable loadIconDrawable(ComponentName component) {
        if (mAppsInfoIconFilter != null) {
            Bitmap customIcon = mAppsInfoIconFilter.getCustomIcon(component);
            if (customIcon != null) {
                return new BitmapDrawable(mContext.getResources(), customIcon);
            }
        }
        if (mIconPackFilter != null) {
            Drawable packIcon = mIconPackFilter.getDrawableForComponent(component);
            if (packIcon != null) {
                return packIcon;
            }
        }
        try {
            return mPackageManager.getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            return mPackageManager.getDefaultActivityIcon();
        }
    }
}
