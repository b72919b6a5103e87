/*
 * Implements ViewBinding for a layout rooted in a RelativeLayout; getRoot returns the private
 * rootView field without any checks.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewSettingMeNewBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
