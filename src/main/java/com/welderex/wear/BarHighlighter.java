/*
 * Turns a touch point on a bar chart into a Highlight, and narrows it to one segment of a stacked
 * bar when the data set's isDrawCircles flag is set. getHighlight takes the base ChartHighlighter
 * result and converts the touch to chart values. It then hands off to getStackedHighlight, which
 * uses getStackIndex to pick the matching range and maps that range's top back to pixels.
 */
package com.welderex.wear;

import com.github.mikephil.newcharting.data.BarEntry;

public class BarHighlighter extends ChartHighlighter<BarChart2> {

    public BarHighlighter(BarChart2 chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        Highlight high = super.getHighlight(x, y);
        if (high == null) {
            return null;
        }

        PointD pos = getValuesByTouch(x, y);
        LineDataSetStyle set = chart.getBarData().getDataSetByIndex(high.getDataSetIndex());
        if (set.isDrawCircles()) {
            return getStackedHighlight(high, set, (float) pos.x, (float) pos.y);
        } else {
            PointD.recycleInstance(pos);
            return high;
        }
    }

    @Override
    protected BarData getChartData() {
        return chart.getBarData();
    }

    @Override
    protected float calcDistance(float x1, float y1, float x2, float y2) {
        // Only the horizontal gap counts, so the nearest bar is chosen by x alone, whatever the
        // touch height.
        return Math.abs(x1 - x2);
    }

    /**
     * Returns the index of the first range whose contains accepts yVal. If no range matches, a
     * value above the last range's to maps to the last index and anything else maps to 0. For
     * example, with two ranges whose last to is 12, a yVal of 14 returns 1 and a yVal of -3
     * returns 0.
     */
    protected int getStackIndex(StackRange[] ranges, float yVal) {
        if (ranges == null || ranges.length == 0) {
            return 0;
        }
        int rangeIndex = 0;
        for (StackRange range : ranges) {
            if (range.contains(yVal)) {
                return rangeIndex;
            } else
                rangeIndex++;
        }
        // Values beyond the last range belong to the last stack entry
        int lastIndex = Math.max(ranges.length - 1, 0);
        return yVal > ranges[lastIndex].to ? lastIndex : 0;
    }

    /**
     * Returns null when no entry is found at the touched values or when the entry has no ranges.
     * Otherwise it builds a new Highlight whose pixel position is the top of the chosen range,
     * taken at the original highlight's x.
     */
    public Highlight getStackedHighlight(Highlight high, LineDataSetStyle set, float xVal, float yVal) {
        BarEntry barEntry = (BarEntry) set.getEntryForXValue(xVal, yVal);
        if (barEntry == null) {
            return null;
        }

        // Not stacked
        if (barEntry.m() == null) {
            return high;
        } else {
            StackRange[] ranges = barEntry.l();
            if (ranges.length > 0) {
                int stackIndex = getStackIndex(ranges, yVal);
                // Translate to screen coordinates
                PointD pt = chart.getTransformer(set.getAxisDependency()).getPixelForValues(high.getX(), ranges[stackIndex].to);

                Highlight stackedHigh = new Highlight(barEntry.f(),
                        barEntry.c(), (float) pt.x, (float) pt.y, high.getDataSetIndex(), stackIndex, high.getAxis());
                PointD.recycleInstance(pt);
                return stackedHigh;
            }
            return null;
        }
    }
}
