/** Stand-in for the Xiaomi account SDK's NeedVerificationException (not served by any registry): a second sign-in step is needed. */
package com.xiaomi.accountsdk.account.exception;

import com.xiaomi.accountsdk.account.data.MetaLoginData;

public class NeedVerificationException extends Exception {
    private final MetaLoginData metaLoginData;
    private final String step1Token;

    public NeedVerificationException(MetaLoginData metaLoginData, String step1Token) {
        super("verification needed");
        this.metaLoginData = metaLoginData;
        this.step1Token = step1Token;
    }

    public MetaLoginData getMetaLoginData() {
        return metaLoginData;
    }

    public String getStep1Token() {
        return step1Token;
    }
}
