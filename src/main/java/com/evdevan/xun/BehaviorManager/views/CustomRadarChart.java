package com.evdevan.xun.BehaviorManager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar (spider) chart of the child's ability scores: one axis per label, a value from 0 to max
 * on each, drawn as a filled polygon over a grid of rings.
 */
public class CustomRadarChart extends View {
    private static final int RINGS = 4;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String[] labels = new String[0];
    private float[] values = new float[0];
    private float max = 100f;

    public CustomRadarChart(Context context) {
        this(context, null);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFFDDDDDD);
        areaPaint.setColor(0x803482FF);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** One value per label, each from 0 to max. */
    public void setData(String[] labels, float[] values, float max) {
        this.labels = labels;
        this.values = values;
        this.max = max > 0 ? max : 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = labels.length;
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        for (int r = 1; r <= RINGS; r++) {
            polygon(cx, cy, radius * r / RINGS, null);
            canvas.drawPath(path, gridPaint);
        }
        for (int i = 0; i < n; i++) {
            double a = angle(i, n);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), gridPaint);
            float lr = radius + textPaint.getTextSize();
            canvas.drawText(labels[i], cx + (float) (lr * Math.cos(a)), cy + (float) (lr * Math.sin(a)) + textPaint.getTextSize() / 3, textPaint);
        }
        polygon(cx, cy, radius, values);
        canvas.drawPath(path, areaPaint);
    }

    private void polygon(float cx, float cy, float radius, float[] scale) {
        path.reset();
        int n = labels.length;
        for (int i = 0; i < n; i++) {
            float r = radius;
            if (scale != null) {
                float v = i < scale.length ? scale[i] : 0f;
                r = radius * Math.max(0f, Math.min(1f, v / max));
            }
            double a = angle(i, n);
            float x = cx + (float) (r * Math.cos(a));
            float y = cy + (float) (r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    private static double angle(int i, int n) {
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }
}
