/*
 * Hosts the offline-map download screen: a two-page pager with a download-management fragment on
 * page 0 and a city-list fragment on page 1. On first resume a worker thread starts and binds the
 * offline map service while a spinner shows, then posts to the UI handler, which takes the
 * service's OfflineMapManager, builds the pager and starts a countdown. Broadcasts for download
 * and removal progress or completion are routed through onDownloadProgress and onDownloadFinished
 * to whichever fragments exist, and connectivity broadcasts refresh a numeric network type. A
 * one-shot location request stores the current city name.
 */
package com.bralalor.client.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.calendar.LoadingDialog.CalendarDialogListener;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.services.OfflineMapService;
import com.bralalor.client.utils.CountdownTimer;
import com.bralalor.client.utils.CountdownTimer.OnCountdownListener;
import com.bralalor.client.utils.LogUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class OffLineMapMainActivity extends FragmentActivity implements
        View.OnClickListener, AMapLocationListener,
        CalendarDialogListener {

    /**
     * Assigned only in onServiceConnected; stays null until the binding callback has run.
     */
    OfflineMapService offlineService;
    public BralalorApp app;
    public ConnectivityManager connectivityManager;
    OffLineDownloadCityManage downloadFragment;
    OfflineCityListManage cityListFragment;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private int currentPage;
    private TextView downloadTitle;
    private TextView cityListTitle;
    private ImageButton backButton;

    ProgressDialog progressDialog;
    LoadingDialog calendarDialog;

    private MapView mapView;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    final String tag = getClass().getSimpleName();
    /**
     * Volatile because the worker thread in bindOfflineService polls it while the main thread sets
     * it in onServiceConnected.
     */
    volatile boolean loaded = false;

    private boolean searchMode = false;

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public ImageButton menuButton;
    /**
     * Codes used by setNetworkType: 0 no connection, 1 mobile or Bluetooth, 2 Wi-Fi, 3 Ethernet.
     */
    private int networkType = 0;
    private BroadcastReceiver receiver = null;
    /**
     * Null until initOfflineMap succeeds; onResume, isDownloading and onDownloadFinished treat
     * null as meaning the service and pages are not ready yet.
     */
    public OfflineMapManager offlineMapManager = null;
    CountdownTimer countdownTimer = null;
    /**
     * The starting value is replaced by 90 in startCountdown before it is ever read.
     */
    int countdownSeconds = 30;
    public String currentCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the fragment manager restores no saved
        // fragments, so the pages are always built afresh by setupViewPager.
        super.onCreate(null);

        // On recreation the running service is stopped, so the bind in loadCityList starts a new
        // instance.
        if (savedInstanceState != null) {
            LogUtil.info("savedInstanceState" + savedInstanceState.toString());
            stopService(new Intent(this, OfflineMapService.class));
        }

        setContentView(R.layout.activity_off_line_map_view_pager);
        app = (BralalorApp) this.getApplication();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Despite its name, wiFiInfo holds the mobile network and ethernet holds Wi-Fi; mobile is
        // checked first, so with both connected the type is 1.
        NetworkInfo wiFiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ethernet = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wiFiInfo != null && wiFiInfo.isConnected()) {
            setNetworkType(1);
        } else if (ethernet != null && ethernet.isConnected()) {
            setNetworkType(2);
        } else {
            setNetworkType(0);
        }
        // Later checks override earlier ones: a connected Bluetooth link sets 1 even over Wi-Fi,
        // and Ethernet, checked last, wins with 3. If a device has no such network, getNetworkInfo
        // can return null and getState throws; the catch logs it and keeps the earlier value.
        try {
            NetworkInfo bluetooth = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            State bluetoothState = bluetooth.getState();
            if (State.CONNECTED == bluetoothState) {
                setNetworkType(1);

            }
        } catch (Exception e) {
            LogUtil.error("Do not support TYPE_BLUETOOTH Exp:" + e.getMessage());
        }

        try {
            NetworkInfo eth = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            State ethState = eth.getState();
            if (State.CONNECTED == ethState) {
                setNetworkType(3);
            }
        } catch (Exception e) {
            LogUtil.error("Do not support Ethernet Exp:" + e.getMessage());
        }
        calendarDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
        // Set before any MapView or offline manager is created, so offline map data is stored
        // under the app's map storage directory.
        MapsInitializer.sdcardDir = app.getMapStorageDir().getPath();
        initViews();

        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption
                .setLocationMode(AMapLocationMode.Hight_Accuracy);
        // Runs right after the option is created; startLocation applies configureLocationOption
        // before each start.
        startLocation();

        // Handles service broadcasts and connectivity changes on the main thread, so it may call
        // the fragment-refresh methods directly.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.info("action" + intent.getAction());
                LogUtil.info("extra:" + intent.getSerializableExtra("OfflineMapCity"));
                String action = intent.getAction();
                // The success flag defaults to false when the extra is absent, which sends
                // onDownloadFinished down its refresh-only path.
                if ("action.offlinemap.notify".equals(action)) {
                    String cityCode = intent.getStringExtra("citycode");
                    String cityName = intent.getStringExtra("cityname");
                    onDownloadFinished(intent.getBooleanExtra("success", false),
                            cityName, cityCode);
                } else if ("action.mapmanager.finish.notify".equals(action)) {
                    LogUtil.info("MASTER_FINISH_ACTION");
                } else if ("action.remove.finish.notify"
                        .equals(action)) {
                    String cityCode = intent.getStringExtra("citycode");
                    String cityName = intent.getStringExtra("cityname");
                    // A finished removal is reported exactly like a finished download: name first,
                    // then code.
                    onDownloadFinished(
                            intent.getBooleanExtra("success", false), cityName,
                            cityCode);
                    LogUtil.info("OfflineMapService.REMOVE_FINISH_ACTION");
                } else if ("action.remove.begin.notify".equals(action)) {
                    int completeCode = intent.getIntExtra("completecode", 0);
                    // Here the city code arrives as a string array; only the first element is
                    // used, and a missing array becomes an empty name. Example: completecode 40
                    // with {"a","b"} gives onDownloadProgress(40, 0, "a").
                    String data[] = intent.getStringArrayExtra("citycode");
                    String cityCode = (data != null) ? data[0] : "";
                    onDownloadProgress(completeCode, 0, cityCode);
                    LogUtil.info("OfflineMapService.REMOVE_BEGIN_ACTION");
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo wiFiInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo ethernet = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wiFiInfo != null && wiFiInfo.isConnected()) {
                        setNetworkType(1);
                    } else if (ethernet != null && ethernet.isConnected()) {
                        setNetworkType(2);
                    } else {
                        setNetworkType(0);
                    }

                    try {
                        NetworkInfo bluetooth = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
                        State bluetoothState = bluetooth.getState();
                        if (State.CONNECTED == bluetoothState) {
                            setNetworkType(1);

                        }
                    } catch (Exception e) {
                        LogUtil.error("Do not support TYPE_BLUETOOTH Exp:"
                                + e.getMessage());
                    }

                    try {
                        NetworkInfo eth = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        State ethState = eth.getState();
                        if (State.CONNECTED == ethState) {
                            setNetworkType(3);
                        }
                    } catch (Exception e) {
                        LogUtil.error("Do not support Ethernet Exp:"
                                + e.getMessage());
                    }

                } else {
                    LogUtil.info("else");
                }
            }
        };

        // Registered in onCreate and unregistered in onDestroy, so broadcasts arrive for the whole
        // lifetime, even while paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.offlinemap.notify");
        filter.addAction("action.mapmanager.finish.notify");
        filter.addAction("action.remove.finish.notify");
        filter.addAction("action.remove.begin.notify");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

    }

    /**
     * Guarded because onDestroy nulls locationClient.
     */
    private void startLocation() {
        if (locationClient != null) {
            configureLocationOption();
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Requests a single fix without preferring GPS; with once-location set, the 15000 interval
     * does not drive repeated updates here.
     */
    private void configureLocationOption() {
        locationOption.setGpsFirst(false);
        locationOption.setOnceLocation(true);
        locationOption.setInterval(Long.valueOf("15000"));
    }

    /**
     * Resets the counter to 90 and decrements it on each timer update; after 90 updates it reaches
     * 0 and the timer stops itself.
     */
    private void startCountdown() {
        countdownSeconds = 90;
        countdownTimer = new CountdownTimer(1000, new OnCountdownListener() {

            @Override
            public void onTimerUpdate() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    stopCountdown();
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Safe to call repeatedly: the null check and reset make a second call do nothing.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * Marks the activity state in the app before delegating to the superclass.
     */
    @Override
    protected void onResume() {
        MiStatInterface.recordCountEvent("inputpage", "离线地图页面");
        app.setActivityState(0);
        super.onResume();
        // The dialog is created in loadCityList and never reset before onDestroy, so the load runs
        // only on the first resume, even if it later fails.
        if (offlineMapManager == null && progressDialog == null)
            loadCityList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Stopping location here means the one-shot request is not restarted on resume.
        super.onPause();
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * Teardown order: unbind, stop the timer, dismiss dialogs, then stop the service only when no
     * city is downloading, so active downloads keep running after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        stopCountdown();
        if (calendarDialog != null) {
            calendarDialog.dismiss();
            calendarDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!isDownloading()) {
            stopService(new Intent(this, OfflineMapService.class));
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Any failure while unregistering is ignored, so the remaining teardown still runs.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        // Drops queued messages such as UPDATE_VIEW_ACTION from the worker thread, so none are
        // handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tab titles double as page selectors: the first title opens page 0 (downloads) and the second
     * opens page 1 (city list).
     */
    private void initViews() {
        downloadTitle = (TextView) this.findViewById(R.id.tv_title1);
        downloadTitle.setText(R.string.offlinemap_down_manage);
        cityListTitle = (TextView) this.findViewById(R.id.tv_title2);
        cityListTitle.setText(R.string.offlinemap_city_list);
        backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageButton) this.findViewById(R.id.iv_title_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setBackgroundResource(R.drawable.btn_search_city_selector);
        menuButton.setOnClickListener(this);
        downloadTitle.setOnClickListener(new PageTabClickListener(0));
        cityListTitle.setOnClickListener(new PageTabClickListener(1));
    }

    /**
     * Error code 0 means a successful fix; only then is currentCity replaced, so a failed fix
     * keeps the previous value.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {

        if (location != null) {
            if (location.getErrorCode() == 0) {
                currentCity = location.getCity();
                LogUtil.info("maplocation" + location.getCity());
            } else {

                LogUtil.error("phone locate error !"
                        + location.getErrorInfo());
            }
        }

    }

    /**
     * Called on the UI thread after binding. If the service, its manager, the current user or that
     * user's device is missing, the activity closes instead of showing empty pages.
     */
    final void initOfflineMap() {
        if (offlineService == null || offlineService.getOfflineMapManager() == null || app.getCurrentUser() == null || app.getCurrentUser().getCurrentDevice() == null) {
            this.finish();
            return;
        }
        offlineMapManager = offlineService.getOfflineMapManager();
        // Re-reads the application object; it is the same instance assigned in onCreate.
        app = (BralalorApp) getApplication();
        setupViewPager();
        startCountdown();
    }

    /**
     * Fragment order sets the page indices used by PageTabClickListener and onPageSelected:
     * download manager at 0, city list at 1.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        if (downloadFragment == null) {
            downloadFragment = new OffLineDownloadCityManage();
        }

        if (cityListFragment == null) {
            cityListFragment = new OfflineCityListManage();
        }
        fragments.add(downloadFragment);
        fragments.add(cityListFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The spinner cannot be cancelled; it stays until UPDATE_VIEW_ACTION dismisses it, or until
     * LOAD_OFFLINE_CITY_LIST_ERROR closes the activity.
     */
    private void loadCityList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取离线城市列表");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Binding blocks while it waits for the connection, so it runs off the main thread;
        // results go back through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    bindOfflineService();
                    handler.sendEmptyMessage(Enums.UPDATE_VIEW_ACTION);
                } catch (Exception e) {
                    LogUtil.error("initOfflineMap error:" + e);
                    handler.sendEmptyMessage(Enums.LOAD_OFFLINE_CITY_LIST_ERROR);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so its messages run on the UI thread where views and fragments
     * can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Enums.GET_LOCATION_ACTION:
                    break;
                case Enums.DIS_GET_LOCATION_ACTION:
                    break;
                case Enums.NOTIFY_NETWORKD_CHANGE:
                    break;
                // arg1 carries the state, arg2 the value and obj the city name, passed straight to
                // onDownloadProgress.
                case Enums.UPDATE_VALUE_ACTION:
                    int state = msg.arg1;
                    int value = msg.arg2;
                    String city = (String) msg.obj;
                    onDownloadProgress(state, value, city);
                    break;
                case Enums.UPDATE_VIEW_ACTION:
                    // the service is bound by now; build the pages on the UI thread
                    initOfflineMap();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // Only a city name is available here, so the code is passed as an empty string.
                case Enums.DOWNLOAD_CITY_FINISH_ACTION:
                    onDownloadFinished(true, msg.obj != null ? msg.obj.toString() : "", "");
                    break;
                case Enums.LOAD_OFFLINE_CITY_LIST_ERROR:
                    Toast.makeText(OffLineMapMainActivity.this,
                            "初始化地图失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Keeps the bound service and raises the loaded flag that releases the polling loop in
     * bindOfflineService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OfflineMapService.LocalBinder binder = (OfflineMapService.LocalBinder) service;
            offlineService = binder.getService();
            loaded = true;
        }
    };

    /**
     * Runs on the worker thread: it creates a MapView, starts the service so it outlives the
     * binding, binds, waits a fixed 3 seconds, then polls loaded every 100 ms. The connection
     * callback is delivered on the main thread, which stays free during the wait.
     */
    final void bindOfflineService() {
        mapView = new MapView(this);
        startService(new Intent(this, OfflineMapService.class));
        bindService(new Intent(this, OfflineMapService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        try {

            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // wait until the service connection has been established
        while (!loaded) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The back button closes the screen; the menu button opens city search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_menu:
                setSearchMode(true);
                app.getSearchCityList().clear();
                // The shared search list is cleared and refilled with the full offline city list,
                // so the search screen sees a fresh copy of the manager's cities.
                app.getSearchCityList().addAll(offlineMapManager.getOfflineMapCityList());
                startActivity(new Intent(this, SearchOfflineCityMapActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Each tab title gets its own instance holding the page index it selects.
     */
    public class PageTabClickListener implements View.OnClickListener {
        private int pageIndex = 0;

        public PageTabClickListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(pageIndex);

        }
    }

    /**
     * Uses the list it is given directly, so the page count is the list's size at the time of each
     * call.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Only page selection matters here; the scroll callbacks are empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int position) {
            OffLineMapMainActivity.this.currentPage = position;
            // The selected tab's title gets the full white color and the other gets the 50% white
            // color; switching to the city list also tells its adapter to redraw, so download
            // changes made meanwhile appear.
            if (currentPage == 0) {
                downloadTitle.setTextColor(getResources().getColor(
                        R.color.title_white_color));
                cityListTitle.setTextColor(getResources().getColor(
                        R.color.color_white_50));
            } else {
                ((BaseExpandableListAdapter) cityListFragment.adapter).notifyDataSetChanged();
                downloadTitle.setTextColor(getResources().getColor(
                        R.color.color_white_50));
                cityListTitle.setTextColor(getResources().getColor(
                        R.color.title_white_color));
            }

            int index = currentPage + 1;
        }

    }

    /**
     * Called from onCreate and from connectivity broadcasts; codes as listed on the field.
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Returns true as soon as any city in the downloading list has state 0 or 1; returns false
     * when the manager is not set yet, so onDestroy then stops the service.
     */
    public boolean isDownloading() {
        boolean download = false;
        if (offlineMapManager != null) {

            for (OfflineMapCity city : offlineMapManager
                    .getDownloadingCityList()) {
                LogUtil.info("city:" + city.getCity() + "state:"
                        + city.getState());
                if (city.getState() == 0
                        || city.getState() == 1) {
                    download = true;
                    break;
                }
            }
        }
        return download;
    }

    /**
     * Scans the same downloading list as isDownloading but looks for state 2.
     */
    public boolean hasErrorCity() {
        boolean error = false;
        for (OfflineMapCity city : offlineMapManager
                .getDownloadingCityList()) {
            LogUtil.info("city:" + city.getCity() + "state:" + city.getState());
            if (city.getState() == 2) {
                error = true;
                break;
            }
        }
        return error;
    }

    /**
     * Returns early until the manager and both fragments exist, so broadcasts that arrive before
     * the pages are built are dropped. On success the city's complete code is reset to 0 before
     * both lists refresh; on failure only the download list refreshes.
     */
    public void onDownloadFinished(boolean success, String city, String code) {
        if (offlineMapManager == null || cityListFragment == null || downloadFragment == null) {
            return;
        }
        if (success) {
            offlineMapManager.getItemByCityName(city).setCompleteCode(0);
            cityListFragment.refreshViews(success, city, code);
            downloadFragment.refreshAdapter();
        } else {
            downloadFragment.refreshAdapter();
        }
    }

    /**
     * Each fragment is updated only if it has been created, so progress can arrive before
     * setupViewPager has run.
     */
    public void onDownloadProgress(int type, int value, String cityname) {

        if (downloadFragment != null) {
            downloadFragment.onDownloadProgress(type, value, cityname);
        }
        if (cityListFragment != null) {
            cityListFragment.onDownloadStateChanged(type, value, cityname);
        }
    }

    /**
     * Required by the loading dialog's listener interface; no action is taken.
     */
    @Override
    public void onCalendarAction() {

    }

}
