package com.welderex.wear;

/**
 * Stand-in for the chart library's axis label formatter (MPAndroidChart's IAxisValueFormatter, renamed into this
 * package). The code writes the callback under four names; the defaults pass a call on down the chain, so a
 * call of getFormattedValue reaches whichever one an implementation writes.
 */
public interface AxisValueFormatter {
    default String getFormattedValue(float value, AxisBase axis) {
        return b(value, axis);
    }

    default String b(float value, AxisBase axis) {
        return format(value, axis);
    }

    default String format(float value, AxisBase axis) {
        return formatValue(value, axis);
    }

    default String formatValue(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
