/*
 * Applies an easing curve piecewise. The keyframes split the input into segments, and inside each
 * segment the base interpolator's 0-to-1 curve is rescaled to that segment's span. The factory
 * methods pick an ease-in-out or cubic Bezier base and then install the keyframes.
 */
package com.welderex.wear;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class MultiSegmentInterpolator implements Interpolator {
    private float[] keyframes;
    private TimeInterpolator baseInterpolator;

    public MultiSegmentInterpolator(TimeInterpolator base, float... frames) {
        baseInterpolator = base;
        keyframes = frames;
    }

    public static MultiSegmentInterpolator ofKeyframes(float... keyframes) {
        // No frames are passed here, so the keyframes array is empty until setKeyframes replaces
        // it.
        MultiSegmentInterpolator interpolator = new MultiSegmentInterpolator(AnimationInterpolators.createEaseInOutInterpolator());
        interpolator.setKeyframes(keyframes);
        return interpolator;
    }

    public static MultiSegmentInterpolator ofBezierKeyframes(float controlX1, float controlY1, float controlX2, float controlY2, float... keyframes) {
        MultiSegmentInterpolator interpolator = new MultiSegmentInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2));
        interpolator.setKeyframes(keyframes);
        return interpolator;
    }

    public void setKeyframes(float... keyframes) {
        this.keyframes = keyframes;
    }

    /**
     * Example with keyframes {0, 0.5, 1} and a linear base: input 0.75 falls in [0.5, 1], the
     * fraction is 0.5, and the result is 0.5 + 0.5 × 0.5 = 0.75.
     */
    @Override
    public float getInterpolation(float input) {
        if (keyframes.length > 1) {
            for (int i = 0; i < (keyframes.length - 1); ++i) {
                float keyframeStart = keyframes[i];
                float keyframeEnd = keyframes[i + 1];
                float keyFrameDistance = keyframeEnd - keyframeStart;
                // Both ends are inclusive, so an input that sits on a shared keyframe uses the
                // earlier segment; a segment whose end is below its start never matches.
                if (input >= keyframeStart && input <= keyframeEnd) {
                    float fraction = (input - keyframeStart) / keyFrameDistance;
                    float interpolation = baseInterpolator.getInterpolation(fraction);
                    return keyframeStart + (interpolation * keyFrameDistance);
                }
            }
        }
        // Reached when there are fewer than two keyframes or the input lies outside every segment;
        // the base then runs on the raw input.
        return baseInterpolator.getInterpolation(input);
    }
}
