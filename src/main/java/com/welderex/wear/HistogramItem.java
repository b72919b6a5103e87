package com.welderex.wear;

/**
 * One bar of a day histogram: its time, its value (a mood or an oxygen value) and its slot index in the day.
 */
public class HistogramItem extends OxyPoint {
    public HistogramItem(String time, int value) {
        super(time, value);
    }

    public int getMood() {
        return value;
    }

    public int getIndex() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
