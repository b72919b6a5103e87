package com.evdevan.xun.beans;

/**
 * When a watch last reported, per kind of report: slot 0 battery, 1 state, 2 trace (millis).
 */
public class SignalStats {
    public long[] updateTimes = new long[3];

    public void setUpdateTime(int slot, long time) {
        updateTimes[slot] = time;
    }
}
