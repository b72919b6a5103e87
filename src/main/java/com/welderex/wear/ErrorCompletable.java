/*
 * Completable that asks the supplier for a fresh Throwable on each subscription and signals it as
 * the error. A null result becomes a NullPointerException. A non-fatal exception thrown by the
 * supplier is signalled instead, while a fatal one is rethrown.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class ErrorCompletable extends Completable {
    
    final ThrowableSupplier supplier;
    
    public ErrorCompletable(ThrowableSupplier supplier) {
        this.supplier = supplier;
    }
    
    @Override
    public void subscribeActual(Observer2 observer) {
        Throwable throwable;
        try {
            throwable = (Throwable) ExceptionHelper.nullCheck(supplier.get(), "Supplier returned a null Throwable.");
        } catch (Throwable ex) {
            throwable = ex;
            RxExceptions.throwIfFatal(ex);
        }
        
        EmptyDisposable.error(throwable, observer);
    }
}
