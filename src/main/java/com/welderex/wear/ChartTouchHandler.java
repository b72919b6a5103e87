/*
 * Contract for a chart touch component: it takes a viewport, chart data with header and footer
 * views, and raw touch events, and reports drag and animation state.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface ChartTouchHandler {

    void setViewport(int left, int top, int right);

    void setChartViews(ChartData data, View header, View footer);

    void handleTouch(MotionEvent event);

    void setHighlightEnabled(boolean enabled);

    boolean isDragEnabled();

    boolean isAnimating();

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int value);

    void setMarker(MarkerView2 marker);

    View getView();

    View getHighlightView();
}
