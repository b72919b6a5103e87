package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's bar data (MPAndroidChart's BarData, renamed into this package): the bar sets
 * and the bar width in x units.
 */
public class BarData extends ChartData {
    private float barWidth = 0.85f;
    private float groupSpace;

    public BarData(Object... dataSets) {
        super(dataSets);
    }

    public BarData(List dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** setBarWidth */
    public void y(float width) {
        barWidth = width;
    }

    /** The space between groups of bars, in x units. */
    public float getGroupSpace() {
        return groupSpace;
    }

    public void setGroupSpace(float space) {
        groupSpace = space;
    }
}
