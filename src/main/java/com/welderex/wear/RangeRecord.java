package com.welderex.wear;

/**
 * One day's range of a measure: date, highest and lowest value (RangeDay, which the view models widen sample by
 * sample, is one).
 */
public class RangeRecord {
    protected final String date;
    protected int max;
    protected int min;

    public RangeRecord(String date, int max, int min) {
        this.date = date;
        this.max = max;
        this.min = min;
    }

    public String getDate() {
        return date;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
