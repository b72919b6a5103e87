package com.evdevan.xun.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * Pictures cut to a shape (head pictures shown round or in a mask's outline).
 */
public class ImageUtil {

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** image drawn where mask is opaque, at the image's own size (96 px when it has none). */
    private static Bitmap masked(Drawable image, Drawable mask) {
        int width = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : 96;
        int height = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : 96;
        Bitmap result = draw(image, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(draw(mask, width, height), 0, 0, paint);
        return result;
    }

    /** Shows image in the outline of the mask drawable maskRes. */
    public static void setMaskImage(ImageView view, int maskRes, Drawable image) {
        view.setImageBitmap(masked(image, view.getContext().getDrawable(maskRes)));
    }

    /** Shows image cut round. */
    public static void setMaskImage(Context context, ImageView view, Drawable image) {
        view.setImageBitmap(masked(image, new ShapeDrawable(new OvalShape())));
    }
}
