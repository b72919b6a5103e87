package com.evdevan.xun.securityarea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evdevan.xun.views.PickerView;

/**
 * A PickerView that shows a unit label ("H", "M") to the right of the selected row.
 */
public class CustomerPickerView1 extends PickerView {

    private String unit;
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomerPickerView1(Context context) {
        super(context);
    }

    public CustomerPickerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarginAlphaValue(float marginAlphaValue, String unit) {
        setMarginAlphaValue(marginAlphaValue);
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unit == null || getHeight() == 0) return;
        unitPaint.setColor(0xff333333);
        unitPaint.setTextSize(getHeight() / 10.0f);
        unitPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(unit, getWidth() - getPaddingRight(), getHeight() / 2.0f, unitPaint);
    }
}
