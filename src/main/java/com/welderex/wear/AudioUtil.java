package com.welderex.wear;

import java.util.Objects;

/**
 * Argument checks the decompiled callers make on a value before using it: each one fails with a
 * NullPointerException when the value is null.
 */
public class AudioUtil {

    public static void release(Object value) {
        Objects.requireNonNull(value);
    }

    public static void validate(Object value) {
        Objects.requireNonNull(value);
    }

    public static void consume(Object value) {
        Objects.requireNonNull(value);
    }

    public static void checkData(Object value) {
        Objects.requireNonNull(value);
    }

    public static void setChanger(Object value) {
        Objects.requireNonNull(value);
    }
}
