/*
 * Draws a month grid with custom day cells. Plain days are drawn as text, selected days sit on a
 * filled circle, and today's cell reads 今 with a small dot under it. The constructor sets up the
 * four paints, converting their sizes from dp. The overridden drawing methods t, u and v use these
 * paints together with inherited fields. setSelectDate only stores a day and a month, which u
 * writes to the log.
 */
package com.evdevan.xun.miCustomViews.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.evdevan.xun.utils.DensityUtil;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

public class CustomMonthView extends MonthView {

    Paint textPaint = new Paint();
    Paint dotPaint = new Paint();
    Paint fillPaint = new Paint();
    Paint selectedTextPaint = new Paint();

    /**
     * Both stay -1 until setSelectDate is called, and they are read only by the log line in u.
     */
    int selectedDay = -1;
    int selectedMonth = -1;
    private int topMargin;
    private float dotRadius;

    public CustomMonthView(Context context) {
        super(context);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DensityUtil.dp2px(context, 16.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.true_black));

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(getResources().getColor(R.color.color_new_fail));

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.score_task_normal));
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(getResources().getColor(R.color.white));
        // The selected-day text is 14 dp and uses this class's own rounding, while the plain text
        // is 16 dp and goes through DensityUtil.
        selectedTextPaint.setTextSize(dpToPx(context, 14));
        topMargin = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);


    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 2 dp at density
     * 2.75 gives 5.5 + 0.5 = 6 px.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setSelectDate(int selectedDay , int selectedMonth){
        this.selectedDay = selectedDay;
        this.selectedMonth = selectedMonth;
    }

    //x,y是当天背景图的坐标
    @Override
    protected void t(Canvas canvas, Calendar calendar, int x, int y) {
        //在日期文字下方画一个小圆点
        int cx = x + q / 2;
        // The dot's base height is the text baseline, which is r plus the cell's y, minus 1 dp,
        // the same value v computes.
        float cy = r+y - dpToPx(getContext(), 1);
        float offset = dpToPx(getContext(), 15);
        // The dot sits 15 dp below that baseline with a 2 dp radius, matching the dot v draws
        // under today.
        canvas.drawCircle(cx, cy + offset, dpToPx(getContext(), 2), dotPaint);
    }

    //绘制选中日期的圆形背景
    @Override
    protected boolean u(
            Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        LogUtil.e("onDrawSelected : day = "  + selectedDay  + " | month = " + selectedMonth);
        // Fills a circle centred at half of q across and half of p down, with radius q/2, so the
        // circle is as wide as q.
        canvas.drawCircle(x + q / 2f, y + p / 2f, q / 2f, fillPaint);
        return false;
    }

    //这个方法重写了后，将日期自绘，x和y是背景图的坐标
    //isSelected是否是选中日期
    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cy = r + y - dpToPx(getContext(), 1);
        int cx = x + q / 2;

        // A selected day is drawn in white over the filled circle, and today still shows 今 instead
        // of its number.
        if (isSelected){
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy , selectedTextPaint);
        } else {
            Paint paint1;
            // l's colour is reset before every unselected draw, so today's text always uses
            // color_new_fail whatever l held before.
            l.setColor(getResources().getColor(R.color.color_new_fail));
            if (calendar.isCurrentDay() ) {
                paint1 = l;
                canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy , paint1);
            } else {
                // A day in the current month uses the black bold textPaint, and any other day uses
                // c.
                paint1 = calendar.isCurrentMonth() ? textPaint:c;
                canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, cy , paint1);
            }
        }

        // Today gets its dot whether or not it is selected, at the same 15 dp offset used in t.
        if (calendar.isCurrentDay()){
            float offset = dpToPx(getContext(), 15);
            canvas.drawCircle(cx, cy + offset, dpToPx(getContext(), 2), dotPaint);
        }

    }
}
