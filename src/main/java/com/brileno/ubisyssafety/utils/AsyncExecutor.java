/*
 * Runs Worker tasks on a single cached thread pool shared by every AsyncExecutor instance. execute
 * does not use the value that doInBackground returns.
 */
package com.brileno.ubisyssafety.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器
 */
public class AsyncExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public <T> void execute(final Worker<T> worker) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                worker.doInBackground();
            }
        });
    }

    /**
     * 在后台线程执行的任务
     */
    public static abstract class Worker<T> {
        /**
         * Runs on a pool thread, not on the main thread.
         */
        protected abstract T doInBackground();
    }
}
