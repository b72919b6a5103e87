package com.welderex.wear;

/**
 * The health summary addresses: one day's data of all kinds, and the latest snapshot.
 */
public final class HealthUrls {

    public static final String DAY_DATA_URL = ServerUrls.hsDataBase + "/daydata";
    public static final String SNAPSHOT_URL = ServerUrls.hsDataBase + "/snapshot";

    private HealthUrls() {
    }
}
