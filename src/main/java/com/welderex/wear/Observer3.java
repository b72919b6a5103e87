package com.welderex.wear;

/**
 * Receives the events of an Observable2: onSubscribe first, then any onNext, then at most one of
 * onError / onComplete.
 */
public interface Observer3<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
