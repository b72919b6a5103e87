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

    public float getBarSpace() {
        return barSpace;
    }
}
