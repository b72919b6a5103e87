package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for the older chart library's component base (MPAndroidChart 2.x ComponentBase): enabled switch and
 * text settings of a chart part.
 */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;
    protected android.graphics.Typeface mTypeface;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public android.graphics.Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(android.graphics.Typeface typeface) {
        mTypeface = typeface;
    }
}
