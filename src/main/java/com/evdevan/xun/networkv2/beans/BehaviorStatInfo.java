package com.evdevan.xun.networkv2.beans;

import java.util.ArrayList;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo): the child's task statistics.
 * Attributes are "STR,42" texts (attribute, points), weekTask "yyyyMMdd,value" texts.
 */
public class BehaviorStatInfo extends BaseResponseInfo {
    private String[] selfAttr;
    private String[] avgAttr;
    private int finishNum;
    private int overNum;
    private String finishRate;
    private String[] weekTask;
    private ArrayList<TaskSimpleInfo> likeTop;
    private ArrayList<TaskSimpleInfo> overTop;
    private int city;
    private String cityName;
    private int country;
    private int friend;

    /** A task named in the statistics' top lists. */
    public static class TaskSimpleInfo {
        private String id;
        private String name;

        public TaskSimpleInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public BehaviorStatInfo(int code) {
        super(code);
    }

    public BehaviorStatInfo(int code, String[] selfAttr, String[] avgAttr, int finishNum, int overNum, String finishRate,
                            String[] weekTask, ArrayList<TaskSimpleInfo> likeTop, ArrayList<TaskSimpleInfo> overTop,
                            int city, String cityName, int country, int friend) {
        super(code);
        this.selfAttr = selfAttr;
        this.avgAttr = avgAttr;
        this.finishNum = finishNum;
        this.overNum = overNum;
        this.finishRate = finishRate;
        this.weekTask = weekTask;
        this.likeTop = likeTop;
        this.overTop = overTop;
        this.city = city;
        this.cityName = cityName;
        this.country = country;
        this.friend = friend;
    }

    public String[] getSelfAttr() { return selfAttr; }
    public String[] getAvgAttr() { return avgAttr; }
    public int getFinishNum() { return finishNum; }
    public int getOverNum() { return overNum; }
    public String getFinishRate() { return finishRate; }
    public String[] getWeekTask() { return weekTask; }
    public ArrayList<TaskSimpleInfo> getLikeTop() { return likeTop; }
    public ArrayList<TaskSimpleInfo> getOverTop() { return overTop; }
    public int getCity() { return city; }
    public String getCityName() { return cityName; }
    public int getCountry() { return country; }
    public int getFriend() { return friend; }
}
