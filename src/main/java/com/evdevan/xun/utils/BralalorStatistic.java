package com.evdevan.xun.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Places a guide overlay on screen: setLayout moves a view to the given left/top position by its
 * margins (the trace test screen puts its guide just below the title bar).
 */
public class BralalorStatistic {

    public static void setLayout(View view, int x, int y) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(x, y, margins.rightMargin, margins.bottomMargin);
            view.setLayoutParams(margins);
        }
    }
}
