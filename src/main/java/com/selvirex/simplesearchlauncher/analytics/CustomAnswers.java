/*
 * Turns off crash reporting through Answers: both exception hooks ignore the exceptions they
 * receive, pre-execution returns true, and background initialization returns false.
 */
package com.selvirex.simplesearchlauncher.analytics;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.services.common.Crash;

public class CustomAnswers extends Answers {
    @Override
    public void onException(Crash.LoggedException e) {
        // Ignore
    }

    @Override
    public void onException(Crash.FatalException e) {
        // Ignore
    }

    @Override
    protected boolean onPreExecute() {
        return true;
    }

    @Override
    protected Boolean doInBackground() {
        return false;
    }
}
