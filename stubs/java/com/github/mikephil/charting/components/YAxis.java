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
    private float mAxisMaximum;
    private float mAxisMinimum;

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

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinValue(float min) {
        mAxisMinimum = min;
    }
}
