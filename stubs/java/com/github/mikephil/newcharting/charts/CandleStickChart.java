package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the chart library's candle chart (MPAndroidChart's CandleStickChart in this renamed copy); keeps its data, draws no series.
 */
public class CandleStickChart extends BarLineChartBase {
    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
