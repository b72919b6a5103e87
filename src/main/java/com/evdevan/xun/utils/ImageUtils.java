package com.evdevan.xun.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Head pictures cut to a mask (the same work as ImageUtil, under the names some screens use). */
public class ImageUtils {

    public static Bitmap maskBitmap(Bitmap mask, BitmapDrawable image) {
        return ImageUtil.getMaskBitmap(mask, image);
    }

    public static void setHeadImage(ImageView view, int maskRes, Drawable image) {
        ImageUtil.setMaskImage(view, maskRes, image);
    }
}
