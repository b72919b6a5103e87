/*
 * Binds each ConsumeOrderItem's date and balance strings into a fragment_consum_item row and
 * reports row taps to the listener. It reads straight from the list it was given, so its entries
 * must be ConsumeOrderItem objects. Changes to that list show after a notify call.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ConsumeOrderStore.ConsumeOrderItem;
import com.bralalor.client.R;

import java.util.List;

public class ConsumRecyclerViewAdapter extends RecyclerView.Adapter<ConsumRecyclerViewAdapter.ViewHolder> {

    private final List items;
    private final ConsumFragment.ConsumItemListener listener;

    public ConsumRecyclerViewAdapter(List items, ConsumFragment.ConsumItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_consum_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound item is stored on the holder, so a click reports the item shown in that row
        // without another position lookup.
        holder.item = (ConsumeOrderItem) items.get(position);
        holder.dateView.setText(((ConsumeOrderItem) items.get(position)).date);
        holder.balanceView.setText(((ConsumeOrderItem) items.get(position)).balance);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks do nothing.
                if (null != listener) {
                    listener.onItemClick(holder.item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView dateView;
        public final TextView balanceView;
        public ConsumeOrderItem item;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            dateView = (TextView) view.findViewById(R.id.consum_date);
            balanceView = (TextView) view.findViewById(R.id.consum_balance);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + dateView.getText() + "'-'" + balanceView.getText() + "'";
        }
    }
}
