package com.evdevan.xun.NFC.TransitCard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.RechargeOrderStore;
import com.welderex.wear.RechargeOrderStore.RechargeOrderItem;
import com.bralalor.client.R;
import com.evdevan.xun.NFC.TransitCard.dummy.SpacesItemViewDecoration;

/**
 * The top-up orders of RechargeOrderStore.items (ConsumFragment's twin for top-ups), with an
 * empty-state view. The host must implement OnListFragmentInteractionListener.
 */
public class RechargeFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener listener;
    private RecyclerView listView;
    private View noDataView;
    private RechargeOrderRecyclerViewAdapter adapter;

    public static RechargeFragment newInstance(int columnCount) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consum_fragment_list, container, false);
        noDataView = view.findViewById(R.id.no_data);
        listView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        listView.setLayoutManager(mColumnCount <= 1 ? new LinearLayoutManager(context) : new GridLayoutManager(context, mColumnCount));
        adapter = new RechargeOrderRecyclerViewAdapter(RechargeOrderStore.items, listener);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new SpacesItemViewDecoration(30));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /** Shows the orders again after RechargeOrderStore.items changed. */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setViewVisibility(boolean noDataFlag, boolean listFlag) {
        if (noDataView == null) {
            return;
        }
        noDataView.setVisibility(noDataFlag ? View.VISIBLE : View.GONE);
        listView.setVisibility(listFlag ? View.VISIBLE : View.GONE);
    }

    public interface OnListFragmentInteractionListener {
        void onItemInteraction(RechargeOrderItem item);
    }
}
