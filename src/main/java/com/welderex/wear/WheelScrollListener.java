/*
 * Rebuilds the owning picker's month and day wheels from LunarCalendarUtil whenever the year index
 * changes. The month position is kept, shifted by one past a leap month, and the day wheel is
 * pulled back when its old position no longer exists.
 */
package com.welderex.wear;

import com.welderex.wear.ui.widgets.contrarywind.view.WheelView;

final class WheelScrollListener implements IntCallback2 {
    final DateWheelPicker owner;

    @Override
    public final void onValue(int data) {
        // The value is a wheel index, so with startYear 1900 an index of 5 means 1905.
        int year = data + owner.startYear;
        owner.monthWheel.setAdapter(new ListPage(LunarCalendarUtil.monthLabels(year)));
        WheelView wheelView = owner.monthWheel;
        // Months past the leap month sit one position further on the wheel.
        wheelView.setCurrentItem(LunarCalendarUtil.leapMonth(year) != 0 && owner.monthWheel.getCurrentItem() > LunarCalendarUtil.leapMonth(year) - 1 ? owner.monthWheel.getCurrentItem() + 1 : owner.monthWheel.getCurrentItem());
        // Read before the day adapter is swapped so it can be clamped: index 29 in a 29-day month
        // gives max 28, and the wheel moves to 28.
        int currentDay = owner.dayWheel.getCurrentItem();
        int max;
        if (LunarCalendarUtil.leapMonth(year) == 0 || owner.monthWheel.getCurrentItem() <= LunarCalendarUtil.leapMonth(year) - 1) {
            // Before the leap month, position p is month number p + 1, the 1-based value monthDays
            // expects.
            owner.dayWheel.setAdapter(new ListPage(LunarCalendarUtil.dayLabels(LunarCalendarUtil.monthDays(year, owner.monthWheel.getCurrentItem() + 1))));
            max = LunarCalendarUtil.monthDays(year, owner.monthWheel.getCurrentItem() + 1) - 1;
        } else if (owner.monthWheel.getCurrentItem() == LunarCalendarUtil.leapMonth(year) + 1) {
            owner.dayWheel.setAdapter(new ListPage(LunarCalendarUtil.dayLabels(LunarCalendarUtil.leapDays(year))));
            max = LunarCalendarUtil.leapDays(year) - 1;
        } else {
            owner.dayWheel.setAdapter(new ListPage(LunarCalendarUtil.dayLabels(LunarCalendarUtil.monthDays(year, owner.monthWheel.getCurrentItem()))));
            max = LunarCalendarUtil.monthDays(year, owner.monthWheel.getCurrentItem()) - 1;
        }
        if (currentDay > max) {
            owner.dayWheel.setCurrentItem(max);
        }
    }

    WheelScrollListener(DateWheelPicker picker) {
        owner = picker;
    }
}
