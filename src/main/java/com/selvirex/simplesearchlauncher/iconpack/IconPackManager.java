package com.selvirex.simplesearchlauncher.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selvirex.launcher3.IconCache;
import com.selvirex.launcher3.LauncherAppState;

/**
 * Keeps the chosen icon pack (package and version) in preferences and forgets it when the pack is
 * uninstalled.
 */
public class IconPackManager {

    private static final String PREFS_NAME = "icon_pack";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_VERSION_CODE = "version_code";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public IconPackManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no pack is chosen.
     */
    public String getCurrentIconPackPackageName() {
        return mPrefs.getString(KEY_PACKAGE_NAME, null);
    }

    public int getCurrentIconPackVersionCode() {
        return mPrefs.getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * Stores the pack and gives the icon cache its filter; a null or empty name clears the choice.
     */
    public void setCurrentIconPack(String packageName, int versionCode) {
        if (TextUtils.isEmpty(packageName)) {
            mPrefs.edit().remove(KEY_PACKAGE_NAME).remove(KEY_VERSION_CODE).apply();
            getIconCache().setIconPackFilter(null);
        } else {
            mPrefs.edit().putString(KEY_PACKAGE_NAME, packageName).putInt(KEY_VERSION_CODE, versionCode).apply();
            getIconCache().setIconPackFilter(new IconPackFilter(mContext, packageName, versionCode));
        }
    }

    /**
     * Null when no pack is chosen or the chosen one is no longer installed.
     */
    public IconPack getCurrentIconPack() {
        String packageName = getCurrentIconPackPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new IconPack(pm.getApplicationIcon(info), pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Handles the package broadcasts: when the chosen pack is removed (not replaced by an update),
     * the choice is cleared and the icon cache flushed.
     */
    public void onPackageChanged(Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                && data != null
                && data.getSchemeSpecificPart().equals(getCurrentIconPackPackageName())) {
            setCurrentIconPack(null, 0);
        }
    }

    private IconCache getIconCache() {
        return LauncherAppState.getInstance().getIconCache();
    }
}
