/*
 * Runs tasks on one Android HandlerThread, which start creates with the stored name and priority.
 * execute posts each task's runnable to that thread's looper, so start must be called first;
 * stopThread quits the looper and clears both fields, leaving no handler until start runs again.
 * stopThread does nothing if the thread was never started.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.HandlerThread;

class HandlerThreadExecutor implements TaskExecutor {

    final String threadName;
    final int threadPriority;

    private Handler handler;
    private HandlerThread handlerThread;

    HandlerThreadExecutor(String threadName, int threadPriority) {
        this.threadName = threadName;
        this.threadPriority = threadPriority;
    }

    @Override
    public void execute(ExecutorTask task) {
        handler.post(task.task);
    }

    @Override
    public void stopThread() {
        HandlerThread ht = handlerThread;
        if (ht != null) {
            ht.quit();
            handlerThread = null;
            handler = null;
        }
    }

    @Override
    public void start() {
        handlerThread = new HandlerThread(threadName, threadPriority);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
}
