package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's bar series (MPAndroidChart's BarDataSet) under the name the code gives it here.
 */
public class BarChartDataSet extends BarDataSet {
    public BarChartDataSet(List entries, String label) {
        super(entries, label);
    }
}
