package com.welderex.wear;

/**
 * Turns any Throwable into one that can be thrown unchecked: errors and runtime exceptions as
 * they are, checked exceptions wrapped in a RuntimeException.
 */
public final class ExceptionWrapper {

    private ExceptionWrapper() {
    }

    public static RuntimeException wrap(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
