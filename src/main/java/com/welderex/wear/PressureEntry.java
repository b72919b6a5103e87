package com.welderex.wear;

/**
 * One stress value of a slot (a time of day or a day of the period) as the view models collect it: samples
 * falling in the same slot are added up.
 */
public class PressureEntry extends PressureRecord {
    public PressureEntry(String date, int value) {
        super(date, value);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void addValue(int value) {
        this.value += value;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
