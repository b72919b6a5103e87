package com.evdevan.xun.views.cornertextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text (a button of the app lists, a time label) framed by a rounded border in its text color.
 */
public class BorderTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = getHeight() / 2f;
        paint.setColor(strokeColor != null ? strokeColor : getCurrentTextColor());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /** Text and border in the color of the given color resource. */
    public void setContentColorResource(int colorRes) {
        setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
        invalidate();
    }

    private Integer strokeColor;

    /** The border alone in the color of the given color resource (the text keeps its color). */
    public void setStrokeColor(int colorRes) {
        strokeColor = getResources().getColor(colorRes, getContext().getTheme());
        invalidate();
    }
}
