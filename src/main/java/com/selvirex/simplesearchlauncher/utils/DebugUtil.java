package com.selvirex.simplesearchlauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Developer settings, kept in their own preferences file. Each flag and address has the default
 * the release build uses; a developer (or a test) overrides one with the matching setter.
 */
public class DebugUtil {

    private static final String PREFS_NAME = "developer_settings";

    /** Where AnalyticsHandler uploads its event batches. */
    public static final String KEY_ANALYTICS_URL = "analytics_url";
    /** Base URL of the Jigsaw API that serves /predict. */
    public static final String KEY_JIGSAW_API_URL = "jigsaw_api_url";
    /** Where the news service reads its feed from. */
    public static final String KEY_NEWS_FEED_URL = "news_feed_url";
    /** Folder the storage service reads its objects from, as bucket/key below it. */
    public static final String KEY_STORAGE_FOLDER = "storage_folder";

    private static SharedPreferences sPrefs;
    private static boolean sAnalyticsEnabled = true;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSetting(String key, String defaultValue) {
        return sPrefs == null ? defaultValue : sPrefs.getString(key, defaultValue);
    }

    public static void setSetting(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    private static boolean getFlag(String key, boolean defaultValue) {
        return sPrefs == null ? defaultValue : sPrefs.getBoolean(key, defaultValue);
    }

    public static boolean isDevDebugLogEnabled() {
        return getFlag("dev_debug_log", false);
    }

    public static void addVoxelDebugSyncLog(String tag, String msg) {
        if (isDevDebugLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        sAnalyticsEnabled = enabled;
    }

    public static boolean isAnalyticsEnabled() {
        return sAnalyticsEnabled;
    }

    public static boolean isLoadAppsFromDbEnabled() {
        return getFlag("load_apps_from_db", false);
    }

    public static boolean isShortcutDragEnabled() {
        return getFlag("shortcut_drag", true);
    }

    public static boolean isSearchArtistEnabled() {
        return getFlag("search_artist", true);
    }

    public static boolean isSearchAlbumEnabled() {
        return getFlag("search_album", true);
    }

    public static boolean isSearchSongEnabled() {
        return getFlag("search_song", true);
    }
}
