package com.github.mikephil.charting.animation;

/**
 * Stand-in for the older chart library's animator (MPAndroidChart 2.x ChartAnimator): the animation phases; the
 * stand-in charts do not animate, so both phases stay at 1.
 */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }
}
