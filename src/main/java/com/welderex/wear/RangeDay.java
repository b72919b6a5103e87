package com.welderex.wear;

/**
 * One day's range of a measure (the highest and the lowest value), widened as more samples of the day come.
 */
public class RangeDay extends RangeRecord {
    public RangeDay(String date, int max, int min) {
        super(date, max, min);
    }

    public String getDay() {
        return date;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
