package com.selvirex.simplesearchlauncher.fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class Executors {

    /**
     * Posted runnables run on the main looper after the work already queued there.
     */
    public static Handler getMainThreadExecutor() {
        return new Handler(Looper.getMainLooper());
    }
}
