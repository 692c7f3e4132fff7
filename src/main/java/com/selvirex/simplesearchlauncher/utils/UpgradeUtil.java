package com.selvirex.simplesearchlauncher.utils;

import android.content.SharedPreferences;

/**
 * Keeps a version in a preferences file and lets its component upgrade when the version rises.
 */
public class UpgradeUtil {

    private static final String PREF_VERSION = "upgrade_version";

    public interface UpgradableComponent {
        void onUpgrade(int prevVersion, int curVersion);
    }

    /**
     * Calls onUpgrade(prev, cur) when the stored version is below currentVersion, then stores
     * currentVersion. A file that never stored a version counts as version 0.
     */
    public static void processUpgrade(SharedPreferences prefs, UpgradableComponent component, int currentVersion) {
        int prevVersion = prefs.getInt(PREF_VERSION, 0);
        if (prevVersion < currentVersion) {
            component.onUpgrade(prevVersion, currentVersion);
            prefs.edit().putInt(PREF_VERSION, currentVersion).apply();
        }
    }
}
