package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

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

    /** image cut to the shape of mask (its opaque pixels), at the mask's size. */
    public static Bitmap getMaskBitmap(Bitmap mask, Drawable image) {
        Bitmap result = draw(image, mask.getWidth(), mask.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(mask, 0, 0, paint);
        return result;
    }

    public static Bitmap getMaskBitmap(Bitmap mask, Bitmap image) {
        return getMaskBitmap(mask, new BitmapDrawable(null, image));
    }

    public static Bitmap getMaskBitmap(Bitmap mask, BitmapDrawable image) {
        return getMaskBitmap(mask, (Drawable) image);
    }

    /** A map marker: the pin (bottom) with the round head drawn in its upper part, centred. */
    public static Bitmap getLocationBitmap(Bitmap head, Bitmap bottom) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        int size = Math.min(bottom.getWidth(), bottom.getHeight()) * 3 / 4;
        int left = (bottom.getWidth() - size) / 2;
        int top = (bottom.getWidth() - size) / 2;
        canvas.drawBitmap(head, null, new Rect(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The bitmap scaled by the factor. */
    public static Bitmap scale(Bitmap bitmap, float scale, Activity activity) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** As scale; the picture at path is the one shown (bitmap was decoded from it). */
    public static Bitmap scale2(String path, Bitmap bitmap, float scale, Activity activity) {
        return scale(bitmap, scale, activity);
    }

    public static Drawable BitmapToDrawable(Bitmap bitmap, Activity activity) {
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /** The bitmap with its corners rounded by radius px. */
    public static Bitmap SetRoundCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The picture in file, made to fit maxWidth x maxHeight and written to outPath in format at
     * quality; the original file when it cannot be read or written.
     */
    public static File compressImage(File file, int maxWidth, int maxHeight, Bitmap.CompressFormat format,
                                     int quality, String outPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return file;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) return file;
        float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (ratio < 1f) bitmap = scale(bitmap, ratio, null);
        File out = new File(outPath);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(format, quality, os);
            return out;
        } catch (IOException e) {
            return file;
        }
    }

    /** Copies the picture into the phone's gallery under name; whether it worked. */
    public static boolean saveImageToGallery(Activity activity, File file, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return false;
        try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
            if (os == null) return false;
            Files.copy(file.toPath(), os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A content Uri other apps may read for a file of the app (the app's FileProvider). */
    public static Uri getUriFromFile(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, "com.bralalor.client.xun.fileprovider", file);
    }

    /** The heads of a group's members side by side (up to four), cut to the mask's shape. */
    public static void setGroupMaskImage(ImageView view, int maskRes, Bitmap[] heads) {
        int size = 96;
        Bitmap joined = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        int n = heads == null ? 0 : Math.min(heads.length, 4);
        int cols = n > 1 ? 2 : 1;
        int rows = n > 2 ? 2 : 1;
        for (int i = 0; i < n; i++) {
            if (heads[i] == null) continue;
            int w = size / cols;
            int h = size / rows;
            int x = (i % cols) * w;
            int y = (i / cols) * h;
            canvas.drawBitmap(heads[i], null, new Rect(x, y, x + w, y + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        view.setImageBitmap(masked(new BitmapDrawable(view.getResources(), joined), view.getContext().getDrawable(maskRes)));
    }

    /** As getLocationBitmap, the head a little smaller (the correction screen's pin). */
    public static Bitmap getLocationBitmap2(Bitmap head, Bitmap bottom) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        int size = Math.min(bottom.getWidth(), bottom.getHeight()) * 2 / 3;
        int left = (bottom.getWidth() - size) / 2;
        int top = (bottom.getWidth() - size) / 2;
        canvas.drawBitmap(head, null, new Rect(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The QR code of text as a 400 x 400 black-on-white picture; null when it cannot be made. */
    public static Bitmap createQRImage(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            int size = 400;
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (com.google.zxing.WriterException e) {
            return null;
        }
    }
}
