/*
 * Shows an offline map download screen: two fixed header rows (the user's current city and the
 * world map) above an expandable list of city groups. All download data lives in the activity's
 * MKOfflineMap, which onCreate borrows before onCreateView builds the list, groups the cities and
 * fills the header rows, in that order. Each row's look is rebuilt by updateCityView from the
 * SDK's update info for that city. Taps go through onDownloadClick to startOrUpdate, long presses
 * go to confirmRemoveCity, and the refresh methods redraw the headers and notify the adapter after
 * state changes.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.views.CircleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineCityListManageBaidu extends Fragment implements View.OnClickListener{
    private MKOfflineMap offlineMap = null;
    private BralalorApp app;
    /**
     * Group rows of the list, indexed by group position; replaced by the SDK's list and then
     * regrouped in loadCityList.
     */
    private List<MKOLSearchRecord> cityList = new ArrayList<>();
    /**
     * Child records keyed by a group record's cityID; the adapter looks up every group's id here
     * with no null check, so each group in cityList needs an entry.
     */
    private HashMap<Integer, List<MKOLSearchRecord>> childCityMap = new HashMap<>();
    /**
     * Header-row records; either can be null when the name search finds no match, so every use is
     * guarded.
     */
    private MKOLSearchRecord worldCity;
    private MKOLSearchRecord currentCity;
    private ExpandableListView listView;
    private OffLineMapBaiduMainActivity activity;
    /**
     * Parallel to cityList: index i is true while group i is expanded. It is sized in
     * loadCityList, set by the expand and collapse listeners in initData, and read by
     * getGroupView.
     */
    private boolean[] expandedGroups;
    /**
     * Holders for the two header rows, built once in initHolders from the header view.
     */
    private OfflineCityListManageBaidu.CityViewHolder currentCityView;
    private OfflineCityListManageBaidu.CityViewHolder worldCityView;

    /**
     * Adapter over cityList (groups) and childCityMap (children); child lookups go through the
     * group record's cityID, not its position.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the child's name rather than the record itself.
            return ((MKOLSearchRecord) childCityMap.get(((MKOLSearchRecord) cityList.get(groupPosition))
                    .cityID).get(childPosition)).cityName;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {
            // The record and its fields are captured as finals so the click listeners below act on
            // the city this row was bound to.
            final MKOLSearchRecord record = (MKOLSearchRecord) childCityMap.get(((MKOLSearchRecord) cityList
                    .get(groupPosition)).cityID).get(childPosition);
            final String cityName = record.cityName;
            final int cityId = record.cityID;
            final long dataSize = record.dataSize;
            OfflineCityListManageBaidu.CityViewHolder holder;
            // Standard view recycling: a new row is inflated and its holder stored as the tag
            // once, then later binds reuse the tag.
            if (view == null) {
                holder = new OfflineCityListManageBaidu.CityViewHolder();
                view = View.inflate(activity, R.layout.offlinemap_child_new, null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.updateView = (TextView) view.findViewById(R.id.city_update);
                holder.sizeView = (TextView) view.findViewById(R.id.name_size);
                holder.downloadTextView = (TextView) view.findViewById(R.id.download_progress_status);
                holder.layoutView = (RelativeLayout) view.findViewById(R.id.city_layout);
                holder.downloadButton = (ImageButton) view.findViewById(R.id.city_download_btn);
                holder.ringView = (CircleBarView) view.findViewById(R.id.city_download_ring);
                holder.scheduleView = (TextView) view.findViewById(R.id.view_schedule);
                view.setTag(holder);
            } else {
                holder = (OfflineCityListManageBaidu.CityViewHolder) view.getTag();
            }
            holder.nameView.setText(((MKOLSearchRecord) childCityMap.get(cityList.get(groupPosition).cityID)
                    .get(childPosition)).cityName);
            // Size is shown in MB, truncated to one decimal: 5,400,000 bytes / 1048576 = 5.1498,
            // times 10 = 51.498, cast to 51, divided by 10 = 5.1.
            double dataSizeMb = ((MKOLSearchRecord) childCityMap.get(cityList.get(groupPosition).cityID)
                    .get(childPosition)).dataSize / 1024.0 / 1024.0;
            dataSizeMb = (int) (dataSizeMb * 10) / 10.0;
            holder.sizeView.setText(dataSizeMb + "MB");
            // Listeners are set again on every bind so a recycled row never acts on the city it
            // showed before.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDownloadClick(cityName, cityId, dataSize, 1);
                }
            });
            holder.ringView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A ring tap only pauses a download whose status is 1; any other status is
                    // ignored. refreshCity then redraws the matching header row and the list.
                    MKOLUpdateElement element = offlineMap.getUpdateInfo(record.cityID);
                    // 1: downloading
                    if (element.status == 1) {
                        offlineMap.pause(cityId);
                        refreshCity(element.cityName);
                    }
                }
            });
            holder.layoutView.setLongClickable(true);
            // Long press asks to remove the city; returning false leaves the event unconsumed.
            holder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    confirmRemoveCity(cityId);
                    return false;
                }
            });
            // Runs last, so visibility, button image and the size text are set from the city's
            // download state, overriding the size written above.
            updateCityView(holder, record);
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childCityMap.get(((MKOLSearchRecord) cityList.get(groupPosition)).cityID).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return ((MKOLSearchRecord) cityList.get(groupPosition)).cityName;
        }

        @Override
        public int getGroupCount() {
            return cityList.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(activity, R.layout.offlinemap_group_new, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.group_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.group_image);
            textView.setText(((MKOLSearchRecord) cityList.get(groupPosition)).cityName);
            // The arrow comes from expandedGroups, kept by the expand and collapse listeners,
            // rather than from the isExpanded argument.
            if (expandedGroups[groupPosition]) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_0));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.pull_0));
            }
            return view;
        }

        // Ids are just positions; they are reported as stable although they follow position rather
        // than the record.
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };

    /**
     * One holder type serves both list rows and the two header rows; downloadTextView,
     * scheduleView and updateView are toggled by updateCityView.
     */
    class CityViewHolder {
        TextView nameView;
        TextView updateView;
        TextView sizeView;
        TextView downloadTextView;
        TextView scheduleView;
        ImageButton downloadButton;
        CircleBarView ringView;
        RelativeLayout layoutView;
    }

    /**
     * Picks the row's look in priority order: no update info means the city was never added, so
     * the download button and the record's own dataSize are shown. Otherwise an element with the
     * update flag shows the update button and the server size; otherwise element.status chooses
     * the look. Once an element exists, the size text always uses serversize.
     */
    private void updateCityView(CityViewHolder holder, MKOLSearchRecord record) {
        if (record == null) {
            return;
        }
        
        MKOLUpdateElement element = offlineMap.getUpdateInfo(record.cityID);
        if (element == null) {
            holder.downloadTextView.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.ringView.setVisibility(View.GONE);
            holder.scheduleView.setVisibility(View.GONE);
            holder.updateView.setVisibility(View.GONE);
            holder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
            double d = record.dataSize / 1024.0 / 1024.0;
            d = (int) (d * 10) / 10.0;
            holder.sizeView.setText(d + "MB");
            return;
        }
        
        if (element.update) {
            holder.downloadTextView.setVisibility(View.GONE);
            holder.ringView.setVisibility(View.GONE);
            holder.scheduleView.setVisibility(View.GONE);
            holder.downloadButton.setBackgroundResource(R.drawable.btn_small_mapupdate_selector);
            holder.downloadButton.setVisibility(View.VISIBLE);
            double d = element.serversize / 1024.0 / 1024.0;
            d = (int) (d * 10) / 10.0;
            holder.sizeView.setText(d + "MB");
            holder.updateView.setVisibility(View.VISIBLE);
            return;
        }

        // Statuses 4 and 10 both show the installed label; 1 shows the progress ring and
        // percentage; 2 shows the waiting label; 3, 9, 7, 5 and 6 show the download button next to
        // the last percentage; any other value shows a plain download button.
        switch (element.status) {
            case 4:
                holder.downloadTextView.setText(getString(R.string.text_installed));
                holder.downloadTextView.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
                holder.scheduleView.setVisibility(View.GONE);
                holder.updateView.setVisibility(View.GONE);
                double d1 = element.serversize / 1024.0 / 1024.0;
                d1 = (int) (d1 * 10) / 10.0;
                holder.sizeView.setText(d1 + "MB");
                break;
            case 1:
                holder.scheduleView.setText(element.ratio + "%");
                holder.ringView.setProgressNum(element.ratio);
                holder.downloadTextView.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.VISIBLE);
                holder.scheduleView.setVisibility(View.VISIBLE);
                holder.updateView.setVisibility(View.GONE);
                double d2 = element.serversize / 1024.0 / 1024.0;
                d2 = (int) (d2 * 10) / 10.0;
                holder.sizeView.setText(d2 + "MB");
                break;
            case 2:
                holder.downloadTextView.setText(getString(R.string.map_status_wait));
                holder.downloadTextView.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
                holder.scheduleView.setVisibility(View.GONE);
                holder.updateView.setVisibility(View.GONE);
                double d3 = element.serversize / 1024.0 / 1024.0;
                d3 = (int) (d3 * 10) / 10.0;
                holder.sizeView.setText(d3 + "MB");
                break;
            case 10:
                holder.downloadTextView.setText(getString(R.string.text_installed));
                holder.downloadTextView.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
                holder.scheduleView.setVisibility(View.GONE);
                holder.updateView.setVisibility(View.GONE);
                double d4 = element.serversize / 1024.0 / 1024.0;
                d4 = (int) (d4 * 10) / 10.0;
                holder.sizeView.setText(d4 + "MB");
                break;
            case 3:
            case 9:
            case 7:
            case 5:
            case 6:
                // The ring stays hidden here, but its progress is still set so it shows the right
                // value if the row later switches to status 1.
                holder.downloadTextView.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
                holder.scheduleView.setText(element.ratio + "%");
                holder.ringView.setProgressNum(element.ratio);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.scheduleView.setVisibility(View.VISIBLE);
                holder.updateView.setVisibility(View.GONE);
                double d5 = element.serversize / 1024.0 / 1024.0;
                d5 = (int) (d5 * 10) / 10.0;
                holder.sizeView.setText(d5 + "MB");
                holder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                break;
            default:
                holder.downloadTextView.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.ringView.setVisibility(View.GONE);
                holder.scheduleView.setVisibility(View.GONE);
                holder.updateView.setVisibility(View.GONE);
                double d6 = element.serversize / 1024.0 / 1024.0;
                d6 = (int) (d6 * 10) / 10.0;
                holder.sizeView.setText(d6 + "MB");
                holder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                break;
        }
    }

    /**
     * Returns the first search match, or null when the search yields null or nothing.
     */
    private MKOLSearchRecord findCity(String cityName) {
        ArrayList list = offlineMap.searchCity(cityName);
        if (list != null && list.size() > 0) {
            return (MKOLSearchRecord) list.get(0);
        }
        return null;
    }

    /**
     * Regroups the SDK city list. Records with cityType 1 and id below 200 keep their own group
     * with their childCities. Records with cityType 2 and id below 400 move into a
     * directly-administered group. All others move into a list filtered down to names containing
     * the Hong Kong, Macao or Taiwan strings. For example, A (type 1, id 5), B (type 2, id 300)
     * and C (type 3, id 500) give groups [direct id 1, A, id 2] with children 5 → A's children, 1
     * → [B], 2 → [C] only if C's name matches.
     */
    private void loadCityList() {
        // If the map or its list is unavailable, cityList keeps its previous value, which is empty
        // at first.
        if (offlineMap != null && offlineMap.getOfflineCityList() != null) {
            cityList = offlineMap.getOfflineCityList();
        }
        
        // Header cities are resolved here, before regrouping; initData later reads them.
        initCurrentCities();
        
        ArrayList<MKOLSearchRecord> overseasCities = new ArrayList<>();
        ArrayList<MKOLSearchRecord> directCities = new ArrayList<>();
        ArrayList<MKOLSearchRecord> gangaoCities = new ArrayList<>();
        
        for (int i = 0; i < cityList.size(); i++) {
            MKOLSearchRecord record = (MKOLSearchRecord) cityList.get(i);
            ArrayList<MKOLSearchRecord> childCities = new ArrayList<>();
            
            if (record.cityType == 1 && record.cityID < 200) {
                childCities.addAll(record.childCities);
            } else if (record.cityType == 2 && record.cityID < 400) {
                directCities.add(record);
            } else {
                overseasCities.add(record);
            }
            
            // Every record gets an entry, empty for records that are moved out of cityList.
            childCityMap.put(record.cityID, childCities);
        }
        
        cityList.removeAll(overseasCities);
        cityList.removeAll(directCities);
        
        // The synthetic groups use ids 1 and 2, so the puts below replace any entry a real record
        // stored under those keys.
        MKOLSearchRecord directRecord = new MKOLSearchRecord();
        directRecord.cityName = getString(R.string.map_city_zhixia);
        directRecord.cityID = 1;
        cityList.add(0, directRecord);
        
        MKOLSearchRecord overseasRecord = new MKOLSearchRecord();
        overseasRecord.cityName = getString(R.string.map_ganggao);
        overseasRecord.cityID = 2;
        // Appended after both removeAll calls, so it sits at the end of the list.
        cityList.add(cityList.size(), overseasRecord);
        
        for (MKOLSearchRecord record : overseasCities) {
            if (record.cityName.contains(getString(R.string.map_hongkong))
                    || record.cityName.contains(getString(R.string.map_macao))
                    || record.cityName.contains(getString(R.string.map_taiwan))) {
                gangaoCities.add(record);
            }
        }
        
        childCityMap.put(directRecord.cityID, directCities);
        childCityMap.put(overseasRecord.cityID, gangaoCities);
        
        // Sized after both synthetic groups are added so indexes match group positions; every
        // group starts collapsed.
        expandedGroups = new boolean[cityList.size()];
    }

    /**
     * Binds the header's two rows: ids ending in 1 belong to the world row. Both rows send taps to
     * this fragment's onClick; their long-press listeners are attached later in initData.
     */
    private void initHolders(View headerView) {
        currentCityView = new OfflineCityListManageBaidu.CityViewHolder();
        currentCityView.nameView = (TextView) headerView.findViewById(R.id.city_name);
        currentCityView.updateView = (TextView) headerView.findViewById(R.id.city_update);
        currentCityView.sizeView = (TextView) headerView.findViewById(R.id.city_size);
        currentCityView.downloadTextView = (TextView) headerView.findViewById(R.id.city_download_text);
        currentCityView.downloadButton = (ImageButton) headerView.findViewById(R.id.city_download_btn);
        currentCityView.ringView = (CircleBarView) headerView.findViewById(R.id.city_download_ring);
        currentCityView.scheduleView = (TextView) headerView.findViewById(R.id.view_schedule);
        currentCityView.layoutView = (RelativeLayout) headerView.findViewById(R.id.city_layout);
        currentCityView.downloadButton.setOnClickListener(this);
        currentCityView.ringView.setOnClickListener(this);
        currentCityView.layoutView.setLongClickable(true);
        
        worldCityView = new OfflineCityListManageBaidu.CityViewHolder();
        worldCityView.nameView = (TextView) headerView.findViewById(R.id.city_name1);
        worldCityView.updateView = (TextView) headerView.findViewById(R.id.city_update1);
        worldCityView.sizeView = (TextView) headerView.findViewById(R.id.city_size1);
        worldCityView.downloadTextView = (TextView) headerView.findViewById(R.id.city_download_text1);
        worldCityView.downloadButton = (ImageButton) headerView.findViewById(R.id.city_download_btn1);
        worldCityView.ringView = (CircleBarView) headerView.findViewById(R.id.city_download_ring1);
        worldCityView.scheduleView = (TextView) headerView.findViewById(R.id.view_schedule1);
        worldCityView.layoutView = (RelativeLayout) headerView.findViewById(R.id.city_layout1);
        worldCityView.downloadButton.setOnClickListener(this);
        worldCityView.ringView.setOnClickListener(this);
        worldCityView.layoutView.setLongClickable(true);
    }

    /**
     * Chooses the current city in priority order: the focused watch's location city, then the
     * activity's city, then the Beijing string. findCity can return null in each branch, so
     * currentCity may end up null; the fresh record made first is always overwritten.
     */
    private void initCurrentCities() {
        currentCity = new MKOLSearchRecord();
        if (app.getCurUser().getFocusWatch().getCurLocation() != null
                && app.getCurUser().getFocusWatch().getCurLocation().getCity() != null) {
            currentCity = findCity(app.getCurUser().getFocusWatch().getCurLocation().getCity());
        } else {
            String cityName = activity.city;
            if (cityName != null) {
                currentCity = findCity(cityName);
            } else {
                currentCity = findCity(getString(R.string.map_beijing));
            }
        }
        
        worldCity = new MKOLSearchRecord();
        worldCity = findCity(getString(R.string.map_world));
    }

    private void setupListView(View view) {
        // The header is added before setAdapter, and the built-in indicator is removed because
        // getGroupView draws its own arrow.
        View headerView = View.inflate(activity, R.layout.offlinemap_group_headerview, null);
        initHolders(headerView);
        listView = (ExpandableListView) view.findViewById(R.id.list);
        listView.setGroupIndicator(null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Network type 0 shows an error toast, types 2 and 3 start at once, and type 1 asks first with
     * a dialog showing the size. Any other value does nothing. With slot 1, when the name matches
     * the current city, that header row is redrawn right away.
     */
    private void onDownloadClick(final String cityName, final int cityId, final long dataSize, final int slot) {
        switch (activity.getNetworkType()) {
            case 0:
                // no network
                ToastUtil2.showToast(activity, getString(R.string.network_err), Toast.LENGTH_SHORT);
                break;
            case 2:
            case 3:
                startOrUpdate(cityId);
                if (slot == 1 && currentCity != null && cityName.equals(currentCity.cityName)) {
                    updateCityView(currentCityView, currentCity);
                }
                break;
            case 1:
                // ask for confirmation before downloading on this connection
                new MiCustomDialog.Builder(activity)
                        .setTitle(getString(R.string.kindly_reminder))
                        .setTvContent(getString(R.string.map_download_hint,
                                cityName,
                                Double.valueOf((int) (dataSize / 1024.0 / 1024.0 * 10) / 10.0)))
                        .setRightText(getString(R.string.map_download_goon))
                        .setLeftText(getString(R.string.cancel))
                        .setTouchOutsideCancel(true)
                        .setTvIsCenter(true)
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                startOrUpdate(cityId);
                                if (slot == 1 && currentCity != null && cityName.equals(currentCity.cityName)) {
                                    updateCityView(currentCityView, currentCity);
                                }
                            }

                            @Override
                            public void onItemClick(Object item) {
                            }
                        })
                        .create().show();
                break;
        }
    }

    /**
     * Calls update when the SDK flags a newer version, otherwise start, which covers both a first
     * download and resuming; then the list is redrawn.
     */
    private void startOrUpdate(int cityId) {
        MKOLUpdateElement element = offlineMap.getUpdateInfo(cityId);
        if (element != null && element.update) {
            offlineMap.update(cityId);
        } else {
            offlineMap.start(cityId);
        }

        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Fills the header rows. It repeats the Beijing and world searches when the earlier lookups
     * gave null, writes names and sizes, then calls updateCityView, which can replace the size
     * text. It also attaches the expand, collapse and long-press listeners. It needs initHolders
     * and loadCityList to have run first.
     */
    private void initData() {
        if (currentCity == null && offlineMap.searchCity(getString(R.string.map_beijing)) != null
                && offlineMap.searchCity(getString(R.string.map_beijing)).size() > 0) {
            currentCity = offlineMap.searchCity(getString(R.string.map_beijing)).get(0);
        }
        
        if (worldCity == null && offlineMap.searchCity(getString(R.string.map_world)) != null
                && offlineMap.searchCity(getString(R.string.map_world)).size() > 0) {
            worldCity = offlineMap.searchCity(getString(R.string.map_world)).get(0);
        }
        
        if (currentCity != null && !TextUtils.isEmpty(currentCity.cityName)) {
            currentCityView.nameView.setText(currentCity.cityName);
        }
        
        // The size is written even when the name is empty, while the world row needs a name before
        // either is set.
        if (currentCity != null) {
            double d1 = currentCity.dataSize / 1024.0 / 1024.0;
            d1 = (int) (d1 * 10) / 10.0;
            currentCityView.sizeView.setText(d1 + "MB");
        }
        
        if (worldCity != null && !TextUtils.isEmpty(worldCity.cityName)) {
            worldCityView.nameView.setText(worldCity.cityName);
            double d2 = worldCity.dataSize / 1024.0 / 1024.0;
            d2 = (int) (d2 * 10) / 10.0;
            worldCityView.sizeView.setText(d2 + "MB");
        }
        
        if (currentCity != null) {
            updateCityView(currentCityView, currentCity);
        }
        
        if (worldCity != null) {
            updateCityView(worldCityView, worldCity);
        }
        
        // These two listeners are the only writers of expandedGroups after it is created.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedGroups[groupPosition] = false;
            }
        });
        
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroups[groupPosition] = true;
            }
        });
        
        // The field is read at press time, so the press acts on whatever current city is set then.
        currentCityView.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (currentCity != null) {
                    confirmRemoveCity(currentCity.cityID);
                }
                return false;
            }
        });
        
        worldCityView.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (worldCity != null) {
                    confirmRemoveCity(worldCity.cityID);
                }
                return false;
            }
        });
    }

    /**
     * Does nothing while the fragment is not marked visible. Only the header row whose name equals
     * cityName is redrawn, but the list is always notified.
     */
    public void refreshCity(String cityName) {
        if (!getUserVisibleHint()) {
            return;
        }
        
        if (currentCity != null && currentCity.cityName.equals(cityName)) {
            updateCityView(currentCityView, currentCity);
        }
        
        if (worldCity != null && worldCity != null && worldCity.cityName.equals(cityName)) {
            updateCityView(worldCityView, worldCity);
        }
        
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Like refreshCity but with no visibility check and no name match: both header rows and the
     * list are redrawn.
     */
    public void refreshViews() {
        if (currentCity != null) {
            updateCityView(currentCityView, currentCity);
        }
        
        if (worldCity != null) {
            updateCityView(worldCityView, worldCity);
        }
        
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Offers removal only for cities the SDK has update info for and whose status is not 1. The
     * listener paired with the cancel text does nothing; the one paired with the confirm text
     * removes the city and posts an ordered event on the "connect" bus channel.
     */
    public void confirmRemoveCity(final int cityId) {
        if (offlineMap.getUpdateInfo(cityId) != null
                && offlineMap.getUpdateInfo(cityId).status == 1) {
            return;
        }
        
        if (offlineMap.getUpdateInfo(cityId) == null) {
            return;
        }
        
        DialogUtil.CustomNormalDialog(
                activity,
                getString(R.string.city_remove_confirm),
                null,
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        offlineMap.remove(cityId);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.remove.finish.notify");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                },
                getString(R.string.confirm)).show();
    }

    @Override
    public void onClick(View view) {
        // Both header rows share this handler and are told apart by view id. The current-city
        // download and the world row both pass slot 1.
        switch (view.getId()) {
            case R.id.city_download_btn:
                if (currentCity != null) {
                    onDownloadClick(currentCity.cityName, currentCity.cityID, currentCity.dataSize, 1);
                }
                break;
            case R.id.city_download_btn1:
                if (worldCity != null) {
                    onDownloadClick(worldCity.cityName, worldCity.cityID, worldCity.dataSize, 1);
                }
                break;
            case R.id.city_download_ring:
                if (currentCity == null) {
                    return;
                }
                // Status 3 resumes through start and status 1 pauses; other statuses leave the
                // download alone, but the row is still redrawn.
                int status1 = offlineMap.getUpdateInfo(currentCity.cityID).status;
                if (status1 == 3) {
                    offlineMap.start(currentCity.cityID);
                } else if (status1 == 1) {
                    offlineMap.pause(currentCity.cityID);
                }
                refreshCity(currentCity.cityName);
                break;
            case R.id.city_download_ring1:
                if (worldCity == null) {
                    return;
                }
                int status2 = offlineMap.getUpdateInfo(worldCity.cityID).status;
                if (status2 == 3) {
                    offlineMap.start(worldCity.cityID);
                } else if (status2 == 1) {
                    offlineMap.pause(worldCity.cityID);
                }
                refreshCity(worldCity.cityName);
                break;
        }
    }

    /**
     * The host must be OffLineMapBaiduMainActivity, and its offlineMap must already be set,
     * because this fragment holds the same instance rather than creating one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (OffLineMapBaiduMainActivity) getActivity();
        app = (BralalorApp) activity.getApplication();
        offlineMap = activity.offlineMap;
    }

    /**
     * Order matters: setupListView creates the header holders that initData fills, and
     * loadCityList sets the groups, expandedGroups and header cities before initData reads them.
     * The view pager supplies layout params but attachToRoot is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offlinemap_activity,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        setupListView(view);
        loadCityList();
        initData();
        return view;
    }

    /**
     * When the fragment becomes visible, both header rows and the list are redrawn, so downloads
     * that changed while it was hidden show their current state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (currentCity != null) {
                updateCityView(currentCityView, currentCity);
            }
            if (worldCity != null) {
                updateCityView(worldCityView, worldCity);
            }
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }
}
