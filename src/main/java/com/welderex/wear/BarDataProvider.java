/*
 * Declares what a bar chart supplies beyond ChartDataProvider: its bar data and several display
 * flags.
 */
package com.welderex.wear;

public interface BarDataProvider extends ChartDataProvider {
    boolean isHighlightFullBarEnabled();

    boolean isValueAboveBarEnabled();

    boolean isInverted();

    boolean isBarShadowEnabled();

    BarData getBarData();
}
