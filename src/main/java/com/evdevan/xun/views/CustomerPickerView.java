package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the time and choice dialogs: a PickerView (OnSelectListener, setData,
 * setSelected ...) whose value listeners take the chosen text.
 */
public class CustomerPickerView extends PickerView {

    /** Told the text of the row a wheel stopped at. */
    public interface OnValueSelectListener {
        void onSelect(String value);
    }

    public CustomerPickerView(Context context) {
        super(context);
    }

    public CustomerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String unit;
    private final android.graphics.Paint unitPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /** The row spacing, and a unit (e.g. "H") drawn at the right of the middle row. */
    public void setMarginAlphaValue(float marginAlphaValue, String unit) {
        setMarginAlphaValue(marginAlphaValue);
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (unit == null || getHeight() == 0) return;
        unitPaint.setColor(0xff333333);
        unitPaint.setTextSize(getHeight() / 10.0f);
        unitPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        canvas.drawText(unit, getWidth() - getPaddingRight(), getHeight() / 2.0f, unitPaint);
    }
}
