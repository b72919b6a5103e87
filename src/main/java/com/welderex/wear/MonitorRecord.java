package com.welderex.wear;

/**
 * One entry of the health monitor's record list: the time, the measure type (0 heart rate, 1 blood oxygen,
 * 2 sight, other brain state) and the value.
 */
public class MonitorRecord {
    private final String time;
    private final int type;
    private final int value;

    public MonitorRecord(String time, int type, int value) {
        this.time = time;
        this.type = type;
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
