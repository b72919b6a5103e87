package com.xiaomi.opensdk.exception;

/** Stand-in for the Xiaomi open SDK's AuthenticationException (not served by any registry): a failed request to the Xiaomi cloud whose token was refused. */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
