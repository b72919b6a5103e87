/*
 * Chart data provider that also supplies its data as ScatterChartData.
 */
package com.welderex.wear;

public interface ScatterChartView extends ChartDataProvider {
    public ScatterChartData getScatterData();
}
