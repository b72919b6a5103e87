/*
 * Emits the element at a zero-based index of an ObservableSource as a Maybe. Each subscription
 * wraps the downstream in an ElementAtObserver that counts incoming items. When the count reaches
 * the index, the observer disposes the upstream and signals success; if the source completes
 * first, the Maybe completes empty. A done flag blocks every signal after the first terminal one.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.operators.observable.ObservableElementAt;

public final class ElementAtMaybe<T> extends Maybe<T> implements FuseToObservable<T> {
    final long index;
    final ObservableSource<T> source;

    /**
     * Per-subscription state: count is how many items arrived before the wanted one, and done
     * marks that a terminal signal already went downstream.
     */
    static final class ElementAtObserver<T> implements Observer<T>, Disposable {
        boolean done;
        final MaybeObserver<? super T> downstream;
        final long index;
        long count;
        Disposable upstream;

        ElementAtObserver(MaybeObserver<? super T> maybeObserver, long j) {
            this.downstream = maybeObserver;
            this.index = j;
        }

        @Override
        public void dispose() {
            // Disposal and its status go to the upstream stored in onSubscribe, so both need
            // onSubscribe to have run first.
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // The source ended before the index was reached, so the Maybe completes empty; nothing
            // is sent if onNext already delivered the item.
            if (this.done) {
                return;
            }
            this.done = true;
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            if (this.done) {
                // Errors after a terminal signal cannot go downstream, so they go to the global
                // RxJavaPlugins handler.
                RxJavaPlugins.onError(th);
                return;
            }
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                long j = this.count;
                // The index is zero-based. With index 2 and items a, b, c, count is 0 at a, 1 at b
                // and 2 at c, so c is delivered.
                if (j == this.index) {
                    this.done = true;
                    // Upstream is disposed before onSuccess so it produces no more items, and done
                    // makes any late arrivals be ignored.
                    this.upstream.dispose();
                    this.downstream.onSuccess(t);
                    return;
                }
                this.count = j + 1;
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second upstream when one is already set, so this observer is
            // forwarded downstream only once.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }

    public ElementAtMaybe(ObservableSource<T> observableSource, long j) {
        this.source = observableSource;
        this.index = j;
    }

    @Override
    public Observable<T> fuseToObservable() {
        // Observable form of the same operator, passing null as the default item and false as the
        // final flag of the ObservableElementAt constructor.
        return RxJavaPlugins.onAssembly(new ObservableElementAt<>(this.source, this.index, null, false));
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> maybeObserver) {
        this.source.subscribe(new ElementAtObserver(maybeObserver, this.index));
    }
}
