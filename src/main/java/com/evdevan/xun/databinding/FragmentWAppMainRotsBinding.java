package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of fragment_w_app_main_rots (no variables): the views WAppMainRotsFragment reads. */
public abstract class FragmentWAppMainRotsBinding extends ViewDataBinding {
    public final android.widget.EditText etSearchWapp;
    public final android.widget.ImageView ivDeleteImage;
    public final androidx.recyclerview.widget.RecyclerView recyclerSearchSupport;
    public final com.youth.banner.Banner banner;
    public final com.evdevan.xun.views.BannerIndicatorView tabSigns;
    public final androidx.recyclerview.widget.RecyclerView recycleAppSystem;
    public final androidx.recyclerview.widget.RecyclerView recycleAppOther;

    protected FragmentWAppMainRotsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.etSearchWapp = root.findViewById(R.id.et_search_wapp);
        this.ivDeleteImage = root.findViewById(R.id.iv_delete_image);
        this.recyclerSearchSupport = root.findViewById(R.id.recycler_search_support);
        this.banner = root.findViewById(R.id.banner);
        this.tabSigns = root.findViewById(R.id.tab_signs);
        this.recycleAppSystem = root.findViewById(R.id.recycle_app_system);
        this.recycleAppOther = root.findViewById(R.id.recycle_app_other);
    }
}
