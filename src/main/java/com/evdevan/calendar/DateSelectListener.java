package com.evdevan.calendar;

/**
 * Listener interface for host to handle date selection.
 */
public interface DateSelectListener {
    void onDateChosen(CalendarCustomDate date, int selectedIndex, int pendingIndex);
}
