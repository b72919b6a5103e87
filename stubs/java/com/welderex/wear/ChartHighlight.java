package com.welderex.wear;

/**
 * Stand-in for the older chart library's highlight (MPAndroidChart 2.x Highlight, renamed into this package): the
 * x index and data set of a selected value.
 */
public class ChartHighlight {
    private final int xIndex;
    private final int dataSetIndex;
    private final int stackIndex;

    public ChartHighlight(int xIndex, int dataSetIndex) {
        this(xIndex, dataSetIndex, -1);
    }

    public ChartHighlight(int xIndex, int dataSetIndex, int stackIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    /** The x index, as a float x. */
    public float getX() {
        return xIndex;
    }
}
