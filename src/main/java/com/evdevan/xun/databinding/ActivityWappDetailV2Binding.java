package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of activity_wapp_detail_v2 (no variables): the views WAppDetailV2Activity reads. */
public abstract class ActivityWappDetailV2Binding extends ViewDataBinding {
    public final android.widget.ImageView ivAppIcon;
    public final android.widget.TextView tvAppName;
    public final android.widget.TextView tvClassify;
    public final android.widget.TextView tvScore;
    public final com.evdevan.xun.views.RatingBar scoreStar;
    public final android.widget.TextView tvInstallNum;
    public final android.widget.TextView tvAge;
    public final android.widget.TextView tvPayType;
    public final androidx.recyclerview.widget.RecyclerView rvAppPics;
    public final android.widget.TextView tvTabIntro;
    public final android.widget.TextView tvTabScore;
    public final androidx.viewpager.widget.ViewPager viewPager;
    public final android.view.View layoutBottomOperate;
    public final android.widget.TextView btnInstall;
    public final android.widget.TextView btnHide;
    public final com.evdevan.xun.views.cornertextview.BorderTextView btnSubmitScore;
    public final WappV2TitleBinding titleBinding;

    protected ActivityWappDetailV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivAppIcon = root.findViewById(R.id.iv_app_icon);
        this.tvAppName = root.findViewById(R.id.tv_app_name);
        this.tvClassify = root.findViewById(R.id.tv_classify);
        this.tvScore = root.findViewById(R.id.tv_score);
        this.scoreStar = root.findViewById(R.id.score_star);
        this.tvInstallNum = root.findViewById(R.id.tv_install_num);
        this.tvAge = root.findViewById(R.id.tv_age);
        this.tvPayType = root.findViewById(R.id.tv_pay_type);
        this.rvAppPics = root.findViewById(R.id.rv_app_pics);
        this.tvTabIntro = root.findViewById(R.id.tv_tab_intro);
        this.tvTabScore = root.findViewById(R.id.tv_tab_score);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.layoutBottomOperate = root.findViewById(R.id.layout_bottom_operate);
        this.btnInstall = root.findViewById(R.id.btn_install);
        this.btnHide = root.findViewById(R.id.btn_hide);
        this.btnSubmitScore = root.findViewById(R.id.btn_submit_score);
        this.titleBinding = WappV2TitleBinding.bind(root.findViewById(R.id.title_binding));
    }
}
