/*
 * Line chart that can paint horizontal color bands behind its data. Bands are drawn only when the
 * flag is on and the range list has entries. onDraw paints them first and then lets LineChart
 * draw, so the chart's own content lands on top.
 */
package com.evdevan.xun.GrowthRecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.YAxis;
import com.welderex.wear.ChartBgRange;
import com.welderex.wear.PointD;

import java.util.ArrayList;

public class CustomLineChart extends LineChart {

    private ArrayList<ChartBgRange> bgColors = new ArrayList<>();
    private boolean drawBgColor = false;

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBgColors(canvas);
        // Called after the bands so LineChart's drawing covers them rather than the reverse.
        super.onDraw(canvas);
    }

    // Fills each value band across the full chart width with its color
    private void drawBgColors(Canvas canvas) {
        if (!drawBgColor) return;
        if (bgColors.isEmpty()) return;
        Paint paint = new Paint();
        for (ChartBgRange range : bgColors) {
            // Corners come from H on the left axis at the chart's x minimum with fromY and at its
            // x maximum with toY, so each band spans the whole x range.
            PointD ld = H(getXChartMin(), range.getFromY(), YAxis.AxisDependency.LEFT);
            PointD rd = H(getXChartMax(), range.getToY(), YAxis.AxisDependency.LEFT);
            paint.setColor(range.getColor());
            // The RectF corners are cast from the double fields of PointD to float.
            canvas.drawRect(new RectF((float) ld.x, (float) ld.y, (float) rd.x, (float) rd.y), paint);
        }
    }

    public void setBgColor(ArrayList<ChartBgRange> range) {
        // Keeps the caller's list object itself, so later changes to that list appear on the next
        // draw.
        bgColors = range;
    }

    public void clearBgColors() {
        bgColors = new ArrayList<>();
    }

    public void setDrawBgColor(boolean b) {
        this.drawBgColor = b;
    }
}
