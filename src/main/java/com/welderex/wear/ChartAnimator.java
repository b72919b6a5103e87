package com.welderex.wear;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Object responsible for all animations in the chart. e.g. animationX, animationY
 *
 */
public class ChartAnimator {

    /** object that is updated upon animation update */
    private ValueAnimator.AnimatorUpdateListener updateListener;
    
    /** used for animations */
    protected float phaseY = 1f;

    /** used for animations */
    protected float phaseX = 1f;

    /**
     * Constructor, pass a listener for animation update callback.
     */
    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener)
    {
        // Both phases start at 1, so the chart draws fully until an animation runs.
        updateListener = listener;
    }

    /**
     * XAnimator value
     */
    public float getPhaseX()
    {
        // The value is 1 when fully shown. During animateX it runs from 0 to 1.
        return phaseX;
    }

    /**
     * sets the XAnimator value
     */
    public void setPhaseX(float phase)
    {
        phaseX = phase;
    }

    /**
     * YAnimator value
     */
    public float getPhaseY()
    {
        return phaseY;
    }

    /**
     * sets the YAnimator value
     */
    public void setPhaseY(float phase)
    {
        phaseY = phase;
    }
    
    /**
     * Gets the Y animator.
     */
	private ObjectAnimator createPhaseYAnimator(int durationMillis, Easings.EasingFunction easing)
    {
        // ObjectAnimator looks up the name "phaseY" at runtime, so renaming the field must keep
        // this string in step.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setInterpolator(easing);
        animatorY.setDuration(durationMillis);
        
        return animatorY;
    }
    
    /**
     * Gets the X animator.
     */
	private ObjectAnimator createPhaseXAnimator(int durationMillis, Easings.EasingFunction easing)
    {
        // Same as the Y animator: the phase runs from 0 to 1 over durationMillis, and "phaseX"
        // must match the field name.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        animatorX.setInterpolator(easing);
        animatorX.setDuration(durationMillis);

        return animatorX;
    }

    /**
     * ###### ANIMATIONS ########
     */
    
    /**
     * Animates values along the X axis, in a linear fashion.
     * 
     * @param durationMillis animation duration
     */
	public void animateX(int durationMillis)
    {
        animateX(durationMillis, Easings.Linear);
    }
    
    /**
     * Animates values along the X axis.
     */
	public void animateX(int durationMillis, Easings.EasingFunction easing)
    {
        ObjectAnimator animatorX = createPhaseXAnimator(durationMillis, easing);
        
        // The listener is called on every frame so the chart can redraw at the current phase.
        animatorX.addUpdateListener(updateListener);
        // Each call starts a new animator. An earlier animator on the same phase is not cancelled.
        animatorX.start();
    }

    /**
     * Animates values along the Y axis, in a linear fashion.
     * 
     * @param durationMillis animation duration
     */
	public void animateY(int durationMillis)
    {
        animateY(durationMillis, Easings.Linear);
    }
    
    /**
     * Animates values along the Y axis.
     */
	public void animateY(int durationMillis, Easings.EasingFunction easing)
    {
        ObjectAnimator animatorY = createPhaseYAnimator(durationMillis, easing);
        
        animatorY.addUpdateListener(updateListener);
        animatorY.start();
    }
}
