package com.welderex.wear;

/**
 * The end of a FAQ load (FaqDataLoader): onSuccess with the last reply once the questions are in,
 * onFail with the reply or error text otherwise. It may be called on a worker thread.
 */
public interface FaqLoadCallback {
    void onSuccess(String message);

    void onFail(String message);
}
