/** Stand-in for the Xiaomi statistics SDK's MiStatInterface (not served by any registry): events are counted in memory, nothing is sent. */
package com.xiaomi.mistatistic.sdk;

import java.util.HashMap;
import java.util.Map;

public final class MiStatInterface {
    private static final Map<String, Long> COUNTS = new HashMap<>();
    private static final Map<String, Long> SUMS = new HashMap<>();

    private MiStatInterface() {
    }

    public static synchronized void recordCountEvent(String category, String key) {
        String k = category + "/" + key;
        Long n = COUNTS.get(k);
        COUNTS.put(k, n == null ? 1L : n + 1);
    }

    public static synchronized void recordCalculateEvent(String category, String key, long value) {
        String k = category + "/" + key;
        Long n = SUMS.get(k);
        SUMS.put(k, n == null ? value : n + value);
    }
}
