package com.welderex.wear;

import android.graphics.Paint;

import com.github.mikephil.newcharting.data.DataSet;

import java.util.List;

/**
 * Stand-in for the chart library's candle series (MPAndroidChart's CandleDataSet, renamed into this package, with
 * obfuscated setter names): candle entries plus their colours and paint styles, kept for the getters.
 */
public class CandleDataSet extends DataSet implements CandleDataSet2 {
    private int shadowColor = 0x112234;
    private int decreasingColor = 0x112234;
    private int increasingColor = 0x112234;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private float barSpace = 0.1f;
    private int neutralColor = 0x112234;
    private float shadowWidth = 3f;
    private boolean showCandleBar = true;
    private boolean shadowColorSameAsCandle;

    public CandleDataSet(List entries, String label) {
        super(entries, label);
    }

    /** setShadowColor */
    public void e1(int color) {
        shadowColor = color;
    }

    /** setIncreasingPaintStyle */
    public void f1(Paint.Style style) {
        increasingPaintStyle = style;
    }

    /** setDecreasingColor */
    public void g1(int color) {
        decreasingColor = color;
    }

    /** setDecreasingPaintStyle */
    public void h1(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    /** setBarSpace */
    public void d1(float space) {
        barSpace = space;
    }

    @Override
    public float getBarSpace() {
        return barSpace;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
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
    public Paint.Style getIncreasingPaintStyle() {
        return increasingPaintStyle;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return decreasingPaintStyle;
    }

    @Override
    public float getShadowWidth() {
        return shadowWidth;
    }

    @Override
    public boolean getShowCandleBar() {
        return showCandleBar;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return shadowColorSameAsCandle;
    }
}
