package com.github.mikephil.newcharting.data;

import java.util.List;

/**
 * Stand-in for the chart library's pie series (MPAndroidChart's PieDataSet in this renamed and partly obfuscated
 * copy): slices plus the spacing and label settings, kept for the getters (the stand-in draws nothing).
 */
public class PieDataSet extends DataSet {

    /** Where a slice's value label goes. */
    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    private float sliceSpace;
    private float selectionShift = 18f;
    private int valueLineColor = 0xFF000000;

    public PieDataSet(List entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    /** setSliceSpace */
    public void b1(float space) {
        sliceSpace = space;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    /** setSelectionShift */
    public void a1(float shift) {
        selectionShift = shift;
    }

    /** setValueLineColor */
    public void g1(int color) {
        valueLineColor = color;
    }
}
