/*
 * ViewPager whose finger paging can be turned off with setCanSwipe. It starts with swiping
 * enabled.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public NoSwipeViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the short-circuit skips super entirely, so the pager neither intercepts
        // nor consumes touches and they go to its children or parents instead.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setCanSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
