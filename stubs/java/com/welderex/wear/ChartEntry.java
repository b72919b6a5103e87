package com.welderex.wear;

/**
 * Stand-in for the older chart library's bar entry (MPAndroidChart 2.x BarEntry, renamed into this package): a
 * value at an x index, or stacked values whose sum is the value.
 */
public class ChartEntry extends ChartEntry2 {
    private float[] vals;

    public ChartEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public ChartEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    public ChartEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    public float[] getStackValues() {
        return vals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        for (float v : vals) {
            s += v;
        }
        return s;
    }
}
