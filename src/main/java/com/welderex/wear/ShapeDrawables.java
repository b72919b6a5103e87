/*
 * Builds solid rounded-rectangle drawables and combines three of them into a StateListDrawable for
 * button backgrounds.
 */
package com.welderex.wear;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public abstract class ShapeDrawables {
    public static GradientDrawable createRoundedDrawable(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels and applies to all four corners.
        drawable.setCornerRadius((float) cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createButtonStateDrawable(int normalColor, int enabledColor, int pressedColor, int cornerRadius) {
        GradientDrawable normalDrawable = createRoundedDrawable(normalColor, cornerRadius);
        GradientDrawable pressedDrawable = createRoundedDrawable(pressedColor, cornerRadius);
        GradientDrawable disabledDrawable = createRoundedDrawable(enabledColor, cornerRadius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order they were added, so pressed wins over enabled, and the
        // empty set, which matches anything, must stay last. enabledColor shows on an enabled,
        // unpressed view, and normalColor shows only otherwise, e.g. when the view is disabled.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, disabledDrawable);
        stateListDrawable.addState(new int[] {}, normalDrawable);
        return stateListDrawable;
    }
}
