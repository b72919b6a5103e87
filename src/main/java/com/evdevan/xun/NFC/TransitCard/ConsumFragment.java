/*
 * Lists the consumption records in ConsumeOrderStore.items, as a single column or a grid depending
 * on the column-count argument. The host activity must implement ConsumItemListener, and row taps
 * are passed to it. The host calls refresh after changing the store and uses setViewsVisible to
 * switch between the list and the no-data view.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ConsumeOrderStore;
import com.welderex.wear.ConsumeOrderStore.ConsumeOrderItem;
import com.bralalor.client.R;
import com.evdevan.xun.NFC.TransitCard.dummy.SpacesItemViewDecoration;

public class ConsumFragment extends Fragment {

    RecyclerView listView;
    RelativeLayout noDataView;

    /**
     * Host callback taken in onAttach and cleared in onDetach.
     */
    private ConsumFragment.ConsumItemListener listener;
    private ConsumRecyclerViewAdapter adapter;

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    @SuppressWarnings("unused")
    public static ConsumFragment newInstance(int columnCount) {
        ConsumFragment fragment = new ConsumFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ConsumItemListener makes attaching fail at once with a
        // RuntimeException.
        if (context instanceof ConsumFragment.ConsumItemListener) {
            listener = (ConsumFragment.ConsumItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If the arguments lack the key, getInt returns 0, which the layout step treats like
            // 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consum_fragment_list, container, false);
        noDataView = (RelativeLayout)view.findViewById(R.id.no_data);
        listView = (RecyclerView) view.findViewById(R.id.list);
        // Set the adapter
        if (listView != null) {
            Context context = view.getContext();
            // A count of 0 or 1 gives a vertical list, and 3, for example, gives a three-column
            // grid.
            if (mColumnCount <= 1) {
                listView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                listView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The adapter wraps the store's list itself, so in-place changes to the store show up
            // after refresh.
            adapter = new ConsumRecyclerViewAdapter(ConsumeOrderStore.items, listener);
            listView.setAdapter(adapter);
            listView.addItemDecoration(new SpacesItemViewDecoration(30));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only valid after onCreateView has created the adapter; until then the adapter field is null.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The two flags are applied independently, so both views, or neither, can be visible.
     */
    public void setViewsVisible(boolean noDataFlag, boolean listFlag) {
        if(noDataFlag) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        if(listFlag) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public interface ConsumItemListener {
        void onItemClick(ConsumeOrderItem item);
    }

}
