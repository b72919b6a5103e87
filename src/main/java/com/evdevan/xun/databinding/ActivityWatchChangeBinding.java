package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_watch_change: the bottom button and the back button WatchChangeActivity looks up.
 */
public abstract class ActivityWatchChangeBinding extends ViewDataBinding {

    protected ActivityWatchChangeBinding(Object bindingComponent, View root, int localFieldCount, Button watchChangeBottomBtn, ImageView titleBack) {
        super(bindingComponent, root, localFieldCount);
        this.watchChangeBottomBtn = watchChangeBottomBtn;
        this.titleBack = titleBack;
    }

    public final Button watchChangeBottomBtn;
    public final ImageView titleBack;
}
