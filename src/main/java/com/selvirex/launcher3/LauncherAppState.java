package com.selvirex.launcher3;

import android.content.Context;

/**
 * Process-wide launcher state: the application context, the icon cache, the model and the
 * device grid. setApplicationContext must run before the first getInstance().
 */
public class LauncherAppState {

    private static Context sContext;
    private static LauncherAppState sInstance;

    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private final DynamicGrid mDynamicGrid;

    public static void setApplicationContext(Context context) {
        // A new application context means a new start, so the state built for the old one is
        // dropped.
        if (sContext != context) {
            sInstance = null;
        }
        sContext = context;
    }

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    private LauncherAppState() {
        mIconCache = new IconCache(sContext);
        mModel = new LauncherModel();
        mDynamicGrid = new DynamicGrid(sContext);
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DynamicGrid getDynamicGrid() {
        return mDynamicGrid;
    }

    /**
     * Drops the cached icons when the process is torn down.
     */
    public void onTerminate() {
        mIconCache.flush();
    }
}
