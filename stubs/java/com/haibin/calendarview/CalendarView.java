/**
 * Stand-in for haibin CalendarView's CalendarView (not served by any registry). It shows the app's month or week
 * view, named in the layout by the month_view / week_view attributes (the week view when given), pages by a
 * horizontal fling, and selects a tapped day inside the range. The obfuscated names the code uses: o() goes to
 * today, listener j.B gets the days of a newly shown week, n.C gets a newly selected day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends FrameLayout {
    private final GestureDetector pager;
    private BaseView view;
    private boolean weekMode;
    private Calendar selected;
    private Calendar shown;
    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;
    private n selectListener;
    private j weekListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthView = null;
        String weekView = null;
        if (attrs != null) {
            for (int a = 0; a < attrs.getAttributeCount(); a++) {
                if ("month_view".equals(attrs.getAttributeName(a))) {
                    monthView = attrs.getAttributeValue(a);
                } else if ("week_view".equals(attrs.getAttributeName(a))) {
                    weekView = attrs.getAttributeValue(a);
                }
            }
        }
        weekMode = weekView != null;
        String name = weekMode ? weekView : monthView;
        if (name != null) {
            try {
                view = (BaseView) Class.forName(name).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("cannot make calendar view " + name, e);
            }
            view.owner = this;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        pager = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    page(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        Calendar today = today();
        selected = today;
        show(today);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pager.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pager.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static java.util.Calendar toJava(Calendar day) {
        return new java.util.GregorianCalendar(day.getYear(), day.getMonth() - 1, day.getDay());
    }

    private static Calendar fromJava(java.util.Calendar c) {
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Shows the week or month that holds the day. */
    private void show(Calendar day) {
        shown = day;
        java.util.Calendar start = toJava(day);
        int count = 7;
        if (!weekMode) {
            start.set(java.util.Calendar.DAY_OF_MONTH, 1);
            count = 42;
        }
        start.add(java.util.Calendar.DAY_OF_MONTH, -(start.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            Calendar c = fromJava(start);
            c.setCurrentMonth(c.getMonth() == day.getMonth());
            days.add(c);
            start.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        if (view != null) {
            view.setItems(days);
        }
        if (weekMode && weekListener != null) {
            weekListener.B(days);
        }
    }

    private void page(int direction) {
        java.util.Calendar c = toJava(shown);
        if (weekMode) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            c.add(java.util.Calendar.MONTH, direction);
        }
        show(fromJava(c));
    }

    /** Selects a day inside the range and shows its week or month. */
    void select(Calendar day, boolean byClick) {
        if (day.key() < minKey || day.key() > maxKey) {
            if (byClick && selectListener != null) {
                selectListener.m0(day);
            }
            return;
        }
        selected = day;
        show(day);
        if (selectListener != null) {
            selectListener.C(day, byClick);
        }
    }

    /** Only days from the first to the second date can be selected. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = minYear * 10000 + minMonth * 100 + minDay;
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    /** Goes to today and selects it. */
    public void o() {
        select(today(), false);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public void setOnCalendarSelectListener(n listener) {
        this.selectListener = listener;
    }

    public void setOnWeekChangeListener(j listener) {
        this.weekListener = listener;
    }

    /** Told the days of a newly shown week. */
    public interface j {
        void B(List<Calendar> weekCalendars);
    }

    /** Told a newly selected day, and whether a tap selected it. */
    public interface n {
        void C(Calendar calendar, boolean isClick);

        /** A tapped day lies outside the range and was not selected. */
        void m0(Calendar calendar);
    }
}
