package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * Builds AMap marker icons: the marker image with its label written beneath it and, for
 * createIconWithHeader, the header drawable (a resource id, 0 for none) above it.
 */
public class MarkerIconFactory {

    public static BitmapDescriptor createIconWithHeader(Context context, String label, Bitmap image,
            boolean showCircle, int header) {
        Bitmap top = header != 0 ? BitmapFactory.decodeResource(context.getResources(), header) : null;
        return BitmapDescriptorFactory.fromBitmap(compose(top, image, label));
    }

    public static BitmapDescriptor createIcon(Context context, String label, Bitmap image, boolean showCircle) {
        return BitmapDescriptorFactory.fromBitmap(compose(null, image, label));
    }

    private static Bitmap compose(Bitmap header, Bitmap image, String label) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28f);
        paint.setTextAlign(Paint.Align.CENTER);
        boolean hasLabel = !TextUtils.isEmpty(label);
        int headerH = header != null ? header.getHeight() : 0;
        int imageH = image != null ? image.getHeight() : 0;
        int labelH = hasLabel ? (int) Math.ceil(paint.getFontSpacing()) : 0;
        int width = Math.max(1, Math.max(header != null ? header.getWidth() : 0,
                Math.max(image != null ? image.getWidth() : 0, hasLabel ? (int) paint.measureText(label) : 0)));
        Bitmap out = Bitmap.createBitmap(width, Math.max(1, headerH + imageH + labelH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (header != null) {
            canvas.drawBitmap(header, (width - header.getWidth()) / 2f, 0, null);
        }
        if (image != null) {
            canvas.drawBitmap(image, (width - image.getWidth()) / 2f, headerH, null);
        }
        if (hasLabel) {
            canvas.drawText(label, width / 2f, headerH + imageH - paint.ascent(), paint);
        }
        return out;
    }
}
