/*
 * Exposes the layout's root ConstraintLayout through the ViewBinding interface; getRoot returns
 * whatever the rootLayout field holds.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogBottom1Binding implements ViewBinding {
    private ConstraintLayout rootLayout;

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
