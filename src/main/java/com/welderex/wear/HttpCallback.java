package com.welderex.wear;

/**
 * Callbacks of an HttpPostTask, on the main thread: onStartDownload when the request goes out,
 * then onSuccess with the reply text or onError with the reason.
 */
public interface HttpCallback {

    void onStartDownload();

    void onSuccess(String result);

    void onError(String error);
}
