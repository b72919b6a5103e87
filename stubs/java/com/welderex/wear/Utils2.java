package com.welderex.wear;

import android.content.res.Resources;

/**
 * Stand-in for the chart library's utilities (MPAndroidChart's Utils, renamed into this package): dp to pixels.
 */
public final class Utils2 {
    private Utils2() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return convertDpToPixel(dp);
    }
}
