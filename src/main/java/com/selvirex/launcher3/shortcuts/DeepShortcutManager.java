package com.selvirex.launcher3.shortcuts;

import android.content.Context;

/**
 * Access point for the app shortcuts the launcher shows; the graph shares one instance.
 */
public class DeepShortcutManager {

    private final Context mContext;

    public DeepShortcutManager(Context context) {
        mContext = context;
    }
}
