package com.welderex.wear;

import android.graphics.Paint;

import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;

/**
 * Stand-in for the chart library's candle series contract (MPAndroidChart's ICandleDataSet, renamed into this
 * package): what a candle renderer reads from a candle series.
 */
public interface CandleDataSet2 {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    Entry getEntryForXValue(float x, float closestToY);

    YAxis.AxisDependency getAxisDependency();

    boolean isVisible();

    boolean isHighlightEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    MPointF getIconsOffset();

    int getColor(int index);

    int getValueTextColor(int index);

    float getBarSpace();

    boolean getShowCandleBar();

    float getShadowWidth();

    int getShadowColor();

    boolean getShadowColorSameAsCandle();

    int getIncreasingColor();

    int getDecreasingColor();

    int getNeutralColor();

    Paint.Style getIncreasingPaintStyle();

    Paint.Style getDecreasingPaintStyle();
}
