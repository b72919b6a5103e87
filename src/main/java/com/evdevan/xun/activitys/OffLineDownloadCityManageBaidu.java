/*
 * Builds and shows the downloaded-maps page of offline Baidu map management: the maps already on
 * the device plus one recommended city. The rows live in a list owned by the application object
 * and drawn by a list adapter. The list is rebuilt from the offline map engine's update info when
 * the page becomes visible, when the host activity asks, or when a select-offline event arrives on
 * the shared "connect" bus. That event can also carry an index into the list, which starts a
 * download of that row's city, asking first on mobile data. The host activity's offlineMap must be
 * set before this fragment is created.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.welderex.wear.OfflineMapAdapter2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

/**
 * 离线地图下载管理控制类.
 *
 */
public class OffLineDownloadCityManageBaidu extends Fragment {
    private ListView listView;
    /**
     * Stays null until onCreateView, so paths that can run before the view exists, such as
     * setUserVisibleHint, check it first.
     */
    private OfflineMapAdapter2 adapter = null;
    /**
     * Borrowed from the host activity in onCreate; the same engine object serves both pages and
     * the activity.
     */
    private MKOfflineMap offlineMap = null;
    private OffLineMapBaiduMainActivity activity = null;
    private BralalorApp appContext = null;
    private boolean loaded = false;



    /**
     * Observes with the view lifecycle owner, so the observer is dropped with the view;
     * getViewLifecycleOwner throws before a view exists, so this must be called from onCreateView
     * or later.
     */
    private void initReceiver() {
        LiveEventBus.get("connect", ConnectEvent.class)
                .observe(getViewLifecycleOwner(), this::onConnectEvent);
    }


    /** 初始化控件 */
    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        // The adapter gets the application's list, and refreshCityList rebuilds that same list in
        // place with clear and add, so every rebuild must be followed by notifyDataSetChanged.
        adapter = new OfflineMapAdapter2(this.activity,this, this.appContext.getmListCityMap(), offlineMap);
        listView.setAdapter(adapter);
    }

    private MKOfflineMap getOfflineMap() {
        return offlineMap;
    }

    /**
     * Rebuilds the shared list in this order: a "downloaded" label (type 2) only if some local map
     * is listed, each stored map as a type 1 row, then a "recommend" label and the recommended
     * city last. With stored maps A and B and recommended city C, the list becomes [label, A, B,
     * recommend label, C]; with only C stored it becomes [recommend label, C].
     */
    private void refreshCityList() {
        OfflineMapData myCity = new OfflineMapData();
        myCity.setType(1);
        // The recommended city is the focused watch's current city if known, else the city from
        // the activity's location fix, else the Beijing string resource; any exception on the way,
        // such as a missing user or watch or a search with no match, falls back to Beijing.
        try{
            if(appContext.getCurUser().getFocusWatch().getCurLocation() != null
                    && appContext.getCurUser().getFocusWatch().getCurLocation().getCity() != null){
                String mywatchCity = appContext.getCurUser().getFocusWatch().getCurLocation().getCity();
                myCity.setCityBaidu(offlineMap.searchCity(mywatchCity).get(0));
            } else if(activity.city != null){
                myCity.setCityBaidu(offlineMap.searchCity(activity.city).get(0));
            } else {
                myCity.setCityBaidu(offlineMap.searchCity(getString(R.string.map_beijing)).get(0));
            }
        } catch (Exception e){
            e.printStackTrace();
            myCity.setCityBaidu(offlineMap.searchCity(getString(R.string.map_beijing)).get(0));
        }
        appContext.getmListCityMap().clear();
        List<MKOLUpdateElement> localMap = offlineMap.getAllUpdateInfo();
        if(localMap!=null){
            OfflineMapData offmapCity;
            for(MKOLUpdateElement offmapCityInfo : localMap){
                LogUtil.i("QZT  offmapCity: offmapCity.cityName="+offmapCityInfo.cityName+" offmapCity.ratio="+offmapCityInfo.ratio);
                // The recommended city is skipped here so it appears once, at the end under the
                // recommend label; the match is by city name.
                if(offmapCityInfo.cityName.equals(myCity.getCityBaidu().cityName)){
                    continue;
                }
                offmapCity = new OfflineMapData();
                offmapCity.setType(1);
                // Update entries are turned into search records so every row carries the same
                // record type, with the server size as dataSize.
                offmapCity.setCityBaidu(toSearchRecord(offmapCityInfo));
                // Each entry from getAllUpdateInfo is marked complete, whatever ratio it reports.
                offmapCity.setCompleteCode(100);
                appContext.getmListCityMap().add(offmapCity);
            }
        }
        if(appContext.getmListCityMap().size() > 0){
            OfflineMapData lable = new OfflineMapData();
            lable.setType(2);
            lable.setTypeText(getString(R.string.city_download));
            // Added at index 0 after the loop, so the label sits above the stored maps.
            appContext.getmListCityMap().add(0, lable);
        }

        OfflineMapData lable = new OfflineMapData();
        lable.setType(2);
        lable.setTypeText(getString(R.string.city_download_recommend));
        appContext.getmListCityMap().add(lable);
        appContext.getmListCityMap().add(myCity);
    }

    private void onConnectEvent(ConnectEvent dBus) {
        // The same event either starts a download, when an index extra is present, or only asks
        // for a rebuild, when the index is missing and reads as -1.
        if(dBus.getEventName().equals("com.bralalor.client.action.select.offline")) {
            // Clears the flag the activity sets when it opens the city search screen.
            activity.searchPending = false;
            int index = dBus.getIntExtra("index",-1);
            if(index != -1){
                startDownload(activity,index);
            }else{
                refreshCityList();
                adapter.notifyDataSetChanged();
            }
        }
    }


    private MKOLSearchRecord toSearchRecord(MKOLUpdateElement element){
        MKOLSearchRecord mkolSearch = new MKOLSearchRecord();
        mkolSearch.cityName = element.cityName;
        mkolSearch.dataSize = element.serversize;
        mkolSearch.cityID = element.cityID;
        return mkolSearch;
    }

    /** 启动下载，使用移动网络时先弹窗确认 */
    private void startDownload(Context c,int index) {
        // The row is read before refreshCityList runs, because the index refers to the list as it
        // stood when the event was sent, and the rebuild can move or drop that row.
        final OfflineMapData data = appContext.getmListCityMap().get(index);
        refreshCityList();
        adapter.notifyDataSetChanged();
        // Network type 1 is what the activity records for a mobile or Bluetooth link; only then is
        // the user asked, and the download starts only from the confirm button.
        if(this.activity.getNetworkType() == 1){
            // The size shown is megabytes cut to one decimal: 5,000,000 bytes is 4.768 MB, times
            // 10 is 47.68, cast to 47, divided by 10 gives 4.7.
            new MiCustomDialog.Builder(c)
                    .setTitle(getString(R.string.kindly_reminder))
                    .setTvContent(getString(R.string.map_download_hint,
                            data.getCityBaidu().cityName,
                            (int) (data.getCityBaidu().dataSize / 1024.0 / 1024.0 * 10.0) / 10.0))
                    .setRightText(getString(R.string.map_download_goon))
                    .setLeftText(getString(R.string.cancel))//设置显示左边按钮
                    .setTouchOutsideCancel(true)//点击外部取消
                    .setTvIsCenter(true)
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            getOfflineMap().start(data.getCityBaidu().cityID);
                        }

                        @Override
                        public void onItemClick(Object o) {

                        }
                    })
                    .create()
                    .show();
        } else {
            getOfflineMap().start(data.getCityBaidu().cityID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be OffLineMapBaiduMainActivity, and its offlineMap must already be set,
        // since refreshCityList below calls into it at once.
        activity = (OffLineMapBaiduMainActivity) getActivity();
        appContext = (BralalorApp) activity.getApplication();
        offlineMap = activity.offlineMap;
        refreshCityList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is passed only so the inflated root gets matching layout params; attachToRoot
        // is false because the pager attaches the fragment's view itself.
        ViewGroup viewGroup = (ViewGroup)getActivity().findViewById(R.id.viewpager);
        View view = inflater.inflate(R.layout.activity_offline_map_baidu,viewGroup, false);
        initView(view);
        initReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs as the pager switches pages; the adapter check skips rebuilds asked for before
        // onCreateView.
        if(isVisibleToUser){
            if(adapter != null){
                refreshCityList();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** 下载进度更新时刷新列表 */
    public void onDownloadUpdate(String downloadName) {
        // Only redraws the current rows, and only while this page is visible; a hidden page is
        // rebuilt when setUserVisibleHint next shows it.
        if(getUserVisibleHint()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the activity after a city is removed, so the rebuilt list no longer holds it.
     */
    public void refreshList() {
        refreshCityList();
        adapter.notifyDataSetChanged();
    }




}
