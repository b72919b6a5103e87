package com.github.mikephil.newcharting.components;

import com.welderex.wear.ff;

/**
 * Stand-in for the chart library's y axis (MPAndroidChart's YAxis in this renamed and partly obfuscated copy):
 * side, label position and spacing on top of the axis base; the stand-in charts draw no axes.
 */
public class YAxis extends ff {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency axisDependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceBottom = 10f;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        axisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** setPosition */
    public void q0(YAxisLabelPosition position) {
        this.position = position;
    }

    /** setSpaceBottom */
    public void r0(float percent) {
        spaceBottom = percent;
    }
}
