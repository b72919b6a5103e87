/*
 * Draws a circle centered in getDrawRect() with the given paint, and draws nothing while that
 * rectangle is null.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractCircleDrawable extends CircleShape {

    @Override
    public void drawShape(Canvas canvas, Paint fillPaint) {

        if(this.getDrawRect() != null){

            // The radius is half the shorter side, so a 100x60 rectangle gives radius 30.
            int inset = Math.min(getDrawRect().width(), getDrawRect().height()) / 2;

            canvas.drawCircle(getDrawRect().centerX(), getDrawRect().centerY(), inset, fillPaint);
        }
    }
}
