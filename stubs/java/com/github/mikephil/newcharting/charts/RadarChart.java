package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.DataSet;

/**
 * Stand-in for the chart library's radar chart (MPAndroidChart's RadarChart in this renamed copy): keeps its data
 * and its y axis; draws no web.
 */
public class RadarChart extends PieRadarChartBase {
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mWebLineWidth = 2.5f;
    private int mWebColor = 0xFF7A7A7A;
    private int mWebAlpha = 150;
    private int mSkipWebLineCount;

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

    /** The angle between two web spokes: 360 over the entry count of the largest data set. */
    public float getSliceAngle() {
        int count = 0;
        if (mData != null) {
            for (Object set : mData.getDataSets()) {
                count = Math.max(count, ((DataSet) set).getEntryCount());
            }
        }
        return 360f / Math.max(1, count);
    }

    /** The lowest y shown: the axis minimum if set, else the data's. */
    public float getYChartMin() {
        return mYAxis.isAxisMinCustom() || mData == null ? mYAxis.getAxisMinimum() : mData.getYMin();
    }

    /** The y range shown, from getYChartMin to the axis maximum (or the data's). */
    public float getYRange() {
        float max = mYAxis.isAxisMaxCustom() || mData == null ? mYAxis.getAxisMaximum() : mData.getYMax();
        return max - getYChartMin();
    }

    /** Pixels per y unit: the web's radius over the y range. */
    public float getFactor() {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float range = getYRange();
        return range <= 0 ? 0f : radius / range;
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public int getSkipWebLineCount() {
        return mSkipWebLineCount;
    }

    public void setSkipWebLineCount(int count) {
        mSkipWebLineCount = Math.max(0, count);
    }
}
