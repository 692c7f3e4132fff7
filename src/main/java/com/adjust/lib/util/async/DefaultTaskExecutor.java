/*
 * Runs tasks by giving each one a shared fixed pool of 25 worker threads and a Handler bound to
 * the main looper; the task's own execute decides how the two are used.
 */
package com.adjust.lib.util.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *
 * DefaultTaskExecutor
 *
 * Default implementation of TaskExecutor.
 *
 */
public class DefaultTaskExecutor implements TaskExecutor {

    private final Executor executor = Executors.newFixedThreadPool(25);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public <T, E extends Exception, A extends Task<T, E>> A execute(A task) {
        return task.execute(executor, mainHandler);
    }
}
