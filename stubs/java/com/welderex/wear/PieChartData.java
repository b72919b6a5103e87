package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's pie data (MPAndroidChart's PieData) under the name the code gives it here.
 */
public class PieChartData extends ChartData {
    public PieChartData(Object... dataSets) {
        super(dataSets);
    }

    public PieChartData(List dataSets) {
        super(dataSets);
    }
}
