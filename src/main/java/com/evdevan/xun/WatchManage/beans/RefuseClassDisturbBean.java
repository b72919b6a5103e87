package com.evdevan.xun.WatchManage.beans;

import com.evdevan.xun.beans.SilenceTime;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The class-time do-not-disturb setting of a watch (kept as JSON with Gson). Switches are
 * "0"/"1"; timeType "0" follows the class schedule, "1" the custom times in customtimeList.
 * A new one is all off, with no custom times.
 */
public class RefuseClassDisturbBean {

    private String onoff = "0";
    private String timeType = "0";
    private String skipHoliday = "0";
    private String contact_onoff = "0";
    private String schedule_onoff = "0";
    private ArrayList<SilenceTime> customtimeList = new ArrayList<SilenceTime>();

    /** True when other holds the same setting, so saving it would change nothing. */
    public boolean onIsSameForNextObject(RefuseClassDisturbBean other) {
        if (other == null) return false;
        Gson gson = new Gson();
        return gson.toJson(this).equals(gson.toJson(other));
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getSkipHoliday() {
        return skipHoliday;
    }

    public void setSkipHoliday(String skipHoliday) {
        this.skipHoliday = skipHoliday;
    }

    public String getContact_onoff() {
        return contact_onoff;
    }

    public void setContact_onoff(String contact_onoff) {
        this.contact_onoff = contact_onoff;
    }

    public String getSchedule_onoff() {
        return schedule_onoff;
    }

    public void setSchedule_onoff(String schedule_onoff) {
        this.schedule_onoff = schedule_onoff;
    }

    public ArrayList<SilenceTime> getCustomtimeList() {
        return customtimeList;
    }
}
