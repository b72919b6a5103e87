/*
 * Returns the root ConstraintLayout of the heart-rate warning value picker layout through getRoot,
 * as the ViewBinding interface requires.
 */
package com.evdevan.xun.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HeartRateSettingWarningValuePickviewBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
