/*
 * Shows the offline map list as expandable province groups with city rows, under a header with a
 * current-location row and a country row, and drives downloads and removals through the
 * OfflineMapManager owned by the host activity. onCreate takes that manager and its province list.
 * onCreateView then builds the header holders, regroups the provinces into a front group of
 * single-city entries, the multi-city provinces and a trailing group, and fills the header. Every
 * row is painted by updateCityStatus from the manager's state code and completion percent, and the
 * host calls refreshAfterProgress or onDownloadStatusChanged to repaint. Starting a download from
 * a list row also records the city in the application's list and database and posts events on the
 * "connect" bus.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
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

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.City;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.welderex.wear.OfflineMapDao;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.CircleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineCityListManage extends Fragment implements View.OnClickListener {
    /**
     * Holder for the header's current-location row. It is filled by initHeaderViews and repainted
     * from currentCity.
     */
    private CityViewHolder currentHolder;
    /**
     * Holder for the header's country row. It is repainted from countryCity.
     */
    private CityViewHolder countryHolder;
    private OffLineMapMainActivity mapActivity;
    private BralalorApp app;
    private OfflineMapManager mapManager = null;
    /**
     * Holds OfflineMapProvince objects from the manager. initProvinceCityMap changes it in place:
     * a front group is added at 0, single-city provinces are removed and a trailing group is
     * appended. Group positions therefore index this list as it stands after that step.
     */
    private List provinceList = new ArrayList<>();
    /**
     * Maps a group position (boxed Integer) to the list of OfflineMapCity shown under it. Every
     * position from 0 to provinceList.size()-1 gets an entry, because getChildrenCount casts the
     * lookup without a null check.
     */
    private HashMap cityChildren = new HashMap<>();
    private OfflineMapCity currentCity;
    private OfflineMapCity countryCity;
    /**
     * One flag per group, sized after regrouping. The expand and collapse listeners keep it
     * current so getGroupView can pick the arrow drawable.
     */
    private boolean[] expandedStates;
    ExpandableListView listView;

    /**
     * Reads provinceList for group rows and cityChildren for child rows. The child row's state
     * comes from findCityByName, so the painted status is the manager's current record rather than
     * the stored list object.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        public int getGroupCount() {
            return provinceList.size();
        }

        public int getChildrenCount(int groupPosition) {
            // Throws if a group position has no entry in cityChildren. initProvinceCityMap fills
            // every position to prevent this.
            return ((List) cityChildren.get(groupPosition)).size();
        }

        public Object getGroup(int groupPosition) {
            return (((OfflineMapProvince) provinceList.get(groupPosition)).getProvinceName());
        }

        public Object getChild(int groupPosition, int childPosition) {
            return (((OfflineMapCity) ((List) cityChildren.get(groupPosition)).get(childPosition)).getCity());
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are only unique within a group; the group position is not mixed in.
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mapActivity, R.layout.offlinemap_group_new, null);
            }
            TextView groupName = (TextView) convertView.findViewById(R.id.group_text);
            ImageView arraw = (ImageView) convertView.findViewById(R.id.group_image);
            groupName.setText((((OfflineMapProvince) provinceList.get(groupPosition)).getProvinceName()));
            // Throws if expandedStates has not been allocated yet, so initProvinceCityMap must run
            // before the list draws any group.
            if (expandedStates[groupPosition]) {
                arraw.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_0));
            } else {
                arraw.setImageDrawable(getResources().getDrawable(R.drawable.pull_0));
            }
            return convertView;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final CityViewHolder holder;
            // Reuses a recycled row through the holder kept in its tag. Only a fresh inflate looks
            // up the views.
            if (convertView == null) {
                holder = new CityViewHolder();
                convertView = View.inflate(mapActivity, R.layout.offlinemap_child_new, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                holder.updateText = (TextView) convertView
                        .findViewById(R.id.city_update);
                holder.sizeText = (TextView) convertView
                        .findViewById(R.id.name_size);
                holder.statusText = (TextView) convertView
                        .findViewById(R.id.download_progress_status);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.city_layout);
                holder.downloadButton = (ImageButton) convertView
                        .findViewById(R.id.city_download_btn);
                holder.progressRing = (CircleBarView) convertView
                        .findViewById(R.id.city_download_ring);
                holder.scheduleText = (TextView) convertView
                        .findViewById(R.id.view_schedule);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            holder.nameText.setText(((OfflineMapCity) (((List) cityChildren.get(groupPosition)).get(childPosition))).getCity());
            // Size is bytes to megabytes, truncated to one decimal. For example, 1,500,000 bytes
            // is 1.43 MB, times 10 is 14.3, cast to 14, giving "1.4MB".
            holder.sizeText.setText(((int) (((double) ((OfflineMapCity) (((List) cityChildren.get(groupPosition)).get(childPosition))).getSize()) / 1024.0 / 1024.0 * 10) / 10.0 + "MB"));
            City city = ((OfflineMapCity) (((List) cityChildren.get(groupPosition)).get(childPosition)));
            final OfflineMapCity item;
            if (groupPosition == 0) {
                item = findCityByName(city.getCity());
            } else {
                item = findCityByName(city.getCity());
            }
            // These values are captured when the row is bound. A later click acts on the state as
            // it was at this bind until notifyDataSetChanged rebinds the row.
            final String cityName = item.getCity();
            final long citySize = item.getSize();
            final int state = item.getState();
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // From value 1 also makes startDownload add the city to the application's
                    // downloaded list.
                    startDownload(cityName, citySize, 1);
                }
            });
            holder.progressRing.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // paused or failed states restart the download, loading restarts the manager
                    if (state == 3
                            || state == -1
                            || state == 101
                            || state == 102
                            || state == 1002) {
                        startDownload(cityName, citySize, 1);
                    } else if (state == 0) {
                        // Pausing and then restarting goes through the manager as a whole, not
                        // through this one city.
                        mapManager.pause();
                        mapManager.restart();
                    }
                }
            });
            holder.layout.setLongClickable(true);
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    removeCity(cityName);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            int status = item.getState();
            int schdule = item.getcompleteCode();
            String name = item.getCity();
            // Uses the manager's record for state, percent and size, so the ring and text match
            // the download in progress.
            updateCityStatus(holder, name, status, schdule, item.getSize());
            LogUtil.i("cityinfo  " + name + ":" + status + ":" + schdule);
            return convertView;
        }
    };

    /**
     * Copies a province's name, size, completion, state and URL into a city object. Single-city
     * provinces can then sit in the same child lists as ordinary cities.
     */
    public OfflineMapCity provinceToCity(OfflineMapProvince prov) {
        OfflineMapCity city = new OfflineMapCity();
        city.setCity(prov.getProvinceName());
        city.setSize(prov.getSize());
        city.setCompleteCode(prov.getcompleteCode());
        city.setState(prov.getState());
        city.setUrl(prov.getUrl());
        return city;
    }

    /**
     * Repaints the current-location row every time. The country row is repainted only when
     * cityName equals its name. Both read state and percent from the stored city objects, not from
     * the first two arguments.
     */
    public void refreshAfterProgress(int progressRate, int state, String cityName) {
        updateCityStatus(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode(), currentCity.getSize());
        // Throws if countryCity is still null. initCurrentCities sets it in onCreateView before
        // any refresh is expected.
        if (countryCity.getCity().equals(cityName)) {
            updateCityStatus(countryHolder, countryCity.getCity(), countryCity.getState(), countryCity.getcompleteCode(), countryCity.getSize());
        }
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Repaints both header rows and the list whatever the arguments are, so any status change is
     * reflected everywhere.
     */
    public void onDownloadStatusChanged(boolean isDownload, String cityCode, String cityName) {
        updateCityStatus(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode(), currentCity.getSize());
        updateCityStatus(countryHolder, countryCity.getCity(), countryCity.getState(), countryCity.getcompleteCode(), countryCity.getSize());
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    //下载
    private void downloadMapData(String mCityName) {
        // The country and the four named municipalities are downloaded by province name. Every
        // other name goes through downloadByCityName.
        if (mCityName.equals(getString(R.string.map_country))
                || mCityName.equals(getString(R.string.map_beijing))
                || mCityName.equals(getString(R.string.map_shanghai))
                || mCityName.equals(getString(R.string.map_tianjin))
                || mCityName.equals(getString(R.string.map_chongqing))) {
            try {
                mapManager.downloadByProvinceName(mCityName);
            } catch (AMapException e) {
                // A failed request is only printed. The adapter below is still refreshed.
                e.printStackTrace();
            }
        } else {
            try {
                mapManager.downloadByCityName(mCityName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before removing a city's offline data. It returns without a dialog
     * when the state is 6, 1 or 0.
     */
    public void removeCity(final String cityName) {
        // findCityByName falls back to the Beijing entry when the name is unknown, so the status
        // checked may belong to that entry.
        int status = findCityByName(cityName).getState();
        if (status == 6
                || status == 1
                || status == 0) {
            return;
        }
        String message = getString(R.string.city_remove_confirm);
        // The first listener is paired with the cancel text and does nothing. The second is paired
        // with the confirm text and performs the removal.
        DialogUtil.CustomNormalDialog(mapActivity, message, null, new DialogClickListener2() {

            @Override
            public void onClick(View v) {
            }
        }, getString(R.string.cancel), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                if (cityName != null) {
                    // Removes the data through the manager and deletes the database row. It then
                    // posts the select-offline event and the remove-begin event, in that order, on
                    // the "connect" bus.
                    mapManager.remove(cityName);
                    OfflineMapDao.getInstance(app).deleteCity(cityName);
                    ConnectEvent offlineEvent = new ConnectEvent("com.bralalor.client.action.select.offline");
                    LiveEventBus.get("connect").postOrderly(offlineEvent);
                    ConnectEvent removeEvent = new ConnectEvent("com.bralalor.client.action.remove.begin.notify");
                    LiveEventBus.get("connect").postOrderly(removeEvent);
                }
            }
        }, getString(R.string.confirm)).show();
    }


    /**
     * Handles the header rows, whose buttons and rings were given this fragment as listener in
     * initHeaderViews. Ids ending in 1 belong to the country row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city_download_btn:
                // From value 0 skips the list insertion that list rows perform.
                startDownload(currentCity.getCity(), currentCity.getSize(), 0);
                break;
            case R.id.city_download_ring:
                //如果下载中，暂停
                int status = findCityByName(currentCity.getCity()).getState();
                // Unlike the list rows, which resume through startDownload, this resumes directly
                // by city name with no network check.
                if (status == 3) { //继续
                    try {
                        mapManager.downloadByCityName(currentCity.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                } else if (status == 0) {
                    mapManager.pause();
                    mapManager.restart();
                    // The arguments passed here do not affect the repaint, since
                    // refreshAfterProgress reads the stored city objects.
                    refreshAfterProgress(findCityByName(currentCity.getCity()).getState(),
                            findCityByName(currentCity.getCity()).getcompleteCode(), currentCity.getCity());
                }
                break;
            case R.id.city_download_btn1:
                startDownload(countryCity.getCity(), countryCity.getSize(), 1);
                break;
            case R.id.city_download_ring1:
                // The status is re-read at click time from the manager, so the header always acts
                // on the latest state.
                status = findCityByName(countryCity.getCity()).getState();
                if (status == 3) { //继续
                    try {
                        mapManager.downloadByCityName(countryCity.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                } else if (status == 0) {
                    mapManager.pause();
                    mapManager.restart();
                    refreshAfterProgress(findCityByName(countryCity.getCity()).getState(),
                            findCityByName(countryCity.getCity()).getcompleteCode(), countryCity.getCity());
                }
                break;
        }
    }

    /**
     * Records a started download in the application's city list and database unless an entry with
     * the same city name already exists. The new entry goes just before the label entry that
     * carries the downloaded text.
     */
    private void insertCityIntoList(String cityName) {
        OfflineMapData mapData = new OfflineMapData();
        // Type 1 marks a city entry. Type 2 is used below for the label entry.
        mapData.setType(1);
        mapData.setCity(findCityByName(cityName));
        mapData.setDownloadFlag(1);
        mapData.setCompleteCode(0);

        boolean exist = false;
        // Duplicates are matched by city name. Entries without a city, such as labels, are
        // skipped.
        for (OfflineMapData m : app.getmListCityMap()) {
            if (m.getCity() != null && m.getCity().getCity().equals(mapData.getCity().getCity())) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return;
        }
        // save to database
        OfflineMapDao.getInstance(app).saveCity(mapData);

        int index = -1;
        int cityCount = app.getmListCityMap().size();
        for (int i = 0; i < cityCount; i++) {
            // For example, with the list [A, label, B] the label is at 1. The entry is inserted at
            // 1, giving [A, entry, label, B].
            if (app.getmListCityMap().get(i).getTypeText() != null && app.getmListCityMap().get(i).getTypeText().equals(getString(R.string.city_download))) {
                index = i;
                app.getmListCityMap().add(index, mapData);
                break;
            }
        }
        if (index == -1) {
            //已下载文字 一直没有，都需要添加上
            // Adding the label and then the entry at index 0 leaves the entry first, with the
            // label right after it.
            OfflineMapData downedLable = new OfflineMapData();
            downedLable.setType(2);
            downedLable.setTypeText(getString(R.string.city_download));
            app.getmListCityMap().add(0, downedLable);
            app.getmListCityMap().add(0, mapData);
            index = 0;
        }
        LogUtil.i("searchOfflineCityMap  index:" + index);
        // Posted in every non-duplicate case so listeners reload the offline selection.
        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.select.offline");
        LiveEventBus.get("connect").postOrderly(connectEvent);
    }

    /**
     * Picks the download path from the activity's network type. The from flag is 1 for list rows
     * and the header's country row, and 0 for the header's current-location row. Only from 1
     * repaints the current row and records the city.
     */
    private void startDownload(final String cityName, final long citySize, final int from) {

        int type = mapActivity.getNetworkType();

        // 0: no network, 1: ask before downloading, 2 and 3: download directly
        switch (type) {
            case 2:
            case 3:
                downloadMapData(cityName);
                if (from == 1) {
                    // Repaints the header row when the city started from the list is the current
                    // one, so both views agree.
                    if (cityName.equals(currentCity.getCity())) {
                        updateCityStatus(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode(), currentCity.getSize());
                    }
                    insertCityIntoList(cityName);
                }
                break;
            case 1:
                new MiCustomDialog.Builder(mapActivity).setTitle(getString(R.string.kindly_reminder))
                        .setTvContent(getString(R.string.map_download_hint, cityName, (int) (((double) citySize) / 1024.0 / 1024.0 * 10) / 10.0))
                        .setRightText(getString(R.string.map_download_goon)).setLeftText(getString(R.string.cancel))
                        .setTouchOutsideCancel(true).setTvIsCenter(true)
                        .setClickListener(new MiCustomDialog.OnClickListener() {

                    @Override
                    public void onRightClick() {
                        // The confirm button repeats the direct-download steps. Cancelling, or
                        // touching outside the dialog, starts nothing.
                        downloadMapData(cityName);
                        if (from == 1) {
                            //地图管理界面增加地图
                            if (cityName.equals(currentCity.getCity())) {
                                updateCityStatus(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode(), currentCity.getSize());
                            }
                            insertCityIntoList(cityName);
                        }
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onItemClick(Object msg) {
                    }
                }).create().show();
                break;
            case 0:
                ToastUtil2.showToast(mapActivity, getString(R.string.network_err), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Fills the header rows, attaches the group listeners and sets up long-press removal on the
     * header. It needs initHeaderViews and initProvinceCityMap to have run first.
     */
    private void initData() {
        // The null checks keep the cities chosen by initCurrentCities, falling back to Beijing and
        // the country only if they are still unset.
        if (currentCity == null) {
            currentCity = findCityByName(getString(R.string.map_beijing));
        }
        if (countryCity == null) {
            countryCity = findCityByName(getString(R.string.map_country));
        }
        currentHolder.nameText.setText(currentCity.getCity());
        currentHolder.sizeText.setText((int) (((double) currentCity.getSize()) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        countryHolder.nameText.setText(countryCity.getCity());
        countryHolder.sizeText.setText((int) (((double) countryCity.getSize()) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        updateCityStatus(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode(), currentCity.getSize());
        updateCityStatus(countryHolder, countryCity.getCity(), countryCity.getState(), countryCity.getcompleteCode(), countryCity.getSize());
        //将你所在地区和国家地区中的建立的监听放在这里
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
        // Reads currentCity when the press happens, so a later change to that field is picked up
        // without re-binding.
        currentHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                removeCity(currentCity.getCity());
                return false;
            }
        });
        countryHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                removeCity(countryCity.getCity());
                return false;
            }
        });

    }

    /**
     * Chooses the current-location city. It takes the focused watch's location city if present,
     * otherwise the activity's located city, otherwise Beijing. Each is resolved through
     * findCityByName, which itself falls back to Beijing for unknown names.
     */
    private void initCurrentCities() {
        currentCity = new OfflineMapCity();
        if (app.getCurUser().getFocusWatch().getCurLocation() != null && app.getCurUser().getFocusWatch().getCurLocation().getCity() != null) {
            currentCity = findCityByName(app.getCurUser().getFocusWatch().getCurLocation().getCity());
        } else {
            String cityName = mapActivity.locatedCity;
            if (cityName != null) {
                currentCity = findCityByName(cityName);
            } else {
                currentCity = findCityByName(getString(R.string.map_beijing));
            }
        }
        countryCity = new OfflineMapCity();
        countryCity = findCityByName(getString(R.string.map_country));
    }

    /**
     * Binds both header rows into holders with the same fields as list rows, so updateCityStatus
     * can paint them. The country row's ids carry the suffix 1.
     */
    private void initHeaderViews(View headerView) {
        currentHolder = new CityViewHolder();
        currentHolder.nameText = (TextView) headerView.findViewById(R.id.city_name);
        currentHolder.updateText = (TextView) headerView.findViewById(R.id.city_update);
        currentHolder.sizeText = (TextView) headerView.findViewById(R.id.city_size);
        currentHolder.statusText = (TextView) headerView.findViewById(R.id.city_download_text);
        currentHolder.downloadButton = (ImageButton) headerView.findViewById(R.id.city_download_btn);
        currentHolder.progressRing = (CircleBarView) headerView.findViewById(R.id.city_download_ring);
        currentHolder.scheduleText = (TextView) headerView.findViewById(R.id.view_schedule);
        currentHolder.layout = (RelativeLayout) headerView.findViewById(R.id.city_layout);
        currentHolder.downloadButton.setOnClickListener(this);
        currentHolder.progressRing.setOnClickListener(this);
        currentHolder.layout.setLongClickable(true);


        countryHolder = new CityViewHolder();
        countryHolder.nameText = (TextView) headerView.findViewById(R.id.city_name1);
        countryHolder.updateText = (TextView) headerView.findViewById(R.id.city_update1);
        countryHolder.sizeText = (TextView) headerView.findViewById(R.id.city_size1);
        countryHolder.statusText = (TextView) headerView.findViewById(R.id.city_download_text1);
        countryHolder.downloadButton = (ImageButton) headerView.findViewById(R.id.city_download_btn1);
        countryHolder.progressRing = (CircleBarView) headerView.findViewById(R.id.city_download_ring1);
        countryHolder.scheduleText = (TextView) headerView.findViewById(R.id.view_schedule1);
        countryHolder.layout = (RelativeLayout) headerView.findViewById(R.id.city_layout1);
        countryHolder.downloadButton.setOnClickListener(this);
        countryHolder.progressRing.setOnClickListener(this);
        countryHolder.layout.setLongClickable(true);
    }

    /**
     * Rebuilds the group structure. Multi-city provinces keep their own city lists. Single-city
     * provinces are removed from the groups, and their converted entries fill a new front group.
     * Those matching the Hong Kong, Macao or Taiwan text fill a new trailing group.
     */
    private void initProvinceCityMap() {
        initCurrentCities();
        List groups = new ArrayList();
        List zhixiaCities = new ArrayList();
        List ganggaoCities = new ArrayList();
        List countryCities = new ArrayList();

        for (int i = 0; i < provinceList.size(); i++) {

            final OfflineMapProvince province = (OfflineMapProvince) provinceList.get(i);

            final List cities = new ArrayList();
            OfflineMapCity item = provinceToCity(province);
            // Single-city provinces get no child list here. They are collected as converted
            // rows and then removed from provinceList below.
            if (province.getCityList().size() != 1) {
                cities.addAll(province.getCityList());
                // Children are keyed by the position the province holds once the front group is
                // inserted and single-city provinces are removed, so key 0 stays free for the
                // group added at position 0 below.
                cityChildren.put(i + 1 - groups.size(), cities);
            } else {
                zhixiaCities.add(item);
                groups.add(province);
            }
        }

        //添加一个组：直辖市
        OfflineMapProvince zhixiashi = new OfflineMapProvince();
        zhixiashi.setProvinceName(getString(R.string.map_city_zhixia));
        provinceList.add(0, zhixiashi);
        // Removing the single-city provinces must happen after the front group is added, so the
        // surviving provinces land at the keys computed above.
        provinceList.removeAll(groups);
        //添加一个组：港澳台
        OfflineMapProvince ganggaotai = new OfflineMapProvince();
        ganggaotai.setProvinceName(getString(R.string.map_ganggao));
        provinceList.add(provinceList.size(), ganggaotai);

        for (Object object : groups) {
            OfflineMapProvince p = (OfflineMapProvince) object;
            if (p.getProvinceName().contains(getString(R.string.map_hongkong)) || p.getProvinceName().contains(getString(R.string.map_macao)) || p.getProvinceName().contains(getString(R.string.map_taiwan))) {
                ganggaoCities.add(provinceToCity(p));
            } else if (p.getProvinceName().contains(getString(R.string.map_country))) {
                countryCities.add(provinceToCity(p));
            }
        }
        try {
            // Removes the entry at position 4 three times, which drops what were positions 4, 5
            // and 6. If the list is shorter, the exception is printed and the remaining removes
            // are skipped.
            zhixiaCities.remove(4);
            zhixiaCities.remove(4);
            zhixiaCities.remove(4);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        cityChildren.put(0, zhixiaCities);
        // The trailing group is last after the append above, so its key is size-1.
        cityChildren.put(provinceList.size() - 1, ganggaoCities);

        // Allocated here, after the final group count is known, with every group starting
        // collapsed.
        expandedStates = new boolean[provinceList.size()];
    }

    /**
     * Scans the manager's city list for an exact name match. If none is found, it logs the miss to
     * the sd card log and returns the Beijing entry instead. It returns null only when neither
     * name is present.
     */
    private OfflineMapCity findCityByName(String cityName) {
        OfflineMapCity item = null;
        ArrayList<OfflineMapCity> cities = mapManager.getOfflineMapCityList();
        for (OfflineMapCity city : cities) {
            if (city.getCity().equals(cityName)) {
                item = city;
                break;
            }
        }
        if (item == null) {
            // fall back to Beijing
            app.sdcardLog("getOfflineCityByName: " + cityName);
            for (OfflineMapCity city : cities) {
                if (city.getCity().equals(getString(R.string.map_beijing))) {
                    item = city;
                    break;
                }
            }
        }
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapActivity = (OffLineMapMainActivity) getActivity();
        app = (BralalorApp) mapActivity.getApplication();
        mapManager = mapActivity.offlineMapManager;
        // The list is taken here, before onCreateView regroups it, so the views must not be built
        // before onCreate.
        provinceList = mapManager.getOfflineMapProvinceList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the activity's viewpager for layout parameters without attaching, since
        // the fragment machinery attaches the returned view.
        View view = inflater.inflate(
                R.layout.offlinemap_activity, (ViewGroup) getActivity()
                        .findViewById(R.id.viewpager), false);
        // The order matters. Holders and the adapter come first, then the group data and
        // expandedStates, then the header content that reads both.
        initListView(view);
        initProvinceCityMap();
        initData();
        return view;
    }

    private void initListView(View view) {
        View headerView = View.inflate(mapActivity,
                R.layout.offlinemap_group_headerview, null);
        initHeaderViews(headerView);
        listView = (ExpandableListView) view.findViewById(R.id.list);
        listView.setGroupIndicator(null);
        // The header is added before setAdapter, so it scrolls with the groups.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Shared by list child rows and the two header rows. A field that a layout lacks stays null.
     */
    class CityViewHolder {
        TextView nameText, sizeText, scheduleText, updateText, statusText;
        ImageButton downloadButton;
        CircleBarView progressRing;
        RelativeLayout layout;
    }

    //根据状态信息 实时更新该条信息
    private void updateCityStatus(CityViewHolder holder, String cityName, int state, int schedule, long size) {
        if (state == 4) {
            holder.statusText.setText(getString(R.string.text_installed));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.INVISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        } else if (state == 7) {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.INVISIBLE);
            holder.downloadButton.setBackgroundResource(R.drawable.btn_small_mapupdate_selector);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
            holder.updateText.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            holder.scheduleText.setText(schedule + "%");
            holder.progressRing.setProgressNum(schedule);
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.VISIBLE);
            holder.scheduleText.setVisibility(View.VISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        } else if (state == 2) {
            holder.statusText.setText(getString(R.string.map_status_wait));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.INVISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        } else if (state == 1) {
            // In this state the percent text is shown while the ring stays hidden.
            holder.statusText.setText(getString(R.string.map_status_unzip));
            holder.scheduleText.setText(schedule + "%");
            holder.progressRing.setProgressNum(schedule);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.VISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        } else if (state == 3 || state == -1 || state == 102 || state == 101 || state == 103) {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.VISIBLE);
            holder.scheduleText.setText(schedule + "%");
            holder.progressRing.setProgressNum(schedule);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.VISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        } else {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressRing.setVisibility(View.INVISIBLE);
            holder.scheduleText.setVisibility(View.INVISIBLE);
            holder.updateText.setVisibility(View.INVISIBLE);
            holder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
            holder.sizeText.setText((int) (((double) size) / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
        }

    }
}
