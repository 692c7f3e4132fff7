/*
 * Bridges Android memory callbacks to Fresco: Fresco registers its trimmables here, and once this
 * object is registered for component callbacks, each trim level or low-memory call becomes one
 * MemoryTrimType passed to every registered trimmable.
 */
package com.selvirex.simplesearchlauncher.utils;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the trimmables Fresco registers and trims them on the system's memory callbacks, once
 * this registry is registered as component callbacks.
 */
public class MemoryRegistry implements MemoryTrimmableRegistry, ComponentCallbacks2 {

    /**
     * Copy-on-write, so trim walks a snapshot while others register or unregister, and a trimmable
     * added twice is held once.
     */
    private final Set<MemoryTrimmable> mTrimmables = new CopyOnWriteArraySet<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.remove(trimmable);
    }

    @Override
    public void onTrimMemory(int level) {
        MemoryTrimType type;
        // Levels are thresholds checked from highest down: TRIM_MEMORY_BACKGROUND (40) passes the
        // UI_HIDDEN (20) check and counts as backgrounded, while RUNNING_MODERATE (5) falls below
        // RUNNING_LOW (10) and trims nothing.
        if (level >= TRIM_MEMORY_COMPLETE) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level >= TRIM_MEMORY_UI_HIDDEN) {
            type = MemoryTrimType.OnAppBackgrounded;
        } else if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            type = MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground;
        } else if (level >= TRIM_MEMORY_RUNNING_LOW) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            return;
        }
        trim(type);
    }

    @Override
    public void onLowMemory() {
        trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private void trim(MemoryTrimType type) {
        for (MemoryTrimmable trimmable : mTrimmables) {
            trimmable.trim(type);
        }
    }
}
