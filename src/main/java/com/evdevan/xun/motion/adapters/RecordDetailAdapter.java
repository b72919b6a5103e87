/*
 * Lists record details in a RecyclerView, where each RecordDetailItem fills one
 * motion_record_detail row with an icon and three text values taken directly from the item. Each
 * holder looks up its four child views once, so binding only sets their content.
 */
package com.evdevan.xun.motion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.RecordDetailItem;
import com.bralalor.client.R;

import java.util.ArrayList;

public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.RecordDetailViewHolder>{

    class RecordDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView value0Text;
        TextView value1Text;
        TextView value2Text;

        public RecordDetailViewHolder(View recordDetailView) {
            super(recordDetailView);
            iconView = (ImageView) recordDetailView.findViewById(R.id.iv_icon);
            value0Text = (TextView) recordDetailView.findViewById(R.id.tv_value_0);
            value1Text = (TextView) recordDetailView.findViewById(R.id.tv_value_1);
            value2Text = (TextView) recordDetailView.findViewById(R.id.tv_value_2);
        }
    }

    private Context context;
    /**
     * The adapter keeps the caller's list reference, so getItemCount reports that list's current
     * size. Elements must be RecordDetailItem, or onBindViewHolder throws ClassCastException.
     */
    private ArrayList items;

    public RecordDetailAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecordDetailViewHolder holder, int position) {
        RecordDetailItem item = (RecordDetailItem)items.get(position);

        // The icon resource is set as the view's background rather than as its image content.
        holder.iconView.setBackgroundResource(item.getIconRes());
        holder.value0Text.setText(item.getValue0());
        holder.value1Text.setText(item.getValue1());
        holder.value2Text.setText(item.getValue2());
    }

    @Override
    public RecordDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, and RecyclerView adds it to parent when it
        // shows the holder.
        View recordDetailView = LayoutInflater.from(context).inflate(R.layout.motion_record_detail, parent, false);
        return new RecordDetailViewHolder(recordDetailView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
