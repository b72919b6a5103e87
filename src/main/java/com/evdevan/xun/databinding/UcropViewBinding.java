/*
 * Implements ViewBinding with a plain View root; getRoot returns the private rootView field.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UcropViewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return rootView;
    }
}
