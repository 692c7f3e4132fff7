package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's own settings, kept in preferences: whether a double tap on the home screen locks
 * the device, and how (1 = device administrator lock, 2 = screen timeout).
 */
public class SettingsStorage {

    private static final String PREFS_NAME = "settings_storage";
    private static final String KEY_DOUBLE_TAP_TO_LOCK_ENABLED = "double_tap_to_lock_enabled";
    private static final String KEY_DOUBLE_TAP_LOCK_TYPE = "double_tap_lock_type";

    private static SettingsStorage sInstance;

    private final SharedPreferences mPrefs;

    private SettingsStorage(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsStorage(context.getApplicationContext());
        }
    }

    public static synchronized SettingsStorage getInstance() {
        return sInstance;
    }

    public void saveDoubleTapToLockEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_DOUBLE_TAP_TO_LOCK_ENABLED, enabled).apply();
    }

    public boolean isDoubleTapToLockEnabled() {
        return mPrefs.getBoolean(KEY_DOUBLE_TAP_TO_LOCK_ENABLED, false);
    }

    public void saveDoubleTapLockType(int lockType) {
        mPrefs.edit().putInt(KEY_DOUBLE_TAP_LOCK_TYPE, lockType).apply();
    }

    /**
     * 0 until a lock method has been chosen.
     */
    public int getDoubleTapLockType() {
        return mPrefs.getInt(KEY_DOUBLE_TAP_LOCK_TYPE, 0);
    }
}
