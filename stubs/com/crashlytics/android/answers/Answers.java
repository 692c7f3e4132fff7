package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.common.Crash;

/**
 * Stand-in for the crash-reporting service's usage-statistics kit: only the members CustomAnswers
 * overrides; the stand-in never calls them.
 */
public class Answers {

    public void onException(Crash.LoggedException exception) {
    }

    public void onException(Crash.FatalException exception) {
    }

    protected boolean onPreExecute() {
        return true;
    }

    protected Boolean doInBackground() {
        return true;
    }
}
