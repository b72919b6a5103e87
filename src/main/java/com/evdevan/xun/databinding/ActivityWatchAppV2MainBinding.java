package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of activity_watch_app_v2_main (no variables): the views WAppStoreV2MainActivity reads. */
public abstract class ActivityWatchAppV2MainBinding extends ViewDataBinding {
    public final android.view.View layoutTab;
    public final android.widget.TextView tvRecommend;
    public final android.widget.TextView tvMine;
    public final android.widget.ImageView ivRedDot;
    public final androidx.viewpager.widget.ViewPager viewPager;
    public final WappV2MenuTitleBinding titleBar;

    protected ActivityWatchAppV2MainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.layoutTab = root.findViewById(R.id.layout_tab);
        this.tvRecommend = root.findViewById(R.id.tv_recommend);
        this.tvMine = root.findViewById(R.id.tv_mine);
        this.ivRedDot = root.findViewById(R.id.iv_red_dot);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.titleBar = WappV2MenuTitleBinding.bind(root.findViewById(R.id.title_bar));
    }
}
