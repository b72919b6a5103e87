/*
 * Response holder with public string fields. It turns the inherited flag and text, together with
 * content, into a numeric result code.
 */
package com.welderex.wear;

public class AppResponse extends ObservableState {

    public String content;
    public String account;
    public String flag2;
    public String version;
    public String region;
    public String sessionId;
    public String token;
    public String title;
    public String extra = "";

    /**
     * Returns 1 when flag is set and content is non-empty, and 2 when flag is set but content is
     * empty. When flag is clear it returns 3 only for the exact text APPKEY_ERROR, and 2
     * otherwise.
     */
    public int getResultCode() {
        if (flag) {
            if (android.text.TextUtils.isEmpty(content)) {
                return 2;
            }
            return 1;
        } else if ("APPKEY_ERROR".equals(text)) {
            return 3;
        } else {
            return 2;
        }
    }

    public boolean isEnabledFlag() {
        return "1".equals(flag2);
    }

    public String getVersionOrDefault() {
        return version == null ? "0" : version;
    }
}
