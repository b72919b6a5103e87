package com.welderex.wear;

/** Progress of a file upload to the netdisk gallery. */
public interface UploadCallback {
    void onProgress(long uploaded, long total);
}
