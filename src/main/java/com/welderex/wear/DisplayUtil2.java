package com.welderex.wear;

import android.content.res.Resources;

/**
 * dp to pixels with the screen's density (no context needed).
 */
public class DisplayUtil2 {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
