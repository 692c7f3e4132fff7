package com.selvirex.simplesearchlauncher.notification.extractors;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the badge count of one app from a source other than the app's own broadcasts.
 */
public abstract class Extractor {

    public interface OnExtractorUpdateListener {
        void onExtractorUpdated(Extractor extractor);
    }

    /** Extractors by package; kept so every call hands out the same instances. */
    private static final Map<String, Extractor> sExtractors = new HashMap<>();

    /**
     * @return one extractor per installed app that offers app widgets; an app seen before keeps
     * its extractor
     */
    public static synchronized List<Extractor> getValidExtractors(Context context) {
        Map<String, List<AppWidgetProviderInfo>> providersByPackage = new LinkedHashMap<>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            String packageId = info.provider.getPackageName();
            List<AppWidgetProviderInfo> providers = providersByPackage.get(packageId);
            if (providers == null) {
                providers = new ArrayList<>();
                providersByPackage.put(packageId, providers);
            }
            providers.add(info);
        }

        List<Extractor> extractors = new ArrayList<>();
        for (Map.Entry<String, List<AppWidgetProviderInfo>> entry : providersByPackage.entrySet()) {
            WidgetExtractor extractor = (WidgetExtractor) sExtractors.get(entry.getKey());
            if (extractor == null) {
                extractor = new WidgetExtractor(context.getApplicationContext(), entry.getKey());
                sExtractors.put(entry.getKey(), extractor);
            }
            extractor.setProviders(entry.getValue());
            extractors.add(extractor);
        }
        return extractors;
    }

    protected final Context mContext;
    protected final String mPackageId;
    protected OnExtractorUpdateListener mListener;
    protected String mConfig;

    protected Extractor(Context context, String packageId) {
        mContext = context;
        mPackageId = packageId;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public void setListener(OnExtractorUpdateListener listener) {
        mListener = listener;
    }

    public boolean isConfigured() {
        return mConfig != null;
    }

    /**
     * @param config the extractor's settings, null to clear them
     */
    public void setConfig(String config) {
        mConfig = config;
    }

    public String getConfig() {
        return mConfig;
    }

    /**
     * @return the preferences key of the config, null when the extractor has none
     */
    public abstract String getConfigKey();

    public abstract boolean hasPermission();

    /**
     * Starts watching the source; the listener is called when it changes.
     */
    public abstract void registerObserver();

    public abstract void unregisterObserver();

    /**
     * Reads the count and reports it to the Notifier. Never calls the listener.
     */
    public abstract void update();
}
