package com.selvirex.simplesearchlauncher.notification;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.notification.extractors.Extractor;
import com.selvirex.simplesearchlauncher.notification.extractors.WidgetExtractor;
import com.selvirex.simplesearchlauncher.utils.UpgradeUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationController implements INotificationController,
        Extractor.OnExtractorUpdateListener, UpgradeUtil.UpgradableComponent {

    /**
     * Enum representing current state of controller
     */
    public enum State {
        /**
         * Controller is stopped
         */
        STOPPED,

        /**
         * Controller has been started but no processing is done
         */
        STARTED,

        /**
         * Controller has been started and carrying out processing
         */
        RUNNING
    }

    /** Log TAG **/
    public static final String TAG = NotificationController.class.getSimpleName();

    private Context mContext;
    private Map<String, Extractor> mExtractorMap;
    private Map<String, Boolean> mAppsEnabled;
    private SharedPreferences mPrefs;

    private State mState;
    private boolean mEnabled;
    private boolean mAppDefaultEnabled;
    private Set<Extractor> mUpdatedExtractors;
    private Handler mHandler;

    private static NotificationController sInstance;

    public static NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context.getApplicationContext());
        }

        return sInstance;
    }

    public NotificationController(Context context) {
        mContext = context;
        mUpdatedExtractors = Collections.synchronizedSet(new HashSet<Extractor>());
        mExtractorMap = Collections.synchronizedMap(new HashMap<String, Extractor>());
        mPrefs = context.getSharedPreferences("notification_controller", Context.MODE_PRIVATE);
        mState = State.STOPPED;
        mEnabled = false;
        mHandler = new Handler(Looper.getMainLooper());
        mAppDefaultEnabled = false;
        mAppsEnabled = Collections.synchronizedMap(new HashMap<String, Boolean>());

        refreshApps();
        initFromPrefs();

        Notifier notifier = Notifier.getInstance(mContext);
        notifier.setEnabled(isEnabled());
        notifier.setController(this);

        UpgradeUtil.processUpgrade(mPrefs, this, 2);
    }

    /**
     * State shift to {@link State#STARTED}
     */
    public synchronized void start() {
        if (mState != State.STOPPED) {
            return;
        }

        mState = State.STARTED;

        refreshApps();
        savePrefs();

        Notifier notifier = Notifier.getInstance(mContext);
        notifier.setEnabled(isEnabled());

        // Remove the widget host while notifications are disabled
        if (!isEnabled()) {
            InterceptingWidgetHost widgetHost = InterceptingWidgetHost.getInstance(mContext);
            widgetHost.deleteHost();
        }

        for (Extractor ex : mExtractorMap.values()) {
            if(isAppEnabled(ex.getPackageId())) {
                ex.setListener(this);
                ex.registerObserver();
                ex.update();
            }
        }
    }

    public void save() {
        savePrefs();
    }

    /**
     * State shift to {@link State#STARTED}
     */
    public synchronized void pause() {
        if (mState == State.RUNNING) {
            Log.i(TAG, "paused");
            mState = State.STARTED;
        }
    }

    /**
     * State shift to {@link State#RUNNING}
     */
    public synchronized void resume() {
        if (mState == State.STARTED) {
            Log.i(TAG, "resumed");

            mState = State.RUNNING;
            updateExtractors();

            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            lbm.sendBroadcast(new Intent("com.alronia.refresh_notifications"));
        }
    }

    /**
     * State shift to {@link State#STOPPED}
     */
    public synchronized void stop() {
        if (mState == State.RUNNING) {
            pause();
        }

        if (mState == State.STARTED) {
            Log.i(TAG, "stopped");

            mState = State.STOPPED;
            for (Extractor ex : mExtractorMap.values()) {
                ex.unregisterObserver();
                ex.setListener(null);
            }
        }
    }

    public State getState() {
        return mState;
    }

    private synchronized void updateExtractors() {
        for (Extractor extractor : mUpdatedExtractors) {
            extractor.update();
        }

        mUpdatedExtractors.clear();
    }

    /** preference key to store user scale factor **/
    private static final String PREF_SCALE  = "scale_factor";

    /**
     * Save the scale factor chosen by user
     *
     * @param scaleFactor new scale factor
     */
    public void setBadgeScale(float scaleFactor) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putFloat(PREF_SCALE, scaleFactor);
        editor.commit();
    }

    /**
     * @return user chosen scale factor
     */
    public float getBadgeScale() {
        return mPrefs.getFloat(PREF_SCALE, 0.85f);
    }

    public boolean isAppDefaultEnabled() {
        return mAppDefaultEnabled;
    }

    public void setAppDefaultEnabled(boolean val) {
        mAppDefaultEnabled = val;
    }

    public void setAppEnabled(String pkgId, boolean enabled) {
        if(pkgId != null) {
            if (mState != State.STOPPED) {
                Log.w(TAG, "Could not change settings as state isn't stopped. State: " + mState);
                return;
            }

            if(enabled) {
                Extractor extractor = mExtractorMap.get(pkgId);
                if(isExtractorRequired(extractor)) {
                    if (!extractor.hasPermission()) {
                        return;
                    }

                    if (!extractor.isConfigured()) {
                        return;
                    }
                }

                mAppsEnabled.put(pkgId, true);
            } else {
                mAppsEnabled.put(pkgId, false);

                Extractor extractor = mExtractorMap.get(pkgId);
                if(extractor != null) {
                    extractor.setConfig(null);
                }
            }

            Notifier notifier = Notifier.getInstance(mContext);
            notifier.dispatchForPackage(pkgId);
        }
    }

    public void clearAppEnabled(String pkgId) {
        mAppsEnabled.remove(pkgId);
        Notifier notifier = Notifier.getInstance(mContext);
        notifier.dispatchForPackage(pkgId);
    }

    @Override
    public boolean isAppEnabled(String packageId) {
        Boolean val = mAppsEnabled.get(packageId);
        if(val == null) {
            Notifier notifier = Notifier.getInstance(mContext);
            if (notifier.isHighAccuracy(packageId)) {
                return true;
            }
            return mAppDefaultEnabled;
        }

        return val;
    }

    public boolean isAppWorking(String packageId) {
        if(!isEnabled() || !isAppEnabled(packageId)) {
            return false;
        }

        Extractor extractor = mExtractorMap.get(packageId);
        if(isExtractorRequired(extractor)) {
            if (!extractor.hasPermission() || !extractor.isConfigured()) {
                return false;
            }
        }

        return true;
    }

    public Extractor getExtractor(String packageId) {
        return mExtractorMap.get(packageId);
    }

    public Extractor getExtractorByKey(String key) {
        for (Extractor extractor : mExtractorMap.values()) {
            if (key.equals(extractor.getConfigKey())) {
                return extractor;
            }
        }

        return null;
    }

    public boolean isExtractorRequired(Extractor extractor) {
        return (extractor != null && !Notifier.getInstance(mContext).hasHandlerData(extractor.getPackageId()));
    }

    public void setEnabled(boolean enabled) {
        if (mState == State.STOPPED && mEnabled != enabled) {
            this.mEnabled = enabled;

            if (mEnabled) {
                AnalyticsHandler aHandler = AnalyticsHandler.getInstance();
                AnalyticsHandler.EventProp props = new AnalyticsHandler.EventProp();
                aHandler.logEvent("ev_badge_enabled", props);
                activateWidgetExtractors();
            }
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void hasNotificationUpdate(NotificationInfo info) {
        // if high accuracy data is detected for a new package
        if (info.source == NotificationInfo.Source.HANDLER &&
                !Notifier.getInstance(mContext).mBadgeAppsInfo.isHandlerPackage(info.packageName)) {
            // remember the package as a handler package
            Notifier.getInstance(mContext).mBadgeAppsInfo.addHandlerPackage(info.packageName);

            AnalyticsHandler aHandler = AnalyticsHandler.getInstance();
            AnalyticsHandler.EventProp props = new AnalyticsHandler.EventProp()
                    .add("package_id", info.packageName);
            aHandler.logEvent("ev_badge_new_handler", props);
            savePrefs();
        }
    }

    @Override
    public void onUpgrade(int prevVersion, int curVersion) {
        if(prevVersion < 2) {
            activateWidgetExtractors();
        }
    }

    public void activateWidgetExtractors() {
        if(!isEnabled()) {
            return;
        }

        for (Extractor e : Extractor.getValidExtractors(mContext)) {
            if(e instanceof WidgetExtractor) {
                WidgetExtractor widgetE = (WidgetExtractor) e;
                if(widgetE.isConfigured() || widgetE.requiresConfig()) { continue; }

                InterceptingWidgetHost widgetHost = InterceptingWidgetHost.getInstance(mContext);

                // true once the widget is created; the widget id is kept then
                boolean widgetCreated = false;
                int appWidgetId = widgetHost.allocateAppWidgetId();

                try {
                    ComponentName widgetComponent = widgetE.getWidgetComponent();
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);

                    if (widgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widgetComponent)) {

                        AppWidgetProviderInfo widgetInfo = widgetManager.getAppWidgetInfo(appWidgetId);

                        if(widgetInfo.configure != null) {
                            // configuration needed
                            continue;
                        }

                        widgetE.createWidget(appWidgetId);
                        setAppEnabled(widgetE.getPackageId(), true);
                        widgetCreated = true;
                    }
                } catch(Exception ex) {
                    Crashlytics.logException(ex);
                } finally {
                    if(!widgetCreated) {
                        widgetHost.deleteAppWidgetId(appWidgetId);
                    }
                }
            }
        }
    }

    protected void refreshApps() {
        for(Extractor ex : mExtractorMap.values()) {
            ex.unregisterObserver();
            ex.setListener(null);
        }

        mExtractorMap.clear();
        for(Extractor ex : Extractor.getValidExtractors(mContext)) {
            mExtractorMap.put(ex.getPackageId(), ex);
        }

        Notifier notifier = Notifier.getInstance(mContext);
        notifier.mBadgeAppsInfo.addExtractors(mExtractorMap.values());
    }

    protected void initFromPrefs() {
        mEnabled = mPrefs.getBoolean("enabled", false);
        mAppDefaultEnabled = mPrefs.getBoolean("app_default_enabled", false);
        mAppsEnabled.clear();

        Set<String> disabledApps = mPrefs.getStringSet("disabled_apps", new HashSet<String>());
        Set<String> enabledApps = mPrefs.getStringSet("enabled_apps", new HashSet<String>());

        for(String pkgId : disabledApps) {
            setAppEnabled(pkgId, false);
        }

        // Configs come first: an app whose extractor needs one is enabled only once configured.
        if(mEnabled) {
            for(Extractor ex : Extractor.getValidExtractors(mContext)) {

                if (isAppEnabled(ex.getPackageId()) || enabledApps.contains(ex.getPackageId())) {
                    String key = ex.getConfigKey();
                    if(key != null) {
                        String config = mPrefs.getString(key, null);
                        if (config != null) {
                            ex.setConfig(config);
                        }
                    }
                }
            }
        }

        for(String pkgId : enabledApps) {
            setAppEnabled(pkgId, true);
        }
    }

    protected void savePrefs() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("enabled", isEnabled());
        editor.putBoolean("app_default_enabled", isAppDefaultEnabled());

        Notifier notifier = Notifier.getInstance(mContext);
        editor.putStringSet("known_handlers", notifier.mBadgeAppsInfo.getHandlerPackages());

        Set<String> disabledApps = new HashSet<>();
        Set<String> enabledApps = new HashSet<>();
        for(String pkgId : mAppsEnabled.keySet()) {
            Boolean val = mAppsEnabled.get(pkgId);
            if( val != null) {
                if(val) {
                    enabledApps.add(pkgId);
                } else {
                    disabledApps.add(pkgId);
                }
            }
        }
        editor.putStringSet("enabled_apps", enabledApps);
        editor.putStringSet("disabled_apps", disabledApps);


        for(Extractor ex : Extractor.getValidExtractors(mContext)) {

            if (isAppEnabled(ex.getPackageId())) {
                String key = ex.getConfigKey();
                String config = ex.getConfig();
                if (key != null && config != null) {
                    editor.putString(key, config);
                }
            }
        }

        editor.apply();
    }

    @Override
    public synchronized void onExtractorUpdated(Extractor extractor) {
        mUpdatedExtractors.add(extractor);
        if (mState == State.RUNNING) {
            // process the collected updates after a short delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateExtractors();
                }
            }, 500);
        }
    }
}
