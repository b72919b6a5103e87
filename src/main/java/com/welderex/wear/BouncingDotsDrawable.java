/*
 * Draws three dots in a row. Each dot bounces on a 1400 ms keyframe animation, and the dots start
 * 0, 160 and 320 ms apart so the bounce travels along the row; onBoundsChange sizes and spaces
 * them from the inner bounds.
 */
package com.welderex.wear;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class BouncingDotsDrawable extends AbstractDotsDrawable {

    private class BouncingDot extends AbstractCircleDrawable {

        BouncingDot() {
            setOffset(0.0F);
        }

        @Override
        public ValueAnimator createAnimator() {
            // These keyframe times pair with the values below: 0 at the start, peak 1 at 40% (560
            // ms), back to 0 at 80% (1120 ms), then held until the end.
            float[] fractions = new float[]{0.0F, 0.4F, 0.8F, 1.0F};

            return new AnimatorBuilder2(this)
                    .addValues(fractions, 0.0F, 1.0F, 0.0F, 0.0F)
                    .setDuration(1400)
                    .setFractions(fractions)
                    .build();
        }
    }

    @Override
    public void setupDots(DotShape... dots) {
        super.setupDots(dots);

        dots[1].setDelay(160);
        dots[2].setDelay(320);
    }

    @Override
    public DotShape[] createDots() {
        return new DotShape[]{
                new BouncingDot(),
                new BouncingDot(),
                new BouncingDot(),
        };
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Rect inner = getInnerBounds(bounds);
        // With an inner width of 240, dotSize is 30, so each dot is 60 by 60, centred vertically,
        // and the dots start at 0, 80 and 160 from inner.left.
        int dotSize = inner.width() / 8;

        int topBound = inner.centerY() - dotSize;
        int bottomBound = inner.centerY() + dotSize;

        for (int i = 0; i < getDotCount(); i++) {
            int startOff = (inner.width() * i) / 3;
            int startBound = startOff + inner.left;
            getDot(i).setBounds(startBound, topBound, startBound + (dotSize * 2), bottomBound);
        }
    }
}
