package com.github.mikephil.newcharting.data;

/**
 * Stand-in for the chart library's bar entry (MPAndroidChart's BarEntry in this renamed copy): an Entry whose y
 * may be the sum of stacked values.
 */
public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    /** getYVals */
    public float[] m() {
        return yVals;
    }

    /**
     * getRanges: the value range of each stacked part, negative parts stacked down from 0 and positive ones up;
     * null when the entry is not stacked.
     */
    public com.welderex.wear.StackRange[] l() {
        if (yVals == null) {
            return null;
        }
        com.welderex.wear.StackRange[] ranges = new com.welderex.wear.StackRange[yVals.length];
        float negRemain = -j();
        float posRemain = 0f;
        for (int i = 0; i < yVals.length; i++) {
            float value = yVals[i];
            if (value < 0) {
                ranges[i] = new com.welderex.wear.StackRange(negRemain, negRemain - value);
                negRemain -= value;
            } else {
                ranges[i] = new com.welderex.wear.StackRange(posRemain, posRemain + value);
                posRemain += value;
            }
        }
        return ranges;
    }

    /** getNegativeSum: the sum of the negative stacked values, as a positive number. */
    public float j() {
        float s = 0f;
        if (yVals != null) {
            for (float v : yVals) {
                if (v < 0) {
                    s -= v;
                }
            }
        }
        return s;
    }
}
