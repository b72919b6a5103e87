package com.evdevan.xun.watchcontrol.bean;

import java.io.Serializable;

/**
 * One entry of the app white list ("default" is the add button). appStatus is the entry's
 * state on the list screens (0 shown, 1 on the list, 2 picked, 3 being edited).
 */
public class AppWhiteListBean implements Serializable {

    private String app_id;
    private int appStatus;

    public AppWhiteListBean(String app_id, int appStatus) {
        this.app_id = app_id;
        this.appStatus = appStatus;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
