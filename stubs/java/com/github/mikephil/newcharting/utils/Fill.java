package com.github.mikephil.newcharting.utils;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the chart library's area fill (MPAndroidChart's Fill in this renamed copy): a colour or a drawable.
 */
public class Fill {
    private Integer color;
    private Drawable drawable;

    public Fill() {
    }

    public Fill(int color) {
        this.color = color;
    }

    public Fill(Drawable drawable) {
        this.drawable = drawable;
    }

    public Integer getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
