package com.evdevan.xun.healthV3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's movement, one bar per hour slot: a slot with movement (a value above 0) is drawn as a full bar, an
 * empty slot as a low grey bar.
 */
public class MovementBarView extends View {
    private final List<Integer> values = new ArrayList<>();
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MovementBarView(Context context) {
        this(context, null);
    }

    public MovementBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(Color.rgb(0x5C, 0xC9, 0x7B));
        idlePaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
    }

    public void setData(List<Integer> data) {
        values.clear();
        if (data != null) {
            values.addAll(data);
        }
        invalidate();
    }

    public void clear() {
        values.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / values.size();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < values.size(); i++) {
            Integer v = values.get(i);
            boolean active = v != null && v > 0;
            float left = getPaddingLeft() + slot * i + slot * 0.15f;
            float right = left + slot * 0.7f;
            canvas.drawRect(left, active ? top : bottom - (bottom - top) * 0.1f, right, bottom, active ? activePaint : idlePaint);
        }
    }
}
