package com.selvirex.launcher3.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Resolves launchable activities through the package manager.
 */
public class LauncherAppsCompat {

    private final PackageManager mPm;

    private LauncherAppsCompat(Context context) {
        mPm = context.getPackageManager();
    }

    /**
     * Cheap to create, so every call wraps the given context's own service.
     */
    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context);
    }

    /**
     * Returns null when the intent resolves to no activity. The package manager answers for the
     * current user, whatever user is given.
     */
    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandleCompat user) {
        ResolveInfo info = mPm.resolveActivity(intent, 0);
        return info == null ? null : new LauncherActivityInfoCompat(mPm, info);
    }
}
