/*
 * Stand-in for the Alipay SDK's AuthTask (replaces the served alipaysdk-android class: its sign-in needs the Alipay app
 * or Alipay's web sign-in). authV2 plays Alipay signed in as the stand-in's Alipay user: it hands the signed auth info
 * to the Alipay host (setting bralalor.alipay.url, GET authorize?<auth info>) and returns its answer {resultStatus,
 * result, memo}; a host that cannot be reached gives resultStatus 6002 (network error). It blocks, as the SDK's does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new URL(System.getProperty("bralalor.alipay.url", "https://openapi.alipay.com") + "/authorize?" + authInfo).openStream()) {
                in.transferTo(out);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            for (String key : new String[] {"resultStatus", "result", "memo"}) result.put(key, answer.optString(key));
        } catch (Exception e) {
            result.put("resultStatus", "6002");
            result.put("result", "");
            result.put("memo", String.valueOf(e));
        }
        return result;
    }
}
