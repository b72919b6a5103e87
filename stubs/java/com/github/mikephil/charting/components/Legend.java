package com.github.mikephil.charting.components;

/**
 * Stand-in for the older chart library's legend (MPAndroidChart 2.x Legend); the stand-in charts draw no legend.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mFormToTextSpace = 5f;
    private float mStackSpace = 3f;

    /** Sizes calculateDimensions measured, read by the legend renderer. */
    public float mNeededWidth;
    public float mNeededHeight;
    public float mTextHeightMax;
    public float mTextWidthMax;

    public LegendForm getForm() {
        return mShape;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public void setComputedColors(java.util.List<Integer> colors) {
        mColors = new int[colors.size()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = colors.get(i);
        }
    }

    public void setComputedLabels(java.util.List<String> labels) {
        mLabels = labels.toArray(new String[0]);
    }

    public int[] getColors() {
        return mColors;
    }

    public String[] getLabels() {
        return mLabels;
    }

    public String getLabel(int index) {
        return mLabels[index];
    }

    public LegendDirection getDirection() {
        return mDirection;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public float getStackSpace() {
        return mStackSpace;
    }

    /** Measures the labels with the paint: widest and tallest label, and the size of one row of all entries. */
    public void calculateDimensions(android.graphics.Paint labelPaint) {
        mTextWidthMax = 0f;
        mTextHeightMax = 0f;
        mNeededWidth = 0f;
        android.graphics.Rect bounds = new android.graphics.Rect();
        for (String label : mLabels) {
            if (label == null) {
                continue;
            }
            labelPaint.getTextBounds(label, 0, label.length(), bounds);
            mTextWidthMax = Math.max(mTextWidthMax, labelPaint.measureText(label));
            mTextHeightMax = Math.max(mTextHeightMax, bounds.height());
            mNeededWidth += mFormSize + mFormToTextSpace + labelPaint.measureText(label) + mXEntrySpace;
        }
        mNeededHeight = mTextHeightMax;
    }
}
