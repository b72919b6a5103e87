package com.evdevan.xun.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bralalor.client.R;

/** Binding of the included title bar layout wapp_v2_back_title (back and title). */
public final class WappV2BackTitleBinding implements ViewBinding {
    private final View rootView;
    public final android.widget.ImageView ivBack;
    public final android.widget.TextView tvTitle;

    private WappV2BackTitleBinding(View root) {
        this.rootView = root;
        this.ivBack = root.findViewById(R.id.iv_back);
        this.tvTitle = root.findViewById(R.id.tv_title);
    }

    public static WappV2BackTitleBinding bind(View root) {
        return new WappV2BackTitleBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
