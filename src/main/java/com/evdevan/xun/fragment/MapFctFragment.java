/*
 * Hosts an interactive map of the user's watches, with overlay panels for watch status, feature
 * cards, a horizontal watch list, an indoor floor picker and a trip-guard strip. onCreateView must
 * run its steps in a fixed order: view lookup, then presenter setup, then listeners, then the
 * child map fragment, whose MapController arrives later through a callback. The shared focusWatch
 * field is re-read from the current user on resume, on becoming visible and on "connect" bus
 * events, and most refresh paths read it. Location requests go through requestFocusWatchLocation,
 * which skips repeats within 20 seconds. While the fragment is shown, AutoLocationHandler repeats
 * the request every minute, and it is discarded on pause, hide, invisibility or view destruction.
 */
package com.evdevan.xun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.a_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.MapController;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.FragmentProvider;
import com.welderex.wear.MapManager;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.AdBannerController;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.WatchStatusPanel;
import com.welderex.wear.TripGuardPresenter;
import com.welderex.wear.MapFctLocationPresenter;
import com.welderex.wear.MapIndoorInfo;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.mapadapter.indoor.IndoorFloorListAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.HistoryTraceActivity;
import com.evdevan.xun.activitys.HistoryTraceBaiduActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.MapFctSettingActivity;
import com.evdevan.xun.adapter.MapFctAllWatchAdapter;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WeatherStateInfo;
import com.evdevan.xun.securityarea.guardReport.GuardReportActivity;
import com.evdevan.xun.securityarea.guardReport.GuardReportWelcomeActivity;
import com.evdevan.xun.securityarea.view.MainGuardProgressView;
import com.evdevan.xun.tempTrip.TempTripGuardActivity;
import com.evdevan.xun.tempTrip.TempTripSettingActivity;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.BaiDuStatUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LocationAnimalBitmap;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.TabSignLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The fragment is its own click listener: initView and setupClickListeners register it on every
 * tappable view, and onClick branches on the view id.
 */
public class MapFctFragment extends Fragment implements View.OnClickListener{
    /**
     * Stays null until the child map fragment calls FragmentProvider.Callback.onHostReady, so
     * map-drawing code in the location callbacks checks it before use.
     */
    private MapController mapController;

    private TextView watchStateText;
    private TextView debugAppInfoText;
    private TextView debugSignalText;
    private TextView debugPositionText;
    private ImageView miaiDoorIcon;

    private Button wakeUpButton;
    private TextView watchStateZeroText;
    private TextView closeModelText;

    private TextView adInfoText;

    private View adItemLayout;
    private View adInfoLayout;
    private View debugLayout;

    private CardView rectfiMapCard;
    private CardView footprintCard;
    private CardView securityProCard;

    private ConstraintLayout moreFunctionLayout;
    private ConstraintLayout mapSettingLayout;
    private ConstraintLayout navigationToLayout;
    private ConstraintLayout linshiMoveLayout;
    private ConstraintLayout trackingLayout;
    private ConstraintLayout mapReportLayout;
    private ConstraintLayout indoorLayout;
    private ConstraintLayout mapFragmentLayout;

    // 监护状态条目
    private ConstraintLayout guardStatusLayout;
    /**
     * Secondary progress row, toggled by map clicks only while guardStatusLayout is visible.
     */
    private ConstraintLayout guardProgressLayout;

    private ImageView guardStatusIcon;
    private TextView guardStatusText;
    private MainGuardProgressView guardProgressView;
    private ImageView guardStartIcon;
    private ImageView guardEndIcon;

    private CardView moreInfoCard;
    private CardView showHiddenCard;

    private ImageView hiddenOnoffIcon;
    // 定位按钮控件
    private CardView phoneLocationCard;
    private ImageView phoneLocationIcon;

    private ViewGroup watchStateLayout;
    private ViewGroup watchStateHighLayout;

    private ImageView upArrowIcon;
    private ImageView downArrowIcon;

    private ImageView cleanAdInfoIcon;
    private ImageView adInfoIcon;
    private ImageView configMsgIcon;

    /**
     * Horizontal list of watch cards. It is also the view handed to BottomSheetBehavior.from, so
     * the layout must attach a bottom-sheet behavior to it inside a CoordinatorLayout, or from()
     * throws.
     */
    private RecyclerView allWatchRecyclerView;
    private CoordinatorLayout allWatchLayout;
    /**
     * Kept as a field because the scroll listener asks the adapter for the snapped position
     * through it, and refreshWatchViews scrolls through it.
     */
    private LinearLayoutManager allWatchLayoutManager;
    private RecyclerView floorsRecyclerView;
    /**
     * Tab strip with one tab per watch. It is shown only when there are at least two tabs, and the
     * selected tab follows the focus watch's eid.
     */
    private TabSignLayout watchIndexSign;

    private View rootView;
    private MainActivity mainActivity;
    private MapFctAllWatchAdapter allWatchAdapter;
    private MapFctAllWatchAdapter.OnWatchActionListener allWatchListener;
    private IndoorFloorListAdapter indoorFloorAdapter;

    /**
     * Created lazily on resume, on becoming visible or on being un-hidden, and set back to null by
     * removeLocationHandler. While it exists, it drives a once-a-minute location request loop.
     */
    private AutoLocationHandler locHandler;

    private BralalorApp app;
    /**
     * Chosen once in initData from the "change_map" preference. It selects both the child map
     * fragment and which trace-history activity the footprint card opens.
     */
    private MapConstant.MapProvider mapProvider;
    /**
     * Owns the watch state bar, the wake-up button and the feature cards. It receives those views
     * in initData, so it must not be used before onCreateView.
     */
    public WatchStatusPanel watchActionPresenter;

    /**
     * Normal or satellite, read from "is_show_satellite". It is applied 500 ms after map init and
     * again when the settings screen returns result 2.
     */
    private MapConstant.MapType mapType;
    /**
     * Provider-specific factory. It builds the child map fragment and later delivers the
     * controller through its callback.
     */
    private FragmentProvider mapFragmentFactory;

    /**
     * GMT timestamp of the last new-location notification that triggered the app-score check. When
     * it is empty, the next notification triggers the check at once.
     */
    private String lastNewLocationTime;

    /**
     * Queries and displays the temporary trip-guard state. Its trip type (1 or 2) decides whether
     * guard screens open in school mode and whether a type-2 location update simply hides the
     * strip.
     */
    private TripGuardPresenter guardPresenter;

    /**
     * Read from "flag_show_allwatch" and passed to every showWatchMarkers call, so markers for all
     * watches, or only the focus watch, are drawn consistently.
     */
    private boolean showAllWatch;

    // 当前定位的手表信息
    private WatchData focusWatch;

    /**
     * Uptime millis of the last feature-card click that was let through. It is compared in
     * checkLocusAuthAndOpen to drop taps that come less than 1500 ms apart.
     */
    private long lastAuthRequestTime = 0;
    private final int defaultIndex=-1;
    /**
     * Records whether the latest location request was started by the user (pull-to-refresh on a
     * card). Error toasts in the location callbacks appear only when this is true, so background
     * auto-requests fail silently.
     */
    private boolean locationRequested;
    /**
     * True while the overlay panels sit at their resting translation. A map click that finds it
     * true slides them off screen and sets it to false, and the next click slides them back.
     */
    private boolean panelsHidden = true;
    /**
     * Main-looper handler. Message 1 reruns refreshLocationTime and message 2 reports the focus
     * watch state. Its ignoreMessages flag can mute it for a time.
     */
    private MainUiHandler mainUiHandler;
    private AdBannerController mapAdPresenter;
    private MapFctLocationPresenter locationPresenter;
    long lastUpdateTime = 0;

    /**
     * Pulls a fresh watch list into the adapter, redraws every card, and then re-syncs the status
     * bar, tabs and scroll position to the focus watch. The adapter must be reloaded first, or
     * indexOfWatch in refreshWatchViews would search the old list.
     */
    private void refreshAllWatchList(){
        allWatchAdapter.reloadWatchList();
        allWatchAdapter.notifyDataSetChanged();
        refreshWatchViews();
    }

    /**
     * Asks the cloud for the focus watch's wear status, at most once per 10 minutes per watch (see
     * shouldRequestWearStatus). The reply updates the watch object and redraws its card.
     */
    private void requestWearStatus() {
        if (!shouldRequestWearStatus()){
            return;
        }
        MyMsgData data = new MyMsgData();
        // Acts only on a reply with rc 1 and cid 60052 that carries a non-empty PL. wear_status is
        // expected as text with a numeric part after the first underscore, so a value such as
        // "s_3" sets the wear status to 3. It then redraws that watch's row.
        data.setCallback(new CloudCallback(){
            @Override
            public void doCallBack(JSONObject reqInfo, JSONObject repInfo) {
                int rc = CloudBridgeUtil.getCloudMsgRC(repInfo);
                int cid = CloudBridgeUtil.getCloudMsgCID(repInfo);
                if (rc == 1 && cid == 60052){
                    JSONObject object = (JSONObject)repInfo.get("PL");
                    if (object != null && object.size() != 0){
                        String wearStatusValue = (String) object.get("wear_status");
                        if (wearStatusValue!= null && !wearStatusValue.equals("")){
                            String []retStr = wearStatusValue.split("_");
                            String value = retStr[1];
                            focusWatch.setWearStatus(Integer.parseInt(value));
                            int pos = allWatchAdapter.indexOfWatch(focusWatch);
                            allWatchAdapter.notifyItemChanged(pos);
                        }
                    }
                }
            }
        });

        // The callback is attached first, but nothing is sent unless there is a user with a focus
        // watch.
        if (app.getCurUser() == null || app.getCurUser().getFocusWatch() == null){
            return;
        }
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        array.add("wear_status");
        object.put("EID", app.getCurUser().getFocusWatch().getEid());
        object.put("Keys", array);
        // Request 60051 names the watch by EID and lists the one key it wants, "wear_status".
        data.setReqMsg(app.obtainCloudMsgContent(60051, object));

        // The throttle timestamp is written only when the message is actually sent over a
        // connected cloud link. While offline, the next refresh tries again instead of waiting 10
        // minutes.
        if (app.getNetService() != null && app.getNetService().isCloudConnected()) {
            long curTime = Calendar.getInstance().getTime().getTime();
            app.setValue(focusWatch.getEid()+ "wear_status_req_time",String.valueOf(curTime));
            app.getNetService().sendNetMsg(data);
        }
    }

    /**
     * Requests a fresh location for focusWatch. isRefreshWatchStateOnce marks the request as
     * user-started (this gates error toasts), and checkActive is passed on as
     * shouldRequestLocation's isActive, which lets an offline watch still be asked. In every case
     * it ends by refreshing the views and reporting the watch state with 0.
     */
    private void requestFocusWatchLocation(boolean isRefreshWatchStateOnce, boolean checkActive) {
        this.locationRequested = isRefreshWatchStateOnce;
        boolean isActive = shouldRequestLocation(focusWatch, checkActive);
        if (isActive) {
            // Stamped before the request goes out, so any further call within 20 s is turned away
            // by shouldRequestLocation.
            focusWatch.lastTargetTime = new Date().getTime();
            locationPresenter.refreshWatchLocations();

            // Marks a request as in flight. The state listener clears it on an error or final
            // result, and it is one of the conditions for showing an error toast.
            focusWatch.isReqLocation = true;
            LogUtil.e("mei--- reqFocusWatchLocation::mLocationPresenter.reqFocusWatchLocation()"+ TimeUtil.getTimeStampGMT());
        } else if (isRefreshWatchStateOnce) {
            focusWatch.isReqLocation = false;
            // A user-started request that was throttled or skipped as offline still gets feedback:
            // after 2 s, MainUiHandler message 2 reports the watch state.
            mainUiHandler.sendEmptyMessageDelayed(2, 2000);
            LogUtil.e("mei--- reqFocusWatchLocation::isActive");
        }
        refreshWatchViews();
        locationPresenter.reportWatchState(focusWatch,0);

    }

    /**
     * Opens the feature behind a tapped card. It runs from the locus auth listener in
     * checkLocusAuthAndOpen, whatever status that listener reports. The stat ids passed to
     * onBaiDuStatHandlerById label each entry point.
     */
    private void handleViewClick(int id){
        if(id == R.id.layout_map_report){// 监护报告
            if (focusWatch == null) return;
            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 158);
            // The first-time flag key is the watch eid plus "is_first_time_to_guard_report" and
            // defaults to true, so a watch with no stored value gets the welcome screen. Nothing
            // in this method clears the flag.
            if (app.getBoolValue(focusWatch.getEid() + "is_first_time_to_guard_report", true)) {
                startActivity(new Intent(getActivity(), GuardReportWelcomeActivity.class));
            } else {
                startActivity(new Intent(getActivity(), GuardReportActivity.class));
            }
        }else if(id == R.id.layout_item_footprint){
            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(),154);
            // The trace history screen must match the map provider chosen in initData. The AMAP
            // constant gets HistoryTraceActivity, and any other provider gets
            // HistoryTraceBaiduActivity.
            if (mapProvider == MapConstant.MapProvider.AMAP){
                startActivity(new Intent(mainActivity, HistoryTraceActivity.class));
            }else {
                startActivity(new Intent(mainActivity, HistoryTraceBaiduActivity.class));
            }
        }else if(id == R.id.layout_tracking){
            // An offline state of 1 for this watch blocks tracing: it shows the offline prompt
            // with trace_failure appended and returns before any stat or toggle call.
            Integer state = app.getmWatchOfflineState().get(focusWatch.getEid());
            if (state != null && 1 == state) {
                String watchStateInfo = PromptUtils.getOfflinePrompt8(app, focusWatch.getEid()) + getString(R.string.trace_failure);
                ToastUtil2.showToast(getActivity(), watchStateInfo);
                return;
            }
            BaiDuStatCollect.onBaiDuStatHandlerById(mainActivity, 32);
            watchActionPresenter.toggleTrace(focusWatch);
        }else if(id == R.id.layout_item_rectfi_map){
            watchActionPresenter.startRectifyLocation();// 校准
        }else if(id == R.id.layout_item_securitypro){// 安全区域
            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(),155);
            watchActionPresenter.openSafeArea(focusWatch);
        }else if(id == R.id.layout_linshi_move){// 临时监护
            if (focusWatch == null) return;
            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(),157);
            // Asks the current trip status before choosing a screen. The last argument is false,
            // as in every requestStatus call in this fragment.
            guardPresenter.requestStatus(focusWatch.getEid(), new TripGuardPresenter.ResultCallback() {
                @Override
                public void onResult(int status) {
                    // Status 0 or 2 opens the trip setup screen. Trip type 1 or 2 sets
                    // in_school_guard to 1, and any other type sets it to 0. Any other status
                    // opens the running-trip screen with the trip start time.
                    if (status == 0 || status == 2) {
                        Intent intent = new Intent(new Intent(getActivity(), TempTripSettingActivity.class));
                        if (guardPresenter.getTripType() == 1 ||
                                guardPresenter.getTripType() == 2) {
                            intent.putExtra("in_school_guard", 1);
                        } else {
                            intent.putExtra("in_school_guard", 0);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), TempTripGuardActivity.class);
                        intent.putExtra("trip_start_time", guardPresenter.getStartTime());
                        startActivity(intent);
                    }
                }
            }, false);
        }

    }

    /**
     * Gate for the six feature cards. It drops taps less than 1500 ms after the last accepted one,
     * refreshes the "locus" auth from the cloud, and only then runs handleViewClick. Example: taps
     * at uptime 10 000 and 11 000 give 1000 < 1500, so the second is ignored, while a tap at 11
     * 600 passes.
     */
    private void checkLocusAuthAndOpen(int viewId){
        // A fragment that has been detached has no activity, and getString and startActivity would
        // fail.
        if (!isAdded()) return;
        long now = SystemClock.uptimeMillis();
        // Uptime is used rather than wall time, so changing the device clock cannot open or close
        // the debounce window.
        if (now - lastAuthRequestTime < 1500) {
            return;
        }
        // Stamped before the network check, so the "network_err" toast is debounced the same way
        // as a real request.
        lastAuthRequestTime = now;
        if (app.getNetService().isNetworkAvailable()){
            PersonalAuth.getAuthResultFromCloud(focusWatch.getEid(), "locus", app,
                    new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int status, String msg) {
                            handleViewClick(viewId);
                        }
                    });
        }else {
            ToastUtil2.showToast(getActivity(), getString(R.string.network_err));
        }
    }

    /**
     * True when the focus watch has no stored wear-status request time, or when more than 600 000
     * ms (10 minutes) have passed since it. Example: a stamp of T returns false at T + 600 000 and
     * true at T + 600 001. It is false when there is no focus watch.
     */
    private boolean shouldRequestWearStatus(){
        if (focusWatch == null){
            return false;
        }
        //10分钟请求一次
        String value = app.getStringValue(focusWatch.getEid()+ "wear_status_req_time","");
        if (TextUtils.isEmpty(value)){
            return true;
        }
        long requestTime = Long.parseLong(value);
        long curTime = Calendar.getInstance().getTime().getTime();
        return (curTime - requestTime) > 10*60*1000;

    }

    /**
     * Restores the collapsed or expanded state of the function panel from "is_setting_onoff"
     * (default false, which means collapsed). The same preference is written by the
     * iv_hidden_onoff and layout_show_hidden clicks, so the choice survives view re-creation.
     */
    private void updateSettingVisibility() {
        if (app.getBoolValue("is_setting_onoff", false)) {
            moreInfoCard.setVisibility(View.VISIBLE);
            showHiddenCard.setVisibility(View.GONE);
        } else {
            moreInfoCard.setVisibility(View.GONE);
            showHiddenCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds presenters and adapters and reads preferences. It must follow initView because it
     * hands the freshly found views to the presenters and sets the adapter on
     * allWatchRecyclerView.
     */
    private void initData() {
        mainActivity = (MainActivity) getActivity();
        // The application object is taken from the host activity, or from a_2.a() when no activity
        // is attached.
        app = (BralalorApp) (mainActivity == null ? a_2.a() : mainActivity).getApplication();


        // 定位
        locationPresenter = new MapFctLocationPresenter(app, mainActivity);

        // 手表状态事件
        watchActionPresenter = new WatchStatusPanel(app, mainActivity);
        // The presenter takes over these views: the status bar, the wake-up button and the four
        // feature entries whose visibility updateFunctionCards later sets.
        watchActionPresenter.initViews(
                watchStateLayout,
                watchStateText,
                miaiDoorIcon,
                wakeUpButton,
                watchStateHighLayout,
                footprintCard,
                securityProCard,
                mapReportLayout,
                linshiMoveLayout
        );

        // May be null for a user with no watches. Later code checks focusWatch before use.
        focusWatch = app.getCurUser().getFocusWatch();
        // A "change_map" value of 1, which is also the default, selects AMAP. Any other value
        // selects BDMAP. A "is_show_satellite" value of 0 gives the normal map, and anything else
        // gives satellite.
        mapProvider = app.getIntValue("change_map", 1) == 1 ?
                MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        mapType = app.getIntValue("is_show_satellite", 0) == 0
                ? MapConstant.MapType.MAP_TYPE_NORMAL : MapConstant.MapType.MAP_TYPE_SATELLITE;
        showAllWatch = app.getBoolValue("flag_show_allwatch", false);

        // 广告
        mapAdPresenter = new AdBannerController(app, mainActivity);
        // The ad presenter also drives the debug overlay text views, so both groups are bound in
        // one call.
        mapAdPresenter.bindViews(configMsgIcon, adInfoLayout, adItemLayout, adInfoIcon, adInfoText,
                cleanAdInfoIcon, debugLayout, debugAppInfoText, debugSignalText, debugPositionText);
        mapAdPresenter.setupLocationIcon();

        // 底部列表
        allWatchAdapter = new MapFctAllWatchAdapter(mainActivity);
        // A horizontal LinearLayoutManager plus LinearSnapHelper makes the list settle with one
        // card snapped. The scroll listener relies on that settle to detect which watch the user
        // picked.
        allWatchRecyclerView.setAdapter(allWatchAdapter);
        allWatchLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        allWatchRecyclerView.setLayoutManager(allWatchLayoutManager);
        new LinearSnapHelper().attachToRecyclerView(allWatchRecyclerView);

        // 室内楼层
        indoorFloorAdapter = new IndoorFloorListAdapter(mainActivity.getBaseContext());
        // Observed with the view as owner, so delivery follows the view's lifecycle.
        observeConnectEvents();
        // The activity is held weakly. Posting to the main looper keeps every message handler on
        // the UI thread, where it may touch views.
        mainUiHandler = new MainUiHandler(mainActivity, mainActivity.getMainLooper());

        // Tabs follow the order CommonUtil.sortWatchList gives, and the focus watch's tab is
        // selected when there is one.
        watchIndexSign.setWatches(CommonUtil.sortWatchList(app.getWatchList()));

        if (focusWatch != null) {
            watchIndexSign.selectWatch(focusWatch.getEid());
        }
        if (watchIndexSign.getTabCount() > 1) {
            watchIndexSign.setVisibility(View.VISIBLE);
        } else {
            watchIndexSign.setVisibility(View.GONE);
        }

        // Shows or hides the feature cards to match what the focus watch supports, using the views
        // bound above.
        watchActionPresenter.updateFunctionCards(focusWatch);

        // 监护
        guardPresenter = new TripGuardPresenter(app,mainActivity);
        // Gives the guard presenter the strip's icon, text and progress views, which onTripUpdate
        // fills in.
        guardPresenter.bindViews(guardStatusIcon, guardStatusText, guardProgressView, guardStartIcon, guardEndIcon);
        updateSettingVisibility();
    }

    /**
     * Looks up every view from the inflated layout. Only guardStatusLayout gets its click listener
     * here. The rest are wired in setupClickListeners once the presenters exist.
     */
    private void initView(View view) {
        rectfiMapCard = view.findViewById(R.id.layout_item_rectfi_map);
        footprintCard = view.findViewById(R.id.layout_item_footprint);
        securityProCard = view.findViewById(R.id.layout_item_securitypro);
        moreFunctionLayout = view.findViewById(R.id.more_function_layout);
        mapSettingLayout = view.findViewById(R.id.layout_map_setting);
        navigationToLayout = view.findViewById(R.id.layout_navigation_to);
        linshiMoveLayout = view.findViewById(R.id.layout_linshi_move);
        trackingLayout = view.findViewById(R.id.layout_tracking);
        mapReportLayout = view.findViewById(R.id.layout_map_report);
        moreInfoCard = view.findViewById(R.id.layout_more_info);

        hiddenOnoffIcon = view.findViewById(R.id.iv_hidden_onoff);
        showHiddenCard = view.findViewById(R.id.layout_show_hidden);
        watchIndexSign = view.findViewById(R.id.watch_indexs_sign);

        phoneLocationCard = view.findViewById(R.id.layout_phone_location);
        phoneLocationIcon = view.findViewById(R.id.iv_phone_location);

        watchStateLayout = view.findViewById(R.id.layout_watch_state);
        watchStateText = view.findViewById(R.id.tv_watch_state);
        miaiDoorIcon = view.findViewById(R.id.iv_miai_door);
        wakeUpButton = view.findViewById(R.id.btn_wake_up);

        watchStateHighLayout = view.findViewById(R.id.layout_watch_state_high);
        watchStateZeroText = view.findViewById(R.id.tv_watch_state_0);
        closeModelText = view.findViewById(R.id.tv_close_model);

        indoorLayout = view.findViewById(R.id.ly_indoor);
        floorsRecyclerView = view.findViewById(R.id.rv_floors);
        upArrowIcon = view.findViewById(R.id.iv_up_arrow);
        downArrowIcon = view.findViewById(R.id.iv_down_arrow);

        configMsgIcon = view.findViewById(R.id.btn_config_msg);

        debugLayout = view.findViewById(R.id.layout_debug);
        debugAppInfoText = view.findViewById(R.id.debug_appinfo);
        debugSignalText = view.findViewById(R.id.debug_signal_strength);
        debugPositionText = view.findViewById(R.id.debug_position);

        adInfoLayout = view.findViewById(R.id.layout_adinfo);
        adItemLayout = view.findViewById(R.id.layout_ad_item);
        adInfoIcon = view.findViewById(R.id.iv_adinfo);
        adInfoText = view.findViewById(R.id.tv_adinfo);
        cleanAdInfoIcon = view.findViewById(R.id.iv_clean_adinfo);

        allWatchLayout = view.findViewById(R.id.layout_all_watch);
        allWatchRecyclerView = view.findViewById(R.id.recyclerview_all_watch);
        // Turned off so that drags on the watch list are not passed to the enclosing
        // CoordinatorLayout as nested scrolls.
        allWatchRecyclerView.setNestedScrollingEnabled(false);
        mapFragmentLayout = view.findViewById(R.id.layout_map_fragment);

        guardStatusLayout = view.findViewById(R.id.ly_guard_status);
        guardStatusLayout.setOnClickListener(this);
        guardProgressLayout = view.findViewById(R.id.ly_guard_progress);
        guardStatusIcon = view.findViewById(R.id.iv_guard_status);
        guardStatusText = view.findViewById(R.id.tv_guard_status);
        guardStartIcon = view.findViewById(R.id.iv_guard_start);
        guardEndIcon = view.findViewById(R.id.iv_guard_end);
        guardProgressView = view.findViewById(R.id.mv_guard_pb);
    }

    /**
     * A card's behavior button toggles the watch list sheet. Any state other than STATE_EXPANDED
     * (collapsed, half-expanded, dragging) goes to STATE_EXPANDED, and an expanded sheet drops to
     * STATE_HALF_EXPANDED.
     */
    private void setupBehaviorListener() {
        allWatchAdapter.setOnBehaviorClickListener(new MapFctAllWatchAdapter.OnBehaviorClickListener() {
            @Override
            public void onBehaviorClick() {
                LogUtil.e("onBehaviorClick.");
                BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(allWatchRecyclerView);
                LogUtil.e("onBehaviorClick : status = " + bottomSheetBehavior.getState());
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    private void observeConnectEvents() {
        // Subscribes to "connect" bus events with the view lifecycle as owner, so events arrive
        // only while the view is active and the observer goes away in onDestroyView.
        LiveEventBus.get("connect", ConnectEvent.class).observe(getViewLifecycleOwner(), event -> handleConnectEvent(event));
    }

    /**
     * Registers the fragment as the click listener for the cards and buttons. onClick routes the
     * six feature cards through checkLocusAuthAndOpen and handles the rest directly.
     */
    private void setupClickListeners() {
        phoneLocationCard.setOnClickListener(this);
        footprintCard.setOnClickListener(this);
        rectfiMapCard.setOnClickListener(this);
        trackingLayout.setOnClickListener(this);
        mapSettingLayout.setOnClickListener(this);
        mapReportLayout.setOnClickListener(this);
        navigationToLayout.setOnClickListener(this);
        linshiMoveLayout.setOnClickListener(this);
        securityProCard.setOnClickListener(this);
        hiddenOnoffIcon.setOnClickListener(this);
        showHiddenCard.setOnClickListener(this);
        watchStateLayout.setOnClickListener(this);
        watchStateZeroText.setOnClickListener(this);
        closeModelText.setOnClickListener(this);
        wakeUpButton.setOnClickListener(this);

        // 楼层列表
        locationPresenter.setupIndoorFloorList(floorsRecyclerView, indoorFloorAdapter);
    }

    /**
     * Creates the provider's map fragment, puts it into layout_map_fragment and waits for its
     * controller. MapManager must be initialised with the provider before getFragmentProvider is
     * called.
     */
    private void setupChildMap() {
        MapManager.getInstance().init(mainActivity,null,mapProvider);
        Fragment fragment = (mapFragmentFactory = MapManager.getInstance().getFragmentProvider(mapProvider)).createFragment(mainActivity);
        // commit() is asynchronous, so the map host may not be ready when this method returns. Map
        // setup is deferred to onHostReady for that reason.
        getChildFragmentManager().beginTransaction().add(R.id.layout_map_fragment, fragment).commit();
        mapFragmentFactory.initialize(mainActivity);
        mapFragmentFactory.setCallback(new FragmentProvider.Callback() {
            @Override
            public void onHostReady(MapController controller) {
                mapController = controller;
                locationPresenter.setMapController(mapController);

                refreshMapView();
                setupMapListeners();

                locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"map init finish");
                if (app.getCurUser() != null && app.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),
                            "map", app, new PersonalAuth.AuthResultListener() {
                                @Override
                                public void onResult(int status, String msg) {
                                    // The cloud reply can arrive after the user has lost or
                                    // switched the focus watch, so the current focus watch is
                                    // re-read and checked rather than captured.
                                    if (app.getCurUser().getFocusWatch() == null) {
                                        return;
                                    }

                                    // While visible: if map data is not authorised and the
                                    // first-time dialog is still due, only an admin of the watch
                                    // sees the dialog, and a grant (status 1) redraws markers and
                                    // requests a location. If already authorised, it requests a
                                    // location and redraws at once.
                                    if (getUserVisibleHint() && !PersonalAuth
                                            .isMapDataAuthorised(
                                                    app, app.getCurUser().getFocusWatch().getEid())
                                            && PersonalAuth.isFirstMapDataAuthorisedDialogShow(
                                            app, app.getCurUser().getFocusWatch().getEid())) {
                                        if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                            PersonalAuth.showMapDataAuthorisedDialog(getActivity(),app,
                                                    app.getCurUser().getEid(),
                                                    app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                                        @Override
                                                        public void onClick(int status) {
                                                            if (status == 1){
                                                                //授权后请求一次
                                                                locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"main page after auth");
                                                                requestFocusWatchLocation(false,true);
                                                            }
                                                        }
                                                    });
                                        }
                                    }else if (getUserVisibleHint() && PersonalAuth
                                            .isMapDataAuthorised(
                                                    app, app.getCurUser().getFocusWatch().getEid())) {
                                        // 地图授权后，请求定位数据
                                        requestFocusWatchLocation(false,true);
                                        locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"main page open on the authed");
                                    }
                                }
                            });
                }


            }
        });
        // 更新位置状态
        locationPresenter.setListener(new MapFctLocationPresenter.WatchStateListener() {
            @Override
            public void onWatchStateChanged(String eid, int type, String error) {
                // Results arriving while no watch is focused are dropped, since every branch below
                // compares against focusWatch.
                if (focusWatch == null) return;

                String logMsg = "MapFctFragment onWatchLocationChange eid=" + eid + " focusWatch.eid=" + focusWatch.getEid() + " type=" + type + " error=" + error+"time"+TimeUtil.getTimeStampGMT();
                LogUtil.i(logMsg);
                app.sdcardLog(logMsg);
                WatchData targetWatch = app.getCurUser().queryWatchDataByEid(eid);
                if (targetWatch == null) {
                    return;
                }

                // An error toast needs all of these: it is for the focus watch, type is -1 with a
                // message, a request is in flight, the user started it, and the fragment is
                // attached and visible. Background refreshes never toast.
                if (focusWatch.getEid().equals(eid) && type == -1 && !TextUtils.isEmpty(error) && targetWatch.isReqLocation && locationRequested && isAdded() && getUserVisibleHint()) {
                    ToastUtil2.showToast(mainActivity, error);
                }

                boolean isRefreshed = false;
                if (targetWatch.getCurLocation() != null) {
                    String logMsg2 = "MapFctFragment refresh time:" + targetWatch.getCurLocation().getTimestamp() + ":" + TimeUtil.getTimeStampLocal() + ":" + TimeUtil.compareToDiffForTwoTime(targetWatch.getCurLocation().getTimestamp(), TimeUtil.getTimeStampLocal()) + ":" + targetWatch.getEid();

                    app.sdcardLog(logMsg2);
                    LogUtil.e(logMsg2);
                    // A type-1 result counts as final only when the location timestamp is less
                    // than 120 apart from local now, as TimeUtil.compareToDiffForTwoTime measures
                    // it. A stale cached position leaves the request marked in flight.
                    if (type == 1 && TimeUtil.compareToDiffForTwoTime(targetWatch.getCurLocation().getTimestamp(), TimeUtil.getTimeStampLocal()) < 120) {
                        isRefreshed = true;
                    }
                } else {
                    String logMsg2 = "MapFctFragment refresh time:" + targetWatch.getCurLocation() + ":" + TimeUtil.getTimeStampLocal() + ":" + targetWatch.getEid();
                    app.sdcardLog(logMsg2);
                    LogUtil.e(logMsg2);
                }

                // Types -1, 2 and -2, or a fresh type 1, end the pending request for that watch.
                // This is what clears the isReqLocation flag set in requestFocusWatchLocation.
                if (type == -1 || type == 2 || type == -2 || isRefreshed) {
                    targetWatch.isReqLocation = false;
                    // A type-2 result while the guard strip is shown re-checks the trip. School
                    // trip types 1 and 2 just hide and reset the strip. Other trips ask the
                    // server, and only status 1 or 3 keeps the strip visible.
                    if (guardStatusLayout.getVisibility() == View.VISIBLE && type == 2) {
                        if (guardPresenter.getTripType() == 1 || guardPresenter.getTripType() == 2) {
                            guardStatusLayout.setVisibility(View.GONE);
                            guardPresenter.reset();
                        } else {
                            guardPresenter.requestStatus(focusWatch.getEid(), new TripGuardPresenter.ResultCallback() {
                                @Override
                                public void onResult(int status) {
                                    if (status == 1 || status == 3) {
                                        guardStatusLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        guardStatusLayout.setVisibility(View.GONE);
                                        guardPresenter.reset();
                                    }
                                }
                            }, false);
                        }
                    }
                }



                // Map drawing happens only for the focus watch and only after the map controller
                // exists. Results for other watches just update their data above.
                if (focusWatch.getEid().equals(eid) && mapController != null) {

                    // 显示
                    locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"onWatchLocationChange on refresh");

                    // The floor picker follows the watch only when it is visible, indoor info is
                    // known and the result type is positive. If the map is not ready the picker is
                    // hidden instead of being pointed at a floor.
                    if (indoorLayout.getVisibility() == View.VISIBLE
                            && locationPresenter.indoorInfo != null
                            && type > 0) {
                        LogUtil.e("qzr indoor mode = " + mapController.isReady());
                        if (mapController.isReady()) {
                            locationPresenter.selectIndoorFloorByLocation(focusWatch.getCurLocation(), floorsRecyclerView, indoorFloorAdapter);
                        } else {
                            indoorLayout.setVisibility(View.GONE);
                        }
                    }
                    // Redraws the card, tabs and status for the new position, then lets the ad
                    // presenter decide on its banner.
                    refreshWatchViews();
                    mapAdPresenter.showAds();
                }
            }

            @Override
            public void onTripStateChanged(String eid, int type, String error, JSONObject location) {
                if (focusWatch == null) return;
                LogUtil.e("xxxxx onWatchLocationChange eid=" + eid + " focusWatch.eid=" + focusWatch.getEid() + " type=" + type + " error=" + error);

                WatchData targetWatch = app.getCurUser().queryWatchDataByEid(eid);
                if (targetWatch == null) {
                    return;
                }
                if (focusWatch.getEid().equals(eid) && type == -1 && !TextUtils.isEmpty(error) && targetWatch.isReqLocation && locationRequested && isAdded() && getUserVisibleHint()) {
                    ToastUtil2.showToast(mainActivity, error);
                }

                // Unlike onWatchStateChanged, a type-1 trip result never clears the in-flight flag
                // here.
                if (type == -1 || type == 2 || type == -2) {
                    targetWatch.isReqLocation = false;
                }

                if (focusWatch.getEid().equals(eid) && mapController != null) {

                    // 显示
                    locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"onGuardLocationChange refresh");

                    if (indoorLayout.getVisibility() == View.VISIBLE
                            && locationPresenter.indoorInfo != null
                            && type > 0) {
                        LogUtil.e("qzr indoor mode = " + mapController.isReady());
                        if (mapController.isReady()) {
                            locationPresenter.selectIndoorFloorByLocation(focusWatch.getCurLocation(), floorsRecyclerView, indoorFloorAdapter);
                        } else {
                            indoorLayout.setVisibility(View.GONE);
                        }
                    }
                    guardStatusLayout.setVisibility(View.VISIBLE);
                    guardPresenter.onTripUpdate(location, eid);
                    mapAdPresenter.showAds();
                }

            }

            @Override
            public void onLocationChanged(boolean isMarkerVisible, GeoPoint latLng) {
                if (latLng == null) return;
                app.sdcardLog("onPhoneLocationChange:xunLatLng:" + latLng.latitude + ":" + latLng.longitude + ":bd" + latLng.bdLatitude
                        + ":" + latLng.bdLongitude);
                if (isMarkerVisible) {
                    locationPresenter.showMyLocationMarker(latLng);
                }
            }
        });
    }

    /**
     * Initialises the map, then applies the stored normal or satellite type 500 ms later through a
     * Handler on the calling thread's looper, giving the freshly initialised map time before the
     * type change.
     */
    private void refreshMapView() {
        mapController.initMap(mainActivity);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapController.setMapTypeEnum(mapType);
            }
        },500);
    }

    private void setupMapListeners() {
        // Both camera start and camera finish post the current zoom to mainUiHandler as message
        // 10, with the zoom boxed as a Float in obj.
        mapController.setOnCameraChangeListener(new MapController.CameraChangeListener() {
            @Override
            public void onCameraChangeStart(float zoom, double centerLatitude, double centerLongitude) {
                Message message = Message.obtain();
                message.what = 10;
                message.obj = zoom;
                mainUiHandler.sendMessage(message);
            }

            @Override
            public void onCameraChangeFinish(float zoom, double centerLatitude, double centerLongitude) {
                Message message = Message.obtain();
                message.what = 10;
                message.obj = zoom;
                mainUiHandler.sendMessage(message);
            }
        });

        // Each map click toggles the overlay panels. The right-hand cards slide right by their
        // width plus 10 dp, the phone-location card slides left by its width plus 20 dp, the tabs
        // move down by their height plus 20 dp and the list by its height plus 21 dp. Example: a
        // 120 px card at density 3 moves to 150 px. The second click animates back from the same
        // offsets to 0.
        mapController.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint point) {
                if (panelsHidden) {
                    panelsHidden = false;
                    CommonUtil.startAnimationSlipEdge(moreFunctionLayout, "translationX", 0, moreFunctionLayout.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10));
                    CommonUtil.startAnimationSlipEdge(rectfiMapCard, "translationX", 0, rectfiMapCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10));
                    CommonUtil.startAnimationSlipEdge(footprintCard, "translationX", 0, footprintCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10));
                    CommonUtil.startAnimationSlipEdge(securityProCard, "translationX", 0, securityProCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10));
                    CommonUtil.startAnimationSlipEdge(phoneLocationCard, "translationX", 0, -phoneLocationCard.getWidth()-(int) DensityUtil2.dip2px(mainActivity, 20));
                    CommonUtil.startAnimationSlipEdge(watchIndexSign, "translationY", 0, watchIndexSign.getHeight()+(int) DensityUtil2.dip2px(mainActivity, 20));
                    CommonUtil.startAnimationSlipEdge(allWatchRecyclerView, "translationY", 0, allWatchRecyclerView.getHeight()+(int) DensityUtil2.dip2px(mainActivity, 21));
                    // The ad panel is moved only if it is visible at the time of the click, so a
                    // banner that appears while the panels are away keeps its own position.
                    if (adInfoLayout.getVisibility() == View.VISIBLE) {
                        CommonUtil.startAnimationSlipEdge(adInfoLayout, "translationX", 0, -adInfoLayout.getWidth() - (int) DensityUtil2.dip2px(mainActivity, 10));
                    }
                }else{
                    panelsHidden = true;
                    CommonUtil.startAnimationSlipEdge(phoneLocationCard, "translationX", -phoneLocationCard.getWidth()-(int) DensityUtil2.dip2px(mainActivity, 20),0);
                    CommonUtil.startAnimationSlipEdge(moreFunctionLayout, "translationX", moreFunctionLayout.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10),0);
                    CommonUtil.startAnimationSlipEdge(rectfiMapCard, "translationX", rectfiMapCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10),0);
                    CommonUtil.startAnimationSlipEdge(footprintCard, "translationX", footprintCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10),0);
                    CommonUtil.startAnimationSlipEdge(securityProCard, "translationX", securityProCard.getWidth() + (int) DensityUtil2.dip2px(mainActivity, 10),0);
                    CommonUtil.startAnimationSlipEdge(watchIndexSign, "translationY",watchIndexSign.getHeight()+(int) DensityUtil2.dip2px(mainActivity, 20),0);
                    CommonUtil.startAnimationSlipEdge(allWatchRecyclerView, "translationY", allWatchRecyclerView.getHeight()+(int) DensityUtil2.dip2px(mainActivity, 21),0);
                    if (adInfoLayout.getVisibility() == View.VISIBLE) {
                        CommonUtil.startAnimationSlipEdge(adInfoLayout, "translationX", -adInfoLayout.getWidth() - (int) DensityUtil2.dip2px(mainActivity, 10),0);
                    }
                }

                // Hands the clicked point to the ad presenter together with the controller, for
                // its showPoint handling.
                mapAdPresenter.showPoint(mapController,point);

                // Map clicks also show or hide the guard progress row, but only while the guard
                // strip itself is visible.
                if (guardStatusLayout.getVisibility() == View.VISIBLE) {
                    guardProgressLayout.setVisibility(guardProgressLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Map entry into or out of an indoor area is forwarded to the location presenter, which
        // shows or hides the floor list and its arrows for the focus watch.
        mapController.setOnIndoorMapListener(new MapController.IndoorMapCallback() {
            @Override
            public void onIndoorMapStatus(boolean isIndoor, MapIndoorInfo mapIndoorInfo) {
                LogUtil.e("qzr indoor listener : isIndoor = " + isIndoor);
                // 显示楼层列表
                locationPresenter.hideIndoorFloorList(isIndoor, mapIndoorInfo, focusWatch,
                        mapProvider, indoorLayout, upArrowIcon, downArrowIcon,
                        floorsRecyclerView, indoorFloorAdapter);
            }
        });
    }

    /**
     * Set when the user starts dragging the watch list. The focus-watch switch reacts only to a
     * settle that follows a drag, not to the programmatic smooth scrolls in refreshWatchViews,
     * which pass through settling rather than dragging.
     */
    boolean scrollDragged;
    private void setupScrollListener() {
        allWatchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollDragged = true;
                }

                // After a user drag comes to rest with at least one card laid out, the snapped
                // card decides the focus watch. Null watch data or a null eid ends the handling.
                if (scrollDragged && newState == RecyclerView.SCROLL_STATE_IDLE && allWatchLayoutManager.getChildCount() >= 1) {
                    int position = allWatchAdapter.getScrollPosition(allWatchLayoutManager);
                    WatchData targetWatch = allWatchAdapter.getWatchAt(position);
                    if (targetWatch == null || focusWatch == null || targetWatch.getEid() == null) {
                        return;
                    }

                    // A watch on the migration list is not focused. The user gets the migration
                    // prompt, and on confirm an unbind event is posted. Then the list scrolls to
                    // the position getSwitchFocusWatchPosition gives, or the activity finishes
                    // when that is -1.
                    if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, targetWatch.getEid())) {
                        LogUtil.e("BralalorEvdevanMigrate  handleProcessByBralalorEvdeVanMigrate targetWatch = " + targetWatch.getEid());
                        BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app, getActivity(), new BralalorEvdevanMigrate.OnConfirmClick() {
                            @Override
                            public void onConfirm() {
                                ConnectEvent unbindEvent = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                unbindEvent.putExtra("EID", targetWatch.getEid());
                                LiveEventBus.get("connect").postOrderly(unbindEvent);

                                int midSwitchPosition = BralalorEvdevanMigrate.getSwitchFocusWatchPosition(app, allWatchAdapter.getWatchList());
                                if (midSwitchPosition != -1) {
                                    allWatchRecyclerView.smoothScrollToPosition(midSwitchPosition);
                                    return;
                                }
                                getActivity().finish();
                            }
                        });
                        return;
                    }

                    // Switching happens only when the snapped watch differs from the current
                    // focus. The user model is updated and the guard strip hidden, and the
                    // "change.watch" event posted here comes back through handleConnectEvent into
                    // refreshSelectWatch(true).
                    if (!targetWatch.getEid().equals(focusWatch.getEid())) {
                        if (allWatchAdapter.getWatchAt(position) == null) return;
                        WatchData watchData = app.getCurUser().queryWatchDataByEid(allWatchAdapter.getWatchAt(position).getEid());
                        app.getCurUser().setFocusWatch(app, watchData);
                        guardStatusLayout.setVisibility(View.GONE);
                        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.change.watch"));

                        scrollDragged = false;

                        if (app.getCurUser() != null && app.getCurUser().getFocusWatch() != null) {
                            // After a switch, the new focus watch's map authorisation is fetched.
                            // If it is missing and the first-time dialog is still due, an admin is
                            // asked, and a grant requests a location once.
                            PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),
                                    "map", app,new PersonalAuth.AuthResultListener(){
                                        @Override
                                        public void onResult(int status, String msg) {
                                            LogUtil.e("PersonalAuth getAuthResultFromCloud map : " + status);
                                            if (!PersonalAuth.isMapDataAuthorised(app, app.getCurUser().getFocusWatch().getEid())
                                                    && PersonalAuth.isFirstMapDataAuthorisedDialogShow(app, app.getCurUser().getFocusWatch().getEid())) {
                                                if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                                    PersonalAuth.showMapDataAuthorisedDialog(getActivity(),app,
                                                            app.getCurUser().getEid(),
                                                            app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                                                @Override
                                                                public void onClick(int status) {
                                                                    LogUtil.e("getAuthResultFromCloud map status : " + status);
                                                                    if (status == 1){
                                                                        //授权后请求一次
                                                                        requestFocusWatchLocation(false,true);
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
        });
    }

    /**
     * Dispatches "connect" bus events by exact event name. Names are compared with equals, so an
     * event name without a branch here is only logged.
     */
    private void handleConnectEvent(ConnectEvent dataBusEvent) {
        LogUtil.i("MapFctFragment action = " + dataBusEvent.getEventName());
        if (dataBusEvent.getEventName().equals("com.bralalor.client.action.device.state.update") || dataBusEvent.getEventName().equals("com.bralalor.client.action.referesh.watchtitle") || dataBusEvent.getEventName().equals("com.bralalor.client.action.band.netservice.is.ok")) {
            refreshWatchViews();
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.receive.watch.state.change")) {
            String eid = dataBusEvent.getStringExtra("watch_id");
            String timeStamp = dataBusEvent.getStringExtra("timestamp");
            // The event timestamp is turned into millis and stored as the watch's latest battery
            // time, but only when there is a timestamp and the app's battery-time store exists.
            if (timeStamp != null) {
                long timeStampLong = TimeUtil.getMillisByTime(timeStamp);
                if (app.gettimeOfRecentBattery() != null) {
                    app.settimeOfRecentBattery(eid, timeStampLong);
                }
            }
            refreshWatchViews();
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.change.watch")) {
            refreshSelectWatch(true);
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.location.resp")) {
            String json = dataBusEvent.getStringExtra("json_msg");
            if (json != null) {
                // The message's SN is forwarded as text, with an SN of 0 turned into null, so the
                // presenter sees 0 as "no serial". sub_action is removed from the payload before
                // it goes to the location service.
                JSONObject jsonObj = (JSONObject) JSONValue.parse(json);
                json = String.valueOf(CloudBridgeUtil.getCloudMsgSN((JSONObject) JSONValue.parse(json)));
                if (json.equals("0")) {
                    json = null;
                }
                JSONObject messageObj = CloudBridgeUtil.getCloudMsgPL(jsonObj);
                if (messageObj != null) {
                    messageObj.remove("sub_action");
                    locationPresenter.sendLocationToService(messageObj, json);
                }

            }
        } else if (dataBusEvent.getEventName().equals("action.select.trace.to.mode")) {
            String json = dataBusEvent.getStringExtra("json_msg");
            if (json != null) {
                // Trace-mode pushes pass their payload straight to the status presenter. A body
                // that does not parse to JSON throws a NullPointerException from requireNonNull.
                JSONObject msgbody = (JSONObject) Objects.requireNonNull(JSONValue.parse(json));
                JSONObject messageObj = CloudBridgeUtil.getCloudMsgPL(msgbody);
                if (messageObj != null) {
                    watchActionPresenter.onTraceStatusPush(messageObj);
                }
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.receive.bindend")) {
            refreshSelectWatch(true);
            // After a new bind, the app checks for a watch update if either the bluetooth or the
            // e2e update switch is on, refreshes the settings badge, and shows pending pop-up
            // alerts only if the map tab is visible.
            if (app.getCurWatchConfigData().getSwitch_bluetooth_update() || app.getCurWatchConfigData().getSwitch_e2e_update()) {
                app.checkNeedUpdateWatch(mainActivity, focusWatch);
            }
            mainActivity.updateSettingBadge();
            if (getUserVisibleHint()) {
                CommonUtil.onDealPopUpAlertShowControl(app, getActivity(), app.getCurUser().getFocusWatch());
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.watch.shutdown.check")) {
            String json = dataBusEvent.getStringExtra("json_msg");
            // A shutdown check with RC 1 for a known watch records that watch as status 400, type
            // 2, stamped with the first 12 characters of the local timestamp, then redraws its
            // status bar.
            String eid = CloudBridgeUtil.getCloudMsgSEID((JSONObject) JSONValue.parse(json));
            if (json != null && eid != null) {
                JSONObject msgbody = (JSONObject) JSONValue.parse(json);
                JSONObject messageObj = CloudBridgeUtil.getCloudMsgPL(msgbody);
                if (messageObj != null) {
                    int error = CloudBridgeUtil.getCloudMsgRC(messageObj);
                    if (error == 1 && app.getCurUser().queryWatchDataByEid(eid) != null) {
                        watchActionPresenter.sendWatchStatusUpdate(app.getCurUser().queryWatchDataByEid(eid).getFamilyId(), 400, eid, 2, TimeUtil.getTimeStampLocal().substring(0, 12));
                        watchActionPresenter.refreshStatusView(eid);
                    }
                }
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.receive.get.device.info") || dataBusEvent.getEventName().equals("com.bralalor.client.action.receive.set.device.info.change") || dataBusEvent.getEventName().equals("com.bralalor.client.action.downlaod.headimg.ok") || dataBusEvent.getEventName().equals("com.bralalor.client.action.location.onoff")) {
            // Device info changes, downloaded head images and location on/off changes all reload
            // the watch list, because they change what the cards display.
            refreshAllWatchList();
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.refresh.allgroups")) {
            refreshAllWatchList();
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.receive.new.location.notify")) {
            String applyMsg = dataBusEvent.getStringExtra("json_msg");
            JSONObject jsonMessage = (JSONObject) JSONValue.parse(applyMsg);
            // Only an RC of 1 is processed. Positions flagged SOS = 1 are not fed to
            // updateCurrentLocation. All others get the envelope's SN copied into the payload as
            // "sn" first.
            int error = CloudBridgeUtil.getCloudMsgRC(jsonMessage);
            JSONObject messageObj = (JSONObject) jsonMessage.get("PL");
            if (1 == error) {
                int sosFlag = (Integer) messageObj.get("SOS");
                if (1 != sosFlag) {
                    messageObj.put("sn", jsonMessage.get("SN"));
                    locationPresenter.updateCurrentLocation(messageObj);
                }
                // The app-score check runs at most about once a day. The time difference is scaled
                // by 1000 and compared with 86 400 000. Example: a difference of 90 000 gives 90
                // 000 000, so the check runs and the stamp resets.
                if (TextUtils.isEmpty(lastNewLocationTime)
                        || TimeUtil.compareToDiffForTwoTime(lastNewLocationTime,
                        TimeUtil.getTimeStampGMT()) * 1000 > 24 * 60 * 60 * 1000) {
                    app.checkAppScoreState(getActivity());
                    lastNewLocationTime = TimeUtil.getTimeStampGMT();
                }
                // A battery refresh failure for the sending watch is only printed, so the location
                // update above still stands.
                try {
                    String eid = CloudBridgeUtil.getCloudMsgSEID((JSONObject) JSONValue.parse(applyMsg));
                    mainActivity.refreshBatteryState(eid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.silenecetime.update")) {
            watchActionPresenter.refreshStatusView(focusWatch.getEid());
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.get.offline.chat.msg")) {
            // A location request is made on the offline-chat event only when the back-home flag
            // equals 1 and a focus watch exists. It is a passive request, so it shows no toasts
            // and skips offline watches.
            if (app.getmBackHomeFlag() != 1) {
                return;
            }

            if (app.getCurUser() == null || app.getCurUser().getFocusWatch() == null) return;
            requestFocusWatchLocation(false,false);

            if (app.getCurWatchConfigData().getSwitch_navigation()) {
                mainActivity.getNetServiceValue().requestNaviState(app.getCurUser().getFocusWatch().getEid(), null);
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.watch.navi.cuerrent.point")) {
            // Current-point pushes are applied only while the focus watch is navigating. Otherwise
            // the navigation state is requested again from the net service.
            if (focusWatch.isNavigating) {
                String data = dataBusEvent.getStringExtra("data");
                locationPresenter.setCurPoint(data);
            } else {
                mainActivity.getNetServiceValue().requestNaviState(app.getCurUser().getFocusWatch().getEid(), null);
            }

        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.watch.navi.start")) {
            LogUtil.d("MapFctFragment  ACTION_WATCH_NAVI_START");
            String data = dataBusEvent.getStringExtra("data");
            // Empty data or an empty JSON object means navigation has stopped. The route is
            // cleared and the watch's isNavigating flag is reset. Otherwise the new route plan is
            // drawn.
            if (TextUtils.isEmpty(data) || ((JSONObject) JSONValue.parse(data)).isEmpty()) {
                focusWatch.isNavigating = false;
                locationPresenter.stopNavigation();
            } else {
                locationPresenter.requestNavigationState();
                locationPresenter.parseRoutePlan(((JSONObject) JSONValue.parse(data)));
            }
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.watch.navi.end")) {
            // Navigation end passes the watch id and the "Key" description to the presenter, then
            // asks for a fresh position, since the watch has left route mode.
            String eid = dataBusEvent.getStringExtra("watch_id");
            String describle = dataBusEvent.getStringExtra("Key");
            locationPresenter.onWatchNavigationEnded(eid, describle);
            requestFocusWatchLocation(false,false);
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.watch.navi.state")) {
            refreshWatchViews();
        } else if (dataBusEvent.getEventName().equals("com.bralalor.client.action.check.phone.location")) {
            locationPresenter.onLocationButtonClick(mainActivity, focusWatch, phoneLocationIcon, mapProvider, showAllWatch);
        }
    }

    private void setupAllWatchCallbacks() {
        // Hooks the watch cards to fragment actions: a location on/off toggle, pull-to-refresh, a
        // tap, and a call button.
        allWatchListener = new MapFctAllWatchAdapter.OnWatchActionListener() {
            @Override
            public void onLocationOnoffChanged(WatchData watchData, int locationOnoff) {
                // Shows the enabled or disabled text on the watch's marker and mutes mainUiHandler
                // for 3000 ms, so the once-a-minute refreshLocationTime (which redraws markers)
                // cannot overwrite it. A muted message 1 is pushed back a minute.
                String desc = locationOnoff == 1
                        ? getString(R.string.loc_onoff_enable)
                        : getString(R.string.loc_onoff_disable);
                mainUiHandler.ignoreMessages = true;
                locationPresenter.updateWatchMarkerDesc(desc, watchData);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainUiHandler.ignoreMessages = false;
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLocation(WatchData watchData, int status) {
                // Only a refresh of the focus watch starts a request. It is user-started with the
                // active check, so failures toast and an offline watch is still asked.
                if (watchData == null || focusWatch == null || watchData.getEid() == null) return;

                // 现在刷新的是用于定位的手表
                if (watchData.getEid().equals(focusWatch.getEid())) {
                    requestFocusWatchLocation(true,true);
                }
            }

            @Override
            public void onItemClick(WatchData watchData) {
                // Tapping the focus watch's card re-centres its markers. Taps on other cards do
                // nothing here, because switching watches is handled by the scroll listener.
                if(watchData == null || focusWatch == null || watchData.getEid() == null) return;
                // 现在刷新的是用于定位的手表
                if (watchData.getEid().equals(focusWatch.getEid())) {
                    locationPresenter.showWatchMarkers(showAllWatch, watchData, mapProvider,"click watch list item");
                }
            }

            @Override
            public void onCallInfoClick(WatchData watchData, int offlineState) {
                BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(),159);
                watchActionPresenter.callWatch(getActivity(), watchData, mainActivity.getAuthDialog());
            }
        };

        allWatchAdapter.setOnWatchActionListener(allWatchListener);
    }

    /**
     * Sends cloud request 60021 asking for the "loc_onoff" key of one watch, and returns the
     * generated SN. The reply with RC 1 parses the text value as an int, for example "1" becomes
     * 1, stores it on the watch and reloads the adapter list. An empty or missing value leaves the
     * watch unchanged.
     */
    private int requestLocationOnoff(WatchData watch) {
        MyMsgData data = new MyMsgData();


        data.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqInfo, JSONObject repInfo) {
                int rc = CloudBridgeUtil.getCloudMsgRC(repInfo);

                LogUtil.e("mapgetLocOnoff : " + repInfo.toJSONString());

                if (rc == 1) {
                    JSONObject object = CloudBridgeUtil.getCloudMsgPL(repInfo);
                    String value = (String) object.get("loc_onoff");

                    if (value == null || value.equals("")) {
                        return;
                    } else {
                        watch.setLocationOnoff(Integer.parseInt(value));
                        allWatchAdapter.reloadWatchList();
                    }
                }
            }

        });

        JSONObject object = new JSONObject();
        // With a null watch the request goes out without an EID.
        if (watch != null) {
            object.put("EID", watch.getEid());
        }
        object.put("Key", "loc_onoff");

        int SN = TimeUtil.generateMsgSN();

        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(60021, SN, app.getToken(), object));
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(data);
        }

        return SN;
    }

    /**
     * Re-syncs the fragment with the user's current focus watch. getData is true after a watch
     * switch or bind, which also stops navigation and makes the location request passive. Resume
     * and visibility pass false, so the request uses the active check. Without map authorisation
     * it returns before asking for a location, navigation state or weather.
     */
    private void refreshSelectWatch(boolean getData){
        //切换表后，重新获取当前手表，刷新界面
        focusWatch = app.getCurUser().getFocusWatch();
        if (focusWatch != null) refreshWatchViews();
        // Called even when focusWatch is null, before the null check that follows.
        watchActionPresenter.openWatchInMain(focusWatch, mainActivity);

        if(focusWatch == null) return;
        if (!PersonalAuth.isMapDataAuthorised(app, focusWatch.getEid())){
            // 未授权，不请求定位
            return;
        }else{
            // 已授权,请求定位
            requestFocusWatchLocation(false,!getData);
            if(getData){
                locationPresenter.stopNavigation();
            }
        }

        if (mainActivity.getNetServiceValue() != null) {
            mainActivity.getNetServiceValue().requestNaviState(app.getCurUser().getFocusWatch().getEid(), null);
        }
        LogUtil.e("complete MainActivity MapFct refreshSelectWatch");

        // Weather is fetched only when both map-data and trace authorisation hold. Otherwise any
        // weather already on the focus watch's card is cleared.
        if(PersonalAuth.isMapDataAuthorised(app, focusWatch.getEid()) && PersonalAuth.isTraceAuthorised(app, focusWatch.getEid())){
            CloudApiClient client = new CloudApiClient.Builder().setTestMode(false).build2();
            client.getWeatherInfo(focusWatch.getEid(), app.getAES_KEY(), app.getToken(), new ResponseCallback<WeatherStateInfo>() {
                @Override
                public void onResult(WeatherStateInfo callBackInfo) {
                    if (callBackInfo == null){
                        LogUtil.e("getWeather: weatherInfo null");
                        return;
                    }
                    LogUtil.e("getWeather:"+callBackInfo + ":curFoceus:"+focusWatch.getEid()+":"+ callBackInfo.getmEid());
                    allWatchAdapter.setWeatherInfo(callBackInfo);
                    allWatchAdapter.notifyItemChanged(allWatchAdapter.indexOfWatch(focusWatch));
                }
            }, null);

        }else {
            allWatchAdapter.setWeatherInfo(null);
            allWatchAdapter.notifyItemChanged(allWatchAdapter.indexOfWatch(focusWatch));
        }

        PersonalAuth.getAuthResultFromCloud(focusWatch.getEid(),
                "locus", app, new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int status, String msg) {
                    }
                });
    }

    /**
     * Aligns the UI with focusWatch, which must be non-null: status bar, all cards, list scroll,
     * location time and the throttled wear-status request. Tabs are rebuilt only when their count
     * differs from the user's watch count, then the focus tab is selected and the feature cards
     * updated.
     */
    private void refreshWatchViews() {
        watchActionPresenter.refreshStatusView(focusWatch.getEid());
        LogUtil.i("MapFctFragment MapFctAllWatchAdapter position = " + allWatchAdapter.indexOfWatch(focusWatch));
        allWatchAdapter.notifyDataSetChanged();
        // A programmatic smooth scroll, which never enters the dragging state, so it does not
        // trigger the focus switch in setupScrollListener.
        allWatchLayoutManager.smoothScrollToPosition(allWatchRecyclerView, null, allWatchAdapter.indexOfWatch(focusWatch));
        refreshLocationTime();

        requestWearStatus();

        if(watchIndexSign.getTabCount() != app.getCurUser().getWatchList().size()) {
            watchIndexSign.setWatches(allWatchAdapter.getWatchList());
            if (watchIndexSign.getTabCount() > 1) {
                watchIndexSign.setVisibility(View.VISIBLE);
            } else {
                watchIndexSign.setVisibility(View.GONE);
            }
        }

        watchIndexSign.selectWatch(focusWatch.getEid());
        watchActionPresenter.updateFunctionCards(focusWatch);
    }
    /**
     * Stops the auto-location loop. It drops every pending message and forgets the handler, so the
     * next resume or show builds a new one. callFrom only tags the log line: 1 for invisible, 2
     * for pause, 3 for view destroyed, 4 for hidden.
     */
    public void removeLocationHandler(int callFrom){
        if (locHandler != null){
            String errsMsg = "mapFct removeLocHandler -- " + callFrom;
            if (app != null){
                app.sdcardLog(errsMsg);
            }
            LogUtil.e(errsMsg);
            locHandler.removeCallbacksAndMessages(null);
            locHandler = null;
        }
    }
    /**
     * Decides whether a location request may go out. It is true when the watch has no position
     * yet. It is false when isActive is false and the user's focus watch has offline state 1. It
     * is also false within 20 000 ms after the last request. Example: a request at T blocks calls
     * at T + 15 000 and allows one at T + 20 000. A negative gap, for example after the clock
     * moves back, is allowed.
     */
    public boolean shouldRequestLocation(WatchData watchData, boolean isActive) {
        LocationData locationData = watchData.getCurLocation();
        if (locationData == null) {
            return true;
        }
        Integer watchState = app.getmWatchOfflineState().get(app.getCurUser().getFocusWatch().getEid());
        if ( !isActive && watchState != null && 1 == watchState) {
            return false;
        }
        long curTime = new Date().getTime();
        long value = curTime - watchData.lastTargetTime;

        LogUtil.e("lastTargetTime  " + watchData.getEid() + "  intervaiTime = " + value);

        if (value < 20000 && value > 0) {
            return false;
        }
        return true;
    }

    /**
     * Asks each non-null watch for its location on/off setting, but only when that watch's
     * device-type configuration has the switch_location_onoff feature.
     */
    public void requestLocationOnoffForAll(){
        List<WatchData> watchList = app.getWatchList();
        for(int i = 0; i < watchList.size(); i++){
            WatchData watch = watchList.get(i);
            if(watch == null)
                continue;
            if(app.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(), watch.getMachSn()).getSwitch_location_onoff()){
                requestLocationOnoff(watch);
            }
        }
    }

    /**
     * Request code 1 is the map settings screen opened from onClick. Result 2 means the map type
     * may have changed, so the preference is re-read and applied to the map.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("mapFctFragment:" + requestCode + ":" + resultCode);
        if (requestCode == 1 && resultCode == 2) {
            mapType = app.getIntValue("is_show_satellite", 0) == 0
                    ? MapConstant.MapType.MAP_TYPE_NORMAL : MapConstant.MapType.MAP_TYPE_SATELLITE;
            mapController.setMapTypeEnum(mapType);
        }
    }

    @Override
    public void onClick(View v) {
        // The six feature ids go through checkLocusAuthAndOpen (debounce plus "locus" auth) before
        // handleViewClick opens anything. All other ids are handled directly below.
        int id = v.getId();
        if (id == R.id.layout_item_rectfi_map ||
                id == R.id.layout_item_securitypro ||
                id == R.id.layout_item_footprint ||
                id == R.id.layout_linshi_move ||
                id == R.id.layout_tracking ||
                id == R.id.layout_map_report){
            checkLocusAuthAndOpen(v.getId());
        }else if(id == R.id.layout_watch_state){
            if (focusWatch == null) return;

            // The checks on a status-bar tap are independent, so one tap can place a call in super
            // power-saving mode and also open another dialog, depending on what the status text
            // contains.
            if (app.getCurWatchConfigData().getSwitch_super_power_saving() && app.getIntValue(focusWatch.getEid() + "super_power_saving",0) == 1){
                //超级节电模式
                watchActionPresenter.callWatchPhone(focusWatch);
            }

            // The tapped status is recognised by the text shown, matching either offline string
            // resource. A change to those strings changes which dialog opens.
            if (watchStateText.getText().toString().contains(getString(R.string.watch_state_offline)) || watchStateText.getText().toString().contains(getString(R.string.watch_state_offline2))){
                //网络弱求助
                watchActionPresenter.showNetworkPoorDialog(mainActivity, focusWatch, mainActivity.getAuthDialog());
            }else{
                if (miaiDoorIcon.getVisibility() == View.VISIBLE){
                    //门禁
                }
            }
            if (watchStateText.getText().toString().contains(getString(R.string.watch_in_long_battery_location_tip))){
                //打开超级省电
                watchActionPresenter.openLongBattery();
            }
        } else if (id == R.id.tv_close_model) {
            watchActionPresenter.showShendunDialog(mainActivity, focusWatch);
        } else if (id == R.id.btn_wake_up) {
            watchActionPresenter.showWakeUpDialog(mainActivity, focusWatch);
        } else if (id == R.id.layout_map_setting) {// 地图设置入口
            BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(),156);
            startActivityForResult(new Intent(mainActivity, MapFctSettingActivity.class), 1);
        } else if (id == R.id.layout_phone_location) {// 手机定位
            locationPresenter.onLocationButtonClick(mainActivity, focusWatch, phoneLocationIcon,mapProvider,showAllWatch);
        } else if (id == R.id.iv_hidden_onoff) {
            // Collapses the panel from 330 dp to 55 dp. The cards are swapped only when the
            // animation ends, but the preference is saved at once.
            LocationAnimalBitmap.animateToggle(moreFunctionLayout, false, (int)DensityUtil2.dip2px(getActivity(), 330), (int)DensityUtil2.dip2px(getActivity(), 55), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreInfoCard.setVisibility(View.GONE);
                    showHiddenCard.setVisibility(View.VISIBLE);
                }
            });
            app.setValue("is_setting_onoff", false);
        } else if (id == R.id.layout_show_hidden) {
            // Expanding swaps the cards before animating, so the full panel is visible while it
            // grows.
            moreInfoCard.setVisibility(View.VISIBLE);
            showHiddenCard.setVisibility(View.GONE);
            LocationAnimalBitmap.animateToggle(moreFunctionLayout, true, (int)DensityUtil2.dip2px(getActivity(), 330), (int)DensityUtil2.dip2px(getActivity(), 55), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            app.setValue("is_setting_onoff", true);
        } else if (id == R.id.layout_navigation_to) {
            watchActionPresenter.showNavigationChooser(focusWatch);
        } else if (id == R.id.ly_guard_status) {
            guardPresenter.openTripActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views are found first, presenters and adapters are built from them,
        // listeners then use those adapters, and the child map comes last because its ready
        // callback uses all of them.
        rootView = inflater.inflate(R.layout.fragment_map_fct, container, false);
        initView(rootView);
        initData();
        setupClickListeners();
        setupAllWatchCallbacks();
        setupScrollListener();
        setupBehaviorListener();
        setupChildMap();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops location tracking and drains both handlers before the view goes away, so no queued
        // message touches views that no longer exist.
        if (locationPresenter != null) locationPresenter.stopLocationTracking();
        mainUiHandler.removeCallbacksAndMessages(null);
        removeLocationHandler(3);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("qzr mapFct onHiddenChanged : " + hidden);
        // Hiding stops the minute loop. Showing restarts it with an immediate message 0 and
        // repeats the migration check for the focus watch that the scroll listener performs.
        if (hidden) {
            removeLocationHandler(4);
        } else {
            if (locHandler == null){
                locHandler = new AutoLocationHandler(this);
            }
            locHandler.sendEmptyMessage(0);

            final WatchData watchData = app.getCurUser().getFocusWatch();
            if (watchData == null) return;
            if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, watchData.getEid())) {
                LogUtil.e("BralalorEvdevanMigrate  handleProcessByBralalorEvdeVanMigrate watchData = " + watchData.getEid());
                BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app, getActivity(), new BralalorEvdevanMigrate.OnConfirmClick() {
                    @Override
                    public void onConfirm() {

                        ConnectEvent unbindEvent = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                        unbindEvent.putExtra("EID", watchData.getEid());
                        LiveEventBus.get("connect").postOrderly(unbindEvent);

                        int midSwitchPosition = BralalorEvdevanMigrate.getSwitchFocusWatchPosition(app, allWatchAdapter.getWatchList());
                        if (midSwitchPosition != -1) {
                            allWatchRecyclerView.smoothScrollToPosition(midSwitchPosition);
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    public MapFctFragment() {
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("qzr mapFct onPause");
        app.sdcardLog("mapFct onPause");
        removeLocationHandler(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume MainActivity MapFct refreshSelectWatch");
        app.sdcardLog("Battery_level info: onResume MapFct refreshSelectWatch");
        //切换表后，重新获取当前手表，刷新界面
        focusWatch = app.getCurUser().getFocusWatch();
        if(focusWatch!= null){
            app.sdcardLog("Battery_level info:onResume MapFct refreshSelectWatch:"+PersonalAuth.isMapDataAuthorised(app, focusWatch.getEid())+":"+focusWatch.getEid());
            refreshSelectWatch(false);
        }

        if(isVisible()) {
            if (locHandler == null) {
                locHandler = new AutoLocationHandler(this);
            }
            locHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatusBarUtil.setStatusbarSeatHeight(getActivity(), rootView.findViewById(R.id.statusbar_seat), 0);
        requestLocationOnoffForAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("setUserVisibleHint MainActivity MapFct refreshSelectWatch");

        if(isVisibleToUser && app!= null){
            BaiDuStatUtils.setBaiDuStatNavigationBtnClick(app.getString(R.string.location), app, 183, app);
            app.sdcardLog("setUserVisibleHint MainActivity MapFct refreshSelectWatch isVisibleToUser = true");

            CommonUtil.onDealPopUpAlertShowControl(app, getActivity(), app.getCurUser().getFocusWatch());

            mapAdPresenter.showAds();

            if (app.getCurUser() == null || app.getCurUser().getFocusWatch() == null) return;

            focusWatch = app.getCurUser().getFocusWatch();
            app.sdcardLog("Battery_level info:isVisibleToUser MapFct refreshSelectWatch:"+
                    PersonalAuth.isMapDataAuthorised(app, focusWatch.getEid())+":"+focusWatch.getEid());
            refreshSelectWatch(false);

            if (locHandler == null) {
                locHandler = new AutoLocationHandler(this);
            }
            LogUtil.e("mapFct VisibleToUser , locHandler sendLocMessage");
            locHandler.sendEmptyMessage(0);

            PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), "map", app, new PersonalAuth.AuthResultListener() {
                @Override
                public void onResult(int status, String msg) {
                    if (app.getCurUser().getFocusWatch() == null) {
                        return;
                    }

                    // The three outcomes: not authorised with the first-time dialog due gives the
                    // dialog to admins. Not authorised with the dialog already shown just redraws
                    // the list and markers. Authorised does nothing more here, since
                    // refreshSelectWatch above has already requested a location.
                    if (!PersonalAuth.isMapDataAuthorised(app, app.getCurUser().getFocusWatch().getEid())
                            && PersonalAuth.isFirstMapDataAuthorisedDialogShow(app, app.getCurUser().getFocusWatch().getEid())) {
                        if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                            PersonalAuth.showMapDataAuthorisedDialog(getActivity(), app,
                                    app.getCurUser().getEid(),
                                    app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                        @Override
                                        public void onClick(int status) {
                                            if (status == 1) {
                                                //授权后请求一次
                                                requestFocusWatchLocation(false, true);
                                            }
                                        }
                                    });
                        }
                    } else if (!PersonalAuth.isMapDataAuthorised(app, app.getCurUser().getFocusWatch().getEid())
                            && !PersonalAuth.isFirstMapDataAuthorisedDialogShow(app, app.getCurUser().getFocusWatch().getEid())) {
                        allWatchAdapter.notifyDataSetChanged();
                        locationPresenter.showWatchMarkers(showAllWatch, focusWatch, mapProvider,"main auth show");
                    }
                }
            });

        }else{
            if(app!= null){
                app.sdcardLog("setUserVisibleHint MainActivity MapFct refreshSelectWatch isVisibleToUser = false");
            }
            removeLocationHandler(1);
        }
    }

    /**
     * Redraws the focus card's location time through a partial payload and redraws markers. While
     * the location or battery time is under 3600 by TimeUtil.getLocationTimeInterval, it schedules
     * itself again through message 1 every minute. removeMessages first keeps at most one pending
     * repeat.
     */
    public void refreshLocationTime() {
        LogUtil.e("mei--- refreshLocationTime:");
        WatchData watch = app.getCurUser().getFocusWatch();
        if (watch == null || watch.getCurLocation() == null) return;

        int rcId = allWatchAdapter.indexOfWatch(watch);
        allWatchAdapter.notifyItemChanged(rcId,watch.getCurLocation().getTimestamp());
        locationPresenter.showWatchMarkers(showAllWatch, watch, mapProvider,"refreshLocationTime");

        long locationTimeInterval = TimeUtil.getLocationTimeInterval(watch.getCurLocation().getTimestamp());
        long bettryTimeInterval = TimeUtil.getLocationTimeInterval(app.getStringValue(watch.getEid() + "battery_timestamp", ""));

        if (locationTimeInterval < 3600 || bettryTimeInterval < 3600) {
            mainUiHandler.removeMessages(1);
            mainUiHandler.sendEmptyMessageDelayed(1, 1 * 60000);
        }
    }

    /**
     * Inner handler for UI refreshes. It can reach the fragment's fields directly. While
     * ignoreMessages is set, message 1 is pushed back a minute and every other message is dropped.
     */
    public class MainUiHandler extends Handler {
        final WeakReference activityRef;

        public boolean ignoreMessages = false;

        MainUiHandler(Activity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ignoreMessages) {
                if (msg.what == 1) {
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1 * 60000);
                }
                return;
            }

            Activity activity = (Activity) activityRef.get();
            switch (msg.what) {
                case 1:
                    refreshLocationTime();
                    break;
                case 2:
                    WatchData watch = focusWatch;
                    if (watch == null) return;
                    locationPresenter.reportWatchState(watch,0);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Static handler that holds the fragment weakly and stops once it is collected. Message 0
     * makes a passive location request (no toast, offline watches skipped) and re-posts itself 60
     * s later, forming the auto-location loop. Message 1 cancels the pending tick.
     */
    private static class AutoLocationHandler extends Handler {
        private final WeakReference fragmentRef;

        public AutoLocationHandler(MapFctFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MapFctFragment fragment = (MapFctFragment) fragmentRef.get();
            if (fragment == null){
                return;
            }
            switch (msg.what) {
                case 0:
                    LogUtil.e("qzr auto location.");
                    if (fragment.focusWatch != null){
                        fragment.requestFocusWatchLocation(false,false);
                    }
                    // Rescheduled even when there is no focus watch, so the loop keeps running
                    // until removeLocationHandler clears it or message 1 arrives.
                    sendEmptyMessageDelayed(0, 60 * 1000);
                    break;
                case 1:
                    removeMessages(0);
                    break;
            }
        }
    }
}
