package com.welderex.wear;

/**
 * What an ObservableOnSubscribe pushes its values into. After onError or onComplete, later calls
 * are ignored.
 */
public interface Emitter<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
