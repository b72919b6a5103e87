package com.pribebex.watchface.download.listener;

/**
 * Progress of one file download.
 */
public interface JsDownloadListener {
    void onStartDownload();

    void onProgress(int progress);

    void onFail(String errorInfo);

    void onFinishDownload();
}
