/*
 * Draws a combined chart by handing each drawing pass to one child renderer per chart type that
 * has data. createRenderers builds the child list from the chart's draw order, so list position is
 * drawing order and later children paint over earlier ones on the same Canvas. The chart is held
 * weakly; once it is collected, highlight drawing and renderer creation do nothing. drawData,
 * drawValues, drawExtras and releaseBuffers forward to every child in list order.
 */
package com.welderex.wear;

import android.graphics.Canvas;

import com.github.mikephil.newcharting.charts.Chart;
import com.github.mikephil.newcharting.charts.CombinedChart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {

    /**
     * Child renderers in draw order, rebuilt by createRenderers, which the constructor calls.
     */
    protected List<DataRenderer> renderers = new ArrayList<DataRenderer>(5);
    protected WeakReference<Chart> chartRef;

    /**
     * Scratch list reused across passes and cleared before each child fills it, so a child never
     * receives highlights gathered for another.
     */
    protected List<Highlight> highlightList = new ArrayList<Highlight>();

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator,
                                 RadarViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        // The reference must be set before createRenderers runs, because that method reads the
        // chart back through it.
        chartRef = new WeakReference<Chart>(chart);
        createRenderers();
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : renderers)
            renderer.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {

        for (DataRenderer renderer : renderers)
            renderer.drawValues(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] highlights) {

        Chart chart = chartRef.get();
        // If the chart has been collected, no highlights are drawn at all.
        if (chart == null) return;

        for (DataRenderer renderer : renderers) {

            SubChartData data = null;

            if (renderer instanceof BarChartRenderer)
                data = ((BarChartRenderer) renderer).chart.getBarData();
            else if (renderer instanceof LineChartRenderer)
                data = ((LineChartRenderer) renderer).chart.getLineData();
            else if (renderer instanceof CandleStickChartRenderer)
                data = ((CandleStickChartRenderer) renderer).chart.getCandleData();
            else if (renderer instanceof ScatterChartRenderer)
                ((ScatterChartRenderer) renderer).chart.getScatterData();
            else if (renderer instanceof BubbleChartRenderer)
                ((BubbleChartRenderer) renderer).chart.getBubbleData();

            if (data != null) {
                AudioUtil.checkData(chart.getData());
            }

            // Each child receives only the highlights whose data index is -1; for example,
            // highlights with indices -1, 0 and -1 give every child an array holding the two -1
            // entries.
            highlightList.clear();
            for (Highlight h : highlights) {
                if (h.getDataIndex() == -1)
                    highlightList.add(h);
            }

            renderer.drawHighlighted(c, highlightList.toArray(new Highlight[highlightList.size()]));
        }
    }

    @Override
    public void drawExtras(Canvas c) {

        for (DataRenderer renderer : renderers)
            renderer.drawExtras(c);
    }

    @Override
    public void releaseBuffers() {
        for (DataRenderer renderer : renderers)
            renderer.releaseBuffers();
    }

    /**
     * Creates the renderers needed for this combined-renderer in the required
     * order. Also takes the DrawOrder into consideration.
     */
    public void createRenderers() {

        // Clearing first makes a repeated call replace the children instead of appending
        // duplicates.
        renderers.clear();

        CombinedChart chart = (CombinedChart) chartRef.get();
        // With no chart the list stays empty, so every forwarding method becomes a no-op.
        if (chart == null) return;

        // Each draw-order kind that has data gets its renderer.
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {

            // A type whose data getter returns null gets no renderer; a type listed twice in the
            // draw order gets two.
            switch (order) {
                case BAR:
                    if (chart.getBarData() != null)
                        renderers.add(new BarChartRenderer(chart, animator, viewPortHandler));
                    break;
                case LINE:
                    if (chart.getLineData() != null)
                        renderers.add(new LineChartRenderer(chart, animator, viewPortHandler));
                    break;
                case CANDLE:
                    if (chart.getCandleData() != null)
                        renderers.add(new CandleStickChartRenderer(chart, animator, viewPortHandler));
                    break;
                case SCATTER:
                    if (chart.getScatterData() != null)
                        renderers.add(new ScatterChartRenderer(chart, animator, viewPortHandler));
                    break;
                case BUBBLE:
                    if (chart.getBubbleData() != null)
                        renderers.add(new BubbleChartRenderer(chart, animator, viewPortHandler));
                    break;
                default:
                    break;
            }
        }
    }
}
