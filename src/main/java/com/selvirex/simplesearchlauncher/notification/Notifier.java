package com.selvirex.simplesearchlauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives badge counts (the common badge-count broadcast and the extractors), tells the
 * controller of them and hands the counts of enabled apps to the badge listeners.
 * It never asks for the controller itself: the controller sets itself once it is built.
 */
public class Notifier {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_BADGE_COUNT_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_BADGE_COUNT_CLASS_NAME = "badge_count_class_name";

    public interface BadgeListener {
        void onBadgeUpdate(String packageName, int count);
    }

    private static Notifier sInstance;

    public static synchronized Notifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Notifier(context.getApplicationContext());
        }
        return sInstance;
    }

    BadgeAppsInfo mBadgeAppsInfo;

    private INotificationController mController;
    private boolean mEnabled;
    private final Map<String, Integer> mCounts = new HashMap<>();
    private final List<BadgeListener> mListeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver mBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationInfo info = new NotificationInfo(
                    intent.getStringExtra(EXTRA_BADGE_COUNT_PACKAGE_NAME),
                    intent.getStringExtra(EXTRA_BADGE_COUNT_CLASS_NAME));
            info.source = NotificationInfo.Source.HANDLER;
            info.setCount(intent.getIntExtra(EXTRA_BADGE_COUNT, 0));
            onNotification(info);
        }
    };

    private Notifier(Context context) {
        mBadgeAppsInfo = new BadgeAppsInfo(context);
        context.registerReceiver(mBadgeReceiver, new IntentFilter(ACTION_BADGE_COUNT_UPDATE));
    }

    public void setController(INotificationController controller) {
        mController = controller;
    }

    /**
     * Turning badges on or off sends every known count again (0 while off).
     */
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            for (String packageName : getKnownPackages()) {
                dispatchForPackage(packageName);
            }
        }
    }

    public void addBadgeListener(BadgeListener listener) {
        mListeners.add(listener);
    }

    public void removeBadgeListener(BadgeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Keeps the count, tells the controller and, when the app shows badges, the listeners.
     */
    public void onNotification(NotificationInfo info) {
        if (!info.isValid()) {
            return;
        }

        synchronized (mCounts) {
            mCounts.put(info.packageName, info.count);
        }

        if (mController != null) {
            mController.hasNotificationUpdate(info);
        }

        if (isShowing(info.packageName)) {
            dispatch(info.packageName, info.count);
        }
    }

    /**
     * Sends the package's latest count again, or 0 when its badge is not shown.
     */
    public void dispatchForPackage(String packageName) {
        int count = 0;
        if (isShowing(packageName)) {
            synchronized (mCounts) {
                Integer latest = mCounts.get(packageName);
                count = latest != null ? latest : 0;
            }
        }
        dispatch(packageName, count);
    }

    /**
     * @return true when the package sends its own badge counts
     */
    public boolean isHighAccuracy(String packageName) {
        return mBadgeAppsInfo.isHandlerPackage(packageName);
    }

    /**
     * @return true when the package's counts come from its own broadcasts, so it needs no extractor
     */
    public boolean hasHandlerData(String packageName) {
        return mBadgeAppsInfo.isHandlerPackage(packageName);
    }

    private boolean isShowing(String packageName) {
        return mEnabled && mController != null && mController.isAppEnabled(packageName);
    }

    private List<String> getKnownPackages() {
        synchronized (mCounts) {
            return new ArrayList<>(mCounts.keySet());
        }
    }

    private void dispatch(String packageName, int count) {
        for (BadgeListener listener : mListeners) {
            listener.onBadgeUpdate(packageName, count);
        }
    }
}
