/*
 * Abstract holder of text drawing attributes (color, size, typeface, spacing and enabled flag)
 * with getters and a few setters.
 */
package com.welderex.wear;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class TextStyle {
    protected int color = Color.BLACK;
    protected boolean enabled = true;
    protected float horizontalSpacing = 5.0f;
    protected float textSize = 10.0f;
    protected Typeface typeface = null;
    protected float verticalSpacing = 5.0f;

    public int getColor() {
        return this.color;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public float getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public float getVerticalSpacing() {
        return this.verticalSpacing;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setTextSize(float f) {
        // Clamps the size to 6 through 24, then converts it from dp to pixels, so after any set
        // getTextSize returns pixels, while the default 10 is stored as given. Example: 30 becomes
        // 24, then dpToPx(24).
        if (f > 24.0f) {
            f = 24.0f;
        }
        if (f < 6.0f) {
            f = 6.0f;
        }
        this.textSize = DisplayUtils.dpToPx(f);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
