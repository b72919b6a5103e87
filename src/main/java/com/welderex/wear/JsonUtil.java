package com.welderex.wear;

import com.google.gson.Gson;

/**
 * JSON text of the request beans of CloudApiClient.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
