package com.evdevan.xun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Small copies of pictures kept on the phone. */
public class BitmapUtilities {

    /** The picture at path decoded to fit maxWidth x maxHeight (null when it is not a picture). */
    public static Bitmap getBitmapThumbnail(String path, int maxWidth, int maxHeight) {
        return BitmapUtil.decodeSampled(path, maxWidth, maxHeight);
    }
}
