/*
 * Draws a radar chart on a Canvas. The constructor prepares the paints for highlight lines and for
 * the web, and drawExtras delegates to drawWeb. drawWeb styles the web paint from the chart's web
 * line width, colour and alpha.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.newcharting.charts.RadarChart;

public class RadarChartRenderer extends LineRadarRendererBase {
    protected RadarChart chart;
    protected Path webPath = new Path();
    protected Paint webPaint;
    protected Paint highlightPaint;
    protected Path highlightPath = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, RadarViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;

        // Sets up the inherited highlightLinePaint as a 2-pixel anti-aliased stroke in opaque
        // light orange, rgb 255, 187, 115.
        highlightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightLinePaint.setStyle(Paint.Style.STROKE);
        highlightLinePaint.setStrokeWidth(2.0f);
        highlightLinePaint.setColor(Color.rgb(255, 187, 115));

        webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The web is drawn as outlines only, so its width is applied later in drawWeb from
        // chart.getWebLineWidth.
        webPaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void drawData(Canvas canvas) {
        AudioUtil.consume(this.chart.getData());
        throw null;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawExtras(Canvas canvas) {
        drawWeb(canvas);
    }

    protected void drawWeb(Canvas canvas) {
        chart.getSliceAngle();
        chart.getFactor();
        chart.getRotationAngle();
        chart.getCenterOffsets();
        webPaint.setStrokeWidth(chart.getWebLineWidth());
        webPaint.setColor(chart.getWebColor());
        // setAlpha has to come after setColor, because setColor also replaces the paint's alpha
        // with the colour's own alpha byte.
        webPaint.setAlpha(chart.getWebAlpha());
        chart.getSkipWebLineCount();
        AudioUtil.consume(this.chart.getData());
        throw null;
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        chart.getSliceAngle();

        chart.getFactor();

        MarkerOffset center = chart.getCenterOffsets();

        MarkerOffset pOut = MarkerOffset.obtain(0.f, 0.f);

        AudioUtil.consume(chart.getData());

        for (int i = 0; i < indices.length; i++) {

            indices[i].getDataSetIndex();

            throw null;
        }

        MarkerOffset.recycle(center);
        MarkerOffset.recycle(pOut);
    }

    @Override
    public void drawValues(Canvas canvas) {
        animator.getPhaseX();
        animator.getPhaseY();

        chart.getSliceAngle();
        chart.getFactor();
        chart.getCenterOffsets();
        MarkerOffset.obtain(0.f, 0.f);
        MarkerOffset.obtain(0.f, 0.f);

        ChartUtils2.dpToPx(5.f);

        AudioUtil.consume(chart.getData());

        throw null;
    }
}
