package com.evdevan.xun.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout for lists placed inside a scrolling page: the list itself does not
 * scroll, the page does (all rows are laid out).
 */
public class AllScreenLinearLayoutManager extends LinearLayoutManager {

    public AllScreenLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
