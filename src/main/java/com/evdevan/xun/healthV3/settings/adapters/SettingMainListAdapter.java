/*
 * Fills a RecyclerView with settings rows built from two parallel arrays of resource ids, giving
 * each row one icon and one title, and passes row taps to a caller-supplied listener along with
 * the row position and the tapped view. The row count comes from the title array alone, so the
 * icon array must be at least as long.
 */
package com.evdevan.xun.healthV3.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.healthV3.settings.viewholders.SettingMainListViewHolder;

public class SettingMainListAdapter extends RecyclerView.Adapter<SettingMainListViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Decides the row count, and a null array gives an empty list rather than an error.
     */
    private int[] titleResIds;
    private int[] iconResIds;

    public SettingMainListAdapter(Context context, int[] iconResIds, int[] titleResIds, OnItemClickListener listener) {
        this.context = context;
        this.iconResIds = iconResIds;
        this.titleResIds = titleResIds;
        this.listener = listener;
    }

    @Override
    public SettingMainListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.ly_health_setting_mani_list_item, parent, false);
        return new SettingMainListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingMainListViewHolder holder, final int position) {
        // The icon array is read at the same position as the title array, so an icon array shorter
        // than the title array throws ArrayIndexOutOfBoundsException here.
        holder.iconView.setImageResource(iconResIds[position]);
        holder.titleView.setText(titleResIds[position]);
        // A new click listener is made on each bind and keeps the position it was bound with, and
        // the listener passed to the constructor must be non-null for a tap to be handled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a null title array the count stays 0, so onBindViewHolder is never called.
        int itemCount = 0;
        if (null != titleResIds) {
            itemCount = titleResIds.length;
        }
        return itemCount;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
