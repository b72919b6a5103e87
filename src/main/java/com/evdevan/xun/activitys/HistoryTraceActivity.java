/*
 * Shows a watch's location history for one day, or for a range of one, three or five days, on an
 * AMap map. The user can step along the route with a seek bar, previous/next buttons or by tapping
 * markers. Points come either from a cloud request, whose reply reaches doCallBack, or from a
 * per-day JSON cache in TraceDatabase. Both paths fill pointList, compute bearings, move dropped
 * points aside and run the same chain of speed, distance, cell, angle and cluster filters. The
 * result is split into displayPoints and inZonePoints, and markers, a trace polyline, zone circles
 * and an empty progress line are drawn. The point lists, progressLatLngs and the two indexes are
 * shared by the drawing, seek and click code, so every new load clears and rebuilds them together.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.TraceDatabase;
import com.welderex.wear.TraceStatistics;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.TraceDataManager;
import com.welderex.wear.TraceInfoWindowAdapter;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PointInfo;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.TracePointInf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The activity is its own listener for view clicks, the seek bar, map clicks, marker clicks,
 * camera changes, map touches, cloud replies, calendar picks and dialog confirmation. Every UI and
 * network event therefore lands in a method of this class and works on the same fields.
 */
@SuppressLint("NewApi")
public class HistoryTraceActivity extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, CloudCallback, com.evdevan.calendar.DateSelectListener,
        LoadingDialog.ConfirmListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener
{
    private static String              logTag               = "HistoryTraceActivity";
    /**
     * The value is in metres. filterByDistance uses it to find close pairs, and isIsolated uses it
     * as the radius when it counts nearby points that were already removed.
     */
    private static int                 minPointDistance     = 30;                             //运动点间距，距离小于30的删除
    /**
     * isIsolated uses this together with minPointDistance: a removed point counts as a neighbour
     * only if it is within both the distance limit and this many whole minutes.
     */
    private static int                 timeThresholdMinutes = 10;                             //时间阈值 10分钟
    //邻点比与角度的阈值
    private static int                 ratioThreshold       = 7;
    /**
     * isSpikePoint averages at most windowSize / 2 = 4 steps on each side of the tested point.
     */
    private static int                 windowSize           = 8;
    /**
     * filterBySpeed divides metres by hours, so the limit is 500 000 m/h. A step at or above it
     * drops the later point of the pair.
     */
    private static float               maxSpeed             = 500000;                         //最大速度阈值（过滤超速）
    /**
     * The value is in metres. mergeCellClusters only links two neighbouring points when they are
     * under this distance apart and no more than five minutes apart.
     */
    private static float               cellDistanceLimit    = 5000;                           //cell合并聚簇的距离最大值

    private LinearLayout               titleBackLayout;
    private TextView                   titleText, preDayView, nextDayView;                     //当前显示和前后一天
    private LinearLayout               titleLayout;
    private ImageView                  bottomImage;
    private TextView                   bottomTitleText, bottomTipsText, markTipsText;
    private Button                     refreshButton;
    private TextView                   bottomErrorText;
    private LinearLayout               listButtonLayout;
    private ImageButton                traceListButton;
    private View                       zoomInView, zoomOutView;
    private TextView                   oneDaysView, threeDaysView, fiveDaysView;
    private ImageView                  scaleLine;
    private TextView                   scaleText;
    private SeekBar                    seekBar;
    private ImageButton                lastPointButton, nextPointButton;
    private LinearLayout               powerSaveTips;
    private Button                     authorizeButton;
    private Polyline                   tracePolyline, progressPolyline;
    private ConstraintLayout           normalBottomLayout;
    private TextView                   bottomContentText;
    private PolylineOptions            polylineOptions;
    private TraceInfoWindowAdapter     infoWindowAdapter;
    private long                      animationDuration  = 800;
    /**
     * progressIndex is the displayPoints index shared by the seek bar, currentMarker and the
     * progress line. selectedIndex is the listPoints index sent to the list screen as the selected
     * point; for displayed points the two indexes agree because listPoints starts with
     * displayPoints.
     */
    private int                       progressIndex      = 0, selectedIndex = 0;          //进度index，选择点index
    private BralalorApp                app;
    private LoadingDialog             loadingDialog;
    private WatchData                 watchData;
    /**
     * computeScale sets this to the smaller of width/1080 and height/1920. It scales line widths
     * and camera padding.
     */
    private float                    screenScale        = 0;
    private float                    currentZoom        = 0;
    /**
     * Per-type tallies filled by parsePointList for server data and by countPointType for cached
     * data. They appear in the bottom text only when debugShowAllDots is on.
     */
    private int                      otherCount         = 0, cellCount = 0, wifiCount  = 0;

    private int                      gpsCount           = 0, mixCount = 0, failCount   = 0;
    private int                      totalCount         = 0, filterCount = 0, goCount  = 0;
    /**
     * Each counter holds how many points one filter stage removed. It is found by subtracting the
     * counts of the earlier stages from the size before filtering. The counts are shown when the
     * filter_show setting is 1.
     */
    private int                      dis1FilterCount    = 0, dis2FilterCount = 0;
    private int                      cellFilterCount    = 0, angleFilterCount = 0;
    private int                      cellAngleFilterCount = 0, dis3FilterCount = 0;
    private int                      speedFilterCount   = 0;
    private int                      startIconRes       = R.drawable.track_animation_0;
    private Marker                   currentMarker, infoMarker;
    /**
     * Marker bitmaps built once in initBitmaps. Every use passes the marker an immutable copy, so
     * the originals are never handed to the map.
     */
    private Bitmap                   dotBitmap          = null, efidDotBitmap = null, sosDotBitmap = null, endBitmap = null, endEfidBitmap = null,
                                     endSosBitmap = null, singleDotBitmap = null, endPlainBitmap = null, endAltBitmap = null, wifiDotBitmap = null, lastPointBitmap = null, startIconBitmap = null;
    private Canvas                   bitmapCanvas;
    /**
     * Zones collected from the fence and sec_zone data on points. The parse path merges them by
     * centre. drawSecurityZones redraws them as circles after each map clear.
     */
    private ArrayList<SecurityZone>  securityZones      = new ArrayList<>();
    private calendarView             calendar;
    private DateSelectDialog    datePicker;
    private RelativeLayout           authBottomLayout;
    /**
     * 0 means a single day. requestDaysByRange counts the range back from selectedDate.
     */
    private int                      dayRange           = 0;	//1:3天，2:5天
    private Date                     selectedDate;
    /**
     * Holds the points removed by the most recent filterByDistance run, which clears the list at
     * the start. When filterByAngle runs, it holds the removals from the first distance pass, and
     * isIsolated counts close neighbours in it.
     */
    private ArrayList<PointInfo>     filteredPoints     = new ArrayList<>();
    private ArrayList<PointInfo>     displayPoints      = new ArrayList<>();               //剥离inzone后的显示点队列
    private ArrayList<PointInfo>     inZonePoints       = new ArrayList<>();               //被剥离的inzone点队列
    private ArrayList<PointInfo>     listPoints         = new ArrayList<>();               //显示+inzone按顺序组合
    /**
     * moveDroppedPoints fills this list. onMarkerClick finds its entries by timestamp and shows
     * them with showDropInfo.
     */
    private ArrayList<PointInfo>     droppedPoints      = new ArrayList<>();               //滞留点
    private ArrayList<PointInfo>     extraPoints        = new ArrayList<>();
    /**
     * The LatLngs of displayPoints from index 0 up to progressIndex, in order, once at least two
     * are held. progressPolyline draws exactly this list.
     */
    private ArrayList<LatLng>        progressLatLngs    = new ArrayList<>();               //累计过的轨迹点集合
    private Bitmap                   bitmap = null, pendingBitmap = null;
    private MapView                  mapView            = null;
    private AMap                     aMap               = null;
    private Marker                   startMarker        = null;
    /**
     * markers holds one trace marker per displayed point in displayPoints order, so markers.get(k)
     * belongs to displayPoints.get(k). Its last entry supplies the end rotation. markerOptionsList
     * holds transparent placeholder options used only inside drawTrace.
     */
    private ArrayList<Marker>        markers            = null, fadeMarkers = null;
    private ArrayList<MarkerOptions> markerOptionsList  = null;
    /**
     * drawTraceView fills this with the displayed LatLngs except the last, then a null, then one
     * more LatLng. updateIndexForLatLng searches it.
     */
    private ArrayList<LatLng>        segmentPoints      = new ArrayList<>();
    /**
     * Every filter removes from this list in place. The display lists are built from what remains.
     */
    private ArrayList<PointInfo>     pointList          = new ArrayList<>();               //总点队列
    /**
     * The untouched set of points. filterByAngle and isBackAndForthCluster count local point
     * density in it, so earlier removals do not change those counts.
     */
    private ArrayList<PointInfo>     allPoints          = new ArrayList<>();               //过滤前的点队列
    /**
     * Icons for the bottom panel. onCreate loads all three from the same drawable.
     */
    private Drawable                 normalIcon         = null, alertIcon = null, sosIcon = null;
    private int                      validCount         = 0;
    private String                   selectedDay        = "";
    /**
     * Read from the developer options in onCreate. When debugShowAllDots is true, the filter chain
     * is skipped and the bottom text shows raw type counts.
     */
    private boolean                  debugShowAllDots   = false, debugStatistics = false;
    /**
     * initRecentDays fills this with the 92 days before today as yyyyMMdd strings, newest first,
     * for the counter request.
     */
    private String[]                 recentDays         = new String[92];
    /**
     * onCreate sets this comparator. parsePointList uses it to sort parsed points by timestamp.
     */
    Comparator<PointInfo>            pointComparator;

    /**
     * What each message does: 1 fits the camera to all points; 0 shows the zoom buttons and
     * schedules 1 after 300 ms; 2 dismisses the loading dialog. onDestroy clears the handler and
     * sets it to null, so every sender checks for null first.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    fitCameraToPoints();
                    break;
                case 0:
                    zoomInView.setVisibility(View.VISIBLE);
                    zoomOutView.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(1, 300);
                    break;
                case 2:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queues invisible marker options, one per point. drawTrace adds them to the map in one batch
     * and then clears the map again before it draws the real markers.
     */
    private void addTransparentMarkerOption(PointInfo point){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
        markerOptions.position(point.mLatlng).title(point.mLatlng.toString());
        markerOptionsList.add(markerOptions);
    }

    /**
     * Adds one flat trace marker for a displayed point. The bitmap depends on fence type, SOS flag
     * and loctype. The marker is tagged with the point's timestamp and rotated toward nextPoint. A
     * null nextPoint marks the final point, which gets an end bitmap and no rotation.
     */
    private void addTraceMarker(PointInfo point, PointInfo nextPoint){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.zIndex(1);
        markerOptions.anchor(0.5f, 0.5f);
        // Each later icon call overwrites the earlier one, so SOS wins when a point also has a
        // fence type. The plain wifi or dot bitmaps are only chosen when a next point exists.
        if(point.visible){
            if(point.iEFIDType == 1 || point.iEFIDType == 2){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(efidDotBitmap.copy(efidDotBitmap.getConfig(), false)));
            }
            if(point.iSosType == 1){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(sosDotBitmap.copy(sosDotBitmap.getConfig(), false))).snippet(getString(R.string.sos_str));
            }
            if (point.iEFIDType != 1 && point.iEFIDType != 2 && point.iSosType != 1 && nextPoint != null) {
                if(point.loctype == 1){
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(wifiDotBitmap.copy(wifiDotBitmap.getConfig(), false)));
                }else {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dotBitmap.copy(dotBitmap.getConfig(), false)));
                }
            }
        }else{
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
        }
        // For the final point, the end bitmaps below replace any icon set above. This also applies
        // to a point whose visible flag is false, which had been given the transparent icon.
        if (nextPoint == null) {
            if(point.iEFIDType == 1 || point.iEFIDType == 2){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(endEfidBitmap.copy(endEfidBitmap.getConfig(), false)));
            }
            if(point.iSosType == 1){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(endSosBitmap.copy(endSosBitmap.getConfig(), false))).snippet(getString(R.string.sos_str));
            }
            if (point.iEFIDType != 1 && point.iEFIDType != 2 && point.iSosType != 1) {
                if(point.loctype == 1){
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(lastPointBitmap.copy(lastPointBitmap.getConfig(), false)));
                }else {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(endBitmap.copy(endBitmap.getConfig(), false)));
                }
            }
        }
        Marker eachMarker = aMap.addMarker(markerOptions);
        // onMarkerClick uses the timestamp, not the LatLng, as the key that maps a tapped marker
        // back to listPoints or droppedPoints.
        eachMarker.setObject(point.mTimeStamp);
        markers.add(eachMarker);
        (markers.get(markers.size() - 1)).setPosition(point.mLatlng);
        if (nextPoint != null) {
            (markers.get(markers.size() - 1)).setRotateAngle((float) calculateBearing(point.mLatlng, nextPoint.mLatlng)) ;
        }
    }

    /**
     * Places the start icon on the first displayed point at zIndex 3. That is above the trace dots
     * (1) and the trace polyline (2) but below currentMarker (1000).
     */
    private void addStartMarker(PointInfo firstPoint){
        MarkerOptions options = new MarkerOptions();
        options.setFlat(true);
        options.anchor(0.5f, 0.5f);
        options.zIndex(3.0F);
        options.icon(BitmapDescriptorFactory.fromBitmap(startIconBitmap.copy(startIconBitmap.getConfig(), false)));
        options.position(firstPoint.mLatlng).title(firstPoint.mLatlng.toString());
        startMarker = aMap.addMarker(options);
    }

    /**
     * Replaces currentMarker, the marker that moves with the seek bar and buttons, and destroys
     * the old one first. All three type branches make the same choice: the single-dot bitmap when
     * only one point is displayed, otherwise the start icon.
     */
    private void addCurrentMarker(PointInfo firstPoint, int displaySize){
        if (this.currentMarker != null) {
            this.currentMarker.destroy();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        if(firstPoint.iEFIDType == 1 || firstPoint.iEFIDType == 2){
            if(displaySize == 1){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(singleDotBitmap.copy(singleDotBitmap.getConfig(), false)));
            }else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(startIconBitmap.copy(startIconBitmap.getConfig(), false)));
            }
        }
        if(firstPoint.iSosType == 1){
            if(displaySize == 1){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(singleDotBitmap.copy(singleDotBitmap.getConfig(), false)));
            }else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(startIconBitmap.copy(startIconBitmap.getConfig(), false)));
            }
        }
        if (firstPoint.iEFIDType != 1 && firstPoint.iSosType != 1 && firstPoint.iEFIDType != 2) {
            if(displaySize == 1){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(singleDotBitmap.copy(singleDotBitmap.getConfig(), false)));
            }else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(startIconBitmap.copy(startIconBitmap.getConfig(), false)));
            }
        }
        markerOptions.position(firstPoint.mLatlng).title(firstPoint.mLatlng.toString());
        this.currentMarker = aMap.addMarker(markerOptions);
        // This marker's object is a LatLng, while trace markers carry a timestamp String.
        // onMarkerClick returns for currentMarker before it casts the object to String.
        this.currentMarker.setObject(firstPoint.mLatlng);
        currentMarker.setZIndex(1000);
    }

    /**
     * Ranks the types: G and O are 4, H is 3, W is 2, C is 1, S is 0, and any other code such as N
     * or GO also gets 0. Returns 0 for equal ranks, 1 when type1 ranks higher and 2 when type2
     * ranks higher. A G/O pair returns 3. Example: ("W", "C") compares 2 with 1 and returns 1.
     */
    private int compareTypes(String type1, String type2){
        int id1 = 0;
        int id2 = 0;

        if(type1.equals("G") || type1.equals("O")){
            id1 = 4;
        }else if(type1.equals("H")){
            id1 = 3;
        }else if(type1.equals("W")){
            id1 = 2;
        }else if(type1.equals("C")){
            id1 = 1;
        }else if(type1.equals("S")){
            id1 = 0;
        }

        if(type2.equals("G") || type2.equals("O")){
            id2 = 4;
        }else if(type2.equals("H")){
            id2 = 3;
        }else if(type2.equals("W")){
            id2 = 2;
        }else if(type2.equals("C")){
            id2 = 1;
        }else if(type2.equals("S")){
            id2 = 0;
        }

        if(id1 == id2){
            if(id1 == 4){	//GPS和其他都等于4，==代表相等
                if(type1.equals(type2)){
                    return 0;
                }
                return 3;
            }else{
                return 0;
            }
        }else if(id1 > id2){
            return 1;
        }else {
            return 2;
        }
    }

    /**
     * Looks at interior points only; the first and last are never tested. When a point is closer
     * than minPointDistance metres to its predecessor, one of the two is moved to filteredPoints,
     * chosen by compareTypes. Fence and SOS points are never removed, and a pair whose predecessor
     * is one is left alone. After each removal i steps back, so the point now at that index is
     * tested against its new predecessor.
     */
    private void filterByDistance(){
        filteredPoints.clear();
        int count = 0;
        if(pointList.size() > 1 && !debugShowAllDots){
            for (int i = 1; i < pointList.size() - 1; i++) {
                if(pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2 || pointList.get(i).iSosType == 1){
                    continue;
                }
                if((int)(com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(i).mLatlng, pointList.get(i - 1).mLatlng)) < minPointDistance){
                    String type_1;
                    String type_2;
                    // An O point whose radius is not exactly 30 is treated as type S, the lowest
                    // rank. It then loses to any ranked neighbour.
                    if(pointList.get(i).type.equals("O") && pointList.get(i).radius != 30){
                        type_1 = "S";
                    }else{
                        type_1 = pointList.get(i).type;
                    }

                    if(pointList.get(i - 1).type.equals("O") && pointList.get(i - 1).radius != 30){
                        type_2 = "S";
                    }else{
                        type_2 = pointList.get(i - 1).type;
                    }
                    int compareType = compareTypes(type_1, type_2);
                    switch (compareType){
                        // For equal ranks, the member with the larger radius is removed; on a tie
                        // the predecessor goes. Example: the current point has radius 50 and the
                        // previous one 20, so the current point is removed.
                        case 0:
                            if(pointList.get(i).radius > pointList.get(i - 1).radius){
                                filteredPoints.add(pointList.get(i));
                                pointList.remove(i);
                                i--;
                                validCount--;
                            }else{
                                if(pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2 || pointList.get(i - 1).iSosType == 1){
                                    continue;
                                }
                                filteredPoints.add(pointList.get(i - 1));
                                pointList.remove(i - 1);
                                i--;
                                validCount--;
                            }
                            break;
                        // The current point ranks higher, so it is the one removed. Example: a W
                        // point right after a C point is dropped.
                        case 1:
                            filteredPoints.add(pointList.get(i));
                            pointList.remove(i);
                            i--;
                            validCount--;
                            break;
                        // The predecessor ranks higher, so it is removed unless it is a fence or
                        // SOS point.
                        case 2:
                            if(pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2 || pointList.get(i - 1).iSosType == 1){
                                continue;
                            }
                            filteredPoints.add(pointList.get(i - 1));
                            pointList.remove(i - 1);
                            i--;
                            validCount--;
                            break;
                        // Result 3, a G and O pair, removes neither point and is not counted.
                        default:
                            continue;
                    }
                    count++;
                }
            }
        }
        LogUtil.e(logTag + "  distance filtered num: " + count);
    }

    /**
     * Finds each step's speed in metres per hour: distance / (milliseconds / 3 600 000). The later
     * point of any step at or above maxSpeed is removed. Stepping i back retests the same earlier
     * point against its new successor. Example: 2 000 m in 10 s gives 2000 / (10000 / 3600000) =
     * 720 000 m/h, so the second point goes. Unlike the other filters, this one has no exemption
     * for fence or SOS points.
     */
    private void filterBySpeed() {
        if(pointList.size() < 2){
            LogUtil.e("speedFilter not enough points.");
            return;
        }
        for(int i = 0; i < pointList.size() - 1; i++){
            LatLng point1 = pointList.get(i).mLatlng;
            LatLng point2 = pointList.get(i + 1).mLatlng;
            float distance = com.amap.api.maps.AMapUtils.calculateLineDistance(point1, point2);
            Date date1 = TimeUtil.getDataFromTimeStamp(pointList.get(i).mTimeStamp);
            Date date2 = TimeUtil.getDataFromTimeStamp(pointList.get(i + 1).mTimeStamp);
            long time = date2.getTime() - date1.getTime();
            // With equal timestamps the time is 0. Any positive distance then divides to infinity
            // and the later point is removed, while a zero distance gives NaN, which fails the
            // comparison, so both points stay.
            float speed = distance / (time / 3600000f);
            if(speed >= maxSpeed){
                pointList.remove(i + 1);
                i--;
            }
        }
    }

    /**
     * Counts points in filteredPoints within minPointDistance metres and timeThresholdMinutes
     * minutes of the given point. With none, the point is isolated. With at least one, it still
     * counts as isolated when isSpikePoint finds that its jumps to both neighbours are far longer
     * than the local steps.
     */
    private boolean isIsolated(PointInfo point, int index){
        boolean isolatedFlag = false;
        int pointCount = 0;
        for (int i = 0; i < filteredPoints.size(); i++) {
            long time = Math.abs(TimeUtil.getMillisByTime(point.mTimeStamp) - TimeUtil.getMillisByTime(filteredPoints.get(i).mTimeStamp));
            // Integer division truncates to whole minutes, so a gap of 10 min 59 s still passes
            // the 10-minute limit.
            long timeMinutes = time / 1000 / 60;
            if(com.amap.api.maps.AMapUtils.calculateLineDistance(point.mLatlng, filteredPoints.get(i).mLatlng) <= minPointDistance &&
                    timeMinutes <= timeThresholdMinutes){
                pointCount++;
            }
        }
        if(pointCount < 1){
            isolatedFlag = true;
        }
        if(!isolatedFlag){
            isolatedFlag = isSpikePoint(index);
        }
        return isolatedFlag;
    }

    /**
     * Averages the step lengths around currentIndex, leaving out the two steps that touch the
     * point itself. It uses up to four steps ending at the previous point and up to four starting
     * at the next point. The point is a spike when both of its own steps are at least
     * ratioThreshold times that average. Needs a point before and after currentIndex.
     */
    private boolean isSpikePoint(int currentIndex){
        float beforeSum = 0;
        float afterSum = 0;
        int befNum = 0;
        int aftNum = 0;
        int aftLoop = 0;
        int i = 0;
        float ratio = (float) ratioThreshold;
        int prevIndex = currentIndex - 1;
        // With a full window, four steps are summed on each side but each side's divisor is 3.
        // Example: eight 10 m steps give 80 / 6 ≈ 13.3 m, so both jumps must reach about 93 m.
        if(prevIndex >= windowSize / 2) {
            for (; i < windowSize / 2; i++) {
                beforeSum += com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(prevIndex - i).mLatlng, pointList.get(prevIndex - (i + 1)).mLatlng);
            }
            befNum = windowSize / 2 - 1;
        }else{
            i = 0;
            for (; i < prevIndex; i++) {
                beforeSum += com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
            }
            befNum = prevIndex;
        }
        if((pointList.size() - 1) - (currentIndex + 1) < windowSize / 2){
            aftNum = (pointList.size() - 1) - (currentIndex + 1);
            aftLoop = aftNum;
        }else{
            aftLoop = windowSize / 2;
            aftNum = windowSize / 2 - 1;
        }
        for (i = 0; i < aftLoop; i++) {
            afterSum += com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(currentIndex + 1 + i).mLatlng, pointList.get(currentIndex + 1 + (i + 1)).mLatlng);
        }
        // At currentIndex 1 with only one point after it, both divisors are 0 and the average is
        // NaN (0/0). Every comparison with NaN fails, so false is returned.
        float beforeAverage = (beforeSum + afterSum) / (befNum + aftNum);
        float disWithBefor = com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(currentIndex).mLatlng, pointList.get(currentIndex - 1).mLatlng);
        float disWithAfter = com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(currentIndex).mLatlng, pointList.get(currentIndex + 1).mLatlng);
        if(ratio * beforeAverage <= disWithBefor && 7 * beforeAverage <= disWithAfter){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The list holds an anchor point, the interior points under test and a closing point. The
     * interior coordinates are averaged into a midpoint. The bearings anchor→midpoint and
     * midpoint→closing must differ by 150–210 degrees, meaning the path goes out and comes back.
     * Callers always pass at least four points, so at least two are interior.
     */
    private boolean isBackAndForthCluster(ArrayList<PointInfo> pointsCached){
        double midX = 0;
        double midY = 0;
        for (int i = 1; i < pointsCached.size() - 1; i++) {
            // A fence or SOS point among the interior points stops the merge at once.
            if(pointsCached.get(i).iEFIDType == 1 || pointsCached.get(i).iEFIDType == 2 || pointsCached.get(i).iSosType == 1){
                //不合并围栏点 和 sos点
                return false;
            }
            midX += pointsCached.get(i).mLatlng.latitude;
            midY += pointsCached.get(i).mLatlng.longitude;
        }
        double innerCount = pointsCached.size() - 2;
        LatLng midPoint = new LatLng(midX / innerCount, midY / innerCount);
        PointInfo midPointInfo = new PointInfo();
        midPointInfo.mLatlng = midPoint;
        midPointInfo.angle = calculateBearing(midPoint, pointsCached.get(pointsCached.size() - 1).mLatlng);
        double toAndFroAngleDiff = Math.abs(calculateBearing( pointsCached.get(0).mLatlng, midPointInfo.mLatlng) - midPointInfo.angle);
        double endAngleDiff = Math.abs(midPointInfo.angle - pointsCached.get(pointsCached.size() - 1).angle);
        if(toAndFroAngleDiff > 150 && toAndFroAngleDiff < 210){
            // The reversal counts as a detour when the closing point's own outgoing bearing turns
            // more than 35 degrees away from the return bearing.
            if(endAngleDiff > 35){
                return true;
            }else {
                // Otherwise it counts as a detour only when allPoints has at most two points near
                // the midpoint. The radius is a quarter of the midpoint-to-closing distance,
                // capped at 300 m. Example: 800 m gives 200 m; 2 000 m gives 500 m, which is
                // capped to 300.
                int radius = 300;
                float midRadius = com.amap.api.maps.AMapUtils.calculateLineDistance(pointsCached.get(pointsCached.size() - 1).mLatlng, midPointInfo.mLatlng);
                int innerPointCount = 0;
                if((int)midRadius / 4 > radius){
                    radius = radius;
                }else{
                    radius = (int)midRadius / 4;
                }
                for (PointInfo pointInfo : allPoints){
                    if((int)com.amap.api.maps.AMapUtils.calculateLineDistance(pointInfo.mLatlng, midPointInfo.mLatlng) < radius){
                        innerPointCount++;
                    }
                }
                if(innerPointCount <= 2){
                    return true;
                }else {
                    return false;
                }
            }
        }else{
            return false;
        }
    }

    /**
     * Finds runs of cell (C) points in which each step is within five minutes and
     * cellDistanceLimit metres. A run is removed when isBackAndForthCluster judges it an
     * out-and-back detour from the point before it. The points just before and after the run are
     * added as anchor and closing point, and are taken out again before removeAll. After a removal
     * the anchor's bearing is re-aimed and i jumps back to the anchor. The loop stops before the
     * last two points, and a run still open at the end is tested after the loop.
     */
    private void mergeCellClusters() {
        ArrayList<PointInfo> pointsCached = new ArrayList<>();
        boolean hasCell = false;
        for(int i = 1; i < pointList.size() - 2; i++){
            long timeDis = TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp);
            float distance = com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
            boolean timeDisFlag = false;
            // timeDisFlag marks a step short in both time (300 000 ms, five minutes) and distance.
            // hasCell records that any such step was seen, whatever the point types, and the tail
            // block below depends on it.
            if(timeDis <= 300 * 1000 && distance < cellDistanceLimit){
                timeDisFlag = true;
                hasCell = true;
            }
            // Both ends of the step are cell points, so the run grows. Each time three points are
            // cached it is tested and then restarted. continue skips the clear at the bottom, so a
            // shorter run survives to the next i.
            if(pointList.get(i).type.equals("C") && pointList.get(i + 1).type.equals("C") && timeDisFlag){
                pointsCached.add(pointList.get(i));
                int pointsCachedSize = pointsCached.size();
                if(pointsCachedSize > 1){		//缓存池中至少有2个点
                    if(pointsCachedSize == 3) {
                        // With three points cached at i-2..i, the anchor is the point at i-3 and
                        // the point at i+1 closes the window, giving five points.
                        pointsCached.add(0, pointList.get(i - pointsCachedSize));
                        pointsCached.add(pointList.get(i + 1));
                        if (isBackAndForthCluster(pointsCached)) {
                            // The anchor and closing point are removed from the cache so that only
                            // the run itself leaves pointList.
                            pointsCached.remove(0);
                            pointsCached.remove(pointsCached.size() - 1);
                            pointList.removeAll(pointsCached);
                            pointList.get(i - pointsCachedSize).angle = calculateBearing(pointList.get(i - pointsCachedSize).mLatlng, pointList.get(i - pointsCachedSize + 1).mLatlng);
                            // i jumps to the anchor's index, so the loop's i++ resumes at the
                            // point that now follows the anchor.
                            i = i - pointsCachedSize;
                        }
                        pointsCached.clear();
                    }
                }
                continue;
            }
            // The run ends at i because the next point is not a cell point. The next point serves
            // as the closing point.
            if(pointList.get(i).type.equals("C") && timeDisFlag){	//当前点是cell点 并且 时间差 和 距离符合要求
                pointsCached.add(pointList.get(i));
                int pointsCachedSize = pointsCached.size();
                if(pointsCachedSize > 1){		//缓存池中至少有2个点
                    pointsCached.add(0, pointList.get(i - pointsCachedSize));
                    pointsCached.add(pointList.get(i + 1));
                    if(isBackAndForthCluster(pointsCached)){
                        pointsCached.remove(0);
                        pointsCached.remove(pointsCached.size() - 1);
                        pointList.removeAll(pointsCached);
                        pointList.get(i - pointsCachedSize).angle = calculateBearing(pointList.get(i - pointsCachedSize).mLatlng, pointList.get(i - pointsCachedSize + 1).mLatlng);
                        i = i - pointsCachedSize;
                    }
                }
            }else{
                // The step from i does not qualify, so a run cached on earlier iterations ended
                // before i. Its anchor sits just before the run, and i itself closes the window.
                int pointsCachedSize = pointsCached.size();
                if(pointsCachedSize > 1){
                    pointsCached.add(0, pointList.get(i - pointsCachedSize - 1));
                    pointsCached.add(pointList.get(i));
                    if(isBackAndForthCluster(pointsCached)){
                        pointsCached.remove(0);
                        pointsCached.remove(pointsCached.size() - 1);
                        pointList.removeAll(pointsCached);
                        pointList.get(i - pointsCachedSize).angle = calculateBearing(pointList.get(i - pointsCachedSize).mLatlng, pointList.get(i - pointsCachedSize + 1).mLatlng);
                        i = i - pointsCachedSize;
                    }
                }
            }
            pointsCached.clear();
        }
        // A run still cached when the loop ends is finished here. The second-to-last point either
        // joins it (when it is a cell point and a short step was seen) or closes it.
        if(pointsCached.size() > 0) {
            int index = pointList.size();
            if (pointList.get(index - 2).type.equals("C") && hasCell) {
                pointsCached.add(pointList.get(index - 2));
                int pointsCachedSize = pointsCached.size();
                if (pointsCachedSize > 1) {
                    pointsCached.add(0, pointList.get(index - 2 -pointsCachedSize));
                    pointsCached.add(pointList.get(index - 1));
                    if (isBackAndForthCluster(pointsCached)) {
                        pointsCached.remove(0);
                        pointsCached.remove(pointsCached.size() - 1);
                        pointList.removeAll(pointsCached);
                        pointList.get(index - 2 -pointsCachedSize).angle = calculateBearing(pointList.get(index - 2 -pointsCachedSize).mLatlng, pointList.get(index - 2 -pointsCachedSize + 1).mLatlng);
                    }
                }
            }else {
                int pointsCachedSize = pointsCached.size();
                if (pointsCachedSize > 1) {
                    pointsCached.add(0, pointList.get(index - 2 - pointsCachedSize - 1));
                    pointsCached.add(pointList.get(index - 2));
                    if (isBackAndForthCluster(pointsCached)) {
                        pointsCached.remove(0);
                        pointsCached.remove(pointsCached.size() - 1);
                        pointList.removeAll(pointsCached);
                        pointList.get(index - 2 - pointsCachedSize).angle = calculateBearing(pointList.get(index - 2 - pointsCachedSize).mLatlng, pointList.get(index - 2 - pointsCachedSize + 1).mLatlng);
                    }
                }
            }
        }
    }

    /**
     * First recomputes every bearing, then removes points where the path reverses. A reversal is a
     * 150–210 degree difference between the bearing into a point and the bearing out of it.
     * pointList.get(i).angle points from i to i+1, so the turn tested is at i+1. Each removal
     * re-aims the previous point at its new neighbour and steps i back.
     */
    private void filterByAngle(){
        for (int i = 0; i < pointList.size() - 1; i++) {
            (pointList.get(i)).angle = calculateBearing((pointList.get(i)).mLatlng, (pointList.get(i + 1)).mLatlng);
        }
        if(pointList.size() > 2){
            // The final turn, at the second-to-last point, is checked separately. On a reversal
            // that point is removed and its predecessor is re-aimed at the last point.
            double lastAngleDiff = Math.abs(pointList.get(pointList.size() - 3).angle - pointList.get(pointList.size() - 2).angle);
            if(lastAngleDiff > 150 && lastAngleDiff < 210){
                pointList.remove(pointList.size() - 2);
                (pointList.get(pointList.size() - 2)).angle = calculateBearing((pointList.get(pointList.size() - 2)).mLatlng, (pointList.get(pointList.size() - 1)).mLatlng);
            }
        }
        // The main loop tests turns at indexes 1 through size-3. The last turn was handled above.
        for (int i = 0; i < pointList.size() - 3; i++) {
            double befAng = pointList.get(i).angle;
            double curAng = pointList.get(i + 1).angle;
            double aftAng = pointList.get(i + 2).angle;

            double angleDiffWithBef = Math.abs(befAng - curAng);
            double angleDiffWithAft = Math.abs(curAng - aftAng);

            if(angleDiffWithBef > 150 && angleDiffWithBef < 210)	//角度阈值过滤
            {
                // Fence-entry (type 1) and SOS points are kept. A fence type 2 point can still be
                // removed.
                if(pointList.get(i + 1).iEFIDType != 1 && pointList.get(i + 1).iSosType != 1){	//不过滤围栏点
                    // A sharp reversal followed by another turn over 35 degrees, or one at a cell
                    // point, is removed only if isIsolated agrees.
                    if(angleDiffWithAft > 35 || pointList.get(i + 1).type.equals("C")){	//与下一个角度差较大或当前点是cell点时，按孤立点判断
                        if(isIsolated(pointList.get(i + 1), i + 1)){
                            boolean flag = false;
                            // When a type 2 fence point is removed and the next point is a type 1
                            // fence point, that next point is removed as well, so the pair goes
                            // together.
                            if(pointList.get(i + 1).iEFIDType == 2 && pointList.get(i + 2).iEFIDType == 1){
                                flag = true;
                            }
                            pointList.remove(i + 1);
                            if(flag){
                                pointList.remove(i + 1);
                            }
                            (pointList.get(i)).angle = calculateBearing((pointList.get(i)).mLatlng,
                                    (pointList.get(i + 1)).mLatlng);
                            i--;
                        }
                        continue;
                    }
                    // Otherwise the point is removed unless allPoints has more than two points
                    // within a quarter of its incoming step, capped at 300 m. Example: a 400 m
                    // step gives a 100 m radius.
                    int pointRadius = 300;
                    float disWithBefor = com.amap.api.maps.AMapUtils.calculateLineDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
                    if((int)disWithBefor / 4 > pointRadius){
                        pointRadius = pointRadius;
                    }else{
                        pointRadius = (int)disWithBefor / 4;
                    }
                    int pointCount = 0;
                    for (PointInfo pointInfo : allPoints){
                        if((int)com.amap.api.maps.AMapUtils.calculateLineDistance(pointInfo.mLatlng, pointList.get(i + 1).mLatlng) < pointRadius){
                            pointCount++;
                        }
                    }
                    // More than two raw points within that radius keep the point.
                    if(pointCount > 2){
                        continue;
                    }

                    pointList.remove(i + 1);
                    (pointList.get(i)).angle = calculateBearing((pointList.get(i)).mLatlng,
                            (pointList.get(i + 1)).mLatlng);
                    i--;
                }
            }
        }
        segmentPoints.clear();
    }


    /**
     * Returns the bearing from A to B in degrees, counterclockwise from north, in the range -180
     * to 180. Examples: north-east gives -45, north-west 45, south-west 135, south-east -135. A
     * purely north step returns 0 and a purely south step 180. Identical points also fall into the
     * vertical case and return 180.
     */
    private double calculateBearing(LatLng A, LatLng B) {
        double k = computeSlope(A, B);
        if (k == Double.MAX_VALUE) {
            if (B.latitude > A.latitude) {
                return 0.0;
            }
            return 180.0;
        }
        float s;
        // s moves the arctangent into the half-plane where B lies. When the latitude change and
        // the slope have opposite signs, B is west of A and 180 is added.
        if ((B.latitude - A.latitude) * k < 0) {
            s = 180f;
        } else {
            s = 0f;
        }
        double angle = Math.atan(k) / Math.PI * 180 + s - 90;
        LogUtil.e("angle = " + angle);
        return angle;
    }

    /**
     * Returns the slope as latitude change over longitude change. Equal longitudes return
     * Double.MAX_VALUE, the vertical marker that calculateBearing checks for.
     */
    private double computeSlope(LatLng A, LatLng B) {
        if (B.longitude == A.longitude) {
            return Double.MAX_VALUE;
        }
        return (B.latitude - A.latitude) / (B.longitude - A.longitude);
    }

    /**
     * Steps a calendar back one day at a time, so index 0 is yesterday and index 91 is 92 days
     * ago. It then requests per-day counters for that whole set.
     */
    private void initRecentDays(){
        Calendar aCalendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        for(int i = 0;i<recentDays.length;i++){
            aCalendar.add(Calendar.DATE, -1);
            Date date = aCalendar.getTime();
            recentDays[i] = format.format(date);
        }
        requestTraceCounter(recentDays);
    }

    /**
     * Requests today's trace first and sets today as the selected day. It then checks whether the
     * per-day counters in TraceDataStore are current. They are fetched again when this watch has
     * none, when the newest cached date is at least two whole days old, or when it is not earlier
     * than now; otherwise the cache is loaded. Example: 47 h old gives 1 after integer division
     * and keeps the cache, while 49 h gives 2 and refetches.
     */
    private void initData(){
        // The first eight characters of the local timestamp are used as the yyyyMMdd day key that
        // requests and the database expect.
        String theTodayStr = TimeUtil.getTimeStampLocal().substring(0, 8);
        String[] params = new String[1];
        params[0] = theTodayStr;
        requestTraceData(params);
        selectedDate = Calendar.getInstance().getTime();
        selectedDay = TimeUtil.getTimeStampLocal().substring(0, 8);	//今天的日期
        TraceDataStore.records.clear();
        TraceDataManager.getInstance(getApplicationContext()).load();
        int tdStoreSize = TraceDataManager.getInstance(getApplicationContext()).getCount(watchData.getEid());
        if(tdStoreSize > 0){
            ArrayList tdStoreList = TraceDataStore.records;
            Date dateLast = ((TraceDataStore)tdStoreList.get(tdStoreList.size() - 1)).getDate();	//最新的日期
            long timeStampLong = Calendar.getInstance().getTime().getTime();
            long timeStampLast = dateLast.getTime();
            long time = (timeStampLong - timeStampLast) / (1000 * 60 * 60 * 24);
            boolean isNeedUpdate = false;
            if(timeStampLong > timeStampLast) {
                if (Math.abs(time) > 1) {
                    isNeedUpdate = true;
                }
            }else{
                isNeedUpdate = true;
            }
            if(isNeedUpdate){
                initRecentDays();
            }else{
                TraceDataStore.loadCached();
            }
        }else{
            initRecentDays();
        }

        //delete db
        int isHasDeletDB = app.getIntValue("isNeedDeleteDB", -1001);
        if(isHasDeletDB < 5){
            TraceDatabase myDatabase = TraceDatabase.getInstance(HistoryTraceActivity.this);
            if(myDatabase.dayCount(watchData.getEid())>0){
                myDatabase.clearAll();
            }
            app.setValue("isNeedDeleteDB", 5);
        }
    }

    /**
     * Example: a 720×1280 screen gives 0.667 on both axes. A 1080×2340 screen gives min(1.0,
     * 1.219) = 1.0, so widths keep their 1080-wide design size.
     */
    private void computeScale() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        float scaleW = width / 1080.0F;
        float scaleH = height / 1920.0F;
        if (scaleW <= scaleH) {
            screenScale = scaleW;
        } else {
            screenScale = scaleH;
        }
        LogUtil.i(logTag + " scaleW=" + scaleW + " scaleH=" + scaleH + " scaleView=" + screenScale);
    }

    /**
     * Rebuilds the whole map layer from the current lists. It clears the map and marker lists,
     * then adds one marker per displayed point, the current and start markers, zone circles, the
     * trace polyline through displayPoints and a fresh progress line. A camera fit is scheduled
     * 200 ms later. buildDisplayPoints must have run first.
     */
    private void drawTrace(){
        aMap.clear();
        markers.clear();
        markerOptionsList.clear();
        fadeMarkers.clear();
        polylineOptions = (new PolylineOptions()).width(20.0F * screenScale).color(-10582572).zIndex(2.0F);
        polylineOptions.visible(true);
        if(pointList.size() > 0){

            int i = 0;
            for (i = 0;i<pointList.size();i++){
                PointInfo points = pointList.get(i);
                addTransparentMarkerOption(points);
            }
            // The transparent placeholders are added in one batch and the map is cleared again
            // right away, so none of them stays on screen.
            aMap.addMarkers(markerOptionsList,true);
            aMap.clear();

            try {
                // Pauses the calling thread for 500 ms before the visible markers are added.
                Thread.sleep(500l);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each displayed point except the last is drawn aimed at its successor, so markers
            // lines up index by index with displayPoints.
            for (i = 0; i < displayPoints.size() - 1; i++) {
                addTraceMarker(displayPoints.get(i), displayPoints.get(i + 1));
            }

            // With no displayed points, the end marker, currentMarker and startMarker fall back to
            // the last and first raw points.
            if(displayPoints.size() > 0){
                addTraceMarker(displayPoints.get(displayPoints.size() - 1), null);
            }else{
                addTraceMarker(pointList.get(pointList.size() - 1), null);
            }

            if(displayPoints.size() > 0){
                addCurrentMarker(displayPoints.get(0), displayPoints.size());
                addStartMarker(displayPoints.get(0));
            }else{
                addCurrentMarker(pointList.get(0), displayPoints.size());
                addStartMarker(pointList.get(0));
            }

            if(inZonePoints.size() > 0){
                drawDropMarkers();
            }
            int drop_status = app.getIntValue("drop_display" , 0);
            if(drop_status == 1){
                drawStayMarkers();
            }

            for (i = 0; i < displayPoints.size(); i++) {
                polylineOptions.add((displayPoints.get(i)).mLatlng);
            }

        }
        // aMap.clear() removed every circle and polyline, so zones, the trace line and the
        // progress line are all added again here. drawProgressLine gives progressPolyline a line
        // on the new map.
        drawSecurityZones();
        tracePolyline = aMap.addPolyline(polylineOptions);
        drawProgressLine();
        if(uiHandler != null)
            uiHandler.sendEmptyMessageDelayed(1, 200);

    }


    private void drawDropMarkers(){

    }
    private void drawStayMarkers(){

    }


    /**
     * Adds one filled, outlined circle for each entry in securityZones, centred on its stored
     * centre with its radius. It runs on every redraw because clearing the map removes circles.
     */
    private void drawSecurityZones(){
        for (int i = 0; i < securityZones.size(); i++) {
            CircleOptions aCircleOptions = new CircleOptions();
            aCircleOptions.center(new LatLng(securityZones.get(i).sCenter_lat, securityZones.get(i).sCenter_lng));
            aCircleOptions.radius(securityZones.get(i).sRadius);
            aCircleOptions.fillColor(-1496455196);
            aCircleOptions.strokeColor(-14305632);
            aCircleOptions.strokeWidth(2.0F);
            aCircleOptions.visible(true);
            aMap.addCircle(aCircleOptions);
        }
    }

    /**
     * Draws the trace when points exist, then fills segmentPoints for updateIndexForLatLng and
     * puts the seek bar back at the start. displayPoints must not be empty because of the final
     * lookup.
     */
    private void drawTraceView() {
        if (pointList.size() > 0) {
            drawTrace();
        }
        if (displayPoints.size() > 1) {
            for (int i = 0; i < displayPoints.size() - 1; i++) {
                segmentPoints.add((displayPoints.get(i)).mLatlng);
            }
        }
        segmentPoints.add(null);
        segmentPoints.add(pointList.get(displayPoints.size() - 1).mLatlng);
        resetSeekBar();
    }

    /**
     * index points into droppedPoints. The address and time are shown with a DROP tag so the user
     * can tell the point from a trace point.
     */
    private void showDropInfo(int index){
        String str = droppedPoints.get(index).mAddressDesc;
        bottomTitleText.setText(str);
        String click_time = formatTimeLabel(droppedPoints.get(index).mTimeStamp);
        bottomTipsText.setText(click_time + "  DROP");
        bottomTitleText.requestFocus();
        bottomTitleText.setSelected(true);
    }

    /**
     * Fills the bottom panel for the point that holds this exact LatLng object. The lookup
     * compares references, so callers must pass a point's own mLatlng, and a miss falls back to
     * index 0. An empty pointList leaves the panel untouched. The icon and alert text depend on
     * fence type, SOS flag, or a fence name on a plain point. Floor and building-height text is
     * added when both are present, and without an alert the stay time is shown.
     */
    private void showPointInfo(LatLng latLng){
        //清空消息
        bottomErrorText.setVisibility(View.GONE);
        bottomImage.setVisibility(View.VISIBLE);
        bottomTitleText.setVisibility(View.VISIBLE);
        bottomTipsText.setVisibility(View.VISIBLE);

        int currentIndex = 0;
        for(currentIndex = 0;currentIndex < pointList.size();currentIndex++){
            if(latLng == pointList.get(currentIndex).mLatlng) {
                break;
            }
        }
        // A miss falls back to the first point, so afterwards the check below fails only when
        // pointList is empty.
        if(currentIndex >= pointList.size()){
            currentIndex = 0;
        }
        if(currentIndex < pointList.size()){
            String alertdesc = "";
            if(pointList.get(currentIndex).iEFIDType== 1) {	//围栏
                bottomImage.setImageDrawable(alertIcon);
                if(pointList.get(currentIndex).efenceName != null){
                    alertdesc = getResources().getString(R.string.trace_bottom_tips1) + pointList.get(currentIndex).efenceName;
                }
            }
            // Types 1 and 2 use different text prefixes for the fence name. An SOS flag checked
            // next replaces either one.
            if(pointList.get(currentIndex).iEFIDType == 2){ //围栏
                bottomImage.setImageDrawable(alertIcon);
                if(pointList.get(currentIndex).efenceName != null){
                    alertdesc = getResources().getString(R.string.trace_bottom_tips3) + pointList.get(currentIndex).efenceName;
                }
            }
            if(pointList.get(currentIndex).iSosType == 1){ //SOS
                bottomImage.setImageDrawable(sosIcon);
                alertdesc = getResources().getString(R.string.trace_bottom_tips2);
            }

            if(pointList.get(currentIndex).iEFIDType != 1 && pointList.get(currentIndex).iEFIDType != 2 && pointList.get(currentIndex).iSosType != 1) {
                bottomImage.setImageDrawable(normalIcon);
                if(pointList.get(currentIndex).efenceName != null){
                    alertdesc = getResources().getString(R.string.trace_bottom_tips0) + pointList.get(currentIndex).efenceName;
                }
            }


            String str;
            // In debug mode the first point shows the per-type totals of the whole load, and other
            // points show their raw type and radius after the address.
            if (debugShowAllDots) {
                if (currentIndex == 0) {
                    str = "  Total:" + totalCount + ",G:" + gpsCount + ",W:" + wifiCount + ",C:" + cellCount + ",H:" + mixCount + ",O:" + otherCount + ",Fail:" + failCount + ",GO:" + goCount + ",Filter:" + filterCount;
                } else {
                    str = pointList.get(currentIndex).mAddressDesc + " | " + pointList.get(currentIndex).type + pointList.get(currentIndex).radius;
                }
            } else {
                str = pointList.get(currentIndex).mAddressDesc;
            }
            // The filter_show setting replaces the title with the per-stage removal counts.
            if(app.getIntValue("filter_show", 0) == 1){
                str = pointList.get(currentIndex).mAddressDesc + " " +
                        "dis1:" + dis1FilterCount + " cell:" + cellFilterCount + " ang:" +angleFilterCount + " dis2:" + dis2FilterCount + " speedf:" + speedFilterCount;
            }
            // Every space is removed, including the spaces inside the address text.
            str = str.replace(" ", "");
            float densityF = getResources().getDimensionPixelSize(R.dimen.MyTextSize2);
            bottomTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,densityF);
            float densityF2 = getResources().getDimensionPixelSize(R.dimen.MyTextSize3);
            bottomTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,densityF2);
            bottomTitleText.setText(str);
            bottomTitleText.requestFocus();
            bottomTitleText.setSelected(true);
            String dateTitle = pointList.get(currentIndex).mTimeStamp;
            String str_time = formatTimeLabel(dateTitle);

            String floor_info = pointList.get(currentIndex).floor;
            Double build_height = pointList.get(currentIndex).building_height;

            int h1, mins;
            String stayTime = "";
            // Both a non-empty floor and a non-zero building height are needed. The height is
            // formatted to two decimals, for example 12.5 becomes 12.50.
            if (floor_info != null && !floor_info.equals("") && build_height != null && build_height.doubleValue() != 0.0) {
                alertdesc = alertdesc + getString(R.string.location_3d_trace_desc, String.format("%.2f", build_height), floor_info);
            }
            if(alertdesc.equals("")) {
                // inteval is treated as minutes: 135 is shown as 2 hours 15 minutes. The value -1
                // means no stay time.
                if(pointList.get(currentIndex).inteval != -1){
                    h1 = pointList.get(currentIndex).inteval / 60;
                    mins = pointList.get(currentIndex).inteval % 60;
                    stayTime = getResources().getString(R.string.history_stay_time) + String.valueOf(h1) + getResources().getString(R.string.hour) + String.valueOf(mins) + getResources().getString(R.string.minute);
                }
                bottomTipsText.setText(str_time + stayTime);
            }else {
                bottomTipsText.setText(str_time + " | " + alertdesc);
            }
        }
    }

    /**
     * The seek bar shows this in place of an address when it lands on a point whose visible flag
     * is false.
     */
    private void showGrabbingText(){
        bottomTitleText.setText(getResources().getString(R.string.trace_grasp_bottom_txt));
        bottomTipsText.setText("");
    }

    /**
     * Pans only when the target is outside the visible region and keeps the current zoom, so
     * stepping between nearby points leaves the map still.
     */
    private void moveCameraIfNeeded(LatLng targetLatLng) {
        VisibleRegion visibleRegion = this.aMap.getProjection().getVisibleRegion();
        if (!visibleRegion.latLngBounds.contains(targetLatLng)) {
            this.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, this.aMap.getCameraPosition().zoom));
        }
    }

    public WatchData getWatchData() {
        return this.watchData;
    }

    //选中显示点并更新进度
    private void selectPoint(PointInfo selectPt) {
        // currentIndex is the point's position in displayPoints. Callers check
        // displayPoints.contains first, because -1 would break the lookups below. Moving forward
        // adds the LatLngs passed over; moving back removes those between the new and old index.
        // Example: from 2 to 5 adds points 3, 4 and 5; from 5 to 2 removes points 3, 4 and 5.
        int currentIndex = displayPoints.indexOf(selectPt);
        ArrayList<LatLng> removeLatlng = new ArrayList<>();
        int i = 0;
        if (currentIndex >= progressIndex) {
            for( i = progressIndex + 1; i <= currentIndex && i < displayPoints.size(); ++i) {
                removeLatlng.add((displayPoints.get(i)).mLatlng);
            }
            progressLatLngs.addAll(removeLatlng);
        } else {
            for( i = currentIndex + 1; i <= progressIndex && i < displayPoints.size(); ++i) {
                removeLatlng.add((displayPoints.get(i)).mLatlng);
            }
            progressLatLngs.removeAll(removeLatlng);
        }
        // A polyline needs two points. With fewer, the list is emptied and the progress line
        // disappears.
        if (progressLatLngs.size() > 1) {
            progressPolyline.setPoints(progressLatLngs);
        } else {
            progressLatLngs.clear();
            progressPolyline.setPoints(progressLatLngs);
        }
        this.currentMarker.setToTop();
        this.currentMarker.setPosition((displayPoints.get(currentIndex)).mLatlng);
        progressIndex = currentIndex;
        seekBar.setProgress(progressIndex);
        // The last point has no next point to aim at, so currentMarker takes the end bitmap and
        // the rotation of the final trace marker.
        if (progressIndex == displayPoints.size() - 1) {
            this.currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(lastPointBitmap.copy(lastPointBitmap.getConfig(), false)));
            float angle = (markers.get(markers.size() - 1)).getRotateAngle();
            this.currentMarker.setRotateAngle(angle);
        } else if (progressIndex < displayPoints.size() - 1) {
            if (selectPt.iEFIDType == 1 || selectPt.iEFIDType == 2) {
                this.currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(dotBitmap.copy(dotBitmap.getConfig(), false)));
            }
            if (selectPt.iSosType == 1) {
                if (this.infoMarker!=null) {
                    this.infoMarker.hideInfoWindow();
                }
                // For an SOS point, the info window of the matching trace marker is opened.
                // markers shares its indexes with displayPoints.
                this.infoMarker = (markers.get(progressIndex));
                this.infoMarker.showInfoWindow();
                this.currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosDotBitmap.copy(sosDotBitmap.getConfig(), false)));
            }
            if (selectPt.iEFIDType != 1 && selectPt.iSosType != 1 && selectPt.iEFIDType != 2) {
                this.currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(dotBitmap.copy(dotBitmap.getConfig(), false)));
            }
            this.currentMarker.setRotateAngle((float) calculateBearing(selectPt.mLatlng,(displayPoints.get(progressIndex + 1)).mLatlng)) ;
        }
    }

    /**
     * The seek bar range is the displayPoints indexes 0 to size-1. With fewer than two points it
     * is pinned at 0, and the progress state is left as it is.
     */
    private void resetSeekBar() {
        if (displayPoints.size() < 2) {
            seekBar.setMax(0);
            seekBar.setProgress(0);
        } else {
            progressLatLngs.clear();
            progressIndex = 0;
            seekBar.setMax(displayPoints.size() - 1);
            seekBar.setProgress(0);
        }
    }

    /**
     * Sets progressIndex to the first segmentPoints entry equal to the target and leaves it
     * unchanged when nothing matches. Entries 0 to n-2 match the displayPoints indexes, but the
     * entry after the null sits at n.
     */
    private void updateIndexForLatLng(LatLng targetLatLng) {
        for(int i = 0; i < this.segmentPoints.size(); ++i) {
            if (targetLatLng.equals(this.segmentPoints.get(i))) {
                progressIndex = i;
                break;
            }
        }
    }

    /**
     * Zeroes the type tallies and the first filter counters before a new set of points is counted.
     */
    private void resetCounters() {
        gpsCount = cellCount = wifiCount = mixCount = failCount = otherCount = totalCount = filterCount = 0;
        dis1FilterCount = cellFilterCount = angleFilterCount = dis2FilterCount = speedFilterCount = 0;
    }


    /**
     * Starts a new polyline builder and removes every overlay from the map. drawTrace later
     * replaces the builder with one that has a zIndex.
     */
    private void clearPolyline() {
        this.polylineOptions = (new PolylineOptions()).width(20.0F * screenScale).color(-10582572);
        this.aMap.clear();
        markerOptionsList.clear();
    }

    /**
     * Animates to the bounding box of every point left after filtering, with 100 px of padding
     * scaled by screenScale. It runs from handler message 1 after a draw.
     */
    private void fitCameraToPoints() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int j;
        for(j = 0; j < pointList.size(); ++j) {
            boundsBuilder.include(pointList.get(j).mLatlng);
        }
        LatLngBounds bounds = boundsBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int)(100 * screenScale)));
    }

    private void drawProgressLine() {
        // zIndex 5 keeps the progress line above the trace polyline at 2, so the part already
        // walked stays highlighted.
        PolylineOptions plo = (new PolylineOptions()).color(this.getResources().getColor(R.color.color_15)).width((int)(screenScale * 20.0F)).zIndex(5.0F);
        this.progressPolyline = this.aMap.addPolyline(plo);
        this.progressPolyline.setPoints(this.progressLatLngs);
    }

    /**
     * Steps back one displayed point and drops the last LatLng from the progress line. If only one
     * LatLng would remain, the progress resets to index 0 with an empty line. Example: at index 1
     * with [p0, p1], the result is index 0 and an empty list. Nothing happens at index 0 or when
     * no progress is drawn.
     */
    private void moveToPrevPoint() {
        if (progressIndex > 0 && progressLatLngs.size() != 0) {
            --progressIndex;
            selectedIndex = progressIndex;
            this.seekBar.setProgress(progressIndex);
            progressLatLngs.remove(progressLatLngs.size() - 1);
            if (progressLatLngs.size() > 1) {
                this.progressPolyline.setPoints(progressLatLngs);
            } else {
                progressIndex = 0;
                selectedIndex = progressIndex;
                progressLatLngs.clear();
                this.progressPolyline.setPoints(progressLatLngs);
            }

            currentMarker.setToTop();
            currentMarker.setPosition((displayPoints.get(progressIndex)).mLatlng);
            showPointInfo(displayPoints.get(progressIndex).mLatlng);
            moveCameraIfNeeded((displayPoints.get(progressIndex)).mLatlng);
            updateMarkerIcon(displayPoints.get(progressIndex));
        }
    }

    /**
     * Steps forward one displayed point. Reaching index 1 with an empty list seeds it with points
     * 0 and 1. Each later index appends one LatLng, so after steps to 1, 2 and 3 the list holds
     * points 0 to 3.
     */
    private void moveToNextPoint() {
        if (this.progressIndex < this.displayPoints.size() - 1) {
            ++progressIndex;
            selectedIndex = progressIndex;
            this.seekBar.setProgress(progressIndex);
            if (progressIndex > 1) {
                progressLatLngs.add((displayPoints.get(progressIndex)).mLatlng);
                progressPolyline.setPoints(progressLatLngs);
            } else if (progressLatLngs.size() == 0) {
                progressLatLngs.add((displayPoints.get(0)).mLatlng);
                progressLatLngs.add((displayPoints.get(1)).mLatlng);
                progressPolyline.setPoints(progressLatLngs);
            }

            currentMarker.setToTop();
            currentMarker.setPosition((displayPoints.get(progressIndex)).mLatlng);
            showPointInfo(displayPoints.get(progressIndex).mLatlng);
            moveCameraIfNeeded(displayPoints.get(progressIndex).mLatlng);
            updateMarkerIcon(displayPoints.get(progressIndex));
        }
    }

    /**
     * Sets currentMarker's bitmap and rotation for the point at progressIndex. The last index
     * takes the end bitmap and the final trace marker's rotation. Other indexes take the SOS dot
     * or the plain dot (fence points included) aimed at the next point.
     */
    private void updateMarkerIcon(PointInfo point) {
        if (progressIndex == displayPoints.size() - 1) {
            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(lastPointBitmap.copy(lastPointBitmap.getConfig(), false)));
            currentMarker.setRotateAngle(this.markers.get(markers.size() - 1).getRotateAngle()) ;
        } else if (progressIndex < displayPoints.size() - 1) {
            if (point.iEFIDType == 1 || point.iEFIDType == 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(dotBitmap.copy(dotBitmap.getConfig(), false)));
            }
            if (point.iSosType == 1) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosDotBitmap.copy(sosDotBitmap.getConfig(), false)));
            }
            if (point.iEFIDType != 1 && point.iSosType != 1 && point.iEFIDType != 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(dotBitmap.copy(dotBitmap.getConfig(), false)));
            }
            currentMarker.setRotateAngle((float) this.calculateBearing(point.mLatlng, displayPoints.get(progressIndex + 1).mLatlng)) ;
        }
    }

    /**
     * Runs 200 ms later, so it overrides any icon set just before by selectPoint. A point with
     * floor data gets the floor marker, any other point the single dot.
     */
    private void showPointMarkerDelayed(final PointInfo selectPt) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectPt.floor!=null&&!selectPt.floor.equals("")){
                    HistoryTraceActivity.this.currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.floor_marker));
                }else {
                    HistoryTraceActivity.this.currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(singleDotBitmap.copy(singleDotBitmap.getConfig(), false)));
                }
                HistoryTraceActivity.this.currentMarker.setPosition(selectPt.mLatlng);
                HistoryTraceActivity.this.currentMarker.setToTop();
            }
        }, 200L);
    }

    /**
     * Looks up and wires every control. It must run after setContentView and after app and
     * watchData are set, because it reads the watch's operation mode and admin status. It also
     * calls initDatePicker.
     */
    private void bindViews() {
        this.titleLayout = (LinearLayout)this.findViewById(R.id.tv_title_layout);
        this.titleLayout.setOnClickListener(this);

        this.titleText = (TextView)this.findViewById(R.id.tv_title);
        this.preDayView = (TextView)this.findViewById(R.id.tv_pre_day);
        this.nextDayView = (TextView)this.findViewById(R.id.tv_next_day);
        this.preDayView.setOnClickListener(this);
        this.nextDayView.setOnClickListener(this);
        // The screen opens on today, so there is no next day to move to and the arrow starts
        // disabled.
        this.nextDayView.setEnabled(false);
        this.titleText.setText("  " + this.getText(R.string.today) + "  ");
        this.markTipsText = (TextView)this.findViewById(R.id.tv_mark_tips);

        this.bottomImage = (ImageView)this.findViewById(R.id.iv_buttomimg);
        bottomImage.setImageDrawable(normalIcon);
        this.bottomTitleText = (TextView)this.findViewById(R.id.iv_buttomtitle);
        this.bottomTipsText = (TextView)this.findViewById(R.id.iv_buttomtips);

        this.refreshButton = (Button)this.findViewById(R.id.refreshbutton);
        this.refreshButton.setOnClickListener(this);
        this.bottomErrorText = (TextView)this.findViewById(R.id.iv_buttomtitle_err);

        this.titleBackLayout = (LinearLayout)this.findViewById(R.id.iv_title_back_layout);
        this.titleBackLayout.setOnClickListener(this);

        this.listButtonLayout = (LinearLayout)this.findViewById(R.id.listbtn_ly);
        this.listButtonLayout.setOnClickListener(this);
        this.traceListButton = (ImageButton)this.findViewById(R.id.trace_list);
        this.traceListButton.setOnClickListener(this);

        this.zoomInView = this.findViewById(R.id.btn_zoomout);
        this.zoomInView.setOnClickListener(this);
        this.zoomOutView = this.findViewById(R.id.btn_zoomin);
        this.zoomOutView.setOnClickListener(this);
        this.oneDaysView = (TextView)this.findViewById(R.id.onedays);
        oneDaysView.setTextColor(getResources().getColor(R.color.color_16));
        this.oneDaysView.setOnClickListener(this);
        this.threeDaysView = (TextView)this.findViewById(R.id.threedays);
        this.threeDaysView.setOnClickListener(this);
        this.fiveDaysView = (TextView)this.findViewById(R.id.fivedays);
        this.fiveDaysView.setOnClickListener(this);
        this.scaleLine = (ImageView)this.findViewById(R.id.scale_line);
        this.scaleText = (TextView)this.findViewById(R.id.scale_text);
        this.seekBar = (SeekBar)this.findViewById(R.id.seek_bar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.lastPointButton = (ImageButton)this.findViewById(R.id.last_point);
        this.lastPointButton.setOnClickListener(this);
        this.nextPointButton = (ImageButton)this.findViewById(R.id.next_point);
        this.nextPointButton.setOnClickListener(this);
        initDatePicker();

        this.powerSaveTips = (LinearLayout)this.findViewById(R.id.power_save_tips);
        // The power-save tip stays visible only when the operation mode value (default 3) is 4.
        // onResume applies the same rule again.
        if( this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3) !=4){
            this.powerSaveTips.setVisibility(View.GONE);
        }
        this.powerSaveTips.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openOperationMode();
            }
        });

        normalBottomLayout = (ConstraintLayout)this.findViewById(R.id.nomalBottomText);
        authorizeButton = (Button)this.findViewById(R.id.personal_aurhorise_map_data_btn_content);
        authBottomLayout = (RelativeLayout)this.findViewById(R.id.authBottomText);
        bottomContentText = (TextView)this.findViewById(R.id.tv_content);
        // Only an admin of the watch sees the authorise button, both here and inside the dialog
        // result below.
        if(!this.app.isMeAdmin(this.watchData)){
            authorizeButton.setVisibility(View.GONE);
        }
        normalBottomLayout.setVisibility(View.VISIBLE);
        authBottomLayout.setVisibility(View.GONE);
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whichButton 1 restores the normal bottom panel. Any other answer switches to the
                // authorisation panel, whose text and button depend on admin status.
                PersonalAuth.showTraceAuthorisedDialog(HistoryTraceActivity.this, app,app.getCurUser().getEid(),watchData.getEid(),new PersonalAuth.DialogClickListener(){

                    @Override
                    public void onClick(int whichButton) {
                        if(whichButton==1){
                            normalBottomLayout.setVisibility(View.VISIBLE);
                            authBottomLayout.setVisibility(View.GONE);
                        }else {
                            normalBottomLayout.setVisibility(View.GONE);
                            authBottomLayout.setVisibility(View.VISIBLE);
                            if(!app.isMeAdmin(watchData)){
                                authorizeButton.setVisibility(View.GONE);
                                bottomContentText.setText(getString(R.string.personal_authorise_trace_bottom_content_not_admin));
                            }else {
                                authorizeButton.setVisibility(View.VISIBLE);
                                bottomContentText.setText(getString(R.string.personal_authorise_trace_bottom_content));
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * When the trace-type switch is on, the watch's trace type chooses the screen. Type 0 opens
     * the operation-mode picker, type 2 opens the history settings with request code 666, and any
     * other value does nothing. When the switch is off, the picker opens.
     */
    private void openOperationMode() {
        if(app.getCurWatchConfigData().isSwitch_trace_type()){
            String type = app.getCurWatchConfigData().getTrace_watch_type();
            switch (type){
                case "0":
                    openOperationMode2();
                    break;
                case "2":
                    Intent intent_setting = new Intent(this, HistorySettingActivity.class);
                    startActivityForResult(intent_setting, 666);
                    break;
            }
        }else{
            openOperationMode2();
        }
    }

    /**
     * Passes cur_op, the current operation mode with a default of 3, and changeTitle true to the
     * picker.
     */
    private void openOperationMode2() {
        Intent historyIntent = new Intent(this, OperationSelectActivity.class);
        historyIntent.putExtra("changeTitle", true);
        historyIntent.putExtra("cur_op", this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3));
        this.startActivity(historyIntent);
    }

    /**
     * Builds every marker bitmap once. Dot bitmaps are the source scaled to half size. End and
     * start bitmaps are full-size copies, made by drawing the source onto a blank bitmap of the
     * same size and config. Several fields are built from the same source image.
     */
    private void initBitmaps() {
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        Matrix matrix = new Matrix();
        Matrix matrix2 = new Matrix();
        matrix2.setScale(0.5F, 0.5F);
        Bitmap srcBitmap;
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_point_0);
        this.dotBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix2, false);
        bitmapCanvas = new Canvas(this.dotBitmap);
        this.bitmapCanvas.drawBitmap(srcBitmap, matrix2, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_point_0);
        this.efidDotBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix2, false);
        bitmapCanvas = new Canvas(this.efidDotBitmap);
        this.bitmapCanvas.drawBitmap(srcBitmap, matrix2, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_point_sos);
        this.sosDotBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix2, false);
        bitmapCanvas = new Canvas(this.sosDotBitmap);
        this.bitmapCanvas.drawBitmap(srcBitmap, matrix2, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.endBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.endBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.endEfidBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.endEfidBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.endSosBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.endSosBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.singleDotBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.singleDotBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.endPlainBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.endPlainBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.endAltBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.endAltBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.start_point_0);
        this.wifiDotBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix2, false);
        bitmapCanvas = new Canvas(this.wifiDotBitmap);
        this.bitmapCanvas.drawBitmap(srcBitmap, matrix2, bgPaint);

        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_end);
        this.lastPointBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.lastPointBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);

        srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_start);
        this.startIconBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(),srcBitmap.getConfig());
        this.bitmapCanvas = new Canvas(this.startIconBitmap);
        bitmapCanvas.drawBitmap(srcBitmap, matrix, bgPaint);
    }

    /**
     * Chooses a round distance for the current zoom and sets the scale line's pixel width to that
     * distance divided by metres per pixel. Example: zoom 16.5 picks 100 m, and at 0.5 m per pixel
     * the line is 200 px wide. At zoom 1 or below the label is unchanged, though the layout params
     * are still reapplied.
     */
    private void updateScaleBar() {
        CameraPosition cp = aMap.getCameraPosition();
        if (cp == null) {
            return;
        }

        float scalePerPixel = aMap.getScalePerPixel();
        ViewGroup.LayoutParams params = scaleLine.getLayoutParams();

        float zoom = cp.zoom;
        if (zoom >= 18.8) {
            scaleText.setText("10" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (10 / scalePerPixel);
        } else if (zoom >= 18) {
            scaleText.setText("25" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (25 / scalePerPixel);
        } else if (zoom > 17.1) {
            scaleText.setText("50" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (50 / scalePerPixel);
        } else if (zoom > 16.1) {
            scaleText.setText("100" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (100 / scalePerPixel);
        } else if (zoom > 15.1) {
            scaleText.setText("200" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (200 / scalePerPixel);
        } else if (zoom > 14.1) {
            scaleText.setText("500" + this.getResources().getString(R.string.unit_meter));
            params.width = (int) (500 / scalePerPixel);
        } else if (zoom > 13.1) {
            scaleText.setText("1" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (1000 / scalePerPixel);
        } else if (zoom > 12.1) {
            scaleText.setText("2" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (2000 / scalePerPixel);
        } else if (zoom > 11.1) {
            scaleText.setText("5" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (5000 / scalePerPixel);
        } else if (zoom > 10.1) {
            scaleText.setText("10" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (10000 / scalePerPixel);
        } else if (zoom > 9.1) {
            scaleText.setText("20" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (20000 / scalePerPixel);
        } else if (zoom > 8.1) {
            scaleText.setText("30" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (30000 / scalePerPixel);
        } else if (zoom > 7.1) {
            scaleText.setText("50" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (50000 / scalePerPixel);
        } else if (zoom > 6.1) {
            scaleText.setText("100" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (100000 / scalePerPixel);
        } else if (zoom > 5.1) {
            scaleText.setText("200" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (200000 / scalePerPixel);
        } else if (zoom > 4.1) {
            scaleText.setText("500" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (500000 / scalePerPixel);
        } else if (zoom > 3.1) {
            scaleText.setText("1000" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (1000000 / scalePerPixel);
        } else if (zoom > 1) {
            scaleText.setText("1500" + this.getResources().getString(R.string.unit_kilometer));
            params.width = (int) (1500000 / scalePerPixel);
        }
        scaleLine.setLayoutParams(params);
    }

    /**
     * Switches the bottom panel to message mode by hiding the title, tips and list button, then
     * sets the image, message and refresh button for the given status. Only the two network states
     * show the refresh button, which a later successful load hides again. GETTING_DATA keeps the
     * current image.
     */
    private void applyBottomStatus(BottomStatus status) {
        bottomErrorText.setVisibility(View.VISIBLE);
        bottomTitleText.setVisibility(View.GONE);
        traceListButton.setVisibility(View.GONE);
        bottomTipsText.setVisibility(View.GONE);
        bottomTipsText.setText("");
        if (status == BottomStatus.NO_DATA) {
            bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomErrorText.setText(getResources().getString(R.string.trace_bottom_no_data));
            bottomTipsText.setText("");
        } else if (status == BottomStatus.GETTING_DATA) {
            bottomErrorText.setText(getResources().getString(R.string.trace_bottom_data_getting));
            bottomTipsText.setText("");
        } else if (status == BottomStatus.NETWORK_ERR) {
            bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomErrorText.setText(getResources().getString(R.string.network_err));
            bottomTipsText.setText(getResources().getString(R.string.trace_retry_prompt_msg));
            refreshButton.setVisibility(View.VISIBLE);
        } else if (status == BottomStatus.NO_NET) {
            bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomErrorText.setText(getResources().getString(R.string.network_err));
            refreshButton.setVisibility(View.VISIBLE);
            bottomTipsText.setText("");
        }
    }

    /**
     * An enabled arrow is drawn in opaque black. A disabled one uses the same black with partial
     * alpha.
     */
    private void applyDayArrows(boolean prevEnabled, boolean nextEnabled){
        preDayView.setEnabled(prevEnabled);
        nextDayView.setEnabled(nextEnabled);
        if (prevEnabled) {
            preDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            preDayView.setTextColor(Color.parseColor("#59000000"));
        }
        if (nextEnabled) {
            nextDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            nextDayView.setTextColor(Color.parseColor("#59000000"));
        }
    }

    private String formatSelectDate(int year, int month, int day) {
        Calendar aCalendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DATE. month arrives 1-based and is stored
        // 0-based.
        aCalendar.set(1, year);
        aCalendar.set(2, month - 1);
        aCalendar.set(5, day);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return df.format(aCalendar.getTime());
    }

    /**
     * Builds the date dialog and its selection handler. Selectable dates run from the first day of
     * the month that lies 90 days back up to today. The handler clears all trace state and the
     * map, sets the title and arrows, and then does one of three things: shows the monitor-off
     * notice, requests the day from the server, or loads it from the local cache.
     */
    private void initDatePicker() {
        this.datePicker = new DateSelectDialog(this, null);
        this.datePicker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                progressIndex = 0;
                selectedIndex = 0;
                securityZones.clear();
                clearPolyline();
                segmentPoints.clear();
                pointList.clear();
                allPoints.clear();
                displayPoints.clear();
                Calendar aCalendar = Calendar.getInstance();
                Calendar aCalendar1 = Calendar.getInstance();
                Calendar aCalendar2 = Calendar.getInstance();
                aCalendar1.set(1, year);
                aCalendar1.set(2, month - 1);
                aCalendar1.set(5, day);
                // j_year and j_month are the current year and 0-based month, moved back one month
                // across the year boundary. With Date's further -1 on the month, time3 is the
                // first day of the month two months before the current one. Example: current month
                // index 2 gives Date month 0.
                int j_year = aCalendar.get(1);
                int j_month = aCalendar.get(2);
                if (j_month + 1 > 2) {
                    j_month = j_month - 1;
                } else {
                    j_year -= 1;
                    j_month += 11;
                }
                aCalendar2.setTime(new Date(j_year - 1900, j_month - 1, 1));
                long time3 = aCalendar2.getTimeInMillis();
                long time2 = aCalendar1.getTimeInMillis();
                long time1 = aCalendar.getTimeInMillis();
                // A gap under one day means the picked day is today: the title reads Today and the
                // next arrow is disabled. aCalendar1 keeps the current time of day, so picking
                // today gives a gap of nearly zero.
                if (time1 - time2 < 86400000L) {
                    titleText.setText(getResources().getString(R.string.today));
                    applyDayArrows(true,false);
                } else {
                    applyDayArrows(true, true);
                    titleText.setText("  " + formatSelectDate(year, month, day) + "  ");
                    // A picked day less than a day after time3 disables the previous arrow.
                    if (time2 - time3 < 86400000L) {
                        applyDayArrows(false, true);
                    }
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                selectedDay = format.format(aCalendar1.getTime());
                selectedDate = aCalendar1.getTime();	//获取选择日期的时间戳,毫秒数
                // With the trace-type switch on and track monitoring not set to 1 for this watch,
                // nothing is loaded. The return also leaves dayRange and the range labels
                // unchanged.
                if(app.getCurWatchConfigData().isSwitch_trace_type() && !app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")){
                    markTipsText.setText(HistoryTraceActivity.this.getString(R.string.track_monitor_off_tip));
                    powerSaveTips.setVisibility(View.VISIBLE);
                    applyBottomStatus(BottomStatus.NO_DATA);
                    return;
                }
                // The title decides where data comes from: today goes to the server, and past days
                // go to the cache. loadLocalTrace falls back to the server when the day is not
                // cached.
                if(titleText.getText().equals(getResources().getString(R.string.today))){
                    applyBottomStatus(BottomStatus.GETTING_DATA);
                    requestTraceData(new String[]{selectedDay});
                }
                else {
                    loadLocalTrace(selectedDay);
                }

                dayRange = 0;
                HistoryTraceActivity.this.oneDaysView.setTextColor(getResources().getColor(R.color.color_16));
                HistoryTraceActivity.this.threeDaysView.setTextColor(getResources().getColor(R.color.color_7));
                HistoryTraceActivity.this.fiveDaysView.setTextColor(getResources().getColor(R.color.color_7));
            }
        });
        Calendar aCalendar = Calendar.getInstance();
        int nowYear = aCalendar.get(1);
        int nowMon = aCalendar.get(2) + 1;
        int day = aCalendar.get(5);
        // Field 6 is DAY_OF_YEAR, so this steps back 90 days across month and year boundaries.
        aCalendar.add(6, -90);
        int startYear = aCalendar.get(1);
        int startMon = aCalendar.get(2) + 1;
        this.datePicker.setDateRange(startYear, startMon, 1, nowYear, nowMon, day);
    }

    /**
     * Builds the day list by counting back from selectedDate. dayRange 1 sends three yyyyMMdd
     * days, 2 sends five, and anything else sends selectedDay alone. Example: a three-day range
     * from the 10th sends the 10th, 9th and 8th. The 17-character format is cut to its first eight
     * characters, the day.
     */
    private void requestDaysByRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(selectedDate);	//设置时间，待计算时间

        String[] params;
        int i;
        String date;
        if (this.dayRange == 1) {	//3天
            params = new String[3];
            i = 0;
            while (i < params.length) {
                date = format.format(aCalendar.getTime()).toString();
                date = date.substring(0, 8);
                params[i] = date;
                aCalendar.add(5, -1);	//往前推一天
                ++i;
            }
            requestTraceData(params);
        } else if (this.dayRange == 2) {	//5天
            params = new String[5];
            i = 0;

            while (true) {
                if (i >= params.length) {
                    requestTraceData(params);
                    break;
                }
                date = format.format(aCalendar.getTime()).toString();
                date = date.substring(0, 8);
                params[i] = date;
                aCalendar.add(5, -1);
                ++i;
            }
        } else {
            requestTraceData(new String[]{selectedDay});
        }

    }

    /**
     * Sends the trace request (CID 50051) for the given days with a 20 s timeout. doCallBack
     * passes CID 50052 replies to parsePointList, which reads the Date array from this request.
     * Without a network service nothing is sent and no dialog is shown.
     */
    private void requestTraceData(String[] Days) {
        LogUtil.d(logTag + "  getHistoryTraceDataByDay begin");
        MyMsgData aMsg = new MyMsgData();
        aMsg.setTimeout(20000L);
        aMsg.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("EID", this.watchData.getEid());
        pl.put("Date", Days);
        aMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(), this.myApp.getToken(), pl));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendRequest(aMsg);
            // The loading dialog opens only when one is set and not already showing, and it cannot
            // be dismissed by touching outside it.
            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.setTouchOutsideCancelable(false);
                this.loadingDialog.setStatus(1, HistoryTraceActivity.this
                        .getResources().getString(R.string.trace_getting_data));
                this.loadingDialog.show();
            }
        }

    }

    /**
     * Requests per-day point counters (CID 50041) for the given days. doCallBack passes CID 50042
     * replies to parseSuccessCounter. Nothing is sent without a network service.
     */
    private void requestTraceCounter(String[] days) {
        LogUtil.d(logTag + "  getTraceCounterGroupByDay begin");
        MyMsgData aMsg = new MyMsgData();
        aMsg.setTimeout(20000L);
        aMsg.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("EID", this.watchData.getEid());
        pl.put("Days", days);
        aMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50041, TimeUtil.generateMsgSN(), this.myApp.getToken(), pl));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendRequest(aMsg);
        }

    }

    /**
     * Turns one server record into a PointInfo and appends it to pointList. The record is skipped
     * when its status is not 1, it has no location, its location text fails to parse, or its
     * coordinates are out of range. The first three cases also decrement validCount. Fence data
     * registers a security zone, and the numeric result type is mapped to the letter code the
     * filters use.
     */
    private void parsePoint(JSONObject aPoint, String timeStamp) {
        PointInfo info = new PointInfo();
        // When the record has no timestamp, the map key passed in by parsePointList is used
        // instead.
        if (aPoint.get("timestamp") == null) {
            aPoint.put("timestamp", timeStamp);
        }
        info.mTimeStamp = (String)aPoint.get("timestamp");
        JSONObject efence = (JSONObject)aPoint.get("EFence");
        JSONObject result = (JSONObject)aPoint.get("result");

        if (aPoint.get("status").equals("1") && result.get("location") != null) {
            if (result.get("desc") != null) {
                try {
                    info.mAddressDesc = (String)result.get("desc");
                } catch (Exception e) {
                    info.mAddressDesc = this.getResources().getString(R.string.history_trace_no_location);
                }
            } else {
                info.mAddressDesc = this.getResources().getString(R.string.history_trace_no_location);
            }
            if (result.get("radius") != null) {
                info.radius = Integer.parseInt((String)result.get("radius"));
            } else {
                // A record without a radius gets a radius of 10.
                info.radius = 10;
            }
            // The location text is longitude first, then latitude, optionally followed by '|' and
            // more text. Example: "10.5,20.25|x" gives longitude 10.5 and latitude 20.25. Without
            // '|', everything after the comma is the latitude.
            String latlngs = (String) result.get("location");
            StringBuilder lat = new StringBuilder(latlngs);
            String lng;
            int spot = lat.indexOf(",");
            int spot2 = lat.indexOf("|");
            double longitude;
            double latitude;

            try {
                lng = lat.substring(0, spot);
                longitude = Double.parseDouble(lng);
                if(spot2 >0){
                    latitude = Double.parseDouble(lat.substring(spot + 1,spot2));
                }else{
                    latitude = Double.parseDouble(lat.substring(spot + 1));
                }
            } catch (NumberFormatException e) {
                LogUtil.d("get location error,status=" + aPoint.get("status") + " info=" + aPoint.get("info"));
                --validCount;
                e.printStackTrace();
                return;
            }

            if (Math.abs(latitude) <= 90D && Math.abs(longitude) <= 180D) {
                // A record without a region is stored with 460, the same default loadLocalTrace
                // uses.
                int region = 460;
                String show_mapType = "0";
                if (result.containsKey("region")) {
                    region = (Integer) result.get("region");
                    info.region = region;
                } else {
                    info.region = 460;
                }
                if (result.containsKey("mapType")) {
                    show_mapType = (String) result.get("mapType");
                    info.map_type = show_mapType;
                }
                info.lat = latitude;
                info.lng = longitude;
                // lat and lng keep the raw values that saveDaysToDb caches. mLatlng holds the
                // converted coordinate used for the map and for distances.
                info.mLatlng = convertCoordinate(result,latitude,longitude);
                if (efence != null) {
                    info.iEFIDType = (Integer) efence.get("Type");
                    info.efenceName = (String) efence.get("Name");
                    this.parseSecurityZone(efence, info.mTimeStamp, info);
                }

                if (aPoint.containsKey("in_zone")) {
                    info.in_zone = (String) aPoint.get("in_zone");
                }

                if (aPoint.containsKey("sec_zone")) {
                    parseSecurityZone((JSONObject) aPoint.get("sec_zone"), info.mTimeStamp, info);
                }

                if (aPoint.get("SOS") != null) {
                    info.iSosType = (Integer) aPoint.get("SOS");
                }

                if (aPoint.get("loctype") != null) {
                    info.loctype = (Integer) aPoint.get("loctype");
                }

                if (aPoint.containsKey("pt_floorInfo")) {
                    JSONObject pt_floorInfo = (JSONObject) aPoint.get("pt_floorInfo");
                    info.outdoor = (Integer) pt_floorInfo.get("outdoor");
                    info.building_height = pt_floorInfo.get("building_height") == null ? null : ((Number) pt_floorInfo.get("building_height")).doubleValue();
                    info.floor = (String) pt_floorInfo.get("floor");
                    info.poi = (String) pt_floorInfo.get("poi");
                }

                int type;
                if (result.get("type") != null) {
                    type = Integer.parseInt((String)result.get("type"));
                } else {
                    type = 0;
                }

                // Result type 0 or any unknown code becomes N; 1 becomes G, 2 W, 3 H, 4 C, 5 O and
                // 50 GO.
                switch(type) {
                    case 0:
                        info.type = "N";
                        break;
                    case 1:
                        info.type = "G";
                        break;
                    case 2:
                        info.type = "W";
                        break;
                    case 3:
                        info.type = "H";
                        break;
                    case 4:
                        info.type = "C";
                        break;
                    case 5:
                        info.type = "O";
                        break;
                    case 50:
                        info.type = "GO";
                        break;
                    default:
                        info.type = "N";
                }
                pointList.add(info);
            }
        } else {
            LogUtil.d("get location error,status=" + aPoint.get("status") + " info=" + aPoint.get("info"));
            --validCount;
        }

    }

    /**
     * Returns the coordinate unchanged unless the record has both a region and a mapType. For
     * regions 460, 461, 454 and 455, mapType 1 converts from the BAIDU frame and 2 from the GOOGLE
     * frame, using AMap's CoordinateConverter. For region 466 only mapType 1 converts. Any other
     * combination keeps the raw point.
     */
    private LatLng convertCoordinate(JSONObject resJO , double lat ,double lng){
        LatLng res;
        res = new LatLng(lat,lng);
        CoordinateConverter converter = new CoordinateConverter(this);

        if(resJO.containsKey("region")){
            int region = 460;
            String show_mapType = "0";
            region = (Integer) resJO.get("region");
            if(region == 461||region == 460||region == 454||region == 455){
                if(resJO.containsKey("mapType")){
                    show_mapType = (String) resJO.get("mapType");
                    if(show_mapType.equals("0")){
                        return res;
                    }else if(show_mapType.equals("1")){
                        converter.from(CoordinateConverter.CoordType.BAIDU);
                        converter.coord(res);
                        res = converter.convert();
                        return res;
                    }else if(show_mapType.equals("2")){
                        converter.from(CoordinateConverter.CoordType.GOOGLE);
                        converter.coord(res);
                        res = converter.convert();
                        return res;
                    }
                }
            }else if(region == 466){
                if(resJO.containsKey("mapType")){
                    show_mapType = (String) resJO.get("mapType");
                    if(show_mapType.equals("0")){
                        return res;
                    }else if(show_mapType.equals("1")){
                        converter.from(CoordinateConverter.CoordType.BAIDU);
                        converter.coord(res);
                        res = converter.convert();
                        return res;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Builds a SecurityZone from the fence JSON and attaches it to the point. It is added to
     * securityZones unless a zone with the same centre exists; in that case the stored zone's
     * radius is raised to the larger of the two. Missing Baidu-frame centre coordinates are
     * computed from the plain centre with the Baidu SDK converter.
     */
    private void parseSecurityZone(JSONObject zoneJson, String timestamp, PointInfo info) {
        int radius = (Integer) zoneJson.get("Radius");
        String name = (String) zoneJson.get("Name");
        String efid = (String) zoneJson.get("EFID");
        Double centerLat = (Double) zoneJson.get("Lat");
        Double centerLng = (Double) zoneJson.get("Lng");
        Double baiduLat = (Double) zoneJson.get("bdLat");
        Double baiduLng = (Double) zoneJson.get("bdLng");
        String desc = (String) zoneJson.get("Desc");
        LatLng latLng = new LatLng(centerLat.doubleValue(), centerLng.doubleValue());
        boolean found = false;
        for (int b = 0; b < this.securityZones.size(); b++) {
            LatLng latLng1 = new LatLng(this.securityZones.get(b).sCenter_lat, this.securityZones.get(b).sCenter_lng);
            if (latLng1.equals(latLng)) {
                if (this.securityZones.get(b).sRadius < radius)
                    this.securityZones.get(b).sRadius = radius;
                found = true;
                break;
            }
        }
        if (baiduLat == null || baiduLng == null) {
            com.baidu.mapapi.utils.CoordinateConverter coordinateConverter = new com.baidu.mapapi.utils.CoordinateConverter();
            coordinateConverter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.COMMON);
            coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(centerLat, centerLng));
            com.baidu.mapapi.model.LatLng latLng1 = coordinateConverter.convert();
            baiduLat = latLng1.latitude;
            baiduLng = latLng1.longitude;
        }
        SecurityZone securityZone = new SecurityZone();
        securityZone.keyEFID = efid;
        securityZone.sCenter_lat = centerLat;
        securityZone.sCenter_lng = centerLng;
        securityZone.sCenter_lat_baidu = baiduLat;
        securityZone.sCenter_lng_baidu = baiduLng;
        securityZone.sName = name;
        securityZone.sRadius = radius;
        securityZone.desc = desc;
        securityZone.timestamp = timestamp;
        info.secInf = securityZone;
        if (!found)
            this.securityZones.add(securityZone);
    }

    /**
     * Used for cached points. It compares only with the first stored zone: on a matching centre,
     * that zone's radius is lowered to the new radius when the new one is smaller. Otherwise the
     * zone is appended.
     */
    private void addSecurityZone(SecurityZone securityZone) {
        LatLng latLng1 = new LatLng(securityZone.sCenter_lat, securityZone.sCenter_lng);
        if(this.securityZones.size() > 0 && latLng1.equals(new LatLng(this.securityZones.get(0).sCenter_lat, this.securityZones.get(0).sCenter_lng))){
            if (this.securityZones.get(0).sRadius > securityZone.sRadius)
                this.securityZones.get(0).sRadius = securityZone.sRadius;
        }else {
            this.securityZones.add(securityZone);
        }
    }

    /**
     * Characters 8–11 of the timestamp give HH:mm. A point from this month that is today,
     * yesterday or the day before gets that word before the time, with no space after Today. Any
     * other point gets the date text from TimeUtil.getYear, with triple spaces collapsed and
     * characters 5–16 kept. Months are compared first, so yesterday still gets the full date when
     * it fell in the previous month.
     */
    private String formatTimeLabel(String date) {
        String time = date.substring(8, 10) + ":" + date.substring(10, 12);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(TimeUtil.getDataFromTimeStamp(date));
        Calendar nowCal = Calendar.getInstance();
        if (targetCal.get(2) != nowCal.get(2)) {
            return TimeUtil.getYear(date).replace("   ", " ").substring(5, 17);
        } else {
            int todayDate = nowCal.get(5);
            nowCal.add(5, -1);
            int yesterdayDate = nowCal.get(5);
            nowCal.add(5, -1);
            int beforeDate = nowCal.get(5);
            if (targetCal.get(5) == todayDate) {
                return getResources().getString(R.string.today) + time;
            } else if (targetCal.get(5) == yesterdayDate) {
                return getResources().getString(R.string.yesterday) + " " + time;
            } else if (targetCal.get(5) == beforeDate) {
                return getResources().getString(R.string.day_before_yesterday) + " " + time;
            } else {
                return TimeUtil.getYear(date).replace("   ", " ").substring(5, 17);
            }
        }

    }

    //基站点过滤
    private void filterCellPoints(){
        // Removes a lone cell point, one whose neighbours on both sides are not cell points, when
        // it was reported within 300 000 ms (five minutes) of either neighbour. Fence and SOS
        // points stay. The first and last points are never tested. Nothing happens with fewer than
        // two points or in debug mode.
        if(pointList.size() > 1 && !debugShowAllDots){
            int count = 0;
            for(int i = 1; i<pointList.size() - 1; i++){
                if(!pointList.get(i).type.equals("C")){
                    continue;
                }
                long timeDis1 = TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i - 1).mTimeStamp);
                long timeDis2 = TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp);
                boolean TDFlag1 = false;
                boolean TDFlag2 = false;
                if(timeDis1 <= 300 * 1000){
                    TDFlag1 = true;
                }
                if(timeDis2 <= 300 * 1000){
                    TDFlag2 = true;
                }
                if(pointList.get(i - 1).type.equals("C") || pointList.get(i + 1).type.equals("C")){
                    continue;
                }
                if(pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2 || pointList.get(i).iSosType == 1){
                    continue;
                }
                if(TDFlag1 || TDFlag2){
                    pointList.remove(i);
                    count++;
                }
            }
            LogUtil.e(logTag + "cellPointFilter num : " + count);
        }
    }

    /**
     * Splits pointList into displayPoints, which are drawn and scrubbed, and inZonePoints. A point
     * is displayed when it is a fence point, when its in_zone is a single space, or when the next
     * point is a fence point. The last point is always displayed. listPoints is displayPoints
     * followed by inZonePoints, so indexes below displayPoints.size() match in both lists.
     * pointList must not be empty.
     */
    private void buildDisplayPoints(){
        displayPoints.clear();
        inZonePoints.clear();
        listPoints.clear();
        for (int i = 0; i < pointList.size() - 1; i++) {
            if(pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2){
                displayPoints.add(pointList.get(i));
                continue;
            }
            if(pointList.get(i).in_zone.equals(" ") || pointList.get(i + 1).iEFIDType == 2 || pointList.get(i + 1).iEFIDType == 1){
                displayPoints.add(pointList.get(i));
                continue;
            }
            if(pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2){
                displayPoints.add(pointList.get(i));
            }else {
                inZonePoints.add(pointList.get(i));
            }
        }
        displayPoints.add(pointList.get(pointList.size() - 1));
        listPoints.addAll(displayPoints);
        listPoints.addAll(inZonePoints);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the date dialog preset to the currently selected day, in yyyyMMdd form.
            case R.id.tv_title_layout:
                this.datePicker.show();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String dateStr = format.format(selectedDate);
                this.datePicker.setSelectedDate(dateStr);
                break;
            case R.id.iv_title_back_layout:
                finish();
                break;
            case R.id.listbtn_ly:
                openOperationMode();
                break;
            case R.id.tv_pre_day:
                // The progress line is emptied before the day changes so the old progress does not
                // stay over the new trace.
                if (progressPolyline != null) {
                    progressLatLngs.clear();
                    progressPolyline.setPoints(progressLatLngs);
                }
                toPreDay();
                break;
            case R.id.tv_next_day:
                if (progressPolyline != null) {
                    progressLatLngs.clear();
                    progressPolyline.setPoints(progressLatLngs);
                }
                toNextDay();
                break;
            case R.id.onedays:
                // Each range button acts only when the range actually changes. It recolours the
                // three labels, clears the map, requests the days, removes the progress polyline
                // and empties displayPoints, so seek input is ignored until the new data is drawn.
                if (dayRange != 0) {
                    dayRange = 0;
                    oneDaysView.setTextColor(getResources().getColor(R.color.color_16));
                    threeDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    fiveDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    aMap.clear();
                    requestDaysByRange();
                    if (progressPolyline != null) {
                        progressPolyline.remove();
                        progressPolyline = null;
                    }
                    displayPoints.clear();
                }
                break;
            case R.id.threedays:
                if (dayRange != 1) {
                    dayRange = 1;
                    oneDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    threeDaysView.setTextColor(getResources().getColor(R.color.color_16));
                    fiveDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    aMap.clear();
                    requestDaysByRange();
                    if (progressPolyline != null) {
                        progressPolyline.remove();
                        progressPolyline = null;
                    }
                    displayPoints.clear();
                }
                break;
            case R.id.fivedays:
                if (dayRange != 2) {
                    dayRange = 2;
                    oneDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    threeDaysView.setTextColor(getResources().getColor(R.color.color_7));
                    fiveDaysView.setTextColor(getResources().getColor(R.color.color_16));
                    aMap.clear();
                    requestDaysByRange();
                    if (progressPolyline != null) {
                        progressPolyline.remove();
                        progressPolyline = null;
                    }
                    displayPoints.clear();
                }
                break;
            case R.id.refreshbutton:
                requestTraceData(new String[]{selectedDay});
                break;
            case R.id.trace_list:
                // Copies listPoints into TracePointInf objects for the list screen. The selected
                // point's timestamp goes as ptime, together with the range and day. The screen
                // returns under request code 0, which onActivityResult handles.
                if (listPoints != null && listPoints.size() > 0) {
                    ArrayList<TracePointInf> travelPoints = new ArrayList<>();
                    for (PointInfo listPoint : listPoints) {
                        TracePointInf travelPoint = new TracePointInf();
                        travelPoint.mLat = listPoint.mLatlng.latitude;
                        travelPoint.mlng = listPoint.mLatlng.longitude;
                        travelPoint.mAddressDesc = listPoint.mAddressDesc;
                        travelPoint.mTimeStamp = listPoint.mTimeStamp;
                        travelPoint.iSosType = listPoint.iSosType;
                        travelPoint.iEFIDType = listPoint.iEFIDType;
                        travelPoint.radius = listPoint.radius;
                        travelPoint.type = listPoint.type;
                        travelPoint.efenceName = listPoint.efenceName;
                        travelPoint.inteval = listPoint.inteval;
                        travelPoint.loctype = listPoint.loctype;
                        travelPoint.angle = listPoint.angle;
                        travelPoints.add(travelPoint);
                    }
                    Intent aIntent = new Intent(HistoryTraceActivity.this, HistoryTraceListActivity.class);
                    aIntent.putParcelableArrayListExtra("list", travelPoints);
                    aIntent.putExtra("ptime", listPoints.get(selectedIndex).mTimeStamp);
                    aIntent.putExtra("days", dayRange);
                    aIntent.putExtra("title_time", selectedDay);
                    HistoryTraceActivity.this.startActivityForResult(aIntent, 0);
                }
                break;
            // The btn_zoomin id zooms out and btn_zoomout zooms in, each over 500 ms.
            case R.id.btn_zoomin:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500L, null);
                break;
            case R.id.btn_zoomout:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500L, null);
                break;
            case R.id.last_point:
                moveToPrevPoint();
                break;
            case R.id.next_point:
                moveToNextPoint();
                break;
            default:
                break;
        }
    }

    /**
     * Moves selectedDate one day forward (field 6 is DAY_OF_YEAR), updates the title and
     * selectedDay, and fetches that day from the server. The cache is not used on this path.
     */
    private void toNextDay() {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(selectedDate);
        aCalendar.add(6, 1);
        selectedDate = aCalendar.getTime();
        String selectDay = this.formatSelectDate(aCalendar.get(1), aCalendar.get(2) + 1, aCalendar.get(5));
        this.titleText.setText("  " + selectDay + "  ");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        this.selectedDay = df.format(this.selectedDate);
        String[] aList = new String[]{this.selectedDay};
        this.requestTraceData(aList);
    }

    /**
     * Moves selectedDate one day back and fetches that day from the server. The state is cleared
     * later by parsePointList when the reply arrives.
     */
    private void toPreDay() {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(selectedDate);
        aCalendar.add(6, -1);
        selectedDate = aCalendar.getTime();
        String selectDay = this.formatSelectDate(aCalendar.get(1), aCalendar.get(2) +1, aCalendar.get(5));
        this.titleText.setText("  " + selectDay + "  ");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        this.selectedDay = df.format(this.selectedDate);
        LogUtil.e("theSelectDay = " + selectedDay);
        String[] aList = new String[]{this.selectedDay};
        this.requestTraceData(aList);
    }

    /**
     * The setup order matters. app and watchData must be set before initMap and bindViews read
     * them. Bitmaps and screenScale must exist before anything is drawn. initData runs last
     * because it sends requests whose replies update the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (BralalorApp) this.getApplication();
        this.watchData = this.app.getCurUser().getFocusWatch();
        this.setContentView(R.layout.history_trace_activity);
        this.mapView = (MapView) this.findViewById(R.id.amap);
        this.mapView.onCreate(savedInstanceState);
        SharedPreferences sp = this.getSharedPreferences(DevOptActivity.PREFS_NAME, MODE_PRIVATE);
        this.debugShowAllDots = sp.getString(DevOptActivity.KEY_SHOW_ALL_DOTS, "").equalsIgnoreCase("true");
        LogUtil.d(logTag + "  mDebugShowAllDots: " + this.debugShowAllDots);
        this.debugStatistics = sp.getString(DevOptActivity.KEY_TRACE_STATISTICS, "").equalsIgnoreCase("true");
        this.debugStatistics = false;
        LogUtil.d(logTag + "  mDebugTraceStatistics: " + this.debugStatistics);
        this.initBitmaps();
        this.normalIcon = getResources().getDrawable(R.drawable.location_0);
        this.alertIcon = getResources().getDrawable(R.drawable.location_0);
        this.sosIcon = getResources().getDrawable(R.drawable.location_0);
        this.computeScale();
        this.initMap();
        this.bindViews();
        // Distinct timestamp strings compare lexicographically, which follows time order when all
        // timestamps share one digit layout.
        this.pointComparator = new Comparator<PointInfo>() {
            @Override
            public int compare(PointInfo a, PointInfo b) {
                String oa = a.mTimeStamp;
                String ob = b.mTimeStamp;
                return oa != ob ? oa.compareTo(ob) : -100;
            }
        };
        if (this.debugStatistics) {
            TraceStatistics.init(this);
        }
        this.initData();
    }

    /**
     * Gets the map only once, turns off the zoom controls and the rotate and tilt gestures, and
     * registers this activity for marker, map-click and camera events and the custom info window.
     * The marker lists are created when missing and emptied on every call.
     */
    private void initMap() {
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
            this.aMap.getUiSettings().setZoomControlsEnabled(false);
            this.aMap.getUiSettings().setRotateGesturesEnabled(false);
            this.aMap.getUiSettings().setTiltGesturesEnabled(false);
            this.aMap.setOnMarkerClickListener(this);
            this.aMap.setOnMapClickListener(this);
            this.aMap.setOnCameraChangeListener(this);
            this.infoWindowAdapter = new TraceInfoWindowAdapter(this);
            this.aMap.setInfoWindowAdapter(infoWindowAdapter);
        }

        LogUtil.d(logTag + "  AMap ver: " + AMap.getVersion());
        if (this.markerOptionsList == null) {
            this.markerOptionsList = new ArrayList<>();
        }
        this.markerOptionsList.clear();
        if (this.markers == null) {
            this.markers = new ArrayList<>();
        }
        this.markers.clear();
        if (this.fadeMarkers == null) {
            this.fadeMarkers = new ArrayList<>();
        }
        this.fadeMarkers.clear();
        // With a known current location, the camera pans to the watch behind a transparent marker
        // until a trace is drawn.
        if (this.watchData.getCurLocation() != null && this.watchData.getCurLocation().getLatLng() != null) {
            MarkerOptions markerOptions = (new MarkerOptions())
                    .position(this.watchData.getCurLocation().getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent))
                    .title(this.watchData.getCurLocation().getLatLng().toString());
            this.aMap.addMarker(markerOptions);
            this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));
        }
    }

    /**
     * Rebuilds pointList from the day's cached JSON. Each record gets back the fields saveDaysToDb
     * wrote, and its raw coordinates are converted again. A missing or empty cache entry falls
     * back to a server request. The rest runs the same bearing, drop and filter chain as
     * parsePointList and draws through the UI handler.
     */
    private void loadLocalTrace(String theDate) {	//获取本地数据库中离线缓存数据
        pointList.clear();
        TraceDatabase myDatabase = TraceDatabase.getInstance(HistoryTraceActivity.this);
        String traceData = myDatabase.getDayTrace(this.watchData.getEid(), theDate);
        if(traceData == null || traceData.equals("")){
            applyBottomStatus(BottomStatus.GETTING_DATA);
            String[] dateList = new String[1];
            dateList[0] = theDate;
            requestTraceData(dateList);
        }else{
            resetCounters();
            JSONObject txtObj = (JSONObject) JSONValue.parse(traceData);
            JSONArray aList = (JSONArray) txtObj.get("list");
            for (int i = 0; i < aList.size(); i++) {
                PointInfo info = new PointInfo();
                JSONObject jsonObject=(JSONObject)aList.get(i);
                info.direction = (Double)jsonObject.get("direction");
                info.mTimeStamp = (String)jsonObject.get("mTimeStamp");
                info.iEFIDType = (Integer)jsonObject.get("iEFIDType");
                info.loctype = (Integer)jsonObject.get("loctype");
                info.angle = (Double)jsonObject.get("angle");
                info.efenceName = (String)jsonObject.get("efenceName");
                info.inteval = (Integer)jsonObject.get("inteval");
                info.iSosType = (Integer)jsonObject.get("iSosType");
                info.mAddressDesc = (String)jsonObject.get("mAddressDesc");
                if(jsonObject.containsKey("region")){
                    info.region = (Integer)jsonObject.get("region");
                }else {
                    info.region = 460;
                }
                if(jsonObject.containsKey("mapType")){
                    info.map_type = (String)jsonObject.get("mapType");
                }else {
                    info.map_type = "0";
                }
                // The cache holds the raw coordinates, so convertCoordinate applies the stored
                // region and mapType just as parsePoint does.
                double theLat =  (Double)jsonObject.get("mLat");
                double theLng =  (Double)jsonObject.get("mLng");
                info.lat = theLat;
                info.lng = theLng;
                info.mLatlng = convertCoordinate(jsonObject,theLat,theLng);
                info.radius = (Integer)jsonObject.get("radius");
                info.speed = (Double)jsonObject.get("speed");
                info.type = (String)jsonObject.get("type");
                info.visible = (Boolean)jsonObject.get("visible");
                if(jsonObject.containsKey("drop")){
                    info.drop = (Integer)jsonObject.get("drop");
                }
                info.in_zone = (String)jsonObject.get("in_zone");
                if(jsonObject.containsKey("secInf")){
                    JSONObject secInfJson = (JSONObject)jsonObject.get("secInf");
                    SecurityZone securityZone = new SecurityZone();
                    securityZone.desc = (String)secInfJson.get("secInf_desc");
                    securityZone.keyEFID = (String)secInfJson.get("secInf_id");
                    securityZone.sCenter_lat = (Double) secInfJson.get("secInf_lat");
                    securityZone.sCenter_lng = (Double)secInfJson.get("secInf_lng");
                    securityZone.sCenter_lat_baidu = (Double) secInfJson.get("secInf_lat_baidu");
                    securityZone.sCenter_lng_baidu = (Double)secInfJson.get("secInf_lng_baidu");
                    securityZone.sName = (String)secInfJson.get("secInf_name");
                    securityZone.sRadius = (Integer)secInfJson.get("secInf_radius");
                    securityZone.timestamp = (String)secInfJson.get("secInf_timestamp");
                    info.secInf = securityZone;

                    addSecurityZone(securityZone);
                }
                pointList.add(info);
                countPointType(info.type);
            }
            // An empty cached list is treated as a miss and sent to the server.
            if(aList.size() == 0){
                applyBottomStatus(BottomStatus.GETTING_DATA);
                String[] dateList = new String[1];
                dateList[0] = theDate;
                requestTraceData(dateList);
            }else{
                totalCount = pointList.size();
                computeAngles();
                moveDroppedPoints();
                validCount = pointList.size();
                if (!debugShowAllDots) {
                    allPoints.addAll(pointList);
                    int before = pointList.size();
                    filterBySpeed();
                    speedFilterCount = before - pointList.size();
                    filterByDistance();
                    dis1FilterCount = before - speedFilterCount - pointList.size();
                    LogUtil.e("first dis filter :" + dis1FilterCount);
                    filterCellPoints();
                    cellFilterCount = before - speedFilterCount - dis1FilterCount - pointList.size();
                    LogUtil.e("cell filter :" + cellFilterCount);
                    // Angle removals and cluster merging make new points adjacent, which is why
                    // the distance pass runs again after each of them.
                    filterByAngle();
                    angleFilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - pointList.size();
                    LogUtil.e("ang filter :" + angleFilterCount);
                    filterByDistance();
                    dis2FilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - pointList.size();
                    LogUtil.e("second dis filter :" + dis2FilterCount);
                    mergeCellClusters();
                    cellAngleFilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - dis2FilterCount - pointList.size();
                    LogUtil.e("cellang filter :" + cellAngleFilterCount);
                    filterByDistance();
                    dis3FilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - dis2FilterCount - cellAngleFilterCount - pointList.size();
                    LogUtil.e("third dis filter :" + dis3FilterCount);
                    filterCount = before - pointList.size();
                }

                buildDisplayPoints();
                // Drawing and panel updates are posted to the UI handler rather than run inline.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawTraceView();
                        if(pointList.size() > 0){
                            if(refreshButton.getVisibility() == View.VISIBLE){
                                refreshButton.setVisibility(View.GONE);
                            }
                            showPointInfo(pointList.get(0).mLatlng);
                        }else{
                            applyBottomStatus(BottomStatus.NO_DATA);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles a successful trace reply. It clears the trace lists and counters, counts the result
     * types and parses every record in PL, sorts the points by time, and caches each requested day
     * except today. It then computes bearings, moves dropped points aside, filters, splits the
     * display lists and draws. The bottom panel shows the first point, or NO_DATA when nothing
     * survived, and the loading dialog closes.
     */
    private void parsePointList(JSONObject reqMsg, JSONObject respMsg) {
        JSONObject jsPL = (JSONObject) respMsg.get("PL");
        JSONObject list = (JSONObject) jsPL.get("List");
        LogUtil.d(logTag + "  getHistoryTraceDataByDay end");
        this.segmentPoints.clear();
        this.pointList.clear();
        this.allPoints.clear();
        this.droppedPoints.clear();
        this.resetCounters();
        // totalCount counts every record in PL, including failed ones.
        totalCount = jsPL.size();
        LogUtil.d(logTag + "  list.size(): " + this.totalCount);

        for (Map.Entry<String, Object> entry : jsPL.entrySet()) {
            String dateTitle = entry.getKey();
            JSONObject theItemJB = (JSONObject) entry.getValue();
            JSONObject theItemRes = (JSONObject) theItemJB.get("result");
            String theItemStatus = (String) theItemRes.get("type");
            // Only records with status 1 and a result type are counted. Unknown type codes are not
            // counted in any tally.
            if (theItemJB.get("status").equals("1") && theItemStatus != null) {
                if (theItemStatus.equals("0")) {
                    ++failCount;
                    LogUtil.d(logTag + "  Fail time:" + dateTitle.substring(0, 12));
                } else if (theItemStatus.equals("1")) {
                    ++gpsCount;
                } else if (theItemStatus.equals("2")) {
                    ++wifiCount;
                } else if (theItemStatus.equals("3")) {
                    ++mixCount;
                } else if (theItemStatus.equals("4")) {
                    ++cellCount;
                } else if (theItemStatus.equals("5")) {
                    ++otherCount;
                } else if (theItemStatus.equals("50")) {
                    ++goCount;
                }
            }
            parsePoint((JSONObject) entry.getValue(), dateTitle);
        }

        LogUtil.d(logTag +
                "  " + this.selectedDay + "  Total:" + this.totalCount + ",GPS:" +
                this.gpsCount + ",Wifi:" + this.wifiCount + ",Cell:" + this.cellCount +
                ",Mix:" + this.mixCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
        this.app.sdcardLog(this.selectedDay + "  Total:" + this.totalCount + ",GPS:" + this.gpsCount + ",Wifi:" +
                this.wifiCount + ",Cell:" + this.cellCount + ",Mix:" +
                this.mixCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
        if (this.debugStatistics) {
            TraceStatistics.record(HistoryTraceActivity.this, this.selectedDay, this.app.getCurUser().getFocusWatch().getEid(),
                    this.pointList, this.app.getCurUser().getFocusWatch().getNickname());
        }

        // Entries of a JSON object carry no order, and every later pass assumes that list
        // neighbours are neighbours in time.
        if (pointList.size() > 1) {
            Collections.sort(pointList, this.pointComparator);
        }
        // Days are cached after sorting but before dropped points are moved and before filtering,
        // so the cache keeps the full raw set.
        String[] daysList = (String[]) ((JSONObject) reqMsg.get("PL")).get("Date");
        this.saveDaysToDb(daysList);
        computeAngles();
        moveDroppedPoints();
        validCount = pointList.size();
        LogUtil.d(logTag + "  Original points sorted: ");
        LogUtil.d(logTag + "  Filter before: " + pointList.size());
        if (!debugShowAllDots) {
            allPoints.addAll(pointList);
            int before = pointList.size();
            filterBySpeed();
            // Each stage's count is what the list lost beyond the earlier stages. Example: 100
            // points, 98 after the speed filter and 90 after the first distance pass give a speed
            // count of 2 and a dis1 count of 8.
            speedFilterCount = before - pointList.size();
            filterByDistance();
            dis1FilterCount = before - speedFilterCount - pointList.size();
            LogUtil.e("first dis filter :" + dis1FilterCount);
            filterCellPoints();
            cellFilterCount = before - speedFilterCount - dis1FilterCount - pointList.size();
            LogUtil.e("cell filter :" + cellFilterCount);
            filterByAngle();
            angleFilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - pointList.size();
            LogUtil.e("ang filter :" + angleFilterCount);
            filterByDistance();
            dis2FilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - pointList.size();
            LogUtil.e("second dis filter :" + dis2FilterCount);
            mergeCellClusters();
            cellAngleFilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - dis2FilterCount - pointList.size();
            LogUtil.e("cellang filter :" + cellAngleFilterCount);
            filterByDistance();
            dis3FilterCount = before - speedFilterCount - dis1FilterCount - cellFilterCount - angleFilterCount - dis2FilterCount - cellAngleFilterCount - pointList.size();
            LogUtil.e("third dis filter :" + dis3FilterCount);
            filterCount = before - pointList.size();
        }

        if (this.pointList.size() > 0) {
            buildDisplayPoints();
            LogUtil.d(logTag + "  Filter after: " + this.pointList.size());
            this.drawTraceView();
        }
        LogUtil.d(logTag + "  drawTraceItem end");
        if (this.pointList.size() > 0) {
            if (this.refreshButton.getVisibility()== View.VISIBLE) {
                this.refreshButton.setVisibility(View.GONE);
            }
            this.showPointInfo(this.pointList.get(0).mLatlng);
        }else{
            applyBottomStatus(BottomStatus.NO_DATA);
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * An empty PL sets validCount to 0. Otherwise the counters are parsed into TraceDataStore and
     * saved for this watch.
     */
    private void parseSuccessCounter(JSONObject jsonObject){
        LogUtil.d(logTag + "  getTraceCounterGroupByDay end");
        JSONObject jsonPL = (JSONObject) jsonObject.get("PL");
        if(jsonPL.size() == 0){
            validCount = 0;
        }else {
            TraceDataStore.parseCounters(jsonPL);
            TraceDataStore.save(getApplicationContext(), watchData.getEid());
        }
    }

    /**
     * Moves every point after the first whose drop value is not -1000 into droppedPoints. Index 0
     * stays even when marked. Stepping i back after a removal checks the point that slid into its
     * place.
     */
    private void moveDroppedPoints(){
        int i = 1;
        for (i = 1; i<pointList.size();i++){
            if(pointList.get(i).drop != -1000){
                droppedPoints.add(pointList.get(i));
                pointList.remove(i);
                i--;
            }
        }
    }

    /**
     * Stores in each point the bearing to its successor. The last point keeps whatever angle it
     * already had.
     */
    private void computeAngles() {
        for (int i = 0; i < pointList.size() - 1; i++) {
            (pointList.get(i)).angle = calculateBearing((pointList.get(i)).mLatlng, (pointList.get(i + 1)).mLatlng);
        }
    }

    /**
     * Caches each requested day except today. Days with no points are not inserted.
     */
    private void saveDaysToDb(String[] daysList) {
        Calendar myCalendar = Calendar.getInstance();
        // The same yyyyMMdd form as the requested day strings, so today's entry matches and is
        // skipped.
        String todayStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(myCalendar.getTime());
        for (int i = 0; i < daysList.length; i++) {
            if (todayStr.equals(daysList[i])) continue;
            JSONObject daysObject = new JSONObject();
            daysObject.put("time", daysList[i]);
            JSONArray array = new JSONArray();
            daysObject.put("list", array);
            for (int j = 0; j < this.pointList.size(); j++) {
                PointInfo info= this.pointList.get(j);
                // A point belongs to a day when the first eight characters of its timestamp equal
                // that day's string.
                String dayTime = info.mTimeStamp.substring(0, 8);
                if (dayTime.equals(daysList[i])) {
                    JSONObject jsonObject = new JSONObject();
                    // The raw lat and lng are stored rather than mLatlng, because loadLocalTrace
                    // converts them again using the stored region and mapType.
                    jsonObject.put("mLat", info.lat);
                    jsonObject.put("mLng", info.lng);
                    jsonObject.put("angle", info.angle);
                    jsonObject.put("direction", info.direction);
                    jsonObject.put("efenceName", info.efenceName);
                    jsonObject.put("iEFIDType", info.iEFIDType);
                    jsonObject.put("inteval", info.inteval);
                    jsonObject.put("iSosType", info.iSosType);
                    jsonObject.put("loctype", info.loctype);
                    jsonObject.put("mAddressDesc", info.mAddressDesc);
                    jsonObject.put("mTimeStamp", info.mTimeStamp);
                    jsonObject.put("radius", info.radius);
                    jsonObject.put("speed", info.speed);
                    jsonObject.put("type", info.type);
                    jsonObject.put("visible", info.visible);
                    jsonObject.put("drop", info.drop);
                    jsonObject.put("in_zone", info.in_zone);
                    jsonObject.put("mapType", info.map_type);
                    jsonObject.put("region", info.region);
                    if (info.secInf != null) {
                        JSONObject bbb = new JSONObject();
                        bbb.put("secInf_lat", info.secInf.sCenter_lat);
                        bbb.put("secInf_lng", info.secInf.sCenter_lng);
                        bbb.put("secInf_lat_baidu", info.secInf.sCenter_lat_baidu);
                        bbb.put("secInf_lng_baidu", info.secInf.sCenter_lng_baidu);
                        bbb.put("secInf_radius", info.secInf.sRadius);
                        bbb.put("secInf_id", info.secInf.keyEFID);
                        bbb.put("secInf_name", info.secInf.sName);
                        bbb.put("secInf_desc", info.secInf.desc);
                        bbb.put("secInf_timestamp", info.secInf.timestamp);
                        jsonObject.put("secInf", bbb);
                    }
                    array.add(jsonObject);
                }
            }
            TraceDatabase myDatabase = TraceDatabase.getInstance(HistoryTraceActivity.this);
            // An existing row for the day is deleted before the new one is inserted. Once this
            // watch has more than 6 rows, cleanOldest runs first.
            if(myDatabase.getDayTrace(watchData.getEid(), daysList[i]) != null && !myDatabase.getDayTrace(watchData.getEid(), daysList[i]).equals("")){	//判断是否存有数据
                myDatabase.removeDayTrace(watchData.getEid(), daysList[i]);	//存在则删除
            }
            // The re-read after removal is only written to the log.
            String selecct = myDatabase.getDayTrace(watchData.getEid(), daysList[i]);

            if(selecct != null && !selecct.equals(""))
                LogUtil.e(selecct);

            int dbCount = myDatabase.dayCount(watchData.getEid());

            if(dbCount > 6){
                myDatabase.cleanOldest(watchData.getEid());
            }

            if(array.size() > 0){
                TraceDatabase.getInstance(HistoryTraceActivity.this).saveDayTrace(watchData.getEid(), daysList[i], daysObject.toJSONString());
            }
        }

    }

    /**
     * Reapplies the power-save tip for the current operation mode. When the trace-type switch is
     * on, the track-monitor flag then overrides it: monitoring off shows the notice and NO_DATA,
     * monitoring on hides the tip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
        if(this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3) !=4){
            this.powerSaveTips.setVisibility(View.GONE);
        } else {
            this.powerSaveTips.setVisibility(View.VISIBLE);
        }
        if(app.getCurWatchConfigData().isSwitch_trace_type()){
            LogUtil.e("TRACK_MONITOR_ONOFF = " + app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0"));
            if(!app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")){
                markTipsText.setText(HistoryTraceActivity.this.getString(R.string.track_monitor_off_tip));
                powerSaveTips.setVisibility(View.VISIBLE);
                applyBottomStatus(BottomStatus.NO_DATA);
            }else{
                powerSaveTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.mapView.onSaveInstanceState(bundle);
    }

    /**
     * Stops the map view. The handler's pending messages are removed and the field is set to null,
     * so later callbacks skip their handler posts. TraceDataStore's shared mode and selected date
     * are reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(logTag + "  historytrace ondestroy.");

        this.mapView.onDestroy();
        progressIndex = 0;
        if(uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        TraceDataStore.trackMode = 2;
        TraceDataStore.selectedDate.setDay(1);
        TraceDataStore.selectedDate.setMonth(1);
        TraceDataStore.selectedDate.setYear(1900);
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes any SOS info window that an earlier selection opened.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (this.infoMarker!=null) {
            this.infoMarker.hideInfoWindow();
        }
    }

    /**
     * A tap on currentMarker does nothing. For any other marker, its timestamp object is matched
     * against listPoints first and then against droppedPoints. A listed point updates the panel
     * and the moving marker, and if it is displayed the progress jumps to it. A dropped point
     * shows its drop info. A marker without an object gives a null str, which matches nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(this.currentMarker)) {
            return true;
        } else {
            String str = (String) marker.getObject();
            int i;
            for (i = 0; i < listPoints.size(); i++) {
                if (!(listPoints.get(i)).mTimeStamp.equals(str)) {
                    continue;
                }
                if (displayPoints.contains(listPoints.get(i))) {
                    selectPoint(listPoints.get(i));
                    // progressIndex becomes the listPoints index, which equals the displayPoints
                    // index because listPoints starts with displayPoints. updateIndexForLatLng can
                    // then replace it with a segmentPoints match.
                    progressIndex = i;
                }
                showPointInfo((listPoints.get(i)).mLatlng);
                selectedIndex = i;
                this.showPointMarkerDelayed((listPoints.get(i)));
                updateIndexForLatLng(marker.getPosition());
                break;
            }
            for(i = 0; i < droppedPoints.size(); ++i) {
                if((droppedPoints.get(i)).mTimeStamp.equals(str)) {
                    showPointMarkerDelayed((droppedPoints.get(i)));
                    showDropInfo(i);
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Request 0 is the list screen. The returned cur_point timestamp selects the matching
     * listPoints entry and centres the map on it, and when the point is displayed the progress
     * moves there too. Request 666 is the settings screen, after which the track-monitor flag is
     * checked again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String theTimeStr;
        switch(requestCode){
            case 0:
                theTimeStr = data.getStringExtra("cur_point");
                if (theTimeStr != null) {
                    int i = 0;
                    for (PointInfo info : listPoints) {
                        if (info.mTimeStamp.equals(theTimeStr)) {
                            this.showPointInfo(info.mLatlng);
                            this.showPointMarkerDelayed(info);
                            this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(info.mLatlng));
                            selectedIndex = i;
                            if(displayPoints.contains(info)){
                                selectPoint(info);
                            }
                            return;
                        }
                        ++i;
                    }
                }
                break;
            case 666:
                if(!app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")){
                    markTipsText.setText(HistoryTraceActivity.this.getString(R.string.track_monitor_off_tip));
                    powerSaveTips.setVisibility(View.VISIBLE);
                    applyBottomStatus(BottomStatus.NO_DATA);
                }else{
                    powerSaveTips.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Routes replies by result code and CID. With RC 1, CID 50042 stores day counters, 50052 draws
     * a trace, and 60022 stores the track-monitor flags for the requested watch and refreshes the
     * notice. A failed trace reply resets the seek bar and closes the loading dialog 2 s later
     * through handler message 2. The bottom status depends on the code: -200 gives NETWORK_ERR,
     * -12 gives NO_DATA, and -201, -202 and -203 give NO_NET.
     */
    @Override
    public void doCallBack(JSONObject inputMsg, JSONObject resp_msg) {
        int discRC = CloudBridgeUtil.getCloudMsgRC(resp_msg);
        int msg_cid = (Integer)resp_msg.get("CID");
        if (1 == discRC) {
            switch(msg_cid) {
                case 50042:
                    this.parseSuccessCounter(resp_msg);
                    break;
                case 50052:
                    this.parsePointList(inputMsg, resp_msg);
                    break;
                case 60022:
                    int rc_map = CloudBridgeUtil.getCloudMsgRC(resp_msg);
                    JSONObject reqPL = (JSONObject)inputMsg.get("PL");
                    JSONObject resPL = (JSONObject)resp_msg.get("PL");
                    if (1 == rc_map) {
                        if (reqPL != null && resPL != null && app.getNetService() != null) {
                            String eid = (String) reqPL.get("EID");
                            LogUtil.e("HistoryTrace mapget:"+eid+":"+resPL);
                            String monitor_onoff = (String) resPL.get("track_monitor_onoff");
                            if (monitor_onoff != null) {
                                app.setValue(eid + "track_monitor_onoff", monitor_onoff);
                                // The notice reads the flag of the focused watch, which was just
                                // updated when the reply's EID is that watch.
                                if(!app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")){
                                    powerSaveTips.setVisibility(View.VISIBLE);
                                    markTipsText.setText(HistoryTraceActivity.this.getString(R.string.track_monitor_off_tip));
                                    applyBottomStatus(BottomStatus.NO_DATA);
                                }else{
                                    powerSaveTips.setVisibility(View.GONE);
                                }
                            }
                            String trackMonitorOnoffModel = (String) resPL.get("track_monitor_onoff_model");
                            if(trackMonitorOnoffModel != null) {
                                app.setValue(eid + "track_monitor_onoff_model", trackMonitorOnoffModel);
                            }
                        }
                    } else {
                        LogUtil.e("mapmget error rc = "+rc_map);
                    }
                    break;
                default:
                    break;
            }
        } else if (-200 == discRC) {	//SDK module error or timeout
            if (msg_cid == 50052) {
                LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + discRC);
                applyBottomStatus(BottomStatus.NETWORK_ERR);
                resetSeekBar();
                if(uiHandler != null)
                    uiHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } else if (-201 != discRC && -202 != discRC && -203 != discRC) {
            if (-12 == discRC) {	//no data response
                if (msg_cid == 50052) {
                    LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + discRC);
                    applyBottomStatus(BottomStatus.NO_DATA);
                    resetSeekBar();
                    if(uiHandler != null)
                        uiHandler.sendEmptyMessageDelayed(2, 2000);
                }
            } else if (msg_cid == 50042) {
                LogUtil.d(logTag + "  getTraceCounterGroupByDay fail: " + discRC);
            }
        } else if (msg_cid == 50052) {	// 通信层错误
            LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + discRC);
            applyBottomStatus(BottomStatus.NO_NET);
            resetSeekBar();
            if(uiHandler != null)
                uiHandler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * Acts only on user drags, and only once a trace has been drawn. The progress line gains the
     * LatLngs passed over when moving forward and loses those between the new and old index when
     * moving back. Example: dragging from 1 to 4 adds points 2, 3 and 4. A point whose visible
     * flag is false shows the grabbing text instead of its address.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.tracePolyline != null && displayPoints.size() > 0) {
            // Point 0 is added first, so a forward drag from the start produces a line with at
            // least two points.
            if (progressLatLngs.size() == 0) {
                progressLatLngs.add((displayPoints.get(0)).mLatlng);
            }

            ArrayList<LatLng> removeLatlng = new ArrayList<>();
            int i;
            if (progressIndex < progress) {
                for(i = progressIndex + 1; i <= progress; ++i) {
                    removeLatlng.add((displayPoints.get(i)).mLatlng);
                }
                progressLatLngs.addAll(removeLatlng);
            } else {
                // A progress equal to the current index changes nothing.
                if (progressIndex <= progress) {
                    return;
                }
                for(i = progress + 1; i <= progressIndex && i < displayPoints.size(); ++i) {
                    removeLatlng.add((displayPoints.get(i)).mLatlng);
                }
                progressLatLngs.removeAll(removeLatlng);
            }
            if (progressLatLngs.size() > 1) {
                progressPolyline.setPoints(progressLatLngs);
            } else {
                progressLatLngs.clear();
                progressPolyline.setPoints(progressLatLngs);
            }

            currentMarker.setToTop();
            currentMarker.setPosition((displayPoints.get(progress)).mLatlng);
            progressIndex = progress;
            selectedIndex = progress;
            if(!(displayPoints.get(progress)).visible){
                showGrabbingText();
            }else{
                showPointInfo((displayPoints.get(progress)).mLatlng);
            }
            moveCameraIfNeeded((displayPoints.get(progress)).mLatlng);
            updateMarkerIcon(displayPoints.get(progressIndex));
        }
    }

    /**
     * The confirm action fetches the selected day from the server again.
     */
    @Override
    public void onConfirm2() {
        String[] temp = new String[1];
        temp[0] = selectedDay;
        requestTraceData(temp);
    }

    /**
     * Handles a date chosen in the calendar view. It clears the trace state, sets the title and
     * arrows from the chosen date and closes the calendar. Today is requested from the server; a
     * past day goes through the cache. The range is reset to one day.
     */
    @Override
    public void onDateChosen(CalendarCustomDate calendarCustomDate, int postion, int iClickAct) {
        progressIndex = 0;
        selectedIndex = 0;
        securityZones.clear();
        clearPolyline();
        segmentPoints.clear();
        pointList.clear();
        allPoints.clear();
        displayPoints.clear();
        // Date's constructor takes the year minus 1900 and a 0-based month, which explains the
        // offsets. The result is local midnight of the chosen day.
        Date stampTime = new Date(calendarCustomDate.getYear() - 1900, calendarCustomDate.getMonth() - 1, calendarCustomDate.getDay());
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date now = new Date(calendarCustomDate.getYear() - 1900, calendarCustomDate.getMonth() - 1, calendarCustomDate.getDay());
        Calendar newNow = Calendar.getInstance();
        Calendar newToday = Calendar.getInstance();
        Calendar theSelectCal = Calendar.getInstance();
        newToday.setTime(now);
        int j_year = newNow.get(1);
        int j_month = newNow.get(2);
        if (j_month + 1 > 2) {
            j_month = j_month - 1;
        } else {
            j_year -= 1;
            j_month += 11;
        }
        theSelectCal.setTime(new Date(j_year - 1900, j_month - 1, 1));
        long timeSub = theSelectCal.getTimeInMillis();
        long timeToday = newToday.getTimeInMillis();
        long timeNew = newNow.getTimeInMillis();
        // timeToday is midnight of the chosen day, so any day whose midnight is less than 24 h
        // before now counts as today.
        if (timeNew - timeToday < 86400000L) {
            titleText.setText(getResources().getString(R.string.today));
            applyDayArrows(true,false);
        } else {
            applyDayArrows(true, true);
            titleText.setText("  " + format.format(stampTime) + "  ");
            // timeSub is the first day of the month two months back, computed as in
            // initDatePicker. Choosing that day or an earlier one disables the previous arrow.
            if (timeSub >= timeToday) {
                applyDayArrows(false, true);
            }
        }
        calendar.closeCalendar();
        SimpleDateFormat formatSelect = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        selectedDay = formatSelect.format(stampTime);
        selectedDate = stampTime;
        if(titleText.getText().equals(getResources().getString(R.string.today))){
            applyBottomStatus(BottomStatus.GETTING_DATA);
            requestTraceData(new String[]{selectedDay});
        }else {
            loadLocalTrace(selectedDay);
        }

        dayRange = 0;
        oneDaysView.setTextColor(getResources().getColor(R.color.color_16));
        threeDaysView.setTextColor(getResources().getColor(R.color.color_7));
        fiveDaysView.setTextColor(getResources().getColor(R.color.color_7));
    }

    /**
     * Records the zoom and switches fade markers between a visible icon at zoom 17 and above and a
     * transparent one below. The scale bar is refreshed each time the camera settles.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if(position != null){
            currentZoom = position.zoom;
            if (currentZoom >= 17) {
                for (int i = 0; i < fadeMarkers.size(); i++) {
                    (fadeMarkers.get(i)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point_1_fade));
                }
            } else {
                for (int i = 0; i < fadeMarkers.size(); i++) {
                    (fadeMarkers.get(i)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
                }
            }
            updateScaleBar();
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Refreshes the scale bar on each map touch, so it tracks the zoom while the user is still
     * interacting.
     */
    @Override
    public void onTouch(MotionEvent event) {
        updateScaleBar();
    }

    /**
     * Used for cached points, whose type is already a letter code. N counts as a failure, matching
     * the result-type 0 tally in parsePointList.
     */
    private void countPointType(String type) {
        if (type.equals("G")) {	//GPS
            ++this.gpsCount;
        } else if (type.equals("W")) {	//Wifi
            ++this.wifiCount;
        } else if (type.equals("H")) {	//Hybrid
            ++this.mixCount;
        } else if (type.equals("C")) {	//Cell
            ++this.cellCount;
        } else if (type.equals("N")) {	//未知
            ++this.failCount;
        } else if (type.equals("O")) {	//其他
            ++this.otherCount;
        } else if (type.equals("GO")) {
            ++this.goCount;
        }
    }

    /**
     * The message modes that applyBottomStatus can put the bottom panel into.
     */
    enum BottomStatus {
        NO_DATA, GETTING_DATA, NETWORK_ERR, NO_NET
    }

}
