/*
 * WebView that nudges itself one pixel off the top whenever a touch begins while it is scrolled to
 * the top, then handles the touch as usual.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MyWebView extends WebView {
    private ViewGroup viewGroup;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN: if scrollY is 0 or below, the view scrolls to y=1 before super
        // handles the event.
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            if(getScrollY()<=0) {
                scrollTo(0, 1);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
