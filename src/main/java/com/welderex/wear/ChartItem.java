package com.welderex.wear;

/**
 * One slot of the health ring's step chart: the slot label (as the time) and a value, either the step count or a
 * 0/1 flag for an active slot.
 */
public class ChartItem extends BrainRecord {
    public ChartItem(String label, int value) {
        super(label, value);
    }

    public int getFlag() {
        return getValue();
    }
}
