/*
 * Runs each submitted task on one shared cached thread pool, which creates threads on demand and
 * reuses idle ones.
 */
package com.welderex.wear;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutor3 {
    static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
