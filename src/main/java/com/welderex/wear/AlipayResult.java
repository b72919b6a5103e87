package com.welderex.wear;

import java.util.Map;

/**
 * The answer of an Alipay payment (the map the pay call returns): resultStatus ("9000" = paid).
 */
public class AlipayResult {

    private final String resultStatus;

    public AlipayResult(Map<String, String> raw) {
        resultStatus = raw == null ? null : raw.get("resultStatus");
    }

    /** Whether the answer carries a status at all. */
    public boolean verify() {
        return resultStatus != null && !resultStatus.isEmpty();
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
