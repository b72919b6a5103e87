package com.xiaomi.micloudsdk.request.utils;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the Xiaomi cloud SDK's request helper (its class bears the obfuscated name a_2; not served by any
 * registry). f keeps the context, k the request config the app made; g sends a GET with the given parameters and
 * returns the body. The real SDK signs each request with the config; this stand-in sends it unsigned.
 */
public final class a_2 {
    private static Context context;
    private static Object requestConfig;

    private a_2() {
    }

    /** Keeps the application context. */
    public static void f(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Keeps the request config (token and signing) used for the following requests. */
    public static void k(Object config) {
        requestConfig = config;
    }

    /** GET url?params; a network failure or a 5xx answer is retriable, a 4xx answer is not. */
    public static String g(String url, Map<String, String> params) throws RetriableException, UnretriableException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code >= 500) {
                throw new RetriableException("HTTP " + code);
            }
            if (code >= 400) {
                throw new UnretriableException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RetriableException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
