package com.welderex.wear;

/**
 * Stand-in for the older chart library's data point (MPAndroidChart 2.x Entry, renamed into this package): a value
 * at an x index, with an optional attached object.
 */
public class ChartEntry2 {
    private float val;
    private int xIndex;
    private Object data;

    public ChartEntry2(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public ChartEntry2(float val, int xIndex, Object data) {
        this(val, xIndex);
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public float getValue() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public float getY() {
        return val;
    }

    /** Same x index, value and attached object. */
    public boolean equalTo(ChartEntry2 e) {
        return e != null && e.xIndex == xIndex && Math.abs(e.val - val) <= 0.00001f
                && (e.data == null ? data == null : e.data.equals(data));
    }
}
