/*
 * Builds an ease-in-out cubic Bézier interpolator with control points (0.42, 0) and (0.58, 1).
 */
package com.welderex.wear;

import android.view.animation.Interpolator;

public abstract class AnimationInterpolators {
    public static Interpolator createEaseInOutInterpolator() {
        return androidx.core.view.animation.PathInterpolatorCompat.create(0.42F,0.0F,0.58F,1.0F);
    }
}
