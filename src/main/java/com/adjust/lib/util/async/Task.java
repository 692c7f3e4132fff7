package com.adjust.lib.util.async;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 *
 * Task
 *
 * Asynchronous work: doInBackground runs on an executor thread, the callbacks on the handler's
 * thread in the order TaskRunnable fixes.
 *
 */
public abstract class Task<T, E extends Exception> {

    private static final String TAG = "Task";

    private volatile boolean cancelled;
    private StackTraceElement[] launchLocation;

    /**
     * Runs the task on the executor with its callbacks posted to the handler, which must not run
     * on the executor's threads. The caller's stack is kept and appended to reported exceptions.
     */
    @SuppressWarnings("unchecked")
    public <A extends Task<T, E>> A execute(Executor executor, Handler handler) {
        launchLocation = new Throwable().getStackTrace();
        executor.execute(new TaskRunnable<T, E>(this, handler));
        return (A) this;
    }

    /**
     * Drops the result: onCancelled runs instead of doInBackground or onSuccess.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    StackTraceElement[] getLaunchLocation() {
        return launchLocation;
    }

    protected void onPreExecute() {
    }

    protected abstract T doInBackground();

    protected void onSuccess(T result) {
    }

    protected void onCancelled() {
    }

    protected void onRuntimeException(RuntimeException e) {
        Log.e(TAG, "Task failed", e);
    }

    protected void onException(E e) {
        Log.e(TAG, "Task failed", e);
    }

    protected void onInterrupted(InterruptedException e) {
        Log.w(TAG, "Task interrupted", e);
    }

    protected void onFinally() {
    }

}
