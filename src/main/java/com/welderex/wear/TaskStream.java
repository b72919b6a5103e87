package com.welderex.wear;

import com.miui.tsmclient.Facade;

import java.util.concurrent.Callable;

/**
 * One task run on a scheduler whose result (or error) is handed to a subscriber on another
 * scheduler: fromTask(task).runOn(background).deliverOn(main).subscribeWith(subscriber).
 */
public class TaskStream<T> {

    private final Callable<T> task;
    private Scheduler runOn;
    private Scheduler deliverOn;

    private TaskStream(Callable<T> task) {
        this.task = task;
    }

    public static <T> TaskStream<T> fromTask(Callable<T> task) {
        return new TaskStream<>(task);
    }

    public TaskStream<T> runOn(Scheduler scheduler) {
        this.runOn = scheduler;
        return this;
    }

    public TaskStream<T> deliverOn(Scheduler scheduler) {
        this.deliverOn = scheduler;
        return this;
    }

    /** Starts the task; unsubscribing before it ends drops its result. */
    public Unsubscribable subscribeWith(final Facade.SimpleSubscriber<T> subscriber) {
        final boolean[] stopped = {false};
        final Unsubscribable handle = new Unsubscribable() {
            @Override
            public void unsubscribe() {
                stopped[0] = true;
            }

            @Override
            public boolean isUnsubscribed() {
                return stopped[0];
            }
        };
        Runnable work = new Runnable() {
            @Override
            public void run() {
                T result = null;
                Throwable error = null;
                try {
                    result = task.call();
                } catch (Throwable e) {
                    error = e;
                }
                final T value = result;
                final Throwable failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (handle.isUnsubscribed()) {
                            return;
                        }
                        if (failure != null) {
                            subscriber.onError(failure);
                        } else {
                            subscriber.onNext(value);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        };
        if (runOn != null) {
            runOn.execute(work);
        } else {
            work.run();
        }
        return handle;
    }

    private void deliver(Runnable runnable) {
        if (deliverOn != null) {
            deliverOn.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
