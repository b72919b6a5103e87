/*
 * Declares the contract for one line-chart data series. It covers the entries and their count,
 * lookup of entries by index or x value, the min/max calculation and y range, and the axis
 * dependency. It also covers the drawing options: colors, circles, line width, dashing, fill,
 * highlight, value typeface and formatter, legend form and label. Callers reach the data only
 * through these methods, and implementations decide how each one resolves.
 */
package com.welderex.wear;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.newcharting.components.Legend;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.DataSet;
import com.github.mikephil.newcharting.data.Entry;

import java.util.List;

public interface LineChartDataSet {
    List getEntries();

    void calcMinMax();

    YAxis.AxisDependency getAxisDependency();


    float getYMax();

    void setCircleColor(int color);

    int getCircleColorCount();

    boolean isDrawValuesEnabled();

    boolean isVisible();

    Typeface getValueTypeface();

    /**
     * Lookups by x come in several forms: all entries at an x, an entry nearest an x/y pair, and
     * one picked with a DataSet.Rounding mode.
     */
    List getEntriesForX(float xValue);

    ValueFormatter getFillFormatter();

    float getLineWidth();

    Legend.LegendForm getForm();

    Entry getEntryForIndex(int index);

    float getYMinRange();

    void setDrawFilled(boolean enabled);

    void setFormatter(ValueFormatter f);

    int getColor(int index);

    Entry getEntryForXY(float xVal, float closestToY);

    void setYRange(float minYRange, float maxYRange);

    MPointF getValueFormatter();

    float getFillAlpha();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();

    int getEntryIndexByX(int xValue);

    int getEntryIndex(Entry e);

    float getCircleSize();

    void setLineWidth(float width);

    float getFillAlphaValue();

    DashPathEffect getDashPathEffect();

    float getHighlightWidth();

    boolean isDashedLineEnabled();

    boolean isDrawLineEnabled();

    Entry getEntryForXValue(float x, float closestToY, DataSet.Rounding rounding);

    int getEntryCount();

    String getLabel();
}
