package com.evdevan.xun.watchcontrol.bean;

import java.io.Serializable;

/**
 * One timer lock of the watch, kept in the map value "lock_time_list": days seven '0'/'1' flags
 * from Monday to Sunday, start and end "HH"/"mm", onoff "0"/"1", timeid its id.
 */
public class TimeLockBean implements Serializable {

    private String days;
    private String starthour;
    private String startmin;
    private String endhour;
    private String endmin;
    private String onoff;
    private String timeid;

    public TimeLockBean() {
    }

    public TimeLockBean(String days, String starthour, String startmin, String endhour, String endmin,
                        String onoff, String timeid) {
        this.days = days;
        this.starthour = starthour;
        this.startmin = startmin;
        this.endhour = endhour;
        this.endmin = endmin;
        this.onoff = onoff;
        this.timeid = timeid;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStarthour() {
        return starthour;
    }

    public void setStarthour(String starthour) {
        this.starthour = starthour;
    }

    public String getStartmin() {
        return startmin;
    }

    public void setStartmin(String startmin) {
        this.startmin = startmin;
    }

    public String getEndhour() {
        return endhour;
    }

    public void setEndhour(String endhour) {
        this.endhour = endhour;
    }

    public String getEndmin() {
        return endmin;
    }

    public void setEndmin(String endmin) {
        this.endmin = endmin;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }
}
