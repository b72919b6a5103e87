/*
 * Optional global hooks around scheduler creation and use. initScheduler and decorateScheduler
 * reject a null argument and read their volatile handler once into a local. When that handler is
 * null they fall back to plain behaviour: the callable is called directly, or the scheduler is
 * returned unchanged.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import java.util.concurrent.Callable;

public abstract class SchedulerHooks {
    private static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> initHandler;

    private static volatile Function<? super Scheduler, ? extends Scheduler> schedulerHandler;

    /**
     * Any Throwable from the handler, checked ones included, leaves through
     * Exceptions.propagate.
     */
    static <T, R> R applyHandler(Function<? super T, ? extends R> handler, T arg) {
        try {
            return handler.apply(arg);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * The handler receives the callable itself, not its result, so the handler decides whether to
     * call it; a null result becomes a NullPointerException.
     */
    static Scheduler callWithHandler(Function<? super Callable<Scheduler>, ? extends Scheduler> handler, Callable<Scheduler> c) {
        Scheduler s = applyHandler(handler, c);
        if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return s;
    }

    static Scheduler callSafely(Callable<Scheduler> c) {
        // A NullPointerException thrown inside this try is caught below and passed to
        // Exceptions.propagate, which returns runtime exceptions unchanged for rethrowing.
        try {
            Scheduler s = c.call();
            if (s == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return s;
        } catch (Throwable t) {
            throw Exceptions.propagate(t);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function<? super Callable<Scheduler>, ? extends Scheduler> f = initHandler;
        if (f == null) {
            return callSafely(defaultScheduler);
        }
        return callWithHandler(f, defaultScheduler);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function<? super Scheduler, ? extends Scheduler> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }

}
