package com.adjust.lib.util.async;

/**
 *
 * TaskExecutor
 *
 * Utility for running asynchronous task.
 *
 */
public interface TaskExecutor {

    /**
     * One shared instance, so every user of DEFAULT shares one thread pool.
     */
    TaskExecutor DEFAULT = new DefaultTaskExecutor();

    <T, E extends Exception, A extends Task<T, E>> A execute(A task);

}
