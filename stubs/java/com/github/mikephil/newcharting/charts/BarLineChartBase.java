package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.newcharting.components.YAxis;
import com.welderex.wear.PointD;

/**
 * Stand-in for the chart library's base of the x/y charts (MPAndroidChart's BarLineChartBase in this renamed copy):
 * the two y axes and the zoom/grid switches, kept for the getters.
 */
public abstract class BarLineChartBase extends Chart {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mPinchZoomEnabled;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground;
    protected boolean mAutoScaleMinMaxEnabled;
    protected final float[] mViewPortOffsets = new float[4];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets[0] = left;
        mViewPortOffsets[1] = top;
        mViewPortOffsets[2] = right;
        mViewPortOffsets[3] = bottom;
    }

    /** The x shown at the left edge: the x axis minimum if set, else the data's smallest x. */
    public float getXChartMin() {
        return mXAxis.isAxisMinCustom() || mData == null ? mXAxis.getAxisMinimum() : mData.getXMin();
    }

    /** The x shown at the right edge: the x axis maximum if set, else the data's largest x. */
    public float getXChartMax() {
        return mXAxis.isAxisMaxCustom() || mData == null ? mXAxis.getAxisMaximum() : mData.getXMax();
    }

    /**
     * getPixelForValues: where a value pair lies in the view, the x range spread over the width and the y range of
     * the given axis over the height (y grows upwards).
     */
    public PointD H(float x, float y, YAxis.AxisDependency axis) {
        YAxis yAxis = getAxis(axis);
        float yMin = yAxis.isAxisMinCustom() || mData == null ? yAxis.getAxisMinimum() : mData.getYMin();
        float yMax = yAxis.isAxisMaxCustom() || mData == null ? yAxis.getAxisMaximum() : mData.getYMax();
        float xMin = getXChartMin();
        float xMax = getXChartMax();
        float left = getPaddingLeft() + mExtraLeftOffset;
        float top = getPaddingTop() + mExtraTopOffset;
        float width = getWidth() - left - getPaddingRight() - mExtraRightOffset;
        float height = getHeight() - top - getPaddingBottom() - mExtraBottomOffset;
        double px = left + (xMax == xMin ? 0 : (x - xMin) / (xMax - xMin) * width);
        double py = top + height - (yMax == yMin ? 0 : (y - yMin) / (yMax - yMin) * height);
        return PointD.getInstance(px, py);
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }
}
