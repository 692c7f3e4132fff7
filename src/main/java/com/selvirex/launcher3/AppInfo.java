package com.selvirex.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selvirex.launcher3.compat.LauncherActivityInfoCompat;
import com.selvirex.launcher3.compat.UserHandleCompat;

/**
 * An installed app's launcher activity, with its launch intent and icon.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Bitmap iconBitmap;

    /**
     * The label comes from the activity info; the context and the last argument are not read.
     */
    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user,
                   IconCache iconCache, Object labelCache) {
        componentName = info.getComponentName();
        title = info.getLabel();
        this.user = user;

        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        iconBitmap = iconCache.getIcon(componentName);
    }
}
