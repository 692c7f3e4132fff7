package com.selvirex.simplesearchlauncher.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Layout choices kept in preferences: whether all apps show as a grid or as a list (the default).
 */
public class LayoutSettingsManager {

    private static final String PREFS_NAME = "layout_settings";
    private static final String KEY_ALL_APPS_GRID = "all_apps_grid";

    private final SharedPreferences mPrefs;

    public LayoutSettingsManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAllAppsGrid() {
        return mPrefs.getBoolean(KEY_ALL_APPS_GRID, false);
    }

    public void setAllAppsGrid(boolean grid) {
        mPrefs.edit().putBoolean(KEY_ALL_APPS_GRID, grid).apply();
    }
}
