package com.welderex.wear;

import android.graphics.DashPathEffect;

import com.github.mikephil.newcharting.components.ComponentBase;

/**
 * Stand-in for the chart library's axis base (MPAndroidChart's AxisBase, renamed into this package, with the
 * library's obfuscated setter names). Keeps what it is set; the stand-in charts draw no axes.
 */
public abstract class AxisBase extends ComponentBase {
    protected AxisValueFormatter valueFormatter;
    protected float axisMaximum;
    protected float axisMinimum;
    protected boolean customMaximum;
    protected boolean customMinimum;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected int gridColor = 0xFFA0A0A0;
    protected int axisLineColor = 0xFFA0A0A0;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected DashPathEffect gridDashPathEffect;
    protected java.util.List<com.github.mikephil.newcharting.components.LimitLine> limitLines = new java.util.ArrayList<>();

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** setValueFormatter */
    public void X(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** setAxisMaximum */
    public void L(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void setAxisMaximum(float max) {
        L(max);
    }

    /** setAxisMinimum */
    public void M(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMinimum(float min) {
        M(min);
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** setDrawGridLines */
    public void O(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setDrawAxisLine */
    public void N(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setLabelCount */
    public void U(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setLabelCount(int count, boolean force) {
        U(count, force);
    }

    /** setGridDashedLine */
    public void K(DashPathEffect effect) {
        gridDashPathEffect = effect;
    }

    /** enableGridDashedLine */
    public void l(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        l(lineLength, spaceLength, phase);
    }

    /** setGridColor */
    public void S(int color) {
        gridColor = color;
    }

    /** setLabelCount */
    public void T(int count) {
        U(count, false);
    }

    /** setGranularity */
    public void Q(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularity(float granularity) {
        Q(granularity);
    }

    /** Drops the bounds set before, so the axis takes them from the data again. */
    public void reset() {
        customMaximum = false;
        customMinimum = false;
    }

    /** setDrawLabels */
    public void P(boolean enabled) {
        drawLabels = enabled;
    }

    /** setAxisLineColor */
    public void J(int color) {
        axisLineColor = color;
    }

    /** addLimitLine */
    public void j(com.github.mikephil.newcharting.components.LimitLine line) {
        limitLines.add(line);
    }

    public java.util.List<com.github.mikephil.newcharting.components.LimitLine> getLimitLines() {
        return limitLines;
    }

    public boolean isAxisMaxCustom() {
        return customMaximum;
    }

    public boolean isAxisMinCustom() {
        return customMinimum;
    }

    public void setLabelCount(int count) {
        U(count, false);
    }

    /** removeAllLimitLines */
    public void I() {
        limitLines.clear();
    }

    /** A label function in one method, as a Kotlin lambda gives it. */
    public interface LabelFunction {
        String apply(float value, AxisBase axis);
    }

    /** Takes a label function (a Kotlin lambda) as the value formatter. */
    public void setValueFormatter(final LabelFunction function) {
        valueFormatter = new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return function.apply(value, axis);
            }
        };
    }
}
