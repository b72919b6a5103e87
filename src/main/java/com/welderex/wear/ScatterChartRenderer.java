/*
 * Ties a ScatterDataProvider to a renderer built on ix. The constructor passes the ChartAnimator
 * and ViewPortHandler to ix, keeps the provider in mChart, and sets the stroke width of the
 * inherited field e from Utils.c(1.0F).
 */
package com.welderex.wear;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;

public class ScatterChartRenderer extends ix {
    protected ScatterDataProvider mChart;

    public ScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        this.e.setStrokeWidth(Utils.c(1.0F));
    }

    @Override
    public void initBuffers() {
        this.mChart.getScatterData();
        throw null;

    }

    @Override
    public void d(Canvas canvas) {
        this.mChart.getScatterData();
        throw null;

    }

    @Override
    public void g(Canvas canvas) {
        this.mChart.getScatterData();
        throw null;

    }

    /**
     * Draws nothing and reads no data from the provider.
     */
    @Override
    public void e(Canvas canvas) {
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        // An empty indices array skips the provider entirely.
        if (indices.length > 0) {
            this.mChart.getScatterData();
            indices[0].b();
            throw null;

        }
    }

}
