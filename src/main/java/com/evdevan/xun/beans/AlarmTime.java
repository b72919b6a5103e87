package com.evdevan.xun.beans;

import java.io.Serializable;

/**
 * An alarm of the watch: time (hour, min), week days ("1,1,1,1,1,0,0"), onoff, its id
 * (timeStampId), the repeat choice (select) and the bell.
 */
public class AlarmTime implements Serializable, Cloneable {
    public String hour;
    public String min;
    public String days;
    public String onoff;
    public String timeStampId;
    public String select;
    public String bell;

    public AlarmTime() {
    }

    public AlarmTime(String hour, String min, String days, String onoff, String timeStampId, String select, String bell) {
        this.hour = hour;
        this.min = min;
        this.days = days;
        this.onoff = onoff;
        this.timeStampId = timeStampId;
        this.select = select;
        this.bell = bell;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
