package com.selvirex.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.customtabs.CustomTabsService;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: the host emulates an installed app for Fresco's SoLoader, and
 * sample apps can be installed into the package manager.
 */
public abstract class LauncherTestCase {

    /**
     * Runs before Robolectric creates the application, whose onCreate initializes Fresco.
     */
    @BeforeClass
    public static void emulateInstalledApp() {
        SoLoader.setInTestMode();
    }

    /**
     * The host has no browser that offers custom tabs. Robolectric would otherwise bind that
     * service with a null binder, which CustomTabsClient cannot use.
     */
    @Before
    public void emulateNoCustomTabsService() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
    }

    /**
     * Installs an app with one launchable activity, packageName + ".Main", labelled label.
     */
    public static ComponentName installApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activityInfo = packageManager.addActivityIfNotPresent(component);
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
        return component;
    }
}
