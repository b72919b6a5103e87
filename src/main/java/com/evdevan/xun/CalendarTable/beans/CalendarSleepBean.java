package com.evdevan.xun.CalendarTable.beans;

import java.util.ArrayList;

/** Sleep entry of the family calendar (Gson keys = field names). */
public class CalendarSleepBean {
    private int isup = 0;
    private String up_time = "07:00";
    private String sleep_time = "21:30";
    private int holiday_onoff = 0;
    private int remind_dvs = 1;
    private int remind_app = 0;
    private ArrayList<String> appid = new ArrayList<>();

    public int getIsup() {
        return isup;
    }

    public void setIsup(int isup) {
        this.isup = isup;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public int getHoliday_onoff() {
        return holiday_onoff;
    }

    public void setHoliday_onoff(int holiday_onoff) {
        this.holiday_onoff = holiday_onoff;
    }

    public int getRemind_dvs() {
        return remind_dvs;
    }

    public void setRemind_dvs(int remind_dvs) {
        this.remind_dvs = remind_dvs;
    }

    public int getRemind_app() {
        return remind_app;
    }

    public void setRemind_app(int remind_app) {
        this.remind_app = remind_app;
    }

    public ArrayList<String> getAppid() {
        return appid;
    }

    public void setAppid(ArrayList<String> appid) {
        this.appid = appid;
    }

    /** Copies every value into the given bean (lists as new lists). */
    public void cloneDataTo(CalendarSleepBean to) {
        to.isup = isup;
        to.up_time = up_time;
        to.sleep_time = sleep_time;
        to.holiday_onoff = holiday_onoff;
        to.remind_dvs = remind_dvs;
        to.remind_app = remind_app;
        to.appid = appid == null ? null : new ArrayList<>(appid);
    }
}
