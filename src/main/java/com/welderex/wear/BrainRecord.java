package com.welderex.wear;

/**
 * One timed sample of a health measure: the time as the cloud sends it and an int value (a fatigue level or
 * degree, a step count, a heart rate, ...). The screens read the two under several names.
 */
public class BrainRecord {
    private final String time;
    private final int value;

    public BrainRecord(String time, int value) {
        this.time = time;
        this.value = value;
    }

    public BrainRecord(String time, Integer value) {
        this(time, value == null ? 0 : value.intValue());
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return time;
    }

    public String getTimestamp() {
        return time;
    }

    public String getTimeStamp() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public int getLevel() {
        return value;
    }

    public int getDegree() {
        return value;
    }

    public int getSteps() {
        return value;
    }
}
