package com.evdevan.xun.health.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The step target's seek bar; its track background (the step levels) comes from the layout.
 */
public class MultiBgSeekBar extends AppCompatSeekBar {
    public MultiBgSeekBar(Context context) {
        super(context);
    }

    public MultiBgSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiBgSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
