package com.evdevan.xun.networkv2.beans;

/** Who asks the behaviour (task) server: the watch's eid, the session's key and the user's token. */
public class HaviorRequestInfo {
    private final String eid;
    private final String aesKey;
    private final String token;

    public HaviorRequestInfo(String eid, String aesKey, String token) {
        this.eid = eid;
        this.aesKey = aesKey;
        this.token = token;
    }

    public String getEid() {
        return eid;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getToken() {
        return token;
    }
}
