/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout; getRoot returns the private
 * rootView field directly, without checks.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewXunscoreSigninBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
