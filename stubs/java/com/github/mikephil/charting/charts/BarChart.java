package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welderex.wear.ChartDataSet;
import com.welderex.wear.ChartEntry2;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ChartValueSelectedListener;
import com.welderex.wear.StackedBarDataSet;

/**
 * Stand-in for the older chart library's bar chart (MPAndroidChart 2.x BarChart): keeps its data (the 2.x BarData,
 * renamed StackedBarDataSet), axes, legend, selection listener and highlights; draws each entry as a plain bar in its
 * data set's colour (no axes, labels or highlight).
 */
public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private ChartValueSelectedListener mSelectionListener;
    private ChartHighlight[] mIndicesToHighlight;
    private final float[] mViewPortOffsets = new float[4];
    private StackedBarDataSet mData;
    private final Paint mBarPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(StackedBarDataSet data) {
        mData = data;
        invalidate();
    }

    public StackedBarDataSet getData() {
        return mData;
    }

    /** Each entry a bar in its x slot, as high as its value is of the left axis' maximum (else the data's). */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getXValCount() == 0) {
            return;
        }
        float left = mViewPortOffsets[0], top = mViewPortOffsets[1];
        float width = getWidth() - left - mViewPortOffsets[2], height = getHeight() - top - mViewPortOffsets[3];
        float max = mAxisLeft.getAxisMaximum() > 0 ? mAxisLeft.getAxisMaximum() : mData.getYMax();
        float slot = width / mData.getXValCount();
        for (Object set : mData.getDataSets()) {
            mBarPaint.setColor(((ChartDataSet) set).getColor());
            for (Object o : ((ChartDataSet) set).getEntries()) {
                ChartEntry2 e = (ChartEntry2) o;
                float x = left + e.getXIndex() * slot;
                float barTop = top + height * (1 - (max > 0 ? Math.min(e.getVal(), max) / max : 0));
                canvas.drawRect(x + slot * 0.15f, barTop, x + slot * 0.85f, top + height, mBarPaint);
            }
        }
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
