package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of activity_wapp_category_v2 (no variables): the views WAppCategoryV2Activity reads. */
public abstract class ActivityWappCategoryV2Binding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recycleViewCategoryList;
    public final WappV2TitleBinding titleBinding;

    protected ActivityWappCategoryV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recycleViewCategoryList = root.findViewById(R.id.recycle_view_category_list);
        this.titleBinding = WappV2TitleBinding.bind(root.findViewById(R.id.title_binding));
    }
}
