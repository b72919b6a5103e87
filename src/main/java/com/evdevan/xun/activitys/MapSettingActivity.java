/*
 * Map settings screen with four rows: back, change map provider, offline maps and clear map cache.
 * onCreate finds the views and makes this activity their click listener, so every tap goes through
 * one onClick switch. Changing provider opens a two-entry picker and, if the pick differs from the
 * stored change_map value, a confirmation whose callback is MapChangeCallback. Clearing the cache
 * removes every downloaded or downloading city for the stored provider, using AMap for 1 and Baidu
 * otherwise. onResume sets the offline-map red point from a stored flag.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MapCacheHelper;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.OfflineMap.Activitys.OfflineMapActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.MiCustomSettingViewRadian;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONObject;

public class MapSettingActivity extends NormalActivity implements View.OnClickListener {

    private final String tag = "UserSettingActivity";
    private ImageButton backButton;
    private MiCustomSettingViewRadian changeMapView;
    private MiCustomSettingViewRadian clearCacheView;
    private MiCustomSettingViewRadian offlineMapView;
    private WatchData focusWatch;
    /**
     * Only logs the RC of the reply. MapChangeCallback passes it to setMapType through
     * getLocTypeCallback.
     */
    private CloudCallback locTypeCallback = new CloudCallback() {
        @Override
        public void doCallBack(JSONObject arg0, JSONObject arg1) {

            LogUtil.i("UserSettingActivity setLocTypeCallback  RC= " + arg0.get("RC"));
        }
    };

    /**
     * Package-private so MapChangeCallback can reach the callback.
     */
    CloudCallback getLocTypeCallback() {
        return locTypeCallback;
    }

    private boolean isRedPointEnabled() {
        // Defaults to false, so the red point stays hidden until the flag has been stored as true.
        boolean isRedPointEnabled = myApp.getBoolValue(PrefKeys.OFFLINE_MAP_RED_POINT, false);
        return isRedPointEnabled;
    }
    /**
     * Must run after setContentView and before bindClickListeners, which uses these fields.
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        changeMapView = (MiCustomSettingViewRadian) findViewById(R.id.layout_change_map);
        offlineMapView = (MiCustomSettingViewRadian) findViewById(R.id.layout_offline_map);
        clearCacheView = (MiCustomSettingViewRadian) findViewById(R.id.layout_clear_cache_map);
    }
    private void showMapTypeDialog() {
        ArrayList<String> mList = new ArrayList<String>();
        mList.add(getText(R.string.map_gaode).toString());
        mList.add(getText(R.string.map_baidu).toString());
        BottomSelectorDialog<String> selectorDialog = new BottomSelectorDialog<>(this, getText(R.string.setting_changemap).toString(), BottomSelectorDialog.TYPE.TYPE_SEL, R.layout.item_bottom_map, false, false, null);
        selectorDialog.setItemCallback(item -> {
            // Map types are 1-based list positions: the map_gaode entry gives 1 and map_baidu
            // gives 2. An item not in the list would get -1 from indexOf, making 0.
            int selectMapType = mList.indexOf(item) + 1;
            LogUtil.e("MapSet selectIndex = " + selectMapType);
            int curMapType = myApp.getIntValue("change_map", 1);
            // Re-picking the current provider does nothing and leaves the picker open.
            if(curMapType == selectMapType){
                return null;
            }
            // Only confirming this alert runs MapChangeCallback. Once a different type is picked,
            // the picker closes whatever the user does next.
            BottomSelectorDialog<String> dialog = new BottomSelectorDialog<>(MapSettingActivity.this, getText(R.string.setting_changemap).toString(), BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, false, getText(R.string.map_change_alert).toString());
            dialog.setConfirmCallback(new MapChangeCallback(this, selectMapType));
            dialog.show();
            selectorDialog.dismiss();
            return null;
        });
        selectorDialog.setData(mList);
        selectorDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.layout_change_map: {
                showMapTypeDialog();
                break;
            }
            case R.id.layout_offline_map:
                // The offline map page receives the current provider, default 1, as
                // offline_map_type.
                int mapFlag = myApp.getIntValue("change_map", 1);
                Intent intent = new Intent(this, OfflineMapActivity.class);
                intent.putExtra("offline_map_type", mapFlag);
                startActivity(intent);
                break;
            case R.id.layout_clear_cache_map: {
                BottomSelectorDialog<String> dialog = new BottomSelectorDialog<String>(this, getText(R.string.clear_cache_map).toString(), BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, false, getText(R.string.clear_cache_map_content).toString());
                dialog.setConfirmCallback(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Read again at confirm time, so the cache cleared belongs to whichever
                        // provider is stored when the user confirms.
                        int mapFlag = myApp.getIntValue("change_map", 1);
                        if(mapFlag == 1){
                            //高德
                            MapCacheHelper mapCacheHelper = MapCacheHelper.getInstance(MapSettingActivity.this, mapFlag);
                            OfflineMapManager amap = mapCacheHelper.getOfflineMapManager();
                            ArrayList<OfflineMapCity> downloadingCities = amap.getDownloadingCityList();
                            ArrayList<OfflineMapCity> downloadedCities = amap.getDownloadOfflineMapCityList();
                            LogUtil.d("UserSettingActivity:" + downloadedCities.size() + ":" + downloadingCities.size());
                            // Downloading cities are appended to the downloaded list so that one
                            // loop removes both. Each city is removed by name.
                            downloadedCities.addAll(downloadingCities);
                            for (OfflineMapCity city : downloadedCities) {
                                amap.remove(city.getCity());
                            }
                        }else{
                            // Any mapFlag other than 1 is treated as Baidu. Cities are removed by
                            // cityID, and a null update list means there is nothing to remove.
                            MapCacheHelper mapCacheHelper = MapCacheHelper.getInstance(MapSettingActivity.this, mapFlag);
                            MKOfflineMap bmap = mapCacheHelper.getBaiduMap();
                            List<MKOLUpdateElement> allUpdateInfo = bmap.getAllUpdateInfo();
                            if(allUpdateInfo != null){
                                for (MKOLUpdateElement info : allUpdateInfo) {
                                    bmap.remove(info.cityID);
                                }
                            }
                        }
                        // The success toast shows on both branches, after the removal loop
                        // finishes.
                        ToastUtil2.showToast(MapSettingActivity.this, MapSettingActivity.this.getString(R.string.clear_cache_success));
                        return null;
                    }
                });
                dialog.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        TextView tv_title_setting = (TextView) findViewById(R.id.tv_title);
        tv_title_setting.setText(MapSettingActivity.this.getResources().getString(R.string.setting_map));

        focusWatch = myApp.getCurUser().getFocusWatch();

        findViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the red point matches the stored flag each time the screen
        // returns to the front.
        refreshRedPoint();
    }

    private void bindClickListeners() {

        backButton.setOnClickListener(this);
        offlineMapView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        changeMapView.setOnClickListener(this);
    }

    private void refreshRedPoint() {
        boolean isRedPointVisible = isRedPointEnabled();
        offlineMapView.setRedPointVisible(isRedPointVisible);

    }
}
