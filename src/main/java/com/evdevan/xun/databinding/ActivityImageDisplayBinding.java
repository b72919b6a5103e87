/*
 * ViewBinding holding just a LinearLayout root; getRoot returns the rootView field as is.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityImageDisplayBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
