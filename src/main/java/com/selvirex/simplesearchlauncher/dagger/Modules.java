package com.selvirex.simplesearchlauncher.dagger;

import com.selvirex.launcher3.BaseApplication;

/**
 * Hands the component builder the modules of this build.
 */
public class Modules {

    public static void setupLauncherAppComponent(DaggerLauncherAppComponent.Builder builder,
                                                 BaseApplication application) {
        builder.launcherAppModule(new LauncherAppModule(application));
    }
}
