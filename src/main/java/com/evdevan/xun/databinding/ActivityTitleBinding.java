package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Binding of activity_title, the title bar included by other screens: back button and title text. */
public abstract class ActivityTitleBinding extends ViewDataBinding {

    protected ActivityTitleBinding(Object bindingComponent, View root, int localFieldCount, ImageView backButton, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.titleText = titleText;
    }

    public final ImageView backButton;
    public final TextView titleText;
}
