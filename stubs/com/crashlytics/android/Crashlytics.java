package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;
import io.fabric.sdk.android.services.common.Crash;

/**
 * Stand-in for the hosted crash-reporting service (not served by any registry). Nothing leaves the
 * device: reported exceptions and the user identifier are written to android.util.Log, and once
 * this kit is started, exceptions are also handed to its Answers kit. A disabled core reports
 * nothing.
 */
public class Crashlytics extends Kit<Void> implements KitGroup {
    private static final String TAG = "Crashlytics";

    private static volatile Crashlytics sInstance;

    private final CrashlyticsCore mCore;
    private final Answers mAnswers;
    private final String mSessionId = UUID.randomUUID().toString();

    private Crashlytics(CrashlyticsCore core, Answers answers) {
        mCore = core;
        mAnswers = answers;
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = sInstance;
        if (crashlytics != null && crashlytics.mCore.isDisabled()) {
            return;
        }
        Log.w(TAG, "Logged exception", throwable);
        if (crashlytics != null && crashlytics.mAnswers != null) {
            crashlytics.mAnswers.onException(new Crash.LoggedException(crashlytics.mSessionId));
        }
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "User identifier: " + identifier);
    }

    @Override
    protected Void doInBackground() {
        sInstance = this;
        return null;
    }

    @Override
    public Collection<? extends Kit> getKits() {
        if (mCore.isDisabled() || mAnswers == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(mAnswers);
    }

    public static class Builder {
        private CrashlyticsCore mCore;
        private Answers mAnswers;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Builder answers(Answers answers) {
            mAnswers = answers;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build(), mAnswers);
        }
    }
}
