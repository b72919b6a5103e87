package com.evdevan.xun.beans;

/**
 * One silence period of a watch as the cloud sends it (keys starthour, startmin, endhour, endmin,
 * days, onoff, timeid, advanceop, advanceop_phone); hours and minutes are kept as two-digit text.
 */
public class SilenceTime {
    public String startHour;
    public String startMin;
    public String endHour;
    public String endMin;
    public String days;
    public String onOff;
    public String timeId;
    public int advanceOp;
    public int advanceOpPhone;
}
