/*
 * Spinner that refits its arc whenever its bounds change and animates two angles over 1200 ms.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class SpinnerDrawable extends BaseSpinnerDrawable {

    @Override
    protected void onBoundsChange(Rect bounds) {
        setArcBounds(computeArcBounds(bounds));
    }

    @Override
    public ValueAnimator createAnimator() {
        float []fractions = new float[]{0, .5f, 1f};
        // Key frames at 0, 0.5 and 1: the first angle reaches -180 by the midpoint, and the second
        // follows in the second half.
        return new AnimatorBuilder(this)
                .setFirstValues(fractions, new Integer[]{0, -180, -180})
                .setSecondValues(fractions, new Integer[]{0, 0, -180}).setDuration(1200L).setFractions(fractions).build();
    }
}
