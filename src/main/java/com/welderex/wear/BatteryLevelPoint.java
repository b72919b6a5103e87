package com.welderex.wear;

/**
 * One battery reading of the watch: when (timestamp text as the server sends it) and the level in
 * percent.
 */
public class BatteryLevelPoint {

    private final String timeStamp;
    private final int level;

    public BatteryLevelPoint(String timeStamp, int level) {
        this.timeStamp = timeStamp;
        this.level = level;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /** getTimeStamp under the name some screens use. */
    public String getTime() {
        return timeStamp;
    }

    public int getLevel() {
        return level;
    }
}
