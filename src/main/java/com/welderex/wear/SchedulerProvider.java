/*
 * Supplies the Scheduler for the Android main thread. A HandlerScheduler over the main Looper
 * lives in a nested holder class and is passed once through SchedulerHooks2.initScheduler. Each
 * mainThread call passes that result through applyComputationHook before returning it.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public abstract class SchedulerProvider {

    private static final Scheduler mainScheduler = SchedulerHooks2.initScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return MainThreadHolder.handlerScheduler;
        }
    });

    public static Scheduler mainThread() {
        return SchedulerHooks2.applyComputationHook(mainScheduler);
    }

    private static abstract class MainThreadHolder {

        static final Scheduler handlerScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    }
}
