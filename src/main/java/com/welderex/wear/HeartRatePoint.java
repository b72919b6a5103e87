package com.welderex.wear;

/**
 * One heart rate value of a day as the day screen reads it: the minute of the day and the rate
 * (HeartRateMinute, which the view model makes, is one).
 */
public class HeartRatePoint {
    protected int value;
    protected int minute;

    public HeartRatePoint(int minuteOfDay, int value) {
        this.minute = minuteOfDay;
        this.value = value;
    }

    public int getMinuteOfDay() {
        return minute;
    }

    public int getValue() {
        return value;
    }
}
