/*
 * Caches the launchable activities of installed apps as LocalAppData, sorted by label for the
 * user's locale. getLocalApps loads the list synchronously on first use.
 * refreshLocalAppsInBackground rebuilds the list on a single worker thread, then swaps it in and
 * runs the listeners on the main thread. The list reference is guarded by the object's lock. It
 * also resolves the dialing app and fetches app icons from the launcher's shared icon cache.
 */
package com.selvirex.simplesearchlauncher.model.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the launchable activities of the installed apps, sorted by label. A refresh reloads them
 * off the main thread and then tells the listeners on the main thread.
 */
public class LocalAppsManager {

    private final Context mContext;
    /**
     * One worker thread runs refreshes one at a time, so their results are posted in the order the
     * refreshes were started.
     */
    private final Executor mLoader = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mListeners = new ArrayList<>();
    /**
     * Null until the first load; each refresh replaces it whole rather than changing it in place.
     */
    private List<LocalAppData> mLocalApps;

    public LocalAppsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Loads the apps on the calling thread if they were never loaded.
     */
    public synchronized List<LocalAppData> getLocalApps() {
        if (mLocalApps == null) {
            mLocalApps = loadLocalApps();
        }
        return mLocalApps;
    }

    public void refreshLocalAppsInBackground() {
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalAppData> apps = loadLocalApps();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The lock pairs with getLocalApps, which may read the field from another
                        // thread.
                        synchronized (LocalAppsManager.this) {
                            mLocalApps = apps;
                        }
                        // Iterating a copy lets a listener remove itself while it runs, without a
                        // ConcurrentModificationException.
                        for (Runnable listener : new ArrayList<>(mListeners)) {
                            listener.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * The listener runs on the main thread after each refresh.
     */
    public void addListener(Runnable onAppsChanged) {
        mListeners.add(onAppsChanged);
    }

    public void removeListener(Runnable onAppsChanged) {
        mListeners.remove(onAppsChanged);
    }

    /**
     * Returns the activity that handles dialing, or null when none does.
     */
    public LocalAppData getDefaultPhoneApp() {
        PackageManager pm = mContext.getPackageManager();
        // The intent carries no number, so it matches any dialing activity; MATCH_DEFAULT_ONLY
        // keeps only activities in the default category.
        ResolveInfo info = pm.resolveActivity(new Intent(Intent.ACTION_DIAL),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return null;
        }
        return createLocalAppData(pm, info);
    }

    public Drawable getIconDrawable(String packageName, String activityName) {
        // Wrapping the cached bitmap with the app's resources lets it scale for the screen
        // density.
        return new BitmapDrawable(mContext.getResources(), getIconBitmap(packageName, activityName));
    }

    public Bitmap getIconBitmap(String packageName, String activityName) {
        return LauncherAppState.getInstance().getIconCache()
                .getIcon(new ComponentName(packageName, activityName));
    }

    private List<LocalAppData> loadLocalApps() {
        PackageManager pm = mContext.getPackageManager();
        // MAIN plus LAUNCHER selects the activities shown in an app drawer, so an app with two
        // such activities appears twice and an app with none does not appear.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<LocalAppData> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
            apps.add(createLocalAppData(pm, info));
        }
        // A Collator for the default locale sorts by language rules: "apple" comes before
        // "Banana", while String.compareTo would put "Banana" first because upper case sorts
        // lower.
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<LocalAppData>() {
            @Override
            public int compare(LocalAppData a, LocalAppData b) {
                return collator.compare(a.getLabel(), b.getLabel());
            }
        });
        return apps;
    }

    private LocalAppData createLocalAppData(PackageManager pm, ResolveInfo info) {
        ActivityInfo activityInfo = info.activityInfo;
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(activityInfo.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Uninstalled since it was resolved; the version stays 0.
        }
        return new LocalAppData(info.loadLabel(pm).toString(), activityInfo.packageName,
                activityInfo.name, versionCode);
    }
}
