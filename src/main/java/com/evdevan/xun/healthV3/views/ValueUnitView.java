package com.evdevan.xun.healthV3.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text of values with their units, e.g. "2 h 5 min", the units written smaller than the values; "--" when there
 * is no value.
 */
public class ValueUnitView extends AppCompatTextView {

    public ValueUnitView(Context context) {
        super(context);
    }

    public ValueUnitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Two value/unit pairs; an empty value leaves its pair out. */
    public void setValueUnit(String value1, String unit1, String value2, String unit2) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, value1, unit1);
        append(text, value2, unit2);
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String value, String unit) {
        if (value == null || value.isEmpty()) {
            return;
        }
        text.append(value);
        if (unit != null && !unit.isEmpty()) {
            int start = text.length();
            text.append(unit);
            text.setSpan(new RelativeSizeSpan(0.5f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setNoData() {
        setText("--");
    }
}
