package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Reply of the app store cloud: RC and the list PL.
 */
public class WAppClassifyList {

    int RC;
    WAppInfoSnapShot[] PL;

    public int getRC() {
        return RC;
    }

    public WAppInfoSnapShot[] getPL() {
        return PL;
    }
}
