package com.welderex.wear;

/**
 * A handle on a running subscription; dispose stops further events from reaching the observer.
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}
