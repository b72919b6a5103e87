/** Stand-in for the Xiaomi account SDK's InvalidParameterException (not served by any registry): the account server rejected the sign-in. */
package com.xiaomi.accountsdk.account.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
