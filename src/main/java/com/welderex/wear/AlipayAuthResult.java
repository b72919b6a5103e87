package com.welderex.wear;

import java.util.Map;

/**
 * The answer of an Alipay authorisation (the map the auth call returns): resultStatus ("9000" = done)
 * and the result string "k=v&k=v..." whose result_code ("200" = granted) is read out; with
 * removeBrackets the values lose their surrounding quotes/brackets.
 */
public class AlipayAuthResult {

    private final String resultStatus;
    private String resultCode;

    public AlipayAuthResult(Map<String, String> raw, boolean removeBrackets) {
        resultStatus = raw == null ? null : raw.get("resultStatus");
        String result = raw == null ? null : raw.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "result_code".equals(pair.substring(0, eq))) {
                String value = pair.substring(eq + 1);
                if (removeBrackets) {
                    value = value.replaceAll("^[\"{\\[]+|[\"}\\]]+$", "");
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
