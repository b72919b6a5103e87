/*
 * State list drawable that shows one drawable in every state and tints it with a SRC_ATOP color
 * filter while the selected state is present, clearing the filter otherwise.
 */
package com.welderex.wear;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectedTintDrawable extends StateListDrawable {

    private int tintColor;

    public SelectedTintDrawable(Drawable drawable, int color) {
        tintColor = color;
        addState(new int[]{ android.R.attr.state_selected }, drawable);
        // The empty state set matches any state, so it acts as the fallback after the selected
        // entry.
        addState(new int[]{}, drawable);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes views push their state changes to this drawable; without that,
        // onStateChange would not run.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean selected = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (selected) {
            super.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        // The superclass result tells the caller whether the drawable needs redrawing.
        return super.onStateChange(states);
    }
}
