package io.fabric.sdk.android.services.common;

/**
 * Stand-in for the crash-reporting service's SDK: an exception report of one session, handed to
 * the Answers kit.
 */
public abstract class Crash {
    private final String mSessionId;

    Crash(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /** An exception the app caught and logged itself. */
    public static class LoggedException extends Crash {
        public LoggedException(String sessionId) {
            super(sessionId);
        }
    }

    /** An exception that ended the app. */
    public static class FatalException extends Crash {
        public FatalException(String sessionId) {
            super(sessionId);
        }
    }
}
