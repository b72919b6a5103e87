package com.evdevan.xun.watchcontrol.bean;

import java.io.Serializable;

/**
 * One app of the watch as the device-status reply lists it; def is non-zero for the apps that
 * can be put on the white list.
 */
public class AppBean implements Serializable {

    private String app_id;
    private String name;
    private String icon;
    private int def;

    public String getApp_id() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getDef() {
        return def;
    }
}
