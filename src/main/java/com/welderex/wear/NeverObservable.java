package com.welderex.wear;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

/**
 * Represents a Subscribable that never emits any item or notification.
 */
public final class NeverObservable extends cn1 {

    /**
     * Stateless, so one shared instance serves all subscribers.
     */
    public final static cn1 INSTANCE = new NeverObservable();

    private NeverObservable() {
    }

    @Override
    protected void subscribeActual(Observer2 observer) {
        // Only onSubscribe is ever called: no item, error or completion follows.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }

}
