package com.xiaomi.opensdk.exception;

/** Stand-in for the Xiaomi open SDK's RetriableException (not served by any registry): a failed request to the Xiaomi cloud that may succeed when tried again. */
public class RetriableException extends Exception {
    public RetriableException(String message) {
        super(message);
    }

    public RetriableException(Throwable cause) {
        super(cause);
    }
}
