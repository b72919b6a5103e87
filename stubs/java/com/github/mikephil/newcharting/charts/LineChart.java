package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the chart library's line chart (MPAndroidChart's LineChart in this renamed copy); keeps its data, draws no series.
 */
public class LineChart extends BarLineChartBase {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
