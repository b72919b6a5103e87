/*
 * Implements the view-binding contract by returning the stored root RelativeLayout from getRoot.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDetailBillBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

}
