/*
 * Draws the category axis of a bar chart whose categories run along the vertical pixel axis.
 * Labels, grid lines and axis lines are placed at y positions computed per group and at the left
 * or right content edge. computeAxisValues measures the label size that drawLabels later uses to
 * centre text, and the data is read from chart.getData() on each draw.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;

import java.util.List;

public class XAxisBarRenderer extends XAxisRendererBase {

    public XAxisBarRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer2 trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans, chart);
    }

    @Override
    public void computeAxisValues(float min, List xvalues) {
        this.axisLabelPaint.setTypeface(xAxis.c());
        this.axisLabelPaint.setTextSize(xAxis.b());
        xAxis.I(xvalues);
        String st = xAxis.z();
        // Typeface and size are set before measuring, so r and s match the paint drawLabels draws
        // with. r is the width of z() plus 3.5 times d(): 40 px of text with d() = 5 gives 57.5,
        // truncated to 57.
        xAxis.r = (int) ((TextMeasureUtil.calcTextWidth(this.axisLabelPaint, st) + xAxis.d() * 3.5f));
        xAxis.s = TextMeasureUtil.calcTextHeight(this.axisLabelPaint, st);
    }

    @Override
    protected void drawLabels(Canvas c, float pos) {

        final float[] valPointsForLabels = new float[2];

        BarData data = chart.getData();

        int setCount = data.getDataSetCount();
        for (int j = minX; j <= maxX; j += xAxis.u) {
            // Each group takes setCount slots plus groupSpace: with 3 sets, groupSpace 0.8 and j =
            // 2, the value is 6 + 1.6 + 0.4 = 8.0, and adding (3 - 1) / 2 = 1 moves it to 9.0.
            valPointsForLabels[1] = j * setCount + j * data.getGroupSpace() + data.getGroupSpace() / 2f;
            if (setCount > 1) {
                valPointsForLabels[1] += (setCount - 1f) / 2f;
            }
            transformer.pointValuesToPixel(valPointsForLabels);
            if (viewPortHandler.isInBoundsY(valPointsForLabels[1])) {
                // Only labels whose pixel y lies inside the viewport are drawn, and adding half of
                // xAxis.s lowers the baseline by half the measured text height.
                c.drawText((String) xAxis.C().get(j), pos, valPointsForLabels[1] + xAxis.s / 2f, axisLabelPaint);
            }
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!xAxis.f() || !xAxis.s())
            return;
        final float scale = xAxis.d();
        axisLabelPaint.setTypeface(xAxis.c());
        axisLabelPaint.setTextSize(xAxis.b());
        axisLabelPaint.setColor(xAxis.a());
        // TOP and TOP_INSIDE place labels at the right content edge and BOTTOM and BOTTOM_INSIDE
        // at the left, outside or inside it by d(). Any other position, such as BOTH_SIDED, draws
        // labels at both edges with the paint's current alignment.
        if (xAxis.A() == XAxis.XAxisPosition.TOP) {
            axisLabelPaint.setTextAlign(Paint.Align.LEFT);
            drawLabels(c, viewPortHandler.contentRight() + scale);
        } else if (xAxis.A() == XAxis.XAxisPosition.BOTTOM) {
            axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            drawLabels(c, viewPortHandler.contentLeft()  - scale);
        } else if (xAxis.A() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            axisLabelPaint.setTextAlign(Paint.Align.LEFT);
            drawLabels(c, viewPortHandler.contentLeft() + scale);
        } else if (xAxis.A() == XAxis.XAxisPosition.TOP_INSIDE) {
            axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            drawLabels(c, viewPortHandler.contentRight() - scale);
        } else {
            drawLabels(c, viewPortHandler.contentLeft());
            drawLabels(c, viewPortHandler.contentRight());
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!xAxis.q() || !xAxis.f())
            return;
        axisLinePaint.setColor(xAxis.k());
        axisLinePaint.setStrokeWidth(xAxis.l());
        // These are two separate checks, not an else-if, so BOTH_SIDED draws a vertical line at
        // both content edges.
        if (xAxis.A() == XAxis.XAxisPosition.TOP ||
                xAxis.A() == XAxis.XAxisPosition.TOP_INSIDE ||
                xAxis.A() == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(viewPortHandler.contentRight(), viewPortHandler.contentTop(), viewPortHandler.contentRight(), viewPortHandler.contentBottom(), axisLinePaint);
        }
        if (xAxis.A() == XAxis.XAxisPosition.BOTTOM ||
                xAxis.A() == XAxis.XAxisPosition.BOTTOM_INSIDE ||
                xAxis.A() == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), axisLinePaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!xAxis.r() || !xAxis.f())
            return;
        final float[] position = new float[]{0f, 0f};
        gridPaint.setColor(xAxis.m());
        gridPaint.setStrokeWidth(xAxis.o());

        BarData data = chart.getData();

        int setCount = data.getDataSetCount();
        for (int j = minX; j <= maxX; j += xAxis.u) {
            // Grid lines sit half a unit before each group's first slot: 3 sets, groupSpace 0.8
            // and j = 2 give 6 + 1.6 - 0.5 = 7.1, and each line spans the content width.
            position[1] = j * setCount + j * data.getGroupSpace() - 0.5f;
            transformer.pointValuesToPixel(position);
            if (viewPortHandler.isInBoundsY(position[1]))
                c.drawLine(viewPortHandler.contentLeft(), position[1], viewPortHandler.contentRight(), position[1], gridPaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List limitLines = xAxis.p();
        if (limitLines == null || limitLines.size() <= 0)
            return;
        new Path();
        if (limitLines.size() > 0) {
            Preconditions.checkNotNull(limitLines.get(0));
            limitLinePaint.setStyle(Paint.Style.STROKE);
            // Limit lines are not drawn; any configured limit line ends here.
            throw null;
        }
    }
}
