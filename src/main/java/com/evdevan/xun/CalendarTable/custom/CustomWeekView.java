/*
 * Draws each day cell of a week row: the constructor sets up colours and dp-based sizes, o()
 * derives selectRadius from q and p, t() draws a small dot near the bottom of a cell, u() draws a
 * filled circle at the cell centre, and v() draws the today highlight, the scheme badge and the
 * day and lunar text. selectRadius is set only in o(), so u() and v() draw zero-radius circles
 * until o() has run. In v(), the colours of several objects are reassigned on every call before
 * any text is drawn, and the paint for each line is then chosen by selection, scheme, current day,
 * solar term and month.
 */
package com.evdevan.xun.CalendarTable.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 自定义的周视图
 */

public class CustomWeekView extends WeekView {
    private Paint schemePaint = new Paint();
    private Paint solarTermPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint todayPaint = new Paint();
    private Paint schemeCirclePaint = new Paint();
    /**
     * These are pixel values computed once in the constructor; selectRadius and padding are ints,
     * so they carry no fractional pixels.
     */
    private float schemeTextBaseline,schemeRadius,dotRadius;
    private int padding,selectRadius;

    public CustomWeekView(Context context) {
        super(context);

        schemePaint.setTextSize(dp2px(context, 8));
        schemePaint.setColor(0xffffffff);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        solarTermPaint.setColor(0xff489dff);
        solarTermPaint.setAntiAlias(true);
        solarTermPaint.setTextAlign(Paint.Align.CENTER);

        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);
        schemeCirclePaint.setColor(0xffffffff);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xFFFF5E04);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(0xFFFFD9C4);

        schemeRadius = dp2px(getContext(), 7);
        padding = dp2px(getContext(), 3);
        dotRadius = dp2px(context,2);
        Paint.FontMetrics metrics = schemeCirclePaint.getFontMetrics();
        // The baseline is measured from the badge top (cTop in v): radius minus descent, plus half
        // the font's full height, plus 1dp of nudge, so the text sits roughly centred in the badge
        // circle.
        schemeTextBaseline = schemeRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 2.75 gives
        // 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void o() {
        // solarTermPaint is used in v() in place of g, d or f for days with a solar term, so it
        // takes d's text size here to match.
        solarTermPaint.setTextSize(d.getTextSize());

        // Integer division runs before the multiply: with min(q, p) = 100 this is 100 / 11 = 9,
        // times 5 = 45, not 45.45.
        selectRadius = Math.min(q, p) / 11*5;

    }
    @Override
    protected void t(Canvas canvas, Calendar calendar, int x) {

        // The dot turns white when e(calendar) is true and grey otherwise; the colour is set on
        // every call because dotPaint is shared across cells.
        if (e(calendar)) {
            dotPaint.setColor(0xFFFFFFFF);
        } else {
            dotPaint.setColor(0xFF888888);
        }
        // The dot is horizontally centred in the cell at x + q / 2 and sits three paddings above
        // p.
        canvas.drawCircle(x + q / 2, p - padding * 3, dotRadius, dotPaint);
    }

    @Override
    protected boolean u(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = p / 2;
        canvas.drawCircle(cx,cy,selectRadius,i);
        // Returns true after drawing one circle of selectRadius at the cell centre.
        return true;
    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = p  /2;
        int top = -this.p / 6;
        // The today circle is skipped for a selected cell, so a selected today gets no todayPaint
        // fill here.
        if(calendar.isCurrentDay()&&!isSelected){
            canvas.drawCircle(cx,cy,selectRadius,todayPaint);
        }

        if (hasScheme) {
            //绘制圆点标记
            int cRight = x + q - padding;
            int cTop = padding;
            // The badge is anchored to the cell's top-right corner, inset by padding on both
            // sides.
            canvas.drawCircle(cRight - schemeRadius / 2, cTop + schemeRadius, schemeRadius, schemeCirclePaint);
            schemePaint.setColor(calendar.getSchemeColor());
            // schemePaint keeps the default left alignment, so the text starts at cRight -
            // schemeRadius instead of being centred on the circle.
            canvas.drawText(calendar.getScheme(), cRight - schemeRadius, cTop + schemeTextBaseline, schemePaint);
        }

        // These colours are applied on every call, so any colour set on the same objects elsewhere
        // is overwritten before the text below is drawn.
        b_4.setColor(0xff333333);
        d.setColor(0xffcfcfcf);
        j.setColor(0xff333333);
        g.setColor(0xffcfcfcf);
        c.setColor(0xffe1e1e1);
        this.f.setColor(0xffe1e1e1);
        solarTermPaint.setColor(0xffcfcfcf);
        // Selection wins over scheme, and scheme over the plain case; the day number is drawn p/6
        // above r and the lunar text p/10 below it.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, k);
            canvas.drawText(calendar.getLunar(), cx,
                    r + this.p / 10, e);

        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top,
                    calendar.isCurrentMonth() ? j : c);
            canvas.drawText(calendar.getLunar(), cx, r + this.p / 10,
                                    TextUtils.isEmpty(calendar.getSolarTerm()) ? g : solarTermPaint);
        } else {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top,
                    calendar.isCurrentDay() ? l :
                            calendar.isCurrentMonth() ?
                                    b_4 : c);

            // For the lunar line the current day wins, then a non-empty solar term, then whether
            // the day is in the current month.
            canvas.drawText(calendar.getLunar(), cx, r + p / 10,
                    calendar.isCurrentDay() ? m :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? solarTermPaint :
                            calendar.isCurrentMonth() ? d : this.f);
        }
    }

}
