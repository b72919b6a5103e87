package com.evdevan.xun.motion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A choice of the sport plan (a duration or a test target) that is either chosen or not. */
public class SelectStateView extends TextView {
    private boolean select;

    public SelectStateView(Context context) {
        this(context, null);
    }

    public SelectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateColors();
    }

    public void setSelect(boolean select) {
        this.select = select;
        setSelected(select);
        updateColors();
    }

    public boolean isSelect() {
        return select;
    }

    private void updateColors() {
        setTextColor(select ? 0xFFFFFFFF : 0xFF333333);
        setBackgroundColor(select ? 0xFF3482FF : 0xFFF2F2F2);
    }
}
