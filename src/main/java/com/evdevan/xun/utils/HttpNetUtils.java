package com.evdevan.xun.utils;

import android.app.Activity;
import android.util.Base64;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.ServerConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP posts to the cloud. The bodies are the cloud's usual form: base64 of the AES-encrypted
 * JSON, followed by the session token.
 */
public class HttpNetUtils {

    public interface HttpCallback {
        void onSuccess(String result);

        void onFail(String result);
    }

    /**
     * Posts body to url and answers the reply text, or null when the request fails. plainText sends
     * it as text/plain (the encrypted form), else as JSON. Blocks: not for the main thread.
     */
    public static String httpPostJson(String body, String url, boolean plainText) {
        MediaType type = MediaType.parse(plainText ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        Request request = new Request.Builder().url(url).post(RequestBody.create(type, body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the cloud to wake the user's watches through the phone-maker push channel ("tuibida"),
     * for watches that save power by closing their link. Answers on a background thread.
     */
    public static void threeCheckTuibida(final BralalorApp app, Activity activity, final HttpCallback callback) {
        JSONArray eids = new JSONArray();
        for (WatchData watch : app.getWatchList()) {
            eids.add(watch.getEid());
        }
        JSONObject request = new JSONObject();
        request.put("EIDs", eids);
        final String key = app.getAES_KEY();
        final String body = Base64.encodeToString(AESUtil.encryptAESCBC(request.toJSONString(), key, key), Base64.NO_WRAP) + app.getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = httpPostJson(body, ServerConfig.getInstance().getBaseUrl() + "/tuibida/wake", true);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("request failed");
                }
            }
        }).start();
    }
}
