/*
 * Folds every item of a source into one value, starting from a seed, and emits the result as a
 * Single when the source completes. Each subscription gets its own ReduceSubscriber holding the
 * running accumulator. A null accumulator marks the fold as finished, so later items are ignored
 * and later errors go to the global handler. Example: seed 0 with an adding reducer over 1, 2 and
 * 3 gives 1, then 3, then 6 on completion.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Objects;

public final class ReduceWithSingle extends SingleSource {
    
    final Subscribable source;
    
    final Object seed;
    
    final BiFunction reducer;
    
    public ReduceWithSingle(Subscribable source, Object seed, BiFunction reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }
    
    @Override
    protected void subscribeActual(SingleSink observer) {
        source.subscribe(new ReduceSubscriber(observer, reducer, seed));
    }
    
    static final class ReduceSubscriber implements Observer2, Disposable {
        final SingleSink downstream;
        final BiFunction reducer;
        
        Disposable upstream;
        
        Object accumulator;
        
        ReduceSubscriber(SingleSink actual, BiFunction reducer, Object accumulator) {
            this.downstream = actual;
            this.accumulator = accumulator;
            this.reducer = reducer;
        }
        
        @Override
        public void dispose() {
            // Requires onSubscribe to have run first, since upstream is null before that.
            upstream.dispose();
        }
        
        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
        
        @Override
        public void onComplete() {
            Object acc = accumulator;
            // A null accumulator means an error already ended the fold, so nothing is emitted;
            // with a null seed the Single never succeeds.
            if (acc != null) {
                accumulator = null;
                downstream.onSuccess(acc);
            }
        }
        
        @Override
        public void onError(Throwable e) {
            // Errors after the fold ended, or with a null seed, go to the global handler instead
            // of downstream.
            if (accumulator != null) {
                accumulator = null;
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }
        
        @Override
        public void onNext(Object t) {
            Object acc = accumulator;
            if (acc != null) {
                Object v;
                
                try {
                    // A null reducer result becomes a NullPointerException and is handled like any
                    // other reducer failure.
                    v = Objects.requireNonNull(reducer.apply(acc, t), "The reducer returned a null value");
                } catch (Throwable ex) {
                    RxExceptions.throwIfFatal(ex);
                    // Upstream is cancelled before signalling so no more items reach the reducer;
                    // onError then clears the accumulator.
                    upstream.dispose();
                    onError(ex);
                    return;
                }
                accumulator = v;
            }
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe by disposing the new Disposable and reporting
            // the protocol violation.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                
                downstream.onSubscribe(this);
            }
        }
    }
}
