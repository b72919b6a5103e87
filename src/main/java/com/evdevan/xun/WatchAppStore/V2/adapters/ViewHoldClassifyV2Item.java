/*
 * Holds the views of one classify row: the root as click target, the rank text badge, the layout
 * around it that the adapter shows or hides, and a nested detail-item holder built from the
 * watch_app_item child.
 */
package com.evdevan.xun.WatchAppStore.V2.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.adapters.ViewHoldWAppDetailItem;

public class ViewHoldClassifyV2Item extends RecyclerView.ViewHolder {

    View rootView;
    TextView rankNumView;
    ViewHoldWAppDetailItem detailItem;
    ConstraintLayout numLayout;

    public ViewHoldClassifyV2Item(View itemView) {
        super(itemView);
        rootView = itemView;
        rankNumView = itemView.findViewById(R.id.iv_classify_rank_num);
        detailItem = new ViewHoldWAppDetailItem(itemView.findViewById(R.id.watch_app_item));
        numLayout = itemView.findViewById(R.id.layout_num);
    }
}
