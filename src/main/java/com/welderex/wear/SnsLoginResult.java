package com.welderex.wear;

/**
 * Step two of the SNS login (SnsLoginManager): status 0 = account (userId/passToken) or bind page
 * (bindTryUrl), 1 = go to the login screen.
 */
public class SnsLoginResult {
    public final int status;
    public final String sid;
    public final String webViewCallback;
    public final String callback;
    public final String notificationUrl;
    public final String userId;
    public final String passToken;
    public final String bindTryUrl;
    public final String tokenPh;
    public String sns;
    public String snsUserId;

    private SnsLoginResult(Builder builder) {
        status = builder.status;
        sid = builder.sid;
        webViewCallback = builder.webViewCallback;
        callback = builder.callback;
        notificationUrl = builder.notificationUrl;
        userId = builder.userId;
        passToken = builder.passToken;
        bindTryUrl = builder.snsBindTryUrl;
        tokenPh = builder.snsTokenPh;
    }

    public static class Builder {
        private int status;
        private String sid;
        private String webViewCallback;
        private String callback;
        private String notificationUrl;
        private String userId;
        private String passToken;
        private String snsBindTryUrl;
        private String snsTokenPh;

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder webViewCallback(String webViewCallback) {
            this.webViewCallback = webViewCallback;
            return this;
        }

        public Builder callback(String callback) {
            this.callback = callback;
            return this;
        }

        public Builder notificationUrl(String notificationUrl) {
            this.notificationUrl = notificationUrl;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder passToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public Builder snsBindTryUrl(String snsBindTryUrl) {
            this.snsBindTryUrl = snsBindTryUrl;
            return this;
        }

        public Builder snsTokenPh(String snsTokenPh) {
            this.snsTokenPh = snsTokenPh;
            return this;
        }

        public SnsLoginResult build() {
            return new SnsLoginResult(this);
        }
    }
}
