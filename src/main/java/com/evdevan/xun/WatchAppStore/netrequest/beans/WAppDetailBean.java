package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Reply of getAppDetail: PL is the app's detail.
 */
public class WAppDetailBean {

    int RC;
    WAppInfoSnapShot PL;

    public int getRC() {
        return RC;
    }

    public WAppInfoSnapShot getPL() {
        return PL;
    }
}
