/*
 * Immutable account record that is built through its Builder: build() passes the builder to the
 * private constructor, which copies its values into final fields. phoneNumber and countryCode are
 * not set on the builder but are read from phoneInfo, and the builder's countryCode value is
 * stored in password. toBuilder copies a record back into a new Builder so that a changed copy can
 * be built.
 */
package com.welderex.wear;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;

/**
 * 账号对象
 */
public class PhoneAccountInfo {

    /**
     * Returns null for a null record. Otherwise the password goes back through setCountryCode,
     * matching the constructor, so password survives a toBuilder().build() round trip while
     * phoneNumber and countryCode are taken again from phoneInfo.
     */
    public static PhoneAccountInfo.Builder toBuilder(PhoneAccountInfo phoneAccountInfo) {
        if (phoneAccountInfo == null) {
            return null;
        }
        return
                new Builder()
                        .setUserId(phoneAccountInfo.userId)
                        .setPhoneInfo(phoneAccountInfo.phoneInfo)
                        .setToken(phoneAccountInfo.token)
                        .setCountryCode(phoneAccountInfo.password)
                        .setServiceToken(phoneAccountInfo.serviceToken, phoneAccountInfo.securityCode)
                        .setExtra(phoneAccountInfo.extra);
    }

    private PhoneAccountInfo(PhoneAccountInfo.Builder builder) {
        this.userId = builder.userId;
        this.phoneInfo = builder.phoneInfo;
        // Both derived fields become null when phoneInfo is null; otherwise they are copied from
        // its b_4 and c fields.
        this.phoneNumber = (this.phoneInfo != null ? this.phoneInfo.b_4 : null);
        this.countryCode = (this.phoneInfo != null ? this.phoneInfo.c : null);
        this.password = builder.countryCode;
        this.token = builder.token;
        this.serviceToken = builder.serviceToken;
        this.securityCode = builder.securityCode;
        this.extra = builder.extra;
    }
    /**
     * 用户id
     */
    public final String userId;

    /**
     * 手机号码信息
     */
    public final ActivatorPhoneInfo phoneInfo;

    /**
     * 手机号
     */
    public final String phoneNumber;

    /**
     * 国际区号
     */
    public final String countryCode;

    /**
     * 密码
     */
    public final String password;

    public final String token;

    public final String serviceToken;

    public final String securityCode;

    /**
     * 额外信息
     */
    public final String extra;

    public static class Builder {
        private String token;
        /**
         * 密码
         */
        private String countryCode;
        /**
         * 用户id
         */
        private String userId;
        /**
         * 手机号码信息
         */
        private ActivatorPhoneInfo phoneInfo;

        /**
         * 额外信息
         */
        private String extra;

        private String serviceToken;

        private String securityCode;

        /**
         * Each call creates a new record from the builder's current values, so one builder can
         * produce several records.
         */
        public PhoneAccountInfo build() {
            return new PhoneAccountInfo(this);
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * service Token
         */
        public Builder setServiceToken(String serviceToken, String securityCode) {
            // The service token and security code are always set together, and calling this again
            // replaces both.
            this.serviceToken = serviceToken;
            this.securityCode = securityCode;
            return this;
        }

        /**
         * 用户id
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPhoneInfo(ActivatorPhoneInfo phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }
}
