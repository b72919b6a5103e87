package com.pribebex.watchface.download;

import com.pribebex.watchface.download.listener.JsDownloadListener;

/**
 * Downloads theme files and reports to its listener.
 */
public class DownloadUtils {
    private final JsDownloadListener listener;

    public DownloadUtils(JsDownloadListener listener) {
        this.listener = listener;
    }
}
