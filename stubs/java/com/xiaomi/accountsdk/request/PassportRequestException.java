/** Stand-in for the Xiaomi account SDK's PassportRequestException (not served by any registry): wraps why a passport request failed. */
package com.xiaomi.accountsdk.request;

public class PassportRequestException extends Exception {
    public PassportRequestException(Throwable cause) {
        super(cause);
    }
}
