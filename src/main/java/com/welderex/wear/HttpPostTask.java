package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /**
     * Fetches url (posting body when it is not empty) into the file filePath; onSuccess gets "1" once the
     * file is written, onError the failure.
     */
    public void download(final String url, final String body, final String filePath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartDownload();
            }
        });
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null && body.length() > 0) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "http " + conn.getResponseCode();
                    } else {
                        InputStream in = conn.getInputStream();
                        OutputStream file = new FileOutputStream(filePath);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            file.write(buf, 0, n);
                        }
                        file.close();
                        in.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String cause = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cause == null) {
                            callback.onSuccess("1");
                        } else {
                            callback.onError(cause);
                        }
                    }
                });
            }
        });
    }
}
