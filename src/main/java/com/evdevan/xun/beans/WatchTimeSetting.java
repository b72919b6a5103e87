package com.evdevan.xun.beans;

/**
 * The sleep period of a watch as the cloud sends it (keys starthour, startmin, endhour, endmin,
 * onoff, timeid).
 */
public class WatchTimeSetting {
    public String startHour;
    public String startMin;
    public String endHour;
    public String endMin;
    public String onOff;
    public String timeId;
}
