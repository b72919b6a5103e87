/**
 * Stand-in for haibin CalendarView's WeekView (not served by any registry): draws one week of 7 days through the
 * subclass's t (scheme mark), u (selected background; true lets the scheme mark be drawn too) and v (day text),
 * each given the cell's left edge.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return 1;
    }

    protected abstract void t(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean u(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void v(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (!prepared()) {
            return;
        }
        for (int n = 0; n < items.size(); n++) {
            Calendar day = items.get(n);
            int x = n * q;
            boolean hasScheme = day.hasScheme();
            boolean selected = e(day);
            boolean drawScheme = !selected || u(canvas, day, x, hasScheme);
            if (hasScheme && drawScheme) {
                t(canvas, day, x);
            }
            v(canvas, day, x, hasScheme, selected);
        }
    }
}
