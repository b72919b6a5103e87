package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

import java.util.UUID;

/**
 * The state of one opening of the CMCC album screen: the app and watch, what the cloud answered
 * (status, access token, app id / key, family id, album id, admin token), the token the album page
 * is opened with, and this opening's uuid (the code of the authorisation request). The member's
 * token is the access token (cleared when the authorisation is reset); the family's token is the
 * admin token.
 */
public class CmccSession {

    private final String uuid = UUID.randomUUID().toString();
    private BralalorApp app;
    private WatchData watch;
    private int status;
    private String accessToken;
    private String appId;
    private String appKey;
    private String familyId;
    private String albumId;
    private String adminToken;
    private String timestampedToken;

    public String getUuid() {
        return uuid;
    }

    public BralalorApp getApp() {
        return app;
    }

    public void setApp(BralalorApp app) {
        this.app = app;
    }

    public WatchData getWatch() {
        return watch;
    }

    public void setWatch(WatchData watch) {
        this.watch = watch;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMemberToken() {
        return accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAdminToken(String adminToken) {
        this.adminToken = adminToken;
    }

    public String getFamilyToken() {
        return adminToken;
    }

    public void setTimestampedToken(String timestampedToken) {
        this.timestampedToken = timestampedToken;
    }

    /** The parameter the album mini-app page is opened with: the timestamped token. */
    public String getMiniAppParam() {
        return timestampedToken;
    }
}
