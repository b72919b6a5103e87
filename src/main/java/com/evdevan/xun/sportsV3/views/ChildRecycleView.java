/*
 * Keeps touch gestures inside a nested RecyclerView while it can still scroll the way the finger
 * is going, and hands them to the parent otherwise. Each gesture starts with the parent barred
 * from intercepting. Every move re-decides from the total offset since the down point, and up or
 * cancel lifts the bar.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ChildRecycleView extends RecyclerView {

    /**
     * Touch position at ACTION_DOWN, in view pixels, kept so that each move compares against the
     * start of the gesture rather than the previous event.
     */
    private int downX;
    private int downY;

    public ChildRecycleView(@NonNull Context context) {
        super(context);
    }

    public ChildRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // disX and disY are start minus current, so a finger moving left gives a positive
                // disX, which canScrollHorizontally reads as scrolling toward the end of the
                // content. Example: down at (100,100) and move to (60,110) make 40 beat 10, so
                // this asks canScrollHorizontally(40); at the end of the list it returns false and
                // the parent may take the gesture.
                int disX = downX - moveX;
                int disY = downY - moveY;
                // Equal offsets fall to the vertical branch.
                if(Math.abs(moveX-downX)>Math.abs(moveY-downY)){
                    if(canScrollHorizontally(disX)){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else {
                    if(canScrollVertically(disY)){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
