/*
 * Lets a caller block until a stream ends and then read the stored value or rethrow the stored
 * error. A CountDownLatch with a count of one does the waiting: onComplete releases it, and
 * blockingGet waits on it, then checks error before value.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingLastObserver extends CountDownLatch implements Observer2, io.reactivex.rxjava3.disposables.Disposable {
    Throwable error;
    /**
     * Volatile so that a dispose on another thread is seen by onSubscribe and isDisposed.
     */
    volatile boolean cancelled;
    Object value;
    io.reactivex.rxjava3.disposables.Disposable upstream;

    public BlockingLastObserver() {
        super(1);
    }

    public final Object blockingGet() {
        // Wait for the terminal event unless it has already arrived
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                await();
            } catch (InterruptedException e) {
                // On interrupt the upstream is disposed before the wrapped exception is thrown, so
                // the source is not left running.
                dispose();
                throw ExceptionHelper.wrapOrThrow((Throwable) e);
            }
        }
        Throwable failure = this.error;
        if (failure != null) {
            throw ExceptionHelper.wrapOrThrow(failure);
        }
        return this.value;
    }

    @Override
    public final void dispose() {
        // This flag is set before upstream is read. Because onSubscribe stores upstream before
        // checking the flag, a dispose that races with subscription still disposes the upstream.
        this.cancelled = true;
        io.reactivex.rxjava3.disposables.Disposable disposable = this.upstream;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.cancelled;
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
        this.upstream = disposable;
        if (this.cancelled) {
            disposable.dispose();
        }
    }
}
