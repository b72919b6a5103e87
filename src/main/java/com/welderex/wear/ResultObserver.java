/*
 * Generic callback with onNext per result, plus onError and onComplete.
 */
package com.welderex.wear;

public interface ResultObserver<T> {

    void onNext(T result);

    void onError(Throwable e);

    void onComplete();
}
