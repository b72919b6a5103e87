/*
 * Sets the preferred color space on a BitmapFactory.Options so decodes using those options ask for
 * it.
 */
package com.welderex.wear;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsUtil2 {
    public static void setColorSpace( BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
