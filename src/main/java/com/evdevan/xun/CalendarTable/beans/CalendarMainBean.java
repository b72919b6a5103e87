package com.evdevan.xun.CalendarTable.beans;

/**
 * One row of the day list on the calendar main screen. mCalendarType: 1 sleep, 2 school,
 * 3 schedule card, 4 leave school, 5 custom.
 */
public class CalendarMainBean {
    private int mCalendarType;
    private String mCalendarId;
    private int mShowIcon;
    private String name;
    private String mStartTime;
    private boolean remindFamily;
    private boolean remindWatch;

    public CalendarMainBean(int calendarType, String calendarId, int showIcon, String name, String startTime,
                            boolean remindFamily, boolean remindWatch) {
        this.mCalendarType = calendarType;
        this.mCalendarId = calendarId;
        this.mShowIcon = showIcon;
        this.name = name;
        this.mStartTime = startTime;
        this.remindFamily = remindFamily;
        this.remindWatch = remindWatch;
    }

    public int getmCalendarType() {
        return mCalendarType;
    }

    public String getmCalendarId() {
        return mCalendarId;
    }

    public int getmShowIcon() {
        return mShowIcon;
    }

    public String getName() {
        return name;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public boolean isRemindFamily() {
        return remindFamily;
    }

    public boolean isRemindWatch() {
        return remindWatch;
    }
}
