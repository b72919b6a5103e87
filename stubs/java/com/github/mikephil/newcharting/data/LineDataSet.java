package com.github.mikephil.newcharting.data;

import android.graphics.drawable.Drawable;

import com.welderex.wear.mu0;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's line series (MPAndroidChart's LineDataSet in this renamed and partly obfuscated
 * copy): entries plus the line, circle and fill settings, kept for the getters (the stand-in draws nothing).
 */
public class LineDataSet extends DataSet implements mu0 {

    /** How the line between points is drawn. */
    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;
    private int circleHoleColor = 0xFFFFFFFF;
    private List<Integer> circleColors = new ArrayList<>();
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private boolean drawHighlightIndicators = true;
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;

    public LineDataSet(List entries, String label) {
        super(entries, label);
        circleColors.add(0xFF8CEAFF);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** setLineWidth */
    public void e1(float width) {
        lineWidth = width;
    }

    /** setCircleRadius */
    public void b1(float radius) {
        circleRadius = radius;
    }

    /** setCircleHoleRadius */
    public void j1(float radius) {
        circleHoleRadius = radius;
    }

    /** setCircleColor */
    public void g1(int color) {
        setCircleColor(color);
    }

    /** setCircleHoleColor */
    public void i1(int color) {
        circleHoleColor = color;
    }

    /** setCircleColors */
    public void h1(List<Integer> colors) {
        circleColors = colors;
    }

    public void setCircleColor(int color) {
        circleColors = new ArrayList<>();
        circleColors.add(color);
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /** setDrawCircles */
    public void l1(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /** setDrawCircleHole */
    public void k1(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** setDrawHighlightIndicators */
    public void a1(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    /** setDrawFilled */
    @Override
    public void A0(boolean enabled) {
        drawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** setFillDrawable */
    public void d1(Drawable drawable) {
        fillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    /** setFillColor */
    public void c1(int color) {
        fillColor = color;
        fillDrawable = null;
    }
}
