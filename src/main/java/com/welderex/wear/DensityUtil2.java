package com.welderex.wear;

import android.content.Context;

/**
 * dp to px by the screen density of the given context; callers cast the result to int.
 */
public class DensityUtil2 {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
