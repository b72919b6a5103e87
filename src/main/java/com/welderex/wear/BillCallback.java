package com.welderex.wear;

/**
 * The month picked in a bill screen's month popup: its index in the popup's list and the month
 * (1..12).
 */
public interface BillCallback {

    void onMonthSelected(int monthIndex, int month);
}
