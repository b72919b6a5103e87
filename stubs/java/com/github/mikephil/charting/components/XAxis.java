package com.github.mikephil.charting.components;

/**
 * Stand-in for the older chart library's x axis (MPAndroidChart 2.x XAxis): label position and spacing, kept for the
 * getters; the stand-in charts draw no axes.
 */
public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;
    private java.util.List<String> mValues = new java.util.ArrayList<>();

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public java.util.List<String> getValues() {
        return mValues;
    }

    public void setValues(java.util.List<String> values) {
        mValues = values == null ? new java.util.ArrayList<String>() : values;
    }
}
