/*
 * Circle drawable whose animation starts at scale 0 and over 1000 ms grows to scale 1 while alpha
 * falls from 255 to 0.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;

public class FadeAnimator extends AbstractCircleDrawable {
    public FadeAnimator() {
        setScale(0.0f);
    }

    @Override
    public ValueAnimator createAnimation() {
        float[] fractions = {0.0f, 1.0f};
        return new AnimatorBuilder2(this).scale(fractions, 0.0f, 1.0f).alpha(fractions, 255, 0).duration(1000L).easing(fractions).build();
    }
}
