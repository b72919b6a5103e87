package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the chart library's bar chart (MPAndroidChart's BarChart in this renamed copy); keeps its data, draws no series.
 */
public class BarChart extends BarLineChartBase {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
