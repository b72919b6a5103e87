/*
 * Builds a one-second animation for a shape that starts at scale 0, with a float track of 0, 1, 1
 * and an int track of 255, 178, 0.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;

public class AmberPulseAnimator extends AnimatedShape {

    public AmberPulseAnimator() {
        super();
        setScale(0);
    }

    @Override
    public ValueAnimator createAnimator() {
        Float[] alphaTo1InitialAlpha = {0f, 1f, 1f};
        int[] levels = {255, 178, 0};
        float[] distributedAlpha;

        // Both tracks share these keyframe fractions, which also shape the bezier interpolator.
        distributedAlpha = new float[]{0f, .7f, 1f};

        return new AnimatorBuilder2(this)
                .ofFloat(distributedAlpha, alphaTo1InitialAlpha)
                .ofInt(distributedAlpha, levels[0], levels[1], levels[2])
                .duration(1000)
                .interpolator(MultiSegmentInterpolator.ofBezierKeyframes(0.21f, .53f, 0.56f, .8f, distributedAlpha))
                .build();
    }
}
