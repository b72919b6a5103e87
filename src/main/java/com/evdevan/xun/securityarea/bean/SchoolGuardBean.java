package com.evdevan.xun.securityarea.bean;

import java.util.List;

/**
 * The school-guard setting kept in the watch's map value "guard_list_new" (fastjson).
 * Switches are "0"/"1"; travel_mode "1".."3"; last_time "HH:mm".
 */
public class SchoolGuardBean {

    private String onoff;
    private String holiday_onoff;
    private String travel_mode;
    private String alert_onoff;
    private List<SchoolGuardTimeBean> times;
    private String last_time;
    private String home_time;
    private String version;

    public SchoolGuardBean() {
    }

    public SchoolGuardBean(String onoff, String holiday_onoff, String travel_mode, String alert_onoff,
                           List<SchoolGuardTimeBean> times, String last_time, String home_time, String version) {
        this.onoff = onoff;
        this.holiday_onoff = holiday_onoff;
        this.travel_mode = travel_mode;
        this.alert_onoff = alert_onoff;
        this.times = times;
        this.last_time = last_time;
        this.home_time = home_time;
        this.version = version;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getHoliday_onoff() {
        return holiday_onoff;
    }

    public void setHoliday_onoff(String holiday_onoff) {
        this.holiday_onoff = holiday_onoff;
    }

    public String getTravel_mode() {
        return travel_mode;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }

    public String getAlert_onoff() {
        return alert_onoff;
    }

    public void setAlert_onoff(String alert_onoff) {
        this.alert_onoff = alert_onoff;
    }

    public List<SchoolGuardTimeBean> getTimes() {
        return times;
    }

    public void setTimes(List<SchoolGuardTimeBean> times) {
        this.times = times;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getHome_time() {
        return home_time;
    }

    public void setHome_time(String home_time) {
        this.home_time = home_time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
