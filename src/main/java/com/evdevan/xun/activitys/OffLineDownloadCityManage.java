/*
 * Fragment that builds and shows the offline-map city list and starts city downloads. onCreate
 * borrows the host activity's offline map manager and fills a list held by the application object.
 * The list view's adapter reads that same list, so every rebuild is followed by
 * notifyDataSetChanged. A rebuild reconciles a local database of cities with the manager's city
 * lists, then arranges the rows into a downloaded section and a recommended city. Selection events
 * arrive on the "connect" bus: an index starts a download, possibly after a confirmation dialog,
 * and a missing index only rebuilds the list.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.welderex.wear.OfflineMapAdapter;
import com.welderex.wear.OfflineMapDao;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class OffLineDownloadCityManage extends Fragment {

    private ListView listView;
    private OfflineMapAdapter cityListAdapter;

    private boolean initialized = false;

    /**
     * Set in onCreate by casting the host, so this fragment must be hosted by
     * OffLineMapMainActivity or onCreate throws.
     */
    OffLineMapMainActivity mapActivity;

    private BralalorApp app;

    private OfflineMapManager offlineMapManager = null;

    /**
     * Static accessor for the manager held by the given fragment; it returns null before that
     * fragment's onCreate.
     */
    static OfflineMapManager getOfflineMapManager(OffLineDownloadCityManage offLineDownloadCityManage) {
        return offLineDownloadCityManage.offlineMapManager;
    }

    /**
     * Exact, case-sensitive name match over the manager's full city list, and the first hit wins;
     * an unmatched name is logged and replaced by the entry named by map_beijing, and the result
     * is still null if neither name exists.
     */
    private OfflineMapCity findCityByName(String city){      //在offlineMapManager.getOfflineMapCityList()中查找city，找不到时返回北京。
        OfflineMapCity mOfflineMapCity = null;
        ArrayList<OfflineMapCity> cityList = offlineMapManager.getOfflineMapCityList();
        for (OfflineMapCity city1 : cityList) {
            if (city1.getCity().equals(city)) {
                mOfflineMapCity = city1;
                break;
            }
        }
        if(mOfflineMapCity == null){
            app.sdcardLog("getOfflineCityByName: " + city);
            for (OfflineMapCity city1 : cityList) {
                if (city1.getCity().equals(getString(R.string.map_beijing))) {
                    mOfflineMapCity = city1;
                    break;
                }
            }
        }

        return mOfflineMapCity;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        mapActivity = (OffLineMapMainActivity) getActivity();
        app = (BralalorApp) mapActivity.getApplication();//自己应用的对象。
        // The host must have created its manager before this fragment's onCreate, because
        // refreshCityList uses it at once.
        offlineMapManager = mapActivity.offlineMapManager;
        refreshCityList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view pager is passed only so layout parameters resolve; attachToRoot false leaves
        // adding the view to the pager.
        View view= inflater.inflate(R.layout.activity_offline_map_baidu, (ViewGroup)getActivity().findViewById(R.id.viewpager), false);
        initListView(view);
        // Listen for event.
        LiveEventBus.get("connect", ConnectEvent.class).observe(getViewLifecycleOwner(),event -> {
            // Bound to the view lifecycle, so the observer stops when the view is destroyed and a
            // new one is registered with each recreated view.
            handleSelectOfflineEvent(event);
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListView(View v){
        listView = (ListView) v.findViewById(R.id.list);
        // The adapter is given the same list object that refreshCityList clears and refills.
        cityListAdapter = new OfflineMapAdapter(mapActivity, this, app.getmListCityMap(), offlineMapManager);
        listView.setAdapter(cityListAdapter);
    }

    private void refreshCityList(){
        // Mirrors the manager's full city list into the application's city map before the display
        // list is rebuilt from scratch.
        app.getCityMap().clear();
        app.getCityMap().addAll(offlineMapManager.getOfflineMapCityList());
        app.getmListCityMap().clear();

        OfflineMapData tmpCity = new OfflineMapData();
        // Type 1 marks a city row and type 2 a section heading; the headings below are type 2 with
        // text only.
        tmpCity.setType(1);

        String city;
        // The recommended city comes from the focused watch's current location city, then the city
        // the host activity located, then the map_beijing string.
        if(app.getCurUser().getFocusWatch().getCurLocation() == null ||
                app.getCurUser().getFocusWatch().getCurLocation().getCity() == null) {
            if(mapActivity.locatedCity != null){ //当前位置为定位到的位置
                city = mapActivity.locatedCity;
                tmpCity.setCity(findCityByName(city));
            } else {    //未定位到城市，默认为北京。
                city = getString(R.string.map_beijing);
                tmpCity.setCity(findCityByName(city));
            }
        }else {
            city = app.getCurUser().getFocusWatch().getCurLocation().getCity();
            tmpCity.setCity(findCityByName(city));
        }


        ArrayList <OfflineMapData>cityInLocalCache = null;

        // A snapshot of the database that is not reloaded until after both passes below, so cities
        // saved in the first pass are not checked by the second.
        cityInLocalCache = OfflineMapDao.getInstance(app).getAllCities();

        //将正在下载的但是还未写入到数据库的城市数据加入到数据库
        ArrayList<OfflineMapCity> tempCityList = offlineMapManager.getDownloadOfflineMapCityList();  //提供获取已下载城市以及正在下载城市方法
        for (OfflineMapCity item : tempCityList) {
            int i;
            for (i = 0; i < cityInLocalCache.size(); i++) {
                if (cityInLocalCache.get(i).getTypeText().equals(item.getCity()))
                    break;
            }
            // i reaching the cache size means no cached entry has this city's name; such a city is
            // stored with a completion of 100.
            if (i == cityInLocalCache.size()) {
                OfflineMapData tempCity2 = new OfflineMapData();
                tempCity2.setType(1);
                tempCity2.setCity(item);
                tempCity2.setCompleteCode(100);
                OfflineMapDao.getInstance(app).saveCity(tempCity2);

            }
        }

        //判断离线地图库有城市是否与数据库一致，若不一致，则删除
        ArrayList<OfflineMapCity> cityList = offlineMapManager.getOfflineMapCityList();
        for (int i = 0; i < cityInLocalCache.size(); i++) {
            OfflineMapData cityName = cityInLocalCache.get(i);
            int j=0;
            for(OfflineMapCity item:cityList){
                if(item.getCity().equals(cityName.getTypeText())){
                    break;
                }
                j=j+1;
            }
            // j equal to the list size means the cached name matched nothing; for example, with
            // three manager cities and no match j ends at 3. Such entries are deleted, except the
            // one named by map_country.
            if (j == cityList.size() && !cityName.getTypeText().equals(getString(R.string.map_country)) ) {
                OfflineMapDao.getInstance(app).deleteCity(cityName.getTypeText());
            }
        }

        // Re-read so the saves and deletions above are reflected in the rows.
        cityInLocalCache = OfflineMapDao.getInstance(app).getAllCities();
        // Stays true while the recommended name is absent from the database, and that is the case
        // in which the recommended entry is saved below.
        boolean hasDownloadRecommendCity = true;
        if (cityInLocalCache.size()>0){
            boolean isFirst = true;
            for(OfflineMapData tmp : cityInLocalCache){
                if(tmp.getTypeText().equals(city))
                {
                    hasDownloadRecommendCity = false;
                    tmpCity.setDownloadFlag(tmp.getDownloadFlag());
                }
                else{
                    // The downloaded-section heading is added once, just before the first
                    // non-recommended city, so an empty section gets no heading.
                    if(isFirst){
                        OfflineMapData citySubTitle =new OfflineMapData();
                        citySubTitle.setType(2);
                        citySubTitle.setTypeText(getString(R.string.city_download));
                        app.getmListCityMap().add(citySubTitle);
                        isFirst = false;
                    }
                    OfflineMapData downloadedCity = new OfflineMapData();
                    downloadedCity.setType(1);
                    // The row reuses the manager's city object found by name, with the same
                    // fallback as findCityByName; only the download flag comes from the database.
                    downloadedCity.setCity(findCityByName(tmp.getTypeText()));  //赋值为导入的离线地图包里面的对象。
                    downloadedCity.setDownloadFlag(tmp.getDownloadFlag());
                    app.getmListCityMap().add(downloadedCity);
                }
            }
        }

        //推荐城市不在数据库中时，重新添加。
        if(hasDownloadRecommendCity)
            OfflineMapDao.getInstance(app).saveCity(tmpCity);


        // The recommended section always comes last. Example: database cities A and B with B
        // recommended give the rows downloaded heading, A, recommended heading, B.
        OfflineMapData citySubTitle =new OfflineMapData();
        citySubTitle.setType(2);
        citySubTitle.setTypeText(getString(R.string.city_download_recommend));
        app.getmListCityMap().add(citySubTitle);
        app.getmListCityMap().add(tmpCity);

    }

    private void handleSelectOfflineEvent(ConnectEvent event){
        if (event.getEventName().equals("com.bralalor.client.action.select.offline")) {
            mapActivity.setSearching(false);
            // A missing index extra defaults to -1, which only rebuilds the list.
            int idx = event.getIntExtra("index",-1);
            if(idx != -1)
                showDownloadConfirm(mapActivity,idx);
            else {
                refreshCityList();
                cityListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showDownloadConfirm(Context context,int idx) {
        // The row is fetched before refreshCityList clears and refills the list, so idx refers to
        // the list the user saw, and the held item outlives the rebuild.
        final OfflineMapData item = (OfflineMapData) app.getmListCityMap().get(idx);

        refreshCityList();
        cityListAdapter.notifyDataSetChanged();

        // Network type 1 asks for confirmation first, and any other value downloads at once. The
        // size is shown in megabytes truncated to one decimal: 16,000,000 bytes gives 15.258…,
        // times 10 is 152 after the int cast, shown as 15.2.
        if (mapActivity.getNetworkType() == 1) {
            new MiCustomDialog.Builder(context).setTitle(getString(R.string.kindly_reminder))
                    .setTvContent(getString(R.string.map_download_hint, item.getCity().getCity(), (int)(item.getCity().getSize()/1024.0/1024.0*10.0)/10.0))
                    .setRightText(getString(R.string.map_download_goon))
                    .setLeftText(getString(R.string.cancel))
                    .setTouchOutsideCancel(true)
                    .setTvIsCenter(true)
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                @Override
                public void onItemClick(Object o) {

                }

                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    try {
                        // Only the right button starts the download; a failure to start is printed
                        // and otherwise ignored.
                        offlineMapManager.downloadByCityName(item.getCity().getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }
            })
                    .create().show();


        } else
            try {
                // The same download call without a dialog; an AMapException is only printed.
                offlineMapManager.downloadByCityName(item.getCity().getCity());
            } catch (AMapException e) {
                e.printStackTrace();
            }
    }


    /**
     * The parameters are only logged, and the rows are redrawn from the shared list.
     */
    public void onDownloadProgress(int completecode, int downloadState, String cityCode) {
        LogUtil.i("downLoad by offcity:  " + completecode+":"+downloadState+":"+cityCode+":");
        cityListAdapter.notifyDataSetChanged();
    }

    /**
     * Requires onCreateView to have run, since the adapter is created in initListView.
     */
    public void notifyAdapterChanged(){
        cityListAdapter.notifyDataSetChanged();
    }
}
