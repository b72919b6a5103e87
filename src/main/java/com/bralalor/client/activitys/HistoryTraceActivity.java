/*
 * Shows one watch's recorded positions for a chosen day, or for three or five days back, on an
 * AMap map, and can replay them as a marker moving along the route. Points come either from the
 * server, as the 50052 reply to the request built in requestDays, or from a per-day JSON row in
 * TraceDatabase read by loadLocalTrace. Both paths fill tracePoints, take out drop points, run the
 * same chain of distance, cell, reversal and cell-run filters unless debugShowAllDots is on, and
 * then classifyPoints and buildTrace draw markers, fence circles and the line and build the
 * interpolated playback path. Playback is driven by animTick reposting itself on handler while
 * animState is 1. Server data is saved before filtering, and the calendar's per-day counters come
 * from separate 50041/50042 requests.
 */
package com.bralalor.client.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.bralalor.calendar.CalendarData;
import com.bralalor.calendar.CustomDate;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.calendar.calendarView;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.net.ResponseListener;
import com.bralalor.client.store.LocalDbManager;
import com.bralalor.client.store.TraceDatabase;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.EfenceInfo;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.PopupUtils;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.utils.TracePoint;
import com.bralalor.client.utils.TracePointInf;
import com.bralalor.test.DebugTrace;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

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
 * Listener for the map, views, calendar popup, loading dialog and network replies all in one
 * activity. Most handlers first check animState, and while it is 1 (playback running) a click, map
 * tap, marker tap or Back key opens a dialog asking to stop the animation instead of acting.
 */
@SuppressLint("NewApi")
public class HistoryTraceActivity extends NormalActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		AMap.OnCameraChangeListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, calendarView.DateSelectListener,
		LoadingDialog.CalendarDialogListener, ResponseListener {
	private static String TAG = "HistoryTraceActivity";
	private RelativeLayout bottomTitleLayout;
	private LinearLayout normalBottomLayout;
	Button refreshButton;
	private TextView bottomTitleText, bottomTipsText, bottomErrorText;
	ImageView bottomImage, calendarSign;
	private ImageButton backButton;
	ImageButton zoomInButton, zoomOutButton;
	private ImageButton traceListButton, listButton;
	/**
	 * Scratch canvas that loadBitmaps reassigns for each bitmap it copies.
	 */
	private Canvas canvas;
	/**
	 * Route icons chosen by addSegmentMarker: 1, 2 and 3 for normal, fence-event and SOS points
	 * that have a following point, and 4, 5 and 6 for the same kinds on the last point.
	 */
	private Bitmap startBitmap1 = null;
	private Bitmap startBitmap2 = null;
	private Bitmap startBitmap3 = null;
	private Bitmap startBitmap4 = null;
	private Bitmap startBitmap5 = null;
	private Bitmap startBitmap6 = null;
	/**
	 * Icons for currentMarker and the moving playback marker, picked by point kind; loadBitmaps
	 * fills all three from the same tumi drawable.
	 */
	private Bitmap tumiBitmap = null;
	private Bitmap tumiEventBitmap = null;
	private Bitmap tumiSosBitmap = null;
	private Bitmap spareBitmap1 = null;
	private Bitmap spareBitmap2 = null;
	ImageButton playButton;
	/**
	 * Watch that was current when onCreate ran; its EID keys every request and every database row
	 * this activity reads or writes.
	 */
	private Watch device;
	private MapView mapView = null;
	AMap aMap = null;
	/**
	 * Transparent marker at the watch's last known location, built only in initMap.
	 */
	private MarkerOptions devicePointOptions = null;
	boolean finishing = false;
	/**
	 * Marker that travels during playback; startPlayback creates it and animTick removes it when
	 * the path is finished.
	 */
	Marker movingMarker;
	/**
	 * Highlighted marker for the selected point; its object is the point's LatLng, unlike the
	 * other markers, which carry a timestamp string.
	 */
	private Marker currentMarker;
	/**
	 * pointMarkers holds every route and fence marker that drawTrace adds; dotMarkers holds only
	 * the fence dots, whose icons onCameraChangeFinish swaps with the zoom level. drawTrace
	 * empties both when it clears the map.
	 */
	private ArrayList<Marker> pointMarkers = null, dotMarkers = null;
	private BralalorApp app;
	/**
	 * Batch of options handed to addMarkers in a single call; emptied before each batch.
	 */
	private ArrayList<MarkerOptions> pendingMarkerOptions = null;
	/**
	 * Playback path built by buildTrace: a null entry starts each leg, followed by the leg's real
	 * start point and then the interpolated positions toward the next point. animTick and
	 * setSegmentIndex index into it.
	 */
	ArrayList<LatLng> interpolatedPoints = new ArrayList<LatLng>();
	/**
	 * Points currently shown, sorted by timestamp; the filters remove entries in place, so indexes
	 * into it shift after every filter stage.
	 */
	ArrayList<TracePoint> tracePoints = new ArrayList<TracePoint>();
	/**
	 * Unfiltered copy taken just before filtering; filterByAngle and shouldMerge count how many of
	 * these lie near a candidate point.
	 */
	private ArrayList<TracePoint> rawPoints = new ArrayList<TracePoint>();
	/**
	 * Set in onCreate; orders points by timestamp parsed as a long.
	 */
	Comparator<TracePoint> pointComparator;
	/**
	 * Count of usable points; startPlayback shows a toast and returns when it is below 1.
	 * onResponse and loadLocalTrace set it to tracePoints.size() before filtering, and
	 * filterByDistance lowers it for each removal.
	 */
	private int pointCount = 0;
	/**
	 * Per-type tallies of the last load, shown only in the debug text of showPointDetails and in
	 * the statistics string saved through the app object.
	 */
	private int gpsCount, cellCount, wifiCount, mixCount, failCount,
			totalCount, otherCount, goCount, filteredCount;
	/**
	 * Bottom-bar images for normal, event and SOS points; onCreate loads all three from
	 * location_0.
	 */
	private Drawable normalDrawable = null, eventDrawable = null,
			sosDrawable = null;
	private LinearLayout titleLayout, backLayout, listButtonLayout;
	private TextView titleText;
	private String currentDate = "";
	/**
	 * Developer option read in onCreate; when true the filter chain is skipped and the bottom text
	 * shows point type, radius and tallies.
	 */
	private boolean debugShowAllDots = false;
	/**
	 * Developer option; when true DebugTrace records each fetched day.
	 */
	private boolean debugTraceStats = false;
	/**
	 * Day keys for the counter request: index 0 is yesterday and index 91 is 92 days back, filled
	 * by requestRecentCounters.
	 */
	private String[] recentDays = new String[92];
	/**
	 * How many points each filter stage removed in the last load, found by subtracting list sizes;
	 * shown when the app's filter_show value is 1.
	 */
	private int firstDistFiltered = 0, secondDistFiltered = 0, cellFiltered = 0,
			angleFiltered = 0, cellAngleFiltered = 0, thirdDistFiltered = 0;
	/**
	 * Leg step for interpolate in coordinates multiplied by one million, so 800 is 0.0008 degree
	 * of planar distance.
	 */
	private long interpolationStep = 800;
	/**
	 * Ratio of the screen to a 1080 by 1920 reference, set by computeScale; it multiplies line
	 * widths and camera padding.
	 */
	private float scale = 0.0f;
	/**
	 * Toggle that makes handler message 1 run in two passes; see handleMessage.
	 */
	private boolean pauseRequested = false;
	/**
	 * Index into tracePoints of the point whose details are shown; it can lie past the end after
	 * filters shrink the list, which the list-screen click checks.
	 */
	private int selectedIndex = 0;
	/**
	 * Zoom from the last finished camera move; addFenceMarkers reads it to pick the dot icon for
	 * new markers.
	 */
	private float currentZoom = 0;
	private TextView oneDaysText, threeDaysText, fiveDaysText;
	/**
	 * Day picked in the calendar, or today; requestSelectedDays counts back from it.
	 */
	private Date selectedDate;
	private FrameLayout guideLayout;
	private RelativeLayout guideControl;
	/**
	 * True until the guide overlay is tapped; read from and written to the app's stored boolean
	 * first_in_histra.
	 */
	private boolean firstIn;
	/**
	 * Confirmation dialog; onMapClick and onKeyDown store it here so its buttons can dismiss it.
	 */
	Dialog dialog;

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	/**
	 * Fence dots get a faded icon at zoom 17 and above and a transparent one below, so they show
	 * only when the map is close in. Example: zooming from 16 to 17.5 switches every dot in
	 * dotMarkers to the faded icon.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		currentZoom = position.zoom;
		if (currentZoom >= 17) {
			for (int i = 0; i < dotMarkers.size(); i++) {
				dotMarkers.get(i).setIcon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.starting_point_1_fade));
			}
		} else {
			for (int i = 0; i < dotMarkers.size(); i++) {
				dotMarkers.get(i).setIcon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.transparent));
			}
		}
	}

	/**
	 * Fetches the map only once, turns off zoom controls, rotation and tilt, and registers this
	 * activity for marker, map and camera events. The marker lists are created when null and then
	 * emptied before use.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);
		}
		LogUtil.debug(TAG + "  AMap ver: " + AMap.getVersion());

		if (pendingMarkerOptions == null) {
			pendingMarkerOptions = new ArrayList<MarkerOptions>();
		}
		pendingMarkerOptions.clear();

		if (pointMarkers == null) {
			pointMarkers = new ArrayList<Marker>();
		}
		pointMarkers.clear();

		if (dotMarkers == null) {
			dotMarkers = new ArrayList<Marker>();
		}
		dotMarkers.clear();
		// With no last location no marker is added, and the map keeps its default view until
		// drawTrace runs.
		if (device.getLastLocation() != null) {
			devicePointOptions = new MarkerOptions()
					.position(device.getLastLocation().getLatLng())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.transparent))
					.title(device.getLastLocation().getLatLng().toString());
			pendingMarkerOptions.add(devicePointOptions);

			aMap.addMarkers(pendingMarkerOptions, true);
		}
	}

	/**
	 * Binds every view, makes this activity the click listener, marks the one-day choice as
	 * active, builds the calendar popup and loading dialog, and reads whether the first-visit
	 * guide should appear.
	 */
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("  " + getText(R.string.history_trace_title) + "  ");
		calendarSign = (ImageView) findViewById(R.id.calendar_sign);
		calendarSign.setImageDrawable(getResources().getDrawable(
				R.drawable.open));
		bottomTitleLayout = (RelativeLayout) findViewById(R.id.buttomtitle);
		normalBottomLayout = (LinearLayout) findViewById(R.id.nomalBottomText);
		bottomImage = (ImageView) findViewById(R.id.iv_buttomimg);
		bottomImage.setImageDrawable(normalDrawable);
		bottomTitleText = (TextView) findViewById(R.id.iv_buttomtitle);
		bottomTipsText = (TextView) findViewById(R.id.iv_buttomtips);
		refreshButton = (Button) findViewById(R.id.refreshbutton);
		refreshButton.setOnClickListener(this);
		bottomErrorText = (TextView) findViewById(R.id.iv_buttomtitle_err);
		backLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
		backLayout.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		listButtonLayout = (LinearLayout) findViewById(R.id.listbtn_ly);
		listButtonLayout.setOnClickListener(this);
		listButton = (ImageButton) findViewById(R.id.listbtn);
		listButton.setOnClickListener(this);
		playButton = (ImageButton) findViewById(R.id.iv_play_button);
		playButton.setOnClickListener(this);
		traceListButton = (ImageButton) findViewById(R.id.trace_list);
		traceListButton.setOnClickListener(this);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
		zoomOutButton.setOnClickListener(this);
		zoomInButton = (ImageButton) findViewById(R.id.zoomin);
		zoomInButton.setOnClickListener(this);
		// The one-day label starts highlighted to match dayRange 0.
		oneDaysText = (TextView) findViewById(R.id.onedays);
		oneDaysText
				.setTextColor(getResources().getColor(R.color.color_16));
		oneDaysText.setOnClickListener(this);
		threeDaysText = (TextView) findViewById(R.id.threedays);
		threeDaysText.setOnClickListener(this);
		fiveDaysText = (TextView) findViewById(R.id.fivedays);
		fiveDaysText.setOnClickListener(this);
		initCalendar();

		guideControl = (RelativeLayout) findViewById(R.id.guide_control);
		guideControl.setOnClickListener(this);
		guideLayout = (FrameLayout) findViewById(R.id.guideht);
		// Defaults to true, so the guide shows until the user taps it once.
		firstIn = app.getBooleanValue("first_in_histra", true);
	}

	/**
	 * Runs on every focus change; while firstIn is true the guide is moved to just below the title
	 * bar, using the title's position on screen, and made visible, otherwise both guide views are
	 * hidden.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		if (firstIn) {
			titleLayout.getLocationOnScreen(location);
			PopupUtils.setPosition(guideLayout, location[0], location[1] + titleLayout.getHeight());
			guideControl.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.VISIBLE);
		} else {
			guideControl.setVisibility(View.GONE);
			guideLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app = (BralalorApp) this.getApplication();
		device = app.getWatchManager().getCurrentWatch();
		setContentView(R.layout.history_trace_activity);
		mapView = (MapView) findViewById(R.id.amap);
		// MapView needs the activity lifecycle forwarded; it gets the saved state here before
		// initMap calls getMap.
		mapView.onCreate(savedInstanceState);
		// Developer options are stored as strings; only a case-insensitive "true" turns a flag on,
		// so a missing key leaves it off.
		SharedPreferences dbg_sp = getSharedPreferences(
				DevOptActivity.PREF_NAME, MODE_PRIVATE);
		String debugDotState = dbg_sp.getString(DevOptActivity.KEY_SHOW_ALL_DOTS, "");
		if (debugDotState.equalsIgnoreCase("true")) {
			debugShowAllDots = true;
		} else {
			debugShowAllDots = false;
		}
		LogUtil.debug(TAG + "  mDebugShowAllDots: " + debugShowAllDots);
		String debugStateStr = dbg_sp.getString(DevOptActivity.KEY_TRACE_STATISTICS, "");
		if (debugStateStr.equalsIgnoreCase("true")) {
			debugTraceStats = true;
		} else {
			debugTraceStats = false;
		}
		LogUtil.debug(TAG + "  mDebugTraceStatistics: " + debugTraceStats);
		// Bitmaps and scale are prepared first because the marker and line code reads them.
		loadBitmaps();
		normalDrawable = getResources().getDrawable(R.drawable.location_0);
		eventDrawable = getResources().getDrawable(R.drawable.location_0);
		sosDrawable = getResources().getDrawable(R.drawable.location_0);
		computeScale();
		initMap();
		initViews();
		// Long.valueOf parses each timestamp string, so a timestamp that is not a plain number
		// makes the sort throw NumberFormatException.
		pointComparator = new Comparator<TracePoint>() {
			public int compare(TracePoint lhs, TracePoint rhs) {

				return Long.valueOf(lhs.timestamp).compareTo(
						Long.valueOf(rhs.timestamp));
			}
		};
		setStatusBarColor(getResources().getColor(R.color.bg_color_orange));
		if (debugTraceStats) {
			DebugTrace.start();
		}

		// Today's trace is always requested from the server on entry, using the first eight
		// characters of the current time as the day key.
		requestDays(new String[] { TimeUtil.getCurrentTime().substring(0,
				8) });

		selectedDate = Calendar.getInstance().getTime();
		currentDate = TimeUtil.getCurrentTime().substring(0, 8);

		// The static day list is emptied before loadDays refills it from local storage; its last
		// element below is taken as the reference day.
		CalendarData.dayList.clear();

		LocalDbManager.getInstance(getApplicationContext()).loadDays();
		// Counters for the last 92 days are fetched from the server unless the reference day lies
		// before now and at most one whole day back; only then is the calendar refreshed from the
		// database. Example: a reference day two days ago gives offset 2 and triggers
		// requestRecentCounters; a reference day not before now also triggers it.
		if (LocalDbManager.getInstance(getApplicationContext()).getCount(
				device.getEid()) > 0) {
			Date lastDate = CalendarData.dayList.get(
					CalendarData.dayList.size() - 1).getDate();
			long todayDateTime = Calendar.getInstance().getTime().getTime();
			long userDate = lastDate.getTime();
			long offset = (todayDateTime - userDate) / (1000 * 60 * 60 * 24);
			if (todayDateTime > userDate) {
				if (Math.abs(offset) > 1) {
					requestRecentCounters();
				} else {
					CalendarData.refreshFromDb();
					calendarView.refresh();
				}
			} else {
				requestRecentCounters();
			}
		} else {
			requestRecentCounters();
		}
		// used to delete bad data in database
		int mVal = app.getIntValue("isNeedDeleteDB", -1001);
		// The stored value starts at -1001 and is set to 3 right after, so this clean-up runs once
		// per app storage, and the database is cleared only when it holds rows for this watch.
		if (mVal < 3) {
			TraceDatabase db = TraceDatabase.getInstance(this);
			int count = db.getCount(device.getEid());
			if (count > 0) {
				db.clear();
			}
			app.setIntValue("isNeedDeleteDB", 3);

		}

	}

	/**
	 * During playback a map tap asks whether to stop; confirming calls resetAnimation, which
	 * clears the map, and schedules message 1 to refit the camera and show the first point's tip.
	 * When idle a tap only closes the calendar popup if it is showing.
	 */
	@Override
	public void onMapClick(LatLng point) {
		if (animState == 1) {
			if (animState == 1) {
				dialog = DialogUtil.createConfirmDialog(this,
						getString(R.string.trace_dialog_title), getResources()
								.getString(R.string.trace_is_anim_stop),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null)
									dialog.dismiss();

							}
						}, getText(R.string.cancel).toString(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resetAnimation();
								if (handler != null)
									handler.sendEmptyMessageDelayed(1, 200);
								if (dialog != null)
									dialog.dismiss();

							}
						}, getText(R.string.confirm).toString());
				dialog.show();
			}
		} else if (calendarView != null && calendarView.isShowing()) {
			calendarView.dismiss();
		}
	}

	/**
	 * Stops playback and wipes the map: pending animTick runs are removed, the segment index goes
	 * back to 0, the play icon and zoom buttons return, a fresh polylineOptions is made, and
	 * aMap.clear removes every marker, line and circle. Nothing is redrawn here.
	 */
	private void resetAnimation() {
		animState = 0;
		finishing = true;
		if (handler != null)
			handler.removeCallbacks(animTick);
		currentSegmentIndex = 0;
		playButton.setBackground(getResources().getDrawable(
				R.drawable.btn_play_selector));
		zoomOutButton.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.VISIBLE);
		polylineOptions = new PolylineOptions().width(16.0f * scale).color(
				0xdb6ae9c8);
		aMap.clear();
		pendingMarkerOptions.clear();
	}

	/**
	 * Needs at least one counted point and one point in tracePoints, else a toast explains why and
	 * nothing changes. Expects drawTrace to have created currentMarker and polyline, removes both,
	 * and adds movingMarker on the first point before animateTrace starts the ticks.
	 */
	private void startPlayback() {
		if (pointCount < 1) {
			ToastUtil.showWithDuration(HistoryTraceActivity.this,
					getResources().getText(R.string.set_error11).toString(), 0);
			return;
		} else if (tracePoints.size() < 1) {
			ToastUtil.showWithDuration(HistoryTraceActivity.this,
					getResources().getText(R.string.set_error12).toString(), 0);
			return;
		}
		currentMarker.remove();
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.setFlat(true);
		markerOption.anchor(0.5f, 0.5f);
		// Each icon descriptor gets its own immutable copy of the bitmap.
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap.copy(
				tumiBitmap.getConfig(), false)));
		markerOption.position(tracePoints.get(0).point).title(
				tracePoints.get(0).point.toString());
		movingMarker = aMap.addMarker(markerOption);
		polyline.remove();
		animateTrace();
	}

	/**
	 * While animating, any click opens the stop dialog, and confirming there also closes the
	 * activity; otherwise the clicked view's id picks the action.
	 */
	@Override
	public void onClick(View v) {
		if (animState == 1) {
			if (animState == 1) {
				DialogUtil.createConfirmDialog(this,
						getString(R.string.trace_dialog_title), getResources()
								.getString(R.string.trace_is_anim_stop),
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (dialog != null)
									dialog.dismiss();

							}
						}, getText(R.string.cancel).toString(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resetAnimation();
								if (handler != null)
									handler.sendEmptyMessageDelayed(1, 200);
								if (dialog != null)
									dialog.dismiss();
								finish();

							}
						}, getText(R.string.confirm).toString()).show();
			}
		} else {
			switch (v.getId()) {
			case R.id.zoomout:
				aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
				break;
			case R.id.zoomin:
				aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
				break;
			case R.id.iv_title_back_layout:
				finishing = true;
				finish();
				break;
			// Opening the calendar flips the arrow icon; the popup's dismiss listener from
			// initCalendar flips it back.
			case R.id.tv_title_layout:
				calendarSign.setImageDrawable(getResources().getDrawable(
						R.drawable.close));
				showCalendar();
				break;
			// The tap is stored in app storage, so later visits start with firstIn false.
			case R.id.guide_control:
				if (firstIn) {
					guideLayout.setVisibility(View.GONE);
					guideControl.setVisibility(View.GONE);
					app.setBooleanValue("first_in_histra", false);
					firstIn = false;
				}
				break;
			// Copies each shown point into a TracePointInf list for the list screen, started with
			// request code 0 so onActivityResult can match the reply. ptime is the selected
			// point's timestamp, or the first point's when selectedIndex is no longer inside the
			// list.
			case R.id.trace_list:
				if (tracePoints != null) {
					if (tracePoints.size() > 0) {
						ArrayList<TracePointInf> list = new ArrayList<TracePointInf>();
						for (TracePoint mPoint : tracePoints) {
							TracePointInf item = new TracePointInf();
							item.latitude = mPoint.point.latitude;
							item.longitude = mPoint.point.longitude;
							item.address = mPoint.address;
							item.timestamp = mPoint.timestamp;
							item.sosType = mPoint.sosType;
							item.efenceType = mPoint.efenceType;
							item.radius = mPoint.radius;
							item.type = mPoint.type;
							item.efenceName = mPoint.efenceName;
							item.interval = mPoint.interval;
							item.locType = mPoint.locType;
							item.angle = mPoint.angle;
							list.add(item);
						}
						// Records a statistics count event for opening the list.
						MiStatInterface.recordCountEvent("ButtonClick", "点击轨迹目录");
						Intent intent = new Intent(HistoryTraceActivity.this,
								HistoryTraceListActivity.class);
						intent.putParcelableArrayListExtra("list", list);
						intent.putExtra("ptime",
								tracePoints.get(selectedIndex < tracePoints.size() ? selectedIndex : 0).timestamp);
						// days carries dayRange (0, 1 or 2), not a number of days.
						intent.putExtra("days", dayRange);
						intent.putExtra("title_time", currentDate);
						startActivityForResult(intent, 0);
					}
				}
				break;
			// Refetches the current day; the refresh button is only made visible by the network
			// error states in showBottomStatus.
			case R.id.refreshbutton:
				requestDays(new String[] { currentDate });
				break;
			// Playback starts only when idle and at least two points remain; with no points a
			// toast is shown, and with exactly one nothing happens.
			case R.id.iv_play_button:
				if (animState == 0) {
					if (tracePoints.size() > 1) {
						animState = 1;
						startPlayback();
						playButton
								.setBackground(getResources()
										.getDrawable(
												R.drawable.btn_pause_selector));
						zoomOutButton.setVisibility(View.INVISIBLE);
						zoomInButton.setVisibility(View.INVISIBLE);
					}

				}
				if (tracePoints.size() < 1) {
					ToastUtil
							.show(HistoryTraceActivity.this,
									getResources()
											.getText(
													R.string.trace_anim_no_point)
											.toString());
					return;
				}

				break;
			// The three range buttons set dayRange to 0, 1 or 2, highlight their own label and
			// refetch from the server through requestSelectedDays.
			case R.id.onedays:
				dayRange = 0;
				oneDaysText.setTextColor(getResources().getColor(
						R.color.color_16));
				threeDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				fiveDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				requestSelectedDays();
				break;
			case R.id.threedays:
				dayRange = 1;
				oneDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				threeDaysText.setTextColor(getResources().getColor(
						R.color.color_16));
				fiveDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				requestSelectedDays();
				break;
			case R.id.fivedays:
				dayRange = 2;
				oneDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				threeDaysText.setTextColor(getResources().getColor(
						R.color.color_7));
				fiveDaysText.setTextColor(getResources().getColor(
						R.color.color_16));
				requestSelectedDays();
				break;
			}
		}

	}

	/**
	 * The list screen returns the chosen point's timestamp as cur_point; the first point with that
	 * timestamp becomes the selection, the playback index jumps to it and the camera pans there.
	 * Any other request code, or no cur_point, leaves the map unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			String point_Time = data.getStringExtra("cur_point");
			if (point_Time != null) {
				int i = 0;
				for (TracePoint p : tracePoints) {
					if (p.timestamp.equals(point_Time)) {
						setSegmentIndex(p.point);
						showPointDetails(p.point);
						updateCurrentMarker(p);
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(p.point));
						// i counts positions in tracePoints, so selectedIndex follows the list
						// order.
						selectedIndex = i;
						return;
					}
					i++;
				}
			}
		}
	}

	/**
	 * Back during playback opens the stop dialog; in every case the key is still passed to
	 * super.onKeyDown and the event is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (animState == 1) {
				dialog = DialogUtil.createConfirmDialog(this,
						getString(R.string.trace_dialog_title), getResources()
								.getString(R.string.trace_is_anim_stop),
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (dialog != null)
									dialog.dismiss();

							}
						}, getText(R.string.cancel).toString(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resetAnimation();
								if (handler != null)
									handler.sendEmptyMessageDelayed(1, 200);
								if (dialog != null)
									dialog.dismiss();
								finish();

							}
						}, getText(R.string.confirm).toString());
				dialog.show();
			}
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * 0 while idle, 1 while animTick is running; every input handler checks it.
	 */
	int animState = 0;
	int animFrameRes = R.drawable.track_animation_0;
	/**
	 * Static route line from drawTrace; startPlayback removes it so the animated line is drawn in
	 * its place.
	 */
	private Polyline polyline;
	/**
	 * Main-thread handler for delayed UI steps and the playback ticks; onDestroy nulls it, which
	 * is why callers test it for null.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 is consumed twice: the first arrival only sets pauseRequested and reposts
			// itself after 0xff ms, the second fits the camera to all points and schedules message
			// 2 after 800 ms. Example: drawTrace sends 1 after 200 ms, so the zoom happens at
			// about 455 ms and the first point's tip at about 1255 ms.
			if (msg.what == 1) {
				// wait for the map to settle before fitting the trace and
				// showing the first point
				if (!pauseRequested) {
					pauseRequested = true;
					sendEmptyMessageDelayed(1, 0xff);
				} else {
					pauseRequested = false;
					zoomToFit();
					sendEmptyMessageDelayed(2, 800);
				}
			} else if (msg.what == 2) {
				// show first point detail info
				if (tracePoints.size() > 0) {
					showPointTip(tracePoints.get(0).point);
				}
			}
		}
	};

	private Runnable zoomRunnable = new Runnable() {
		@Override
		public void run() {
			zoomToFit();
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Forwards resume to the map view and records a page-visit event whose label ends in _102 or
	 * _105 by the current watch's type.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (this.bralalorApp.getWatchManager().getCurrentWatch() != null) {
			StringBuilder sb = new StringBuilder("历史轨迹页");
			if (this.bralalorApp.getWatchManager().getCurrentWatch().isType102()) {
				sb.append("_102");
			} else {
				sb.append("_105");
			}
			MiStatInterface.recordCountEvent("inputpage", sb.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Stops playback and removes every pending handler message before dropping the handler, then
	 * resets the static CalendarData selection, which outlives this activity, to mode 2 and a
	 * fixed placeholder day.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.error(TAG + "  historytrace ondestroy.");
		mapView.onDestroy();
		animState = 0;
		currentSegmentIndex = 0;
		handler.removeCallbacks(animTick);
		handler.removeCallbacksAndMessages(null);
		handler = null;
		CalendarData.mode = 2;
		CalendarData.selectedDate.setDay(1);
		CalendarData.selectedDate.setMonth(1);
		CalendarData.selectedDate.setYear(1900);

		if (calendarDialog != null) {
			if (calendarDialog.isShowing()) {
				calendarDialog.dismiss();
			}
		}
		calendarDialog = null;
	}

	/**
	 * While idle, a tap on any marker other than currentMarker is looked up by the timestamp
	 * stored as its object: a match in combinedPoints selects that point and moves the playback
	 * index there, and a match in dropPoints shows the drop tip. Returning true marks the click as
	 * handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (animState == 1) {
			LogUtil.error(TAG + "  mark return.");
			DialogUtil.createConfirmDialog(this, getString(R.string.trace_dialog_title),
					getResources().getString(R.string.trace_is_anim_stop),
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (dialog != null)
								dialog.dismiss();

						}
					}, getText(R.string.cancel).toString(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							resetAnimation();
							if (handler != null)
								handler.sendEmptyMessageDelayed(1, 200);
							if (dialog != null)
								dialog.dismiss();
							finish();

						}
					}, getText(R.string.confirm).toString()).show();
		} else {
			// currentMarker carries a LatLng rather than a timestamp, so it is excluded before the
			// cast to String.
			if (!marker.equals(currentMarker)) {
				String markerTime = (String) marker.getObject();
				boolean found = false;
				int i = 0;
				for (TracePoint p : combinedPoints) {
					if (p.timestamp.equals(markerTime)) {
						found = true;
						break;
					}
					i++;
				}
				if (found) {
					showPointDetails(combinedPoints.get(i).point);
					// combinedPoints holds references taken from tracePoints, so indexOf finds the
					// same object there.
					selectedIndex = tracePoints.indexOf(combinedPoints.get(i));
					updateCurrentMarker(combinedPoints.get(i));
					setSegmentIndex(marker.getPosition());
				}

				// Drop points are checked after the normal lookup; a match overrides the tip
				// through showDropTip.
				for (int j = 0; j < dropPoints.size(); j++) {
					if (markerTime.equals(dropPoints.get(j).timestamp)) {
						updateCurrentMarker(dropPoints.get(j));
						showDropTip(j);
						return true;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public Watch getDevice() {
		return device;
	}

	/**
	 * Fills recentDays with the 92 days before today, newest first, formatted yyyyMMdd. Example:
	 * index 0 is yesterday and index 1 the day before; today is never included.
	 */
	private void requestRecentCounters() {
		Calendar del_cal = Calendar.getInstance();
		Date del_dat = null;
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		for (int i = 0; i < recentDays.length; i++) {
			del_cal.add(Calendar.DATE, -1);
			del_dat = del_cal.getTime();
			recentDays[i] = format.format(del_dat);
		}
		requestCounters(recentDays);
	}

	/**
	 * Sends command 50051 with the watch EID and an array of yyyyMMdd day keys, answered as 50052
	 * in onResponse. The loading dialog is shown only when a network service took the request.
	 */
	private void requestDays(String[] date) {

		LogUtil.debug(TAG + "  getHistoryTraceDataByDay begin");
		NetRequest req = new NetRequest();
		req.setTimeout(20 * 1000);

		req.setCallback(this);
		JSONObject jsonReq = new JSONObject();
		jsonReq.put("EID", device.getEid());
		jsonReq.put("Date", date);

		// intValue keeps only the low 32 bits of the timestamp.
		String nreq = MessageUtil.buildRequest(50051,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(),
				bralalorApp.getSessionId(), (Object) jsonReq);
		req.setRequest(nreq);

		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().sendRequest(req);
			if (calendarDialog != null && !calendarDialog.isShowing()) {
				calendarDialog.setCancelableOutside(false);
				calendarDialog.setMessage(1,
						getResources()
								.getString(R.string.trace_getting_data));
				calendarDialog.show();
			}
		}
	}

	/**
	 * Asks with command 50041 for per-day point counters over the given days; onResponse feeds the
	 * 50042 reply to the calendar.
	 */
	private void requestCounters(String[] date) {
		LogUtil.debug(TAG + "  getTraceCounterGroupByDay begin");
		NetRequest req = new NetRequest();
		req.setTimeout(20 * 1000);
		req.setCallback(this);
		JSONObject jsonReq = new JSONObject();
		jsonReq.put("EID", device.getEid());
		jsonReq.put("Days", date);
		String nreq = MessageUtil.buildRequest(50041,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(),
				bralalorApp.getSessionId(), (Object) jsonReq);
		req.setRequest(nreq);

		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().sendRequest(req);
		}
	}

	/**
	 * Turns a fence object into an EfenceInfo attached to the point and collects circle centres
	 * for drawEfences. An entry with exactly the same centre is reused and grows to the larger
	 * radius, so two fences at one spot draw one circle; example: stored 200 and new 300 leave one
	 * entry of 300. The casts assume Radius is an Integer and Lat and Lng are Doubles.
	 */
	private void parseFence(JSONObject submapObj, String timestamp,
			TracePoint point) {
		int radius = (Integer) submapObj.get("Radius");
		String name = (String) submapObj.get("Name");
		String id = (String) submapObj.get("EFID");
		Double secondLat = (Double) submapObj.get("Lat");
		Double secondLng = (Double) submapObj.get("Lng");
		String desc = (String) submapObj.get("Desc");
		boolean hasBetterSec = false;
		LatLng secondary = new LatLng(secondLat, secondLng);
		for (int i = 0; i < efences.size(); i++) {
			LatLng ref = new LatLng(efences.get(i).lat, efences.get(i).lng);
			if (ref.equals(secondary)) {
				hasBetterSec = true;
				if (efences.get(i).radius < radius) {
					efences.get(i).radius = radius;
				}
				break;
			}
		}
		EfenceInfo data = new EfenceInfo();
		data.id = id;
		data.lat = secondLat;
		data.lng = secondLng;
		data.name = name;
		data.radius = radius;
		data.desc = desc;
		data.timestamp = timestamp;
		// Called for both EFence and sec_zone, so when both exist secInfo ends up holding the
		// sec_zone one.
		point.secInfo = data;
		if (!hasBetterSec) {
			efences.add(data);
		}
	}

	/**
	 * Used when loading stored rows; only the first collected fence is compared, and on an exact
	 * centre match the smaller radius is kept. Example: a first entry of radius 200 and a new one
	 * of 100 at the same centre leave one entry of 100; any other centre is appended.
	 */
	private void addEfence(EfenceInfo info) {
		LatLng center = new LatLng(info.lat, info.lng);
		boolean exists;
		if (0 < efences.size()
				&& center.equals(new LatLng(efences.get(0).lat, efences.get(0).lng))) {
			if (efences.get(0).radius > info.radius) {
				efences.get(0).radius = info.radius;
			}
			exists = true;
		} else {
			exists = false;
		}
		if (!exists) {
			efences.add(info);
		}
	}

	/**
	 * Builds a TracePoint from one server entry and appends it to tracePoints only when status is
	 * "1", a location string exists, and its coordinates parse and lie within latitude 90 and
	 * longitude 180. The map key becomes the timestamp when the entry has none.
	 */
	private void parsePoint(JSONObject pointJObj, String timestamp) {
		TracePoint point = new TracePoint();
		if (pointJObj.get("timestamp") == null)
			pointJObj.put("timestamp", timestamp);
		point.timestamp = (String) pointJObj.get("timestamp");
		JSONObject fenceobj = (JSONObject) pointJObj.get("EFence");
		JSONObject submapObj = (JSONObject) pointJObj.get("result");

		if (pointJObj.get("status").equals("1")
				&& submapObj.get("location") != null) {
			// A missing or non-string desc falls back to a fixed unknown-place text.
			if (submapObj.get("desc") != null) {
				try {
					point.address = (String) submapObj.get("desc");
				} catch (Exception e) {
					point.address = "未知位置";
				}
			} else {
				point.address = "未知位置";
			}
			// Radius arrives as a string; 10 is used when it is absent.
			if (submapObj.get("radius") != null) {
				point.radius = Integer
						.valueOf((String) submapObj.get("radius"));
			} else {
				point.radius = 10;
			}

			// location reads as longitude, comma, latitude, with an optional | and more text after
			// it. Example: "12.5,40.25|x" gives commaDex 4 and pipeDex 10, so lng 12.5 and lat
			// 40.25; without a | indexOf returns -1 and the latitude runs to the end.
			StringBuilder locBuf = new StringBuilder(
					(String) submapObj.get("location"));
			int commaDex = locBuf.indexOf(",");
			int pipeDex = locBuf.indexOf("|");
			try {
				double lngDbl = Double.valueOf(locBuf.substring(0,
						commaDex));
				double latDbl = 0;
				if (pipeDex > 0) {
					latDbl = Double.valueOf(locBuf.substring(commaDex + 1,
							pipeDex));
				} else {
					latDbl = Double.valueOf(locBuf.substring(commaDex + 1));
				}
				// Out-of-range coordinates drop the point silently, without the pointCount
				// decrement that the parse failure below does.
				if (Math.abs(latDbl) > 90 || Math.abs(lngDbl) > 180) {
					return;
				}
				point.point = new LatLng(latDbl, lngDbl);
			} catch (NumberFormatException e) {
				LogUtil.debug("get location error,status="
						+ pointJObj.get("status") + " info="
						+ pointJObj.get("info"));
				pointCount--;
				e.printStackTrace();
				return;
			}
			// A point inside a fence takes its type and name from EFence and also gets secInfo
			// through parseFence.
			if (fenceobj != null) {
				point.efenceType = (Integer) fenceobj.get("Type");
				point.efenceName = (String) fenceobj.get("Name");
				parseFence(fenceobj, point.timestamp, point);
			}
			if (pointJObj.containsKey("in_zone")) {
				point.inZone = (String) pointJObj.get("in_zone");
			}
			if (pointJObj.containsKey("sec_zone")) {
				JSONObject second_fence = (JSONObject) pointJObj
						.get("sec_zone");
				parseFence(second_fence, point.timestamp, point);
			}
			if (pointJObj.get("SOS") != null) {
				point.sosType = (Integer) pointJObj.get("SOS");
			}
			if (pointJObj.get("loctype") != null) {
				point.locType = (Integer) pointJObj.get("loctype");
			}
			// The numeric result type becomes the letter code the filters use: 0 N, 1 G, 2 W, 3 H,
			// 4 C, 5 O, 50 GO, anything else N; a missing type counts as 0.
			int resultType = 0;
			if (submapObj.get("type") != null) {
				resultType = Integer.valueOf((String) submapObj.get("type"));
			}
			switch (resultType) {
			case 0:
				// Fail
				point.type = "N";
				break;
			case 1:
				// GPS
				point.type = "G";
				break;
			case 2:
				// WIFI
				point.type = "W";
				break;
			case 3:
				// Mix
				point.type = "H";
				break;
			case 4:
				// Cell
				point.type = "C";
				break;
			case 5:
				// other
				point.type = "O";
				break;
			case 50:
				// GO
				point.type = "GO";
				break;
			default:
				point.type = "N";
				break;
			}
			tracePoints.add(point);

		} else {
			LogUtil.debug("get location error,status="
					+ pointJObj.get("status") + " info=" + pointJObj.get("info"));
			pointCount--;
		}

	}

	/**
	 * Appends points on the straight segment from orig toward dest to interpolatedPoints, in
	 * coordinates multiplied by one million and truncated to long. The planar length is cut into
	 * steps of interpolationStep, and above 10 steps the step is enlarged to give about 10.
	 * Example: length 20000 gives 25 steps, scale 2, so 12 points at 1600, 3200 and on to 19200;
	 * length 5000 gives 6 points 800 apart. Neither endpoint is added, and a zero length adds
	 * nothing, so no division by zero happens.
	 */
	private void interpolate(LatLng orig, LatLng dest) {
		long x0 = (long) (orig.latitude * 1000000);
		long y0 = (long) (orig.longitude * 1000000);
		long x1 = (long) (dest.latitude * 1000000);
		long y1 = (long) (dest.longitude * 1000000);
		long distance = (long) (Math.sqrt(((x1 - x0) * (x1 - x0))
				+ ((y1 - y0) * (y1 - y0))));

		long interpolateSteps = distance / interpolationStep;
		long step = interpolationStep;

		if (interpolateSteps > 10) {
			// This local scale hides the screen-scale field of the same name inside the block.
			int scale = (int) (interpolateSteps / 10);
			interpolateSteps /= scale;
			// The enlarged step is local, so every leg starts again from interpolationStep.
			step *= scale;
		}

		for (int i = 1; i <= interpolateSteps; i++) {
			long x = x0 + ((step * i * (x1 - x0)) / distance);
			long y = y0 + ((step * i * (y1 - y0)) / distance);
			LatLng interPoint = new LatLng(x / 1000000.0, y / 1000000.0);
			interpolatedPoints.add(interPoint);
		}
	}

	/**
	 * Next index into interpolatedPoints for animTick; setSegmentIndex moves it to a selected
	 * point so playback resumes from there.
	 */
	int currentSegmentIndex = 0;
	/**
	 * One playback step per run: the marker moves to the current entry and turns along its leg,
	 * the entry joins the growing line, and the runnable reposts itself with no delay until the
	 * path ends. Null entries only advance the index. At the end the moving marker is removed, the
	 * selected-point marker returns on the last point, controls reset, and drawTrace redraws the
	 * full trace.
	 */
	Runnable animTick = new Runnable() {
		public void run() {
			if (currentSegmentIndex < interpolatedPoints.size()) {
				if (movingMarker != null
						&& interpolatedPoints.get(currentSegmentIndex) != null)
					movingMarker.setPosition(interpolatedPoints
							.get(currentSegmentIndex));
			} else {
				return;
			}
			if (currentSegmentIndex > 0
					&& interpolatedPoints.get(currentSegmentIndex) != null) {
				if (interpolatedPoints.get(currentSegmentIndex - 1) == null) {
					// first point of a segment: face towards the next point
					if (currentSegmentIndex + 1 < interpolatedPoints.size()
							&& interpolatedPoints.get(currentSegmentIndex + 1) != null) {
						movingMarker.setRotateAngle((float) bearing(
								interpolatedPoints.get(currentSegmentIndex),
								interpolatedPoints.get(currentSegmentIndex + 1)));
					}
				} else {
					// Inside a leg the marker faces from the previous entry to the current one.
					movingMarker
							.setRotateAngle((float) bearing(
									interpolatedPoints.get(currentSegmentIndex - 1),
									interpolatedPoints.get(currentSegmentIndex)));
				}
				polylineOptions
						.add(interpolatedPoints.get(currentSegmentIndex));
			}
			currentSegmentIndex++;
			// A new polyline holding every point so far is added on each tick, on top of the
			// earlier ones.
			aMap.addPolyline(polylineOptions);
			// Once onDestroy has nulled the handler, the run takes the end branch instead of
			// reposting.
			if (handler != null && currentSegmentIndex < interpolatedPoints
					.size()) {
				handler.post(this);
			} else {
				currentMarker.setVisible(false);
				currentMarker.remove();
				updateCurrentMarker(tracePoints.get(tracePoints.size() - 1));
				currentMarker.setZIndex(0.1f);
				currentMarker.setVisible(true);
				movingMarker.setVisible(false);
				movingMarker.remove();
				currentSegmentIndex = 0;
				animState = 0;
				playButton.setBackground(getResources().getDrawable(
						R.drawable.btn_play_selector));
				zoomOutButton.setVisibility(View.VISIBLE);
				zoomInButton.setVisibility(View.VISIBLE);
				drawTrace();
			}
		}
	};

	PolylineOptions polylineOptions;

	/**
	 * Starts the tick loop with a fresh line. When currentSegmentIndex is not 0 because a point
	 * was selected, every non-null entry up to and including it is drawn first, so the line
	 * already covers the skipped part.
	 */
	private void animateTrace() {
		polylineOptions = new PolylineOptions().width(16.0f * scale).color(
				0xdb6ae9c8);
		polylineOptions.visible(true);
		aMap.getUiSettings().setZoomGesturesEnabled(true);
		if (currentSegmentIndex != 0) {
			for (int i = 0; i <= currentSegmentIndex; i++) {
				if (interpolatedPoints.get(i) != null)
					polylineOptions.add(interpolatedPoints.get(i));
			}
			aMap.addPolyline(polylineOptions);
		}
		handler.post(animTick);
	}

	/**
	 * Draws the static trace, then builds the playback path with a null before each real point.
	 * Example with points A, B, C: null, A, steps toward B, null, B, steps toward C, null, C. It
	 * only appends, so callers clear interpolatedPoints first.
	 */
	final void buildTrace() {
		if (tracePoints.size() > 0) {
			drawTrace();
		}
		if (tracePoints.size() > 1) {
			for (int i = 0; i < tracePoints.size() - 1; i++) {
				// null marks the start of a new segment
				interpolatedPoints.add(null);
				interpolatedPoints.add(tracePoints.get(i).point);
				interpolate(tracePoints.get(i).point, tracePoints.get(i + 1).point);
			}
		}
		if (tracePoints.size() > 0) {
			interpolatedPoints.add(null);
			interpolatedPoints.add(tracePoints.get(tracePoints.size() - 1).point);
		}
	}

	/**
	 * Handles both replies. Code 1 is success, and for 50052 the whole list is reparsed, sorted,
	 * saved, filtered and redrawn. Failures change the screen only for 50052: -200 shows a network
	 * error with retry, -201, -202 and -203 a no-network state, -12 no data, and each then shows
	 * the first remaining point's tip after 2 s.
	 */
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int code = MessageUtil.getResponseCode(response);
		int cid = (Integer) response.get("CID");
		if (1 == code) {
			switch (cid) {
			case 50042: {
				LogUtil.debug(TAG + "  getTraceCounterGroupByDay end");
				JSONObject pl = (JSONObject) response.get("PL");
				// An empty counter map only zeroes pointCount; the calendar keeps its earlier
				// data.
				if (pl.size() == 0) {
					pointCount = 0;
					break;
				}
				CalendarData.parseCounters(pl);
				calendarView.refresh();
				CalendarData.saveCounters(getApplicationContext(), device.getEid());
				break;
			}
			case 50052: {
				JSONObject pl = (JSONObject) response.get("PL");
				JSONObject list = (JSONObject) pl.get("List");
				LogUtil.debug(TAG + "  getHistoryTraceDataByDay end");
				// Old points and tallies go first, so a reply replaces the shown trace rather than
				// adding to it.
				interpolatedPoints.clear();
				this.tracePoints.clear();
				resetCounters();
				// totalCount is the number of entries in PL, counted before any are rejected.
				totalCount = pl.size();
				LogUtil.debug(TAG + "  list.size(): " + totalCount);
				// Each PL key is the fallback timestamp for its entry; tallies count only status
				// "1" entries with a type, while parsePoint decides what is kept. The cast of
				// result expects every entry to have one.
				for (Map.Entry<String, Object> entry : pl.entrySet()) {
					String key = entry.getKey();
					key.substring(0, 8);
					JSONObject value = (JSONObject) entry.getValue();
					String type = (String) ((JSONObject) value.get("result")).get("type");
					if (value.get("status").equals("1") && type != null) {
						if (type.equals("0")) {
							failCount++;
							LogUtil.debug(TAG + "  Fail time:" + key.substring(0, 12));
						} else if (type.equals("1")) {
							gpsCount++;
						} else if (type.equals("2")) {
							wifiCount++;
						} else if (type.equals("3")) {
							mixCount++;
						} else if (type.equals("4")) {
							cellCount++;
						} else if (type.equals("5")) {
							otherCount++;
						} else if (type.equals("50")) {
							goCount++;
						}
					}
					parsePoint((JSONObject) entry.getValue(), key);
				}
				LogUtil.debug(TAG + "  " + currentDate + "  Total:" + totalCount
						+ ",GPS:" + gpsCount + ",Wifi:" + wifiCount + ",Cell:"
						+ cellCount + ",Mix:" + mixCount + ",Other:" + otherCount
						+ ",Fail:" + failCount);
				app.saveTraceStatistics(currentDate + "  Total:" + totalCount
						+ ",GPS:" + gpsCount + ",Wifi:" + wifiCount + ",Cell:"
						+ cellCount + ",Mix:" + mixCount + ",Other:" + otherCount
						+ ",Fail:" + failCount);
				if (debugTraceStats) {
					DebugTrace.record(currentDate, app.getWatchManager()
							.getCurrentWatch().getEid(), this.tracePoints, app
							.getWatchManager().getCurrentWatch().getNickname());
				}
				// PL is iterated as a map, which gives no time order, so points are sorted before
				// anything compares neighbours.
				if (this.tracePoints.size() > 1) {
					Collections.sort(this.tracePoints, pointComparator);
				}
				// saveTraceDays stores each requested day in the local database.
				// It runs on the sorted list before drop points are taken out and before any
				// filtering, so stored traces are unfiltered and loadLocalTrace filters them
				// again. The request's Date must be a String[] at runtime for this cast.
				saveTraceDays((String[]) ((JSONObject) request.get("PL")).get("Date"));
				// Angles are computed before drop points leave the list, so a point just before a
				// drop keeps its bearing toward the drop.
				computeAngles();
				extractDropPoints();
				pointCount = this.tracePoints.size();
				LogUtil.debug(TAG + "  Original points sorted: ");
				LogUtil.debug(TAG + "  Filter before: " + this.tracePoints.size());
				// Filter stages run as distance, lone cell points, reversals, distance, cell runs,
				// distance. Each stage's count is the original size minus the earlier counts minus
				// the current size. Example: 100 points, then 90 after the first pass and 85 after
				// the cell pass, give counts 10 and 5.
				if (!debugShowAllDots) {
					// rawPoints is refreshed here, after drops were taken out, so density checks
					// see only regular points.
					rawPoints.clear();
					rawPoints.addAll(tracePoints);
					int originalSize = tracePoints.size();
					filterByDistance();
					firstDistFiltered = originalSize - tracePoints.size();
					LogUtil.error("first dis filter :" + firstDistFiltered);
					filterCellPoints();
					cellFiltered = originalSize - firstDistFiltered - tracePoints.size();
					LogUtil.error("cell filter :" + cellFiltered);
					filterByAngle();
					angleFiltered = originalSize - firstDistFiltered - cellFiltered
							- tracePoints.size();
					LogUtil.error("ang filter :" + angleFiltered);
					filterByDistance();
					secondDistFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - tracePoints.size();
					LogUtil.error("second dis filter :" + secondDistFiltered);
					filterCellRuns();
					cellAngleFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - secondDistFiltered
							- tracePoints.size();
					LogUtil.error("cellang filter :" + cellAngleFiltered);
					filterByDistance();
					thirdDistFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - secondDistFiltered
							- cellAngleFiltered - tracePoints.size();
					LogUtil.error("third dis filter :" + thirdDistFiltered);
					filteredCount = originalSize - tracePoints.size();
				}
				// Runs even with debugShowAllDots, because drawTrace reads normalPoints and
				// fencePoints.
				classifyPoints();
				LogUtil.debug(TAG + "  Filter after: " + this.tracePoints.size());
				buildTrace();
				LogUtil.debug(TAG + "  drawTraceItem end");
				// With points the bottom bar shows the first one; with none it shows the no-data
				// state.
				if (this.tracePoints.size() > 0) {
					if (refreshButton.getVisibility() == View.VISIBLE) {
						refreshButton.setVisibility(View.GONE);
					}
					showPointDetails(this.tracePoints.get(0).point);
				} else {
					showBottomStatus(BottomStatus.NO_DATA);
				}
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				break;
			}
			default:
				break;
			}
		} else if (code == -200) {
			if (cid == 50052) {
				LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
				showBottomStatus(BottomStatus.NETWORK_ERR);
				if (handler != null) {
					handler.sendEmptyMessageDelayed(2, 2000);
				}
			}
		} else if (code != -201 && code != -202 && code != -203) {
			if (code == -12) {
				if (cid == 50052) {
					LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
					showBottomStatus(BottomStatus.NO_DATA);
					if (handler != null) {
						handler.sendEmptyMessageDelayed(2, 2000);
					}
				}
			} else if (cid == 50042) {
				LogUtil.debug(TAG + "  getTraceCounterGroupByDay fail: " + code);
			}
		} else if (cid == 50052) {
			LogUtil.debug(TAG + "  getHistoryTraceDataByDay fail: " + code);
			showBottomStatus(BottomStatus.NO_NET);
			if (handler != null) {
				handler.sendEmptyMessageDelayed(2, 2000);
			}
		}
	}

	/**
	 * Latitude change over longitude change; a segment with equal longitudes, identical points
	 * included, returns Double.MAX_VALUE as a flag for bearing.
	 */
	private double slope(LatLng a, LatLng b) {
		if (b.longitude == a.longitude) {
			return Double.MAX_VALUE;
		} else {
			return ((b.latitude - a.latitude) / (b.longitude - a.longitude));
		}
	}

	/**
	 * Rotation angle for markers: 0 is north and 180 south, other directions come from the
	 * arctangent of the slope minus 90, plus 180 when longitude falls while latitude changes.
	 * Examples: north-east (+1,+1) gives -45, north-west (+1,-1) 45, south-west (-1,-1) 135,
	 * south-east (-1,+1) -135. The filters treat a difference between 150 and 210 between
	 * consecutive angles as the route doubling back.
	 */
	private double bearing(LatLng origin, LatLng dest) {
		double slope = slope(origin, dest);
		double angle = 0;
		if (slope == Double.MAX_VALUE) {
			if (dest.latitude > origin.latitude) {
				angle = 0.0;
			} else {
				angle = 180.0;
			}
		} else {
			float bias = (((dest.latitude - origin.latitude) * slope) < 0) ? 180.0f
					: 0;
			angle = bias + (Math.atan(slope) / Math.PI) * 180 - 90;
			LogUtil.error("angle = " + angle);
		}
		return angle;
	}

	/**
	 * Fills the bottom texts for a point without changing images or visibility. The point is found
	 * by reference, not by value, and a miss falls back to the first point. Tip priority: an SOS
	 * label replaces a fence-event label, and a fence name without event or SOS gets the plain
	 * fence prefix.
	 */
	private void showPointTip(LatLng point) {
		int index = 0;
		String addressStr = null;
		for (; index < tracePoints.size(); index++) {
			if (point == tracePoints.get(index).point) {
				break;
			}
		}
		if (index >= tracePoints.size()) {
			index = 0;
		}
		// Only an empty list skips the update, since a miss was already reset to 0.
		if (index < tracePoints.size()) {
			String delStr = "";
			if ((tracePoints.get(index).efenceType == 1)
					&& (tracePoints.get(index).efenceName != null)) {
				delStr = getResources().getString(R.string.trace_bottom_tips1)
						+ tracePoints.get(index).efenceName;
			}
			if ((tracePoints.get(index).efenceType == 2)
					&& (tracePoints.get(index).efenceName != null)) {
				delStr = getResources().getString(R.string.trace_bottom_tips3)
						+ tracePoints.get(index).efenceName;
			}
			if (tracePoints.get(index).sosType == 1) {
				delStr = getResources().getString(R.string.trace_bottom_tips2);
			}
			if (!((tracePoints.get(index).efenceType == 1)
					|| (tracePoints.get(index).efenceType == 2) || (tracePoints
						.get(index).sosType == 1))
					&& (tracePoints.get(index).efenceName != null)) {
				delStr = getResources().getString(R.string.trace_bottom_tips0)
						+ tracePoints.get(index).efenceName;
			}
			if (debugShowAllDots) {
				addressStr = tracePoints.get(index).address
						+ " | "
						+ tracePoints.get(index).type
						+ tracePoints.get(index).radius;
			} else {
				addressStr = (String) tracePoints.get(index).address;
			}
			addressStr = addressStr.replace(" ", "");
			bottomTitleText.setText(addressStr);
			// formatTime needs a timestamp whose characters 8 to 11 hold hour and minute.
			String tmStr = formatTime(tracePoints.get(index).timestamp);
			String tmStrPoint = tracePoints.get(index).timestamp.substring(8,
					10)
					+ ":"
					+ tracePoints.get(index).timestamp.substring(10, 12);
			if (delStr.equals("")) {
				bottomTipsText.setText(tmStr);
			} else {
				bottomTipsText.setText(tmStr + " | " + delStr);
			}
		}
	}

	/**
	 * Switches the bottom bar back from an error state and fills it for the point, found by
	 * reference with a fallback to the first point. Image and tip follow the same event, SOS and
	 * fence-name priority as showPointTip, and a stay time is added only when there is no such
	 * tip.
	 */
	private void showPointDetails(LatLng point) {
		String delStr = "";
		String addressStr;
		String limitString;
		bottomErrorText.setVisibility(View.GONE);
		bottomTitleText.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		traceListButton.setVisibility(View.VISIBLE);
		bottomTipsText.setVisibility(View.VISIBLE);
		int index = 0;
		for (; index < tracePoints.size(); index++) {
			if (point == tracePoints.get(index).point) {
				break;
			}
		}
		if (index >= tracePoints.size()) {
			index = 0;
		}
		if (index < tracePoints.size()) {
			if (tracePoints.get(index).efenceType == 1) {
				// event
				bottomImage.setImageDrawable(eventDrawable);
				if (tracePoints.get(index).efenceName != null) {
					delStr = getResources()
							.getString(R.string.trace_bottom_tips1)
							+ tracePoints.get(index).efenceName;
				}
			}
			if (tracePoints.get(index).efenceType == 2) {
				// event
				bottomImage.setImageDrawable(eventDrawable);
				if (tracePoints.get(index).efenceName != null) {
					delStr = getResources()
							.getString(R.string.trace_bottom_tips3)
							+ tracePoints.get(index).efenceName;
				}
			}
			if (tracePoints.get(index).sosType == 1) {
				// sos
				bottomImage.setImageDrawable(sosDrawable);
				delStr = getResources().getString(R.string.trace_bottom_tips2);
			}
			if (!((tracePoints.get(index).efenceType == 1)
					|| (tracePoints.get(index).efenceType == 2) || (tracePoints
						.get(index).sosType == 1))) {
				// normal
				bottomImage.setImageDrawable(normalDrawable);
				if (tracePoints.get(index).efenceName != null) {
					delStr = getResources()
							.getString(R.string.trace_bottom_tips0)
							+ tracePoints.get(index).efenceName;
				}
			}
			// In debug mode the first point shows the load tallies instead of its address; a
			// filter_show value of 1 replaces either text with the per-stage filter counts.
			if (debugShowAllDots) {
				if (index == 0) {
					addressStr = "  Total:" + totalCount + ",G:" + gpsCount
							+ ",W:" + wifiCount + ",C:" + cellCount + ",H:"
							+ mixCount + ",O:" + otherCount + ",Fail:"
							+ failCount + ",GO:" + goCount + ",Filter:"
							+ filteredCount;
				} else {
					addressStr = tracePoints.get(index).address
							+ " | "
							+ tracePoints.get(index).type
							+ tracePoints.get(index).radius;
				}
			} else {
				addressStr = (String) tracePoints.get(index).address;
			}
			if (app.getIntValue("filter_show", 0) == 1) {
				addressStr = tracePoints.get(index).address
						+ " dis1:"
						+ firstDistFiltered
						+ " cell:"
						+ cellFiltered
						+ " ang:"
						+ angleFiltered
						+ " dis2:"
						+ secondDistFiltered;
			}
			addressStr = addressStr.replace(" ", "");
			limitString = addressStr;
			int strLen = limitString.length();
			bottomTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) getResources().getDimensionPixelSize(
							R.dimen.MyTextSize2));
			bottomTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) getResources().getDimensionPixelSize(
							R.dimen.MyTextSize3));
			bottomTitleText.setText(addressStr);
			String tmStr = formatTime(tracePoints.get(index).timestamp);
			String tmStrPoint = tracePoints.get(index).timestamp.substring(8,
					10)
					+ ":"
					+ tracePoints.get(index).timestamp.substring(10, 12);

			if (delStr.equals("")) {
				String stayStr = "";
				// interval is taken as minutes and split into hours and minutes, -1 meaning no
				// stay. Example: 135 gives 2 hours 15 minutes.
				if (tracePoints.get(index).interval != -1) {
					int hours = (tracePoints.get(index).interval / 60);
					int minutes = tracePoints.get(index).interval % 60;
					stayStr = " 停留约" + String.valueOf(hours) + "小时"
							+ String.valueOf(minutes) + "分钟";
				}
				bottomTipsText.setText(tmStr + stayStr);
			} else {

				bottomTipsText.setText(tmStr + " | " + delStr);
			}
		}

	}

	/**
	 * Error and waiting states of the bottom bar, applied by showBottomStatus.
	 */
	enum BottomStatus {
		NO_DATA, GETTING_DATA, NETWORK_ERR, NO_NET
	}

	/**
	 * Replaces the normal bottom content with an error line; NETWORK_ERR and NO_NET also show the
	 * refresh button, and GETTING_DATA keeps the current image.
	 */
	private void showBottomStatus(BottomStatus status) {
		bottomErrorText.setVisibility(View.VISIBLE);
		bottomTitleText.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		traceListButton.setVisibility(View.GONE);
		bottomTipsText.setVisibility(View.GONE);
		bottomTipsText.setText("");
		if (status == BottomStatus.NO_DATA) {
			bottomImage.setImageDrawable(getResources().getDrawable(
					R.drawable.failure_2));
			bottomErrorText.setText(getResources().getString(
					R.string.trace_bottom_no_data));
			bottomTipsText.setText("");
		} else if (status == BottomStatus.GETTING_DATA) {
			bottomErrorText.setText(getResources().getString(
					R.string.trace_bottom_data_getting));
			bottomTipsText.setText("");
		} else if (status == BottomStatus.NETWORK_ERR) {
			bottomImage.setImageDrawable(getResources().getDrawable(
					R.drawable.failure_2));
			bottomErrorText.setText(getResources().getString(
					R.string.trace_bottom_network_err));
			bottomTipsText.setText(getResources().getString(
					R.string.trace_retry_prompt_msg));
			refreshButton.setVisibility(View.VISIBLE);
		} else if (status == BottomStatus.NO_NET) {
			bottomImage.setImageDrawable(getResources().getDrawable(
					R.drawable.failure_2));
			bottomErrorText.setText(getResources().getString(
					R.string.trace_bottom_network_err));
			refreshButton.setVisibility(View.VISIBLE);
			bottomTipsText.setText("");
		}
	}

	/**
	 * Resets the map, fences and all point lists, then loads the picked day: today from the
	 * server, any other day from the local database, which falls back to the server when it has no
	 * row. The title shows a label for today or the formatted date.
	 */
	@Override
	public void onDateSelected(CustomDate date, int min, int max) {
		efences.clear();
		resetAnimation();
		interpolatedPoints.clear();
		tracePoints.clear();
		rawPoints.clear();
		// The Date constructor takes years since 1900 and zero-based months, hence the offsets.
		Date userDate = new Date(date.getYear() - 1900, date.getMonth() - 1,
				date.getDay());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		Calendar todayCal = Calendar.getInstance();
		if (todayCal.get(Calendar.YEAR) == userDate.getYear() + 1900
				&& todayCal.get(Calendar.MONTH) == userDate.getMonth()
				&& todayCal.get(Calendar.DATE) == userDate.getDate())

		{
			titleText.setText("今天");
		} else
			titleText.setText("  " + formatter.format(userDate) + "  ");
		calendarView.close();
		formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		currentDate = formatter.format(userDate);
		selectedDate = userDate;
		// The today check reuses the title text set just above.
		if (titleText.getText().equals("今天")) {
			showBottomStatus(BottomStatus.GETTING_DATA);
			requestDays(new String[] { currentDate });
		} else {
			loadLocalTrace(currentDate);
		}
		oneDaysText.setTextColor(getResources().getColor(R.color.color_16));
		threeDaysText.setTextColor(getResources().getColor(R.color.color_7));
		fiveDaysText.setTextColor(getResources().getColor(R.color.color_7));
	}

	/**
	 * Clears the map and redraws from normalPoints, fencePoints, dropPoints and efences, so
	 * classifyPoints must have run on the current tracePoints. Transparent markers for all points
	 * are batched with true as second argument, then removed again by aMap.clear, and the calling
	 * thread sleeps 500 ms. Route markers, current marker, fence dots, optional drop markers, the
	 * line and fence circles follow, and message 1 then fits the camera.
	 */
	final void drawTrace() {
		aMap.clear();
		pointMarkers.clear();
		pendingMarkerOptions.clear();
		dotMarkers.clear();
		polylineOptions = new PolylineOptions().width(16.0f * scale).color(
				0xdb6ae9c8);
		polylineOptions.visible(true);
		if (tracePoints.size() > 0) {
			for (int i = 0; i < tracePoints.size(); i++) {
				addPointMarker(tracePoints.get(i));
			}
			aMap.addMarkers(pendingMarkerOptions, true);
			aMap.clear();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int i = 0;
			// Each normal point is turned toward the next normal one; the last gets an end icon
			// through a null next.
			for (; i < normalPoints.size() - 1; i++) { // draw normal points
				addSegmentMarker(normalPoints.get(i), normalPoints.get(i + 1));
			}
			if (normalPoints.size() > 0) {
				addSegmentMarker(normalPoints.get(normalPoints.size() - 1),
						null);
			} else {
				// With no normal points the last trace point takes the end icon instead.
				addSegmentMarker(tracePoints.get(tracePoints.size() - 1), null);
			}
			if (normalPoints.size() > 0) {
				placeCurrentMarker(normalPoints.get(0));
			} else {
				placeCurrentMarker(tracePoints.get(0));
			}
			if (fencePoints.size() > 0)
				addFenceMarkers();
			// Drop markers appear only when the app's drop_display value is 1.
			if (app.getIntValue("drop_display", 0) == 1) {
				addDropMarkers();
			}
			// Fence points are left out of the line, which joins only normal points.
			for (i = 0; i < normalPoints.size(); i++) { // draw combined lines
				polylineOptions.add(normalPoints.get(i).point);
			}
		}
		drawEfences();
		polyline = aMap.addPolyline(polylineOptions);
		if (handler != null)
			handler.sendEmptyMessageDelayed(1, 200);// after line drawed, show zoom and point
	}

	/**
	 * Decodes each icon drawable and draws it into a new bitmap of the same size and config with
	 * an identity matrix, giving editable copies that the marker code copies again per use.
	 */
	private void loadBitmaps() {
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		Matrix matrix = new Matrix();
		Bitmap mWallpaper;

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_1);
		startBitmap1 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap1);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_2);
		startBitmap2 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap2);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_3);
		startBitmap3 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap3);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_4);
		startBitmap4 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap4);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_5);
		startBitmap5 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap5);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_6);
		startBitmap6 = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(startBitmap6);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
		tumiBitmap = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(tumiBitmap);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
		tumiEventBitmap = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(tumiEventBitmap);
		canvas.drawBitmap(mWallpaper, matrix, paint);

		mWallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
		tumiSosBitmap = Bitmap.createBitmap(mWallpaper.getWidth(),
				mWallpaper.getHeight(), mWallpaper.getConfig());
		canvas = new Canvas(tumiSosBitmap);
		canvas.drawBitmap(mWallpaper, matrix, paint);
	}

	/**
	 * Fence circles collected while parsing or loading; fences with the same centre share one
	 * entry. Cleared in onDateSelected.
	 */
	private ArrayList<EfenceInfo> efences = new ArrayList<EfenceInfo>();

	/**
	 * Transparent placeholder marker for one point, queued in pendingMarkerOptions for the batch
	 * in drawTrace.
	 */
	private void addPointMarker(TracePoint p) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.setFlat(true);
		markerOption.anchor(0.5f, 0.5f);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.transparent));
		markerOption.position(p.point).title(p.point.toString());
		pendingMarkerOptions.add(markerOption);
	}

	/**
	 * Adds one route marker and stores the point's timestamp as its object for click lookup.
	 * Visible points get an icon by kind, SOS over fence event over normal, hidden ones a
	 * transparent icon, and the last point (next null) always ends with one of the end icons. With
	 * a next point the marker is rotated by bearing toward it.
	 */
	private void addSegmentMarker(TracePoint p, TracePoint next) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.setFlat(true);
		markerOption.anchor(0.5f, 0.5f);
		if (p.visible) {
			if ((p.efenceType == 1) || (p.efenceType == 2)) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap2
						.copy(startBitmap2.getConfig(), false)));
			}
			if (p.sosType == 1) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap3
						.copy(startBitmap3.getConfig(), false)));
			}
			if (!((p.efenceType == 1) || (p.efenceType == 2) || (p.sosType == 1))
					&& next != null) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap1
						.copy(startBitmap1.getConfig(), false)));
			}
		} else
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.transparent));
		if (next == null) {
			if ((p.efenceType == 1) || (p.efenceType == 2)) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap5
						.copy(startBitmap5.getConfig(), false)));
			}
			if (p.sosType == 1) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap6
						.copy(startBitmap6.getConfig(), false)));
			}
			if (!((p.efenceType == 1) || (p.efenceType == 2) || (p.sosType == 1))) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(startBitmap4
						.copy(startBitmap4.getConfig(), false)));
			}
		}
		Marker marker = aMap.addMarker(markerOption);
		marker.setObject(p.timestamp);
		pointMarkers.add(marker);
		double angle;
		pointMarkers.get(pointMarkers.size() - 1).setPosition(p.point);
		if (next != null) {
			angle = bearing(p.point, next.point);
			pointMarkers.get(pointMarkers.size() - 1).setRotateAngle(
					(float) angle);
		}
	}

	/**
	 * Replaces currentMarker with a new one on the point, icon by kind with SOS over fence event,
	 * at zIndex 0.1; updateCurrentMarker raises it to 1.0 when a point is picked.
	 */
	private void placeCurrentMarker(TracePoint point) {
		if (currentMarker != null) {
			currentMarker.destroy();
		}
		MarkerOptions markerOption2 = new MarkerOptions();
		markerOption2.setFlat(true);
		markerOption2.anchor(0.5f, 0.5f);
		if ((point.efenceType == 1) || (point.efenceType == 2)) {
			markerOption2.icon(BitmapDescriptorFactory.fromBitmap(tumiEventBitmap
					.copy(tumiEventBitmap.getConfig(), false)));
		}
		if (point.sosType == 1) {
			markerOption2.icon(BitmapDescriptorFactory.fromBitmap(tumiSosBitmap
					.copy(tumiSosBitmap.getConfig(), false)));
		}
		if (!((point.efenceType == 1) || (point.sosType == 1) || (point.efenceType == 2))) {
			markerOption2.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap.copy(
					tumiBitmap.getConfig(), false)));
		}
		markerOption2.position(point.point).title(
				point.point.toString());

		currentMarker = aMap.addMarker(markerOption2);
		currentMarker.setObject(point.point);
		currentMarker.setZIndex(0.1f);
	}

	/**
	 * Moves the existing currentMarker to the point and swaps its icon by the same rule as
	 * placeCurrentMarker; drawTrace must have placed it first.
	 */
	private void updateCurrentMarker(TracePoint point) {
		if ((point.efenceType == 1) || (point.efenceType == 2)) {
			currentMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(tumiEventBitmap.copy(tumiEventBitmap.getConfig(),
							false)));
		}
		if (point.sosType == 1) {
			currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tumiSosBitmap
					.copy(tumiSosBitmap.getConfig(), false)));
		}
		if (!((point.efenceType == 1) || (point.sosType == 1) || (point.efenceType == 2))) {
			currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tumiBitmap
					.copy(tumiBitmap.getConfig(), false)));
		}

		currentMarker.setPosition(point.point);
		currentMarker.setZIndex(1.0f);
	}

	/**
	 * Retry from the loading dialog refetches only currentDate, whatever day range was active.
	 */
	@Override
	public void onRetry() {
		requestDays(new String[] { currentDate });
	}

	/**
	 * calculate the scale according the screen resolution
	 */
	private void computeScale() {
		// Example: 720 by 1280 gives 0.667 on both axes; 1080 by 2340 gives 1.0 and about 1.22,
		// and the smaller 1.0 is kept so scaled sizes fit both dimensions.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		float wScale = screenWidth / 1080f;
		float hScale = screenHeight / 1920f;

		if (wScale <= hScale) {
			scale = wScale;
		} else {
			scale = hScale;
		}

	}

	/**
	 * This field shares its type's name, and a variable obscures a type of the same name, so calls
	 * written calendarView.refresh() resolve to this field.
	 */
	private calendarView calendarView;

	/**
	 * Creates the calendar popup with this activity as date listener and the loading dialog with
	 * this activity as retry listener; dismissing the popup restores the open arrow.
	 */
	private void initCalendar() {

		calendarView = new calendarView(this, this);
		calendarView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				calendarSign.setImageDrawable(getResources().getDrawable(
						R.drawable.open));
			}
		});
		calendarDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
	}

	/**
	 * Loading dialog shown by requestDays and dismissed after a successful 50052 reply; onDestroy
	 * dismisses and drops it.
	 */
	LoadingDialog calendarDialog;

	private void showCalendar() {
		calendarView.showAtLocation(findViewById(android.R.id.content)
				.getRootView(), Gravity.TOP, 0, 0);
		calendarView.showCurrentMonth();
	}

	/**
	 * Animates the camera to the bounds of all shown points, padded by 16 scaled pixels.
	 */
	final void zoomToFit() {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i = 0; i < tracePoints.size(); i++) {
			boundsBuilder.include(tracePoints.get(i).point);
		}
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
				boundsBuilder.build(), (int) (16.0f * scale)));
	}

	/**
	 * Finds the first entry of interpolatedPoints equal in value to the point; null entries never
	 * match, and a point not found leaves the index unchanged.
	 */
	private void setSegmentIndex(LatLng point) {
		for (int i = 0; i < interpolatedPoints.size(); i++) {
			if (point.equals(interpolatedPoints.get(i))) {
				currentSegmentIndex = i;
				break;
			}
		}
	}

	/**
	 * One circle per collected fence, radius in metres as stored, with a fixed fill and stroke
	 * colour.
	 */
	private void drawEfences() {
		for (int i = 0; i < efences.size(); i++) {
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(new LatLng(efences.get(i).lat, efences.get(i).lng));
			circleOptions.radius(efences.get(i).radius);
			circleOptions.fillColor(452773428);
			circleOptions.strokeColor(-211404);
			circleOptions.strokeWidth(2.0f);
			circleOptions.visible(true);
			aMap.addCircle(circleOptions);
		}
	}

	/**
	 * 0, 1 or 2 for one, three or five days; also sent to the list screen.
	 */
	private int dayRange = 0;

	/**
	 * Requests the trace of the selected number of days.
	 */
	private void requestSelectedDays() {
		// Day keys count back from selectedDate, which comes first, keeping the first eight
		// characters of each formatted time. Example with dayRange 1: the selected day, the day
		// before and the one before that. dayRange 0 sends only currentDate.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String[] days;
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		if (dayRange == 1) {
			days = new String[3];
			for (int i = 0; i < 3; i++) {
				days[i] = fmt.format(c.getTime()).toString()
						.substring(0, 8);
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
		} else if (dayRange == 2) {
			days = new String[5];
			for (int i = 0; i < 5; i++) {
				days[i] = fmt.format(c.getTime()).toString()
						.substring(0, 8);
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
		} else {
			days = new String[] { currentDate };
		}

		requestDays(days);
	}

	/**
	 * Points removed by the latest filterByDistance pass; isIsolated measures against them.
	 */
	private ArrayList<TracePoint> distanceFiltered = new ArrayList<TracePoint>();

	/**
	 * Removes points where the route doubles back. After angles are refreshed, a reversal at the
	 * second-to-last point removes it. In the main pass point i+1, turning between 150 and 210
	 * degrees and not fence event or SOS, stays only with support: a near, recent
	 * distance-filtered point when the next turn exceeds 35 or it is a cell point, otherwise more
	 * than 2 raw points within a quarter of its distance from i, capped at 300 m. A removal
	 * recomputes angle i and rechecks the same i.
	 */
	private void filterByAngle() {

		for (int i = 0; i < tracePoints.size() - 1; i++) {
			tracePoints.get(i).angle = bearing(tracePoints.get(i).point,
					tracePoints.get(i + 1).point);
		}

		/* filter end point */
		int totalFiltered = 0;
		if (tracePoints.size() > 2) {
			Double angle = Math.abs(tracePoints.get(tracePoints.size() - 3).angle
					- tracePoints.get(tracePoints.size() - 2).angle);
			if (angle > 150 && angle < 210) {
				tracePoints.remove(tracePoints.size() - 2);
				tracePoints.get(tracePoints.size() - 2).angle = bearing(
						tracePoints.get(tracePoints.size() - 2).point,
						tracePoints.get(tracePoints.size() - 1).point);
				totalFiltered++;
			}
		}

		for (int i = 0; i < tracePoints.size() - 3; i++) {
			Double angle = Math.abs(tracePoints.get(i).angle
					- tracePoints.get(i + 1).angle);
			Double angleNext = Math.abs(tracePoints.get(i + 1).angle
					- tracePoints.get(i + 2).angle);
			if (angle > 150
					&& angle < 210
					&& !(tracePoints.get(i + 1).efenceType == 1
							|| tracePoints.get(i + 1).efenceType == 2 || tracePoints
							.get(i + 1).sosType == 1)) {
				boolean needFilterbyDistance;
				if (angleNext > 35 || tracePoints.get(i + 1).type.equals("C")) {

					needFilterbyDistance = !isIsolated(tracePoints.get(i + 1));

				} else {
					// Example: 2000 m from the previous point gives 500, capped to 300 m; 400 m
					// gives 100 m.
					int tempDistance = (int) AMapUtils
							.calculateLineDistance(tracePoints.get(i).point,
									tracePoints.get(i + 1).point) / 4;
					if (tempDistance > 300) {
						tempDistance = 300;
					}
					int cnt = 0;
					for (TracePoint tracePoint : rawPoints) {
						if ((int) AMapUtils
								.calculateLineDistance(tracePoint.point,
										tracePoints.get(i + 1).point) < tempDistance) {
							cnt++;
						}
					}
					// keep the point if more than 2 raw points are close to it
					needFilterbyDistance = (cnt > 2);
				}
				if (!needFilterbyDistance) {
					tracePoints.remove(i + 1);
					tracePoints.get(i).angle = bearing(tracePoints.get(i).point,
							tracePoints.get(i + 1).point);
					totalFiltered++;
					i--;
				}
			}
		}
		// The point set changed, so the playback path is emptied for buildTrace to rebuild.
		interpolatedPoints.clear();
	}

	/**
	 * True when no point from the last distance pass lies within filterDistance metres and
	 * filterMinutes of this one. Minutes come from integer division, so a gap of 10 min 59 s still
	 * counts as 10.
	 */
	private boolean isIsolated(TracePoint point) {
		boolean isolated = false;
		int counter = 0;

		for (int i = 0; i < distanceFiltered.size(); i++) {
			long time = Math.abs(TimeUtil.toMillis(point.timestamp)
					- TimeUtil.toMillis(distanceFiltered.get(i).timestamp));
			if (AMapUtils.calculateLineDistance(point.point,
					distanceFiltered.get(i).point) <= filterDistance
					&& time / 1000 / 60 <= filterMinutes) {
				counter++;
			}
		}
		if (counter < 1) {
			isolated = true;
		}
		return isolated;
	}

	/**
	 * Each point gets the bearing toward the next one; the last keeps whatever angle it already
	 * had.
	 */
	private void computeAngles() {

		for (int i = 0; i < tracePoints.size() - 1; i++) {
			tracePoints.get(i).angle = bearing(tracePoints.get(i).point,
					tracePoints.get(i + 1).point);
		}
	}

	/**
	 * Metres under which two consecutive points count as duplicates in filterByDistance; also the
	 * radius used by isIsolated.
	 */
	private static int filterDistance = 30; // in meters
	/**
	 * Time window in minutes used by isIsolated.
	 */
	private static int filterMinutes = 10;
	/**
	 * Metres; consecutive points further apart are not linked into a cell run.
	 */
	private static float maxLinkDistance = 5000.0f;

	/**
	 * Walks the inner points, first and last stay, and when one lies under filterDistance metres
	 * from the previous one removes one of the two by compareType. Removed points go to
	 * distanceFiltered and lower pointCount; fence-event and SOS points are never removed, and the
	 * loop steps back after a removal so the new pair is checked. Example: G radius 20 then G
	 * radius 50 ten metres later rank equal, so the radius-50 point goes.
	 */
	private void filterByDistance() {
		int totalFiltered = 0;

		distanceFiltered.clear();
		if (tracePoints.size() > 1 && !debugShowAllDots) {
			for (int index = 1; index < tracePoints.size() - 1; index++) {

				if (tracePoints.get(index).efenceType == 1
						|| tracePoints.get(index).efenceType == 2
						|| tracePoints.get(index).sosType == 1) {
					continue;
				}
				if ((int) AMapUtils.calculateLineDistance(
						tracePoints.get(index).point,
						tracePoints.get(index - 1).point) < filterDistance) {

					// An O point whose radius is not 30 is ranked as S, the lowest rank.
					String currentType = tracePoints.get(index).type;
					if (currentType.equals("O")) {
						if (tracePoints.get(index).radius != 30) {
							currentType = "S";
						}
					}

					String lastType = tracePoints.get(index - 1).type;
					if (lastType.equals("O")) {
						if (tracePoints.get(index - 1).radius != 30) {
							lastType = "S";
						}
					}

					// Result 0 removes the larger-radius point, 1 removes the current point, 2
					// removes the previous one, and 3 (G next to O) keeps both.
					switch (compareType(currentType, lastType)) {
					case 0:
						// same
						if (tracePoints.get(index).radius > tracePoints
								.get(index - 1).radius) {
							distanceFiltered.add(tracePoints.get(index));
							tracePoints.remove(index);
							index--;
							pointCount--;
							totalFiltered++;
						} else {
							if ((tracePoints.get(index - 1).efenceType == 1)
									|| (tracePoints.get(index - 1).efenceType == 2)
									|| tracePoints.get(index - 1).sosType == 1) {
								continue;
							}

							distanceFiltered.add(tracePoints.get(index - 1));
							tracePoints.remove(index - 1);
							index--;
							pointCount--;
							totalFiltered++;
						}
						break;
					case 1:
						// current point has the better type
						distanceFiltered.add(tracePoints.get(index));
						tracePoints.remove(index);
						index--;
						pointCount--;
						totalFiltered++;
						continue;
					case 2:
						// previous point has the better type
						if ((tracePoints.get(index - 1).efenceType == 1)
								|| (tracePoints.get(index - 1).efenceType == 2)
								|| tracePoints.get(index - 1).sosType == 1) {
							continue;
						}

						distanceFiltered.add(tracePoints.get(index - 1));
						tracePoints.remove(index - 1);
						index--;
						pointCount--;
						totalFiltered++;
						continue;
					case 3:
						break;
					}
				}
			}
		}
		LogUtil.error(TAG + "  distance filtered num: " + totalFiltered);
	}

	/**
	 * Ranks G and O as 4, H 3, W 2, C 1, and S, N, GO or anything else 0. Returns 1 when the
	 * current rank is higher, 2 when lower, and for equal ranks 0, except 3 for two different
	 * rank-4 types. Example: W after C gives 1; O after G gives 3.
	 */
	private int compareType(String currentType, String lastType) {

		int currentTypePr;
		int lastTypePr;
		if (currentType.equals("G")) {
			currentTypePr = 4;
		} else if (currentType.equals("H")) {
			currentTypePr = 3;
		} else if (currentType.equals("W")) {
			currentTypePr = 2;
		} else if (currentType.equals("C")) {
			currentTypePr = 1;
		} else if (currentType.equals("O")) {
			currentTypePr = 4;
		} else if (currentType.equals("S")) {
			currentTypePr = 0;
		} else {
			currentTypePr = 0;
		}

		if (lastType.equals("G")) {
			lastTypePr = 4;
		} else if (lastType.equals("H")) {
			lastTypePr = 3;
		} else if (lastType.equals("W")) {
			lastTypePr = 2;
		} else if (lastType.equals("C")) {
			lastTypePr = 1;
		} else if (lastType.equals("O")) {
			lastTypePr = 4;
		} else if (lastType.equals("S")) {
			lastTypePr = 0;
		} else {
			lastTypePr = 0;
		}

		if (currentTypePr == lastTypePr) {
			if (currentTypePr == 4 && !currentType.equals(lastType)) {
				return 3;
			} else {
				return 0;
			}
		} else {
			if (currentTypePr > lastTypePr) {
				return 1;
			} else {
				return 2;
			}
		}
	}

	/**
	 * Removes a lone cell point between two non-cell neighbours when either neighbour is within 5
	 * minutes of it, unless it is a fence event or SOS point. Example: W, then C three minutes
	 * later, then W twenty minutes later: the C is removed. First and last points are never
	 * checked.
	 */
	private void filterCellPoints() {
		int totalFiltered = 0;
		if (tracePoints.size() > 1) {
			if (debugShowAllDots) {
				return;
			}
			for (int i = 1; i < tracePoints.size() - 1; i++) {

				if (tracePoints.get(i).type.equals("C")) {
					long timeBefore = TimeUtil.toMillis(tracePoints.get(i).timestamp)
							- TimeUtil
							.toMillis(tracePoints.get(i - 1).timestamp);
					long timeAfter = TimeUtil.toMillis(tracePoints.get(i + 1).timestamp)
							- TimeUtil.toMillis(tracePoints.get(i).timestamp);
					boolean cellFilter1 = false;
					boolean cellFilter2 = false;

					if (timeBefore <= 300000) {// 5min
						cellFilter1 = true;
					}
					if (timeAfter <= 300000) {
						cellFilter2 = true;
					}

					if (tracePoints.get(i - 1).type.equals("C")
							|| tracePoints.get(i + 1).type.equals("C")
							|| (tracePoints.get(i).efenceType == 1)
							|| (tracePoints.get(i).efenceType == 2)
							|| tracePoints.get(i).sosType == 1
							|| (!cellFilter1 && !cellFilter2)) {
						continue;
					}

					tracePoints.remove(i);
					totalFiltered++;
				}

			}
			LogUtil.error(TAG + "cellPointFilter num : " + totalFiltered);
		}
	}

	/**
	 * Stores one row per requested day in TraceDatabase as JSON with time and a list of that day's
	 * points, taken from the sorted, unfiltered list including drop points. The loop stops at the
	 * first key equal to today, so today and keys after it are not saved; a request for today
	 * alone saves nothing. Non-empty rows are deleted first, and the oldest row goes when the
	 * watch already has more than 6.
	 */
	private void saveTraceDays(String[] days) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String today = df.format(cal.getTime());
		for (int i = 0; i < days.length; i++) {
			if (today.equals(days[i])) {
				break;
			}
			JSONObject wrapperJSON = new JSONObject();
			wrapperJSON.put("time", days[i]);
			JSONArray listJSON = new JSONArray();
			wrapperJSON.put("list", listJSON);

			for (int j = 0; j < this.tracePoints.size(); j++) {
				String key = this.tracePoints.get(j).timestamp;
				// A point belongs to a day by the first eight characters of its timestamp.
				if (key.substring(0, 8).equals(days[i])) {
					JSONObject json = new JSONObject();
					json.put("mLat", this.tracePoints.get(j).point.latitude);
					json.put("mLng", this.tracePoints.get(j).point.longitude);
					json.put("angle", this.tracePoints.get(j).angle);
					json.put("direction", this.tracePoints.get(j).direction);
					json.put("efenceName", this.tracePoints.get(j).efenceName);
					json.put("iEFIDType", this.tracePoints.get(j).efenceType);
					// Keys here must match those loadLocalTrace reads, inteval spelling included.
					json.put("inteval", this.tracePoints.get(j).interval);
					json.put("iSosType", this.tracePoints.get(j).sosType);
					json.put("loctype", this.tracePoints.get(j).locType);
					json.put("mAddressDesc", this.tracePoints.get(j).address);
					json.put("mTimeStamp", this.tracePoints.get(j).timestamp);
					json.put("radius", this.tracePoints.get(j).radius);
					json.put("speed", this.tracePoints.get(j).speed);
					json.put("type", this.tracePoints.get(j).type);
					json.put("visible", this.tracePoints.get(j).visible);
					json.put("drop", this.tracePoints.get(j).dropType);
					json.put("in_zone", this.tracePoints.get(j).inZone);
					if (this.tracePoints.get(j).secInfo != null) {
						JSONObject secInfo = new JSONObject();
						secInfo.put("secInf_lat",
								this.tracePoints.get(j).secInfo.lat);
						secInfo.put("secInf_lng",
								this.tracePoints.get(j).secInfo.lng);
						secInfo.put("secInf_radius",
								this.tracePoints.get(j).secInfo.radius);
						secInfo.put("secInf_id",
								this.tracePoints.get(j).secInfo.id);
						secInfo.put("secInf_name",
								this.tracePoints.get(j).secInfo.name);
						secInfo.put("secInf_desc",
								this.tracePoints.get(j).secInfo.desc);
						secInfo.put("secInf_timestamp",
								this.tracePoints.get(j).secInfo.timestamp);
						json.put("secInf", secInfo);
					}
					listJSON.add(json);
				}
			}
			TraceDatabase db = TraceDatabase
					.getInstance(HistoryTraceActivity.this);
			if (db.getTrace(device.getEid(), days[i]) != null) {
				if (!db.getTrace(device.getEid(), days[i])
						.equals("")) {
					db.deleteTrace(device.getEid(), days[i]);
				}
			}

			// Reads the row back after the delete and logs any content still present.
			String stored = db.getTrace(device.getEid(),
					days[i]);
			if (stored != null) {
				if (!stored.equals("")) {
					LogUtil.error(stored);
				}
			}
			if (db.getCount(device.getEid()) > 6) {
				db.deleteOldest(device.getEid());
			}
			TraceDatabase.getInstance(HistoryTraceActivity.this)
					.saveTrace(device.getEid(), days[i],
							wrapperJSON.toJSONString());

		}

	}

	/**
	 * Rebuilds points from a row written by saveTraceDays; the casts assume the types toJSONString
	 * wrote. A missing or empty row falls back to a server request. Stored points are already
	 * sorted, so only the filters run again.
	 */
	private void loadLocalTrace(String date) {
		this.tracePoints.clear();
		TraceDatabase dbmanager = TraceDatabase
				.getInstance(HistoryTraceActivity.this);
		String tracesql = dbmanager.getTrace(device.getEid(), date);
		if (tracesql != null) {
			if (!tracesql.equals("")) {
				resetCounters();
				JSONObject wrapperJSON = (JSONObject) JSONValue.parse(tracesql);
				JSONArray listJSON = (JSONArray) wrapperJSON.get("list");
				for (int i = 0; i < listJSON.size(); i++) {
					TracePoint tmp = new TracePoint();
					JSONObject json = (JSONObject) listJSON.get(i);
					tmp.direction = (Double) json.get("direction");
					tmp.timestamp = (String) json.get("mTimeStamp");
					tmp.efenceType = (Integer) json.get("iEFIDType");
					tmp.locType = (Integer) json.get("loctype");
					tmp.angle = (Double) json.get("angle");
					tmp.efenceName = (String) json.get("efenceName");
					tmp.interval = (Integer) json.get("inteval");
					tmp.sosType = (Integer) json.get("iSosType");
					tmp.address = (String) json.get("mAddressDesc");
					tmp.point = new LatLng((Double) json.get("mLat"),
							(Double) json.get("mLng"));
					tmp.radius = (Integer) json.get("radius");
					tmp.speed = (Double) json.get("speed");
					tmp.type = (String) json.get("type");
					tmp.visible = (Boolean) json.get("visible");
					// Rows without a drop key leave the point's default dropType.
					if (json.containsKey("drop")) {
						tmp.dropType = (Integer) json.get("drop");
					}
					tmp.inZone = (String) json.get("in_zone");
					if (json.containsKey("secInf")) {
						JSONObject secInfo = (JSONObject) json.get("secInf");
						EfenceInfo second = new EfenceInfo();
						second.desc = (String) secInfo.get("secInf_desc");
						second.id = (String) secInfo.get("secInf_id");
						second.lat = (Double) secInfo.get("secInf_lat");
						second.lng = (Double) secInfo.get("secInf_lng");
						second.name = (String) secInfo.get("secInf_name");
						second.radius = (Integer) secInfo.get("secInf_radius");
						second.timestamp = (String) secInfo
								.get("secInf_timestamp");
						tmp.secInfo = second;
						// Second-fence centres are merged through addEfence.
						addEfence(second);
					}
					this.tracePoints.add(tmp);
					// Tallies come from the stored type letters, since stored rows carry no
					// status.
					countType(tmp.type);
				}

				totalCount = this.tracePoints.size();
				computeAngles();
				// Stored rows include drop points, so they are taken out here as in onResponse.
				extractDropPoints();
				pointCount = tracePoints.size();

				if (!debugShowAllDots) {
					// rawPoints is not emptied here; onDateSelected clears it before calling this.
					rawPoints.addAll(tracePoints);
					int originalSize = tracePoints.size();
					filterByDistance();
					firstDistFiltered = originalSize - tracePoints.size();
					LogUtil.error("first dis filter :" + firstDistFiltered);
					filterCellPoints();
					cellFiltered = originalSize - firstDistFiltered - tracePoints.size();
					LogUtil.error("cell filter :" + cellFiltered);
					filterByAngle();
					angleFiltered = originalSize - firstDistFiltered - cellFiltered
							- tracePoints.size();
					LogUtil.error("ang filter :" + angleFiltered);
					filterByDistance();
					secondDistFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - tracePoints.size();
					LogUtil.error("second dis filter :" + secondDistFiltered);
					filterCellRuns();
					cellAngleFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - secondDistFiltered
							- tracePoints.size();
					LogUtil.error("cellang filter :" + cellAngleFiltered);
					filterByDistance();
					thirdDistFiltered = originalSize - firstDistFiltered - cellFiltered
							- angleFiltered - secondDistFiltered
							- cellAngleFiltered - tracePoints.size();
					LogUtil.error("third dis filter :" + thirdDistFiltered);
					filteredCount = originalSize - tracePoints.size();
				}
				classifyPoints();
				// buildTrace is posted to the main handler, so drawing runs after the current call
				// returns.
				handler.post(new Runnable() {
					public void run() {
						buildTrace();
					}
				});
				return;
			}
		}
		// No row or an empty row: show the waiting state and ask the server.
		showBottomStatus(BottomStatus.GETTING_DATA);
		requestDays(new String[] { date });
	}

	/**
	 * Formats a timestamp for the bottom bar: today, yesterday or the day before plus HH:mm when
	 * it falls in the current month, otherwise a slice of TimeUtil.formatDate's text with triple
	 * spaces collapsed. Only month and day of month are compared.
	 */
	private String formatTime(String sub_string) {
		String tmStr = sub_string.substring(8, 10) + ":"
				+ sub_string.substring(10, 12);
		Calendar target = Calendar.getInstance();
		target.setTime(TimeUtil.toDate(sub_string));
		Calendar current = Calendar.getInstance();
		if (target.get(Calendar.MONTH) != current.get(Calendar.MONTH)) {
			tmStr = TimeUtil.formatDate(sub_string)
					.replace("   ", " ")
					.substring(5, 17);
		} else {
			int today = current.get(Calendar.DATE);
			current.add(Calendar.DATE, -1);
			int yesterday = current.get(Calendar.DATE);
			current.add(Calendar.DATE, -1);
			int dayBefore = current.get(Calendar.DATE);
			if (target.get(Calendar.DATE) == today) {
				tmStr = "今天 " + tmStr;
			} else if (target.get(Calendar.DATE) == yesterday) {
				tmStr = "昨天 " + tmStr;
			} else if (target.get(Calendar.DATE) == dayBefore) {
				tmStr = "前天 " + tmStr;
			} else {
				tmStr = TimeUtil.formatDate(sub_string)
						.replace("   ", " ")
						.substring(5, 17);
			}
		}
		return tmStr;
	}

	/**
	 * Zeroes the tallies and most stage counts before a new load; cellAngleFiltered and
	 * thirdDistFiltered are not touched here.
	 */
	private void resetCounters() {
		gpsCount = 0;
		cellCount = 0;
		wifiCount = 0;
		mixCount = 0;
		failCount = 0;
		otherCount = 0;
		goCount = 0;
		totalCount = 0;
		filteredCount = 0;
		firstDistFiltered = 0;
		cellFiltered = 0;
		angleFiltered = 0;
		secondDistFiltered = 0;
	}

	/**
	 * Same letter codes as parsePoint; S or any other letter is not counted.
	 */
	private void countType(String type) {
		if (type.equals("G")) {
			gpsCount++;
		} else if (type.equals("W")) {
			wifiCount++;
		} else if (type.equals("H")) {
			mixCount++;
		} else if (type.equals("C")) {
			cellCount++;
		} else if (type.equals("N"))
			failCount++;
		else if (type.equals("O")) {
			otherCount++;
		} else if (type.equals("GO")) {
			goCount++;
		}
	}

	/**
	 * Outputs of classifyPoints and extractDropPoints: fencePoints are drawn only as
	 * zoom-dependent dots, normalPoints carry the route markers and line, combinedPoints is normal
	 * followed by fence points for marker lookup, and dropPoints holds points taken out of the
	 * trace.
	 */
	private ArrayList<TracePoint> fencePoints = new ArrayList<TracePoint>();
	private ArrayList<TracePoint> normalPoints = new ArrayList<TracePoint>();
	private ArrayList<TracePoint> combinedPoints = new ArrayList<TracePoint>();
	private ArrayList<TracePoint> dropPoints = new ArrayList<TracePoint>();

	/**
	 * Splits tracePoints for drawing. A point whose inZone is not a single space, and whose next
	 * point is not of fence type 2, goes to fencePoints unless it is itself a fence event of type
	 * 1 or 2; everything else, and always the last point, goes to normalPoints. inZone must be set
	 * on every point, since it is compared directly.
	 */
	private void classifyPoints() {
		normalPoints.clear();
		fencePoints.clear();
		combinedPoints.clear();
		for (int i = 0; i < tracePoints.size() - 1; i++) {
			if (!tracePoints.get(i).inZone.equals(" ")
					&& tracePoints.get(i + 1).efenceType != 2) {
				if ((tracePoints.get(i).efenceType == 1)
						|| (tracePoints.get(i).efenceType == 2)) {
					normalPoints.add(tracePoints.get(i));
				} else {
					fencePoints.add(tracePoints.get(i));
				}
			} else {
				normalPoints.add(tracePoints.get(i));
			}
		}
		if (tracePoints.size() > 0) {
			normalPoints.add(tracePoints.get(tracePoints.size() - 1));
		}
		combinedPoints.addAll(normalPoints);
		combinedPoints.addAll(fencePoints);
	}

	/**
	 * Adds a dot for each fence point, icon chosen from the current zoom as onCameraChangeFinish
	 * would, with the timestamp as object so onMarkerClick can find it.
	 */
	private void addFenceMarkers() {
		for (int i = 0; i < fencePoints.size(); i++) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.setFlat(true);
			markerOption.anchor(0.5f, 0.5f);
			markerOption.position(fencePoints.get(i).point);
			if (currentZoom >= 17) {
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.starting_point_1_fade));
			} else {
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.transparent));
			}
			Marker fenceMarker = aMap.addMarker(markerOption);
			fenceMarker.setObject(fencePoints.get(i).timestamp);
			dotMarkers.add(fenceMarker);
			pointMarkers.add(fenceMarker);
		}

	}

	private ArrayList<Marker> dropMarkers = new ArrayList<Marker>();

	/**
	 * Blue dot per drop point at zIndex 3, above the route and current markers, carrying its
	 * timestamp for the showDropTip lookup.
	 */
	private void addDropMarkers() {

		MarkerOptions markerOptions;
		for (int i = 0; i < dropPoints.size(); i++) {
			markerOptions = new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.blue_point_0))
					.position(dropPoints.get(i).point).setFlat(true)
					.anchor(0.5f, 0.5f).zIndex(3.0f);
			Marker dMarker = aMap.addMarker(markerOptions);
			dMarker.setObject(dropPoints.get(i).timestamp);
			dropMarkers.add(dMarker);
		}

	}

	/**
	 * Moves every point whose dropType differs from -1000 out of tracePoints into dropPoints,
	 * keeping their order. Index 0 is never moved, so the trace keeps its first point, and
	 * stepping i back after a removal keeps the next point from being skipped.
	 */
	private void extractDropPoints() {
		dropPoints.clear();
		for (int i = 1; i < tracePoints.size(); i++) {
			if (tracePoints.get(i).dropType != -1000) {
				dropPoints.add(tracePoints.get(i));
				tracePoints.remove(i);
				i--;
			}
		}
	}

	/**
	 * Bottom tip for a drop point: address, formatted time and a DROP tag; images and visibility
	 * stay as they are.
	 */
	private void showDropTip(int index) {
		String addressStr = dropPoints.get(index).address;
		bottomTitleText.setText(addressStr);
		String tmStr = formatTime(dropPoints.get(index).timestamp);
		bottomTipsText.setText(tmStr + "  DROP");
	}

	/**
	 * Removes short runs of linked cell points forming a detour; a point links to the next when
	 * that comes within 5 minutes and under maxLinkDistance metres. Linked cell points grow
	 * cellRun; when the run ends or reaches 3, the points just before and after are put around it
	 * and shouldMerge decides whether the inner points are deleted, after which i steps back by
	 * the run length and the angle before is recomputed. A run still open after the loop is
	 * settled at the end.
	 */
	private void filterCellRuns() {
		ArrayList<TracePoint> cellRun = new ArrayList<TracePoint>();
		boolean linkedFound = false;
		boolean cellFilter1;
		for (int i = 1; i < tracePoints.size() - 2; i++) {

			long timeBefore = TimeUtil.toMillis(tracePoints.get(i + 1).timestamp)
					- TimeUtil.toMillis(tracePoints.get(i).timestamp);
			float distanceBef = AMapUtils.calculateLineDistance(
					tracePoints.get(i).point, tracePoints.get(i + 1).point);

			if (timeBefore <= 300000 && distanceBef < maxLinkDistance) {
				cellFilter1 = true;
				linkedFound = true;
			} else {
				cellFilter1 = false;
			}

			if (tracePoints.get(i).type.equals("C")
					&& tracePoints.get(i + 1).type.equals("C") && cellFilter1) {
				cellRun.add(tracePoints.get(i));
				int cellRunSize = cellRun.size();
				// Example: cell points at i-2, i-1 and i with i+1 also cell give the candidate
				// i-3, i-2, i-1, i, i+1.
				if (cellRunSize == 3) {
					cellRun.add(0, tracePoints.get(i - cellRunSize));
					cellRun.add(tracePoints.get(i + 1));
					if (shouldMerge(cellRun)) {
						cellRun.remove(0);
						cellRun.remove(cellRun.size() - 1);
						tracePoints.removeAll(cellRun);
						i = i - cellRunSize;
						tracePoints.get(i).angle = bearing(
								tracePoints.get(i).point,
								tracePoints.get(i + 1).point);
					}
					cellRun.clear();
				}
			} else {
				// Example: W0, C1, C2, W3 with both gaps linked: at i = 2 the run C1, C2 becomes
				// W0, C1, C2, W3, and if shouldMerge agrees C1 and C2 go and W0 is turned toward
				// W3.
				if (tracePoints.get(i).type.equals("C") && cellFilter1) {
					cellRun.add(tracePoints.get(i));
					int cellRunSize = cellRun.size();
					if (cellRunSize > 1) {
						cellRun.add(0, tracePoints.get(i - cellRunSize));
						cellRun.add(tracePoints.get(i + 1));
						if (shouldMerge(cellRun)) {
							cellRun.remove(0);
							cellRun.remove(cellRun.size() - 1);
							tracePoints.removeAll(cellRun);
							i = i - cellRunSize;
							tracePoints.get(i).angle = bearing(
									tracePoints.get(i).point,
									tracePoints.get(i + 1).point);
						}
					}
				} else {
					// Point i is not part of the run here, so the point before the run is one
					// further back and i itself closes the candidate.
					int cellRunSize = cellRun.size();
					if (cellRunSize > 1) {
						cellRun.add(0, tracePoints.get(i - cellRunSize - 1));
						cellRun.add(tracePoints.get(i));
						if (shouldMerge(cellRun)) {
							cellRun.remove(0);
							cellRun.remove(cellRun.size() - 1);
							tracePoints.removeAll(cellRun);
							i = i - cellRunSize;
							tracePoints.get(i).angle = bearing(
									tracePoints.get(i).point,
									tracePoints.get(i + 1).point);
						}
					}
				}
				cellRun.clear();
			}
		}
		// An open run is checked at the second-to-last point; linkedFound records whether any link
		// was seen during the loop.
		if (cellRun.size() > 0) {
			int i = tracePoints.size() - 2;

			if (tracePoints.get(i).type.equals("C") && linkedFound) {
				cellRun.add(tracePoints.get(i));
				int cellRunSize = cellRun.size();
				if (cellRunSize > 1) {
					cellRun.add(0, tracePoints.get(i - cellRunSize));
					cellRun.add(tracePoints.get(i + 1));
					if (shouldMerge(cellRun)) {
						cellRun.remove(0);
						cellRun.remove(cellRun.size() - 1);
						tracePoints.removeAll(cellRun);
						i = i - cellRunSize;
						tracePoints.get(i).angle = bearing(
								tracePoints.get(i).point,
								tracePoints.get(i + 1).point);
					}
				}
			} else {
				int cellRunSize = cellRun.size();
				if (cellRunSize > 1) {
					cellRun.add(0, tracePoints.get(i - cellRunSize - 1));
					cellRun.add(tracePoints.get(i));
					if (shouldMerge(cellRun)) {
						cellRun.remove(0);
						cellRun.remove(cellRun.size() - 1);
						tracePoints.removeAll(cellRun);
						i = i - cellRunSize;
						tracePoints.get(i).angle = bearing(
								tracePoints.get(i).point,
								tracePoints.get(i + 1).point);
					}
				}
			}
		}
	}

	/**
	 * Decides whether the inner points of a candidate, whose first and last entries are the
	 * neighbours around a cell run, should be deleted. Any fence event or SOS among them answers
	 * false. Their average must form a turn of 150 to 210 degrees from first to average to last;
	 * then a sharp next turn, over 35 degrees against the last point's own angle, answers true,
	 * otherwise true only when at most 2 raw points lie within a quarter of the last-to-average
	 * distance, capped at 300 m.
	 */
	private boolean shouldMerge(ArrayList<TracePoint> cellRun) {// return 'true' if
		// should be
		// merged
		boolean shouldMerge = false;
		double lat = 0.0;
		double lon = 0.0;
		for (int i = 1; i < cellRun.size() - 1; i++) {
			if (cellRun.get(i).efenceType == 1 || cellRun.get(i).efenceType == 2
					|| cellRun.get(i).sosType == 1) {
				return shouldMerge;
			}
			lat += cellRun.get(i).point.latitude;
			lon += cellRun.get(i).point.longitude;
		}
		// Every caller passes at least two inner points, so the divisor is never zero.
		long size = cellRun.size() - 2;
		LatLng avg = new LatLng(lat / size, lon / size);
		TracePoint tmp = new TracePoint();
		tmp.point = avg;
		// Example: first to average heading north-east (-45) and average to last heading
		// south-west (135) differ by 180, which counts as a reversal.
		tmp.angle = bearing(tmp.point, cellRun.get(cellRun.size() - 1).point);
		double angleInward = Math.abs(bearing(cellRun.get(0).point, tmp.point)
				- tmp.angle);
		double angleOutward = Math.abs(tmp.angle
				- cellRun.get(cellRun.size() - 1).angle);
		if (angleInward > 150 && angleInward < 210) {
			if (angleOutward > 35) {
				shouldMerge = true;
			} else {
				int tempDistance = (int) AMapUtils
						.calculateLineDistance(cellRun
								.get(cellRun.size() - 1).point, tmp.point) / 4;
				if (tempDistance > 300) {
					tempDistance = 300;
				}
				int cnt = 0;
				for (TracePoint tracePoint : rawPoints) {
					if ((int) AMapUtils.calculateLineDistance(tracePoint.point,
							tmp.point) < tempDistance) {
						cnt++;
					}
				}
				// merge only if at most 2 raw points are close to the average
				if (cnt <= 2) {
					shouldMerge = true;
				}
			}
		}
		return shouldMerge;
	}

}
