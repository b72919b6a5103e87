package com.welderex.wear;

import com.github.mikephil.newcharting.components.YAxis;

/**
 * Stand-in for the chart library's highlight (Highlight) under its obfuscated name.
 */
public class zq0 extends Highlight {
    public zq0(float x, float y, int dataSetIndex) {
        super(x, y, dataSetIndex);
    }

    public zq0(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        super(x, y, xPx, yPx, dataSetIndex, axis);
    }
}
