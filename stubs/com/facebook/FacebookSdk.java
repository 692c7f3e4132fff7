package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the sign-in service's SDK (not served by any registry): initializing only logs the
 * call; nothing connects anywhere.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "sdkInitialize for " + context.getPackageName());
    }
}
