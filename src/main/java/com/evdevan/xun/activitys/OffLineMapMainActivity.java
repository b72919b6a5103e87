/*
 * Shows the offline map screen: a two-page pager with a download-management page and a city-list
 * page, switched by the two title tabs. On resume it shows a spinner while a worker thread starts
 * and binds OfflineMapService and then waits for the "mapmanager.finish" event. A Handler message
 * then brings control back to the main thread, which takes the service's OfflineMapManager, builds
 * the pager and starts a periodic check for stalled downloads. Events on the "connect"
 * LiveEventBus channel update the network type, pass download progress and removal results to both
 * fragments, and show or hide a blocking dialog while a city is removed.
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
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

/*
* 离线地图主界面
* */
public class OffLineMapMainActivity extends FragmentActivity implements View.OnClickListener, HistoryTraceDialog.ConfirmListener, AMapLocationListener {
    private final String tag = this.getClass().getSimpleName();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private MapView mapView;
    private HistoryTraceDialog historyTraceDialog;
    /**
     * Set by serviceConnection when the bind completes and cleared on disconnect;
     * initDataInBackground closes the screen if it is still null when loading ends.
     */
    private OfflineMapService mapService;
    /**
     * Set to true on the main thread by the mapmanager.finish event; the loading worker thread
     * polls it to know when it may return.
     */
    private boolean mapFinished = false;
    //动态设置界面的信息
    private ViewPager viewPager;
    private ArrayList fragments;
    /**
     * Index of the selected pager page: 0 for download management, 1 for the city list.
     */
    private int currentPage;
    private TextView titleDownload;
    private TextView titleCityList;
    private ImageButton backButton;
    public ImageButton menuButton;
    public BralalorApp app;
    private boolean searching = false;
    /**
     * Codes set by the connectivity checks: 0 none, 1 mobile or bluetooth, 2 wifi, 3 ethernet.
     */
    private int networkType = 0;
    /**
     * Stays null until initDataInBackground copies it from the bound service; onResume treats null
     * here as "loading still needed".
     */
    public OfflineMapManager offlineMapManager = null;

    private Timer refreshTimer = null;
    /**
     * Ticks left before the next stalled-download check; startRefreshTimer sets it to 90 before
     * the timer starts.
     */
    private int countdown = 30;
    /**
     * City name from a successful location fix; stays null while no fix has arrived or when the
     * lookup failed.
     */
    public String locatedCity = null;
    OffLineDownloadCityManage downloadFragment;
    OfflineCityListManage cityListFragment;
    public ConnectivityManager connectivityManager;
    //进度条
    private ProgressDialog progressDialog;

    /**
     * Does nothing when no timer exists; clearing the field also makes a pending tick skip its
     * work, because the tick checks refreshTimer first.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    /**
     * Created without a Looper argument during field setup on the main thread, so handleMessage
     * runs on the main thread; message 1 is the signal sent by the loading worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Runs before the dialog is dismissed; even when initDataInBackground calls
                // finish, the dialog is still dismissed here.
                initDataInBackground();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * 显示加载进度条
     */
    private void showLoadingAndInit() {
        progressDialog = new ProgressDialog(this); // 创建进度条对象
        progressDialog.setMessage(getString(R.string.get_offline_map_list)); // 设置提示信息
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆圈形式
        progressDialog.setCancelable(false); // 设置不可取消
        progressDialog.show(); // 显示进度条

        // 在后台线程中执行耗时操作
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 这里执行耗时操作，例如初始化
                initInBackground();
                // 当初始化完成后，发送消息到 handler
                handler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    @Override
    public void onConfirm2() {

    }

    /**
     * Changes only these three settings; the high-accuracy mode is set once in onCreate on the
     * same option object.
     */
    private void configureLocationOption() {
        locationOption.setGpsFirst(false); // 不优先使用GPS
        locationOption.setOnceLocation(true); // 设置是否为单次定位
        locationOption.setInterval(15000); // 设置定位间隔
    }

    /**
     * The back and search buttons use this activity's onClick, and each title tab moves the pager
     * to its page through TabClickListener (0 download management, 1 city list).
     */
    private void initViews() {
        titleDownload = (TextView) findViewById(R.id.tv_title1);
        titleDownload.setText(R.string.offlinemap_down_manage);
        titleCityList = (TextView) findViewById(R.id.tv_title2);
        titleCityList.setText(R.string.offlinemap_city_list);
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setBackgroundResource(R.drawable.btn_search_city_selector);
        menuButton.setOnClickListener(this);
        titleDownload.setOnClickListener(new TabClickListener(0));
        titleCityList.setOnClickListener(new TabClickListener(1));
    }

    /**
     * 处理网络及离线地图事件
     *
     * @param mobileInfo
     * @param wifiInfo
     * @param event
     */
    private void handleConnectEvent(NetworkInfo mobileInfo, NetworkInfo wifiInfo, ConnectEvent event) {
        // mobileInfo and wifiInfo are the objects read in onCreate, while bluetooth and ethernet
        // are queried anew here. The checks run in order and later matches win: mobile beats wifi,
        // a connected bluetooth link sets 1, and ethernet sets 3 over all. For example, wifi plus
        // ethernet ends as 3.
        if (event.getEventName().equals("android.net.conn.CONNECTIVITY_CHANGE")) {// 网络状态改变
            // 获取手机的连接服务管理器，这里是连接管理器类
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mobileInfo != null && mobileInfo.isConnected()) {
                setNetworkType(1);
            } else if (wifiInfo != null && wifiInfo.isConnected()) {
                setNetworkType(2);
            } else {
                setNetworkType(0);
            }
            // getNetworkInfo returns null for a type the device lacks, so getState throws and the
            // catch keeps the earlier value.
            try {
                NetworkInfo.State bluetooth = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
                if (NetworkInfo.State.CONNECTED == bluetooth) {
                    setNetworkType(1);
                }
            } catch (Exception e) {
                LogUtil.e("Do not support bluetooth Exp:" + e.getMessage());
            }
            try {
                NetworkInfo.State ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
                if (NetworkInfo.State.CONNECTED == ethernet) {
                    setNetworkType(3);
                }
            } catch (Exception e) {
                LogUtil.e("Do not support Ethernet Exp:" + e.getMessage());
            }
        } else if (event.getEventName().equals("com.bralalor.client.action.offlinemap.notify")) {
            // 显示下载进度
            if (event.getIntExtra("status", 0) == -1) {
                // A status of -1 shows an error toast, and the values are still forwarded below so
                // both pages update.
                ToastUtil2.show(this, getString(R.string.offline_download_error), Toast.LENGTH_SHORT);
            }
            // Missing extras default to status 0 and progress 0.
            updateDownloadProgress(event.getIntExtra("status", 0), event.getIntExtra("completecode", 0), event.getStringExtra("downname"));
        } else if (event.getEventName().equals("com.bralalor.client.action.mapmanager.finish.notify")) {
            // Releases the worker thread that is waiting in initInBackground.
            mapFinished = true;
        } else if (event.getEventName().equals("com.bralalor.client.action.remove.finish.notify")) {
            // The blocking dialog opened by the remove.begin event closes only after both pages
            // have received the result.
            onRemoveFinished(event.getBooleanExtra("success", false), event.getStringExtra("name"), event.getStringExtra("describe"));
            if (historyTraceDialog != null && historyTraceDialog.isShowing()) {
                historyTraceDialog.dismiss();
            }
        } else if (event.getEventName().equals("com.bralalor.client.action.remove.begin.notify")) {
            // Repeated begin events show the dialog once, and touches outside cannot close it
            // while the removal runs.
            if (historyTraceDialog != null && !historyTraceDialog.isShowing()) {
                historyTraceDialog.setTouchOutsideCancelable(false);
                historyTraceDialog.setStatus(1,
                        getResources().getString(R.string.offline_remove_city));
                historyTraceDialog.show();
            }
        }

    }

    /**
     * Each timer run counts down once. After 90 runs it checks whether the manager has queued
     * cities but none in state 0 or 1. If so, it waits 2000 ms and checks again, and only when
     * none became active and at least one is in state 2 does it show a network error and stop the
     * manager. Either way the count resets to 90 and the timer restarts.
     */
    private void startRefreshTimer() {
        countdown = 90;
        refreshTimer = new Timer(1000, new Runnable() {

            @Override
            public void run() {
                // Skips all work once stopRefreshTimer has cleared the field.
                if (refreshTimer != null) {
                    countdown--;
                    if (countdown <= 0) {
                        if (offlineMapManager.getDownloadingCityList().size() > 0 && !hasActiveDownload()) {
                            try {
                                // The second check below reads the city states again after this
                                // pause.
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!hasActiveDownload() && hasFailedDownload()) {
                                ToastUtil2.show(OffLineMapMainActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                                offlineMapManager.stop();
                            }

                        }
                        countdown = 90;
                        refreshTimer.restart();
                    } else {
                        refreshTimer.restart();
                    }

                }

            }

        });
        refreshTimer.start();

    }

    /**
     * Does nothing once stopLocation has released the client, so after the first fix or the first
     * onPause no further lookup runs for this activity instance.
     */
    private void startLocation() {
        if (locationClient != null) {
            configureLocationOption();
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Releases the client and nulls both fields, so a second call finds null and does nothing.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 后台服务初始化
     */
    private void initInBackground() {
        // Runs on the worker thread. The MapView is created after onCreate has set
        // MapsInitializer.sdcardDir, and onDestroy destroys it.
        mapView = new MapView(this);

        // Started as well as bound, so the service can outlive unbindService; onDestroy stops it
        // only when no download is active.
        startService(new Intent(this, OfflineMapService.class));
        bindService(new Intent(this, OfflineMapService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // To wait for "mapfinished" notification
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns only after the "com.bralalor.client.action.mapmanager.finish.notify" event has
        // set mapFinished, checking every 100 ms; until then the worker thread stays here and the
        // loading dialog stays up.
        while (!mapFinished) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initDataInBackground() {
        // Runs on the main thread from the handler. It leaves the screen when the bind has not
        // delivered a service, the service has no manager, or the app has no current user or focus
        // watch.
        if (mapService == null || mapService.getAmapManager() == null || app.getCurUser() == null || app.getCurUser().getFocusWatch() == null) {
            finish();
            return;
        }
        // From here on offlineMapManager is non-null, which keeps onResume from loading again and
        // lets the timer, tabs and search use it.
        offlineMapManager = mapService.getAmapManager();
        app = (BralalorApp) getApplication();
        // The pager is built only now, so the fragments exist only once the manager is available.
        setupViewPager();
        startRefreshTimer();
    }

    /**
     * Serves the given list in order: position 0 is download management, 1 is the city list.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            fragment = (Fragment) fragments.get(position);
            return fragment;
        }
    }

    /**
     * Returns early when the activity is finishing, so no pager is attached to a closing screen.
     */
    public void setupViewPager() {
        if (isFinishing()) {
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Existing fragment fields are reused, so each page has one instance that the event
        // handlers call.
        if (fragments == null)
            fragments = new ArrayList<>();

        if (downloadFragment == null)
            downloadFragment = new OffLineDownloadCityManage();

        if (cityListFragment == null)
            cityListFragment = new OfflineCityListManage();
        // This order fixes the page indices used by TabClickListener and MyOnPageChangeListener.
        fragments.add(downloadFragment);
        fragments.add(cityListFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 顶部TItle点击切换
     */
    public class TabClickListener implements View.OnClickListener {
        private int pageIndex;

        public TabClickListener(int i) {
            pageIndex = i;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Returns true at the first queued city in state 2, logging each city checked before it. Needs
     * offlineMapManager set; the timer calls it only after initDataInBackground.
     */
    public boolean hasFailedDownload() {
        for (OfflineMapCity states : offlineMapManager.getDownloadingCityList()) {
            LogUtil.i("city:" + states.getCity() + "state:" + states.getState());
            if (states.getState() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no manager, so onDestroy stops the service if loading never
     * finished; otherwise returns true as soon as a queued city is in state 0 or 1.
     */
    public boolean hasActiveDownload() {
        if (offlineMapManager == null) {
            return false;
        }

        for (OfflineMapCity states : offlineMapManager.getDownloadingCityList()) {
            LogUtil.i("city:" + states.getCity() + "state:" + states.getState());
            if (states.getState() == 0 || states.getState() == 1) {
                return true;
            }
        }
        return false;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Selecting the city list first refreshes its adapter, so progress applied while it
            // was off screen shows. The selected tab gets the white rounded background and the
            // other tab none.
            currentPage = arg0;
            if (currentPage == 0) {
                titleDownload.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                titleCityList.setBackground(null);
            } else {
                ((BaseExpandableListAdapter) cityListFragment.adapter).notifyDataSetChanged();
                titleCityList.setBackground(getResources().getDrawable(R.drawable.bg_corner_12dp_ffffff));
                titleDownload.setBackground(null);
            }
        }
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * 下载进度监听
     *
     * @param status
     */
    public void updateDownloadProgress(int status, int completeCode, String city) {
        if (downloadFragment != null) {
            downloadFragment.onDownloadProgress(status, completeCode, city);
        }
        if (cityListFragment != null) {
            cityListFragment.refreshAfterProgress(status, completeCode, city);
        }
    }

    /**
     * 删除监听
     *
     * @param success
     * @param cityName
     * @param describe
     */
    public void onRemoveFinished(boolean success, String cityName, String describe) {
        if (success) {
            offlineMapManager.getItemByCityName(cityName).setCompleteCode(0);
            cityListFragment.onDownloadStatusChanged(success, cityName, describe);
            downloadFragment.notifyAdapterChanged();
        } else {
            downloadFragment.notifyAdapterChanged();
        }
    }

    public void setSearching(boolean b) {
        searching = b;
    }

    public void setNetworkType(int type) {
        networkType = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_menu:
                searching = true;
                // The app's shared city list is cleared before the copy, so repeated searches do
                // not stack duplicates; this needs offlineMapManager, which exists once the pager
                // is shown.
                app.getCityMap().clear();
                app.getCityMap().addAll(offlineMapManager.getOfflineMapCityList());
                startActivity(new Intent(this, SearchOfflineCityMapActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means FragmentActivity restores no saved fragments; the pager adds fresh
        // ones after loading. A non-null bundle also stops the service, so loading starts it anew.
        super.onCreate(null);
        if (savedInstanceState != null) {
            LogUtil.i("savedInstanceState" + savedInstanceState.toString());
            stopService(new Intent(this, OfflineMapService.class));
        }
        setContentView(R.layout.activity_off_line_map_view_pager);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        app = (BralalorApp) this.getApplication();
        // 检测网络
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Same order as in handleConnectEvent: later matches override earlier ones, and ethernet
        // wins over all.
        if (mobileInfo != null && mobileInfo.isConnected()) {
            setNetworkType(1);
        } else if (wifiInfo != null && wifiInfo.isConnected()) {
            setNetworkType(2);
        } else {
            setNetworkType(0);
        }
        try {
            NetworkInfo.State bluetooth = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
            if (NetworkInfo.State.CONNECTED == bluetooth) {
                setNetworkType(1);
            }
        } catch (Exception e) {
            LogUtil.e("Do not support TYPE_BLUETOOTH Exp:" + e.getMessage());
        }
        try {
            NetworkInfo.State ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
            if (NetworkInfo.State.CONNECTED == ethernet) {
                setNetworkType(3);
            }
        } catch (Exception e) {
            LogUtil.e("Do not support Ethernet Exp:" + e.getMessage());
        }
        historyTraceDialog = new HistoryTraceDialog(this,
                R.style.Theme_DataSheet, OffLineMapMainActivity.this);

        // Set before the worker thread creates a MapView, so the map SDK uses the app's offline
        // map directory.
        MapsInitializer.sdcardDir = BralalorApp.getMapOfflineDir().getPath();
        initViews();
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        startLocation();
        // observe(this, …) ties delivery to this activity's lifecycle on the main thread. The
        // mobileInfo and wifiInfo read above are passed with every event.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, (event) -> {
            handleConnectEvent(mobileInfo, wifiInfo, event);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭地图服务
        unbindService(serviceConnection);

        stopRefreshTimer();
        //关闭屏蔽对话框
        if (historyTraceDialog != null) {
            historyTraceDialog.dismiss();
            historyTraceDialog = null;
        }
        //dismiss正在加载的界面
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Downloads in progress keep the service running after the screen closes.
        if (!hasActiveDownload()) {
            // 停止服务
            stopService(new Intent(this, OfflineMapService.class));
        }
        if (mapView != null)
            mapView.onDestroy();
        stopLocation();
        // Drops a pending message 1, so initDataInBackground does not run for a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {//用户城市
                locatedCity = aMapLocation.getCity();
                LogUtil.i("maplocation" + aMapLocation.getCity());
            } else {//定位失败
                LogUtil.e("phone locate error !" + aMapLocation.getErrorInfo());
            }
            // Stops after the first result, whether it succeeded or failed, so locatedCity is set
            // at most once per activity instance.
            stopLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // This releases the client, and onResume does not call startLocation, so a lookup cut
        // short by pausing is not repeated.
        stopLocation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //离线地图管理器未初始化
        if (offlineMapManager == null && progressDialog == null) {
            // Loading runs only while the manager is unset and no load is under way. After it is
            // set, returning to this screen does not load again.
            showLoadingAndInit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(tag + "  in onServiceConnected");
            // Delivered on the main thread; initDataInBackground reads this later and closes the
            // screen if it is still null.
            mapService = ((OfflineMapService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(tag + "  in onServiceDisconnected");
            // The manager already copied into offlineMapManager is kept after a disconnect.
            mapService = null;
        }
    };
}
