/*
 * Wraps another BaseSubject so that onSubscribe, onNext, onError and onComplete calls, possibly
 * from several threads, reach it one at a time and in order. The first caller to find wip false
 * under the monitor emits directly. Callers arriving while wip is true store their signal as a
 * NotificationLite in a LinkedArrayList queue and return. The emitting thread then drains that
 * queue with forEachWhile, passing itself as the predicate, until none is left. Subscribers are
 * passed straight through to the wrapped subject.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.util.NotificationLite;

final class SerializingSubject extends BaseSubject implements LinkedArrayList.FullPredicate {

    final BaseSubject downstream;

    LinkedArrayList queue;

    /**
     * True while some thread is emitting to downstream; it is read and written only under the
     * monitor.
     */
    boolean wip;

    /**
     * Volatile so the unlocked checks can drop signals after a terminal event without taking the
     * lock; each check is repeated under the lock.
     */
    volatile boolean done;

    SerializingSubject(BaseSubject downstream) {
        this.downstream = downstream;
    }

    @Override
    protected void subscribeActual(Observer2 observer) {
        downstream.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (wip) {
                        LinkedArrayList q = queue;
                        if (q == null) {
                            q = new LinkedArrayList(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(disposable));
                        return;
                    }
                    wip = true;
                } else {
                    disposable.dispose();
                    return;
                }
            }
            downstream.onSubscribe(disposable);

            drainLoop();
        } else {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(Object value) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (!done) {
                if (wip) {
                    LinkedArrayList q = queue;
                    if (q == null) {
                        q = new LinkedArrayList(4);
                        queue = q;
                    }
                    q.add(NotificationLite.next(value));
                    return;
                }
                wip = true;
            } else {
                return;
            }
        }
        downstream.onNext(value);

        drainLoop();
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            // Errors arriving after termination go to ErrorPlugins.onError rather than downstream.
            ErrorPlugins.onError(e);
            return;
        }
        boolean report;
        synchronized (this) {
            if (!done) {
                done = true;
                if (wip) {
                    LinkedArrayList q = queue;
                    if (q == null) {
                        q = new LinkedArrayList(4);
                        queue = q;
                    }
                    // The error goes into slot 0 of the head block via setFirst, replacing what
                    // was there, instead of being appended, so the drain meets it first.
                    q.setFirst(NotificationLite.error(e));
                    return;
                }
                wip = true;
                report = false;
            } else {
                report = true;
            }
        }
        if (report) {
            ErrorPlugins.onError(e);
        } else {
            downstream.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (!done) {
                done = true;
                if (wip) {
                    LinkedArrayList q = queue;
                    if (q == null) {
                        q = new LinkedArrayList(4);
                        queue = q;
                    }
                    q.add(NotificationLite.complete());
                    return;
                }
                wip = true;
            } else {
                return;
            }
        }
        downstream.onComplete();
    }

    /**
     * Swaps the queue out under the lock and replays it outside the lock, so producers can append
     * to a fresh queue meanwhile. Only a null queue clears wip, which ends this thread's turn as
     * emitter.
     */
    void drainLoop() {
        for (; ; ) {
            LinkedArrayList q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    wip = false;
                    return;
                }
                queue = null;
            }
            q.forEachWhile(this);
        }
    }

    /**
     * acceptFull hands the notification to downstream and returns true for a complete or error,
     * which stops forEachWhile.
     */
    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, downstream);
    }
}
