package com.welderex.wear;

import android.content.res.Resources;

/**
 * Stand-in for the chart library's utilities (MPAndroidChart's Utils) under its obfuscated name.
 */
public final class zw2 {
    private zw2() {
    }

    /** convertDpToPixel */
    public static float e(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
