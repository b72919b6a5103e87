/*
 * Returns the root RelativeLayout of the history trace bottom dialog layout through getRoot, as
 * ViewBinding requires.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HistoryTraceBottomDialogBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
