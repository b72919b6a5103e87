package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of activity_wapp_search_v2 (no variables): the views WAppSearchV2Activity reads. */
public abstract class ActivityWappSearchV2Binding extends ViewDataBinding {
    public final android.widget.EditText etSearchWapp;
    public final android.widget.ImageView ivDeleteImage;
    public final android.view.View layoutSerchInfo;
    public final android.view.View groupNoSearchInfo;
    public final androidx.recyclerview.widget.RecyclerView recyclerSearchResults;
    public final WappV2BackTitleBinding titleBinding;

    protected ActivityWappSearchV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.etSearchWapp = root.findViewById(R.id.et_search_wapp);
        this.ivDeleteImage = root.findViewById(R.id.iv_delete_image);
        this.layoutSerchInfo = root.findViewById(R.id.layout_serch_info);
        this.groupNoSearchInfo = root.findViewById(R.id.group_no_search_info);
        this.recyclerSearchResults = root.findViewById(R.id.recycler_search_results);
        this.titleBinding = WappV2BackTitleBinding.bind(root.findViewById(R.id.title_binding));
    }
}
