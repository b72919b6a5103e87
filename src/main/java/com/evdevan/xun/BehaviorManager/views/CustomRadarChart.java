package com.evdevan.xun.BehaviorManager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bralalor.client.R;

/**
 * Radar chart of the five ability attributes (slots CHR, STA, STR, VIT, INT): the average of
 * all children as a grey area and the own child's values as a blue one, both from 0 to max.
 */
public class CustomRadarChart extends View {
    private static final int RINGS = 4;
    private static final int[] LABELS = {R.string.watch_behavior_reward_attr_create, R.string.watch_behavior_reward_attr_endurance,
            R.string.watch_behavior_reward_attr_power, R.string.watch_behavior_reward_attr_vitality, R.string.watch_behavior_reward_attr_wisdom};
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint avgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selfPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int[] avgValues = new int[LABELS.length];
    private int[] selfValues = new int[LABELS.length];
    private float max = 100f;

    public CustomRadarChart(Context context) {
        this(context, null);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFFDDDDDD);
        avgPaint.setColor(0x66999999);
        selfPaint.setColor(0x993482FF);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRadarChartDataSource(int[] avg, int[] self, float max) {
        this.avgValues = avg;
        this.selfValues = self;
        this.max = max > 0 ? max : 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = LABELS.length;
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
            canvas.drawText(getContext().getString(LABELS[i]), cx + (float) (lr * Math.cos(a)),
                    cy + (float) (lr * Math.sin(a)) + textPaint.getTextSize() / 3, textPaint);
        }
        polygon(cx, cy, radius, avgValues);
        canvas.drawPath(path, avgPaint);
        polygon(cx, cy, radius, selfValues);
        canvas.drawPath(path, selfPaint);
    }

    private void polygon(float cx, float cy, float radius, int[] values) {
        path.reset();
        int n = LABELS.length;
        for (int i = 0; i < n; i++) {
            float r = radius;
            if (values != null) {
                float v = i < values.length ? values[i] : 0f;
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
