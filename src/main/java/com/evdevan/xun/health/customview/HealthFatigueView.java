package com.evdevan.xun.health.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The report screens' fatigue bars: the same stacked day bars as the health screens' HealthFatigueView.
 */
public class HealthFatigueView extends com.evdevan.xun.healthV3.views.HealthFatigueView {
    public HealthFatigueView(Context context) {
        super(context);
    }

    public HealthFatigueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
