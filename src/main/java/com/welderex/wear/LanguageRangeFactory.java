package com.welderex.wear;

import java.util.Locale;

/**
 * Helper for creating a {@link Locale.LanguageRange} from a String.
 */
public abstract class LanguageRangeFactory {
    /**
     * Creates a {@link Locale.LanguageRange} from the given range string.
     * @param recordType language range
     * @return the created {@link Locale.LanguageRange}
     */
    public static Locale.LanguageRange parseRange(String recordType) {
        // Throws NullPointerException for null and IllegalArgumentException for a malformed range.
        return new Locale.LanguageRange(recordType);
    }
}
