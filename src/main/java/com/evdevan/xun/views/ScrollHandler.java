package com.evdevan.xun.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Moves a released PickerView back onto a row: each message (every 10 ms) takes the offset a
 * step closer to 0; at 0 the scrolling stops and the chosen row is reported.
 */
class ScrollHandler extends Handler {
    private static final float SPEED = 2;
    private final WeakReference<PickerView> view;

    ScrollHandler(PickerView view) {
        super(Looper.getMainLooper());
        this.view = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        PickerView v = view.get();
        if (v == null) {
            return;
        }
        if (Math.abs(v.moveOffset) < SPEED) {
            v.moveOffset = 0;
            if (v.scrollTask != null) {
                v.scrollTask.cancel();
                v.scrollTask = null;
                v.onSelectListener();
            }
        } else {
            v.moveOffset = v.moveOffset - v.moveOffset / Math.abs(v.moveOffset) * SPEED;
        }
        v.invalidate();
    }
}
