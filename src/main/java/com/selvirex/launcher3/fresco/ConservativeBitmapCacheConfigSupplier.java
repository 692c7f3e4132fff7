package com.selvirex.launcher3.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's bitmap memory cache sized conservatively: an eighth of the app's memory class (Fresco's
 * default takes a quarter), with fewer entries and a bounded eviction queue. Example: a 192 MB
 * memory class gives a 24 MB cache.
 */
public class ConservativeBitmapCacheConfigSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 128;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = MAX_CACHE_ENTRIES / 4;

    private final ActivityManager mActivityManager;

    public ConservativeBitmapCacheConfigSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                maxCacheSize / 4,
                MAX_EVICTION_QUEUE_ENTRIES,
                maxCacheSize / 2);
    }

    private int getMaxCacheSize() {
        long memoryClassBytes = mActivityManager.getMemoryClass() * 1024L * 1024L;
        return (int) Math.min(memoryClassBytes / 8, Integer.MAX_VALUE);
    }
}
