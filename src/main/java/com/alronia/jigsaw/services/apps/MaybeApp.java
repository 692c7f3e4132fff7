/*
 * Names a predicted app by package and activity, as Gson fills them from the response's "package"
 * and "activity" fields. It becomes a launchable intent only when that activity exists on this
 * device.
 */
package com.alronia.jigsaw.services.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

/**
 * A predicted app, read from the predict response; it may not be installed on this device.
 */
public class MaybeApp implements App {

    @SerializedName("package")
    private String packageName;
    @SerializedName("activity")
    private String activityName;

    /**
     * Null unless the activity is installed.
     */
    @Override
    public Data resolve(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // The same component is used for the lookup and for the intent, so what is checked is what
        // gets started.
        final ComponentName component = new ComponentName(packageName, activityName);
        final ActivityInfo activityInfo;
        try {
            // Flags 0 are enough because only the existence check and the label are needed;
            // NameNotFoundException means the activity is not installed.
            activityInfo = packageManager.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        final Data data = new Data();
        // An explicit main/launcher intent that starts exactly this activity.
        data.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(component);
        // loadLabel falls back to the application's label when the activity has none.
        data.name = activityInfo.loadLabel(packageManager).toString();
        return data;
    }

}
