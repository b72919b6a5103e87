package com.evdevan.xun.securityarea.bean;

/**
 * One lesson of the timetable: its name, weekday ("1" Monday ... "7" Sunday) and time text.
 */
public class TimeTableBean {

    private String className;
    private String weekday;
    private String time;

    public TimeTableBean(String className, String weekday, String time) {
        this.className = className;
        this.weekday = weekday;
        this.time = time;
    }

    public String getClassName() {
        return className;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getTime() {
        return time;
    }
}
