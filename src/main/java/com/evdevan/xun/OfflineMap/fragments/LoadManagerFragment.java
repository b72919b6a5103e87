/*
 * Manages downloaded offline maps. A header row shows the current city, and a list below shows
 * other cities from getOtherCities; both are built 1200 ms after the view is created. Between
 * onStart and onStop, CityItem events update the header for the current city, remove a list entry
 * on state 999, or update or add other entries. A long press on the header or a list row calls
 * confirmRemove for that city with the map type.
 */
package com.evdevan.xun.OfflineMap.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.CityItem;
import com.welderex.wear.CityViewHolder;
import com.welderex.wear.LoadListAdapter;
import com.welderex.wear.OfflineMapUtil;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class LoadManagerFragment extends Fragment {
    private int mapType;
    private String city;
    private ListView listView;
    /**
     * Replaced by loadCityItems. After that, the adapter holds this list object, so later adds and
     * removes show up on notify.
     */
    private List cityItems = new ArrayList<>();
    private LoadListAdapter adapter;
    private CityViewHolder cityHolder;
    private static final String TAG = LoadManagerFragment.class.getSimpleName();
    private View headerView;

    private void loadCityItems() {
        // Reassigns the field, so it must run before setupListAdapter hands the list to a new
        // adapter.
        cityItems = OfflineMapUtil.getOtherCities(getContext(),mapType,city);
    }


    /**
     * Builds a new adapter and a new header on every call, so it can run again after a removal
     * event.
     */
    private void setupListAdapter(){
        adapter = new LoadListAdapter(getActivity(),cityItems,mapType);

        // Removes the previous header so that repeated calls do not stack headers.
        if (listView.getHeaderViewsCount() > 0){
            listView.removeHeaderView(headerView);
        }
        // The load_list_footer layout serves as the header row here.
        headerView =LayoutInflater.from(getContext()).inflate(R.layout.load_list_footer, null);
        bindFooterView(headerView);
        listView.addHeaderView(headerView);
        // The second type label shows only when there is at least one other city.
        if (cityItems.size() > 0){
            ((TextView) headerView.findViewById(R.id.type_text_2)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) headerView.findViewById(R.id.type_text_2)).setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
    }


    public static LoadManagerFragment newInstance(int param1,String param2) {
        LoadManagerFragment fragment = new LoadManagerFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to type 1 if the key is missing.
            mapType = getArguments().getInt("param1", 1);
            city = getArguments().getString("param2");
            LogUtil.d(TAG + ":" + mapType + ":" + city);
        }

    }

    private void bindItemLongClick(){
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted. With one header,
                // position 0 gives -1 and returns false, and position 1 maps to cityItems index 0.
                if (position - listView.getHeaderViewsCount() < 0) return false;
                if (position - listView.getHeaderViewsCount() >= cityItems.size()) return false;
                CityItem cityItem = (CityItem) cityItems.get(position - listView.getHeaderViewsCount());
                OfflineMapUtil.confirmRemove(getContext(), cityItem, mapType);
                // Returns false, so the long click is not consumed.
                return false;
            }
        });
    }



    /**
     * Binds the header row to the current city and sets its long-press removal.
     */
    private void bindFooterView(View root) {
        cityHolder = new CityViewHolder();
        OfflineMapUtil.bindViews(cityHolder,root);
        if (mapType == 1) {
            LogUtil.e(TAG + "firstCity:" + city);
            OfflineMapUtil.bindGdCityState(getContext(),OfflineMapUtil.getCityByName(getContext(),city),cityHolder);
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OfflineMapUtil.confirmRemove(getContext(),
                            OfflineMapUtil.getCityByName(getContext(),city), mapType);
                    return false;
                }
            });
        } else {
            final MKOLSearchRecord record= OfflineMapUtil.searchRecordByName(getContext(),city);
            // With no record, the row stays unbound and gets no long-press listener.
            if (record == null) return;
            OfflineMapUtil.bindMapItem(getContext(),OfflineMapUtil.toCityItemFromRecord(record),cityHolder);
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the captured record's cityID and looks up the item at the moment of the
                    // long press.
                    OfflineMapUtil.confirmRemove(getContext(), OfflineMapUtil.getUpdateItem(getContext(),record.cityID), mapType);
                    return false;
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_manager, container, false);
        listView = view.findViewById(R.id.lv_info);

        // Same 1200 ms delay as CityListFragment; the setup is skipped if the activity is
        // destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(getActivity())) return;
                loadCityItems();
                setupListAdapter();
                bindItemLongClick();
                LogUtil.e(TAG +":" +cityItems.size());
            }
        }, 1200);


        return view;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final CityItem cityItem) {
        LogUtil.e(TAG + "onReceiveMsg: " + cityItem.getCityName() + ":" + cityItem.getState());
        // Names are compared ignoring case. Events for the current city only rebind the header,
        // and they are dropped while cityHolder is still null.
        if (city.equalsIgnoreCase(cityItem.getCityName())) {
            if (cityHolder == null) return;
            if (mapType == 1) {
                cityItem.setStatusText(cityHolder.statusView.getText().toString());
                OfflineMapUtil.bindGdCityState(getContext(), cityItem, cityHolder);
            } else {
                OfflineMapUtil.bindMapItem(getContext(), cityItem, cityHolder);
            }
        }else if (cityItem.getState() == 999) {
            OfflineMapUtil.removeByName(cityItems, cityItem);
            // setupListAdapter then inflates a new header anyway; with an empty list, its second
            // type label is hidden.
            if (cityItems.size() == 0 && listView.getHeaderViewsCount() > 0){
                listView.removeHeaderView(headerView);
            }
            setupListAdapter();
            adapter.notifyDataSetChanged();
        } else {
            if (mapType == 1){
                // For type 1, events with state 6 are ignored.
                if (cityItem.getState() == 6) return;
                // When the entry is missing, type 1 adds the item found by name lookup, not the
                // event's item, and adds nothing if the lookup returns null.
                if (!OfflineMapUtil.updateIfExists(cityItems,cityItem)) {
                    if (OfflineMapUtil.getCityByName(getContext(),cityItem.getCityName()) != null){
                        cityItems.add(OfflineMapUtil.getCityByName(getContext(),cityItem.getCityName()));
                    }
                }
            } else {
                // Other types add the event's own item when it is not already listed.
                if (! OfflineMapUtil.updateIfExists(cityItems,cityItem)) {
                    cityItems.add(cityItem);
                }
            }
            // Redraws once the adapter exists, unless the list holds exactly one item and no header is attached.
            if (adapter != null && (cityItems.size() != 1 || listView.getHeaderViewsCount() != 0)){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
