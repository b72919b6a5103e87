/*
 * Builds a 1200 ms animator with keyframes at fractions 0, 0.5 and 1: rotateX goes 0, -180, -180
 * and rotateY goes 0, 0, -180, so X turns in the first half and Y in the second.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;

public class RotationAnimation extends AbstractCircleDrawable  {

    @Override
    public ValueAnimator createAnimator() {
        final float fractions[] = new float[]{0f, 0.5f, 1f};
        final ValueAnimator animatorValue = new AnimatorBuilder2(this).rotateX(fractions, new Integer[]{0, -180, -180})
                .rotateY(fractions, new Integer[]{0, 0, -180})
                .duration(1200L)
                .easing(fractions).build();
        return animatorValue;
    }
}
