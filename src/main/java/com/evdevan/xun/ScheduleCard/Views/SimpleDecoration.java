/*
 * Adds the same bottom gap, in pixels, under every RecyclerView item so rows are evenly spaced.
 */
package com.evdevan.xun.ScheduleCard.Views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpacing;

    public SimpleDecoration(int pixels) {
        bottomSpacing = pixels;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom edge is set; the other edges stay as the base call left them.
        outRect.bottom = bottomSpacing;
    }
}
