package com.welderex.wear;

/**
 * The watch's screen-on time of one day of the weekly battery report.
 */
public class DayUsage {

    private String date;
    private long useSecond;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getUseSecond() {
        return useSecond;
    }

    public void setUseSecond(long useSecond) {
        this.useSecond = useSecond;
    }
}
