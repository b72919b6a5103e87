package com.evdevan.xun.BehaviorManager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The current month as a grid of days (weeks from Sunday); the days a task was finished
 * (yyyyMMdd...) are marked, and a tapped day is handed to the listener as yyyyMMdd.
 */
public class LocalStatView extends View {
    private static final int ROWS = 6;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();
    private final List<String> marked = new ArrayList<>();
    private int selectedDay = month.get(Calendar.DAY_OF_MONTH);
    private OnDateSelectListener listener;

    public interface OnDateSelectListener {
        void onDateSelected(View view, String selectedDate);
    }

    public LocalStatView(Context context) {
        this(context, null);
    }

    public LocalStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF333333);
        markPaint.setColor(0xFF3482FF);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        selectPaint.setColor(0xFFFF8A00);
    }

    public void setOnUpdateData(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** The finish dates of the task; each starts with yyyyMMdd. */
    public void setMarkedDates(List<String> dates) {
        marked.clear();
        if (dates != null) {
            for (String d : dates) {
                if (d != null && d.length() >= 8) {
                    marked.add(d.substring(0, 8));
                }
            }
        }
        invalidate();
    }

    private String dayKey(int day) {
        return String.format(Locale.US, "%04d%02d%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w * ROWS / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 7f;
        float ch = getHeight() / (float) ROWS;
        float r = Math.min(cw, ch) * 0.4f;
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = (cell % 7 + 0.5f) * cw;
            float cy = (cell / 7 + 0.5f) * ch;
            if (marked.contains(dayKey(day))) {
                canvas.drawCircle(cx, cy, r, markPaint);
            }
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, r, selectPaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS));
            int day = row * 7 + col - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selectedDay = day;
                invalidate();
                if (listener != null) {
                    listener.onDateSelected(this, dayKey(day));
                }
            }
        }
        return true;
    }
}
