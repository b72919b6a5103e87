/*
 * Shows one or more days of a watch's recorded positions on a Baidu map and lets the user replay
 * them point by point with a seek bar and step buttons. A day comes either from the cloud or from
 * a local per-day store. For the cloud, doCallBack parses each reply entry into PointInfoBaidu
 * objects in pointList, sorts them by time stamp and stores past days through cacheDayTraces;
 * parseTraceResponse rebuilds a day from that store. Both paths then run a chain of speed,
 * distance, cell-point and direction-reversal filters on a worker thread, and prepareTrace with
 * redrawTrace turns the surviving points into a dotted trace line, per-point markers and a moving
 * head marker. Playback state is shared by currentIndex2, the seek bar progress, pathPoints and
 * the tracePolyline2 overlay, and each stepping method updates them together. uiHandler brings
 * delayed work back to the main thread, where message 1 fits the map to the trace and message 2
 * closes the loading dialog.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LocationUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.TracePointInf;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.MarkerHelper;
import com.welderex.wear.TraceDataManager;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.TraceDatabase;
import com.welderex.wear.TraceStatistics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

// Shows a watch's location history trace on a Baidu map, with its day controls and bottom panels.
public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.ConfirmListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private static String TAG = "HistoryTraceActivity";
    private static int MAX_PATH_POINT = 30;
    private static int POINT_PER_PAGE = 10;
    private static int MIN_LEVEL = 7;
    private static int MAX_LEVEL = 8;
    private static float RADIUS_LARGE = 500000.0f;
    private static float RADIUS_SMALL = 5000.0f;
    /**
     * Per-type counters for the loaded data. The cloud reply loop in doCallBack and countPointType
     * increment them, showPointInfo prints them in debug mode, and resetCounters zeroes all of
     * these except cellAngleCount. They count what arrived, not what survives filtering.
     */
    private int wCount;
    private int hCount;
    private int failCount;
    private int totalCount;
    private int otherCount;
    private int cellAngleCount;
    private int filterCount;
    private LinearLayout bottomLayout;
    private TextView dateText;
    private TextView prevDayView;
    private TextView nextDayView;
    private LinearLayout titleLayout;
    private RelativeLayout bottomPanel;
    private ImageView bottomIcon;
    private TextView addressText;
    private TextView bottomTitle;
    private TextView tipsText;
    private View leftPanel;
    /**
     * The day being shown. toPreDay and toNextDay move it by one calendar day, the date pickers
     * replace it, and updateDayButtons compares it with now and with the earliest allowed day to
     * enable the arrows. It may carry a time of day, which those comparisons take into account.
     */
    private Date selectedDate;
    private View rightPanel;
    /**
     * Scratch canvas that createMarkerBitmaps reassigns for every icon; nothing else draws with
     * it, so its value between calls carries no meaning.
     */
    private Canvas canvas;
    private ConstraintLayout contentLayout;
    private Button prevButton;
    private LinearLayout listButtonLayout;
    private ImageButton closeButton;
    private TextView oneDayView;
    private TextView distanceText;
    private TextView fiveDayView;
    private ImageView scaleBarView;
    private TextView scaleText;

	// Playback seek bar.
	private SeekBar playSeekBar;
    private ImageButton lastPointButton;
    private ImageButton nextPointButton;
    private ConstraintLayout noDataLayout;
    /**
     * InfoWindow last built by showSosWindow; onMapClick hides the map's info window only once
     * this has been assigned.
     */
    private InfoWindow infoWindow;
    private Button nextButton;
    private View panelView;
    private WatchData watchData;
    private RelativeLayout authBottomLayout;
    private MapView mapView;
    private TextView timeText;

	// Baidu map controller and reverse geocoding helper.
	private GeoCoder geoCoder;
    private BaiduMap baiduMap;
    private TextView headerText,statusText;
    private calendarView calendarView;
    /**
     * Start marker placed by addPlaybackMarker at the first playback point. stepForward removes it
     * on every forward step, and onProgressChanged adds a fresh one when playback sits at index 1
     * and removes it otherwise.
     */
    private Marker firstMarker;
    private DateSelectDialog datePicker;
    /**
     * Arrow marker that follows currentMarker when the trace type switch is on. addHeadMarkers
     * creates it from the same options as currentMarker, and the step, seek and click handlers
     * give it arrowBitmap, copy the last arrow marker's rotation and lift it by a y offset of -24.
     */
    private Marker directionMarker;
    /**
     * Playback head marker. addHeadMarkers replaces it, and every playback path moves it to
     * cachedPoints[currentIndex2] and picks its icon through updateCarIcon or moveMarkerTo; clicks
     * on it are consumed without action.
     */
    private Marker currentMarker;
    /**
     * Options for the full trace line. clearTrack resets it with no points; redrawTrace rebuilds
     * it as a textured dotted line and adds it to the map only when it ends up with at least two
     * points.
     */
    private PolylineOptions polylineOptions;
    /**
     * Overlay of the full trace line; onProgressChanged ignores drags until it exists, so the seek
     * bar does nothing before a trace has been drawn.
     */
    private Polyline tracePolyline;
    /**
     * Orders points by time stamp for Collections.sort in doCallBack; onCreate assigns it before
     * the first request is sent.
     */
    Comparator pointComparator;
    /**
     * Loading dialog shown while a day's trace is requested or rebuilt; uiHandler message 2
     * dismisses it, and the day arrows are ignored while it is showing.
     */
    private HistoryTraceDialog calendarDialog;
    private BralalorApp app;
    private int gpsCount;
    private int cellCount;
    /**
     * Playback line from the first point up to currentIndex2, drawn at z index 1 over the dotted
     * trace. The stepping code removes it and sets it to null when pathPoints drops below two
     * points, and setPlaybackLinePoints or drawFirstSegment create it again.
     */
    private Polyline tracePolyline2 = null;//主线路
    /**
     * Coordinates of the playback line: forward steps append cachedPoints entries in order,
     * backward steps and backward seeks remove them, and resetSeekBar empties it.
     */
    private ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();//该变量与主线路一起变化
    /**
     * Markers added by addPointMarker in trace order, one per drawn point, each rotated toward the
     * following point. The last belongs to the end point; playback reads its rotation for the end
     * icon and the direction arrow, which assumes the list is not empty.
     */
    private ArrayList<Marker> arrowMarkers = null;
    /**
     * Markers whose icon onMapStatusChangeFinish switches between a fade icon and a transparent
     * one by zoom level; the clear helpers empty it whenever the map is cleared.
     */
    private ArrayList<Marker> pointMarkers = null;
    /**
     * Marker options queued by addTransparentMarker and handed to baiduMap.addOverlays in
     * redrawTrace. initMap creates it, and clearTrack and redrawTrace clear it without a null
     * check, so initMap has to run first.
     */
    private ArrayList<OverlayOptions> markerOptionsList = null;
    /**
     * Playback coordinates recorded by prepareTrace: every seek bar point but the last, a null
     * separator, then a final point when linePoints is not empty. smoothTrack2 empties it and day
     * changes clear it.
     */
    private ArrayList<LatLng> rawPoints = new ArrayList<LatLng>();
	/**
	 * Working list of parsed points, sorted by time stamp after a cloud reply. Every filter
	 * removes entries from it in place, so after the chain it holds only the surviving points;
	 * fitTraceBounds and showPointInfo read it.
	 */
	private ArrayList<PointInfoBaidu> pointList = new ArrayList<PointInfoBaidu>();
    /**
     * Unfiltered copy of pointList taken before the filter chain. isBackAndForthDrift and
     * smoothTrack2 count how many of these originals lie near a suspect point, so a spot with many
     * original readings nearby is kept.
     */
    private ArrayList<PointInfoBaidu> filteredPoints = new ArrayList<PointInfoBaidu>();
    private ArrayList gapPoints = new ArrayList();
    /**
     * Points matched by time stamp in onMarkerClick and shown through showPointAddress with a DROP
     * label.
     */
    private ArrayList displayPoints = new ArrayList();
    private ArrayList cellPoints = new ArrayList();
    /**
     * Points that filterNearbyPoints removed as near duplicates. shouldKeepPoint counts how many
     * of them lie within 30 m and 10 minutes of a candidate; each filterNearbyPoints run clears it
     * first, so only the latest run counts.
     */
    private ArrayList<PointInfoBaidu> recentPoints = new ArrayList<PointInfoBaidu>();
    /**
     * Points joined by the drawn trace line, in time order; filterPoints fills it and redrawTrace
     * reads it.
     */
    private ArrayList<PointInfoBaidu> linePoints = new ArrayList<PointInfoBaidu>();
    /**
     * Points the seek bar and playback step through. The seek bar progress and currentIndex2 are
     * indexes into this list, and resetSeekBar sets the bar's maximum to size - 1.
     */
    private ArrayList<PointInfoBaidu> cachedPoints = new ArrayList<PointInfoBaidu>();
    /**
     * Points filterPoints keeps off both the line and the seek bar when fading points inside
     * security zones.
     */
    private ArrayList<PointInfoBaidu> extraPoints = new ArrayList<PointInfoBaidu>();
    /**
     * cachedPoints followed by extraPoints. The list screen, its result and marker clicks all look
     * points up here by time stamp, and currentIndex3 indexes it.
     */
    private ArrayList allPoints = new ArrayList();

    private Drawable normalMarkerIcon = null;//正常轨迹icon
    private Drawable endIcon2 = null;
    private Drawable locationIcon = null;
    private int pointCount = 0;
    /**
     * Selected day as yyyyMMdd. It is the date sent in trace requests and the key of the local day
     * store, so every date change updates it together with selectedDate.
     */
    private String dateKey = "";
    /**
     * Playback position in cachedPoints. Each playback method updates it together with the seek
     * bar progress, currentMarker's position and pathPoints; onProgressChanged ignores the
     * setProgress calls made here because they report fromUser false.
     */
    private int currentIndex2 = 0;
	/**
	 * Index of the last selected point, used as an index into allPoints when opening the list
	 * screen to preselect that point's time stamp.
	 */
	private int currentIndex3 = 0;

    /**
     * Read from the developer option in onCreate. When true, the filter chain after a reply is
     * skipped, as are the nearby and cell filters, and showPointInfo prints counters or type and
     * radius.
     */
    private boolean debugMode = false;//是否显示轨迹信息
    private boolean debugTraceStatistics = false;
    /**
     * The 92 days before today as yyyyMMdd, newest first; fillRecentDates fills it and sends it in
     * the per-day counter request.
     */
    private String[] recentDates = new String[92];

    private int disFilterCount = 0;//过滤的点的数目
    private int endIndex = 0;
    private int bottomState = 0;
    private int filterAngle = 0;
    private int dayCount = 0;
    private int rawCount = 0;
    private int currentPosition = 0;
    private long animDelayMs = 800L;
    /**
     * Screen scale relative to a 1080x1920 layout, set once by computeScreenScale; line widths and
     * the map padding in fitTraceBounds are multiplied by it.
     */
    private float boundsScale = 0.0f;
    private float lastLongitude = 0.0f;
    /**
     * Day range tab: 0 for one day, 1 for three days, 2 for five days. buildDateKeys reads it to
     * choose how many dates to request, and every date selection sets it back to 0.
     */
    private int dayRange = 0;

	// Cached marker icons used by playback markers and status markers.
	private Bitmap arrowBitmap = null;
    /**
     * All icons here are built once in createMarkerBitmaps. Each use wraps a fresh copy of the
     * bitmap in a new descriptor, so the cached bitmaps themselves are not handed to the map.
     */
    private Bitmap defaultIcon = null;
    private Bitmap deviceIcon = null;
    private Bitmap sosIcon = null;
    private Bitmap cellIcon = null;
    private Bitmap endDeviceIcon = null;
    private Bitmap firstSosIcon = null;
    private Bitmap dotIcon = null;
    private Bitmap dotIcon2 = null;
    private Bitmap arrowIcon = null;
    private Bitmap dimIcon = null;
    private Bitmap endIcon = null;
    private Bitmap playbackIcon = null;
    private boolean infoWindowShown = false;
    /**
     * Main-thread handler for delayed UI steps. onDestroy removes its messages and sets it to
     * null, which is why the worker threads and delayed callers check it for null before posting.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 shows the two zoom controls and schedules a fit of the map to the
                // trace 300 ms later.
                case 0:
                    HistoryTraceBaiduActivity.this.leftPanel.setVisibility(View.VISIBLE);
                    HistoryTraceBaiduActivity.this.rightPanel.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(1, 300L);
                    break;
                case 1:
                    HistoryTraceBaiduActivity.this.fitTraceBounds();
                    break;
                // Message 2 closes the loading dialog if it is open; any exception from isShowing
                // or dismiss is printed and ignored.
                case 2:
                    HistoryTraceBaiduActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (HistoryTraceBaiduActivity.this.calendarDialog != null && HistoryTraceBaiduActivity.this.calendarDialog.isShowing()) {
                                    HistoryTraceBaiduActivity.this.calendarDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };
    int filterCount2 = 0;
    int rawIndex = 0;
    /**
     * Days among the last 92 whose cloud counter is above zero, sorted oldest first by
     * loadAvailableDates.
     */
    private List availableDays = new ArrayList();

	private static String logTag = "HistoryTraceActivity";
	private TextView dayLabelText;
	private View bottomView;
	private int stepCount = 0;
    /**
     * Meters: two neighbouring points closer than this count as duplicates in filterNearbyPoints,
     * and shouldKeepPoint uses the same distance for removed points.
     */
    private static int pointLimit = 30;

    private int wifiCount;
    private View mContentView;
    private BralalorApp bralalorApp;
    /**
     * Minutes: shouldKeepPoint counts a removed point as close in time when it lies within this
     * many minutes of the candidate.
     */
    private static int pageSize = 10;

    int currentIndex = 0;
    int filteredCount = 0;
    private Button controlButton;
    private TextView infoText;
    private Button switchButton;

    /**
     * Speed limit for filterSpeed in meters per hour; 500000 m/h is 500 km/h.
     */
    private static float largeScaleMeters = 500000f;

    /**
     * Meters: smoothTrack groups neighbouring points only when they are closer than this.
     */
    private static float maxPointDistance = 5000f;
    /**
     * Factor in isStopPoint: a point passes only when both of its own gaps are at least this many
     * times the average spacing around it.
     */
    private static int maxDays = 7;
    /**
     * Window for isStopPoint: up to half of this, four gaps, is summed on each side of the point.
     */
    private static int lineWidth = 8;
    /**
     * Points carrying a drop value, moved here out of pointList by filterDropPoints.
     */
    private ArrayList<PointInfoBaidu> dropPoints = new ArrayList<PointInfoBaidu>();
	private Bitmap pointIcon = null;
	private boolean dragging = false;
	private TextView tipText;
    private TextView powerText;

    private int angleFilterCount;
    private int cellFilterCount;
    private int cellAngleFilterCount;
    private TextView dropTimeText;
    private int firstDisFilterCount = 0;
    private int secondDisFilterCount = 0;
    private int removedCount = 0;
    private int thirdDisFilterCount = 0;
    private int speedFilterCount = 0;

    private static int mPointLimit = 30;
    private static int mPageSize = 10;
    private static int TRACE_WIDTH = 8;
    private TextView timeText2;
    private ArrayList mRawPointList = new ArrayList<>();
    /**
     * Security zones seen in the loaded points, kept free of same-centre duplicates by
     * parseSecZone and addSecZone; date selections clear it.
     */
    private ArrayList secZoneList = new ArrayList<>();
    private int playIndex = 0;
    private int drawIndex = 0;
    private int selectedIndex = 0;
    private TextView threeDayView;
    private float lastZoom = 0.0F;

    /**
     * Set by onMapLoaded; onMapStatusChangeFinish ignores status changes until then.
     */
    private boolean mapLoaded = false;


    int counter = 0;
    private List markedDates = new ArrayList();

    /**
     * Static helpers such as this one forward to a private member and hold no logic of their own;
     * the anonymous classes and worker threads below use several of them.
     */
    static void callRefreshTraceView(HistoryTraceBaiduActivity activity) {
        activity.redrawTrace();
    }

    /**
     * Decodes the marker drawables and stores one bitmap per icon field. Icons built with
     * localMatrix2 are scaled to half size by createBitmap; the others are copied at full size by
     * drawing the source with the identity matrix onto a new bitmap of the same size and config.
     * Several fields come from the same drawable, so they look alike until the drawables differ.
     */
    private void createMarkerBitmaps() {
        Paint localPaint = new Paint();
        localPaint.setColor(Color.BLACK);
        Matrix localMatrix1 = new Matrix();
        Matrix localMatrix2 = new Matrix();
        // Half-size scaling: a 64x64 source becomes a 32x32 icon.
        localMatrix2.setScale(0.5f, 0.5f);
        Bitmap localBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        this.defaultIcon = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix2, false);
        this.canvas = new Canvas(this.defaultIcon);
        this.canvas.drawBitmap(localBitmap1, localMatrix2, localPaint);
        Bitmap localBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.guard_me_marker);
        // Full-size copy: an empty bitmap with the source's size and config, with the source drawn
        // onto it through the identity localMatrix1.
        this.arrowBitmap = Bitmap.createBitmap(localBitmap2.getWidth(), localBitmap2.getHeight(), localBitmap2.getConfig());
        this.canvas = new Canvas(this.arrowBitmap);
        this.canvas.drawBitmap(localBitmap2, localMatrix1, localPaint);
        Bitmap localBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        this.deviceIcon = Bitmap.createBitmap(localBitmap3, 0, 0, localBitmap3.getWidth(), localBitmap3.getHeight(), localMatrix2, false);
        this.canvas = new Canvas(this.deviceIcon);
        this.canvas.drawBitmap(localBitmap3, localMatrix2, localPaint);
        Bitmap localBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.start_point_sos);
        this.sosIcon = Bitmap.createBitmap(localBitmap4, 0, 0, localBitmap4.getWidth(), localBitmap4.getHeight(), localMatrix2, false);
        this.canvas = new Canvas(this.sosIcon);
        this.canvas.drawBitmap(localBitmap4, localMatrix2, localPaint);
        Bitmap localBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.cellIcon = Bitmap.createBitmap(localBitmap5.getWidth(), localBitmap5.getHeight(), localBitmap5.getConfig());
        this.canvas = new Canvas(this.cellIcon);
        this.canvas.drawBitmap(localBitmap5, localMatrix1, localPaint);
        Bitmap localBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.endDeviceIcon = Bitmap.createBitmap(localBitmap6.getWidth(), localBitmap6.getHeight(), localBitmap6.getConfig());
        this.canvas = new Canvas(this.endDeviceIcon);
        this.canvas.drawBitmap(localBitmap6, localMatrix1, localPaint);
        Bitmap localBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.firstSosIcon = Bitmap.createBitmap(localBitmap7.getWidth(), localBitmap7.getHeight(), localBitmap7.getConfig());
        this.canvas = new Canvas(this.firstSosIcon);
        this.canvas.drawBitmap(localBitmap7, localMatrix1, localPaint);
        Bitmap localBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.dotIcon = Bitmap.createBitmap(localBitmap8.getWidth(), localBitmap8.getHeight(), localBitmap8.getConfig());
        this.canvas = new Canvas(this.dotIcon);
        this.canvas.drawBitmap(localBitmap8, localMatrix1, localPaint);
        Bitmap localBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.dotIcon2 = Bitmap.createBitmap(localBitmap9.getWidth(), localBitmap9.getHeight(), localBitmap9.getConfig());
        this.canvas = new Canvas(this.dotIcon2);
        this.canvas.drawBitmap(localBitmap9, localMatrix1, localPaint);
        Bitmap localBitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.arrowIcon = Bitmap.createBitmap(localBitmap10.getWidth(), localBitmap10.getHeight(), localBitmap10.getConfig());
        this.canvas = new Canvas(this.arrowIcon);
        this.canvas.drawBitmap(localBitmap10, localMatrix1, localPaint);
        Bitmap localBitmap11 = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        this.dimIcon = Bitmap.createBitmap(localBitmap11, 0, 0, localBitmap11.getWidth(), localBitmap11.getHeight(), localMatrix2, false);
        this.canvas = new Canvas(this.dimIcon);
        this.canvas.drawBitmap(localBitmap11, localMatrix2, localPaint);
        Bitmap localBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_end);
        this.endIcon = Bitmap.createBitmap(localBitmap12.getWidth(), localBitmap12.getHeight(), localBitmap12.getConfig());
        this.canvas = new Canvas(this.endIcon);
        this.canvas.drawBitmap(localBitmap12, localMatrix1, localPaint);
        Bitmap localBitmap13 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_start);
        this.playbackIcon = Bitmap.createBitmap(localBitmap13.getWidth(), localBitmap13.getHeight(), localBitmap13.getConfig());
        this.canvas = new Canvas(this.playbackIcon);
        this.canvas.drawBitmap(localBitmap13, localMatrix1, localPaint);
    }

    static void callResetTraceView(HistoryTraceBaiduActivity activity) {
        activity.clearTrack();
    }

    /**
     * Hides the built-in scale and zoom controls, turns off rotation gestures and registers this
     * activity for load, status, marker and click events. It also creates or empties the three
     * marker lists, which the clear and redraw methods later use without null checks.
     */
    private void initMap() {
        this.mapView.showScaleControl(false);
        this.baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        this.baiduMap.setOnMapLoadedCallback(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        this.baiduMap.setOnMapClickListener(this);
        this.mapView.showZoomControls(false);
        if (this.markerOptionsList == null) {
            this.markerOptionsList = new ArrayList();
        }
        this.markerOptionsList.clear();
        if (this.arrowMarkers == null) {
            this.arrowMarkers = new ArrayList();
        }
        this.arrowMarkers.clear();
        if (this.pointMarkers == null) {
            this.pointMarkers = new ArrayList();
        }
        this.pointMarkers.clear();
        // When the watch has a last known location, a transparent marker is placed there and the
        // map pans to it, so the map opens on the watch before any trace arrives.
        if (this.watchData.getCurLocation() != null) {
            LatLng mLatlng = new LatLng(this.watchData.getCurLocation().getLatitude(), this.watchData.getCurLocation().getLongitude());
            MarkerOptions localMarkerOptions = new MarkerOptions().flat(true).position(mLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
            this.baiduMap.addOverlay(localMarkerOptions);
            this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
        }
    }

    static int getFilterAngle(HistoryTraceBaiduActivity activity) {
        return activity.filterAngle;
    }

    static void callLoadTraceData(HistoryTraceBaiduActivity activity) {
        activity.initTodayTrace();
    }

    /**
     * Creates the playback line from the first two seek bar points when none exists yet. It uses
     * the same colour rule and width as setPlaybackLinePoints: transparent with the trace type
     * switch on, colour 15 otherwise, and 12 scaled pixels wide, e.g. 12 px at boundsScale 1.0 or
     * 8 px at 0.667.
     */
    private void drawFirstSegment() {
        int traceColorRes = !this.app.getCurWatchConfigData().isSwitch_trace_type() ? R.color.color_15 : R.color.transparent;
        // Two points are the smallest drawable line, and the null check keeps a second line from
        // being stacked on an existing one.
        if (this.cachedPoints.size() > 1 && this.tracePolyline2 == null) {
            PolylineOptions options = new PolylineOptions().color(getResources().getColor(traceColorRes)).width((int) (this.boundsScale * 12.0f));
            this.pathPoints.clear();
            this.pathPoints.add(((PointInfoBaidu) this.cachedPoints.get(0)).mLatlng);
            this.pathPoints.add(((PointInfoBaidu) this.cachedPoints.get(1)).mLatlng);
            options.points(this.pathPoints);
            this.tracePolyline2 = (Polyline) this.baiduMap.addOverlay(options);
            // Z index 1 keeps the playback line above the dotted trace at 0 and below the point
            // markers at 2.
            this.tracePolyline2.setZIndex(1);
        }
    }

    static RelativeLayout getAuthBottomLayout(HistoryTraceBaiduActivity activity) {
        return activity.authBottomLayout;
    }

    static void callUpdateBottomView(HistoryTraceBaiduActivity activity) {
        activity.resetBottomText();
    }

    /**
     * Puts playback back at the first point. With n seek bar points the bar runs from 0 to n - 1,
     * e.g. 10 points give a maximum of 9. With fewer than two the maximum is 0, so the bar cannot
     * move, and pathPoints and currentIndex2 are left as they were.
     */
    private void resetSeekBar() {
        if (this.cachedPoints.size() < 2) {
            this.playSeekBar.setMax(0);
            this.playSeekBar.setProgress(0);
            return;
        }
        this.pathPoints.clear();
        this.currentIndex2 = 0;
        this.playSeekBar.setMax(this.cachedPoints.size() - 1);
        this.playSeekBar.setProgress(0);
    }

    static int getBottomState(HistoryTraceBaiduActivity activity) {
        return activity.bottomState;
    }

    static void callUpdateSeekPoint(HistoryTraceBaiduActivity activity) {
        activity.resetSeekBar();
    }

    /**
     * Zeroes the session counters and the values printed by the filter_show debug line before a
     * new load. cellAngleCount, wifiCount and the per-stage filter counts are not touched.
     */
    private void resetCounters() {
        this.gpsCount = 0;
        this.cellCount = 0;
        this.wCount = 0;
        this.hCount = 0;
        this.failCount = 0;
        this.otherCount = 0;
        this.totalCount = 0;
        this.filterCount = 0;
        this.disFilterCount = 0;
        this.bottomState = 0;
        this.filterAngle = 0;
        this.endIndex = 0;
        this.currentPosition = 0;
    }

    static int getDayCount(HistoryTraceBaiduActivity activity) {
        return activity.dayCount;
    }

    static String callFormatSelectDate(HistoryTraceBaiduActivity activity, int year, int month, int day) {
        return activity.formatSelectDate(year, month, day);
    }

    /**
     * Looks up every view, attaches click listeners and sets the start state of the screen. It
     * reads app, watchData, myApp and statusText, so onCreate assigns those before calling it.
     */
    private void bindViews() {
        this.titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
        this.titleLayout.setOnClickListener(this);
        this.dateText = (TextView) findViewById(R.id.tv_title);
        // The date title is padded with two spaces on each side, the same padding the day arrows
        // and the date picker give non-today dates.
        this.dateText.setText("  " + getTodayDateText() + "  ");
        this.prevDayView = (TextView) findViewById(R.id.tv_pre_day);
        this.nextDayView = (TextView) findViewById(R.id.tv_next_day);
        this.prevDayView.setOnClickListener(this);
        this.nextDayView.setOnClickListener(this);
        // The screen opens on today, so only the previous-day arrow starts enabled.
        setDayButtonsEnabled(true, false);
        this.bottomPanel = (RelativeLayout) findViewById(R.id.buttomtitle);
        this.contentLayout = (ConstraintLayout) findViewById(R.id.nomalBottomText);
        this.bottomIcon = (ImageView) findViewById(R.id.iv_buttomimg);
        this.bottomIcon.setImageDrawable(this.normalMarkerIcon);
        this.bottomTitle = (TextView) findViewById(R.id.iv_buttomtitle);
        this.bottomTitle.requestFocus();
        this.bottomTitle.setSelected(true);
        this.tipsText = (TextView) findViewById(R.id.iv_buttomtips);
        this.prevButton = (Button) findViewById(R.id.refreshbutton);
        this.prevButton.setOnClickListener(this);
        this.addressText = (TextView) findViewById(R.id.iv_buttomtitle_err);
        this.bottomLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
        this.bottomLayout.setOnClickListener(this);
        this.listButtonLayout = (LinearLayout) findViewById(R.id.listbtn_ly);
        this.listButtonLayout.setOnClickListener(this);
        this.closeButton = (ImageButton) findViewById(R.id.trace_list);
        this.closeButton.setOnClickListener(this);
        this.leftPanel = findViewById(R.id.btn_zoomout);
        this.leftPanel.setOnClickListener(this);
        this.rightPanel = findViewById(R.id.btn_zoomin);
        this.rightPanel.setOnClickListener(this);
        this.oneDayView = (TextView) findViewById(R.id.onedays);
        this.oneDayView.setTextColor(getResources().getColor(R.color.color_16));
        this.oneDayView.setOnClickListener(this);
        this.distanceText = (TextView) findViewById(R.id.threedays);
        this.distanceText.setOnClickListener(this);
        // threeDayView and distanceText refer to the same three-day tab view.
        this.threeDayView = this.distanceText;
        this.fiveDayView = (TextView) findViewById(R.id.fivedays);
        this.fiveDayView.setOnClickListener(this);
        this.scaleBarView = (ImageView) findViewById(R.id.scale_line);
        this.scaleText = (TextView) findViewById(R.id.scale_text);
        this.playSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        this.playSeekBar.setOnSeekBarChangeListener(this);
        this.lastPointButton = (ImageButton) findViewById(R.id.last_point);
        this.lastPointButton.setOnClickListener(this);
        this.nextPointButton = (ImageButton) findViewById(R.id.next_point);
        this.nextPointButton.setOnClickListener(this);
        // The picker is built here with the still empty day list; loadAvailableDates rebuilds it
        // when the counter reply arrives.
        setupDatePicker(this.availableDays);
        this.calendarDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
        this.noDataLayout = (ConstraintLayout) findViewById(R.id.power_save_tips);
        // The tip layer is shown when long battery is enabled and the watch's status entry is 9,
        // or else when the stored operation mode is 4. The mode defaults to 3 when nothing is
        // stored, which hides the layer.
        Integer status = (Integer) this.myApp.getmWatchIsOn().get(this.watchData.getEid());
        if (this.app.getCurWatchConfigData().isSwitch_long_battery() && status != null && status == 9) {
            this.statusText.setText(getString(R.string.watch_in_long_battery_trace_tip));
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            int operation_mode_value = this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3);
            if (operation_mode_value != 4) {
                this.noDataLayout.setVisibility(View.GONE);
            } else {
                this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        // The status is read again on each tap, so the tip opens the long battery screen while
        // status 9 holds and the trace setting flow otherwise.
        this.noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer status2 = (Integer) HistoryTraceBaiduActivity.this.myApp.getmWatchIsOn().get(HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this).getEid());
                if (HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurWatchConfigData().isSwitch_long_battery() && status2 != null && status2 == 9) {
                    HistoryTraceBaiduActivity.this.startActivity(new Intent(HistoryTraceBaiduActivity.this, LongBatteryActivity.class));
                } else {
                    HistoryTraceBaiduActivity.this.openTraceSetting();
                }
            }
        });
        this.authBottomLayout = (RelativeLayout) findViewById(R.id.authBottomText);
        this.timeText = (TextView) findViewById(R.id.tv_content);
        this.nextButton = (Button) findViewById(R.id.personal_aurhorise_map_data_btn_content);
        // Only an admin of the watch sees the authorise button; the dialog callback below repeats
        // this check.
        if (!this.app.isMeAdmin(this.watchData)) {
            this.nextButton.setVisibility(View.GONE);
        }
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 from the dialog restores the normal bottom panel and loads today's trace.
                // Any other tag shows the authorisation panel, with the button and its text chosen
                // by whether the user is an admin.
                PersonalAuth.showTraceAuthorisedDialog(HistoryTraceBaiduActivity.this, HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this), HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurUser().getEid(), HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this).getEid(), new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int tag) {
                        if (tag == 1) {
                            HistoryTraceBaiduActivity.getContentLayout(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                            HistoryTraceBaiduActivity.getAuthBottomLayout(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                            HistoryTraceBaiduActivity.this.initTodayTrace();
                            return;
                        }
                        HistoryTraceBaiduActivity.getContentLayout(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                        HistoryTraceBaiduActivity.getAuthBottomLayout(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                        if (!HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).isMeAdmin(HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this))) {
                            HistoryTraceBaiduActivity.this.nextButton.setVisibility(View.GONE);
                            HistoryTraceBaiduActivity.this.timeText.setText(HistoryTraceBaiduActivity.this.getString(R.string.personal_authorise_trace_bottom_content_not_admin));
                            return;
                        }
                        HistoryTraceBaiduActivity.this.nextButton.setVisibility(View.VISIBLE);
                        HistoryTraceBaiduActivity.this.timeText.setText(HistoryTraceBaiduActivity.this.getString(R.string.personal_authorise_trace_bottom_content));
                    }
                });
            }
        });
    }

    static WatchData getWatchData(HistoryTraceBaiduActivity activity) {
        return activity.watchData;
    }

    static void callSetDayList(HistoryTraceBaiduActivity activity, String[] days) {
        activity.requestTraceByDay(days);
    }

	/**
	 * Splits the raw trace points into line points, seek bar points and
	 * points hidden inside safe zones.
	 */
	private void filterPoints() {
		// An empty pointList returns before the lists are cleared, so the previous split stays in
		// place.
		if (pointList.size() < 1) {
			return;
		}

		linePoints.clear();
		extraPoints.clear();
		cachedPoints.clear();
		allPoints.clear();
		// With the trace type switch on, every point but the last joins the line, and those not
		// flagged is_pt_wgs also join the seek bar list.
		boolean isDataFilter = app.getCurWatchConfigData().isSwitch_trace_type();
		if (isDataFilter) {
			for (int i = 0; i < pointList.size() - 1; i++) {
				linePoints.add(((PointInfoBaidu) pointList.get(i)));
				if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
					cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
			}
		} else {
			// 安全区域淡化
			for (int i = 0; i < pointList.size() - 1; i++) {
				// Fence points (iEFIDType 1 or 2) always stay on the line.
				if ((((PointInfoBaidu) pointList.get(i)).iEFIDType == 1)
						|| (((PointInfoBaidu) pointList.get(i)).iEFIDType == 2)) {
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else if (((PointInfoBaidu) pointList.get(i)).in_zone
						.equals(" ")
						|| (((PointInfoBaidu) pointList.get(i + 1)).iEFIDType == 2)
						|| (((PointInfoBaidu) pointList.get(i + 1)).iEFIDType == 1)) {
					// Reached when in_zone is a single space or the next point is a fence point;
					// in_zone has to be non-null for this equals call.
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else if ((((PointInfoBaidu) pointList.get(i)).iEFIDType == 1)
						|| (((PointInfoBaidu) pointList.get(i)).iEFIDType == 2)) {
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else {
					// Any other point is faded: it leaves the line and the seek bar but still
					// appears in allPoints and so in the list screen.
					extraPoints.add(((PointInfoBaidu) pointList.get(i)));
				}
			}
		}
		// The last point is added to both lists whatever its flags, which is why the loops stop
		// one short; stopping there also keeps pointList.get(i + 1) in range.
		linePoints.add(((PointInfoBaidu) pointList.get(pointList.size() - 1)));
		cachedPoints.add(((PointInfoBaidu) pointList.get(pointList.size() - 1)));

		LogUtil.e("filter 安全区域淡化后 linePoints -- " + linePoints.size());
		LogUtil.e("filter 安全区域淡化后 seekBarPoints -- "
				+ cachedPoints.size());

		// allPoints lists the seek bar points first and the faded ones after. For indexes below
		// cachedPoints.size(), an allPoints index and a cachedPoints index name the same point,
		// which onMarkerClick relies on.
		allPoints.addAll(cachedPoints);
		allPoints.addAll(extraPoints);
	}

	static int getDisFilterCount(HistoryTraceBaiduActivity activity) {
		return activity.disFilterCount;
	}

	static void accessShowDateTrace(HistoryTraceBaiduActivity activity, String s) {
		activity.parseTraceResponse(s);
	}

	static int getEndIndex(HistoryTraceBaiduActivity activity) {
		return activity.endIndex;
	}

	static String accessSelectedDate(HistoryTraceBaiduActivity activity) {
		return activity.dateKey;
	}

	/**
	 * Rewinds the playback line, marker and address lookup by one point.
	 */
	private void stepBackward() {
		// Does nothing at the first point or before playback has drawn anything.
		if ((currentIndex2 > 0) && (pathPoints.size() != 0)) {
			currentIndex2--;
			currentIndex3 = currentIndex2;
			playSeekBar.setProgress(currentIndex2);
			// The path loses its last coordinate to match the step: at index 3 with four path
			// points, the index becomes 2 and three points remain.
			pathPoints.remove(pathPoints.size() - 1);
			// With fewer than two coordinates left the line cannot be drawn, so it is removed and
			// both indexes return to 0.
			if (pathPoints.size() > 1) {
				tracePolyline2.setPoints(pathPoints);
			} else {
				currentIndex2 = 0;
				currentIndex3 = 0;
				tracePolyline2.remove();
				tracePolyline2 = null;
			}

			// Marker, bottom text, map and icon then follow the new index; updateCarIcon reads
			// currentIndex2, so the index is updated before it runs.
			currentMarker.setToTop();
			currentMarker.setPosition(((PointInfoBaidu) cachedPoints
					.get(currentIndex2)).mLatlng);
			// With the trace type switch on, the direction arrow takes arrowBitmap, the last arrow
			// marker's rotation and a y offset of -24, and sits on the same point as the head
			// marker.
			if (app.getCurWatchConfigData().isSwitch_trace_type()) {
				directionMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap((arrowBitmap).copy((arrowBitmap).getConfig(),
								false)));
				directionMarker.setRotate(((Marker) arrowMarkers.get(arrowMarkers.size() - 1)).getRotate());
				directionMarker.setToTop();
				directionMarker.setYOffset(-24);
				directionMarker.setPosition(((PointInfoBaidu) cachedPoints
						.get(currentIndex2)).mLatlng);
			}
			showPointInfo(((PointInfoBaidu) cachedPoints.get(currentIndex2))
					.mLatlng);
			centerMapOn(((PointInfoBaidu) cachedPoints.get(currentIndex2))
					.mLatlng);
			updateCarIcon((PointInfoBaidu) cachedPoints.get(currentIndex2));
			// A point still holding the no-location text starts a reverse geocode within 500 m.
			// When the answer arrives, onGetReverseGeoCodeResult writes the address to the point
			// at the seek bar position.
			if (((PointInfoBaidu) cachedPoints.get(currentIndex2)).mAddressDesc
					.equals(getString(R.string.history_trace_no_location))) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
						((PointInfoBaidu) cachedPoints.get(currentIndex2))
								.mLatlng).newVersion(1).radius(500));
			}
		}
	}

	static int getCurrentPosition(HistoryTraceBaiduActivity activity) {
		return activity.currentPosition;
	}

	static void accessRequestTrace(HistoryTraceBaiduActivity activity) {
		activity.buildDateKeys();
	}

	/**
	 * Advances the playback line, marker and address lookup by one point.
	 */
	private void stepForward() {
		// Any open info window is closed before moving.
		closeInfoWindow();

		// Stops at the last seek bar point; the start marker is removed on every forward step.
		if (currentIndex2 < cachedPoints.size() - 1) {
			Overlay overlay = firstMarker;

			if (overlay != null) {
				overlay.remove();
			}

			// Index and seek bar move together; onProgressChanged ignores this setProgress because
			// it reports fromUser false.
			currentIndex2++;
			currentIndex3 = currentIndex2;
			playSeekBar.setProgress(currentIndex2);

			// From index 2 on, exactly one coordinate is appended per step, which keeps the path
			// in step with the index.
			if (currentIndex2 > 1) {
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(currentIndex2))
								.mLatlng);
				// stepBackward sets tracePolyline2 to null once the path falls below two points,
				// so the line is added again here when needed.
				setPlaybackLinePoints();
			} else if (pathPoints.size() < 2) {
				// At index 1 with fewer than two path points, points 0 and 1 are seeded together.
				// Two points is the smallest line that can be drawn.
				pathPoints.clear();
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(0)).mLatlng);
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(1)).mLatlng);
				setPlaybackLinePoints();
			}

			// Head marker, bottom text, map centre and icon follow the new point in the same way
			// as in stepBackward.
			currentMarker.setToTop();
			currentMarker.setPosition(((PointInfoBaidu) cachedPoints
					.get(currentIndex2)).mLatlng);
			showPointInfo(((PointInfoBaidu) cachedPoints.get(currentIndex2))
					.mLatlng);
			centerMapOn(((PointInfoBaidu) cachedPoints.get(currentIndex2))
					.mLatlng);
			updateCarIcon((PointInfoBaidu) cachedPoints.get(currentIndex2));

			if (app.getCurWatchConfigData().isSwitch_trace_type()) {
				directionMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap((arrowBitmap).copy((arrowBitmap).getConfig(),
								false)));
				directionMarker.setRotate(((Marker) arrowMarkers.get(arrowMarkers.size() - 1)).getRotate());
				directionMarker.setToTop();
				directionMarker.setYOffset(-24);
				directionMarker.setPosition(((PointInfoBaidu) cachedPoints
						.get(currentIndex2)).mLatlng);
			}

			if (((PointInfoBaidu) cachedPoints.get(currentIndex2)).mAddressDesc
					.equals(getString(R.string.history_trace_no_location))) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
						((PointInfoBaidu) cachedPoints.get(currentIndex2))
								.mLatlng).newVersion(1).radius(500));
			}
		}
	}

	static TextView getFiveDayView(HistoryTraceBaiduActivity activity) {
		return activity.fiveDayView;
	}

	static void accessFilterPoints(HistoryTraceBaiduActivity activity) {
		activity.filterPoints();
	}

	/**
	 * Queues an invisible, flat, centred marker for the point without adding it to the map;
	 * redrawTrace hands the queue to addOverlays. The title is the LatLng's text form.
	 */
	private void addTransparentMarker(PointInfoBaidu point) {
		MarkerOptions markerOptions1 = new MarkerOptions()
				.flat(true)
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.transparent))
				.position(point.mLatlng).title(point.mLatlng.toString());
		markerOptionsList.add(markerOptions1);
	}

	static ArrayList getLinePoints(HistoryTraceBaiduActivity activity) {
		return activity.linePoints;
	}

	static void accessUpdatePlayState(HistoryTraceBaiduActivity activity, boolean first, boolean second) {
		activity.lastPointButton.setEnabled(first);
		activity.nextPointButton.setEnabled(second);
	}

	/**
	 * Adds a trace point marker; point2 is the following point, or null for
	 * the last one.
	 */
	private void addPointMarker(PointInfoBaidu point1, PointInfoBaidu point2) {
		// Later icon calls replace earlier ones, so the order of the checks below decides which
		// icon wins.
		MarkerOptions mp = new MarkerOptions().flat(true).anchor(0.5f, 0.5f);
		mp.zIndex(2);
		// Visible points: fence points get deviceIcon and SOS points sosIcon, SOS winning when
		// both apply. Plain points get dimIcon for loctype 1 and defaultIcon otherwise, except the
		// last point, whose icon is chosen below. Invisible points get the transparent icon.
		if (point1.visible) {
			if ((point1.iEFIDType == 1) || (point1.iEFIDType == 2)) {
				mp.icon(BitmapDescriptorFactory.fromBitmap((deviceIcon)
						.copy((deviceIcon).getConfig(), false)));
			}
			if ((point1.iSosType == 1)) {
				mp.icon(BitmapDescriptorFactory.fromBitmap((sosIcon).copy(
						(sosIcon).getConfig(), false)));
			}
			if ((point1.iEFIDType != 1) && (point1.iEFIDType != 2)
					&& (point1.iSosType != 1) && (point2 != null)) {
				if (point1.loctype == 1) {
					mp.icon(BitmapDescriptorFactory.fromBitmap((dimIcon)
							.copy((dimIcon).getConfig(), false)));
				} else {
					mp.icon(BitmapDescriptorFactory.fromBitmap((defaultIcon)
							.copy((defaultIcon).getConfig(), false)));
				}
			}
		} else {
			mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
		}

		// The last point always ends with an end icon, visible or not: endDeviceIcon for fences,
		// firstSosIcon for SOS, endIcon for loctype 1 and cellIcon for the rest.
		if (point2 == null) {
			if ((point1.iEFIDType == 1) || (point1.iEFIDType == 2)) {
				mp.icon(BitmapDescriptorFactory.fromBitmap((endDeviceIcon)
						.copy((endDeviceIcon).getConfig(), false)));
			}
			if ((point1.iSosType == 1)) {
				mp.icon(BitmapDescriptorFactory
						.fromBitmap((firstSosIcon).copy((firstSosIcon)
								.getConfig(), false)));
			}
			if ((point1.iEFIDType != 1) && (point1.iEFIDType != 2)
					&& (point1.iSosType != 1)) {
				if (point1.loctype == 1) {
					mp.icon(BitmapDescriptorFactory.fromBitmap((endIcon).copy(
							(endIcon).getConfig(), false)));
				} else {
					mp.icon(BitmapDescriptorFactory.fromBitmap((cellIcon).copy(
							(cellIcon).getConfig(), false)));
				}
			}
		}
		mp.position(point1.mLatlng);
		Marker marker = (Marker) baiduMap.addOverlay(mp);

		// The time stamp stored in the extra info is how onMarkerClick finds the point again; a
		// null marker is neither tagged nor listed.
		if (marker != null) {
			Bundle bundle = new Bundle();
			bundle.putString("time", point1.mTimeStamp);
			marker.setExtraInfo(bundle);

			arrowMarkers.add(marker);
			// Every marker but the last is rotated toward the next point; the last keeps its
			// default rotation, which the end icon later copies.
			if (point2 != null) {
				((Marker) arrowMarkers.get(arrowMarkers.size() - 1))
						.setRotate((float) computeBearing(point1.mLatlng,
								point2.mLatlng));
			}
		}
	}

	static ArrayList getGapPoints(HistoryTraceBaiduActivity activity) {
		return activity.gapPoints;
	}

	static void accessRefreshTrace(HistoryTraceBaiduActivity activity) {
		activity.redrawTrace();
	}

	/**
	 * Adds the start marker at z index 3, above the point markers at 2 and both lines, and keeps
	 * it in firstMarker so that stepping can remove it.
	 */
	private void addPlaybackMarker(PointInfoBaidu point) {
		MarkerOptions options = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).zIndex(3);
		options.icon(BitmapDescriptorFactory.fromBitmap((playbackIcon).copy(
				(playbackIcon).getConfig(), false)));
		options.position(point.mLatlng).title(point.mLatlng.toString());
		firstMarker = (Marker) baiduMap.addOverlay(options);
	}

	static HistoryTraceDialog getCalendarDialog(HistoryTraceBaiduActivity activity) {
		return activity.calendarDialog;
	}

	static void accessResetTrace(HistoryTraceBaiduActivity activity) {
		activity.resetCounters();
	}

	/**
	 * After 200 ms, puts the head marker on the point and raises it. The marker gets the floor
	 * icon when the point has floor data and the arrow icon otherwise. The marker is fetched when
	 * the runnable runs, so it is whatever currentMarker is at that moment.
	 */
	private void showDelayedMarker(PointInfoBaidu point) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String floor = point.floor;
				if (floor != null && !floor.equals("")) {
					getSelectedMarker(HistoryTraceBaiduActivity.this).setIcon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.floor_marker));
				} else {
					getSelectedMarker(HistoryTraceBaiduActivity.this).setIcon(
							BitmapDescriptorFactory.fromBitmap(
									HistoryTraceBaiduActivity.this.arrowBitmap.copy(
											HistoryTraceBaiduActivity.this.arrowBitmap
													.getConfig(), false)));
				}

				getSelectedMarker(HistoryTraceBaiduActivity.this).setPosition(point.mLatlng);
				getSelectedMarker(HistoryTraceBaiduActivity.this).setToTop();
			}
		}, 200L);
	}

	static ArrayList getPointList(HistoryTraceBaiduActivity activity) {
		return activity.pointList;
	}

	static String getLogTag() {
		return logTag;
	}

	/**
	 * Replaces the current point and direction markers; mode 1 uses the
	 * alternative icon.
	 */
	private void addHeadMarkers(PointInfoBaidu point, int mode) {
		// Existing head and direction markers are removed first, so repeated calls never stack
		// them.
		Overlay current = currentMarker;
		if (current != null) {
			current.remove();
		}
		Overlay direction = directionMarker;
		if (direction != null) {
			direction.remove();
		}
		MarkerOptions options = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).zIndex(2);
		// Every branch below picks dotIcon2 for mode 1 and defaultIcon otherwise, so only mode
		// decides the icon. redrawTrace passes cachedPoints.size(), so a one-point trace gets
		// dotIcon2 and a ten-point trace defaultIcon.
		if ((point.iEFIDType == 1) || (point.iEFIDType == 2)) {
			if (mode == 1) {
				options.icon(BitmapDescriptorFactory.fromBitmap((dotIcon2).copy(
						(dotIcon2).getConfig(), false)));
			} else {
				options.icon(BitmapDescriptorFactory.fromBitmap((defaultIcon).copy(
						(defaultIcon).getConfig(), false)));
			}
		}
		if (point.iSosType == 1) {
			if (mode == 1) {
				options.icon(BitmapDescriptorFactory.fromBitmap((dotIcon2).copy(
						(dotIcon2).getConfig(), false)));
			} else {
				options.icon(BitmapDescriptorFactory.fromBitmap((defaultIcon).copy(
						(defaultIcon).getConfig(), false)));
			}
		}
		if ((point.iEFIDType != 1) && (point.iSosType != 1) && (point.iEFIDType != 2)) {
			if (mode == 1) {
				options.icon(BitmapDescriptorFactory.fromBitmap((dotIcon2).copy(
						(dotIcon2).getConfig(), false)));
			} else {
				options.icon(BitmapDescriptorFactory.fromBitmap((defaultIcon).copy(
						(defaultIcon).getConfig(), false)));
			}
		}
		options.position(point.mLatlng).title(point.mLatlng.toString());
		// Both markers come from the same options, so the direction marker starts with the head's
		// icon and position until the playback code re-icons it.
		currentMarker = (Marker) baiduMap.addOverlay(options);
		directionMarker = (Marker) baiduMap.addOverlay(options);
	}

	static ArrayList getFilteredPoints(HistoryTraceBaiduActivity activity) {
		return activity.filteredPoints;
	}

	/**
	 * Opens the operation mode or trace setting screen; the current operation
	 * mode is fetched from the cloud when it is not configured locally.
	 */
	private void openTraceSetting() {
		if (app.getCurWatchConfigData().isSwitch_trace_type()) {
			String traceWatchType = app.getCurWatchConfigData().getTrace_watch_type();
			// Trace watch type "0" opens operation mode selection with the stored mode, 3 when
			// none is stored. Type "2" opens the history setting screen under request code 666,
			// whose result onActivityResult handles. Any other value does nothing.
			if (traceWatchType.equals("0")) {
				Intent intent = new Intent(this, OperationSelectActivity.class);
				intent.putExtra("changeTitle", true);
				intent.putExtra("cur_op", myApp.getIntValue(watchData.getEid() + "operation_mode_value", 3));
				startActivity(intent);
			} else if (traceWatchType.equals("2")) {
				startActivityForResult(new Intent(this, HistorySettingActivity.class), 666);
			}
		} else {
			String eid = watchData.getEid();
			String[] keys = {"operation_mode_value"};
			// Without the trace type switch the mode is first read from the cloud. On result code
			// 1 the value is stored under the eid-prefixed key and passed to the selection screen;
			// on any other code a network error toast appears and nothing opens.
			app.getNetService().getMapValues(eid, keys, new CloudCallback() {
				@Override
				public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
					if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
						int operationMode = Integer.parseInt((String) CloudBridgeUtil.getCloudMsgPL(respMsg)
								.get("operation_mode_value"));
						HistoryTraceBaiduActivity.this.myApp.setValue(getWatchData(HistoryTraceBaiduActivity.this)
								.getEid() + "operation_mode_value", operationMode);
						Intent intent = new Intent(HistoryTraceBaiduActivity.this, OperationSelectActivity.class);
						intent.putExtra("changeTitle", true);
						intent.putExtra("cur_op", operationMode);
						HistoryTraceBaiduActivity.this.startActivity(intent);
					} else {
						LogUtil.e("mapGet info failed.");
						Context context = HistoryTraceBaiduActivity.this;
						ToastUtil.showMyToast(context, context.getString(R.string.network_err), 0);
					}
				}
			});
		}
	}

	static BralalorApp getApp(HistoryTraceBaiduActivity activity) {
		return activity.app;
	}

	/**
	 * Zooms the map so that all trace points are visible.
	 */
	private void fitTraceBounds() {
		// Bounds cover every entry of pointList, faded points included, not only the seek bar
		// points.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < pointList.size(); i++) {
			builder.include(((PointInfoBaidu) pointList.get(i)).mLatlng);
		}
		LatLngBounds bounds = builder.build();
		float scale = boundsScale;
		// Padding is 100 scaled px on each side, plus 100 dp more at the top and 300 dp more at
		// the bottom. With boundsScale 1.0 and 3 px per dp this gives 100 px left and right, 400
		// px at the top and 1000 px at the bottom.
		int paddingTop = (int) ((int) (scale * 100.0F) + DensityUtil2.dip2px(this, 100.0F));
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, (int) (scale * 100.0F),
				paddingTop, (int) (boundsScale * 100.0F),
				(int) ((int) (boundsScale * 100.0F) + DensityUtil2.dip2px(this, 300.0F))));
	}

	/**
	 * Resizes to exactly newWidth by newHeight with filtering, ignoring the aspect ratio. A 32x128
	 * source becomes 16x64 with scale 0.5 on both axes, and a 64x64 source becomes 16x64 with 0.25
	 * and 1.0. A null bitmap gives null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaled;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale((float) newWidth / width, (float) newHeight / height);
			scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} else {
			scaled = null;
		}
		return scaled;
	}

	static boolean isDebugMode(HistoryTraceBaiduActivity activity) {
		return activity.debugMode;
	}

    /**
     * Fills the bottom panel for the pointList entry whose LatLng is the same object as latLng.
     * The search compares references, so a LatLng rebuilt from equal numbers matches nothing and
     * index stays 0, showing the first point; callers pass a point's own mLatlng.
     */
    private void showPointInfo(LatLng latLng) {
        bottomTitle.setVisibility(View.GONE);
        addressText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        int index = 0;
        for (int i = 0; i < pointList.size(); i++) {
            if (latLng == ((PointInfoBaidu) pointList.get(i)).mLatlng) {
                index = i;
                break;
            }
        }

        // index is below size whenever pointList has entries; an empty list skips the panel
        // update, but the visibility changes above still apply.
        if (index < pointList.size()) {

            String errorHint = "";

            // errorHint collects the text shown after the date. Fence points get entry or exit
            // text with the fence name, and SOS points get the SOS text, which replaces any fence
            // text. Plain points get the zone name when they carry one.
            if (((PointInfoBaidu) pointList.get(index)).iEFIDType == 1) {
                    bottomIcon.setImageDrawable(endIcon2);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null) errorHint = getResources().getString(R.string.trace_bottom_tips1) + ((PointInfoBaidu) pointList.get(index)).efenceName;
            }
            if (((PointInfoBaidu) pointList.get(index)).iEFIDType == 2) {
                bottomIcon.setImageDrawable(endIcon2);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null)
                    errorHint = getResources().getString(R.string.trace_bottom_tips3) + ((PointInfoBaidu) pointList.get(index)).efenceName;
            }
            if (((PointInfoBaidu) pointList.get(index)).iSosType == 1) {
                    bottomIcon.setImageDrawable(locationIcon);
                errorHint = getResources().getString(R.string.trace_bottom_tips2);
            }
            if (((PointInfoBaidu) pointList.get(index)).iEFIDType != 1 && ((PointInfoBaidu) pointList.get(index)).iEFIDType != 2
                    && ((PointInfoBaidu) pointList.get(index)).iSosType != 1) {
                //正常轨迹
                bottomIcon.setImageDrawable(normalMarkerIcon);
                if (((PointInfoBaidu) pointList.get(index)).efenceName != null) {
                    errorHint = getResources().getString(R.string.trace_bottom_tips0) + ((PointInfoBaidu) pointList.get(index)).efenceName;
                }
            }

            String aaa;

            int length_bianhao;

            // Debug mode shows the session counters on the first point and address, type and
            // radius on the others.
            if (debugMode) {

                if (index == 0){

                aaa = "  Total:"+totalCount + ",G:" + gpsCount + ",W:"
                + wifiCount+ ",C:" + cellCount +",H:" + hCount +",O:" + otherCount
                        +",Fail:" + failCount + ",GO:" + cellAngleCount + ",Filter:" + filterCount;

            } else{
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc + " | " + ((PointInfoBaidu) pointList.get(index)).type + ((PointInfoBaidu) pointList.get(index)).radius;
        }
    }else
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc;
        // filter_show 1 overrides both forms with the address and the filter counters.
        int mFilterSwitchValue = app.getIntValue("filter_show",0);
    if (mFilterSwitchValue == 1){
        aaa = ((PointInfoBaidu) pointList.get(index)).mAddressDesc + " dis1:" + disFilterCount + " cell:"+bottomState+" ang:"+filterAngle+" dis2:"+endIndex+" speedf:"+currentPosition;
    }

            // All spaces are removed from the text, including those inside the address.
            aaa = aaa.replace(" ","");
            String substring = aaa;
            length_bianhao = substring.length();
            addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize2));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize3));
            addressText.setText(substring);

            String date = formatDateLabel(((PointInfoBaidu) pointList.get(index)).mTimeStamp);
            String hour = ((PointInfoBaidu) pointList.get(index)).mTimeStamp.substring(8, 10);
            String minute = ((PointInfoBaidu) pointList.get(index)).mTimeStamp.substring(10, 12);
            String floor = ((PointInfoBaidu) pointList.get(index)).floor;
            Double height = ((PointInfoBaidu) pointList.get(index)).building_height;
            // Floor text needs both a floor and a non-zero building height; the height is printed
            // with two decimals.
            if (floor != null && !floor.equals("") && height != null && height != 0) {
                errorHint += getString(R.string.location_3d_trace_desc, String.format("%.2f", height), floor);
            }
            // Without a hint, the stay time is appended when inteval is not -1. inteval is split
            // as minutes, so 135 shows 2 hours 15 minutes.
            if (errorHint.equals("")) {
                String time2 = "";
                if (((PointInfoBaidu) pointList.get(index)).inteval != -1) {
                    int hour2 = ((PointInfoBaidu) pointList.get(index)).inteval / 60;
                    int min2 = ((PointInfoBaidu) pointList.get(index)).inteval % 60;
                    time2 = getResources().getString(R.string.history_stay_time) + String.valueOf(hour2) + getResources().getString(R.string.hour) + String.valueOf(min2) + getResources().getString(R.string.minute);
                }
                timeText.setText(date+time2);
            } else {
                timeText.setText(date + " | " + errorHint);
            }
    }
        }

    /**
     * Stores each requested day's points in TraceDatabase as JSON, one record per watch and day,
     * so parseTraceResponse can rebuild a past day without the cloud. A point belongs to a day
     * when the first 8 characters (yyyyMMdd) of its time stamp equal that day's key.
     */
    private void cacheDayTraces(String[] mStartTimeArray) {
        int length = mStartTimeArray.length;
        Calendar c = Calendar.getInstance();//获取当前的日期
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());

        // Uses skip rather than break: an entry equal to today is passed over, so today is never
        // cached while the other entries are.
        for (int i = 0; i < length; i++) {

            if (today.equals(mStartTimeArray[i])) continue;

            JSONObject msg = new JSONObject();
            // The {time, list} layout and these key names are what parseTraceResponse reads back,
            // so a key renamed here has to be renamed there as well.
            msg.put("time", mStartTimeArray[i]);
            JSONArray array = new JSONArray();
            msg.put("list", array);
            for (int j = 0;j < pointList.size(); j++) {
                if (((PointInfoBaidu) pointList.get(j)).mTimeStamp.substring(0, 8).equals(mStartTimeArray[i])) {
                    JSONObject msgPart = new JSONObject();
                    msgPart.put("mLat", ((PointInfoBaidu) pointList.get(j)).lat);
                    msgPart.put("mLng", ((PointInfoBaidu) pointList.get(j)).lng);
                    msgPart.put("angle", ((PointInfoBaidu) pointList.get(j)).angle);
                    msgPart.put("direction", ((PointInfoBaidu) pointList.get(j)).direction);
                    msgPart.put("efenceName", ((PointInfoBaidu) pointList.get(j)).efenceName);
                    msgPart.put("iEFIDType", ((PointInfoBaidu) pointList.get(j)).iEFIDType);
                    msgPart.put("inteval", ((PointInfoBaidu) pointList.get(j)).inteval);
                    msgPart.put("iSosType", ((PointInfoBaidu) pointList.get(j)).iSosType);
                    msgPart.put("loctype", ((PointInfoBaidu) pointList.get(j)).loctype);
                    msgPart.put("mAddressDesc", ((PointInfoBaidu) pointList.get(j)).mAddressDesc);
                    msgPart.put("mTimeStamp", ((PointInfoBaidu) pointList.get(j)).mTimeStamp);
                    msgPart.put("radius", ((PointInfoBaidu) pointList.get(j)).radius);
                    msgPart.put("speed", ((PointInfoBaidu) pointList.get(j)).speed);
                    msgPart.put("type", ((PointInfoBaidu) pointList.get(j)).type);
                    msgPart.put("visible", ((PointInfoBaidu) pointList.get(j)).visible);
                    msgPart.put("drop", ((PointInfoBaidu) pointList.get(j)).drop);
                    msgPart.put("in_zone", ((PointInfoBaidu) pointList.get(j)).in_zone);
                    msgPart.put("mapType", ((PointInfoBaidu) pointList.get(j)).map_type);
                    msgPart.put("region", ((PointInfoBaidu) pointList.get(j)).region);
                    msgPart.put("is_pt_wgs", ((PointInfoBaidu) pointList.get(j)).is_pt_wgs);
                    // Security zone fields are nested under secInf, only when the point has a
                    // zone.
                    if (((PointInfoBaidu) pointList.get(j)).secInf != null) {
                        JSONObject msgInfo = new JSONObject();
                        msgInfo.put("secInf_lat", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lat);
                        msgInfo.put("secInf_lng", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lng);
                        msgInfo.put("secInf_lat_baidu", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lat_baidu);
                        msgInfo.put("secInf_lng_baidu", ((PointInfoBaidu) pointList.get(j)).secInf.sCenter_lng_baidu);
                        msgInfo.put("secInf_radius", ((PointInfoBaidu) pointList.get(j)).secInf.sRadius);
                        msgInfo.put("secInf_id", ((PointInfoBaidu) pointList.get(j)).secInf.keyEFID);
                        msgInfo.put("secInf_name", ((PointInfoBaidu) pointList.get(j)).secInf.sName);
                        msgInfo.put("secInf_desc", ((PointInfoBaidu) pointList.get(j)).secInf.desc);
                        msgInfo.put("secInf_timestamp", ((PointInfoBaidu) pointList.get(j)).secInf.timestamp);
                        msgPart.put("secInf", msgInfo);
                    }
                    array.add(msgPart);
                }
            }

            TraceDatabase traceDatabase = TraceDatabase.getInstance(this);
                // Any existing record for the day is removed before the new one is written.
                if (traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]) != null
                        && !traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]).equals(""))
                    traceDatabase.removeDayTrace(watchData.getEid(), mStartTimeArray[i]);
                   String a = traceDatabase.getDayTrace(watchData.getEid(), mStartTimeArray[i]);
                   if(a != null && !a.equals("")) LogUtil.e(a);
                 int mDayCount = traceDatabase.dayCount(watchData.getEid());
                  // When more than six days are stored for the watch, cleanOldest runs before the
                  // new day is saved.
                  if(mDayCount > 6){
                    traceDatabase.cleanOldest(watchData.getEid());
                 }
                 // Days without points are not saved, so parseTraceResponse finds no record for
                 // them and asks the cloud instead.
                 if (array.size() > 0)
                TraceDatabase.getInstance(this).saveDayTrace(watchData.getEid(), mStartTimeArray[i], msg.toJSONString());
        }
    }

    static ArrayList getRawPoints(HistoryTraceBaiduActivity activity) {
        return activity.rawPoints;
    }

    /**
     * Switches the bottom panel from point details to a status message and wipes every overlay
     * from the map. NETWORK_ERR and NO_NET show the same texts plus the retry button. NO_DATA and
     * GETTING_DATA leave the retry button as it was, and GETTING_DATA keeps the current icon.
     */
    private void setBottomStatus(BottomStatus status) {

        baiduMap.clear();
        bottomTitle.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        timeText.setText("");
        if (status == BottomStatus.NO_DATA) {//标题 无轨迹数据
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.trace_bottom_no_data));
            timeText.setText("");
        } else if (status == BottomStatus.GETTING_DATA) {
            bottomTitle.setText(getResources().getString(R.string.trace_bottom_data_getting));
            timeText.setText("");
        } else if (status == BottomStatus.NETWORK_ERR) {
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.network_err_tip1));
            addressText.setText(getResources().getString(R.string.network_err_tip2));
            addressText.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        } else if (status == BottomStatus.NO_NET) {
            bottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.failure_2));
            bottomTitle.setText(getResources().getString(R.string.network_err_tip1));
            addressText.setText(getResources().getString(R.string.network_err_tip2));
            addressText.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
     }

    /**
     * Enables or disables the two day arrows and dims disabled ones: #ff000000 is opaque black and
     * #59000000 is black at 0x59 of 0xFF, about 35% opacity.
     */
    private void setDayButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
        prevDayView.setEnabled(prevEnabled);
        nextDayView.setEnabled(nextEnabled);
        if (prevEnabled) {
            prevDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            prevDayView.setTextColor(Color.parseColor("#59000000"));
        }
        if (nextEnabled) {
            nextDayView.setTextColor(Color.parseColor("#ff000000"));
        } else {
            nextDayView.setTextColor(Color.parseColor("#59000000"));
        }
    }

    static Marker getSelectedMarker(HistoryTraceBaiduActivity activity) {
        return activity.currentMarker;
    }

    /** 百度地图移动到安全区域  **/
    private void centerMapOn(LatLng center) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels; // 屏幕的宽度
        int screenHeight = displayMetrics.heightPixels; // 屏幕的高度

        // The visible area is the screen above the bottom panel: the top-right corner and the left
        // point at the panel's top edge become map coordinates. On a 1080x1920 screen with a 600
        // px panel these are (1080, 0) and (0, 1320). Before the panel is measured its height
        // reads 0, so the whole screen counts.
        List<Point> safePointList = new ArrayList();
        safePointList.add(new Point(screenWidth, 0));
        safePointList.add(new Point(0, (screenHeight - bottomPanel.getMeasuredHeight())));
        Projection projection = baiduMap.getProjection();
        LatLng firstPoint = projection.fromScreenLocation(safePointList.get(0));
        LatLng lastPoint = baiduMap.getProjection().fromScreenLocation(safePointList.get(1));
        LatLngBounds safeBounds = new LatLngBounds.Builder()
                .include(firstPoint).include(lastPoint).build();
        // The map moves, keeping its zoom, only when the point lies outside that area, so stepping
        // inside the view leaves the map still.
        if (!safeBounds.contains(center)) {
            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newLatLngZoom(center, baiduMap.getMapStatus().zoom));
        }
    }

    /**
     * Sets the day arrows for selectedDate. Next is off when selectedDate is less than 24 hours
     * before now. Otherwise both are on, and previous turns off when selectedDate is at or before
     * the midnight that starts the day 88 days ago, which stepping back 89 days from now reaches.
     */
    private void updateDayButtons() {
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        Calendar maxDay = Calendar.getInstance();
        selected.setTime(selectedDate);
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_YEAR, -89);
        int maxYear = c.get(Calendar.YEAR);
        int maxMonth = c.get(Calendar.MONTH);
        int maxDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // The Date constructor takes years from 1900 and a 0-based month, and a day past the
        // month's end rolls over into the next month.
        maxDay.setTime(new Date(maxYear - 1900, maxMonth, maxDayOfMonth + 1));
        long maxMillis = maxDay.getTimeInMillis();
        long selectedMillis = selected.getTimeInMillis();
        long todayMillis = today.getTimeInMillis();
        // 86400000 ms is 24 hours.
        if (todayMillis - selectedMillis < 86400000L) {
            setDayButtonsEnabled(true,false);
        } else {
            setDayButtonsEnabled(true,true);
            if (maxMillis >= selectedMillis)
                setDayButtonsEnabled(false,true);
        }

    }

    static ConstraintLayout getContentLayout(HistoryTraceBaiduActivity activity) {
        return activity.contentLayout;
    }

    // 判断中间点是否为折返漂移：方向近乎反转且附近已过滤的点很少
    private boolean isBackAndForthDrift(ArrayList points) {
        // points holds an anchor, the run of candidate points and an end point. A fence or SOS
        // point anywhere in the run gives false at once.
        double latSum = 0.0;
        double lngSum = 0.0;
        for (int i = 1; i < points.size() - 1; i++) {
            if (((PointInfoBaidu) points.get(i)).iEFIDType == 1 || ((PointInfoBaidu) points.get(i)).iEFIDType == 2
                    || ((PointInfoBaidu) points.get(i)).iSosType == 1) {
                return false;
            }
            latSum += ((PointInfoBaidu) points.get(i)).mLatlng.latitude;
            lngSum += ((PointInfoBaidu) points.get(i)).mLatlng.longitude;
        }
        // The run is replaced by its centroid: middle points at latitudes 1.0 and 3.0 give 2.0.
        // Callers pass at least four points, so the divisor is at least 2.
        double middleCount = points.size() - 2;
        LatLng center = new LatLng(latSum / middleCount, lngSum / middleCount);
        PointInfoBaidu centerPoint = new PointInfoBaidu();
        centerPoint.mLatlng = center;
        centerPoint.angle = computeBearing(center, ((PointInfoBaidu) points.get(points.size() - 1)).mLatlng);
        // turnAngle is the change between the bearing from the anchor into the centroid and the
        // bearing from the centroid toward the end point; 150 to 210 degrees means the path nearly
        // doubles back.
        double turnAngle = Math.abs(computeBearing(((PointInfoBaidu) points.get(0)).mLatlng, centerPoint.mLatlng)
                - centerPoint.angle.doubleValue());
        double lastAngleDiff = Math.abs(centerPoint.angle.doubleValue()
                - ((PointInfoBaidu) points.get(points.size() - 1)).angle.doubleValue());
        if (turnAngle > 150.0 && turnAngle < 210.0) {
            // When the end point's own stored angle differs from that outgoing bearing by more
            // than 35 degrees, the run counts as drift straight away.
            if (lastAngleDiff > 35.0) {
                return true;
            }
            // Otherwise the search radius is a quarter of the centroid-to-end distance, capped at
            // 300 m: 800 m gives 200 m and 2000 m gives 300 m.
            int range = (int) DistanceUtil.getDistance(((PointInfoBaidu) points.get(points.size() - 1)).mLatlng, centerPoint.mLatlng)
                    / 4;
            if (range > 300) {
                range = 300;
            }
            int nearCount = 0;
            for (PointInfoBaidu filtered : (ArrayList<PointInfoBaidu>) filteredPoints) {
                if ((int) DistanceUtil.getDistance(filtered.mLatlng, centerPoint.mLatlng) < range) {
                    nearCount++;
                }
            }
            // Two or fewer unfiltered points near the centroid mean drift; more keep the run.
            if (nearCount <= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the label for the current zoom band, from 5 m at zoom 21 and above to 1000 km below
     * zoom 5, and sets the bar's width from MarkerHelper.metersPerPixel for that distance.
     */
    private void updateScaleBar(){
        String mZoomSize;
        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus == null){
            return;
        }
        ViewGroup.LayoutParams lp = scaleBarView.getLayoutParams();

        // Each band covers one zoom level: zoom 14.5 falls in 14..15 and shows 1 km, and zoom 9.2
        // shows 25 km.
        if (mapStatus.zoom >= 21){
            mZoomSize = "5"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,5);
        } else if (mapStatus.zoom < 21 && mapStatus.zoom >= 20){
            mZoomSize = "10"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,10);
        } else if (mapStatus.zoom < 20 && mapStatus.zoom >= 19){
            mZoomSize = "20"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,20);
        } else if (mapStatus.zoom < 19 && mapStatus.zoom >= 18){
            mZoomSize = "50"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,50);
        } else if (mapStatus.zoom < 18 && mapStatus.zoom >= 17){
            mZoomSize = "100"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,100);
        } else if (mapStatus.zoom < 17 && mapStatus.zoom >= 16){
            mZoomSize = "200"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,200);
        } else if (mapStatus.zoom < 16 && mapStatus.zoom >= 15){
            mZoomSize = "500"+getResources().getString(R.string.unit_meter);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,500);
        } else if (mapStatus.zoom < 15 && mapStatus.zoom >= 14){
            mZoomSize = "1"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,1000);
        } else if (mapStatus.zoom < 14 && mapStatus.zoom >= 13){
            mZoomSize = "2"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,2000);
        } else if (mapStatus.zoom < 13 && mapStatus.zoom >= 12){
            mZoomSize = "5"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,5000);
        } else if (mapStatus.zoom < 12 && mapStatus.zoom >= 11){
            mZoomSize = "10"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,10000);
        } else if (mapStatus.zoom < 11 && mapStatus.zoom >= 10){
            mZoomSize = "20"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,20000);
        } else if (mapStatus.zoom < 10 && mapStatus.zoom >= 9){
            mZoomSize = "25"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,25000);
        } else if (mapStatus.zoom < 9 && mapStatus.zoom >= 8){
            mZoomSize = "50"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,50000);
        } else if (mapStatus.zoom < 8 && mapStatus.zoom >= 7){
            mZoomSize = "100"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,100000);
        } else if (mapStatus.zoom < 7 && mapStatus.zoom >= 6){
            mZoomSize = "200"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,200000);
        } else if (mapStatus.zoom < 6 && mapStatus.zoom >= 5){
            mZoomSize = "500"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,500000);
        } else if (mapStatus.zoom < 5){
            mZoomSize = "1000"+getResources().getString(R.string.unit_kilometer);
            scaleText.setText(mZoomSize);
            lp.width = (int)   MarkerHelper.metersPerPixel(baiduMap,mapStatus.zoom,1000000);
        }
        scaleBarView.setLayoutParams(lp);
    }
    private void smoothTrack() {
        // Removes runs of close cell points between their neighbours when isBackAndForthDrift accepts them
        ArrayList<PointInfoBaidu> disPointList = new ArrayList<>();
        // isLastRemoved records that at least one neighbouring pair passed the time and distance
        // checks; only the tail step after the loop reads it.
        boolean isLastRemoved = false;
        // The loop stops two short of the end so that i + 1 is never the last point; the tail is
        // tested separately after the loop.
        for (int i = 1; i < pointList.size() - 2; i++) {
            //Be care that this validity check is pretty rough, better REMOVE it when need super precious to trace
            boolean timecheck = TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) <= 5 * 60 * 1000;
            // A pair counts as related when the points are at most 5 minutes (300000 ms) and under
            // 5000 m apart.
            boolean distancecheck = ((float) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng)) < maxPointDistance;
            boolean validcheck = timecheck && distancecheck;
            if (validcheck) isLastRemoved = true;
            // Two related cell points in a row grow the run; a run of one or two waits for the
            // next iteration.
            if (pointList.get(i).type.equals("C") && pointList.get(i + 1).type.equals("C") && validcheck) {
                disPointList.add(pointList.get(i));
                int disPointNum = disPointList.size();
                if (disPointNum < 2) continue;
                else if (disPointNum == 3) {
                    // A full run of three cell points is framed by the point before the run (i -
                    // 3) and the next point, and isBackAndForthDrift is given all five.
                    disPointList.add(0, pointList.get(i - 3));
                    disPointList.add(pointList.get(i + 1));
                    if (isBackAndForthDrift(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        // On drift, the frame points are taken back out and the run is removed.
                        // The anchor is re-aimed at its new neighbour, and i moves back by the run
                        // length so the joined section is scanned again.
                        pointList.removeAll(disPointList);
                        pointList.get(i - 3).angle = computeBearing(pointList.get(i - 3).mLatlng, pointList.get(i - 3 + 1).mLatlng);
                        i -= disPointNum;
                    }
                    disPointList.clear();
                }
            } else if (pointList.get(i).type.equals("C") && validcheck) {
                //also remove cell points
                disPointList.add(pointList.get(i));
                // A related cell point whose next point is not a cell point closes the run. Two or
                // more points are framed by the point before the run and the next point and
                // tested.
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(i - disPointNum));
                    disPointList.add(pointList.get(i + 1));
                    if (isBackAndForthDrift(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(i - disPointNum).angle = computeBearing(pointList.get(i - disPointNum).mLatlng, pointList.get(i - disPointNum + 1).mLatlng);
                        i -= disPointNum;
                    }
                }
                disPointList.clear();
            } else {
                // An unrelated or non-cell point closes any open run, which is framed by the point
                // before it and the current point.
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(i - disPointNum - 1));
                    disPointList.add(pointList.get(i));
                    if (isBackAndForthDrift(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(i - disPointNum).angle = computeBearing(pointList.get(i - disPointNum).mLatlng, pointList.get(i - disPointNum + 1).mLatlng);
                        i -= disPointNum;
                    }
                }
                disPointList.clear();
            }
        }

        // A run still open at the end is tested against the tail. The second-to-last point joins
        // it when it is a cell point and a related pair was seen, with the last point as the end
        // frame; otherwise the second-to-last point is the end frame.
        if (disPointList.size() > 0) {
            final int pNum = pointList.size();
            if (pointList.get(pNum - 2).type.equals("C") && isLastRemoved) {
                disPointList.add(pointList.get(pNum - 2));
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(pNum - 2 - disPointNum));
                    disPointList.add(pointList.get(pNum - 1));
                    if (isBackAndForthDrift(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(pNum - 2 - disPointNum).angle = computeBearing(pointList.get(pNum - 2 - disPointNum).mLatlng, pointList.get(pNum - 2 - disPointNum + 1).mLatlng);
                    }
                }
            } else {
                int disPointNum = disPointList.size();
                if (disPointNum > 1) {
                    disPointList.add(0, pointList.get(pNum - 2 - disPointNum - 1));
                    disPointList.add(pointList.get(pNum - 2));
                    if (isBackAndForthDrift(disPointList)) {
                        disPointList.remove(0);
                        disPointList.remove(disPointList.size() - 1);
                        pointList.removeAll(disPointList);
                        pointList.get(pNum - 2 - disPointNum).angle = computeBearing(pointList.get(pNum - 2 - disPointNum).mLatlng, pointList.get(pNum - 2 - disPointNum + 1).mLatlng);
                    }
                }
            }
        }
    }

    private void filterCellPoints() {
        int filterCount = 0;
        // Drops a cell point whose neighbours are not cell points, when it lies within 5 minutes of either
        // neighbour and is neither a fence nor an SOS point
        if (pointList.size() > 1 && !debugMode) {
            // The first and last points are never examined; each time test compares whole time
            // stamps in milliseconds against 300000 ms, five minutes.
            for (int i = 1; i < pointList.size() - 1; i++) {
                boolean preCheck = false;
                boolean postCheck = false;
                if (pointList.get(i).type.equals("C")) {
                    if (TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i - 1).mTimeStamp) <= 5 * 60 * 1000) {
                        preCheck = true;
                    }
                    if (TimeUtil.getMillisByTime(pointList.get(i + 1).mTimeStamp) - TimeUtil.getMillisByTime(pointList.get(i).mTimeStamp) <= 5 * 60 * 1000) {
                        postCheck = true;
                    }
                }

                boolean timeCheck = preCheck || postCheck;
                if (timeCheck && !pointList.get(i - 1).type.equals("C") && !pointList.get(i + 1).type.equals("C") && pointList.get(i).iEFIDType != 1 && pointList.get(i).iEFIDType != 2 && pointList.get(i).iSosType != 1) {
                    pointList.remove(i);
                    filterCount++;
                }
            }
            LogUtil.e(logTag + "cellPointFilter num : " + filterCount);
        }
    }

    private void parseTrackPoint(String point, JSONObject curPointInfo) {
        //point: time,lon,lat
        String[] details = point.split(",");
        // Fields are time stamp, longitude and latitude in that order. Address, fence, zone and
        // flags are read from the enclosing entry, so all points of one list share them.
        List<String> detailList = Arrays.asList(details);
        PointInfoBaidu pi = new PointInfoBaidu();
        pi.mTimeStamp = detailList.get(0);
        JSONObject efence = (JSONObject) curPointInfo.get("EFence");
        {
            // result has to be present; a desc that is not a string falls back to the no-location
            // text through the caught cast.
            JSONObject result = (JSONObject) curPointInfo.get("result");
            // | make sure result.get("desc") is not null ;
            if (result.get("desc") != null) {
                try {
                    pi.mAddressDesc = (String) result.get("desc");
                } catch (Exception e) {
                    pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
                }
            } else {
                pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
            }
            // Every list point gets radius 10.
            pi.radius = 10;
        }
        //default is WGS84 for cloud location data
        LatLng bd_point = LocationUtils.convertWgs84LatlngToBdLatlng(Double.parseDouble(detailList.get(2)),Double.parseDouble(detailList.get(1)));
        pi.mLatlng = bd_point;
        pi.lat = bd_point.latitude;
        pi.lng = bd_point.longitude;
        if (efence != null) {
            pi.iEFIDType = ((Integer) efence.get("Type"));
            pi.efenceName = (String) efence.get("Name");
            // Fence data is also recorded as a security zone on the point and in secZoneList.
            parseSecZone(efence, pi.mTimeStamp, pi);
        }

        if (curPointInfo.containsKey("in_zone")){
            pi.in_zone =  (String) curPointInfo.get("in_zone");
        }
        if (curPointInfo.containsKey("sec_zone")){
            parseSecZone((JSONObject) curPointInfo.get("sec_zone"),pi.mTimeStamp,pi);
        }
        {
            Integer sosStatus = (Integer) curPointInfo.get("SOS");
            if (sosStatus != null)
                pi.iSosType = sosStatus.intValue();
            Integer tag = (Integer) curPointInfo.get("pt_realtime_tag");
            if (tag != null)
                pi.pt_realtime_tag = tag.intValue();
            Integer loc_tag = (Integer) curPointInfo.get("loctype");
            if (loc_tag != null)
                pi.loctype = loc_tag.intValue();
            if (curPointInfo.containsKey("pt_floorInfo")) {
                JSONObject pt_floorInfo = (JSONObject) curPointInfo.get("pt_floorInfo");
                pi.outdoor = (Integer) pt_floorInfo.get("outdoor");
                pi.building_height = pt_floorInfo.get("building_height") == null ? null : ((Number) pt_floorInfo.get("building_height")).doubleValue();
                pi.floor = (String) pt_floorInfo.get("floor");
                pi.poi = (String) pt_floorInfo.get("poi");
            }
        }
        // is_pt_wgs keeps these points out of the seek bar list in filterPoints, except for the
        // day's last point.
        pi.is_pt_wgs = Boolean.TRUE;

        // currentIndex counts every parsed point, kept or not, and filteredCount counts the ones
        // held back.
        currentIndex++;
        boolean isCellPoint = false;

        // With the trace type switch on, cell points and realtime tagged points are only counted
        if(app.getCurWatchConfigData().isSwitch_trace_type()){
            if(!Objects.equals(pi.type, "C")){
                if(pi.pt_realtime_tag != 1){
                    pointList.add(pi);
                }else{
                    isCellPoint = true;
                }
            }else{
                isCellPoint = true;
            }
        }else{
            pointList.add(pi);
        }
        if(isCellPoint){
            filteredCount++;
        }
    }

    private void updateCarIcon(PointInfoBaidu point) {
        // At the last point the rotation is that of the last arrow
        if (currentIndex2 == cachedPoints.size() - 1) {
             currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endIcon.copy(endIcon.getConfig(), false)));
             currentMarker.setRotate(arrowMarkers.get(arrowMarkers.size() - 1).getRotate());
        }

        // Before the last point an SOS point gets the SOS icon, any other point the default icon
        else if (currentIndex2 < cachedPoints.size() - 1) {
            if (point.iEFIDType == 1 || point.iEFIDType == 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }
            if (point.iSosType == 1) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosIcon.copy(sosIcon.getConfig(), false)));
            }
            // The head is then rotated toward the next seek bar point, which exists because this
            // branch excludes the last index.
            if (point.iEFIDType != 1 && point.iSosType != 1 && point.iEFIDType != 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }

            //角度变化
            currentMarker.setRotate((float) computeBearing(point.mLatlng, cachedPoints.get(currentIndex2 + 1).mLatlng));
        }
    }

    /**
     * Builds one point from a cloud entry and appends it to pointList unless the trace type switch
     * holds it back. Entries whose status is not "1", entries without a location and unparsable
     * coordinates lower pointCount and are dropped; out-of-range coordinates are dropped without
     * touching pointCount.
     */
    private void parseLocationJson(JSONObject tmpPoint, String timestamp){
        int loc_type = 0;
        PointInfoBaidu pi = new PointInfoBaidu();
        // The entry's map key becomes its time stamp when it has none, and is written back into
        // the entry.
        if (tmpPoint.get("timestamp") == null) tmpPoint.put("timestamp", timestamp);
        pi.mTimeStamp = (String) tmpPoint.get("timestamp");

        JSONObject efence = (JSONObject) tmpPoint.get("EFence");
        JSONObject result = (JSONObject) tmpPoint.get("result");

        // status has to be present, since equals is called on it.
        if (tmpPoint.get("status").equals("1") && result.get("location") != null) {
            if (result.get("desc") != null) {
                try {
                    pi.mAddressDesc = (String) result.get("desc");
                } catch (Exception e) {
                    pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
                }
            } else {
                pi.mAddressDesc = getResources().getString(R.string.history_trace_no_location);
            }
            // radius arrives as a string; when it is absent the point gets 10.
            if (result.get("radius") != null) {
                pi.radius = Integer.valueOf((String) result.get("radius"));
            } else {
                pi.radius = 10;
            }
            // location is "lon,lat", optionally followed by "|" and more text: "116.40,39.90|x"
            // gives lon 116.40 and lat 39.90, and "116.40,39.90" gives the same.
            StringBuilder locstring = new StringBuilder((String) result.get("location"));
            int lonindex = locstring.indexOf(",");
            int latindex = locstring.indexOf("|");
            try {
                double lon = Double.valueOf(locstring.substring(0, lonindex)).doubleValue();
                double lat;
                if (latindex > 0) {
                    lat = Double.valueOf(locstring.substring(lonindex + 1, latindex)).doubleValue();
                } else {
                    lat = Double.valueOf(locstring.substring(lonindex + 1)).doubleValue();
                }
                // Latitudes beyond ±90 or longitudes beyond ±180 are dropped.
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    return;
                }
                // region defaults to 460 when absent
                if (result.containsKey("region")) {
                    pi.region = (Integer)result.get("region");
                } else {
                    pi.region = 460;
                }
                if (result.containsKey("mapType")) {
                    pi.map_type = (String)result.get("mapType");
                }
                // lat and lng keep the raw values while mLatlng holds the position converted by
                // region and map type.
                pi.lat = lat;
                pi.lng = lon;
                pi.mLatlng = convertLatLng(result, lat, lon);
            } catch (NumberFormatException e) {
                LogUtil.d("get location error,status=" + tmpPoint.get("status") + " info=" + tmpPoint.get("info"));
                pointCount--;
                e.printStackTrace();
                return;
            }
            if (efence != null) {
                pi.iEFIDType = ((Integer) efence.get("Type"));
                pi.efenceName = (String) efence.get("Name");
                parseSecZone(efence, pi.mTimeStamp, pi);
            }

            if (tmpPoint.containsKey("in_zone")){
                pi.in_zone =  (String) tmpPoint.get("in_zone");
            }
            if (tmpPoint.containsKey("sec_zone")){
                 parseSecZone((JSONObject) tmpPoint.get("sec_zone"),pi.mTimeStamp,pi);
            }
            {
                Integer sosStatus = (Integer) tmpPoint.get("SOS");
                if (sosStatus != null)
                    pi.iSosType = sosStatus.intValue();
                Integer tag = (Integer) tmpPoint.get("pt_realtime_tag");
                if (tag != null)
                    pi.pt_realtime_tag = tag.intValue();
                Integer loc_tag = (Integer) tmpPoint.get("loctype");
                if (loc_tag != null)
                    pi.loctype = loc_tag.intValue();
                if (tmpPoint.containsKey("pt_floorInfo")) {
                    JSONObject pt_floorInfo = (JSONObject) tmpPoint.get("pt_floorInfo");
                    pi.outdoor = (Integer) pt_floorInfo.get("outdoor");
                    pi.building_height = pt_floorInfo.get("building_height") == null ? null : ((Number) pt_floorInfo.get("building_height")).doubleValue();
                    pi.floor = (String) pt_floorInfo.get("floor");
                    pi.poi = (String) pt_floorInfo.get("poi");
                }
                // The numeric result type maps to the letters the filters and counters compare: 1
                // G, 2 W, 3 H, 4 C, 5 O, 50 GO, and 0, absent or unknown values N.
                loc_type = 0;
                if (result.get("type") != null) {
                    loc_type = Integer.valueOf((String) result.get("type"));
                }
                switch (loc_type) {
                    case 0:
                        pi.type = "N";
                        break;
                    case 1:
                        pi.type = "G";
                        break;
                    case 2:
                        pi.type = "W";
                        break;
                    case 3:
                        pi.type = "H";
                        break;
                    case 4:
                        pi.type = "C";
                        break;
                    case 5:
                        pi.type = "O";
                        break;
                    case 50:
                        pi.type = "GO";
                        break;
                    default:
                        pi.type = "N";
                }
            }

            // Same counting and switch-dependent keep rule as parseTrackPoint.
            currentIndex++;

            boolean isCellPoint = false;

            // With the trace type switch on, cell points and realtime tagged points are only counted
            if(app.getCurWatchConfigData().isSwitch_trace_type()){
                if(!Objects.equals(pi.type, "C")){
                    if(pi.pt_realtime_tag != 1){
                        pointList.add(pi);
                    }else{
                        isCellPoint = true;
                    }
                }else{
                    isCellPoint = true;
                }
            }else{
                pointList.add(pi);
            }
            if(isCellPoint){
                filteredCount++;
            }
        } else {
            LogUtil.d("get location error,status=" + tmpPoint.get("status") + " info=" + tmpPoint.get("info"));
            pointCount--;
        }
    }
    static ArrayList getTrackPoints(HistoryTraceBaiduActivity activity) {
        return activity.cachedPoints;
    }
    private void clearTrack(){
        polylineOptions = new PolylineOptions().width((int) (boundsScale * 20)).color(0xFF5E85D4);
        baiduMap.clear();
        markerOptionsList.clear();
        if(tracePolyline2 != null){
            tracePolyline2.remove();
            tracePolyline2 = null;
        }
    }
    /**
     * Shows the SOS pop-up over the point, inflating its view once and reusing it; -10 is the
     * window's y offset. It is placed at lat/lng, not at mLatlng.
     */
    private void showSosWindow(PointInfoBaidu point){
        if(null == panelView){
            panelView = LayoutInflater.from(this).inflate(R.layout.layout_sos_pop, null);
        }
        infoWindow = new InfoWindow(panelView, new LatLng(point.lat,point.lng),-10);
        baiduMap.showInfoWindow(infoWindow);
    }
    static Date getStartDate(HistoryTraceBaiduActivity activity) {
        return activity.selectedDate;
    }
    /**
     * Ranks location types G and O at 4, H at 3, W at 2, C at 1, and S and anything else at 0.
     * Returns 1 when type1 ranks higher, 2 when type2 does, 0 for equal ranks, and 3 when both
     * rank 4 but differ (G against O), which filterNearbyPoints leaves undecided.
     */
    private int compareTypeRank(String type1, String type2) {
        int rank1 = 0;
        int rank2 = 0;

        if (type1.equals("G") || type1.equals("O")) {
            rank1 = 4;
        } else if (type1.equals("H")) {
            rank1 = 3;
        } else if (type1.equals("W")) {
            rank1 = 2;
        } else if (type1.equals("C")) {
            rank1 = 1;
        } else if (type1.equals("S")) {
            rank1 = 0;
        }

        if (type2.equals("G") || type2.equals("O")) {
            rank2 = 4;
        } else if (type2.equals("H")) {
            rank2 = 3;
        } else if (type2.equals("W")) {
            rank2 = 2;
        } else if (type2.equals("C")) {
            rank2 = 1;
        } else if (type2.equals("S")) {
            rank2 = 0;
        }

        if (rank1 == rank2) {
            if (rank1 == 4) {
                if (type1.equals(type2)) {
                    return 0;//equal
                } else {
                    return 3;//need to select
                }
            } else {
                return 0;//equal
            }
        } else {
            if (rank1 > rank2) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Compares each point with the next and removes the later one when the implied speed reaches
     * 500 km/h; after a removal the same earlier point is compared with its new neighbour. 10 km
     * in 60 s is 600 km/h and removed; 1 km in 60 s is 60 km/h and kept. Equal time stamps give
     * infinite speed and remove the later point, unless the positions also match, which gives NaN
     * and keeps it.
     */
    private void filterSpeed() {
        //filter points with velocity >= threshold
        if (pointList.size() < 2) {
            // Fewer than two points leave the list unchanged.
            LogUtil.e("speedFilter not enough points.");
            return;
        }
        int i = 0;
        while (i < pointList.size() - 1) {
            float distance = (float) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
            long time = TimeUtil.getDataFromTimeStamp(pointList.get(i + 1).mTimeStamp).getTime() - TimeUtil.getDataFromTimeStamp(pointList.get(i).mTimeStamp).getTime();
            float hours = time / (1000F * 60 * 60);
            float vel = distance / hours;
            if (vel >= largeScaleMeters) {
                pointList.remove(i + 1);
                continue;
            }
            i++;
        }
    }

    /**
     * Returns true when no removed point in recentPoints lies within 30 m and 10 minutes of pi;
     * otherwise it falls back to isStopPoint for the point's index. smoothTrack2 removes a
     * reversal point only on true, so a point with a close removed neighbour goes only if it
     * stands apart from its neighbours.
     */
    private boolean shouldKeepPoint(PointInfoBaidu pi, int currentIndex) {
        boolean hasNear = false;
        int closeCount = 0;
        for (int i = 0; i < recentPoints.size(); i++) {
            boolean closeinTime = false;
            long timestamp1 = TimeUtil.getMillisByTime(pi.mTimeStamp);
            long timestamp2 = TimeUtil.getMillisByTime(recentPoints.get(i).mTimeStamp);
            // Minutes apart, rounded down: 10 minutes 59 seconds counts as 10 and is close.
            long timedistance = Math.abs(timestamp1 - timestamp2) / 1000 / 60;
            if (timedistance <= pageSize) closeinTime = true;
            if (DistanceUtil.getDistance(pi.mLatlng, recentPoints.get(i).mLatlng) <= pointLimit && closeinTime) {
                closeCount += 1;
            }
        }
        if (closeCount < 1) {
            hasNear = true;
        }
        if (!hasNear) {
            hasNear = isStopPoint(currentIndex);
        }
        return hasNear;
    }

    /**
     * Recomputes every bearing, drops a reversing second-to-last point, then scans the interior
     * for spikes: points whose bearing differs from the previous one by 150 to 210 degrees. The
     * interior scan skips fence and SOS points, and each removal re-aims the previous point at its
     * new neighbour.
     */
    private void smoothTrack2() {
        int i = 0;
        // The last point has no successor and keeps its old angle.
        for (i = 0; i < pointList.size() - 1; i++) {//loop is pointList point num
            PointInfoBaidu point = pointList.get(i);
            /*
            set every point angle
             */
            point.angle = computeBearing(pointList.get(i).mLatlng, pointList.get(i + 1).mLatlng);
        }

        if (pointList.size() > 2) {
            // If the second-to-last point turns back against the point before it, it is removed
            // and the new second-to-last point is aimed at the last one. This runs once and has no
            // fence or SOS check.
            double angle_delt = Math.abs(pointList.get(pointList.size() - 3).angle - pointList.get(pointList.size() - 2).angle);
            if (angle_delt > 150 && angle_delt < 210) {
                pointList.remove(pointList.size() - 2);
                PointInfoBaidu point = pointList.get(pointList.size() - 2);
                point.angle = computeBearing(pointList.get(pointList.size() - 2).mLatlng, pointList.get(pointList.size() - 1).mLatlng);
            }
        }

        if (pointList.size() > 2) {// (1 2 3)..(n-2 n-1 n)
            for (i = 1; i <= pointList.size() - 2; i++) {
                // Removals shrink the list, so this guard keeps i + 1 in range.
                if ((i + 1) >= pointList.size()) break;
                PointInfoBaidu pointPrevious = pointList.get(i - 1);
                PointInfoBaidu pointCurrent = pointList.get(i);
                PointInfoBaidu pointNext = pointList.get(i + 1);

                if (pointCurrent.iSosType == 1 || pointCurrent.iEFIDType == 1 || pointCurrent.iEFIDType == 2) continue;

                //abs
                double angle_pre_cur = (Math.abs(pointCurrent.angle - pointPrevious.angle));
                double angle_cur_next = (Math.abs(pointNext.angle - pointCurrent.angle));

                // Angle differences are already in degrees for this 150–210 window. A reversal
                // followed by a turn over 30, or on a "C" point, goes through shouldKeepPoint
                // instead of the density check.
                if (angle_pre_cur > 150 && angle_pre_cur < 210 && pointCurrent.iEFIDType == 0 && pointCurrent.iSosType == 0) {
                    if (angle_cur_next > 30 || "C".equals(pointCurrent.type)) {
                        // A true result from shouldKeepPoint leads to removal here; false keeps
                        // the point.
                        if (!shouldKeepPoint(pointCurrent, i)) continue;

                        pointList.remove(i);
                        //adjust
                        pointPrevious.angle = computeBearing(pointPrevious.mLatlng, pointNext.mLatlng);
                        // i-- makes the loop re-test the same index, now holding the next point,
                        // against the adjusted previous angle.
                        i--;
                        continue;
                    }

                    // Otherwise the spike goes only if at most two unfiltered points lie within a
                    // quarter of the gap to the previous point, capped at 300 m; a 400 m gap gives
                    // a 100 m radius.
                    int distance = (int) DistanceUtil.getDistance(pointPrevious.mLatlng, pointCurrent.mLatlng) / 4;
                    if (distance > 300) distance = 300;
                    int countInterval = 0;
                    for (PointInfoBaidu point : filteredPoints) {
                        int distance2 = (int) DistanceUtil.getDistance(point.mLatlng, pointCurrent.mLatlng);
                        if (distance2 < distance) countInterval++;
                    }
                    if (countInterval > 2) continue;

                    pointList.remove(i);
                    //adjust
                    pointPrevious.angle = computeBearing(pointPrevious.mLatlng, pointNext.mLatlng);
                    i--;
                }
            }
        }
        // rawPoints is emptied here and refilled by prepareTrace.
        rawPoints.clear();
    }

    /**
     * Converts a point to Baidu coordinates, depending on the region and map type it came with.
     */
    private LatLng convertLatLng(JSONObject object, double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        // Without a region key the input is converted from GPS coordinates.
        if (!object.containsKey("region")) {
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            return converter.convert();
        }
        // region has to be an Integer in the JSON.
        int region = (Integer) object.get("region");
        // Regions 460, 461, 454 and 455: mapType "1" returns the input unchanged, "2" converts
        // from GPS, and any other or absent mapType converts from the COMMON type.
        if (region == 460 || region == 461 || region == 454 || region == 455) {
            if (object.containsKey("mapType")) {
                String mapType = (String) object.get("mapType");
                if (mapType.equals("1")) {
                    return latLng;
                }
                if (mapType.equals("2")) {
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    return converter.convert();
                }
            }
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(latLng);
            return converter.convert();
        }
        // Region 466 converts from GPS unless mapType is "1"; any other region returns the input
        // unchanged.
        if (region == 466) {
            if (object.containsKey("mapType")) {
                String mapType = (String) object.get("mapType");
                if (mapType.equals("1")) {
                    return latLng;
                }
            }
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            return converter.convert();
        }
        return latLng;
    }

    /**
     * Every branch returns TimeUtil.getYear(savedKey) with each run of three spaces replaced by
     * one, so the month and day checks do not change the result; savedKey needs at least 12
     * characters for the substrings.
     */
    private String formatDateLabel(String savedKey) {
        String tmpmin = savedKey.substring(8, 10);
        String tmphour = savedKey.substring(10, 12);

        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtil.getDataFromTimeStamp(savedKey));
        Calendar today = Calendar.getInstance();
        int monthCurrent = cal.get(Calendar.MONTH);
        int monthToday = today.get(Calendar.MONTH);
        if (monthCurrent != monthToday) return TimeUtil.getYear(savedKey).replace("   ", " ");

        int dayOfMonthCurrent = cal.get(Calendar.DAY_OF_MONTH);
        today.add(Calendar.DATE, -1);
        int dayOfMonthYesterday = today.get(Calendar.DAY_OF_MONTH);
        today.add(Calendar.DATE, -1);
        int dayOfMonthBeforeYes = today.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonthCurrent == dayOfMonthYesterday) {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        } else if (dayOfMonthCurrent == dayOfMonthBeforeYes) {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        } else {
            return TimeUtil.getYear(savedKey).replace("   ", " ");
        }
    }

    /**
     * 初始化日期列表
     */
    private void fillRecentDates() {
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The first add moves back before formatting, so the 92 entries run from yesterday back to
        // 92 days ago and today is left out.
        for (int i = 0; i < recentDates.length; i++) {
            c.add(Calendar.DATE, -1);
            Date date = c.getTime();
            recentDates[i] = df.format(date);
        }
        //日期查询时间日期列表
        requestTraceCounterByDay(recentDates);
    }

    /**
     * Shows the fixed text used when the seek bar lands on an invisible point and clears the tips
     * line.
     */
    private void resetBottomText() {
        addressText.setText(getResources().getString(com.bralalor.client.R.string.trace_grasp_bottom_txt));
        tipsText.setText("");
    }

    /**
     * Counts one point loaded from the local store by its type letter; null and unknown letters
     * count nowhere.
     */
    private void countPointType(String type) {
        if (type == null) {
            return;
        }

        if (type.equals("G")) {
            gpsCount++;
        } else if (type.equals("W")) {
            wCount++;
        } else if (type.equals("H")) {
            hCount++;
        } else if (type.equals("C")) {
            cellCount++;
        } else if (type.equals("N")) {
            failCount++;
        } else if (type.equals("O")) {
            otherCount++;
        } else if (type.equals("GO")) {
            cellAngleCount++;
        }
    }

    /**
     * Jumps playback to the point. Moving forward appends the skipped coordinates to pathPoints
     * and moving back removes them; the line, head marker, seek bar and icon then follow. From
     * index 2 to 5 appends points 3, 4 and 5; from 5 to 2 removes them.
     */
    private void moveMarkerTo(PointInfoBaidu point) {
        closeInfoWindow();

        // point has to be in cachedPoints, found by equals; indexOf gives -1 otherwise.
        int pos = cachedPoints.indexOf(point);
        ArrayList<LatLng> delayPoints = new ArrayList<LatLng>();

        if (pos >= currentIndex2) {
            for (int i = currentIndex2 + 1; (i <= pos) && (i < cachedPoints.size()); i++) {
                delayPoints.add(cachedPoints.get(i).mLatlng);
            }
            pathPoints.addAll(delayPoints);
        } else {
            for (int i = pos + 1; (i <= currentIndex2) && (i < cachedPoints.size()); i++) {
                delayPoints.add(cachedPoints.get(i).mLatlng);
            }
            pathPoints.removeAll(delayPoints);
        }

        // Fewer than two path coordinates remove the playback line rather than draw it.
        if (pathPoints.size() > 1) {
            setPlaybackLinePoints();
        } else if (tracePolyline2 != null) {
            tracePolyline2.remove();
            tracePolyline2 = null;
        }
        currentMarker.setToTop();
        currentMarker.setPosition(cachedPoints.get(pos).mLatlng);
        currentIndex2 = pos;

        playSeekBar.setProgress(pos);
        // At the last point the end icon copies the last arrow marker's rotation. Before it, an
        // SOS point also opens the SOS pop-up, and the head is rotated toward the next point.
        if (pos == cachedPoints.size() - 1) {
            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endIcon.copy(endIcon.getConfig(), false)));
            float angle = arrowMarkers.get(arrowMarkers.size() - 1).getRotate();
            currentMarker.setRotate(angle);
        } else if (currentIndex2 < cachedPoints.size() - 1) {
            if (point.iEFIDType == 1 || point.iEFIDType == 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }
            if (point.iSosType == 1) {
                showSosWindow(point);
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(sosIcon.copy(sosIcon.getConfig(), false)));
            }
            if (point.iEFIDType != 1 && point.iSosType != 1 && point.iEFIDType != 2) {
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(defaultIcon.copy(defaultIcon.getConfig(), false)));
            }

            float val = (float) computeBearing(point.mLatlng, cachedPoints.get(currentIndex2 + 1).mLatlng);
            currentMarker.setRotate(val);
        }
    }

    /**
     * Decides whether pointList[index] stands far apart from both neighbours compared with the
     * spacing around it. Up to four gaps ending at index - 1 and up to four starting at index + 1
     * are summed and divided by left + right. The point passes when both of its own gaps are at
     * least seven times that average, and index needs a neighbour on each side.
     */
    private boolean isStopPoint(int index) {
        int left = 0, right = 0;
        float avgDistance1 = 0.0f, avgDistance2 = 0.0f;
        int bias = index - 1;

        // A full left side sums four gaps and sets left to 3; with fewer points before, all of
        // them are summed and left equals the number of gaps.
        if (bias >= lineWidth / 2) {
            for (int i = 0; i < (lineWidth / 2); i++) {
                avgDistance1 += (float) DistanceUtil.getDistance(pointList.get(bias - i).mLatlng
                        , pointList.get(bias - (i + 1)).mLatlng);
            }
            left = lineWidth / 2 - 1;
        } else {
            for (int i = 0; i < bias; i++) {
                avgDistance1 += (float) DistanceUtil.getDistance(pointList.get(i).mLatlng
                        , pointList.get(i + 1).mLatlng);
            }
            left = bias;
        }

        if (pointList.size() - 1 - (index + 1) < (lineWidth / 2)) {
            for (int i = 0; i < (pointList.size() - 1 - (index + 1)); i++) {
                avgDistance2 += (float) DistanceUtil.getDistance(pointList.get(index + 1 + i).mLatlng
                        , pointList.get(index + 1 + (i + 1)).mLatlng);
            }
            right = pointList.size() - 1 - (index + 1);
        } else {
            for (int i = 0; i < lineWidth / 2; i++) {
                avgDistance2 += (float) DistanceUtil.getDistance(pointList.get(index + 1 + i).mLatlng
                        , pointList.get(index + 1 + (i + 1)).mLatlng);
            }
            right = lineWidth / 2 - 1;
        }

        // With 80 m of gaps on each side and left and right both 3, the average is 160 / 6, about
        // 26.7 m, so both gaps must reach about 187 m. With no gaps on either side the division is
        // 0/0, giving NaN, and the result is false.
        float average = (avgDistance1 + avgDistance2) / (left + right);

        float diff = (float) DistanceUtil.getDistance(pointList.get(index).mLatlng, pointList.get(index - 1).mLatlng);
        float diff2 = (float) DistanceUtil.getDistance(pointList.get(index).mLatlng, pointList.get(index + 1).mLatlng);
        boolean result = (maxDays * average) <= diff && (average * 7.0F) <= diff2;
        return result;
    }

    /**
     * Removes one point of each consecutive pair closer than 30 m, keeping the better one by
     * compareTypeRank and then radius; each removed point goes to recentPoints and lowers
     * pointCount. Fence and SOS points are never removed, and neither is the last point; the first
     * can be.
     */
    private void filterNearbyPoints() {
        recentPoints.clear();

        int filterCount = 0;

        if (pointList.size() > 1 && !debugMode) {
            for (int i = 1; i < pointList.size() - 1; i++) {
                if (pointList.get(i).iEFIDType == 1 || pointList.get(i).iEFIDType == 2) continue;
                if (pointList.get(i).iSosType == 1) continue;

                int distance = (int) DistanceUtil.getDistance(pointList.get(i).mLatlng, pointList.get(i - 1).mLatlng);
                // Distance is truncated to whole meters, so 29.9 m counts as 29 and makes a pair.
                if (distance < pointLimit) {
                    String type0 = pointList.get(i).type;
                    // An O point with a radius other than 30 ranks as S, the lowest.
                    if (type0.equals("O") && pointList.get(i).radius != 30) {
                        type0 = "S";
                    }
                    String type1 = pointList.get(i - 1).type;
                    if (type1.equals("O") && pointList.get(i - 1).radius != 30) {
                        type1 = "S";
                    }

                    int result = compareTypeRank(type0, type1);
                    switch (result) {
                        case 0:
                            // Equal ranks keep the smaller radius, and on a tie the earlier point
                            // goes: radii 15 and 40 keep the 15.
                            if (pointList.get(i).radius > pointList.get(i - 1).radius) {
                                recentPoints.add(pointList.get(i));
                                pointList.remove(i);
                                // i-- makes the loop re-test the same index against its new
                                // neighbour.
                                i--;
                                pointCount--;
                            } else {
                                if (pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2) continue;
                                if (pointList.get(i - 1).iSosType == 1) continue;

                                recentPoints.add(pointList.get(i - 1));
                                pointList.remove(i - 1);
                                i--;
                                pointCount--;
                            }
                            break;
                        case 1:
                            recentPoints.add(pointList.get(i));
                            pointList.remove(i);
                            i--;
                            pointCount--;
                            break;
                        case 2:
                            if (pointList.get(i - 1).iEFIDType == 1 || pointList.get(i - 1).iEFIDType == 2) continue;
                            if (pointList.get(i - 1).iSosType == 1) continue;

                            recentPoints.add(pointList.get(i - 1));
                            pointList.remove(i - 1);
                            i--;
                            pointCount--;
                            break;
                        // Result 3, G against O, removes nothing and is not counted.
                        default:
                            continue;
                    }
                    filterCount++;
                }
            }
        }

        LogUtil.e(logTag + "  distance filtered num: " + filterCount);
    }

    /**
     * 格式化日期，返回yyyy-MM-dd
     * @param year int 年
     * @param month int 月
     * @param day int 日
     * @return 格式化后的日期
     */
    private String formatSelectDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month arrives 1-based while Calendar months are 0-based.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    /**
     * Moves every point after the first one that carries a drop value into dropPoints.
     */
    private void filterDropPoints() {
        for (int i = 1; i < pointList.size(); i++) {
            // A drop of -1000 marks a point without a drop; other points move out, and i-- keeps
            // the loop on the point that slid into the freed slot.
            if (pointList.get(i).drop != -1000) {
                dropPoints.add(pointList.get(i));
                pointList.remove(i);
                i--;
            }
        }
    }

    /**
     * Rebuilds every overlay from the current lists: the dotted textured trace through linePoints,
     * a marker per seek bar point, and the head and start markers. It then asks uiHandler to fit
     * the view 200 ms later, and reads the point lists without changing them.
     */
    private void redrawTrace() {
        baiduMap.clear();

        arrowMarkers.clear();
        markerOptionsList.clear();
        pointMarkers.clear();

        // The arrow texture is scaled to 16x64 px and used as the dotted line's texture.
        Bitmap baseBitmap = BitmapFactory.decodeResource(this.getResources(), com.bralalor.client.R.drawable.trace_arrow);
        Bitmap scaleBitmap = scaleBitmap(baseBitmap, 16, 64);
        BitmapDescriptor tmpDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);

        List<BitmapDescriptor> descriptorsList = new ArrayList<BitmapDescriptor>();
        List<Integer> indexList = new ArrayList<Integer>();

        for (int i = 0; i < 6; i++) {
            descriptorsList.add(tmpDescriptor);
            indexList.add(i);
        }

        // The trace line is 12 scaled px wide at z index 0, under the playback line at 1 and the
        // markers.
        polylineOptions = new PolylineOptions().width((int) (boundsScale * 12.0F)).dottedLine(true)
                .customTexture(tmpDescriptor);
        polylineOptions.zIndex(0);

        // With an empty pointList no markers are drawn and the line options keep no points, so
        // only the fit message follows.
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                addTransparentMarker(pointList.get(i));
            }

            baiduMap.addOverlays(markerOptionsList);

            baiduMap.clear();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each seek bar point gets a marker aimed at its successor; the last one gets an end
            // marker below.
            for (int i = 0; i < cachedPoints.size() - 1; i++) {
                addPointMarker(cachedPoints.get(i), cachedPoints.get(i+1));
            }

            //显示终点
            if (cachedPoints.size() > 0) {
                addPointMarker(cachedPoints.get(cachedPoints.size() - 1), null);
            } else {
                // Without seek bar points, the last pointList entry gets the end marker and the
                // first one gets the head and start markers.
                addPointMarker(pointList.get(pointList.size() - 1), null);
            }

            if (cachedPoints.size() > 0) {
                addHeadMarkers(cachedPoints.get(0), cachedPoints.size());
                addPlaybackMarker(cachedPoints.get(0));
            } else {
                addHeadMarkers(pointList.get(0), cachedPoints.size());
                addPlaybackMarker(pointList.get(0));
            }

            if (extraPoints.size() > 0) {
                drawExtraOverlays();
            }
            // Drop overlays are drawn only when the stored drop_display value is 1.
            if (app.getIntValue("drop_display", 0) == 1) {
                drawDropOverlays();
            }

            ArrayList<LatLng> lineLists = new ArrayList<LatLng>();
            for (int i = 0; i < linePoints.size(); i++) {
                lineLists.add(linePoints.get(i).mLatlng);
            }

            // Fewer than two line points leave the options without points, so the check below adds
            // no line.
            if (lineLists.size() > 1) {
                polylineOptions.points(lineLists);
            }
        }

        if (polylineOptions.getPoints() != null && polylineOptions.getPoints().size() > 1) {
            tracePolyline = (Polyline)baiduMap.addOverlay(polylineOptions);
        }

        if (this.uiHandler != null) {
            this.uiHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    private void drawDropOverlays() {
    }

    private void drawExtraOverlays() {
    }

    /**
     * Finishes a load after filtering: redraws, records playback coordinates in rawPoints, then
     * resets the seek bar, draws the first playback segment and fits the view through finishTrace.
     * An empty pointList returns at once.
     */
    private void prepareTrace() {
        if (pointList.size() < 1) return;
        int size = pointList.size();

        redrawTrace();

        if (cachedPoints.size() > 1) {
            for (int i = 0; i < cachedPoints.size() - 1; i++) {
                rawPoints.add(cachedPoints.get(i).mLatlng);
            }
            // A null entry separates the seek bar points from the final point.
            rawPoints.add(null);
            if (linePoints.size() > 0) {
                // The final point is taken from pointList at the index of the last seek bar point.
                rawPoints.add(pointList.get(cachedPoints.size() - 1).mLatlng);
            }
        }

        finishTrace();
    }

    /**
     * Shows the address and time of displayPoints[position] with a DROP label, then focuses and
     * selects the address text.
     */
    private void showPointAddress(int position) {
        String addressDesc = ((PointInfoBaidu) displayPoints.get(position)).mAddressDesc;
        addressText.setText(addressDesc);
        String dropTime = formatDateLabel(((PointInfoBaidu) displayPoints.get(position)).mTimeStamp);
        this.dropTimeText.setText(dropTime + "  DROP");
        addressText.requestFocus();
        addressText.setSelected(true);
    }

    static void setPointCount(HistoryTraceBaiduActivity activity, int pointCount) {
        activity.pointCount = pointCount;
    }

    /**
     * Turns the slope between two points into a marker angle in degrees: atan(slope) in degrees,
     * plus 180 when the latitude change and the slope have opposite signs, minus 90. Equal
     * longitudes give 0 going north and 180 going south. Slope 1 with both coordinates rising
     * gives 45 - 90 = -45; latitude rising with longitude falling gives slope -1 and -45 + 180 -
     * 90 = 45.
     */
    private double computeBearing(LatLng point1, LatLng point2) {
        double slope = this.computeSlope(point1, point2);
        double angle;
        if (slope == Double.MAX_VALUE) {
            if (point2.latitude > point1.latitude) {
                angle = 0.0D;
            } else {
                angle = 180.0D;
            }
        } else {
            float adjust = 0.0F;
            if ((point2.latitude - point1.latitude) * slope < 0.0D) {
                adjust = 180.0F;
            }

            angle = Math.atan(slope) / 3.141592653589793D * 180.0D + (double) adjust - 90.0D;
        }

        return angle;
    }

    static void setCurrentIndex3(HistoryTraceBaiduActivity activity, int currentIndex3) {
        activity.currentIndex3 = currentIndex3;
    }

    static void setCurrentIndex2(HistoryTraceBaiduActivity activity, int currentIndex2) {
        activity.currentIndex2 = currentIndex2;
    }

    /**
     * Builds the dates to request, counting back from selectedDate: three for dayRange 1, five for
     * 2, and just dateKey otherwise. dayRange 1 on the 10th of a month gives the 10th, 9th and 8th
     * as yyyyMMdd, the first 8 characters of the full stamp format.
     */
    private void buildDateKeys() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.selectedDate);
        String[] dates;

        if (this.dayRange == 1) {
            dates = new String[3];
            int i = 0;

            while (i < 3) {
                dates[i] = format.format(calendar.getTime()).toString().substring(0, 8);
                calendar.add(Calendar.DATE, -1);
                ++i;
            }
        } else if (this.dayRange == 2) {
            dates = new String[5];
            int i = 0;

            while (i < 5) {
                dates[i] = format.format(calendar.getTime()).toString().substring(0, 8);
                calendar.add(Calendar.DATE, -1);
                ++i;
            }
        } else {
            dates = new String[]{this.dateKey};
        }

        this.requestTraceByDay(dates);
    }

    static void setFirstDistanceFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.firstDisFilterCount = count;
    }

    /**
     * boundsScale is the smaller of width / 1080 and height / 1920: a 720x1280 screen gives 0.667
     * and a 1080x2340 screen gives 1.0.
     */
    private void computeScreenScale() {
        int windowWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        float scaleWidth = (float) windowWidth / 1080.0F;
        float scaleHeight = (float) windowHeight / 1920.0F;
        if (scaleWidth <= scaleHeight) {
            this.boundsScale = scaleWidth;
        } else {
            this.boundsScale = scaleHeight;
        }

    }

    static void setSecondDistanceFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.secondDisFilterCount = count;
    }

    /**
     * Asks the cloud for the points of the given yyyyMMdd dates with a 20 s timeout; the reply
     * reaches doCallBack. With the trace type switch on and the stored track monitor value not
     * "1", it shows the off tip and the no-data panel and sends nothing.
     */
    private void requestTraceByDay(String[] dates) {
        if (app.getCurWatchConfigData().isSwitch_trace_type() && !app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
            statusText.setText(getString(R.string.track_monitor_off_tip));
            noDataLayout.setVisibility(View.VISIBLE);
            this.setBottomStatus(HistoryTraceBaiduActivity.BottomStatus.NO_DATA);
            return ;
        }
        LogUtil.d(logTag + "  getHistoryTraceDataByDay begin");
        MyMsgData data = new MyMsgData();
        data.setTimeout(20000L);
        data.setCallback(this);
        JSONObject content = new JSONObject();
        content.put("EID", this.watchData.getEid());
        content.put("Date", dates);
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(), myApp.getToken(), content));
        // Only a connected net service sends; the loading dialog is then shown unless it is
        // already open or the activity is finishing.
        if (this.myApp.getNetService() != null && this.myApp.getNetService().isConnected()) {
            this.myApp.getNetService().sendNetMsg(data);
            if (!this.isFinishing()) {
                if (this.calendarDialog != null && !this.calendarDialog.isShowing()) {
                    this.calendarDialog.setTouchOutsideCancelable(false);
                    this.calendarDialog.setStatus(1, this.getResources().getString(R.string.trace_getting_data));
                    this.calendarDialog.show();
                }
            }
        } else {
            // Without a connection the panel shows NO_NET, and the dialog is closed at once and
            // again after 2 s.
            ToastUtil.showMyToast(this, getString(R.string.network_err), 0);
            LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: NETWORK_ERR ");
            this.setBottomStatus(HistoryTraceBaiduActivity.BottomStatus.NO_NET);
            this.dismissLoadingDialog();
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 2000L);
            }
        }

    }

    static void setThirdFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.thirdDisFilterCount = count;
    }

    /**
     * Rebuilds a day from the local store rather than the cloud, then runs the same filter chain
     * as a cloud reply on a worker thread. date is the yyyyMMdd key; a missing, empty or
     * empty-list record falls back to requesting that day from the cloud.
     */
    private void parseTraceResponse(String date) {

        // Same track monitor check as requestTraceByDay.
        if (app.getCurWatchConfigData().isSwitch_trace_type() && !app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
            statusText.setText(getString(R.string.track_monitor_off_tip));
            noDataLayout.setVisibility(View.VISIBLE);
            this.setBottomStatus(BottomStatus.NO_DATA);
            return ;
        }

        if (this.calendarDialog != null && !this.calendarDialog.isShowing()) {
            this.calendarDialog.setTouchOutsideCancelable(false);
            this.calendarDialog.setStatus(1, this.getResources().getString(R.string.trace_getting_data));
            this.calendarDialog.show();
        }

        // pointList is emptied before the lookup, so a fallback request starts from an empty list.
        this.pointList.clear();
        String jsonString = TraceDatabase.getInstance(this).getTraceData(this.watchData.getEid(), date);
        if (jsonString == null || jsonString.equals("")) {
            this.setBottomStatus(BottomStatus.GETTING_DATA);
            this.requestTraceByDay(new String[]{date});
            return;
        }

        this.clearTrack();
        // Numbers are cast straight to Integer or Double, so the record has to hold them in the
        // forms cacheDayTraces wrote.
        JSONObject data = (JSONObject) JSONValue.parse(jsonString);
        JSONArray list = (JSONArray) data.get("list");

        for (int i = 0; i < list.size(); ++i) {
            PointInfoBaidu pointInfo = new PointInfoBaidu();
            JSONObject item = (JSONObject) list.get(i);
            pointInfo.direction = (Double) item.get("direction");
            pointInfo.mTimeStamp = (String) item.get("mTimeStamp");
            pointInfo.iEFIDType = (Integer) item.get("iEFIDType");
            pointInfo.loctype = (Integer) item.get("loctype");
            pointInfo.angle = (Double) item.get("angle");
            pointInfo.efenceName = (String) item.get("efenceName");
            pointInfo.inteval = (Integer) item.get("inteval");
            pointInfo.iSosType = (Integer) item.get("iSosType");
            pointInfo.mAddressDesc = (String) item.get("mAddressDesc");
            // The region and mapType defaults go to the point only. convertLatLng reads item, so a
            // record without region is converted from GPS.
            if (item.containsKey("region")) {
                pointInfo.region = (Integer) item.get("region");
            } else {
                pointInfo.region = 460;
            }

            if (item.containsKey("mapType")) {
                pointInfo.map_type = (String) item.get("mapType");
            } else {
                pointInfo.map_type = "0";
            }
            double latInput = (Double) item.get("mLat");
            double lngInput = (Double) item.get("mLng");
            pointInfo.lat = latInput;
            pointInfo.lng = lngInput;
            pointInfo.mLatlng = convertLatLng(item, latInput, lngInput);
            pointInfo.radius = (Integer) item.get("radius");
            pointInfo.speed = (Double) item.get("speed");
            pointInfo.type = (String) item.get("type");
            pointInfo.visible = (Boolean) item.get("visible");
            if (item.containsKey("drop")) {
                pointInfo.drop = (Integer) item.get("drop");
            }
            pointInfo.in_zone = (String) item.get("in_zone");
            // A stored zone is rebuilt and merged into secZoneList through addSecZone.
            if (item.containsKey("secInf")) {
                JSONObject secData = (JSONObject) item.get("secInf");
                SecurityZone zone = new SecurityZone();
                zone.desc = (String) secData.get("secInf_desc");
                zone.keyEFID = (String) secData.get("secInf_id");
                zone.sCenter_lat = (Double) secData.get("secInf_lat");
                zone.sCenter_lng = (Double) secData.get("secInf_lng");
                zone.sCenter_lat_baidu = (Double) secData.get("secInf_lat_baidu");
                zone.sCenter_lng_baidu = (Double) secData.get("secInf_lng_baidu");
                zone.sName = (String) secData.get("secInf_name");
                zone.sRadius = (Integer) secData.get("secInf_radius");
                zone.timestamp = (String) secData.get("secInf_timestamp");
                pointInfo.secInf = zone;
                this.addSecZone(zone);
            }

            this.pointList.add(pointInfo);
            // Type counts are taken before any filtering.
            this.countPointType(pointInfo.type);
        }

        if (list.size() == 0) {
            this.setBottomStatus(BottomStatus.GETTING_DATA);
            this.requestTraceByDay(new String[]{date});
        } else {
            this.totalCount = this.pointList.size();
            // Angles are recomputed on the rebuilt list before the drop points are moved out.
            this.calcPointAngles();
            this.filterDropPoints();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Filtering runs off the main thread. The redraw and map move are posted to
                    // uiHandler, and nothing is posted once onDestroy has set it to null.
                    final HistoryTraceBaiduActivity activity = HistoryTraceBaiduActivity.this;
                    setPointCount(activity, activity.pointList.size());
                    if (getApp(activity).getCurWatchConfigData().isSwitch_trace_type()) {
                        LogUtil.e("before speed filter :" + activity.pointList.size());
                        activity.filterSpeed();
                        LogUtil.e("after speed filter :" + activity.pointList.size());
                    } else if (!activity.debugMode) {
                        // Without debug mode the full chain runs: speed, distance, lone cell
                        // points, cell drift, distance, spikes, distance. filteredPoints keeps the
                        // unfiltered copy that the drift and spike tests need, and each stage's
                        // count is the starting size minus the counts before it and the remaining
                        // size; the counts feed the log lines.
                        getFilteredPoints(activity).addAll(activity.pointList);
                        int allPointsSize = activity.pointList.size();
                        activity.filterSpeed();
                        setSpeedFilterCount(activity, allPointsSize - activity.pointList.size());
                        LogUtil.e("first speed filter :" + getCurrentPosition(activity));
                        activity.filterNearbyPoints();
                        setFirstDistanceFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - activity.pointList.size());
                        LogUtil.e("first dis filter :" + activity.firstDisFilterCount);
                        activity.filterCellPoints();
                        activity.cellFilterCount = (allPointsSize - getCurrentPosition(activity)
                                - activity.firstDisFilterCount - activity.pointList.size());
                        LogUtil.e("cell filter :" + activity.cellFilterCount);
                        activity.smoothTrack();
                        activity.angleFilterCount = (allPointsSize - getCurrentPosition(activity)
                                - activity.firstDisFilterCount - activity.cellFilterCount
                                - activity.pointList.size());
                        LogUtil.e("ang filter :" + activity.angleFilterCount);
                        activity.filterNearbyPoints();
                        setSecondDistanceFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - activity.firstDisFilterCount - activity.cellFilterCount
                                - activity.angleFilterCount - activity.pointList.size());
                        LogUtil.e("second dis filter :" + getEndIndex(activity));
                        activity.smoothTrack2();
                        activity.cellAngleFilterCount = (allPointsSize - getCurrentPosition(activity)
                                - activity.firstDisFilterCount - activity.cellFilterCount
                                - activity.angleFilterCount - getEndIndex(activity)
                                - activity.pointList.size());
                        LogUtil.e("cellang filter :" + activity.cellAngleFilterCount);
                        activity.filterNearbyPoints();
                        setThirdFilterCount(activity, allPointsSize - getCurrentPosition(activity)
                                - activity.firstDisFilterCount - activity.cellFilterCount
                                - activity.angleFilterCount - getEndIndex(activity)
                                - activity.cellAngleFilterCount - activity.pointList.size());
                        LogUtil.e("third dis filter :" + activity.thirdDisFilterCount);
                        activity.removedCount = (allPointsSize - activity.pointList.size());
                    }

                    // prepareTrace runs on this worker thread before the redraw posted below.
                    activity.prepareTrace();

                    Handler handler = activity.uiHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.redrawTrace();
                                if (activity.pointList.size() > 0) {
                                    if (activity.prevButton.getVisibility() == View.VISIBLE) {
                                        activity.prevButton.setVisibility(View.GONE);
                                    }

                                    // The map is re-centred on the first seek bar point if it lies
                                    // outside the visible area.
                                    callMoveToPoint(activity, ((PointInfoBaidu) getTrackPoints(activity).get(0)).mLatlng);
                                } else {
                                    activity.setBottomStatus(BottomStatus.NO_DATA);
                                }

                            }
                        });
                    }

                    Handler delayHandler = activity.uiHandler;
                    if (delayHandler != null) {
                        // The loading dialog closes 2 s after filtering ends, whatever the
                        // outcome.
                        delayHandler.sendEmptyMessageDelayed(2, 2000L);
                    }
                }
            })).start();
        }
    }

    static void setDayRange(HistoryTraceBaiduActivity activity, int dayRange) {
        activity.dayRange = dayRange;
    }

    /**
     * Latitude change over longitude change; equal longitudes return Double.MAX_VALUE, which
     * computeBearing reads as straight north or south.
     */
    private double computeSlope(LatLng point1, LatLng point2) {
        return point2.longitude == point1.longitude ? Double.MAX_VALUE : (point2.latitude - point1.latitude) / (point2.longitude - point1.longitude);
    }

    static void setSelectedDate(HistoryTraceBaiduActivity activity, Date date) {
        activity.selectedDate = date;
    }

    /**
     * Today as yyyy-MM-dd through formatSelectDate, without the padding the other titles get; the
     * date handlers compare the title with this text to recognise today.
     */
    private String getTodayDateText() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String day_cn = this.formatSelectDate(year, month, day);
        return day_cn;

    }

    /**
     * Clears the trace and its lists, moves selectedDate one day forward, updates the title and
     * dateKey, requests the day when trace access is authorised, and resets the arrows. Calendar
     * field 6 is DAY_OF_YEAR, 1 is YEAR, 2 is the 0-based MONTH and 5 is DAY_OF_MONTH.
     */
    private void toNextDay() {
        this.gapPoints.clear();
        this.clearTrack();
        this.rawPoints.clear();
        this.pointList.clear();
        this.cachedPoints.clear();
        this.filteredPoints.clear();
        this.linePoints.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.selectedDate);
        cal.add(6, 1);
        this.selectedDate = cal.getTime();
        int year = cal.get(1);
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        String day_cn = this.formatSelectDate(year, month, day);
        this.dateText.setText("  " + day_cn + "  ");

        // dateKey follows selectedDate so that the request and the cache use the new day.
        this.dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(selectedDate);

        if (PersonalAuth.isTraceAuthorised(app, watchData.getEid())) {
            requestTraceByDay(new String[]{this.dateKey});
        }

        this.updateDayButtons();
    }

    /**
     * Same steps as toNextDay, one day back.
     */
    private void toPreDay() {
        this.gapPoints.clear();
        this.clearTrack();
        this.rawPoints.clear();
        this.pointList.clear();
        this.cachedPoints.clear();
        this.filteredPoints.clear();
        this.linePoints.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.selectedDate);
        cal.add(6, -1);
        this.selectedDate = cal.getTime();
        int year = cal.get(1);
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        String day_cn = this.formatSelectDate(year, month, day);
        this.dateText.setText("  " + day_cn + "  ");

        this.dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(selectedDate);

        if (PersonalAuth.isTraceAuthorised(app, watchData.getEid())) {
            requestTraceByDay(new String[]{this.dateKey});
        }

        this.updateDayButtons();
    }

    static void setSpeedFilterCount(HistoryTraceBaiduActivity activity, int count) {
        activity.speedFilterCount = count;
    }

    /**
     * Asks the cloud for per-day point counts for the given dates with a 20 s timeout;
     * doCallBack's counter branch passes the answer to loadAvailableDates. It sends whenever a net
     * service exists, without the connection check requestTraceByDay makes.
     */
    private void requestTraceCounterByDay(String[] dates) {
        LogUtil.d(logTag + "  getTraceCounterGroupByDay begin");
        MyMsgData data = new MyMsgData();
        data.setTimeout(20000L);
        data.setCallback(this);
        JSONObject content = new JSONObject();
        content.put("EID", this.watchData.getEid());
        content.put("Days", dates);
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50041, TimeUtil.generateMsgSN(), myApp.getToken(), content));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendNetMsg(data);
        }

    }

    static void setDateKey(HistoryTraceBaiduActivity activity, String dateKey) {
        activity.dateKey = dateKey;
    }

    /**
     * Resets the screen to today. It requests today's trace, reloads stored day counters, requests
     * counters for the previous 92 days and, the first time only, clears the local trace store.
     * With the trace type switch on and track monitoring off, it shows the tip instead and does
     * none of this.
     */
    private void initTodayTrace() {
        if (app.getCurWatchConfigData().isSwitch_trace_type()) {
            String trackMonitorOnoff = app.getStringValue(watchData.getEid() + "track_monitor_onoff", "0");
            if (!trackMonitorOnoff.equals("1")) {
                statusText.setText(getString(R.string.track_monitor_off_tip));
                noDataLayout.setVisibility(View.VISIBLE);
                setBottomStatus(BottomStatus.NO_DATA);
                return;
            }
        }

        // The first 8 characters of TimeUtil's local stamp are today as yyyyMMdd.
        String todayDate= TimeUtil.getTimeStampLocal().substring(0, 8);
        requestTraceByDay(new String[]{todayDate});

        this.selectedDate = Calendar.getInstance().getTime();
        this.dateKey= TimeUtil.getTimeStampLocal().substring(0, 8);

        TraceDataStore.records.clear();
        TraceDataManager.getInstance(this.getApplicationContext()).load();
        // Stored counter records are reused only when the newest is in the past and the whole days
        // since it number at most 1, which means under 48 hours old.
        if (TraceDataManager.getInstance(this.getApplicationContext()).getCount(this.watchData.getEid()) > 0) {
            ArrayList records = TraceDataStore.records;
            Date lastRecordDate = ((TraceDataStore) records.get(records.size() - 1)).getDate();
            long now=Calendar.getInstance().getTime().getTime();
            long lastRecordDateL=lastRecordDate.getTime();
            long days= (now-lastRecordDateL)/(1000 * 60 * 60 * 24);
            if((now>lastRecordDateL)&&(Math.abs(days)<=1)) {
                TraceDataStore.loadCached();
            }
        }

        fillRecentDates();
        // A stored isNeedDeleteDB below 5, or none (read as -1001), clears every stored trace once
        // and then stores 5, so later launches skip this.
        if (this.app.getIntValue("isNeedDeleteDB", -1001) < 5) {
            TraceDatabase database = TraceDatabase.getInstance(this);
            if (database.getTraceCount(this.watchData.getEid()) > 0) {
                database.clearAll();
            }
            this.app.setValue("isNeedDeleteDB", 5);
        }
    }

    static void callUpdateTraceView(HistoryTraceBaiduActivity activity) {
        activity.redrawTrace();
    }

    // Reads a security zone from the reply and attaches it to the point; zones with the same
    // Baidu center are merged, keeping the larger radius.
    private void parseSecZone(JSONObject object, String timestamp, PointInfoBaidu point) {
        // Radius has to be present; Lat and Lng have to be present too whenever bdLat or bdLng is
        // absent.
        int radius = (Integer) object.get("Radius");
        String name = (String) object.get("Name");
        String efid = (String) object.get("EFID");
        Double lat = (Double) object.get("Lat");
        Double lng = (Double) object.get("Lng");
        Double bdLat = (Double) object.get("bdLat");
        Double bdLng = (Double) object.get("bdLng");
        String desc = (String) object.get("Desc");
        // Missing Baidu coordinates are converted from Lat/Lng as COMMON coordinates.
        if (bdLat == null || bdLng == null) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(lat, lng));
            LatLng converted = converter.convert();
            bdLat = converted.latitude;
            bdLng = converted.longitude;
        }
        LatLng center = new LatLng(bdLat, bdLng);
        boolean found = false;
        for (int i = 0; i < secZoneList.size(); i++) {
            SecurityZone existing = (SecurityZone) secZoneList.get(i);
            LatLng existingCenter = new LatLng(existing.sCenter_lat_baidu, existing.sCenter_lng_baidu);
            // Centres match only on exact double equality, and a match widens the stored zone to
            // the larger radius.
            if (existingCenter.latitude == center.latitude && existingCenter.longitude == center.longitude) {
                if (existing.sRadius < radius) {
                    existing.sRadius = radius;
                }
                found = true;
                break;
            }
        }
        // The point always gets its own zone object with this call's radius, even when a matching
        // list entry was widened instead.
        SecurityZone zone = new SecurityZone();
        zone.keyEFID = efid;
        zone.sCenter_lat = lat;
        zone.sCenter_lng = lng;
        zone.sCenter_lat_baidu = bdLat;
        zone.sCenter_lng_baidu = bdLng;
        zone.sName = name;
        zone.sRadius = radius;
        zone.desc = desc;
        zone.timestamp = timestamp;
        point.secInf = zone;
        if (!found) {
            secZoneList.add(zone);
        }
    }

    static void callUpdateTraceControls(HistoryTraceBaiduActivity activity) {
        activity.updateDayButtons();
    }

    // Only the first zone is compared; on the same center the smaller radius is kept.
    private void addSecZone(SecurityZone zone) {
        // A first zone of radius 200 and a new zone at the same centre with 150 leave the first at
        // 150; a zone that matches any later entry is appended again.
        LatLng center = new LatLng(zone.sCenter_lat_baidu, zone.sCenter_lng_baidu);
        if (secZoneList.size() > 0) {
            SecurityZone first = (SecurityZone) secZoneList.get(0);
            LatLng firstCenter = new LatLng(first.sCenter_lat_baidu, first.sCenter_lng_baidu);
            if (center.latitude == firstCenter.latitude && center.longitude == firstCenter.longitude) {
                if (first.sRadius > zone.sRadius) {
                    first.sRadius = zone.sRadius;
                }
                return;
            }
        }
        secZoneList.add(zone);
    }

    static void callMoveToPoint(HistoryTraceBaiduActivity activity, LatLng point) {
        activity.centerMapOn(point);
    }

    // Each point's angle points towards the next point.
    private void calcPointAngles() {
        // The last point keeps whatever angle it had.
        for (int i = 0; i < pointList.size() - 1; i++) {
            PointInfoBaidu point = (PointInfoBaidu) pointList.get(i);
            LatLng next = ((PointInfoBaidu) pointList.get(i + 1)).mLatlng;
            point.angle = computeBearing(point.mLatlng, next);
        }
    }

    static void callSetBottomStatus(HistoryTraceBaiduActivity activity, BottomStatus status) {
        activity.setBottomStatus(status);
    }

    /**
     * Builds a fresh date dialog covering today and the 89 days before it. A selection resets
     * playback and the trace, sets the title and arrows, then loads the day: today from the cloud,
     * earlier days from the local store.
     */
    private void setupDatePicker(List dates) {
        this.datePicker = new DateSelectDialog(this);
        this.datePicker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                HistoryTraceBaiduActivity activity = HistoryTraceBaiduActivity.this;
                activity.playIndex = (0);
                activity.drawIndex = (0);
                activity.secZoneList.clear();
                activity.clearTrack();
                activity.mRawPointList.clear();
                getPointList(activity).clear();
                activity.cachedPoints.clear();
                getGapPoints(activity).clear();
                getLinePoints(activity).clear();
                Calendar now = Calendar.getInstance();
                Calendar pickedDay = Calendar.getInstance();
                Calendar minDay = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the dialog's month
                // is 1-based, hence month - 1.
                pickedDay.set(1, year);
                pickedDay.set(2, month - 1);
                pickedDay.set(5, day);
                Calendar minDayRef = Calendar.getInstance();
                minDayRef.add(5, -89);
                minDay.setTime(minDayRef.getTime());
                minDay.getTimeInMillis();
                long pickedMillis = pickedDay.getTimeInMillis();
                // A picked day less than 24 hours before now counts as today and gets the unpadded
                // today title.
                if (now.getTimeInMillis() - pickedMillis < 86400000L) {
                    activity.dateText.setText(activity.getTodayDateText());
                    activity.setDayButtonsEnabled(true, false);
                } else {
                    activity.setDayButtonsEnabled(true, true);
                    activity.dateText.setText("  " + callFormatSelectDate(activity, year, month, day) + "  ");
                    LogUtil.d(getLogTag() + "minDay " + minDay.getTime());
                    LogUtil.d(getLogTag() + "oldDay " + pickedDay.getTime());
                    LogUtil.d(getLogTag() + "nowDay " + now.getTime());
                    // Previous is disabled only when the picked day is exactly the first allowed
                    // day.
                    if (minDay.get(1) == pickedDay.get(1) && minDay.get(2) == pickedDay.get(2)
                            && minDay.get(5) == pickedDay.get(5)) {
                        activity.setDayButtonsEnabled(false, true);
                    }
                }

                DateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                setDateKey(activity, keyFormat.format(pickedDay.getTime()));
                setSelectedDate(activity, pickedDay.getTime());
                LogUtil.e("xlk after selectdate = " + keyFormat.format(activity.selectedDate));
                // Only the today branch sets the unpadded today text, so this test sends today to
                // the cloud and other days to the local store.
                if (activity.dateText.getText().equals(activity.getTodayDateText())) {
                    callSetBottomStatus(activity, BottomStatus.GETTING_DATA);
                    activity.requestTraceByDay(new String[]{activity.dateKey});
                } else {
                    activity.parseTraceResponse(activity.dateKey);
                }

                // Any pick returns to the one-day range and its tab colours.
                setDayRange(activity, 0);
                activity.oneDayView.setTextColor(activity.getResources().getColor(R.color.color_16));
                activity.threeDayView.setTextColor(activity.getResources().getColor(R.color.color_7));
                activity.fiveDayView.setTextColor(activity.getResources().getColor(R.color.color_7));
            }
        });
        Calendar today = Calendar.getInstance();
        int endYear = today.get(1);
        int endMonth = today.get(2) + 1;
        int endDay = today.get(5);
        // Field 6 is DAY_OF_YEAR, so the range starts 89 days before today.
        today.add(6, -89);
        int startYear = today.get(1);
        int startMonth = today.get(2) + 1;
        int startDay = today.get(5);
        this.datePicker.setDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    /**
     * Sends a key lookup for eid through the app's message builder, only when the net service
     * reports online; offline, nothing is sent and the callback is never called.
     */
    public void sendCloudQuery(String eid, List keys, CloudCallback callback) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(callback);
        JSONArray keyArray = new JSONArray();
        keyArray.addAll(keys);
        JSONObject content = new JSONObject();
        content.put("EID", eid);
        content.put("Keys", keyArray);
        msgData.setReqMsg(this.app.obtainCloudMsgContent(60051, content));
        if (this.app.getNetService() != null && this.app.getNetService().isNetOnline()) {
            this.app.getNetService().sendNetMsg(msgData);
        }
    }

    @Override
    public void onDateChosen(CalendarCustomDate date, int position, int extra) {
        playIndex = 0;
        drawIndex = 0;
        secZoneList.clear();
        clearTrack();
        mRawPointList.clear();
        pointList.clear();
        cachedPoints.clear();
        gapPoints.clear();
        linePoints.clear();
        // CalendarCustomDate months are 1-based, while the deprecated Date constructor takes years
        // from 1900 and 0-based months.
        Date pickedDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
        DateFormat labelFormat = new SimpleDateFormat(getResources().getString(R.string.format_time), Locale.CHINA);
        Date pickedDayDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
        Calendar now = Calendar.getInstance();
        Calendar pickedDay = Calendar.getInstance();
        Calendar earliestMonth = Calendar.getInstance();
        pickedDay.setTime(pickedDayDate);
        // first day of the month two months before the current one
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        // MONTH 3 becomes 2, giving Date month 1, two months back; MONTH 0 becomes 11 with the
        // year lowered, giving Date month 10.
        if (month + 1 <= 2) {
            year--;
            month += 11;
        } else {
            month--;
        }
        earliestMonth.setTime(new Date(year - 1900, month - 1, 1));
        long earliestMillis = earliestMonth.getTimeInMillis();
        long pickedMillis = pickedDay.getTimeInMillis();
        if (now.getTimeInMillis() - pickedMillis < 86400000L) {
            dateText.setText(getTodayDateText());
            setDayButtonsEnabled(true, false);
        } else {
            setDayButtonsEnabled(true, true);
            dateText.setText("  " + labelFormat.format(pickedDate) + "  ");
            // Previous is disabled only when the picked day is exactly that first day.
            if (earliestMillis == pickedMillis) {
                setDayButtonsEnabled(false, true);
            }
        }
        calendarView.closeCalendar();
        dateKey = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(pickedDate);
        selectedDate = pickedDate;
        // Same today test as the picker: only today goes to the cloud.
        if (dateText.getText().equals(getTodayDateText())) {
            setBottomStatus(BottomStatus.GETTING_DATA);
            requestTraceByDay(new String[]{dateKey});
        } else {
            parseTraceResponse(dateKey);
        }
        dayRange = 0;
        timeText2.setTextColor(getResources().getColor(R.color.color_16));
        distanceText.setTextColor(getResources().getColor(R.color.color_7));
        timeText.setTextColor(getResources().getColor(R.color.color_7));
    }

    /**
     * Asks for the track monitor switch and model when the trace type switch is on, or for the
     * operation mode otherwise; the answer is handled in the 60052 branch of doCallBack.
     */
    public void requestTrackKeys() {
        List keys = new ArrayList();
        if (app.getCurWatchConfigData().isSwitch_trace_type()) {
            keys.add("track_monitor_onoff");
            keys.add("track_monitor_onoff_model");
        } else {
            keys.add("operation_mode_value");
        }
        this.sendCloudQuery(this.watchData.getEid(), keys, this);
    }

    /**
     * Collects the days among the previous 92, starting yesterday, whose counter is above zero. It
     * sorts the yyyyMMdd strings, which puts them oldest first, and rebuilds the date picker.
     */
    public void loadAvailableDates(JSONObject ckeys) {
        Calendar cc = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        this.availableDays.clear();

        for (int tagCkey = 0; tagCkey < 92; ++tagCkey) {
            cc.add(5, -1);
            String strDate = sdf.format(cc.getTime());
            // A counter value has to be an Integer when present.
            if ((ckeys.get(strDate) != null) && (((Integer) ckeys.get(strDate)).intValue() > 0)) {
                availableDays.add(strDate);
            }
        }
        if(availableDays.size()>1){
            Collections.sort(availableDays);
        }
        LogUtil.e("wx  "+availableDays.size()+" dataList = "+availableDays.toString());
        setupDatePicker(availableDays);
    }

    @Override
    public void onConfirm2() {//在此方法去请求轨迹
        requestTraceByDay(new String[]{dateKey});
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(respMsg);
        // CID has to be present as an Integer.
        int cid = (Integer) respMsg.get("CID");
        if (1 == cloudMsgRC) {
            if (cid != 50042) {
                if (cid != 50052) {
                    if (cid == 60052) {
                        int cloudMsgRC2 = CloudBridgeUtil.getCloudMsgRC(respMsg);
                        JSONObject reqPl = (JSONObject) reqMsg.get("PL");
                        JSONObject respPl = (JSONObject) respMsg.get("PL");
                        if (1 == cloudMsgRC2) {
                            if (reqPl != null && respPl != null) {
                                if (this.app.getNetService() != null) {
                                    String eid = (String) reqPl.get("EID");
                                    LogUtil.e("HistoryTrace mapget:" + eid + ":" + respPl);
                                    // A track monitor value is stored under the eid from the
                                    // request, and the tip layer follows the stored value for the
                                    // current watch.
                                    String onoff = (String) respPl.get("track_monitor_onoff");
                                    if (onoff != null) {
                                        this.app.setValue(eid + "track_monitor_onoff", onoff);
                                        if (!this.app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                            this.statusText.setText(getString(com.bralalor.client.R.string.track_monitor_off_tip));
                                            setBottomStatus(BottomStatus.NO_DATA);
                                        } else {
                                            this.noDataLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    String onoffModel = (String) respPl.get("track_monitor_onoff_model");
                                    if (onoffModel != null) {
                                        this.app.setValue(eid + "track_monitor_onoff_model", onoffModel);
                                    }
                                    String modeValue = (String) respPl.get("operation_mode_value");
                                    // An operation mode value is stored, then the tip layer
                                    // follows the same status 9 and mode 4 rules as bindViews.
                                    if (modeValue != null && !modeValue.isEmpty()) {
                                        int parseInt = Integer.parseInt(modeValue);
                                        this.myApp.setValue(this.watchData.getEid() + "operation_mode_value", parseInt);
                                        Integer num = (Integer)this.myApp.getmWatchIsOn().get(this.watchData.getEid());
                                        if (this.app.getCurWatchConfigData().isSwitch_long_battery() && num != null && num == 9) {
                                            this.statusText.setText(getString(com.bralalor.client.R.string.watch_in_long_battery_trace_tip));
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                        }  else if (this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3) != 4) {
                                            this.noDataLayout.setVisibility(View.GONE);
                                        } else {
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            LogUtil.e("mapmget error rc = " + cloudMsgRC2);
                        }
                    }
                } else {
                    JSONObject pl = (JSONObject) respMsg.get("PL");
                    JSONObject list = (JSONObject) pl.get("List");
                    LogUtil.d(logTag + "  getHistoryTraceDataByDay end");
                    // Parse state is reset before the new reply: the kept and held-back counters
                    // and every point list.
                    this.currentIndex = 0;
                    this.filteredCount = 0;
                    this.rawPoints.clear();
                    this.pointList.clear();
                    clearPointLists();
                    this.totalCount = pl.size();
                    LogUtil.d(logTag + "  list.size(): " + this.totalCount);
                    // Each PL entry is keyed by its time stamp. Its pt_wgs_list_v1 points, if any,
                    // are parsed first and the entry's own location after.
                    for (Map.Entry entry : pl.entrySet()) {
                        String key = (String) entry.getKey();
                        key.substring(0, 8);
                        JSONObject result = (JSONObject) ((JSONObject) entry.getValue()).get("result");
                        JSONArray ptWgsList = (JSONArray) ((JSONObject) entry.getValue()).get("pt_wgs_list_v1");
                        if (ptWgsList != null) {
                            LogUtil.e("pt_wgs_list_v1 = " + ptWgsList.toString());
                            LogUtil.e("entry " + ((String) entry.getKey()) + " --- pt_wgs_list_v1.size = " + ptWgsList.size());
                            for (int i = 0; i < ptWgsList.size(); i++) {
                                parseTrackPoint((String) ptWgsList.get(i), (JSONObject) entry.getValue());
                            }
                        }
                        // Type counters use the raw type codes and only count entries with status
                        // "1"; result has to be present.
                        String type = (String) result.get("type");
                        if (((JSONObject) entry.getValue()).get("status").equals("1") && type != null) {
                            if (type.equals("0")) {
                                this.failCount++;
                                LogUtil.d(logTag + "  Fail time:" + key.substring(0, 12));
                            } else if (type.equals("1")) {
                                this.gpsCount++;
                            } else if (type.equals("2")) {
                                this.wCount++;
                            } else if (type.equals("3")) {
                                this.hCount++;
                            } else if (type.equals("4")) {
                                this.cellCount++;
                            } else if (type.equals("5")) {
                                this.otherCount++;
                            } else if (type.equals("50")) {
                                this.cellAngleCount++;
                            }
                        }
                        parseLocationJson((JSONObject) entry.getValue(), key);
                    }
                    LogUtil.d(logTag + "  " + this.dateKey + "  Total:" + this.totalCount + ",GPS:" + this.gpsCount + ",Wifi:" + this.wCount + ",Cell:" + this.cellCount + ",Mix:" + this.hCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
                    this.app.sdcardLog(this.dateKey + "  Total:" + this.totalCount + ",GPS:" + this.gpsCount + ",Wifi:" + this.wCount + ",Cell:" + this.cellCount + ",Mix:" + this.hCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
                    // Sorting by time stamp merges entry points and list points into one time
                    // order.
                    if (this.pointList.size() > 1) {
                        Collections.sort(this.pointList, this.pointComparator);
                    }
                    LogUtil.d(logTag + "  list.size2(): " + this.pointList.size());
                    // The days to cache are read back from the request's Date array.
                    cacheDayTraces((String[]) ((JSONObject) reqMsg.get("PL")).get("Date"));
                    calcPointAngles();
                    // pointCount is the size after the drop points leave and before the filters
                    // run.
                    filterDropPoints();
                    this.pointCount = this.pointList.size();
                    LogUtil.d(logTag + "  Original points sorted: ");
                    LogUtil.d(logTag + "  Filter before: " + this.pointList.size());
                    // Filtering runs off the UI thread. Anything touching views is posted to
                    // uiHandler, and that step is skipped when uiHandler is null.
                    new Thread(new Runnable() {
                         @Override
                         public void run() {
                             if (HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurWatchConfigData().isSwitch_trace_type()) {
                                 LogUtil.e("before speed filter :" + HistoryTraceBaiduActivity.this.pointList.size());
                                 HistoryTraceBaiduActivity.this.filterSpeed();
                                 LogUtil.e("after speed filter :" + HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e(HistoryTraceBaiduActivity.getLogTag() + "  historyTrace data : " + HistoryTraceBaiduActivity.this.pointList);
                             } else if (!HistoryTraceBaiduActivity.this.debugMode) {
                                 // Same chain and count arithmetic as in parseTraceResponse.
                                 HistoryTraceBaiduActivity.getFilteredPoints(HistoryTraceBaiduActivity.this).addAll(HistoryTraceBaiduActivity.this.pointList);
                                 int size = HistoryTraceBaiduActivity.this.pointList.size();
                                 HistoryTraceBaiduActivity.this.filterSpeed();
                                 HistoryTraceBaiduActivity.setSpeedFilterCount(HistoryTraceBaiduActivity.this, size - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("first speed filter :" + HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.this.filterNearbyPoints();
                                 HistoryTraceBaiduActivity.setFirstDistanceFilterCount(HistoryTraceBaiduActivity.this, (size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("first dis filter :" + HistoryTraceBaiduActivity.this.firstDisFilterCount);
                                 HistoryTraceBaiduActivity.this.filterCellPoints();
                                 HistoryTraceBaiduActivity.this.cellFilterCount = (((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.firstDisFilterCount) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("cell filter :" + HistoryTraceBaiduActivity.this.cellFilterCount);
                                 HistoryTraceBaiduActivity.this.smoothTrack();
                                 HistoryTraceBaiduActivity.this.angleFilterCount = ((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.firstDisFilterCount) - HistoryTraceBaiduActivity.this.cellFilterCount) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("ang filter :" + HistoryTraceBaiduActivity.this.angleFilterCount);
                                 HistoryTraceBaiduActivity.this.filterNearbyPoints();
                                 HistoryTraceBaiduActivity.setSecondDistanceFilterCount(HistoryTraceBaiduActivity.this, ((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.firstDisFilterCount) - HistoryTraceBaiduActivity.this.cellFilterCount) - HistoryTraceBaiduActivity.this.angleFilterCount) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("second dis filter :" + HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.this.smoothTrack2();
                                 HistoryTraceBaiduActivity.this.cellAngleFilterCount = ((((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.firstDisFilterCount) - HistoryTraceBaiduActivity.this.cellFilterCount) - HistoryTraceBaiduActivity.this.angleFilterCount) - HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("cellang filter :" + HistoryTraceBaiduActivity.this.cellAngleFilterCount);
                                 HistoryTraceBaiduActivity.this.filterNearbyPoints();
                                 HistoryTraceBaiduActivity.setThirdFilterCount(HistoryTraceBaiduActivity.this, ((((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.firstDisFilterCount) - HistoryTraceBaiduActivity.this.cellFilterCount) - HistoryTraceBaiduActivity.this.angleFilterCount) - HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.this.cellAngleFilterCount) - HistoryTraceBaiduActivity.this.pointList.size());
                                 LogUtil.e("third dis filter :" + HistoryTraceBaiduActivity.this.thirdDisFilterCount);
                                 HistoryTraceBaiduActivity.this.removedCount = (size - HistoryTraceBaiduActivity.this.pointList.size());
                             }
                             HistoryTraceBaiduActivity.this.prepareTrace();
                             LogUtil.d(HistoryTraceBaiduActivity.getLogTag() + "  Filter after: " + HistoryTraceBaiduActivity.this.pointList.size());
                             LogUtil.d(HistoryTraceBaiduActivity.getLogTag() + "  drawTraceItem end");
                             Handler postHandler = HistoryTraceBaiduActivity.this.uiHandler;
                             if (postHandler != null) {
                                 postHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          HistoryTraceBaiduActivity.this.redrawTrace();
                                          if (HistoryTraceBaiduActivity.this.pointList.size() > 0) {
                                              if (HistoryTraceBaiduActivity.this.prevButton.getVisibility() == View.VISIBLE) {
                                                  HistoryTraceBaiduActivity.this.prevButton.setVisibility(View.GONE);
                                              }
                                              // Playback then jumps to the first seek bar point.
                                              HistoryTraceBaiduActivity.this.moveMarkerTo(((PointInfoBaidu) HistoryTraceBaiduActivity.getTrackPoints(HistoryTraceBaiduActivity.this).get(0)));
                                          } else {
                                              HistoryTraceBaiduActivity.this.setBottomStatus(BottomStatus.NO_DATA);
                                          }
                                      }
                                  });
                             }
                             Handler delayHandler = HistoryTraceBaiduActivity.this.uiHandler;
                             if (delayHandler != null) {
                                 delayHandler.sendEmptyMessageDelayed(2, 2000L);
                             }
                         }
                     }).start();
                }
            } else {
                LogUtil.d(logTag + "  getTraceCounterGroupByDay end");
                JSONObject counters = (JSONObject) respMsg.get("PL");
                // An empty counter reply sets pointCount to 0 and keeps the previous day list.
                if (counters.size() == 0) {
                    this.pointCount = 0;
                } else {
                    TraceDataStore.parseCounters(counters);
                    loadAvailableDates(counters);
                    TraceDataStore.save(getApplicationContext(), this.watchData.getEid());
                }
            }
        } else if (cloudMsgRC == -200) {
            if (cid == 50052) {
                LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
                setBottomStatus(BottomStatus.NETWORK_ERR);
                dismissLoadingDialog();
                if (this.uiHandler != null) {
                    this.uiHandler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
        } else if (cloudMsgRC == -201 || cloudMsgRC == -202 || cloudMsgRC == -203) {
            if (cid == 50052) {
                LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
                setBottomStatus(BottomStatus.NO_NET);
                dismissLoadingDialog();
                if (this.uiHandler != null) {
                    this.uiHandler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
        } else if (cloudMsgRC != -12) {
            if (cid == 50042) {
                LogUtil.d(logTag + "  getTraceCounterGroupByDay fail: " + cloudMsgRC);
            }
        } else if (cid == 50052) {
            LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
            setBottomStatus(BottomStatus.NO_DATA);
            dismissLoadingDialog();
            if (this.uiHandler != null) {
                this.uiHandler.sendEmptyMessageDelayed(2, 2000L);
            }
        }
    }

    public WatchData getWatchData() {
        return this.watchData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int index = 0;
        if (requestCode == 0) {
            String stringExtra = intent.getStringExtra("cur_point");
            if (stringExtra != null) {
                // The point is matched by timestamp, and the first match wins. index counts its position
                // in allPoints, which becomes selectedIndex.
                for (PointInfoBaidu pointInfo : (ArrayList<PointInfoBaidu>) this.allPoints) {
                    if (pointInfo.mTimeStamp.equals(stringExtra)) {
                        showPointInfo(pointInfo.mLatlng);
                        showDelayedMarker(pointInfo);
                        this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pointInfo.mLatlng));
                        this.selectedIndex = index;
                        // Playback jumps only to seek bar points and only when there are at least
                        // two.
                        if (this.cachedPoints.contains(pointInfo) && this.cachedPoints.size() > 1) {
                            moveMarkerTo(pointInfo);
                        }
                        return;
                    }
                    index++;
                }
                return;
            }
        } else if (requestCode == 666) {
            // The stored switch decides the tip layer, then the keys are fetched again.
            if (!this.app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
                this.statusText.setText(getString(com.bralalor.client.R.string.track_monitor_off_tip));
                this.noDataLayout.setVisibility(View.VISIBLE);
                setBottomStatus(BottomStatus.NO_DATA);
            } else {
                this.noDataLayout.setVisibility(View.GONE);
            }
            requestTrackKeys();
        }
    }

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
                // Switching range clears the map, markers, playback line and point lists without
                // fetching; the new dayRange is read by the next buildDateKeys.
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
                stepBackward();
                break;
            case R.id.listbtn_ly:
                // The list row forwards to the list button's case.
                onClick(findViewById(R.id.trace_list));
                break;
            case R.id.next_point:
                stepForward();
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
                requestTraceByDay(new String[]{dateKey});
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
                // allPoints is copied into parcelable TracePointInf records, and currentIndex3
                // chooses the preselected time stamp, so it has to be a valid allPoints index. The
                // chosen point comes back as request 0.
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
                // Day arrows are ignored while the loading dialog is showing.
                if (calendarDialog == null || !calendarDialog.isShowing()) {
                    toNextDay();
                }
                break;
            case R.id.tv_pre_day:
                if (calendarDialog == null || !calendarDialog.isShowing()) {
                    toPreDay();
                }
                break;
            case R.id.tv_title_layout:
                // The picker is rebuilt on each open and preselects selectedDate as yyyyMMdd.
                setupDatePicker(markedDates);
                String strDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(selectedDate);
                LogUtil.e("dev selectdate = " + strDate);
                datePicker.show();
                datePicker.setSelectedDate(strDate);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_trace_baidu);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));

        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();

        this.mapView = ((MapView) findViewById(R.id.amap));
        this.baiduMap = this.mapView.getMap();

        this.statusText = ((TextView)findViewById(R.id.tv_mark_tips));
        this.selectedDate= Calendar.getInstance().getTime();
        // Developer options are stored as strings and count as true only for "true", in any letter
        // case.
        SharedPreferences debugSP = getSharedPreferences(DevOptActivity.PREFS_NAME,MODE_PRIVATE);
        if(debugSP.getString(DevOptActivity.KEY_DEV_OPTION,"").equalsIgnoreCase("true"))
            debugMode = true;
        else
            debugMode = false;
        // debugTraceStatistics stays false unless this option is set.
        if(debugSP.getString(DevOptActivity.KEY_TRACE_STATISTICS,"").equalsIgnoreCase("true"))
            debugTraceStatistics = true;
        else
            LogUtil.d(logTag+"  mDebugTraceStatistics: "+debugTraceStatistics);
        bindViews();

        this.normalMarkerIcon = getResources().getDrawable(R.drawable.location_0);
        this.endIcon2 = getResources().getDrawable(R.drawable.location_0);
        this.locationIcon = getResources().getDrawable(R.drawable.location_0);

        computeScreenScale();
        initMap();
        createMarkerBitmaps();
        dateText.setText(getTodayDateText());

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

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        this.mapView.onDestroy();
        mapView = null;
        if(geoCoder != null)
            geoCoder.destroy();

        super.onDestroy();
        // trackMode and selectedDate in TraceDataStore are static state, reset here to 2 and to
        // day 1, month 1, year 1900.
        TraceDataStore.trackMode = 2;
        TraceDataStore.selectedDate.setDay(1);
        TraceDataStore.selectedDate.setMonth(1);
        TraceDataStore.selectedDate.setYear(1900);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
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
        if(mapLoaded)
        {
            lastZoom = mapStatus.zoom;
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
        if (marker.equals(currentMarker)) {
            return true;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return true;
        }
        String strTime = extraInfo.getString("time");

        int iIndex = 0;
        for (PointInfoBaidu curPoint : (ArrayList<PointInfoBaidu>)allPoints) {
            if (!curPoint.mTimeStamp.equals(strTime)) {
                iIndex++;
                continue;
            }

            if (cachedPoints.contains(curPoint) && cachedPoints.size() > 1) {

                moveMarkerTo(curPoint);
                // currentIndex2 is then set to the allPoints index. While time stamps are unique,
                // it equals the cachedPoints index moveMarkerTo used, because allPoints begins
                // with cachedPoints in order.
                currentIndex2 = iIndex;
            }
            showPointInfo(((PointInfoBaidu)this.allPoints.get(iIndex)).mLatlng);
            currentIndex3 = iIndex;
            showDelayedMarker((PointInfoBaidu)allPoints.get(iIndex));
            break;
        }
        // Drop points are looked up by the same time stamp and shown with their own label.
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
        // The address lookup uses currentIndex2, which a click on a faded point does not change.
        if(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mAddressDesc.equals(getString(R.string.history_trace_no_location)))
        {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng)
                    .newVersion(1)
                    .radius(500));
        }
        // Returning true tells the map the click was handled.
        return true;
    }

    @Override
    protected void onPause() {
        // The MapView is paused and resumed with the activity.
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if ((fromUser) && (this.tracePolyline != null) && (cachedPoints.size() > 0)){
            // At index 1 a fresh start marker is added and raised; anywhere else it is removed.
            if (currentIndex2 == 1){
                addPlaybackMarker((PointInfoBaidu)cachedPoints.get(0));
                this.firstMarker.setToTop();
            }else {
                if (this.firstMarker != null) {
                    this.firstMarker.remove();
                }
            }
            closeInfoWindow();
            ArrayList addedPoints = new ArrayList();
            int nextIndex;

            if (currentIndex2 < progress) {
                nextIndex = currentIndex2 + 1;
                for(;nextIndex <= progress; nextIndex++) {
                    addedPoints.add(((PointInfoBaidu) cachedPoints.get(nextIndex)).mLatlng);
                }
                pathPoints.addAll(addedPoints);
            }else {
                // Moving back removes the coordinates after the new position; an unchanged
                // position returns early.
                if (currentIndex2 > progress) {
                    nextIndex = progress+1;
                    for(;nextIndex <= currentIndex2 && nextIndex < cachedPoints.size(); nextIndex++) {
                        addedPoints.add(((PointInfoBaidu) cachedPoints.get(nextIndex)).mLatlng);
                    }
                    pathPoints.removeAll(addedPoints);
                }else
                    return;
            }
            if(pathPoints.size()>1)
                setPlaybackLinePoints();
            else
            {
                tracePolyline2.remove();
                tracePolyline2 = null;
            }

            this.currentMarker.setToTop();
            this.currentMarker.setPosition(((PointInfoBaidu) cachedPoints.get(progress)).mLatlng);
            currentIndex2 = progress;
            currentIndex3 = progress;
            // Invisible points show the fixed text instead of their details.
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
        if(app.getCurWatchConfigData().isSwitch_long_battery() && power_mode!= null && power_mode == 9) {
            statusText.setText(getString(R.string.watch_in_long_battery_trace_tip));
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else {
            if(myApp.getIntValue(this.watchData.getEid()+"operation_mode_value",3) !=  4) {
                noDataLayout.setVisibility(View.GONE);
            }
            else
                noDataLayout.setVisibility(View.VISIBLE);
        }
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
            directionMarker.setPosition(((PointInfoBaidu) cachedPoints.get(currentIndex2)).mLatlng);
        }
        if(curInf.mAddressDesc.equals(getString(R.string.history_trace_no_location)))
        {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(curInf.lat, curInf.lng))
                    .newVersion(1)
                    .radius(500));
        }
    }

    /**
     * Bottom panel states handled by setBottomStatus.
     */
    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET
    }

    /** Closes the point info window if one is open. */
    private void closeInfoWindow() {
        if (infoWindowShown) {
            baiduMap.hideInfoWindow();
            infoWindowShown = false;
        }
    }

    /** Drops the markers of the trace that baiduMap.clear() just removed from the map. */
    private void clearTraceMarkers() {
        arrowMarkers.clear();
        pointMarkers.clear();
        markerOptionsList.clear();
    }

    /** Empties the point lists of the previous day before a new reply is parsed. */
    private void clearPointLists() {
        cachedPoints.clear();
        linePoints.clear();
        extraPoints.clear();
        recentPoints.clear();
        filteredPoints.clear();
        allPoints.clear();
    }

    /** Draws the first segment, sets up the seek bar and zooms to the trace once it is prepared. */
    private void finishTrace() {
        // resetSeekBar runs first so that the bar range matches cachedPoints before the first
        // segment is drawn.
        resetSeekBar();
        drawFirstSegment();
        fitTraceBounds();
    }

    /** Closes the loading dialog (what 2 of uiHandler). */
    private void dismissLoadingDialog() {
        uiHandler.sendEmptyMessage(2);
    }

    /** Shows pathPoints on the playback line, adding the line again when it was removed. */
    private void setPlaybackLinePoints() {
        // A new line uses the same colour rule, width and z index as drawFirstSegment; an existing
        // line just takes the new points.
        if (tracePolyline2 == null) {
            int traceColorRes = !this.app.getCurWatchConfigData().isSwitch_trace_type() ? R.color.color_15 : R.color.transparent;
            PolylineOptions options = new PolylineOptions().color(getResources().getColor(traceColorRes)).width((int) (this.boundsScale * 12.0f));
            options.points(pathPoints);
            tracePolyline2 = (Polyline) baiduMap.addOverlay(options);
            tracePolyline2.setZIndex(1);
        } else {
            tracePolyline2.setPoints(pathPoints);
        }
    }
}
