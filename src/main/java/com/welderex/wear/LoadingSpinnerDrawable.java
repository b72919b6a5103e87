/*
 * Animatable drawable that paints twelve spokes around the center, each at its own opacity. A
 * ValueAnimator drives onAnimationUpdate, which stores a snapped angle and invalidates, and draw
 * rotates the canvas by that angle before stamping the cached spoke path.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class LoadingSpinnerDrawable extends PaintedDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    protected int lastHeight = 0;
    protected int lastWidth = 0;
    protected int rotationAngle = 0;
    /**
     * Counts from 30 to 3600, ten full turns, so over the 10-second duration it turns once per
     * second.
     */
    protected ValueAnimator animator = ValueAnimator.ofInt(30, 3600);
    protected Path spokePath = new Path();

    @Override
    public boolean isRunning() {
        return this.animator.isRunning();
    }

    public LoadingSpinnerDrawable() {
        this.animator.setDuration(10000L);
        // A null interpolator gives linear timing; repeat count -1 and mode 1 restart the
        // animation from 30 forever.
        this.animator.setInterpolator(null);
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(1);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke radius scales with width but never drops below 1; a 44-pixel-wide drawable gets
        // radius 2 and a spoke from x 32 to 44 on the center line.
        float max = Math.max(1.0f, width / 22.0f);
        if (this.lastWidth != width || this.lastHeight != height) {
            this.spokePath.reset();
            this.spokePath.addCircle(width - max, height / 2.0f, max, Path.Direction.CW);
            Path path = this.spokePath;
            float f = width - (5 * max);
            float f2 = height / 2.0f;
            path.addRect(f, f2 - max, width - max, f2 + max, Path.Direction.CW);
            this.spokePath.addCircle(f, height / 2.0f, max, Path.Direction.CW);
            this.lastWidth = width;
            this.lastHeight = height;
        }
        canvas.save();
        canvas.rotate(rotationAngle, width / 2.0f, height / 2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises by 17 per spoke starting at 85, and each spoke is turned 30 degrees
            // further before drawing.
            paint.setAlpha((i + 5) * 17);
            canvas.rotate(30.0f, width / 2.0f, height / 2.0f);
            canvas.drawPath(this.spokePath, paint);
        }
        canvas.restore();
    }

    @Override
    public void start() {
        if (this.animator.isRunning()) {
            return;
        }
        this.animator.addUpdateListener(this);
        this.animator.start();
    }

    @Override
    public void stop() {
        if (this.animator.isRunning()) {
            this.animator.removeAllListeners();
            this.animator.removeAllUpdateListeners();
            this.animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Snap the rotation to whole 30-degree steps.
        this.rotationAngle = (((Integer) valueAnimator.getAnimatedValue()).intValue() / 30) * 30;
        invalidateSelf();
    }
}
