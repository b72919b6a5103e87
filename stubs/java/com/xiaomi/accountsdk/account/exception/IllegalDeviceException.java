/** Stand-in for the Xiaomi account SDK's IllegalDeviceException (not served by any registry): the account server rejected the sign-in. */
package com.xiaomi.accountsdk.account.exception;

public class IllegalDeviceException extends Exception {
    public IllegalDeviceException(String message) {
        super(message);
    }
}
