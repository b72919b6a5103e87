package com.evdevan.xun.CalendarTable.beans;

import java.util.ArrayList;

/** Custom entry of the family calendar (Gson keys = field names). */
public class CalendarCustomBean {
    private String content = "";
    private String days = "0111110";
    private String remind_time = "08:00";
    private int remind_dvs = 1;
    private int remind_app = 0;
    private ArrayList<String> appid = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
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
    public void cloneDataTo(CalendarCustomBean to) {
        to.content = content;
        to.days = days;
        to.remind_time = remind_time;
        to.remind_dvs = remind_dvs;
        to.remind_app = remind_app;
        to.appid = appid == null ? null : new ArrayList<>(appid);
    }
}
