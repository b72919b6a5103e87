package com.evdevan.xun.ScheduleCard.beans;

/**
 * One extra school day of the schedule card (week day 6 Saturday or 7 Sunday, its class name and
 * start/end as HHmm); mItemType 1 is such a row, 2 the "add" row.
 */
public class ScheduleWeekBean {
    private int mWeekNum;
    private String mWeekClassName;
    private String mStartTime;
    private String mEndTime;
    private int mItemType;

    public ScheduleWeekBean(int weekNum, String weekClassName, String startTime, String endTime, int itemType) {
        this.mWeekNum = weekNum;
        this.mWeekClassName = weekClassName;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mItemType = itemType;
    }

    public int getmWeekNum() {
        return mWeekNum;
    }

    public String getmWeekClassName() {
        return mWeekClassName;
    }

    public void setmWeekClassName(String weekClassName) {
        this.mWeekClassName = weekClassName;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public int getmItemType() {
        return mItemType;
    }

    /** Same day, name, start and end. */
    public boolean onIsSameForSilenceList(ScheduleWeekBean other) {
        return other != null && mWeekNum == other.mWeekNum && mItemType == other.mItemType
                && String.valueOf(mWeekClassName).equals(String.valueOf(other.mWeekClassName))
                && String.valueOf(mStartTime).equals(String.valueOf(other.mStartTime))
                && String.valueOf(mEndTime).equals(String.valueOf(other.mEndTime));
    }
}
