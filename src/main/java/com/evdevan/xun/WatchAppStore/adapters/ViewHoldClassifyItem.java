/*
 * Holds one ranked row in the classify list: the rank label, its container, and a nested
 * app-detail holder for the embedded app card.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class ViewHoldClassifyItem extends RecyclerView.ViewHolder {

    TextView rankNum;
    ViewHoldWAppDetailItem appItem;
    View rootView;
    ConstraintLayout numLayout;

    public ViewHoldClassifyItem(@NonNull View itemView) {
        super(itemView);
        // Kept so the adapter can attach a click listener to the whole row, not just the card.
        rootView = itemView;

        rankNum = itemView.findViewById(R.id.iv_classify_rank_num);
        appItem = new ViewHoldWAppDetailItem(itemView.findViewById(R.id.watch_app_item));
        // Shown or hidden as a whole by the adapter's rankVisible flag.
        numLayout = itemView.findViewById(R.id.layout_num);
    }
}
