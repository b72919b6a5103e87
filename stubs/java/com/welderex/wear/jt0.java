package com.welderex.wear;

/**
 * Stand-in for the chart library's axis label formatter (IAxisValueFormatter) under its obfuscated name; its
 * callback takes the axis as ff.
 */
public interface jt0 extends AxisValueFormatter {
    @Override
    default String b(float value, AxisBase axis) {
        return axis instanceof ff ? b(value, (ff) axis) : AxisValueFormatter.super.b(value, axis);
    }

    default String b(float value, ff axis) {
        return AxisValueFormatter.super.b(value, axis);
    }
}
