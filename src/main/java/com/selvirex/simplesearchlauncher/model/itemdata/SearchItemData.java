package com.selvirex.simplesearchlauncher.model.itemdata;

import android.os.Handler;
import android.os.Looper;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.io.Serializable;

/**
 * Common supertype of every search result and entity card item.
 */
public abstract class SearchItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ActionType {
        CLICK
    }

    public abstract SearchConfigManager.SearchItemType getItemType();

    public abstract String getLabel();

    /**
     * Runs the task on the main thread after the given delay, or at once on the calling thread
     * when it is 0 or less.
     */
    protected static void runDelayed(Runnable task, long delayMillis) {
        if (delayMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
        } else {
            task.run();
        }
    }
}
