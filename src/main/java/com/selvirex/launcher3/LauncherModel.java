package com.selvirex.launcher3;

import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;

import javax.inject.Inject;

/**
 * The launcher's app model. Once injected it starts loading the installed apps off the main
 * thread, so the all-apps list has them when it first asks.
 */
public class LauncherModel {

    /**
     * Public so the component in the dagger package can set it.
     */
    @Inject
    public LocalAppsManager mLocalAppsManager;

    /**
     * Runs before Fresco is initialized, so nothing here may use Fresco.
     */
    public void onInject() {
        mLocalAppsManager.refreshLocalAppsInBackground();
    }
}
