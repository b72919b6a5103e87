package com.selnonia.util;

import android.content.Context;
import android.content.res.Configuration;

/** Device facts the camera game screens size their views by. */
public final class IHDeviceUtils {
    private IHDeviceUtils() {
    }

    /** A tablet: the screen is at least "large" (about 7 inches and up). */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
