package com.evdevan.xun.CalendarTable.beans;

import java.util.ArrayList;

/** Leave-school entry of the family calendar (Gson keys = field names). course 0: at a fixed time, else after the last class of the schedule card. */
public class CalendarLearSchoolBean {
    private int course = 0;
    private String fix_time = "16:30";
    private String schedule_time = "10";
    private String days = "0111110";
    private int bad_weather = 10;
    private String remind_time = "16:30";
    private ArrayList<String> appid = new ArrayList<>();

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public String getFix_time() {
        return fix_time;
    }

    public void setFix_time(String fix_time) {
        this.fix_time = fix_time;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getBad_weather() {
        return bad_weather;
    }

    public void setBad_weather(int bad_weather) {
        this.bad_weather = bad_weather;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public ArrayList<String> getAppid() {
        return appid;
    }

    public void setAppid(ArrayList<String> appid) {
        this.appid = appid;
    }

    /** Copies every value into the given bean (lists as new lists). */
    public void cloneDataTo(CalendarLearSchoolBean to) {
        to.course = course;
        to.fix_time = fix_time;
        to.schedule_time = schedule_time;
        to.days = days;
        to.bad_weather = bad_weather;
        to.remind_time = remind_time;
        to.appid = appid == null ? null : new ArrayList<>(appid);
    }
}
