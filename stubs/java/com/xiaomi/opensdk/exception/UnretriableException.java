package com.xiaomi.opensdk.exception;

/** Stand-in for the Xiaomi open SDK's UnretriableException (not served by any registry): a failed request to the Xiaomi cloud that will fail again. */
public class UnretriableException extends Exception {
    public UnretriableException(String message) {
        super(message);
    }

    public UnretriableException(Throwable cause) {
        super(cause);
    }
}
