package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.ChatAdapter;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.beans.ChatMessage;
import com.bralalor.client.beans.DeviceConfig;
import com.bralalor.client.beans.FamilyMember;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.LocationInfo;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.services.NetService;
import com.bralalor.client.store.TrackDataStore;
import com.bralalor.client.utils.CancellableTask;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.ImageLoader2;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.NotifyHelper;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.TimeoutButton;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Shows one SOS warning for a family: the baby's warning position on the map, the route or
 * distance from the phone, and that family's chat with voice resend and remote recording. Server
 * replies arrive in onServerResponse and are handled by CID.
 */
public class SosActivity extends NormalActivity implements
        View.OnClickListener, AMapLocationListener, LocationSource, ResponseListener,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener{

    public String tag = "SosActivity";

    BralalorApp app = null;

    private MapView mapView = null;

    private AMap aMap = null;
    private LocationSource.OnLocationChangedListener locationListener = null;
    private MarkerOptions markerOptions = null;
    private ArrayList<MarkerOptions> markerOptionsList = null;

    NetService netService = null;


    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private GeocodeSearch geocodeSearch = null;
    private RouteSearch routeSearch = null;
    private RouteSearch.FromAndTo fromAndTo = null;
    private int routeMode;   //1 Walk, 2 Drive
    private Boolean locating = false;
    private float routeDuration;
    private float routeDistance;
    private List<LatLng> routePoints;
    private Polyline routeLine;
    private LatLng myLocation;
    private LatLng babyLocation;
    private float lastDistance;
    private float lastLocateTime;
    private float locateInterval;

    private BroadcastReceiver receiver7;

    private Bitmap markerIcon = null;
    private Bitmap warningBitmap = null;
    private Bitmap markerBitmap = null;
    private Canvas canvas = null;
    private Paint paint = null;


    private TextView titleName;
    private ImageView titleHead;
    private CancellableTask<String, Long, String> playTask;
    CancellableTask<String, Integer, String> playTaskInt = null;
    private ServiceConnection conn;
    Watch baby;
    GroupBean watch;
    String familyId;
    private ImageButton zoomOutButton;
    private ImageButton zoomInButton;
    private ImageButton locationButton;
    ImageButton closeButton;
    private ImageButton emojiButton;
    private View recordSilence;
    TimeoutButton recordButton;
    ImageButton talkButton;
    ListView chatList;
    RelativeLayout recordLayout;
    ImageView recordView;
    ChatAdapter chatAdapter;
    ArrayList<ChatMessage> chatMessages;
    private DeviceConfig warningInfo;
    long startTime;
    long lastTime1;
    ProgressBar progressBar;
    RelativeLayout recordingLayout;

    private ChatMessage warningMessage;

    int sendCount;

    File cacheFile;

	private HashMap<Integer, ChatMessage> pendingMessages;
    boolean recording = false;
	String sosId;

    long lastSendTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_warning);
        setStatusBarColor(getResources().getColor(R.color.color_3));

        app = (BralalorApp) getApplication();

        Intent intent = getIntent();

        if (savedInstanceState != null) {
            // 在此检查该Activity是否已经被创建,如果已经创建,则关闭当前的Activity  
            finish();
            return;
        }

        familyId = intent.getStringExtra("familyid");
        watch = app.getCurUser().getGroupByFamilyId(familyId);
        if (watch == null) {
            ToastUtil.show(app, getString(R.string.watch_is_null));
            finish();
            return;
        }

        MapsInitializer.sdcardDir = BralalorApp.getAppDir()
                .getPath();

        sosId = intent.getStringExtra("sos");
        mapView = (MapView) findViewById(R.id.amap);
        mapView.onCreate(savedInstanceState);
        // Chat history for an SOS is shared through the app, keyed first by sos id and then by
        // family id. onDestroy drops the sos id entry.
        if (app.getSosChatMessages().get(sosId) != null) {
            chatMessages = app.getSosChatMessages()
                    .get(sosId)
                    .get(familyId);
        }
        else {
            chatMessages = new ArrayList<ChatMessage>();
        }
        // initMap must run before initWarning, which clears the map and adds the baby marker.
        initMap();
        initWarning();
        // initWarning may have called finish() without setting baby. In that case views, location
        // and the service are never set up.
        if (baby == null) {
            return;
        }
        initViews();

        enableMyLocation();
        bindNetService();

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        app.writeLog("sos SosActivity Oncreate time="
                + TimeUtil.getLogTime() + "line=" + LogUtil.getCallerLine());

        // The receiver is registered only after every early return, so it exists only when
        // onCreate reached this point.
        receiver7 = new ProcessedNoticeReceiver(this);
        IntentFilter intentFiter = new IntentFilter();
        intentFiter.addAction("action.processed.notify");
        intentFiter.addAction("action.resend.chat");
        registerReceiver(receiver7, intentFiter);
    }


    /**
     * Finds this SOS among the family's warnings, then sets up the warning chat message and the
     * baby marker. It calls finish() and leaves baby null when the warning or the watch is not
     * found, which onCreate checks. It needs aMap from initMap.
     */
    private void initWarning(){
        locating = false;
        if (routePoints==null) routePoints = new ArrayList<LatLng>();

		if (pendingMessages == null) {
			pendingMessages = new HashMap<Integer, ChatMessage>();
		}

        // Any exception here, such as a missing list for the family, leaves warningInfo null, and
        // the activity then finishes below.
        try {
            ArrayList<FamilyMember> memberArray = app.getSosWarnings()
                    .get(familyId);
            for (int i = 0; i < memberArray.size(); i++) {
                FamilyMember member = memberArray.get(i);
                // If several members match this sos id, the last one wins.
                if (member.getSosId().equals(sosId)) {
                    babyLocation = member.getWarning().getOwner().getLatLng();
                    warningInfo = member.getWarning();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (warningInfo == null) {
            finish();
            return;
        } else {
            baby = app.getCurUser().getWatchByEid(
                    warningInfo.getEid());
            if (baby == null) {
                ToastUtil.show(app, getString(R.string.watch_is_null));
                finish();
                return;
            }
        }

        warningMessage = new ChatMessage();

        String nickName = warningInfo.getOwner().getNickName();
        final String time = TimeUtil.formatSosTime(sosId);

        warningMessage.setText(nickName + "发出求救    " + time);
        warningMessage.setTimeStamp(warningInfo.getTimeStamp());

        warningMessage.setMsgId(TimeUtil.formatSosTime(sosId));
        warningMessage.setMsgType(5);
        warningMessage.setFamilyId(familyId);
        app.getWarningMessages().add(warningMessage);

        // Inserting at index 0 keeps the SOS notice first in the chat list.
        chatMessages.add(0, warningMessage);

        // This is sent before receiver7 is registered in onCreate, so this activity does not
        // receive its own broadcast.
        Intent intent2 = new Intent();
        intent2.setAction("action.processed.notify");
        sendBroadcast(intent2);

        createWarningMarker();
        if (markerOptionsList==null) markerOptionsList = new ArrayList<MarkerOptions>();
        markerOptionsList.clear();

        aMap.clear();

        markerOptions = new MarkerOptions().position(babyLocation).title(baby.getEid())
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                .setFlat(true);
        markerOptionsList.add(markerOptions);
        aMap.addMarkers(markerOptionsList, true);
    }


    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_nice_name);
        titleName.setText(baby.getNickName()+","+TimeUtil.formatSosTime(sosId)+"向您求救");
        titleHead = (ImageView) findViewById(R.id.title_head_mask);
        ImageLoader2.setMaskImage(titleHead, R.drawable.mask,
                app.getHeadBitmap(getResources(),
                        app.getCurUser().getHeadImage(baby.getEid()),
                        baby.getEid(), R.drawable.small_default_head));
        zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = (ImageButton) findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);
        locationButton = (ImageButton) findViewById(R.id.location);
        locationButton.setOnClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.close_sos);
        closeButton.setOnClickListener(this);
        progressBar = (ProgressBar)this. findViewById(R.id.round_progressbar_1);
        recordingLayout =  (RelativeLayout)this. findViewById(R.id.recording_ly);
        talkButton = (ImageButton) findViewById(R.id.tingting);
        // The recording state lives in the app, keyed by the first watch of the group, so a
        // recording started earlier still shows as running here.
        if (app.getRecordingStates().get(
                watch.getWatches()
                        .get(0)
                        .getEid()) != null && app.getRecordingStates().get(
                watch.getWatches()
                        .get(0)
                        .getEid())) {
            talkButton.setBackgroundResource(R.drawable.listen_for_1);
            progressBar.setVisibility(View.VISIBLE);
        }
        talkButton.setOnClickListener(this);
        emojiButton = (ImageButton) findViewById(R.id.biaoqing);
        recordLayout = (RelativeLayout) findViewById(R.id.luying);
        recordView = (ImageView) findViewById(R.id.view2);
        recordButton = (TimeoutButton) findViewById(R.id.record_button);
        recordButton.setOnTouchListener(new RecordTouchListener(this));

        chatList = (ListView) findViewById(R.id.chat_list);
        recordSilence = findViewById(R.id.record_silence);
        if(app.getGroupChatState(baby.getEid()) == 2){
            recordSilence.setVisibility(View.VISIBLE);
            recordSilence.setOnTouchListener(new SilenceTouchListener(this));
        }
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.clear();
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);

            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
    }

    private void bindNetService() {
        conn = new NetServiceConnection(this);
        Intent intent = new Intent(SosActivity.this, NetService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void createWarningMarker() {
        if (warningBitmap==null || markerBitmap==null) {
            warningBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tumi_cry);
            paint = new Paint();
            paint.setColor(Color.BLACK);
        }

        // Each call draws the decoded warning image onto a new bitmap of the same size and config,
        // leaving the decoded bitmap unchanged for later calls.
        markerIcon = Bitmap.createBitmap(warningBitmap.getWidth(), warningBitmap.getHeight(),
                warningBitmap.getConfig());
        canvas = new Canvas(markerIcon);
        canvas.drawBitmap(warningBitmap, new Matrix(), paint);
    }

    private void sendLocationQuery(JSONObject locationQueryMsg){
        NetRequest request = new NetRequest();
        request.setCallback(this);

        request.setRequest(app.buildRequest(50011, locationQueryMsg));
        netService.sendRequest(request);
    }

    /**
     * Asks the watch to record through a forwarded 30011 message with sub_action 103, waiting up
     * to 100000 ms. The watch is marked as recording at once.
     */
    private void startRemoteRecord(String baby) {
        NetRequest request3 = new NetRequest();
        request3.setTimeout(100000);
        request3.setCallback(this);

        String[] toWho = new String[] { baby };
        JSONObject json = new JSONObject();
        json.put("sub_action", 103);

        StringBuffer sb = new StringBuffer();
        // The timestamp is narrowed to its low 32 bits, as in the other requests. The SMS text has
        // the form "<sn,ownEid,E103,0>".
        int sn = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
        sb.append("<" + sn + "," + app.getCurUser().getEid()
                + "," + "E103" + "," + 0 + ">");
        json.put("SMS", sb.toString());

        LogUtil.debug("Sms = " + sb.toString());

        JSONObject jsonHttp = MessageUtil
                .obtainForwardMessage(30011,
                        sn, app.getToken(),
                        null, toWho, json);
        request3.setRequest(jsonHttp);
        netService.sendRequest(request3);

        // The recording state is set to true before any reply arrives. The 30012 error branches
        // and the 30032 reply for sub_action 103 set it back to false and cancel the task stored
        // here.
        app.getRecordingStates().put(baby, true);
        talkButton.setBackgroundResource(R.drawable.listen_for_1);
        progressBar.setVisibility(View.VISIBLE);

        // Only one recording task is kept per watch, so an older one is cancelled before the new
        // one replaces it in the shared map.
        if (app.getRecordingTasks().get(baby) != null) {
            app.getRecordingTasks()
                    .get(baby)
                    .cancel(true);
        }
        app.getRecordingTasks()
                .put(baby,
                        new RecordPlayTask(this));
        app.getRecordingTasks()
                .get(baby)
                .execute(new String[]{baby});
    }

    private void playRecording() {
        if (playTask != null) {
            playTask.cancel(true);
        }

        playTask = new PlayTask(this);
        playTask.execute(new String[] { "eewewerewr234" });
    }

    /**
     * Tries the AMap app first, then the app checked by isBaiduMapInstalled, then the web map. The
     * done flag makes sure only the first one that starts is used.
     */
    public void openMapApp(LatLng latLng) {
        Boolean done = false;
        String url;
        if (isAmapInstalled()) {
            url = "androidamap://viewMap?sourceApplication=bbwatch&poiname="
                    + getResources().getString(R.string.baby_location) + "&lat="
                    + latLng.latitude + "&lon=" + latLng.longitude + "&dev=0";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
             try {
                startActivity(intent);
                 done = true;
             } catch (Exception ex) {
             }

        }

        if (isBaiduMapInstalled() && !done) {
            String uri = "intent://map/marker?location=" +
                    latLng.latitude + "," + latLng.longitude +
                    "&title=" + getResources().getString(R.string.baby_location) +
                    "&content=&coord_type=gcj02" +
                    "&src=sampleco|bbwatch#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = null;
            try {
                intent = Intent.getIntent(uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (intent != null) {
                try {
                    startActivity(intent);
                    done = true;
                } catch (Exception ex) {
                }
            }
        }

        if (!done) {
            url = "http://m.amap.com/?q=" + latLng.latitude + "," + latLng.longitude + "&name="
                    + getResources().getString(R.string.baby_location);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public boolean isAmapInstalled() {
        boolean nInstalled=true;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(
                    "com.autonavi.minimap", 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A lookup that throws NameNotFoundException leaves pInfo null, so the method returns
        // false.
        if(pInfo == null) {
            nInstalled = false;
        }
        return nInstalled;
    }

    public boolean isBaiduMapInstalled() {
        boolean nInstalled=true;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(
                    "com.baidu.BaiduMap", 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(pInfo == null) {
            nInstalled = false;
        }
        return nInstalled;
    }

    @Override
    public void onClick(View v) {
        Date date = new Date();
        switch (v.getId()) {
        case R.id.zoomout:
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
            break;
        case R.id.zoomin:
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
            break;
            case R.id.location:
                // babyLocation is the position taken from the warning in initWarning, not from
                // later watch updates.
                openMapApp(babyLocation);
                break;
        case R.id.tingting:
            // The recording state is looked up under the warning's eid. When it is true, the
            // running recording is played instead of asking to start a new one.
            if (app.getRecordingStates().get(
                    warningInfo.getEid()) != null
                    && app.getRecordingStates().get(
                    warningInfo.getEid())) {
                playRecording();

            } else {
                DialogUtil.createConfirmDialog(
                        SosActivity.this,
                        SosActivity.this
                                .getText(R.string.tingting_confirm_title)
                                .toString(),
                        SosActivity.this
                                .getText(R.string.tingting_confirm_msg)
                                .toString(), new TingtingPositiveListener(
                                SosActivity.this),
                        SosActivity.this.getText(R.string.cancel).toString(),
                        new TingtingNegativeListener(
                                SosActivity.this), SosActivity.this
                                .getText(R.string.confirm)
                                .toString()).show();
            }
            break;
        case R.id.close_sos:
        	finish();
            break;
        default:
            break;
        }
    }

    /**
     * 实现定位回调监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // There is one fix per activation, because the deactivate() at the end destroys the client
        // after every callback. Under 200 m the baby marker is shown with the straight-line
        // distance. From 200 to 1000 m a walking route is planned, and over 1000 m a driving
        // route.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {

                Log.i("sosactivity",amapLocation.getAddress());
                float distance = AMapUtils.calculateLineDistance(babyLocation,
                        new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                if (distance < 200){ //距离小于200米
                    aMap.clear();
                    locating = true;
                    markerOptionsList.clear();
                    if (true==markerIcon.isRecycled()) createWarningMarker();
                    markerOptions = new MarkerOptions().position(babyLocation).title(baby.getEid())
                            .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                            .anchor((float)0.5,(float)0.98)
                            .setFlat(true);
                    markerOptionsList.add(markerOptions);
                    aMap.addMarkers(markerOptionsList, false);
                    if (baby.getLocation().getLatLng() != null) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(baby.getLocation().getLatLng(), 19), 500, null);
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append(warningMessage.getText());
                    sb.append(",   距您大概");
                    // The fraction is dropped, so 187.6 m shows as 187米.
                    sb.append((int)distance).append("米");
                    warningMessage.setText(sb.toString());
                    chatAdapter.notifyDataSetChanged();
                    chatList.setSelection(chatList.getCount() - 1);
                    return;
                } else { //距离大于200米
                    // The first fix sets lastDistance to 1001 so the moved-more-than-1-m checks
                    // below pass and a route is requested at once. Later fixes are measured from
                    // the position of the last route request.
                    if (myLocation==null) {
                        myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        lastLocateTime = System.currentTimeMillis();
                        locateInterval = 3000;
                        lastDistance = 1001;
                    } else{
                        lastDistance = AMapUtils.calculateLineDistance(myLocation,
                                new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        locateInterval = System.currentTimeMillis() - lastLocateTime;
                    }
                    if (distance<=1000) { //1000米以内用步行导航
                        // Moves of 1 m or less keep the current route and skip a new search.
                        if (lastDistance>1) { //移动
                            myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            searchWalkRoute(myLocation, babyLocation);
                        }
                    } else{ //1000米以上用开车导航
                        if (lastDistance>1) { //移动
                            myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            searchDriveRoute(myLocation, babyLocation);
                        }
                    }
                    locating = true;
                }
            } else {
                locating = false;
            }
        }
        // The client is released even when the fix failed or the listener was already gone.
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        
        app.setSosShowing(true);

        app.setCurFamilyId(familyId);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The adapter is rebuilt on every resume over the same chatMessages list, then the list
        // scrolls to the last item.
        chatAdapter = new ChatAdapter(this,
                layoutInflater, chatMessages,
                2);
        chatList.setAdapter(chatAdapter);
        chatList.setSelection(chatList.getCount() - 1);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        NotifyHelper.getInstance().cancelSosNotify(app);
        app.writeLog(
                "sos SosActivity onPause time="
                        + TimeUtil.getLogTime()
                        + "line=" + LogUtil.getCallerLine());
        // Stops any pending one-shot fix so it cannot arrive while the screen is paused.
        deactivate();
        app.setSosShowing(false);

        app.getChatPositions()
                .put(familyId, 0);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try also covers the early-return cases where mapView, receiver7 or conn were never
        // set. An exception skips the rest of the block.
        try {
        	mapView.onDestroy();
        	if (app.getSosChatMessages().get(sosId)
        			 != null) {
        		app.getSosChatMessages().remove(sosId);
        	}
        	unregisterReceiver(receiver7);
			unbindService(conn);
        }
        catch (Exception e) {
        	
        }
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 步行路径规划
     * @param startPoint
     * @param endPoint
     */
    private void searchWalkRoute(LatLng startPoint,LatLng endPoint) {
        LatLonPoint startpoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
        LatLonPoint endpoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startpoint, endpoint);
        routeMode = 1;
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * 驾车路劲规划
     * @param startPoint
     * @param endPoint
     */
    private void searchDriveRoute(LatLng startPoint,LatLng endPoint) {
        LatLonPoint startpoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
        LatLonPoint endpoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startpoint, endpoint);
        routeMode = 2;
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

	@SuppressWarnings("rawtypes")
    private void resendVoiceMessage(ChatMessage message) {
		NetRequest request29 = new NetRequest();
		request29.setTimeout(60000);
		request29.setCallback(this);

        JSONObject json = new JSONObject();
		json.put("TGID",
                message.getGroupId());
		json.put("Key", "GP/"
                + message.getGroupId()
				+ "/MSG/" + "#TIME#");

		JSONObject content = new JSONObject();
		content.put("Type",
                "voice");
		content.put("EID",
                message.getEid());
		content.put("Duration",
                message.getDuration());
		try {
			content.put("Content",
                    FileUtil2.encodeFile(message.getFilePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		json.put("Value", content);

		// intValue keeps only the low 32 bits of the timestamp. The result is both the wire SN and
		// the pendingMessages key, so two sends that narrow to the same int share one entry, and
		// the later one overwrites the earlier.
		int sn = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		String gid = message.getGroupId();
		StringBuffer sb = new StringBuffer();
		sb.append("<" + sn + "," +
                gid + ","
				+ "G105" + "," + 1 + "@"
				+ "GP/" + gid + "/MSG/" + "#TIME#"
                + ">");
		json.put("SMS", sb.toString());
		LogUtil.debug("Sms = " + sb.toString());
		message.setSendTime(System.currentTimeMillis());
		// Every voice send is tracked under its sn until a reply for that sn ends it. The 40112
		// and 70092 handlers look the message up by the request's SN and remove it on success, on
		// giving up, and after scheduling a resend. A resend stores its new sn before the handler
		// removes the old one, so a new sn equal to the old one would be removed straight away.
		pendingMessages.put(sn, message);
		request29.setRequest(MessageUtil.obtainMessage(70091, sn, app.getToken(), (Object) json));
		request29.getRequest()
                .put("Version",
                        baby.getVersion());
		netService.sendRequest(request29);
	}

    @Override
   public void onGeocodeSearched(GeocodeResult result, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Result code 0 is the only one treated as success here.
        if (i == 0){
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                LatLonPoint latLonPoint = result.getRegeocodeQuery().getPoint();
                double longitude = latLonPoint.getLongitude();
                double latitude = latLonPoint.getLatitude();
                String str = "";
                LocationInfo locationInfo = null;
                for (Watch watch : app.getWatchList()) {
                    // Exact double comparison matches because parseLocationResult stores on the
                    // watch the same latitude and longitude it puts in the query.
                    if (watch.getLocation().getLatitude() == latitude && watch.getLocation().getLongitude() == longitude) {
                        str = watch.getEid();
                        locationInfo = watch.getLocation();
                        break;
                    }
                }
                if (locationInfo != null) {
                    locationInfo.setCity(((RegeocodeResult) result)
                            .getRegeocodeAddress().getCity());
                    locationInfo.setDesc(((RegeocodeResult) result)
                            .getRegeocodeAddress().getFormatAddress());
                    // A reverse-geocoded fix gets a fixed radius and accuracy of 15.
                    // Server-described fixes bring their own radius instead.
                    locationInfo.setRadius(15);
                    locationInfo.setAccuracy(15.0F);
                    locationInfo.setRoad(((RegeocodeResult) result)
                            .getRegeocodeAddress().getNeighborhood());
                    searchWalkRoute(myLocation, babyLocation);
                }
            }
        }
    }

    private void drawRoute(LatLng startPoint,LatLng endPoint,List<LatLng> points){
        // lastLocateTime marks when a route was last drawn. The line is drawn from the routePoints
        // field, which both route callbacks also pass in as points.
        lastLocateTime = System.currentTimeMillis();
        // clear() removes the old polyline and every marker, so both markers are added again
        // below.
        aMap.clear();
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(routePoints).color(0xff33b19e).width(20));
        markerOptionsList.clear();

        // If markerIcon has been recycled, it is rebuilt before it is wrapped in a descriptor.
        if (true==markerIcon.isRecycled()) createWarningMarker();

        markerOptions = new MarkerOptions().position(babyLocation).title(baby.getEid())
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                .anchor((float)0.5,(float)0.98)
                .setFlat(true);
        markerOptionsList.add(markerOptions);

        markerOptions = new MarkerOptions().position(myLocation).title(app.getCurUser().getEid())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_local2))
                .anchor((float)0.5,(float)0.5)
                .setFlat(true);
        markerOptionsList.add(markerOptions);
        aMap.addMarkers(markerOptionsList, true);

        switch (routeMode){
            case 1:
            case 2:
                StringBuffer sb = new StringBuffer();
                sb.append(warningMessage.getText());
                sb.append(",  距您大概");
                // (int)routeDistance/1000 casts first and then divides as integers, so 2750.0 m
                // shows as 2公里. Under 1000 m the whole metres are shown.
                if (routeDistance>=1000) {
                    sb.append((int)routeDistance/1000).append("公里");
                } else{
                    sb.append((int)routeDistance).append("米");
                }
                warningMessage.setText(sb.toString());

                chatAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // LocationSource callback from the map. It keeps the listener and starts a single
        // high-accuracy fix, but only when no client exists.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);  //设置单次定位
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore late fixes. The client is destroyed
        // and set to null so the next activate builds a new one.
        locationListener = null;
        if(locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void enableMyLocation()
    {
        if (aMap!=null) {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
    }

    /**
     * 响应逆地理编码
     */
    private void requestRegeocode(LatLonPoint point) {
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);//GeocodeSearch.AMAP - 高德坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * A payload is used only when status is "1" and the result type is not "0". Type "1" is a bare
     * coordinate that gets reverse-geocoded. Other types with a non-empty city bring their own
     * address and may start a new walking route. Other types with an empty city are
     * reverse-geocoded like type "1".
     */
    void parseLocationResult(JSONObject payload, int resultType) {
        LocationInfo location = new LocationInfo();
        location.setTimestamp((String) payload.get("timestamp"));
        JSONObject results = (JSONObject) payload.get("result");
        switch (resultType) {
            case 0:
                LogUtil.debug("tester service location:"
                        + TimeUtil.getLogTime());
                break;
            case 1:
                LogUtil.debug("tester retrieve:"
                        + TimeUtil.getLogTime());
                break;
            default:
                break;
        }
        if (results != null) {
            if (payload.get("status").equals("1") && !results.get("type").equals("0")) {
                location.setType(Integer.valueOf((String) results.get("type")));
                if (results.get("type").equals("1")) {
                    String postion = (String) results.get("location");
                    StringBuilder cor = new StringBuilder(postion);
                    int index = cor.indexOf(",");
                    // The "location" string puts longitude first, so "120.1,30.2" gives longitude
                    // 120.1 and latitude 30.2. A value without a comma makes indexOf return -1 and
                    // substring(0, -1) throw.
                    double longitude = Double.valueOf(cor.substring(0, index));
                    double latitude = Double.valueOf(cor
                            .substring(index + 1));
                    LatLng latLng = new LatLng(latitude, longitude);
                    location.setType(1);
                    location.setLatLng(latLng);
                    location.setLongitude(longitude);
                    location.setLatitude(latitude);

                    LatLonPoint point = new LatLonPoint(latitude, longitude);
                    for (Watch watch : app.getWatchList()) {
                        if (watch.getEid().equals((String) payload.get("EID"))) {
                            watch.setLocation(location);
                        }
                    }
                    // The reverse-geocode reply finds this watch again by exact coordinates, which
                    // works because these same doubles were stored on the watch just above.
                    requestRegeocode(point);

                } else {
                    if (((String) results.get("city")).length() > 0) {
                        location.setCity((String) results.get("city"));
                        location.setDesc((String) results
                                .get("desc"));
                        location.setPoi((String) results.get("poi"));
                        // radius arrives as a decimal string. The same integer is stored as radius
                        // and, widened to float, as accuracy, so "35" gives 35 and 35.0.
                        location.setRadius(Integer.valueOf((String) results
                                .get("radius")));
                        location.setAccuracy((float) Integer
                                .valueOf((String) results
                                        .get("radius")));
                        location.setRoad((String) results.get("road"));
                        String postion = (String) results.get("location");
                        StringBuilder cor = new StringBuilder(postion);
                        int index = cor.indexOf(",");
                        double longitude = Double.valueOf(cor.substring(0, index));
                        double latitude = Double.valueOf(cor.substring(index + 1));
                        LatLng latLng = new LatLng(latitude, longitude);
                        location.setLatLng(latLng);
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                        // Here lastDistance holds the watch's new fix measured from babyLocation.
                        // A route is planned again only when that is over 1 metre and the phone's
                        // own fix is known.
                        lastDistance = AMapUtils.calculateLineDistance(babyLocation, latLng);
                        if (myLocation!=null && lastDistance > 1) {
                            for (Watch watch : app.getWatchList()) {
                                if (watch.getEid().equals((String) payload.get("EID"))) {
                                    watch.setLocation(location);
                                }
                            }
                            searchWalkRoute(myLocation, babyLocation);
                        }
                    } else {
                        String postion = (String) results.get("location");
                        StringBuilder cor = new StringBuilder(postion);
                        int index = cor.indexOf(",");
                        double longitude = Double.valueOf(cor.substring(0, index));
                        double latitude = Double.valueOf(cor .substring(index + 1));
                        LatLng latLng = new LatLng(latitude, longitude);
                        location.setLatLng(latLng);
                        location.setLongitude(longitude);
                        location.setLatitude(latitude);
                        LatLonPoint point = new LatLonPoint(latitude, longitude);
                        for (Watch watch : app.getWatchList()) {
                            if (watch.getEid().equals((String) payload.get("EID"))) {
                                watch.setLocation(location);
                            }
                        }
                        requestRegeocode(point);
                    }
                }
            }
    } else {
        LogUtil.debug("get location error,status="
                + payload.get("status") + " info="
                + payload.get("info"));
    }
	}

    /**
     * Acknowledges an audio key with sub_action 105. mode is sent as Num and also appears after
     * G105 in the SMS text.
     */
    private void sendRecordAck(String audioKey,int mode) {
        NetRequest request = new NetRequest();
        request.setCallback(this);
        JSONObject json = new JSONObject();
        json.put("sub_action",
                105);
        json.put("Num", mode);
        json.put("Key", audioKey);

        // The child id is the text between "GP/" and "/MSG/", so key "GP/g1/MSG/t9" gives "g1". A
        // key without "/MSG/" makes indexOf return -1 and substring throw.
        String childId = audioKey.substring(audioKey.indexOf("GP/")+3,audioKey.indexOf("/MSG/"));
        StringBuffer sb = new StringBuffer();
        int sn = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
        sb.append("<" + sn + "," +
                childId + ","
                + "G105" + "," + mode + "@"
                + audioKey
                + ">");
        json.put("SMS", sb.toString());
        LogUtil.debug("Sms = " + sb.toString());

        request.setRequest(MessageUtil.obtainForwardMessage
                (30031, sn,
                        app.getToken(), null,
                        childId, json));
        netService.sendRequest(request);
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onServerResponse(JSONObject request,
                                 JSONObject response) {

		int rc = MessageUtil.getResultCode(response);
		int cid = (Integer) response.get("CID");
		Date date = new Date();
		int sn = (Integer) request.get("SN");

		switch (cid) {
		case 30012:
            int subAction = ((Integer) ((JSONObject) request.get("PL"))
                    .get("sub_action")).intValue();
            // Replies with sub_action 100 carry a location query. When the watch is not reported
            // offline, the payload is sent again as request 50011 with sub_action removed.
            if (100 == subAction) {
                if (response.get("Offline") == null) {
                    JSONObject message = (JSONObject) response
                            .get("PL");
                    if (message != null) {
                        message.remove("sub_action");
                        sendLocationQuery(message);
                    }
                }
            } else if (103 == subAction) {
                // TEID is the String array built in startRemoteRecord, so index 0 is the watch
                // that was asked to record.
                String watchName = ((String[]) request.get("TEID"))[0];
                if (-200 == rc || -202 == rc) {
                    talkButton.setBackgroundResource(R.drawable.listen_for_0);
                    app.getRecordingTasks().get(watchName).cancel(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    // The Boolean is unboxed here, so the watch needs an entry in the recording
                    // states. startRemoteRecord puts one in before sending.
                    if (app.getRecordingStates().get(watchName)) {
                        ToastUtil.show(app, "远程录音失败，手表可能信号不好", Toast.LENGTH_LONG);
                        app.getRecordingStates().put(watchName, false);
                    }

                } else if (-201 == rc) {
                    talkButton.setBackgroundResource(R.drawable.listen_for_0);
                    app.getRecordingTasks().get(watchName).cancel(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtil.show(app, "网络连接异常，请检查手机网络", Toast.LENGTH_LONG);
                    app.getRecordingStates().put(watchName, false);
                } else if (rc < 0) {
                    talkButton.setBackgroundResource(R.drawable.listen_for_0);
                    app.getRecordingTasks().get(watchName).cancel(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtil.show(app, "远程录音失败，手表可能信号不好", Toast.LENGTH_LONG);
                    app.getRecordingStates().put(watchName, false);
                }
            }

			break;
        case 50012:
            int resultCode = MessageUtil.getResultCode(response);


            // Only result code 1 carries a location. The other codes are just logged and change
            // nothing.
            if (1 == resultCode) {
                parseLocationResult((JSONObject) response.get("PL"), 0);
            } else if (-12 == resultCode) {
                LogUtil.error("error rc = " + resultCode);
            }
            else if (-200 == rc) {
                LogUtil.error("error rc = " + resultCode);
            }
            break;
        case 50032:

                if (1 == MessageUtil.getResultCode(response)) {
                    JSONObject payload = (JSONObject) response.get("PL");
                    if (payload != null) {
                        JSONObject mapListAll = (JSONObject) payload
                                .get("List");

                        Set<Map.Entry<String, Object>> mapList = mapListAll
                                .entrySet();
                        Iterator<Map.Entry<String, Object>> listMap = mapList
                                .iterator();
                        // Each entry of "List" is a full location payload shaped like a 50012 PL.
                        // The resultType 1 passed here only changes the debug log line.
                        while (listMap.hasNext()) {
                            JSONObject pack = (JSONObject) ((Map.Entry) listMap
                                    .next()).getValue();
                            parseLocationResult(pack, 1);
                        }
                    }
                }

			break;

		case 30032:
			int action = MessageUtil.getForwardCid(response);
			if (action == 30031) {
				JSONObject json = (JSONObject) request.get("PL");
				int subAct = ((Integer) json.get("sub_action"))
						.intValue();
                if (103 == subAct) {
                    String childId = ((String[]) request.get("TEID"))[0];

                    talkButton.setBackgroundResource(R.drawable.listen_for_0);
                    app.getRecordingTasks().get(childId).cancel(true);
                    progressBar.setVisibility(View.INVISIBLE);

                    app.getRecordingStates().put(childId, false);
                }
                // A successful forward carrying sub_action 105 is handed to chat handling as an
                // "action.receive.chatmsg" broadcast, with the whole response as JSON text.
                if (rc == 0) {
                    JSONObject pl = (JSONObject) response.get("PL");
                    if (pl != null) {
                        if (((Integer) pl.get("sub_action"))
                                .intValue() == 105) {
                            Intent intent = new Intent(
                                    "action.receive.chatmsg");
                            intent.putExtra("json_msg", response.toJSONString());
                            sendBroadcast(intent);
                        }
                    }
                }
            }
			break;

		case 40112: {
			if (1 == rc) {
				JSONArray array = (JSONArray) response.get("PL");
				String audioKey = array.get(0).toString();
				sendRecordAck(array.get(0).toString(), 1);
				ChatMessage message = pendingMessages.get(sn);
				message.setStatus(1);
				String msgId = message.getMsgId();
				// The text after "/MSG/" in the returned key becomes the message time, so
				// "GP/g1/MSG/t9" passes "t9" to keyToTimeStamp.
				message.setTimeStamp(TimeUtil.keyToTimeStamp(audioKey.substring(audioKey.indexOf("/MSG/")+5)));
				TrackDataStore.getInstance(getApplicationContext()).updateMessage(familyId, message,
						msgId);
				pendingMessages.remove(sn);
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
				break;
			}
			ChatMessage message = pendingMessages.get(sn);
			// A result other than 1 is retried until the send count exceeds MAX_SEND_COUNT. A
			// message starting at count 0 is resent MAX_SEND_COUNT + 1 times before it is marked
			// failed with status 2.
			if (message.getSendCount() > ChatMessage.MAX_SEND_COUNT) {
				message.setStatus(2);
				TrackDataStore.getInstance(getApplicationContext()).updateMessage(familyId, message,
						message.getMsgId());
				pendingMessages.remove(sn);
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
				break;
			}
			message.setSendCount(message.getSendCount() + 1);
			resendVoiceMessage(message);
			pendingMessages.remove(sn);
			break;
		}

		case 70092:
			// Status 1 marks a delivered message. Its time comes from the server key after
			// "/MSG/", not from the local send time.
			if (1 == rc) {
				if (netService != null) {
					netService.onSendSuccess();
				}

                String msgIdKey = (String) ((JSONObject) response.get("PL")).get("Key");

                ChatMessage message = pendingMessages.get(sn);
                message.setStatus(1);
                String msgId = message.getMsgId();

                message.setTimeStamp(TimeUtil.keyToTimeStamp(msgIdKey.substring(msgIdKey.indexOf("/MSG/")+5)));

                TrackDataStore.getInstance(getApplicationContext()).updateMessage(baby.getFamilyId(), message,
                        msgId);
                pendingMessages.remove(sn);
                chatAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
			} else if (-201 == rc) {
				ChatMessage message = pendingMessages.get(sn);
				message.setSendCount(0);
				message.setStatus(2);
				TrackDataStore.getInstance(getApplicationContext()).updateMessage(baby.getFamilyId(), message,
						message.getMsgId());
				pendingMessages.remove(sn);
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
			} else if (-200 == rc) {
                ChatMessage message = pendingMessages.get(sn);
                if (netService != null)
                    netService.onSendFail();
                if (message.getSendCount() > ChatMessage.MAX_SEND_COUNT) {
                    app.writeLog("tester 1111 send num:" + message.getSendCount());
                    message.setStatus(2);
                    message.setSendCount(0);
                    TrackDataStore.getInstance(getApplicationContext()).updateMessage(baby.getFamilyId(), message,
                            message.getMsgId());
                    pendingMessages.remove(sn);
                    chatAdapter.notifyDataSetChanged();
                    chatList.setSelection(chatList.getCount() - 1);
                } else {
                    message.setSendCount(message.getSendCount() + 1);
                    app.writeLog("tester 2222 send num:" + message.getSendCount());
                    resendVoiceMessage(message);
                    pendingMessages.remove(sn);
                }
			}else if (-203 == rc || -202 == rc) {
				ChatMessage message = pendingMessages.get(sn);
				
				if (message.getSendCount() > ChatMessage.MAX_SEND_COUNT) {
                    app.writeLog("tester 333 send num:" + message.getSendCount());
                    message.setStatus(2);
					message.setSendCount(0);
					TrackDataStore.getInstance(getApplicationContext()).updateMessage(baby.getFamilyId(), message,
							message.getMsgId());
					pendingMessages.remove(sn);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				} else {
                    message.setSendCount(message.getSendCount() + 1);
					app.writeLog("tester 444 send num:" + message.getSendCount());
					resendVoiceMessage(message);
					pendingMessages.remove(sn);
				}
			}
			else  {
				ChatMessage message = pendingMessages.get(sn);
				if (message.getSendCount() > ChatMessage.MAX_SEND_COUNT) {
                    app.writeLog("tester 111 send num:" + message.getSendCount());
                    message.setStatus(2);
					message.setSendCount(0);
					TrackDataStore.getInstance(getApplicationContext()).updateMessage(baby.getFamilyId(), message,
							message.getMsgId());
					pendingMessages.remove(sn);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				} else {
                    message.setSendCount(message.getSendCount() + 1);
					app.writeLog("tester 222 send num:" + message.getSendCount());
					resendVoiceMessage(message);
					pendingMessages.remove(sn);
				}
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode==1000 || errorCode==0){
            routeDistance = 0;
            routeDuration = 0;
            routePoints.clear();
            routePoints.add(myLocation);
            DrivePath path;
            // The steps of every returned path are joined in order, and their distances and
            // durations are summed. The list starts at myLocation and ends at babyLocation so the
            // line meets both markers.
            for (Object p:result.getPaths()) {
                path = (DrivePath)p;
                for (DriveStep step:path.getSteps()) {
                    routeDuration += step.getDuration();
                    routeDistance += step.getDistance();
                    List<LatLonPoint> points = step.getPolyline();
                    LatLng latLng;
                    for (LatLonPoint point:points) {
                        latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        routePoints.add(latLng);
                    }
                }
            }
            routePoints.add(babyLocation);
            drawRoute(myLocation, babyLocation, routePoints);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // The walking search, like the driving search, accepts 1000 as well as 0 as success.
        if (errorCode==1000 || errorCode==0){
            routeDistance = 0;
            routeDuration = 0;
            routePoints.clear();
            routePoints.add(myLocation);
            WalkPath path;
            for (Object p:result.getPaths()) {
                path = (WalkPath)p;
                for (WalkStep step:path.getSteps()) {
                    routeDuration += step.getDuration();
                    routeDistance += step.getDistance();
                    List<LatLonPoint> points = step.getPolyline();
                    LatLng latLng;
                    for (LatLonPoint point:points) {
                        latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        routePoints.add(latLng);
                    }
                }
            }
            routePoints.add(babyLocation);
            drawRoute(myLocation, babyLocation, routePoints);
        } else{
            // When the walking search fails, the straight-line distance is appended instead, in
            // whole kilometres from 1000 m up.
            float distance = AMapUtils.calculateLineDistance(babyLocation, myLocation);
            StringBuffer sb = new StringBuffer();
            sb.append(warningMessage.getText());
            sb.append(", 距您大概");
            if (distance>=1000) {
                sb.append((int)distance/1000).append("公里");
            } else{
                sb.append((int)distance).append("米");
            }
            warningMessage.setText(sb.toString());
        }
    }

    @Override
    protected void onAdUpdate(String familyId) {
        super.onAdUpdate(familyId);
        // Closes this screen when the update is for its own family.
        if (familyId.equals(this.familyId)) {
            finish();
        }
    }
}
