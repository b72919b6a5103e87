/*
 * Exposes one shared cached thread pool, created at class load, that adds threads on demand and
 * reuses idle ones.
 */
package com.welderex.wear;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器
 * 维护一个缓存线程池的单例实例，用于执行后台任务。
 */
public abstract class BackgroundExecutor2 {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
