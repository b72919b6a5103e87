/*
 * Tracks one active pointer across multitouch events, so that getTouchX and getTouchY read that
 * pointer's coordinates. onTouchEvent updates the pointer id first, then its index, and then
 * delegates to BaseTouchView.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchTrackingView extends BaseTouchView {
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public TouchTrackingView(Context context) {
        super(context);
    }

    /**
     * If the stored index is invalid for this event, e.g. -1, the exception is caught and the
     * primary pointer's coordinate is used.
     */
    @Override
    float getTouchX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getTouchY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action codes are MotionEvent constants: 0 down, 1 up, 3 cancel, 6 pointer up.
        switch (event.getAction() & 255) {
            case 0:
                this.activePointerId = event.getPointerId(0);
                break;
            case 1:
            case 3:
                this.activePointerId = -1;
                break;
            case 6:
                // the active pointer went up: continue tracking with the other one
                int index = PointerUtils.getPointerIndex(event.getAction());
                if (event.getPointerId(index) == this.activePointerId) {
                    // Only two pointers are considered: if index 0 leaves, index 1 becomes active,
                    // and otherwise index 0 does. The last touch point is reset to that pointer's
                    // position so that movement does not jump.
                    index = index == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(index);
                    lastTouchX = event.getX(index);
                    lastTouchY = event.getY(index);
                    break;
                }
                break;
        }
        // With no active pointer, id 0 is looked up; findPointerIndex returns -1 when that id is
        // absent, which the getter fallbacks handle.
        this.activePointerIndex = event.findPointerIndex(this.activePointerId != -1 ? this.activePointerId : 0);
        try {
            // An IllegalArgumentException from the base handling is swallowed, and the event is
            // reported as consumed.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return true;
        }
    }
}
