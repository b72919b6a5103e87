package com.welderex.wear;

/**
 * The netdisk account's cloud request config: the access token the gallery requests go out with,
 * and the account's user id, which the gallery paths name.
 */
public class MiCloudConfig {
    /** The signed-in account's user id (set by XiaomiNetdiskActivity when it reads the profile). */
    public static String userId;

    private final String accessToken;

    public MiCloudConfig(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
