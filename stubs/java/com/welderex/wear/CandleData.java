package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's candle data (MPAndroidChart's CandleData) renamed into this package.
 */
public class CandleData extends ChartData {
    public CandleData(Object... dataSets) {
        super(dataSets);
    }

    public CandleData(List dataSets) {
        super(dataSets);
    }
}
