package com.evdevan.xun.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The press-and-hold record button. mCancelFlag tells how the press ended: 0 still pressed,
 * 1 released (send), 2 slid up off the button (discard), -1 the 15 s limit ended it (then
 * mTimeFlag is set and a release is sent to the button's touch listener); the screen sets 3 once
 * it handled a discard. mRepeatAction marks that the screen already handled the release.
 */
public class TimeoutButton extends AppCompatButton {
    private static final long LIMIT_MS = 15_000L;
    private int mCancelFlag;
    private boolean mTimeFlag;
    private boolean mRepeatAction;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            mTimeFlag = true;
            mCancelFlag = -1;
            long now = SystemClock.uptimeMillis();
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, getWidth() / 2f, getHeight() / 2f, 0);
            dispatchTouchEvent(up);
            up.recycle();
        }
    };

    public TimeoutButton(Context context) {
        super(context);
    }

    public TimeoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A release is told (1) before the touch listener, which runs ahead of onTouchEvent, reads the flag. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mCancelFlag == 0) {
            mCancelFlag = 1;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCancelFlag = 0;
                mTimeFlag = false;
                mRepeatAction = false;
                postDelayed(timeout, LIMIT_MS);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCancelFlag == 0 || mCancelFlag == 2) {
                    mCancelFlag = event.getY() < -getHeight() ? 2 : 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(timeout);
                if (mCancelFlag == 0) {
                    mCancelFlag = 1;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public int getmCancelFlag() {
        return mCancelFlag;
    }

    public void setmCancelFlag(int flag) {
        mCancelFlag = flag;
    }

    public boolean getmTimeFlag() {
        return mTimeFlag;
    }

    public void setmTimeFlag(boolean flag) {
        mTimeFlag = flag;
    }

    public boolean getmRepeatAction() {
        return mRepeatAction;
    }

    public void setmRepeatAction(boolean repeat) {
        mRepeatAction = repeat;
    }
}
