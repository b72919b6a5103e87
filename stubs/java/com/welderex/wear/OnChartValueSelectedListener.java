package com.welderex.wear;

import com.github.mikephil.newcharting.data.Entry;

/**
 * Stand-in for the chart library's selection callback (MPAndroidChart's OnChartValueSelectedListener, renamed into
 * this package). The code writes the selection callback as onValueSelected or under its obfuscated name o; the
 * chart calls onValueSelected, whose default passes the call on to o (onNothingSelected likewise to n).
 */
public interface OnChartValueSelectedListener {
    default void onValueSelected(Entry e, Highlight h) {
        o(e, h);
    }

    default void o(Entry e, Highlight h) {
    }

    default void onNothingSelected() {
        n();
    }

    /** onNothingSelected */
    default void n() {
    }
}
