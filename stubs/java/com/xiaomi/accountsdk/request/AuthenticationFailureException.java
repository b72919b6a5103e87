/** Stand-in for the Xiaomi account SDK's AuthenticationFailureException (not served by any registry): the account server refused the request. */
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
