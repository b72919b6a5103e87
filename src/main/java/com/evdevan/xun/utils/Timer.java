package com.evdevan.xun.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once, on the main thread, after the delay: start() arms it, restart() arms it again
 * (for the next tick), stop() cancels what is armed.
 */
public class Timer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private final Runnable task;

    public Timer(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    public void restart() {
        start();
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}
