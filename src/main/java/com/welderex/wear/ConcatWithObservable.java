/*
 * Delays subscribing to source until other emits its first item or completes, then relays source's
 * events downstream. One SequentialDisposable goes to downstream first and is updated with other's
 * subscription and later with source's, so disposing downstream cancels whichever stage is active.
 * An error from other before the switch ends the sequence; after it, other's errors are not
 * forwarded.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;

/**
 * Subscribes to the source only after the other Subscribable
 * emits an item or completes.
 */
public final class ConcatWithObservable extends cn1 {

    final Subscribable source;

    /** The other Subscribable. */
    final Subscribable other;

    public ConcatWithObservable(Subscribable source, Subscribable other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer2 observer) {
        // Given to downstream before other is subscribed, so the caller can dispose even before
        // other calls onSubscribe.
        SequentialDisposable sd = new SequentialDisposable();
        observer.onSubscribe(sd);

        ConcatInnerObserver inner = new ConcatInnerObserver(sd, observer);
        other.subscribe(inner);
    }

    final class ConcatInnerObserver implements Observer2 {

        final SequentialDisposable disposable;

        final Observer2 downstream;

        boolean completed;

        ConcatInnerObserver(SequentialDisposable disposable, Observer2 downstream) {
            this.disposable = disposable;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable.update(d);
        }

        @Override
        public void onNext(Object t) {
            // The first item acts as the trigger; any later item from other reaches onComplete
            // again and is dropped by the completed flag.
            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // Once source has taken over, downstream must see only source's terminal event, so a
            // late error from other goes to e92.s instead.
            if (completed) {
                e92.s(e);
                return;
            }

            completed = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (completed) {
                return;
            }
            completed = true;

            // The new observer shares the same disposable, and its update call disposes other's
            // subscription while installing source's.
            source.subscribe(new SecondSourceObserver());
        }

        final class SecondSourceObserver implements Observer2 {
            @Override
            public void onSubscribe(Disposable d) {
                disposable.update(d);
            }

            @Override
            public void onNext(Object t) {
                downstream.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        }
    }
}
