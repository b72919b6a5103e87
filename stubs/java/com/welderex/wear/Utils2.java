package com.welderex.wear;

import android.content.res.Resources;

/**
 * Stand-in for the chart library's utilities (MPAndroidChart's Utils, renamed into this package): dp to pixels.
 */
public final class Utils2 {
    private Utils2() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return convertDpToPixel(dp);
    }

    /** The value rounded to its first significant digit, e.g. 0.0372 gives 0.04 and 367 gives 400. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0f;
        }
        float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        int pw = 1 - (int) d;
        float magnitude = (float) Math.pow(10, pw);
        long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /** The next double above d (d itself for NaN and +infinity). */
    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
    }

    /** The point at dist from center in the direction angle (degrees, clockwise from 3 o'clock), written to out. */
    public static void getPosition(MPointF center, float dist, float angle, MPointF out) {
        out.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        out.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    /** Draws the drawable centred on x, y at the given size. */
    public static void drawImage(android.graphics.Canvas canvas, android.graphics.drawable.Drawable drawable, int x, int y,
                                 int width, int height) {
        drawable.setBounds(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        drawable.draw(canvas);
    }
}
