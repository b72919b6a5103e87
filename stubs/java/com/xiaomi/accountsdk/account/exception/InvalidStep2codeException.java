/** Stand-in for the Xiaomi account SDK's InvalidStep2codeException (not served by any registry): the account server rejected the sign-in. */
package com.xiaomi.accountsdk.account.exception;

public class InvalidStep2codeException extends Exception {
    public InvalidStep2codeException(String message) {
        super(message);
    }
}
