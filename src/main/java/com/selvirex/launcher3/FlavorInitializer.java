/*
 * Gets an OkHttpClient from the app's Dagger component and listens for connectivity change
 * broadcasts on the given context. On each change it evicts every pooled connection on a
 * background thread, so later requests open fresh connections.
 */
package com.selvirex.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class FlavorInitializer {

    private static final String TAG = FlavorInitializer.class.getSimpleName();

    @Inject
    OkHttpClient mOkHttpClient;

    public void init(Context context) {
        // Injection must come first, because the receiver's callback dereferences mOkHttpClient.
        BaseApplication.getInjector(context).getLauncherAppComponent().inject(this);

        // Listen to connection changes
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Connectivity changed");
                clearConnectionPool();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, filter);
    }

    private void clearConnectionPool() {
        // Eviction goes to AsyncTask's default executor, so it stays off the main thread where
        // onReceive runs.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "clearConnectionPool");
                mOkHttpClient.connectionPool().evictAll();
            }
        });
    }

}
