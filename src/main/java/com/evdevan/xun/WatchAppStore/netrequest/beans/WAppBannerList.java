package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Reply of the app store cloud: RC and the list PL.
 */
public class WAppBannerList {

    int RC;
    WAppBannerBean[] PL;

    public int getRC() {
        return RC;
    }

    public WAppBannerBean[] getPL() {
        return PL;
    }
}
