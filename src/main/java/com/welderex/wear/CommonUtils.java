package com.welderex.wear;

import android.os.Looper;
import android.text.TextUtils;

import java.util.Collection;

/**
 * Small collection of stateless helpers.
 */
public abstract class CommonUtils {

    /** Parse an int from a possibly-null/empty string, returning {@code def} on error. */
    public static int parseIntOr(String raw, int def) {
        if (TextUtils.isEmpty(raw)) return def;
        try {
            return Integer.parseInt(raw);
        } catch (Exception e) {
            return def;
        }
    }

    /** Parse a long from a possibly-null/empty string, returning {@code def} on error. */
    public static long parseLongOr(String raw, long def) {
        if (TextUtils.isEmpty(raw)) return def;
        try {
            return Long.parseLong(raw);
        } catch (Exception e) {
            return def;
        }
    }

    /** True when called on the main (UI) thread. */
    public static boolean isMainThread() {
        // Compares threads directly, so it gives a correct answer on any thread, with or without
        // its own Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /** Returns {@code true} when the supplied collection is null or empty. */
    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Truncates the hash of {@code eid} to a multiple of ten and adds
     * {@code bucket}; returns {@code bucket} alone for a null or empty string.
     */
    public static int hashBucket(String eid, int bucket) {
        if (TextUtils.isEmpty(eid)) return bucket;
        int hash = eid.hashCode();
        // Integer division truncates toward zero: hash 1234567 with bucket 3 gives 1234563, and
        // hash -17 gives -7.
        return ((hash / 10) * 10) + bucket;
    }

    /** Builds a compact "key:value,key:value" string; entries with an empty key are skipped. */
    public static class KeyValueBuilder {
        private final StringBuilder sb = new StringBuilder();
        private final String kvDelim;
        private final String entryDelim;

        /**
         * Defaults to ":" and ","; append("a",1).append("",2).append("b",3) gives "a:1,b:3".
         */
        public KeyValueBuilder() {
            this(":", ",");
        }

        public KeyValueBuilder(String kvDelim, String entryDelim) {
            this.kvDelim = kvDelim;
            this.entryDelim = entryDelim;
        }

        /**
         * value goes through String.valueOf, so null shows as "null"; delimiters inside keys or
         * values are not escaped.
         */
        public KeyValueBuilder append(String key, Object value) {
            if (TextUtils.isEmpty(key)) return this;
            if (sb.length() > 0) sb.append(entryDelim);
            sb.append(key).append(kvDelim).append(value);
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
