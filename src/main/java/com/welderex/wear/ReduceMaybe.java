/*
 * Reduces every item from source into one value with reducer and reports it once to a
 * MaybeObserver. It signals onSuccess with the result, onComplete when no item arrived, or
 * onError. ReduceObserver holds the running value, and its done flag stops any signal after a
 * terminal one.
 */
package com.welderex.wear;

import com.welderex.wear.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Objects;

public final class ReduceMaybe extends Maybe {

	final Subscribable source;
	final BiFunction reducer;

	public ReduceMaybe(Subscribable source, BiFunction reducer) {
		super();
		this.source = source;
		this.reducer = reducer;
	}

	@Override
	protected void subscribeActual(MaybeObserver observer) {
		source.subscribe(new ReduceObserver(observer, reducer));
	}

	static final class ReduceObserver implements Observer2, Disposable {

		boolean done;
		Object value;
		Disposable upstream;
		final MaybeObserver downstream;
		final BiFunction reducer;

		ReduceObserver(MaybeObserver downstream, BiFunction reducer) {
			super();
			this.downstream = downstream;
			this.reducer = reducer;
		}

		@Override
		public void dispose() {
			upstream.dispose();
		}

		@Override
		public boolean isDisposed() {
			return upstream.isDisposed();
		}

		@Override
		public void onComplete() {
			if (!done) {
				done = true;
				Object result = value;
				value = null;
				if (result != null) {
					downstream.onSuccess(result);
				} else {
					downstream.onComplete();
				}

			}
		}

		@Override
		public void onError(Throwable error) {
			// Errors arriving after termination go to RxJavaPlugins, not downstream.
			if (done) {
				RxJavaPlugins.onError(error);
			} else {
				done = true;
				value = null;
				downstream.onError(error);
			}
		}

		@Override
		public void onNext(Object item) {
			if (!done) {
				Object current = value;
				// The first item is kept as it is and the reducer runs only from the second item
				// on, so items 1, 2, 3 with addition give 3, then 6.
				if (current == null) {
					value = item;
				} else {
					try {
						item = reducer.apply(current, item);
						Objects.requireNonNull(item, "The reducer returned a null value");
						value = item;
					} catch (Throwable e) {
						ExceptionLogger.throwIfFatal(e);
						upstream.dispose();
						onError(e);
					}
				}
			}
		}

		@Override
		public void onSubscribe(Disposable disposable) {
			if (DisposableHelper.validate(upstream, disposable)) {
				upstream = disposable;
				downstream.onSubscribe(this);
			}
		}
	}
}
