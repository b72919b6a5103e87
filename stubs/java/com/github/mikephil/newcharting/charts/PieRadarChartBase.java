package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.welderex.wear.MarkerOffset;

/**
 * Stand-in for the chart library's base of the round charts (MPAndroidChart's PieRadarChartBase in this renamed
 * copy): rotation settings and the centre of the view.
 */
public abstract class PieRadarChartBase extends Chart {
    protected float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public MarkerOffset getCenterOffsets() {
        return MarkerOffset.obtain(getWidth() / 2f, getHeight() / 2f);
    }
}
