/*
 * Shows one device's recorded locations for a chosen day on an AMap map and can replay them as an
 * animated path. loadDay requests a day's records and loadCounters requests per-day counts for
 * recent days. onResponse parses the records into track_points_return, sorts them by time, builds
 * the interpolated replay path in allpoints and draws markers, a polyline and fence circles
 * through drawTraceItem. The play button runs prepareAnimation and startAnimation, after which
 * Anim_runnble reposts itself every 200 ms on the shared handler while playState is 1, and input
 * meanwhile only offers to stop the replay. The distance and angle filters remove points from
 * track_points_return in place and recompute headings.
 */
package com.bralalor.test;

import android.app.Dialog;
import android.content.Intent;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.bralalor.calendar.CalendarData;
import com.bralalor.calendar.CustomDate;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.calendar.calendarView;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.activitys.NormalActivity;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.store.LocalDbManager;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.PopupUtils;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * Acts as its own listener for view clicks, seek bar events, map and marker taps, calendar date
 * picks, loading-dialog refresh and network replies, so all these callbacks share the fields
 * below.
 */
public class TestHistoryTraceActivity extends NormalActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        calendarView.DateSelectListener, LoadingDialog.CalendarDialogListener, ResponseListener {
    private static String TAG = "HistoryTraceActivity";
    private LinearLayout titleLayout, bottomTextLayout;
    private TextView tips;
    private RelativeLayout guide_layout;
    private FrameLayout guide_layout_ht;
    /**
     * True until the guide overlay is tapped; read from the app's stored boolean "first_in_histra"
     * and written back as false, so the overlay appears only until it is dismissed once.
     */
    private boolean isFirstInGuide;
    ImageView tv_buttomimg;
    private TextView title, iv_buttomtitle, iv_buttomtitle_err, statistics;
    ImageView calendarsign;
    private RelativeLayout buttomtitle;
    private LinearLayout iv_title_back_layout;
    private ImageButton his_dis_filter, his_angle_filter, iv_title_back;
    ImageButton iv_play_button;
    ImageButton zoomin;
    ImageButton zoomout;
    private Canvas bitmap_canvas;
    private BralalorApp app;
    private Button refreshbutton;
    private MapView mapView = null;
    AMap mAMap = null;
    private MarkerOptions cur_marker_options = null;
    Marker cur_marker;
    private Marker time_info_Marker;
    private calendarView calendarview_popup;
    private Bitmap cachedBitmap = null;
    private Bitmap cachedBitmap2 = null;
    LoadingDialog dataDialog;
    boolean stop = false;
    private boolean stopIcon = false;
    Dialog confirm_dialog;

    private ArrayList<Marker> mMarkers = null;
    private ArrayList<MarkerOptions> mOptions = null;
    private String eid;
    private Drawable icon_track_normal = null;
    private Drawable icon_track_efence = null;
    private Drawable icon_track_sos = null;

    /**
     * Per-reply tallies of result types, reset at the start of each day reply; they count every
     * returned entry whose status is "1", not just those of SelectedDay, and are logged and shown
     * in the statistics line.
     */
    private int gps_number;
    private int cell_number;
    private int wifi_number;
    private int mix_number;
    private int fail_number;
    private int total_number;
    private int other_number;

    /**
     * Day key in yyyyMMdd form; onResponse parses only entries whose key starts with it, and the
     * refresh paths reload it.
     */
    private String SelectedDay = "";
    /**
     * Set to the number of parsed points after each day reply and lowered by one for each point
     * filterByDistance drops; play needs it to be at least 1, and an empty counts reply sets it to
     * 0.
     */
    private int day_header = 0;
    /**
     * Metres; filterByDistance only weighs a point against its predecessor when the straight-line
     * distance between them is below this.
     */
    private int distance_threshold = 250;
    /**
     * Debug switches fixed in onCreate: all-dots turns off the distance filter and adds counters
     * to the bottom text, type-radius appends transport letter, radius and angle to descriptions,
     * and statistics starts DebugTrace.
     */
    private boolean debug_show_alldots = false;
    private boolean debug_show_typeradius = false;
    private boolean debug_trace_statistics = false;
    /**
     * Filled by loadRecentDays with the 92 days before today, newest first, and sent as the Days
     * list of the counts request.
     */
    private String[] days = new String[92];
    /**
     * Interpolation step in millionths of a degree, so 800 is 0.0008 degrees. addIntermediaPoint
     * uses a larger step for long segments.
     */
    private long interimage = 800;

    /**
     * Smaller of the width/1080 and height/1920 ratios from computeScale; multiplies polyline
     * width and camera padding so both track screen size.
     */
    private float scale = 0;
    /**
     * Shared by the static trace and the replay: reloadMap, drawTraceItem and startAnimation each
     * replace it, while Anim_runnble keeps appending points to it.
     */
    PolylineOptions polylineOptions;

    /**
     * Message 1 fits the camera to all points and is sent by drawTraceItem; message 2 closes the
     * loading dialog if it is still showing and is sent after errors and by idle_runnble. The
     * field becomes null in onDestroy, which is why every poster checks it first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    zoomToFitPoints();
                    break;
                case 2:
                    if (dataDialog != null && dataDialog.isShowing()) {
                        dataDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replay path: for each original point a null separator, then the point itself, then the
     * interpolated points toward the next one; buildAllPoints fills it.
     */
    ArrayList<LatLng> allpoints = new ArrayList<LatLng>();
    /**
     * Points of SelectedDay that parsed successfully, sorted by time after each day reply;
     * markers, bottom text, camera fitting and both filters read and edit this list.
     */
    ArrayList<TracePoint> track_points_return = new ArrayList<TracePoint>();
    /**
     * Index of the next allpoints entry to replay; back to zero after a finished replay, and
     * findAnimIndex moves it to a tapped marker so the next replay starts there.
     */
    int anim_index = 0;
    /**
     * 1 while the replay runs, 0 otherwise; click, map, marker and back-key handlers check it
     * before doing anything else.
     */
    int playState = 0;
    int anim_resouce = R.drawable.track_animation_0;
    /**
     * One replay step per run: the entry at anim_index is drawn, the index advances and the
     * runnable reposts itself 200 ms later; once the index passes the end it resets state,
     * restores the play icon and zoom buttons and redraws the static trace.
     */
    Runnable Anim_runnble = new Runnable() {

        public void run() {
            if (anim_index < allpoints.size()) {
                LatLng point = allpoints.get(anim_index);
                // null entries separate the original points from the interpolated ones
                if (point != null) {
                    polylineOptions.add(point);
                    // polylineOptions keeps every point added so far, so each step adds a new
                    // polyline covering the whole path travelled.
                    mAMap.addPolyline(polylineOptions);
                    cur_marker.setPosition(point);
                    // showTipsOnClick matches by reference, so only entries that are the very
                    // LatLng objects of track_points_return get their own text; interpolated
                    // entries show the first point's text.
                    showTipsOnClick(point);
                    // Pans only when the moving marker leaves the visible area, so the camera does
                    // not jump on every step.
                    if (!isInView(point)) {
                        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(point));
                    }
                }
                anim_index++;
                // A null handler means onDestroy has run, which ends the chain of reposts.
                if (handler != null) {
                    handler.postDelayed(Anim_runnble, 200);
                }
            } else {
                anim_index = 0;
                playState = 0;
                iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_play_selector));
                zoomout.setVisibility(View.VISIBLE);
                zoomin.setVisibility(View.VISIBLE);
                // drawTraceItem clears the map, so the replay polyline and moving marker give way
                // to the full static trace.
                drawTraceItem();
            }
        }
    };
    /**
     * Asks the user to leave: the first listener closes the dialog and finishes the activity; no
     * listener is passed for the second button.
     */
    private Runnable idle_runnble = new Runnable() {

        public void run() {

            confirm_dialog = DialogUtil.showConfirmDialog(TestHistoryTraceActivity.this, getString(R.string.trace_dialog_title),
                    getResources().getString(R.string.trace_is_idle), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirm_dialog.dismiss();
                            finish();
                        }
                    }, getText(R.string.cancel).toString(), null, getText(R.string.confirm).toString());
            confirm_dialog.show();
            if (handler != null) {
                // Message 2 closes the loading dialog ten seconds later if it is still up.
                handler.sendEmptyMessageDelayed(2, 10000);
            }
        }
    };
    /**
     * Marker icons copied per marker from these: 1 for ordinary points with a successor, 2 for
     * fence points, 3 for SOS points and removed-point markers, and 4, 5 and 6 for the last point
     * when it is ordinary, fence or SOS.
     */
    private Bitmap startPoint_moving_bitmap1 = null;
    private Bitmap startPoint_moving_bitmap2 = null;
    private Bitmap startPoint_moving_bitmap3 = null;
    private Bitmap startPoint_moving_bitmap4 = null;
    private Bitmap startPoint_moving_bitmap5 = null;
    private Bitmap startPoint_moving_bitmap6 = null;
    /**
     * Icons for the moving marker: 1 ordinary, 2 fence, 3 SOS; loadStartBitmap fills all three
     * from the same drawable.
     */
    private Bitmap animation_bitmap1 = null;
    private Bitmap animation_bitmap2 = null;
    private Bitmap animation_bitmap3 = null;

    private int day_index = 0;
    /**
     * Points dropped by filterByAngle; entries are only added, so drawAngleMarkers also marks
     * points removed by earlier runs.
     */
    private ArrayList<TracePoint> removed_points = new ArrayList<TracePoint>();

    /**
     * Fences seen in the day's records, one per EFID, filled by addEfence during parsing and drawn
     * as circles by drawEfences; cleared when a new date is picked.
     */
    private ArrayList<EfenceInfo> mEfenceInfos = new ArrayList<EfenceInfo>();
    /**
     * Count of fence points (type 1 or 2) in the current list, shown in the statistics line.
     */
    private int efence_num = 0;
    /**
     * Orders TracePoint by its time parsed as a long; set in onCreate and used after each day
     * reply.
     */
    Comparator<TracePoint> used_as_sort;

    /**
     * Set-up order matters: the MapView must receive onCreate before initMap asks it for the map,
     * the icon bitmaps and scale must exist before anything is drawn, and initViews creates
     * dataDialog and the calendar popup before the requests and calendar refresh below use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = (BralalorApp) getApplication();
        setContentView(R.layout.activity_test_history_trace);
        mapView = (MapView) findViewById(R.id.amap);
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        eid = intent.getStringExtra("eid");

        debug_show_alldots = false;
        LogUtil.debug(TAG + "  mDebugShowAllDots: " + debug_show_alldots);
        debug_show_typeradius = true;
        LogUtil.debug(TAG + "  mDebugShowTypeRadius: " + debug_show_typeradius);
        debug_trace_statistics = false;
        LogUtil.debug(TAG + "  mDebugTraceStatistics: " + debug_trace_statistics);
        loadStartBitmap();

        icon_track_normal = getResources().getDrawable(R.drawable.location_0);
        icon_track_efence = getResources().getDrawable(R.drawable.location_0);
        icon_track_sos = getResources().getDrawable(R.drawable.location_0);

        computeScale();
        initMap();
        initViews();

        // time holds six digits cut from the record timestamp, so comparing it as a number orders
        // points within one day; e.g. "083015" sorts before "101500". A non-numeric time would
        // throw NumberFormatException here.
        used_as_sort = new Comparator<TracePoint>() {
            public int compare(TracePoint track, TracePoint data_second) {

                // 升序排序
                long time_A = Long.parseLong(track.time);
                long time_B = Long.parseLong(data_second.time);
                if (time_A > time_B) {
                    return 1;
                } else if (time_A == time_B) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };

        setStatusBarColor(getResources().getColor(R.color.bg_color_orange));
        if (debug_trace_statistics) {
            DebugTrace.start();
        }
        // Today's records are requested first, using the first eight characters of
        // TimeUtil.getNowString() as the day key.
        loadDay(TimeUtil.getNowString().substring(0, 8));
        CalendarData.dates.clear();

        LocalDbManager.getInstance(getApplicationContext()).clearCache();
        // Decides whether the per-day counts must be fetched again: the server request is skipped
        // only with stored rows for this eid, known dates, and a last stored date at most one
        // whole day in the past.
        if (LocalDbManager.getInstance(getApplicationContext()).countByEid(eid) > 0 && CalendarData.dates.size() > 0) {
            Date db_last_date = CalendarData.dates.get(CalendarData.dates.size() - 1).toDate();
            Date now_date = Calendar.getInstance().getTime();
            long now_date_t = now_date.getTime();
            long db_last_date_t = db_last_date.getTime();
            // Whole days by integer division: 2 days 5 hours gives 2, which is over 1 and reloads
            // counts; 1 day 23 hours gives 1 and only resets the calendar selection.
            long offset_decides = (now_date_t - db_last_date_t) / (1000 * 60 * 60 * 24);
            if (now_date_t > db_last_date_t) {
                if (Math.abs(offset_decides) > 1) { //大于源数据库最后一天的一天以上才加载网络
                    loadRecentDays();
                } else {
                    CalendarData.resetSelection();
                    calendarview_popup.refresh();
                }
            } else {
                loadRecentDays();
            }
        } else {
            loadRecentDays();
        }
    }

    /**
     * initMap
     */
    private void initMap() {
        // Done once per map object: built-in zoom controls are off because zoomin and zoomout
        // drive the camera, rotation and tilt gestures are off, and the activity receives marker
        // and map taps.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.getUiSettings().setTiltGesturesEnabled(false);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnMapClickListener(this);
        }

        LogUtil.debug(TAG + "  AMap ver: " + AMap.getVersion());

        // mOptions collects batch MarkerOptions used for camera fitting and mMarkers holds the
        // point markers; both start empty.
        if (mOptions == null) {
            mOptions = new ArrayList<MarkerOptions>();
        }
        mOptions.clear();

        if (mMarkers == null) {
            mMarkers = new ArrayList<Marker>();
        }
        mMarkers.clear();
    }

    /**
     * init some view
     */
    private void initViews() {

        // Binds views and listeners; initCalendar also creates dataDialog, which loadDay needs to
        // show its progress text.
        titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
        titleLayout.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("  " + getText(R.string.history_trace_title) + "  ");

        calendarsign = (ImageView) findViewById(R.id.calendar_sign);
        Drawable icon = getResources().getDrawable(R.drawable.open);
        calendarsign.setImageDrawable(icon);

        buttomtitle = (RelativeLayout) findViewById(R.id.buttomtitle);
        bottomTextLayout = (LinearLayout) findViewById(R.id.nomalBottomText);
        tv_buttomimg = (ImageView) findViewById(R.id.iv_buttomimg);
        tv_buttomimg.setImageDrawable(icon_track_normal);
        iv_buttomtitle = (TextView) findViewById(R.id.iv_buttomtitle);
        tips = (TextView) findViewById(R.id.iv_buttomtips);

        refreshbutton = (Button) findViewById(R.id.refreshbutton);
        refreshbutton.setOnClickListener(this);

        iv_buttomtitle_err = (TextView) findViewById(R.id.iv_buttomtitle_err);
        iv_title_back_layout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
        iv_title_back_layout.setOnClickListener(this);
        iv_title_back = (ImageButton) findViewById(R.id.iv_title_back);

        iv_play_button = (ImageButton) findViewById(R.id.iv_play_button);
        iv_play_button.setOnClickListener(this);

        zoomout = (ImageButton) findViewById(R.id.zoomout);
        zoomout.setOnClickListener(this);
        zoomin = (ImageButton) findViewById(R.id.zoomin);
        zoomin.setOnClickListener(this);
        initCalendar();

        guide_layout = (RelativeLayout) findViewById(R.id.guide_control);
        guide_layout.setOnClickListener(this);
        guide_layout_ht = (FrameLayout) findViewById(R.id.guideht);
        // Defaults to true, so a first visit shows the guide overlay in onWindowFocusChanged.
        isFirstInGuide = app.getBoolean("first_in_histra", true);
        his_dis_filter = (ImageButton) findViewById(R.id.his_dis_filter);
        his_dis_filter.setOnClickListener(this);
        his_angle_filter = (ImageButton) findViewById(R.id.his_angle_filter);
        his_angle_filter.setOnClickListener(this);

        statistics = (TextView) findViewById(R.id.statistics);
    }

    /**
     * Runs on every focus change; layout is done by then, so the title bar's screen position and
     * height are known and the guide can be placed right below it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        if (isFirstInGuide) {
            titleLayout.getLocationOnScreen(location);
            PopupUtils.showAt(guide_layout_ht, location[0], location[1] + titleLayout.getHeight());
            guide_layout.setVisibility(View.VISIBLE);
            guide_layout_ht.setVisibility(View.VISIBLE);
        } else {
            guide_layout.setVisibility(View.GONE);
            guide_layout_ht.setVisibility(View.GONE);
        }
    }

    @Override

    public void onMapClick(LatLng arg0) {

        // During a replay a tap asks whether to stop; otherwise it only closes an open calendar
        // popup.
        if (playState == 1) {
            if (playState == 1) {
                confirm_dialog = DialogUtil.showConfirmDialog(TestHistoryTraceActivity.this,
                        getString(R.string.trace_dialog_title),
                        getResources().getString(R.string.trace_is_anim_stop), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stopping keeps anim_index, so a later play resumes from the
                                // point reached; the static trace is then redrawn.
                                playState = 0;
                                confirm_dialog.dismiss();
                                if (handler != null) {
                                    handler.removeCallbacks(Anim_runnble);
                                }
                                tips.setVisibility(View.VISIBLE);
                                iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_play_selector));
                                zoomout.setVisibility(View.VISIBLE);
                                zoomin.setVisibility(View.VISIBLE);
                                drawTraceItem();
                            }
                        }, getText(R.string.cancel).toString(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirm_dialog.dismiss();
                            }
                        }, getText(R.string.confirm).toString());
                confirm_dialog.show();
            }
        } else {
            if (calendarview_popup != null && calendarview_popup.isShowing()) {
                calendarview_popup.dismiss();
            }
        }
    }

    /**
     * Resets to a stopped, empty map before a new date loads; point and fence lists are cleared by
     * the caller.
     */
    private void reloadMap() {
        playState = 0;
        stop = true;
        mAMap.clear();
        mOptions.clear();
        polylineOptions = new PolylineOptions().width(16 * scale).color(0xdf54b7a6);
    }

    /**
     * Preconditions are day_header at least 1 and a non-empty list, each failing with its own
     * toast; on success the map is redrawn with point markers and a moving marker at the first
     * point, and the replay starts.
     */
    private void prepareAnimation() {
        if (day_header < 1) {
            ToastUtil.show(this, getResources().getText(R.string.set_error11).toString(), Toast.LENGTH_SHORT);
        } else {
            if (track_points_return.size() < 1) {
                ToastUtil.show(this, getResources().getText(R.string.set_error12).toString(), Toast.LENGTH_SHORT);
            } else {
                mAMap.clear();
                mOptions.clear();
                mMarkers.clear();

                if (track_points_return.size() > 0) {
                    for (int i = 0; i < track_points_return.size(); i++) {
                        addTransparentMarker(track_points_return.get(i)); //for choose location
                    }
                    // The transparent markers are added in one batch with the fit flag and cleared
                    // at once, leaving only the camera move that frames every point before the
                    // real markers are drawn.
                    mAMap.addMarkers(mOptions, true);
                    mAMap.clear();
                    // Every point but the last gets a marker turned toward its successor; the last
                    // is passed null to get an end icon.
                    for (int i = 0; i < track_points_return.size() - 1; i++) {
                        addPointMarker(track_points_return.get(i), track_points_return.get(i + 1));
                    }
                    addPointMarker(track_points_return.get(track_points_return.size() - 1), null);
                }
                //show icon
                MarkerOptions animOption = new MarkerOptions();
                animOption.setFlat(true);
                animOption.anchor(0.5f, 0.5f);
                animOption.icon(BitmapDescriptorFactory.fromBitmap(
                        animation_bitmap1.copy(animation_bitmap1.getConfig(), false)));
                animOption.position(track_points_return.get(0).latLng).title(track_points_return.get(0).latLng.toString());
                // cur_marker is the marker Anim_runnble moves on each step.
                cur_marker = mAMap.addMarker(animOption);
                startAnimation();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // During a replay any view click only offers to stop it; the stop listener mirrors the one
        // in onMapClick.
        if (playState == 1) {
            if (playState == 1) {
                DialogUtil.showConfirmDialog(TestHistoryTraceActivity.this, getString(R.string.trace_dialog_title),
                        getResources().getString(R.string.trace_is_anim_stop), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playState = 0;
                                if (handler != null) {
                                    handler.removeCallbacks(Anim_runnble);
                                }
                                tips.setVisibility(View.VISIBLE);
                                iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_play_selector));
                                zoomout.setVisibility(View.VISIBLE);
                                zoomin.setVisibility(View.VISIBLE);
                                drawTraceItem();
                            }
                        }, getText(R.string.cancel).toString(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }, getText(R.string.confirm).toString()).show();
            }
        } else {
            switch (view.getId()) {
                case R.id.tv_title_layout:
                    calendarsign.setImageDrawable(getResources().getDrawable(R.drawable.close));
                    showCalendar();
                    break;
                case R.id.zoomin:
                    mAMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
                    break;
                case R.id.zoomout:
                    mAMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
                    break;
                // Play needs at least two points; playState becomes 1 only if prepareAnimation
                // found day_header at least 1, and the zoom buttons are hidden while playing. A
                // single point does nothing here.
                case R.id.iv_play_button:
                    if (playState == 0) {
                        if (track_points_return.size() > 1) {
                            prepareAnimation();
                            if (day_header >= 1) {
                                playState = 1;
                                iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_pause_selector));
                                zoomout.setVisibility(View.INVISIBLE);
                                zoomin.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Reached after the play branch in every case, giving a toast when there are
                    // no points at all.
                    if (track_points_return.size() < 1) {
                        ToastUtil.show(this, getResources().getText(R.string.trace_anim_no_point).toString());
                        break;
                    }
                    break;
                case R.id.iv_title_back_layout:
                    stop = true;
                    finish();
                    break;
                case R.id.refreshbutton:
                    loadDay(SelectedDay);
                    break;
                // filterByDistance edits the list without redrawing; updateAngles then refreshes
                // headings for the shorter list.
                case R.id.his_dis_filter:
                    if (track_points_return.size() > 1) {
                        filterByDistance();
                        updateAngles();
                    }
                    break;
                case R.id.his_angle_filter:
                    if (track_points_return.size() > 1) {
                        // filterByAngle redraws the trace and marks the removed points itself
                        // before headings are refreshed.
                        filterByAngle();
                        updateAngles();
                    }
                    break;
                // Hiding the overlay also stores false, so it is not shown on later visits.
                case R.id.guide_control:
                    if (isFirstInGuide) {
                        guide_layout_ht.setVisibility(View.GONE);
                        guide_layout.setVisibility(View.GONE);
                        app.putBoolean("first_in_histra", false);
                        isFirstInGuide = !isFirstInGuide;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * During a replay the back key opens the stop dialog, and stopping also sets stopIcon.
     * super.onKeyDown runs for every key and the method reports every key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (playState == 1)) {
            confirm_dialog = DialogUtil.showConfirmDialog(this, getString(R.string.trace_dialog_title),
                    getResources().getString(R.string.trace_is_anim_stop), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stopIcon = true;
                            playState = 0;
                            confirm_dialog.dismiss();
                            if (handler != null) {
                                handler.removeCallbacks(Anim_runnble);
                            }
                            tips.setVisibility(View.VISIBLE);
                            iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_play_selector));
                            zoomout.setVisibility(View.VISIBLE);
                            zoomin.setVisibility(View.VISIBLE);
                            drawTraceItem();
                        }
                    }, getText(R.string.cancel).toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirm_dialog.dismiss();
                        }
                    }, getText(R.string.confirm).toString());
            confirm_dialog.show();
        }
        super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * mSeekBar滑动接口，不需要就空着
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * MapView needs each lifecycle call forwarded; resume also records a count event for this
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MiStatInterface.recordCountEvent("inputpage", "历史轨迹页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Removes the pending replay step and every handler message, then nulls the handler so guarded
     * posts stop; the static CalendarData state is put back to these defaults for the next user of
     * the calendar.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.error(TAG + "  historytrace ondestroy.");
        mapView.onDestroy();
        playState = 0;
        anim_index = 0;
        handler.removeCallbacks(Anim_runnble);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        CalendarData.mode = 2;
        CalendarData.dateState.setDay(1);
        CalendarData.dateState.setMonth(1);
        CalendarData.dateState.setYear(1900);
        if (dataDialog != null && dataDialog.isShowing()) {
            dataDialog.dismiss();
        }
        dataDialog = null;

    }

    /**
     * Returns true in every case, so the map takes no default action for the tap. During a replay
     * it offers to stop; otherwise any marker other than the moving one updates the bottom text
     * and moving marker and sets where the next replay starts.
     */
    @Override
    public boolean onMarkerClick(Marker torclick_marker) {
        boolean getresult = false;
        int matchindex = 0;
        if (playState == 1) {
            LogUtil.error(TAG + "  mark return.");
            DialogUtil.showConfirmDialog(TestHistoryTraceActivity.this, getString(R.string.trace_dialog_title),
                    getResources().getString(R.string.trace_is_anim_stop), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playState = 0;
                            handler.removeCallbacks(Anim_runnble);
                            tips.setVisibility(View.VISIBLE);
                            iv_play_button.setBackground(getResources().getDrawable(R.drawable.btn_play_selector));
                            zoomout.setVisibility(View.VISIBLE);
                            zoomin.setVisibility(View.VISIBLE);
                            drawTraceItem();
                        }
                    }, getText(R.string.cancel).toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, getText(R.string.confirm).toString()).show();
        } else {
            // The moving marker's object is a LatLng, so it is excluded before the cast to String;
            // point markers carry their time string.
            if (!torclick_marker.equals(time_info_Marker)) {
                // The first point with the same time wins; markers whose time matches none, such
                // as removed-point markers, skip the bottom update.
                String desc = (String) torclick_marker.getObject();
                for (TracePoint element : track_points_return) {
                    if (element.time.equals(desc)) {
                        getresult = true;
                        break;
                    }
                    matchindex++;
                }
                if (getresult == true) {
                    float angle_marker = torclick_marker.getRotateAngle();
                    setBottomInfo(track_points_return.get(matchindex).latLng, angle_marker);
                    moveAnimationMarker(track_points_return.get(matchindex));
                }
                // Runs whether or not a point matched, moving anim_index to the tapped position if
                // it is in allpoints.
                findAnimIndex(torclick_marker.getPosition());
                return true;
            }
        }
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * mSeekBar停止拖动的时候调用的函数，不需要就空着
     *
     * @param seekBar
     */

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * days[0] is yesterday and days[91] is 92 days before today; all are sent in one counts
     * request.
     */
    private void loadRecentDays() {
        Calendar nowDate = Calendar.getInstance();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        for (int i = 0; i < days.length; i++) {
            nowDate.add(Calendar.DATE, -1);
            Date date = nowDate.getTime();
            days[i] = mSimpleDateFormat.format(date);
        }
        loadCounters(days);
    }

    /**
     * Sends request 50051 with EID and Date; onResponse handles the day records under cid 50052.
     * SelectedDay is set before sending so the reply is filtered by it. Without a network service
     * nothing is sent and the loading dialog stays hidden.
     */
    private void loadDay(String day) {
        LogUtil.debug(TAG + "  getHistoryTraceDataByDay begin");
        SelectedDay = day;
        NetRequest request = new NetRequest();
        request.setTimeout(20 * 1000);
        request.setListener(this);
        JSONObject PL = new JSONObject();
        PL.put("EID", eid);
        PL.put("Date", day);

        JSONObject req = MessageUtil.buildRequest(50051,
                Long.valueOf(TimeUtil.getNowSeconds()).intValue(),
                app.getSessionToken(), (Object) PL);
        request.setRequest(req);
        if (app.getNetService() != null) {
            app.getNetService().send(request);
            if (dataDialog != null && !dataDialog.isShowing()) {
                dataDialog.setCancelEnabled(false);
                dataDialog.setStatus(1, getResources().getString(R.string.trace_getting_data));
                dataDialog.show();
            }
        }
    }

    /**
     * Sends request 50041 with the days array; onResponse handles the counts under cid 50042.
     */
    private void loadCounters(String[] dates) {
        LogUtil.debug(TAG + "  getTraceCounterGroupByDay begin");
        NetRequest request = new NetRequest();
        request.setTimeout(20 * 1000);
        request.setListener(this);
        JSONObject PL = new JSONObject();
        PL.put("EID", eid);
        PL.put("Days", dates);

        JSONObject req = MessageUtil.buildRequest(50041,
                Long.valueOf(TimeUtil.getNowSeconds()).intValue(),
                app.getSessionToken(), (Object) PL);
        request.setRequest(req);
        if (app.getNetService() != null) {
            app.getNetService().send(request);
        }
    }

    /**
     * One parsed location record. time is six characters cut from the timestamp, type 1 or 2 marks
     * fence points, sos 1 marks SOS points, transportType is a letter code from the result type,
     * visible false gives a transparent marker, stayMinutes -1 means no stay text, and angle is
     * the heading to the next point set by the filters.
     */
    class TracePoint {
        public String time;
        public String desc;
        public int type;
        public int radius;
        public int sos;
        public String efenceName;
        public String transportType;
        public LatLng latLng;
        public boolean visible = true;
        public int stayMinutes = -1;
        public int locType = 0;
        public Double angle;

        private TracePoint() {
        }
    }

    /**
     * Adds one point to track_points_return, or logs and lowers day_header when status is not "1",
     * the location is missing or its numbers fail to parse. The map key stands in for a missing
     * timestamp field.
     */
    private void parseRecord(JSONObject marker, String timestamp) {
        TracePoint point = new TracePoint();
        if (marker.get("timestamp") == null) {
            marker.put("timestamp", timestamp);
        }
        // Characters 8 to 13 follow the eight-character day prefix, e.g. a timestamp
        // "YYYYMMDD083015" gives "083015".
        point.time = ((String) marker.get("timestamp")).substring(8, 14);
        JSONObject efence_state = (JSONObject) marker.get("EFence");
        JSONObject processed_result = (JSONObject) marker.get("result");

        if (marker.get("status").equals("1")) {
            if (processed_result.get("location") != null) {
                if (processed_result.get("desc") != null) {
                    // Falls back to a fixed placeholder when desc is present but not a String.
                    try {
                        point.desc = (String) processed_result.get("desc");
                    } catch (Exception e) {
                        point.desc = "未知位置";
                    }
                } else {
                    point.desc = "未知位置";
                }
                // radius arrives as a string; a missing one defaults to 10.
                if (processed_result.get("radius") != null) {
                    point.radius = Integer.valueOf((String) processed_result.get("radius"));
                } else {
                    point.radius = 10;
                }
                String location = (String) processed_result.get("location");

                // location is "lng,lat", optionally followed by "|" and more text; e.g.
                // "116.1,39.9|x" has the comma at 5 and the bar at 10, giving lng 116.1 and lat
                // 39.9.
                StringBuilder sb = new StringBuilder(location);
                int comma_pos = sb.indexOf(",");
                int backslash_pos = sb.indexOf("|");
                double lng = 0;
                double lat = 0;
                try {
                    lng = Double.valueOf(sb.substring(0, comma_pos));
                    if (backslash_pos > 0) {
                        lat = Double.valueOf(sb.substring(comma_pos + 1, backslash_pos));
                    } else {
                        lat = Double.valueOf(sb.substring(comma_pos + 1));
                    }
                    point.latLng = new LatLng(lat, lng);
                } catch (NumberFormatException e) {
                    LogUtil.debug("get location error,status=" + marker.get("status") + " info=" + marker.get("info"));
                    day_header--;
                    e.printStackTrace();
                    return;
                }

                // Fence data sets type and name on the point and registers the fence once per EFID
                // for drawing.
                if (efence_state != null) {
                    point.type = (int) efence_state.get("Type");
                    point.efenceName = (String) efence_state.get("Name");
                    addEfence(efence_state);
                }
                if (marker.get("SOS") != null) {
                    point.sos = (int) marker.get("SOS");
                }
                // Location base type
                if (marker.get("loctype") != null) {
                    point.locType = (int) marker.get("loctype");
                }

                int transport_type_parsed = 0;
                if (processed_result.get("type") != null) {
                    transport_type_parsed = Integer.valueOf((String) processed_result.get("type"));
                }

                // Result types 0 to 5 and 50 map to the letter codes ranked by compareTransport;
                // any other value becomes "N", like 0.
                switch (transport_type_parsed) {
                    case 0:
                        point.transportType = "N";
                        break;
                    case 1:
                        point.transportType = "G";
                        break;
                    case 2:
                        point.transportType = "W";
                        break;
                    case 3:
                        point.transportType = "H";
                        break;
                    case 4:
                        point.transportType = "C";
                        break;
                    case 5:
                        point.transportType = "O";
                        break;
                    case 50:
                        point.transportType = "GO";
                        break;
                    default:
                        point.transportType = "N";
                        break;
                }

                // Only points with parsed coordinates reach the list, so every latLng in it is
                // non-null.
                track_points_return.add(point);

            } else {
                LogUtil.debug("get location error,status=" + marker.get("status") + " info=" + marker.get("info"));
                day_header--;
                return;
            }

        } else {
            LogUtil.debug("get location error,status=" + marker.get("status") + " info=" + marker.get("info"));
            day_header--;
            return;
        }

    }

    /**
     * Works in millionths of a degree, treating latitude and longitude as plane axes, and places
     * points every step along the straight line; when more than 10 would fit, step grows by a
     * whole factor so such a segment gets 10 to 19 points.
     */
    private void addIntermediaPoint(LatLng originP, LatLng destP) {

        long x1 = (long) (originP.latitude * 1E6);
        long y1 = (long) (originP.longitude * 1E6);
        long x2 = (long) (destP.latitude * 1E6);
        long y2 = (long) (destP.longitude * 1E6);
        long x, y;
        // e.g. 0.012 degrees north and 0.016 east gives 12000 and 16000, so distance 20000.
        long distance = (long) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

        long step = interimage;
        long num = distance / step;

        // With step 800 that distance gives 25 steps; times is 2, step 1600 and num 12, so points
        // fall at 1600, 3200 up to 19200 units from the origin. A segment shorter than one step,
        // including a zero-length one, gets none.
        if (num > 10) {
            int times = (int) (num / 10);
            step = (step) * times;
            num = distance / step;
        }

        // The last point equals destP when the distance is an exact multiple of step;
        // buildAllPoints adds destP again at the next segment's start.
        for (int i = 1; i <= num; i++) {
            x = ((step * i) * (x2 - x1) / distance) + x1;
            y = ((step * i) * (y2 - y1) / distance) + y1;
            LatLng mLatlng = new LatLng(x / 1E6, y / 1E6);
            allpoints.add(mLatlng);
        }

    }

    /**
     * Converts the screen's bottom-left and top-right corners to LatLng and checks the point
     * against that box; an inverted latitude range counts as not visible.
     */
    private boolean isInView(LatLng poin) {
        Point pterLeft = new Point();
        pterLeft.x = 0;
        pterLeft.y = mapView.getHeight();
        Point pterRight = new Point();
        pterRight.x = mapView.getWidth() + 0;
        pterRight.y = 0;
        LatLng lerLeft = mAMap.getProjection().fromScreenLocation(pterLeft);
        LatLng rerRight = mAMap.getProjection().fromScreenLocation(pterRight);
        if (rerRight.latitude < lerLeft.latitude) {
            return false;
        }
        LatLngBounds mybounds = new LatLngBounds(lerLeft, rerRight);
        if (mybounds.contains(poin)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses a different colour from the static trace. When resuming, the path up to and including
     * anim_index is laid down first so the travelled part shows at once; the first step is posted
     * right away.
     */
    private void startAnimation() {
        polylineOptions = new PolylineOptions().width(16 * scale).color(0xdf27c386);
        polylineOptions.visible(true);
        mAMap.getUiSettings().setZoomGesturesEnabled(true);
        if (anim_index != 0) {
            for (int i = 0; i <= anim_index; i++) {
                polylineOptions.add(allpoints.get(i));
            }
            mAMap.addPolyline(polylineOptions);
        }
        handler.post(Anim_runnble);
    }

    /**
     * Draws the static trace, then appends to allpoints, so callers clear allpoints first. For
     * points A, B, C the result is null, A, A-to-B fillers, null, B, B-to-C fillers, null, C.
     */
    private void buildAllPoints() {
        if (track_points_return.size() > 0) {
            drawTraceItem();
        }
        if (track_points_return.size() > 1) {
            for (int i = 0; i < track_points_return.size() - 1; i++) {
                allpoints.add(null);
                allpoints.add(track_points_return.get(i).latLng);
                addIntermediaPoint(track_points_return.get(i).latLng, track_points_return.get(i + 1).latLng);
            }
        }
        if (track_points_return.size() > 0) {
            allpoints.add(null);
            allpoints.add(track_points_return.get(track_points_return.size() - 1).latLng);
        }
    }

    /**
     * Only code 1 processes data. For the day request, -200 shows a network error, -201 and -202 a
     * no-network state and -12 the empty state, each closing the loading dialog two seconds later;
     * a failed counts request is only logged.
     */
    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        int code = MessageUtil.getCode(response);
        int cid = (int) response.get("CID");
        if (1 == code) {
            switch (cid) {
                case 50052: {
                    JSONObject PL = (JSONObject) response.get("PL");
                    JSONObject list = (JSONObject) PL.get("List");
                    LogUtil.debug(TAG + "  getHistoryTraceDataByDay end");
                    allpoints.clear();
                    track_points_return.clear();
                    // Counters cover every entry in PL, the same map the loop below walks.
                    total_number = PL.size();
                    gps_number = 0;
                    cell_number = 0;
                    wifi_number = 0;
                    mix_number = 0;
                    fail_number = 0;
                    other_number = 0;
                    LogUtil.debug(TAG + "  list.size(): " + total_number);
                    // Keys begin with the yyyyMMdd day; counters include every entry, but only
                    // keys of SelectedDay become points.
                    for (Map.Entry<String, Object> marker : PL.entrySet()) {
                        String date = marker.getKey().substring(0, 8);
                        JSONObject processed_result = (JSONObject) ((JSONObject) marker.getValue()).get("result");
                        String transport_type = (String) processed_result.get("type");
                        if (((JSONObject) marker.getValue()).get("status").equals("1")) {
                            if (transport_type != null) {
                                if (transport_type.equals("0")) {//location fail
                                    fail_number++;
                                    LogUtil.debug(TAG + "  Fail time:" + marker.getKey().substring(0, 12));
                                } else if (transport_type.equals("1")) {//gps location success
                                    gps_number++;
                                } else if (transport_type.equals("2")) {//wifi location success
                                    wifi_number++;
                                } else if (transport_type.equals("3")) {//mix location success
                                    mix_number++;
                                } else if (transport_type.equals("4")) {//cell location success
                                    cell_number++;
                                } else if (transport_type.equals("5")) {//other location success
                                    other_number++;
                                }
                            }
                        }
                        if (SelectedDay.equals(date)) {
                            parseRecord((JSONObject) marker.getValue(), marker.getKey());
                        }
                    }
                    LogUtil.debug(TAG + "  " + SelectedDay + "  Total:" + total_number + ",GPS:" + gps_number + ",Wifi:" + wifi_number + ",Cell:"
                            + cell_number + ",Mix:" + mix_number + ",Other:" + other_number + ",Fail:" + fail_number);
                    app.logCounts(SelectedDay + "  Total:" + total_number + ",GPS:" + gps_number
                            + ",Wifi:" + wifi_number + ",Cell:" + cell_number
                            + ",Mix:" + mix_number + ",Other:" + other_number
                            + ",Fail:" + fail_number);
                    countEfence();
                    statistics.setText("GPS:" + gps_number + " H:" + mix_number + " W:" + wifi_number + " C:" + cell_number
                            + " O:" + other_number + " efence:" + efence_num + " total:" + track_points_return.size());
                    // Entries come from a JSON object whose iteration order is not set, so the
                    // points are ordered by time here before headings, markers and the replay path
                    // are built.
                    if (track_points_return.size() > 1) {
                        Collections.sort(track_points_return, used_as_sort);
                    }

                    // day_header now equals the number of points; filterByDistance lowers it as it
                    // removes points.
                    day_header = track_points_return.size();

                    LogUtil.debug(TAG + "  Original points sorted: ");
                    LogUtil.debug(TAG + "  Filter before: " + track_points_return.size());

                    buildAllPoints();
                    LogUtil.debug(TAG + "  drawTraceItem end");

                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    mSimpleDateFormat.format(Calendar.getInstance().getTime());

                    // With points the refresh button is hidden and the first point's details are
                    // shown; otherwise the empty state.
                    if (track_points_return.size() > 0) {
                        if (refreshbutton.getVisibility() == View.VISIBLE) {
                            refreshbutton.setVisibility(View.GONE);
                        }
                        setBottomInfo(track_points_return.get(0).latLng, 0);
                    } else {
                        //Empty trace
                        setBottomStatus(BottomStatus.NO_DATA);
                    }

                    if (dataDialog != null && dataDialog.isShowing()) {
                        dataDialog.dismiss();
                    }
                }
                break;
            case 50042: {
                JSONObject PL = (JSONObject) response.get("PL");
                LogUtil.debug(TAG + "  getTraceCounterGroupByDay end");
                // An empty counts reply sets day_header to 0; otherwise counts go into the shared
                // CalendarData, the popup redraws and the counts are stored per eid.
                if (PL.size() == 0) {
                    day_header = 0;
                } else {
                    CalendarData.setCounts(PL);
                    calendarview_popup.refresh();
                    CalendarData.save(getApplicationContext(), eid);
                }
            }
            break;
            default:
                break;
            }

        } else if (code == -200) {
            // -200: the error layout with retry text and the refresh button.
            switch (cid) {
                case 50052: {
                    LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
                    setBottomStatus(BottomStatus.NETWORK_ERR);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
                break;

                default:
                    break;
            }
        } else if (code == -201 || code == -202) {
            // -201 or -202: the error layout with the refresh button but no retry text.
            switch (cid) {
                case 50052: {
                    LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
                    setBottomStatus(BottomStatus.NO_NET);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
                break;
                default:
                    break;
            }
        } else if (code == -12) {
            // -12: the day has no data, shown as the empty state.
            switch (cid) {
                case 50052: {
                    LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
                    setBottomStatus(BottomStatus.NO_DATA);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            switch (cid) {
                case 50042: {
                    LogUtil.debug(TAG + "  getTraceCounterGroupByDay fail: " + code);
                }
                break;
            }
        }
    }

    /**
     * Ratio of latitude change to longitude change; Double.MAX_VALUE marks equal longitudes, where
     * the ratio is undefined.
     */
    private double computeSlope(LatLng fromPoint, LatLng toPoint) {

        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }

        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    /**
     * Heading in degrees from fromPoint toward toPoint, used as marker rotation: straight north
     * gives 0 and south 180. A step of +1 latitude and +1 longitude gives slope 1, atan 45,
     * deltAngle 0, result -45; -1 and -1 give slope 1 but a negative product, so deltAngle 180 and
     * the result is 135.
     */
    private double computeAngle(LatLng fromPoint, LatLng toPoint) {

        double slope = computeSlope(fromPoint, toPoint);

        double fromToAngle = 0;
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                fromToAngle = 0;
            } else {
                fromToAngle = 180;
            }
        } else {
            float deltAngle = 0;
            // The product equals the squared latitude change over the longitude change, so it is
            // negative exactly when longitude decreases, and such moves get 180 added.
            if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
                deltAngle = 180;
            }
            fromToAngle = (Math.atan(slope) / Math.PI) * 180 + deltAngle - 90;
        }
        return fromToAngle;
    }

    /**
     * Updates the bottom text during a replay for the given point, without changing the icon.
     */
    private void showTipsOnClick(LatLng poin) {
        String tip = "";
        int m = 0;
        // Compares by reference, so a point equal in value but not the same object does not match.
        for (m = 0; m < track_points_return.size(); m++) {
            if (poin == track_points_return.get(m).latLng) {
                break;
            }
        }
        // falls back to the first point when none matches
        if (m >= track_points_return.size()) {
            m = 0;
        }
        // False only for an empty list.
        if (m < track_points_return.size()) {
            if (track_points_return.get(m).type == 1) {

                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips1) + track_points_return.get(m).efenceName;
                }
            }
            if (track_points_return.get(m).type == 2) {
                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips3) + track_points_return.get(m).efenceName;
                }
            }
            // Later checks overwrite earlier ones, so SOS text wins over fence text; other points
            // show a fence name only when one is set.
            if (track_points_return.get(m).sos == 1) {

                tip = getResources().getString(R.string.trace_bottom_tips2);
            }
            if ((track_points_return.get(m).type != 1) && (track_points_return.get(m).type != 2) && (track_points_return.get(m).sos != 1)) {

                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips0) + track_points_return.get(m).efenceName;
                }
            }
            String tt = "";
            if (debug_show_typeradius) {
                tt = track_points_return.get(m).desc + " | " + track_points_return.get(m).transportType + track_points_return.get(m).radius;
            } else {
                tt = track_points_return.get(m).desc;
            }
            // Spaces are removed from the whole line, including around the separators.
            tt = tt.replace(" ", "");
            iv_buttomtitle.setText(tt);
            String ss = "";
            // time "083015" becomes "08:30".
            ss = track_points_return.get(m).time.substring(0, 2) + ":" + track_points_return.get(m).time.substring(2, 4);
            if (tip.equals("")) {
                tips.setText(ss);
            } else {
                tips.setText(ss + " | " + tip);
            }

        }
    }

    /**
     * Like showTipsOnClick, but also switches the bottom area out of the error state, sets the
     * type icon, puts the passed marker angle in debug text and adds the stay time.
     */
    private void setBottomInfo(LatLng point, float angel) {
        String tip = "";
        iv_buttomtitle_err.setVisibility(View.GONE);
        iv_buttomtitle.setVisibility(View.VISIBLE);

        iv_play_button.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);

        int m = 0;
        for (m = 0; m < track_points_return.size(); m++) {
            if (point == track_points_return.get(m).latLng) {
                break;
            }
        }
        // falls back to the first point when none matches
        if (m >= track_points_return.size()) {
            m = 0;
        }
        if (m < track_points_return.size()) {
            if (track_points_return.get(m).type == 1) {

                tv_buttomimg.setImageDrawable(icon_track_efence);
                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips1) + track_points_return.get(m).efenceName;
                }
            }
            if (track_points_return.get(m).type == 2) {

                tv_buttomimg.setImageDrawable(icon_track_efence);
                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips3) + track_points_return.get(m).efenceName;
                }
            }
            if (track_points_return.get(m).sos == 1) {
                tv_buttomimg.setImageDrawable(icon_track_sos);

                tip = getResources().getString(R.string.trace_bottom_tips2);
            }
            if ((track_points_return.get(m).type != 1) && (track_points_return.get(m).type != 2) && (track_points_return.get(m).sos != 1)) {
                tv_buttomimg.setImageDrawable(icon_track_normal);
                if (track_points_return.get(m).efenceName != null) {
                    tip = getResources().getString(R.string.trace_bottom_tips0) + track_points_return.get(m).efenceName;
                }
            }
            String tt = "";
            // Debug mode appends transport letter, radius and marker angle.
            if (debug_show_typeradius) {
                tt = track_points_return.get(m).desc + " | " + track_points_return.get(m).transportType + track_points_return.get(m).radius +
                        " | " + angel;
            } else {
                tt = track_points_return.get(m).desc;
            }
            if (debug_show_alldots) {
                tt += "  Total:" + total_number + ",GPS:" + gps_number + ",Wifi:" + wifi_number + ",Cell:"
                        + cell_number + ",Mix:" + mix_number + ",Other:" + other_number + ",Fail:" + fail_number;
            }
            tt = tt.replace(" ", "");

            tt.length();
            iv_buttomtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize2));
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize3));

            iv_buttomtitle.setText(tt);
            String ss = "";
            ss = track_points_return.get(m).time.substring(0, 2) + ":" + track_points_return.get(m).time.substring(2, 4);
            if (tip.equals("")) {
                String temp_tips = "";
                // e.g. stayMinutes 135 gives 2 hours and 15 minutes; -1 leaves only the time.
                if (track_points_return.get(m).stayMinutes != -1) {
                    int hours = track_points_return.get(m).stayMinutes / 60;
                    int minutes = track_points_return.get(m).stayMinutes % 60;

                    temp_tips = " 停留约" + String.valueOf(hours) + "小时" + String.valueOf(minutes) + "分钟";
                }
                tips.setText(ss + temp_tips);
            } else {
                tips.setText(ss + " | " + tip);
            }

        }
    }

    /**
     * Swaps the bottom area to the error text and hides play and tips. GETTING_DATA keeps the
     * current icon; both network states show the refresh button, which stays until a reply with
     * points hides it.
     */
    private void setBottomStatus(BottomStatus status) {
        iv_buttomtitle_err.setVisibility(View.VISIBLE);
        iv_buttomtitle.setVisibility(View.GONE);

        iv_play_button.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);

        tips.setText("");
        if (status == BottomStatus.NO_DATA) {
            Drawable icon = getResources().getDrawable(R.drawable.failure_2);
            tv_buttomimg.setImageDrawable(icon);

            iv_buttomtitle_err.setText(getResources().getString(R.string.trace_bottom_no_data));
            tips.setText("");
        } else if (status == BottomStatus.GETTING_DATA) {
            iv_buttomtitle_err.setText(getResources().getString(R.string.trace_bottom_data_getting));
            tips.setText("");
        } else if (status == BottomStatus.NETWORK_ERR) {
            Drawable icon = getResources().getDrawable(R.drawable.failure_2);
            tv_buttomimg.setImageDrawable(icon);
            iv_buttomtitle_err.setText(getResources().getString(R.string.trace_bottom_network_err));
            tips.setText(getResources().getString(R.string.trace_retry_prompt_msg));
            refreshbutton.setVisibility(View.VISIBLE);
        } else if (status == BottomStatus.NO_NET) {
            Drawable icon = getResources().getDrawable(R.drawable.failure_2);
            tv_buttomimg.setImageDrawable(icon);
            iv_buttomtitle_err.setText(getResources().getString(R.string.trace_bottom_network_err));
            refreshbutton.setVisibility(View.VISIBLE);
            tips.setText("");
        }

    }

    /**
     * Bottom-area states chosen by setBottomStatus.
     */
    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET;
    }

    /**
     * Clears the map, points and fences, titles the screen with the chosen date, and loads it only
     * when the last argument is 0; any other value shows the empty state without a request.
     */
    @Override
    public void onDateSelected(CustomDate date, int is_date_changed_arrow_or_windows, int is_drawup_dropdown_or_initial_or_night) {
        reloadMap();
        allpoints.clear();
        track_points_return.clear();
        mEfenceInfos.clear();
        day_index = 0;

        // The Date constructor takes the year offset by 1900 and a zero-based month, so month 3
        // becomes index 2.
        Date selected_date = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
        SimpleDateFormat my_date_format_dest = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar toDay = Calendar.getInstance();
        // Compares with today's calendar fields, undoing those offsets.
        if (toDay.get(Calendar.YEAR) == selected_date.getYear() + 1900 &&
                toDay.get(Calendar.MONTH) == selected_date.getMonth() &&
                toDay.get(Calendar.DAY_OF_MONTH) == selected_date.getDate()) {
            title.setText("今天");
        } else {
            title.setText("  " + my_date_format_dest.format(selected_date) + "  ");
        }
        calendarview_popup.clearSelection();
        setBottomStatus(BottomStatus.GETTING_DATA);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        SelectedDay = mSimpleDateFormat.format(selected_date);

        if (is_drawup_dropdown_or_initial_or_night == 0) {
            loadDay(SelectedDay);
        } else {
            setBottomStatus(BottomStatus.NO_DATA);
        }

    }

    /**
     * One fence: centre in degrees, radius in metres, name and EFID.
     */
    private class EfenceInfo {
        public String name;
        public int radius;
        public Double lat;
        public Double lng;
        public String efId;
    }

    /**
     * Full static redraw: clears the map, frames all points through a batch of transparent
     * markers, draws point markers, the moving marker at the first point, a polyline through the
     * original points only, and the fences, then fits the camera 200 ms later through handler
     * message 1.
     */
    final void drawTraceItem() {
        mAMap.clear();
        mMarkers.clear();
        mOptions.clear();
        polylineOptions = new PolylineOptions().width(16 * scale).color(0xdf54b7a6);
        polylineOptions.visible(true);

        if (track_points_return.size() > 0) {
            for (int i = 0; i < track_points_return.size(); i++) {
                addTransparentMarker(track_points_return.get(i)); //for choose location
            }
            mAMap.addMarkers(mOptions, true);
            mAMap.clear();
            // Pauses the calling thread for 500 ms between clearing the batch and drawing the real
            // markers.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < track_points_return.size() - 1; i++) {
                addPointMarker(track_points_return.get(i), track_points_return.get(i + 1));
            }
            addPointMarker(track_points_return.get(track_points_return.size() - 1), null);
            drawAnimationMarker(track_points_return.get(0));
            for (int i = 0; i < track_points_return.size(); i++) {
                polylineOptions.add(track_points_return.get(i).latLng);
            }
        }
        drawEfences();
        mAMap.addPolyline(polylineOptions);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Each drawable is decoded and drawn onto a new bitmap of the same size and config with an
     * identity matrix; markers later use copies of these.
     */
    private void loadStartBitmap() {

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Matrix matrix = new Matrix();
        Bitmap Icon0 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_1);
        startPoint_moving_bitmap1 = Bitmap.createBitmap(Icon0.getWidth(), Icon0.getHeight(), Icon0.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap1);
        bitmap_canvas.drawBitmap(Icon0, matrix, paint);

        Bitmap Icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_2);
        startPoint_moving_bitmap2 = Bitmap.createBitmap(Icon1.getWidth(), Icon1.getHeight(), Icon1.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap2);
        bitmap_canvas.drawBitmap(Icon1, matrix, paint);

        Bitmap Icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_3);
        startPoint_moving_bitmap3 = Bitmap.createBitmap(Icon2.getWidth(), Icon2.getHeight(), Icon2.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap3);
        bitmap_canvas.drawBitmap(Icon2, matrix, paint);

        Bitmap Icon3 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_4);
        startPoint_moving_bitmap4 = Bitmap.createBitmap(Icon3.getWidth(), Icon3.getHeight(), Icon3.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap4);
        bitmap_canvas.drawBitmap(Icon3, matrix, paint);

        Bitmap Icon4 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_5);
        startPoint_moving_bitmap5 = Bitmap.createBitmap(Icon4.getWidth(), Icon4.getHeight(), Icon4.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap5);
        bitmap_canvas.drawBitmap(Icon4, matrix, paint);

        Bitmap Icon5 = BitmapFactory.decodeResource(getResources(), R.drawable.starting_point_6);
        startPoint_moving_bitmap6 = Bitmap.createBitmap(Icon5.getWidth(), Icon5.getHeight(), Icon5.getConfig());

        bitmap_canvas = new Canvas(startPoint_moving_bitmap6);
        bitmap_canvas.drawBitmap(Icon5, matrix, paint);

        Bitmap Icon6 = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
        animation_bitmap1 = Bitmap.createBitmap(Icon6.getWidth(), Icon6.getHeight(), Icon6.getConfig());

        bitmap_canvas = new Canvas(animation_bitmap1);
        bitmap_canvas.drawBitmap(Icon6, matrix, paint);

        Bitmap Icon7 = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
        animation_bitmap2 = Bitmap.createBitmap(Icon7.getWidth(), Icon7.getHeight(), Icon7.getConfig());

        bitmap_canvas = new Canvas(animation_bitmap2);
        bitmap_canvas.drawBitmap(Icon7, matrix, paint);

        Bitmap Icon8 = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
        animation_bitmap3 = Bitmap.createBitmap(Icon8.getWidth(), Icon8.getHeight(), Icon8.getConfig());

        bitmap_canvas = new Canvas(animation_bitmap3);
        bitmap_canvas.drawBitmap(Icon8, matrix, paint);

    }

    /**
     * The parameter is one point, shadowing the list field of the same name; the option goes into
     * mOptions for a later batch add.
     */
    private void addTransparentMarker(TracePoint track_points_return) {
        MarkerOptions options = new MarkerOptions();
        options.setFlat(true);
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));

        options.position(track_points_return.latLng).title(track_points_return.latLng.toString());
        mOptions.add(options);
    }

    /**
     * Picks the icon with later checks overriding earlier ones: SOS over fence, and for the last
     * point (last_points null) the end icons over all others. Ordinary middle points get icon 1;
     * invisible points stay transparent unless last. The time string is stored as the marker
     * object for onMarkerClick, and every marker but the last turns toward its successor.
     */
    private void addPointMarker(TracePoint current_points, TracePoint last_points) {

        MarkerOptions options = new MarkerOptions();
        options.setFlat(true);
        options.anchor(0.5f, 0.5f);

        if (current_points.visible) {

            if ((current_points.type == 1) || (current_points.type == 2)) {
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        startPoint_moving_bitmap2.copy(startPoint_moving_bitmap2.getConfig(), false)));
            }
            if (current_points.sos == 1) {
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        startPoint_moving_bitmap3.copy(startPoint_moving_bitmap3.getConfig(), false)));
            }
            if ((current_points.type != 1) && (current_points.type != 2) && (current_points.sos != 1)) {
                if (last_points != null) {
                    options.icon(BitmapDescriptorFactory.fromBitmap(
                            startPoint_moving_bitmap1.copy(startPoint_moving_bitmap1.getConfig(), false)));
                }
            }
        } else {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
        }

        if (last_points == null) { //last node
            if ((current_points.type == 1) || (current_points.type == 2)) {
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        startPoint_moving_bitmap5.copy(startPoint_moving_bitmap5.getConfig(), false)));
            }
            if (current_points.sos == 1) {
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        startPoint_moving_bitmap6.copy(startPoint_moving_bitmap6.getConfig(), false)));
            }
            if ((current_points.type != 1) && (current_points.type != 2) && (current_points.sos != 1)) {
                options.icon(BitmapDescriptorFactory.fromBitmap(startPoint_moving_bitmap4.copy(startPoint_moving_bitmap4.getConfig(), false)));
            }

        }
        Marker curMarker = mAMap.addMarker(options);
        curMarker.setObject(current_points.time);
        mMarkers.add(curMarker);
        mMarkers.get(mMarkers.size() - 1).setPosition(current_points.latLng);
        if (last_points != null) {
            mMarkers.get(mMarkers.size() - 1).setRotateAngle((float) computeAngle(current_points.latLng, last_points.latLng));
        }
    }

    /**
     * Replaces the previous moving marker. Its object is the LatLng, which onMarkerClick uses to
     * tell it apart, and moveAnimationMarker later raises its z-index from 0.1 to 1.0.
     */
    private void drawAnimationMarker(TracePoint track_points_return) {
        if (time_info_Marker != null) {
            time_info_Marker.destroy();
        }
        MarkerOptions mk = new MarkerOptions();

        mk.setFlat(true);
        mk.anchor(0.5f, 0.5f);

        if ((track_points_return.type == 1) || (track_points_return.type == 2)) {
            mk.icon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap2.copy(animation_bitmap2.getConfig(), false)));
        }
        if (track_points_return.sos == 1) {
            mk.icon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap3.copy(animation_bitmap3.getConfig(), false)));
        }
        if ((track_points_return.type != 1) && (track_points_return.sos != 1) && (track_points_return.type != 2)) {

            mk.icon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap1.copy(animation_bitmap1.getConfig(), false)));
        }
        mk.position(track_points_return.latLng).title(track_points_return.latLng.toString());
        time_info_Marker = mAMap.addMarker(mk);
        time_info_Marker.setObject(track_points_return.latLng);
        time_info_Marker.setZIndex(0.1f);

    }

    /**
     * Needs time_info_Marker from drawAnimationMarker; sets the icon by type with the same
     * priority as drawAnimationMarker, moves the marker and raises its z-index.
     */
    private void moveAnimationMarker(TracePoint track_points_return) {

        if ((track_points_return.type == 1) || (track_points_return.type == 2)) {
            time_info_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap2.copy(animation_bitmap2.getConfig(), false)));
        }
        if (track_points_return.sos == 1) {
            time_info_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap3.copy(animation_bitmap3.getConfig(), false)));
        }
        if ((track_points_return.type != 1) && (track_points_return.sos != 1) && (track_points_return.type != 2)) {
            time_info_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    animation_bitmap1.copy(animation_bitmap1.getConfig(), false)));
        }

        time_info_Marker.setPosition(track_points_return.latLng);
        time_info_Marker.setZIndex(1.0f);
    }

    /**
     * LoadingDialog callback; reloads the current day.
     */
    @Override
    public void onRefresh() {
        loadDay(SelectedDay);
    }

    /**
     * e.g. 720×1280 gives 0.667 on both axes; 1080×2340 gives 1.0 and 1.22, so 1.0 is used and
     * drawn sizes follow the narrower ratio.
     */
    private void computeScale() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        float width_scale = width / 1080f;
        float height_scale = height / 1920f;
        if (width_scale <= height_scale) {
            scale = width_scale;
        } else {
            scale = height_scale;
        }
    }

    /**
     * Closing the popup restores the open arrow on the title; the loading dialog reports refresh
     * requests back to this activity.
     */
    private void initCalendar() {
        calendarview_popup = new calendarView(this, this);
        calendarview_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                calendarsign.setImageDrawable(getResources().getDrawable(R.drawable.open));
            }
        });

        dataDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
    }

    /**
     * Opens the calendar at the top of the root view and refreshes its display.
     */
    private void showCalendar() {
        calendarview_popup.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.TOP, 0, 0);
        calendarview_popup.updateDisplay();
    }

    //zoom to fit all points in view window
    final void zoomToFitPoints() {
        // Bounds include every point; the padding is 16 pixels at the reference size, multiplied
        // by scale.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < track_points_return.size(); i++)
            bounds.include(track_points_return.get(i).latLng);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                bounds.build(), (int) (16.0f * scale)));
    }

    /**
     * The first value-equal entry wins and null separators never match; with no match anim_index
     * is unchanged.
     */
    private void findAnimIndex(LatLng animation_point) {
        for (int k = 0; k < allpoints.size(); k++) {
            if (animation_point.equals(allpoints.get(k))) {
                anim_index = k;
                break;
            }
        }
    }

    /**
     * Removes spikes: a point where the heading reverses by 150 to 210 degrees and then turns by
     * more than 35 degrees, unless it is a fence, SOS or GPS ("G") point. Removed points go to
     * removed_points, the path is rebuilt and redrawn, and a toast reports the count.
     */
    private void filterByAngle() {
        int count = 0;
        for (int i = 0; i < track_points_return.size() - 1; i++) {
            track_points_return.get(i).angle = computeAngle(track_points_return.get(i).latLng, track_points_return.get(i + 1).latLng);
        }
        // The bound is re-read each pass, so it shrinks with removals, and keeps i+2 no further
        // than the second-to-last point, the last one given a heading above. e.g. headings -45,
        // 135, 90: a 180 degree change then 45 degrees, so the middle point goes.
        for (int i = 0; i < track_points_return.size() - 3; i++) {

            Double angle_current = track_points_return.get(i + 0).angle;
            Double angle_xxx = track_points_return.get(i + 1).angle;
            Double angle_xx = track_points_return.get(i + 2).angle;
            Double angle_degree_1 = Math.abs(angle_current - angle_xxx);
            Double angle_degree_2 = Math.abs(angle_xxx - angle_xx);
            if (angle_degree_1 > 150 && (angle_degree_1 < 210) && angle_degree_2 > 35
                    && (track_points_return.get(i + 1).type != 1)
                    && (track_points_return.get(i + 1).type != 2)
                    && (track_points_return.get(i + 1).sos != 1)
                    && !(track_points_return.get(i + 1).transportType.equals("G"))
                    ) {
                removed_points.add(track_points_return.get(i + 1));
                // After removal point i gets a new heading to its new neighbour, and i-- re-checks
                // the same position.
                track_points_return.remove(i + 1);
                track_points_return.get(i).angle = computeAngle(track_points_return.get(i).latLng, track_points_return.get(i + 1).latLng);
                i--;
                count++;
            }
        }

        allpoints.clear();
        buildAllPoints();
        drawAngleMarkers();
        ToastUtil.show(this, "testAngleFilter 过滤了" + count + "个点", Toast.LENGTH_LONG);
    }

    /**
     * Each removed point gets an SOS-style icon at z-index 100, turned by its stored heading and
     * tagged with its time.
     */
    private void drawAngleMarkers() {
        for (int i = 0; i < removed_points.size(); i++) {
            MarkerOptions ma = new MarkerOptions();
            ma.setFlat(true);
            ma.anchor(0.5f, 0.5f);
            ma.position(removed_points.get(i).latLng);
            ma.icon(BitmapDescriptorFactory.fromBitmap(startPoint_moving_bitmap3.copy(startPoint_moving_bitmap3.getConfig(), false)));
            ma.zIndex(100);
            Marker ui_marker = mAMap.addMarker(ma);
            ui_marker.setRotateAngle(removed_points.get(i).angle.floatValue());
            ui_marker.setObject(removed_points.get(i).time);
        }
    }

    /**
     * Registers a fence once per EFID; later definitions with a known EFID are ignored. Values are
     * read with direct casts from the JSON.
     */
    private void addEfence(JSONObject efence_def) {
        boolean exist = false;
        int radius = (int) efence_def.get("Radius");
        String name = (String) efence_def.get("Name");
        String efId = (String) efence_def.get("EFID");
        Double lat = (Double) efence_def.get("Lat");
        Double lng = (Double) efence_def.get("Lng");
        for (int i = 0; i < mEfenceInfos.size(); i++) {
            if (mEfenceInfos.get(i).efId.equals(efId)) {
                exist = true;
                break;
            }
        }
        if (exist != true) {
            EfenceInfo efence = new EfenceInfo();

            efence.efId = efId;
            efence.lat = lat;
            efence.lng = lng;
            efence.name = name;
            efence.radius = radius;
            mEfenceInfos.add(efence);
        }
    }

    /**
     * Draws each fence as a translucent circle with its radius in metres and a label at the
     * centre.
     */
    private void drawEfences() {

        for (int i = 0; i < mEfenceInfos.size(); i++) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(mEfenceInfos.get(i).lat, mEfenceInfos.get(i).lng)); //设置圆心
            circleOptions.radius(mEfenceInfos.get(i).radius); //设置半径
            circleOptions.fillColor(0x1AFCC634);
            circleOptions.strokeColor(0xFFFCC634);// 设置边框颜色
            circleOptions.strokeWidth(2); //设置边框粗细
            circleOptions.visible(true);
            mAMap.addCircle(circleOptions);
            TextOptions to = new TextOptions();
            to.position(new LatLng(mEfenceInfos.get(i).lat, mEfenceInfos.get(i).lng));
            to.text("半径为" + String.valueOf(mEfenceInfos.get(i).radius) + "米");
            to.fontSize(42);

            to.zIndex(999);
            mAMap.addText(to);
        }
    }

    /**
     * Merges near-duplicate neighbours. Only ordinary points (not fence or SOS) from index 1 to
     * the second-to-last are tested, each against its predecessor, so the last point stays. Each
     * removal lowers day_header, and i-- makes the next pass compare the same index against its
     * new neighbour.
     */
    private void filterByDistance() {
        int count = 0;
        int distance_orig = 0;
        // Skipped entirely in all-dots debug mode.
        if (track_points_return.size() > 1 && !debug_show_alldots) {
            for (int i = 1; i < track_points_return.size() - 1; i++) {
                if ((track_points_return.get(i).type != 1)
                        && (track_points_return.get(i).type != 2)
                        && (track_points_return.get(i).sos != 1)) {

                    distance_orig = (int) AMapUtils.calculateLineDistance(track_points_return.get(i).latLng, track_points_return.get(i - 1).latLng);

                    if (distance_orig < distance_threshold) {
                        String type_current = track_points_return.get(i).transportType;
                        // An "O" point whose radius is not 30 is treated as "S", the lowest rank.
                        if (type_current.equals("O") && (track_points_return.get(i).radius != 30)) {
                            type_current = "S";
                        }
                        String type_pre = track_points_return.get(i - 1).transportType;
                        if (type_pre.equals("O") && (track_points_return.get(i - 1).radius != 30)) {
                            type_pre = "S";
                        }
                        // 0: equal rank, the point with the larger radius goes, ties removing the
                        // predecessor; 1: the current point ranks higher and is removed; 2: the
                        // predecessor ranks higher and is removed unless fence or SOS; 3 (G
                        // against O) removes nothing. e.g. predecessor "W" and current "C" 120 m
                        // apart: ranks 1 against 2 give 2, so the predecessor goes.
                        switch (compareTransport(type_current, type_pre)){
                            case 0:
                                if (track_points_return.get(i).radius > track_points_return.get(i-1).radius) {
                                    track_points_return.remove(i);
                                    i--;
                                    day_header--;
                                    count++;
                                } else {
                                    if (track_points_return.get(i - 1).type != 1 &&
                                        track_points_return.get(i - 1).type != 2 &&
                                        track_points_return.get(i - 1).sos != 1) {
                                    track_points_return.remove(i - 1);
                                    i--;
                                    day_header--;
                                    count++;
                                }
                                }
                                break;
                            case 1:
                                track_points_return.remove(i);
                                i--;
                                day_header--;
                                count++;
                                break;
                            case 2:
                                if (track_points_return.get(i - 1).type != 1 &&
                                        track_points_return.get(i - 1).type != 2 &&
                                        track_points_return.get(i - 1).sos != 1) {
                                    track_points_return.remove(i - 1);
                                    i--;
                                    day_header--;
                                    count++;
                                }
                                break;
                        }
                    }

                }

            }
        }
        LogUtil.error(TAG + "  distance filtered num: " + count);
    }

    /**
     * Heading of each point toward its successor; the last point's angle is left as is.
     */
    private void updateAngles() {
        for (int i = 0; i < track_points_return.size() - 1; i++) {
            track_points_return.get(i).angle = computeAngle(track_points_return.get(i).latLng, track_points_return.get(i + 1).latLng);
        }
    }

    /**
     * Ranks G and O 4, H 3, W 2, C 1, S 0, and any other letter, such as N or GO, 0. Returns 1
     * when typeX ranks higher, 2 when typeY does, 3 for different letters both ranked 4, else 0.
     * e.g. "H" against "W" gives 3 over 2, so 1.
     */
    private int compareTransport(String typeX, String typeY) {
        int result = 0;
        //transport type rank
        int typeXR = 0;
        int typeYR = 0;
        if (typeX.equals("G") || typeX.equals("O")) {
            typeXR = 4;
        } else if (typeX.equals("H")) {
            typeXR = 3;
        } else if (typeX.equals("W")) {
            typeXR = 2;
        } else if (typeX.equals("C")) {
            typeXR = 1;
        } else if (typeX.equals("S")) {
            typeXR = 0;
        }

        if (typeY.equals("G") || typeY.equals("O")) {
            typeYR = 4;
        } else if (typeY.equals("H")) {
            typeYR = 3;
        } else if (typeY.equals("W")) {
            typeYR = 2;
        } else if (typeY.equals("C")) {
            typeYR = 1;
        } else if (typeY.equals("S")) {
            typeYR = 0;
        }
        if (typeXR == typeYR) {
            if (typeXR == 4 && !typeX.equals(typeY)) {
                result = 3;
            }
        } else {
            result = typeXR > typeYR ? 1 : 2;
        }
        return result;
    }

    private void countEfence() {
        // Called once per day reply right after parsing, before sorting; the statistics line reads
        // the result.
        efence_num = 0;
        for (int i = 0; i < track_points_return.size(); i++) {
            // Only efence type 1 or 2 points are counted. The count is kept in efence_num.
            if (!((track_points_return.get(i).type == 1) || (track_points_return.get(i).type == 2))) {
                continue;
            }
            efence_num++;
        }
    }
}
