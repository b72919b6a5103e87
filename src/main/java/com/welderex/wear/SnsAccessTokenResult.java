package com.welderex.wear;

/**
 * Step one of the SNS login (SnsLoginManager): the SNS access token and where to continue the login.
 */
public class SnsAccessTokenResult {
    public final String token;
    public final String openId;
    public final long expiresIn;
    public final String location;

    private SnsAccessTokenResult(Builder builder) {
        token = builder.token;
        openId = builder.openId;
        expiresIn = builder.expiresIn;
        location = builder.location;
    }

    public static class Builder {
        private String token;
        private String openId;
        private long expiresIn;
        private String location;

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder openId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder expiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public SnsAccessTokenResult build() {
            return new SnsAccessTokenResult(this);
        }
    }
}
