package com.welderex.wear;

/**
 * One day's range of a measure (the highest and the lowest value), widened as more samples of the day come.
 */
public class RangeDay {
    private final String date;
    private int max;
    private int min;

    public RangeDay(String date, int max, int min) {
        this.date = date;
        this.max = max;
        this.min = min;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return date;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
