package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the route map inside the scrolling record page: while a finger is on the map the
 * scrolling parents may not take the gesture, so the map can be moved and zoomed.
 */
public class ScrollViewMapContainer extends ConstraintLayout {

    public ScrollViewMapContainer(Context context) {
        super(context);
    }

    public ScrollViewMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }
}
