package com.alronia.jigsaw.services.apps;

import android.content.Context;
import android.content.Intent;

/**
 * An app that may be shown on the home screen.
 */
public interface App {

    /**
     * The app on this device, or null when it doesn't resolve here.
     */
    Data resolve(Context context);

    /**
     * A resolved app: the intent that starts it (with its component) and its label.
     */
    class Data {
        public Intent intent;
        public String name;
    }

}
