/*
 * Holds drawing settings for a chart line data set on top of the base values and label. The
 * settings are a color list cycled by index, highlight color, line width, point radius, an
 * optional dash effect, and flags for points, fill and value text.
 */
package com.welderex.wear;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class DashedLineDataSet extends LineDataSetBase {

    /** 线条颜色 */
    private List<Integer> colors = null;

    public DashedLineDataSet(List yVals, String label) {
        super(yVals, label);

        // default colors
        colors = new ArrayList<Integer>();
        colors.add(Color.rgb(140, 234, 255));
    }

    /**
     * Wraps the index around the list, so with one color every index returns it. The list must be
     * non-empty; after resetColors, an empty list makes the modulo throw ArithmeticException.
     */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /**
     * 颜色：高亮显示
     */
    private int highlightColor = Color.WHITE;

    /** 线条宽度 */
    private float lineWidth = 8f;
    /** 点的大小 */
    private float circleRadius = 0.2f;

    /**
     * 点之间的线段效果
     */
    private DashPathEffect dashPathEffect = null;

    /**
     * 如果绘制点，设置true,默认为true
     */
    private boolean drawCircles = true;

    /**
     * 是否充满图
     */
    private boolean drawFilled = false;
    /**
     * 是否写入曲线的数值
     */
    private boolean drawValues = true;

    public int getHighlightColor() {
        return highlightColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    /**
     * True only when a dash effect is present; it is null by default.
     */
    public boolean isDashedLine() {
        return dashPathEffect != null;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void resetColors() {
        colors = new ArrayList<Integer>();
    }

    /**
     * 颜色：用自定义的颜色描线
     */
    // set the color that is used for this DataSet
    public void addColor(int color) {
        // The list is cleared first, so only the last added color is kept: addColor(a) then
        // addColor(b) leaves just b.
        resetColors();
        colors.add(color);
    }

    /**
     * 颜色：高亮显示
     **/
    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /** 线条宽度 */
    public void setLineWidth(float width) {
        // The width is converted from dp to pixels here, while the default of 8 is stored as
        // given.
        this.lineWidth = ChartUtils.convertDpToPixel(width);
    }

    /**
     * 如果不绘制点，设置false
     */
    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

}
