/*
 * Lets an optional hook replace schedulers as they are created or used. initScheduler hands the
 * creating Callable to the init hook when one is set, or else calls it directly;
 * applyComputationHook passes a scheduler through the computation hook or returns it unchanged.
 * Each handler is read once from its volatile field, so a concurrent change affects only later
 * calls. Throwables from hooks or callables are rethrown through ExceptionWrapper.wrap, and the
 * creation path rejects a null scheduler.
 */
package com.welderex.wear;

import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class SchedulerHooks2 {
    private static volatile HookFunction initHandler;
    private static volatile HookFunction computationHandler;

    static Object applyHook(HookFunction hook, Object o) {
        try {
            return hook.apply(o);
        } catch (Throwable th) {
            throw ExceptionWrapper.wrap(th);
        }
    }

    static Scheduler callWithHook(HookFunction hook, Callable callable) {
        Scheduler result = (Scheduler) applyHook(hook, callable);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    static Scheduler invokeCallable(Callable callable) {
        try {
            // The null check's NullPointerException is thrown inside the try, so it also reaches
            // the caller through ExceptionWrapper.wrap.
            Scheduler result = (Scheduler) callable.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> callable) {
        Objects.requireNonNull(callable, "scheduler == null");
        HookFunction s = initHandler;
        if (s == null) {
            return invokeCallable(callable);
        }
        return callWithHook(s, callable);
    }

    public static Scheduler applyComputationHook(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        HookFunction f = computationHandler;
        if (f == null) {
            return scheduler;
        }
        return (Scheduler) applyHook(f, scheduler);
    }
}
