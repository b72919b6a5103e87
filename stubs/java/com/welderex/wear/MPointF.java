package com.welderex.wear;

/**
 * Stand-in for the chart library's point class (MPAndroidChart's MPPointF, renamed into this package):
 * an x/y pair, with obtain/recycle as the library offers.
 */
public class MPointF {
    public float x;
    public float y;

    public MPointF() {
    }

    public MPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPointF getInstance(float x, float y) {
        return new MPointF(x, y);
    }

    /** A copy of the point. */
    public static MPointF getInstance(MPointF copy) {
        return new MPointF(copy.x, copy.y);
    }

    public static void recycleInstance(MPointF instance) {
    }
}
