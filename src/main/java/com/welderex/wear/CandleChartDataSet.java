/*
 * Holds the settings of a candlestick data series and widens the series' y range from each candle
 * entry. The two overridden min-max hooks cast the Entry to CandleEntry and pass it to a body pass
 * or a full pass, and both passes update the yMin and yMax fields inherited from the base class;
 * the other members read or write styles, colours and widths.
 */
package com.welderex.wear;

import android.graphics.Paint;

import com.github.mikephil.newcharting.data.CandleEntry;
import com.github.mikephil.newcharting.data.Entry;

import java.util.List;

public class CandleChartDataSet extends ChartDataSetBase implements
        CandleDataSetContract {
    protected Paint.Style shadowStyle = Paint.Style.STROKE;
    protected Paint.Style bodyStyle = Paint.Style.FILL;
    /**
     * All four colours start from one shared value, and only the increasing and decreasing colours
     * have setters in this class.
     */
    protected int shadowColor = 1122868;
    protected int increasingColor = 1122868;
    protected int decreasingColor = 1122868;
    protected int neutralColor = 1122868;

    public CandleChartDataSet(final List list, final String s) {
        super(list, s);
    }

    /**
     * Lowers yMin to i() and raises yMax to h(), each only when the value extends the current
     * range, then passes the entry to updateBounds.
     */
    protected void calcMinMaxBody(CandleEntry entry) {
        if (entry.i() < this.yMin) {
            this.yMin = entry.i();
        }
        if (entry.h() > this.yMax) {
            this.yMax = entry.h();
        }
        this.updateBounds(entry);
    }

    /**
     * The cast throws ClassCastException if a non-candle Entry reaches this hook, and the full
     * hook below does the same.
     */
    @Override
    protected void calcMinMaxCandleBody(Entry entry) {
        calcMinMaxBody((CandleEntry) entry);
    }

    @Override
    protected void calcMinMaxCandleFull(Entry entry) {
        calcMinMaxFull((CandleEntry) entry);
    }

    /**
     * Tests both h() and i() against both ends, so the range covers both values whichever is
     * larger; e.g. yMin 5, yMax 8, h() 2 and i() 10 give 2 and 10. Unlike the body pass, it does
     * not call updateBounds.
     */
    protected void calcMinMaxFull(CandleEntry entry) {
        if (entry.h() < this.yMin) {
            this.yMin = entry.h();
        }
        if (entry.h() > this.yMax) {
            this.yMax = entry.h();
        }
        if (entry.i() < this.yMin) {
            this.yMin = entry.i();
        }
        if (entry.i() > this.yMax) {
            this.yMax = entry.i();
        }
    }

    @Override
    public Paint.Style getBodyStyle() {
        return bodyStyle;
    }

    @Override
    public float getBarWidth() {
        return barWidth;
    }

    @Override
    public int getDecreasingColor() {
        return decreasingColor;
    }

    @Override
    public int getIncreasingColor() {
        return increasingColor;
    }

    @Override
    public int getNeutralColor() {
        return neutralColor;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public float getShadowWidth() {
        return shadowWidth;
    }

    @Override
    public Paint.Style getShadowStyle() {
        return shadowStyle;
    }

    @Override
    public boolean isDrawLabels() {
        return drawLabels;
    }

    @Override
    public boolean isShowShadow() {
        return showShadow;
    }

    /**
     * Clamps to the range 0 to 0.45: -1 becomes 0, 0.6 is stored and then cut to 0.45, and 0.3
     * stays as it is.
     */
    public void setBarWidth(float barWidth) {
        if (barWidth < 0.0f) {
            barWidth = 0.0f;
        }
        if ((this.barWidth = barWidth) > 0.45f) {
            this.barWidth = 0.45f;
        }
    }

    public void setDecreasingColor(final int decreasingColor) {
        this.decreasingColor = decreasingColor;
    }

    public void setBodyStyle(final Paint.Style bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    public void setIncreasingColor(final int increasingColor) {
        this.increasingColor = increasingColor;
    }

    public void setShadowStyle(final Paint.Style shadowStyle) {
        this.shadowStyle = shadowStyle;
    }

    /**
     * These are defaults read by the getters above; of them, only barWidth can change through a
     * setter in this class.
     */
    private float shadowWidth = 3.0f;
    private boolean showShadow = true;
    private float barWidth = 0.1f;

    private boolean drawLabels = false;
}
