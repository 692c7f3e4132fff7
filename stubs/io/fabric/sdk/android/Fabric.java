package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the entry point of the hosted crash-reporting service's SDK. Nothing is sent
 * anywhere: with() logs and starts the given kits, and those of each KitGroup, on the calling
 * thread.
 */
public class Fabric {
    private static final String TAG = "Fabric";

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "Starting " + kit.getClass().getSimpleName());
            kit.start();
            if (kit instanceof KitGroup) {
                for (Kit child : ((KitGroup) kit).getKits()) {
                    Log.d(TAG, "Starting " + child.getClass().getSimpleName());
                    child.start();
                }
            }
        }
    }
}
