package com.github.mikephil.charting.components;

import com.welderex.wear.AxisFormatter;

/**
 * Stand-in for the older chart library's y axis (MPAndroidChart 2.x YAxis): side and label formatter, kept for the
 * getters; the stand-in charts draw no axes.
 */
public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private AxisFormatter mValueFormatter;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setValueFormatter(AxisFormatter formatter) {
        mValueFormatter = formatter;
    }

    public AxisFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
