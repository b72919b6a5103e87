package com.evdevan.xun.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welderex.wear.DatePickerDialog;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.TraceStatistics;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TracePointInf;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Map screen that plays back a watch's location history for a chosen day and range. It offers a
 * slider, point markers and reverse-geocoded addresses.
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.ConfirmListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private static String logTag = "HistoryTraceActivity";
    private BralalorApp app;

    private View panelView;
    private ConstraintLayout noDataLayout;
    private TextView statusText;

    private MapView mapView;
    private BaiduMap baiduMap;

    private WatchData watchData;

    private Polyline tracePolyline;
    private Polyline tracePolyline2 = null;
    /**
     * Points of the playback line drawn so far. Slider moves append and remove ranges from it.
     */
    private ArrayList pathPoints = new ArrayList();
    private Marker directionMarker;
    private ArrayList arrowMarkers = null;
    private ArrayList pointMarkers = null;
    private ArrayList displayPoints = new ArrayList();
    private ArrayList linePoints = new ArrayList();

    private ArrayList cachedPoints = new ArrayList();
    private ArrayList allPoints = new ArrayList();
    private Drawable normalMarkerIcon = null;

    private Drawable endIcon2 = null;

    private TextView oneDayView;
    private TextView threeDayView;
    private TextView fiveDayView;

    private Marker currentMarker;
    private Marker firstMarker;
    private Drawable locationIcon = null;

    private String dateKey = "";

    private SeekBar playSeekBar;
    /**
     * Slider position in cachedPoints. currentIndex3 indexes allPoints and is set to the same
     * value by slider moves.
     */
    private int currentIndex2 = 0;
    private int currentIndex3 = 0;

    private boolean debugMode = false;
    private boolean debugTraceStatistics = false;
    private TextView addressText;
    private float lastZoom = 0.0F;

    private InfoWindow infoWindow;
    private GeoCoder geoCoder;

    /**
     * 0, 1 and 2 match the one-, three- and five-day tabs.
     */
    private int dayRange = 0;

    private Date selectedDate;

    private Bitmap arrowBitmap = null;
    private Bitmap endIcon = null;

    private boolean mapLoaded = false;

    private DatePickerDialog datePickerDialog;
    private HistoryTraceDialog traceDialog;

    int counter = 0;
    private List markedDates = new ArrayList();

    Comparator pointComparator;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.btn_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.fivedays:
                // Reselecting the active range does nothing. Switching clears the map, markers,
                // playback line and both point lists, so nothing from the previous range stays
                // drawn.
                if (dayRange != 2) {
                    dayRange = 2;
                    oneDayView.setTextColor(getResources().getColor(R.color.color_7));
                    threeDayView.setTextColor(getResources().getColor(R.color.color_7));
                    fiveDayView.setTextColor(getResources().getColor(R.color.color_16));
                    baiduMap.clear();
                    clearTraceMarkers();
                    if (tracePolyline2 != null) {
                        tracePolyline2.remove();
                        tracePolyline2 = null;
                    }
                    linePoints.clear();
                    cachedPoints.clear();
                }
                break;
            case R.id.iv_title_back_layout:
                finish();
                break;
            case R.id.last_point:
                showLastPoint();
                break;
            case R.id.listbtn_ly:
                onListButtonClick();
                break;
            case R.id.next_point:
                showNextPoint();
                break;
            case R.id.onedays:
                if (dayRange != 0) {
                    dayRange = 0;
                    oneDayView.setTextColor(getResources().getColor(R.color.color_16));
                    threeDayView.setTextColor(getResources().getColor(R.color.color_7));
                    fiveDayView.setTextColor(getResources().getColor(R.color.color_7));
                    baiduMap.clear();
                    clearTraceMarkers();
                    if (tracePolyline2 != null) {
                        tracePolyline2.remove();
                        tracePolyline2 = null;
                    }
                    linePoints.clear();
                    cachedPoints.clear();
                }
                break;
            case R.id.refreshbutton:
                requestHistoryTrace(new String[]{dateKey});
                break;
            case R.id.threedays:
                if (dayRange != 1) {
                    dayRange = 1;
                    oneDayView.setTextColor(getResources().getColor(R.color.color_7));
                    threeDayView.setTextColor(getResources().getColor(R.color.color_16));
                    fiveDayView.setTextColor(getResources().getColor(R.color.color_7));
                    baiduMap.clear();
                    clearTraceMarkers();
                    if (tracePolyline2 != null) {
                        tracePolyline2.remove();
                        tracePolyline2 = null;
                    }
                    linePoints.clear();
                    cachedPoints.clear();
                }
                break;
            case R.id.trace_list:
                // allPoints is copied into TracePointInf objects to pass it as a parcelable list.
                // currentIndex3 must be a valid index into allPoints.
                if (allPoints != null && allPoints.size() > 0) {
                    ArrayList<TracePointInf> tracePoints = new ArrayList<>();
                    for (PointInfoBaidu curPoint : (ArrayList<PointInfoBaidu>) allPoints) {
                        TracePointInf inf = new TracePointInf();
                        inf.mLat = curPoint.mLatlng.latitude;
                        inf.mlng = curPoint.mLatlng.longitude;
                        inf.mAddressDesc = curPoint.mAddressDesc;
                        inf.mTimeStamp = curPoint.mTimeStamp;
                        inf.iSosType = curPoint.iSosType;
                        inf.iEFIDType = curPoint.iEFIDType;
                        inf.radius = curPoint.radius;
                        inf.type = curPoint.type;
                        inf.efenceName = curPoint.efenceName;
                        inf.inteval = curPoint.inteval;
                        inf.loctype = curPoint.loctype;
                        inf.angle = curPoint.angle;
                        tracePoints.add(inf);
                    }
                    Intent intent = new Intent(this, HistoryTraceListActivity.class);
                    intent.putParcelableArrayListExtra("list", tracePoints);
                    intent.putExtra("ptime", ((PointInfoBaidu) allPoints.get(currentIndex3)).mTimeStamp);
                    intent.putExtra("days", dayRange);
                    intent.putExtra("title_time", dateKey);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tv_next_day:
                // Day navigation is ignored while the trace dialog is open.
                if (traceDialog == null || !traceDialog.isShowing()) {
                    toNextDay();
                }
                break;
            case R.id.tv_pre_day:
                if (traceDialog == null || !traceDialog.isShowing()) {
                    toPreDay();
                }
                break;
            case R.id.tv_title_layout:
                markTraceDates(markedDates);
                String strDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(selectedDate);
                LogUtil.e("dev selectdate = " + strDate);
                datePickerDialog.show();
                datePickerDialog.setSelectedDate(strDate);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_trace_baidu);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(com.beizi.ad.R.color.white));

        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();

        this.mapView = ((MapView) findViewById(R.id.amap));
        this.baiduMap = this.mapView.getMap();

        this.statusText = ((TextView)findViewById(R.id.tv_mark_tips));
        this.selectedDate= Calendar.getInstance().getTime();
        SharedPreferences debugSP = getSharedPreferences(DevOptActivity.DEV_OPT_PREFS,MODE_PRIVATE);
        // A missing key reads as an empty string, which counts as not "true".
        if(debugSP.getString(DevOptActivity.DEBUG_MODE_KEY,"").equalsIgnoreCase("true"))
            debugMode = true;
        else
            debugMode = false;
        if(debugSP.getString(DevOptActivity.DEBUG_TRACE_STATISTICS_KEY,"").equalsIgnoreCase("true"))
            debugTraceStatistics = false;
        else
            LogUtil.d(logTag+"  mDebugTraceStatistics: "+debugTraceStatistics);
        initViews();

        this.normalMarkerIcon = getResources().getDrawable(R.drawable.location_0);
        this.endIcon2 = getResources().getDrawable(R.drawable.location_0);
        this.locationIcon = getResources().getDrawable(R.drawable.location_0);

        computeScreenScale();
        initListeners();
        initDateData();

        // Orders points by time stamp; the same string instance yields -100.
        pointComparator = new Comparator() {
            @Override
            public int compare(Object infA, Object infB) {
                PointInfoBaidu pointIntfA = (PointInfoBaidu)infA;
                PointInfoBaidu pointIntfB =(PointInfoBaidu)infB;
                String strA = pointIntfA.mTimeStamp;
                String strB = pointIntfB.mTimeStamp;
                if (strA == strB)
                {
                    return -100;
                }
                else
                {
                    return strA.compareTo(strB);
                }
            }
        };
        setTintColor(getResources().getColor(R.color.bg_color_orange));

        requestTrackKeys();
        if (debugTraceStatistics) {
            TraceStatistics.init(this);
        }
        initTodayTrace();

        // geoCoder stays null until this point, so nothing run earlier in onCreate can start a
        // lookup.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped before the handler is nulled, so none runs against a
        // destroyed map.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        this.mapView.onDestroy();
        mapView = null;
        if(geoCoder != null)
            geoCoder.destroy();

        super.onDestroy();
        // These static values outlive the activity and are reset after super.onDestroy so the next
        // opening starts from them.
        TraceDataStore.dataMode = 2;
        TraceDataStore.selectedDay.setDay(1);
        TraceDataStore.selectedDay.setMonth(1);
        TraceDataStore.selectedDay.setYear(1900);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed or empty lookup leaves the cached placeholder, so the same point is requested
        // again later.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR    ) {
            LogUtil.e("onGetReverseGeoCodeResult error = " );
            return;
        }
        if(cachedPoints == null || cachedPoints.size() == 0)
            return;
        String strInfo = reverseGeoCodeResult.getAddress();
        reverseGeoCodeResult.getCityCode();
        int currentIndex = playSeekBar.getProgress();
        ((PointInfoBaidu)cachedPoints.get(currentIndex)).mAddressDesc = strInfo;
        // Spaces are stripped only for display; the cached address keeps them.
        String strShown = strInfo.replace(" ","");

        addressText.setText(strShown);

        LogUtil.e("onGetReverseGeoCodeResult address = " + strInfo );
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (infoWindow != null){
            baiduMap.hideInfoWindow();
        }

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        if(mapStatus == null )
            return;
        // Zoom handling is skipped until onMapLoaded has set mapLoaded.
        if(mapLoaded)
        {
            lastZoom = mapStatus.zoom;
            // At zoom 17 and above, point markers get a faded icon. Below that they stay on the
            // map with a transparent icon instead of being removed.
            if(mapStatus.zoom>=17)
            {
                for(int i = 0;i < pointMarkers.size(); i++) {
                    Marker curPointMarker = (Marker)pointMarkers.get(i);
                    curPointMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point_1_fade));
                }
            }
            else
            {
                for(int i = 0;i < pointMarkers.size(); i++) {
                    Marker curPointMarker = (Marker)pointMarkers.get(i);
                    curPointMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                }
            }
            updateScaleBar();
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clicking the current marker is consumed with no change.
        if (marker.equals(currentMarker)) {
            return true;
        }
        Bundle extraInfo = marker.getExtraInfo();
        String strTime = extraInfo.getString("time");

        int iIndex = 0;
        for (PointInfoBaidu curPoint : (ArrayList<PointInfoBaidu>)allPoints) {
            if (!curPoint.mTimeStamp.equals(strTime)) {
                iIndex++;
                continue;
            }

            // The playback marker and currentIndex2 move only when the clicked point is among the
            // cached points and more than one is cached. currentIndex3 always takes the index
            // found in allPoints.
            if (cachedPoints.contains(curPoint) && cachedPoints.size() > 1) {

                moveMarkerTo(curPoint);
                currentIndex2 = iIndex;
            }
            showPointInfo(((PointInfoBaidu)this.allPoints.get(iIndex)).mLatlng);
            currentIndex3 = iIndex;
            showDelayedMarker((PointInfoBaidu)allPoints.get(iIndex));
            break;
        }
        // The address is looked up separately by position in displayPoints, which can differ from
        // the index in allPoints.
        for (int i = 0; i < displayPoints.size(); i++){
            if (strTime.equals(((PointInfoBaidu)displayPoints.get(i)).mTimeStamp)){
                showDelayedMarker((PointInfoBaidu)displayPoints.get(i));
                showPointAddress(i);
                break;
            }
        }
        if(app.getCurWatchConfigData().isSwitch_trace_type()) {
            this.directionMarker.setIcon(BitmapDescriptorFactory.fromBitmap(this.arrowBitmap.copy(this.arrowBitmap.getConfig(), false)));
            directionMarker.setRotate(((Marker) this.arrowMarkers.get(this.arrowMarkers.size() - 1)).getRotate());
            this.directionMarker.setToTop();
            directionMarker.setYOffset(-24);
            directionMarker.setPosition(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng);
        }
        // Reverse geocoding within 500 m runs only while the point still shows the no-location
        // placeholder.
        if(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mAddressDesc.equals(getString(R.string.history_trace_no_location)))
        {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng)
                    .newVersion(1)
                    .radius(500));
        }
        // Returning true consumes the click for every marker.
        return true;
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, and only once a trace line and cached points exist. Programmatic
        // progress changes are ignored.
        if ((fromUser) && (this.tracePolyline != null) && (cachedPoints.size() > 0)){
            // The start marker is added again at point 0 only when the previous position was index
            // 1. Any other position removes an existing start marker.
            if (currentIndex2 == 1){
                addPlaybackMarker((PointInfoBaidu)cachedPoints.get(0));
                this.firstMarker.setToTop();
            }else {
                if (this.firstMarker != null) {
                    this.firstMarker.remove();
                }
            }
            clearPolylines();
            ArrayList addedPoints = new ArrayList();
            int nextIndex;

            // Forward moves append points currentIndex2+1..progress to the path, and backward
            // moves remove progress+1..currentIndex2. For example, going from 2 to 5 appends
            // points 3, 4 and 5, and going back from 5 to 2 removes the same three.
            if (currentIndex2 < progress) {
                nextIndex = currentIndex2 + 1;
                for(;nextIndex <= progress; nextIndex++) {
                    addedPoints.add(((PointInfoBaidu) cachedPoints.get(nextIndex)).mLatlng);
                }
                pathPoints.addAll(addedPoints);
            }else {
                if (currentIndex2 > progress) {
                    nextIndex = progress+1;
                    for(;nextIndex <= currentIndex2 && nextIndex < cachedPoints.size(); nextIndex++) {
                        addedPoints.add(((PointInfoBaidu) cachedPoints.get(nextIndex)).mLatlng);
                    }
                    pathPoints.removeAll(addedPoints);
                }else
                    return;
            }
            // A polyline needs at least two points, so a shorter path removes the playback line
            // and clears its reference.
            if(pathPoints.size()>1)
                tracePolyline2.setPoints(pathPoints);
            else
            {
                tracePolyline2.remove();
                tracePolyline2 = null;
            }

            this.currentMarker.setToTop();
            this.currentMarker.setPosition(((PointInfoBaidu) cachedPoints.get(progress)).mLatlng);
            // Both indexes follow the slider here, so the list screen opens at the point last
            // shown on the map.
            currentIndex2 = progress;
            currentIndex3 = progress;
            if (((PointInfoBaidu) cachedPoints.get(progress)).visible) {
                showPointInfo(((PointInfoBaidu) cachedPoints.get(progress)).mLatlng);
            }
            else{
                resetBottomText();
            }
            centerMapOn(((PointInfoBaidu) cachedPoints.get(progress)).mLatlng);

            updateCarIcon((PointInfoBaidu) cachedPoints.get(currentIndex2));
        }
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        super.onResume();
        Integer power_mode = (Integer)myApp.getmWatchIsOn().get(this.watchData.getEid());
        // The null check comes before the comparison with 9 so that a missing power-mode entry is
        // not unboxed.
        if(app.getCurWatchConfigData().isSwitch_long_battery() && power_mode!= null && power_mode == 9) {
            statusText.setText(getString(R.string.watch_in_long_battery_trace_tip));
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Without a stored operation mode, 3 is used, which hides the no-data layout.
            if(myApp.getIntValue(this.watchData.getEid()+"operation_mode_value",3) !=  4) {
                noDataLayout.setVisibility(View.GONE);
            }
            else
                noDataLayout.setVisibility(View.VISIBLE);
        }
        // This check runs after the battery and operation-mode checks, so its visibility choice
        // overrides theirs. Any value other than "1", including the default "0", shows the tip.
        if(app.getCurWatchConfigData().isSwitch_trace_type()) {
            LogUtil.e("TRACK_MONITOR_ONOFF = " + app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0"));
            if (!app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
                statusText.setText(getString(R.string.track_monitor_off_tip));
                noDataLayout.setVisibility(View.VISIBLE);
                setBottomStatus(BottomStatus.NO_DATA);
            } else
                noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (cachedPoints== null || cachedPoints.size() <= 1)
        {
            return;
        }
        // The address of the point where dragging starts is requested if it is still unresolved. A
        // single point or none does nothing.
        if(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mAddressDesc.equals(getString(R.string.history_trace_no_location)))
        {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng)
                    .newVersion(1)
                    .radius(500));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.e("onStopTrackingTouch  = " + seekBar.getProgress());
        if (cachedPoints== null || cachedPoints.size() <= 1)
        {
            return;
        }
        int currentIndex = seekBar.getProgress();
        PointInfoBaidu curInf =  (PointInfoBaidu) cachedPoints.get(currentIndex);
        LogUtil.e("onStopTrackingTouch  mAddressDesc = " + curInf.mAddressDesc);
        if(app.getCurWatchConfigData().isSwitch_trace_type()) {
            this.directionMarker.setIcon(BitmapDescriptorFactory.fromBitmap(this.arrowBitmap.copy(this.arrowBitmap.getConfig(), false)));
            directionMarker.setRotate(((Marker) this.arrowMarkers.get(this.arrowMarkers.size() - 1)).getRotate());
            this.directionMarker.setToTop();
            directionMarker.setYOffset(-24);
            // currentIndex2 already equals the final progress after onProgressChanged, so the
            // arrow sits on the released point.
            directionMarker.setPosition(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng);
        }
        // This lookup uses the point's lat and lng fields rather than mLatlng.
        if(curInf.mAddressDesc.equals(getString(R.string.history_trace_no_location)))
        {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(curInf.lat, curInf.lng))
                    .newVersion(1)
                    .radius(500));
        }
    }

    /**
     * States shown at the bottom of the screen when no trace is displayed.
     */
    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET
    }

}
