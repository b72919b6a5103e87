/*
 * Each run of this TimerTask turns the current velocity into an offset passed to the WheelView's
 * t(), then moves the velocity 20 closer to zero and posts message 1000 to the wheel's handler.
 * The first run clamps the starting velocity to ±2000. Once its magnitude is 20 or less, a run
 * calls d() and posts 2000 instead of moving. When B() is false, reaching either computed bound
 * pins the value passed to t() and sets the velocity to ±40, which ends the fling on the next run.
 */
package com.welderex.wear;

import android.os.Handler;

import com.welderex.wear.ui.widgets.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {

    public WheelFlingTask(WheelView wheelView, float velocityYJudge) {
        this.wheelView = wheelView;
        this.initialVelocity = velocityYJudge;
        // Integer.MAX_VALUE marks that the first run has not yet clamped initialVelocity.
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            if (Math.abs(this.initialVelocity) > 2000.0F) {
                if (this.initialVelocity > 0.0F) {
                    this.velocity = 2000.0F;
                } else {
                    this.velocity = -2000.0F;
                }
            } else {
                this.velocity = this.initialVelocity;
            }
        }

        if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
            this.wheelView.d();
            this.wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero: 2000 gives 20 and -150 gives -1, so any magnitude below
        // 100 gives 0.
        int deltaY = (int) (this.velocity / 100.0F);
        WheelView wheel = this.wheelView;
        wheel.t(wheel.z() - deltaY);

        if (!this.wheelView.B()) {
            float itemHeight = this.wheelView.v();
            float top = (-this.wheelView.s()) * itemHeight;
            float bottom = (this.wheelView.x() - 1 - this.wheelView.s()) * itemHeight;
            double pos = this.wheelView.z();
            double threshold = itemHeight * 0.25;
            // Within a quarter of v() of either bound, that bound is replaced by z() plus deltaY
            // before the checks below.
            if (pos - threshold < top) {
                top = this.wheelView.z() + deltaY;
            } else if (this.wheelView.z() + threshold > bottom) {
                bottom = this.wheelView.z() + deltaY;
            }
            if (this.wheelView.z() <= top) {
                // 40 drops to 20 at the decay step below, so the next run takes the stop branch. A
                // bottom hit likewise goes from -40 to -20, then stops.
                this.velocity = 40.0F;
                this.wheelView.t((int) top);
            } else if (this.wheelView.z() >= bottom) {
                this.wheelView.t((int) bottom);
                this.velocity = -40.0F;
            }
        }
        if (this.velocity < 0.0F) {
            this.velocity += 20.0F;
        } else {
            this.velocity -= 20.0F;
        }
        this.wheelView.getHandler().sendEmptyMessage(1000);
    }

    private float velocity;
    private final float initialVelocity;
    private final WheelView wheelView;
}
