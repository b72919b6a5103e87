package com.github.mikephil.newcharting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.welderex.wear.BarData;
import com.welderex.wear.CandleData;
import com.welderex.wear.ChartData;
import com.welderex.wear.LineData;

/**
 * Stand-in for the chart library's combined chart (MPAndroidChart's CombinedChart in this renamed copy): keeps its
 * data and the order the kinds of series would be drawn in; draws no series.
 */
public class CombinedChart extends BarLineChartBase {

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    /** The data when it is bar data, else null. */
    public BarData getBarData() {
        return mData instanceof BarData ? (BarData) mData : null;
    }

    /** The data when it is line data, else null. */
    public LineData getLineData() {
        return mData instanceof LineData ? (LineData) mData : null;
    }

    /** The data when it is candle data, else null. */
    public CandleData getCandleData() {
        return mData instanceof CandleData ? (CandleData) mData : null;
    }

    /** No scatter data kind exists in this stand-in: always null. */
    public ChartData getScatterData() {
        return null;
    }

    /** No bubble data kind exists in this stand-in: always null. */
    public ChartData getBubbleData() {
        return null;
    }
}
