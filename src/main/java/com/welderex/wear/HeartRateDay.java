package com.welderex.wear;

/**
 * One day's heart rate range: the date (yyyyMMdd), the highest and the lowest rate, and the day's index in the
 * shown week or month. Obfuscated getters: a() = date, b() = max, c() = min, d() = day index.
 */
public class HeartRateDay {
    private final String date;
    private final int max;
    private final int min;
    private int dayIndex;

    public HeartRateDay(String date, int max, int min) {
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

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public String a() {
        return date;
    }

    public int b() {
        return max;
    }

    public int c() {
        return min;
    }

    public int d() {
        return dayIndex;
    }
}
