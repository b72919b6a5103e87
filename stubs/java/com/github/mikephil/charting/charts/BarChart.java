package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ChartValueSelectedListener;

/**
 * Stand-in for the older chart library's bar chart (MPAndroidChart 2.x BarChart): keeps its axes, legend,
 * selection listener and highlights; draws no bars.
 */
public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private ChartValueSelectedListener mSelectionListener;
    private ChartHighlight[] mIndicesToHighlight;
    private final float[] mViewPortOffsets = new float[4];

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(ChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public ChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    public void highlightValues(ChartHighlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public ChartHighlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets[0] = left;
        mViewPortOffsets[1] = top;
        mViewPortOffsets[2] = right;
        mViewPortOffsets[3] = bottom;
    }
}
