/*
 * Observable that, on each subscription, hands the source a SourceObserver wrapping the downstream
 * Observer2. The wrapper passes itself downstream as the Disposable. Once a terminal signal
 * arrives, its upstream is marked DISPOSED.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class SourceObservable extends Observable {

    // Forwards only the completion and error signals of the source to the downstream observer
    public static final class SourceObserver extends EmptyFusionSubscription implements CompletionObserver {
        Disposable upstream;

        final Observer2 downstream;

        public SourceObserver(Observer2 downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // onSubscribe must have run first, since upstream is null until then.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // Setting DISPOSED before forwarding makes isDisposed report true during and after the
            // terminal call.
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(th);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second subscription: it disposes the new Disposable and keeps the
            // first, so downstream is told only once.
            if (DisposableHelper.validate(upstream, disposable)) {
                upstream = disposable;
                downstream.onSubscribe(this);
            }
        }
    }

    final EventListener source;

    public SourceObservable(EventListener source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer2 observer) {
        // Each subscription gets its own wrapper, so separate subscribers share no state.
        source.onEvent(new SourceObserver(observer));
    }
}
