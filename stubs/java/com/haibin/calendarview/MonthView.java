/**
 * Stand-in for haibin CalendarView's MonthView (not served by any registry): draws a month as 6 weeks of 7 days
 * through the subclass's t (scheme mark), u (selected background; true lets the scheme mark be drawn too) and
 * v (day text), each given the cell's top-left corner.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return 6;
    }

    protected abstract void t(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (!prepared()) {
            return;
        }
        for (int n = 0; n < items.size(); n++) {
            Calendar day = items.get(n);
            int x = (n % 7) * q;
            int y = (n / 7) * p;
            boolean hasScheme = day.hasScheme();
            boolean selected = e(day);
            boolean drawScheme = !selected || u(canvas, day, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                t(canvas, day, x, y);
            }
            v(canvas, day, x, y, hasScheme, selected);
        }
    }
}
