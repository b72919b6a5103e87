/*
 * Turns a Subscribable source into a completable. subscribeActual wraps the CompletableObserver in
 * ObserverAdapter, which drops every onNext item and forwards only onError and onComplete.
 * toObservable offers the same source through RxJava's ObservableIgnoreElements, passed through
 * RxJavaPlugins.onAssembly.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableIgnoreElements;

public final class ObservableAdapter extends Observable3 implements FuseToObservable {

    final Subscribable source;

    public ObservableAdapter(Subscribable source) {
        this.source = source;
    }


    @Override
    public Observable toObservable() {
        return RxJavaPlugins.onAssembly(new ObservableIgnoreElements(source));
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new ObserverAdapter(observer));
    }

    static final class ObserverAdapter implements Observer2, Disposable {

        final CompletableObserver downstream;

        /**
         * Set in onSubscribe. dispose and isDisposed delegate to it, so they assume onSubscribe
         * has already run.
         */
        Disposable upstream;

        ObserverAdapter(CompletableObserver downstream) {
            this.downstream = downstream;
        }


        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            // The adapter itself, not the upstream, is handed downstream, so disposal goes through
            // dispose below.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(Object t) {
            // nothing to do here
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
