/** Stand-in for the Xiaomi account SDK's InvalidUserNameException (not served by any registry): the account server rejected the sign-in. */
package com.xiaomi.accountsdk.account.exception;

public class InvalidUserNameException extends Exception {
    public InvalidUserNameException(String message) {
        super(message);
    }
}
