/** Stand-in for the Xiaomi account SDK's sign-in step data (not served by any registry): the server's data for the next sign-in step, as sent. */
package com.xiaomi.accountsdk.account.data;

public class MetaLoginData {
    public final String raw;

    public MetaLoginData(String raw) {
        this.raw = raw;
    }
}
