package com.evdevan.xun.views;

import android.content.Context;

/** The list divider of the app's screens: a line between rows (VERTICAL) or columns (HORIZONTAL). */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
