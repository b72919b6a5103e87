/*
 * Caches the icon, title, value and progress-bar views of one battery list row, so both battery
 * list adapters fill them on bind without looking them up again.
 */
package com.evdevan.xun.battery.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class BatteryListViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so the adapters in this package set these views directly.
     */
    ImageView icon;
    TextView title;
    TextView value;
    LineProgressBar progressBar;
    public BatteryListViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_img);
        title = itemView.findViewById(R.id.tv_title);
        value = itemView.findViewById(R.id.tv_value);
        progressBar = itemView.findViewById(R.id.lp_progress);
    }
}
