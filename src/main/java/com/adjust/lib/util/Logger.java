package com.adjust.lib.util;

import android.util.Log;

/**
 * Logs through android.util.Log; a null message is logged as "null".
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
