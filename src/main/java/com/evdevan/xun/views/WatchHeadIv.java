package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The head picture of a watch in the watch lists. */
public class WatchHeadIv extends AppCompatImageView {

    public WatchHeadIv(Context context) {
        super(context);
    }

    public WatchHeadIv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
