/*
 * Renders candle data sets onto a Canvas. drawData passes each visible set to drawDataSet, which
 * walks the entries inside xBounds and draws each one either as a candle (two wick lines plus a
 * body) or as a bar (a high-low line with open and close ticks). drawValues places labels and
 * icons at positions computed by the transformer, and drawHighlighted aims highlight lines at an
 * entry's vertical midpoint. Every y value is multiplied by the animator's phaseY before the
 * Transformer converts chart values to pixels. The reused point arrays, renderPaint and xBounds
 * are shared state that each entry overwrites in turn.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.newcharting.data.CandleEntry;

import java.util.List;

public class CandleStickChartRenderer extends GridLineRenderer {

    /**
     * Four x,y points forming two segments for drawLines: the upper wick from the high down to the
     * body top, and the lower wick from the low up to the body bottom. Refilled for every entry,
     * so no array is allocated per entry.
     */
    private float shadowPoints[] = new float[8];
    /**
     * Body corners as left x, close y, right x, open y; converted to pixels in place before
     * drawRect or drawLine reads them.
     */
    private float bodyPoints[] = new float[4];
    /**
     * This array and the two below hold the bar-mode segments: the vertical high-low line, the
     * open tick left of xPos and the close tick right of it.
     */
    private float highLowPoints[] = new float[4];
    private float openTickPoints[] = new float[4];
    private float closeTickPoints[] = new float[4];

    /**
     * Supplies the candle data and the Transformer for each axis dependency.
     */
    protected CandleDataProvider chart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator,
                                    RadarViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
    }

    /**
     * Nothing to prepare, because every entry's points are written into the fixed arrays above
     * while drawing.
     */
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {

        // The data sets are cast to CandleDataSet2 without a check; hidden sets are skipped.
        for (CandleDataSet2 set : (List<CandleDataSet2>) chart.getCandleData().getDataSets()) {

            if (set.isVisible()) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, CandleDataSet2 dataSet) {

        // Each set is transformed by the transformer of the axis it depends on.
        Transformer trans = chart.getTransformer(dataSet.getAxisDependency());

        // Scales every y value, so with phaseY 0.5 a close of 10 is drawn at 5.
        float phaseY = animator.getPhaseY();

        float barSpace = dataSet.getBarSpace();
        boolean showCandleBar = dataSet.getShowCandleBar();

        // Limits the loop to the entries from xBounds.min to min + range, both ends included.
        xBounds.set(chart, dataSet);

        // Set once per set; it is the stroke width for the wicks, for flat bodies and for every
        // bar-mode line.
        renderPaint.setStrokeWidth(dataSet.getShadowWidth());

        for (int j = xBounds.min, high = xBounds.range + xBounds.min; j <= high; j++) {

            CandleEntry e = (CandleEntry) dataSet.getEntryForIndex(j);

            if (e == null)
                continue;

            // The position and the four prices come from the entry's one-letter accessors, as
            // named below.
            final float xPos = e.f();

            final float open = e.j();
            final float close = e.g();
            final float high2 = e.h();
            final float low = e.i();

            if (showCandleBar) {
                // draw the shadow
                shadowPoints[0] = xPos;
                shadowPoints[2] = xPos;
                shadowPoints[4] = xPos;
                shadowPoints[6] = xPos;

                // When open > close, the upper wick ends at open and the lower one at close; when
                // open < close the two swap. Example: high 12, open 10, close 8, low 7 gives the
                // segments 12 to 10 and 7 to 8.
                if (open > close) { // 跌
                    shadowPoints[1] = high2 * phaseY;
                    shadowPoints[3] = open * phaseY;
                    shadowPoints[5] = low * phaseY;
                    shadowPoints[7] = close * phaseY;
                } else if (open < close)  { //涨
                    shadowPoints[1] = high2 * phaseY;
                    shadowPoints[3] = close * phaseY;
                    shadowPoints[5] = low * phaseY;
                    shadowPoints[7] = open * phaseY;
                } else {
                    // When open equals close, both wicks end at the same y, the open value.
                    shadowPoints[1] = high2 * phaseY;
                    shadowPoints[3] = open * phaseY;
                    shadowPoints[5] = low * phaseY;
                    shadowPoints[7] = shadowPoints[3];
                }

                trans.pointValuesToPixel(shadowPoints);

                // Wicks take either the colour chosen by the candle's direction or the single
                // shadow colour. Any of these colours equal to 1122867 makes getColor(j) be used
                // instead.
                if(dataSet.getShadowColorSameAsCandle()) {
                    if (open > close) { // 跌
                        renderPaint.setColor(dataSet.getDecreasingColor() == 1122867 ? dataSet.getColor(j) : dataSet.getDecreasingColor());
                    } else if (open < close) { // 涨
                        renderPaint.setColor(dataSet.getIncreasingColor() == 1122867 ? dataSet.getColor(j) : dataSet.getIncreasingColor());
                    } else { // 平
                        renderPaint.setColor(dataSet.getNeutralColor() == 1122867 ? dataSet.getColor(j) : dataSet.getNeutralColor());
                    }
                }else {
                    renderPaint.setColor(dataSet.getShadowColor() == 1122867 ? dataSet.getColor(j) : dataSet.getShadowColor());
                }
                // STROKE draws the wicks as lines. The flat case below sets no style of its own,
                // so it keeps STROKE.
                renderPaint.setStyle(Paint.Style.STROKE);

                c.drawLines(shadowPoints,  renderPaint);

                // draw the body
                bodyPoints[0] = xPos - 0.5f + barSpace;
                bodyPoints[1] = close * phaseY;
                bodyPoints[2] = xPos + 0.5f - barSpace;
                bodyPoints[3] = open * phaseY;

                trans.pointValuesToPixel(bodyPoints);

                if (open > close) { // 跌
                    if (dataSet.getDecreasingColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColor(j));
                    } else {
                        renderPaint.setColor(dataSet.getDecreasingColor());
                    }
                    renderPaint.setStyle(dataSet.getDecreasingPaintStyle());
                    // The arguments are ordered so that the larger of open and close (here open)
                    // is passed as top.
                    c.drawRect(bodyPoints[0], bodyPoints[3], bodyPoints[2], bodyPoints[1],  renderPaint);

                } else if (open < close) {
                    if (dataSet.getIncreasingColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColor(j));
                    } else {
                        renderPaint.setColor(dataSet.getIncreasingColor());
                    }
                    renderPaint.setStyle(dataSet.getIncreasingPaintStyle());
                    // For a rising candle close is the larger value, so bodyPoints[1] is passed as
                    // top.
                    c.drawRect(bodyPoints[0], bodyPoints[1], bodyPoints[2], bodyPoints[3],  renderPaint);
                } else {
                    if (dataSet.getNeutralColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColor(j));
                    } else {
                        renderPaint.setColor(dataSet.getNeutralColor());
                    }
                    // Open equals close, so the body collapses to a horizontal line across its
                    // width.
                    c.drawLine(bodyPoints[0], bodyPoints[1], bodyPoints[2], bodyPoints[3],  renderPaint);
                }
            } else {

                // Bar mode: one vertical line from high to low. The open tick runs from the left
                // edge to xPos and the close tick from the right edge to xPos; with barSpace 0.1
                // and xPos 3 these are 2.6 to 3 and 3.4 to 3.
                highLowPoints[0] = xPos;
                highLowPoints[1] = high2 * phaseY;
                highLowPoints[2] = xPos;
                highLowPoints[3] = low * phaseY;

                openTickPoints[0] = xPos - 0.5f + barSpace;
                openTickPoints[1] = open * phaseY;
                openTickPoints[2] = xPos;
                openTickPoints[3] = openTickPoints[1];

                closeTickPoints[0] = xPos + 0.5f - barSpace;
                closeTickPoints[1] = close * phaseY;
                closeTickPoints[2] = xPos;
                closeTickPoints[3] = closeTickPoints[1];

                trans.pointValuesToPixel(highLowPoints);
                trans.pointValuesToPixel(openTickPoints);
                trans.pointValuesToPixel(closeTickPoints);

                int barColor;

                // A single colour is chosen by direction for all three lines, with the same
                // 1122867 fallback to getColor(j).
                if(open > close) {
                    barColor = dataSet.getDecreasingColor() == 1122867 ? dataSet.getColor(j) : dataSet.getDecreasingColor();
                } else if (open < close) {
                    barColor = dataSet.getIncreasingColor() == 1122867 ? dataSet.getColor(j) : dataSet.getIncreasingColor();
                } else {
                    barColor = dataSet.getNeutralColor() == 1122867 ? dataSet.getColor(j) : dataSet.getNeutralColor();
                }

                renderPaint.setColor(barColor);

                c.drawLine(highLowPoints[0], highLowPoints[1], highLowPoints[2], highLowPoints[3],  renderPaint);
                c.drawLine(openTickPoints[0], openTickPoints[1], openTickPoints[2], openTickPoints[3],  renderPaint);
                c.drawLine(closeTickPoints[0], closeTickPoints[1], closeTickPoints[2], closeTickPoints[3],  renderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (isDrawingValuesAllowed(chart)) {

            List dataSets = chart.getCandleData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                CandleDataSet2 dataSet = (CandleDataSet2) dataSets.get(i);

                // Sets that should not draw values, or have no entries, are skipped.
                if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1)
                    continue;

                applyValueTextStyle(dataSet);

                Transformer trans = chart.getTransformer(dataSet.getAxisDependency());

                xBounds.set(chart, dataSet);

                // A flat array of x,y pixel pairs for the entries from xBounds.min to xBounds.max,
                // scaled by both animation phases.
                float[] positions = trans.generateTransformedValuesCandle(dataSet,
                        animator.getPhaseX(), animator.getPhaseY(), xBounds.min, xBounds.max);

                // Labels are raised 5 dp above their point.
                float yOffset = Utils2.convertDpToPixel(5.f);

                // A pooled copy of the icon offset, converted from dp to pixels; it is recycled
                // only after every position of the set has been used.
                MPointF iconsOffset = MPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils2.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils2.convertDpToPixel(iconsOffset.y);

                for (int j = 0; j < positions.length; j += 2) {

                    float x = positions[j];
                    float y = positions[j + 1];

                    // Once a position lies past the right edge, the rest of this set is skipped.
                    if (!viewPortHandler.isInBoundsRight(x))
                        break;

                    // Points left of the viewport or outside it vertically are skipped, but the
                    // loop goes on.
                    if (!viewPortHandler.isInBoundsLeft(x) || !viewPortHandler.isInBoundsY(y))
                        continue;

                    // j steps over x,y pairs, so pair j/2 is entry xBounds.min + j/2. Example: j =
                    // 6 with min 10 gives entry 13.
                    int index = (j / 2) + xBounds.min;
                    CandleEntry entry = (CandleEntry) dataSet.getEntryForIndex(index);

                    if(dataSet.isDrawValuesEnabled())
                        drawValue(c, dataSet.getValueFormatter(),entry.h(), entry,  i, x, y - yOffset, dataSet.getValueTextColor(j / 2));

                    // The icon is drawn at the point plus the pixel offset, at its intrinsic size.
                    if (entry.b() != null && dataSet.isDrawIconsEnabled()) {
                        Drawable icon = entry.b();

                        Utils2.drawImage(c, icon, (int)(x + iconsOffset.x), (int)(y + iconsOffset.y), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                }

                MPointF.recycleInstance(iconsOffset);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        ChartData chartData = chart.getCandleData();

        for (Highlight high : indices) {

            CandleDataSet2 set = (CandleDataSet2) chartData.getDataSetByIndex(high.getDataSetIndex());

            // Missing sets and sets with highlighting disabled are skipped.
            if (set == null || !set.isHighlightEnabled())
                continue;

            CandleEntry e = (CandleEntry) set.getEntryForXValue(high.getX(), high.getY());

            // Entries outside the visible x range get no highlight lines.
            if (!isInBoundsX(e, set))
                continue;

            // The y value is the midpoint of the low and high values after phaseY. Example: low 7,
            // high 12 and phaseY 1 give 9.5.
            float lowValue = e.i() * animator.getPhaseY();
            float highValue = e.h() * animator.getPhaseY();
            float y = (lowValue + highValue) / 2f;

            Transformer trans = chart.getTransformer(set.getAxisDependency());
            PointD pix = trans.getPixelForValues(e.f(), y);

            // The pixel position is stored on the Highlight before its lines are drawn.
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y,  set);
        }
    }
}
