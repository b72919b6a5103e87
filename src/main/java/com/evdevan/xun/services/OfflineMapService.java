/*
 * Bound service that runs offline map downloads for the map provider chosen by the change_map
 * setting: 1 creates an AMap OfflineMapManager and 2 a Baidu MKOfflineMap. Two seconds after
 * creation it tries to resume unfinished downloads and, for AMap, requests updates of cities
 * already downloaded. Provider callbacks for download progress, update checks, removal and Baidu
 * state are forwarded as ConnectEvents on the connect LiveEventBus channel, and they record update
 * times, sizes and a has-new-data flag in app preferences. While alive the service observes the
 * same channel and, on a connectivity change, recomputes networkType and retries AMap downloads.
 * Clients reach the managers through LocalBinder.
 */
package com.evdevan.xun.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OfflineMapService extends Service implements OfflineMapManager.OfflineMapDownloadListener, MKOfflineMapListener, LifecycleOwner {

    /**
     * Makes the service a LifecycleOwner for its LiveEventBus observer; the state is moved to
     * CREATED, STARTED and DESTROYED in the matching callbacks.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final String tag = getClass().getSimpleName();
    private BralalorApp app;
    /**
     * Created on the main thread with the service; it runs the delayed start-up tasks, and
     * onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler();

    /**
     * Cities reported by onCheckUpdate in arrival order, with each city's latest hasNew value in
     * cityUpdateFlags. A repeat report adds the name again and overwrites its flag. The list is
     * cleared once updates are requested for all downloaded cities, while the map keeps its
     * entries.
     */
    private ArrayList cityNames = new ArrayList();
    private HashMap cityUpdateFlags = new HashMap();

    /**
     * At most one of these is set, by onCreate according to change_map; the other stays null, so
     * the helpers check for null before use.
     */
    private OfflineMapManager amapManager = null;
    private MKOfflineMap baiduMap = null;
    private final IBinder binder = new LocalBinder();

    /**
     * Returned from onBind; a client in the same process gets the service and, through it,
     * getAmapManager and getBaiduMap.
     */
    public class LocalBinder extends Binder {
        // 返回当前服务的实例
        public OfflineMapService getService() {
            return OfflineMapService.this;//返回当前服务
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(tag + "  onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Posts the same finish notify event as onCreate, so listeners hear it again on each start
        // request.
        super.onStart(intent, startId);
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        LogUtil.i(tag + "  onStart");

        //发送onStart消息
        ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.mapmanager.finish.notify");
        LiveEventBus.get("connect").postOrderly(ce);
    }

    @Override
    public void onRemove(boolean state, String id, String msg) {
        // AMap removal result, relayed as a remove notify event carrying success, the city id and
        // a description; an empty message is replaced with the fixed text 11 before posting.
        LogUtil.i("mapService" + "  onRemove");
        if ("".equals(msg)) {
            msg = "11";
        }
        ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.remove.finish.notify");
        ce.putExtra("success", state);
        ce.putExtra("name", id);
        ce.putExtra("describe", msg);
        LiveEventBus.get("connect").postOrderly(ce);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        LogUtil.i(tag + "  onCreate");
        app = (BralalorApp) getApplication();

        // networkType is set here and detected again on each connectivity-change event.
        detectNetworkType();

        // change_map defaults to 1, so AMap is used when no choice is stored; any value other than
        // 1 or 2 creates no manager and schedules nothing, though the event below is still posted
        // and the observer still registered.
        int mapType = app.getIntValue("change_map", 1);

        if (mapType == 1) {
            try {
                // If the constructor throws, amapManager stays null and both delayed tasks return
                // early on their null checks.
                amapManager = new OfflineMapManager(this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs two seconds after creation; networkType, which both tasks read, was already set
            // above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callRestartAmap();
                    callUpdateOfflineCities();
                }
            }, 2000);

        } else if (mapType == 2) {
            baiduMap = new MKOfflineMap();

            baiduMap.init(this);


            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callRestartBaidu();
                    callCountOfflineCities();
                }
            }, 2000);

        }
        //发送onCreate消息
        ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.mapmanager.finish.notify");
        LiveEventBus.get("connect").postOrderly(ce);

        observeConnectEvents();
    }

    private void observeConnectEvents() {
        // The observer is tied to this service's lifecycle, so delivery ends once onDestroy marks
        // DESTROYED.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, ce -> {
            onConnectEvent(ce);
        });
    }

    // 0: 无网络, 1: 移动网络, 2: WIFI, 3: 以太网
    int networkType = 0;

    /**
     * Mobile is checked before Wi-Fi, so with both connected networkType is 1; a connected
     * Ethernet link then overrides either value with 3. Example: Wi-Fi up and mobile down gives 2,
     * and an Ethernet link in CONNECTED state turns that into 3.
     */
    private void detectNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null && network.isConnected()) {
            networkType = 1;
        } else if (wifi != null && wifi.isConnected()) {
            networkType = 2;
        } else {
            networkType = 0;
        }
        //有线网络(ETHERNET)
        try {
            NetworkInfo net = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo.State ethState = net.getState();
            if (NetworkInfo.State.CONNECTED == ethState) {
                networkType = 3;
            }
        } catch (Exception e) {
            LogUtil.e("Do not support Ethernet Exp:" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Both managers are destroyed before super.onDestroy, and the lifecycle is marked
        // DESTROYED last.
        if (amapManager != null) {
            amapManager.destroy();
        }

        if (baiduMap != null) {
            baiduMap.destroy();
        }

        // Drops the pending two-second start-up tasks so they cannot run against the destroyed
        // managers.
        handler.removeCallbacksAndMessages(null);
        LogUtil.i(tag + "  onDestroy");

        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        LogUtil.i(tag + "downLoad by Services:  " + status + ":" + completeCode + ":" + downName + ":");

        logDownloadingCities();
        ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.offlinemap.notify");
        ce.putExtra("status", status);
        ce.putExtra("completecode", completeCode);
        ce.putExtra("downname", downName);

        LiveEventBus.get("connect").postOrderly(ce);

        if (status == 4) {
            onDownloadSuccess(downName);
        }
    }

    /**
     * Logs the city and state of each entry in AMap's downloading list.
     */
    private void logDownloadingCities() {
        for (OfflineMapCity c : amapManager.getDownloadingCityList()) {
            LogUtil.i("amap-city-loading:   " + c.getCity() + "," + c.getState());
        }
        for (OfflineMapCity c : amapManager.getDownloadOfflineMapCityList()) {
            String cityState = c.getCity() + "," + c.getState();
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String cityName) {
        LogUtil.i(tag + "OfflineMap_CheckUpdate:  cityName：" + cityName + "  hasNew:" + hasNew);
        String timeStamp = TimeUtil.getTimeStampLocal();
        app.setValue(PrefKeys.OFFLINE_MAP_UPDATE_TIME, timeStamp);

        cityNames.add(cityName);
        cityUpdateFlags.put(cityName, hasNew);

        updateNewDataFlag(cityNames, cityUpdateFlags);
    }

    /**
     * Looks up the finished city by name to log its version and pass its size to
     * updateDownFileSize under the AMap size key, then requests updates for all downloaded cities,
     * which only happens on Wi-Fi or Ethernet.
     */
    private void onDownloadSuccess(String downName) {
        String timeStamp = TimeUtil.getTimeStampLocal();
        OfflineMapCity c = amapManager.getItemByCityName(downName);
        String version = c.getVersion();
        LogUtil.d(tag + "OfflineMap_Download_Success:  downName:" + downName + "  time:" + timeStamp + "  version:" + version);
        app.setValue(PrefKeys.OFFLINE_MAP_UPDATE_TIME, timeStamp);
        app.updateDownFileSize(PrefKeys.AMAP_DOWN_FILE_SIZE, amapManager.getItemByCityName(downName).getSize());
        updateOfflineCities();
    }

    /**
     * Writes true and stops at the first key whose flag is Boolean true; keys with no entry are
     * skipped, and an empty list or all-false flags write false.
     */
    private void updateNewDataFlag(ArrayList keys, HashMap flags) {
        for (Iterator<String> j = keys.iterator(); j.hasNext(); ) {
            String state = j.next();
            if (flags.get(state) != null) {
                boolean newData = (Boolean) flags.get(state);
                if (newData) {
                    app.setValue(PrefKeys.OFFLINE_MAP_HAS_NEW_DATA, true);
                    return;
                }
            }
        }
        app.setValue(PrefKeys.OFFLINE_MAP_HAS_NEW_DATA, false);
    }

    /**
     * Acts only when AMap has cities in its downloading list. With no network it shows the network
     * error toast, on mobile data it stops AMap downloads, and on Wi-Fi or Ethernet it restarts
     * each city whose state is 0, 2, 3 or 101. Example: a city in state 3 on Wi-Fi is passed to
     * downloadByCityName again, while one in state 4 is left alone.
     */
    private void restartAmapDownloads() {
        if (amapManager == null) return;
        if (amapManager.getDownloadingCityList().size() > 0) {
            switch (networkType) {
                case 0:
                    ToastUtil2.show(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    stopAmapDownloads();
                    break;
                case 2:
                case 3:
                    for (OfflineMapCity c : amapManager.getDownloadingCityList()) {
                        LogUtil.i("start waiting : loading  " + amapManager.getDownloadingCityList().size() + ":" + c.getCity() + ":" + c.getState());
                        //重新开始未完成的下载
                        if (c.getState() == 0 ||
                                c.getState() == 2 ||
                                c.getState() == 3 ||
                                c.getState() == 101) {
                            // A failure for one city is printed and the loop goes on to the next
                            // city.
                            try {
                                amapManager.downloadByCityName(c.getCity());
                            } catch (AMapException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Requests an update for every downloaded AMap city, only on Wi-Fi or Ethernet; on mobile data
     * or with no network it does nothing.
     */
    private void updateOfflineCities() {
        if (amapManager == null) return;
        if (amapManager.getDownloadOfflineMapCityList().size() > 0) {
            switch (networkType) {
                case 2:
                case 3:
                    // An AMapException ends the loop, so later cities get no request and cityNames
                    // is left uncleared; the list is cleared only when every request succeeds.
                    try {
                        for (OfflineMapCity c : amapManager.getDownloadOfflineMapCityList()) {
                            amapManager.updateOfflineCityByName(c.getCity());
                        }
                        cityNames.clear();
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void countOfflineCities() {
        if (amapManager == null) return;
        amapManager.getDownloadOfflineMapCityList().size();
    }

    /**
     * Baidu counterpart of restartAmapDownloads over getAllUpdateInfo, returning early if that
     * list is null or empty. With no network it shows the toast, on mobile data nothing changes,
     * and on Wi-Fi or Ethernet entries with status 1, 2, 3 or 6 are started, while status 8 is
     * removed and then started again.
     */
    private void restartBaiduDownloads() {
        LogUtil.e("this is loading Baidu");
        if (baiduMap == null) return;
        if (baiduMap.getAllUpdateInfo() == null) return;
        if (baiduMap.getAllUpdateInfo().size() > 0) {
            switch (networkType) {
                case 0:
                    ToastUtil2.show(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    noOp();
                    break;
                case 2:
                case 3:
                    for (MKOLUpdateElement c : baiduMap.getAllUpdateInfo()) {
                        LogUtil.i("start waiting : loading  " + baiduMap.getAllUpdateInfo().size() + ":" + c.cityName + ":" + c.status);
                        if (c.status == 1 ||
                                c.status == 2 ||
                                c.status == 3 ||
                                c.status == 6) {
                            baiduMap.start(c.cityID);
                        } else if (c.status == 8) {
                            baiduMap.remove(c.cityID);
                            baiduMap.start(c.cityID);
                        }
                    }
                    break;
            }
        }
    }

    private void stopAmapDownloads() {
        if (amapManager != null) {
            amapManager.stop();
        }
    }

    private void noOp() {
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {

        if (baiduMap.getUpdateInfo(state).status != 1) return;

        ConnectEvent ce = new ConnectEvent("com.bralalor.client.action.offlinemap.notify");
        ce.putExtra("status", 0);
        if (type == 0) {
            ce.putExtra("downname", baiduMap.getUpdateInfo(state).cityName);
        }
        LiveEventBus.get("connect").postOrderly(ce);

        if (type == 0 && (
                baiduMap.getUpdateInfo(state).status == 10 ||
                        baiduMap.getUpdateInfo(state).status == 4)) {
            app.updateDownFileSize(PrefKeys.BAIDU_DOWN_FILE_SIZE, baiduMap.getUpdateInfo(state).serversize);
        }
    }

    /**
     * Every event on the connect channel arrives here, including the ones this service posts; only
     * the platform CONNECTIVITY_ACTION name is acted on.
     */
    private void onConnectEvent(ConnectEvent ce) {
        String name = ce.getEventName();
        if (name.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            detectNetworkType();
            // Only AMap downloads are retried here; Baidu downloads are resumed only by the
            // start-up task.
            restartAmapDownloads();
        }
    }

    private void callRestartBaidu() {
        restartBaiduDownloads();
    }

    private void callRestartAmap() {
        restartAmapDownloads();
    }

    private void callUpdateOfflineCities() {
        updateOfflineCities();
    }

    private void callCountOfflineCities() {
        countOfflineCities();
    }

    /**
     * Each getter returns null unless change_map chose that provider; the AMap one is also null if
     * its constructor threw.
     */
    public OfflineMapManager getAmapManager() {
        return amapManager;
    }

    public MKOfflineMap getBaiduMap() {
        return baiduMap;
    }
}
