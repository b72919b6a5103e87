package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Event posted on the EventBus when the app store content changes; mContType 1 means the
 * install state of an app changed and the lists should be refreshed.
 */
public class WAppContMsgBean {

    int mContType;

    public WAppContMsgBean(int contType) {
        this.mContType = contType;
    }

    public int getmContType() {
        return mContType;
    }
}
