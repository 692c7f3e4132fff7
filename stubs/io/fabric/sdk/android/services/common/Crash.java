package io.fabric.sdk.android.services.common;

/**
 * Stand-in for the crash-reporting service's exception reports: only the two types CustomAnswers
 * names.
 */
public abstract class Crash {

    public static class LoggedException extends Crash {
    }

    public static class FatalException extends Crash {
    }
}
