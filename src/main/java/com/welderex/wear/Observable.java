package com.welderex.wear;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * A source of values, as the dial market's streams use it: just gives one value, create lets an
 * EventSource emit them; map, flatMap, doOnNext and onErrorReturn make the next source from it,
 * subscribeOn / observeOn move the work and the delivery onto a Scheduler. Nothing runs before
 * subscribe; each subscribe runs the source again.
 */
public class Observable<T> {

    private final EventSource source;

    private Observable(EventSource source) {
        this.source = source;
    }

    public static <T> Observable<T> create(EventSource source) {
        return new Observable<>(source);
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(emitter -> {
            emitter.onNext(value);
            emitter.onComplete();
        });
    }

    public <R> Observable<R> map(Function<? super T, ? extends R> mapper) {
        return new Observable<>(emitter -> run(new Relay(emitter) {
            @Override
            public void onNext(Object result) {
                R mapped;
                try {
                    mapped = mapper.apply((T) result);
                } catch (Throwable e) {
                    onError(e);
                    return;
                }
                emitter.onNext(mapped);
            }
        }));
    }

    public <R> Observable<R> flatMap(Function<? super T, Observable<R>> mapper) {
        return new Observable<>(emitter -> {
            // the outer source counts as one open source, each inner one as another
            AtomicInteger open = new AtomicInteger(1);
            run(new Relay(emitter) {
                @Override
                public void onNext(Object result) {
                    Observable<R> inner;
                    try {
                        inner = mapper.apply((T) result);
                    } catch (Throwable e) {
                        onError(e);
                        return;
                    }
                    open.incrementAndGet();
                    inner.run(new Relay(emitter) {
                        @Override
                        public void onComplete() {
                            if (open.decrementAndGet() == 0) {
                                emitter.onComplete();
                            }
                        }
                    });
                }

                @Override
                public void onComplete() {
                    if (open.decrementAndGet() == 0) {
                        emitter.onComplete();
                    }
                }
            });
        });
    }

    public Observable<T> doOnNext(Consumer<? super T> action) {
        return new Observable<>(emitter -> run(new Relay(emitter) {
            @Override
            public void onNext(Object result) {
                try {
                    action.accept((T) result);
                } catch (Throwable e) {
                    onError(e);
                    return;
                }
                emitter.onNext(result);
            }
        }));
    }

    /** An error becomes the value the mapper makes of it, and the stream completes. */
    public Observable<T> onErrorReturn(ValueMapper mapper) {
        return new Observable<>(emitter -> run(new Relay(emitter) {
            @Override
            public void onError(Throwable e) {
                Object value;
                try {
                    value = mapper.apply(e);
                } catch (Throwable t) {
                    emitter.onError(t);
                    return;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }));
    }

    /** The source runs on the scheduler. */
    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(emitter -> scheduler.execute(() -> run(new Relay(emitter))));
    }

    /** Values, the error and the completion are handed on on the scheduler. */
    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(emitter -> run(new ResultObserver() {
            @Override
            public void onNext(Object result) {
                scheduler.execute(() -> emitter.onNext(result));
            }

            @Override
            public void onError(Throwable e) {
                scheduler.execute(() -> emitter.onError(e));
            }

            @Override
            public void onComplete() {
                scheduler.execute(emitter::onComplete);
            }
        }));
    }

    /** An error that reaches a subscriber without an error consumer is thrown, as RxJava does. */
    public void subscribe(Consumer<? super T> onNext) {
        subscribe(onNext, e -> {
            throw new IllegalStateException("The subscriber has no error consumer", e);
        });
    }

    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        AtomicBoolean stopped = new AtomicBoolean();
        run(new ResultObserver() {
            @Override
            public void onNext(Object result) {
                if (stopped.get()) {
                    return;
                }
                try {
                    onNext.accept((T) result);
                } catch (Throwable e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!stopped.compareAndSet(false, true)) {
                    return;
                }
                try {
                    onError.accept(e);
                } catch (RuntimeException | Error t) {
                    throw t;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Runs the source into the observer; after an error or the completion nothing more is handed on. */
    private void run(ResultObserver observer) {
        Emitter emitter = new Emitter(observer);
        try {
            source.subscribe(emitter);
        } catch (Throwable e) {
            if (emitter.done.get()) {
                if (e instanceof Error) {
                    throw (Error) e;
                }
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
            emitter.onError(e);
        }
    }

    private static final class Emitter implements SportDataCallback {
        private final ResultObserver observer;
        private final AtomicBoolean done = new AtomicBoolean();

        Emitter(ResultObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onNext(Object result) {
            if (!done.get()) {
                try {
                    observer.onNext(result);
                } catch (Throwable e) {
                    done.set(true);
                    throw e;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done.compareAndSet(false, true)) {
                observer.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (done.compareAndSet(false, true)) {
                observer.onComplete();
            }
        }
    }

    /** Hands everything on to the emitter unchanged; subclasses change one step. */
    private static class Relay implements ResultObserver {
        final ResultObserver emitter;

        Relay(ResultObserver emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(Object result) {
            emitter.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            emitter.onError(e);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }
    }
}
