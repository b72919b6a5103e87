/*
 * Implements the view-binding contract by returning the stored relativeLayout field as the root
 * from getRoot.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFaqBinding implements ViewBinding {

    private RelativeLayout relativeLayout;


    @Override
    public RelativeLayout getRoot() {
        return this.relativeLayout;
    }

}
