/*
 * Centers the first and last items of a RecyclerView by giving them side margins, while every
 * other item gets zero side margins. The margins go into the child's layout params, and the base
 * call fills outRect.
 */
package com.evdevan.xun.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.utils.DensityUtil;

public class MapFctItemDecoration extends RecyclerView.ItemDecoration {

    // Margin that centers an item of the given width inside the parent
    private int computeCenterOffset(int itemWidth, int parentWidth) {
        // Example: a parent of 1080 px and an item of 600 px give 240. Integer division drops an
        // odd pixel.
        return (parentWidth - itemWidth) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter the last position is unknown, so margins stay unchanged.
        if (parent.getAdapter() == null){
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter().getItemCount() - 1;
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int leftMargin = DensityUtil.dip2px(view.getContext(), 0.0F);
        int itemWidth = view.getWidth();
        // Before its first layout the view has no width, so it is measured against the parent's
        // exact size.
        if (itemWidth == 0) {
            view.measure(
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), 0, layoutParams.width),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY), 0, layoutParams.height));
            itemWidth = view.getMeasuredWidth();
        }
        if (position == 0) {
            leftMargin = computeCenterOffset(itemWidth, parent.getWidth());
        }

        int rightMargin = DensityUtil.dip2px(view.getContext(), 0.0F);
        // A lone item is both first and last, so it gets both margins.
        if (position == last) {
            rightMargin = computeCenterOffset(itemWidth, parent.getWidth());
        }

        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        view.setLayoutParams(layoutParams);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
