package com.selvirex.simplesearchlauncher.model.itemdata;

import java.io.Serializable;

/**
 * An app that an app link opens: installed on the device or only known remotely.
 */
public interface IClickableAppEntityItem extends Serializable {

    enum AppType {
        LOCAL_APP,
        REMOTE_APP
    }

    AppType getAppType();

    String getAppName();

    String getAppPackageName();

    String getAppActivityName();

    /**
     * URL of the app icon for the given size in pixels, or null when there is none.
     */
    String getIconUrl(int sizePx);
}
