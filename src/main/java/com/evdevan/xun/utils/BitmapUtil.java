package com.evdevan.xun.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loading, scaling and packing of pictures. */
public class BitmapUtil {

    /** The picture at a web address (http/https) or a file path; null when it cannot be had. Not on the main thread. */
    public static Bitmap getbitmap(String urlOrPath) {
        if (urlOrPath == null) return null;
        if (!urlOrPath.startsWith("http")) {
            return BitmapFactory.decodeFile(urlOrPath);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The picture as JPEG bytes (quality 100); recycle: let go of the bitmap afterwards. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    /** The picture at path decoded at the smallest power-of-two step still at least width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) sample *= 2;
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, d);
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        return decodeSampled(path, width, height);
    }

    /** The picture at path scaled to exactly width x height (null when it is not a picture). */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap b = decodeSampled(path, width, height);
        return b == null ? null : Bitmap.createScaledBitmap(b, width, height, true);
    }

    /** The middle square of the picture cut to a circle. */
    public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }

    /**
     * The pictures (the picker's Images, each read from its file path; a crop, which has none, from its file Uri) for a web page: each no
     * wider / higher than maxWH, JPEG at the best quality that keeps it within maxBytes, as Base64 texts.
     */
    public static net.minidev.json.JSONArray CompressImageFormSizeAndWH(Context context, java.util.List paths, int maxWH, int maxBytes) {
        return compressForWeb(paths, maxWH, 100, maxBytes);
    }

    /** As CompressImageFormSizeAndWH, starting at the given JPEG quality, pictures up to 1024 px. */
    public static net.minidev.json.JSONArray CompressImageFormSizeAndWH2(Context context, java.util.List paths, int quality, int maxBytes) {
        return compressForWeb(paths, 1024, quality, maxBytes);
    }

    private static net.minidev.json.JSONArray compressForWeb(java.util.List paths, int maxWH, int quality, int maxBytes) {
        net.minidev.json.JSONArray out = new net.minidev.json.JSONArray();
        if (paths == null) return out;
        for (Object item : paths) {
            com.evdevan.xun.communityTopics.beans.Image image = (com.evdevan.xun.communityTopics.beans.Image) item;
            Bitmap bmp = image == null ? null : decodeSampled("".equals(image.getImagePath()) ? image.getUri().getPath() : image.getImagePath(), maxWH, maxWH);
            if (bmp == null) continue;
            float scale = Math.min(1f, (float) maxWH / Math.max(bmp.getWidth(), bmp.getHeight()));
            if (scale < 1f) {
                bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int q = Math.min(100, Math.max(10, quality));
            do {
                bytes.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, q, bytes);
                q -= 10;
            } while (bytes.size() > maxBytes && q >= 10);
            out.add(android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP));
        }
        return out;
    }
}
