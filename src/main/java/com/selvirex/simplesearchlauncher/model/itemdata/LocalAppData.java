/*
 * Adapts an installed activity to the app-link interface: it answers each app getter from the
 * inherited label, package and activity name, and marks the app as local.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

/**
 * An app installed on the device.
 */
public class LocalAppData extends BaseAppData implements IClickableAppEntityItem {

    private static final long serialVersionUID = 1L;

    /**
     * Version code of the package; the managers pass 0 when they could not read it.
     */
    private final int mAppVersion;

    public LocalAppData(String label, String packageName, String activityName, int appVersion) {
        super(label, packageName, activityName);
        mAppVersion = appVersion;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.LOCAL_APP;
    }

    @Override
    public AppType getAppType() {
        return AppType.LOCAL_APP;
    }

    @Override
    public String getAppName() {
        // The app name and the result label are one value, so changing the label changes the app
        // name too.
        return getLabel();
    }

    @Override
    public String getAppPackageName() {
        return getPackageName();
    }

    @Override
    public String getAppActivityName() {
        return getActivityName();
    }

    /**
     * Installed apps have no icon URL: their icon comes from the device.
     */
    @Override
    public String getIconUrl(int sizePx) {
        return null;
    }
}
