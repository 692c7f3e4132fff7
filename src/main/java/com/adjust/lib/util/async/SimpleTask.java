package com.adjust.lib.util.async;

/**
 *
 * SimpleTask
 *
 * Task whose checked exceptions are ignored.
 *
 */
public abstract class SimpleTask<T> extends Task<T, Exception> {

    @Override
    protected final void onException(Exception e) {
        // no op
    }

    /**
     * Declared without throws, so subclasses throw only unchecked exceptions, which go to
     * onRuntimeException.
     */
    @Override
    protected abstract T doInBackground();

}
