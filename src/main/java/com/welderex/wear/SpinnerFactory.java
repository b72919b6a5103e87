/*
 * Maps a spinkit Style to a newly created spinner drawable, building a fresh object on each call,
 * and returns null for styles that have no case.
 */
package com.welderex.wear;

import com.github.ybq.android.spinkit.Style;

public abstract class SpinnerFactory
{
    /**
     * Several classes do not share their style's name: ROTATING_PLANE gives SpinnerDrawable, PULSE
     * gives FadeAnimator, THREE_BOUNCE gives BouncingDotsDrawable, ROTATING_CIRCLE gives
     * RotationAnimation and PULSE_RING gives AmberPulseAnimator.
     */
    public static BaseSpinner createSpinner(final Style style) {
        BaseSpinner spinner = null;
        // A null style throws NullPointerException here, because a switch on an enum reads its
        // ordinal, so it never reaches the default.
        switch (style) {
            // Listed first but taken only for constants without a case, so callers must handle a
            // null result; a new Style needs its own case to get a spinner.
            default: {
                spinner = null;
                break;
            }
            case ROTATING_PLANE: {
                spinner = new SpinnerDrawable();
                break;
            }
            case DOUBLE_BOUNCE: {
                spinner = new DoubleBounceSpinner();
                break;
            }
            case WAVE: {
                spinner = new WaveSpinner();
                break;
            }
            case WANDERING_CUBES: {
                spinner = new WanderingCubesSpinner();
                break;
            }
            case PULSE: {
                spinner = new FadeAnimator();
                break;
            }
            case CHASING_DOTS: {
                spinner = new ChasingDotsSpinner();
                break;
            }
            case THREE_BOUNCE: {
                spinner = new BouncingDotsDrawable();
                break;
            }
            case CIRCLE: {
                spinner = new CircleSpinner();
                break;
            }
            case CUBE_GRID: {
                spinner = new CubeGridSpinner();
                break;
            }
            case FADING_CIRCLE: {
                spinner = new FadingCircleSpinner();
                break;
            }
            case FOLDING_CUBE: {
                spinner = new FoldingCubeSpinner();
                break;
            }
            case ROTATING_CIRCLE: {
                spinner = new RotationAnimation();
                break;
            }
            case MULTIPLE_PULSE: {
                spinner = new MultiplePulseSpinner();
                break;
            }
            case PULSE_RING: {
                spinner = new AmberPulseAnimator();
                break;
            }
            case MULTIPLE_PULSE_RING: {
                spinner = new MultiplePulseRingSpinner();
                break;
            }
        }
        return spinner;
    }
}
