/*
 * Implements the view-binding contract by returning the stored root LinearLayout from getRoot.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCorrectionDetailBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

}
