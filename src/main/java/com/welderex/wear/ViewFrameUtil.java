package com.welderex.wear;

import android.widget.ImageView;

public abstract class ViewFrameUtil {

    /**
     * Posts the action to run on the next animation frame of the view.
     *
     * @param view view to post the action on
     * @param action the action to perform when the next frame happens
     */
    public static void postFrame(ImageView view, Runnable action) {
        // The action runs later on the UI thread at the next animation frame, not immediately.
        view.postOnAnimation(action);
    }
}
