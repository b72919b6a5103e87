package com.welderex.wear;

/**
 * One day's blood oxygen range: the date (yyyyMMdd), the highest and the lowest value, and the day's index in the
 * shown week or month.
 */
public class OxyDataItem {
    private final String date;
    private final int high;
    private final int low;
    private int day;

    public OxyDataItem(String date, int high, int low) {
        this.date = date;
        this.high = high;
        this.low = low;
    }

    public String getDate() {
        return date;
    }

    public int getHigh() {
        return high;
    }

    public int getMaxValue() {
        return high;
    }

    public int getLow() {
        return low;
    }

    public int getMinValue() {
        return low;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayIndex() {
        return day;
    }

    public int getXValue() {
        return day;
    }
}
