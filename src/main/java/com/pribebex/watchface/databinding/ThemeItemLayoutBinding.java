package com.pribebex.watchface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pribebex.watchface.R;

/**
 * View binding of layout/theme_item_layout.xml.
 */
public final class ThemeItemLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView themeImg;

    @NonNull
    public final TextView themeName;

    @NonNull
    public final TextView themeAuther;

    @NonNull
    public final TextView btnInstall;

    @NonNull
    public final TextView btnBuy;

    @NonNull
    public final TextView btnDown;

    private ThemeItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView themeImg, @NonNull TextView themeName, @NonNull TextView themeAuther, @NonNull TextView btnInstall, @NonNull TextView btnBuy, @NonNull TextView btnDown) {
        this.rootView = rootView;
        this.themeImg = themeImg;
        this.themeName = themeName;
        this.themeAuther = themeAuther;
        this.btnInstall = btnInstall;
        this.btnBuy = btnBuy;
        this.btnDown = btnDown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.theme_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeItemLayoutBinding bind(@NonNull View rootView) {
        ImageView themeImg = rootView.findViewById(R.id.theme_img);
        if (themeImg == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.theme_img));
        }
        TextView themeName = rootView.findViewById(R.id.theme_name);
        if (themeName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.theme_name));
        }
        TextView themeAuther = rootView.findViewById(R.id.theme_auther);
        if (themeAuther == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.theme_auther));
        }
        TextView btnInstall = rootView.findViewById(R.id.btn_install);
        if (btnInstall == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_install));
        }
        TextView btnBuy = rootView.findViewById(R.id.btn_buy);
        if (btnBuy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_buy));
        }
        TextView btnDown = rootView.findViewById(R.id.btn_down);
        if (btnDown == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_down));
        }
        return new ThemeItemLayoutBinding((LinearLayout) rootView, themeImg, themeName, themeAuther, btnInstall, btnBuy, btnDown);
    }
}
