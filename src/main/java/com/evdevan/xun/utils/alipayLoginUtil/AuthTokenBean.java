package com.evdevan.xun.utils.alipayLoginUtil;

/**
 * Reply of the Alipay gateway method alipay.system.oauth.token (read with Gson).
 */
public class AuthTokenBean {
    private AuthToken alipay_system_oauth_token_response;

    public AuthToken getAlipay_system_oauth_token_response() {
        return alipay_system_oauth_token_response;
    }

    public static class AuthToken {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
