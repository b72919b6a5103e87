/*
 * Lists an app's permissions as rows of name and explanation text, one row per wAppPerssion in the
 * list given at construction.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.wAppPerssion;

import java.util.List;

public class WAppPerssionAdapter extends RecyclerView.Adapter<WAppPerssionAdapter.PerssionViewHolder> {

    /**
     * Raw list: every element must be a wAppPerssion, or binding fails on the cast.
     */
    private List items;
    private Context context;

    public WAppPerssionAdapter( Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull PerssionViewHolder holder, int position) {
        wAppPerssion wAppPerssion = (wAppPerssion) items.get(position);
        holder.name.setText(wAppPerssion.getName());
        holder.desc.setText(wAppPerssion.getExplain());
    }

    @NonNull
    @Override
    public PerssionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row's layout parameters apply while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.perssion_view, parent, false);
        return new PerssionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing. The list is read live, so external
        // changes show after a notify call.
        return items == null ? 0 : items.size();
    }

    class PerssionViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView desc;

        public PerssionViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_per_name);
            desc = itemView.findViewById(R.id.tv_per_desc);
        }
    }
}
