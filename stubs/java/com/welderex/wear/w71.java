package com.welderex.wear;

/**
 * Stand-in for the chart library's point class (MPAndroidChart's MPPointF) under its obfuscated name.
 */
public class w71 extends MPointF {
    public w71(float x, float y) {
        super(x, y);
    }
}
