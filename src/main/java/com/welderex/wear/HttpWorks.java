/*
 * Blocking OkHttp helpers for GET, JSON POST and binary PUT, each returning an HttpResponse2. A
 * 2xx reply with a body gives code 0 and the body text, any other reply gives the HTTP status and
 * message, and an IOException leaves code at -1. Only httpGet builds a client with 30-second
 * timeouts and an explicit platform default trust manager. POST and PUT use a default
 * OkHttpClient, and every call creates its own client. All calls block the calling thread, so
 * Android callers must stay off the main thread.
 */
package com.welderex.wear;

import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpWorks {

    /**
     * Runs synchronously and never throws for network failures; they surface only as code -1.
     */
    public static HttpResponse2 httpGet(String url) throws IllegalAccessException {
        HttpResponse2 httpResponse = new HttpResponse2();
        // the trust manager goes with its factory: OkHttp can only look it up from the factory on Android
        X509TrustManager trustManager = createTrustManager();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(createSocketFactory(trustManager), trustManager)
                .build();

        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        Response response;
        try {
            response = call.execute();
            // A body is required for success; a 2xx reply without one leaves code at -1.
            if (response != null && response.isSuccessful() && response.body() != null){
                httpResponse.code = 0;
                // string() reads the whole body and closes the response.
                httpResponse.data = response.body().string();

            } else if (response != null) {
                // For example a 404 reply sets code 404 and errorMsg "Not Found", leaving data
                // null.
                httpResponse.code = response.code();
                httpResponse.errorMsg = response.message();
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs the body text, which is null on every failure path.
        LogUtil.e("HttpWorks httpGet : " + httpResponse.data);

        return httpResponse;
    }

    public static HttpResponse2 httpPost(String strUrlPath, String strPostRequest) {
        LogUtil.e("HttpWorks httpPost request : " + strPostRequest);
        LogUtil.e("HttpWorks httpPost url : " + strUrlPath);
        Response response=null;
        HttpResponse2 httpResponse = new HttpResponse2();
        // The string is sent as a UTF-8 JSON body.
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, strPostRequest);
        Request request = new Request.Builder().url(strUrlPath).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        try {
            response = call.execute();
            if (response.isSuccessful() && response.body() != null){
                httpResponse.code = 0;
                httpResponse.data = response.body().string();
            }else {
                // A non-2xx status is copied here, so callers cannot confuse it with the success
                // code 0.
                httpResponse.code = response.code();
                httpResponse.errorMsg = response.message();
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("HttpWorks httpPost : " + httpResponse.code);
        LogUtil.e("HttpWorks httpPost : " + httpResponse.data);

        return httpResponse;
    }

    public static HttpResponse2 httpPut(String strUrlPath, byte[] data) {
        Response response=null;
        HttpResponse2 httpResponse = new HttpResponse2();
        // The bytes are sent unchanged as an octet-stream body.
        RequestBody body = RequestBody.create(data, MediaType.parse("application/octet-stream"));
        Request request = new Request.Builder().url(strUrlPath).put(body).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        try {
            response = call.execute();
            if (response.isSuccessful() && response.body() != null){
                httpResponse.code = 0;
                if (response.body() != null) {
                    httpResponse.data = response.body().string();
                }else {
                    httpResponse.data = "200";
                }
            }else {
                httpResponse.code = response.code();
                httpResponse.errorMsg = response.message();
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("HttpWorks httpPut : " + httpResponse.code);
        LogUtil.e("HttpWorks httpPut : " + httpResponse.data);

        return httpResponse;
    }

    /**
     * The context trusts only the given manager and uses default key managers and randomness.
     */
    private static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{ trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A TLS context is expected on every platform, so failure is treated as impossible.
            throw new AssertionError();
        }
    }

    private static X509TrustManager createTrustManager() {
        try {
            // Initializing with a null KeyStore loads the platform's default trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is required, because the OkHttp builder takes a single
            // one.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Plain result holder filled in place by the helpers above.
     */
    public static class HttpResponse2 {
        /**
         * -1 stays when no response was received at all.
         */
        public int code = -1;
        public String errorMsg;
        public String data; //the data of response.

        public boolean isSuccess() {
            // True only for a 2xx reply that had a body; an HTTP status code never matches 0.
            return code == 0;
        }

        @Override
        public String toString() {
            return "HttpWorksResponse{" +
                    "code=" + code +
                    ", erroMsg='" + errorMsg + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

}
