/*
 * Static helpers that format timestamps and sign requests by delegating to CloudCoderUtils, where
 * currentTimeString shifts the device clock by one process-wide offset.
 */
package com.xiaomi.micloudsdk.utils;

import com.welderex.wear.CloudCoderUtils;

import java.util.Map;

public abstract class CloudCoder {
    /**
     * Added in milliseconds to System.currentTimeMillis(); it stays 0 until setTimeOffset is
     * called, and one value is shared by all callers.
     */
    private static long timeOffset;

    public static enum CIPHER_MODE {
        ENCRYPT,
        DECRYPT;

    }

    public static String currentTimeString() {
        return formatTime(System.currentTimeMillis() + timeOffset);
    }

    public static String formatTime(long currentTime) {
        return CloudCoderUtils.formatTime(currentTime);
    }

    public static String signRequest(String method, String uri, Map params,
                                     String key) {
        return CloudCoderUtils.generateSignature(method, uri, params, key);
    }

    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }
}
