package com.github.mikephil.newcharting.components;

import android.graphics.DashPathEffect;

/**
 * Stand-in for the chart library's limit line (MPAndroidChart's LimitLine in this renamed and partly obfuscated
 * copy): a value on an axis with a label, width, colour and dash. Obfuscated setters: u = setLineWidth,
 * t = setLineColor, j = enableDashedLine, s = setLabelPosition.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, RIGHT
    }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = 0xFFED5B5B;
    private DashPathEffect dashPathEffect;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) {
        this(limit, "");
    }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    /** setLineWidth */
    public void u(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** setLineColor */
    public void t(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** enableDashedLine */
    public void j(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** setLabelPosition */
    public void s(LimitLabelPosition position) {
        labelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    /** isEnabled */
    public boolean f() {
        return isEnabled();
    }

    /** getLineColor */
    public int o() {
        return lineColor;
    }

    /** getDashPathEffect */
    public DashPathEffect k() {
        return dashPathEffect;
    }

    /** getLineWidth */
    public float p() {
        return lineWidth;
    }

    /** getLimit */
    public float n() {
        return limit;
    }
}
