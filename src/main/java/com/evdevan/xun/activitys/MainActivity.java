/*
 * Hosts the five-tab home screen and links those tabs, a bound NetService and the app-wide
 * "connect" event bus. onCreate builds the tab pager, binds NetService and subscribes three
 * handlers to the bus. Once the service connects, per-watch status, fence, config and trace
 * requests go out through it with this activity as callback, and doCallBack routes each reply by
 * its CID into preferences, NetService setters and further bus events. Badge counts, the
 * recommendation overlay, the privacy and notification prompts and the unbind flow all read and
 * write shared state on the application object. Resume work runs from onResume below API 29 and
 * from onTopResumedActivityChanged from API 29 on.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welderex.wear.AdsConfig;
import com.welderex.wear.AdsHelper;
import com.welderex.wear.ApiHelper;
import com.welderex.wear.AppUpdateHelper;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.GroupChat;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.MainTabAdapter;
import com.welderex.wear.MapManager;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.PushTokenStore;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.ScreenUtil;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.VolteTipsCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.SimpleFragmentPageAdapter;
import com.evdevan.xun.beans.EFence;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.MyUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.fragment.AllMessageFragment;
import com.evdevan.xun.fragment.MapFctFragment;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.fragment.SportFragment;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.HttpNetUtils;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.NotificationUtils;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.RedDotUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.VolteChecker;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.evdevan.xun.utils.XunAdUtils;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;
import com.evdevan.xun.views.HorizontalListView;
import com.evdevan.xun.views.NoScrollView;
import com.evdevan.xun.views.RecommendAppView;
import com.evdevan.xun.webcenter.fragment.MultiFunFragment;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.coldboot.GenreList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONException;

public class MainActivity extends NormalAppCompatActivity implements CloudCallback {

    /**
     * Describes one bottom tab: the icon shown when it is selected, the normal icon, the title and
     * the fragment shown in the pager. The title is used both for display and to tell tabs apart
     * in the click handler.
     */
    public static class TabItem {
        public int selectedIconRes;
        public int iconRes;
        public String title;
        public Fragment fragment;

    }

    /**
     * Tab fragments are created lazily in initTabs, and a non-null instance is reused if initTabs
     * runs again. shopFragment is only read in updateShopRedDot.
     */
    MapFctFragment mapFragment;
    AllMessageFragment messageFragment;
    SettingFragment settingFragment;
    SportFragment sportFragment;
    MultiFunFragment adFragment;
    MultiFunFragment shopFragment;

    private BralalorApp app;
    private NoScrollView mainPage;
    private HorizontalListView menu;
    private SimpleFragmentPageAdapter mPagerAdapter;
    /**
     * Ordered tab list with positions 0 to 4 (location, chat, sport, find, setting). The badge and
     * red-dot indices used elsewhere refer to these positions. initTabs replaces the whole list.
     */
    private ArrayList<TabItem> menuItems = new ArrayList<>();
    private final int mainOpenedIndex = 0;
    /**
     * Index of the tab the pager should show. It is set from login-to-store hints, tab taps and
     * onNewIntent types, and onTopResumedActivityChanged resyncs it.
     */
    private int currentTab = mainOpenedIndex;
    private String jsonMsg = null;
    /**
     * Set only in onServiceConnected and null until the bind completes, so most senders check it
     * first. sendFenceRequest and sendWatchInfoRequest skip that check and are only called from
     * inside the connected callback.
     */
    private NetService netService = null;
    private ServiceConnection serviceConnection;
    /**
     * True when onCreate received a saved-state bundle, meaning the system recreated this
     * activity.
     */
    private boolean isRestoredFromState = false;
    private final boolean enabled = true;
    /**
     * Family list last read from the current user. The 20062 reply handler removes an unbound
     * family from this same list.
     */
    private ArrayList familyList;
    private MainTabAdapter tabIndicator;
    /**
     * Tracks whether recommendAppView is attached to rootLayout, so addRecommendView never adds it
     * twice.
     */
    boolean recommendAdded;
    /**
     * Position of the focused watch among the rows built by setupWatchList. The scroll runnable
     * posted there reads it later.
     */
    private int focusIndex = 0;
    /**
     * Stops a second member-info prompt from opening while one is showing. The prompt's dismiss
     * callback clears it.
     */
    private boolean isMemberDialogShown = false;

    /**
     * Indicator that onStart shows when DevOptActivity.forceUserAdmin is set and hides otherwise.
     */
    private TextView devForceAdminView;

    /**
     * Full-size overlay added on top of rootLayout. It is null whenever it is not attached, so the
     * next add builds a fresh one.
     */
    RecommendAppView recommendAppView;
    RelativeLayout rootLayout;

    /**
     * Dialog explaining why the phone-call permission is used. It is built at the end of onCreate
     * and handed out through getAuthDialog.
     */
    Dialog authDialog;
    public Dialog getAuthDialog(){
        return authDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ScreenUtil is set up before the layout is inflated; onStart refreshes it with reinit on
        // every start.
        ScreenUtil.init(this);
        // Starts a background request for the genre list. The result is only logged.
        loadColdbootGenres();
        LogUtil.d("MainActivity >>>>>> onCreate");
        setContentView(R.layout.new_main_activity);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),
                findViewById(R.id.activity_new_main));

        app = (BralalorApp) getApplication();
        app.sdcardLog("onNewIntent*********time-onCreate");
        // 被系统回收后重建
        if (savedInstanceState != null) {
            app.sdcardLog("MainActivity is fc!");
            // Marks that the activity was recreated and treats the app as foreground right away.
            isRestoredFromState = true;
            app.isCurrentRunningForeground = true;
        }

        // Any JSON message passed by the launching intent is kept in jsonMsg.
        jsonMsg = getIntent().getStringExtra("json_msg");
        devForceAdminView = (TextView) findViewById(R.id.tv_dev_force_user_admin);
        // initialize assigns mainPage and tabIndicator, so it must run before anything below
        // touches them.
        initialize();

        // Binding is asynchronous and netService stays null until onServiceConnected, so the
        // startup work that needs the service runs in that callback rather than here.
        bindNetService();
        initStepSensor();
        // Three separate observers on the same "connect" channel, each tied to this activity's
        // lifecycle. Every posted ConnectEvent is offered to the quit, unbind and message
        // handlers, and each one ignores names it does not match.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleQuitEvent(connectEvent);
        });
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleUnbindEvent(connectEvent);
        });
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            handleMessageEvent(connectEvent);
        });

        // The app-update check, notification prompt, developer-setting warning and idle-watch
        // reminder can each show a dialog, and they run in this order during creation.
        checkAppUpdate();
        LogUtil.d("janedoe MainActivity oncreate");
        checkNotificationPermission();
        showAlwaysFinishDialog();
        checkLongTimeNoUse();
        PermissionUtils.needGotoAlertWindowActivity(this, app, true);
        initStartupTasks();
        updateMessageBadge();
        BaiDuStatUtils.setIsLocalFirstStat(true);
        // Posts login.success on the bus. None of the three handlers registered above match this
        // name, so only observers elsewhere can react to it.
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("login.success"));
        // Progress dialog shared by both unbind paths. Its confirm callback is empty and its
        // reload view is hidden, so it only shows status text. The 20062 reply handler in
        // doCallBack dismisses it.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
        loadingDialog.hideReloadView();
        rootLayout = (RelativeLayout) findViewById(R.id.activity_new_main);

        // Fills the auth_permission_use string with the phone permission title and the call label.
        authDialog =  ShowAuthUseRequest.createDialogUseInfo(this, getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_1), getString(R.string.phonecall)));
    }

    /**
     * Finishes the activity on the quit event and on either unbind-reset event. doCallBack posts
     * the resetwatch event itself after removing a family, which closes this screen.
     */
    private void handleQuitEvent(ConnectEvent connectEvent) {
        if(connectEvent.getEventName().equals("bralalor.quit")){
            finish();
        }else if(connectEvent.getEventName().equals("com.bralalor.client.action.unbind.resetwatch")){
            finish();
        }else if(connectEvent.getEventName().equals("com.bralalor.client.action.unbind.otherwatch")){
            finish();
        }
    }

    /**
     * Connects the pager to the bottom tab strip. initTabs must fill menuItems before the adapter
     * is built, because the adapter receives that list.
     */
    private void initialize() {
        mainPage = (NoScrollView) findViewById(R.id.main_page);
        menu = (HorizontalListView) findViewById(R.id.lv_tab);
        initTabs();
        mPagerAdapter = new SimpleFragmentPageAdapter(
                getSupportFragmentManager(), menuItems, app);
        mainPage.setAdapter(mPagerAdapter);
        //预加载页面
        mainPage.setOffscreenPageLimit(3);

        //页面切换
        if (!TextUtils.isEmpty(app.getIsLoginToStore()) && app.getIsLoginToStore().equals("3")) {
            // Hint "3" opens tab 3 and hint "2" opens tab 0. Otherwise a pending
            // change_map_operation value of 1 opens tab 0, and with neither the default index 0 is
            // used.
            currentTab = 3;
        } else if (!TextUtils.isEmpty(app.getIsLoginToStore()) && app.getIsLoginToStore().equals("2")) {
            currentTab = 0;
        } else if (app.getIntValue("change_map_operation", 0) == 1) {
            currentTab = 0;
            // The flag is reset so it sends the user to the map tab on this start only.
            app.setValue("change_map_operation", 0);
        } else {
            currentTab = mainOpenedIndex;
        }
        mainPage.setCurrentItem(currentTab);

        // The default display width in pixels goes to MainTabAdapter, which lays out the tab cells
        // from it.
        Display display = getWindowManager().getDefaultDisplay();
        int wShield = display.getWidth();
        tabIndicator = new MainTabAdapter(MainActivity.this, wShield, menuItems);
        menu.setAdapter(tabIndicator);
        // Highlights the tab matching the page actually selected, which can differ from index 0
        // after the checks above.
        tabIndicator.setSelectedTab(mainPage.getCurrentItem());
        menu.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // Captured before the switch so the navigation stat below fires only when the user
                // really moved to a different tab.
                final int initIndex = mainPage.getCurrentItem();
                currentTab = position;
                mainPage.setCurrentItem(currentTab);
                tabIndicator.setSelectedTab(mainPage.getCurrentItem());
                // Sets every tab icon: the selected icon at the tapped position and the normal
                // icon everywhere else. It relies on tab i being child i of the list.
                if (parent != null) {
                    for (int i = 0; i < menuItems.size(); i++) {
                        if (position == i) {
                            ImageView icon = (ImageView) parent.getChildAt(i).findViewById(R.id.item_main_icon);
                            String mainTitle = menuItems.get(i).title;
                            icon.setBackgroundResource(menuItems.get(i).selectedIconRes);
                            LogUtil.e("lv_tab setBaiDuStatNavigationBtnClick initIndex = " + initIndex + " position =  " + position);
                            // The navigation stat is counted only on a real tab change. The
                            // main-page stat and the first-stat flag are updated on every tap.
                            if (position != initIndex) {
                                BaiDuStatUtils.setBaiDuStatNavigationBtnClick(mainTitle, MainActivity.this, 182, app);
                            }
                            BaiDuStatUtils.setBaiDuStatFromMainPage(mainTitle, MainActivity.this);
                            BaiDuStatUtils.setIsLocalFirstStat(false);
                        } else {
                            ImageView icon = (ImageView) parent.getChildAt(i).findViewById(R.id.item_main_icon);
                            String mainTitle = menuItems.get(i).title;
                            icon.setBackgroundResource(menuItems.get(i).iconRes);
                        }
                    }
                    // Leaving the location tab tells the map fragment to remove its location
                    // handler with argument 5. Tabs are matched by localized title, so the titles
                    // must stay distinct.
                    if (!menuItems.get(position).title.equals(MainActivity.this.getString(R.string.location))) {
                        mapFragment.removeLocationHandler(5);
                    }
                    // On the setting tab, for an admin of the focused watch, recommendation data
                    // is fetched at most once per calendar day. Later taps that day show the
                    // overlay from cached data if needRecommendView still allows it.
                    if (menuItems.get(position).title.equals(MainActivity.this.getString(R.string.setting))){
                        if (myApp.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch())) {
                            if (canRequestRecommendToday()) {
                                loadRecommendAppData();
                            } else {
                                if (needRecommendView()) {
                                    String strValue = app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "recommend_app_data", "");
                                    if (strValue != null && !strValue.equals("")) {
                                        addRecommendView();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Binds NetService with BIND_AUTO_CREATE and does all startup work that needs the service in
     * onServiceConnected. The connection object is kept so onDestroy can unbind it.
     */
    private void bindNetService() {
        app.sdcardLog("MainActivity initservice ");
        Intent iService = new Intent(this, NetService.class);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                app.sdcardLog("MainActivity onServiceConnected ");
                NetService.LocalBinder binder = (NetService.LocalBinder) service;
                netService = binder.getService();
                // Nothing below runs unless the bound service reports a live connection. A service
                // that is bound but not connected gets none of this startup work from this
                // callback.
                if (netService != null && netService.isConnected()) {
                    netService.requestDeviceStatus();

                    if (app.getWatchList() != null) {
                        Iterator<WatchData> iter = app.getWatchList().iterator();
                        while (iter.hasNext()) {
                            WatchData wd = iter.next();
                            String watch_eid = wd.getEid();
                            // requestWatchState limits itself to one request per watch every five
                            // minutes.
                            requestWatchState(watch_eid);
                            // Watch info (CID 51011) is requested when no fence flag is stored or
                            // TimeUtil reports a difference of at least 24*3600 = 86400 since the
                            // last fetch. The new time is stored before sending, so the next
                            // attempt waits a full interval either way.
                            String lastGetWatchconfig = app.getStringValue(watch_eid + "efid_get_last_time", "0");
                            if (app.getStringValue(watch_eid + "efid_IS_HAVE", "0").equals("0") ||
                                    TimeUtil.compareToDiffForTwoTime(lastGetWatchconfig, TimeUtil.getTimeStampLocal()) >= 24 * 3600) {
                                app.setValue(watch_eid + "efid_get_last_time", TimeUtil.getTimeStampLocal());
                                sendWatchInfoRequest(watch_eid);
                            }
                            // Fences (CID 52011) are re-requested when no fetch time is stored, so
                            // the getter returns its default, or when more than 12*3600*1000 =
                            // 43,200,000 ms have passed since the stored time. The send time is
                            // saved right after sending.
                            String lastTime = app.getStringValue(wd.getEid() + "efid1_last_get_time", "**********");
                            if (lastTime.equals("**********") || System.currentTimeMillis() - Long.valueOf(app.getStringValue(wd.getEid() + "efid1_last_get_time", "**********")) > 12 * 3600 * 1000) {
                                sendFenceRequest(wd.getEid());
                                app.setValue(wd.getEid() + "efid1_last_get_time", String.valueOf(System.currentTimeMillis()));
                            }
                            // When the current watch config's trace switch is on, a trace request
                            // (CID 53011) goes out for each watch, with its family id as GID.
                            // doCallBack forwards the reply on the bus.
                            if (app.getCurWatchConfigData().getSwitch_trace()) {
                                sendTraceRequest(wd.getEid(), wd.getFamilyId());
                            }
                        }

                    }

                    // Requests that arrived before the service was ready are replayed here. The
                    // friend and watch-change requests are cleared after being shown; the bind
                    // request is handed over without being cleared here.
                    String bindMsg = app.getBindRequest();
                    if (bindMsg != null && bindMsg.length() > 0 && netService != null) {
                        netService.handleBindRequest(bindMsg);
                    }
                    String friendmsg = app.getFriendRequest();
                    if (friendmsg != null && friendmsg.length() > 0 && netService != null) {
                        netService.showAddFriendDialog(friendmsg);
                        app.setFriendRequest(null);
                    }
                    String wachChangemsg = app.getmWatchChangeRequest();
                    if (wachChangemsg != null && wachChangemsg.length() > 0 && netService != null) {
                        netService.showWatchChangeRequest(wachChangemsg);
                        app.setmWatchChangeRequest(null);
                    }
                    // Ad parameters are requested with the service's AES key and the login token.
                    if (netService != null) {
                        AdsConfig.requestAdsParamsOncePerDay(app, MainActivity.this, netService.aesKey, app.getToken());

                        XunAdUtils.checkGetAdsParams(app, MainActivity.this, netService.aesKey, app.getToken());
                        app.checkNeedGetAdUpdate();
                    }
                    // This event makes handleMessageEvent run checkBoundWatches now that requests
                    // can be sent.
                    LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.band.netservice.is.ok"));
                    NetworkRequestUtils.cloudSendStatOnClickEvent(MainActivity.this, myApp);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(iService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the app's auto-login state, which every badge and red-dot update on tabIndicator
     * receives.
     */
    private boolean isAutoLoginEnabled() {
        app.isAutoLogin();
        return app.isAutoLogin();
    }

    /**
     * Returns kotlin Unit so it can be passed as a function reference to
     * BottomSelectorDialog.setConfirmCallback.
     */
    private kotlin.Unit requestNotificationPermission() {
        NotificationUtils.requestNotificationPermission(this, NotificationUtils.mPermissionReqCode);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Pick callback for the notification selector. The position argument is cast to boolean and
     * stored as notice_is_not_remind; any non-Boolean value would throw ClassCastException here.
     */
    private kotlin.Unit saveNoticeRemindSetting(Object selPos, Object data) {
        myApp.setValue("notice_is_not_remind", (boolean) selPos);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Unbinds the watch named by the EID extra. An empty extra falls back to the focused watch.
     */
    private void handleUnbindEvent(ConnectEvent connectEvent) {
        if (connectEvent.getEventName().equals("com.bralalor.client.action.unbind.watch")) {
            LogUtil.e("ACTION_UNBIND_WATCH eid = " + connectEvent.getStringExtra("EID"));
            String getWatchId = "";
            if (!connectEvent.getStringExtra("EID").isEmpty()) {
                getWatchId = connectEvent.getStringExtra("EID");
            } else {
                getWatchId = app.getCurUser().getFocusWatch().getEid();
                LogUtil.e("ACTION_UNBIND_WATCH getWatchId = " + getWatchId +
                        "  watchName = " + app.getCurUser().getFocusWatch().getNickname());
            }
            unbindWatch(getWatchId);
        }
    }

    /**
     * Routes bus events by name. Message notices refresh the tab 1 badge, a video-call timeout
     * opens the floating-window prompt and discovery warnings set the tab 3 badge. Offline chat
     * sends trace requests, upgrade results show the watch update dialog and step broadcasts push
     * phone steps to the ranks. Cloud-bridge or service-ready events recheck the bound watches.
     */
    private void handleMessageEvent(ConnectEvent connectEvent) {
        if (connectEvent.getEventName().equals("com.bralalor.client.action.receive.group.message.notify") ||
                connectEvent.getEventName().equals("com.bralalor.client.action.receive.private.message.notify") ||
                connectEvent.getEventName().equals("com.bralalor.client.acion.notice.msg") ||
                connectEvent.getEventName().equals("com.bralalor.client.action.update.new.message.notice")) {
            updateMessageBadge();
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.receive.videocall.timeout.notify")) {
            PermissionUtils.openVideoFloatingWindowDialog(this, myApp);
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.broast.discovery.warn")) {
            // The extra is parsed with org.json. If updateTime or size is missing, the
            // JSONException is caught and no badge is set. Example: a size of 4 sets badge 4 on
            // tab 3.
            String resp = connectEvent.getStringExtra("discovery_warn_info");
            if (resp != null && !resp.equals("")) {
                org.json.JSONObject dataJson = null;
                try {
                    dataJson = new org.json.JSONObject(resp);
                    String updateTime = dataJson.getString("updateTime");
                    int size = dataJson.getInt("size");
                    LogUtil.e("updateTime+size:" + updateTime + ":" + size);
                    showDiscoveryBadge(size);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.get.offline.chat.msg")) {
            for (WatchData watch : app.getWatchList()) {
                if (app.getCurWatchConfigData().getSwitch_trace()) {
                    sendTraceRequest(watch.getEid(), watch.getFamilyId());
                }
            }
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.watch.upgrade.result")) {
            // Skipped while the system update screen is open. Any exception thrown while showing
            // the result is caught and printed.
            if (!app.getIsSystemUpdateActivityOpen()) {
                try {
                    app.showWatchUpdateResult(this, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.broast.sensor.steps")) {
            // Only sensor type "0" is handled. The first step reading is converted to phone steps,
            // which are then uploaded once per watch.
            String firstSteps = connectEvent.getStringExtra("sensor_steps");
            String type = connectEvent.getStringExtra("sensor_type");
            if (!type.equals("0")) {
                return;
            }
            String phoneStep = StepsUtil.getPhoneStepsByFirstSteps(app, firstSteps);
            LogUtil.e("phoneSteps:" + phoneStep);
            for (WatchData watch : app.getWatchList()) {
                StepsUtil.getRanksDataFromCloud(app, "0", watch.getEid(), phoneStep);
            }
        } else if (connectEvent.getEventName().equals("com.bralalor.client.action.cloud.bridge.state.change") ||
                connectEvent.getEventName().equals("com.bralalor.client.action.band.netservice.is.ok")) {
            LogUtil.e("MainActivity onResume observe checkUserGid ----" + connectEvent.getEventName());
            checkBoundWatches();
        }
    }

    /**
     * Always returns true, so checkBoundWatches always looks for the brand-matched watch.
     */
    private boolean allowsBrandBind() {
        return true;
    }

    /**
     * Decides whether the overlay may show for the focused watch. Force-hide or a recorded install
     * click always suppresses it. Otherwise a close count of 0 shows it, and a count of 1 shows it
     * only if TimeUtil.is7DaysBetween2Date accepts now and the stored click time. A count of 2 or
     * more, or a click time that cannot be parsed, hides it.
     */
    private boolean needRecommendView() {
        String watchEid = app.getCurUser().getFocusWatch().getEid();

        boolean isForceHide = app.getBoolValue(watchEid + "recommend_app_check_force_hide", false);
        if (isForceHide) {
            return false;
        }

        boolean isClickInstall = app.getBoolValue(watchEid + "recommend_app_check_install_click_result", false);
        int closeCount = app.getIntValue(watchEid + "recommend_app_check_close_count", 0);
        String clickDayTime = app.getStringValue(watchEid + "recommend_app_check_click_day_time", "");
        LogUtil.e("needRecommendViewShow close count : " + closeCount);
        LogUtil.e("needRecommendViewShow isClickInstall : " + isClickInstall);
        LogUtil.e("needRecommendViewShow clickDayTime : " + clickDayTime);

        if (isClickInstall) {
            return false;
        }

        if (closeCount < 1) {
            return true;
        } else if (closeCount == 1) {
            Date now = Calendar.getInstance().getTime();
            // The click time is stored in the pattern yyyyMMddHHmmssSSS. The empty value written
            // by a version reset fails to parse and falls through to false.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            Date clickDate = null;
            try {
                clickDate = simpleDateFormat.parse(clickDayTime);
                return TimeUtil.is7DaysBetween2Date(now, clickDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Returns true at most once per calendar day per watch, and stores the current time as the
     * request time whenever it returns true. Example: a time stored yesterday is replaced with
     * today and true is returned; a second call today returns false.
     */
    private boolean canRequestRecommendToday() {
        String watchEid = app.getCurUser().getFocusWatch().getEid();
        String strValue = app.getStringValue(watchEid + "recommend_app_request_time", "");
        if (strValue.equals("")) {
            app.setValue(watchEid + "recommend_app_request_time", TimeUtil.getTimeStampLocal());
            return true;
        } else {
            if (TimeUtil.isTheSameDay(Calendar.getInstance().getTime(), TimeUtil.getDataFromTimeStamp(strValue))) {//同一天不请求
                return false;
            } else {//否则更新时间且返回可以请求
                app.setValue(watchEid + "recommend_app_request_time", TimeUtil.getTimeStampLocal());
                return true;
            }
        }

    }

    /**
     * Shared resume work. onResume calls it below API 29, and onTopResumedActivityChanged calls it
     * on newer versions when this activity becomes top-resumed.
     */
    private void handleResume() {
        app.isCurrentRunningForeground = true;
        LogUtil.e("test MainActivity onResume");
        // Page 1 is the chat tab. onPause clears the message-page flag again.
        if (mainPage.getCurrentItem() == 1) {
            app.setIsMsgPage(true);
        }
        updateMessageBadge();
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.check.websocket.state"));
        checkBoundWatches();
        app.setMainActivityOpen(true);
        // Both badge refreshes are posted to run one second later on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSettingBadge();
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateShopRedDot();
            }
        }, 1000);
        checkVolteTips();
        // The storage status check runs only for an admin of the focused watch whose config has
        // isSwitch_hecaiyun_cmcc on.
        if (app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch()) && app.getCurWatchConfigData().isSwitch_hecaiyun_cmcc()) {
            app.checkHeCaiYunStatus(this, app.getCurUser().getFocusWatch().getEid());
        }
        LogUtil.e("complete MainActivity onResume");
    }

    /**
     * Sends the genre request from a new thread with a null parameter map. Success logs each genre
     * and an error logs its code and message; nothing else is done with the result.
     */
    private void loadColdbootGenres() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonRequest.getColdbootGenres(null, new IDataCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        logGenres((GenreList) o);//查询成功回调
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.e("getColdbootGenres(error):" + code + ":" + message);
                    }

                    public void logGenres(GenreList genres) {
                        List<String> genreList = genres.getGenreList();
                        for (String genre : genreList) {
                            LogUtil.e("getColdbootGenres(success):" + genre);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Detaches the overlay and nulls it, so addRecommendView builds a new one next time. Does
     * nothing when no overlay exists.
     */
    private void hideRecommendView() {
        if (recommendAppView != null) {
            rootLayout.removeView(recommendAppView);
            recommendAdded = false;
            recommendAppView = null;
        }
    }

    /**
     * Sends CID 20061 with sub_action 220 and the family GID, and returns the generated sequence
     * number. The 20062 reply in doCallBack then removes that family locally. Nothing is sent
     * while netService is null.
     */
    private int requestGroupInfo(String gID) {
        familyList = myApp.getCurUser().getFamilyList();
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("GID", gID);
        reqObj.put("sub_action", 220);
        int SN = TimeUtil.generateMsgSN();
        String msg = CloudBridgeUtil.obtainCloudMsgContent(20061,
                SN, getMyApp().getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
        return SN;
    }

    /**
     * Applies to join family GID as a member: CID 20061, sub_action 202 and Type "2" (a member
     * application, per the inline note), with the relation as nickname. The verification SMS from
     * buildSmsContent reuses the message's own sequence number.
     */
    private int sendAddMemberSms(String EID, String GID, String Relation) {
        familyList = myApp.getCurUser().getFamilyList();
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("GID", GID);
        reqObj.put("EID", EID);
        reqObj.put("Type", new Integer(2).toString());//1:管理员邀请，2：成员申请进群
        reqObj.put("timestamp", TimeUtil.getTimeStampLocal());
        reqObj.put("NickName", Relation);
        reqObj.put("sub_action", 202);
        int SN = TimeUtil.generateMsgSN();
        reqObj.put("SMS", buildSmsContent(2, SN, EID, GID, TimeUtil.getTimeStampLocal()));

        String msg = CloudBridgeUtil.obtainCloudMsgContent(20061,
                SN, getMyApp().getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
        return SN;
    }

    /**
     * Deletes contact entry id from the watch's contact list, using CID 70131 with optype 2 and
     * sub_action 205.
     */
    private int sendDeleteContactRequest(String watchId, String watchGId, String id) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("GID", watchGId);
        reqObj.put("EID", watchId);
        reqObj.put("id", id);
        reqObj.put("optype", 2);
        reqObj.put("sub_action", 205);
        int SN = TimeUtil.generateMsgSN();
        String msg = CloudBridgeUtil.obtainCloudMsgContent(70131,
                SN, myApp.getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
        return SN;
    }

    /**
     * Requests the brand-matched watch's contact list (CID 70141) and sets relationSyncPending.
     * That flag makes the 70142 case in doCallBack treat the reply as part of the unbind flow
     * instead of the normal contact update. evdevanWatch must be non-null here.
     */
    private int sendRelationSyncRequest() {
        relationSyncPending = true;
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", evdevanWatch.getEid());

        int SN = TimeUtil.generateMsgSN();
        String msg = CloudBridgeUtil.obtainCloudMsgContent(70141,
                SN, myApp.getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
        return SN;
    }

    /**
     * Member-side unbind. The contact fetch carries its own callback, so its reply is handled here
     * and not in doCallBack. On success the user's own entry (matched by userEid) is deleted and
     * its family nickname reused, then the join SMS is sent with that relation.
     */
    private void syncContactRelation(WatchData watchData) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJsonObject, JSONObject respJsonObject) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respJsonObject);
                if (rc == 1) {
                    JSONObject PL = (JSONObject) respJsonObject.get("PL");
                    JSONArray sync_array = (JSONArray) PL.get("sync_array");
                    String eid = (String) PL.get("EID");
                    app.setValue(eid + "device_contact", sync_array.toString());
                    ArrayList<PhoneNumber> pnList = new ArrayList<>();
                    pnList = CloudBridgeUtil.parseContactListFromJsonStr(sync_array.toString());
                    String relation = getMyApp().getCurUser().getRelation(watchData.getEid());
                    if (pnList != null && pnList.size() > 0) {
                        for (PhoneNumber pn : pnList) {
                            if (pn.userEid != null && pn.userEid.equals(myApp.getCurUser().getEid())) {
                                if (pn.id != null) {
                                    sendDeleteContactRequest(watchData.getEid(), watchData.getFamilyId(), pn.id);
                                    relation = myApp.getPhoneNumberFamilyNickname(pn);
                                }
                                break;
                            }
                        }
                    }
                    sendAddMemberSms(myApp.getCurUser().getEid(), watchData.getFamilyId(), relation);
                } else if (rc == -201 || rc == -202) {
                    ToastUtil2.showWithDuration(MainActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                } else if (rc == -13) {
                    String relationship = getMyApp().getCurUser().getRelation(watchData.getEid());
                    sendAddMemberSms(myApp.getCurUser().getEid(), watchData.getFamilyId(), relationship);
                } else {
                    ToastUtil2.showWithDuration(MainActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                }
            }
        });
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", watchData.getEid());
        int SN = TimeUtil.generateMsgSN();
        String msg = CloudBridgeUtil.obtainCloudMsgContent(70141,
                SN, app.getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
    }

    /**
     * Plain contact fetch (CID 70141) answered through doCallBack. The reply goes to the
     * cache-and-prompt branch unless a brand unbind sync is pending for this same watch.
     */
    private void sendGetContactRequest(String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", eid);
        String msg = CloudBridgeUtil.obtainCloudMsgContent(70141,
                TimeUtil.generateMsgSN(), app.getToken(), reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
    }

    /**
     * Shows an interaction ad whenever an app reference is given. onResume calls it on every
     * resume.
     */
    private static void showSplashAd(BralalorApp app, Activity context) {
        LogUtil.e("XunAdInteractionSplash Foreground.");
        if (app != null) {
            AdsHelper.showInteractionAd(app, context);
        }
    }

    /**
     * handleUpdateInfo returns a reject reason, and a value of 0 or below enables the timed app
     * update check. Then, when a user and focus watch exist, the focused watch is checked for an
     * update.
     */
    private void checkAppUpdate() {

        LogUtil.e("startCheckUpdate");
        int reject_reason = AppUpdateHelper.handleUpdateInfo(app, this, true);
        boolean needUpdateCheckDaily = reject_reason <= 0;
        if (needUpdateCheckDaily) {
            AppUpdateHelper.checkUpdateIfTimeout(app, true);
        }

        if (app.getCurUser() != null) {
            if (app.getCurUser().getFocusWatch() != null) {
                LogUtil.e("startCheckUpdate watch");
                app.checkNeedUpdateWatch(MainActivity.this, app.getCurUser().getFocusWatch());
            }
        }

    }

    /**
     * Tab 3 holds the discovery badge count.
     */
    private void showDiscoveryBadge(int badgeParam) {
        tabIndicator.setBadgeCount(3, badgeParam, isAutoLoginEnabled());
    }

    /**
     * Sends CID 52011 for the watch EID through app.obtainCloudMsgContent. netService is used
     * without a null check, so callers must run after the service is bound, as onServiceConnected
     * does.
     */
    private void sendFenceRequest(String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", eid);
        String msg = app.obtainCloudMsgContent(52011, reqObj);
        myMsgData.setReqMsg(msg);
        netService.sendMessage2(myMsgData);
    }

    /**
     * Watch whose brand type matched in checkBoundWatches. It stays set between calls and is read
     * by the unbind dialogs and the 70142 and 20062 handlers.
     */
    private WatchData evdevanWatch = null;
    private BottomSelectorDialog unbindDialog;
    private HistoryTraceDialog loadingDialog;
    /**
     * Set by sendRelationSyncRequest and cleared when the matching 70142 reply is processed.
     */
    private boolean relationSyncPending = false;

    /**
     * Builds the overlay lazily and attaches it full-size to rootLayout. Closing it raises the
     * per-watch close count that needRecommendView reads. After one close the overlay returns only
     * under the seven-day rule, and after two it stays hidden until a newer config version resets
     * the count.
     */
    private void addRecommendView() {
        if (recommendAppView == null) {
            recommendAppView = new RecommendAppView(this);
            recommendAppView.setOnClose(new RecommendAppView.OnCloseListener() {
                @Override
                public void onClose() {
                    String watchEid = app.getCurUser().getFocusWatch().getEid();
                    int closeCount = app.getIntValue(watchEid + "recommend_app_check_close_count", 0);
                    app.setValue(watchEid + "recommend_app_check_close_count", closeCount + 1);
                    hideRecommendView();
                }
            });
        }
        if (!recommendAdded) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(recommendAppView, lp);
            recommendAdded = true;
        }

    }


    /**
     * Step sensor setup is skipped when the user has no watches.
     */
    private void initStepSensor() {
        if (!CommonUtil.isHaveWatchList(app)) {
            return;
        }
        StepsUtil.initSensor(this, "0");
    }

    /**
     * Warns when the developer option ALWAYS_FINISH_ACTIVITIES equals 1. The right button opens
     * the developer settings screen; the left callback does nothing here.
     */
    private void showAlwaysFinishDialog() {
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            new MiCustomDialog.Builder(MainActivity.this)
                    .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setTitle(getString(R.string.friendly_prompt))
                    .setTvContent(getString(R.string.isalwaysfinish_prompt))
                    .setLeftText(getString(R.string.quit))
                    .setRightText(getString(R.string.goto_permission_set))
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(permissionIntent);
                        }

                        @Override
                        public void onItemClick(Object selPos) {

                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Asks VolteChecker whether the tip is due. When it is, the dialog is shown and
     * has_show_volte_tips is stored as true at once, before the user responds.
     */
    private void checkVolteTips() {
        VolteChecker.checkVolteTips(app, new VolteTipsCallback() {
            @Override
            public void onCheckResult(boolean shouldShow) {
                if (shouldShow) {
                    VolteChecker.showVolteTipsDialog(MainActivity.this, getString(R.string.volte_dialog_tips), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            VolteChecker.showVolteHelper(MainActivity.this, app);
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    app.setValue("has_show_volte_tips", true);
                }
            }
        });
    }

    /**
     * Reminds the user about a watch left unused for a week, at most once a day. It runs only when
     * no reminder time is stored or getChatTime reports more than 86,400,000 (24 h in ms). Among
     * watches whose battery timestamp is at least 7 days old, it picks the one with the smallest
     * day gap. Example: watches at 10 and 8 days give the 8-day watch, and 8 appears in the
     * message.
     */
    private void checkLongTimeNoUse() {
        WatchData longTimeNotUseWatch = null;
        if (app.getCurUser() != null) {
            if (app.getCurUser().getWatchList() != null) {
                String showDialogTime = app.getStringValue("show_longtime_no_use", "");
                if (TextUtils.isEmpty(showDialogTime) || TimeUtil.getChatTime(showDialogTime) > 3600 * 24 * 1000) {
                    // Starting at Integer.MAX_VALUE means the first qualifying watch always passes
                    // the comparison.
                    int maxTime = Integer.MAX_VALUE;
                    for (WatchData watchData : app.getCurUser().getWatchList()) {
                        String batteryTime = app.getStringValue(watchData.getEid() + "battery_timestamp", "");
                        if (!TextUtils.isEmpty(batteryTime)) {
                            int timeF = TimeUtil.getDayInterval(batteryTime);
                            LogUtil.e("watchnotUse:" + batteryTime + ":" + timeF + ":" + watchData.getEid() + ":" + watchData.getImei());
                            if (timeF >= 7) {
                                if (timeF < maxTime) {
                                    longTimeNotUseWatch = watchData;
                                    maxTime = timeF;
                                }
                            }
                        }
                    }

                    if (longTimeNotUseWatch == null) {
                        return;
                    }
                    // The reminder time is stored only when a dialog is actually about to show.
                    app.setValue("show_longtime_no_use", TimeUtil.getTimeStampLocal());
                    new MiCustomDialog.Builder(this)
                            .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                            .setOnlyBotton(true)
                            .setTitle(getString(R.string.longtime_no_use_title))
                            .setTvContent(getString(R.string.longtime_no_use_desc, longTimeNotUseWatch.getNickname(), maxTime))
                            .setLeftText(getText(R.string.donothing_text).toString())
                            .create()
                            .show();

                }
            }

        }

    }

    /**
     * When no new-function update fetch is needed, the cached info JSON is passed on to download
     * its images; it can be null if nothing was cached.
     */
    private void checkNewFunctionUpdate() {
        if (!app.checkNeedGetNewFuncUpdate()) {
            String strJson = app.getStringValue("share_pref_new_function_info", null);
            app.downNewFunctionImage(strJson);
        }
    }

    /**
     * Needs a current user and a net service. The request carries the app version plus, for each
     * watch the user administers, its eid, device type, stored watch version and serial. A consent
     * dialog follows if the reply lists any pending documents.
     */
    private void checkPrivacyUpdate() {
        if (myApp.getCurUser() == null) {
            return;
        }
        if (myApp.getNetService() == null) {
            return;
        }
        LogUtil.e("MainActivity checkNewPrivacyUpdate");
        int version = myApp.getIntValue("app_ver", 0);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 1);
        jsonObject.put("uid", myApp.getCurUser().getEid());
        jsonObject.put("ver", version);
        JSONArray devicesArray = new JSONArray();
        if (!myApp.getWatchList().isEmpty()) {
            for (WatchData watchData : myApp.getWatchList()) {
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    continue;
                }
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("eid", watchData.getEid());
                deviceJson.put("deviceType", watchData.getDeviceType());
                deviceJson.put("ver", myApp.getIntValue("watch_ver" + watchData.getQrStr(), 0));
                deviceJson.put("sn", watchData.getMachSn());
                devicesArray.add(deviceJson);
            }
        }
        jsonObject.put("devices", devicesArray);
        LogUtil.e("mainActivity PersonAlAuth" + jsonObject.toJSONString());
        new CloudApiClient.Builder().build2().getPrivacyUpdate(jsonObject.toJSONString(), myApp.getNetService().generateAesKey(), myApp.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object object) {
                handlePrivacyUpdate((PrivacyUpdateV2Info) object);
            }

            public void handlePrivacyUpdate(PrivacyUpdateV2Info response) {
                // If either list is missing from the reply, nothing happens at all, not even the
                // migration check below.
                if (response != null && response.getDeviuid() != null && response.getDevices() != null) {
                    LogUtil.e("PersonAlAuth:" + response);
                    if (response.getDevices().size() > 0 || response.getDeviuid().size() > 0) {
                        // The first listener, shown with the refuse label, logs the user out. The
                        // second, shown with the agree label, reports acceptance.
                        DialogUtil.CustomUpdateInfoDialog(MainActivity.this,
                                getString(R.string.privacy_update), response, new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        myApp.doLogout("do not agree privacy update!");
                                    }
                                }, getString(R.string.wechat_notice_bind_dialog_refuse),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        // Acceptance payload: state 1 and loginstate 1, one object
                                        // per user-level document mapping its name to its integer
                                        // version, and for each administered watch its matching
                                        // device documents. A version that fails parseInt is
                                        // logged, and its empty object is still added.
                                        JSONObject param = new JSONObject();
                                        param.put("state", 1);
                                        param.put("uid", app.getCurUser().getEid());
                                        param.put("loginstate", 1);
                                        JSONArray fileArray = new JSONArray();
                                        if (response.getDeviuid() != null && response.getDeviuid().size() > 0) {
                                            for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo data : response.getDeviuid()) {
                                                JSONObject detilObject = new JSONObject();
                                                try {
                                                    detilObject.put(data.getPrviate(), Integer.parseInt(data.getVer()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                fileArray.add(detilObject);
                                            }
                                        }
                                        param.put("file", fileArray);
                                        JSONArray devicesArray = new JSONArray();
                                        for (WatchData watchData : app.getWatchList()) {
                                            if (!app.getCurUser().isMeAdminByWatch(watchData)) {
                                                continue;
                                            }
                                            JSONObject deviceJson = new JSONObject();
                                            deviceJson.put("eid", watchData.getEid());
                                            deviceJson.put("deviceType", watchData.getDeviceType());
                                            JSONArray deviceFileDetailArray = new JSONArray();
                                            if (response.getDevices() != null && response.getDevices().size() > 0) {
                                                for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo data : response.getDevices()) {
                                                    if (data.getEid().equals(watchData.getEid())) {
                                                        JSONObject detilObject = new JSONObject();
                                                        try {
                                                            detilObject.put(data.getPrviate(), Integer.parseInt(data.getVer()));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        deviceFileDetailArray.add(detilObject);
                                                    }
                                                }

                                            }
                                            deviceJson.put("file", deviceFileDetailArray);
                                            deviceJson.put("sn", watchData.getMachSn());
                                            devicesArray.add(deviceJson);
                                        }
                                        param.put("devices", devicesArray);
                                        LogUtil.e("mainActivity PersonAlAuth" + param.toJSONString());
                                        // The acceptance reply is not inspected.
                                        new CloudApiClient.Builder().build2().getPrivacyState(param.toJSONString(), app.getNetService().generateAesKey(), app.getToken(), new ResponseCallback() {
                                            @Override
                                            public void onResult(Object object) {
                                                handleResponse((BaseRcResponse) object);
                                            }

                                            public void handleResponse(BaseRcResponse response) {
                                            }
                                        });
                                        // After agreeing, the migration check runs. On confirm it
                                        // posts an unbind event for the focused watch if that
                                        // watch is in the migration list; otherwise it posts one
                                        // for the first listed watch that is, and stops there.
                                        LogUtil.e("MainActivity migrate 1 ");
                                        BralalorEvdevanMigrate.requesBindStatusFromCloud(app, MainActivity.this, new BralalorEvdevanMigrate.OnConfirmClick() {
                                            @Override
                                            public void onConfirm() {
                                                if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, app.getCurUser().getFocusWatch().getEid())) {
                                                    ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                                    event.putExtra("EID", app.getCurUser().getFocusWatch().getEid());
                                                    LiveEventBus.get("connect").postOrderly(event);
                                                } else if (!app.getCurUser().getWatchList().isEmpty()) {
                                                    for (int index = 0; index < app.getCurUser().getWatchList().size(); index++) {
                                                        if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, app.getCurUser().getWatchList().get(index).getEid())) {
                                                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                                            event.putExtra("EID", app.getCurUser().getWatchList().get(index).getEid());
                                                            LiveEventBus.get("connect").postOrderly(event);
                                                            break;
                                                        }
                                                    }
                                                }

                                            }
                                        });
                                    }
                                }, getString(R.string.agree)).show();
                    } else {
                        // With no pending documents the same migration check runs directly.
                        LogUtil.e("MainActivity migrate 2 ");
                        BralalorEvdevanMigrate.requesBindStatusFromCloud(app, MainActivity.this, new BralalorEvdevanMigrate.OnConfirmClick() {
                            @Override
                            public void onConfirm() {
                                if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, app.getCurUser().getFocusWatch().getEid())) {
                                    ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                    event.putExtra("EID", app.getCurUser().getFocusWatch().getEid());
                                    LiveEventBus.get("connect").postOrderly(event);
                                } else if (!app.getCurUser().getWatchList().isEmpty()) {
                                    for (int index = 0; index < app.getCurUser().getWatchList().size(); index++) {
                                        if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, app.getCurUser().getWatchList().get(index).getEid())) {
                                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                            event.putExtra("EID", app.getCurUser().getWatchList().get(index).getEid());
                                            LiveEventBus.get("connect").postOrderly(event);
                                            break;
                                        }
                                    }
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns at once when notifications are enabled. On the first open a one-button explanation
     * dialog is shown, and is_first_open is cleared before it shows so it appears only once. On
     * later opens a selector with a do-not-remind option appears, unless that option was stored.
     */
    private void checkNotificationPermission() {
        if (NotificationUtils.checkNotificationAbled(MainActivity.this)) {
            return;
        } else {
            if (app.getBoolValue("is_first_open", true)) {
                app.setValue("is_first_open", false);
                new MiCustomDialog.Builder(this)
                        .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                        .setTitle(getString(R.string.able_read_notification))
                        .setTvContent(getString(R.string.able_read_notification_desc))
                        .setOnlyBotton(true)
                        .setRightText(getText(R.string.steps_open_onoff_title).toString())
                        .setTvIsCenter(false)
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                NotificationUtils.requestNotificationPermission(MainActivity.this, NotificationUtils.mPermissionReqCode);
                            }

                            @Override
                            public void onItemClick(Object selPos) {


                            }
                        })
                        .create()
                        .show();
            } else {
                if (!app.getBoolValue("notice_is_not_remind", false)) {
                    // Positional flags are passed to BottomSelectorDialog unchanged; the one data
                    // row added below is the do-not-remind option.
                    BottomSelectorDialog<String> dialog = new BottomSelectorDialog<>(MainActivity.this,
                            getString(R.string.able_read_notification),
                            BottomSelectorDialog.TYPE.TYPE_SEL,
                            R.layout.item_bottom_single_radio_check,
                            true,
                            false,
                            getString(R.string.able_read_notification_desc),
                            false,
                            true,
                            null,
                            null,
                            16f,
                            false,
                            false,
                            null,
                            null,
                            false);
                    ArrayList<String> data = new ArrayList<>();
                    data.add(getString(R.string.dig_state_not_remind));
                    dialog.setData(data);
                    dialog.setConfirmCallback(MainActivity.this::requestNotificationPermission);
                    dialog.setPickCallback((position, content) -> saveNoticeRemindSetting(position, content));
                    dialog.show();

                }
            }
        }
    }

    /**
     * Scans the user's watches on every resume and on bridge or service-ready events. The first
     * watch whose brand type equals the constant is stored in evdevanWatch. Each watch that is not
     * a 102 device and has no stored private group id gets a contact fetch; its reply in
     * doCallBack can cache the contacts and prompt for member info.
     */
    private void checkBoundWatches() {
        boolean isHaveEvdeVan = false;
        if (app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty()) {
            LogUtil.e("MainActivity onResume checkUserGid ----");
            boolean allowsBrandBind = allowsBrandBind();
            for (int i = 0; i < app.getCurUser().getWatchList().size(); i++) {
                WatchData ownWatch = app.getCurUser().getWatchList().get(i);
                if (allowsBrandBind && !isHaveEvdeVan) {
                    if ("EVDEVAN".equals(ownWatch.getBrandType())) {
                        evdevanWatch = ownWatch;
                        isHaveEvdeVan = true;
                    }
                }
                if (!ownWatch.isDevice102()) {
                    String gid = app.getWatchPrivateGid(ownWatch.getEid());
                    // An existing private gid needs nothing; only a missing one triggers the
                    // fetch.
                    if (gid != null && !gid.isEmpty()) {
                    } else if (ownWatch.getEid() != null) {
                        LogUtil.e("MainActivity onResume sendGetContactReq ----");
                        sendGetContactRequest(ownWatch.getEid());
                    }
                }
            }
        }
        // A brand-matched watch opens an unbind dialog that touching outside cannot cancel. Admins
        // unbind through group removal (requestGroupInfo), while members start the relation sync.
        // On both paths the right button leaves the dialog open and shows the loading dialog.
        if (isHaveEvdeVan) {
            String content = getString(R.string.mitu_app_bind_evdevan_watch_unbind_content, evdevanWatch.getNickname());
            if (getMyApp().getCurUser().isMeAdminByWatch(evdevanWatch)) {
                WatchData watch = evdevanWatch;
                unbindDialog = new MiCustomDialog.Builder(MainActivity.this)
                        .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                        .setTitle(getText(R.string.mitu_app_bind_evdevan_watch_unbind_title).toString())
                        .setTvContent(content)
                        .setOnlyBotton(true)
                        .setTouchOutsideCancel(false)
                        .setRightText(getText(R.string.unbind).toString())
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                requestGroupInfo(watch.getFamilyId());
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.setBackKeyEnabled(false);
                                    loadingDialog.setTouchOutsideCancelable(false);
                                    loadingDialog.setStatus(1, getString(R.string.unbinding));
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            public void onItemClick(Object selPos) {

                            }
                        }).create();
                // Keeps the dialog open after the tap. On the member path the 70142 handler
                // dismisses it.
                unbindDialog.setClickRightBtnDismiss(false);
                unbindDialog.show();
            } else {
                unbindDialog = new MiCustomDialog.Builder(MainActivity.this)
                        .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                        .setTitle(getText(R.string.mitu_app_bind_evdevan_watch_unbind_title).toString())
                        .setTvContent(content)
                        .setOnlyBotton(true)
                        .setTouchOutsideCancel(false)
                        .setRightText(getText(R.string.unbind).toString())
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                requestRelationSync();
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.setBackKeyEnabled(false);
                                    loadingDialog.setTouchOutsideCancelable(false);
                                    loadingDialog.setStatus(1, getString(R.string.unbinding));
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            public void onItemClick(Object selPos) {

                            }
                        })
                        .create();
                unbindDialog.setClickRightBtnDismiss(false);
                unbindDialog.show();
            }


        }
    }

    /**
     * Starts the member-path unbind by sending the relation sync request.
     */
    private void requestRelationSync() {
        sendRelationSyncRequest();
    }

    /**
     * Runs requestRecommendAppData on the io scheduler and delivers results on the main thread. A
     * non-empty result is stored for the watch. onComplete runs even when nothing new came back,
     * and shows the overlay from whatever data is cached, subject to needRecommendView.
     */
    private void loadRecommendAppData() {
        String watchEid = app.getCurUser().getFocusWatch().getEid();

        Observable2 ob = Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter po) {
                String strJson = requestRecommendAppData();
                if (strJson != null && !strJson.equals("")) {
                    po.onNext(strJson);
                }else {
                    LogUtil.e("doRecommendAppProcess ret is empty.");
                }
                po.onComplete();
            }
        });

        Observer3 observer3 = new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                String strJson = (String) o;
                saveRecommendData(strJson);
            }

            @Override
            public void onError(Throwable e) {
            }

            public void saveRecommendData(String data) {
                app.setValue(watchEid + "recommend_app_data", data);
            }

            @Override
            public void onComplete() {
                if (needRecommendView()) {
                    String strValue = app.getStringValue(watchEid + "recommend_app_data", "");
                    if (strValue != null && !strValue.equals("")) {
                        addRecommendView();
                    }
                }
            }
        };

        ob.subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(observer3);
    }

    /**
     * Sums unread counts for tab 1. For each family with at least one watch it adds group
     * messages, private messages when the first watch's device config enables them, and notices.
     * It then adds every group chat, system messages and life messages. Returns 0 when there is no
     * user or family list.
     */
    private int countUnreadMessages() {
        int newmsgcount = 0;
        MyUserData ud = app.getCurUser();
        if (ud == null || app.getCurUser().getFamilyList() == null) {
            return 0;
        }
        int newGroupLifemsgcount = 0;
        for (int i = 0; i < app.getCurUser().getFamilyList().size(); i++) {
            if (app.getCurUser().getFamilyList().get(i).getWatchlist().size() != 0) {
                String groupid = app.getCurUser().getFamilyList().get(i).getFamilyId();
                newmsgcount += app.getNewGroupMsgCount(groupid);

                // Only the first watch of a family decides whether private messages are counted.
                WatchData watchData = app.getCurUser().getFamilyList().get(i).getWatchlist().get(0);
                if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_private_msg()) {
                    String privateGid = app.getWatchPrivateGid(watchData.getEid());
                    newmsgcount += app.getNewPrivateMsgCount(privateGid);
                }
                int newnotice = app.getNewNoticeMsgCount(groupid);
                newGroupLifemsgcount += newnotice;
                newmsgcount += newnotice;
            }
        }
        for (int i = 0; i < app.getCurUser().getGroupChatList().size(); i++) {
            String groupId = ((GroupChat) app.getCurUser().getGroupChatList().get(i)).getGid();
            newmsgcount += app.getNewGroupChatMsgCount(groupId);
        }

        newmsgcount += app.getNewSystemMessageCount();


        // The fragment receives only the notice subtotal, before life messages are added.
        if (messageFragment != null) {
            messageFragment.updateNewMsgCount(newGroupLifemsgcount);
        }
        newmsgcount += app.getNewLifeMessageCount();
        return newmsgcount;
    }

    /**
     * Runs the legal-service switch check, the icon table refresh, new-function images and the
     * privacy consent check, in that order.
     */
    private void initStartupTasks() {
        checkMiaiService();
        updateIconNameTable();//获取应用包名

        checkNewFunctionUpdate();
        checkPrivacyUpdate();
    }

    /**
     * Requests CID 51011 for the watch. Like sendFenceRequest, it uses netService without a null
     * check.
     */
    private void sendWatchInfoRequest(String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(MainActivity.this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", eid);
        String msg = app.obtainCloudMsgContent(51011, reqObj);
        myMsgData.setReqMsg(msg);
        netService.sendMessage2(myMsgData);
    }

    /**
     * Sends the watch EID to the status base URL plus /v2/statusGet, and CmccStateCallback handles
     * the result.
     */
    private void fetchWatchStatus(WatchData watchData) {
        String url = ServerConfig.getInstance().getStatusBaseUrl() + "/v2/statusGet";
        ApiHelper.sendEidRequest(app, url, watchData.getEid(), new CmccStateCallback(this, watchData));
    }

    /**
     * Refreshes the package and icon table when it was never fetched or at least 7 days have
     * passed. The difference is divided by 3600*24 = 86400, so 700,000 becomes 8 days. With no
     * stored time the default is now, which gives 0 days, so only the missing flag triggers the
     * first fetch.
     */
    private void updateIconNameTable() {
        long dayDiff = TimeUtil.compareToDiffForTwoTime(app.getStringValue("icon_name_table_update_time", TimeUtil.getTimeStampLocal()),
                TimeUtil.getTimeStampLocal()) / (3600 * 24);
        if (!app.getBoolValue("icon_name_table_update", false) || dayDiff >= 7) {
            AppStoreUtils.getInstance(MainActivity.this).getPackageAndIconTable(app);
        }
    }

    /**
     * Posts to the call-center legal endpoint in a background task, passing an asset stream for
     * the connection, then stores the reply's integer code as miai_service_onoff. A failed request
     * returns null; the parse or cast error that follows is caught, and the stored switch keeps
     * its value.
     */
    private void checkMiaiService() {
        new MioAsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    return BralalorApp.PostJsonWithURLConnection(app.getToken(), ServerConfig.getInstance().getCallCenterBaseUrl() + "/callcenter/legal", false, app.getAssets().open("dxclient_t.bks"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject resObject = (JSONObject) JSONValue.parse(result);
                    String msg = (String) (resObject.get("msg"));
                    int code = (Integer) (resObject.get("code"));
                    LogUtil.e("miai:" + msg + ":" + code);
                    app.setValue("miai_service_onoff", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Adds the stored homework update count for every watch whose config enables baby homework. It
     * loops over a copy of the watch list, so changes to the app's list during the loop do not
     * affect it.
     */
    private int countHomeWorkUpdates() {
        int newHomeWorkNum = 0;
        ArrayList<WatchData> wdcCopy = new ArrayList<>(app.getWatchList());
        for (WatchData wd : wdcCopy) {
            if (app.getConfigFormDeviceType(wd.getDeviceType(), wd.getVerCur(), wd.getMachSn()).isSwitch_baby_home_work()) {
                int curTime = app.getIntValue("home_work_count" + wd.getEid(), 0);
                int updateTime = app.getIntValue("home_work_update_count" + wd.getEid(), 0);
                newHomeWorkNum += updateTime;
            }
        }
        return newHomeWorkNum;
    }

    /**
     * Builds the verification text for sendAddMemberSms. Example: SN 42, user eid U1, optype 2,
     * gid G9 and timestamp T give <42,U1,G202,2@G9@T>.
     */
    private String buildSmsContent(int optype, int SN, String eid, String gId, String timeStamp) {
        String verify_msg = "<" + new Integer(SN).toString() + "," + getMyApp().getCurUser().getEid() + "," + "G202," + new Integer(optype).toString() + "@"
                + gId + "@" + timeStamp +
                ">";
        return verify_msg;
    }

    /**
     * Blocking HTTP call that loadRecommendAppData runs off the main thread. The payload of device
     * type, IMEI and version is AES-CBC encrypted with the service key, Base64-encoded with
     * NO_WRAP and sent with the token appended.
     */
    private String requestRecommendAppData() {
        String watchEid = app.getCurUser().getFocusWatch().getEid();

        String serverURI = ServerConfig.getInstance().getCloudBaseUrl();
        serverURI = serverURI + "/cloud/recommend";
        //以手表型号、imei号及手表当前的版本发送请求
        JSONObject payload = new JSONObject();
        payload.put("device", app.getCurUser().getFocusWatch().getDeviceType());
        payload.put("imei", app.getCurUser().getFocusWatch().getImei());
        payload.put("versionName", app.getCurUser().getFocusWatch().getVerCur());
        LogUtil.e("getRecommedAppDataFromCloud pl :" + payload.toJSONString());
        String encryptedVals = Base64.encodeToString(AESUtil.encryptAESCBC(payload.toJSONString(),
                app.getNetService().aesKey, app.getNetService().aesKey), Base64.NO_WRAP);
        String con = encryptedVals + app.getToken();
        String responseJson = HttpNetUtils.httpPostJson(con, serverURI, true);
        String strJson = "";
        if (responseJson != null) {
            LogUtil.e("getRecommedAppDataFromCloud resp : " + responseJson);
            JSONObject resObject = (JSONObject) JSONValue.parse(responseJson);
            // An RC of 1 with a PL whose configVersion is newer than the stored one returns the PL
            // JSON and resets the close count, install click, click time and force-hide for the
            // watch. Example: stored 3 and server 4 returns data; stored 4 and server 4 returns an
            // empty string. Any other RC sets force-hide, which needRecommendView honours until a
            // newer version clears it.
            String rc = (Integer) (resObject.get("RC")) + "";
            if (Integer.parseInt(rc) == 1) {
                JSONObject pl = (JSONObject) resObject.get("PL");
                if (pl != null) {
                    int version_app_old = app.getIntValue(watchEid + "recommend_app_check_version", 0);
                    // configVersion must arrive as an Integer, or this cast throws.
                    int versionApp = (Integer) pl.get("configVersion");
                    boolean needUpdate = versionApp > version_app_old;
                    if (needUpdate) {
                        strJson = pl.toJSONString();
                        app.setValue(watchEid + "recommend_app_check_version", versionApp);
                        app.setValue(watchEid + "recommend_app_check_close_count", 0);
                        app.setValue(watchEid + "recommend_app_check_install_click_result", false);
                        app.setValue(watchEid + "recommend_app_check_click_day_time", "");
                        app.setValue(watchEid + "recommend_app_check_force_hide", false);
                    }
                }
            } else {
                LogUtil.e("getRecommedAppDataFromCloud failed.rc = " + rc);
                app.setValue(watchEid + "recommend_app_check_force_hide", true);
            }
        } else {
            LogUtil.e("getRecommedAppDataFromCloud failed. responseJson null.");
        }
        return strJson;
    }

    /**
     * Fills a watch switcher in the given view for wdcSize watches, returning early when the user
     * has none. Without a focus watch it restores the last focused eid from lats_watch, falls back
     * to the first watch, and returns if that watch has no eid. Tapping a non-focused entry sets
     * the focus watch and posts change.watch; tapping the focused entry does nothing.
     */
    public void setupWatchList(View view, int wdcSize) {
        HorizontalScrollView watch_scroll;
        LinearLayout more_watch;
        View two_watch;
        View three_watch;
        if (app.getCurUser().getWatchList() == null || app.getCurUser().getWatchList().size() == 0) {
            app.sdcardLog("MainActivity =================watchList" + app.getCurUser().getWatchList());
            return;
        } else if (app.getCurUser().getFocusWatch() == null) {
            app.sdcardLog("MainActivity =================FocusWatch" + app.getCurUser().getFocusWatch());
            String currentWatch = app.getStringValue("lats_watch", app.getCurUser().getWatchList().get(0).getEid());
            app.setValue("lats_watch", currentWatch);
            WatchData currentWatchData = app.getCurUser().queryWatchDataByEid(currentWatch);
            if (currentWatchData == null) {
                currentWatchData = app.getCurUser().getWatchList().get(0);
                app.setValue("lats_watch", app.getCurUser().getWatchList().get(0).getEid());
            }
            app.getCurUser().setFocusWatch(myApp, currentWatchData);
            if (app.getCurUser().getFocusWatch().getEid() == null) {
                app.sdcardLog("MainActivity =================FocusWatchEid" + app.getCurUser().getFocusWatch().getEid());
                return;
            }
        }

        watch_scroll = (HorizontalScrollView) view.findViewById(R.id.watch_scroll);
        watch_scroll.setVerticalScrollBarEnabled(false);
        watch_scroll.setHorizontalScrollBarEnabled(false);
        more_watch = (LinearLayout) view.findViewById(R.id.more_watch);
        two_watch = (LinearLayout) view.findViewById(R.id.two_watch);
        three_watch = (LinearLayout) view.findViewById(R.id.three_watch);
        // Sorts the user's watch list in place by WatchData's natural order, so the index
        // positions below follow that order.
        Collections.sort(app.getCurUser().getWatchList());
        // With one watch, every switcher container is hidden.
        if (wdcSize == 1) {
            watch_scroll.setVisibility(View.GONE);
            two_watch.setVisibility(View.GONE);
            three_watch.setVisibility(View.GONE);
        } else if (wdcSize == 2) {
            watch_scroll.setVisibility(View.GONE);
            two_watch.setVisibility(View.GONE);
            three_watch.setVisibility(View.GONE);

            View two_watch_1 = (RelativeLayout) view.findViewById(R.id.two_watch_1);
            ImageView two_watch_1_head = (ImageView) view.findViewById(R.id.two_watch_1_head);
            View two_watch_1_head2 = (RelativeLayout) view.findViewById(R.id.two_watch_1_image);
            ImageView two_watch_1_mask = (ImageView) view.findViewById(R.id.two_watch_1_mask);
            TextView two_watch_1_name = (TextView) view.findViewById(R.id.two_watch_1_name);
            two_watch_1_name.setText(app.getCurUser().getWatchList().get(0).getNickname());
            ImageView line = (ImageView) view.findViewById(R.id.two_watch_1_line);
            String eid = app.getCurUser().getWatchList().get(0).getEid();
            WatchData wd = app.getCurUser().getWatchList().get(0);
            ImageUtil.setMaskImage(two_watch_1_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid), eid, R.drawable.small_default_head));
            // The focused entry gets its underline, the selected background, the accent colour, a
            // 16sp name and a 12dp left margin. Other entries get a hidden underline, the plain
            // background, dark text, 14sp and a 6dp margin.
            if (app.getCurUser().getFocusWatch().getEid().equals(eid)) {
                line.setVisibility(View.VISIBLE);
                two_watch_1_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                two_watch_1_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                two_watch_1_name.setTextSize(16f);
                // getLayoutParams has the static type ViewGroup.LayoutParams, so this copies only
                // width and height; the rules added next are the only ones applied.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(two_watch_1_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, two_watch_1_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                two_watch_1_name.setLayoutParams(rlp);

                two_watch_1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                two_watch_1_head.setBackgroundResource(R.drawable.peopletab_picbg);
                line.setVisibility(View.INVISIBLE);
                two_watch_1_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                two_watch_1_name.setTextSize(14f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(two_watch_1_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, two_watch_1_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                two_watch_1_name.setLayoutParams(rlp);
                two_watch_1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves focus to this watch and broadcasts change.watch so listeners can
                        // refresh; this method does not rebuild the list itself.
                        app.setFocusWatch(wd);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
            }

            // The second slot follows the same styling rules with list entry 1.
            View two_watch_2 = (RelativeLayout) view.findViewById(R.id.two_watch_2);
            ImageView two_watch_2_head = (ImageView) view.findViewById(R.id.two_watch_2_head);
            View two_watch_2_head2 = (RelativeLayout) view.findViewById(R.id.two_watch_2_image);
            ImageView two_watch_2_mask = (ImageView) view.findViewById(R.id.two_watch_2_mask);
            TextView two_watch_2_name = (TextView) view.findViewById(R.id.two_watch_2_name);
            two_watch_2_name.setText(app.getCurUser().getWatchList().get(1).getNickname());
            line = (ImageView) view.findViewById(R.id.two_watch_2_line);
            String eid2 = app.getCurUser().getWatchList().get(1).getEid();
            WatchData wd2 = app.getCurUser().getWatchList().get(1);
            ImageUtil.setMaskImage(two_watch_2_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid2), eid2, R.drawable.small_default_head));
            if (app.getCurUser().getFocusWatch().getEid().equals(eid2)) {
                line.setVisibility(View.VISIBLE);
                two_watch_2_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                two_watch_2_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                two_watch_2_name.setTextSize(16f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(two_watch_2_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, two_watch_2_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                two_watch_2_name.setLayoutParams(rlp);
                two_watch_2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                two_watch_2_head.setBackgroundResource(R.drawable.peopletab_picbg);
                line.setVisibility(View.INVISIBLE);
                two_watch_2_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                two_watch_2_name.setTextSize(14f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(two_watch_2_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, two_watch_2_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                two_watch_2_name.setLayoutParams(rlp);
                two_watch_2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        app.setFocusWatch(wd2);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
            }
        } else if (wdcSize == 3) {
            // Entries 0, 1 and 2 of the sorted list fill the three slots.
            two_watch.setVisibility(View.GONE);
            watch_scroll.setVisibility(View.GONE);
            three_watch.setVisibility(View.GONE);

            View three_watch_1 = (RelativeLayout) view.findViewById(R.id.three_watch_1);
            ImageView three_watch_1_head = (ImageView) view.findViewById(R.id.three_watch_1_head);
            View three_watch_1_head2 = (RelativeLayout) view.findViewById(R.id.three_watch_1_image);
            ImageView three_watch_1_mask = (ImageView) view.findViewById(R.id.three_watch_1_mask);
            TextView three_watch_1_name = (TextView) view.findViewById(R.id.three_watch_1_name);
            three_watch_1_name.setText(app.getCurUser().getWatchList().get(0).getNickname());
            ImageView three_watch_1_line = (ImageView) view.findViewById(R.id.three_watch_1_line);
            String eid = app.getCurUser().getWatchList().get(0).getEid();
            WatchData wd = app.getCurUser().getWatchList().get(0);
            ImageUtil.setMaskImage(three_watch_1_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid), eid, R.drawable.small_default_head));
            if (app.getCurUser().getFocusWatch().getEid().equals(eid)) {
                three_watch_1_line.setVisibility(View.VISIBLE);
                three_watch_1_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                three_watch_1_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                three_watch_1_name.setTextSize(16f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_1_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_1_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                three_watch_1_name.setLayoutParams(rlp);

                three_watch_1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                three_watch_1_head.setBackgroundResource(R.drawable.peopletab_picbg);
                three_watch_1_line.setVisibility(View.INVISIBLE);
                three_watch_1_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                three_watch_1_name.setTextSize(14f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_1_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_1_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                three_watch_1_name.setLayoutParams(rlp);
                three_watch_1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        app.setFocusWatch(wd);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
            }

            View three_watch_2 = (RelativeLayout) view.findViewById(R.id.three_watch_2);
            ImageView three_watch_2_head = (ImageView) view.findViewById(R.id.three_watch_2_head);
            View three_watch_2_head2 = (RelativeLayout) view.findViewById(R.id.three_watch_2_image);
            ImageView three_watch_2_mask = (ImageView) view.findViewById(R.id.three_watch_2_mask);
            TextView three_watch_2_name = (TextView) view.findViewById(R.id.three_watch_2_name);
            three_watch_2_name.setText(app.getCurUser().getWatchList().get(1).getNickname());
            // The underline variable is reused for each slot's own line view.
            three_watch_1_line = (ImageView) view.findViewById(R.id.three_watch_2_line);
            String eid2 = app.getCurUser().getWatchList().get(1).getEid();
            WatchData wd2 = app.getCurUser().getWatchList().get(1);
            ImageUtil.setMaskImage(three_watch_2_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid2), eid2, R.drawable.small_default_head));
            if (app.getCurUser().getFocusWatch().getEid().equals(eid2)) {
                three_watch_1_line.setVisibility(View.VISIBLE);
                three_watch_2_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                three_watch_2_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                three_watch_2_name.setTextSize(16f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_2_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_2_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                three_watch_2_name.setLayoutParams(rlp);
                three_watch_2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                three_watch_2_head.setBackgroundResource(R.drawable.peopletab_picbg);
                three_watch_1_line.setVisibility(View.INVISIBLE);
                three_watch_2_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                three_watch_2_name.setTextSize(14f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_2_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_2_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                three_watch_2_name.setLayoutParams(rlp);
                three_watch_2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        app.setFocusWatch(wd2);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
            }

            View three_watch_3 = (RelativeLayout) view.findViewById(R.id.three_watch_3);
            ImageView three_watch_3_head = (ImageView) view.findViewById(R.id.three_watch_3_head);
            View three_watch_3_head2 = (RelativeLayout) view.findViewById(R.id.three_watch_3_image);
            ImageView three_watch_3_mask = (ImageView) view.findViewById(R.id.three_watch_3_mask);
            TextView three_watch_3_name = (TextView) view.findViewById(R.id.three_watch_3_name);
            three_watch_3_name.setText(app.getCurUser().getWatchList().get(2).getNickname());
            three_watch_1_line = (ImageView) view.findViewById(R.id.three_watch_3_line);
            String eid3 = app.getCurUser().getWatchList().get(2).getEid();
            WatchData wd3 = app.getCurUser().getWatchList().get(2);
            ImageUtil.setMaskImage(three_watch_3_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid3), eid3, R.drawable.small_default_head));
            if (app.getCurUser().getFocusWatch().getEid().equals(eid3)) {
                three_watch_1_line.setVisibility(View.VISIBLE);
                three_watch_3_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                three_watch_3_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                three_watch_3_name.setTextSize(16f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_3_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_3_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                three_watch_3_name.setLayoutParams(rlp);
                three_watch_3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                three_watch_3_head.setBackgroundResource(R.drawable.peopletab_picbg);
                three_watch_1_line.setVisibility(View.INVISIBLE);
                three_watch_3_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                three_watch_3_name.setTextSize(14f);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(three_watch_3_name.getLayoutParams());//取控件textView当前的布局参数
                rlp.addRule(RelativeLayout.RIGHT_OF, three_watch_3_head2.getId());// 把TextView放在头像的右侧
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                three_watch_3_name.setLayoutParams(rlp);
                three_watch_3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        app.setFocusWatch(wd3);
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                });
            }

        } else if (wdcSize > 3) {
            // With more than three watches, more_watch is cleared and one inflated row per watch
            // is added. These rows read app.getWatchList(), while the smaller layouts read the
            // user's sorted list.
            watch_scroll.setVisibility(View.GONE);
            two_watch.setVisibility(View.GONE);
            three_watch.setVisibility(View.GONE);


            more_watch.removeAllViews();
            LayoutInflater vi = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            for (int m = 0; m < wdcSize; m++) {
                View itemView = vi.inflate(R.layout.new_watch_scroll_item, null);

                RelativeLayout more_watch_image = (RelativeLayout) itemView.findViewById(R.id.more_watch_image);

                ImageView more_watch_head = (ImageView) itemView.findViewById(R.id.more_watch_head);
                ImageView more_watch_mask = (ImageView) itemView.findViewById(R.id.more_watch_mask);
                TextView more_watch_name = (TextView) itemView.findViewById(R.id.more_watch_name);
                more_watch_name.setText(app.getWatchList().get(m).getNickname());
                ImageView line = (ImageView) itemView.findViewById(R.id.more_watch_line);
                String eid = app.getWatchList().get(m).getEid();
                final WatchData wd = app.getWatchList().get(m);
                ImageUtil.setMaskImage(more_watch_mask, R.drawable.peopletab_mask, app.getHeadDrawableByFile(getResources(), app.getCurUser().getHeadPathByEid(eid), eid, R.drawable.small_default_head));
                if (app.getCurUser().getFocusWatch().getEid().equals(eid)) {
                    line.setVisibility(View.VISIBLE);
                    more_watch_head.setBackgroundResource(R.drawable.peopletab_picbg_sel);
                    more_watch_name.setTextColor(getResources().getColor(R.color.FF_F66D3E));
                    more_watch_name.setTextSize(16f);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(more_watch_name.getLayoutParams());//取控件textView当前的布局参数
                    rlp.addRule(RelativeLayout.RIGHT_OF, more_watch_image.getId());// 把TextView放在头像的右侧
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                    rlp.setMargins(DensityUtil.dip2px(this, 12), 0, 0, 0);
                    more_watch_name.setLayoutParams(rlp);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // Remembers the focused row for the scroll posted below.
                    focusIndex = m;
                } else {
                    line.setVisibility(View.INVISIBLE);
                    more_watch_head.setBackgroundResource(R.drawable.peopletab_picbg);
                    more_watch_name.setTextColor(getResources().getColor(R.color.black_d9_000000));
                    more_watch_name.setTextSize(14f);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(more_watch_name.getLayoutParams());//取控件textView当前的布局参数
                    rlp.addRule(RelativeLayout.RIGHT_OF, more_watch_image.getId());// 把TextView放在头像的右侧
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);// 把TextView垂直居中
                    rlp.setMargins(DensityUtil.dip2px(this, 6), 0, 0, 0);
                    more_watch_name.setLayoutParams(rlp);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            app.setFocusWatch(wd);
                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                            LiveEventBus.get("connect").postOrderly(event);
                        }
                    });
                }
                more_watch.addView(itemView);
            }

            more_watch.postInvalidate();

            // Posted so it runs after the rows are added. It scrolls so the focused row sits one
            // 120dp slot from the left edge. Example: focusIndex 4 scrolls by 3*120dp, and
            // focusIndex 0 gives a negative offset of one slot.
            final Runnable scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    watch_scroll.scrollTo((focusIndex - 1) * DensityUtil.dip2px(MainActivity.this, 120), 0);
                }
            };
            new Handler().post(scrollRunnable);
        }
    }

    /**
     * Builds a CID 60051 request for the given state keys of one watch. It is sent only while the
     * app's net service exists and is connected, and is otherwise dropped without notice. When the
     * callback is this activity, the 60052 case in doCallBack decodes the reply.
     */
    public void sendWatchStateRequest(String eid, String[] conditionEntrys, CloudCallback callback) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(callback);
        JSONArray keys = new JSONArray();
        Collections.addAll(keys, conditionEntrys);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", eid);
        reqObj.put("Keys", keys);

        String msg = app.obtainCloudMsgContent(60051, reqObj);
        myMsgData.setReqMsg(msg);
        if (app.getNetService() != null && app.getNetService().isConnected()) {
            app.getNetService().sendMessage2(myMsgData);
        }
    }

    /**
     * Rebuilds the five tabs in a fixed order that other code relies on. Position 1 carries the
     * message badge and the message-page flag, 3 the discovery and shop marks, and 4 the setting
     * red dot. Existing fragment instances are reused.
     */
    public void initTabs() {
        menuItems = new ArrayList<TabItem>();
        menuItems.add(0, new TabItem());
        menuItems.get(0).title = getString(R.string.location);
        menuItems.get(0).selectedIconRes = R.drawable.main_menu_map_select;
        menuItems.get(0).iconRes = R.drawable.main_menu_map;
        if (mapFragment == null) {
            mapFragment = new MapFctFragment();
        }
        menuItems.get(0).fragment = mapFragment;

        menuItems.add(1, new TabItem());
        menuItems.get(1).title = getString(R.string.chat_string);
        menuItems.get(1).selectedIconRes = R.drawable.main_menu_message_select;
        menuItems.get(1).iconRes = R.drawable.main_menu_message;
        if (messageFragment == null) {
            messageFragment = new AllMessageFragment();
        }
        menuItems.get(1).fragment = messageFragment;

        menuItems.add(2, new TabItem());
        menuItems.get(2).title = getString(R.string.sport_move_title);
        menuItems.get(2).selectedIconRes = R.drawable.icon_main_sport_use;
        menuItems.get(2).iconRes = R.drawable.icon_main_sport_unuse;
        if (sportFragment == null) {
            sportFragment = new SportFragment();
        }
        menuItems.get(2).fragment = sportFragment;

        menuItems.add(3, new TabItem());
        menuItems.get(3).title = getString(R.string.ad_title);
        menuItems.get(3).selectedIconRes = R.drawable.main_menu_find_select;
        menuItems.get(3).iconRes = R.drawable.main_menu_find;
        if (adFragment == null) {
            adFragment = MultiFunFragment.newInstance(IntentKeys.FIND_TAB_TYPE);
        }
        menuItems.get(3).fragment = adFragment;

        menuItems.add(4, new TabItem());
        menuItems.get(4).title = getString(R.string.setting);
        menuItems.get(4).selectedIconRes = R.drawable.main_menu_person_select;
        menuItems.get(4).iconRes = R.drawable.main_menu_person;
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        menuItems.get(4).fragment = settingFragment;
    }

    /**
     * For the focused watch only, requests battery level and status when TimeUtil reports the
     * stored battery timestamp as more than 5*60 = 300 old. With no stored timestamp the default
     * is now, so the difference is 0 and nothing is sent.
     */
    public void refreshBatteryState(String eid) {
        if (eid != null && eid.equals(app.getCurUser().getFocusWatch().getEid())) {
            long diffTime = TimeUtil.compareToDiffForTwoTime(app.getStringValue(eid + "battery_timestamp", TimeUtil.getTimeStampLocal()),
                    TimeUtil.getTimeStampLocal());
            if (diffTime > 5 * 60) {
                sendWatchStateRequest(eid, new String[]{"battery_level", "watch_status"}, this);
            }
        }
    }

    /**
     * Time of the last request in milliseconds for each watch eid, which requestWatchState uses
     * for its five-minute limit. It lasts only as long as this activity.
     */
    private final Map<String, Long> batteryRequestTimes = new HashMap<String, Long>();

    public void requestWatchState(String eid) {
        app.sdcardLog("Battery_level info:reqWatchStateParams:" + eid + ":" + batteryRequestTimes);
        if (batteryRequestTimes == null) {
            return;
        }
        app.sdcardLog("Battery_level info:reqWatchStateParams:" + batteryRequestTimes.get(eid) + ":" + System.currentTimeMillis() + ":" + 5 * 60 * 1000 + ":" + (System.currentTimeMillis() - 5 * 60 * 1000));
        // Goes ahead when this eid has no entry or its last request is older than now minus
        // 300,000 ms. Example: after a request at t, a call at t+200 s is skipped, while a call at
        // t+301 s records the new time and sends.
        if (batteryRequestTimes.get(eid) == null || batteryRequestTimes.get(eid) < (System.currentTimeMillis() - 5 * 60 * 1000)) {
            batteryRequestTimes.put(eid, System.currentTimeMillis());

            // The silence key depends on the current config: silence type 1 asks for
            // smartSchoolTime, any other type for SilenceList. The xmly key carries the focused
            // watch's device type, while the 60052 handler looks it up with the replying watch's
            // type.
            sendWatchStateRequest(eid, new String[]{"battery_level", "watch_status",
                    "operation_mode_value", (app.getCurWatchConfigData().getSilence_type() == 1) ? ("smartSchoolTime") : ("SilenceList"), "SleepList", "signal_level", "device_power_on_time",
                    "status", "setps_notification", "GLOBAL:xmlyOnOff:" + app.getCurUser().getFocusWatch().getDeviceType(), "offlinemode",
                    "net_stat", "GLOBAL:splashOnOff:SW501", "GLOBAL:mainADOnOff:SW501", "collision_reminder_timerlist_onoff", "CollisionReminderList", "silence_holiday_ignore", "shendun_on",
                    "3d_location", "super_power_onoff", "lowpower_disable"}, this);
            app.sdcardLog("Battery_level info:reqWatchStateParams:" + eid + ":" + netService + ":" + app.getNetService());
            if (app.getNetService() != null) {
                // Also asks the net service for this watch's status when it is connected.
                app.getNetService().requestStatusIfConnected(eid);
            }
        }
    }


    /**
     * An empty id returns without doing anything. Admins remove the whole family group, and other
     * members go through syncContactRelation. The blocking loading dialog is shown unless it is
     * already visible, and the 20062 handler dismisses it.
     */
    public void unbindWatch(String watchId) {
        if (watchId.isEmpty()) {
            return;
        }
        WatchData watchData = getMyApp().getCurUser().queryWatchDataByEid(watchId);
        if (getMyApp().getCurUser().isMeAdminByWatch(watchData)) {
            requestGroupInfo(watchData.getFamilyId());
        } else {
            syncContactRelation(watchData);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.setBackKeyEnabled(false);
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.unbinding));
            loadingDialog.show();
        }
    }


    /**
     * Unread messages plus homework updates make up the tab 1 badge.
     */
    public void updateMessageBadge() {
        int msgCount1 = countUnreadMessages();
        int msgCount2 = countHomeWorkUpdates();
        int totalNewMsgCount = msgCount1 + msgCount2;
        int tag = 1;
        tabIndicator.setBadgeCount(tag, totalNewMsgCount, isAutoLoginEnabled());
    }

    /**
     * Routes replies by CID. 20062 completes a group removal, 51012 stores fences and 52012 stores
     * the first Base value of each fence. 53012 forwards trace data on the bus, 60052 applies
     * watch state, and 70142 handles contact lists for caching, member prompts and the member
     * unbind. Any other CID is ignored.
     */
    @Override
    public void doCallBack(JSONObject reqJsonObject, JSONObject respJsonObject) {
        int cid = (Integer) respJsonObject.get("CID");
        switch (cid) {
            case 20062:
                int rc = CloudBridgeUtil.getCloudMsgRC(respJsonObject);
                // Codes 1 and -1 count as success for everyone, and -15 does too when the user
                // administers the brand-matched watch. The GID comes from the original request,
                // not the reply.
                if (rc == 1 || rc == -1 || (getMyApp().getCurUser().isMeAdminByWatch(evdevanWatch) && rc == -15)) {
                    familyList = myApp.getCurUser().getFamilyList();
                    String watch_id = null;
                    JSONObject pl = CloudBridgeUtil.getCloudMsgPL(reqJsonObject);
                    watch_id = (String) pl.get("GID");
                    if (familyList != null && familyList.size() > 0) {
                        FamilyData fm = null;
                        // Finds the first family whose id matches, removes it from the list and
                        // from FamilyDbManager, drops its watches through wit.remove, and
                        // refocuses on the first remaining watch. The loop breaks right after
                        // familyList.remove, so the outer iterator never advances over the changed
                        // list.
                        for (Iterator<FamilyData> it = familyList.iterator(); it.hasNext(); ) {
                            fm = (FamilyData) it.next();
                            if (watch_id.equals(fm.getFamilyId())) {
                                familyList.remove(fm);
                                FamilyDbManager urd = FamilyDbManager.getInstance(getApplicationContext());
                                urd.deleteFamily(watch_id);
                                for (Iterator<WatchData> wit = myApp.getCurUser().getWatchList().iterator(); wit.hasNext(); ) {
                                    if (watch_id.equals(wit.next().getFamilyId())) {
                                        wit.remove();
                                    }
                                }
                                if (myApp.getCurUser().getWatchList().size() > 0) {
                                    myApp.getCurUser().setFocusWatch(myApp, myApp.getCurUser().getWatchList().get(0));
                                }
                                break;
                            }
                        }
                    }
                    // With watches left, posts resetwatch, which handleQuitEvent answers by
                    // finishing this activity. With none left, the user is logged out.
                    if (myApp.getCurUser().getWatchList().size() > 0) {
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.unbind.resetwatch");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    } else {
                        myApp.doLogout("WATCHMANAGER CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
                    }
                } else {
                    ToastUtil2.show(MainActivity.this, getString(R.string.unbind_failed));
                }

                // The loading dialog is dismissed on both success and failure.
                loadingDialog.dismiss();
                break;
            case 51012:
                // Builds EFence objects from a reply keyed by fence id, skipping entries whose
                // Desc is empty or missing. Lat and Lng must be Doubles and Radius an Integer, or
                // the casts throw. Each kept fence sets efid_IS_HAVE to 1, after which
                // onServiceConnected re-requests watch info only once the 24-hour interval has
                // passed.
                JSONObject PL1 = (JSONObject) reqJsonObject.get("PL");
                String fenceWatchEid = (String) PL1.get("EID");
                if (1 == CloudBridgeUtil.getCloudMsgRC(respJsonObject)) {
                    JSONObject resPl = (JSONObject) respJsonObject.get("PL");
                    if (resPl == null) {
                        return;
                    }
                    ArrayList<EFence> eFenceList = new ArrayList<EFence>();
                    for (Map.Entry<String, Object> entry : resPl.entrySet()) {
                        EFence eFence = new EFence();
                        eFence.efid = entry.getKey();
                        JSONObject efidPl = (JSONObject) entry.getValue();

                        eFence.eid = fenceWatchEid;
                        eFence.desc = (String) efidPl.get("Desc");
                        if (eFence.desc == null || eFence.desc.equals("")) {
                            continue;
                        }
                        eFence.lat = (Double) efidPl.get("Lat");
                        eFence.lng = (Double) efidPl.get("Lng");
                        eFence.radius = (Integer) efidPl.get("Radius");
                        eFence.name = (String) efidPl.get("Name");
                        eFenceList.add(eFence);
                        app.setValue(fenceWatchEid + "efid_IS_HAVE", "1");
                    }
                    // The new list replaces any earlier fences for this watch, even when every
                    // entry was skipped.
                    app.getmWatchEFence().put(fenceWatchEid, eFenceList);
                }
                break;
            case 52012:
                app.sdcardLog(reqJsonObject.toString());
                app.sdcardLog(respJsonObject.toString());
                int rc5 = CloudBridgeUtil.getCloudMsgRC(respJsonObject);
                JSONObject pl5 = CloudBridgeUtil.getCloudMsgPL(respJsonObject);
                // For each cached fence of the watch, the first Base element is stored. Fence
                // EFID1 reads key PERMANENTID1 into eid+efid1_importent_key; any other fence id X
                // reads PERMANENTIDX into eid+X+efid1_importent_key.
                if (1 == rc5 && pl5 != null) {
                    JSONObject pl_req = (JSONObject) reqJsonObject.get("PL");
                    String eid = (String) pl_req.get("EID");

                    ArrayList<EFence> eFenceList = (ArrayList<EFence>) app.getmWatchEFence().get(eid);
                    if (eFenceList != null) {
                        for (EFence fence : eFenceList) {
                            JSONObject k_pl = null;
                            if (fence.efid.equals("EFID1")) {
                                k_pl = (JSONObject) pl5.get("PERMANENTID1");
                                if (k_pl != null) {
                                    JSONArray base = (JSONArray) k_pl.get("Base");
                                    app.setValue(eid + "efid1_importent_key", base.get(0).toString());
                                }
                            } else {
                                k_pl = (JSONObject) pl5.get("PERMANENTID" + fence.efid);
                                if (k_pl != null) {
                                    JSONArray base = (JSONArray) k_pl.get("Base");
                                    app.setValue(eid + fence.efid + "efid1_importent_key", base.get(0).toString());
                                }
                            }
                        }
                    }
                }
                break;
            case 53012: {
                // Trace replies are not parsed here; the full JSON is passed on as json_msg in an
                // action.select.trace.to.mode event.
                ConnectEvent traceEvent = new ConnectEvent("action.select.trace.to.mode");
                traceEvent.putExtra("json_msg", respJsonObject.toJSONString());
                LiveEventBus.get("connect").postOrderly(traceEvent);
                break;
            }
            case 60052: {
                // Applies a state reply for the watch named in the request. The first block sets
                // NetService values and preferences inside a single try, so one parse failure
                // skips the rest of that block. The keys after it are applied only when present.
                int rc6 = CloudBridgeUtil.getCloudMsgRC(respJsonObject);
                JSONObject reqPl = (JSONObject) reqJsonObject.get("PL");
                JSONObject respPl = (JSONObject) respJsonObject.get("PL");
                if (1 == rc6) {
                    if (reqPl != null && respPl != null && netService != null) {
                        String watchEid = (String) reqPl.get("EID");
                        LogUtil.e("mainactivity mapget:" + watchEid + ":" + respPl);
                        try {
                            String batteryLevel = (String) respPl.get("battery_level");
                            netService.setBatteryLevel(watchEid, batteryLevel);
                            String powerOnTime = (String) respPl.get("device_power_on_time");
                            netService.setPowerOnTime(watchEid, powerOnTime);
                            String watchStatus = (String) respPl.get("watch_status");
                            netService.setWatchStatus(watchEid, watchStatus);
                            String netStat = (String) respPl.get("net_stat");
                            netService.setNetStat(watchEid, netStat);
                            String operationMode = (String) respPl.get("operation_mode_value");
                            // operation_mode_value and super_power_onoff are stored as ints, so
                            // they must parse. The charge status is used only when it is exactly
                            // one character long.
                            if (operationMode != null && operationMode.length() > 0) {
                                netService.setOperationMode(watchEid, operationMode);
                                app.setValue(watchEid + "operation_mode_value", Integer.parseInt(operationMode));
                            }
                            String collisionOnOff = (String) respPl.get("collision_reminder_timerlist_onoff");
                            netService.setCollisionReminderOnOff(watchEid, collisionOnOff);
                            String signalLevel = (String) respPl.get("signal_level");
                            netService.setSignalLevel(watchEid, signalLevel);
                            String chargeStatus = (String) respPl.get("status");
                            if (chargeStatus != null && chargeStatus.length() == 1) {
                                app.setmChargeState(watchEid, Integer.parseInt(chargeStatus));
                                app.updatemWatchChargeState(watchEid);
                            }
                            String superPowerOnOff = (String) respPl.get("super_power_onoff");
                            if (superPowerOnOff != null && superPowerOnOff.length() > 0) {
                                app.setValue(watchEid + "super_power_saving", Integer.parseInt(superPowerOnOff));
                            }
                            String lowPowerDisable = (String) respPl.get("lowpower_disable");
                            if (lowPowerDisable != null && lowPowerDisable.length() > 0) {
                                app.setValue(watchEid + "lowpower_disable", lowPowerDisable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (respPl.containsKey("silence_holiday_ignore")) {
                            String holidayIgnore = (String) respPl.get("silence_holiday_ignore");
                            myApp.setValue(watchEid + PrefKeys.SILENCE_HOLIDAY_IGNORE, holidayIgnore);
                        }
                        if (respPl.containsKey("SilenceList")) {
                            String silenceList = (String) respPl.get("SilenceList");
                            netService.saveSilenceList(watchEid, silenceList);
                        }
                        if (respPl.containsKey("smartSchoolTime")) {
                            String smartSchoolTime = (String) respPl.get("smartSchoolTime");
                            netService.saveSmartSchoolTime(watchEid, smartSchoolTime);
                        }
                        if (respPl.containsKey("SleepList")) {
                            String sleepList = (String) respPl.get("SleepList");
                            netService.saveSleepList(watchEid, sleepList);
                        }
                        if (respPl.containsKey("SleepList")) {
                            String sleepList = (String) respPl.get("SleepList");
                            netService.saveSleepList(watchEid, sleepList);
                        }
                        if (respPl.containsKey("offlinemode")) {
                            String offlineMode = (String) respPl.get("offlinemode");
                            netService.saveOfflineMode(watchEid, offlineMode);
                        }
                        if (respPl.containsKey("CollisionReminderList")) {
                            String collisionList = (String) respPl.get("CollisionReminderList");
                            netService.saveCollisionReminderList(watchEid, collisionList);
                        }
                        if (respPl.containsKey("shendun_on")) {
                            String shendunOn = (String) respPl.get("shendun_on");
                            myApp.setValue(watchEid + "shendun_on", shendunOn);
                        }
                        if (respPl.containsKey("3d_location")) {
                            String location3d = (String) respPl.get("3d_location");
                            app.setValue(watchEid + "3d_location", location3d);
                        }
                        // Posts referesh.watchtitle with the watch id once the stored values are
                        // updated.
                        ConnectEvent titleEvent = new ConnectEvent("com.bralalor.client.action.referesh.watchtitle");
                        titleEvent.putExtra("watch_id", watchEid);
                        LiveEventBus.get("connect").postOrderly(titleEvent);
                        try {
                            WatchData watchData = app.getCurUser().queryWatchDataByEid(watchEid);
                            // The story switch key includes the device type of the replying watch,
                            // and a parsed value posts story.visible.change.
                            if (watchData != null && respPl.containsKey("GLOBAL:xmlyOnOff:" + watchData.getDeviceType())) {
                                String xmlyOnOff = (String) respPl.get("GLOBAL:xmlyOnOff:" + watchData.getDeviceType());
                                if (xmlyOnOff != null && xmlyOnOff.length() > 0) {
                                    int storyVisible = Integer.parseInt(xmlyOnOff);
                                    app.setValue(watchEid + "story_visible", storyVisible);
                                    LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.story.visible.change"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For the splash and main-ad switches, "0" turns the ad off and any other
                        // number turns it on, both in memory and in preferences. A non-numeric
                        // value is caught and leaves the switch unchanged.
                        if (respPl.containsKey("GLOBAL:splashOnOff:SW501") && respPl.get("GLOBAL:splashOnOff:SW501") != null) {
                            if (respPl.get("GLOBAL:splashOnOff:SW501") == null) {
                                return;
                            }
                            try {
                                if (Integer.parseInt((String) respPl.get("GLOBAL:splashOnOff:SW501")) == 0) {
                                    app.setAdSplashOnOff(false);
                                    app.setValue("share_pref_ad_splash_onoff", 0);
                                } else {
                                    app.setAdSplashOnOff(true);
                                    app.setValue("share_pref_ad_splash_onoff", 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (respPl.containsKey("GLOBAL:mainADOnOff:SW501") && respPl.get("GLOBAL:mainADOnOff:SW501") != null) {
                            if (respPl.get("GLOBAL:mainADOnOff:SW501") == null) {
                                return;
                            }
                            try {
                                if (Integer.parseInt((String) respPl.get("GLOBAL:mainADOnOff:SW501")) == 0) {
                                    app.setAdMainAdOnOff(false);
                                    app.setValue("share_pref_ad_mainpage_onoff", 0);
                                } else {
                                    app.setAdMainAdOnOff(true);
                                    app.setValue("share_pref_ad_mainpage_onoff", 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // setps_notification is normalised: "0" stays "0" and any other value is
                        // stored as "1".
                        String stepsNotification = (String) respPl.get("setps_notification");
                        if (stepsNotification != null) {
                            if (stepsNotification.equals("0")) {
                                app.setValue(watchEid + "setps_notification", "0");
                            } else {
                                app.setValue(watchEid + "setps_notification", "1");
                            }
                        }
                    }
                    break;
                }
                // Reached only for an RC other than 1, because successful replies break earlier.
                LogUtil.e("mapmget error rc = " + rc6);
                break;
            }
            case 70142: {
                // With RC 1, caches the contact list and dismisses the unbind dialog if it is
                // showing. Unless a brand unbind sync is pending for this same watch, it then
                // checks for the user's number on the watch and prompts once for member info.
                // Otherwise it clears the pending flag and runs the member unbind: delete the
                // user's own contact, reuse its nickname and send the join SMS.
                int rc7 = CloudBridgeUtil.getCloudMsgRC(respJsonObject);
                if (rc7 == 1) {
                    JSONObject PL = (JSONObject) respJsonObject.get("PL");
                    JSONArray sync_array = (JSONArray) PL.get("sync_array");
                    String watchEid = (String) PL.get("EID");
                    if (sync_array != null) {
                        app.setValue(watchEid + "device_contact", sync_array.toString());
                    }
                    BottomSelectorDialog dialog = unbindDialog;
                    if (dialog != null && dialog.isShowing()) {
                        unbindDialog.dismiss();
                    }
                    if (!relationSyncPending || evdevanWatch == null || !evdevanWatch.getEid().equals(watchEid)) {
                        if (watchEid != null && !watchEid.isEmpty()) {
                            WatchData watchData = app.getCurUser().queryWatchDataByEid(watchEid);
                            if (watchData != null && !watchData.isDevice102()) {
                                String userNumber = app.getUserNumberByEid(watchEid);
                                LogUtil.d("CID_GET_CONTACT_RESP  my userNumber = " + userNumber);
                                // The prompt shows only when no user number is stored for the
                                // watch and no prompt is already open.
                                if ((userNumber == null || userNumber.isEmpty()) && !isMemberDialogShown) {
                                    BottomSelectorDialog memberDialog = new BottomSelectorDialog<>(this,
                                            getText(R.string.set_member_info).toString(),
                                            BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, true,
                                            getString(R.string.set_member_detail, watchData.getNickname()), false);
                                    // Confirm opens AddCallMemberActivity for this watch. A null
                                    // user eid is first restored from login_eid before being
                                    // passed on.
                                    memberDialog.setConfirmCallback(new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            String eid = app.getCurUser().getEid();
                                            if (eid == null) {
                                                eid = app.getStringValue("login_eid", "");
                                                if (eid != null) {
                                                    app.getCurUser().setEid(eid);
                                                }
                                            }
                                            Intent intent = new Intent(MainActivity.this, AddCallMemberActivity.class);
                                            intent.putExtra("watch_id", watchEid);
                                            intent.putExtra("contactsType", 0);
                                            intent.putExtra("eid", eid);
                                            intent.putExtra("isBind", true);
                                            startActivity(intent);
                                            app.setAdminBindFlag(false);
                                            return null;
                                        }
                                    });
                                    memberDialog.setDisMissCallback(new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            isMemberDialogShown = false;
                                            return null;
                                        }
                                    });
                                    memberDialog.show();
                                    isMemberDialogShown = true;
                                }
                            }
                        }
                        updateMessageBadge();
                        break;
                    }
                    relationSyncPending = false;
                    ArrayList<PhoneNumber> pnList = new ArrayList<>();
                    // The user's own entry is found by userEid, and only the first match is
                    // handled.
                    pnList = CloudBridgeUtil.parseContactListFromJsonStr(sync_array.toString());
                    String relation = getMyApp().getCurUser().getRelation(evdevanWatch.getEid());
                    if (pnList != null && pnList.size() > 0) {
                        for (PhoneNumber pn : pnList) {
                            if (pn.userEid != null && pn.userEid.equals(myApp.getCurUser().getEid())) {
                                if (pn.id != null) {
                                    sendDeleteContactRequest(evdevanWatch.getEid(), evdevanWatch.getFamilyId(), pn.id);
                                    relation = myApp.getPhoneNumberFamilyNickname(pn);
                                }
                                break;
                            }
                        }
                    }
                    sendAddMemberSms(myApp.getCurUser().getEid(), evdevanWatch.getFamilyId(), relation);
                    break;
                }
                // RC -13 runs the same member prompt check, taking the EID from the request
                // instead of the reply.
                if (rc7 == -13 && reqJsonObject != null) {
                    JSONObject reqPl = (JSONObject) reqJsonObject.get("PL");
                    if (reqPl == null) {
                        break;
                    }
                    String watchEid = (String) reqPl.get("EID");
                    if (watchEid != null && watchEid.length() > 0) {
                        WatchData watchData = app.getCurUser().queryWatchDataByEid(watchEid);
                        if (watchData != null && !watchData.isDevice102()) {
                            String userNumber = app.getUserNumberByEid(watchEid);
                            if ((userNumber == null || userNumber.isEmpty()) && !isMemberDialogShown) {
                                BottomSelectorDialog memberDialog = new BottomSelectorDialog<>(this,
                                        getText(R.string.set_member_info).toString(),
                                        BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, true,
                                        getString(R.string.set_member_detail, watchData.getNickname()), false);
                                memberDialog.setConfirmCallback(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        String eid = app.getCurUser().getEid();
                                        if (eid == null) {
                                            eid = app.getStringValue("login_eid", "");
                                            if (eid != null) {
                                                app.getCurUser().setEid(eid);
                                            }
                                        }
                                        Intent intent = new Intent(MainActivity.this, AddCallMemberActivity.class);
                                        intent.putExtra("watch_id", watchEid);
                                        intent.putExtra("contactsType", 0);
                                        intent.putExtra("eid", eid);
                                        intent.putExtra("isBind", true);
                                        startActivity(intent);
                                        app.setAdminBindFlag(false);
                                        return null;
                                    }
                                });
                                memberDialog.setDisMissCallback(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        isMemberDialogShown = false;
                                        return null;
                                    }
                                });
                                memberDialog.show();
                                isMemberDialogShown = true;
                            }
                        }
                    }
                    updateMessageBadge();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The tab 4 red dot mirrors the setting fragment's own red-point state.
     */
    public void updateSettingBadge() {
        if (settingFragment != null) {
            boolean hasbadge = settingFragment.isShowAllRedPoint(this);
            tabIndicator.setRedDot(4, hasbadge, isAutoLoginEnabled());
        }
    }

    /**
     * The shop red dot on tab 3 needs a shop fragment, auto login and at least one watch, and
     * reads the xunshop dot for the focused watch.
     */
    public void updateShopRedDot() {
        if (shopFragment != null) {
            if (isAutoLoginEnabled()) {
                if (app.getWatchList().size() > 0) {
                    boolean isReddotShow = RedDotUtils.getInstance(app).isReddotShowByEid(app.getCurUser().getFocusWatch().getEid(), "xunshop");
                    tabIndicator.setRedDot(3, isReddotShow, isAutoLoginEnabled());
                }
            }
        }
    }

    /**
     * Resets the resources' configuration to defaults on every call before returning them, so a
     * font scale of 1 applies here whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Request code 2 returns a watch_id extra; the watch is looked up and passed to
     * WatchFunctionUtils.listen with the same code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data != null) {
                String watchId = data.getStringExtra("watch_id");
                WatchData watchData = app.getCurUser().queryWatchDataByEid(watchId);
                WatchFunctionUtils.listen(app, this, watchData, 2);
            }
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this activity stays
     * alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Code 1 with a single result: granted initialises both map SDKs, denied finishes the
     * activity. Code 2: a granted CALL_PHONE calls WatchFunctionUtils.phoneCallNumber, otherwise a
     * tip is shown. Code 3 rechecks location permissions and either posts check.phone.location or
     * shows a tip. Code 100 is ignored. The notification code opens notification settings when
     * POST_NOTIFICATIONS is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1 == requestCode && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMapSdks();
            } else {
                finish();
            }
        } else if (2 == requestCode && grantResults.length == 1) {
            if (permissions[0].equals(android.Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent it = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + WatchFunctionUtils.phoneCallNumber);
                it.setData(data);
                startActivity(it);
            } else {
                ToastUtil2.show(MainActivity.this,
                        getString(R.string.call_phone_premission_tips));
            }
        } else if (3 == requestCode) {
            if (PermissionUtils.hasPermissions(MainActivity.this, PermissionUtils.locationPermissions)) {
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.check.phone.location"));
            } else {
                ToastUtil2.show(MainActivity.this, getString(R.string.locations_premission_tips));
            }
        } else if (100 == requestCode && grantResults.length == 1) {
        } else if (requestCode == NotificationUtils.mPermissionReqCode) {
            if (!PermissionUtils.hasPermissions(MainActivity.this, "android.permission.POST_NOTIFICATIONS")) {
                NotificationUtils.enableNotification(MainActivity.this);
            }
        }
    }

    /**
     * If onStop found the app in the background, the next stat counts again as a first local one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!(app.isCurrentRunningForeground)) {
            BaiDuStatUtils.setIsLocalFirstStat(true);
        }
        LogUtil.d("MainActivity >>>>>> onRestart：" + app.isCurrentRunningForeground);
        app.sdcardLog("MainActivity >>>>>> onRestart：" + app.isCurrentRunningForeground);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.e("MainActivity >>>>>> onResume");
        app.sdcardLog("MainActivity >>>>>> onResume");

        // Below API 29 handleResume runs here. From API 29 onTopResumedActivityChanged, which
        // exists only from that version, runs it instead.
        if (Build.VERSION.SDK_INT < 29) {
            handleResume();
        }

        showSplashAd(app, MainActivity.this);
        app.setFirstSendTuibida(false);
        // 200 ms later, the status is fetched for a focused watch whose album is shown and whose
        // version-control value for cmcc_type is "1".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WatchData watchData = null;
                if (null != (watchData = app.getCurUser().getFocusWatch())) {
                    if (ApiHelper.isCmccAlbumShown(app, watchData.getEid()) &&
                            "1".equals(app.getVerControlValue(app.getVerTxx(watchData, false), app.getCurWatchConfigData().getCmcc_type()))) {
                        fetchWatchStatus(watchData);
                    }
                }
            }
        }, 200);

        // The push token is committed again when a retry was flagged or no token is stored yet.
        if (app.getIntValue("retry_commit_push_token", 0) == 1) {
            LogUtil.e("pushtoken mainactivity resend token.");
            PushTokenStore.getInstance(getApplicationContext()).commitPushToken();
        } else {
            if (PushTokenStore.getInstance(getApplicationContext()).getPushToken() == null) {
                LogUtil.e("pushtoken mainactivity resend token.");
                PushTokenStore.getInstance(getApplicationContext()).commitPushToken();
            }
        }
    }

    @Override
    protected void onStart() {
        // Without watches, the user goes to NoLoginMainActivity and this activity finishes.
        // super.onStart still runs afterwards, as the framework requires of every onStart.
        if (app.getWatchList() == null || app.getWatchList().size() == 0) {
            Intent intent = new Intent(app, NoLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            app.sdcardLog("WelcomeActivity open MainActivity BG LOGIN");
            finish();
        }
        super.onStart();
        ScreenUtil.reinit(this);
        LogUtil.d("MainActivity >>>>>> onStart");
        app.sdcardLog("MainActivity >>>>>> onStart");
        // Visibility is refreshed on every start, so a change to the developer flag shows on
        // return.
        if (DevOptActivity.forceUserAdmin) {
            devForceAdminView.setVisibility(View.VISIBLE);
        } else {
            devForceAdminView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether the app is still in the foreground; onRestart reads this to reset the
        // stat flag.
        app.isCurrentRunningForeground = app.isRunningForeground();
        if (!app.isCurrentRunningForeground) {
            LogUtil.e(">>>>>>>>>>>>>>>>>>>切到后台 new main activity process");
            app.sdcardLog(">>>>>>>>>>>>>>>>>>>切到后台 new main activity process");
        }
        LogUtil.e("MainActivity >>>>>> onStop");
        app.sdcardLog("MainActivity >>>>>> onStop");
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        app.sdcardLog("MainActivity-------onTopResumedActivityChanged isTopResumedActivity=" + isTopResumedActivity);
        // Resyncs currentTab and the highlighted tab with the pager, because the page may have
        // changed while this activity was not on top.
        if (mainPage.getCurrentItem() != currentTab) {
            currentTab = mainPage.getCurrentItem();
            tabIndicator.setSelectedTab(mainPage.getCurrentItem());
        }

        if (isTopResumedActivity) {
            handleResume();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("MainActivity >>>>>> onDestroy");
        // A failure in super.onDestroy is printed, and the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e("janedoe MainActivity onDestroy");
        app.setMainActivityOpen(false);
        // Unbinds the service bound in onCreate; bindNetService sets serviceConnection.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        AdsHelper.prepare();
    }

    public NetService getNetServiceValue() {
        return netService;
    }

    /**
     * Sends CID 53011 with the watch EID and family GID when the service is bound. doCallBack
     * re-posts the 53012 reply on the bus.
     */
    public void sendTraceRequest(String eid, String gid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject reqObj = new JSONObject();
        reqObj.put("EID", eid);
        reqObj.put("GID", gid);
        String msg = app.obtainCloudMsgContent(53011, reqObj);
        myMsgData.setReqMsg(msg);
        if (netService != null)
            netService.sendMessage2(myMsgData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("MainActivity >>>>>> onNewIntent");
        app.sdcardLog("MainActivity >>>>>> onNewIntent");

        // The notification type picks the tab: 100001 opens chat (1), 100003 location (0) and
        // 1000010 find (3), and any other value opens location. Without a type the current tab is
        // kept.
        String type = intent.getStringExtra("type");
        if (type != null) {
            switch (type) {
                case "100001":
                    currentTab = 1;
                    break;
                case "100003":
                    currentTab = 0;
                    break;
                case "1000010":
                    currentTab = 3;
                    break;
                default:
                    currentTab = 0;
                    break;
            }
            mainPage.setCurrentItem(currentTab);
            tabIndicator.setSelectedTab(mainPage.getCurrentItem());
        }

        // On every new intent, any pending bind request dialog is shown through the service.
        if (netService != null) {
            netService.showBindRequestDialog(this);
        }
    }

    @Override
    protected void onPause() {
        // Clears the message-page flag that handleResume sets for tab 1.
        super.onPause();
        LogUtil.d("MainActivity >>>>>> onPause");
        app.sdcardLog("MainActivity >>>>>> onPause");
        app.setIsMsgPage(false);
    }

    /**
     * Initialises MapManager for both AMAP and BDMAP with the application context. It is called
     * once permission request code 1 is granted.
     */
    private void initMapSdks() {
        MapManager.getInstance().init(getApplicationContext(), MapConstant.MapProvider.AMAP);
        MapManager.getInstance().init(getApplicationContext(), MapConstant.MapProvider.BDMAP);
    }
}
