package com.welderex.wear;

/**
 * One day of the outdoor-activity week: the day of the week, the minutes spent at each of the five activity
 * levels and the day's activity minutes. A value the cloud leaves out counts as 0.
 */
public class WeekDayItem {
    private int dayOfWeek;
    private int level1Duration;
    private int level2Duration;
    private int level3Duration;
    private int level4Duration;
    private int level5Duration;
    private int activityDuration;

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = orZero(dayOfWeek);
    }

    public int getLevel1Duration() {
        return level1Duration;
    }

    public void setLevel1Duration(Integer minutes) {
        level1Duration = orZero(minutes);
    }

    public int getLevel2Duration() {
        return level2Duration;
    }

    public void setLevel2Duration(Integer minutes) {
        level2Duration = orZero(minutes);
    }

    public int getLevel3Duration() {
        return level3Duration;
    }

    public void setLevel3Duration(Integer minutes) {
        level3Duration = orZero(minutes);
    }

    public int getLevel4Duration() {
        return level4Duration;
    }

    public void setLevel4Duration(Integer minutes) {
        level4Duration = orZero(minutes);
    }

    public int getLevel5Duration() {
        return level5Duration;
    }

    public void setLevel5Duration(Integer minutes) {
        level5Duration = orZero(minutes);
    }

    public int getActivityDuration() {
        return activityDuration;
    }

    public void setActivityDuration(Integer minutes) {
        activityDuration = orZero(minutes);
    }

    /** The day's activity minutes, which the week screen shows as the day's summary. */
    public Integer getSummary() {
        return activityDuration;
    }
}
