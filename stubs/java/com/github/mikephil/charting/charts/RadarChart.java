package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for the older chart library's radar chart (MPAndroidChart 2.x RadarChart): keeps its axes and rotation;
 * draws no web.
 */
public class RadarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mRotationAngle = 270f;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public PointF getCenterOffsets() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** The y range of the web, from the y axis minimum to its maximum. */
    public float getYRange() {
        return mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
    }

    /** Pixels per y unit: the web's radius over the y range. */
    public float getFactor() {
        float range = getYRange();
        return range <= 0 ? 0f : Math.min(getWidth(), getHeight()) / 2f / range;
    }

    /** The angle between two spokes: 360 over the number of x labels. */
    public float getSliceAngle() {
        return 360f / Math.max(1, mXAxis.getValues().size());
    }
}
