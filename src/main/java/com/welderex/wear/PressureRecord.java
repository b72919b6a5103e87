package com.welderex.wear;

/**
 * One stress value as the day and month screens read it: time (date), value (score) and slot (day index).
 */
public class PressureRecord extends PressureItem {
    public PressureRecord(String date, int value) {
        super(date, value);
    }

    public String getTime() {
        return date;
    }

    public int getScore() {
        return value;
    }

    public int getDayIndex() {
        return slot;
    }
}
