package com.selvirex.launcher3;

import android.content.Intent;

import com.selvirex.simplesearchlauncher.utils.DebugUtil;

/**
 * The manifest's application, with the developer settings pointed at this machine before it starts
 * (robolectric.properties names it). Nothing listens on the discard port, so a test that wants
 * answers points a setting at its own server. Like a device, the host has a battery status.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        DebugUtil.init(this);
        DebugUtil.setSetting(DebugUtil.KEY_ANALYTICS_URL, "http://127.0.0.1:9/events");
        DebugUtil.setSetting(DebugUtil.KEY_JIGSAW_API_URL, "http://127.0.0.1:9/");
        DebugUtil.setSetting(DebugUtil.KEY_NEWS_FEED_URL, "http://127.0.0.1:9/feed.json");
        DebugUtil.setSetting(DebugUtil.KEY_STORAGE_FOLDER, getFilesDir() + "/storage");
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        super.onCreate();
    }
}
