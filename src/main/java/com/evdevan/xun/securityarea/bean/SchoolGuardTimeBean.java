package com.evdevan.xun.securityarea.bean;

import java.io.Serializable;

/**
 * One school-guard time: type "1" arriving at school, "2" leaving school; time "HH:mm";
 * days seven '0'/'1' flags from Monday to Sunday; fl two minute counts "a,b".
 */
public class SchoolGuardTimeBean implements Serializable {

    private String id;
    private String type;
    private String time;
    private String days;
    private String fl;

    public SchoolGuardTimeBean() {
    }

    public SchoolGuardTimeBean(String id, String type, String time, String days, String fl) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.days = days;
        this.fl = fl;
    }

    /** week: 1 Monday ... 7 Sunday. */
    public boolean isTheWeekDayHasTime(int week) {
        return days != null && days.length() >= week && days.charAt(week - 1) == '1';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }
}
