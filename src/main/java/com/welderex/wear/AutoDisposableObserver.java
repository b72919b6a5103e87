/*
 * Gives an observer a single upstream Disposable held in an atomic reference. onSubscribe stores
 * it and runs the onSubscribed hook only when ObserverHelper.setOnce returns true. dispose and
 * isDisposed act on that same reference, comparing it with the DISPOSED marker.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AutoDisposableObserver implements SubscriptionObserver, Disposable {
    final AtomicReference<Disposable> disposable = new AtomicReference<>();

    protected void onSubscribed() {
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.disposable);
    }

    @Override
    public final boolean isDisposed() {
        return this.disposable.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        if (ObserverHelper.setOnce(this.disposable, upstream, getClass())) {
            onSubscribed();
        }
    }
}
