/*
 * Draws a seek bar thumb as a disc filled with alphaPaint inside a filled, outlined ring. draw
 * builds the ring by subtracting an inner circle, ringWidth smaller in radius, from an outer
 * circle half the rect's height in radius. It then paints the inner disc with the bar's alpha
 * value, then the ring with the fill paint and the stroke paint. Width and height both return the
 * size given to the constructor.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevan.xun.views.seekbar.AlphaSeekBar;
import com.evdevan.xun.views.seekbar.BaseSeekBar;

public class RingSeekBarShape implements SeekBarShape {
    private int strokeWidth;
    private final Path ringPath;
    private final Path innerPath;
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint alphaPaint = new Paint();
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    private int size = 0;
    private int ringWidth = 10;

    public RingSeekBarShape(int size, int fillColor, int strokeColor) {
        this.ringPath = new Path();
        this.size = size;
        this.strokeColor = strokeColor;
        this.innerPath = new Path();
        this.strokePaint.setAntiAlias(true);
        this.fillPaint.setAntiAlias(true);
        this.alphaPaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        setStrokeColor(strokeColor);
        setFillColor(fillColor);
        // The stroke width starts at 3; setStrokeWidth changes it.
        setStrokeWidth(3);
    }

    @Override
    public void draw(RectF rectF, BaseSeekBar baseSeekBar, Canvas canvas) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        // Both paths are reused on every draw, so they are reset first; otherwise the circles
        // would pile up.
        this.ringPath.reset();
        this.innerPath.reset();
        // The cast requires an AlphaSeekBar, so any other BaseSeekBar throws ClassCastException
        // here.
        this.alphaPaint.setAlpha(((AlphaSeekBar) baseSeekBar).getAlphaValue());
        float height = rectF.height() / 2.0f;
        // Example: a rect 40 high gives an outer radius of 20, and with ringWidth 10 an inner
        // radius of 10.
        float f = height - this.ringWidth;
        this.ringPath.addCircle(centerX, centerY, height, Path.Direction.CW);
        this.innerPath.addCircle(centerX, centerY, f, Path.Direction.CW);
        // DIFFERENCE leaves only the band between the two circles.
        this.ringPath.op(this.innerPath, Path.Op.DIFFERENCE);
        // The inner disc is drawn before the ring, so the ring's fill and stroke paint over its
        // edge.
        canvas.drawCircle(centerX, centerY, f, this.alphaPaint);
        canvas.drawPath(this.ringPath, this.fillPaint);
        canvas.drawPath(this.ringPath, this.strokePaint);
    }

    public void setStrokeColor(int i) {
        this.strokeColor = i;
        this.strokePaint.setColor(i);
    }

    public void setStrokeWidth(int i) {
        this.strokeWidth = i;
        this.strokePaint.setStrokeWidth(i);
    }

    /**
     * Only stored here; draw reads it, so the new width shows on the next draw.
     */
    public void setRingWidth(int i) {
        this.ringWidth = i;
    }

    public void setFillColor(int i) {
        this.fillColor = i;
        this.fillPaint.setColor(i);
    }

    @Override
    public int getWidth() {
        return this.size;
    }

    @Override
    public int getHeight() {
        return this.size;
    }
}
