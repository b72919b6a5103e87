package com.welderex.wear;

import com.github.mikephil.newcharting.components.YAxis;

/**
 * Stand-in for the chart library's highlight (MPAndroidChart's Highlight, renamed into this package): which value
 * of which data set is selected, and where it is drawn. Obfuscated getters: h() = x, j() = y.
 */
public class Highlight {
    private float x;
    private float y;
    private float xPx;
    private float yPx;
    private int dataSetIndex;
    private int stackIndex = -1;
    private int dataIndex = -1;
    private float drawX;
    private float drawY;
    private YAxis.AxisDependency axis;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        this(x, y, dataSetIndex);
        this.xPx = xPx;
        this.yPx = yPx;
        this.axis = axis;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, int stackIndex, YAxis.AxisDependency axis) {
        this(x, y, xPx, yPx, dataSetIndex, axis);
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** getX */
    public float h() {
        return x;
    }

    /** getY */
    public float j() {
        return y;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return axis;
    }

    /** The index of the data object (in combined data) this highlight belongs to; -1 if none. */
    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    /** Where the highlight was last drawn. */
    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    /** getDataSetIndex */
    public int b() {
        return dataSetIndex;
    }
}
