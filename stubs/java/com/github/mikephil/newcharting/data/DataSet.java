package com.github.mikephil.newcharting.data;

import com.github.mikephil.newcharting.components.YAxis;
import com.welderex.wear.MPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's data set base (MPAndroidChart's DataSet/BaseDataSet in this renamed and partly
 * obfuscated copy): a labelled list of entries with its y range, colours and display switches. The stand-in charts
 * draw nothing, so the switches are only kept.
 */
public class DataSet {

    /** How an x lookup rounds to an entry. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected List entries;
    protected String label;
    protected List<Integer> colors = new ArrayList<>();
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean drawValues = true;
    protected boolean drawIcons = true;
    protected boolean highlightEnabled = true;
    protected boolean visible = true;
    protected int highlightColor = 0xFFBB73;
    protected int valueTextColor = 0xFF000000;
    protected float valueTextSize = 17f;
    protected MPointF iconsOffset = new MPointF();
    protected float yMin = Float.MAX_VALUE;
    protected float yMax = -Float.MAX_VALUE;
    protected float xMin = Float.MAX_VALUE;
    protected float xMax = -Float.MAX_VALUE;

    public DataSet(List entries, String label) {
        this.entries = entries == null ? new ArrayList() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
        calcMinMax();
    }

    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (Object o : entries) {
            Entry e = (Entry) o;
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    public List getValues() {
        return entries;
    }

    public void setValues(List values) {
        entries = values == null ? new ArrayList() : values;
        notifyDataSetChanged();
    }

    /** setValues */
    public void X0(List values) {
        setValues(values);
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    /** notifyDataSetChanged */
    public void K0() {
        notifyDataSetChanged();
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return (Entry) entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** setColor */
    public void N0(int color) {
        setColor(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors == null ? new ArrayList<>() : colors;
    }

    /** setColors */
    public void O0(List<Integer> colors) {
        setColors(colors);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor() {
        return colors.isEmpty() ? 0 : colors.get(0);
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** setAxisDependency */
    public void M0(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** setDrawValues */
    public void i(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** setHighlightEnabled */
    public void t(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setIconsOffset(MPointF offset) {
        iconsOffset = offset;
    }

    /** setIconsOffset */
    public void R0(MPointF offset) {
        iconsOffset = offset;
    }

    /** setHighLightColor */
    public void Z0(int color) {
        highlightColor = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** setValueTextSize */
    public void Q0(float size) {
        valueTextSize = size;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** setValueTextSize */
    public void m(float size) {
        valueTextSize = size;
    }

    /** setValueTextColor */
    public void D(int color) {
        valueTextColor = color;
    }

    /** The colour of the entry at index; the colours repeat. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0 : colors.get(index % colors.size());
    }

    public int getValueTextColor(int index) {
        return valueTextColor;
    }

    public MPointF getIconsOffset() {
        return iconsOffset;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    /** The entry whose x is nearest to x (of those, the one whose y is nearest to closestToY); null when empty. */
    public Entry getEntryForXValue(float x, float closestToY) {
        Entry best = null;
        for (Object o : entries) {
            Entry e = (Entry) o;
            if (best == null) {
                best = e;
                continue;
            }
            float dx = Math.abs(e.getX() - x);
            float bestDx = Math.abs(best.getX() - x);
            if (dx < bestDx || (dx == bestDx && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }
}
