/*
 * A single host, built lazily from the application context, owns the widgets that widget
 * extractors read. WidgetExtractor.createHostView binds itself under the widget id before calling
 * createView, which reaches onCreateView; that order lets the very first update find its
 * extractor. Each update looks the extractor up again through the lock, so unbinding stops
 * delivery at once.
 */
package com.selvirex.simplesearchlauncher.notification;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.selvirex.simplesearchlauncher.notification.extractors.WidgetExtractor;

/**
 * Hosts the widgets of the widget extractors. Its views are never shown: each hands the
 * RemoteViews it receives to the extractor bound to its widget id.
 */
public class InterceptingWidgetHost extends AppWidgetHost {

    private static final int HOST_ID = 1024;

    private static InterceptingWidgetHost sInstance;

    public static synchronized InterceptingWidgetHost getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InterceptingWidgetHost(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Maps widget id to extractor; read and written only under this host's lock.
     */
    private final SparseArray<WidgetExtractor> mExtractors = new SparseArray<>();

    private InterceptingWidgetHost(Context context) {
        super(context, HOST_ID);
    }

    public synchronized void bindExtractor(int appWidgetId, WidgetExtractor extractor) {
        mExtractors.put(appWidgetId, extractor);
    }

    public synchronized void unbindExtractor(int appWidgetId) {
        // WidgetExtractor.setConfig unbinds before deleting the id, so late updates for that id
        // are dropped.
        mExtractors.remove(appWidgetId);
    }

    private synchronized WidgetExtractor getExtractor(int appWidgetId) {
        return mExtractors.get(appWidgetId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new InterceptingView(context, appWidgetId);
    }

    private class InterceptingView extends AppWidgetHostView {
        private final int mAppWidgetId;

        InterceptingView(Context context, int appWidgetId) {
            super(context);
            mAppWidgetId = appWidgetId;
        }

        @Override
        public void updateAppWidget(RemoteViews remoteViews) {
            // With no extractor bound the update is dropped, and super is never called, so nothing
            // is rendered.
            WidgetExtractor extractor = getExtractor(mAppWidgetId);
            if (extractor != null) {
                extractor.onRemoteViews(remoteViews);
            }
        }
    }
}
