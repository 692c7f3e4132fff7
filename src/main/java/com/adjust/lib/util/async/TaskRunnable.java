/*
 * Drives one Task through its lifecycle: doInBackground runs on the thread calling run, and every
 * other callback goes through the given Handler. Pre-execute, success, cancellation and finally
 * callbacks are posted and waited for, so they happen in order and their runtime exceptions return
 * to run. Exception callbacks are posted without waiting.
 */
package com.adjust.lib.util.async;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

class TaskRunnable<T, E extends Exception> implements Runnable {

    private final Task<T, E> task;
    private final Handler handler;

    TaskRunnable(Task<T, E> task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            notifyPreExecute();
            // A cancel seen after onPreExecute skips doInBackground entirely; only onCancelled and
            // then onFinally follow.
            if (task.isCancelled()) {
                notifyCancelled();
                return;
            }
            boolean isOk = false;
            T result = null;
            RuntimeException panic = null;
            try {
                result = runInBackground();
                isOk = true;
            } catch (RuntimeException e) {
                // The exception is held and rethrown outside the inner try, so the outer catch
                // reports it through onRuntimeException instead of treating it as a checked
                // failure.
                panic = e;
            } catch (Exception e) {
                notifyException((E) e);
            }
            if (panic != null) {
                throw panic;
            }
            // A checked exception leaves isOk false, so neither onSuccess nor onCancelled follows
            // it. Cancellation is checked again because it may have been requested while the
            // background work ran.
            if (isOk) {
                if (task.isCancelled()) {
                    notifyCancelled();
                } else {
                    notifySuccess(result);
                }
            }
        } catch (RuntimeException e) {
            // Catches failures from doInBackground and any RuntimeException that a waited-for
            // callback such as onSuccess threw on the handler's thread.
            notifyRuntimeException(e);
        } finally {
            try {
                notifyFinally();
            } catch (RuntimeException e) {
                notifyRuntimeException(e);
            }
        }
    }

    private void notifyPreExecute() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                task.onPreExecute();
            }
        });
    }

    private T runInBackground() {
        return task.doInBackground();
    }

    private void notifySuccess(final T result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                task.onSuccess(result);
            }
        });
    }

    private void notifyCancelled() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                task.onCancelled();
            }
        });
    }

    private void notifyRuntimeException(final RuntimeException exception) {
        attachLaunchLocation(exception);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        task.onRuntimeException(exception);
                    }
                });
    }

    private void notifyException(final E exception) {
        attachLaunchLocation(exception);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        task.onException(exception);
                    }
                });
    }

    /**
     * Appends the frames recorded at launch after the exception's own frames; for example, a
     * 5-frame trace plus 3 launch frames becomes 8 frames.
     */
    private void attachLaunchLocation(Exception exception) {
        StackTraceElement[] launchLocation = task.getLaunchLocation();
        if (launchLocation != null) {
            ArrayList<StackTraceElement> elements
                    = new ArrayList<StackTraceElement>(Arrays.asList(exception.getStackTrace()));
            elements.addAll(Arrays.asList(launchLocation));
            exception.setStackTrace(elements.toArray(new StackTraceElement[elements.size()]));
        }
    }

    private void notifyFinally() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                task.onFinally();
            }
        });
    }

    /**
     * Blocks until the posted runnable has run, then rethrows any RuntimeException it threw. It
     * must not be called on the handler's own thread, because the posted work cannot run while
     * that thread waits on the latch.
     */
    private void runOnMainThread(Runnable runnable) {
        final RuntimeException[] panic = new RuntimeException[1];
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    panic[0] = e;
                } finally {
                    latch.countDown();
                }
            }
        });

        try {
            latch.await();
        } catch (final InterruptedException e) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            task.onInterrupted(e);
                        }
                    });
        }

        if (panic[0] != null) {
            throw panic[0];
        }
    }

}
