/*
 * Shows every watch bound to the current user in two ways: as a sortable list and as clustered
 * head-picture markers on an AMap map, with the phone's own position as an optional extra marker.
 * Cached locations from LocationCache become one MarkerOptions per watch in buildDeviceMarkers. A
 * handler message then reaches refreshClusters, which groups them by screen position and redraws
 * the map. NetService is bound asynchronously, and server replies arrive in handleServerResponse;
 * they move marker options or update battery and signal rows, then post delayed handler messages.
 * Broadcasts trigger the same redraws, and the location fetches share one two-minute throttle
 * stored in preferences.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.HoriScrollviewCustom;
import com.bralalor.client.beans.LocationInfo;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.services.NetService;
import com.bralalor.client.store.LocationCache;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.ImageLoader2;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/** 全局地图，在地图上显示所有绑定设备的位置 */
public class AllDevicesActivity extends NormalActivity implements View.OnClickListener,
		AMapLocationListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, ResponseListener {
	private static double EPSILON = 0.00002;
	NetService netService = null;

	BralalorApp app = null;

	private MapView mapView;
	private AMap aMap = null;
	/**
	 * Maps the id returned by netService.requestLocation, as a string, to the time the request was
	 * sent in millis. requestLocationUpdates adds each entry, and its background task removes the
	 * entry about one minute later.
	 */
	HashMap<String, Long> requestTimes = new HashMap<String, Long>();
	/**
	 * A cached pool gives each one-minute sleeping release task its own thread. On AsyncTask's
	 * default serial executor, several such tasks would queue and release one after another.
	 */
	private final Executor releaseExecutor = Executors.newCachedThreadPool();
	/**
	 * Markers now on the map, one per cluster, each carrying its cluster's eids string as its
	 * object. The list stays null until the first onResume creates it in buildDeviceMarkers.
	 * refreshClusters and onPause clear it.
	 */
	private ArrayList<Marker> markers = null;
	/**
	 * Options for the phone's own marker. They are kept so refreshClusters can add the marker
	 * again after aMap.clear() wipes the map. The value is null while the own location is hidden
	 * or has not yet been located.
	 */
	private MarkerOptions myLocationMarkerOptions = null;
	private ArrayList<Marker> clusterMarkers = new ArrayList<Marker>();

	/**
	 * onResume reloads this from the "my.location.visibale.state" preference with default 0. The
	 * change_my_location click toggles it between 0 and 1 and stores the new value.
	 */
	int myLocationState = -1;// -1-->图标不存在 0-->不显示 1----->显示

	/**
	 * While this is 0, turning on the own location first checks that both Wi-Fi and GPS are
	 * enabled. No shown code changes it.
	 */
	int myLocationStep = 0;

	private ServiceConnection netServiceConnection;

	// UI element
	private ImageButton settingButton;
	private ImageButton groupButton;
	private ImageView scaleLine;
	private TextView scaleText;
	private ImageButton zoomOutButton;
	private ImageButton zoomInButton;
	private ImageButton locationButton;
	ImageButton changeLocationButton;
	private TextView addAlarmButton;
	private TextView leftSwitch;
	private TextView rightSwitch;
	private Dialog clusterDialog = null;

	/**
	 * Each finished camera move is compared with this zoom. A difference above 0.2 schedules
	 * re-clustering and a scale-bar update.
	 */
	float lastCameraZoom = 0;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	private ListView deviceList;
	DeviceAdapter deviceAdapter;
	private RelativeLayout listPage;

	private boolean isListTab = true;
	/**
	 * The map view stays INVISIBLE after initMap until the map tab is chosen the first time.
	 */
	private boolean firstMapShow = true;

	/**
	 * Routes each broadcast to work on the main thread. A new location posts message 2 to
	 * re-cluster, and a marker refresh posts message 3 to repaint head icons, both after 200 ms. A
	 * title or signal change rebuilds the list rows at once.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.receive.new.location.notify")) {
				handler.sendEmptyMessageDelayed(2, 200);
			} else if (intent.getAction().equals("action.referesh.watchmarker")) {
				handler.sendEmptyMessageDelayed(3, 200);
			} else if (intent.getAction().equals("action.referesh.watchtitle")
					|| intent.getAction().equals("action.cloud.bridge.signal.change")) {
				// loadDeviceList only appends rows, so the list must be emptied first or every
				// watch would appear twice.
				deviceItems.clear();
				loadDeviceList();
				deviceAdapter.notifyDataSetChanged();
			}
		}

	};
	/**
	 * Created on the UI thread, so every case runs there and may touch the map and views. Cases 0
	 * and 2 both just re-cluster, and case 8 also resizes the scale bar. onDestroy sets this field
	 * to null, and handleServerResponse checks for null before posting.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshClusters();
				break;
			case 1:
				zoomToFitMarkers();
				break;
			case 2:
				refreshClusters();
				break;
			case 8:
				refreshClusters();
				updateScaleBar();
				break;
			case 3:
				// Each marker gets the plain head picture of the watch whose eid equals the
				// marker's object. A marker whose object does not equal any single watch eid keeps
				// its current icon.
				for (Marker marker : markers) {
					for (Watch item : app.getCurrentUser().getWatchList()) {
						if (item.getEid().equals(marker.getObject())) {
							BitmapDrawable head = (BitmapDrawable) getBralalorApp().getHeadDrawable(
									getResources(), item.getHeadPath(), item.getEid(),
									R.drawable.default_head);
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(head.getBitmap()));
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	private ArrayList<MarkerOptions> pendingMarkerOptions = new ArrayList<MarkerOptions>();
	/**
	 * Rebuilt from scratch on every refreshClusters call; it lives only between grouping and
	 * drawing.
	 */
	private ArrayList<com.bralalor.client.utils.MarkerCluster> clusters = new ArrayList<com.bralalor.client.utils.MarkerCluster>();

	/**
	 * Clusters depend on the screen projection, which changes with the camera. Re-clustering
	 * therefore runs whether the animation finishes or is cancelled midway.
	 */
	private AMap.CancelableCallback cameraCallback = new AMap.CancelableCallback() {

		@Override
		public void onCancel() {
			refreshClusters();
		}

		@Override
		public void onFinish() {
			refreshClusters();
		}
	};

	/**
	 * One MarkerOptions per watch that has a cached LatLng, with its snippet set to the watch eid.
	 * This list is the input to clustering, and location replies update its positions in place.
	 */
	ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();

	/**
	 * Groups the options greedily in one pass. The first options seeds a cluster, and each later
	 * one joins the first existing cluster whose bounds contain its position or else starts a new
	 * one. The result depends on list order. For example, with A, then B inside A's bounds, then C
	 * far away, the clusters are [A, B] and [C].
	 */
	final void refreshClusters() {
		// The projection is read once, so every cluster built in this pass uses the same screen
		// mapping.
		Projection projection = aMap.getProjection();

		clusters.clear();
		for (MarkerOptions markerOptions : markerOptionsList) {
			if (clusters.size() == 0) {
				com.bralalor.client.utils.MarkerCluster cluster = new com.bralalor.client.utils.MarkerCluster(
						AllDevicesActivity.this, markerOptions, projection, 60);
				clusters.add(cluster);
				continue;
			}
			boolean added = false;
			for (com.bralalor.client.utils.MarkerCluster cluster : clusters) {
				if (cluster.getBounds().contains(markerOptions.getPosition())) {
					cluster.addMarkerOptions(markerOptions);
					added = true;
					break;
				}
			}
			if (!added) {
				clusters.add(new com.bralalor.client.utils.MarkerCluster(AllDevicesActivity.this,
						markerOptions, projection, 60));
			}
		}
		// clear() removes every overlay, including the own-location marker, so that marker is
		// added back just below when it is shown.
		aMap.clear();
		markers.clear();// 将markers的list也清空
		if (myLocationState == 1 && myLocationMarkerOptions != null) {
			myLocationMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.mine)));
			aMap.addMarker(myLocationMarkerOptions);
		}
		// All cluster options are finished before any marker is added to the map.
		for (com.bralalor.client.utils.MarkerCluster cluster : clusters) {
			cluster.buildMarkerOptions();
		}
		for (com.bralalor.client.utils.MarkerCluster cluster : clusters) {
			// Multi-member clusters keep the options built for them. A single-member cluster gets
			// the watch head icon, which setMarkerIcon looks up by the cluster's eids string; if
			// no watch matches, the default head is used.
			if (cluster.getSize() > 1) {
				Marker marker = aMap.addMarker(cluster.getMarkerOptions());
				// The eids string is stored on the marker so that onMarkerClick,
				// handleBatteryUpdate and handler case 3 can find the watch or watches behind it.
				marker.setObject(cluster.getEids());
				markers.add(marker);
			} else {
				setMarkerIcon(cluster.getMarkerOptions(), cluster.getEids());
				Marker marker = aMap.addMarker(cluster.getMarkerOptions());
				marker.setObject(cluster.getEids());
				markers.add(marker);
			}
		}
		Log.e("xxxx", "init markerlist size = " + markers.size());
		Log.e("xxxx", "screen marker size = " + aMap.getMapScreenMarkers().size());
	}

	/**
	 * List rows with the keys name, signal (a drawable id, or -1 to hide it), battery text,
	 * address, content (update-time text), img (head path), eid and msg ("1" shows the red dot).
	 * DeviceAdapter holds this same list instance. Changing it and calling notifyDataSetChanged
	 * therefore refreshes the visible list.
	 */
	ArrayList<HashMap<String, Object>> deviceItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Appends one row per watch without clearing first, so callers empty deviceItems beforehand.
	 * It then sorts the rows so that watches without a location go last and located ones show the
	 * newest first.
	 */
	final void loadDeviceList() {
		LocationCache.getInstance(AllDevicesActivity.this).getLocation(app.getCurrentUser().getEid());
		if (this.app.getCurrentUser().getWatchList() != null) {
			for (int i = 0; i < this.app.getCurrentUser().getWatchList().size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", this.app.getCurrentUser().getWatchList().get(i).getNickname());
				item.put("signal", getSignalIcon(this.app.getCurrentUser().getWatchList().get(i).getEid()));
				String battery = buildBatteryText(this.app.getCurrentUser().getWatchList().get(i).getEid());
				item.put("battery", battery);
				// Battery text that contains 已关机 or 休眠 overrides the signal with -1, so the row
				// hides its signal icon.
				if (battery != null && battery.length() > 0
						&& (battery.contains("已关机") || battery.contains("休眠"))) {
					item.put("signal", -1);
				}
				LocationInfo locationInfo = LocationCache.getInstance(AllDevicesActivity.this)
						.getLocation(this.app.getCurrentUser().getWatchList().get(i).getEid());
				if (locationInfo != null) {
					item.put("address", locationInfo.getAddress());
					// Characters 8 to 12 of the stored time are the hour and minute digits, as the
					// yyyyMMddHHmm layout used by the comparator below shows. The time string must
					// be at least 12 characters long.
					String time = locationInfo.getTime().substring(8, 10) + ":"
							+ locationInfo.getTime().substring(10, 12);
					Date date = TimeUtil.parseDate(locationInfo.getTime());
					// A fix from today shows only HH:mm; older fixes show the full date and time.
					if (isSameDay(date, new Date(System.currentTimeMillis()))) {
						item.put("content", "更新于" + time);
					} else {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm");
						time = dateFormat.format(date);
						item.put("content", "更新于" + time);
					}

				} else {
					item.put("address", getResources().getString(R.string.null_location));
					item.put("content", getResources().getString(R.string.null_location_other));
				}
				item.put("img", this.app.getCurrentUser().getWatchList().get(i).getHeadPath());
				item.put("eid", this.app.getCurrentUser().getWatchList().get(i).getEid());
				String groupId = this.app.getCurrentUser().getWatchList().get(i).getGroupId();
				// The red dot is shown when any of three counts is present and nonzero: the
				// group's unread messages, its unread notices, or the unread count stored under
				// the watch's group key.
				if (groupId != null
						&& ((AppContext.getUnreadMap().get(groupId) != null
								&& ((Integer) AppContext.getUnreadMap().get(groupId)).intValue() != 0)
								|| (AppContext.getUnreadNoticeMap().get(groupId) != null
										&& ((Integer) AppContext.getUnreadNoticeMap().get(groupId)).intValue() != 0)
								|| (AppContext.getUnreadMap().get(AppContext.getGroupKey(
										AppContext.getCurrentUser().getWatchList().get(i).getEid())) != null
										&& ((Integer) AppContext.getUnreadMap().get(AppContext.getGroupKey(
												AppContext.getCurrentUser().getWatchList().get(i).getEid())))
												.intValue() != 0))) {
					item.put("msg", "1");
				} else {
					item.put("msg", "0");
				}
				deviceItems.add(item);
			}
			// Rows whose content is the null_location_other text sort after all located rows. Two
			// located rows are ordered by parsed time, newest first. When either time is missing
			// or fails to parse, the rows compare equal, and because Collections.sort is stable
			// they keep their insertion order.
			Comparator<Object> comparator = new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					@SuppressWarnings("unchecked")
					Map<String, String> map1 = (Map<String, String>) o1;
					@SuppressWarnings("unchecked")
					Map<String, String> map2 = (Map<String, String>) o2;
					String content1 = map1.get("content");
					String content2 = map2.get("content");
					LocationInfo locationInfo1 = LocationCache.getInstance(AllDevicesActivity.this).getLocation(
							map1.get("eid"));
					LocationInfo locationInfo2 = LocationCache.getInstance(AllDevicesActivity.this).getLocation(
							map2.get("eid"));
					if (content1.equals(AllDevicesActivity.this.getResources().getString(
							R.string.null_location_other))) {
						if (content2.equals(AllDevicesActivity.this.getResources().getString(
								R.string.null_location_other))) {
							return (0);
						}
						return (1);
					}
					if (content2.equals(AllDevicesActivity.this.getResources().getString(
							R.string.null_location_other))) {
						return (-1);
					}
					String pattern = "yyyy-MM-dd HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					Long ll1 = Long.valueOf(0);
					Long ll2 = Long.valueOf(0);
					if (locationInfo1 != null && locationInfo1.getTime() != null && locationInfo2 != null
							&& locationInfo2.getTime() != null) {
						// Rebuilds "yyyy-MM-dd HH:mm" from the first 12 digits so that sdf can
						// parse it.
						content1 = locationInfo1.getTime().substring(0, 4) + "-"
								+ locationInfo1.getTime().substring(4, 6) + "-"
								+ locationInfo1.getTime().substring(6, 8) + " "
								+ locationInfo1.getTime().substring(8, 10) + ":"
								+ locationInfo1.getTime().substring(10, 12);
						content2 = locationInfo2.getTime().substring(0, 4) + "-"
								+ locationInfo2.getTime().substring(4, 6) + "-"
								+ locationInfo2.getTime().substring(6, 8) + " "
								+ locationInfo2.getTime().substring(8, 10) + ":"
								+ locationInfo2.getTime().substring(10, 12);
						Date date1, date2;
						try {
							date1 = sdf.parse(content1);
							date2 = sdf.parse(content2);
							ll1 = date1.getTime();
							ll2 = date2.getTime();
							// The arguments are reversed for a descending order. For o1 at 10:00
							// and o2 at 09:00, ll2.compareTo(ll1) is negative, so o1 comes first.
							return ll2.compareTo(ll1);
						} catch (ParseException e) {
						}
					}
					return (0);
				}
			};
			Collections.sort(deviceItems, comparator);
		}
	}

	/**
	 * Compares year, month and day in the default time zone, ignoring the time of day. Both dates
	 * must be non-null.
	 */
	private static boolean isSameDay(Date date1, Date date2) {
		// 获取date1 日期信息
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		// 获取date2 日期信息
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		// 比较年份月份日期
		boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean sameMounth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
		return sameYear && sameMounth && sameDay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_devices);
		app = (BralalorApp) getApplication();
		// The SDK directory is set before mapView.onCreate runs.
		MapsInitializer.sdcardDir = app.getSdcardDir().getPath();

		mapView = (MapView) findViewById(R.id.amap);
		// MapView needs its lifecycle calls forwarded: onCreate here, then onResume, onPause,
		// onDestroy and onSaveInstanceState in the matching callbacks.
		mapView.onCreate(savedInstanceState);

		app.saveLog("AllDevicesActivity onCreate.");
		// The views are set up before the map. initViews builds the list from cache right away,
		// and initMap then leaves the map hidden until the map tab is shown.
		initViews();
		initMap();

		bindNetService();

		IntentFilter intentFiler = new IntentFilter();
		intentFiler.addAction("action.receive.new.location.notify");
		intentFiler.addAction("action.referesh.watchmarker");
		intentFiler.addAction("action.referesh.watchtitle");
		intentFiler.addAction("action.cloud.bridge.signal.change");
		// The receiver is registered here and unregistered in onDestroy, so it stays active even
		// while the activity is paused.
		registerReceiver(locationReceiver, intentFiler);
	}

	@Override
	public void onBackPressed() {
		// Back always opens MainActivity for the focused watch instead of only finishing, so a
		// focus watch must exist.
		Intent intent = new Intent(AllDevicesActivity.this, MainActivity.class);
		intent.putExtra("eid", app.getCurrentUser().getFocusWatch().getEid());
		startActivity(intent);
		overridePendingTransition(0, R.anim.activity_slide_out_right);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();

		// onPause clears the markers list, so it is rebuilt from the location cache on every
		// resume.
		buildDeviceMarkers();

		myLocationState = app.getIntValue("my.location.visibale.state", 0);

		if (myLocationState == 0) {
			changeLocationButton.setBackgroundResource(R.drawable.btn_add_my_location_selector);
		} else if (1 == myLocationState) {
			changeLocationButton.setBackgroundResource(R.drawable.add_position_1);
			startLocation();
		} else {
			// Any stored value other than 0 or 1 hides the own-location button.
			changeLocationButton.setVisibility(View.GONE);
		}

		// bindService connects asynchronously. On the first onResume after onCreate, netService is
		// normally still null, so these requests are sent once the service connects.
		sendResumeRequests();
	}

	/**
	 * Does nothing while netService is null, so the first real run usually comes from
	 * onServiceConnected. Each active watch asks for its latest location record (Size 1) plus
	 * battery and signal. The heavier fetch for all watches runs only when no timestamp is stored
	 * or at least 120000 ms have passed. For example, a fetch 90 s ago skips it, while one 130 s
	 * ago runs it and stores the current time.
	 */
	private void sendResumeRequests() {
		if (netService != null) {
			for (Watch item : app.getWatches()) {
				if (item.isActive()) {
					String[] eids = { item.getEid() };
					sendLocationRequest(eids[0], TimeUtil.getTimeKey("21000101010101001"), 1);

					String[] subActions = { "battery_level", "signal_level" };
					netService.requestMapMGet(eids[0], subActions, this);
				}
			}
			String time = app.getStringValue("alldevices_loc_time", "");
			long nowTime = System.currentTimeMillis();
			if (time.equals("")) {
				requestDeviceLocations();
				requestBatteryAndSignal();
				app.setStringValue("alldevices_loc_time", String.valueOf(nowTime));
			} else {
				// The stored value is only ever written from String.valueOf(long) here, so
				// Long.valueOf can parse it. This throttle key is shared with the location button.
				if ((nowTime - Long.valueOf(time)) >= 2 * 60 * 1000) {
					requestDeviceLocations();
					requestBatteryAndSignal();
					app.setStringValue("alldevices_loc_time", String.valueOf(nowTime));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		mapView.onPause();
		if (markers != null) {
			// Only the Java list is cleared; the drawn markers stay on the map until the next
			// refreshClusters call.
			markers.clear();
		}

		stopLocation();

		if (handler != null) {
			// Pending delayed redraws are dropped so that no clustering runs against a paused map.
			handler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call made in onCreate.
		unbindService(netServiceConnection);
		mapView.onDestroy(); // 释放AMap相应的资源
		unregisterReceiver(locationReceiver);
		myLocationMarkerOptions = null;

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			// The handler is set to null so that later server callbacks can detect that the
			// activity is gone.
			handler = null;
		}

		if (locationClient != null) {
			// The location client is destroyed and both references dropped; startLocation and
			// stopLocation check it for null.
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}

		deviceItems.clear();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 绑定NetService
	 */
	private void bindNetService() {
		app.saveLog("AllDevicesActivity initservice ");
		// onServiceConnected sends the resume requests that were skipped while the service was
		// missing. onServiceDisconnected resets netService to null, which makes sendResumeRequests
		// a no-op again.
		netServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				netService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				netService = ((NetService.NetServiceBinder) service).getService();
				sendResumeRequests();
			}
		};
		// bind the communication service
		bindService(new Intent(this, NetService.class), netServiceConnection, Context.BIND_AUTO_CREATE);// 绑定service
	}

	/**
	 * init all the ui views
	 */
	private void initViews() {
		settingButton = (ImageButton) findViewById(R.id.setting_button);
		settingButton.setOnClickListener(this);

		groupButton = (ImageButton) findViewById(R.id.groupbtn);
		groupButton.setOnClickListener(this);

		scaleLine = (ImageView) findViewById(R.id.scale_line);
		scaleText = (TextView) findViewById(R.id.scale_text);

		zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
		zoomOutButton.setOnClickListener(this);

		zoomInButton = (ImageButton) findViewById(R.id.zoomin);
		zoomInButton.setOnClickListener(this);

		locationButton = (ImageButton) findViewById(R.id.location);
		locationButton.setOnClickListener(this);

		changeLocationButton = (ImageButton) findViewById(R.id.change_my_location);
		changeLocationButton.setOnClickListener(this);

		addAlarmButton = (TextView) findViewById(R.id.iv_alarm_add_btn);
		addAlarmButton.setOnClickListener(this);

		leftSwitch = (TextView) findViewById(R.id.switch_left);
		leftSwitch.setOnClickListener(this);

		rightSwitch = (TextView) findViewById(R.id.switch_right);
		rightSwitch.setOnClickListener(this);

		listPage = (RelativeLayout) findViewById(R.id.list_page);
		deviceList = (ListView) findViewById(R.id.deviceslist);
		// Rows must exist before the adapter is built, because the adapter keeps this same list
		// instance.
		loadDeviceList();
		deviceAdapter = new DeviceAdapter(this, deviceItems);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The previous focus watch is captured before the focus changes below.
				Watch oldWatch = AllDevicesActivity.this.app.getCurrentUser().getFocusWatch();
				Intent intent = new Intent(AllDevicesActivity.this, MainActivity.class);
				intent.putExtra("eid", deviceItems.get(position).get("eid").toString());
				startActivity(intent);
				overridePendingTransition(0, R.anim.activity_slide_out_right);
				// The red dot applies only when the chosen watch differs from the previous focus
				// and its row has msg "1". In that case sub-action 249 is sent to the previous
				// focus watch's eid.
				if (oldWatch != null)
					if (!deviceItems.get(position).get("eid").equals(oldWatch.getEid())) {
						if (deviceItems.get(position).get("msg").equals("1")) {
							sendSubAction(249, oldWatch.getEid());
						}
					}
				// The focus moves to the tapped watch, so MainActivity and later screens see it as
				// the current one.
				for (Watch watch : AllDevicesActivity.this.app.getCurrentUser().getWatchList()) {
					if (watch.getEid().equals(deviceItems.get(position).get("eid"))) {
						AllDevicesActivity.this.app.getCurrentUser().setFocusWatch(watch);
						break;
					}
				}

				finish();
			}

		});
	}

	/**
	 * init map
	 */
	private void initMap() {
		// The map is set up only once. Built-in zoom controls, rotation and tilt are turned off.
		// The location client is created here but only starts when startLocation applies its
		// options.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

				@Override
				public void onCameraChangeFinish(CameraPosition cameraposition) {
					// Small zoom changes are ignored. For example, 14.0 to 14.5 posts message 8
					// after 200 ms, but 14.0 to 14.1 does not.
					if (Math.abs(cameraposition.zoom - lastCameraZoom) > 0.2) {
						handler.sendEmptyMessageDelayed(8, 200);
					}
				}

				@Override
				public void onCameraChange(CameraPosition cameraposition) {
				}
			});

			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			aMap.setMyLocationType(1);

		}

		// The map is hidden even when initMap runs again; the first switch to the map tab shows
		// it.
		mapView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbtn:
			if (!app.isBlocked()) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("eid", app.getCurrentUser().getFocusWatch().getEid());
				startActivity(intent);
				overridePendingTransition(0, R.anim.activity_slide_out_right);
			}
			break;
		// Both zoom buttons animate for 500 ms and re-cluster through cameraCallback once the
		// camera settles.
		case R.id.zoomout:
			aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, cameraCallback);
			break;
		case R.id.zoomin:
			aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, cameraCallback);
			break;
		// Uses the same two-minute throttle and preference key as sendResumeRequests, but fetches
		// only locations, not battery or signal. It always zooms to the current markers, even when
		// the fetch is skipped.
		case R.id.location:
			String time = app.getStringValue("alldevices_loc_time", "");
			long nowTime = System.currentTimeMillis();
			if (time.equals("")) {
				requestDeviceLocations();
				app.setStringValue("alldevices_loc_time", String.valueOf(nowTime));
			} else {
				if ((nowTime - Long.valueOf(time)) >= 2 * 60 * 1000) {
					requestDeviceLocations();
					app.setStringValue("alldevices_loc_time", String.valueOf(nowTime));
				}
			}
			zoomToFitMarkers();
			break;
		// Turning the own location on, while myLocationStep is 0, needs both Wi-Fi and GPS
		// enabled. Otherwise a dialog names whichever is missing, and its confirm button opens the
		// security settings. Turning it off stores 0, drops the own marker options and schedules a
		// re-cluster that redraws the map without them.
		case R.id.change_my_location:
			if (myLocationState == 0) {
				if (myLocationStep == 0) {
					if (!isWifiEnabled() && !isGpsEnabled()) {
						DialogUtil.createDialog(AllDevicesActivity.this,
								getString(R.string.open_mylocation_title),
								getString(R.string.open_mylocation_content_gps_wifi), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, "确认开启", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												Settings.ACTION_SECURITY_SETTINGS));
									}
								}).show();
					} else if (isWifiEnabled() && !isGpsEnabled()) {
						DialogUtil.createDialog(AllDevicesActivity.this,
								getString(R.string.open_mylocation_title),
								getString(R.string.open_mylocation_content_gps), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, "确认开启", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												Settings.ACTION_SECURITY_SETTINGS));
									}
								}).show();
					} else if (!isWifiEnabled() && isGpsEnabled()) {
						DialogUtil.createDialog(AllDevicesActivity.this,
								getString(R.string.open_mylocation_title),
								getString(R.string.open_mylocation_content_wifi), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, "确认开启", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												Settings.ACTION_SECURITY_SETTINGS));
									}
								}).show();
					} else {
						myLocationState = 1;
						app.setIntValue("my.location.visibale.state", 1);
						changeLocationButton.setBackgroundResource(R.drawable.add_position_1);
						// Stopping first makes startLocation begin a fresh request with freshly
						// applied options.
						stopLocation();
						startLocation();
					}
				} else {
					myLocationState = 1;
					app.setIntValue("my.location.visibale.state", 1);
					changeLocationButton.setBackgroundResource(R.drawable.add_position_1);
					stopLocation();
					startLocation();
				}
			} else if (1 == myLocationState) {
				myLocationState = 0;
				app.setIntValue("my.location.visibale.state", 0);
				changeLocationButton.setBackgroundResource(R.drawable.btn_add_my_location_selector);
				stopLocation();
				// The options are nulled before the redraw so that refreshClusters skips the own
				// marker.
				myLocationMarkerOptions = null;
				handler.sendEmptyMessageDelayed(2, 200);
			}
			break;
		case R.id.iv_alarm_add_btn:
			// Ten is the limit: with 10 or more watches bound, a toast is shown instead of opening
			// the bind screen.
			if (app.getCurrentUser().getWatchList().size() >= 10) {
				ToastUtil.show(AllDevicesActivity.this, getString(R.string.max_watch_num_prompt_msg));
			} else {
				Intent intent = new Intent(AllDevicesActivity.this, BindNewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.switch_left:
			leftSwitch.setTextColor(this.getResources().getColor(R.color.bg_color_orange));
			leftSwitch.setBackground(this.getResources().getDrawable(R.drawable.switch_left_select));
			rightSwitch.setTextColor(this.getResources().getColor(R.color.white));
			rightSwitch.setBackground(this.getResources().getDrawable(R.drawable.switch_right));
			// The list page is shown again and the map view's visibility is left as it was.
			listPage.setVisibility(View.VISIBLE);
			isListTab = true;
			break;
		case R.id.switch_right:
			rightSwitch.setTextColor(this.getResources().getColor(R.color.bg_color_orange));
			rightSwitch
					.setBackground(this.getResources().getDrawable(R.drawable.switch_right_select));
			leftSwitch.setTextColor(this.getResources().getColor(R.color.white));
			leftSwitch.setBackground(this.getResources().getDrawable(R.drawable.switch_left));
			listPage.setVisibility(View.GONE);
			if (firstMapShow) {
				mapView.setVisibility(View.VISIBLE);
				firstMapShow = false;
			}
			isListTab = false;
			// The map tab re-clusters right away, with no delay, because the clusters depend on
			// the now-visible map's projection.
			handler.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Picks a round distance from zoom bands roughly one level wide, then sets the bar width to
	 * that distance divided by metres per pixel. For example, at zoom 15.5 the label is 200米; if
	 * getScalePerPixel returns 2.0, the width is 100 px. At zoom 1 or below, the text and width
	 * are left unchanged.
	 */
	final void updateScaleBar() {

		CameraPosition cp = aMap.getCameraPosition();
		if (cp != null) {
			float dim = aMap.getScalePerPixel();
			ViewGroup.LayoutParams lp = scaleLine.getLayoutParams();
			if (cp.zoom > 19.1) {
				scaleText.setText("10米");
				lp.width = (int) (10 / dim);
			} else if (cp.zoom > 18.1) {
				scaleText.setText("25米");
				lp.width = (int) (25 / dim);
			} else if (cp.zoom > 17.1) {
				scaleText.setText("50米");
				lp.width = (int) (50 / dim);
			} else if (cp.zoom > 16.1) {
				scaleText.setText("100米");
				lp.width = (int) (100 / dim);
			} else if (cp.zoom > 15.1) {
				scaleText.setText("200米");
				lp.width = (int) (200 / dim);
			} else if (cp.zoom > 14.1) {
				scaleText.setText("500米");
				lp.width = (int) (500 / dim);
			} else if (cp.zoom > 13.1) {
				scaleText.setText("1公里");
				lp.width = (int) (1000 / dim);
			} else if (cp.zoom > 12.1) {
				scaleText.setText("2公里");
				lp.width = (int) (2000 / dim);
			} else if (cp.zoom > 11.1) {
				scaleText.setText("5公里");
				lp.width = (int) (5000 / dim);
			} else if (cp.zoom > 10.1) {
				scaleText.setText("10公里");
				lp.width = (int) (10000 / dim);
			} else if (cp.zoom > 9.1) {
				scaleText.setText("20公里");
				lp.width = (int) (20000 / dim);
			} else if (cp.zoom > 8.1) {
				scaleText.setText("30公里");
				lp.width = (int) (30000 / dim);
			} else if (cp.zoom > 7.1) {
				scaleText.setText("50公里");
				lp.width = (int) (50000 / dim);
			} else if (cp.zoom > 6.1) {
				scaleText.setText("100公里");
				lp.width = (int) (100000 / dim);
			} else if (cp.zoom > 5.1) {
				scaleText.setText("200公里");
				lp.width = (int) (200000 / dim);
			} else if (cp.zoom > 4.1) {
				scaleText.setText("500公里");
				lp.width = (int) (500000 / dim);
			} else if (cp.zoom > 3.1) {
				scaleText.setText("1000公里");
				lp.width = (int) (1000000 / dim);
			} else if (cp.zoom > 1) {
				scaleText.setText("1500公里");
				lp.width = (int) (1500000 / dim);
			}
			scaleLine.setLayoutParams(lp);
		}
	}

	private void configureLocationOption() {
		locationOption.setGpsFirst(false);
		// A single fix is requested per start, and GPS is not preferred over network positioning.
		locationOption.setOnceLocation(true);

		locationOption.setInterval(Long.valueOf(15 * 1000));

	}

	/**
	 * start location
	 */
	final void startLocation() {
		if (locationClient != null) {
			configureLocationOption();
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	final void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The object is the eids string set by refreshClusters. Markers without an object, such as
		// the phone's own marker, return at once.
		String eid = (String) marker.getObject();
		if (eid == null) {
			return false;
		}
		// An object containing "_" stands for a cluster of several watches, which opens the bottom
		// picker dialog. The user's own eid does nothing. Any other eid becomes the focus watch,
		// and the activity switches to MainActivity. Every branch returns false.
		if (eid.contains("_")) {
			clusterDialog = createClusterDialog(eid);
			clusterDialog.show();
			return false;
		} else {
			if (eid.equals(this.app.getCurrentUser().getEid())) {
				return false;
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("eid", eid);
				startActivity(intent);

				for (Watch watch : this.app.getCurrentUser().getWatchList()) {
					if (watch.getEid().equals(eid)) {
						this.app.getCurrentUser().setFocusWatch(watch);
						break;
					}
				}
				overridePendingTransition(0, R.anim.activity_slide_out_right);
				finish();
				return false;
			}

		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// An error code of 0 means success. The fix is stored in the user's location and in
			// the cache, then read back from the cache to place the own marker and fit the camera.
			if (location.getErrorCode() == 0) {
				saveLocation(location);
				if (LocationCache.getInstance(app)
						.getLocation(AllDevicesActivity.this.app.getCurrentUser().getEid()).getLatLng() != null) {
					updateMyLocationMarker(LocationCache.getInstance(app)
							.getLocation(AllDevicesActivity.this.app.getCurrentUser().getEid()).getLatLng());
					zoomToFitMarkers();
				}
			} else {
				LogUtil.error("phone locate error !" + location.getErrorInfo());
				// A failed fix only logs and shows a long toast; the own marker is left as it was.
				ToastUtil.showWithDuration(AllDevicesActivity.this, "定位不成功，请检查您的当前网络", Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
	}

	@Override
	public void handleServerResponse(JSONObject requestPayload, JSONObject payload) {
		// Replies are dispatched by CID; any other CID is ignored.
		int cid = (Integer) payload.get("CID");
		int rc;
		switch (cid) {
		case 50032: {// 定位数据通知
			rc = MessageUtil.getRc(payload);
			if (1 == rc) {
				JSONObject body = (JSONObject) payload.get("PL");
				if (body != null) {
					JSONObject list = (JSONObject) body.get("List");
					if (list != null) {
						// The List object is keyed by timestamp. Each key is copied into its item
						// as "timestamp" before the item is read.
						for (Map.Entry<String, Object> entry : list.entrySet()) {
							JSONObject bodyItem = (JSONObject) entry.getValue();
							bodyItem.put("timestamp", entry.getKey());
							String eid = (String) bodyItem.get("EID");
							// Entries for eids that are not among the current user's watches are
							// skipped.
							if (this.app.getCurrentUser().findWatch(eid) != null) {
								app.saveLog("tester retrieve response:" + TimeUtil.getCurrentTime());
								JSONObject result = (JSONObject) bodyItem.get("result");
								// The location string is "longitude,latitude", split at the first
								// comma. For example, "120.5,30.25" gives longitude 120.5 and
								// latitude 30.25.
								StringBuilder locationResult = new StringBuilder(
										(String) result.get("location"));
								int index = locationResult.indexOf(",");
								String longitudeStr = locationResult.substring(0, index);
								double longitude = Double.valueOf(longitudeStr);
								String latitudeStr = locationResult.substring(index + 1);
								double latitude = Double.valueOf(latitudeStr);
								LatLng loc = new LatLng(latitude, longitude);
								// Only the options whose snippet is this eid are moved. A watch
								// with no cached location has no options, so its update does not
								// reach the map until buildDeviceMarkers runs again.
								for (MarkerOptions tempMarkerOptions : markerOptionsList) {
									if (tempMarkerOptions.getSnippet().equals(eid)) {
										tempMarkerOptions.position(loc);
										break;
									}
								}
								if (handler != null) {
									// Each matching entry posts its own re-cluster message after
									// 200 ms. The null check covers replies that arrive after
									// onDestroy.
									handler.sendEmptyMessageDelayed(0, 200);
								}
							}
						}
					}
				}
			}
			break;
		}
		case 60052: {// 获取电量和信号信息
			rc = MessageUtil.getRc(payload);
			JSONObject req_paload = (JSONObject) requestPayload.get("PL");
			JSONObject rsp_payload = (JSONObject) payload.get("PL");
			if (1 == rc) {

				if (req_paload == null || rsp_payload == null) {
					break;
				}

				// The eid comes from the request payload this reply answers.
				String eid = (String) req_paload.get("EID");

				String result = (String) rsp_payload.get("battery_level");
				if (result != null) {
					handleBatteryUpdate(eid, result);
					// A sign of -1 leaves the row's signal icon unchanged, and only the battery
					// text is replaced.
					updateDeviceItem(eid, -1, buildBatteryText(eid), null, null);
				}

				String result2 = (String) rsp_payload.get("signal_level");
				if (result2 != null) {
					// getSignalIcon reads the stored signal preference, not result2, so the icon
					// reflects whatever value was saved last.
					updateDeviceItem(eid, getSignalIcon(eid), null, null, null);
				}

			} else {
				LogUtil.error("mapmget error rc = " + rc);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds a CID 50031 message with EID, Key and Size, and sends it with this activity as the
	 * listener, so replies reach handleServerResponse. netService must be non-null.
	 */
	final void sendLocationRequest(String eid, String key, int quantity) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject payload = new JSONObject();
		payload.put("EID", eid);
		payload.put("Key", key);
		payload.put("Size", quantity);
		int cid = 50031;
		JSONObject msg = app.buildMessage(cid, payload);
		request.setMessage(msg);
		netService.sendRequest(request);
	}

	/**
	 * Only eids[0] is used. The request id is timed in both the app-wide map and the local map. A
	 * background task waits 60 s, then releases the request and removes the local entry; the
	 * app-wide entry stays.
	 */
	private void requestLocationUpdates(String[] eids) {
		int id = netService.requestLocation(eids[0], 100, 1 * 60 * 1000, true, this);
		Map<String, Long> requestTimes = AppContext.getRequestTimeMap();
		requestTimes.put(String.valueOf(id), System.currentTimeMillis());
		this.requestTimes.put(String.valueOf(id), System.currentTimeMillis());

		new AsyncTask<String, Integer, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					// If the sleep is interrupted, the wait simply ends early and the release
					// still happens.
					Thread.sleep(1 * 60 * 1000);
				} catch (InterruptedException e) {
				}
				return Integer.parseInt(params[0]);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (netService != null) {
					netService.releaseLocationRequest(result);
				}
				AllDevicesActivity.this.requestTimes.remove(String.valueOf(result));
			}
		}.executeOnExecutor(releaseExecutor, String.valueOf(id));
	}

	/**
	 * The head picture is masked by small_head_portrait into a round head. At battery 20 or below,
	 * the low-power badge is layered on top. The result is then centred on the pin bitmap. An eid
	 * that matches no watch keeps battery 0, so it gets the default head with the badge.
	 */
	private void setMarkerIcon(final MarkerOptions markerOptions, String eid) {

		int battery = 0;
		BitmapDrawable defaultDrawable = null;
		for (final Watch item : this.app.getCurrentUser().getWatchList()) {
			if (item.getEid().equals(eid)) {
				defaultDrawable = (BitmapDrawable) getBralalorApp().getHeadDrawable(getResources(),
						item.getHeadPath(), item.getEid(), R.drawable.default_head);
				battery = item.getBattery();
				break;
			}
		}
		if (defaultDrawable == null) {
			defaultDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_head);
		}

		Bitmap cover = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.small_head_portrait);
		Bitmap cloud = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.small_coordinate_icon);
		Bitmap headCircle = ImageLoader2.createMaskedBitmap(cover, defaultDrawable);
		if (battery <= 20) {
			Bitmap noPower = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_no_power_head);
			headCircle = overlayBitmap(headCircle, noPower);
		}
		cloud = overlayBitmap(cloud, headCircle);

		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cloud));
	}

	/**
	 * The result has the first bitmap's size, with the second drawn centred on it. For example, an
	 * 80x100 first and a 60x60 second gives offset (10, 20). A larger second bitmap gets negative
	 * offsets and is cropped. A null first bitmap returns null, and the second bitmap must not be
	 * null.
	 */
	private Bitmap overlayBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
		if (null == firstBitmap) {
			return null;
		}
		Bitmap newBitmap = null;
		int firstBitmapWidth = firstBitmap.getWidth();
		int firstBitmapHeight = firstBitmap.getHeight();

		int secondBitmapWidth = (int) secondBitmap.getWidth();
		int secondBitmapHeight = (int) secondBitmap.getHeight();

		newBitmap = Bitmap.createBitmap(firstBitmapWidth, firstBitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);

		canvas.drawBitmap(firstBitmap, 0, 0, null);
		canvas.drawBitmap(secondBitmap, (firstBitmapWidth - secondBitmapWidth) / 2,
				(firstBitmapHeight - secondBitmapHeight) / 2, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();
		return newBitmap;

	}

	/**
	 * Each watch gets both a timed location request and a fetch of its latest stored record.
	 */
	private void requestDeviceLocations() {
		for (Watch item : app.getCurrentUser().getWatchList()) {
			String[] eids = { item.getEid() };
			requestLocationUpdates(eids);
			sendLocationRequest(eids[0], TimeUtil.getTimeKey("21000101010101001"), 1);
		}
	}

	private void requestBatteryAndSignal() {
		for (Watch item : app.getCurrentUser().getWatchList()) {
			String eid = item.getEid();
			String subActions[] = new String[2];
			subActions[0] = "battery_level";
			subActions[1] = "signal_level";
			netService.requestMapMGet(eid, subActions, this);
		}
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @return true 表示开启
	 */
	private Boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}

	private Boolean isWifiEnabled() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * A LocationInfo is created on first use and its fields overwritten in place. Accuracy is
	 * updated only when the fix has one, so an older value otherwise remains. The copy saved under
	 * the user's eid is what onLocationChanged reads back.
	 */
	void saveLocation(AMapLocation aMapLocation) {
		if (this.app.getCurrentUser().getLocation() == null) {
			this.app.getCurrentUser().setLocation(new LocationInfo());

		}
		if (aMapLocation.hasAccuracy()) {
			this.app.getCurrentUser().getLocation().setAccuracy(aMapLocation.getAccuracy());
		}
		this.app.getCurrentUser().getLocation().setAddress(aMapLocation.getAddress());
		this.app.getCurrentUser().getLocation().setCity(aMapLocation.getCity());
		this.app.getCurrentUser().getLocation().setLatitude(aMapLocation.getLatitude());
		this.app.getCurrentUser().getLocation().setLongitude(aMapLocation.getLongitude());
		this.app.getCurrentUser().getLocation().setDistrict(aMapLocation.getDistrict());
		LatLng tLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		this.app.getCurrentUser().getLocation().setLatLng(tLatLng);
		LocationCache.getInstance(app).saveLocation(this.app.getCurrentUser().getEid(),
				this.app.getCurrentUser().getLocation());
	}

	/**
	 * Created lazily, flat and with zIndex 100, so it draws above the watch markers. Both branches
	 * add a new marker to the map.
	 */
	private void updateMyLocationMarker(LatLng loc) {
		if (myLocationMarkerOptions == null) {
			myLocationMarkerOptions = new MarkerOptions();
			myLocationMarkerOptions.setFlat(true);
			myLocationMarkerOptions.zIndex(100);
			myLocationMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.mine)));
			myLocationMarkerOptions.position(loc);
			aMap.addMarker(myLocationMarkerOptions);
		} else {
			myLocationMarkerOptions.position(loc);
			myLocationMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.mine)));
			aMap.addMarker(myLocationMarkerOptions);
		}
	}

	/**
	 * Does nothing when no watch markers exist, even if the own location is shown. With at least
	 * two points and watch markers at different spots, it fits the bounds with 18 px padding.
	 * Otherwise it centres on the last point at zoom 18. For example, one watch marker plus the
	 * own location gives count 2 but the flag stays true, so it centres on the own location.
	 */
	final void zoomToFitMarkers() {
		if (markers == null || markers.size() == 0) {
			return;
		}
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		int count = 0;
		boolean markersTheSame = true;
		LatLng latLng = null;
		if (markers != null && markers.size() > 0) {
			for (int i = 0; i < markers.size(); i++) {
				boundsBuilder.include(markers.get(i).getPosition());
				latLng = markers.get(i).getPosition();
				count++;
				if (!markers.get(i).getPosition().equals(markers.get(0).getPosition())) {
					markersTheSame = false;
				}
			}
		}

		if (myLocationState == 1 && myLocationMarkerOptions != null) {
			boundsBuilder.include(myLocationMarkerOptions.getPosition());
			latLng = myLocationMarkerOptions.getPosition();
			count++;
		}

		if (count > 1 && !markersTheSame) {
			CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 18);
			aMap.animateCamera(camera, 500, cameraCallback);
		} else {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), 500, cameraCallback);
		}
	}

	/**
	 * Works like zoomToFitMarkers but over the options list, using 20 as both the padding and the
	 * zoom.
	 */
	final void zoomToFitOptions() {
		if (markerOptionsList == null || markerOptionsList.size() == 0) {
			return;
		}
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		int count = 0;
		boolean markersTheSame = true;
		LatLng latLng = null;
		for (int i = 0; i < markerOptionsList.size(); i++) {
			boundsBuilder.include(markerOptionsList.get(i).getPosition());
			latLng = markerOptionsList.get(i).getPosition();
			count++;
			if (!markerOptionsList.get(i).getPosition()
					.equals(markerOptionsList.get(0).getPosition())) {
				markersTheSame = false;
			}
		}

		if (count > 1 && !markersTheSame) {
			CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 20);
			aMap.animateCamera(camera, 500, cameraCallback);
		} else {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20), 500, cameraCallback);
		}
	}

	/**
	 * For a value shaped "<time>_<rest>", returns TimeUtil.toMillis of the part before the first
	 * "_". Without "_" it returns 0.
	 */
	private long parseTimestamp(String str) {
		int index = str.indexOf("_");
		if (index == -1) {
			return 0;
		}
		return TimeUtil.toMillis(str.substring(0, index));
	}

	/**
	 * Returns the text after the first "_", or the whole string when there is none; for example,
	 * "<time>_80" gives "80".
	 */
	private String stripPrefix(String str) {
		int index = str.indexOf("_");
		if (index != -1) {
			return str.substring(index + 1);
		}
		return str;
	}

	/**
	 * The battery time is recorded even when the level part is empty. The level must be numeric,
	 * or Integer.valueOf throws NumberFormatException. The alert time is reset to 0 and the level
	 * stored on the watch. Then only the marker whose object equals this single eid is repainted.
	 */
	private void handleBatteryUpdate(String eid, String batteryValue) {
		if (eid == null || batteryValue == null || eid.length() == 0 || batteryValue.length() == 0) {
			return;
		}
		LogUtil.debug("hep  eid: " + eid + ",battery: "
				+ batteryValue);

		long timestamp = parseTimestamp(batteryValue);
		if (app.getBatteryTimeMap() != null) {
			app.getBatteryTimeMap().put(eid, timestamp);
		}

		app.saveLog("map get battery: battery=" + batteryValue + "  eid:" + eid);

		String level = stripPrefix(batteryValue);
		if ((level == null) || (level.length() == 0)) {
			return;
		}

		for (Watch watch : this.app.getCurrentUser().getWatchList()) {
			if (eid.equals(watch.getEid())) {
				app.getBatteryAlertTimeMap().put(eid, Long.valueOf(0));
				this.app.setWatchBattery(watch, Integer.valueOf(level));
				break;
			}
		}

		Marker updateMarker = null;
		for (int i = 0; i < markers.size(); i++) {
			if (eid.equals((String) markers.get(i).getObject())) {
				updateMarker = markers.get(i);
				break;
			}
		}

		if (updateMarker == null) {
			return;
		}

		// The low-power badge appears at 25 or below here, using default_dog as the fallback head.
		if (Integer.valueOf(level) <= 25) {
			Bitmap cloud = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_coordinate_icon);
			Bitmap noPower = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_no_power_head);
			Bitmap cover = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_head_portrait);

			BitmapDrawable defaultDrawable = null;
			for (final Watch item : this.app.getCurrentUser().getWatchList()) {
				if (item.getEid().equals(eid)) {
					defaultDrawable = (BitmapDrawable) getBralalorApp().getHeadDrawable(getResources(),
							item.getHeadPath(), item.getEid(), R.drawable.default_dog);
					app.saveLog(
							"AlldeviceActivity handleMapMGetBattery low icon :" + defaultDrawable);
					break;
				}
			}

			if (defaultDrawable == null) {
				defaultDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_dog);
			}

			Bitmap headCircle = ImageLoader2.createMaskedBitmap(cover, defaultDrawable);
			headCircle = overlayBitmap(headCircle, noPower);
			cloud = overlayBitmap(cloud, headCircle);

			updateMarker.setIcon(BitmapDescriptorFactory.fromBitmap(cloud));
		} else {
			BitmapDrawable defaultDrawable = null;
			for (final Watch item : this.app.getCurrentUser().getWatchList()) {
				if (item.getEid().equals(eid)) {
					defaultDrawable = (BitmapDrawable) getBralalorApp().getHeadDrawable(getResources(),
							item.getHeadPath(), item.getEid(), R.drawable.default_dog);
					app.saveLog(
							"AlldeviceActivity handleMapMGetBattery icon :" + defaultDrawable);
					break;
				}
			}

			if (defaultDrawable == null) {
				defaultDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_dog);
			}

			Bitmap cover = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_head_portrait);
			Bitmap cloud = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.small_coordinate_icon);
			Bitmap headCircle = ImageLoader2.createMaskedBitmap(cover, defaultDrawable);
			cloud = overlayBitmap(cloud, headCircle);
			updateMarker.setIcon(BitmapDescriptorFactory.fromBitmap(cloud));
		}
	}

	private void buildDeviceMarkers() {
		// Both lists are reset, so each resume starts from the cache alone.
		markerOptionsList.clear();
		if (markers == null) {
			markers = new ArrayList<Marker>();
		} else {
			markers.clear();
		}

		for (Watch watch : this.app.getCurrentUser().getWatchList()) {
			LocationInfo locationInfo = LocationCache.getInstance(app).getLocation(
					watch.getEid());
			// Watches with no cached LocationInfo or LatLng get no marker.
			if (locationInfo == null) {
				continue;
			}
			LatLng loc = locationInfo.getLatLng();
			if (loc == null) {
				continue;
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.setFlat(true);
			// The anchor puts the point near the bottom centre of the pin onto the location.
			markerOptions.anchor(0.5f, 0.95f);
			setMarkerIcon(markerOptions, watch.getEid());
			markerOptions.position(loc);
			// The snippet carries the eid that location replies use to find these options.
			markerOptions.snippet(watch.getEid());
			markerOptionsList.add(markerOptions);
		}
		// A re-cluster is scheduled only when at least one watch has a position.
		if (markerOptionsList.size() > 0) {
			handler.sendEmptyMessageDelayed(2, 200);
		}
	}

	/**
	 * Builds the round head for one item in the cluster dialog, using cluster_mask and
	 * default_head as the fallback.
	 */
	private Bitmap buildClusterBitmap(String eid) {
		BitmapDrawable defaultDrawable = null;
		for (final Watch item : this.app.getCurrentUser().getWatchList()) {
			if (item.getEid().equals(eid)) {
				defaultDrawable = (BitmapDrawable) getBralalorApp().getHeadDrawable(getResources(),
						item.getHeadPath(), item.getEid(), R.drawable.default_head);
				break;
			}
		}

		if (defaultDrawable == null) {
			defaultDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_head);
		}

		Bitmap cover = BitmapFactory.decodeResource(this.getResources(), R.drawable.cluster_mask);
		return ImageLoader2.createMaskedBitmap(cover, defaultDrawable);
	}

	/**
	 * An unknown eid gives " ". Names longer than 5 characters keep 4 characters plus "...", so
	 * "ABCDEF" becomes "ABCD..." while a 5-character name is unchanged.
	 */
	private String getShortName(String eid) {
		String name = " ";
		for (Watch item : this.app.getCurrentUser().getWatchList()) {
			if (item.getEid().equals(eid)) {
				name = item.getNickname();
				break;
			}
		}
		if (name.length() > 5) {
			name = name.substring(0, 4) + "...";
		}
		return name;
	}

	/**
	 * Creates one item per eid split at "_". Tapping an item closes the dialog, makes that watch
	 * the focus, opens MainActivity and finishes this activity. The dialog sits at the bottom at
	 * full width and is returned unshown.
	 */
	private Dialog createClusterDialog(String eid) {
		Dialog dlg = new Dialog(this, R.style.Theme_DataSheetTransparent);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.cluster_bottom_layout, null);

		HoriScrollviewCustom cluster_horiscroll = (HoriScrollviewCustom) layout
				.findViewById(R.id.horiscroll);
		LinearLayout container = (LinearLayout) layout.findViewById(R.id.item_container);
		ImageView leftSign = (ImageView) layout.findViewById(R.id.left_sign);
		ImageView rightSign = (ImageView) layout.findViewById(R.id.right_sign);
		String[] eids = eid.split("_");
		for (int i = 0; i < eids.length; i++) {
			View item = inflater.inflate(R.layout.cluster_item_layout, container, false);
			ImageView imageview = (ImageView) item.findViewById(R.id.item_img);
			imageview.setImageBitmap(buildClusterBitmap(eids[i]));

			TextView textview = (TextView) item.findViewById(R.id.item_name);
			textview.setText(getShortName(eids[i]));

			LinearLayout touch = (LinearLayout) item.findViewById(R.id.item_touch);
			// Copied into a local variable so the click listener captures this item's eid rather
			// than the loop index.
			String itemEid = eids[i];
			touch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent intent = new Intent(AllDevicesActivity.this, MainActivity.class);
					intent.putExtra("eid", itemEid);
					startActivity(intent);
					for (Watch watch : AllDevicesActivity.this.app.getCurrentUser().getWatchList()) {
						if (watch.getEid().equals(itemEid)) {
							AllDevicesActivity.this.app.getCurrentUser().setFocusWatch(watch);
							break;
						}
					}
					overridePendingTransition(0, R.anim.activity_slide_out_right);
					finish();
				}
			});

			container.addView(item);
		}
		// With more than 4 items the row can scroll, so it starts with only the right arrow
		// visible.
		if (eids.length > 4) {
			leftSign.setVisibility(View.INVISIBLE);
			rightSign.setVisibility(View.VISIBLE);
		}

		cluster_horiscroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果scrollview需要滚动
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// item数量不超过4个时，无法滚动
					if (eids.length > 4) {
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			}
		});

		// 添加滚动停止监听器
		cluster_horiscroll.setOnScrollStopListner(new HoriScrollviewCustom.OnScrollStopListner() {
			@Override
			public void onScrollStoped() {
				// After scrolling stops, the arrows show which directions can still scroll: only
				// right at the left border, only left at the right border, both in between.
				if (cluster_horiscroll.getArrived().equals(
						HoriScrollviewCustom.SCROLL_TO_LEFT_BORDER)) {
					leftSign.setVisibility(View.INVISIBLE);
					rightSign.setVisibility(View.VISIBLE);
				} else if (cluster_horiscroll.getArrived().equals(
						HoriScrollviewCustom.SCROLL_TO_RIGHT_BORDER)) {
					leftSign.setVisibility(View.VISIBLE);
					rightSign.setVisibility(View.INVISIBLE);
				} else {
					leftSign.setVisibility(View.VISIBLE);
					rightSign.setVisibility(View.VISIBLE);
				}
			}
		});

		Window window = dlg.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setContentView(layout);
		return dlg;
	}

	/**
	 * Chooses the text from the watch state and charge state. States null, 1 and 8 give a shutdown
	 * warning at 5 or below. They give a charge reminder from 6 to 25 when not charging, and the
	 * plain level otherwise. For example, state 1, battery 20, charge 0 gives "电量20%，请及时充电". An
	 * eid that is not a bound watch gives " ".
	 */
	final String buildBatteryText(String eid) {
		Integer state = (Integer) app.getWatchStateMap().get(eid);
		String text;
		if (this.app.getCurrentUser().findWatch(eid) == null) {
			text = " ";
		} else {
			int battery = this.app.getCurrentUser().findWatch(eid).getBattery();
			text = "电量" + battery + "%";
			Integer charge = (Integer) app.getChargeStateMap().get(eid);
			if (charge == null) {
				charge = 0;
				app.setChargeState(eid, 0);
			}
			if (state == null || state == 1 || state == 8) {
				if (battery <= 5) {
					text = "手表电量" + battery + "%，可能会自动关机";
				} else if (battery > 5 && battery <= 25 && charge == 0) {
					text = "电量" + battery + "%，请及时充电";
				} else {
					text = "电量" + battery + "%";
				}
			} else if (state == 2) {// 已关机
				text = getString(R.string.watch_poweroff_prompt);
				app.setChargeState(eid, 0);
				charge = 0;
				String time = this.app.getStringValue(eid + "device_power_on_time", "0");
				if (time != null && time.length() > 0) {
					String curTime = TimeUtil.getCurrentTime();
					if (TimeUtil.compareTime(curTime, time) > 0) {
						text = "手表已关机，将在" + TimeUtil.formatTime(time) + "开机";
					}
				}
			} else if (state == 7 && charge == 0) {
				text = "手表电量" + battery + "%，可能会自动关机";
			} else if (state == 3 && app.isFlightMode(eid)) {
				text = "电量" + battery + "%，" + getString(R.string.watch_state_flight);
			} else if (state == 4) {
				app.setChargeState(eid, 0);
				charge = 0;
				text = getString(R.string.watch_state_unknown);
			}
			// A full battery clears the charge state, so a 100% watch is never shown as charging.
			if (battery == 100) {
				app.setChargeState(eid, 0);
				charge = 0;
			}
			// Charging replaces whatever text the state branches chose. States 2 and 4 reset
			// charge first, so they keep their own text.
			if (charge == 1) {
				text = "手表电量" + battery + "% | 充电中";
			}
			// When the last battery report is older than 86400000 ms, the watch is marked state 4
			// with the unknown text. This only affects later calls; the text returned now is
			// already chosen.
			Long time3 = (Long) app.getBatteryTimeMap().get(eid);
			if (time3 != null && time3 != 0) {
				long time4 = System.currentTimeMillis();
				if ((time4 - time3) >= 1 * 24 * 60 * 60 * 1000) {
					app.setWatchState(eid, 4);// 4:unknown state
					String unknownText = (String) getResources().getText(R.string.watch_state_unknown);
					app.getWatchStateTextMap().put(eid, unknownText);
				}
			}
		}
		return text;
	}

	/**
	 * Updates the first row whose eid matches, and nothing if none does. A sign of -1 and null
	 * arguments leave the matching fields unchanged. The content argument is written to the "msg"
	 * key. A location shows HH:mm with no same-day check.
	 */
	final void updateDeviceItem(String eid, int sign, String battery, String content,
			LocationInfo locationInfo) {
		for (HashMap<String, Object> item : deviceItems) {
			if (item.get("eid").equals(eid)) {
				if (sign != -1) {
					item.put("signal", sign);
				}
				if (battery != null) {
					item.put("battery", battery);
					if (battery != null && battery.length() > 0) {
						if (battery.contains("已关机") || battery.contains("休眠")) {
							item.put("signal", -1);
						}
					}
				}
				if (locationInfo != null) {
					item.put("address", locationInfo.getAddress());
					String time = locationInfo.getTime().substring(8, 10) + ":"
							+ locationInfo.getTime().substring(10, 12);
					item.put("content", "更新于" + time);
				}
				if (content != null) {
					item.put("msg", content);
				}
				deviceAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/** 取出保存值中"_"后的信号强度 */
	private String parseSignalLevel(String value) {
		String level = null;
		if (!StringUtil.isEmpty(value) && !value.equals("null")) {
			String[] parts = value.split("_");
			if (parts.length == 1) {
				level = parts[0];
			} else if (parts.length == 2) {
				level = parts[1];
			}
		}
		return level;
	}

	/** 取出保存值中"_"前的时间 */
	private String parseSignalTime(String value) {
		String time = null;
		if (!StringUtil.isEmpty(value) && !value.equals("null")) {
			String[] parts = value.split("_");
			if (parts.length != 1 && parts.length == 2) {
				time = parts[0];
			}
		}
		return time;
	}

	/** 根据保存的信号强度返回对应图标，超过一天未更新时返回-1 */
	final int getSignalIcon(String eid) {
		int icon = R.drawable.electricity_1;
		String value = app.getStringValue(eid + "signal_level", "0");
		String time = parseSignalTime(value);
		if (time != null) {
			Date date = TimeUtil.parseDate(time);
			if (Math.abs(System.currentTimeMillis() - date.getTime()) >= 86400000L) {
				return -1;
			}
		}
		String level = parseSignalLevel(value);
		int signal;
		if (level != null && !level.equals("null")) {
			signal = Integer.parseInt(level);
		} else {
			signal = 0;
		}
		if (signal >= 20) {
			if (signal >= 20 && signal < 40) {
				icon = R.drawable.electricity_2;
			} else if (signal >= 40 && signal < 60) {
				icon = R.drawable.electricity_3;
			} else if (signal >= 60 && signal < 80) {
				icon = R.drawable.electricity_4;
			} else if (signal >= 80) {
				icon = R.drawable.electricity_5;
			}
		}
		return icon;
	}

	/**
	 * Holds a row's views in its tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView signalView;
		public TextView nameView;
		public TextView batteryView;
		public TextView contentView;
		public TextView addressView;
		public ImageView headView;
		public ImageView redPointView;
	}

	/**
	 * Shares the deviceItems list by reference, so rows change through the activity and
	 * notifyDataSetChanged.
	 */
	class DeviceAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, Object>> items;
		private LayoutInflater inflater;

		public DeviceAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.deivces_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.signalView = (ImageView) convertView.findViewById(R.id.signal);
				holder.batteryView = (TextView) convertView.findViewById(R.id.battery);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.addressView = (TextView) convertView.findViewById(R.id.address);
				holder.headView = (ImageView) convertView.findViewById(R.id.head);
				holder.redPointView = (ImageView) convertView.findViewById(R.id.red_point);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String eid = (String) items.get(position).get("eid");
			// A focus watch must exist; that row's name gets the highlight colour.
			if (eid.equals(app.getCurrentUser().getFocusWatch().getEid())) {
				holder.nameView.setTextColor(getResources()
						.getColor(R.color.device_list_focus_name));
			} else {
				holder.nameView.setTextColor(getResources().getColor(R.color.black));
			}
			holder.nameView.setText((String) items.get(position).get("name"));
			if (((Integer) items.get(position).get("signal")).intValue() != -1) {
				holder.signalView.setVisibility(View.VISIBLE);
				holder.signalView.setBackgroundResource((Integer) items.get(position).get("signal"));
			} else {
				holder.signalView.setVisibility(View.GONE);
			}
			holder.batteryView.setText((String) items.get(position).get("battery"));
			holder.contentView.setText((String) items.get(position).get("content"));
			// The address is trimmed and every space removed before display.
			holder.addressView.setText(((String) items.get(position).get("address")).trim().replace(" ", ""));
			String img = (String) items.get(position).get("img");
			BitmapDrawable defaultBitmap = (BitmapDrawable) getBralalorApp().getHeadDrawable(getResources(), img,
					eid, R.drawable.default_head);

			Bitmap head = BitmapFactory.decodeResource(getResources(), R.drawable.mask_head_list);

			Bitmap finalBitmap = ImageLoader2.createMaskedBitmap(head, defaultBitmap);
			// If masking yields no bitmap, the default head is set as the background instead.
			if (finalBitmap == null) {
				holder.headView.setBackgroundResource(R.drawable.default_head);
			} else {
				holder.headView.setImageBitmap(finalBitmap);
			}
			String msg = (String) items.get(position).get("msg");
			if (msg != null) {
				if (msg.equals("1")) {
					holder.redPointView.setVisibility(View.VISIBLE);
				} else {
					holder.redPointView.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

	}

	/**
	 * Sends CID 30011 with sub_action, Key "signal_level", and an SMS field shaped
	 * "<sn,userEid,E<subAction>,>", where sn is TimeUtil.getSn cut to an int. The request is
	 * dropped when AppContext has no net service.
	 */
	private void sendSubAction(int subAction, String eid) {
		NetRequest request = new NetRequest();
		request.setListener(this);
		int cid = 30011;

		JSONObject payload = new JSONObject();
		payload.put("sub_action", subAction);
		payload.put("Key", "signal_level");

		String[] targets = { eid };
		StringBuffer smsContent = new StringBuffer();
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		payload.put("SMS", smsContent.append("<" + sn + "," + getBralalorApp().getCurrentUser().getEid() + ",E"
				+ subAction + ",>").toString());
		JSONObject msg = MessageUtil.buildMessage(cid, sn, AppContext.getSessionId(), null, targets,
				payload);
		request.setMessage(msg);
		if (AppContext.getNetService() != null) {
			AppContext.getNetService().sendRequest(request);
		}
	}

}
