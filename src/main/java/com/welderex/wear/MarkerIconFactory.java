package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * Builds AMap marker icons: the marker image with its label written beneath it. For
 * createIconWithHeader the int is the watch's online state, as MarkerHelper.createStatusMarker
 * takes it on the Baidu map: 1 (offline) writes the label grey.
 */
public class MarkerIconFactory {

    public static BitmapDescriptor createIconWithHeader(Context context, String label, Bitmap image,
            boolean selected, int onlineStatus) {
        return BitmapDescriptorFactory.fromBitmap(compose(image, label, onlineStatus == 1 ? Color.GRAY : Color.BLACK));
    }

    public static BitmapDescriptor createIcon(Context context, String label, Bitmap image, boolean selected) {
        return BitmapDescriptorFactory.fromBitmap(compose(image, label, Color.BLACK));
    }

    private static Bitmap compose(Bitmap image, String label, int labelColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(labelColor);
        paint.setTextSize(28f);
        paint.setTextAlign(Paint.Align.CENTER);
        boolean hasLabel = !TextUtils.isEmpty(label);
        int imageH = image != null ? image.getHeight() : 0;
        int labelH = hasLabel ? (int) Math.ceil(paint.getFontSpacing()) : 0;
        int width = Math.max(1, Math.max(image != null ? image.getWidth() : 0, hasLabel ? (int) paint.measureText(label) : 0));
        Bitmap out = Bitmap.createBitmap(width, Math.max(1, imageH + labelH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (image != null) {
            canvas.drawBitmap(image, (width - image.getWidth()) / 2f, 0, null);
        }
        if (hasLabel) {
            canvas.drawText(label, width / 2f, imageH - paint.ascent(), paint);
        }
        return out;
    }
}
