/*
 * Holds the icon and title views of one settings row, found by id once when the row is inflated,
 * so binding only sets their image and text.
 */
package com.evdevan.xun.healthV3.settings.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class SettingMainListViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public SettingMainListViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        titleView = itemView.findViewById(R.id.tv_title);
    }
}
