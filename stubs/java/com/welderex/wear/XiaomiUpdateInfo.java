package com.welderex.wear;

/**
 * Stand-in for the update response of the Xiaomi app-store update SDK (not available here): the
 * store's version of the app, its release notes and download address.
 */
public class XiaomiUpdateInfo {
    public int versionCode;
    public String versionName;
    public String updateInfo;
    public String downloadUrl;
}
