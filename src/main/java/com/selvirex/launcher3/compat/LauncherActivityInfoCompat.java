/*
 * Wraps one ResolveInfo and answers from it: the component is built from the resolved activity's
 * package and class names, and the label is loaded through the package manager it was created
 * with.
 */
package com.selvirex.launcher3.compat;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * A launchable activity, as the package manager resolved it.
 */
public class LauncherActivityInfoCompat {

    private final PackageManager mPm;
    private final ResolveInfo mResolveInfo;

    /**
     * Package-private, so instances come from LauncherAppsCompat.resolveActivity.
     */
    LauncherActivityInfoCompat(PackageManager pm, ResolveInfo resolveInfo) {
        mPm = pm;
        mResolveInfo = resolveInfo;
    }

    public ComponentName getComponentName() {
        ActivityInfo activityInfo = mResolveInfo.activityInfo;
        return new ComponentName(activityInfo.packageName, activityInfo.name);
    }

    public CharSequence getLabel() {
        return mResolveInfo.loadLabel(mPm);
    }
}
