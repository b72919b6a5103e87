/*
 * Hosts an AMap OfflineMapManager for bound clients and relays its download, update-check and
 * remove callbacks as broadcasts. onCreate builds the manager with this service as its listener
 * and announces readiness with "action.mapmanager.finish.notify". It then registers a connectivity
 * receiver and, after 2 seconds, calls resumeDownloads; every later connectivity change calls it
 * again. resumeDownloads restarts queued cities on WiFi or Ethernet, stops them on mobile data,
 * and shows a toast with no network. When a download reports status 4, recordDownloadTime stores a
 * timestamp for the national overview map or the current baby's city.
 */
package com.bralalor.client.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.bralalor.client.AppConstants;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;

public class OfflineMapService extends Service implements OfflineMapManager.OfflineMapDownloadListener {

    /**
     * Created while the service is being constructed, so the delayed resumeDownloads runnable runs
     * on that same thread.
     */
    private Handler handler = new Handler();
    private final String logTag = this.getClass().getSimpleName();
    public BralalorApp app;
    private final IBinder binder = new LocalBinder();
    private MapView mapView;
    // 离线地图管理类
    private OfflineMapManager offlineMapManager = null;
    private BroadcastReceiver connectivityReceiver;
    public OfflineMapManager getOfflineMapManager() {
        return offlineMapManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.info(logTag + "  onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Hands back the service instance itself, so only clients in the same process can use the
     * binder.
     */
    public class LocalBinder extends Binder {
        public OfflineMapService getService() {
            return OfflineMapService.this;
        }
    }

    /**
     * Re-sends the readiness broadcast on each start request, so a client that starts the service
     * after it was created still receives it.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.info(logTag + "  onStart");
        Intent intentservice = new Intent();
        intentservice.setAction("action.mapmanager.finish.notify");
        sendBroadcast(intentservice);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(logTag + "  onCreate");
        app = (BralalorApp) getApplication();
        mapView = new MapView(this);
        // Passing this service as the listener routes the manager's onDownload, onCheckUpdate and
        // onRemove callbacks to the methods below.
        offlineMapManager = new OfflineMapManager(this, this);
        Intent intentservice = new Intent();
        intentservice.setAction("action.mapmanager.finish.notify");
        sendBroadcast(intentservice);
        registerConnectivityReceiver();
        // The first resume attempt waits 2000 ms after creation. onDestroy removes this runnable
        // if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeDownloads();
            }
        }, 2000);

    }
    /**
     * Every CONNECTIVITY_CHANGE broadcast, whatever the new state, leads to a full resumeDownloads
     * pass.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                resumeDownloads();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null) {
            mapView.onDestroy();
        }
        if (offlineMapManager != null) {
            offlineMapManager.destroy();
        }
        // Any exception from unregistering is swallowed, so the rest of the teardown still runs.
        try{
            if(connectivityReceiver!=null){
                unregisterReceiver(connectivityReceiver);
            }
        }catch(Exception e){
        }
        handler.removeCallbacksAndMessages(null);
        LogUtil.info(logTag + "  onDestroy");
    }

    /**
     * Only logs the downloading and downloaded queues; it changes no state.
     */
    private void logCityStatus(){
        /* 检查下载队列 */
        ArrayList<OfflineMapCity> cityList = offlineMapManager.getDownloadingCityList();
        for (OfflineMapCity city : cityList) {
            LogUtil.info("amap-city-loading:   "+city.getCity()+","+city.getState());
        }
        /* 检查已下载队列 */
        ArrayList<OfflineMapCity> cityListDown = offlineMapManager.getDownloadOfflineMapCityList();
        for (OfflineMapCity city2 : cityListDown) {
            Log.i("amap-city-loaded: ", city2.getCity()+","+city2.getState());
        }
    }
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Every callback is broadcast on "action.offlinemap.notify" with the status, completecode
        // and downname extras, whatever the status. Only status 4 also records a timestamp.
        LogUtil.info("downLoad by Services:  "+status+":"+completeCode+":"+downName+":");
        logCityStatus();
        Intent downLoadBroadCastIntent = new Intent();
        downLoadBroadCastIntent.putExtra("status", status);
        downLoadBroadCastIntent.putExtra("completecode", completeCode);
        downLoadBroadCastIntent.putExtra("downname", downName);
        downLoadBroadCastIntent.setAction("action.offlinemap.notify");
        sendBroadcast(downLoadBroadCastIntent);
        if(status==4){ //下载完成:
            recordDownloadTime(downName);
        }
    }


    @Override
    public void onCheckUpdate(boolean hasNew, String cityName) {
		/*
		 * 定义检查更新接口。
		 * 参数说明：
		 * boolean : hasNew  检查是否有更新，true有，false没有
		 * String  : cityName  新版本更新的信息的城市名字
		 */
        LogUtil.info("ZQW checkUpdate:  cityName："+cityName+"  hasNew:"+hasNew);

        // An available update is downloaded right away by city name. An AMapException is only
        // printed, so the caller never learns that the request failed.
        if (hasNew) {
            try {
                offlineMapManager.downloadByCityName(cityName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    /**
     * 定义移除离线地图接口。
     * 参数说明：
     * boolean : success 离线地图移除状态，true成功，false失败。
     * String : cityName  移除的城市项。
     * @param success
     * @param describe
     * @param cityName
     */
    @Override
    public void onRemove(boolean success, String cityName, String describe) {
        // An empty description is replaced with the fixed text "11" before the result goes out on
        // "action.remove.finish.notify".
        LogUtil.info("mapService  onRemove");
        String result = describe;
        if ("".equals(result)){
            result="11";
        }
        Intent intent = new Intent();
        intent.putExtra("success", success);
        intent.putExtra("name", cityName);
        intent.putExtra("describe", result);
        intent.setAction("action.remove.finish.notify");
        sendBroadcast(intent);
    }

    /**
     * Picks a network type and then acts on the downloading queue. Mobile is tested first, so with
     * both mobile and WiFi connected netType is 1 and downloads stop. A connected Ethernet
     * overrides either result with 3.
     */
    final void resumeDownloads() {
        if (offlineMapManager != null) {
            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mob = cManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 0 无网络, 1 移动网络, 2 WiFi, 3 以太网
            int netType;
            if (mob != null && mob.isConnected()) {
                netType = 1;
            } else if (wifi != null && wifi.isConnected()) {
                netType = 2;
            } else {
                netType = 0;
            }

            // android  kit --ethernet begin
            try {
                // If getNetworkInfo returns null here, getState throws a NullPointerException. The
                // catch below absorbs it and leaves netType as it was.
                NetworkInfo mEthernet = cManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                NetworkInfo.State mState = mEthernet.getState();
                if (NetworkInfo.State.CONNECTED == mState) {
                    netType = 3;
                }
            } catch (Exception e) {
                LogUtil.error("Do not support Ethernet Exp:"+e.getMessage());
            }
            // With an empty downloading queue, no network type triggers a toast, a restart or a
            // stop.
            if((offlineMapManager.getDownloadingCityList().size()>0)){
                switch (netType) {
                    case 0:   //异常  出错
                        ToastUtil.show(this,
                                "网络连接异常，请检查网络", Toast.LENGTH_SHORT);
                        break;
                    // Ethernet falls through to the WiFi branch and is handled the same way.
                    case 3: //以太网
                    case 2:
                        for (OfflineMapCity city : offlineMapManager.getDownloadingCityList()) {
                            LogUtil.info("start waiting : loading  "+offlineMapManager.getDownloadingCityList().size()+":"+city.getCity()+":"+city.getState());
                            // Only cities in state 0, 2, 3 or 101 are requested again; cities in
                            // any other state are left alone.
                            if ((city.getState() == 0) || (city.getState() == 2)||(city.getState() == 3)||(city.getState() == 101)) {
                                try {
                                    offlineMapManager.downloadByCityName(city.getCity());
                                } catch (AMapException e1) {
                                    e1.printStackTrace();
                                }
                            }//end if
                        }//end for
                        break;
                    case 1:  // 移动网络
                        // Mobile data stops every download in the manager, not just the queued
                        // ones.
                        stopDownloads();
                        break;
                    default:

                }//end switch
            }
        }//end if

    }

    private void stopDownloads() {
        if (offlineMapManager != null) {
            offlineMapManager.stop();
        }
    }

    /**
     * Stores System.currentTimeMillis() as a decimal string under one key for the national
     * overview map and another for the current city. A name that matches neither is ignored.
     */
    private void recordDownloadTime(String downName){
        String currentBabyMap ="";
        if(app.getDataManager().getCurrentUser().getCurrentBaby()!=null){
            if(app.getDataManager().getCurrentUser().getCurrentBaby().getCityName()!=null){
                currentBabyMap = app.getDataManager().getCurrentUser().getCurrentBaby().getCityName();
            }
        }
        // The national map name is tested first, so if the current city name were the same string,
        // only the national key would be updated.
        if (new String("全国概要图").equals(downName)) {
            //下载全国
            long timev = System.currentTimeMillis();
            app.writeLog("download_success_time:  downName:"+downName+"  time:"+timev);
            app.setValue(AppConstants.cs_name_China_timestamp,Long.toString(timev));
        }else if (currentBabyMap.equals(downName)) {
            //下载当前城市
            long timev = System.currentTimeMillis();
            app.writeLog("download_success_time:  downName:"+downName+"  time:"+timev);
            app.setValue(AppConstants.cs_name_Current_timestamp,Long.toString(timev));
        }
    }
}
