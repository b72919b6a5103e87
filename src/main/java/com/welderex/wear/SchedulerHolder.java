/*
 * Holds a scheduler that posts to the main thread's Looper; the nested holder builds it only when
 * createMainScheduler is first called. getScheduler passes it through
 * SchedulerHooks.decorateScheduler on every call.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

public abstract class SchedulerHolder {

    private static final Scheduler scheduler = SchedulerHooks.initScheduler(SchedulerHolder::createMainScheduler);

    private static Scheduler createMainScheduler() {
        return MainSchedulerHolder.scheduler;
    }

    private abstract static class MainSchedulerHolder {

        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }

    public static Scheduler getScheduler() {
        return SchedulerHooks.decorateScheduler(scheduler);
    }
}
