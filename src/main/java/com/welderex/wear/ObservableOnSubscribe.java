package com.welderex.wear;

/**
 * The work behind Observable2.create: runs once per subscribe and reports through the emitter.
 * An exception it throws reaches the observer's onError.
 */
public interface ObservableOnSubscribe<T> {

    void subscribe(Emitter<T> emitter) throws Exception;
}
