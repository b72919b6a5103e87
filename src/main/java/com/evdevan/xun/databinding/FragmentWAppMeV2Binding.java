package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of fragment_w_app_me_v2 (no variables): the views WAppMeV2Fragment reads. */
public abstract class FragmentWAppMeV2Binding extends ViewDataBinding {
    public final androidx.cardview.widget.CardView installedCard;
    public final android.widget.TextView installedCount;
    public final androidx.recyclerview.widget.RecyclerView installedRecyclerView;
    public final androidx.cardview.widget.CardView toInstallCard;
    public final android.widget.TextView toInstallCount;
    public final androidx.recyclerview.widget.RecyclerView toInstallRecyclerView;
    public final androidx.cardview.widget.CardView updateCard;
    public final android.widget.TextView updateCount;
    public final androidx.recyclerview.widget.RecyclerView updateRecyclerView;

    protected FragmentWAppMeV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.installedCard = root.findViewById(R.id.installed_card);
        this.installedCount = root.findViewById(R.id.installed_count);
        this.installedRecyclerView = root.findViewById(R.id.installed_recycler_view);
        this.toInstallCard = root.findViewById(R.id.to_install_card);
        this.toInstallCount = root.findViewById(R.id.to_install_count);
        this.toInstallRecyclerView = root.findViewById(R.id.to_install_recycler_view);
        this.updateCard = root.findViewById(R.id.update_card);
        this.updateCount = root.findViewById(R.id.update_count);
        this.updateRecyclerView = root.findViewById(R.id.update_recycler_view);
    }
}
