package com.xiaomi.micloudsdk.request.utils;

/** Stand-in for the Xiaomi cloud SDK's HttpUtils (not served by any registry): the HTTP methods a request is signed for. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public enum HttpMethod {
        GET,
        POST
    }
}
