/*
 * Base for renderers: holds the viewport handler and a visible index range aligned to whole
 * groups.
 */
package com.welderex.wear;

public abstract class BaseRenderer {

    protected ViewPortHandler transformer;

    protected int minIndex = 0;

    protected int maxIndex = 0;

    public BaseRenderer(ViewPortHandler viewPortHandler) {
        this.transformer = viewPortHandler;
    }

    public void updateVisibleRange(ChartView chart, int chartType) {
        // Snap the visible index range to whole groups of chartType
        int startPointIdx = chart.getLowestVisibleXIndex();
        int endPointIdx = chart.getHighestVisibleXIndex();
        // With chartType 7, start 14, end 20 and x max 30: 14 is a multiple, so minIndex = 14 - 7
        // = 7 and maxIndex = min(14 + 7, 30) = 21. chartType must be nonzero.
        boolean add = startPointIdx % chartType == 0 ? true : false;
        int addTime = add ? chartType : 0;
        minIndex = Math.max((startPointIdx / chartType * chartType) - addTime, 0);
        int maxTime = (endPointIdx / chartType * chartType) + chartType;
        maxIndex = Math.min(maxTime, (int) chart.getXChartMax());
    }

    /**
     * Both bounds are inclusive.
     */
    protected boolean isInRange(float currentX, float chartMinX, float chartMaxX) {
        if (currentX < chartMinX) {
            return false;
        } else if (currentX > chartMaxX) {
            return false;
        }
        return true;
    }
}
