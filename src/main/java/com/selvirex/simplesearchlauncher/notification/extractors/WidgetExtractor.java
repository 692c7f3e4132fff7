package com.selvirex.simplesearchlauncher.notification.extractors;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvirex.simplesearchlauncher.notification.InterceptingWidgetHost;
import com.selvirex.simplesearchlauncher.notification.NotificationInfo;
import com.selvirex.simplesearchlauncher.notification.Notifier;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an app's badge count from the first number shown in one of its app widgets. The widget
 * lives in the InterceptingWidgetHost; its config is the widget id.
 */
public class WidgetExtractor extends Extractor {

    private static final String TAG = WidgetExtractor.class.getSimpleName();

    private static final Pattern NUMBER = Pattern.compile("\\d{1,9}");

    private List<AppWidgetProviderInfo> mProviders;
    private AppWidgetHostView mHostView;
    private RemoteViews mRemoteViews;
    private boolean mObserving;

    WidgetExtractor(Context context, String packageId) {
        super(context, packageId);
    }

    void setProviders(List<AppWidgetProviderInfo> providers) {
        mProviders = providers;
    }

    /**
     * @return true when the app has more than one widget, so the user has to pick one
     */
    public boolean requiresConfig() {
        return mProviders.size() > 1;
    }

    public ComponentName getWidgetComponent() {
        return mProviders.get(0).provider;
    }

    @Override
    public String getConfigKey() {
        return "widget_id_" + mPackageId;
    }

    /**
     * Reading a widget needs no permission; binding it was allowed when it was created.
     */
    @Override
    public boolean hasPermission() {
        return true;
    }

    /**
     * Creates the host view of the bound widget and keeps its id as the config.
     */
    public void createWidget(int appWidgetId) {
        mConfig = String.valueOf(appWidgetId);
        createHostView(appWidgetId);
    }

    private void createHostView(int appWidgetId) {
        InterceptingWidgetHost host = InterceptingWidgetHost.getInstance(mContext);
        host.bindExtractor(appWidgetId, this);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(mContext).getAppWidgetInfo(appWidgetId);
        mHostView = host.createView(mContext, appWidgetId, info);
    }

    /**
     * A widget whose id is cleared or replaced is deleted from the host.
     */
    @Override
    public void setConfig(String config) {
        if (mConfig != null && !mConfig.equals(config)) {
            int appWidgetId = Integer.parseInt(mConfig);
            InterceptingWidgetHost host = InterceptingWidgetHost.getInstance(mContext);
            host.unbindExtractor(appWidgetId);
            host.deleteAppWidgetId(appWidgetId);
            mHostView = null;
            mRemoteViews = null;
        }
        super.setConfig(config);
    }

    /**
     * A config restored from preferences gets its host view here.
     */
    @Override
    public void registerObserver() {
        mObserving = true;
        if (mConfig != null) {
            if (mHostView == null) {
                createHostView(Integer.parseInt(mConfig));
            }
            InterceptingWidgetHost.getInstance(mContext).startListening();
        }
    }

    @Override
    public void unregisterObserver() {
        mObserving = false;
    }

    /**
     * Called by the host view with every RemoteViews the widget receives.
     */
    public void onRemoteViews(RemoteViews remoteViews) {
        mRemoteViews = remoteViews;
        if (mObserving && mListener != null) {
            mListener.onExtractorUpdated(this);
        }
    }

    /**
     * Applies the last RemoteViews in the app's context and reports the first number of its
     * texts (0 when none) to the Notifier. Nothing is reported before the widget sent views.
     */
    @Override
    public void update() {
        RemoteViews remoteViews = mRemoteViews;
        if (remoteViews == null) {
            return;
        }

        Context appContext;
        try {
            appContext = mContext.createPackageContext(mPackageId, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package gone: " + mPackageId);
            return;
        }
        View view = remoteViews.apply(appContext, new FrameLayout(appContext));
        Integer count = findCount(view);

        NotificationInfo info = new NotificationInfo(mPackageId, null);
        info.source = NotificationInfo.Source.EXTRACTOR;
        info.setCount(count != null ? count : 0);
        Notifier.getInstance(mContext).onNotification(info);
    }

    private static Integer findCount(View view) {
        if (view instanceof TextView) {
            Matcher matcher = NUMBER.matcher(((TextView) view).getText());
            if (matcher.find()) {
                return Integer.parseInt(matcher.group());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Integer count = findCount(group.getChildAt(i));
                if (count != null) {
                    return count;
                }
            }
        }
        return null;
    }
}
