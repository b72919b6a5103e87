package com.welderex.wear;

import java.text.DecimalFormat;

/**
 * Stand-in for the chart library's percent formatter (MPAndroidChart's PercentFormatter, renamed into this package):
 * a value with one decimal and " %".
 */
public class PercentValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
