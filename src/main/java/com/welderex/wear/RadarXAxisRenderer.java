/*
 * Draws one label per spoke of a radar chart, around the outside of the web, and draws no limit
 * lines. Labels are drawn only when xAxis.f() and xAxis.s() both return true. Label i is placed at
 * angle i times the slice angle plus the chart rotation, wrapped to 0 to 360. Its radius is the
 * scaled y range plus half of xAxis.r, and it is shifted down by half of xAxis.s.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;

public class RadarXAxisRenderer extends AxisRendererBase {
    private RadarChart radarChart;

    public RadarXAxisRenderer(ChartViewPort viewPort, XAxis xAxis, RadarChart radarChart) {
        super(viewPort, xAxis, null);
        this.radarChart = radarChart;
    }

    @Override
    public void drawLabels(Canvas canvas) {
        if (this.xAxis.f() && this.xAxis.s()) {
            this.labelPaint.setTypeface(this.xAxis.c());
            this.labelPaint.setTextSize(this.xAxis.b());
            this.labelPaint.setColor(this.xAxis.a());
            float sliceAngle = this.radarChart.getSliceAngle();
            float factor = this.radarChart.getFactor();
            PointF centerOffsets = this.radarChart.getCenterOffsets();
            float labelHalfWidth = this.xAxis.r / 2.0f;
            for (int i = 0; i < this.xAxis.C().size(); i++) {
                String str = (String) this.xAxis.C().get(i);
                // Example: with a slice angle of 72 and a rotation of 300, label 2 is at (144 +
                // 300) % 360 = 84 degrees.
                PointF position = ChartUtils.getPosition(centerOffsets, (this.radarChart.getYRange() * factor) + labelHalfWidth, ((i * sliceAngle) + this.radarChart.getRotationAngle()) % 360.0f);
                canvas.drawText(str, position.x, position.y + (this.xAxis.s / 2.0f), this.labelPaint);
            }
        }
    }

    @Override
    public void drawLimitLines(Canvas canvas) {
    }
}
