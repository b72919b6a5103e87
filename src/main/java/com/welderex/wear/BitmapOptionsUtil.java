/*
 * Sets the bitmap config that BitmapFactory should decode into, writing it to the options'
 * outConfig field.
 */
package com.welderex.wear;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapOptionsUtil {
    public static void setConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }
}
