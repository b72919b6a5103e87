package com.welderex.wear;

/**
 * The health summary addresses: one day's data of all kinds, and the latest snapshot.
 */
public final class HealthUrls {

    private static final String BASE = System.getProperty("bralalor.health.url", ServerUrls.hsDataBase);
    public static final String DAY_DATA_URL = BASE + "/daydata";
    public static final String SNAPSHOT_URL = BASE + "/snapshot";

    private HealthUrls() {
    }
}
