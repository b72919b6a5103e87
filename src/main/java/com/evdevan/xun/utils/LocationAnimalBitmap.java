/*
 * Holds two kinds of UI helpers: a height animation for a view, and loaders that decode numbered
 * drawable frames into Bitmap arrays. animateToggle drives a ValueAnimator whose every update goes
 * through setViewHeight, then calls the optional click listener with a null view once the
 * animation ends. Each get...ByState method decodes its frames one by one through getMarkerBitmap,
 * in suffix order, so array index i holds frame i. The four still states return two entries built
 * from one drawable. Nothing is cached, so every call decodes all of its frames again.
 */
package com.evdevan.xun.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bralalor.client.R;

public class LocationAnimalBitmap {
    /**
     * Animates the view's layout height from start to end over 500 ms; isReverse swaps the
     * direction. For example, start 0, end 300 and isReverse true give heights falling from 300 to
     * 0. The view must already have LayoutParams, because setViewHeight writes into them directly.
     */
    public static void animateToggle(View view, boolean isReverse, int start, int end, View.OnClickListener listener) {
        ValueAnimator valueAnimator;
        if (isReverse) {
            // The int bounds widen to float here, so the animated value is a Float that the update
            // listener can cast.
            valueAnimator = ValueAnimator.ofFloat(end, start);
        } else {
            valueAnimator = ValueAnimator.ofFloat(start, end);
        }
        valueAnimator.setDuration(500L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast to int truncates, so an animated value of 149.7 sets a height of 149
                // pixels.
                setViewHeight(view, (int) ((float)valueAnimator.getAnimatedValue()));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // The listener is optional and gets a null View, so it must not use its argument.
                // ValueAnimator also reports end after a cancel, so the listener runs on cancel
                // too.
                if (listener != null) {
                    listener.onClick(null);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        // ValueAnimator needs a thread with a Looper, normally the main thread, since it also
        // touches the view on each frame.
        valueAnimator.start();
    }

    /**
     * Changes the existing LayoutParams in place, then requests layout so the new height takes
     * effect on the next layout pass. Without requestLayout the change would wait for some other
     * layout to happen. The view needs LayoutParams, for example by having been added to a parent.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.requestLayout();
    }

    /**
     * Decodes 20 bike frames, bikeright_0 through bikeright_19, into a 20-element array in frame
     * order.
     */
    public static Bitmap[] getBikeAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.bikeright_0),getMarkerBitmap(context, R.drawable.bikeright_1)
                ,getMarkerBitmap(context, R.drawable.bikeright_2),getMarkerBitmap(context, R.drawable.bikeright_3)
                ,getMarkerBitmap(context, R.drawable.bikeright_4),getMarkerBitmap(context, R.drawable.bikeright_5)
                ,getMarkerBitmap(context, R.drawable.bikeright_6),getMarkerBitmap(context, R.drawable.bikeright_7)
                ,getMarkerBitmap(context, R.drawable.bikeright_8),getMarkerBitmap(context, R.drawable.bikeright_9)
                ,getMarkerBitmap(context, R.drawable.bikeright_10),getMarkerBitmap(context, R.drawable.bikeright_11)
                ,getMarkerBitmap(context, R.drawable.bikeright_12),getMarkerBitmap(context, R.drawable.bikeright_13)
                ,getMarkerBitmap(context, R.drawable.bikeright_14),getMarkerBitmap(context, R.drawable.bikeright_15)
                ,getMarkerBitmap(context, R.drawable.bikeright_16),getMarkerBitmap(context, R.drawable.bikeright_17)
                ,getMarkerBitmap(context, R.drawable.bikeright_18),getMarkerBitmap(context, R.drawable.bikeright_19)
        };
    }

    /**
     * Decodes 50 run frames, run_right_0 through run_right_49, into a 50-element array in frame
     * order.
     */
    public static Bitmap[] getRunAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.run_right_0),getMarkerBitmap(context, R.drawable.run_right_1)
                ,getMarkerBitmap(context, R.drawable.run_right_2),getMarkerBitmap(context, R.drawable.run_right_3)
                ,getMarkerBitmap(context, R.drawable.run_right_4),getMarkerBitmap(context, R.drawable.run_right_5)
                ,getMarkerBitmap(context, R.drawable.run_right_6),getMarkerBitmap(context, R.drawable.run_right_7)
                ,getMarkerBitmap(context, R.drawable.run_right_8),getMarkerBitmap(context, R.drawable.run_right_9)
                ,getMarkerBitmap(context, R.drawable.run_right_10),getMarkerBitmap(context, R.drawable.run_right_11)
                ,getMarkerBitmap(context, R.drawable.run_right_12),getMarkerBitmap(context, R.drawable.run_right_13)
                ,getMarkerBitmap(context, R.drawable.run_right_14),getMarkerBitmap(context, R.drawable.run_right_15)
                ,getMarkerBitmap(context, R.drawable.run_right_16),getMarkerBitmap(context, R.drawable.run_right_17)
                ,getMarkerBitmap(context, R.drawable.run_right_18),getMarkerBitmap(context, R.drawable.run_right_19)
                ,getMarkerBitmap(context, R.drawable.run_right_20),getMarkerBitmap(context, R.drawable.run_right_21)
                ,getMarkerBitmap(context, R.drawable.run_right_22),getMarkerBitmap(context, R.drawable.run_right_23)
                ,getMarkerBitmap(context, R.drawable.run_right_24),getMarkerBitmap(context, R.drawable.run_right_25)
                ,getMarkerBitmap(context, R.drawable.run_right_26),getMarkerBitmap(context, R.drawable.run_right_27)
                ,getMarkerBitmap(context, R.drawable.run_right_28),getMarkerBitmap(context, R.drawable.run_right_29)
                ,getMarkerBitmap(context, R.drawable.run_right_30),getMarkerBitmap(context, R.drawable.run_right_31)
                ,getMarkerBitmap(context, R.drawable.run_right_32),getMarkerBitmap(context, R.drawable.run_right_33)
                ,getMarkerBitmap(context, R.drawable.run_right_34),getMarkerBitmap(context, R.drawable.run_right_35)
                ,getMarkerBitmap(context, R.drawable.run_right_36),getMarkerBitmap(context, R.drawable.run_right_37)
                ,getMarkerBitmap(context, R.drawable.run_right_38),getMarkerBitmap(context, R.drawable.run_right_39)
                ,getMarkerBitmap(context, R.drawable.run_right_40),getMarkerBitmap(context, R.drawable.run_right_41)
                ,getMarkerBitmap(context, R.drawable.run_right_42),getMarkerBitmap(context, R.drawable.run_right_43)
                ,getMarkerBitmap(context, R.drawable.run_right_44),getMarkerBitmap(context, R.drawable.run_right_45)
                ,getMarkerBitmap(context, R.drawable.run_right_46),getMarkerBitmap(context, R.drawable.run_right_47)
                ,getMarkerBitmap(context, R.drawable.run_right_48),getMarkerBitmap(context, R.drawable.run_right_49)
        };
    }

    /**
     * Decodes 25 walk frames, walk_right_0 through walk_right_24, into a 25-element array in frame
     * order.
     */
    public static Bitmap[] getWalkAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.walk_right_0),getMarkerBitmap(context, R.drawable.walk_right_1)
                ,getMarkerBitmap(context, R.drawable.walk_right_2),getMarkerBitmap(context, R.drawable.walk_right_3)
                ,getMarkerBitmap(context, R.drawable.walk_right_4),getMarkerBitmap(context, R.drawable.walk_right_5)
                ,getMarkerBitmap(context, R.drawable.walk_right_6),getMarkerBitmap(context, R.drawable.walk_right_7)
                ,getMarkerBitmap(context, R.drawable.walk_right_8),getMarkerBitmap(context, R.drawable.walk_right_9)
                ,getMarkerBitmap(context, R.drawable.walk_right_10),getMarkerBitmap(context, R.drawable.walk_right_11)
                ,getMarkerBitmap(context, R.drawable.walk_right_12),getMarkerBitmap(context, R.drawable.walk_right_13)
                ,getMarkerBitmap(context, R.drawable.walk_right_14),getMarkerBitmap(context, R.drawable.walk_right_15)
                ,getMarkerBitmap(context, R.drawable.walk_right_16),getMarkerBitmap(context, R.drawable.walk_right_17)
                ,getMarkerBitmap(context, R.drawable.walk_right_18),getMarkerBitmap(context, R.drawable.walk_right_19)
                ,getMarkerBitmap(context, R.drawable.walk_right_20),getMarkerBitmap(context, R.drawable.walk_right_21)
                ,getMarkerBitmap(context, R.drawable.walk_right_22),getMarkerBitmap(context, R.drawable.walk_right_23)
                ,getMarkerBitmap(context, R.drawable.walk_right_24)
        };
    }

    /**
     * Returns two entries like the animated states, but both are decoded separately from
     * up_floor_0. They are two Bitmap objects showing the same picture, so stepping through the
     * array shows no motion.
     */
    public static Bitmap[] getUpFloorAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.up_floor_0),getMarkerBitmap(context, R.drawable.up_floor_0)
        };
    }

    /**
     * Two separately decoded copies of down_floor_0, so the picture stays still.
     */
    public static Bitmap[] getDownFloorAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.down_floor_0),getMarkerBitmap(context, R.drawable.down_floor_0)
        };
    }

    /**
     * Two separately decoded copies of sit_down_0, so the picture stays still.
     */
    public static Bitmap[] getStaticSitDownAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.sit_down_0),getMarkerBitmap(context, R.drawable.sit_down_0)
        };
    }
    /**
     * Two separately decoded copies of static_move, so the picture stays still.
     */
    public static Bitmap[] getStaticMoveAnimalBitmapsByState(Context context) {
        return new Bitmap[]{getMarkerBitmap(context, R.drawable.static_move),getMarkerBitmap(context, R.drawable.static_move)
        };
    }

    /**
     * Decodes the resource through BitmapFactory, which scales it for the screen density. It
     * returns null if the resource cannot be decoded as an image.
     */
    public static Bitmap getMarkerBitmap(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

}
