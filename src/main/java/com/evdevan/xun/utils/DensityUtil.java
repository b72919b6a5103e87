package com.evdevan.xun.utils;

import android.app.Activity;

import android.content.Context;

/**
 * dp to pixels at this screen's density, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height in px of the system navigation bar of the screen (0 when it has none). */
    public static int getNavigationBarHeight(Activity activity) {
        return SystemUtils.getNavigationBarHeight(activity);
    }
}
