package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.newcharting.components.YAxis;

/**
 * Stand-in for the chart library's radar chart (MPAndroidChart's RadarChart in this renamed copy): keeps its data
 * and its y axis; draws no web.
 */
public class RadarChart extends PieRadarChartBase {
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }
}
