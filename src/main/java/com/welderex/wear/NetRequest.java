package com.welderex.wear;

import com.evdevan.xun.utils.HttpNetUtils;

/**
 * One plain HTTP post to a service of the cloud (the body is the cloud's usual encrypted form). The
 * answer comes on a background thread: onSuccess with the reply text, or onFail when the request
 * failed.
 */
public class NetRequest {

    public interface RequestCallback extends HttpNetUtils.HttpCallback {
    }

    public static void sendRequest(final String url, final String body, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpNetUtils.httpPostJson(body, url, true);
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("request failed");
                }
            }
        }).start();
    }
}
