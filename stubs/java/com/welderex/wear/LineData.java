package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's line data (MPAndroidChart's LineData) renamed into this package.
 */
public class LineData extends ChartData {
    public LineData(Object... dataSets) {
        super(dataSets);
    }

    public LineData(List dataSets) {
        super(dataSets);
    }
}
