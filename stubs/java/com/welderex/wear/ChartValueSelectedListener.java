package com.welderex.wear;

/**
 * Stand-in for the older chart library's selection callback (MPAndroidChart 2.x OnChartValueSelectedListener,
 * renamed into this package).
 */
public interface ChartValueSelectedListener {
    void onValueSelected(ChartEntry2 e, int dataSetIndex, ChartHighlight h);

    void onNothingSelected();
}
