package com.crashlytics.android.core;

/**
 * Stand-in for the crash-reporting service's core settings: the stand-in reports nothing, so the
 * settings are not kept.
 */
public class CrashlyticsCore {

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
