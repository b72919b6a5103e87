/*
 * Implements ViewBinding for a layout rooted in a LinearLayout; getRoot simply returns the private
 * rootView field.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewCustomSettingBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
