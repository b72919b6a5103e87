package com.evdevan.xun.CalendarTable.beans;

import java.util.ArrayList;

/** Go-to-school entry of the family calendar (Gson keys = field names). */
public class CalendarSchoolBean {
    private String remind_time = "07:00";
    private int bad_weather = 10;
    private ArrayList<String> remind_dts = new ArrayList<>();
    private ArrayList<String> goods = new ArrayList<>();
    private ArrayList<String> custom_goods = new ArrayList<>();
    private int remind_dvs = 1;
    private int remind_app = 0;
    private ArrayList<String> appid = new ArrayList<>();

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public int getBad_weather() {
        return bad_weather;
    }

    public void setBad_weather(int bad_weather) {
        this.bad_weather = bad_weather;
    }

    public ArrayList<String> getRemind_dts() {
        return remind_dts;
    }

    public void setRemind_dts(ArrayList<String> remind_dts) {
        this.remind_dts = remind_dts;
    }

    public ArrayList<String> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<String> goods) {
        this.goods = goods;
    }

    public ArrayList<String> getCustom_goods() {
        return custom_goods;
    }

    public void setCustom_goods(ArrayList<String> custom_goods) {
        this.custom_goods = custom_goods;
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
    public void cloneDataTo(CalendarSchoolBean to) {
        to.remind_time = remind_time;
        to.bad_weather = bad_weather;
        to.remind_dts = remind_dts == null ? null : new ArrayList<>(remind_dts);
        to.goods = goods == null ? null : new ArrayList<>(goods);
        to.custom_goods = custom_goods == null ? null : new ArrayList<>(custom_goods);
        to.remind_dvs = remind_dvs;
        to.remind_app = remind_app;
        to.appid = appid == null ? null : new ArrayList<>(appid);
    }
}
