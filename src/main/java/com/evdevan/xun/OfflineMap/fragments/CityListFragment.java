/*
 * Lists downloadable cities in an expandable list under a header with two rows: the local city and
 * a whole-country or world entry. The list is built 1200 ms after the view is created. The group
 * expand and collapse state lives in expandedStates, an array shared with CityListAdapter. Between
 * onStart and onStop, CityItem events from EventBus rebind the header rows and update the index
 * map. The adapter is redrawn only when the changed city's group is expanded. Type 1 uses name
 * lookups with bindGdCityState, and other types use search records with bindMapItem.
 */
package com.evdevan.xun.OfflineMap.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.CityItem;
import com.welderex.wear.CityListAdapter;
import com.welderex.wear.CityViewHolder;
import com.welderex.wear.OfflineMapUtil;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.miui.tsmclient.util.LogUtils;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CityListFragment extends Fragment {
    private int type;// 1: 高德。 2：百度
    private String city;
    private ExpandableListView listView;
    private List cityItems = new ArrayList<>();
    /**
     * Filled together with cityItems by the fill call in initExpandedStates; updateInMap uses it
     * to return a city's group index.
     */
    private HashMap cityIndexMap = new HashMap<>();
    private CityListAdapter adapter;
    private boolean[] expandedStates;

    private CityViewHolder localCityHolder;
    private CityViewHolder allCityHolder;

    private static final String TAG = CityListFragment.class.getSimpleName();


    /**
     * The array length is the group count returned by the fill call, so there is one slot per
     * group, all false at start. It must run before buildHeader, because the adapter receives this
     * array.
     */
    private void initExpandedStates(){
        if (type == 1){
            expandedStates= new boolean[OfflineMapUtil.fillProvinceGroups(getContext(),cityItems,cityIndexMap)];
            LogUtil.e("type:" + type);
        } else {
            expandedStates= new boolean[OfflineMapUtil.fillCityGroups(getContext(),cityItems,cityIndexMap)];
            LogUtil.e("type:" + type);
        }

    }

    private void bindGroupListeners(){
        // Both listeners write into the array instance the adapter holds, so the adapter sees the
        // changes directly.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedStates[groupPosition] = false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedStates[groupPosition] = true;
            }
        });
    }

    private void bindHeaderHolders(View headerView){
        localCityHolder = new CityViewHolder();
        allCityHolder = new CityViewHolder();
        View localCityView = headerView.findViewById(R.id.layout_local);
        View allCityView =  headerView.findViewById(R.id.layout_all_city);
        OfflineMapUtil.bindViews(localCityHolder,localCityView);
        OfflineMapUtil.bindViews(allCityHolder,allCityView);
        if (type == 1){
            OfflineMapUtil.bindGdCityState(getContext(),OfflineMapUtil.getCityByName(getContext(),city),localCityHolder);
            OfflineMapUtil.bindGdCityState(getContext(),OfflineMapUtil.getCityByName(getContext(),getString(R.string.map_country)),allCityHolder);
        } else {
            // If either lookup returns null, the method returns early and leaves both header rows
            // without a bound state.
            MKOLSearchRecord hainan = OfflineMapUtil.searchRecordByName(getContext(), getString(R.string.map_world));
            MKOLSearchRecord beijing = OfflineMapUtil.searchRecordByName(getContext(), city);
            if (hainan == null || beijing == null){
                return;
            }
            OfflineMapUtil.bindMapItem(getContext(),OfflineMapUtil.toCityItemFromRecord(beijing),localCityHolder);
            OfflineMapUtil.bindMapItem(getContext(),OfflineMapUtil.toCityItemFromRecord(hainan),allCityHolder);
        }

    }

    private void buildHeader(){
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Inflated with no parent; addHeaderView attaches it below.
        View headerView =inflater.inflate(R.layout.city_list_header,null);
        bindHeaderHolders(headerView);
        // Takes cityItems, cityIndexMap and expandedStates as they are after initExpandedStates.
        adapter = new CityListAdapter(getContext(),type,cityItems,cityIndexMap,expandedStates);
        listView.setGroupIndicator(null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }



    /**
     * param1 carries the map type and param2 the city; onCreate reads them back.
     */
    public static CityListFragment newInstance(int param1,String param2) {
        CityListFragment fragment = new CityListFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and city stays null; type 0 takes the non-1 branches.
        if (getArguments() != null) {
            type = getArguments().getInt("param1");
            city = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.list);


        // The view is returned at once with an empty list, and the setup runs 1200 ms later. The
        // setup is skipped if the activity is already destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(getActivity())) return;
                initExpandedStates();
                buildHeader();
                bindGroupListeners();
            }
        }, 1200);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final CityItem cityItem) {
        LogUtil.e(TAG + "onReceiveMsg: " + cityItem.getCityName() + ":" + cityItem.getState());
        // The adapter is null until the delayed setup has run, so earlier events are dropped.
        if (adapter == null) return;
        // Country and world names, compared ignoring case, go to the all-city row. Any other name
        // may update the local row and is also looked up in the group map.
        if (getString(R.string.map_country).equalsIgnoreCase(cityItem.getCityName())|| getString(R.string.map_world).equalsIgnoreCase(cityItem.getCityName())) {
            if (type == 1) {
                // For type 1, the item takes the row's current status text before it is rebound.
                cityItem.setStatusText(allCityHolder.statusView.getText().toString());
                OfflineMapUtil.bindGdCityState(getContext(), cityItem, allCityHolder);
            } else {
                OfflineMapUtil.bindMapItem(getContext(), cityItem, allCityHolder);
            }
        } else {
            // A match on the local city updates the header row, then still falls through to the
            // group map update below.
            if (type == 1 && city.equalsIgnoreCase(cityItem.getCityName())) {
                cityItem.setStatusText(localCityHolder.statusView.getText().toString());
                OfflineMapUtil.bindGdCityState(getContext(), cityItem, localCityHolder);
            } else if (type == 2 && city.equalsIgnoreCase(cityItem.getCityName())) {
                OfflineMapUtil.bindMapItem(getContext(), cityItem, localCityHolder);
            }
            // updateInMap gives the group index. For example, if it returns 3 and group 3 is
            // collapsed, expandedStates[3] is false and nothing is redrawn.
            int pos = OfflineMapUtil.updateInMap(cityIndexMap, cityItem);
            if (expandedStates[pos]){
                LogUtils.e(TAG + " update UI:" +cityItem.getCityName());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits events to the started state.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
