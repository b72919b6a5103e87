package com.welderex.wear;

/**
 * Outcome of an upload or request: onSuccess with its result text, or onFail.
 */
public interface SuccessCallback {

    void onSuccess(String result);

    void onFail();
}
