/*
 * Boots the launcher process. onCreate sets up logging, analytics and location helpers, then
 * either configures Fresco alone or runs setup(). setup() builds the Dagger graph and injects this
 * object, LauncherAppState and its model, then wires the icon filters, listens for package
 * broadcasts and configures Fresco with the injected memory registry. FlavorInitializer and
 * Crashlytics come after that. The built component is reached through getLauncherAppComponent and
 * the static getInjector, so callers such as FlavorInitializer need setup() to have run first.
 */
package com.selvirex.launcher3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.alronia.jigsaw.Jigsaw;
import com.alronia.jigsaw.JigsawInjector;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selvirex.launcher3.fresco.ConservativeBitmapCacheConfigSupplier;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.analytics.CustomAnswers;
import com.selvirex.simplesearchlauncher.api.LocationHandler;
import com.selvirex.simplesearchlauncher.dagger.DaggerLauncherAppComponent;
import com.selvirex.simplesearchlauncher.dagger.Injector;
import com.selvirex.simplesearchlauncher.dagger.LauncherAppComponent;
import com.selvirex.simplesearchlauncher.dagger.Modules;
import com.selvirex.simplesearchlauncher.iconpack.IconPackFilter;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.AppsInfoIconFilter;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.SettingsStorage;
import com.selvirex.simplesearchlauncher.model.managers.UserProfileManager;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.utils.MemoryRegistry;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import javax.inject.Inject;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class BaseApplication extends Application implements JigsawInjector, Injector {

    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Assigned near the start of onCreate, so getApplication() returns null before onCreate runs
     * and in the LeakCanary analyzer process, where onCreate returns before this line.
     */
    private static BaseApplication sApplication;
    /**
     * Holds whatever installLeakCanary returns; stays null in the analyzer process, where onCreate
     * returns before assigning it.
     */
    private static RefWatcher sRefWatcher;

    /**
     * Milliseconds from SystemClock.elapsedRealtime(), recorded only when dev debug logging is on;
     * otherwise it stays 0, as it is after resetAppStartTime().
     */
    private long mAppStartTime;
    /**
     * Boxed so that null can mean not yet computed; isDebugBuild() fills it on its first call.
     */
    private Boolean mIsDebugBuild;
    /**
     * Built by setupGraph() inside setup(); null until then.
     */
    private LauncherAppComponent launcherAppComponent;
    @Inject
    LocalAppsManager localAppsManager;

    @Inject
    IconPackManager mIconPackManager;

    @Inject
    LayoutSettingsManager mLayoutSettingsManager;

    @Inject
    Jigsaw mJigsaw;

    @Inject
    MemoryRegistry mMemoryRegistry;

    /**
     * Created and registered at most once, by registerPackageChangedReceiver().
     */
    BroadcastReceiver packageChangedReceiver;

    @Override public void onCreate() {

        // The LeakCanary analyzer runs in its own process; there only the framework onCreate runs,
        // and no launcher state, analytics, Fresco or Crashlytics is set up.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            super.onCreate();
            return;
        }

        Log.d(TAG, "onCreate begin");
        sApplication = this;

        DebugUtil.init(getApplicationContext());

        // Start counting the time it takes to launch the application.
        if (DebugUtil.isDevDebugLogEnabled()) {
            Log.d("STARTUP-PERFORMANCE", "> Starting App...");
            Log.d("STARTUP-PERFORMANCE", "- Launcher Application onCreate() starting...");
            mAppStartTime = SystemClock.elapsedRealtime();
        }

        DebugUtil.addVoxelDebugSyncLog("DEBUG-HOME-DELAY", "**** LauncherApplication.onCreate() - Starting launcher process ****");

        super.onCreate();

        if (isDebugBuild()) {
            Timber.plant(new Timber.DebugTree());
        }

        sRefWatcher = installLeakCanary();

        // Analytics is on exactly when isDebugBuild() is false, and this is set before
        // AnalyticsHandler.init and the first event.
        DebugUtil.setAnalyticsEnabled(!isDebugBuild());
        AnalyticsHandler.init(getApplicationContext());
        LocationHandler.init(getApplicationContext());
        AnalyticsHandler.getInstance().ev("ev_app_on_create");

        // This branch configures only Fresco, without the network fetcher and memory registry that
        // setup() adds, and it builds no Dagger component.
        if (isStreamingProcess()) {
            ActivityManager actMan = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setBitmapMemoryCacheParamsSupplier(new ConservativeBitmapCacheConfigSupplier(actMan))
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
            Fresco.initialize(getApplicationContext(), config);
        } else {
            setup();
        }

        // Must run after setup(): init() asks getInjector(...).getLauncherAppComponent() for the
        // component that setupGraph() creates.
        FlavorInitializer flavorInitializer = new FlavorInitializer();
        flavorInitializer.init(getApplicationContext());

        // The crash-reporting core is disabled when isDebugBuild() is true; Answers events go
        // through CustomAnswers.
        Fabric.with(this,
            new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(isDebugBuild()).build()).answers(new CustomAnswers()).build());
        // Crash reports are tagged with the device's Settings.Secure.ANDROID_ID.
        Crashlytics.setUserIdentifier(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        if (DebugUtil.isDevDebugLogEnabled()) {
            // Uses the same guard as the line that set mAppStartTime, so the delta has a real
            // start; e.g. a start of 1000 ms and a current time of 1450 ms give 450.
            long timeDelta = SystemClock.elapsedRealtime() - mAppStartTime;
            Log.d("STARTUP-PERFORMANCE", "* Launcher Application onCreate() total time: " + timeDelta);
            Toast.makeText(this, "onCreate: " + timeDelta, Toast.LENGTH_SHORT).show();
        }

        DebugUtil.addVoxelDebugSyncLog("DEBUG-HOME-DELAY", "**** LauncherApplication.onCreate() DONE ****");

        Log.d(TAG, "onCreate end");
    }

    /**
     * The default returns the disabled watcher; a subclass can override it to supply a real one,
     * which onCreate stores in sRefWatcher.
     */
    protected RefWatcher installLeakCanary() {
        return RefWatcher.DISABLED;
    }

    /**
     * On its first call this fills mIsDebugBuild with false; every call logs the cached value.
     */
    private boolean isDebugBuild() {
        if (mIsDebugBuild == null) {
            mIsDebugBuild = false;
        }
        Log.d(TAG, "BuildConfig.DEBUG " + mIsDebugBuild);
        return mIsDebugBuild;
    }

    private void setup() {
        // Make sure the launcher app state is started.
        LauncherAppState.setApplicationContext(this);
        LauncherAppState.getInstance();

        FacebookSdk.sdkInitialize(getApplicationContext());
        UserProfileManager.init(getApplicationContext());
        SettingsStorage.init(getApplicationContext());

        // The graph must exist before any inject call; inject(this) fills mIconPackManager and the
        // other @Inject fields used below.
        setupGraph();
        launcherAppComponent.inject(this);

        LauncherAppState.getInstance().getIconCache().setAppsInfoIconFilter(new AppsInfoIconFilter(this));

        // An empty or null package name means no icon pack, so only the apps-info filter is
        // installed on the icon cache.
        String iconPack = mIconPackManager.getCurrentIconPackPackageName();
        int version = mIconPackManager.getCurrentIconPackVersionCode();
        if (!TextUtils.isEmpty(iconPack)) {
            LauncherAppState.getInstance().getIconCache().setIconPackFilter(new IconPackFilter(this, iconPack, version));
        }

        // LauncherAppState and its model are injected after both icon cache filters are set, and
        // onInject() runs only once the model's fields are filled.
        launcherAppComponent.inject(LauncherAppState.getInstance());
        launcherAppComponent.inject(LauncherAppState.getInstance().getModel());

        LauncherAppState.getInstance().getModel().onInject();

        registerPackageChangedReceiver();

        ActivityManager actMan = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getMemoryRegistry() returns the injected MemoryRegistry, so this config relies on
        // inject(this) above having run.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
            .setBitmapMemoryCacheParamsSupplier(new ConservativeBitmapCacheConfigSupplier(actMan))
            .setNetworkFetcher(new HybridNetworkFetcher(getApplicationContext()))
            .setMemoryTrimmableRegistry(getMemoryRegistry())
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .experiment().setNativeCodeDisabled(true)
            .build();
        Fresco.initialize(getApplicationContext(), config);
    }

    private boolean isStreamingProcess() {
        return false;
    }

    private void setupGraph() {
        DaggerLauncherAppComponent.Builder builder = DaggerLauncherAppComponent.builder();
        Modules.setupLauncherAppComponent(builder, this);
        this.launcherAppComponent = builder.build();
    }

    /**
     * Synchronized accessor; it returns null until setupGraph() has run.
     */
    @Override public synchronized LauncherAppComponent getLauncherAppComponent() {
        return launcherAppComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so their classes can load once startup
        // begins.
        MultiDex.install(this);
    }

    /**
     * Casts the application context, so this works only when the process's Application implements
     * Injector, as BaseApplication does; otherwise it throws ClassCastException.
     */
    public static Injector getInjector(Context context) {
        return (Injector) context.getApplicationContext();
    }

    public long getAppStartTime() {
        return mAppStartTime;
    }

    public void resetAppStartTime() {
        // After a reset, getAppStartTime() returns 0, the same value it has when dev debug logging
        // was off.
        mAppStartTime = 0;
    }

    private void registerPackageChangedReceiver() {
        // The guard stops repeated calls from registering a second receiver.
        if (packageChangedReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter needs this scheme to match
            // them.
            filter.addDataScheme("package");

            packageChangedReceiver = new BroadcastReceiver() {

                @Override public void onReceive(Context context, Intent intent) {
                    // When apps are loaded from the database, the local app list is not refreshed
                    // here; the icon pack manager is told about the intent in both cases.
                    if (!DebugUtil.isLoadAppsFromDbEnabled()) {
                        localAppsManager.refreshLocalAppsInBackground();
                    }
                    mIconPackManager.onPackageChanged(intent);
                }
            };

            registerReceiver(packageChangedReceiver, filter);
        }
    }

    @Override public void onTerminate() {
        super.onTerminate();

        // Passes teardown on to the launcher state after the framework call.
        LauncherAppState.getInstance().onTerminate();
    }

    @Override public Jigsaw getJigsaw() {
        return mJigsaw;
    }

    public MemoryRegistry getMemoryRegistry() {
        return mMemoryRegistry;
    }

    /**
     * Returns RefWatcher.DISABLED unless a subclass overrides installLeakCanary, and null in the
     * analyzer process.
     */
    public static RefWatcher getRefWatcher() {
        return sRefWatcher;
    }

    public static BaseApplication getApplication() {
        return sApplication;
    }

}
