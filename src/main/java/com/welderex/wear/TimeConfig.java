/*
 * Static, unsynchronized timing settings shared by the whole package: week and hour lengths in
 * milliseconds, a last-check time starting at 0, and a retry count starting at 2.
 */
package com.welderex.wear;

public abstract class TimeConfig{
    /**
     * 7*24*3600*1000 is computed in int arithmetic, and its result of 604,800,000 fits below
     * Integer.MAX_VALUE, which is 2,147,483,647.
     */
    private static long weekMillis=7*24*3600*1000;
    private static long hourMillis=3600*1000;
    private static long lastCheck=0;
    private static long retryCount=2;

    static long getWeekMillis() {
        return weekMillis;
    }

    static long getHourMillis() {
        return hourMillis;
    }

    static long getLastCheck() {
        return lastCheck;
    }

    static long getRetryCount() {
        return retryCount;
    }

    static void setWeekMillis(long weekMillis) {
        TimeConfig.weekMillis = weekMillis;
    }

    static void setHourMillis(long hourMillis) {
        TimeConfig.hourMillis = hourMillis;
    }

    static void setLastCheck(long lastCheck) {
        TimeConfig.lastCheck = lastCheck;
    }

    static void setRetryCount(long retryCount) {
        TimeConfig.retryCount = retryCount;
    }
}
