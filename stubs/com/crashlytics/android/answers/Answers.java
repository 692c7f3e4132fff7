package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.common.Crash;

/**
 * Stand-in for the crash-reporting service's usage-statistics kit: it is told of each reported
 * exception and logs it through android.util.Log.
 */
public class Answers extends Kit<Boolean> {
    private static final String TAG = "Answers";

    public void onException(Crash.LoggedException exception) {
        Log.d(TAG, "Logged exception in session " + exception.getSessionId());
    }

    public void onException(Crash.FatalException exception) {
        Log.d(TAG, "Fatal exception in session " + exception.getSessionId());
    }

    @Override
    protected boolean onPreExecute() {
        return true;
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }
}
