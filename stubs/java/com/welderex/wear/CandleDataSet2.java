package com.welderex.wear;

/**
 * Stand-in for the chart library's candle series contract (MPAndroidChart's ICandleDataSet, renamed into this package).
 */
public interface CandleDataSet2 {
}
