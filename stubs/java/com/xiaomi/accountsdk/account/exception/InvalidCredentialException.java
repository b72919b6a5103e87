/** Stand-in for the Xiaomi account SDK's InvalidCredentialException (not served by any registry): wrong user name or password. */
package com.xiaomi.accountsdk.account.exception;

import com.xiaomi.accountsdk.account.data.MetaLoginData;

public class InvalidCredentialException extends Exception {
    private final MetaLoginData metaLoginData;
    private final String captchaUrl;
    private final boolean hasPwd;

    public InvalidCredentialException(MetaLoginData metaLoginData, String captchaUrl, boolean hasPwd) {
        super("invalid credential");
        this.metaLoginData = metaLoginData;
        this.captchaUrl = captchaUrl;
        this.hasPwd = hasPwd;
    }

    public MetaLoginData getMetaLoginData() {
        return metaLoginData;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public boolean getHasPwd() {
        return hasPwd;
    }
}
