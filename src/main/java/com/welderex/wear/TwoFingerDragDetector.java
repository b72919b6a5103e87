/*
 * Tracks a two-finger drag by summing the movement of the pointers' focal point between events
 * into totalOffset, which getTotalX and getTotalY expose. A secondary pointer going down resets
 * the totals and copies the event as previousEvent; updatePoints then adds each step's focal-point
 * delta. When a secondary pointer lifts, the listener is called if started is false, and the state
 * is reset, as it is on cancel.
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public final class TwoFingerDragDetector extends BaseGestureDetector {

    /**
     * Shared zero delta used when the pointer count differs between events, so a finger joining or
     * leaving adds no jump to the totals.
     */
    private static final PointF ZERO_POINT = new PointF();

    private final OnDragListener listener;

    private PointF currentPoint;
    private PointF previousPoint;

    private PointF totalOffset;
    private PointF lastDelta;

    private boolean started;

    public TwoFingerDragDetector(Context context, OnDragListener listener) {
        super(context);
        totalOffset = new PointF();
        lastDelta = new PointF();
        this.listener = listener;
    }

    public final float getTotalX() {
        return this.totalOffset.x;
    }

    public final float getTotalY() {
        return this.totalOffset.y;
    }

    @Override
    protected final void onPointerDown(int action, @NonNull MotionEvent event, int index0, int index1) {
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            reset();
            this.previousEvent = MotionEvent.obtain(event);
            this.timeDelta = 0L;
            this.updatePoints(event);
            // started takes the result of evaluatePointers, and gestureInProgress is set only when
            // that result is false.
            started = this.evaluatePointers(event, index0, index1);
            if (!started) {
                gestureInProgress = true;
            }
        }
    }

    @Override
    protected final void onPointerUp(int action, @NonNull MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                updatePoints(event);
                if (!started) {
                    // The listener runs before reset, so it can still read the totals of the
                    // finished drag.
                    listener.onDragAction(this);
                }
                // Fall through to reset data
            case MotionEvent.ACTION_CANCEL:
                // ACTION_POINTER_UP falls through to here, so both lift and cancel clear the
                // state; cancel never notifies the listener.
                reset();
                break;
        }
    }

    @Override
    protected final void reset() {
        // Besides the base state, this clears started and zeroes both offsets in place.
        super.reset();
        this.started = false;
        totalOffset.x = 0.0f;
        lastDelta.x = 0.0f;
        totalOffset.y = 0.0f;
        lastDelta.y = 0.0f;
    }

    @Override
    protected final void updatePoints(@NonNull MotionEvent event) {
        super.updatePoints(event);
        MotionEvent prevEvent = this.previousEvent;
        this.currentPoint = GestureUtils.getFocalPoint(event);
        this.previousPoint = GestureUtils.getFocalPoint(prevEvent);
        // Example: a focal point moving from (100, 200) to (110, 195) with the same pointer count
        // gives a delta of (10, -5), which is added to totalOffset.
        PointF delta = prevEvent.getPointerCount() != event.getPointerCount() ?
                ZERO_POINT : new PointF(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
        lastDelta = delta;
        totalOffset.x += delta.x;
        totalOffset.y += delta.y;
    }

    public interface OnDragListener {
        void onDragAction(TwoFingerDragDetector detector);
    }

    /**
     * Declares no methods, so subclasses must still implement onDragAction.
     */
    public static abstract class DragListenerAdapter implements OnDragListener {

    }
}
