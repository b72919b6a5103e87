/**
 * Part of the haibin CalendarView stand-in (not served by any registry): what month and week views share. The
 * protected fields keep the obfuscated names the app's views draw with: q/p item width/height, r text baseline,
 * and the paints b_4 (day), c (other month), d (lunar), e (selected lunar), f (other-month lunar), g (scheme lunar),
 * i (selected background), j (scheme day), k (selected day), l (today), m (today lunar).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint b_4 = text(0xFF111111);
    protected Paint c = text(0xFFE1E1E1);
    protected Paint d = text(0xFFCFCFCF);
    protected Paint e = text(0xFFFFFFFF);
    protected Paint f = text(0xFFE1E1E1);
    protected Paint g = text(0xFFCFCFCF);
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint j = text(0xFF111111);
    protected Paint k = text(0xFFFFFFFF);
    protected Paint l = text(0xFFFF5E04);
    protected Paint m = text(0xFFFF5E04);
    protected int q;
    protected int p;
    protected float r;
    final List<Calendar> items = new ArrayList<>();
    CalendarView owner;
    private boolean prepared;

    public BaseView(Context context) {
        super(context);
        i.setColor(0xFF489DFF);
        i.setStyle(Paint.Style.FILL);
        float small = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[] {d, e, f, g, m}) {
            paint.setTextSize(small * 0.8f);
        }
        for (Paint paint : new Paint[] {b_4, c, j, k, l}) {
            paint.setTextSize(small * 1.3f);
        }
    }

    private static Paint text(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Called once the item sizes are known, before drawing. */
    protected void o() {
    }

    abstract int rows();

    /** Whether the day is the selected one. */
    protected boolean e(Calendar calendar) {
        return owner != null && calendar.equals(owner.getSelectedCalendar());
    }

    void setItems(List<Calendar> days) {
        items.clear();
        items.addAll(days);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        q = w / 7;
        p = rows() == 0 ? 0 : h / rows();
        Paint.FontMetrics fm = b_4.getFontMetrics();
        r = p / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        o();
        prepared = true;
    }

    boolean prepared() {
        return prepared;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && q > 0 && p > 0 && owner != null) {
            int index = (int) (event.getY() / p) * 7 + (int) (event.getX() / q);
            if (index >= 0 && index < items.size()) {
                owner.select(items.get(index), true);
            }
        }
        return true;
    }
}
