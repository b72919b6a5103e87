package com.evdevan.xun.NFC.TransitCard.dummy;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing in pixels. Only bottoms are offset for every item, so neighbouring items end up exactly
 * one space apart.
 */
public class SpacesItemViewDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemViewDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Every item gets a bottom margin, the first one also gets a top margin.
        if (parent.getChildPosition(view) == 0)
            outRect.top = space;

    }
}
