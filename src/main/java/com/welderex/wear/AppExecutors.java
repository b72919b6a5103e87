package com.welderex.wear;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor for short jobs (network calls, database reads) that must not
 * run on the main thread.
 */
public final class AppExecutors {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AppExecutors() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
