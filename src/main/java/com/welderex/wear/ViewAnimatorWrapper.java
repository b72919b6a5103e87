package com.welderex.wear;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;

/**
 * An implementation of {@link AnimatorBuilder} which operates on a
 *  {@link View}. It utilizes the {@link View#animate} framework to
 *  create an animation.
 *
 */
 class ViewAnimatorWrapper extends AnimatorBuilder {
     //region Initialization
     private final WeakReference animatorRef;

     /**
      * Construct a new animator builder.
      * @param view
     Targeted View of this animation.
      */
     ViewAnimatorWrapper(View view) {
         // Only the view's animator is held, and only weakly. Once it has been collected, every
         // setter and start() below quietly does nothing.
         animatorRef = new WeakReference(view.animate());
     }
     //endregion

     //region AnimatorBuilder Implementation
     @Override
     public AnimatorBuilder setScaleX(float scaleX) {
         ViewPropertyAnimator animator = (ViewPropertyAnimator)animatorRef.get();
         if (animator != null) {
             animator.scaleX(scaleX);
         }

         // Returns this even when the animator is gone, so chained calls never break.
         return this;
     }

     @Override
     public AnimatorBuilder setScaleY(float scaleY) {
         ViewPropertyAnimator animator = (ViewPropertyAnimator)animatorRef.get();
         if (animator != null) {
             animator.scaleY(scaleY);
         }

         return this;
     }

     @Override
     public AnimatorBuilder setDuration(long durationMillis) {
         ViewPropertyAnimator animator = (ViewPropertyAnimator)animatorRef.get();
         if (animator != null) {
             animator.setDuration(durationMillis);
         }

         return this;
     }

     @Override
     public void start() {
         ViewPropertyAnimator animator = (ViewPropertyAnimator)animatorRef.get();
         if (animator != null) {
             animator.start();
         }
     }
     //endregion
 }
