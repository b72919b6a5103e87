package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of fragment_w_app_recommon_v2 (no variables): the views WAppRecommonV2Fragment reads. */
public abstract class FragmentWAppRecommonV2Binding extends ViewDataBinding {
    public final android.widget.EditText searchEdit;
    public final android.widget.ImageView searchClear;
    public final androidx.recyclerview.widget.RecyclerView searchResultList;
    public final com.youth.banner.Banner banner;
    public final com.evdevan.xun.views.BannerIndicatorView bannerIndicator;
    public final android.widget.TextView tabRecommend;
    public final android.widget.TextView tabNew;
    public final android.widget.TextView tabWeekHot;
    public final androidx.recyclerview.widget.RecyclerView appList;
    public final androidx.viewpager.widget.ViewPager classPager;
    public final android.view.View pagerDot0;
    public final android.view.View pagerDot1;

    protected FragmentWAppRecommonV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.searchEdit = root.findViewById(R.id.search_edit);
        this.searchClear = root.findViewById(R.id.search_clear);
        this.searchResultList = root.findViewById(R.id.search_result_list);
        this.banner = root.findViewById(R.id.banner);
        this.bannerIndicator = root.findViewById(R.id.banner_indicator);
        this.tabRecommend = root.findViewById(R.id.tab_recommend);
        this.tabNew = root.findViewById(R.id.tab_new);
        this.tabWeekHot = root.findViewById(R.id.tab_week_hot);
        this.appList = root.findViewById(R.id.app_list);
        this.classPager = root.findViewById(R.id.class_pager);
        this.pagerDot0 = root.findViewById(R.id.pager_dot0);
        this.pagerDot1 = root.findViewById(R.id.pager_dot1);
    }
}
