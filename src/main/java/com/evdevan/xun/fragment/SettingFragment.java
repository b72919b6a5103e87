/*
 * Builds the settings tab for the currently focused watch. The tab has four 4-column grids of
 * SettingBean entries, a horizontal watch picker with tab markers, and an optional ad banner. Each
 * refresh method clears its list and rebuilds it from the focused watch's config switches. The
 * matching adapter then attaches click handlers by comparing each entry's title with string
 * resources. Results from the LiveEventBus "connect" channel, cloud replies and OkHttp callbacks
 * flow back into these lists. Background results go through myHandler, and red-point flags are
 * kept in app preferences keyed by watch EID or IMEI.
 */
package com.evdevan.xun.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ServerConfig;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ApiHelper;
import com.welderex.wear.export.WelderexLearningApi;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.GrowthUtils;
import com.welderex.wear.OpenCardTimer;
import com.welderex.wear.CmccBindingDialog;
import com.welderex.wear.WatchListUtil;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.AppUpdateHelper;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.DateFormatHelper;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pribebex.watchface.user.PribebexUserManager;
import com.evdevan.xun.BehaviorManager.activitys.BehaviorManagerActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarGuideActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarMainActivity;
import com.evdevan.xun.GrowthRecord.GrowthMainActivity;
import com.evdevan.xun.GrowthRecord.GrowthSettingActivity;
import com.evdevan.xun.healthV3.heartrate.HeartRateMainActivity;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NFC.CardManagerActivity;
import com.evdevan.xun.NFC.TransitCard.TransitCardMainActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.WatchAppControl.activitys.WatchAppControlV2Activity;
import com.evdevan.xun.WatchAppStore.V2.activitys.WAppStoreV2MainActivity;
import com.evdevan.xun.WatchAppStore.activitys.WAppStoreActivity;
import com.evdevan.xun.WatchChange.WatchChangeActivity;
import com.evdevan.xun.WatchChange.WatchChangeChooseDeviceActivity;
import com.evdevan.xun.WatchManage.activitys.RefuseClassDisturbActivity;
import com.evdevan.xun.activitys.AegisInfoActivity;
import com.evdevan.xun.activitys.AliPayMoneyManageActivity;
import com.evdevan.xun.activitys.AlipayActivity;
import com.evdevan.xun.activitys.AppAboutActivity;
import com.evdevan.xun.activitys.AppManagerActivity;
import com.evdevan.xun.activitys.AppManagerTwoActivity;
import com.evdevan.xun.activitys.AppMoreSettingActivity;
import com.evdevan.xun.activitys.CallLogActivity;
import com.evdevan.xun.activitys.CallWhiteListActivity;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.CollisionSettingActivity;
import com.evdevan.xun.activitys.DeviceDetailActivity;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.activitys.EngStudyWebActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.FunctionControlActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NavigationAuthorityActivity;
import com.evdevan.xun.activitys.OnlineMusicActivity;
import com.evdevan.xun.activitys.PowersaveSettingActivity;
import com.evdevan.xun.activitys.ScheduleManagerActivity;
import com.evdevan.xun.activitys.SilenceVolumeActivity;
import com.evdevan.xun.activitys.SimManagerActivity;
import com.evdevan.xun.activitys.SleepTimeActivity;
import com.evdevan.xun.battery.main.BatteryMainActivity;
import com.evdevan.xun.activitys.SportActivity;
import com.evdevan.xun.activitys.StepsActivity;
import com.evdevan.xun.activitys.SuperPowerSavingActivity;
import com.evdevan.xun.activitys.SystemUpdateActivity;
import com.evdevan.xun.activitys.ThreeDimensionalLocationActivity;
import com.evdevan.xun.activitys.WatchGuideWebActivity;
import com.evdevan.xun.activitys.WatchManagerActivity;
import com.evdevan.xun.activitys.XPAuthBindActivity;
import com.evdevan.xun.activitys.XimalayaAlbumActivity;
import com.evdevan.xun.activitys.stepsRankActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.SettingBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.chartStatSummary.activitys.WatchPowerStatActivity;
import com.evdevan.xun.chartStatSummary.activitys.WatchTempMeasureActivity;
import com.evdevan.xun.dialBg.DialBgActivity;
import com.evdevan.xun.flutter.AlbumFlutterActivity;
import com.evdevan.xun.flutter.DialFlutterActivity;
import com.evdevan.xun.flutter.HomeWorkFlutterActivity;
import com.evdevan.xun.flutter.StudyFlutterActivity;
import com.evdevan.xun.flutter.TimeManagerFlutterActivity;
import com.evdevan.xun.focustime.FocusTimeMainActivity;
import com.evdevan.xun.health.monitor.MonitorMainActivity;
import com.evdevan.xun.health.record.MonitorRecordActivity;
import com.evdevan.xun.health.report.dayreport.DayReportActivity;
import com.evdevan.xun.healthV3.activitys.HealthSportMainActivity;
import com.evdevan.xun.motion.activity.MotionHealthBodyActivity;
import com.evdevan.xun.motion.activity.MotionMainActivity;
import com.evdevan.xun.motion.activity.MotionSportRecordActivity;
import com.evdevan.xun.netdisk.activity.BaiduNetdiskActivity;
import com.evdevan.xun.netdisk.activity.XiaomiNetdiskActivity;
import com.evdevan.xun.networkv2.beans.BannerInfo;
import com.evdevan.xun.personcenter.activitys.SafeAreaActivity;
import com.evdevan.xun.holidaySafe.HolidaySafeActivity;
import com.evdevan.xun.personcenter.adapter.PersonCenterWatchListAdapter;
import com.evdevan.xun.securityarea.activity.SecurityMapMainActivity;
import com.evdevan.xun.securityarea.activity.SecurityWelcomeActivity;
import com.evdevan.xun.securityarea.activity.SecurityZoneOldActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.BaiDuStatUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.XunAdUtils;
import com.evdevan.xun.views.CustomSettingIconView;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.TabSignLayout;
import com.evdevan.xun.views.recycleview_gallery.GalSalLayoutManager;
import com.evdevan.xun.watchcontrol.activity.WatchControlMainActivity;
import com.evdevan.xun.webcenter.activitys.CMCCAlbum2Activity;
import com.evdevan.xun.webcenter.activitys.CMCCAlbumActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.flutter.plugin.common.EventChannel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 设置页面的fragment
 */
public class SettingFragment extends Fragment implements OnClickListener, LoadingDialog.ConfirmListener, CloudCallback {

    /**
     * Kept after onCreateView so updateViewShow can hand the whole page to mainAct.setupWatchList
     * together with the current watch count.
     */
    private View rootView;

    private TextView titleTV;
    private ImageButton titleRightIBtn, titleRightIBtn2, titleLeftIBtn, spinnerBtn;
    private RelativeLayout TitleLayoutRl;
    /**
     * Created in initViews with this fragment as its ConfirmListener. In this class it is only
     * used to hide its reload view each time updateViewShow runs.
     */
    private LoadingDialog mCommonDioalog;
    private View titleLayoutShadow;
    /**
     * The application object, read in onCreateView. The has*RedPoint helpers also fill it from the
     * Activity they receive when it is still null, so they can be called before the view exists.
     */
    private BralalorApp app;
    private MainActivity mainAct;
    private Context context;
    /**
     * Snapshot of the focused watch. It is taken in onCreateView and re-read only on change,
     * bind-end and refresh-all events in handleConnectEvent. Click handlers read this field, so
     * between those events it can differ from app.getCurUser().getFocusWatch(), which some
     * handlers query directly.
     */
    private WatchData watch;
    private TabSignLayout tabSigns;
    /**
     * Four grids, top to bottom: info, set (icon entries), health and more. Each has a 4-column
     * GridLayoutManager and its own adapter.
     */
    private RecyclerView infoGridView, setGridView, healthGridView, moreGridView;
    private MainGridAdapter infoGridAdapter;
    private IconGridAdapter setGridAdapter;
    private HealthGridAdapter healthGridAdapter;
    private MoreGridAdapter moreGridAdapter;
    /**
     * Backing lists for the four grids. The adapters hold these same list objects and their item
     * counts read the fields directly. Refresh code must therefore clear and refill them in place
     * and then notify the adapter, never assign a new list.
     */
    private final List<SettingBean> infoList = new ArrayList<>();
    private final List<SettingBean> setList = new ArrayList<>();
    private final List<SettingBean> healthList = new ArrayList<>();
    private final List<SettingBean> moreList = new ArrayList<>();
    private final HashMap cacheMap = new HashMap<>();

    /**
     * Horizontal watch picker. It is filled from app.getWatchList() and scrolled to the focused
     * watch by refreshWatchList.
     */
    private RecyclerView watchListView;
    private GalSalLayoutManager watchLayoutManager;
    private PersonCenterWatchListAdapter watchListAdapter;
    /**
     * Local list behind watchListAdapter, refilled by WatchListUtil.copyWatchList in initWatchList
     * and refreshWatchList. Indexes passed by the picker's selection listener refer to this list.
     */
    private final ArrayList<WatchData> watchList = new ArrayList<>();
    /**
     * Starts at -1 so that the first selection callback counts as a change for any position. A
     * later callback for the same position only logs and does nothing else.
     */
    private int selectedIndex = -1;

    private CardView bannerCV;
    private Banner adBanner;

    /**
     * ism_bIsInitview is set at the start of initViews, so setUserVisibleHint can call
     * updateViewShow only once the views exist. ismWatchManagerRedPoint caches the value computed
     * by refreshTopItems so onResume knows whether to re-check the watch-manager entry.
     */
    boolean ism_bShowAlipayRedPoint, ismWatchManagerRedPoint, ism_bIsInitview;
    /**
     * s_bShowDialShop decides whether refreshIconItems adds the evdevan_dial_market entry.
     * s_bDialShopRedDot and s_bShowGrowthRecord mirror the red points of the dial market and
     * growth record entries, and s_bHomeWork mirrors the home-work red point. All of them are read
     * by isShowAllRedPoint.
     */
    boolean s_bShowDialShop = false, s_bDialShopRedDot = false, s_bShowGrowthRecord = false;
    boolean s_bHomeWork = false;

    /**
     * Time of the last accepted tap on the growth record entry, used for its 2000 ms tap filter.
     */
    private long lastClickTime = 0L;
    /**
     * Created when the fragment is constructed, so it runs on that thread's looper. OkHttp and
     * cloud callbacks post here so that list and adapter changes happen on that thread. Message
     * codes: 1001 means an album red point was saved, 1002 means cmcc_album_show was stored for a
     * watch, and 1003 carries a v2 status reply.
     */
    @SuppressLint("HandlerLeak")
    private final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after ApiHelper.saveAlbumPoint stored album_point for the watch in msg.obj.
                // The red point on the setting_hcy_cmcc entry is recomputed from storage, then the
                // activity badge is updated so it follows the grid.
                case 1001:
                    String eid = (String) msg.obj;
                    ApiHelper.updateRedPointState(setList, setGridAdapter, getString(R.string.setting_hcy_cmcc), app, eid);
                    mainAct.updateSettingBadge();
                    break;

                // msg.obj is the EID taken from the cmcc_album_show request. If the user switched
                // watches before the reply came back, for example a reply for watch A while B is
                // focused, the rebuild is skipped.
                case 1002:
                    String w = (String) msg.obj;
                    if (!w.equals(app.getCurUser().getFocusWatch().getEid()))
                        break;
                    // Rebuilds the info grid for the focused watch after the stored album value
                    // changed.
                    refreshTopItems();
                    if (infoGridAdapter != null) {
                        infoGridAdapter.notifyDataSetChanged();
                    }
                    break;

                // msg.obj is the JSON text of a v2 statusGet reply with "watchid" added by the
                // sender. The casts expect "data" to be an object and "status" to hold an Integer.
                case 1003:
                    String resp = (String) msg.obj;
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(resp);
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    String eid2 = (String) jsonObject.get("watchid");
                    WatchData watch = app.getCurUser().queryWatchDataByEid(eid2);
                    int status = (int) data.get("status");

                    //是否第一次绑定,已绑定就不弹
                    boolean bindFlag = app.getBoolValue("cmcc_first_binding_show" + eid2, true);
                    if (status == 0 && !bindFlag) {
                        // Only an admin of that watch is asked to bind. The flag is set to true
                        // before the dialog opens, so it appears at most once per watch until the
                        // flag is stored as false again.
                        if (watch != null && app.getCurUser().isMeAdminByWatch(watch)) {
                            app.setValue("cmcc_first_binding_show" + eid2, true);
                            new CmccBindingDialog(getContext(), eid2, app, new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtil2.showShort(app, app.getString(R.string.cmcc_v2_dialog_2));
                                }
                            }, null).show();

                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Application and focus watch are read before any view work, because initViews, initBanner
        // and initWatchList all use app. getActivity() is non-null while onCreateView runs.
        app = (BralalorApp) getActivity().getApplication();
        watch = app.getCurUser().getFocusWatch();

        // The cast requires the host to be MainActivity. mainAct serves as the Context for intents
        // and dialogs, is passed to the adapters, and receives updateSettingBadge and
        // setupWatchList calls.
        mainAct = (MainActivity) getActivity();
        context = mainAct;

        rootView = inflater.inflate(R.layout.fragment_device_newsetting, container, false);
        // Order matters. initViews creates the banner card, watchListView, tabSigns and all
        // adapters, and initBanner and initWatchList dereference those fields right after.
        initViews(rootView);
        initBanner();

        initWatchList();

        app.sdcardLog("SettingFragment =====onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化页面上的一些控件
     */
    private void initViews(View v) {
        // Set first so that a setUserVisibleHint(true) arriving later knows the views below are
        // ready for updateViewShow.
        ism_bIsInitview = true;
        titleTV = v.findViewById(R.id.tv_title);
        titleRightIBtn = v.findViewById(R.id.iv_title_menu);
        titleRightIBtn.setOnClickListener(this);

        titleRightIBtn2 = v.findViewById(R.id.iv_title_menu2);
        titleRightIBtn2.setOnClickListener(this);

        titleLeftIBtn = v.findViewById(R.id.iv_title_back);
        TitleLayoutRl = v.findViewById(R.id.ly_title);
        titleLayoutShadow = v.findViewById(R.id.ly_title_shadow);
        spinnerBtn = v.findViewById(R.id.title_spinner);

        // Dialog themed with Theme_DataSheet, with this fragment as its confirm listener.
        mCommonDioalog = new LoadingDialog(context, R.style.Theme_DataSheet, this);

        infoGridView = v.findViewById(R.id.jgridview1);
        setGridView = v.findViewById(R.id.jgridview2);
        healthGridView = v.findViewById(R.id.jgridview3);
        moreGridView = v.findViewById(R.id.jgridview4);
        // Each grid lays out four cells per row. For example, nine info entries give three rows,
        // the last holding a single cell.
        infoGridView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        setGridView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        healthGridView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        moreGridView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // The adapters get mainAct and the fragment-owned lists. From here on the lists are only
        // mutated, never reassigned, so these references stay valid.
        infoGridAdapter = new MainGridAdapter(mainAct, infoList);
        setGridAdapter = new IconGridAdapter(mainAct, setList);
        healthGridAdapter = new HealthGridAdapter(mainAct, healthList);
        moreGridAdapter = new MoreGridAdapter(mainAct, moreList);
        infoGridView.setAdapter(infoGridAdapter);
        setGridView.setAdapter(setGridAdapter);
        healthGridView.setAdapter(healthGridAdapter);
        moreGridView.setAdapter(moreGridAdapter);

        watchListView = v.findViewById(R.id.recyc_watch_list);
        tabSigns = v.findViewById(R.id.tab_signs);

        bannerCV = v.findViewById(R.id.cardview_ad_banner);
        adBanner = v.findViewById(R.id.banner_ad_info);

        // The score card is always hidden here, and nothing else in this class shows it.
        xunScoreCard = v.findViewById(R.id.cv_xunscore_layout);
        xunScoreCard.setVisibility(View.GONE);
    }

    private CardView xunScoreCard;

    /**
     * 初始化设备列表
     */
    private void initWatchList() {
        // attach binds the manager to watchListView with position 0 selected at first.
        // refreshWatchList re-attaches it at the focused watch's index whenever the watch list
        // changes.
        watchLayoutManager = new GalSalLayoutManager(0);
        watchListAdapter = new PersonCenterWatchListAdapter(getActivity(), watchList);
        watchLayoutManager.attach(watchListView, 0);
        // Runs when the picker settles on an item. A new position either starts the migration flow
        // for that device or makes it the focused watch and broadcasts the change.
        watchLayoutManager.setOnItemSelectedListener(new GalSalLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                if (selectedIndex != position) {
                    selectedIndex = position;
                    //设备在迁移列表中时，交由迁移流程处理
                    if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, watchList.get(selectedIndex).getEid())) {
                        BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app,getActivity(),new BralalorEvdevanMigrate.OnConfirmClick() {
                            @Override
                            public void onConfirm() {
                                // On confirm, an unbind event for the selected EID is posted in
                                // order on "connect". The picker then moves to the index chosen by
                                // getSwitchFocusWatchPosition, or the host activity finishes when
                                // it returns -1, meaning there is no watch to switch to.
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                event.putExtra("EID", watchList.get(selectedIndex).getEid());
                                LiveEventBus.get("connect").postOrderly(event);
                                int curIndex = BralalorEvdevanMigrate.getSwitchFocusWatchPosition(app,watchList);
                                if (curIndex!=-1) {
                                    watchListView.smoothScrollToPosition(curIndex);
                                    tabSigns.selectWatch(watchList.get(curIndex).getEid());
                                }else {
                                    getActivity().finish();
                                }
                            }
                        });
                        return;
                    }else {
                        // The focus is set before the change event is posted, so
                        // handleConnectEvent can re-read app.getCurUser().getFocusWatch() and
                        // rebuild all grids for the new watch.
                        app.setFocusWatch(watchList.get(selectedIndex));
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.change.watch");
                        LogUtil.d("message onItemSelected2: " + watchList.get(selectedIndex).getNickname());
                        LiveEventBus.get("connect").postOrderly(event);
                        tabSigns.selectWatch(watchList.get(selectedIndex).getEid());
                    }
                }
                LogUtil.d("onItemSelected: " + position);
            }
        });

        watchListView.setAdapter(watchListAdapter);
        // Fills the picker from the app's watch list and redraws it. The focus index is applied
        // later by refreshWatchList.
        WatchListUtil.copyWatchList(watchList,app.getWatchList());
        watchListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e("SettingFragment  onResume");
        app.sdcardLogNoEncrypt("SettingFragment  onResume");

        // When the power-save switch is on and the stored flag is set, the red point on the
        // power_saving_setting entry is cleared. Only the first entry with that title is changed.
        if (hasPowerSavingRedPoint(getActivity()) && app.getCurWatchConfigData().getSwitch_powersave()) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getName().equals(getString(R.string.power_saving_setting))) {
                    infoList.get(i).setShowRed(false);
                    break;
                }
            }
        }

        // Only when refreshTopItems last found a watch-manager red point. The entry is matched by
        // whichever title the current config uses, device or watch manager.
        if (ismWatchManagerRedPoint) {
            String name = app.getCurWatchConfigData().getSwitch_is_not_watch() ? getString(R.string.setting_device_manager) :
                    getString(R.string.setting_watch_manager);
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getName().equals(name)) {
                    infoList.get(i).setShowRed(hasWatchManagerRedPoint(getActivity()));
                    break;
                }
            }
        }


        // Patches the map and check-update red points on the current beans by title. Every
        // matching entry is updated, because this loop has no break.
        for (int i = 0; i < moreList.size(); i++) {
            if (moreList.get(i).getName().equals(getString(R.string.setting_map))) {
                moreList.get(i).setShowRed(hasMapRedPoint(getActivity()));
            }
            if (moreList.get(i).getName().equals(getString(R.string.setting_check_update))) {
                app.sdcardLogNoEncrypt("SettingFragment  onResume check update.");
                moreList.get(i).setShowRed(hasUpdateRedPoint(getActivity()));
            }
        }

        // Growth record red point comes from GrowthUtils.shouldRecordGrowth for this.watch. The
        // dial market red point is re-read from the per-IMEI tag, which defaults to true when
        // nothing is stored.
        for (int i = 0; i < setList.size(); i++) {
            if (setList.get(i).getName().equals(getString(R.string.growth_record))) {
                boolean flag = GrowthUtils.shouldRecordGrowth(app, watch);
                setList.get(i).setShowRed(flag);
            }

            if (setList.get(i).getName().equals(getString(R.string.evdevan_dial_market))) {
                if (app.getCurUser() != null && app.getCurUser().getFocusWatch() != null) {
                    s_bDialShopRedDot = app.getBoolValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), true);
                }
                app.sdcardLog("SettingFragment redPoint onResume: " + s_bDialShopRedDot);
                setList.get(i).setShowRed(s_bDialShopRedDot);
            }
        }

        // All four lists are rebuilt after the patches above. The beans they create carry red
        // points computed again by the refresh methods.
        refreshTopItems();
        refreshIconItems();
        refreshHealthItems();
        refreshMoreItems();
        if (infoGridView != null) {
            infoGridAdapter.notifyDataSetChanged();
        }
        if (setGridView != null) {
            setGridAdapter.notifyDataSetChanged();
        }
        if (healthGridView != null) {
            // An empty health list hides its grid entirely. Otherwise an empty card would remain
            // when no health switch is on.
            if (healthList.size() == 0) {
                healthGridView.setVisibility(View.GONE);
            } else {
                healthGridView.setVisibility(View.VISIBLE);
            }
            healthGridAdapter.notifyDataSetChanged();
        }
        if (moreGridView != null) {
            moreGridAdapter.notifyDataSetChanged();
        }

        // Re-syncs the picker and tab markers in case watches were added, removed or refocused
        // while the tab was paused.
        refreshWatchList();

        // Lets the activity recompute the settings-tab badge after the red points changed.
        mainAct.updateSettingBadge();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sizes the status-bar spacer view and gives it the page background colour.
        StatusBarUtil.setStatusbarSeatHeight(getActivity(),
                view.findViewById(R.id.statusbar_seat),
                getResources().getColor(R.color.color_background));

        // Bound to the view's lifecycle owner, so the observer stops when the view is destroyed
        // and a recreated view registers a fresh one.
        LiveEventBus.get("connect", ConnectEvent.class).observe(getViewLifecycleOwner(), connectEvent -> handleConnectEvent(connectEvent));

        // Returns immediately unless setUserVisibleHint(true) already arrived. The first visible
        // hint then performs the real update.
        updateViewShow();
    }

    /**
     * Last value given to setUserVisibleHint. updateViewShow does nothing while it is false.
     */
    boolean userVisible = false;

    /**
     * 页面可见时刷新显示，并检查当前设备是否需要迁移
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // Before onCreateView, the views and app do not exist yet. updateViewShow is skipped,
            // and the null check on app below ends the method early.
            if (ism_bIsInitview) {
                updateViewShow();
            }
            LogUtil.e("AllMessageFragment userVisibleHint");
            if (app == null || app.getResources() == null) {
                return;
            }
            String id = app.getResources().getString(R.string.chat_string);
            BaiDuStatUtils.setBaiDuStatNavigationBtnClick(id, app, 183, app);

            LogUtil.e("migrate settingFragment onResume");
            // Same migration handling as the picker's selection listener, applied to the focused
            // watch each time the tab becomes visible. The unbind event and fallback selection
            // follow the same path as there.
            final WatchData focus = app.getCurUser().getFocusWatch();
            if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, focus.getEid())) {
                BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app,getActivity(),new BralalorEvdevanMigrate.OnConfirmClick() {
                    @Override
                    public void onConfirm() {
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                        event.putExtra("EID", focus.getEid());
                        LiveEventBus.get("connect").postOrderly(event);
                        // After the unbind event, the picker and tab markers jump to the
                        // replacement watch. When getSwitchFocusWatchPosition returns -1 the host
                        // activity closes.
                        int curIndex = BralalorEvdevanMigrate.getSwitchFocusWatchPosition(app,watchList);
                        if (curIndex!=-1) {
                            watchListView.smoothScrollToPosition(curIndex);
                            tabSigns.selectWatch(watchList.get(curIndex).getEid());
                        }else {
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * @param v 标题栏右侧按钮：更多设置、绑定新手表
     */
    @Override
    public void onClick(View v) {
        // The title bar has two buttons. The menu button opens the more-settings page with a
        // localized title, and menu2 starts the bind-watch flow.
        Intent intent2;
        switch (v.getId()) {
            case R.id.iv_title_menu:
                intent2 = new Intent(getActivity(), AppMoreSettingActivity.class);
                intent2.putExtra("title", getActivity().getString(R.string.setting_more));
                startActivity(intent2);
                break;
            case R.id.iv_title_menu2:
                openBindWatchDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last accepted security-zone tap, from SystemClock.uptimeMillis.
     * openSecurityZoneCheck uses it to drop repeated taps.
     */
    private long lastAuthTime = 0L;

    /**
     * Opens the security-zone page that matches the watch's e-fence version. First it asks the
     * cloud whether the "locus" permission is granted. Taps are ignored when the fragment is
     * detached, when they repeat within 1500 ms, or when there is no network.
     */
    private void openSecurityZoneCheck() {
        if (!isAdded()) {
            return;
        }
        // 短时间内重复点击时忽略
        long now = SystemClock.uptimeMillis();
        // Example: taps at 10,000 and 11,200 ms. The second is dropped because 1,200 < 1,500. A
        // tap at 11,600 passes and becomes the new lastAuthTime.
        if (now - lastAuthTime < 1500) {
            return;
        }
        lastAuthTime = now;
        // Without a connection the tap is ignored with no feedback. lastAuthTime has already been
        // updated, so another tap within 1500 ms is also ignored.
        if (!app.getNetService().isNetworkConnected()) return;
        // The cloud result is not read directly. The callback checks
        // PersonalAuth.isTraceAuthorised for this watch after the query completes.
        PersonalAuth.getAuthResultFromCloud(watch.getEid(), "locus", app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result, String msg) {
                // The reply can arrive after the fragment left its activity. Starting an activity
                // then would fail, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                // e-fence version 0 opens the old zone page, and 1 opens SafeAreaActivity. Version
                // 2 sends non-admins to the map, and admins go to the welcome page until the
                // per-EID first-time flag, default true, is cleared. Any other version opens
                // nothing.
                if (PersonalAuth.isTraceAuthorised(app, watch.getEid())) {
                    if (app.getCurWatchConfigData().getValue_efence_version() == 0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 6);
                        startActivity(new Intent(context, SecurityZoneOldActivity.class));
                    } else if (app.getCurWatchConfigData().getValue_efence_version() == 1) {
                        startActivity(new Intent(context, SafeAreaActivity.class));
                    } else if (app.getCurWatchConfigData().getValue_efence_version() == 2) {
                        boolean isFirst = app.getBoolValue(watch.getEid() + "is_first_time_to_security", true);
                        if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                            startActivity(new Intent(context, SecurityMapMainActivity.class));
                        } else if (isFirst) {
                            startActivity(new Intent(context, SecurityWelcomeActivity.class));
                        } else {
                            startActivity(new Intent(context, SecurityMapMainActivity.class));
                        }
                    }
                } else {
                    // Without trace permission, only an admin can grant it through the dialog. A
                    // result of 1 then follows the same version routing as above, and non-admins
                    // only get a toast.
                    if (app.isMeAdmin(watch)) {
                        PersonalAuth.showTraceAuthorisedDialog(getActivity(), app, app.getCurUser().getEid(),
                                watch.getEid(), new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int v) {
                                        if (v == 1) {
                                            if (app.getCurWatchConfigData().getValue_efence_version() == 0) {
                                                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 6);
                                                startActivity(new Intent(context, SecurityZoneOldActivity.class));
                                            } else if (app.getCurWatchConfigData().getValue_efence_version() == 1) {
                                                startActivity(new Intent(context, SafeAreaActivity.class));
                                            } else if (app.getCurWatchConfigData().getValue_efence_version() == 2) {
                                                boolean isFirst = app.getBoolValue(watch.getEid() + "is_first_time_to_security", true);
                                                if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                                    startActivity(new Intent(context, SecurityMapMainActivity.class));
                                                } else if (isFirst) {
                                                    startActivity(new Intent(context, SecurityWelcomeActivity.class));
                                                } else {
                                                    startActivity(new Intent(context, SecurityMapMainActivity.class));
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        ToastUtil2.showShort(getActivity(), getString(R.string.history_trace_auth_not_admin_toast_tips));
                    }
                }
            }
        });
    }

    /**
     * 刷新，展示当前class 的数据
     */
    private void updateViewShow() {
        // Resets the title bar, reloads the dial-shop state, rebuilds all four grids, and starts
        // the album status requests for the focused watch. It does nothing while the tab is not
        // visible to the user.
        if (!userVisible)
            return;

        // Passes the page and the watch count to the activity, which sets up its watch-list UI
        // around this page.
        mainAct.setupWatchList(rootView, app.getWatchList().size());
        app.sdcardLog("SettingFragment =================updateViewShow" + app.getWatchList().size());
        titleLeftIBtn.setVisibility(View.GONE);
        titleRightIBtn.setVisibility(View.VISIBLE);
        titleRightIBtn.setBackgroundResource(R.drawable.setting_more_nor);
        titleRightIBtn2.setVisibility(View.VISIBLE);
        titleRightIBtn2.setBackgroundResource(R.drawable.menu_add_selector);
        titleTV.setText(mainAct.getString(R.string.setting));

        titleLayoutShadow.setVisibility(View.GONE);

        if (app.getCurUser().getWatchList().size() > 1) {
            spinnerBtn.setVisibility(View.GONE);
            TitleLayoutRl.setOnClickListener(null);
            titleLayoutShadow.setOnClickListener(null);
        } else {
            spinnerBtn.setVisibility(View.GONE);
            TitleLayoutRl.setOnClickListener(null);
            titleLayoutShadow.setOnClickListener(null);
        }
        // Hides the dialog's reload view on every visible refresh.
        mCommonDioalog.hideReloadView();

        // Runs before refreshIconItems, because it sets s_bShowDialShop from stored values. Its
        // network reply lands later, so fresh server values appear only on a following rebuild.
        refreshDialShopStatus();
        refreshTopItems();
        refreshIconItems();
        refreshHealthItems();
        refreshMoreItems();

        if (infoGridAdapter != null) {
            infoGridAdapter.notifyDataSetChanged();
        }
        if (setGridAdapter != null) {
            setGridAdapter.notifyDataSetChanged();
        }
        if (healthGridAdapter != null) {
            if (healthList.size() == 0) {
                healthGridView.setVisibility(View.GONE);
            } else {
                healthGridView.setVisibility(View.VISIBLE);
            }
            healthGridAdapter.notifyDataSetChanged();
        }
        if (moreGridAdapter != null) {
            moreGridAdapter.notifyDataSetChanged();
        }

        // When the watch supports this SIM feature, cmcc_album_show is fetched for the focused
        // watch. A non-empty value is stored under EID + "cmcc_album_show", and message 1002 is
        // sent to refresh the top grid.
        if (app.getCurWatchConfigData().isSwitch_cmcc_hcy_sim()) {
            String[] keys = {"cmcc_album_show"};
            if (app.getNetService() != null) {
                app.getNetService().getMapValues(app.getCurUser().getFocusWatch().getEid(), keys, new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject arg0, JSONObject respCmdMsg) {
                        // Only replies with RC 1 are used. A null or empty cmcc_album_show leaves
                        // the stored value untouched.
                        if (CloudBridgeUtil.getCloudMsgRC(respCmdMsg) == 1) {
                            LogUtil.e("Cmcc sim respmsg:" + respCmdMsg.toJSONString());
                            //保存当前请求的手表EID
                            JSONObject pl = (JSONObject) respCmdMsg.get("PL");
                            String album = (String) pl.get("cmcc_album_show");
                            if (album == null || album.equals("")) {
                                return;
                            }
                            // The EID is taken from the request payload, not the reply. Message
                            // 1002 can then discard the result if the focus moved to another watch
                            // meanwhile.
                            JSONObject pl2 = (JSONObject) arg0.get("PL");
                            String w = (String) pl2.get("EID");
                            app.setValue(w + "cmcc_album_show", album);
                            Message message = myHandler.obtainMessage();
                            message.what = 1002;
                            message.obj = w;
                            myHandler.sendMessage(message);
                        }
                    }
                });
            }
        }

        // Captured as a final local, so both OkHttp callbacks save and report the album point for
        // the watch that was focused when the request started.
        final String eid = app.getCurUser().getFocusWatch().getEid();

        // The version-control value picks the endpoint. "0" polls /statusGet, "1" polls
        // /v2/statusGet, which also feeds the bind prompt, and any other value sends no request.
        if (ApiHelper.isCmccAlbumShown(app, eid)) {
            if ("0".equals(app.getVerControlValue(
                    app.getVerTxx(watch, false),
                    app.getCurWatchConfigData().getCmcc_type())
            )) {
                final String url = ServerConfig.getInstance().getCmccHost() + "/statusGet";
                // OkHttp invokes this callback off the main thread. The parsed result is therefore
                // handed to myHandler instead of touching setList or adapters here.
                ApiHelper.sendEidRequest(app, url, eid, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is decrypted with the net service's AES key before parsing. An
                        // empty result ends here. The casts expect "code" to be an Integer and
                        // "data" to be an object.
                        String resp = response.body().string();
                        resp = ApiHelper.decryptAesBase64(resp, app.getNetService().getAesKey());
                        LogUtil.e("Cmcc state:" + resp);
                        LogUtil.oo_sdcardLog(getContext(),"Cmcc state:" + resp);
                        if (TextUtils.isEmpty(resp)) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(resp);
                        int code = (int) jsonObject.get("code");
                        if (code == 1) {
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            String flag = (String) data.get("album_point");
                            ApiHelper.saveAlbumPoint(app, eid, flag);
                            Message message = myHandler.obtainMessage();
                            message.what = 1001;
                            message.obj = eid;
                            myHandler.sendMessage(message);
                        }
                    }
                });

            } else if ("1".equals(app.getVerControlValue(
                    app.getVerTxx(watch, false),
                    app.getCurWatchConfigData().getCmcc_type())
            )) {
                // Same handling as the first endpoint, plus message 1003 so the handler can check
                // the first-binding prompt for this watch.
                final String url = ServerConfig.getInstance().getCmccHost() + "/v2/statusGet";
                ApiHelper.sendEidRequest(app, url, eid, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String resp = response.body().string();
                        resp = ApiHelper.decryptAesBase64(resp, app.getNetService().getAesKey());
                        LogUtil.e("Cmcc state:" + resp);
                        LogUtil.oo_sdcardLog(getContext(),"Cmcc state:" + resp);

                        if (TextUtils.isEmpty(resp)) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(resp);
                        int code = (int) jsonObject.get("code");
                        if (code == 1) {
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            String flag = (String) data.get("album_point");
                            ApiHelper.saveAlbumPoint(app, eid, flag);
                            Message message = myHandler.obtainMessage();
                            message.what = 1001;
                            message.obj = eid;
                            myHandler.sendMessage(message);

                            //附带手表EID，交给handler检查首次绑定提示
                            jsonObject.put("watchid", eid);
                            message = myHandler.obtainMessage();
                            message.what = 1003;
                            message.obj = jsonObject.toJSONString();
                            myHandler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Dispatches events from the "connect" channel by name. Focus and binding changes rebuild the
     * whole page, a story-visibility change adds or removes one entry, and device-info events
     * refetch device info before rebuilding the top grid.
     */
    private void handleConnectEvent(ConnectEvent event) {

        if (event.getEventName().equals("action.simop.notice")) {
        } else if (event.getEventName().equals("com.bralalor.client.action.story.visible.change")) {
            // The story entry depends on two flags, each defaulting to 1: the per-watch EID +
            // "story_visible" and the global "story_visible". When the per-watch value is not 1,
            // the list is left alone.
            if (app.getIntValue(watch.getEid() + "story_visible", 1) == 1) {
                int more_story = app.getIntValue("story_visible", 1);
                if (more_story == 1) {
                    int index = -1;
                    for (int i = 0; i < setList.size(); i++) {
                        if (setList.get(i).getName().equals(getString(R.string.ximalaya_story))) {
                            index = i;
                            break;
                        }
                    }
                    // The story entry is added only if its title is not already in setList, so
                    // repeated events never duplicate it. It goes at the end of the list, not at
                    // its place from refreshIconItems.
                    if (index == -1) {
                        setList.add(new SettingBean(getString(R.string.ximalaya_story), R.drawable.icon_story));
                    }
                } else {
                    // Removes only the first entry with the story title. refreshIconItems adds at
                    // most one.
                    for (int i = 0; i < setList.size(); i++) {
                        if (setList.get(i).getName().equals(getString(R.string.ximalaya_story))) {
                            setList.remove(i);
                            break;
                        }
                    }
                }

                setGridAdapter.notifyDataSetChanged();
            }
        } else if (event.getEventName().equals("com.bralalor.client.action.change.watch")
                || event.getEventName().equals("com.bralalor.client.action.receive.bindend")
                || event.getEventName().equals("com.bralalor.client.action.refresh.allgroups")) {
            // this.watch is re-read before updateViewShow, because its click handlers and helpers
            // use the field rather than the app's focus.
            watch = app.getCurUser().getFocusWatch();
            updateViewShow();
            refreshWatchList();
            mainAct.updateSettingBadge();
        } else if (event.getEventName().equals("com.bralalor.client.action.downlaod.headimg.ok")) {
        } else if (event.getEventName().equals("com.bralalor.client.action.receive.get.device.info")
                || event.getEventName().equals("com.bralalor.client.action.receive.set.device.info.change")) {
            // Nothing is requested before the service or a watch exists. A successful reply only
            // triggers refreshTopItems, posted to myHandler and skipped once the fragment is
            // detached.
            if (app.getNetService() != null && watch != null) {
                app.getNetService().requestDeviceInfo(watch.getEid(), new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                        if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
                            myHandler.post(() -> {
                                if (isAdded()) {
                                    refreshTopItems();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Refills the picker from the app and selects the focused watch. Tab markers are shown only
     * when there are at least two watches.
     */
    public void refreshWatchList() {
        WatchListUtil.copyWatchList(watchList, app.getWatchList());
        for (int i = 0; i < watchList.size(); i++) {
            if (Objects.equals(app.getCurUser().getFocusWatch().getEid(), watchList.get(i).getEid())) {
                LogUtil.e("refreshList focusWatch = " + i);
                // Re-attaches at each index whose EID matches the focus. With a single match, the
                // picker ends on the focused watch.
                watchLayoutManager.attach(watchListView, i);
            }
        }

        watchListAdapter.notifyDataSetChanged();
        // With one watch, the markers would show a single dot, so they are hidden. With two or
        // more, they are rebuilt and the focused EID is marked.
        if (watchList.size() > 1) {
            tabSigns.setVisibility(View.VISIBLE);
            tabSigns.setWatches(watchList);
            tabSigns.selectWatch(app.getCurUser().getFocusWatch().getEid());
        } else {
            tabSigns.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfirm2() {

    }

    /**
     * Sends a map-get request (CID 60021) for key "pay_pwd" of the given EID, with this fragment
     * as callback. Without a token or net service nothing is sent and no error is reported.
     */
    public void requestPayPassword(String eid) {
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONObject mapget = new JSONObject();
        mapget.put("EID", eid);
        mapget.put("Key", "pay_pwd");
        if (app != null && app.getToken() != null) {
            msg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(60021, TimeUtil.generateMsgSN(), app.getToken(), mapget));
            if (app != null && app.getNetService() != null) {
                app.getNetService().sendNetMsg(msg);
            }
        }
    }

    /**
     * Tells the host whether the settings tab needs a badge: true if any tracked red point is on.
     * Example: alipay switch on with its stored flag false makes alipay true, so the result is
     * true even if every other flag is false. Any exception gives false.
     */
    public boolean isShowAllRedPoint(Activity act) {
        boolean show = false;
        try {
            boolean alipay = !hasAlipayRedPoint(act);
            boolean powerSaving = !hasPowerSavingRedPoint(act);
            boolean update = hasUpdateRedPoint(act);
            boolean watchManager = hasWatchManagerRedPoint(act);
            boolean dialShop = s_bDialShopRedDot;
            boolean growth = s_bShowGrowthRecord;
            boolean homeWork = s_bHomeWork;
            app.sdcardLog("SettingFragment redPoint IsShowAllRedPoint:" + alipay + ":" + powerSaving + ":" + update + ":false:false:" + watchManager
                    + ":" + dialShop + ":" + growth + ":" + homeWork);
            if (alipay || powerSaving || update || watchManager || dialShop || growth || homeWork) {
                show = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show;
    }

    /**
     * Returns the stored alipay_red_point + EID flag (default false) when a focus watch exists and
     * its alipay switch is on, and true in every other case. Callers negate it, so a red point
     * shows only while the switch is on and the flag is still false. Tapping the alipay entry
     * stores true.
     */
    private boolean hasAlipayRedPoint(Activity act) {
        if (app == null) {
            app = (BralalorApp) act.getApplication();
        }

        if (app != null && app.getCurUser() != null && app.getCurUser().getFocusWatch() != null && app.getCurWatchConfigData().getSwitch_alipay()) {
            boolean state = app.getBoolValue("alipay_red_point" + app.getCurUser().getFocusWatch().getEid(), false);
            return state;
        }
        return true;
    }

    /**
     * Same pattern as hasAlipayRedPoint, but the key alipay_intelligent_power_saving is not tied
     * to a watch and the switch checked is power-save. Callers negate the result to decide the red
     * point.
     */
    private boolean hasPowerSavingRedPoint(Activity act) {
        if (app == null) {
            app = (BralalorApp) act.getApplication();
        }

        if (app != null && app.getCurUser() != null && app.getCurUser().getFocusWatch() != null && app.getCurWatchConfigData().getSwitch_powersave()) {
            boolean state = app.getBoolValue("alipay_intelligent_power_saving", false);
            return state;
        }
        return true;
    }

    /**
     * True when AppUpdateHelper.handleUpdateInfo or app.showWatchUpdateResult reports a count
     * above zero. The app result is checked first, and both are called with their display flags
     * false.
     */
    private boolean hasUpdateRedPoint(Activity act) {
        if (app == null) {
            app = (BralalorApp) act.getApplication();
        }
        if (app != null && AppUpdateHelper.handleUpdateInfo(app, act, false) > 0) {
            return true;
        }

        if (app != null && app.showWatchUpdateResult(act, false, false) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Reads the map red point from preferences, default false. It returns false only when app is
     * still null after the lazy fill.
     */
    private boolean hasMapRedPoint(Activity act) {
        if (app == null) {
            app = (BralalorApp) act.getApplication();
        }
        if (app != null) {
            return app.getBoolValue(PrefKeys.SETTING_MAP_RED_POINT, false);
        }
        return false;
    }

    /**
     * Fills app if needed and always returns false, so the watch-manager entry is built without a
     * red point.
     */
    private boolean hasWatchManagerRedPoint(Activity act) {
        if (app == null) {
            app = (BralalorApp) act.getApplication();
        }
        return false;
    }

    /**
     * Loads the dial-shop visibility and red-point tag for the focused watch's IMEI from storage.
     * When TimeUtil.before24h accepts the stored last-query time, it also asks the server and
     * updates those stored values. The reply is asynchronous, so only later rebuilds see it.
     */
    private void refreshDialShopStatus() {
        if(app.getCurUser() != null && app.getCurUser().getFocusWatch() != null && app.getNetService() != null){
            s_bShowDialShop = app.getBoolValue("dial_shop_show" + app.getCurUser().getFocusWatch().getImei(), false);
            s_bDialShopRedDot = app.getBoolValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), true);

            // Pattern yyyyMMddHHmmssSSS. The stored query time and the default below use the same
            // layout, so TimeUtil.before24h compares matching strings.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // With nothing stored, the default is built by DateFormatHelper.formatOffset(-1L,
            // format1, 86,400,000 ms), which is 24 × 3,600 × 1,000.
            String showLongTime = app.getStringValue("dial_shop_show_longtime" + app.getCurUser().getFocusWatch().getImei(), DateFormatHelper.formatOffset(-1L, format1, 24 * 3600 * 1000));
            if(TimeUtil.before24h(showLongTime)) {
                JSONObject req = new JSONObject();
                JSONObject newPl = new JSONObject();
                req.put("deviceType", app.getCurUser().getFocusWatch().getDeviceType());
                newPl.put("imei", app.getCurUser().getFocusWatch().getImei());
                if(app.getNetService() == null){return;}
                // The IMEI payload is AES-CBC encrypted with the service key, then Base64 encoded
                // with NO_WRAP so the field has no line breaks inside the JSON.
                req.put("enVal", Base64.encodeToString(AESUtil.encryptAESCBC(newPl.toString(), app.getNetService().getAesKey(), app.getNetService().getAesKey()), Base64.NO_WRAP));
                req.put("sid", app.getToken());
                LogUtil.e("getXunDialShop --- getDialShopShowStatus ");
                CloudApiClient.Builder build = new CloudApiClient.Builder();
                CloudApiClient client = build.build2();
                client.getPlainBody(req.toJSONString(), new ResponseCallback() {
                    @Override
                    public void onResult(Object response) {
                        ResponseBody body = (ResponseBody) response;
                        try {
                            String json = body.string();
                            LogUtil.e("onGetXunDialShopVisible: " + json);
                            JSONObject resultObject = (JSONObject) JSONValue.parse(json);
                            // Only code "0000" counts as success. On success the query time is
                            // stored first, so a failure while parsing "data" still postpones the
                            // next query.
                            String code = (String) resultObject.get("code");//code=0000请求成功
                            if (Objects.equals(code, "0000")) {
                                app.setValue("dial_shop_show_longtime" + app.getCurUser().getFocusWatch().getImei(), DateFormatHelper.formatNow(new SimpleDateFormat("yyyyMMddHHmmssSSS")));

                                JSONObject data = (JSONObject) JSONValue.parse(resultObject.get("data").toString());
                                // Both fields are cast to int, so the server must send them as
                                // numbers. Missing or non-numeric values throw, are caught below,
                                // and leave the other stored values unchanged.
                                int show = (int) data.get("show");//是否展示表盘商店
                                int reddotVer = (int) data.get("reddotVer");//红点版本
                                LogUtil.e("onGetXunDialShopVisible:DIAL_SHOP_SHOW " + (show != 0));
                                LogUtil.e("onGetXunDialShopVisible:DIAL_SHOP_REDDOTVER_SHOW " + (reddotVer != 0));
                                app.setValue("dial_shop_show" + app.getCurUser().getFocusWatch().getImei(), show != 0);
                                // A reddotVer of 0 turns the red point off. Any other value turns
                                // it on, and a version different from the stored one is also
                                // remembered. Example: stored 3, server 4 gives tag true and
                                // stored version 4.
                                if (reddotVer == 0){
                                    app.setValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), false);
                                } else if(app.getIntValue("dial_shop_reddotVer_show" + app.getCurUser().getFocusWatch().getImei(), 0) != reddotVer){
                                    app.setValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), true);
                                    app.setValue("dial_shop_reddotVer_show" + app.getCurUser().getFocusWatch().getImei(), reddotVer);
                                } else {
                                    app.setValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), true);
                                }

                                // Updates only the field for the next refreshIconItems. The grid
                                // is not redrawn here.
                                s_bShowDialShop = show != 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the info grid. The watch or device manager entry and the family entry always come
     * first, followed by entries gated by the focused watch's config switches in a fixed order.
     */
    private void refreshTopItems() {
        infoList.clear();
        ismWatchManagerRedPoint = hasWatchManagerRedPoint(getActivity());
        String watchManagerTitle = app.getCurWatchConfigData().getSwitch_is_not_watch() ?
                getString(R.string.setting_device_manager) : getString(R.string.setting_watch_manager);


        infoList.add(new SettingBean(watchManagerTitle, R.drawable.icon_watch, ismWatchManagerRedPoint));
        infoList.add(new SettingBean(getString(R.string.setting_home_new), R.drawable.icon_home));
        // Only shown when watch mode is not banned. The battery page wins when both switches are
        // on, and either entry carries the power-saving red point.
        if (!app.getCurWatchConfigData().getSwitch_ban_watch_mode()) {
            if (app.getCurWatchConfigData().getSwitch_watch_battery()) {
                infoList.add(new SettingBean(getString(R.string.watch_battery_title),
                        R.drawable.icon_power, !hasPowerSavingRedPoint(getActivity())));
            } else if (app.getCurWatchConfigData().getSwitch_powersave()) {
                infoList.add(new SettingBean(getString(R.string.power_saving_setting),
                        R.drawable.icon_power, !hasPowerSavingRedPoint(getActivity())));
            }
        }

        if (!app.getCurWatchConfigData().getSwtich_ban_safe_area()) {
            infoList.add(new SettingBean(getString(R.string.security_zone), R.drawable.icon_safe));
        }
        //WIFI区域守护（休假安全守护）
        if (app.getCurWatchConfigData().getSwitch_wifi_area_guardian()) {
            infoList.add(new SettingBean(getString(R.string.holiday_safe_title), R.drawable.icon_safe));
        }

        if (app.getCurWatchConfigData().isSwitch_smart_schooltime_silence()) {
            infoList.add(new SettingBean(getString(R.string.setting_watch_silence), R.drawable.icon_watch_silence));
        }
        if (!app.getCurWatchConfigData().getSwitch_ban_call_log()) {
            infoList.add(new SettingBean(getString(R.string.setting_calllog), R.drawable.icon_record));
        }

        infoList.add(new SettingBean(getString(R.string.setting_watch_white_list), R.drawable.icon_call_whitelistr));
        //手表电量统计入口
        if (app.getCurWatchConfigData().isWatch_power()) {
            infoList.add(new SettingBean(getString(R.string.watch_power_title), R.drawable.icon_powerstat));
        }
        //手表控制页面
        if (app.getCurWatchConfigData().getSwitch_watch_controll()) {
            infoList.add(new SettingBean(getString(R.string.watch_control), R.drawable.icon_watch_control));
        }
        if (app.getCurWatchConfigData().getSwitch_support_collision_reminder()) {
            infoList.add(new SettingBean(getString(R.string.pengzhuang_prompt), R.drawable.icon_pengzhuang));
        }

        // Notifies on every call, so callers that notify again only redraw twice.
        infoGridAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the icon grid in the order the checks run below. That order is the on-screen order,
     * four per row.
     */
    private void refreshIconItems() {
        setList.clear();


        if (app.getCurWatchConfigData().getSwitch_app_store()) {
            setList.add(new SettingBean(getString(R.string.app_store), R.drawable.icon_store));
        }

        // App manager and function control share one icon. Function control appears only when the
        // app manager switch is off.
        if (app.getCurWatchConfigData().getSwitch_app_manager()) {
            setList.add(new SettingBean(getString(R.string.app_manager), R.drawable.icon_manage));
        } else if (app.getCurWatchConfigData().getSwitch_function_control()) {
            setList.add(new SettingBean(getString(R.string.function_control), R.drawable.icon_manage));
        }
        if (app.getCurWatchConfigData().getSwitch_alipay()) {
            // Computes the alipay red point and requests the payment password again on every
            // rebuild, so doCallBack can refresh share_pay_pwd for this watch.
            ism_bShowAlipayRedPoint = !hasAlipayRedPoint(getActivity());
            setList.add(new SettingBean(getString(R.string.alipay), R.drawable.icon_alipay, ism_bShowAlipayRedPoint));
            requestPayPassword(watch.getEid());//这里也拿一下密码

        }
        if (app.getCurWatchConfigData().isSwitch_growth_record()) {
            // The growth red point is recomputed here, and its flag is forced to false when the
            // feature is off so isShowAllRedPoint ignores it.
            s_bShowGrowthRecord = GrowthUtils.shouldRecordGrowth(app, watch);
            setList.add(new SettingBean(getString(R.string.growth_record), R.drawable.icon_growth_record, s_bShowGrowthRecord));
        } else {
            s_bShowGrowthRecord = false;
        }
        if (app.getCurWatchConfigData().isSwitch_app_time_manager()){
            setList.add(new SettingBean(getString(R.string.app_time_manager), R.drawable.icon_time_manager));
        }

        if (app.getCurWatchConfigData().isSwitch_calendar_table()) {
            setList.add(new SettingBean(getString(R.string.calendar_title), R.drawable.calendar_table_icon));
        }
        if (app.getCurWatchConfigData().isSwitch_schedule_title()) {
            setList.add(new SettingBean(getString(R.string.app_schedule_name), R.drawable.calendar_table_icon));
        }

        if (app.getCurWatchConfigData().isSwitch_pribebex_market()) {
            setList.add(new SettingBean(getString(R.string.pribebex_dial_market), R.drawable.icon_pribebex_dial_market));
        }

        // This is the only entry built with a second drawable, which makes IconGridAdapter use the
        // icon layout for it. Every rebuild that shows it also asks for the push on/off setting.
        if (s_bShowDialShop) {
            setList.add(new SettingBean(getString(R.string.evdevan_dial_market), R.drawable.icon_setting_channel_shop, s_bDialShopRedDot, R.drawable.icon_channel_shop_reddot));
            requestDialStorePushOnoff();//新增请求push
        } else {
            s_bDialShopRedDot = false;
        }


        // The AI entry's title and icon depend on value_ai_type, with 1 choosing the 710 variant.
        // The click handler matches both titles.
        if (app.getCurWatchConfigData().getSwitch_ai_help()) {
            if (app.getCurWatchConfigData().getValue_ai_type() == 1) {
                setList.add(new SettingBean(getString(R.string.function_control_aivoice_710), R.drawable.icon_ai));
            } else {
                setList.add(new SettingBean(getString(R.string.function_control_aivoice), R.drawable.icon_xiaoai));
            }
        }

        if (app.getCurWatchConfigData().isSwitch_schedule_course()) {
            setList.add(new SettingBean(getString(R.string.schedule_card_title), R.drawable.schedule_card));
        }

        if (app.getCurWatchConfigData().getSwitch_english_study()) {
            setList.add(new SettingBean(getString(R.string.function_control_eng), R.drawable.icon_learn));
        }
        if (app.getCurWatchConfigData().isSwitch_study_words()) {
            // Both variants share one title and differ only in icon. The click handler checks the
            // same study_words_value to pick the page.
            if (app.getCurWatchConfigData().getStudy_words_value().equals("1")) {
                setList.add(new SettingBean(getString(R.string.study_pro_english), R.drawable.icon_studywords_mine));
            } else {
                setList.add(new SettingBean(getString(R.string.study_pro_english), R.drawable.icon_study_words));
            }
        }

        // 行为管理
        if (app.getCurWatchConfigData().isSwitch_behavior_manage()) {
            setList.add(new SettingBean(getString(R.string.watch_behavior_title_0), R.drawable.behavior_manager_icon));
        }

        // 作业宝
        if (app.getCurWatchConfigData().isSwitch_baby_home_work()) {
            // A stored update count above 0 shows a red point. For example, 2 pending updates give
            // true, and 0 or an unset key gives false.
            int count = app.getIntValue("home_work_update_count" + watch.getEid(), 0);
            s_bHomeWork = count > 0;
            setList.add(new SettingBean(getString(R.string.home_work_baby), R.drawable.icon_home_work, s_bHomeWork));
        } else {
            s_bHomeWork = false;
        }


        if (app.getCurWatchConfigData().getSwitch_baidu_netdisk()) {
            setList.add(new SettingBean(getString(R.string.baidu_netdisk), R.drawable.icon_baidu_netdisk));
        }

        if (app.getCurWatchConfigData().getSwitch_xiaomi_netdisk()) {
            setList.add(new SettingBean(getString(R.string.xiaomi_netdisk), R.drawable.icon_xiaomi_netdisk));
        }
        // With value "1" only admins of the watch see the cloud album. Any other value shows it to
        // everyone.
        if (app.getCurWatchConfigData().isSwitch_evdevan_cloud_album()) {
            if (app.getCurWatchConfigData().getValue_evdevan_cloud_album().equals("1")) {
                if (app.getCurUser().isMeAdminByWatch(watch)) {
                    setList.add(new SettingBean(getString(R.string.evdevan_netdisk), R.drawable.icon_evdevan_cloud_album));
                }
            } else {
                setList.add(new SettingBean(getString(R.string.evdevan_netdisk), R.drawable.icon_evdevan_cloud_album));
            }
        }

        final String eid = app.getCurUser().getFocusWatch().getEid();
        // Uses the red point stored by ApiHelper.saveAlbumPoint under EID +
        // "hecaiyun_album_point_state", default false.
        if (ApiHelper.isCmccAlbumShown(app, eid)) {
            setList.add(new SettingBean(getString(R.string.setting_hcy_cmcc), R.drawable.icon_hcy_cmcc, app.getBoolValue(eid + "hecaiyun_album_point_state", false)));
        }

        if (watch != null) {
            if (app.getCurWatchConfigData().getSwitch_dial_bg()) {
                setList.add(new SettingBean(getString(R.string.dial_bg_txt), R.drawable.icon_photo));
            }
        }

        // One steps entry covers both sport switches. The new-sport title wins when that switch is
        // on.
        if (app.getCurWatchConfigData().getSwitch_step() || app.getCurWatchConfigData().getSwitch_new_sport()) {
            if (app.getCurWatchConfigData().getSwitch_new_sport()) {
                setList.add(new SettingBean(getString(R.string.new_sport_steps), R.drawable.icon_exercise));
            } else {
                setList.add(new SettingBean(getString(R.string.health_steps), R.drawable.icon_exercise));
            }
        }

        if (app.getCurWatchConfigData().getSwitch_heart_rate()) {
            setList.add(new SettingBean(getString(R.string.heart_rate_title), R.drawable.icon_heartrate));
        }

        if (watch != null && watch.isDevice102()) {
            setList.add(new SettingBean(getString(R.string.serve_pay), R.drawable.icon_pay));
        }

        if (app.getCurWatchConfigData().getSwitch_navigation()) {
            setList.add(new SettingBean(getString(R.string.to_where), R.drawable.icon_baidunavigation));
        }

        // Watch change needs both admin rights on the focused watch and its config switch.
        if (app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch()) && app.getCurWatchConfigData().getSwitch_watch_change()) {
            setList.add(new SettingBean(getString(R.string.watch_change_title), R.drawable.ic_watch_change));
        }

        if (app.getCurWatchConfigData().getSwitch_nfc_trans_card() || app.getCurWatchConfigData().getSwitch_nfc_doorcard()) {
            setList.add(new SettingBean(getString(R.string.nfc_card_manager), R.drawable.icon_nfc));
        }

        // Both the per-watch and the global story_visible flags must be 1, and the story switch
        // must be on. This matches the checks handleConnectEvent repeats when visibility changes.
        int more_story = watch != null ? app.getIntValue(watch.getEid() + "story_visible", 1) : 1;
        if (watch != null && more_story == 1 && app.getCurWatchConfigData().getSwitch_story()) {
            more_story = app.getIntValue("story_visible", 1);
            if (more_story == 1) {
                setList.add(new SettingBean(getString(R.string.ximalaya_story), R.drawable.icon_story));
            }
        }

        if (app.getCurWatchConfigData().isTemperature_measure()) {
            setList.add(new SettingBean(getString(R.string.watch_temp_record), R.drawable.icon_temp));
        }
        if (app.getCurWatchConfigData().isSwitch_xiaopeng_auth_bind()) {
            //小鹏服务授权功能
            setList.add(new SettingBean(getString(R.string.xiaopeng_auth_bind), R.drawable.icon_xp));
        }
        if (app.getCurWatchConfigData().getSwitch_super_power_saving()) {
            setList.add(new SettingBean(getString(R.string.super_power_saving), R.drawable.icon_super_power_saving));
        }
        //神盾：紧急报警时出示的急救卡
        if (app.getCurWatchConfigData().isSwitch_emergency_alarm()) {
            setList.add(new SettingBean(getString(R.string.aegis), R.drawable.icon_safe));
        }
        setGridAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the health grid from its switches. An empty result makes the callers hide the grid.
     */
    private void refreshHealthItems() {
        healthList.clear();
        if (app.getCurWatchConfigData().getSwitch_health()) {
            healthList.add(new SettingBean(getString(R.string.health_monitor_monitor_name), R.drawable.icon_health));
        }
        if (app.getCurWatchConfigData().getSwitch_health_record()) healthList.add(new SettingBean(getString(R.string.health_report_title), R.drawable.icon_record));

        if (app.getCurWatchConfigData().isSwitch_motion_body_test()) healthList.add(new SettingBean(getString(R.string.bmi_title), R.drawable.icon_bmi));
        if (app.getCurWatchConfigData().isSwitch_motion_record()) healthList.add(new SettingBean(getString(R.string.motion_sport_record), R.drawable.icon_sport_record));
        if (app.getCurWatchConfigData().isSwitch_motion_setting()) healthList.add(new SettingBean(getString(R.string.sport_plan), R.drawable.icon_sport_plan));
        if (app.getCurWatchConfigData().isSwitch_motion_weekly()) healthList.add(new SettingBean(getString(R.string.sport_weekly_report), R.drawable.icon_sport_weekly));

        healthGridAdapter.notifyDataSetChanged();
    }

    /**
     * Check-update and about are always present, with check-update carrying the update red point.
     * The tutorial entry appears when either tutorial switch is on.
     */
    private void refreshMoreItems() {
        moreList.clear();
        moreList.add(new SettingBean(getString(R.string.setting_check_update), R.drawable.icon_updata, hasUpdateRedPoint(getActivity())));
        moreList.add(new SettingBean(getString(R.string.setting_watch_about), R.drawable.icon_about));

        if (app.getCurWatchConfigData().isSwitch_watch_tutorial() || app.getCurWatchConfigData().isSwitch_watch_usage_tutorial()) {
            moreList.add(new SettingBean(getString(R.string.watch_tutorial), R.drawable.ic_watch_tutorial));
        }

        moreGridAdapter.notifyDataSetChanged();

    }


    /**
     * Shows the banner card only when a stored ad JSON string exists. Image URLs come from the
     * filtered BannerInfo list in the same order, so a click position indexes that list directly.
     */
    private void initBanner() {
        String adInfo = app.getStringValue("share_pref_xun_ads_banner", "");
        if (!"".equals(adInfo)) {
            bannerCV.setVisibility(View.VISIBLE);
            ArrayList<BannerInfo> bannerInfo = XunAdUtils.onFilterBannerArray(adInfo);
            ArrayList<String> banners = new ArrayList<>();
            for (BannerInfo i : bannerInfo) {
                banners.add(i.getImgUrl());
            }
            XunAdUtils.setBannerViewByInfo(adBanner, banners);
            adBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position refers to the images built from bannerInfo above, so the item at
                    // the same index holds the target URL opened in a web page.
                    BannerInfo item = bannerInfo.get(position);
                    WebViewUtil.onNextPage(getActivity(), item.getTargUrl(), false);
                }
            });
        } else {
            bannerCV.setVisibility(View.GONE);
        }
    }

    /**
     * Handles replies to the map-get requests this fragment sends. It acts only when the reply CID
     * is 60022 and RC is 1, and reads the pay_pwd and dialstore_push_onoff keys those requests ask
     * for.
     */
    @Override
    public void doCallBack(JSONObject jsonObject, JSONObject resp) {
        int cid, rc;
        cid = CloudBridgeUtil.getCloudMsgCID(resp);
        rc = CloudBridgeUtil.getCloudMsgRC(resp);
        CloudBridgeUtil.getCloudMsgSN(resp);

        if (cid == 60022 && rc == 1) {
            JSONObject maggetPl = (JSONObject) resp.get("PL");
            if (jsonObject != null) {
                if (maggetPl.containsKey("pay_pwd")) {
                    String pwd = ((String) maggetPl.get("pay_pwd"));
                    if (!TextUtils.isEmpty(pwd)) {
                        // Empty passwords are not stored, so a previously saved EID +
                        // "share_pay_pwd" survives an empty reply.
                        app.setValue(watch.getEid() + "share_pay_pwd", pwd);
                    }
                }

                // 表盘商店推送开关
                if (maggetPl.containsKey("dialstore_push_onoff")) {
                    LogUtil.e("CloudBridgeUtil.CID_MAPGET_RESP:::maggetPl.containsKey(CloudBridgeUtil.KEY_DIAL_STORE_PUSH_ONOFF)");
                    String onoff = ((String) maggetPl.get("dialstore_push_onoff"));
                    // A missing value or the text "null" stores the int 1 under
                    // dial_store_push_onoff + EID. Any other non-empty text is stored as a String
                    // under the same key.
                    if (onoff == null || onoff.equals("null")) {
                        // 没有记录时默认为开
                        app.setValue("dial_store_push_onoff" + watch.getEid(), 1);
                    } else {
                        if (!TextUtils.isEmpty(onoff)) {
                            app.setValue("dial_store_push_onoff" + watch.getEid(), onoff);
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求表盘商店推送开关
     */
    private int requestDialStorePushOnoff() {
        LogUtil.e("getDialstorePushOnoff()::getDialstorePushOnoff()");
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONObject mapget = new JSONObject();
        mapget.put("EID", watch.getEid());
        mapget.put("Key", "dialstore_push_onoff");
        mapget.put("TGID", app.getCurUser().getFocusWatch().getFamilyId());
        mapget.put("TEID", app.getCurUser().getFocusWatch().getEid());
        mapget.put("settype", "true");
        int msgSn = TimeUtil.generateMsgSN();
        String cloudMsgContent = CloudBridgeUtil.obtainCloudMsgContent(60021, msgSn, app.getToken(), mapget);
        msg.setReqMsg(cloudMsgContent);
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(msg);
        }
        return msgSn;
    }

    /**
     * Binds the "more" grid. Entries are recognised by title, so each click handler depends on the
     * exact string resource refreshMoreItems used.
     */
    class MoreGridAdapter extends RecyclerView.Adapter<SettingFragment.SettingViewHolder> {
        Activity activity;
        List<SettingBean> list;

        public MoreGridAdapter(Activity activity1, List<SettingBean> list1) {
            activity = activity1;
            list = list1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts moreList directly, which is the same object passed in as list.
            return moreList.size();
        }

        @NonNull
        @Override
        public SettingFragment.SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingFragment.SettingViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.view_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingFragment.SettingViewHolder holder, int position) {
            CustomSettingNewView item_view = ((SettingFragment.SettingViewHolder) holder).settingView;
            SettingBean b = list.get(position);
            String name = b.getName();
            item_view.setTitle(name);
            item_view.setIvIcon(b.getPicture());
            item_view.setRedPointVisible(b.isShowRed());
            // Every bind sets the title, icon and red point from the bean, then attaches the click
            // action that matches the title. A title that matches no branch gets no new listener.
            if (name.equals(getString(R.string.setting_check_update))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 21);
                        Intent intent = new Intent(getActivity(), SystemUpdateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // SystemUpdateType -1 and CheckUpdate 1 are passed as extras to the update
                        // page.
                        intent.putExtra("SystemUpdateType", -1);
                        intent.putExtra("CheckUpdate", 1);
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.setting_faq))) {
                item_view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 22);

                        // Opens a mini-program page through the WeChat SDK when the app is
                        // installed. Otherwise a toast says it is missing.
                        String appletPath = "pages/index/index?from=mitu";
                        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (mWxApi.isWXAppInstalled()) {
                            SystemUtils.gotoWeiXinXiaoChengxu(getActivity(), appletPath, 0, "YOUR_MINI_PROGRAM_ID", getActivity().getString(R.string.weixin_not_installed));
                        } else {
                            ToastUtil2.showShort(getContext(), getString(R.string.weixin_not_installed));
                        }
                    }
                });
            } else if (name.equals(getString(R.string.setting_map))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 25);
                    }
                });
            } else if (name.equals(getString(R.string.setting_watch_about))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 26);
                        startActivity(new Intent(getActivity(), AppAboutActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.watch_tutorial))) {
                item_view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(getActivity(), WatchGuideWebActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Binds the info grid by title. Some branches cover titles refreshTopItems does not add, and
     * the rest rely on the same strings it uses.
     */
    class MainGridAdapter extends RecyclerView.Adapter<SettingFragment.SettingViewHolder> {
        Activity activity;
        List<SettingBean> list;

        public MainGridAdapter(Activity activity1, List<SettingBean> list1) {
            activity = activity1;
            list = list1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return infoList.size();
        }

        @NonNull
        @Override
        public SettingFragment.SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingFragment.SettingViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.view_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingFragment.SettingViewHolder holder, int position) {
            CustomSettingNewView item_view = ((SettingFragment.SettingViewHolder)holder).settingView;
            SettingBean b = list.get(position);
        String name = b.getName();
            item_view.setTitle(name);
            item_view.setIvIcon(b.getPicture());
            item_view.setRedPointVisible(b.isShowRed());
            // Computed the same way as in refreshTopItems, so the manager entry is matched
            // whichever title the config chose.
            String watchManagerTitle = app.getCurWatchConfigData().getSwitch_is_not_watch() ?
                    getString(R.string.setting_device_manager) : getString(R.string.setting_watch_manager);
                                            
            if (name.equals(getString(R.string.setting_babyinfo))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 1);
                        Intent intent = new Intent(context, DeviceDetailActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.two_dimension_code))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        // Actions that pass a watch EID or family id stop silently while
                        // this.watch is null.
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 2);
                        Intent intent = new Intent(context, DeviceQrActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.power_saving_setting))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 3);
                        startActivity(new Intent(context,
                                PowersaveSettingActivity.class));
                    }
                });
            } else if (name.equals(watchManagerTitle)) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 4);
                        Intent intent = new Intent(context, WatchManagerActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.setting_home_new))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 5);
                        Intent intent = new Intent(context, FamilyMemberActivity.class);
                        intent.putExtra("family_id", watch.getFamilyId());
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.security_zone))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSecurityZoneCheck();
                    }
                });
            } else if (name.equals(getString(R.string.holiday_safe_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, HolidaySafeActivity.class));
                    }
                });
            }  else if (name.equals(getString(R.string.setting_watch_silence))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // When isShenDunOn returns true the action stops there, before any
                        // statistics or navigation.
                        if (CommonUtil.isShenDunOn(app, getActivity()))
                            return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 88);
                        // silence_type 1 opens class-time refuse settings, 2 or 3 open focus time,
                        // and any other value opens the silence volume page.
                        if (app.getCurWatchConfigData().getSilence_type() == 1) {
                            startActivity(new Intent(getActivity(), RefuseClassDisturbActivity.class));
                        } else if (app.getCurWatchConfigData().getSilence_type() == 2 || app.getCurWatchConfigData().getSilence_type() == 3) {
                            startActivity(new Intent(getActivity(), FocusTimeMainActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), SilenceVolumeActivity.class));
                        }
                    }
                });
            } else if (name.equals(getString(R.string.setting_calllog))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 7);
                        Intent intent = new Intent(context, CallLogActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.bind_new_watch))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 8);
                        // Users with an admin list choose a device to change. Others go through
                        // openBindWatchDialog, which also enforces the 10-watch limit.
                        if (app.getCurUser().getAdminList() != null && app.getCurUser().getAdminList().size() > 0) {
                            Intent intent = new Intent(context, WatchChangeChooseDeviceActivity.class);
                            startActivity(intent);
                        } else {
                            openBindWatchDialog();
                        }
                    }
                });
            } else if (name.equals(getString(R.string.pengzhuang_prompt))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 9);

                        Intent intent = new Intent(context, CollisionSettingActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.setting_watch_sleep))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        if (CommonUtil.isShenDunOn(app, context))
                            return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 90);
                        startActivity(new Intent(context, SleepTimeActivity.class));

                    }
                });
            } else if (name.equals(getString(R.string.setting_watch_white_list))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 通讯录
                        if (CommonUtil.isShenDunOn(app, context))
                            return;
                        Intent intent = new Intent(context, CallWhiteListActivity.class);
                        startActivity(intent);

                    }
                });
            }else if (name.equals(getString(R.string.watch_control))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, WatchControlMainActivity.class);
                        startActivity(intent);
                    }
                });
            }else if (name.equals(getString(R.string.watch_battery_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BatteryMainActivity.class);
                        startActivity(intent);
                    }
                });
            }else if (name.equals(getString(R.string.watch_power_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, WatchPowerStatActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Binds the icon grid with two row layouts. Beans with a nonzero drawable use the icon layout,
     * and all others use the standard item layout. The two holder types are matched through
     * getItemViewType.
     */
    class IconGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Activity activity;
        List<SettingBean> list;

        public IconGridAdapter(Activity activity1, List<SettingBean> list1) {
            activity = activity1;
            list = list1;
        }


        @Override
        public int getItemCount() {
            return setList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 for beans with a second drawable (only the dial market entry is built
            // that way), 0 otherwise. onCreateViewHolder relies on this to choose the holder
            // class.
            if (setList.get(position).getDrawable() != 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //创建新View，被LayoutManager所调用
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new SettingFragment.IconViewHolder(LayoutInflater.from(getActivity()).
                        inflate(R.layout.view_setting_item_icon, parent, false));
            }
            return new SettingFragment.SettingViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.view_setting_item, parent, false));
        }

        //将数据与界面进行绑定
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Must use the same test as getItemViewType, otherwise the cast to IconViewHolder
            // below would fail on a standard holder.
            if (setList.get(position).getDrawable() != 0) {
                CustomSettingIconView item_view = ((SettingFragment.IconViewHolder) holder).iconSettingView;
                SettingBean b = list.get(position);
                // Opening the dial market clears its red-point tag for the focused IMEI. The grid
                // itself is not redrawn until the next rebuild.
                if(list.get(position).getName().equals(getString(R.string.evdevan_dial_market))){
                    item_view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(context, DialFlutterActivity.class));
                            if (s_bDialShopRedDot) {
                                s_bDialShopRedDot = false;
                                app.setValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), s_bDialShopRedDot);
                                app.sdcardLog("SettingFragment redPoint onclick drawable" + s_bDialShopRedDot);
                            }
                        }
                    });
                }
                item_view.setTitle(b.getName());
                item_view.setIvIcon(b.getPicture());
                item_view.setRedPointVisible(b.isShowRed());
                return;
            }
            CustomSettingNewView item_view = ((SettingFragment.SettingViewHolder) holder).settingView;
            SettingBean b = list.get(position);
            String name = b.getName();
            // The app store version "1" opens the V2 store, and any other value opens the original
            // store. A null version would throw on equals.
            if (name.equals(getString(R.string.app_store))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 9);
                        String version = app.getCurWatchConfigData().getSwitch_app_store_version();
                        // 版本为1时进入新版应用商店
                        if (version.equals("1")) {
                            Intent intent = new Intent(context, WAppStoreV2MainActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WAppStoreActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            } else if (name.equals(getString(R.string.setting_hcy_cmcc))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The album red point is cleared as soon as the entry is tapped. After the
                        // page starts, updateRedPointState re-applies the stored state to the
                        // grid.
                        app.setValue(watch.getEid() + "hecaiyun_album_point_state", false);

                        Intent intent = new Intent(context, CMCCAlbumActivity.class);

                        // The version-control value "1" opens the newer album page. "0" and every
                        // other value open the original page.
                        if ("0".equals(app.getVerControlValue(
                                app.getVerTxx(watch, false),
                                app.getCurWatchConfigData().getCmcc_type())
                        )) {
                            //旧版功能
                            intent = new Intent(context, CMCCAlbumActivity.class);
                        } else if ("1".equals(app.getVerControlValue(
                                app.getVerTxx(watch, false),
                                app.getCurWatchConfigData().getCmcc_type())
                        )) {
                            //新版功能
                            intent = new Intent(context, CMCCAlbum2Activity.class);
                        } else {
                            intent = new Intent(context, CMCCAlbumActivity.class);
                        }

                        if (watch != null)
                            intent.putExtra("watchEid", watch.getEid());
                        startActivity(intent);

                        final String eid = watch.getEid();
                        ApiHelper.updateRedPointState(setList, setGridAdapter, getString(R.string.setting_hcy_cmcc),
                                app, eid);
                    }
                });
            } else if (name.equals(getString(R.string.pribebex_dial_market))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //注入用户id
                        PribebexUserManager.setUid(app.getCurUser().getEid())
                                //注入手表设备号
                                .setDeviceId(watch.getEid());

                        //跳转
                        startActivity(new Intent(getContext(), com.pribebex.watchface.activity.MainActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.app_manager))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 10);
                        // The interval switch takes priority. Without it, app_manager_type 0 opens
                        // the classic manager, and any other type opens the V2 control page for
                        // this watch.
                        if (app.getCurWatchConfigData().getSwitch_app_manager_time_interval()){
                            Intent intent = new Intent(context, AppManagerTwoActivity.class);
                            startActivity(intent);
                        }else {
                            if (app.getCurWatchConfigData().getSwitch_app_manager_type() == 0){
                                Intent intent = new Intent(context, AppManagerActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(context, WatchAppControlV2Activity.class);
                                intent.putExtra("watchEid", watch.getEid());
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else if (name.equals(getString(R.string.function_control))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(context, 78);
                        Intent intent = new Intent(context, FunctionControlActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.app_time_manager))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TimeManagerFlutterActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.alipay_money_manage))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, AliPayMoneyManageActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.alipay))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 12);
                        // The tap is recorded first, so hasAlipayRedPoint now returns true. The
                        // replacement bean below is built without a red point.
                        app.setValue("alipay_red_point" + watch.getEid(), true);
                        if (ism_bShowAlipayRedPoint) {
                            ism_bShowAlipayRedPoint = !hasAlipayRedPoint(getActivity());
                            // position is the one captured when this view was bound. The alipay
                            // bean at that index is replaced, which assumes setList has not been
                            // reordered since the last bind.
                            setList.remove(position);
                            setList.add(position, new SettingBean(getString(R.string.alipay), R.drawable.icon_alipay, ism_bShowAlipayRedPoint));
                            setGridAdapter.notifyDataSetChanged();
                        }

                        mainAct.updateSettingBadge();


                        // The red point is cleared even when the user is then turned away for
                        // lacking admin rights or because the feature is off.
                        if (!app.isMeAdmin(watch)) {
                            ToastUtil2.showShort(context, getString(R.string.need_admin_auth));
                            return;
                        }
                        if (!app.getCurWatchConfigData().getSwitch_alipay()) {
                            ToastUtil.showNewVerToast(context, watch, "T28");
                            return;
                        }
                        //是否屏蔽设置阿里支付密码
                        if (app.getCurWatchConfigData().isSwitch_ban_set_alipay_password()) {
                            Intent intent = new Intent(context, AliPayMoneyManageActivity.class);
                            startActivity(intent);
                            return;
                        }
                        // With no stored payment password for this watch, the password setup page
                        // opens. Otherwise the money management page opens. The stored value comes
                        // from doCallBack.
                        if (TextUtils.isEmpty(app.getStringValue(
                                watch.getEid() + "share_pay_pwd", ""))) {
                            Intent intent = new Intent(context,
                                    AlipayActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AliPayMoneyManageActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else if (name.equals(getString(R.string.health_steps)) || name.equals(getString(R.string.new_sport_steps))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        // For 102 devices, steps need version control "T24". Without it, a toast
                        // appears and nothing opens.
                        if (watch.isDevice102()) {
                            if (!app.isControledByVersion(watch, false, "T24")) {
                                ToastUtil2.showShort(app, getString(R.string.not_support_steps));
                                return;
                            }
                        }
                        if (app.getCurWatchConfigData().getSwitch_new_sport()) {
                            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 13);
                            Intent intent = new Intent(context, SportActivity.class);
                            intent.putExtra("watchEid", watch.getEid());
                            startActivity(intent);
                        } else {
                            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 14);
                            // The classic steps page opens when value_support_ranks is 0, and the
                            // ranking page opens for any other value.
                            if (app.getCurWatchConfigData().getValue_support_ranks() == 0) {
                                startActivity(new Intent(context, StepsActivity.class));
                            } else {
                                startActivity(new Intent(context, stepsRankActivity.class));
                            }
                        }
                    }
                });
            } else if (name.equals(getString(R.string.dial_bg_txt))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 19);
                        Intent intent = new Intent(context, DialBgActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.function_control_aivoice))||name.equals(getString(R.string.function_control_aivoice_710))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(watch == null) return;

                        Intent intent = new Intent(context, HelpWebActivity.class);
                        intent.putExtra("web_type", 2);
                        // The help URL base comes from the bralalor.voiceai.url system property,
                        // with the literal default when it is unset. ai_type 2 goes with
                        // value_ai_type 1, and 1 with any other value.
                        intent.putExtra("help_url", System.getProperty("bralalor.voiceai.url", "https://app.example") + "/voiceai");
                        intent.putExtra("params", app.getAiVoiceParams());
                        if(app.getCurWatchConfigData().getValue_ai_type()==1){
                            intent.putExtra("ai_type", 2);
                            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 29);
                        }else {
                            intent.putExtra("ai_type", 1);
                            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 15);
                        }
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.function_control_eng))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 16);
                        Intent intent = new Intent(mainAct, EngStudyWebActivity.class);
                        startActivity(intent);
                    }
                });
            }else if (name.equals(getString(R.string.to_where))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 17);
                        Intent intent = new Intent(mainAct, NavigationAuthorityActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            }
            else if (name.equals(getString(R.string.watch_change_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Matches openBindWatchDialog: with 10 or more watches, a toast explains
                        // the limit and no page opens.
                        if (app.getCurUser().getWatchList().size() >= 10) {
                            ToastUtil2.showShort(getActivity(), getString(R.string.max_watch_num_prompt_msg));
                            return;
                        }
                        Intent intent = new Intent(context, WatchChangeActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if (name.equals(getString(R.string.ximalaya_story))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 11);
                            if(!app.getCurWatchConfigData().getSwitch_music_online()){
                                Intent intent = new Intent(context, XimalayaAlbumActivity.class);//旧故事
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(context, OnlineMusicActivity.class);
                                // The resource URL is the same in both branches, so
                                // dev_server_flag does not change it here.
                                int server_flag = app.getIntValue("dev_server_flag", 0);
                                if (server_flag > 0) {
                                    intent.putExtra("onlineResourceUrl", ServerConfig.getInstance().getResourceHost() + "/cmsfrontend/index");
                                } else {
                                    intent.putExtra("onlineResourceUrl", ServerConfig.getInstance().getResourceHost() + "/cmsfrontend/index");
                                }
                                intent.putExtra("openType", "0");
                                startActivity(intent);
                            }
                    }
                });
            }
            else if(name.equals(getString(R.string.serve_pay))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 28);
                        app.setValue("sim_notice", false);
                        startActivity(new Intent(context, SimManagerActivity.class));
                    }
                });
            }
            else if(name.equals(getString(R.string.baidu_netdisk))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 20);
                        Intent intent = new Intent(context, BaiduNetdiskActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            }else if(name.equals(getString(R.string.schedule_card_title))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 30);
                        Intent intent = new Intent(context, ScheduleCardActivity.class);
                        intent.putExtra("schedule_setting_first", false);
                        if(watch!=null){
                            intent.putExtra("watchEid", watch.getEid());
                        }
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.xiaomi_netdisk))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (watch == null) return;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 46);
                        Intent intent = new Intent(context, XiaomiNetdiskActivity.class);
                        intent.putExtra("watch_id", watch.getEid());
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.evdevan_netdisk))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AlbumFlutterActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.study_pro_english))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Study words value "1" opens the built-in study page. Any other value
                        // opens the external learning module with the watch's serial number,
                        // nickname and head image path.
                        if (app.getCurWatchConfigData().getStudy_words_value().equals("1")) {//配置的是官方的学习英语界面
                            Intent intent = new Intent(context, StudyFlutterActivity.class);
                            startActivity(intent);
                        } else {//如下是海词的学习英语入口
                            LogUtil.e("xxxxx haici sn=" + watch.getMachSn());
                            WelderexLearningApi.INSTANCE
                                    .openWelderexLearningModule(//上下文对象
                                            mainAct,//设备sn号
                                            watch.getMachSn(),//设备昵称
                                            watch.getNickname(),//用户头像
                                            watch.getHeadPath(),
                                            "");

                        }
                    }
                });

            }
            else if(name.equals(getString(R.string.watch_temp_record))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WatchTempMeasureActivity.class);
                        startActivity(intent);
                    }
                });
            }else if(name.equals(getString(R.string.nfc_card_manager))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Admins reset the open-card timer, record the start time and entry,
                        // upload those stats, and then open the card manager. Non-admins get a
                        // toast.
                        if (app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch())) {
                            OpenCardTimer.resetParams();
                            OpenCardTimer.putParam("nfc_start_time", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                            OpenCardTimer.putParam("nfc_entry", "entry");

                            app.getNetService().uploadStatData(OpenCardTimer.getParams(),"");
                            startActivity(new Intent(context, CardManagerActivity.class));
                            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 18);
                        } else {
                            ToastUtil.showInThread(getContext(), getString(R.string.need_admin_auth));
                        }
                    }
                });
            }
            else if(name.equals(getString(R.string.nfc_card_dev_menu_name))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TransitCardMainActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.location_3d_title))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 103);
                        Intent intent = new Intent(context, ThreeDimensionalLocationActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.watch_behavior_title_0))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BehaviorManagerActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.home_work_baby))){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HomeWorkFlutterActivity.class).putExtra("eid", watch.getEid()).putExtra("type", "1");
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.heart_rate_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HeartRateMainActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if(name.equals(getString(R.string.xiaopeng_auth_bind))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch())) {
                            startActivity(new Intent(getActivity(), XPAuthBindActivity.class));
                        } else {
                            ToastUtil.showInThread(getContext(), getString(R.string.need_admin_auth));
                        }
                    }
                });
            }
            else if(name.equals(getString(R.string.calendar_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The calendar page depends on the cloud list. When the list is non-empty,
                        // or empty but the first-visit flag is cleared, the main page opens. When
                        // it is empty and the flag is still at its default true, the guide page
                        // opens. RC other than 1 opens nothing.
                        CalendarHelper.requestCalendarList(app, new CloudCallback() {
                            @Override
                            public void doCallBack(JSONObject arg0, JSONObject respObj) {
                                int rc = (int) respObj.get("RC");
                                if(rc != 1) return;
                                JSONObject pl = (JSONObject) respObj.get("PL");
                                JSONArray calendarList = (JSONArray) pl.get("list");
                                if(calendarList == null || calendarList.isEmpty()){
                                    if(app.getBoolValue("calendar_first" + app.getCurUser().getFocusWatch().getEid(), true) == true){
                                        //首次进入介绍页面
                                        startActivity(new Intent(getActivity(), CalendarGuideActivity.class));
                                    } else {
                                        //直接进入主页进行编辑或查看
                                        startActivity(new Intent(getActivity(), CalendarMainActivity.class));
                                    }
                                }else{
                                    startActivity(new Intent(getActivity(), CalendarMainActivity.class));
                                }
                            }
                        });
                    }
                });
            }
            else if(name.equals(getString(R.string.app_schedule_name))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), ScheduleManagerActivity.class));
                    }
                });
            }
            // 成长档案
            else if(name.equals(getString(R.string.growth_record))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Taps less than 2000 ms after the last accepted one are dropped. Example:
                        // last 50,000, tap at 51,500 is dropped, tap at 52,100 is accepted. A zero
                        // or negative difference is not filtered.
                        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 2000) {
                            return;
                        }

                        lastClickTime = System.currentTimeMillis();
                        // Created inside a click listener, so it runs on the UI thread.
                        // GrowthUtils delivers the reply body here as msg.obj.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                String body = (String) msg.obj;
                                // Stays 0 unless the body parses with code 1 and an empty "datas"
                                // array. Only that case counts as having no records.
                                int json_data_size = 0;//1表示返回的记录为空
                                if (!TextUtils.isEmpty(body)) {
                                    JSONObject jRespBody = (JSONObject) JSONValue.parse(body);
                                    int json_code = (int) jRespBody.get("code");
                                    if (json_code == 1) {
                                        JSONArray data = (JSONArray) jRespBody.get("datas");
                                        if (data.size() <= 0) {//为空，跳设置
                                            json_data_size = 1;
                                        }
                                    }
                                }
                                // The first-time setup page opens only when all three hold: the
                                // first-set flag is not stored, there are no records, and the user
                                // is an admin. Every other case marks setup done and opens the
                                // main growth page.
                                if (!app.getBoolValue("growth_record_is_already_first_set" + watch.getEid(), false)
                                        && json_data_size != 0 && app.isMeAdmin(watch)) {
                                    Intent intent = new Intent(context, GrowthSettingActivity.class);
                                    intent.putExtra("growth_first_set", true);
                                    startActivity(intent);
                                } else {
                                    app.setValue("growth_record_is_already_first_set" + watch.getEid(), true);
                                    Intent intent = new Intent(context, GrowthMainActivity.class);
                                    startActivity(intent);
                                }
                            }
                        };
                        // The request uses the first four characters of the local timestamp, plus
                        // this watch's EID and the service's AES key and token.
                        GrowthUtils.requestGrowthRecords(getActivity(), handler, app.getNetService().getAesKey(), app.getToken(), watch.getEid(), TimeUtil.getTimeStampLocal().substring(0, 4));
                    }
                });
            }
            else if(name.equals(getString(R.string.super_power_saving))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, SuperPowerSavingActivity.class));
                    }
                });
            }
            else if(name.equals(getString(R.string.aegis))) {//神盾
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 1);
                        startActivity(new Intent(context, AegisInfoActivity.class));
                    }
                });
            }
            else if (name.equals(getString(R.string.health_summary_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HealthSportMainActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else if (name.equals(getString(R.string.evdevan_dial_market))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, DialFlutterActivity.class));
                        if (s_bDialShopRedDot) {
                            s_bDialShopRedDot = false;
                            app.setValue("dial_shop_reddotVer_show_tag" + app.getCurUser().getFocusWatch().getImei(), s_bDialShopRedDot);
                            app.sdcardLog("SettingFragment redPoint onclick normal:"+ s_bDialShopRedDot);
                        }
                    }
                });
            }
            item_view.setTitle(b.getName());
            item_view.setIvIcon(b.getPicture());
            item_view.setRedPointVisible(b.isShowRed());

        }
    }

    /**
     * Binds the health grid by title. Its entries come from refreshHealthItems, and its item count
     * reads healthList directly.
     */
    class HealthGridAdapter extends  RecyclerView.Adapter<SettingFragment.SettingViewHolder> {
        Activity activity;
        List<SettingBean> list;

        public HealthGridAdapter(Activity activity1, List<SettingBean> list1) {
            activity = activity1;
            list = list1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return healthList.size();
        }

        @NonNull
        @Override
        public SettingFragment.SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingFragment.SettingViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.view_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingFragment.SettingViewHolder holder, int position) {
            CustomSettingNewView item_view = ((SettingFragment.SettingViewHolder) holder).settingView;
            SettingBean b = list.get(position);
            String name = b.getName();
            item_view.setTitle(name);
            item_view.setIvIcon(b.getPicture());
            item_view.setRedPointVisible(b.isShowRed());
            if (name.equals(getString(R.string.health_monitor_monitor_name))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MonitorMainActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.health_monitor_report_name))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), DayReportActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.health_report_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MonitorRecordActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.bmi_title))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MotionHealthBodyActivity.class);
                        intent.putExtra("body_come_to_set", false);
                        intent.putExtra("body_type", "body_height");
                        startActivity(intent);
                    }
                });
            } else if (name.equals(getString(R.string.motion_sport_record))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MotionSportRecordActivity.class));
                    }
                });
            } else if (name.equals(getString(R.string.sport_plan))) {
                item_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MotionMainActivity.class));
                    }
                });
            } else if(name.equals(getString(R.string.sport_weekly_report))) {
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Expects the watch's QR string to contain "sn=". Everything from that
                        // marker on becomes the query. For example, "x?id=1&sn=A9" gives "sn=A9".
                        // The base URL comes from the bralalor.weekly.url property or its default.
                        int indexOf = watch.getQrStr().indexOf("sn=");
                        String s = watch.getQrStr().substring(indexOf);
                        String mMotionWeekly = System.getProperty("bralalor.weekly.url", "https://weekly.example") + "/sportsWeekly/index.html?" + s;
                        LogUtil.e("sport_weekly_report   mMotionWeekly  = "+ mMotionWeekly);
                        WebViewUtil.onNextPage(getActivity(), mMotionWeekly, Boolean.FALSE);//简单的web界面
                    }
                });
            }
        }
    }

    /**
     * Both holders look up layout_user_settinginfo but cast it to different view classes. Each
     * must only wrap the layout inflated for it in IconGridAdapter.onCreateViewHolder.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder{
        CustomSettingNewView settingView;
        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            settingView = itemView.findViewById(R.id.layout_user_settinginfo);
        }
    }
    class IconViewHolder extends RecyclerView.ViewHolder{
        CustomSettingIconView iconSettingView;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconSettingView = itemView.findViewById(R.id.layout_user_settinginfo);
        }
    }

    /**
     * Refuses to bind more than 10 watches. Users with an admin list choose a device, and the rest
     * open the QR scanner in bind mode with the tap time as an extra.
     */
    private void openBindWatchDialog() {
        if (app.getCurUser().getWatchList() != null && app.getCurUser().getWatchList().size() >= 10) {
            ToastUtil2.showToast(context, getString(R.string.max_watch_num_prompt_msg), Toast.LENGTH_SHORT);
            return;
        }
        if(app.getCurUser().getAdminList() != null && app.getCurUser().getAdminList().size() > 0){
            Intent intent = new Intent(context, WatchChangeChooseDeviceActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            intent.putExtra(CaptureActivity.typeExtra, "bind");
            intent.putExtra(CaptureActivity.clickAddTimeExtra, System.currentTimeMillis());
            startActivity(intent);
        }
    }

    /**
     * Static sink shared by every instance. notifyRefresh sends nothing while it is null.
     */
    static EventChannel.EventSink s_eventSink;

    /**
     * Sends a {"refresh": "refresh"} event through the sink, if one is set, so the listener on the
     * other side can reload.
     */
    public static void notifyRefresh(){
        if (s_eventSink != null) {
            LogUtil.e("onRefresh() ");
            Map<String, Object> map = new HashMap<>();
            map.put("refresh", "refresh");
            s_eventSink.success(map);
        }
    }
}
