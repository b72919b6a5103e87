package com.welderex.wear;

/**
 * Stand-in for the chart library's double point (MPAndroidChart's MPPointD, renamed into this package).
 */
public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static PointD getInstance(double x, double y) {
        return new PointD(x, y);
    }

    public static void recycleInstance(PointD instance) {
    }
}
