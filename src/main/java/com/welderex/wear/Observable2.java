package com.welderex.wear;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A source of values made with create: each subscribe runs the ObservableOnSubscribe once
 * (on the subscribeOn scheduler when one is set) and hands its events to the observer (on the
 * observeOn scheduler when one is set, in the order they were emitted).
 */
public class Observable2<T> {

    private final ObservableOnSubscribe<T> source;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    private Observable2(ObservableOnSubscribe<T> source, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.source = source;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public static <T> Observable2<T> create(ObservableOnSubscribe<T> source) {
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        return new Observable2<>(source, null, null);
    }

    public Observable2<T> subscribeOn(Scheduler scheduler) {
        return new Observable2<>(source, scheduler, observeScheduler);
    }

    public Observable2<T> observeOn(Scheduler scheduler) {
        return new Observable2<>(source, subscribeScheduler, scheduler);
    }

    public void subscribe(Observer3<? super T> observer) {
        final SourceEmitter<T> emitter = new SourceEmitter<>(observer, observeScheduler);
        observer.onSubscribe(emitter);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    source.subscribe(emitter);
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        };
        if (subscribeScheduler == null) {
            work.run();
        } else {
            subscribeScheduler.execute(work);
        }
    }

    /**
     * Passes events on until disposed or terminated. With a scheduler, events are queued and
     * drained by one task at a time, so they keep their order.
     */
    static final class SourceEmitter<T> implements Emitter<T>, Disposable, Runnable {
        final Observer3<? super T> downstream;
        final Scheduler scheduler;
        final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
        final AtomicInteger wip = new AtomicInteger();
        volatile boolean disposed;
        volatile boolean done;

        SourceEmitter(Observer3<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onNext(final T value) {
            if (value == null) {
                onError(new NullPointerException("onNext called with a null value."));
                return;
            }
            if (!done) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        downstream.onNext(value);
                    }
                });
            }
        }

        @Override
        public void onError(final Throwable error) {
            if (done) {
                return;
            }
            done = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    downstream.onError(error);
                }
            });
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    downstream.onComplete();
                }
            });
        }

        private void deliver(Runnable event) {
            if (disposed) {
                return;
            }
            if (scheduler == null) {
                event.run();
                return;
            }
            queue.offer(event);
            if (wip.getAndIncrement() == 0) {
                scheduler.execute(this);
            }
        }

        @Override
        public void run() {
            int missed = 1;
            do {
                Runnable event;
                while ((event = queue.poll()) != null) {
                    if (!disposed) {
                        event.run();
                    }
                }
                missed = wip.addAndGet(-missed);
            } while (missed != 0);
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
