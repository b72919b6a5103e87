package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a JSON body to a URL on a background thread (HttpWorks.httpPost) and reports to the
 * callback on the main thread.
 */
public class HttpPostTask {

    private final HttpCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpPostTask(HttpCallback callback) {
        this.callback = callback;
    }

    public void post(final String url, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartDownload();
            }
        });
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final HttpWorks.HttpResponse2 response = HttpWorks.httpPost(url, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            callback.onSuccess(response.data);
                        } else {
                            callback.onError(response.errorMsg);
                        }
                    }
                });
            }
        });
    }
}
