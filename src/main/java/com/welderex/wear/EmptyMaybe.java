/*
 * A singleton source whose get() returns null and which completes each subscriber at once through
 * EmptyDisposable.complete, emitting no items.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class EmptyMaybe extends Observable implements Callable2 {
	public static final Observable INSTANCE = new EmptyMaybe();

	private EmptyMaybe() {
		super();
	}

	@Override
	public Object get() {
		return null;
	}

	@Override
	protected void subscribeActual(Observer2 observer) {
		EmptyDisposable.complete(observer);
	}
}
