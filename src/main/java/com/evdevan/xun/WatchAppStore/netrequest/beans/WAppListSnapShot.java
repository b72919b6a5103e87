package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Reply of getAppList: PL holds one snapshot per category.
 */
public class WAppListSnapShot {

    int RC;
    WClassifySnapshot[] PL;

    public int getRC() {
        return RC;
    }

    public WClassifySnapshot[] getPL() {
        return PL;
    }
}
