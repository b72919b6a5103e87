/*
 * Implements the view-binding contract by returning the stored root ConstraintLayout from its
 * getRoot method.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityClipPicBinding implements ViewBinding {

    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

}
