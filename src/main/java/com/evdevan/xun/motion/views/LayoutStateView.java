package com.evdevan.xun.motion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the sport plan: the sport (the row's own text, set by its screen) and its chosen level. */
public class LayoutStateView extends LinearLayout {
    private final TextView stateView;

    public LayoutStateView(Context context) {
        this(context, null);
    }

    public LayoutStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        stateView = new TextView(context);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTvState(String state) {
        stateView.setText(state);
    }

    public String getTvState() {
        return stateView.getText().toString();
    }
}
