/*
 * Shows a watch's temporary trip on a map and keeps its status panel, progress bar and markers
 * current. onCreate reads trip_start_time, builds the views and then the map; only when the map
 * view hands back its controller does initData request the danger fences and the planned route.
 * The route response draws the planned line, the start and end markers and the current-position
 * marker, then replays today's recorded trip points through handleHistoryTrace in timestamp order.
 * After that, location pushes arriving through LiveEventBus reach onLocationUpdate. Every handler
 * reads and sets tripStatus, which decides whether a deviation-type point extends the current
 * deviation line or starts a new one.
 */
package com.evdevan.xun.tempTrip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.CloudRequestManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.EntryDistance;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.ListConfigBuilder;
import com.welderex.wear.LocationCache;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.PolygonData;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ViewHolderFactory;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalDialog;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.securityarea.bean.GuardPoint;
import com.evdevan.xun.securityarea.view.GuardProgressView;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 临时行程守护页面。通过 intent 传入 trip_start_time。
 */
public class TempTripGuardActivity extends NormalAppCompatActivity {

    /**
     * Source of the map view added into layout_map_fragment; its listener later supplies
     * mapController.
     */
    private ViewHolderFactory mapWrapper;
    /**
     * Null until the map view's listener fires; onLocationUpdate returns early while it is still
     * null.
     */
    private MapController mapController;
    private GuardProgressView progressView;
    private ImageView iconView;
    private TextView statusText;
    private Button cancelButton;

    /**
     * The current user's focus watch, read once in onCreate; its EID keys every request and
     * filters incoming location pushes.
     */
    private WatchData watch;
    /**
     * Chosen once in initMap from the change_map setting; updateProgress also uses it to pick the
     * matching distance calculator.
     */
    private MapConstant.MapProvider mapProvider;

    /**
     * BD09 GeoPoints parsed from the route response's route_points, in response order; the first
     * and last become startPoint and endPoint.
     */
    private List routePoints = new ArrayList();
    /**
     * Each element is itself a List of GuardPoints forming one unbroken run of deviation-type
     * points; a new inner list starts whenever the previous status was not a deviation state.
     */
    private List deviationSegments = new ArrayList(); //包含偏离点位的List所有的集合
    /**
     * Holds one ListConfigBuilder for each deviation segment that has reached two points; while
     * the last segment keeps growing, its points are appended to the last entry here.
     */
    private List deviationLines = new ArrayList(); //包含偏离插值线的集合
    private List entryDangerPoints = new ArrayList();
    private List leaveDangerPoints = new ArrayList();

    /**
     * Each GuardPoint here carries the marker id returned by mapController.getTitle; onMarkerClick
     * searches this list linearly by that id.
     */
    private List markerPoints = new ArrayList();  //包含:出发，到达，进入围栏，出围栏，偏离等游标

    /**
     * Created lazily by updateMeMarker with z-index 99, above the z-index 2 trip markers; its
     * position is one of the points fitCameraToPoints frames.
     */
    private ImageLoadBuilder meMarker;

    /**
     * Both stay null until the route response arrives; until then onLocationUpdate ignores pushes
     * and updateProgress leaves the bar alone.
     */
    private GeoPoint startPoint;
    private GeoPoint endPoint;
    /**
     * Replaced by the list parsed in loadEfences; drawEfencesAreas draws only the entries whose
     * etype is "danger".
     */
    List efencesAreas = new ArrayList();

    /**
     * Taken from the route response's time field and added to the trip's stime by
     * formatArriveTime; for example, 900 moves 08:50 to 09:05.
     */
    private int delaySeconds = 0;     //卡片中设置的延时到达时间,默认为0秒，秒为单位
    /**
     * Compared with the current user's EID to decide both whether the cancel button is shown and
     * whether tapping it opens the confirmation dialog.
     */
    private String setterEid  = "";     //卡片主动设置者Eid

    /**
     * Set by the first back tap so that further taps do not call finish again.
     */
    private boolean exiting = false;

    /**
     * Null when the intent lacks the extra; TextUtils.isEmpty treats null as empty, and an empty
     * value makes loadCompletedRoute keep no records.
     */
    private String tripStartTime = "";
    /**
     * Records kept by loadCompletedRoute, sorted with routeTimeComparator and replayed in that
     * order.
     */
    private List completedRoute = new ArrayList();    //包含已经完成的路径轨迹
    //按时间戳升序，没有时间戳的排在前面
    private Comparator routeTimeComparator = new Comparator() {

        // Reads each record's "timestamp" string. Records that lack one sort before records that
        // have one, and two records that both lack one compare equal.
        public int compareTimestamps(JSONObject first, JSONObject second) {
            String firstTime = (String) first.get("timestamp");
            String secondTime = (String) second.get("timestamp");
            if (firstTime == null || secondTime == null) {
                // For example, (null, "x") gives -1, ("x", null) gives 1 and (null, null) gives 0.
                return firstTime == null ? (secondTime == null ? 0 : -1) : 1;
            }

            // Plain string comparison, so timestamps in the same fixed-width digit format sort in
            // time order.
            return firstTime.compareTo(secondTime);
        }

        @Override
        public int compare(Object first, Object second) {
            // Elements must be JSONObjects; any other element type throws ClassCastException
            // during the sort.
            return this.compareTimestamps((JSONObject) first, (JSONObject) second);
        }
    };

    //手表目前动态状态
    private int tripStatus = 2;    //2:正常

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_trip_guard);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.activity_temp_trip_guard));

        // watch and tripStartTime must be set before initMap, because the map-ready callback
        // starts requests that read both.
        watch = getMyApp().getCurUser().getFocusWatch();
        tripStartTime = getIntent().getStringExtra("trip_start_time");
        LogUtil.e("xlk temptrip start time = " + tripStartTime);
        initViews();
        initMap();
        // Every "connect" event goes to onConnectEvent, which then filters by action name; the
        // activity is passed as the lifecycle owner of the observer.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,connectEvent -> {
            onConnectEvent(connectEvent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // The flag makes repeated back taps call finish only once.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (!exiting) {
                exiting = true;
                finish();
            }
        });
        progressView = findViewById(R.id.pb_guard);
        iconView = findViewById(R.id.iv_icon);
        statusText = findViewById(R.id.tv_status);
        // Shows the normal-state text with an empty argument until a response or push supplies
        // real data.
        statusText.setText(getString(R.string.temp_trip_guard_normal,""));
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> {
            // setterEid comes from the route response; before that response arrives it is still ""
            // and no user matches, so the toast is shown.
            if(setterEid.equals(getMyApp().getCurUser().getEid())) {
                showCancelDialog();
            }else{
                ToastUtil2.show(TempTripGuardActivity.this, getString(R.string.temp_trip_guard_cancel_need_setter));
            }

        });
    }

    private void initMap() {

        // A change_map value of 1, the default, selects AMAP; any other stored value selects
        // BDMAP.
        int mapType = this.getMyApp().getIntValue("change_map", 1);
        mapProvider = (mapType == 1) ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        MapManager.getInstance().init(this, null, mapProvider);
        mapWrapper = MapManager.getInstance().getMapView(mapProvider);

        ConstraintLayout mapLayout = (ConstraintLayout) findViewById(R.id.layout_map_fragment);
        // The provider's map view is inserted to fill the whole constraint layout.
        mapLayout.addView(mapWrapper.createView(this), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        mapWrapper.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController paramMapController) {
                // Order matters: the controller is stored and initialised before the listeners are
                // attached and data is requested, because every drawing step called from the data
                // callbacks uses mapController.
                mapController = paramMapController;
                mapController.initMap(TempTripGuardActivity.this);
                initMapListeners();
                initData();
                // 可以在这里做地图相关的初始化操作
            }
        });

    }

    private void initMapListeners() {
        mapController.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint latLng) {

            }

        });

        mapController.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String markerId) {
                // Finds the GuardPoint whose stored marker id equals the clicked id; markers not
                // recorded in markerPoints, such as the planned start and end icons, find no match
                // and change nothing.
                GuardPoint clickPoint = null;
                for(Object markerPoint : markerPoints){
                    GuardPoint point = (GuardPoint) markerPoint;
                    if(point.getMarkerId().equals(markerId)){
                        clickPoint = point;
                        break;
                    }
                }
                //地图点位点击后显示
                if(clickPoint != null) {
                    // Passes meMarker and the clicked point to addInfo, the same call
                    // updateMeMarker uses to reposition an existing marker; then centers the
                    // camera on the point and shows that point's status text.
                    mapController.addInfo(TempTripGuardActivity.this, meMarker,clickPoint.getLatLng());
                    mapController.animateTo(clickPoint.getLatLng(), 15.0f, 500);
                    showMarkerInfo(clickPoint);
                }
                // Returns false for every click, whether or not a GuardPoint matched.
                return false;
            }
        });

    }
    private void showMarkerInfo(GuardPoint clickPoint) {
        // Formats the point's stored timestamp as HH:MM for the status text, then chooses the text
        // by the point's type code.
        String time = TimeUtil.getTimeHHMM(clickPoint.getTimeStamp());
        clickPoint.getDura();

        // Type -6 shares the deviation text with -2; -9 and -10 reuse the entry and leave danger
        // texts of -3 and -4. Type 0 leaves the panel unchanged, and any other code shows the
        // default trip text.
        switch (clickPoint.getType()){
            case 1://出发或复位
                setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_start));
                break;
            case 2://正常
                LogUtil.e("markerOnclickShow : normal.");
                setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_normal, time));
                break;
            case 3://到达
                LogUtil.e("markerOnclickShow : arrive.");
                setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_arrive_on_time, time));
                break;
            case -2://偏离
            case -6:
                LogUtil.e("markerOnclickShow : deviation.");
                setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_deviation_to_route,time));
                break;
            case -3://进入点
                LogUtil.e("markerOnclickShow : entry danger.");
                setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,time));
                break;
            case -4://离开点
                LogUtil.e("markerOnclickShow : leave danger.");
                setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_leave_danger_area,time));
                break;
            case -9://进入偏离点
                LogUtil.e("markerOnclickShow : entry danger.");
                setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,time));
                break;
            case -10://离开偏离点
                LogUtil.e("markerOnclickShow : leave danger.");
                setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_leave_danger_area,time));
                break;
            case 0://未出发
                LogUtil.e("markerOnclickShow : do not set out.");
                break;
            default:
                setStatusText(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                break;
        }
    }

    private void fitCameraToPoints() {
        List fitPoints = new ArrayList();
        // meMarker.position holds the current position. The camera is fitted only when at least
        // two of current, start and end are known.
        if(meMarker!=null && meMarker.position!=null){
            fitPoints.add(meMarker.position);
        }else{
            getMyApp().sdcardLog("xlk noramlCameraStatus curPosition : null.");
        }

        if(startPoint!=null){
            fitPoints.add(startPoint);
        }else{
            getMyApp().sdcardLog("xlk noramlCameraStatus startLatlng : null.");
        }
        if(endPoint!=null){
            fitPoints.add(endPoint);
        }else{
            getMyApp().sdcardLog("xlk noramlCameraStatus endLatlng : null.");
        }
        // For example, with only the current position known the list holds one point, so the
        // camera is left as is and only the missing points are logged.
        if(fitPoints.size()>1) {
            mapController.fitBounds(fitPoints, 500);
        }
    }

    private void initData() {
        // Both loads run as separate requests, so the fences and the route are drawn in whichever
        // order their responses arrive.
        loadEfences();
        loadRoute();
    }

    /**
     * 收到新定位后更新临时行程状态
     * @param curPosition 定位数据
     */
    private void onLocationUpdate(JSONObject curPosition) {
        // Pushes that arrive before the route response has set startPoint and endPoint are dropped
        // entirely, even for the focus watch.
        if(mapController==null || startPoint==null || endPoint==null){
            return;
        }
        String eid = (String) curPosition.get("EID");
        // Only pushes for the focus watch are processed; its location is stored on the watch and
        // in LocationCache even when the push has no trip data.
        if (watch.getEid().equals(eid)) {
            LocationData curLocation = LocationData.parseLocation(getMyApp(), curPosition, null);
            watch.setCurLocation(curLocation);
            LocationCache.getInstance(getMyApp()).saveLocation(watch.getEid(), curLocation);
            if(curPosition.containsKey("trip")) {
                JSONObject temptrip = (JSONObject) curPosition.get("trip");
                // These casts unbox, so the type and status values must arrive as Integer objects;
                // any other number type throws ClassCastException.
                int type = (int) temptrip. get("type");
                int status = (int) temptrip. get("status");
                String startDateTime = (String) temptrip.get("stime");
                // Only trip type 3 is handled; other types return before the marker and camera
                // updates at the end of this method.
                if(type != 3)
                    return;

                switch (status){
                    case 1:
                        LogUtil.e("receiveLocationUpdate : start.");
                        handleStartAlert(curLocation);
                        break;
                    case 2:
                        LogUtil.e("receiveLocationUpdate : normal.");
                        TimeUtil.getTimeHHMM(curLocation.getTimestamp());
                        // The normal text shows the expected arrival: the trip's stime plus
                        // delaySeconds, formatted by formatArriveTime.
                        setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_normal1,formatArriveTime(startDateTime)));
                        updateMeMarker(curLocation.getXunLatLng());
                        updateProgress(curLocation.getXunLatLng());
                        tripStatus = 2;
                        break;
                    case 3:
                        LogUtil.e("receiveLocationUpdate : arrive.");
                        handleArrive(curLocation);
                        break;
                    case -2:
                        LogUtil.e("receiveLocationUpdate : deviation.");
                        handleDeviation(curLocation);
                        break;
                    case -3:
                        LogUtil.e("receiveLocationUpdate : entry danger.");
                        handleEntryDangerPoint(curLocation);
                        break;
                    case -4:
                        LogUtil.e("receiveLocationUpdate : leave danger.");
                        handleLeaveDangerAlert(curLocation);
                        break;
                    case -9:
                        LogUtil.e("receiveLocationUpdate : deviation and entry danger.");
                        handleDeviationEntryDanger(curLocation);
                        break;
                    case -10:
                        LogUtil.e("receiveLocationUpdate : deviation and leave danger.");
                        handleDeviationLeaveDanger(curLocation);
                        break;
                    // Status -11 shows the default trip text but otherwise behaves like normal: it
                    // moves the marker and updates progress.
                    case -11:
                        setStatusText(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                        updateMeMarker(curLocation.getXunLatLng());
                        updateProgress(curLocation.getXunLatLng());
                        tripStatus = -11;
                        break;
                    // Status 0 only logs, but the marker repositioning and camera fit after the
                    // switch still run.
                    case 0:
                        LogUtil.e("receiveLocationUpdate : do not set out.");
                        break;
                }

                // Runs for every type 3 status, so the current-position marker moves and the
                // camera is refitted after each handled push.
                mapController.addInfo(this, meMarker, curLocation.getXunLatLng());
                fitCameraToPoints();
            }
        }
    }

    /**
     * Live handler for status 1: records a type 1 point with the leave/arrive icon and sets
     * progress from that position.
     */
    private void handleStartAlert(LocationData curLocation) {
        GuardPoint markerPoint = new GuardPoint(1,curLocation.getXunLatLng(),curLocation.getTimestamp()); //出发点类型为1
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(markerPoint.getLatLng());
        String strtitle = mapController.getTitle(this,myistLoadBuilder);
        // The string returned for the builder becomes the point's marker id, which onMarkerClick
        // later matches.
        markerPoint.setMarkerId(strtitle);
        markerPoints.add(markerPoint);

        TimeUtil.getTimeHHMM(curLocation.getTimestamp());
        setStatusText(R.drawable.guard_normal,getString(R.string.temp_trip_guard_start));
        updateProgress(markerPoint.getLatLng());
        tripStatus = 1;
    }


    /**
     * Live handler for status -2, which records the point in markerPoints and extends or starts a
     * deviation line. For example, for statuses 2, -2, -2, -2: the first -2 starts segment [p1];
     * the second makes [p1,p2] and draws a new polyline; the third appends p3 to that same
     * polyline.
     */
    private void handleDeviation(LocationData curLocation) {
        GuardPoint point = new GuardPoint(-2, curLocation.getXunLatLng(), curLocation.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_deviation);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setPosition(point.getLatLng());
        myistLoadBuilder.setImage(bm);
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);

        // A new segment starts when the previous status was not -2, -9 or -10, or when no segment
        // exists yet; a one-point segment draws no line.
        if((tripStatus !=-2 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段列表
            List segmentList = new ArrayList();
            segmentList.add(point);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(point);
            // The second point of a segment creates the polyline, so deviationLines gains its
            // entry only at this moment.
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                // A segment with three or more points already has its line, which is the last
                // entry of deviationLines, because only the last segment can still grow.
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, point.getLatLng());
            }

        }
        // The message time is this point's own timestamp as HH:MM.
        setStatusText(R.drawable.guard_warn, getString(R.string.temp_trip_guard_deviation, TimeUtil.getTimeHHMM(point.getTimeStamp())));
        updateProgress(point.getLatLng());
        // Setting -2 lets the next -2, -9 or -10 point continue this segment instead of starting a
        // new one.
        tripStatus = -2;
    }
    /**
     * Live handler for status -9: it takes part in the deviation segments like handleDeviation,
     * also records the point in entryDangerPoints, and shows the danger-entry text.
     */
    private void handleDeviationEntryDanger(LocationData curLocation) {
        GuardPoint point = new GuardPoint(-9, curLocation.getXunLatLng(), curLocation.getTimestamp()); //偏离进入点位tripType为-9
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(point.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);
        entryDangerPoints.add(point);

        if((tripStatus !=-2 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段表
            List segmentList = new ArrayList();
            segmentList.add(point);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(point);
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, point.getLatLng());
            }

        }
        setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,TimeUtil.getTimeHHMM(point.getTimeStamp())));
        updateProgress(point.getLatLng());
        tripStatus = -9;
    }



    /**
     * Live handler for status 3: it records an arrival point and fixes progress at 100 instead of
     * computing a distance ratio.
     */
    private void handleArrive(LocationData curLocation) {
        GuardPoint point = new GuardPoint(3, curLocation.getXunLatLng(), curLocation.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(point.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);

        String time = TimeUtil.getTimeHHMM(curLocation.getTimestamp());
        setStatusText(R.drawable.guard_normal,getString(R.string.temp_trip_guard_arrive_on_time, time));
        progressView.setProgress(100f);
        tripStatus = 3;
    }

    /**
     * Live handler for status -4: the point is not added to any deviation segment, and tripStatus
     * -4 makes the next deviation-type point start a new segment.
     */
    private void handleLeaveDangerAlert(LocationData curLocation) {
        GuardPoint point = new GuardPoint(-4, curLocation.getXunLatLng(), curLocation.getTimestamp());
        leaveDangerPoints.add(point);
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(point.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);

        String time = TimeUtil.getTimeHHMM(point.getTimeStamp());
        // Uses the normal icon with the leave-danger text.
        setStatusText(R.drawable.guard_normal,getString(R.string.temp_trip_guard_leave_danger_area, time));
        updateProgress(point.getLatLng());
        tripStatus = -4;
    }
    /**
     * Live handler for status -10: a deviation-type point that extends or starts a segment like
     * handleDeviation, and is also recorded in leaveDangerPoints.
     */
    private void handleDeviationLeaveDanger(LocationData curLocation) {
        GuardPoint point = new GuardPoint(-10, curLocation.getXunLatLng(), curLocation.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(point.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);
        leaveDangerPoints.add(point);

        if((tripStatus !=-2 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段表
            List segmentList = new ArrayList();
            segmentList.add(point);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(point);
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, point.getLatLng());
            }

        }
        String time = TimeUtil.getTimeHHMM(point.getTimeStamp());
        setStatusText(R.drawable.guard_normal,getString(R.string.guard_route_leave_danger_area, time));
        updateProgress(point.getLatLng());
        tripStatus = -10;
    }

    /**
     * Live handler for status -3: it records a danger-entry point outside the deviation segments,
     * so any current deviation run ends here.
     */
    private void handleEntryDangerPoint(LocationData curLocation) {
        GuardPoint point = new GuardPoint(-3, curLocation.getXunLatLng(), curLocation.getTimestamp());
        entryDangerPoints.add(point);

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(point.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        point.setMarkerId(strtitle);
        markerPoints.add(point);

        String time = TimeUtil.getTimeHHMM(point.getTimeStamp());
        setStatusText(R.drawable.guard_warn,getString(R.string.temp_trip_guard_entry_danger_area, time));
        updateProgress(point.getLatLng());
        tripStatus = -3;
    }

    /**
     * Despite the parameter names, the first argument is any drawable resource for the icon and
     * the second is any text to show.
     */
    private void setStatusText(int guard_normal, String guard_trip_default) {
        iconView.setImageResource(guard_normal);
        statusText.setText(guard_trip_default);
        statusText.requestFocus();
    }

    /**
     * Progress is the straight-line distance from startPoint to the given point divided by the
     * distance from startPoint to endPoint, both measured with the selected provider's calculator;
     * it does nothing until both endpoints are known.
     */
    private void updateProgress(GeoPoint meMarkerPoint) {
        if(startPoint==null || endPoint==null){
            return;
        }
        EntryDistance entryDistance = MapManager.getInstance().getDistanceCalculator(mapProvider);
        float totDistance = entryDistance.measure(startPoint, endPoint);
        float curDistance = entryDistance.measure(startPoint, meMarkerPoint);
        float progress = curDistance/totDistance;
        // For example, 150 m of 2000 m gives 0.075, which is below 0.1 and shown as 0; 1000 m
        // gives 0.5, shown as 50.
        if(progress<0.1f){ //取消毛刺
            progress = 0;
        }
        progressView.setProgress(progress*100);
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (0.5f + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 更新主地图标记
     * @param locationData 当前位置
     */
    private void updateMeMarker( GeoPoint locationData) {
        // The first call builds the marker and passes it to getTitle; every later call repositions
        // the same builder through addInfo.
        if(meMarker == null){
            Bitmap meBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_me_marker);
            meMarker = new ImageLoadBuilder(this);
            meMarker.setAnchor(0.5f, 0.5f);
            meMarker.setZIndex(99f);
            meMarker.setImage(meBm);
            meMarker.setPosition(locationData);
            mapController.getTitle(this, meMarker);
        }else {
            mapController.addInfo(this, meMarker, locationData);
        }

    }

    /**
     * Each point string is "longitude,latitude": index 1 is parsed as latitude and index 0 as
     * longitude, in BD09 coordinates. A string without a comma or with non-numeric parts throws
     * while drawing.
     */
    private void drawDangerArea(EfencesAreaBean bean) {
        List overlayPoints = new ArrayList();
        GeoPoint latlng;
        for(int i=0; i<bean.getPoints().length; i++){
            String[] latlngArray = bean.getPoints()[i].split(",");
            double lat = Double.parseDouble(latlngArray[1]);
            double lon = Double.parseDouble(latlngArray[0]);
            latlng = new GeoPoint(TempTripGuardActivity.this, lat,lon, MapConstant.CoordinateType.COORDINATE_BD09);
            overlayPoints.add(latlng);
        }
        PolygonData polygonData = new PolygonData(TempTripGuardActivity.this);
        polygonData.setPoints(overlayPoints).setStrokeWidth(5);
        polygonData.setStrokeColor(getResources().getColor(R.color.warining_red));
        polygonData.setFillColor(getResources().getColor(R.color.guard_route_danger_area_fill));
        mapController.setOverlayData(polygonData);
    }

    /**
     * Only fences whose etype is exactly "danger" are drawn as polygons; other fence types are
     * skipped.
     */
    private void drawEfencesAreas() {
        for(int i=0; i<efencesAreas.size();i++){
            if(((EfencesAreaBean) efencesAreas.get(i)).getEtype().equals("danger")){
                drawDangerArea((EfencesAreaBean) efencesAreas.get(i));
            }
        }
    }

    private void drawGuardLine() {
        if(routePoints !=null && routePoints.size()>0) {
            ListConfigBuilder listConfig = new ListConfigBuilder(this);
            listConfig.setItems(routePoints);
            listConfig.setType(getResources().getColor(R.color.guard_route_line_color));
            // The planned route's width is 10 dp converted to pixels, while deviation lines pass
            // 10 without conversion.
            listConfig.setScale(dpToPx(TempTripGuardActivity.this, 10));
            mapController.addPolyline(listConfig);
        }else{
            LogUtil.e("drawGuardLine : lack home or school data.");
        }
    }

    private void drawStartEndMarkers() {
        // The start and end icons are not recorded in markerPoints, so tapping them matches no
        // GuardPoint.
        Bitmap startBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.temp_trip_start);;
        ImageLoadBuilder startPointBuilder = new ImageLoadBuilder(this);
        startPointBuilder.setAnchor(0.5f, 0.5f);
        startPointBuilder.setZIndex(2f);
        startPointBuilder.setPosition(startPoint);
        startPointBuilder.setImage(startBm);
        mapController.getTitle(this,startPointBuilder);

        Bitmap endBm = BitmapFactory.decodeResource(this.getResources(), R.drawable.temp_trip_end);;
        ImageLoadBuilder endPointBuilder = new ImageLoadBuilder(this);
        endPointBuilder.setAnchor(0.5f, 0.5f);
        endPointBuilder.setZIndex(2f);
        endPointBuilder.setPosition(endPoint);
        endPointBuilder.setImage(endBm);
        mapController.getTitle(this,endPointBuilder);
    }

    private String formatArriveTime(String dateStr){
        // Parses a 17-digit yyyyMMddHHmmssSSS stime, adds delaySeconds and returns the time of day
        // as zero-padded HH:MM. For example, a time part of 08:50 with a delay of 900 seconds
        // gives "09:05", and an hour of 9 becomes "09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        Calendar calendarDate = Calendar.getInstance();

        try {
            Date date = sdf.parse(dateStr);
            calendarDate.setTime(date);
            calendarDate.add(Calendar.SECOND, delaySeconds);
            int arrivalHour = calendarDate.get(Calendar.HOUR_OF_DAY);
            int arrivalMinute = calendarDate.get(Calendar.MINUTE);
            LogUtil.e("temptrip main getArriveTime: dura=" + delaySeconds +" | hour=" + arrivalHour +" | min="+arrivalMinute);
            return (arrivalHour < 10 ? "0" + arrivalHour : String.valueOf(arrivalHour))
                    + ":" + (arrivalMinute < 10 ? "0" + arrivalMinute : String.valueOf(arrivalMinute));
        } catch (ParseException e) {
            // A string that does not match the pattern raises a RuntimeException wrapping the
            // ParseException, which ends the calling callback.
            throw new RuntimeException(e);
        }

    }

    /**
     * Replays one stored record without alerts: markers and deviation lines are rebuilt and
     * tripStatus advances. Status text and progress are left to updateProgressByValue, with one
     * exception: the arrival handler also sets the text.
     */
    private void handleHistoryTrace(JSONObject singleTrack) {
        int type;
        LocationData curLocation = LocationData.parseLocation(this, singleTrack, null);
        // Every record passed here has a trip key, because loadCompletedRoute keeps only records
        // that do.
        JSONObject temptrip = (JSONObject) singleTrack. get("trip");
        type = (int) temptrip. get("type");
        if(type != 3)
            return;
        int status = (int) temptrip. get("status");

        switch (status){
            case 1:
                LogUtil.e("historyTraceRoute : start.");
                handleStartPoint(curLocation);
                break;
            case 2:
                // Statuses 2 and -11 only update tripStatus, which ends any deviation run so the
                // next deviation-type point starts a new segment.
                LogUtil.e("historyTraceRoute : normal.");
                tripStatus = 2;
                break;
            case 3:
                LogUtil.e("historyTraceRoute : arrive.");
                handleArrivePoint(curLocation);
                break;
            case -4:
                LogUtil.e("historyTraceRoute : leave danger.");
                handleLeaveDangerPoint(curLocation);
                break;
            case -3:
                LogUtil.e("historyTraceRoute : entry danger.");
                handleEntryDangerNoAlert(curLocation);
                break;
            case -2:
            case -6:
                LogUtil.e("historyTraceRoute : deviation.");
                handleDeviationPoint(curLocation);
                break;
            case -9:
                LogUtil.e("historyTraceRoute : deviation and entry danger.");
                handleDeviationEntryDangerPoint(curLocation);
                break;
            case -10:
                LogUtil.e("historyTraceRoute : deviation and leave danger.");
                handleDeviationLeaveDangerPoint(curLocation);
                break;
            case -11:
                tripStatus = -11;
                break;
            case 0:
                LogUtil.e("historyTraceRoute : do not set out.");
                break;
        }

    }
    private void handleDeviationEntryDangerPoint(LocationData locationData) {
        // The local startPoint shadows the field of the same name; the route's start field is left
        // untouched.
        GuardPoint startPoint = new GuardPoint(-9, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        ;
        String strtitle = mapController.getTitle(this,  myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);
        entryDangerPoints.add(startPoint);


        // Unlike the live handlers, the history handlers also treat a previous -7 or -8 as a
        // deviation state to continue.
        if((tripStatus !=-2 && tripStatus != -8 && tripStatus != -7 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段表
            List segmentList = new ArrayList();
            segmentList.add(startPoint);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(startPoint);
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, startPoint.getLatLng());
            }

        }

        // Setting -9 here lets the next replayed or live deviation-type point continue this
        // segment.
        tripStatus = -9;
    }

    /**
     * History counterpart of handleDeviationLeaveDanger: it records a -10 point in markerPoints
     * and leaveDangerPoints and extends or starts a segment, without status text or progress.
     */
    private void handleDeviationLeaveDangerPoint(LocationData locationData) {
        GuardPoint startPoint = new GuardPoint(-10, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        ;
        String strtitle = mapController.getTitle(this,  myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);
        leaveDangerPoints.add(startPoint);

        if((tripStatus !=-2 && tripStatus != -8 && tripStatus != -7 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段表
            List segmentList = new ArrayList();
            segmentList.add(startPoint);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(startPoint);
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, startPoint.getLatLng());
            }

        }

        tripStatus = -10;
    }

    /**
     * History counterpart of handleDeviation: it records a -2 point and grows the deviation
     * segments, using the wider set of continuing states above.
     */
    private void handleDeviationPoint(LocationData locationData) {
        GuardPoint startPoint = new GuardPoint(-2, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_deviation);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        myistLoadBuilder.setImage(bm);
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);

        if((tripStatus !=-2 && tripStatus != -8 && tripStatus != -7 && tripStatus != -9 && tripStatus != -10) || deviationSegments.isEmpty()) {//之前手表没有处于偏离状态，先创建偏离段表
            List segmentList = new ArrayList();
            segmentList.add(startPoint);
            deviationSegments.add(segmentList);
        }else {//之前手表处于偏离状态，在偏离段List中增加点
            List segmentList = (List) deviationSegments.get(deviationSegments.size()-1);
            segmentList.add(startPoint);
            if(segmentList.size() == 2) { //同一偏离段只有两个点
                //需要创建一个地图上的插值线
                List segmentPoints = new ArrayList();
                segmentPoints.add(((GuardPoint) segmentList.get(0)).getLatLng());
                segmentPoints.add(((GuardPoint) segmentList.get(1)).getLatLng());
                ListConfigBuilder elListConfig = new ListConfigBuilder(this);
                elListConfig.setScale(10);
                elListConfig.setType(getResources().getColor(R.color.guard_route_deviation_line_color));
                elListConfig.setItems(segmentPoints);
                mapController.addPolyline(elListConfig);
                deviationLines.add(elListConfig);
            }else{//直接添加线就行
                ListConfigBuilder elListConfig = (ListConfigBuilder) deviationLines.get(deviationLines.size()-1);
                mapController.appendPolylinePoint(this,elListConfig, startPoint.getLatLng());
            }

        }

        tripStatus = -2;
    }

    /**
     * History counterpart of handleLeaveDangerAlert: it records a -4 point and ends any deviation
     * run.
     */
    private void handleLeaveDangerPoint(LocationData locationData) {
        GuardPoint startPoint = new GuardPoint(-4, locationData.getXunLatLng(), locationData.getTimestamp());
        leaveDangerPoints.add(startPoint);
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_leave_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);

        tripStatus = -4;
    }

    /**
     * History counterpart of handleEntryDangerPoint: it records a -3 point without changing the
     * status panel.
     */
    private void handleEntryDangerNoAlert(LocationData locationData) {
        GuardPoint startPoint = new GuardPoint(-3, locationData.getXunLatLng(), locationData.getTimestamp());
        entryDangerPoints.add(startPoint);

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_entry_danger);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        String strtitle = mapController.getTitle(this, myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);

        tripStatus = -3;
    }



    private void handleArrivePoint(LocationData locationData) {

        // Sets the arrival text during replay; if a later record follows, updateProgressByValue
        // overwrites it with that record's status.
        String time = TimeUtil.getTimeHHMM(locationData.getTimestamp());
        setStatusText(R.drawable.guard_normal,getString(R.string.temp_trip_guard_arrive_on_time, time));

        GuardPoint arrivePoint = new GuardPoint(3, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(arrivePoint.getLatLng());
        String strtitle = mapController.getTitle(this,  myistLoadBuilder);
        arrivePoint.setMarkerId(strtitle);
        markerPoints.add(arrivePoint);

        tripStatus = 3;
    }

    /**
     * History counterpart of handleStartAlert: it records a type 1 point without touching the
     * status text or progress.
     */
    private void handleStartPoint(LocationData locationData) {
        GuardPoint startPoint = new GuardPoint(1, locationData.getXunLatLng(), locationData.getTimestamp());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.guard_marker_leave_arrive);
        ImageLoadBuilder myistLoadBuilder = new ImageLoadBuilder(this);
        myistLoadBuilder.setAnchor(0.5f, 0.5f);
        myistLoadBuilder.setZIndex(2f);
        myistLoadBuilder.setImage(bm);
        myistLoadBuilder.setPosition(startPoint.getLatLng());
        ;
        String strtitle = mapController.getTitle(this,  myistLoadBuilder);
        startPoint.setMarkerId(strtitle);
        markerPoints.add(startPoint);

        tripStatus = 1;
    }

    private void loadRoute() {
        // Without a network service no request is made, and the screen keeps its initial state.
        if(getMyApp().getNetService()!=null) {
            MyMsgData myMsgData = new MyMsgData();
            myMsgData.setTimeout(20000L);
            JSONObject reqPL = new JSONObject();
            reqPL.put("EID", watch.getEid());
            myMsgData.setCallback(new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                    if (rc == 1) {
                        JSONObject pl =  (JSONObject) rspMsg.get("PL");
                        if(pl==null || pl.isEmpty()){
                            return;
                        }
                        //tripStatus：0默认，1 start，2 normal，3 arrived ，-2 deviation...
                        String statusStr = (String) pl.get("status");
                        // A missing status is taken as 1, and a non-numeric string throws
                        // NumberFormatException inside the callback.
                        tripStatus = Integer.parseInt(statusStr == null ? "1":statusStr);

                        setterEid = (String) pl.get("setter");

                        //卡片中设置的延时到达时间
                        String delayTimeStr = (String) pl.get("time");
                        // A missing time gives a delay of 0 seconds.
                        delaySeconds = Integer.parseInt(delayTimeStr == null ? "0" : delayTimeStr);

                        //add Guard Points
                        JSONArray routePointsArray = (JSONArray) pl.get("route_points");
                        if(routePointsArray != null) {

                            for (int i = 0; i < routePointsArray.size(); i++) {
                                // Each route point is a "longitude,latitude" string, parsed the
                                // same way as the fence points in drawDangerArea.
                                String latLngStr = (String) routePointsArray.get(i);
                                String[] latlngArray = latLngStr.split(",");
                                double lat = Double.parseDouble(latlngArray[1]);
                                double lon = Double.parseDouble(latlngArray[0]);
                                GeoPoint latlng = new GeoPoint(TempTripGuardActivity.this, lat, lon, MapConstant.CoordinateType.COORDINATE_BD09);
                                routePoints.add(latlng);
                            }

                            drawGuardLine();

                            // Start and end are new BD09 GeoPoints built from the first and last
                            // route points.
                            startPoint = new GeoPoint(TempTripGuardActivity.this, ((GeoPoint) routePoints.get(0)).latitude, ((GeoPoint)routePoints.get(0)).longitude, MapConstant.CoordinateType.COORDINATE_BD09);
                            endPoint = new GeoPoint(TempTripGuardActivity.this, ((GeoPoint) routePoints.get(routePoints.size()-1)).latitude, ((GeoPoint)routePoints.get(routePoints.size()-1)).longitude, MapConstant.CoordinateType.COORDINATE_BD09);
                            drawStartEndMarkers();
                            // Places the current-position marker at the watch's stored location
                            // before any push arrives, then frames the camera.
                            updateMeMarker(watch.getCurLocation().getXunLatLng());
                            fitCameraToPoints();
                        }
                        // History is requested unless the status is 0 and no start time was passed
                        // in.
                        if(tripStatus != 0 || !TextUtils.isEmpty(tripStartTime)) {
                            loadCompletedRoute();
                        }

                        // equals is called on the user's EID, so a null setter hides the button.
                        if(getMyApp().getCurUser().getEid().equals(setterEid)){
                            cancelButton.setVisibility(View.VISIBLE);
                        }else{
                            cancelButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Builds the request with message code 56021, a new serial number and the session
            // token; the callback above handles the reply.
            myMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(56021, TimeUtil.generateMsgSN(),
                    getMyApp().getToken(),
                    reqPL));
            if (getMyApp().getNetService() != null)
                getMyApp().getNetService().f3(myMsgData);
        }

    }


    private void loadCompletedRoute() {
        String[] dates = new String[1];
        // Only one day is requested: the first eight characters of TimeUtil.getTimeStampLocal().
        String nowDate = TimeUtil.getTimeStampLocal().substring(0, 8);
        dates[0] = nowDate;      //仅加载今天的安全轨迹

        MyMsgData msgData = new MyMsgData();
        msgData.setTimeout(20000L);
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                if (rc == 1) {
                    JSONObject pl = (JSONObject)rspMsg.get("PL");
                    // Each PL entry maps a timestamp key to one location record; the key's hour
                    // and minute decide whether the record is kept.
                    Iterator iterator = pl.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        String key = (String)entry.getKey();
                        Date date = TimeUtil.getDataFromTimeStamp(key);
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(date);
                        int hour = ca.get(Calendar.HOUR_OF_DAY);
                        int min = ca.get(Calendar.MINUTE);
                        JSONObject value = (JSONObject) entry.getValue();
                        if (value.containsKey("trip")){
                            JSONObject trip = (JSONObject) value.get("trip");
                            int type = (int) trip.get("type");
                            // Keeps only type 3 records from after the trip start, and only when a
                            // start time was given.
                            if(type == 3 && !TextUtils.isEmpty(tripStartTime)){
                                String[] startTime = TimeUtil.getTimeHHMM(tripStartTime).split(":");
                                // Compares minutes of the day: a start of 08:30 gives 510, so a
                                // record at 08:45 (525) is kept and one at exactly 08:30 is not.
                                int start = Integer.parseInt(startTime[0]) * 60 + Integer.parseInt(startTime[1]);
                                int curtime = hour * 60 + min;
                                if(curtime > start){
                                    completedRoute.add(value);
                                }
                            }
                        }
                    }
                    if(completedRoute.size()>0) {
                        // The PL map's iteration order is not time order, and segment building
                        // depends on the previous tripStatus, so the records are sorted before
                        // replay.
                        Collections.sort(completedRoute, routeTimeComparator);
                        for (int i = 0; i < completedRoute.size(); i++){
                            handleHistoryTrace((JSONObject) completedRoute.get(i));
                        }
                        JSONObject last = (JSONObject) completedRoute.get(completedRoute.size()-1);
                        // The newest kept record decides the status text and progress shown after
                        // the replay.
                        updateProgressByValue(last);
                    }
                }else {
                    LogUtil.e("getCompletedRoute fail. rc = " + rc);
                }
            }
        } );

        JSONObject reqPL = new JSONObject();
        reqPL.put("EID", watch.getEid());
        reqPL.put("Date", dates);
        msgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(),
                getMyApp().getToken(),
                reqPL));
        if (getMyApp().getNetService() != null)
            getMyApp().getNetService().f3(msgData);
    }

    /**
     * Sets the status panel and progress from one stored record; it does nothing for null, for
     * records of another EID, or for records without trip data.
     */
    private void updateProgressByValue(JSONObject value){
        if(value == null){
            return;
        }
        String eid = (String) value.get("EID");
        if (watch.getEid().equals(eid)) {
            LocationData curLocation = LocationData.parseLocation(getMyApp(), value, null);
            LogUtil.e("updatePbContentByValue : value = " + value.toJSONString() );
            if(value.containsKey("trip")) {
                JSONObject temptrip = (JSONObject) value.get("trip");
                int status = (int) temptrip.get("status");
                String startDateTime = (String) temptrip.get("stime");

                String timestamp = curLocation.getTimestamp();

                LogUtil.e("updatePbContentByValue : timestamp = " + timestamp );
                String time = TimeUtil.getTimeHHMM(timestamp);

                switch (status){
                    case 1:
                        setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_start));
                        break;
                    case 2:
                        LogUtil.e("markerOnclickShow : normal.");
                        // Status 2 shows the expected arrival computed from stime, as the live
                        // normal handler does.
                        setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_normal1, formatArriveTime(startDateTime)));
                        break;
                    case 3:
                        LogUtil.e("markerOnclickShow : arrive.");
                        setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_arrive_on_time, time));
                        break;
                    case -2:
                        LogUtil.e("markerOnclickShow : deviation.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.temp_trip_guard_deviation, time));
                        break;
                    case -3:
                        LogUtil.e("markerOnclickShow : entry danger.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,time));
                        break;
                    case -4:
                        LogUtil.e("markerOnclickShow : leave danger.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_leave_danger_area,time));
                        break;
                    case -6:
                        LogUtil.e("markerOnclickShow : deviation.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.temp_trip_guard_deviation, time));
                        break;
                    case -9:
                        LogUtil.e("markerOnclickShow : entry danger.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_entry_danger_area,time));
                        break;
                    case -10:
                        LogUtil.e("markerOnclickShow : leave danger.");
                        setStatusText(R.drawable.guard_warn, getString(R.string.guard_route_leave_danger_area,time));
                        break;
                    case 0:
                        LogUtil.e("markerOnclickShow : do not set out.");
                        setStatusText(R.drawable.guard_normal, getString(R.string.temp_trip_guard_start));
                        break;
                    default:
                        LogUtil.e("markerOnclickShow :default.");
                        setStatusText(R.drawable.guard_normal, getString(R.string.guard_trip_default));
                        break;

                }
                // Arrival fixes progress at 100; every other status uses the distance ratio from
                // updateProgress.
                if(status == 3) {
                    progressView.setProgress(100f);
                }else {
                    updateProgress(curLocation.getXunLatLng());
                }

            }
        }
    }

    private void loadEfences(){
        if(getMyApp().getNetService()!=null) {
            CloudRequestManager.getInstance(getMyApp()).getEfences(watch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                    if (rc == 1) {
                        JSONObject pl =  (JSONObject) rspMsg.get("PL");
                        if(pl!=null){
                            // A missing efences value becomes the string "null", which Gson parses
                            // to null, so the stored list is cleared.
                            String efences = String.valueOf(pl.get("efences"));
                            Type listType = new TypeToken<ArrayList<EfencesAreaBean>>(){}.getType();
                            Gson gson = new Gson();
                            List EfencesAreas = gson.fromJson(efences,listType);
                            if(EfencesAreas != null && EfencesAreas.size()>0) {
                                // A non-empty result replaces the field; otherwise the existing
                                // list is emptied and nothing is drawn.
                                efencesAreas = EfencesAreas;
                            }else{
                                efencesAreas.clear();
                            }
                            drawEfencesAreas();
                        }
                    }
                }
            });
        }
    }

    private void sendCancelTrip() {
        MyMsgData mMsg = new MyMsgData();
        mMsg.setTimeout(20000L);
        JSONObject reqPL = new JSONObject();
        reqPL.put("TEID",watch.getEid());
        // Status "2" marks the request as a cancellation.
        reqPL.put("status", "2");  //2：取消
        mMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {

                if(CloudBridgeUtil.getCloudMsgRC(rspMsg)==1){
                    // On success the value 0 is stored under the watch EID followed by
                    // "tep_trip_status", and the screen closes; on failure a toast is shown and
                    // the trip stays.
                    getMyApp().setValue(watch.getEid() + "tep_trip_status", 0);  //修改手表临时行程状态
                    finish();
                }else{
                    ToastUtil2.show(getApplicationContext(), getString(R.string.temp_trip_guard_cancel_fail));
                }
            }
        });
        mMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(56031, TimeUtil.generateMsgSN(), getMyApp().getToken(), reqPL));
        if (getMyApp().getNetService() != null)
            getMyApp().getNetService().f3(mMsg);
    }

    private void showCancelDialog() {
        // The cancel option has an empty handler; only the confirm option sends the cancellation
        // request.
        BottomNormalDialog tdialog = new BottomNormalDialog(this,
                getString(R.string.prompt),
                getString(R.string.temp_trip_guard_cancel_tips),
                getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                getString(R.string.confirm),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        sendCancelTrip();
                    }
                });
        tdialog.show();
    }

    private void onConnectEvent(ConnectEvent connectEvent){
        String action = connectEvent.getEventName();
        // Only new-location notifications are handled; other events on the "connect" channel are
        // ignored.
        if (action.equals("com.bralalor.client.action.receive.new.location.notify")) {
            String jsonStr = (String) connectEvent.getStringExtra("json_msg");
            JSONObject jo = (JSONObject) JSONValue.parse(jsonStr);
            int rc = CloudBridgeUtil.getCloudMsgRC(jo);
            JSONObject locationData = (JSONObject) jo.get("PL");
            // The payload reaches onLocationUpdate only when PL is present and the result code is
            // 1.
            if (locationData != null && rc == 1) {
                onLocationUpdate(locationData);
            }
        }
    }

}
