package com.welderex.wear;

/**
 * One blood oxygen bar of a day as the day screen reads it: time, value and slot x (HistogramItem, which the
 * view model makes, is one).
 */
public class OxyPoint {
    protected final String time;
    protected final int value;
    protected int slot;

    public OxyPoint(String time, int value) {
        this.time = time;
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public int getX() {
        return slot;
    }
}
