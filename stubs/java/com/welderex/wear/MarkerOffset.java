package com.welderex.wear;

/**
 * Stand-in for the chart library's point class (MPAndroidChart's MPPointF) under the name the code gives it here.
 */
public class MarkerOffset extends MPointF {
    public MarkerOffset() {
    }

    public MarkerOffset(float x, float y) {
        super(x, y);
    }

    public static MarkerOffset obtain(float x, float y) {
        return new MarkerOffset(x, y);
    }

    public static void recycle(MarkerOffset point) {
    }
}
