package com.evdevan.xun.beans;

/**
 * Weather answer of the cloud for one watch; mEid is set by the client to the watch it asked for.
 */
public class WeatherStateInfo {
    int code;
    String mEid;

    public WeatherStateInfo(int code) {
        this.code = code;
    }

    public void setmEid(String mEid) {
        this.mEid = mEid;
    }
}
