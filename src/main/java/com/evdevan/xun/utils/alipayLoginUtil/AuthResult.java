package com.evdevan.xun.utils.alipayLoginUtil;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of AuthTask.authV2: the map's resultStatus/result/memo, and the fields of the "result" text
 * (key=value pairs joined by '&': result_code, auth_code, alipay_open_id, user_id).
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private final Map<String, String> fields = new HashMap<String, String>();

    /**
     * @param removeBrackets strip the quotes a value may be wrapped in ("abc" -> abc)
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            fields.put(pair.substring(0, eq), value);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return fields.get("result_code");
    }

    public String getAuthCode() {
        return fields.get("auth_code");
    }

    public String getAlipayOpenId() {
        return fields.get("alipay_open_id");
    }

    public String getUserId() {
        return fields.get("user_id");
    }
}
