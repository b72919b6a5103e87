/*
 * A ScrollView that never intercepts touch events, so each gesture goes to its children first and
 * is never taken from them partway; it scrolls only through touches that no child consumes.
 */
package com.bralalor.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义滑动控件
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 重写的不拦截onInterceptTouchEvent事件
        return false;
    }
}
