/*
 * Binds recharge order items from a list into rows of the recharge_order_fragment_item layout,
 * showing each item's order id, status, time, amount and spOrderId, and passes row clicks to the
 * fragment's listener.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.RechargeOrderStore.RechargeOrderItem;
import com.bralalor.client.R;

import java.util.List;

public class RechargeOrderRecyclerViewAdapter extends RecyclerView.Adapter<RechargeOrderRecyclerViewAdapter.ViewHolder> {

    /**
     * Raw List read by position and kept as the reference passed in; each element is cast to
     * RechargeOrderItem when bound, so an element of any other type throws ClassCastException.
     */
    private final List mValues;
    private final RechargeFragment.OnListFragmentInteractionListener mListener;

    public RechargeOrderRecyclerViewAdapter(List items, RechargeFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public RechargeOrderRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recharge_order_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RechargeOrderRecyclerViewAdapter.ViewHolder holder, int position) {
        // The item is stored on the holder so the click listener sends whichever item this row is
        // showing at click time.
        holder.item = (RechargeOrderItem) mValues.get(position);
        holder.orderIdView.setText(((RechargeOrderItem)mValues.get(position)).orderId);
        holder.statusView.setText(((RechargeOrderItem)mValues.get(position)).status);
        holder.dateView.setText(((RechargeOrderItem)mValues.get(position)).time);
        holder.balanceView.setText(((RechargeOrderItem)mValues.get(position)).amount);
        holder.spOrderIdView.setText(((RechargeOrderItem)mValues.get(position)).spOrderId);

        // A fresh listener is set on every bind; with a null listener, clicks do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemInteraction(holder.item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the row count follows the list once the adapter is
        // notified.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView orderIdView;
        public final TextView statusView;
        public final TextView dateView;
        public final TextView balanceView;
        public final TextView spOrderIdView;
        public RechargeOrderItem item;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            orderIdView = (TextView) view.findViewById(R.id.order_id);
            statusView = (TextView) view.findViewById(R.id.order_status);
            dateView = (TextView) view.findViewById(R.id.order_date);
            balanceView = (TextView) view.findViewById(R.id.order_balance);
            spOrderIdView = view.findViewById(R.id.sp_order_id);
        }

        @Override
        public String toString() {
            // Debug text: the holder's default string followed by the order id shown in the row.
            return super.toString() + " '" + orderIdView.getText() + "'";
        }
    }
}
