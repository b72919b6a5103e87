/*
 * Base for runnable tasks. Subclasses supply runTask, and run wraps it with interrupt checks, a
 * completion callback and error logging. cancelTask only notifies the callback and does not stop a
 * running runTask; interrupting the thread before the second check is what keeps a task from
 * reporting completion.
 */
package com.welderex.wear;

/**
 * 任务基类。统一了线程的执行，中断，和回调的设置。
 */
public abstract class CancellableTask implements Runnable {
    /**
     * 任务回调
     */
    TaskCallback callback;

    @Override
    public final void run() {
        try {
            // Thread.interrupted also clears the flag, so a task interrupted before it starts
            // returns silently with no callback.
            if (Thread.interrupted()) {
                return;
            }

            runTask();

            if (Thread.interrupted()) {
                return;
            }

            if (null != callback) {
                callback.onTaskFinished(this);
            }
        } catch (Throwable e) {
            com.evdevan.xun.utils.LogUtil.logError("ThreadTask run", e);
            e.printStackTrace();
        }
    }

    /**
     * 取消任务
     */
    public final void cancelTask() {
        // Errors thrown by the cancel callback are logged and swallowed.
        try {
            if (null != callback) {
                callback.onTaskCancelled(this);
            }
        } catch (Throwable e) {
            com.evdevan.xun.utils.LogUtil.logError("ThreadTask cancelTask", e);
            e.printStackTrace();
        }
    }

    /**
     * 模板方法，待子类来实现具体的任务内容
     */
    public abstract void runTask();


    interface TaskCallback {

        /**
         * 在可运行对象执行完毕后的回调
         *
         * @param task 当前可运行对象
         */
        public void onTaskFinished(CancellableTask task);

        /**
         * 在可运行对象被取消后的回调
         *
         * @param task 当前可运行对象
         */
        public void onTaskCancelled(CancellableTask task);
    }
}
