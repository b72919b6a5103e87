package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.TraceDatePicker;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PointInfoBaidu;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// Shows a watch's location history trace on a Baidu map, with its day controls and bottom panels.
public class HistoryTraceBaiduActivity extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback, com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.DialogCallback, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private static String TAG = "HistoryTraceActivity";
    private static int MAX_PATH_POINT = 30;
    private static int POINT_PER_PAGE = 10;
    private static int MIN_LEVEL = 7;
    private static int MAX_LEVEL = 8;
    private static float RADIUS_LARGE = 500000.0f;
    private static float RADIUS_SMALL = 5000.0f;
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
    private Date selectedDate;
    private View rightPanel;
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
    private SeekBar playSeekBar;
    private ImageButton lastPointButton;
    private ImageButton nextPointButton;
    private ConstraintLayout noDataLayout;
    private InfoWindow infoWindow;
    private Button nextButton;
    private View panelView;
    private WatchData watchData;
    private RelativeLayout authBottomLayout;
    private MapView mapView;
    private TextView timeText;
    private GeoCoder geoCoder;
    private BaiduMap baiduMap;
    private TextView statusText;
    private calendarView calendarView;
    private Marker firstMarker;
    private TraceDatePicker datePicker;
    private Marker directionMarker;
    private Marker currentMarker;
    private PolylineOptions polylineOptions;
    private Polyline tracePolyline;
    Comparator pointComparator;
    private HistoryTraceDialog calendarDialog;
    private BralalorApp app;
    private int gpsCount;
    private int cellCount;
    private Polyline tracePolyline2 = null;
    private ArrayList pathPoints = new ArrayList();
    private ArrayList arrowMarkers = null;
    private ArrayList pointMarkers = null;
    private ArrayList markerOptionsList = null;
    private ArrayList rawPoints = new ArrayList();
    private ArrayList pointList = new ArrayList();
    private ArrayList filteredPoints = new ArrayList();
    private ArrayList gapPoints = new ArrayList();
    private ArrayList displayPoints = new ArrayList();
    private ArrayList cellPoints = new ArrayList();
    private ArrayList recentPoints = new ArrayList();
    private ArrayList linePoints = new ArrayList();
    private ArrayList cachedPoints = new ArrayList();
    private ArrayList extraPoints = new ArrayList();
    private ArrayList allPoints = new ArrayList();
    private Drawable normalMarkerIcon = null;
    private Drawable endIcon2 = null;
    private Drawable locationIcon = null;
    private int pointCount = 0;
    private String dateKey = "";
    private int currentIndex2 = 0;
    private int currentIndex3 = 0;
    private boolean debugMode = false;
    private boolean debugTraceStatistics = false;
    private String[] recentDates = new String[92];
    private int disFilterCount = 0;
    private int endIndex = 0;
    private int bottomState = 0;
    private int filterAngle = 0;
    private int dayCount = 0;
    private int rawCount = 0;
    private int currentPosition = 0;
    private long animDelayMs = 800L;
    private float boundsScale = 0.0f;
    private float lastLongitude = 0.0f;
    private int dayRange = 0;
    private Bitmap arrowBitmap = null;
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
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * messages run on that thread. What 0 shows both panels, what 1 finishes the reveal, and what
     * 2 closes the dialog.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both panels become visible first, and what 1 follows 300 ms later, so
                    // onPanelsShown always runs after they are on screen.
                    HistoryTraceBaiduActivity.getLeftPanel(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                    HistoryTraceBaiduActivity.getRightPanel(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(1, 300L);
                    break;
                case 1:
                    HistoryTraceBaiduActivity.onPanelsShown(HistoryTraceBaiduActivity.this);
                    break;
                case 2:
                    // The dismiss is checked for null and isShowing, and any exception it throws
                    // is printed and swallowed, so a dismiss that fails never ends the activity.
                    HistoryTraceBaiduActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (HistoryTraceBaiduActivity.getDialog(HistoryTraceBaiduActivity.this) != null && HistoryTraceBaiduActivity.getDialog(HistoryTraceBaiduActivity.this).isShowing()) {
                                    HistoryTraceBaiduActivity.getDialog(HistoryTraceBaiduActivity.this).dismiss();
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
    private List availableDays = new ArrayList();

    static void callRefreshTraceView(HistoryTraceBaiduActivity activity) {
        activity.refreshTraceView();
    }

    /**
     * Icons are built in two ways. localMatrix2 scales by 0.5, so the createBitmap(source, 0, 0,
     * w, h, matrix, false) copies are half size; a 64x48 source gives 32x24. localMatrix1 is the
     * identity, so the blank-plus-draw copies keep the source size and config. The canvas field is
     * replaced for each icon and ends up drawing into playbackIcon.
     */
    private void createMarkerBitmaps() {
        Paint localPaint = new Paint();
        localPaint.setColor(Color.BLACK);
        Matrix localMatrix1 = new Matrix();
        Matrix localMatrix2 = new Matrix();
        localMatrix2.setScale(0.5f, 0.5f);
        Bitmap localBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        // The source is drawn a second time with the same half-scale matrix onto the already
        // scaled copy, so the image ends up in the same place and size.
        this.defaultIcon = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix2, false);
        this.canvas = new Canvas(this.defaultIcon);
        this.canvas.drawBitmap(localBitmap1, localMatrix2, localPaint);
        Bitmap localBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.guard_me_marker);
        // A blank bitmap of the source's width, height and config, drawn at the origin with the
        // identity matrix, gives a full-size copy that can be drawn into.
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
        activity.resetTraceView();
    }

    /**
     * Sets up the map: no scale or zoom controls, no rotation, and this activity as the load,
     * status, marker and click listener. Marker lists are created only when null and are always
     * cleared, so calling this again keeps the same list objects but leaves them empty.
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
        // The map is centred only when the watch has a current location. The marker there is flat
        // and uses the transparent drawable, and without a location the camera stays where it is.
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
        activity.loadTraceData();
    }

    /**
     * Draws the line between the first two cached points once. It needs at least two points and is
     * skipped while tracePolyline2 exists. With switch_trace_type on, the line is still added but
     * in the transparent color.
     */
    private void drawFirstSegment() {
        int traceColorRes = !this.app.getCurWatchConfigData().isSwitch_trace_type() ? R.color.color_15 : R.color.transparent;
        if (this.cachedPoints.size() > 1 && this.tracePolyline2 == null) {
            // Width is boundsScale * 12 cut to an int. A boundsScale of 1.5 gives 18, and the
            // initial 0.0f gives a width of 0.
            PolylineOptions options = new PolylineOptions().color(getResources().getColor(traceColorRes)).width((int) (this.boundsScale * 12.0f));
            // pathPoints is reused and is cleared first, so this segment holds exactly points 0
            // and 1.
            this.pathPoints.clear();
            this.pathPoints.add(((PointInfoBaidu) this.cachedPoints.get(0)).mLatlng);
            this.pathPoints.add(((PointInfoBaidu) this.cachedPoints.get(1)).mLatlng);
            options.points(this.pathPoints);
            this.tracePolyline2 = (Polyline) this.baiduMap.addOverlay(options);
            // Z-index 1 sets this segment's drawing order against the other overlays.
            this.tracePolyline2.setZIndex(1);
        }
    }

    static RelativeLayout getAuthBottomLayout(HistoryTraceBaiduActivity activity) {
        return activity.authBottomLayout;
    }

    static void callUpdateBottomView(HistoryTraceBaiduActivity activity) {
        activity.updateBottomView();
    }

    /**
     * With fewer than two points the bar is pinned to max 0 and progress 0. pathPoints and
     * currentIndex2 are then left as they were.
     */
    private void resetSeekBar() {
        if (this.cachedPoints.size() < 2) {
            this.playSeekBar.setMax(0);
            this.playSeekBar.setProgress(0);
            return;
        }
        this.pathPoints.clear();
        this.currentIndex2 = 0;
        // Max is size - 1, so each progress step is one point index: 5 points give progress 0..4.
        this.playSeekBar.setMax(this.cachedPoints.size() - 1);
        this.playSeekBar.setProgress(0);
    }

    static int getBottomState(HistoryTraceBaiduActivity activity) {
        return activity.bottomState;
    }

    static void callUpdateSeekPoint(HistoryTraceBaiduActivity activity) {
        activity.updateSeekPoint();
    }

    /**
     * Only the scalar counters and position and state fields go back to 0. The point lists and
     * markers are not cleared here.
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
     * Finds and wires the views. Click-handled views use this activity as their listener, and the
     * no-data and authorise views get their own listeners.
     */
    private void bindViews() {
        this.titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
        this.titleLayout.setOnClickListener(this);
        this.dateText = (TextView) findViewById(com.beizi.ad.R.id.tv_title);
        // The date is padded with two spaces on each side.
        this.dateText.setText("  " + getTodayDateText() + "  ");
        this.prevDayView = (TextView) findViewById(R.id.tv_pre_day);
        this.nextDayView = (TextView) findViewById(R.id.tv_next_day);
        this.prevDayView.setOnClickListener(this);
        this.nextDayView.setOnClickListener(this);
        setDayButtonsEnabled(true, false);
        this.bottomPanel = (RelativeLayout) findViewById(R.id.buttomtitle);
        this.contentLayout = (ConstraintLayout) findViewById(R.id.nomalBottomText);
        this.bottomIcon = (ImageView) findViewById(R.id.iv_buttomimg);
        this.bottomIcon.setImageDrawable(this.normalMarkerIcon);
        this.bottomTitle = (TextView) findViewById(R.id.iv_buttomtitle);
        // Focus plus the selected state is what a TextView needs to run a marquee, if its layout
        // asks for one.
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
        setupDatePicker(this.availableDays);
        // The dialog reports back through this activity's DialogCallback.
        this.calendarDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
        this.noDataLayout = (ConstraintLayout) findViewById(R.id.power_save_tips);
        // The map can hold no entry for this watch, so status may be null. It is checked before
        // the comparison with 9, because unboxing null would throw.
        Integer status = (Integer) this.myApp.getmWatchIsOn().get(this.watchData.getEid());
        if (this.app.getCurWatchConfigData().isSwitch_long_battery() && status != null && status == 9) {
            this.statusText.setText(getString(R.string.watch_in_long_battery_trace_tip));
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // With no stored value the mode reads as 3. Only a stored 4 shows the no-data layout
            // in this branch.
            int operation_mode_value = this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3);
            if (operation_mode_value != 4) {
                this.noDataLayout.setVisibility(View.GONE);
            } else {
                this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        // Status and config are read again at click time, so the branch follows the watch's state
        // when tapped, not when the view was bound.
        this.noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer status2 = (Integer) HistoryTraceBaiduActivity.this.myApp.getmWatchIsOn().get(HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this).getEid());
                if (HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurWatchConfigData().isSwitch_long_battery() && status2 != null && status2 == 9) {
                    HistoryTraceBaiduActivity.this.startActivity(new Intent(HistoryTraceBaiduActivity.this, LongBatteryActivity.class));
                } else {
                    HistoryTraceBaiduActivity.handlePowerSaveTips(HistoryTraceBaiduActivity.this);
                }
            }
        });
        this.authBottomLayout = (RelativeLayout) findViewById(R.id.authBottomText);
        this.timeText = (TextView) findViewById(R.id.tv_content);
        this.nextButton = (Button) findViewById(R.id.personal_aurhorise_map_data_btn_content);
        // Non-admins do not see the button. Its listener is still attached below.
        if (!this.app.isMeAdmin(this.watchData)) {
            this.nextButton.setVisibility(View.GONE);
        }
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 shows the normal content, hides the authorise panel and refreshes the
                // display. Any other tag shows the authorise panel, with the button and wording
                // chosen by whether the current user is admin.
                PersonalAuth.showTraceAuthorisedDialog(HistoryTraceBaiduActivity.this, HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this), HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurUser().getEid(), HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this).getEid(), new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int tag) {
                        if (tag == 1) {
                            HistoryTraceBaiduActivity.getContentLayout(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                            HistoryTraceBaiduActivity.getAuthBottomLayout(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                            HistoryTraceBaiduActivity.updateDisplay(HistoryTraceBaiduActivity.this);
                            return;
                        }
                        HistoryTraceBaiduActivity.getContentLayout(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                        HistoryTraceBaiduActivity.getAuthBottomLayout(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                        if (!HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).isMeAdmin(HistoryTraceBaiduActivity.getWatchData(HistoryTraceBaiduActivity.this))) {
                            HistoryTraceBaiduActivity.getNextButton(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                            HistoryTraceBaiduActivity.getTimeText3(HistoryTraceBaiduActivity.this).setText(HistoryTraceBaiduActivity.this.getString(R.string.personal_authorise_trace_bottom_content_not_admin));
                            return;
                        }
                        HistoryTraceBaiduActivity.getNextButton(HistoryTraceBaiduActivity.this).setVisibility(View.VISIBLE);
                        HistoryTraceBaiduActivity.getTimeText3(HistoryTraceBaiduActivity.this).setText(HistoryTraceBaiduActivity.this.getString(R.string.personal_authorise_trace_bottom_content));
                    }
                });
            }
        });
    }

    static WatchData getWatchData(HistoryTraceBaiduActivity activity) {
        return activity.watchData;
    }

    static void callSetDayList(HistoryTraceBaiduActivity activity, String[] days) {
        activity.setDayList(days);
    }
}
