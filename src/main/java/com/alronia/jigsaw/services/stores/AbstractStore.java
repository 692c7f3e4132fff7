package com.alronia.jigsaw.services.stores;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the latest value of a source and publishes each new one to its listeners; refresh() runs
 * doRefresh() at most once per interval.
 */
public abstract class AbstractStore<T> {

    private static final long NEVER = -1;

    private final long mIntervalMillis;
    private final List<StoreListener> mListeners = new CopyOnWriteArrayList<>();

    private T mLatest;
    private long mLastRefreshTime = NEVER;

    protected AbstractStore(final long intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    /**
     * Fetches a new value and hands it to update(T) when it arrives.
     */
    protected abstract void doRefresh();

    /**
     * Stores the value as the latest and publishes it; called on the main thread.
     */
    protected void update(final T value) {
        mLatest = value;
        for (final StoreListener listener : mListeners) {
            listener.onStoreUpdate(this, value);
        }
    }

    /**
     * A new listener gets the latest value at once, if there is one.
     */
    public void addListener(final StoreListener listener) {
        mListeners.add(listener);
        if (mLatest != null) {
            listener.onStoreUpdate(this, mLatest);
        }
    }

    public void removeListener(final StoreListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Runs doRefresh() the first time and then whenever the interval has passed since the last run.
     */
    public void refresh() {
        final long now = SystemClock.elapsedRealtime();
        if (mLastRefreshTime == NEVER || now - mLastRefreshTime >= mIntervalMillis) {
            mLastRefreshTime = now;
            doRefresh();
        }
    }

}
