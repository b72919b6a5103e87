package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of fragment_w_app_score_v2 (no variables): the views WAppScoreV2Fragment reads. */
public abstract class FragmentWAppScoreV2Binding extends ViewDataBinding {
    public final android.view.View ratingLayout;
    public final com.evdevan.xun.views.RatingBar ratingBar;
    public final android.widget.TextView notInstallText;

    protected FragmentWAppScoreV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ratingLayout = root.findViewById(R.id.rating_layout);
        this.ratingBar = root.findViewById(R.id.rating_bar);
        this.notInstallText = root.findViewById(R.id.not_install_text);
    }
}
