package com.evdevan.xun.utils.alipayLoginUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;

import net.minidev.json.JSONValue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's requests to its HTTP servers. A request body is the content ciphered with the
 * session's key (AES, Base64) followed by the token, as the cloud's HTTP APIs take it; the answer
 * goes to the callback on the main thread (deciphered when it is not plain JSON).
 */
public class NetworkRequestUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static NetworkRequestUtils instance;

    public interface OperationCallback {
        void onSuccess(String response);

        void onFail(String error);
    }

    private NetworkRequestUtils() {
    }

    public static synchronized NetworkRequestUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestUtils();
        }
        return instance;
    }

    private static void answer(final OperationCallback cb, final String text, final boolean ok) {
        if (cb == null) return;
        MAIN.post(() -> {
            if (ok) cb.onSuccess(text);
            else cb.onFail(text);
        });
    }

    public void getNetWorkRequest(final String content, final String requestKey, final String token, final String url,
                                  final OperationCallback cb) {
        new Thread(() -> {
            String body = Base64.encodeToString(AESUtil.encryptAESCBC(content, requestKey, requestKey), Base64.NO_WRAP)
                    + (token == null ? "" : token);
            String reply = BralalorApp.PostJsonWithURLConnection(body, url, url.startsWith("https"), null);
            if (reply == null) {
                answer(cb, "network error", false);
                return;
            }
            if (JSONValue.parse(reply) == null) {
                try {
                    reply = new String(AESUtil.decryptAESCBC(Base64.decode(reply.trim(), Base64.NO_WRAP), requestKey, requestKey),
                            StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    answer(cb, reply, false);
                    return;
                }
            }
            answer(cb, reply, true);
        }).start();
    }

    /**
     * Reads a page of the voice assistant's server (GET). Callers put the user's words into the query as they are;
     * the URL is made valid (percent-encoded) as Android's own HTTP stack does.
     */
    public static void getMAiResponse(BralalorApp app, final String url, final OperationCallback cb) {
        new Thread(() -> {
            try (Response response = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
                    .build().newCall(new Request.Builder().url(url).build()).execute()) {
                answer(cb, response.body() == null ? "" : response.body().string(), response.code() == 200);
            } catch (Exception e) {
                answer(cb, String.valueOf(e.getMessage()), false);
            }
        }).start();
    }

    /** Keeps a value of the watch in the cloud (its map value key). */
    public static void sendDeviceSet(BralalorApp app, Activity activity, String eid, String key, String value) {
        WatchData watch = app.getCurUser().queryWatchDataByEid(eid);
        if (app.getNetService() != null && watch != null) {
            app.getNetService().setMapValue(eid, watch.getFamilyId(), key, value, null);
        }
    }

    /** The click statistics of the session are kept in the app's log only (no statistics server here). */
    public static void cloudSendStatOnClickEvent(Activity activity, BralalorApp app) {
        app.sdcardLog("cloudSendStatOnClickEvent");
    }
}
