package com.welderex.wear;

/**
 * What an app-store update check found: the store's version of this app and, when given, its
 * release notes and download address. Left at the defaults when the check found nothing.
 */
public class UpdateResult {
    public int versionCode;
    public String versionName;
    public String updateInfo;
    public String downloadUrl;
}
