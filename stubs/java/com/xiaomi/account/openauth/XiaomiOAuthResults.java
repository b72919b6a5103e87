/** Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthResults (not served by any registry): what an authorization returned. */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken;
    private final String macKey;
    private final String macAlgorithm;
    private final String code;
    private final int errorCode;
    private final String errorMessage;

    public XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, String code,
                              int errorCode, String errorMessage) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode == 0 ? "XiaomiOAuthResults{ok}" : "XiaomiOAuthResults{" + errorCode + ": " + errorMessage + "}";
    }
}
