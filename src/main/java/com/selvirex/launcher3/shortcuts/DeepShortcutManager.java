package com.selvirex.launcher3.shortcuts;

import android.content.Context;

/**
 * Access point for the app shortcuts the launcher shows; the graph shares one instance.
 */
public class DeepShortcutManager {

    public DeepShortcutManager(Context context) {
    }
}
