/** Stand-in for the Xiaomi account SDK's NeedCaptchaException (not served by any registry): the sign-in needs a captcha first. */
package com.xiaomi.accountsdk.account.exception;

public class NeedCaptchaException extends Exception {
    private final String captchaUrl;

    public NeedCaptchaException(String captchaUrl) {
        super("captcha needed");
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
