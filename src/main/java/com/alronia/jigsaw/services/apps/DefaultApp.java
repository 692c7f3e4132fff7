package com.alronia.jigsaw.services.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * The device's default app for dialing, messaging, taking pictures and settings.
 */
public enum DefaultApp implements App {

    PHONE(new Intent(Intent.ACTION_DIAL)),
    MESSENGER(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))),
    CAMERA(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)),
    SETTINGS(new Intent(Settings.ACTION_SETTINGS));

    private final Intent mIntent;

    DefaultApp(final Intent intent) {
        mIntent = intent;
    }

    /**
     * Finds the app that handles this app's intent by default and starts it through its launcher
     * entry; null when none is set or it has no launcher entry.
     */
    @Override
    public Data resolve(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final ResolveInfo handler = packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (handler == null) {
            return null;
        }
        final Intent launchIntent = packageManager.getLaunchIntentForPackage(handler.activityInfo.packageName);
        if (launchIntent == null) {
            return null;
        }
        final Data data = new Data();
        data.intent = launchIntent;
        data.name = packageManager.getApplicationLabel(handler.activityInfo.applicationInfo).toString();
        return data;
    }

}
