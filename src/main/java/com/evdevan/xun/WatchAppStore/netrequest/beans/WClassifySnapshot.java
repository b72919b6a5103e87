package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * One category of the app list reply (recommend, update, weekHot, ad ...) with its apps.
 */
public class WClassifySnapshot {

    String type;
    WAppInfoSnapShot[] list;

    public String getType() {
        return type;
    }

    public WAppInfoSnapShot[] getList() {
        return list;
    }
}
