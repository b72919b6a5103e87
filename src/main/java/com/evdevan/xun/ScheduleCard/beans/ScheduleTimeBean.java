package com.evdevan.xun.ScheduleCard.beans;

/** One lesson time row (its number, start and end); mHourZoneType 1 is a time row, else a heading. */
public class ScheduleTimeBean {
    private String mScheduleTimeNum;
    private String mScheduleStartTime;
    private String mScheduleEndTime;
    private int mHourZoneType;

    public ScheduleTimeBean(String timeNum, String startTime, String endTime, int hourZoneType) {
        this.mScheduleTimeNum = timeNum;
        this.mScheduleStartTime = startTime;
        this.mScheduleEndTime = endTime;
        this.mHourZoneType = hourZoneType;
    }

    public String getmScheduleTimeNum() {
        return mScheduleTimeNum;
    }

    public String getmScheduleStartTime() {
        return mScheduleStartTime;
    }

    public String getmScheduleEndTime() {
        return mScheduleEndTime;
    }

    public int getmHourZoneType() {
        return mHourZoneType;
    }
}
