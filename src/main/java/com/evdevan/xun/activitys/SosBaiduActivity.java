/*
 * Shows one SOS alert from a watch: it finds the warning in the application object by family id
 * and timestamp, centres a Baidu map on the SOS point and puts the SOS text at the head of a chat
 * list. A press-and-hold button records voice clips, which are stored through ChatDao and sent as
 * cloud messages through the bound NetService; doCallBack matches each reply to its clip by serial
 * number in pendingSendMap and retries or marks it failed. A location listener takes a fix of the
 * phone and asks RoutePlanSearch for a walking route (up to 1000 m) or a driving route, and the
 * route callbacks redraw the map. handleIntent must run after setContentView and before onResume,
 * which needs chatList, chatMessages and watchData.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.Bd09ToGcj02Converter;
import com.welderex.wear.ChatDao;
import com.welderex.wear.ChatAdapter;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.MyRecorder;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.TimeoutButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

public class SosBaiduActivity extends NormalActivity implements View.OnClickListener,
        CloudCallback, OnGetRoutePlanResultListener{

    private float lastLocationTime;
    public String tag = "SosActivity";
    private BralalorApp app = null;
    private Bitmap markerBitmap = null;
    private Bitmap baseBitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Current map zoom level. The zoom buttons keep it between 3 and 21, and a fix within 200 m of
     * the SOS point sets it to 21.
     */
    private float zoom = 10;
    /**
     * Marker options for the SOS point. loadSosData builds them and the location listener rebuilds
     * them.
     */
    private MarkerOptions myMarker = null;
    /**
     * Marker options placed by the location listener near the SOS point. Both rebuilds clear this
     * list first.
     */
    private ArrayList overlayList = null;
    private ImageView titleHead;
    private TextView titleName;
    private View zoomOutButton;
    private View zoomInButton;
    private ImageButton locationButton;
    private ImageButton closeButton;
    private TimeoutButton recordButton;
    private ImageButton tingtingButton;
    private ListView chatList;
    private TextView recordHint;
    private RelativeLayout recordPanel;
    private ImageView recordAnim;
    private ChatAdapter chatAdapter;
    private ProgressBar progressBar;
    private RelativeLayout recordingLayout;
    private RelativeLayout toolLayout;
    private long pressStartTime;
    private RelativeLayout bottomTitleLayout;
    private File recordFile;
    private int recordSeconds;
    private long releaseTime;
    /**
     * Together with sosTimestamp this picks the warning out of app.getmWarningMsg(). The family id
     * is also the chat group id used in payloads and in ChatDao calls.
     */
    private String familyId;
    /**
     * Identifies the SOS within the family. It is also the key into app.getmSosCollectList(),
     * whose entry handleIntent drops on a switch and onDestroy drops on close.
     */
    private String sosTimestamp;
    private FamilyData familyData;
    private WatchData watchData;
    /**
     * Taken from the "collide" extra. It selects the collision texts, shrinks the bottom panel and
     * hides the tools, and starts with an empty chat list.
     */
    private Boolean isCollision;
    /**
     * The list shown by chatAdapter. Index 0 holds the SOS entry. It can be the same list object
     * that is stored in the app's SOS collection for this timestamp, so additions here also appear
     * there.
     */
    private ArrayList chatMessages;
    /**
     * Chat entry of type 5 whose user-name text carries the SOS description. The route callbacks
     * write that text back and refresh the list.
     */
    private ChatMsgEntity sosChatMsg;
    /**
     * Voice messages waiting for a cloud reply, keyed by the boxed serial number that
     * sendVoiceMessage also puts in the request. doCallBack reads the request SN to find the entry
     * and removes it once the reply is handled.
     */
    private HashMap pendingSendMap;
    /**
     * Stays null until the bind started in bindNetService connects. Both send methods call it
     * directly.
     */
    private NetService netService = null;
    private ServiceConnection netServiceConnection;
    /**
     * Set by handleIntent when a new intent points at the SOS that is already shown. handleIntent
     * then returns without reloading.
     */
    private boolean sosHandled = false;
    Dialog authDialog;

    private SosWarning sosWarning;

    /**
     * 1 means walking and 2 means driving. The location listener sets it from the distance to the
     * SOS point, and the navigation button passes it on to openNavigation.
     */
    private int routeType = 1;

    // 地图控制器
    private BaiduMap baiduMap;
    private MioAsyncTask recordTask = null;
    /**
     * Phone position last used to plan a route. It moves only when a new fix is more than 1 m away
     * from it.
     */
    private LatLng myLocation;
    /**
     * Coordinates of the SOS point as found in loadSosData. They are the target for distance
     * checks, route planning and navigation.
     */
    private LatLng sosLocation;
    /**
     * Distance in metres between a new fix and myLocation. The first fix sets it to 1001 so that
     * the "moved more than 1 m" test passes and a route gets planned.
     */
    private double moveDistance;
    private String myCity;
    // 位置查询
    private LocationClient locationClient;
    // 地图控件
    private MapView mapView;

    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    public LocationListener locationListener = new LocationListener();

    /**
     * Uptime in ms of the last press on the record button, whether or not that press started a
     * recording. Presses and releases are measured against it with a 500 ms window.
     */
    private long lastTouchTime = 0;
    /**
     * Becomes true after the first finished gesture on the record button. From then on, a
     * recording that produced no file shows the permission tip, while the very first gesture stays
     * silent.
     */
    private boolean recording = false;

    private List overlays;

    RoutePlanSearch routeSearch = null;

    /**
     * Sum of the step distances in metres of the last route drawn. Each route result sets it back
     * to zero first.
     */
    private float routeDistance;
    /**
     * The task that flashes the "recording" layout. Starting a new one cancels the previous one
     * first.
     */
    private MioAsyncTask showRecordingTask;

    /**
     * Builds the cloud request for one voice chat entry and hands it to netService. The payload
     * holds the family as TGID, a message key with a #TIME# placeholder, and a Value object
     * carrying type, sender EID, duration and the file as Base64. Resends from doCallBack and from
     * onConnectEvent come through here again with a new serial number.
     */
    private void sendVoiceMessage(ChatMsgEntity chatMsgEntity)
    {
        MyMsgData myMsg = new MyMsgData();

        myMsg.setTimeout(60000);
        // The reply comes back to doCallBack on this activity.
        myMsg.setCallback(this);

        JSONObject pl = new JSONObject();
        pl.put("TGID", chatMsgEntity.getmFamilyId());
        pl.put("Key", "GP/" + chatMsgEntity.getmFamilyId() + "/MSG/#TIME#");

        JSONObject vl = new JSONObject();
        vl.put("Type", "voice");
        vl.put("EID", chatMsgEntity.getmSrcId());
        vl.put("Duration", chatMsgEntity.getmDuration());
        try {
            // If reading or encoding the file fails, the trace is printed and the request goes out
            // without a Content field.
            vl.put("Content", StrUtil.encodeBase64File(chatMsgEntity.getmAudioPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pl.put("Value", vl);
        // This one serial number is used three times: as the request SN, inside the SMS string and
        // as the pendingSendMap key.
        int sn = TimeUtil.generateMsgSN();
        String gid = chatMsgEntity.getmFamilyId();

        StringBuffer sb = new StringBuffer();
        // For example, sn 12345 and gid "g1" give "<12345,g1,G105,1@GP/g1/MSG/#TIME#>".
        sb.append("<"+sn+","+gid+",G105,"+1+"@GP/" + gid + "/MSG/#TIME#"+">");
        pl.put("SMS",sb.toString());
        LogUtil.d("Sms = "+sb.toString());

        chatMsgEntity.setmSendStartTime(System.currentTimeMillis());
        // The entry is registered before the send so that doCallBack can find it by the request SN
        // whenever the reply arrives.
        pendingSendMap.put(sn, chatMsgEntity);
        // The request goes out with command id 70091 and the user's token. doCallBack looks
        // entries up in pendingSendMap in its 70092 branch.
        myMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(70091, sn, app.getToken(), pl));
        // The version is taken from the first watch in the family's list, not from the watch that
        // raised the SOS.
        myMsg.getReqMsg().put("Version",familyData.getWatchlist().get(0).getDeviceProtocolVersion());
        netService.sendMessage2(myMsg);
    }

    /**
     * Sends sub_action 103 as an end-to-end message to the one watch, with a 100 s timeout. It
     * marks the app's force-record state for that watch and shows the busy icon and progress bar
     * straight away. Two places reset them later: doCallBack on a negative 30012 reply, and
     * onConnectEvent once the app state is false.
     */
    private void sendListenRequest(String watchId)
    {
        MyMsgData myMsg = new MyMsgData();
        myMsg.setTimeout(100000);
        myMsg.setCallback(this);
        String[] to = new String[1];
        to[0] = watchId;
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 103);
        final int sn = TimeUtil.generateMsgSN();
        StringBuffer sb = new StringBuffer();
        // For example, sn 12345 from user eid "u1" gives "<12345,u1,E103,0>".
        sb.append("<"+sn+","+app.getCurUser().getEid()+",E103,0>");
        pl.put("SMS",sb.toString());
        LogUtil.d("Sms = "+sb.toString());
        myMsg.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, sn, app.getToken(), null, to, pl));

        netService.sendMessage2(myMsg);
        app.setForceRecordState(watchId, true);
        tingtingButton.setBackgroundResource(R.drawable.listen_for_1);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Loads the page for the SOS named in an intent. onCreate calls it and onNewIntent calls it
     * again. It drops the previous SOS's collected chat list, loads the new warning, builds the
     * views, starts location, binds the service and observes "connect" events.
     */
    private void handleIntent(Intent intent)
    {
        try {
            // On the first call sosTimestamp is still null, so no warning matches and the page
            // loads. On later calls it still holds the timestamp already shown: if the new family
            // has a warning with that timestamp from the same watch eid, the page is left as it
            // is.
            sosHandled = false;
            familyId = intent.getStringExtra("familyid");
            // When the family has no warning list, the loop throws on null. The catch leaves
            // sosHandled false, so loading goes on.
            ArrayList<WarningInfo> sos = (ArrayList<WarningInfo>) app.getmWarningMsg().get(familyId);
            for (WarningInfo s : sos) {
                if (s.getmTimestamp().equals(sosTimestamp)) {
                    if (sosWarning != null && sosWarning.getmEid().equals(s.getmSos().getmEid())) {
                        sosHandled = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sosHandled) {
            return;
        }
        // A non-null sosWarning means an earlier SOS was loaded. Its collected chat list is
        // removed before the timestamp is replaced with the new one.
        if (!TextUtils.isEmpty(sosTimestamp)
                && sosWarning != null
                && app.getmSosCollectList().get(sosTimestamp) != null) {
            app.getmSosCollectList().remove(sosTimestamp);
        }

        sosTimestamp = intent.getStringExtra("sos");
        isCollision = intent.getBooleanExtra("collide",false);
        // Without a family matching the id, there is nothing to show, so the page shows a toast
        // and closes.
        familyData = app.getCurUser().queryFamilyByGid(familyId);
        if(familyData == null){
            ToastUtil2.show(app, getString(R.string.watch_is_null));
            finish();
            return;
        }
        // initMap builds the BaiduMap only while baiduMap is null, so later intents reuse the map
        // set up the first time.
        mapView = (MapView) findViewById(R.id.amap);
        mapView.showZoomControls(false);
        initMap();
        loadSosData();
        // A page closed for an SOS without its warning or watch is not set up further.
        if (isFinishing()) {
            return;
        }
        // This must run before startLocation, which hides locationButton when location permission
        // is missing.
        initViews();

        // 启动位置查询
        startLocation();

        // Voice and listen requests go through netService, which is set once this bind connects.
        bindNetService();
        app.sdcardLog("sos SosActivity Oncreate time="+ TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());
        // The observer is tied to this activity's lifecycle and routes "connect" events to
        // onConnectEvent.
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, this::onConnectEvent);
    }

    /**
     * Runs once per activity. It turns off rotate and overlook gestures and makes this activity
     * the route-plan listener, so results reach the on...RouteResult methods below.
     */
    private void initMap()
    {
        if(baiduMap == null) {
            // 地图初始化
            baiduMap = mapView.getMap();
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            baiduMap.getUiSettings().setRotateGesturesEnabled(false);
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
            baiduMap.clear();
            //规划路线
            routeSearch = RoutePlanSearch.newInstance();
            routeSearch.setOnGetRoutePlanResultListener(this);
        }
    }
    /**
     * Looks up the warning for familyId and sosTimestamp and sets sosLocation and sosWarning. It
     * then picks the chat list, adds the SOS entry at its head, places the SOS marker and centres
     * the map on the point. It calls finish() when the warning or its watch is missing, which
     * handleIntent checks afterwards.
     */
    private void loadSosData()
    {
        // Both collections are created once and kept across intents. Replies for clips sent under
        // an earlier intent can still find their entries.
        if(overlays==null)
        {
            overlays = new ArrayList();
        }
        if (pendingSendMap == null) {
            pendingSendMap = new HashMap();
        }
        try{
            ArrayList<WarningInfo> sos = (ArrayList<WarningInfo>) app.getmWarningMsg().get(familyId);
            // The loop does not stop at a match, so if several warnings share the timestamp, the
            // last one wins.
            for (WarningInfo s : sos) {
                if (s.getmTimestamp().equals(sosTimestamp)) {
                    sosLocation  =s.getmSos().getmLocation().getBaidulatLng();
                    sosWarning = s.getmSos();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // no matching SOS warning, close the page
        if (sosWarning == null) {
            finish();
            return;
        }

        // Example: with a collect list {"t1": {"f1": [a, b]}}, sosTimestamp "t1" and familyId
        // "f1", chatMessages becomes that same [a, b] list, and inserting the SOS entry makes it
        // [sos, a, b]. A collision always starts from an empty list.
        if (app.getmSosCollectList().get(sosTimestamp) == null
                || isCollision) {
            chatMessages = new ArrayList();
        } else {
            HashMap<String, ArrayList> hashMap = (HashMap<String, ArrayList>)app.getmSosCollectList().get(sosTimestamp);
            chatMessages = (ArrayList) hashMap.get(familyId);
        }
        // The watch is the one whose eid raised the SOS. Other calls in this file use the first
        // watch in the family list instead.
        watchData = app.getCurUser().queryWatchDataByEid(sosWarning.getmEid());
        if(watchData == null){
            ToastUtil2.show(app, getString(R.string.watch_is_null));
            finish();
            return;
        }
        //加入求救消息
        sosChatMsg = new ChatMsgEntity();
        // The SOS text is the location description, then the help-request string (collision or
        // plain), then the formatted SOS time.
        StringBuilder sosBuilder = new StringBuilder();
        sosBuilder.append(sosWarning.getmLocation().getDescription());
        if (isCollision) {
            sosBuilder.append(getString(R.string.collision_help_req));
        } else {
            sosBuilder.append(getString(R.string.send_help_req));
        }
        sosBuilder.append(TimeUtil.getSosTime(sosTimestamp));
        sosChatMsg.setmUserName(sosBuilder.toString());
        sosChatMsg.setmDate(sosWarning.getmTimestamp());
        // For the SOS entry, the audio path field carries the formatted SOS time, not a file. Type
        // 5 marks the SOS entry here, and voice entries use type 1.
        sosChatMsg.setmAudioPath(TimeUtil.getSosTime(sosTimestamp));
        sosChatMsg.setmType(5);
        sosChatMsg.setmFamilyId(familyId);
        app.getmSosChatList().add(sosChatMsg);
        chatMessages.add(0, sosChatMsg);
        // The "processed.notify" event is also handled by onConnectEvent on this page, which
        // refreshes the list.
        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
        LiveEventBus.get("connect").postOrderly(connectEvent);
        // The marker icon is built before the marker options below, which read markerBitmap.
        prepareMarkerIcon();
        if(overlayList==null)
        {
            overlayList = new ArrayList();
        }
        // Clearing both the list and the map removes any marker or route left from a previous SOS
        // before the new marker goes on.
        overlayList.clear();
        baiduMap.clear();
        //设定baby位置标记
        myMarker = new MarkerOptions()
                .position(sosWarning.getmLocation().getBaidulatLng())
                .title(familyData.getWatchlist().get(0).getEid())
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        //延时添加marker标记
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baiduMap.addOverlay(myMarker);
            }
        }, 200);

        //设置地图中心点为baby位置
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(sosWarning.getmLocation().getBaidulatLng());
        // The centre and the zoom are applied as two separate status updates, so the zoom keeps
        // the new centre.
        baiduMap.setMapStatus(msu);

        // 显示地图缩放的等级
        MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(zoom);

        baiduMap.setMapStatus(zoomTo);
    }
    /**
     * Each call creates a new connection object and stores it in the field. onDestroy unbinds the
     * one stored last. A disconnect leaves netService as it was.
     */
    private void bindNetService()
    {
        Intent netServiceIntent = new Intent(this, NetService.class);
        netServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                netService = ((NetService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

        };

        bindService(netServiceIntent, netServiceConnection, BIND_AUTO_CREATE);

    }
    /**
     * Finds the page's views and wires their listeners. It restores the busy look of the listen-in
     * button from the app state and sets the panel height and title text for either a collision or
     * a plain SOS.
     */
    private void initViews()
    {
        titleName = (TextView) findViewById(R.id.title_nice_name);
        titleHead = (ImageView)findViewById(R.id.title_head_mask);
        Drawable d = app.getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head_round);
        // The watch avatar is loaded through Glide with a circle crop.
        Glide.with(this).load(d).transform(new CircleCrop()).into(titleHead);
        zoomOutButton = findViewById(R.id.btn_zoomout);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = findViewById(R.id.btn_zoomin);
        zoomInButton.setOnClickListener(this);
        locationButton = (ImageButton) findViewById(R.id.location);
        locationButton.setOnClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.close_sos);
        closeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.round_progressbar_1) ;
        recordingLayout = findViewById(R.id.recording_ly);
        tingtingButton = findViewById(R.id.tingting);
        // The busy state is restored from the app's force-record flag for the first watch in the
        // family, which sendListenRequest also uses.
        if(app.getForceRecordState(familyData.getWatchlist().get(0).getEid())){
            tingtingButton.setBackgroundResource(R.drawable.listen_for_1);
            progressBar.setVisibility(View.VISIBLE);
        }
        // The listen-in button is shown only when the device-type config for this watch's type,
        // version and serial allows take-record.
        if( app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_take_record()){
            tingtingButton.setVisibility(View.VISIBLE);
        }else {
            tingtingButton.setVisibility(View.GONE);
        }
        // the word under the listen-in button shows only with it
        findViewById(R.id.tv_tingting_label).setVisibility(tingtingButton.getVisibility());
        tingtingButton.setOnClickListener(this);
        recordPanel = findViewById(R.id.luying);
        recordAnim = findViewById(R.id.view2);
        recordButton = (TimeoutButton) findViewById(R.id.record_button);
        recordHint = findViewById(R.id.tv_record);
        // Handles press-and-hold recording. It returns false in every case, so the TimeoutButton's
        // own touch handling still runs after this listener. Without RECORD_AUDIO, lifting the
        // finger shows an explanation dialog and requests the permission under code 2, which
        // onRequestPermissionsResult handles.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContextCompat.checkSelfPermission(SosBaiduActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        authDialog = ShowAuthUseRequest.showCurDialogUseInfo(SosBaiduActivity.this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_4),getString(R.string.mic_permission_purpose_3)));
                        ActivityCompat.requestPermissions(SosBaiduActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},2);
                    }
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordHint.setText(R.string.chat_send_string);
                    // A press within 500 ms of the last one is ignored but still moves the timer.
                    // Example: presses at 10000 and 10300 ms leave the second ignored, and a press
                    // at 10900 ms is 600 ms later and starts recording.
                    if(lastTouchTime!=0 && SystemClock.uptimeMillis() - lastTouchTime < 500){
                        lastTouchTime = SystemClock.uptimeMillis();
                        return false;
                    }
                    // The close and listen-in buttons are blocked while the finger is down, so the
                    // page cannot be closed or a listen request made mid-recording. The release
                    // branch enables them again.
                    closeButton.setClickable(false);
                    tingtingButton.setClickable(false);
                    lastTouchTime = SystemClock.uptimeMillis();
                    // Any playing clip is stopped and audio focus is taken before recording
                    // starts.
                    MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
                    chatAdapter.stopPlaying();
                    MyMediaPlayerUtil.getInstance().requestAudioFocus(app);
                    pressStartTime=SystemClock.uptimeMillis();
                    // A recorder task still running from an earlier press is cancelled before the
                    // new one starts.
                    if(recordTask!=null){
                        recordTask.cancel(true);
                    }
                    // The recorder is started off the main thread. A failure there is only
                    // printed, and it shows up later as a null file from endRecorder.
                    recordTask = new MioAsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                MyRecorder.getInstance().startRecorder(app);
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);

                        }

                        @Override
                        protected void onCancelled() {

                        }

                    };
                    recordTask.execute();

                    recordPanel.setVisibility(View.VISIBLE);
                    AnimationDrawable recordAnimD = (AnimationDrawable) recordAnim.getBackground();
                    recordAnimD.start();

                } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    recordHint.setText(R.string.chat_record_string);
                    closeButton.setClickable(true);
                    tingtingButton.setClickable(true);
                    recordPanel.setVisibility(View.GONE);
                    MyMediaPlayerUtil.getInstance().abandonAudioFocus();
                    // Lifting within 500 ms of the last press discards the recording and sends
                    // nothing.
                    if(SystemClock.uptimeMillis() - lastTouchTime < 500){
                        MyRecorder.getInstance().cancelRecorder();
                        if(!recording) {
                            recording = true;
                        }
                        return false;
                    }
                    // Cancel flag 2 discards the clip with a "send cancelled" toast and moves the
                    // flag to 3. Only flags 1 and -1 go on to send.
                    if (recordButton.getmCancelFlag() == 2) {
                        recordButton.setmCancelFlag(3);
                        MyRecorder.getInstance().cancelRecorder();
                        ToastUtil2.showDuration(app,getString(R.string.send_cancel),Toast.LENGTH_LONG);
                    } else if (recordButton.getmCancelFlag() == 1 || recordButton.getmCancelFlag() == -1) {

                        // When the button's time flag is set, the clip is sent with a fixed length
                        // of 15 seconds. The repeat-action flag is set here, and the else branch
                        // below sends only while that flag is false.
                        if (recordButton.getmTimeFlag() == true) {
                            recordButton.setmTimeFlag(false);
                            recordButton.setmRepeatAction(true);
                            recordSeconds = 15;

                            recordFile = MyRecorder.getInstance().endRecorder();
                            if (recordFile != null) {
                                // A new outgoing voice entry is built with type 1, not sent yet
                                // (0) and a try count of 1. doCallBack later moves it to sent (1)
                                // or failed (2).
                                ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
                                chatMsgEntity.setmWatchId(familyData.getWatchlist().get(0).getWatchId());
                                chatMsgEntity.setmAudioPath(recordFile.getPath());
                                chatMsgEntity.setmDuration(recordSeconds);
                                chatMsgEntity.setmSrcId(app.getCurUser().getEid());
                                chatMsgEntity.setmDate(TimeUtil.getTimeStampLocal());
                                chatMsgEntity.setmIsFrom(false);
                                chatMsgEntity.setmFamilyId(familyId);
                                chatMsgEntity.setmSended(0);
                                chatMsgEntity.setmTryTime(1);
                                chatMsgEntity.setmType(1);
                                app.getmSosChatList().add(chatMsgEntity);
                                // The clip is copied into the same family's list under every other
                                // collected SOS. The current timestamp is skipped because
                                // chatMessages may be that very list, and the clip is added to
                                // chatMessages next.
                                for (String key : app.getmSosCollectList().keySet()) {
                                    HashMap<String , ArrayList<ChatMsgEntity>> sosItem = (HashMap<String, ArrayList<ChatMsgEntity>>)app.getmSosCollectList().get(key);
                                    if(sosItem.get(familyId)!=null && !key.equals(sosTimestamp)) {
                                        sosItem.get(familyId).add(chatMsgEntity);
                                    }
                                }
                                chatMessages.add(chatMsgEntity);
                                ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                                LiveEventBus.get("connect").postOrderly(connectEvent);
                                chatAdapter.notifyDataSetChanged();
                                chatList.setSelection(chatList.getCount() - 1);

                                // Steps run in this order: the row is stored, the file is
                                // encrypted, then the clip is sent. doCallBack later updates the
                                // stored row by its date.
                                ChatDao.getInstance(getApplicationContext()).insertChatMsg(familyId, chatMsgEntity);
                                AESUtil.encryptFile(recordFile);
                                sendVoiceMessage(chatMsgEntity);
                                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.group.send.message.notify"));
                            }else{
                                if(recording) {
                                    ToastUtil2.showDuration(app, getString(R.string.record_permission_tips), Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            if (recordButton.getmRepeatAction() == false) {
                                releaseTime = SystemClock.uptimeMillis();
                                // The cast applies to the difference before the division, so whole
                                // seconds are truncated. Example: a press at 1000 ms and release
                                // at 3700 ms give 2 s, while a release at 1900 ms gives 0 s and
                                // the "too short" toast.
                                recordSeconds = (int)(releaseTime - pressStartTime) / 1000;
                                if (recordSeconds < 1) {
                                    MyRecorder.getInstance().cancelRecorder();
                                    ToastUtil2.showDuration(app,getString(R.string.record_too_short),Toast.LENGTH_LONG);
                                } else {
                                    recordFile = MyRecorder.getInstance().endRecorder();
                                    if (recordFile != null) {
                                        ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
                                        chatMsgEntity.setmWatchId(familyData.getWatchlist().get(0).getWatchId());
                                        chatMsgEntity.setmAudioPath(recordFile.getPath());
                                        chatMsgEntity.setmDuration(recordSeconds);
                                        chatMsgEntity.setmSrcId(app.getCurUser().getEid());
                                        chatMsgEntity.setmDate(TimeUtil.getTimeStampLocal());
                                        chatMsgEntity.setmIsFrom(false);
                                        chatMsgEntity.setmFamilyId(familyId);
                                        chatMsgEntity.setmSended(0);
                                        chatMsgEntity.setmTryTime(1);
                                        chatMsgEntity.setmType(1);
                                        app.getmSosChatList().add(chatMsgEntity);
                                        chatMessages.add(chatMsgEntity);
                                        // Same copy into the other collected SOS lists as in the
                                        // timed branch above, done here after adding to
                                        // chatMessages.
                                        for (String key : app.getmSosCollectList().keySet()) {
                                            HashMap<String , ArrayList<ChatMsgEntity>> sosItem = (HashMap<String, ArrayList<ChatMsgEntity>>)app.getmSosCollectList().get(key);
                                            if(sosItem.get(familyId)!=null && !key.equals(sosTimestamp)) {
                                                sosItem.get(familyId).add(chatMsgEntity);
                                            }
                                        }
                                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                                        LiveEventBus.get("connect").postOrderly(connectEvent);
                                        chatAdapter.notifyDataSetChanged();
                                        chatList.setSelection(chatList.getCount() - 1);

                                        ChatDao.getInstance(getApplicationContext()).insertChatMsg(familyId, chatMsgEntity);
                                        AESUtil.encryptFile(recordFile);
                                        sendVoiceMessage(chatMsgEntity);
                                        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.group.send.message.notify"));

                                    }else{
                                        if(recording) {
                                            ToastUtil2.showDuration(app, getString(R.string.record_permission_tips), Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The first finished gesture turns on the permission tip for later null
                    // recordings.
                    if(!recording){
                        recording = true;
                    }
                }
                return false;
            }

        });

        chatList = findViewById(R.id.chat_list);
        toolLayout = findViewById(R.id.tool);
        bottomTitleLayout = findViewById(R.id.buttomtitle);
        // A collision shows a 60 dp bottom panel without the tools. A plain SOS shows a 229 dp
        // panel with the tools. Both titles format the nickname and the SOS time.
        if( isCollision){
            ViewGroup.LayoutParams params = bottomTitleLayout.getLayoutParams();
            params.height = DensityUtil.dip2px(this,60f);
            bottomTitleLayout.setLayoutParams(params);
            toolLayout.setVisibility(View.GONE);
            titleName.setText(getString(R.string.collision_for_help,watchData.getNickname()+ ","+TimeUtil.getSosTime(sosTimestamp)));
        }else{
            ViewGroup.LayoutParams params = bottomTitleLayout.getLayoutParams();
            params.height = DensityUtil.dip2px(this,229f);
            bottomTitleLayout.setLayoutParams(params);
            toolLayout.setVisibility(View.VISIBLE);
            titleName.setText(getString(R.string.ask_for_help,watchData.getNickname()+ ","+TimeUtil.getSosTime(sosTimestamp)));
        }
        findViewById(R.id.make_phonecall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the watch's number filled in and leaves
                // placing the call to the user.
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+watchData.getCellNum()));
                startActivity(intent2);
            }
        });

    }

    /**
     * "processed.notify" and "receive.group.message.notify" refresh the list, scroll to the end,
     * and reset the listen-in button once the app no longer marks the SOS watch as recording.
     * "resend.chat" carries a position into chatMessages. That entry is marked 3, its stored row
     * is updated by its date, and it is sent again.
     */
    private void onConnectEvent(ConnectEvent connectEvent) {
        String eventName = connectEvent.getEventName();
        if (eventName.equals("com.bralalor.client.action.processed.notify") || eventName.equals("com.bralalor.client.action.receive.group.message.notify")) {
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatList.getCount() - 1);
            if(!app.getForceRecordState(watchData.getEid())){
                tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }else if(eventName.equals("com.bralalor.client.action.resend.chat")){
            int pos = connectEvent.getIntExtra("position",-1);
            // A missing position arrives as -1, and then nothing is resent.
            if(pos!=-1){
                ChatMsgEntity chatMsgEntity = (ChatMsgEntity) chatMessages.get(pos);
                chatMsgEntity.setmSended(3);
                chatAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
                ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                sendVoiceMessage(chatMsgEntity);
            }
        }
    }

    /**
     * The base drawable and paint are created once. Each call draws a fresh copy into
     * markerBitmap, which is how the location listener replaces a recycled bitmap.
     */
    private void prepareMarkerIcon() {
        if(baseBitmap==null) {
            baseBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.tumi_cry);
            paint = new Paint();
            paint.setColor(Color.BLACK);
        }
        markerBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        canvas = new Canvas(markerBitmap);
        canvas.drawBitmap(baseBitmap, new Matrix(), paint);
    }

    /**
     * Without location permission, it shows a reason dialog, requests permission under code 1 and
     * hides the navigation button. onRequestPermissionsResult calls this method again once
     * permission is granted. With permission, it turns on the map's location layer and starts a
     * LocationClient with GPS on.
     */
    private void startLocation() {
        String[] mPermissionList = PermissionUtils.locationPermissions;
        if(!PermissionUtils.hasPermissions(this, mPermissionList)) {
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use_1,getString(R.string.phont_auth_title_3),getString(R.string.mic_permission_purpose_3)));
            ActivityCompat.requestPermissions(this,mPermissionList, 1);
            locationButton.setVisibility(View.GONE);
            return;
        }
        if(baiduMap != null) {
            baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(locationMode, true, null));

            // 开启定位图层
            baiduMap.setMyLocationEnabled(true);

            try {
                // A failure here is only printed, and the calls below then run on whatever
                // locationClient holds.
                locationClient = new LocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);// 打开gps

            // bd09ll matches the coordinates the Baidu map and its LatLng values use, so fixes can
            // be compared directly with sosLocation.
            option.setCoorType("bd09ll"); // 设置坐标类型

            locationClient.setLocOption(option);

            locationClient.start();

        }

    }

    /**
     * The result arrives later in onGetDrivingRouteResult, through the listener set in initMap.
     */
    private void planDrivingRoute(LatLng from, LatLng to) {
        PlanNode stNode = PlanNode.withLocation(from);
        PlanNode enNode = PlanNode.withLocation(to);
        // 发起驾车路线规划
        routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
    }

    /**
     * The result arrives later in onGetWalkingRouteResult, through the listener set in initMap.
     */
    private void planWalkingRoute(LatLng from, LatLng to) {
        PlanNode stNode = PlanNode.withLocation(from);
        PlanNode enNode = PlanNode.withLocation(to);
        // 发起步行路线规划
        routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
    }

    /**
     * Shows recordingLayout for about two seconds. The progress published before the sleep makes
     * the layout visible at once on the UI thread, and onPostExecute hides it again.
     */
    private void showRecordingIndicator() {

        if (showRecordingTask != null) {
            showRecordingTask.cancel(true);
        }
        showRecordingTask = new MioAsyncTask<String, Long, String>() {
            protected String doInBackground(String... params) {
                String str = params[0];
                publishProgress(2000L);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return str;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onProgressUpdate(Long... progresses) {
                recordingLayout.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                recordingLayout.setVisibility(View.INVISIBLE);

            }

        };
        showRecordingTask.execute("eewewerewr234");

    }
    /**
     * 定位监听，收到新位置时更新地图并规划到求救位置的路线
     *
     */
    public class LocationListener implements BDLocationListener {
        /**
         * Stops the client on receipt, so each start of the client yields one fix.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.e("收到定位信息：" + location.toString());

            locationClient.stop();

            // mapView is null after onDestroy, so a fix that arrives late is ignored.
            if (mapView == null) {
                return;
            }
            myCity = location.getCity();
            LatLng curLocation = new LatLng(location.getLatitude(),location.getLongitude());
            // Distance in metres from the SOS point to the phone. It drives both the close-up view
            // and the choice between a walking and a driving route.
            double distance = DistanceUtil.getDistance(sosLocation, curLocation);

            // Within 200 m the map is cleared and zoomed to 21, and the SOS marker is redrawn. The
            // anchor (0.5, 0.98) puts the bottom centre of the icon on the point.
            if(distance<200)
            {
                baiduMap.clear();
                overlayList.clear();
                if(markerBitmap.isRecycled())
                {
                    prepareMarkerIcon();
                }
                zoom = 21;
                // 显示地图缩放的等级
                MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(zoom);

                baiduMap.setMapStatus(zoomTo);
                myMarker = new MarkerOptions()
                        .position(sosLocation)
                        .title(familyData.getWatchlist().get(0).getEid())
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).anchor(0.5f, 0.98f);
                overlayList.add(myMarker);
                baiduMap.addOverlay(myMarker);
                StringBuffer sb = new StringBuffer();
                sb.append(sosChatMsg.getmUserName());
                sosChatMsg.setmUserName(sb.toString());
                chatAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
            }


            // The first fix is stored as is, and moveDistance is set to 1001 so that a route is
            // planned straight away.
            if (myLocation == null) {
                myLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
                lastLocationTime = System.currentTimeMillis();
                moveDistance = 1001;
            } else {
                moveDistance = DistanceUtil.getDistance(myLocation, new LatLng(location.getLatitude(),
                        location.getLongitude()));
            }
            // <= 1 kilometer
            if (distance <= 1000) {
                // moved more than 1 meter
                if (moveDistance > 1) {
                    myLocation = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    planWalkingRoute(myLocation, sosLocation);
                    routeType = 1;
                }
            } else {
                if (moveDistance > 1) {
                    myLocation = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    planDrivingRoute(myLocation, sosLocation);
                    routeType = 2;
                }
            }
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the null
     * check decides the result.
     */
    public boolean isAmapInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    "com.autonavi.minimap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as isAmapInstalled, for the Baidu map app's package.
     */
    public boolean isBaiduMapInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    "com.baidu.BaiduMap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 依次尝试用百度地图、高德地图、网页版百度地图导航到baby位置
     * @param type 1 步行，2 驾车
     **/
    public void openNavigation(LatLng from, LatLng to, String city,int type){
        if(to == null){
            ToastUtil2.show(SosBaiduActivity.this,getString(R.string.no_baby_line));
            return;
        }
        // Set once startActivity returns. An exception from startActivity, such as no activity to
        // handle the URI, leaves it false so the next option is tried.
        Boolean successed = false;
        String sourceApplication = "bbwatch";
        if(isBaiduMapInstalled()){
            String t;
            switch (type){
                case 2:
                    t = "driving";
                    break;
                default:
                    t = "walking";
                    break;
            }
            try {

                Intent intent = new Intent();
                // Without a fix, the origin lat and lng are left empty.
                intent.setData(Uri.parse("baidumap://map/direction?origin=" +
                        "name:"+ getResources().getString(R.string.my_route_location) +"|latlng:" + (from==null? "" :from.latitude)+","+(from==null?"":from.longitude) +
                        "&destination=" +
                        "name:"+getResources().getString(R.string.baby_location) +"|latlng:" + to.latitude+","+to.longitude +
                        "&mode="+t));
                startActivity(intent);
                successed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isAmapInstalled()) {
            if(!successed){
                int t;

                // Type 1 and any unknown type map to Amap's t value 4, and type 2 maps to 2.
                switch (type){
                    case 1:
                        t = 4;
                        break;
                    case 2:
                        t = 2;
                        break;
                    default:
                        t = 4;
                        break;
                }
                // Coordinates are passed through Bd09ToGcj02Converter before going to Amap. The
                // Baidu URLs use the map's coordinates unchanged.
                double[] slatlon = null;
                if( from!=null ){
                    slatlon = Bd09ToGcj02Converter.convert(from.latitude,from.longitude);
                }
                double[] elatlon = Bd09ToGcj02Converter.convert(to.latitude,to.longitude);

                com.amap.api.maps.model.LatLng fromLatlng = slatlon != null ? new com.amap.api.maps.model.LatLng(slatlon[0], slatlon[1]): null;
                com.amap.api.maps.model.LatLng toLatlng = new com.amap.api.maps.model.LatLng(elatlon[0], elatlon[1]);
                String slat = fromLatlng != null ? fromLatlng.latitude+"":"";
                String slon = fromLatlng != null ? fromLatlng.longitude+"":"";
                try {
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("androidamap://route?sourceApplication="
                                    + sourceApplication + "&slat="+slat+"&slon="+slon+"&sname="+getResources().getString(R.string.my_route_location)+
                                    "&dlat=" + toLatlng.latitude + "&dlon="
                                    + toLatlng.longitude + "&dname="+getResources().getString(R.string.baby_location)+"&dev=" + 0 + "&&t=" + t));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                    successed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The web fallback passes the city from the last fix as the region.
        if( !successed ){
            String t;
            switch (type){
                case 2:
                    t = "driving";
                    break;
                default:
                    t = "walking";
                    break;
            }
            try {
                String intService = "http://api.map.baidu.com/direction?origin=" +
                        "latlng:" + (from==null? "" :from.latitude)+","+(from==null?"":from.longitude) + "|name:"+ getString(R.string.phone_position) +
                        "&destination=" +
                        "latlng:" + to.latitude+","+to.longitude + "|name:"+ getString(R.string.baby_position) +
                        "&mode="+t+"&output=html&region=" + city + "&src=" + getResources().getString(R.string.app_name);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(intService));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 实现cloudcallback中的抽象方法
    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        int RC = CloudBridgeUtil.getCloudMsgRC(response);
        int CID = (Integer)response.get("CID");
        Date date = new Date();
        Integer sn = (Integer)request.get("SN");
        int curSn = sn;
        switch (CID)
        {
            case 30012: {
                JSONObject pl = (JSONObject)request.get("PL");
                int oper = (Integer) pl.get("sub_action");
                // Every negative RC resets the button. Codes -200 and -202 toast and clear the app
                // state only if it is still set, -201 shows a network-error toast, and other
                // negatives show the record-network-error toast. A non-negative RC leaves the
                // button busy until onConnectEvent sees the state cleared.
                if (oper == 103) {
                    String watchEid = ((String[])request.get("TEID"))[0];
                    if (-200 == RC || -202 == RC) {
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        progressBar.setVisibility(View.INVISIBLE);
                        if(app.getForceRecordState(watchEid)) {
                            ToastUtil2.showDuration(app, getString(R.string.record_network_error), Toast.LENGTH_LONG);
                            app.setForceRecordState(watchEid, false);
                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                            LiveEventBus.get("connect").postOrderly(connectEvent);
                        }
                    } else if (-201 == RC) {
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        progressBar.setVisibility(View.INVISIBLE);
                        ToastUtil2.showDuration(app, getString(R.string.network_err), Toast.LENGTH_LONG);
                        app.setForceRecordState(watchEid, false);
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    } else if(RC < 0){
                        tingtingButton.setBackgroundResource(R.drawable.btn_tingting_selector);
                        progressBar.setVisibility(View.INVISIBLE);
                        ToastUtil2.showDuration(app, getString(R.string.record_network_error), Toast.LENGTH_LONG);
                        app.setForceRecordState(watchEid, false);
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.processed.notify");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }
                break;
            }
            case 70092:
                // On success, the stored key's part after "/MSG/" (5 characters) becomes the
                // message time. For example, "GP/g1/MSG/abc" gives "abc", which TimeUtil turns
                // into the entry's date.
                if (1 == RC) {
                    if (netService != null) {
                        netService.resetRequestCount();
                    }

                    JSONObject rl = (JSONObject)response.get("PL");
                    String _key = (String)rl.get("Key");
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingSendMap.get(sn);
                    chatMsgEntity.setmSended(1);
                    String date_temp = chatMsgEntity.getmDate();
                    String key = _key.substring(_key.indexOf("/MSG/") + 5);
                    chatMsgEntity.setmDate(TimeUtil.getOrderTime(key));

                    // The row is looked up by the date it was stored with, kept in date_temp
                    // before the entry's date is replaced.
                    ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, date_temp);
                    pendingSendMap.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatList.setSelection(chatList.getCount() - 1);
                } else if (-201 == RC) {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingSendMap.get(sn);
                    chatMsgEntity.setmTryTime(0);
                    chatMsgEntity.setmSended(2);

                    ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                    pendingSendMap.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatList.setSelection(chatList.getCount() - 1);
                } else if (-203 == RC || -202 == RC) {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingSendMap.get(sn);
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("zhoumin 333 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingSendMap.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatList.setSelection(chatList.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("zhoumin 444 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingSendMap.remove(sn);
                    }
                } else if (-200 == RC) {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingSendMap.get(sn);
                    if (netService != null) {
                        netService.incrementRequestCount();
                    }
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("zhoumin 1111 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingSendMap.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatList.setSelection(chatList.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("zhoumin 2222 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingSendMap.remove(sn);
                    }
                } else {
                    ChatMsgEntity chatMsgEntity = (ChatMsgEntity) pendingSendMap.get(sn);
                    if (chatMsgEntity.getmTryTime() > ChatMsgEntity.MAX_TRY_SEND_TIME) {
                        app.sdcardLog("zhoumin 111 send num:" + chatMsgEntity.getmTryTime());
                        chatMsgEntity.setmSended(2);
                        chatMsgEntity.setmTryTime(0);
                        ChatDao.getInstance(getApplicationContext()).updateChatMsg3(familyId, chatMsgEntity, chatMsgEntity.getmDate());
                        pendingSendMap.remove(sn);
                        chatAdapter.notifyDataSetChanged();
                        chatList.setSelection(chatList.getCount() - 1);
                    } else {
                        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime() + 1);
                        app.sdcardLog("zhoumin 222 send num:" + chatMsgEntity.getmTryTime());
                        sendVoiceMessage(chatMsgEntity);
                        pendingSendMap.remove(sn);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Date date = new Date();
        switch (v.getId()) {
            case R.id.close_sos:
                finish();
                break;

            case R.id.location://定位

                // myLocation is null until the first fix. openNavigation then sends no origin.
                openNavigation(myLocation,sosLocation,myCity,routeType);
                break;

            case R.id.btn_zoomin:

                // The btn_zoomin id lowers the level by one, stopping at 3. For example, 10
                // becomes 9 and 3 stays 3.
                zoom -= 1;
                zoom = zoom <= 3 ? 3 : zoom;
                // 显示地图缩放的等级
                MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(zoom);

                baiduMap.setMapStatus(zoomTo);

                break;

            case R.id.btn_zoomout:

                // The btn_zoomout id raises the level by one, stopping at 21.
                zoom += 1;
                zoom = zoom >= 21 ? 21 : zoom;
                // 显示地图缩放的等级
                MapStatusUpdate zoomTo1 = MapStatusUpdateFactory.zoomTo(zoom);

                baiduMap.setMapStatus(zoomTo1);

                break;
            case R.id.tingting:
                // When the SOS watch is not being listened to, a confirm dialog is shown.
                // Otherwise only the recording indicator flashes.
                if(!app.getForceRecordState(sosWarning.getmEid())){
                    DialogUtil.CustomNormalDialog(this,getText(R.string.tingting).toString(), getText(R.string.tingting_confirm_msg).toString(), new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                        // This listener goes with the confirm text and sends the request, while
                        // the empty one goes with the cancel text.
                        @Override
                        public void onClick(View view) {
                            sendListenRequest(familyData.getWatchlist().get(0).getEid());
                        }
                    }, getText(R.string.confirm).toString()).show();
                }else{
                    showRecordingIndicator();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the app field must be set before handleIntent, which finds views and
        // reads app data.
        setContentView(R.layout.activity_sos_baidu_warning);
        setTintColor(getResources().getColor(R.color.color_3));
        app = (BralalorApp) getApplication();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client keeps fixes from reaching a destroyed page.
        if (locationClient != null) {
            locationClient.stop();
        }
        // A page closed for a family the user does not have never set up its map.
        if (mapView != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }
        // Removing this SOS's collected chat list from the app ends the sharing of chatMessages
        // with it.
        if(app.getmSosCollectList().get(sosTimestamp)!=null)
        {
            app.getmSosCollectList().remove(sosTimestamp);
        }

        try {
            // Exceptions are ignored, for instance when the page closed before bindNetService ran.
            unbindService(netServiceConnection);
        }catch (Exception e)
        {
        }

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.e("drivingRouteResult.error");
            return;
        }
        routeDistance = 0;
        if (drivingRouteResult.getRouteLines().size() >= 1) {

            List<OverlayOptions> options = new ArrayList<>();
            DrivingRouteLine routeLine = (DrivingRouteLine) drivingRouteResult.getRouteLines().get(0);

            baiduMap.clear();

            if (routeLine.getStarting() != null) {
                options.add(new MarkerOptions()
                        .position(routeLine.getStarting().getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_local2))
                        .zIndex(10));

            }

            if (routeLine.getTerminal() != null) {
                options.add(new MarkerOptions()
                        .position(routeLine.getTerminal().getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.tumi_cry))
                        .zIndex(10));

            }
            if (routeLine.getAllStep() != null && routeLine.getAllStep().size() > 0) {

                List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
                final int z = steps.size();
                List<LatLng> points = new ArrayList<>();

                // Each step adds its distance. Its way points are added without the last one,
                // except on the final step, so steps [A, B] and [B, C] give the line A, B, C.
                for (int i = 0; i < z; i++) {
                    routeDistance += steps.get(i).getDistance();
                    if(i==(z-1)){
                        points.addAll(steps.get(i).getWayPoints());
                    }else {
                        points.addAll(steps.get(i).getWayPoints().subList(0, steps.get(i).getWayPoints().size() - 1));
                    }
                }
                options.add(new PolylineOptions().points(points).width(7).focus(true).color(Color.argb(178, 0, 78, 255)).zIndex(0));
            }

            List<Overlay> overlays = new ArrayList<>();
            for(OverlayOptions option:options){
                overlays.add(baiduMap.addOverlay(option));
            }

            // The bounds include the marker positions but not the polyline points.
            if (overlays.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Overlay overlay : overlays) {
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }

            StringBuffer sb = new StringBuffer();
            sb.append(sosChatMsg.getmUserName());

            sosChatMsg.setmUserName(sb.toString());
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatList.getCount() - 1);

        } else {
            LogUtil.e("route result结果数<0");
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Draws the first walking route. Each step gets its own polyline, which starts with the
     * previous step's last point so the pieces join. It then fits the view to the markers and
     * appends "away from me" and the distance to the SOS text.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.e("walkingRouteResult.error");
            return;
        }

        routeDistance = 0;
        if (walkingRouteResult.getRouteLines().size() >= 1) {

            List<OverlayOptions> options = new ArrayList<>();
            WalkingRouteLine routeLine = (WalkingRouteLine) walkingRouteResult.getRouteLines().get(0);

            baiduMap.clear();

            if (routeLine.getStarting() != null) {
                options.add(new MarkerOptions()
                        .position(routeLine.getStarting().getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_local2))
                        .zIndex(10));
            }
            if (routeLine.getTerminal() != null) {
                options.add(new MarkerOptions()
                        .position(routeLine.getTerminal().getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.tumi_cry))
                        .zIndex(10));

            }
            if (routeLine.getAllStep() != null && routeLine.getAllStep().size() > 0) {

                LatLng nodeLocation = null;

                for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                    routeDistance += step.getDistance();
                    List<LatLng> points = step.getWayPoints();
                    if(points!=null)
                    {
                        List<LatLng> linePoints = new ArrayList<>();
                        if(nodeLocation!=null)
                        {
                            linePoints.add(nodeLocation);
                        }
                        linePoints.addAll(points);
                        options.add(new PolylineOptions().points(linePoints).width(10).color(Color.argb(178, 0, 78, 255)).zIndex(0));
                        nodeLocation = points.get(points.size() - 1);
                    }
                }
            }

            List<Overlay> overlays = new ArrayList<>();
            for(OverlayOptions option:options){
                overlays.add(baiduMap.addOverlay(option));
            }

            if (overlays.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Overlay overlay : overlays) {
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }

            StringBuffer sb = new StringBuffer();
            sb.append(sosChatMsg.getmUserName());
            sb.append(getString(R.string.be_away_from_me));
            // The cast comes before the division, so kilometres are truncated. Example: 2600.7 m
            // shows as 2 km, and 850 m shows as 850 m.
            if(routeDistance >= 1000) {
                sb.append((int)routeDistance/1000);
                sb.append(getString(R.string.unit_kilometer));
            }else{
                sb.append((int)routeDistance);
                sb.append(getString(R.string.unit_meter));
            }
            sosChatMsg.setmUserName(sb.toString());
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatList.getCount() - 1);
        } else {
            LogUtil.e("route result结果数<0");
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent() here, so only handleIntent sees the new extras.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        // Clearing the open group id and the SOS start flag tells the app this page is no longer
        // in front. The family's new-message flag is also reset.
        app.setGroupMsgOpenGid(null);
        app.sdcardLog("sos SosActivity onPause time="+ TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());
        app.setmSosStartFlag(false);
        app.setHasNewGroupMsg(familyId,false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from startLocation. If granted, location starts and the navigation button
        // comes back. Code 2 comes from the record button and only shows a tip when denied.
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (PermissionUtils.hasPermissions(this,PermissionUtils.locationPermissions)){
                startLocation();
                locationButton.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
            }
        } else if (2 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            // An empty result, as when the request is interrupted, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(this, getString(R.string.need_audio_permission));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        app.setmSosStartFlag(true);
        app.setmSosFamily(familyId);
        // The adapter is rebuilt on every resume over the current chatMessages, using mode 2 and
        // the SOS watch.
        chatAdapter = new ChatAdapter(SosBaiduActivity.this, getLayoutInflater(), chatMessages, 2, watchData);
        chatList.setAdapter(chatAdapter);

        chatList.setSelection(chatList.getCount() - 1);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification shown under tag familyId with id 40.
        mNotificationManager.cancel(familyId, 40);
        app.setGroupMsgOpenGid(familyId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void unbindOtherWatch(String eid) {
        super.unbindOtherWatch(eid);
        String gid = eid;
        if(gid.equals(familyId)){
            finish();
        }
    }
}
