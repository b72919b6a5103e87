package com.evdevan.xun.securityarea.bean;

/**
 * One line of the leave-school summary: the weekdays it covers and their time text.
 */
public class LeaveSchoolTimeSummaryBean {

    private String weekdays;
    private String duraTime;

    public LeaveSchoolTimeSummaryBean(String weekdays, String duraTime) {
        this.weekdays = weekdays;
        this.duraTime = duraTime;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public String getDuraTime() {
        return duraTime;
    }
}
