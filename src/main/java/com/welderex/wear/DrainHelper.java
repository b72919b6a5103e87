/*
 * Static helpers that use an AtomicInteger work-in-progress counter so that onNext and terminal
 * signals never overlap on one consumer. The thread that moves the counter off zero emits. A
 * terminal call arriving mid-emission only bumps the counter, and the emitter, finding it nonzero
 * on exit, delivers the terminal event from the AtomicThrowable. Terminal paths never decrement,
 * so later emissions are dropped.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DrainHelper {
    
    public static void tryDrainTerminate(Observer2 actual, AtomicInteger wip, AtomicThrowable errors) {
        // Terminates at once only when idle; otherwise the in-progress emitter terminates on its
        // behalf.
        if (wip.getAndIncrement() == 0) {
            errors.tryTerminateConsumer(actual);
        }
    }
    
    public static void tryDrainTerminateSub(ReactiveSubscriber s, AtomicInteger wip, AtomicThrowable errors) {
        if (wip.getAndIncrement() == 0) {
            errors.tryTerminateConsumer(s);
        }
    }
    
    public static void addErrorAndDrain(Observer2 actual, Throwable failure, AtomicInteger wip, AtomicThrowable errors) {
        // An error refused because the container already terminated goes to the global error
        // handler, and no drain happens.
        if (errors.tryAddThrowableOrReport(failure)) {
            if (wip.getAndIncrement() == 0) {
                errors.tryTerminateConsumer(actual);
            }
        }
    }
    
    public static void addErrorAndDrainSub(ReactiveSubscriber s, Throwable failure, AtomicInteger wip, AtomicThrowable errors) {
        if (errors.tryAddThrowableOrReport(failure)) {
            if (wip.getAndIncrement() == 0) {
                errors.tryTerminateConsumer(s);
            }
        }
    }
    
    public static void emitNextAndDrain(Observer2 actual, Object value, AtomicInteger wip, AtomicThrowable errors) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            actual.onNext(value);
            if (wip.decrementAndGet() != 0) {
                errors.tryTerminateConsumer(actual);
            }
        }
    }
    
    /**
     * Returns true only when the value was delivered and no terminal signal arrived meanwhile.
     */
    public static boolean emitNextAndDrainSub(ReactiveSubscriber s, Object value, AtomicInteger wip, AtomicThrowable errors) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(value);
            if (wip.decrementAndGet() == 0) {
                return true;
            }
            errors.tryTerminateConsumer(s);
        }
        return false;
    }
}
