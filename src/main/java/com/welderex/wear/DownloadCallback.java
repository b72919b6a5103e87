package com.welderex.wear;

/**
 * Receives the progress and the result of a download.
 */
public interface DownloadCallback {
    /**
     * Progress is reported as an int percentage.
     */
    void onProgress(int percent);
    void onSuccess(String path);
    void onFailure(Exception excep);
}
