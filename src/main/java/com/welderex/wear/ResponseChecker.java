package com.welderex.wear;

import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import org.json.JSONObject;

/**
 * Checks a gallery reply: "code" 0 is success; a server-side code (5xx) may be retried, any other
 * code may not.
 */
public class ResponseChecker {

    public static void check(JSONObject json) throws RetriableException, UnretriableException {
        int code = json.optInt("code", -1);
        if (code == 0) {
            return;
        }
        String message = "code " + code + ": " + json.optString("description", json.optString("reason"));
        if (code >= 500 && code < 600) {
            throw new RetriableException(message);
        }
        throw new UnretriableException(message);
    }
}
