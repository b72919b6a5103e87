package com.evdevan.xun.securityarea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar showing how far the child is along the guarded way, 0 to 100.
 */
public class GuardProgressView extends View {

    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public GuardProgressView(Context context) {
        super(context);
    }

    public GuardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2.0f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xffe0e0e0);
        canvas.drawRoundRect(rect, r, r, paint);
        rect.right = getWidth() * progress / 100f;
        paint.setColor(0xff3a9cf5);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
