package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.HistoryTraceDialog;
import com.bralalor.client.R;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import com.evdevan.xun.utils.ToastUtil;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * 历史轨迹
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, CloudCallback,
		com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.ConfirmListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener,
		OnGetGeoCoderResultListener {

	private static String logTag = "HistoryTraceActivity";

	private int filterCount;
	private TextView dayLabelText;
	private Canvas canvas;
	private TextView fiveDayView;

	// Playback seek bar.
	private SeekBar playSeekBar;
	private View bottomView;
	private WatchData watchData;

	// Baidu map controller and reverse geocoding helper.
	private GeoCoder geoCoder;
	private BaiduMap baiduMap;

	private Marker firstMarker;
	private Marker directionMarker;
	private Marker currentMarker;

	private HistoryTraceDialog calendarDialog;
	private BralalorApp app;

	private Polyline tracePolyline2 = null;
	/**
	 * Holds the LatLngs drawn by tracePolyline2, one per point played so far.
	 */
	private ArrayList pathPoints = new ArrayList();
	/**
	 * Holds markers in the order addPointMarker created them. It is null until assigned, and
	 * addPointMarker and both step methods need it set.
	 */
	private ArrayList arrowMarkers = null;
	/**
	 * Null until assigned; addTransparentMarker needs it set.
	 */
	private ArrayList markerOptionsList = null;
	private ArrayList pointList = new ArrayList();
	private ArrayList filteredPoints = new ArrayList();
	private ArrayList gapPoints = new ArrayList();
	private ArrayList linePoints = new ArrayList();
	/**
	 * Holds the points the seek bar and playback step through; its indices match currentIndex2.
	 */
	private ArrayList cachedPoints = new ArrayList();
	private ArrayList extraPoints = new ArrayList();
	private ArrayList allPoints = new ArrayList();

	// Current playback index.
	private int currentIndex2 = 0;
	/**
	 * Both step methods copy currentIndex2 into it after every change.
	 */
	private int currentIndex3 = 0;
	private boolean debugMode = false;

	private int disFilterCount = 0;
	private int endIndex = 0;
	private int filterAngle = 0;
	private int dayCount = 0;
	private int rawCount = 0;
	private int currentPosition = 0;
	private int stepCount = 0;
	private long animDelayMs = 800L;
	private float boundsScale = 0.0F;
	private float lastLongitude = 0.0F;
	private int dayRange = 0;

	// Cached marker icons used by playback markers and status markers.
	private Bitmap arrowBitmap = null;
	private Bitmap defaultIcon = null;
	private Bitmap deviceIcon = null;
	private Bitmap sosIcon = null;
	private Bitmap cellIcon = null;
	private Bitmap endDeviceIcon = null;
	private Bitmap firstSosIcon = null;
	private Bitmap dotIcon = null;
	private Bitmap dotIcon2 = null;
	private Bitmap dimIcon = null;
	private Bitmap endIcon = null;
	private Bitmap playbackIcon = null;
	int bottomState = 0;

	/**
	 * Splits the raw trace points into line points, seek bar points and
	 * points hidden inside safe zones.
	 */
	private void filterPoints() {
		// An empty list leaves every derived list as it was, including points from an earlier
		// request.
		if (pointList.size() < 1) {
			return;
		}

		// Only these four lists are rebuilt; filteredPoints and gapPoints keep their content.
		linePoints.clear();
		extraPoints.clear();
		cachedPoints.clear();
		allPoints.clear();
		boolean isDataFilter = app.getCurWatchConfigData().isSwitch_trace_type();
		if (isDataFilter) {
			// The loop stops before the last point, so get(i + 1) below stays in range. The last
			// point is added after the loop.
			for (int i = 0; i < pointList.size() - 1; i++) {
				linePoints.add(((PointInfoBaidu) pointList.get(i)));
				if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
					cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
			}
		} else {
			// 安全区域淡化
			for (int i = 0; i < pointList.size() - 1; i++) {
				if ((((PointInfoBaidu) pointList.get(i)).iEFIDType == 1)
						|| (((PointInfoBaidu) pointList.get(i)).iEFIDType == 2)) {
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else if (((PointInfoBaidu) pointList.get(i)).in_zone
						.equals(" ")
						|| (((PointInfoBaidu) pointList.get(i + 1)).iEFIDType == 2)
						|| (((PointInfoBaidu) pointList.get(i + 1)).iEFIDType == 1)) {
					// A point outside type 1 or 2 stays on the line when its in_zone is a single
					// space or the next point is of type 1 or 2. Anything else goes to
					// extraPoints.
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else if ((((PointInfoBaidu) pointList.get(i)).iEFIDType == 1)
						|| (((PointInfoBaidu) pointList.get(i)).iEFIDType == 2)) {
					linePoints.add(((PointInfoBaidu) pointList.get(i)));
					if (!(((PointInfoBaidu) pointList.get(i)).is_pt_wgs))
						cachedPoints.add(((PointInfoBaidu) pointList.get(i)));
				} else {
					// Hidden points never reach linePoints or cachedPoints, so the seek bar skips
					// them.
					extraPoints.add(((PointInfoBaidu) pointList.get(i)));
				}
			}
		}
		// The last point is kept in both lists whatever its type or is_pt_wgs flag, so any
		// non-empty input gives at least one seek bar point. Example: 5 points, all with is_pt_wgs
		// set, in data filter mode give 5 line points and 1 seek bar point.
		linePoints.add(((PointInfoBaidu) pointList.get(pointList.size() - 1)));
		cachedPoints.add(((PointInfoBaidu) pointList.get(pointList.size() - 1)));

		LogUtil.e("filter 安全区域淡化后 linePoints -- " + linePoints.size());
		LogUtil.e("filter 安全区域淡化后 seekBarPoints -- "
				+ cachedPoints.size());

		// allPoints is not in time order: all seek bar points come first, then the hidden ones.
		allPoints.addAll(cachedPoints);
		allPoints.addAll(extraPoints);
	}

	/**
	 * These static helpers give other classes access to private members. The list getters return
	 * the live lists.
	 */
	static int getDisFilterCount(HistoryTraceBaiduActivity activity) {
		return activity.disFilterCount;
	}

	static void accessShowDateTrace(HistoryTraceBaiduActivity activity, String s) {
		activity.showDateTrace(s);
	}

	static int getEndIndex(HistoryTraceBaiduActivity activity) {
		return activity.endIndex;
	}

	static String accessSelectedDate(HistoryTraceBaiduActivity activity) {
		return activity.getSelectedDate();
	}

	/**
	 * Rewinds the playback line, marker and address lookup by one point.
	 */
	private void stepBackward() {
		// At index 0, or with no drawn point, nothing happens.
		if ((currentIndex2 > 0) && (pathPoints.size() != 0)) {
			currentIndex2--;
			currentIndex3 = currentIndex2;
			playSeekBar.setProgress(currentIndex2);
			pathPoints.remove(pathPoints.size() - 1);
			// Fewer than two points cannot form a line, so the polyline is dropped and both
			// indices go back to 0.
			if (pathPoints.size() > 1) {
				tracePolyline2.setPoints(pathPoints);
			} else {
				currentIndex2 = 0;
				currentIndex3 = 0;
				tracePolyline2.remove();
				tracePolyline2 = null;
			}

			currentMarker.setToTop();
			currentMarker.setPosition(((PointInfoBaidu) cachedPoints
					.get(currentIndex2)).mLatlng);
			if (app.getCurWatchConfigData().isSwitch_trace_type()) {
				directionMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap((arrowBitmap).copy((arrowBitmap).getConfig(),
								false)));
				// The arrow copies the rotation of the last marker in arrowMarkers, not a bearing
				// for this point.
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
			// Only points still showing the no-location text are looked up, within 500 m. The
			// answer arrives through the geocoder result listener.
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
		activity.requestTrace();
	}

	/**
	 * Advances the playback line, marker and address lookup by one point.
	 */
	private void stepForward() {
		// This runs before the bounds check, so it also runs when playback is already at the last
		// point.
		prepareStep();

		if (currentIndex2 < cachedPoints.size() - 1) {
			// The start marker is removed on every forward step, not only the first.
			Overlay overlay = firstMarker;

			if (overlay != null) {
				overlay.remove();
			}

			currentIndex2++;
			currentIndex3 = currentIndex2;
			playSeekBar.setProgress(currentIndex2);

			if (currentIndex2 > 1) {
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(currentIndex2))
								.mLatlng);
				// tracePolyline2 must exist here, but stepBackward sets it to null once the path
				// falls below two points.
				tracePolyline2.setPoints(pathPoints);
			} else if (pathPoints.size() == 0) {
				// At index 1 with an empty path, points 0 and 1 are seeded together. Two points is
				// the smallest line that can be drawn.
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(0)).mLatlng);
				pathPoints
						.add(((PointInfoBaidu) cachedPoints.get(1)).mLatlng);
				tracePolyline2.setPoints(pathPoints);
			}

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
	 * Only queues options in markerOptionsList; nothing reaches the map here. The title holds the
	 * coordinate text.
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
		activity.updatePlayState(first, second);
	}

	/**
	 * Adds a trace point marker; point2 is the following point, or null for
	 * the last one.
	 */
	private void addPointMarker(PointInfoBaidu point1, PointInfoBaidu point2) {
		MarkerOptions mp = new MarkerOptions().flat(true).anchor(0.5f, 0.5f);
		mp.zIndex(2);
		if (point1.visible) {
			// Later icon calls replace earlier ones. SOS beats the type 1 or 2 icon, and for the
			// last point the end icons below replace all of these.
			if ((point1.iEFIDType == 1) || (point1.iEFIDType == 2)) {
				// Every bitmap icon is an immutable copy of a cached bitmap, so each marker holds
				// its own.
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
			// Hidden points still get a marker, only with a transparent icon.
			mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
		}

		// The last point gets an end icon even when it is not visible.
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
		Overlay marker = (Marker) baiduMap.addOverlay(mp);

		if (marker != null) {
			Bundle bundle = new Bundle();
			// The timestamp travels with the marker in its extra info under "time".
			bundle.putString("time", point1.mTimeStamp);
			marker.setExtraInfo(bundle);

			arrowMarkers.add(marker);
			// Each marker faces the next point; the last point is not rotated.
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
		activity.refreshTrace();
	}

	private void addPlaybackMarker(PointInfoBaidu point) {
		// zIndex 3 keeps the start marker above the point markers at 2.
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
		activity.resetTrace();
	}

	private void showDelayedMarker(PointInfoBaidu point) {
		// The Handler binds to the calling thread's Looper, so the caller needs one. The marker
		// changes 200 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String floor = point.floor;
				// A non-empty floor selects the floor icon; both null and "" get the normal icon.
				if (floor != null && !floor.equals("")) {
					getSelectedMarker(HistoryTraceBaiduActivity.this).setIcon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.floor_marker));
				} else {
					getSelectedMarker(HistoryTraceBaiduActivity.this).setIcon(
							BitmapDescriptorFactory.fromBitmap(
									getNormalIcon(HistoryTraceBaiduActivity.this).copy(
											getNormalIcon(HistoryTraceBaiduActivity.this)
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
		// Old markers are removed first, so at most one current and one direction marker exist.
		Overlay current = currentMarker;
		if (current != null) {
			current.remove();
		}
		Overlay direction = directionMarker;
		if (direction != null) {
			direction.remove();
		}
		MarkerOptions options = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).zIndex(2);
		// The three branches together cover every point, and each picks only by mode. Mode 1 gives
		// dotIcon2 and any other mode gives defaultIcon.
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
		currentMarker = (Marker) baiduMap.addOverlay(options);
		// Both markers come from the same options, so they start on the same spot with the same
		// icon. The step methods later give directionMarker the arrow icon.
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
		// In trace type mode, "0" opens the operation mode screen with the locally stored mode
		// (default 3) and "2" opens the trace setting with request code 666. Other values do
		// nothing.
		if (app.getCurWatchConfigData().isSwitch_trace_type()) {
			String traceWatchType = app.getCurWatchConfigData().getTrace_watch_type();
			if (traceWatchType.equals("0")) {
				Intent intent = new Intent(this, OperationSelectActivity.class);
				intent.putExtra("changeTitle", true);
				intent.putExtra("cur_op", myApp.getIntValue(watchData.getEid() + "operation_mode_value", 3));
				startActivity(intent);
			} else if (traceWatchType.equals("2")) {
				startActivityForResult(new Intent(this, HistorySettingActivity.class), 666);
			}
		} else {
			// Otherwise the mode is fetched from the cloud and cached per watch under eid +
			// "operation_mode_value" before the screen opens.
			String eid = watchData.getEid();
			String[] keys = {"operation_mode_value"};
			app.getNetService().sendMapGetMessage(eid, keys, new CloudCallback() {
				@Override
				public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
					// Only result code 1 counts as success. Any other code just logs and shows a
					// network error toast.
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
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// The bounds cover every raw point, including those hidden by filterPoints.
		for (int i = 0; i < pointList.size(); i++) {
			builder.include(((PointInfoBaidu) pointList.get(i)).mLatlng);
		}
		LatLngBounds bounds = builder.build();
		float scale = boundsScale;
		// All padding is in pixels. Left and right are boundsScale * 100, top adds 100 dp, and
		// bottom adds 300 dp. Example: boundsScale 0.5 on a density 2 screen gives 50 left and
		// right, 250 top and 650 bottom.
		int paddingTop = (int) ((int) (scale * 100.0F) + DensityUtil2.dip2px(this, 100.0F));
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, (int) (scale * 100.0F),
				paddingTop, (int) (boundsScale * 100.0F),
				(int) ((int) (boundsScale * 100.0F) + DensityUtil2.dip2px(this, 300.0F))));
	}

	/**
	 * Stretches the bitmap to exactly newWidth by newHeight without keeping the aspect ratio. A
	 * null bitmap gives null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaled;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Float division keeps fractional factors: 40x40 to 20x30 gives 0.5 and 0.75.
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

}
