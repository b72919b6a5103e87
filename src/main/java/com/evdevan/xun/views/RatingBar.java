package com.evdevan.xun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score from 0 to 5; when clickable, a touch sets the score (in whole or half
 * steps) and tells the listener.
 */
public class RatingBar extends View {
    public enum StepSize { Half, Full }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int STARS = 5;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;
    private StepSize stepSize = StepSize.Full;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.parseColor("#FFB300"));
        off.setColor(Color.LTGRAY);
        setClickable(false);
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || getWidth() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float size = Math.min(getHeight(), getWidth() / (float) STARS);
            float raw = event.getX() / size;
            float value = stepSize == StepSize.Half ? (float) Math.ceil(raw * 2) / 2f : (float) Math.ceil(raw);
            value = Math.max(stepSize == StepSize.Half ? 0.5f : 1f, Math.min(STARS, value));
            if (value != star) {
                setStar(value);
                if (listener != null) listener.onRatingChange(value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            Path p = starPath(i * size + size / 2, getHeight() / 2f, size / 2 * 0.9f);
            canvas.drawPath(p, off);
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, getHeight());
                canvas.drawPath(p, on);
                canvas.restore();
            }
        }
    }

    private static Path starPath(float cx, float cy, float r) {
        Path p = new Path();
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 2 + k * Math.PI / 5;
            float rr = k % 2 == 0 ? r : r * 0.45f;
            float x = (float) (cx + rr * Math.cos(a));
            float y = (float) (cy - rr * Math.sin(a));
            if (k == 0) p.moveTo(x, y); else p.lineTo(x, y);
        }
        p.close();
        return p;
    }
}
