package com.adjust.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's config values from the manifest's application &lt;meta-data&gt; by name.
 */
public class ConfigUtils {

    private static Context sContext;

    /**
     * The value, or null when the manifest has none.
     */
    public static String getConfigValue(String key, Context ctx) {
        sContext = ctx.getApplicationContext();
        return getConfigValue(key);
    }

    /**
     * Reads with the context of the last call that gave one.
     */
    static String getConfigValue(String key) {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
