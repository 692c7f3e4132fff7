/*
 * Stores strings in private SharedPreferences files named by namespace, through a context kept
 * statically. init must run first, or getString and putString fail on the null context.
 */
package com.adjust.lib.util;

import android.content.Context;

/**
 * String values in SharedPreferences, one preferences file per namespace.
 */
public class PrefsUtils {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps only the application context, which outlives any activity that calls init.
        sContext = context.getApplicationContext();
    }

    /**
     * Null when absent.
     */
    public static String getString(String ns, String key) {
        return sContext.getSharedPreferences(ns, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(String ns, String key, String value) {
        // apply writes to disk in the background, and getString sees the new value at once.
        sContext.getSharedPreferences(ns, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
