package com.welderex.wear;

/**
 * The background schedulers: io() for blocking work (a cached pool), newThread() for a fresh
 * thread per task. Both are backed by RxJava's schedulers.
 */
public final class Schedulers {

    private static final Scheduler IO = new Scheduler() {
        @Override
        public void execute(Runnable task) {
            io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(task);
        }
    };

    private static final Scheduler NEW_THREAD = new Scheduler() {
        @Override
        public void execute(Runnable task) {
            io.reactivex.rxjava3.schedulers.Schedulers.newThread().scheduleDirect(task);
        }
    };

    private Schedulers() {
    }

    public static Scheduler io() {
        return IO;
    }

    /** The io scheduler, as some screens name it. */
    public static Scheduler background() {
        return IO;
    }

    public static Scheduler newThread() {
        return NEW_THREAD;
    }
}
