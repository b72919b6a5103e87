/*
 * Contract for a float measure of a line data set, given a provider.
 */
package com.welderex.wear;

public interface Measurable {
    float measure(ILineDataSet iLineDataSet, ChartDataProvider provider);
}
