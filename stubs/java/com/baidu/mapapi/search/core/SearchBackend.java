/**
 * Part of the Baidu map SDK stand-in (not served by any registry): searches need Baidu's servers, which are not
 * reachable here, so each search is answered on the main thread (with a NETWORK_ERROR result, but route plans: see RoutePlanSearch).
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchBackend {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchBackend() {
    }

    public static <R extends SearchResult> R failed(R result) {
        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        return result;
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
