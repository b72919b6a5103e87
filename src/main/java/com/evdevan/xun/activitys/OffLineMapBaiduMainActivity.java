/*
 * Hosts offline Baidu map management as two pager pages, downloaded maps and the city list, and
 * owns the shared offline map engine they use. On first resume it starts and binds a background
 * map service on a worker thread behind a spinner. Back on the main thread it takes the service's
 * MKOfflineMap, creates the pages and starts a repeating 90-second check for stalled downloads.
 * Events on the shared "connect" bus update the recorded network type and pass download progress
 * and removal results to both pages. A one-shot location fix supplies a fallback city for the
 * download page, and on destroy the service is stopped unless a city is still downloading.
 */
package com.evdevan.xun.activitys;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.services.OfflineMapService;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.Timer;

import java.util.ArrayList;

public class OffLineMapBaiduMainActivity extends FragmentActivity implements View.OnClickListener, HistoryTraceDialog.ConfirmListener,BDLocationListener {

    private LocationClient locationClient;
    private LocationClientOption locationOption;
    private OfflineMapService mapService;
    public BralalorApp app;
    public ConnectivityManager connectivityManager;
    private TextView titleTab1, titleTab2;
    private ImageButton backButton;
    public ImageButton menuButton;
    private ViewPager viewPager;
    /**
     * Holds the two page fragments in pager order, filled by setupViewPager and read by the pager
     * adapter.
     */
    private ArrayList fragments;
    OffLineDownloadCityManageBaidu downloadFragment;
    OfflineCityListManageBaidu cityListFragment;
    private int currentPage;
    private HistoryTraceDialog removeDialog;
    private ProgressDialog progressDialog;
    private final String tag = "OffLineMapBaiduMainActivity";
    /**
     * Set by onServiceConnected and polled by the worker thread in bindMapService; nothing sets it
     * back to false.
     */
    private boolean serviceBound = false;
    private Timer refreshTimer = null;
    /**
     * Reset to 90 by startRefreshTimer before use; counts the one-second ticks left until the next
     * stall check.
     */
    private int countdown = 30;
    /**
     * Set when the city search screen is opened and cleared by the download page when a
     * select-offline event arrives.
     */
    public boolean searchPending = false;
    /**
     * 0 for no link, 1 for mobile or Bluetooth, 2 for Wi-Fi, 3 for Ethernet, as set by
     * updateNetworkType; the download page asks before downloading when it is 1.
     */
    private int networkType = 0;
    /**
     * Null until initData takes it from the bound service; onResume uses that to decide whether
     * loading is still needed, and the download page reads it in its onCreate.
     */
    public MKOfflineMap offlineMap = null;
    /**
     * City from the last location fix, or null; the download page uses it when the watch has no
     * current city.
     */
    public String city = null;

    private void stopRefreshTimer() {
        // Nulling the field as well as stopping it makes any tick still pending see null and stop
        // rescheduling.
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    /**
     * 更新连接方式
     */
    private void updateNetworkType() {
        // Checks run in rising priority, each later match overwriting the earlier one: mobile
        // gives 1, and Wi-Fi gives 2 only if mobile is not connected. Then a connected Bluetooth
        // link forces 1 and a connected Ethernet link forces 3, so Wi-Fi plus Ethernet ends as 3
        // and Wi-Fi plus Bluetooth ends as 1.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobInfo != null) && mobInfo.isConnected()) {
            setNetworkType(1);
        } else if ((wifiInfo != null) && wifiInfo.isConnected()) {
            setNetworkType(2);
        } else {
            setNetworkType(0);
        }
        // getNetworkInfo returns null for a type the device lacks; the exception from getState is
        // only logged and the earlier value stays.
        try {
            NetworkInfo.State state = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_BLUETOOTH).getState();
            if (NetworkInfo.State.CONNECTED == state) {
                setNetworkType(1);
            }
        } catch (Exception e) {
            LogUtil.e("Do not support TYPE_BLUETOOTH Exp:" + e.getMessage());
        }
        try {
            NetworkInfo.State state = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_ETHERNET).getState();
            if (NetworkInfo.State.CONNECTED == state) {
                setNetworkType(3);
            }
        } catch (Exception e) {
            LogUtil.e("Do not support Ethernet Exp:" + e.getMessage());
        }
    }

    private void loadOfflineMapList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.get_offline_map_list));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancellable, so the user cannot act before initData creates the pages; the handler
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // bindMapService blocks while it waits, so it runs off the main thread; the empty message
        // hands control back to the main thread for initData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bindMapService();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Created while the activity object is built on the main thread, so the no-argument Handler
     * delivers to the main looper; message 1 is the only one it acts on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initData();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder ibinder) {
            LogUtil.d("OffLineMapBaiduMainActivity  in onServiceConnected");
            // The cast expects the service to run in this process and return its LocalBinder.
            mapService = ((OfflineMapService.LocalBinder) ibinder).getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtil.d("OffLineMapBaiduMainActivity  in onServiceDisconnected");
            mapService = null;
        }

    };

    /** 在后台线程中启动并绑定服务，等待绑定完成 */
    private void bindMapService() {
        // Starting the service before binding keeps it alive after unbindService in onDestroy, so
        // downloads can go on until onDestroy decides to stop it.
        startService(new Intent(this, OfflineMapService.class));
        bindService(new Intent(this, OfflineMapService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            // onServiceConnected arrives on the main thread, which this wait leaves free; after a
            // fixed 3-second pause the loop polls every 100 ms until the flag is set.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (!serviceBound) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void initReceiver() {
        // Uses the activity as lifecycle owner, so observation ends when the activity is
        // destroyed.
        LiveEventBus.get("connect", ConnectEvent.class)
                .observe(this, this::onConnectEvent);
    }

    /**
     * 标题控件初始化
     */
    private void initViews() {
        titleTab1 = (TextView) findViewById(R.id.tv_title1);
        titleTab1.setText(R.string.offlinemap_down_manage);
        titleTab2 = (TextView) findViewById(R.id.tv_title2);
        titleTab2.setText(R.string.offlinemap_city_list);
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        menuButton.setOnClickListener(this);
        // Tab 0 is the download page and tab 1 the city list, matching the order setupViewPager
        // adds them.
        titleTab1.setOnClickListener(new TabClickListener(0));
        titleTab2.setOnClickListener(new TabClickListener(1));
        // Made once here and reused; the remove begin and finish events show and dismiss it.
        removeDialog = new HistoryTraceDialog(OffLineMapBaiduMainActivity.this,
                R.style.Theme_DataSheet,this);
    }

    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }

    }

    private void onConnectEvent(ConnectEvent dBus) {
        // Events are told apart only by name; the map manager finish event is matched and ignored.
        if (dBus.getEventName().equals("com.bralalor.client.action.mapmanager.finish.notify")) {

        } else if (dBus.getEventName().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            updateNetworkType();
        } else if (dBus.getEventName().equals("com.bralalor.client.action.offlinemap.notify")) {
            // Status -1 adds an error toast, but both pages are told of the update in every case.
            int status = dBus.getIntExtra("status", 0);
            if(status == -1)
                ToastUtil2.showToast(OffLineMapBaiduMainActivity.this,getString(R.string.offline_download_error),Toast.LENGTH_SHORT);

            String downname = dBus.getStringExtra("downname");
            notifyDownloadUpdate(downname);
        } else if (dBus.getEventName().equals("com.bralalor.client.action.remove.finish.notify")) {
            // Both pages rebuild before the removal dialog is dismissed.
            notifyCityListChanged();
            if(removeDialog != null)
                if(removeDialog.isShowing())
                    removeDialog.dismiss();
        } else if (dBus.getEventName().equals("com.bralalor.client.action.remove.begin.notify")) {
            if(removeDialog != null)
                if(!removeDialog.isShowing()){
                    // Cannot be dismissed by touching outside, so it stays up until the remove
                    // finish event.
                    removeDialog.setTouchOutsideCancelable(false);
                    removeDialog.setStatus(1,getResources().getString(R.string.offline_remove_city));
                    removeDialog.show();
                }
        }
    }

    // 下载进度更新时通知两个页面
    public void notifyDownloadUpdate(String downloadname) {
        // Each page is null until initData has created the pages, so events arriving earlier are
        // dropped here.
        if (downloadFragment != null)
            downloadFragment.onDownloadUpdate(downloadname);
        if (cityListFragment != null)
            cityListFragment.refreshCity(downloadname);
    }

    // 城市列表变化时刷新两个页面
    public void notifyCityListChanged() {
        if (downloadFragment != null)
            downloadFragment.refreshList();
        if (cityListFragment != null)
            cityListFragment.refreshViews();
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * 开启每秒一次的定时器，倒计时结束时检查下载是否出错
     **/
    private void startRefreshTimer() {
        // Overrides the field's starting value of 30; with one-second ticks the stall check runs
        // about every 90 seconds.
        countdown = 90;
        refreshTimer = new Timer(1000, new Runnable() {
            @Override
            public void run() {
                // A tick after stopRefreshTimer sees null and neither checks nor restarts, which
                // ends the cycle.
                if (refreshTimer != null) {
                    countdown--;
                    if (countdown <= 0) {
                        // A stall is reported only when some map is known, none has status 1
                        // (downloading) both now and 2 seconds later, and at least one has status
                        // 2; then a network error toast is shown and downloads are paused. Entries
                        // with statuses 2 and 4 trigger it; any entry with status 1 at either
                        // check skips it.
                        if (offlineMap.getAllUpdateInfo() != null && offlineMap.getAllUpdateInfo().size() > 0) {
                            if (!hasDownloadingCity()) {
                                try {
                                    /**等待片刻后再检查*/
                                    Thread.sleep(2000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                /** 再检查一次*/
                                if (!hasDownloadingCity() && hasErrorCity()) {
                                    ToastUtil2.showToast(OffLineMapBaiduMainActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                                    /**暂停下载*/
                                    offlineMap.pause(0);
                                }
                            }
                        }
                        countdown = 90;
                        // Each tick restarts the timer itself, so it keeps running only while this
                        // callback reschedules it; the countdown is reset first so the next check
                        // waits another 90 ticks.
                        refreshTimer.restart();
                    } else {
                        refreshTimer.restart();
                    }
                }
            }
        });
        refreshTimer.start();
    }

    /***
     * 启动定位服务
     */
    private void startLocation() {
        try {
            locationClient = new LocationClient(app);
            locationOption = new LocationClientOption();
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // openGPS,平常使用网络定位，室外使用GPS
        // Coordinates come back in Baidu's bd09ll system, and address data is requested so
        // onReceiveLocation can read the city.
        locationOption.setCoorType("bd09ll"); // 设置坐标类型
        locationOption.setIsNeedAddress(true); // 表示需要位置信息
        locationOption.setOpenGps(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIgnoreKillProcess(false);
        // 使用设置
        locationClient.setLocOption(locationOption);

        // 注册定位监听
        locationClient.registerLocationListener(this);

        // 触发定位服务
        locationClient.start();
    }
    /**
     * 停止定位服务
     */
    private void stopLocation() {
        // Does nothing once the client is cleared, so onReceiveLocation, onPause and onDestroy can
        // each call it. Location starts only from onCreate, so after the first fix or pause no
        // more fixes arrive and city keeps its last value.
        if(locationClient != null){
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            locationClient = null;
            locationOption = null;
        }
    }
    private void initData() {
        // Leaves the screen if the service gave no map engine or there is no user with a focused
        // watch, which the download page reads.
        if (mapService == null || mapService.getBaiduMap() == null
                || app.getCurUser() == null || app.getCurUser().getFocusWatch() == null) {
            finish();
            return;
        }
        // Must be set before setupViewPager, because the download page reads it in its onCreate
        // and calls into it at once.
        offlineMap = mapService.getBaiduMap();
        setupViewPager();
        startRefreshTimer();
    }

    /**
     * 是否有正在下载的城市
     */
    public boolean hasDownloadingCity() {
        // Status 1 is taken as downloading; the result is false while the engine is unset or
        // reports no entries, which lets onDestroy stop the service.
        boolean downloading = false;
        if (offlineMap != null) {
            if (offlineMap.getAllUpdateInfo() != null) {
                for (MKOLUpdateElement element : offlineMap.getAllUpdateInfo()) {
                    LogUtil.i("city:" + element.cityName + "status:" + element.status);
                    if (element.status == 1) {
                        downloading = true;
                        break;
                    }
                }
            }
        }
        return downloading;
    }

    /**
     * 是否有出错的城市，该状态即为未完成
     */
    public boolean hasErrorCity() {
        // Status 2 is taken as an error; offlineMap is read directly here, and the only caller is
        // the stall check, which starts after initData has set it.
        boolean hasError = false;
        if (offlineMap.getAllUpdateInfo() == null)
            return false;
        for (MKOLUpdateElement element : offlineMap.getAllUpdateInfo()) {
            LogUtil.i("city:" + element.cityName + "status:" + element.status);
            if (element.status == 2) {
                hasError = true;
                break;
            }
        }
        return hasError;
    }

    public void setupViewPager() {
        // initData can run after the activity has begun finishing, and no pager is set up then.
        if (this.isFinishing())
            return;

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if (fragments == null) {
            fragments = new ArrayList();
        }

        // Each page fragment is created once and kept, so the activity can forward events to the
        // same instances the pager shows.
        if (downloadFragment == null) {
            downloadFragment = new OffLineDownloadCityManageBaidu();
        }

        if (cityListFragment == null) {
            cityListFragment = new OfflineCityListManageBaidu();
        }

        fragments.add(downloadFragment);
        fragments.add(cityListFragment);

        // Page 0 is the download page and page 1 the city list, in the order added above.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.iv_title_menu) {
            // Marks a search as under way; the download page clears it when a select-offline event
            // arrives.
            searchPending = true;
            Intent intent = new Intent(OffLineMapBaiduMainActivity.this, SearchOfflineCityMapActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Saved state is dropped so the system does not recreate the page fragments before the map
        // engine exists; when state was present the old service is stopped, and the fresh load
        // starts it again.
        super.onCreate(null);
        if (arg0 != null) {
            LogUtil.i("savedInstanceState" + arg0.toString());

            stopService(new Intent(OffLineMapBaiduMainActivity.this, OfflineMapService.class));
        }
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_off_line_map_view_pager);
        app = (BralalorApp) getApplication();
        // The Baidu SDK is set up with the offline map folder before location or map calls are
        // made.
        SDKInitializer.initialize(BralalorApp.getMapBaiduOfflineDir().getPath(), app);
        updateNetworkType();
        initViews();
        startLocation();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        stopRefreshTimer();
        if (removeDialog != null) {
            removeDialog.dismiss();
            removeDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The service, started with startService, keeps running after the screen closes while any
        // city has status 1; otherwise it is stopped here.
        if (!hasDownloadingCity()) {
            stopService(new Intent(OffLineMapBaiduMainActivity.this, OfflineMapService.class));
        }
        stopLocation();
        // Removes any queued message 1 so initData does not run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfirm2() {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            // The selected tab gets the rounded white background; selecting page 1 also redraws
            // the city list, whose adapter must be a BaseExpandableListAdapter.
            if (currentPage == 0) {
                titleTab1.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                titleTab2.setBackground(null);
            } else {
                ((BaseExpandableListAdapter) cityListFragment.adapter).notifyDataSetChanged();
                titleTab2.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                titleTab1.setBackground(null);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList list) {
            super(fm);
            fragments = list;

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns pages in list order, so position 0 is the download page.
            return (Fragment) fragments.get(arg0);
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // Only the city is kept; the client is stopped after the first callback, null or not,
            // which makes this a one-shot fix.
            city = location.getCity();
            LogUtil.i("maplocation"+location.getCity());
        }
        stopLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates whenever the screen leaves the foreground; onResume does not
        // start them again.
        stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only initData sets offlineMap, and only the load makes progressDialog, so the service is
        // bound and the list loaded on the first resume only; later resumes reuse the map or the
        // load still under way.
        if (offlineMap == null && progressDialog == null) {
            loadOfflineMapList();
        }
    }
}
