package com.welderex.wear;

/**
 * A band of y values (fromY to toY) that a chart fills with one background color.
 */
public class ChartBgRange {

    private final float fromY;
    private final float toY;
    private final int color;

    public ChartBgRange(float fromY, float toY, int color) {
        this.fromY = fromY;
        this.toY = toY;
        this.color = color;
    }

    public float getFromY() {
        return fromY;
    }

    public float getToY() {
        return toY;
    }

    public int getColor() {
        return color;
    }
}
