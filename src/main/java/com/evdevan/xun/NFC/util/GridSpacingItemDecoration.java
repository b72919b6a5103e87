package com.evdevan.xun.NFC.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Gives every item of a grid the same space on each side, read from the config by the keys
 * "top_space", "bottom_space", "left_space" and "right_space" (pixels; a missing key gives 0).
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public GridSpacingItemDecoration(Map<String, Integer> config) {
        top = valueOf(config, "top_space");
        bottom = valueOf(config, "bottom_space");
        left = valueOf(config, "left_space");
        right = valueOf(config, "right_space");
    }

    private static int valueOf(Map<String, Integer> config, String key) {
        Integer value = config == null ? null : config.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
