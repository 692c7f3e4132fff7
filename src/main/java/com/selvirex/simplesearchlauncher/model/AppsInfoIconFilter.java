package com.selvirex.simplesearchlauncher.model;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import com.selvirex.launcher3.LauncherAppState;

/**
 * Gives the icon cache the custom icon the user chose for an app, which wins over the icon pack
 * and the app's own icon.
 */
public class AppsInfoIconFilter {

    private final AppsInfoDataHelper mDataHelper;

    public AppsInfoIconFilter(Context context) {
        mDataHelper = new AppsInfoDataHelper(context);
    }

    /**
     * Null when the activity has no custom icon.
     */
    public Bitmap getCustomIcon(ComponentName component) {
        return mDataHelper.getCustomIcon(component.getPackageName(), component.getClassName());
    }

    /**
     * Stores the icon and drops the cached icon of that activity, so the next load uses it.
     */
    public void setCustomIcon(ComponentName component, Bitmap icon) {
        mDataHelper.setCustomIcon(component.getPackageName(), component.getClassName(), icon);
        LauncherAppState.getInstance().getIconCache().remove(component);
    }
}
