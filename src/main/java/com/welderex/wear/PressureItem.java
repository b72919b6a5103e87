package com.welderex.wear;

/**
 * One stress value as the week screen reads it: date, value and slot index (PressureEntry, which the view
 * models make, is one).
 */
public class PressureItem {
    protected String date;
    protected int value;
    protected int slot;

    public PressureItem(String date, int value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public int getIndex() {
        return slot;
    }
}
