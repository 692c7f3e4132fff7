package com.selvirex.simplesearchlauncher.dagger;

import com.alronia.jigsaw.Jigsaw;
import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.shortcuts.DeepShortcutManager;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;
import com.selvirex.simplesearchlauncher.utils.MemoryRegistry;

import okhttp3.OkHttpClient;

/**
 * Provides the app-wide objects. DaggerLauncherAppComponent asks each method once and shares the
 * result.
 */
public class LauncherAppModule {

    private final BaseApplication mApplication;

    public LauncherAppModule(BaseApplication application) {
        mApplication = application;
    }

    LocalAppsManager provideLocalAppsManager() {
        return new LocalAppsManager(mApplication);
    }

    IconPackManager provideIconPackManager() {
        return new IconPackManager(mApplication);
    }

    LayoutSettingsManager provideLayoutSettingsManager() {
        return new LayoutSettingsManager(mApplication);
    }

    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }

    /**
     * AnalyticsHandler.init has run before the graph is built, so its instance is ready here.
     */
    Jigsaw provideJigsaw(OkHttpClient okHttpClient) {
        return new Jigsaw(mApplication, AnalyticsHandler.getInstance(), okHttpClient);
    }

    /**
     * The registry trims Fresco's caches on the memory callbacks it gets from the application.
     */
    MemoryRegistry provideMemoryRegistry() {
        MemoryRegistry registry = new MemoryRegistry();
        mApplication.registerComponentCallbacks(registry);
        return registry;
    }

    DeepShortcutManager provideDeepShortcutManager() {
        return new DeepShortcutManager(mApplication);
    }
}
