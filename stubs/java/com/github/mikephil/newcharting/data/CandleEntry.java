package com.github.mikephil.newcharting.data;

/**
 * Stand-in for the chart library's candle entry (MPAndroidChart's CandleEntry in this renamed copy): high, low,
 * open and close at one x; y is the mean of high and low. Obfuscated getters: h() = high, i() = low.
 */
public class CandleEntry extends Entry {
    private float shadowHigh;
    private float shadowLow;
    private float open;
    private float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        this(x, shadowH, shadowL, open, close);
        setData(data);
    }

    /** getHigh */
    public float h() {
        return shadowHigh;
    }

    /** getLow */
    public float i() {
        return shadowLow;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }

    /** getOpen */
    public float j() {
        return open;
    }

    /** getClose */
    public float g() {
        return close;
    }
}
