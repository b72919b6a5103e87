/*
 * Serializes delivery of values to a downstream observer using the inherited wip counter. A caller
 * that moves wip from 0 to 1 may call onNext directly, while a concurrent caller puts its value in
 * the shared queue and increments wip so the active caller drains it. QueueDrainUtil.drainLoop
 * receives the queue, the observer and this object for its cancelled, done and error state.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BasicQueueDrainSubscriber extends QueueDrainWipBase implements Observer2,Subscription {
    protected volatile boolean cancelled;
    protected volatile boolean done;
    protected Throwable error;

    @Override
    public abstract void onNext(Observer2 observer, Object value);

    protected final Observer2 downstream;
    protected final DrainQueue queue;

    public BasicQueueDrainSubscriber(Observer2 actual, DrainQueue queue) {
        this.downstream = actual;
        this.queue = queue;
    }

    @Override
    public final Throwable getError() {
        return this.error;
    }

    @Override
    public final int addWip(int a) {
        return this.wip.addAndGet(a);
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }

    public final boolean enterWip() {
        return this.wip.getAndIncrement() == 0;
    }


    protected final void emit(Object value, boolean delayError, Disposable disposable) {
        Observer2 observer = this.downstream;
        DrainQueue q = this.queue;
        // Reading wip first avoids a compareAndSet when another emitter is visibly active; a
        // failed compareAndSet means one raced in.
        if (this.wip.get() != 0 || !this.wip.compareAndSet(0, 1)) {
            q.offer(value);
            if (!enterWip()) {
                return;
            }
        } else {
            onNext(observer, value);
            // Zero means nothing was queued during onNext; otherwise this thread must drain the
            // queued values.
            if (addWip(-1) == 0) {
                return;
            }
        }
        QueueDrainUtil.drainLoop(q, observer, delayError, disposable, this);
    }

    // keeps emission order: takes the fast path only while the queue is empty
    protected final void emitBounded(Object value, boolean delayError, Disposable disposable) {
        Observer2 observer = this.downstream;
        DrainQueue q = this.queue;
        if (this.wip.get() != 0 || !this.wip.compareAndSet(0, 1)) {
            q.offer(value);
            if (!enterWip()) {
                return;
            }
        } else if (q.isEmpty()) {
            onNext(observer, value);
            if (addWip(-1) == 0) {
                return;
            }
        } else {
            q.offer(value);
        }
        QueueDrainUtil.drainLoop(q, observer, delayError, disposable, this);
    }
}
