package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's bar data (BarData) under the name the code gives it here.
 */
public class BarChartData extends BarData {
    public BarChartData(Object... dataSets) {
        super(dataSets);
    }

    public BarChartData(List dataSets) {
        super(dataSets);
    }
}
