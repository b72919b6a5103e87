package com.evdevan.xun.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bralalor.client.R;

/** Binding of the included title bar layout wapp_v2_title (back and title). */
public final class WappV2TitleBinding implements ViewBinding {
    private final View rootView;
    public final android.widget.ImageView titleBack;
    public final android.widget.TextView titleText;

    private WappV2TitleBinding(View root) {
        this.rootView = root;
        this.titleBack = root.findViewById(R.id.title_back);
        this.titleText = root.findViewById(R.id.title_text);
    }

    public static WappV2TitleBinding bind(View root) {
        return new WappV2TitleBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
