package com.evdevan.xun.healthV3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welderex.wear.BrainAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacked bars of fatigue minutes (brain or sight), one bar per day: normal at the bottom, then light, middle and
 * severe. Bars stand in the order given; with a month length set, each bar stands at its day of the month.
 */
public class HealthFatigueView extends View {
    private static final int[] LEVEL_COLORS = {
            Color.rgb(0x5C, 0xC9, 0x7B), Color.rgb(0xF5, 0xC2, 0x42), Color.rgb(0xF3, 0x8B, 0x3C), Color.rgb(0xE8, 0x4C, 0x3D)};

    private final List<BrainAnalysis> days = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barWidth;
    private int monthMaxDay;

    public HealthFatigueView(Context context) {
        this(context, null);
    }

    public HealthFatigueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        barWidth = dpToPx(12);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBarWidth(int barWidthDp) {
        barWidth = dpToPx(barWidthDp);
        invalidate();
    }

    /** Days of the shown month; bars then stand at their day of the month. */
    public void setCurrentMonthMaxDay(int maxDay) {
        monthMaxDay = maxDay;
        invalidate();
    }

    public void setBrainDatas(List<? extends BrainAnalysis> datas) {
        days.clear();
        if (datas != null) {
            days.addAll(datas);
        }
        invalidate();
    }

    public void setSightDatas(List<? extends BrainAnalysis> datas) {
        setBrainDatas(datas);
    }

    public void clearData() {
        days.clear();
        invalidate();
    }

    public void clearChart() {
        clearData();
    }

    public void clear() {
        clearData();
    }

    private static int total(BrainAnalysis day) {
        return day.getNormal().getMinutes() + day.getLight().getMinutes() + day.getMiddle().getMinutes()
                + day.getSevere().getMinutes();
    }

    private int slotOf(BrainAnalysis day, int index) {
        if (monthMaxDay <= 0) {
            return index;
        }
        String date = day.getDate();
        try {
            return Integer.parseInt(date.substring(date.length() - 2)) - 1;
        } catch (RuntimeException e) {
            return index;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (days.isEmpty()) {
            return;
        }
        int slots = Math.max(monthMaxDay, days.size());
        int max = 0;
        for (BrainAnalysis day : days) {
            max = Math.max(max, total(day));
        }
        if (max == 0) {
            return;
        }
        float slotWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / slots;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < days.size(); i++) {
            BrainAnalysis day = days.get(i);
            float center = getPaddingLeft() + slotWidth * (slotOf(day, i) + 0.5f);
            float half = Math.min(barWidth, slotWidth * 0.8f) / 2f;
            int[] minutes = {day.getNormal().getMinutes(), day.getLight().getMinutes(), day.getMiddle().getMinutes(),
                    day.getSevere().getMinutes()};
            float y = bottom;
            for (int level = 0; level < minutes.length; level++) {
                float h = height * minutes[level] / max;
                barPaint.setColor(LEVEL_COLORS[level]);
                canvas.drawRect(center - half, y - h, center + half, y, barPaint);
                y -= h;
            }
        }
    }
}
