package com.welderex.wear;

import java.util.Objects;

/**
 * The argument check the decompiled adapters make before using a value.
 */
public class NullChecks {

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
