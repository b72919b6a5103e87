/*
 * Lists wAppPerssion entries, with each row showing the permission's name and explanation. The
 * list given to the constructor is kept by reference and never replaced, so the row count follows
 * that list; a null list shows no rows.
 */
package com.evdevan.xun.WatchAppStore.V2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.wAppPerssion;

import java.util.List;

public class WAppPerssionV2Adapter extends RecyclerView.Adapter<WAppPerssionV2Adapter.PerssionViewHolder> {

    private Context context;
    private List permissions;

    public WAppPerssionV2Adapter(Context context, List permissions) {

        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public void onBindViewHolder(PerssionViewHolder holder, int position) {

        // Elements must be wAppPerssion, since the cast fails on any other type.
        wAppPerssion perssion = (wAppPerssion) permissions.get(position);
        holder.nameView.setText(perssion.getName());
        holder.descView.setText(perssion.getExplain());
    }

    @Override
    public PerssionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row is inflated from perssion_view_v2; its name and description views are looked up
        // once in the holder, not on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.perssion_view_v2, parent, false);
        return new PerssionViewHolder(view);
    }

    @Override
    public int getItemCount() {

        return permissions == null ? 0 : permissions.size();
    }

    class PerssionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descView;

        public PerssionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_per_name);
            descView = itemView.findViewById(R.id.tv_per_desc);
        }
    }
}
