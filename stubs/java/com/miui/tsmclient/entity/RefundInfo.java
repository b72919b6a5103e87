package com.miui.tsmclient.entity;

/** Stand-in for the Xiaomi TSM client SDK's RefundInfo (not served by any registry): the TSM server's answer to a refund request. */
public class RefundInfo {
    private final int responseCode;
    private final String responseDesc;

    public RefundInfo(int responseCode, String responseDesc) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }
}
