package com.evdevan.xun.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bralalor.client.R;

/** Binding of the included title bar layout wapp_v2_menu_title (back, title and menu). */
public final class WappV2MenuTitleBinding implements ViewBinding {
    private final View rootView;
    public final android.widget.ImageView ivTitleBack;
    public final android.widget.TextView tvTitle;
    public final android.widget.ImageView ivTitleMenu;

    private WappV2MenuTitleBinding(View root) {
        this.rootView = root;
        this.ivTitleBack = root.findViewById(R.id.iv_title_back);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.ivTitleMenu = root.findViewById(R.id.iv_title_menu);
    }

    public static WappV2MenuTitleBinding bind(View root) {
        return new WappV2MenuTitleBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
