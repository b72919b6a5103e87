package com.welderex.wear;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints of the crop overlay: the shade outside the crop frame, the frame's border and the
 * thirds grid inside it.
 */
public class PaintFactory {

    public static Paint newShadowPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        return paint;
    }

    public static Paint newBorderPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        return paint;
    }

    public static Paint newGridPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
        paint.setStrokeWidth(1);
        return paint;
    }
}
