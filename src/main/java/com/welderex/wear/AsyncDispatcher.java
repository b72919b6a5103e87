/*
 * Static entry point that forwards tasks, delayed tasks and plain Runnables to one shared
 * TaskExecutor, wrapping each Runnable in a Task.
 */
package com.welderex.wear;

public abstract class AsyncDispatcher {

    private static TaskExecutor handler = new TaskExecutor(true, 20);

    public static void post(TaskExecutor.Task d) {
        handler.post(d);
    }

    public static void postDelayed(TaskExecutor.Task d, long time) {
        handler.postDelayed(d, time);
    }

    public static void post(final Runnable r) {
        handler.post(new TaskExecutor.Task() {
            @Override
            public void execute() {
                r.run();
            }
        });
    }
}
