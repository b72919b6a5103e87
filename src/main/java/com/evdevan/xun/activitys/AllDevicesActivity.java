/*
 * Shows every watch of the signed-in user twice: as a name-sorted list of status rows and as map
 * markers that merge into clusters when they sit close together on screen. Location, battery and
 * signal data come from LocationCache, the app's watch list, broadcasts and net service responses
 * in doCallBack. These write into two shared collections: markerOptions, with one option per
 * located watch and the eid as its snippet, and deviceData, which backs the list adapter. They
 * then post numbered messages to handler, which rebuilds the clusters and moves the camera.
 * onResume rebuilds the options from the cache and, at most once per two minutes, asks every watch
 * for a fresh location, battery and signal. The phone's own position becomes an extra marker while
 * the persisted state is 1.
 */
package com.evdevan.xun.activitys;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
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
import com.bralalor.client.R;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LocationCache;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.HoriScrollviewCustom;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BackgroundTask;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MarkerCluster;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AllDevicesActivity extends NormalActivity implements
		View.OnClickListener, AMapLocationListener, AMap.OnMapTouchListener,
		AMap.OnMarkerClickListener, CloudCallback {

	private final static double MIN_COORD_DELTA = 0.00002;

	private ImageButton settingButton;
	private TextView addButton;
	private ImageButton zoomOutButton;
	private ImageButton zoomInButton;
	private ImageButton locationButton;
	private ImageButton changeMyLocationButton;
	private ImageView scaleLine;
	private TextView scaleText;
	private ImageButton groupButton;
	private TextView leftTab;
	private TextView rightTab;
	private ListView deviceList;
	private RelativeLayout listPage;

	private ServiceConnection netServiceConnection;
	private NetService netService = null;
	private BralalorApp app = null;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private MapView mapView = null;
	private AMap aMap = null;
	/**
	 * Maps each location request id, as a string, to the millis when it was sent;
	 * scheduleLocationTimeout adds entries and removes them when its 120 s wait ends.
	 */
	private HashMap<String, Long> pendingRequestTimes = new HashMap<String, Long>();
	/**
	 * Live map markers from the last refreshClusters; each holds as its object either one eid or
	 * several eids joined by "_". It stays null until rebuildMarkerOptions first runs in onResume.
	 */
	private ArrayList<Marker> markers = null;
	/**
	 * The phone's own position marker; null while the feature is off, and recreated by
	 * refreshClusters because aMap.clear removes it.
	 */
	private Marker myLocationMarker = null;
	private ArrayList<Marker> tempMarkers = new ArrayList<Marker>();
	/**
	 * 0 shows the add-my-location button, 1 means phone tracking is on, any other value hides the
	 * button; -1 until onResume reads "my.location.visibale.state".
	 */
	private int myLocationState = -1;
	/**
	 * While 0, turning tracking on first shows a dialog if Wi-Fi or GPS is off; the dialog's
	 * selector flips it and stores it under "my.location.change.tips".
	 */
	private int locationTipsState = 0;
	private Dialog clusterDialog = null;
	/**
	 * Last zoom seen when a camera move finished; clusters are only rebuilt when the zoom differs
	 * from this, not on plain panning.
	 */
	private float mapZoom = 0;
	private boolean isListTab = true;
	/**
	 * True until the map tab is first opened, when the map view is made visible.
	 */
	private boolean firstMapShow = true;

	/**
	 * Handles the five actions registered in onCreate and applies them to markerOptions,
	 * LocationCache and deviceData; it runs on the main thread, so it shares those lists with
	 * handler without locking.
	 */
	private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The payload is JSON in the "json_msg" extra. A location is only applied when the
			// result code is 1, PL status is "1", and result type is not "0".
			if (action.equals("com.bralalor.client.action.receive.new.location.notify")) {
				JSONObject json_msg = (JSONObject) JSONValue.parse(intent
						.getStringExtra("json_msg"));
				JSONObject PL = (JSONObject) json_msg.get("PL");
				String eid = (String) PL.get("EID");
				if (MessageUtil.getResultCode(json_msg) == 1) {
					JSONObject result = (JSONObject) PL.get("result");
					if (result != null && PL.get("status").equals("1")
							&& !result.get("type").equals("0")) {
						LocationData locationInfo = new LocationData();
						locationInfo.setTimestamp((String) PL.get("timestamp"));
						locationInfo.setType(Integer.valueOf((String) result
								.get("type")));
						String city = (String) result.get("city");
						// An empty city falls back to the province, so the row never shows a blank
						// city when a province is present.
						if (city.equals("")) {
							city = (String) result.get("province");
						}
						locationInfo.setCity(city);
						locationInfo.setDescription((String) result.get("desc"));
						locationInfo.setPoi((String) result.get("poi"));
						locationInfo.setRadius(Integer.valueOf((String) result
								.get("radius")));
						// Accuracy reuses the radius string, so a radius "30" gives accuracy
						// 30.0f; a non-numeric radius throws NumberFormatException here.
						locationInfo.setAccuracy((float) Integer
								.valueOf((String) result.get("radius")).intValue());
						locationInfo.setRoad((String) result.get("road"));
						// The "location" field is "longitude,latitude", longitude first;
						// "116.4,39.9" gives longitude 116.4 and latitude 39.9, and LatLng takes
						// them in the reverse order.
						StringBuilder location = new StringBuilder(
								(String) result.get("location"));
						int divideIndex = location.indexOf(",");
						Double longitude = Double.valueOf(location.substring(0,
								divideIndex));
						Double latitude = Double.valueOf(location
								.substring(divideIndex + 1));
						LatLng pos = new LatLng(latitude, longitude);
						locationInfo.setLatLng(pos);
						locationInfo.setLatitude(latitude);
						locationInfo.setLongitude(longitude);
						// Saving to the cache lets a later rebuildMarkerOptions or loadDeviceList
						// show this fix even after the activity is recreated.
						LocationCache.getInstance(app).saveLocation(eid, locationInfo);
						// Only the option whose snippet equals the eid moves; the map markers are
						// not touched here, and message 0 only moves the camera, so the drawn
						// markers follow on the next refreshClusters.
						for(MarkerOptions markeOption : markerOptions){
							if(markeOption.getSnippet().equals(eid)){
								markeOption.position(pos);
								break;
							}
						}
						// handler is null after onDestroy, so a late broadcast skips the camera
						// update instead of throwing.
						if(handler != null){
							handler.sendEmptyMessageDelayed(0, 200);
						}
						// -1 and the nulls leave the signal, battery and message flag as they
						// were; only the address and update time change.
						updateDeviceItem(eid, -1, null, null,locationInfo);
					}
				} else {
					ToastUtil.showToast(context, "eid :" + eid + "\u672a\u80fd\u6210\u529f\u5b9a\u4f4d\uff01",
							Toast.LENGTH_LONG);
				}
			} else if (action.equals("com.bralalor.client.action.referesh.watchmarker")) {
				// Sets the red-dot flag "1" on the first watch whose family id matches; watches
				// with a null family id would throw on equals.
				String familyId = intent.getStringExtra("family_id");
				for (WatchData device : app.getCurUser().getWatchList()) {
					if (device.getFamilyId().equals(familyId)) {
						updateDeviceItem(device.getEid(), -1,
								null, "1", null);
						break;
					}
				}
			}else if (action.equals("com.bralalor.client.action.unbind.resetwatch")) {
				// loadDeviceList appends, so the rows must be cleared first or every watch would
				// appear twice.
				deviceData.clear();
				loadDeviceList();
				deviceAdapter.notifyDataSetChanged();
			}else if (action.equals("com.bralalor.client.action.referesh.watchtitle")) {
				// The extra is a "<time>_<value>" string; handleBatteryLevel stores it and redraws
				// the marker, then getBatteryText builds the row text from the stored state.
				String battery_level = intent.getStringExtra("battery_level");
				String eid = intent.getStringExtra("watch_id");
				handleBatteryLevel(eid, battery_level);
				String batteryText = getBatteryText(eid);
				updateDeviceItem(eid, -1, batteryText, null,null);
			}else if (action.equals("com.bralalor.client.action.cloud.bridge.signal.change")) {
				// The signal level is not in the intent; getSignalIcon reads the value already
				// stored under the watch's key.
				String eid = intent.getStringExtra("watch_id");
				int resourceId = getSignalIcon(eid);
				updateDeviceItem(eid, resourceId, null, null,null);
			}
		}
	};

	/**
	 * Message codes: 0 fits the camera to markerOptions, 1 moves one option from bundle data and
	 * reclusters, 2 reclusters then fits the camera to the live markers, 3 only reclusters.
	 * Callers post with delays, and onPause removes anything still queued.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				refreshClusters();
				fitCameraToMarkers();
			}else if(msg.what ==1) {
				// what 1 carries "eid", "latitude" and "longitude" in its data bundle; the first
				// option whose snippet matches is moved before clustering.
				Bundle data=msg.getData();
				String eid = data.getString("eid");
				Double latitude=data.getDouble("latitude");
				Double longitude=data.getDouble("longitude");
				LatLng pos = new LatLng(latitude, longitude);
				for(MarkerOptions markeOption : markerOptions){
					if(markeOption.getSnippet().equals(eid)){
						markeOption.position(pos);
						break;
					}
				}
				refreshClusters();
			}else if(msg.what==0){
				fitCameraToOptions();
			} else if(msg.what==3){
				refreshClusters();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findViewById can reach the map view, and
		// mapView.onCreate must run before initMap calls getMap.
		setContentView(R.layout.activity_all_devices);
		app = (BralalorApp) getApplication();
		// The map cache directory is set before mapView.onCreate, so the map view uses the app's
		// cache path.
		MapsInitializer.sdcardDir = BralalorApp.getMapCacheDir().getPath();
		mapView = (MapView) findViewById(R.id.amap);
		mapView.onCreate(savedInstanceState);
		app.writeLog("AllDevicesActivity onCreate.");
		initViews();
		initMap();
		bindNetService();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralalor.client.action.receive.new.location.notify");
		filter.addAction("com.bralalor.client.action.referesh.watchmarker");
		filter.addAction("com.bralalor.client.action.unbind.resetwatch");
		filter.addAction("com.bralalor.client.action.referesh.watchtitle");
		filter.addAction("com.bralalor.client.action.cloud.bridge.signal.change");
		// From Android 13, runtime receivers must declare whether they are exported;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(eventReceiver,filter);
		}
	}
	
	@Override
    public void onBackPressed() {
		Intent intent=new Intent(AllDevicesActivity.this,MainActivity.class);
		intent.putExtra("eid",app.getCurUser().getFocusWatch().getEid());
		startActivity(intent);
		overridePendingTransition(0, R.anim.activity_slide_out_right);
		finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Rebuilt on every resume because onPause clears markers, and the cache may hold newer
		// locations than the current options.
		rebuildMarkerOptions();
		// State 1 restarts phone tracking stopped in onPause; values other than 0 or 1 hide the
		// toggle entirely.
		myLocationState = app.getIntValue("my.location.visibale.state", 0);
		if(myLocationState == 0){
			changeMyLocationButton.setBackgroundResource(R.drawable.btn_add_my_location_selector);
		}else if(1 == myLocationState){
			changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
			startLocation();
		}else{
			changeMyLocationButton.setVisibility(View.GONE);
		}
		// On the first resume the service is usually not yet bound, since bindService is
		// asynchronous; onServiceConnected then sends the first queries instead.
		if (netService != null) {
			// A one-element array is reused as scratch space for each watch's eid.
			String[] eid = new String[1];
			for (WatchData w : app.getWatchList()) {
				if (!w.isOffLine()) {
					eid[0] = w.getEid();
					// Offline watches are skipped for this record query and the battery and signal
					// read, but requestAllLocations below still covers every watch.
					queryWatchData(eid[0],
							TimeUtil.toKeyTime("21000101010101001"), 1);
					String[] key = {"battery_level", "signal_level"};
					netService.requestMapValues(eid[0], key, this);
				}
			}
			// "alldevices_loc_time" holds the millis of the last full request as a string, and
			// empty means never. For example, a last request at t and a resume at t+90000 ms is
			// under 120000 ms, so nothing is sent.
			String interval_str = app.getStringValue("alldevices_loc_time", "");
			long current_time = System.currentTimeMillis();
			if (interval_str.equals("")) {
				requestAllLocations();
				requestBatteryAndSignal();
				app.setStringValue("alldevices_loc_time",
						String.valueOf(current_time));
			} else {
				long interval = Long.valueOf(interval_str);
				if ((current_time - interval) >= 1000 * 60 * 2) {
					requestAllLocations();
					requestBatteryAndSignal();
					app.setStringValue("alldevices_loc_time",
							String.valueOf(current_time));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Clearing markers and removing queued messages stops a delayed recluster or camera move
		// from running while the map is paused; phone tracking also stops to save power.
		super.onPause();
		mapView.onPause();
		if(markers != null){
			markers.clear();
		}
		stopLocation();
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbind and unregister pair with bindNetService and registerReceiver in onCreate; the
		// activity must not leak either connection.
		unbindService(netServiceConnection);
		mapView.onDestroy();
		unregisterReceiver(eventReceiver);
		myLocationMarker = null;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			// A null handler is the signal checked by the receiver and doCallBack so they stop
			// posting after destruction.
			handler = null;
		}
		if(locationClient != null){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		deviceData.clear();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * The connection object is kept in a field so onDestroy can unbind the same instance.
	 */
	private void bindNetService() {
		app.writeLog("AllDevicesActivity initservice ");
		netServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				app.writeLog("AllDevicesActivity onServiceConnected ");
				netService = ((NetService.LocalBinder) service).getService();
				// Only when the service is already connected, every watch, online or not, gets a
				// battery and signal read, a signal request with sub action 503, and a
				// latest-record query.
				if (netService != null && netService.isConnected()) {
					String[] eids = new String[1];
					for (WatchData wd : app.getWatchList()) {
						eids[0] = wd.getEid();
						String[] key = {"battery_level", "signal_level"};
						netService.requestMapValues(eids[0], key,AllDevicesActivity.this);
						requestSignalChange(503, eids[0]);
						queryWatchData(eids[0],
								TimeUtil.toKeyTime("21000101010101001"), 1);
					}
				}

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

		};
		// BIND_AUTO_CREATE starts the service if needed; the binder is cast to
		// NetService.LocalBinder, so the service must run in this process.
		bindService(new Intent(this, NetService.class), netServiceConnection,
				BIND_AUTO_CREATE);
	}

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
		changeMyLocationButton = (ImageButton) findViewById(R.id.change_my_location);
		changeMyLocationButton.setOnClickListener(this);
		addButton = (TextView) findViewById(R.id.iv_alarm_add_btn);
		addButton.setOnClickListener(this);
		leftTab = (TextView) findViewById(R.id.switch_left);
		rightTab = (TextView) findViewById(R.id.switch_right);
		listPage = (RelativeLayout) findViewById(R.id.list_page);
		deviceList = (ListView) findViewById(R.id.deviceslist);

		// Rows must be loaded before the adapter is built; the adapter keeps the same deviceData
		// list, so later edits show after notifyDataSetChanged.
		loadDeviceList();

		deviceAdapter = new DeviceListAdapter(this, deviceData);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the sorted deviceData, not the app's watch list, so the eid
				// is read from the row itself.
				String eid = (String) deviceData.get(position).get("eid");
				app.setFocusWatch(app.getCurUser().getWatchByEid(eid));
				Intent intent = new Intent(AllDevicesActivity.this,
						MainActivity.class);
				intent.putExtra("eid", eid);
				startActivity(intent);
				overridePendingTransition(0, R.anim.activity_slide_out_right);
				finish();
			}
		});
	}

	private void initMap() {
		// Runs its setup only once; built-in zoom controls, rotation and tilt are turned off
		// because the screen has its own zoom buttons and scale bar.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {
					if(cameraPosition != null){
						// Panning keeps the same zoom and skips this, but a zoom change alters the
						// screen projection that refreshClusters groups with, so it reclusters
						// through message 3.
						if(cameraPosition.zoom != mapZoom){	
							mapZoom = cameraPosition.zoom;
							updateScaleBar();
							handler.sendEmptyMessage(3);
						}
					}
				}
				@Override
				public void onCameraChange(CameraPosition arg0) {
					
				}
			});
			// The client is created here with only its listener and mode set; the interval and GPS
			// option are applied each time startLocation runs.
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			aMap.setMyLocationType(1);
		}
		mapView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_alarm_add_btn:
			// At most ten watches per user; at ten or more the bind screen is not opened.
			if (app.getCurUser().getWatchList().size() >= 10) {
				ToastUtil.showMessage(
						AllDevicesActivity.this,
						getString(R.string.max_watch_num_prompt_msg));
			} else {
				startActivity(new Intent(AllDevicesActivity.this,
						BindNewActivity.class));
			}
			break;
		case R.id.groupbtn:
			// When switching is blocked the click does nothing; otherwise it returns to
			// MainActivity for the focused watch.
			if(!BralalorApp.isSwitchBlocked()){
				Intent intent=new Intent(AllDevicesActivity.this,MainActivity.class);
				intent.putExtra("eid",app.getCurUser().getFocusWatch().getEid());
				startActivity(intent);
				overridePendingTransition(0, R.anim.activity_slide_out_right);
				finish();
				break;
			}
			break;
		case R.id.switch_left:
			leftTab.setTextColor(this.getResources().getColor(
					R.color.bg_color_orange));
			leftTab.setBackground(this.getResources().getDrawable(
					R.drawable.switch_left_select));
			rightTab.setTextColor(this.getResources().getColor(R.color.white));
			rightTab.setBackground(this.getResources().getDrawable(
					R.drawable.switch_right));
			listPage.setVisibility(View.VISIBLE);
			isListTab = true;
			break;
		case R.id.switch_right:
			rightTab.setTextColor(this.getResources().getColor(
					R.color.bg_color_orange));
			rightTab.setBackground(this.getResources().getDrawable(
					R.drawable.switch_right_select));
			leftTab.setTextColor(this.getResources().getColor(R.color.white));
			leftTab.setBackground(this.getResources().getDrawable(
					R.drawable.switch_left));
			listPage.setVisibility(View.GONE);
			// The map tab reclusters and fits the camera through message 2 each time it opens, so
			// markers match data received while the list was shown.
			if(firstMapShow){
				mapView.setVisibility(View.VISIBLE);
				firstMapShow = false;
			}
			isListTab = false;
			handler.sendEmptyMessage(2);
			break;
		case R.id.zoomout:
			// R.id.zoomout runs zoomIn and R.id.zoomin runs zoomOut; cameraCallback redraws the
			// scale bar when the 500 ms animation ends or is cancelled.
			aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, cameraCallback);
			break;
		case R.id.zoomin:
			aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, cameraCallback);
			break;
		case R.id.location:
			// Same two-minute throttle and key as onResume, but without the battery and signal
			// read; the camera fit below runs either way, using the markers already drawn.
			String interval_str = app.getStringValue("alldevices_loc_time", "");
			long current_time = System.currentTimeMillis();
			if (interval_str.equals("")) {
				requestAllLocations();
				app.setStringValue("alldevices_loc_time",
						String.valueOf(current_time));
			} else {
				long interval = Long.valueOf(interval_str);
				if ((current_time - interval) >= 1000 * 60 * 2) {
					requestAllLocations();
					app.setStringValue("alldevices_loc_time",
							String.valueOf(current_time));
				}
			}
			fitCameraToMarkers();
			break;
		case R.id.change_my_location:
			// Turning tracking on: with tips state 0, a dialog picks its message by which of Wi-Fi
			// and GPS is off, and its confirm button enables tracking; with both on or tips state
			// 1 it is enabled at once.
			if(myLocationState == 0){
				if(locationTipsState == 0){
					if(!isWifiEnabled2() && !isGpsEnabled()){
						// The three branches differ only in the content string; the first listener
						// does nothing, the second enables tracking, and the selector listener
						// flips locationTipsState, stores it, and returns the new checked state.
						DialogUtil.CustomSelectorDialog(AllDevicesActivity.this, getString(R.string.open_mylocation_title), getString(R.string.open_mylocation_content_gps_wifi), new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								
							}
						}, "取消", new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								myLocationState = 1;
								app.setIntValue("my.location.visibale.state", myLocationState);
								changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
								// Stopping before starting makes startLocation apply the options
								// again to a client that may still be running.
								stopLocation();
								startLocation();
							}
						}, "确认开启", new DialogUtil.OnSelectorDialogLister() {
							@Override
							public Boolean onClick(View view) {
								if(locationTipsState == 0){
									locationTipsState = 1;
									Boolean isSelected = true;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}else{
									locationTipsState = 0; 
									Boolean isSelected = false;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}
							}
						}).show();
					} else if(isWifiEnabled2() && !isGpsEnabled()){
						DialogUtil.CustomSelectorDialog(AllDevicesActivity.this, getString(R.string.open_mylocation_title), getString(R.string.open_mylocation_content_gps), new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								
							}
						}, "取消", new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								myLocationState = 1;
								app.setIntValue("my.location.visibale.state", myLocationState);
								changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
								stopLocation();
								startLocation();
							}
						}, "确认开启", new DialogUtil.OnSelectorDialogLister() {
							@Override
							public Boolean onClick(View view) {
								if(locationTipsState == 0){
									locationTipsState = 1;
									Boolean isSelected = true;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}else{
									locationTipsState = 0; 
									Boolean isSelected = false;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}
							}
						}).show();
					} else if(!isWifiEnabled2() && isGpsEnabled()){
						DialogUtil.CustomSelectorDialog(AllDevicesActivity.this, getString(R.string.open_mylocation_title), getString(R.string.open_mylocation_content_wifi), new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								
							}
						}, "取消", new DialogClickListener2() {
							@Override
							public void onClick(View view) {
								myLocationState = 1;
								app.setIntValue("my.location.visibale.state", myLocationState);
								changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
								stopLocation();
								startLocation();
							}
						}, "确认开启", new DialogUtil.OnSelectorDialogLister() {
							@Override
							public Boolean onClick(View view) {
								if(locationTipsState == 0){
									locationTipsState = 1;
									Boolean isSelected = true;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}else{
									locationTipsState = 0; 
									Boolean isSelected = false;
									app.setIntValue("my.location.change.tips", locationTipsState);
									return isSelected;
								}
							}
						}).show();
					}else{
						myLocationState = 1;
						app.setIntValue("my.location.visibale.state", myLocationState);
						changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
						stopLocation();
						startLocation();
					}
				}else{
					myLocationState = 1;
					app.setIntValue("my.location.visibale.state", myLocationState);
					changeMyLocationButton.setBackgroundResource(R.drawable.add_position_1);
					stopLocation();
					startLocation();
				}
				
			}else if(myLocationState == 1){
				// Turning tracking off drops the marker reference; message 2 then calls
				// aMap.clear, which removes the old marker, and because the reference is null it
				// is not recreated.
				myLocationState = 0;
				app.setIntValue("my.location.visibale.state", myLocationState);
				changeMyLocationButton.setBackgroundResource(R.drawable.btn_add_my_location_selector);
				stopLocation();
				myLocationMarker = null;
				handler.sendEmptyMessageDelayed(2, 200);
			}
			break;
		}
	}
	
	private AMap.CancelableCallback cameraCallback = new AMap.CancelableCallback() {
		@Override
		public void onFinish() {
			updateScaleBar();
		}
		
		@Override
		public void onCancel() {
			updateScaleBar();
		}
	};
	
	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	private Boolean isWifiEnabled2() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * Picks a label from the zoom in steps that switch just above each x.1 value; the line width
	 * is that distance divided by metres per pixel. For example, zoom 16.5 chooses "100米", and 0.5
	 * m per pixel gives a 200 px line. At zoom 1.0 or below, text and width stay as they were.
	 */
	private void updateScaleBar() {
		CameraPosition cameraPosition = null;
		cameraPosition = aMap.getCameraPosition();
		if(cameraPosition != null){
			float scalePerPixel = aMap.getScalePerPixel();
			ViewGroup.LayoutParams scaleLineLayoutParams = scaleLine.getLayoutParams();
			if(cameraPosition.zoom > 19.1){
				scaleText.setText("10米");
				scaleLineLayoutParams.width = (int) (10 / scalePerPixel);
			}else if(cameraPosition.zoom > 18.1){
				scaleText.setText("25米");
				scaleLineLayoutParams.width = (int) (25 / scalePerPixel);
			}else if(cameraPosition.zoom > 17.1){
				scaleText.setText("50米");
				scaleLineLayoutParams.width = (int) (50 / scalePerPixel);
			}else if(cameraPosition.zoom > 16.1){
				scaleText.setText("100米");
				scaleLineLayoutParams.width = (int) (100 / scalePerPixel);
			}else if(cameraPosition.zoom > 15.1){
				scaleText.setText("200米");
				scaleLineLayoutParams.width = (int) (200 / scalePerPixel);
			}else if(cameraPosition.zoom > 14.1){
				scaleText.setText("500米");
				scaleLineLayoutParams.width = (int) (500 / scalePerPixel);
			}else if(cameraPosition.zoom > 13.1){
				scaleText.setText("1公里");
				scaleLineLayoutParams.width = (int) (1000 / scalePerPixel);
			}else if(cameraPosition.zoom > 12.1){
				scaleText.setText("2公里");
				scaleLineLayoutParams.width = (int) (2000 / scalePerPixel);
			}else if(cameraPosition.zoom > 11.1){
				scaleText.setText("5公里");
				scaleLineLayoutParams.width = (int) (5000 / scalePerPixel);
			}else if(cameraPosition.zoom > 10.1){
				scaleText.setText("10公里");
				scaleLineLayoutParams.width = (int) (10000 / scalePerPixel);
			}else if(cameraPosition.zoom > 9.1){
				scaleText.setText("20公里");
				scaleLineLayoutParams.width = (int) (20000 / scalePerPixel);
			}else if(cameraPosition.zoom > 8.1){
				scaleText.setText("30公里");
				scaleLineLayoutParams.width = (int) (30000 / scalePerPixel);
			}else if(cameraPosition.zoom > 7.1){
				scaleText.setText("50公里");
				scaleLineLayoutParams.width = (int) (50000 / scalePerPixel);
			}else if(cameraPosition.zoom > 6.1){
				scaleText.setText("100公里");
				scaleLineLayoutParams.width = (int) (100000 / scalePerPixel);
			}else if(cameraPosition.zoom > 5.1){
				scaleText.setText("200公里");
				scaleLineLayoutParams.width = (int) (200000 / scalePerPixel);
			}else if(cameraPosition.zoom > 4.1){
				scaleText.setText("500公里");
				scaleLineLayoutParams.width = (int) (500000 / scalePerPixel);
			}else if(cameraPosition.zoom > 3.1){
				scaleText.setText("1000公里");
				scaleLineLayoutParams.width = (int) (1000000 / scalePerPixel);
			}else if(cameraPosition.zoom > 1.0){
				scaleText.setText("1500公里");
				scaleLineLayoutParams.width = (int) (1500000 / scalePerPixel);
			}
			scaleLine.setLayoutParams(scaleLineLayoutParams);
		}
	}

	private void applyLocationOption() {
		// Not GPS-first, with a fix every 15000 ms, so onLocationChanged runs about every fifteen
		// seconds while tracking is on.
		locationOption.setGpsFirst(false);
		locationOption.setInterval(Long.valueOf(15000));
	}

	private void startLocation() {
		if(locationClient != null){
			applyLocationOption();
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	private void stopLocation() {
		if(locationClient != null){
			locationClient.stopLocation();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String eid = (String) marker.getObject();
		// cluster markers carry several watch ids joined by "_"
		if (eid.contains("_")) {
			clusterDialog = createClusterDialog(eid);
			clusterDialog.show();
		} else {
			if (!eid.equals(app.getCurUser().getEid())) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("eid", eid);
				startActivity(intent);
				// The focus watch is set after startActivity but before finish, matched on eid
				// from the current user's list.
				for (WatchData wd : app.getCurUser().getWatchList()) {
					if (wd.getEid().equals(eid)) {
						app.getCurUser().setFocusWatch(app, wd);
						break;
					}
				}
				overridePendingTransition(0, R.anim.activity_slide_out_right);
				finish();
			}
			return false;
		}
		return false;
	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				saveMyLocation(amapLocation);
				if(LocationCache.getInstance(app).getLocation(app.getCurUser().getEid()).getLatLng() != null){
					updateMyLocationMarker(LocationCache.getInstance(app).getLocation(app.getCurUser().getEid()).getLatLng());
					fitCameraToMarkers();
				}
			} else {
				LogUtil.e("phone locate error !" + amapLocation.getErrorInfo());
				// Any nonzero error code shows a long toast and logs the error text; the marker
				// keeps its last position.
				ToastUtil.showToast(AllDevicesActivity.this, "定位不成功，请检查您的当前网络",
						Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void doCallBack(JSONObject respJson,
			final JSONObject data_json) {
		int data_json_cid = (Integer) data_json.get("CID");
		switch (data_json_cid) {
		// PL.List maps timestamp keys to records. Each record gets its key copied in as
		// "timestamp", and only eids in the user's watch list move their option. Each matching
		// record posts its own delayed message 0.
		case 50032:
			if (1 == MessageUtil.getResultCode(data_json)) {
				JSONObject PL = (JSONObject) data_json.get("PL");
				if (PL != null) {
					JSONObject listInfo = (JSONObject) PL.get("List");
					if (listInfo != null) {
						Iterator<Map.Entry<String, Object>> it = listInfo.entrySet()
								.iterator();
						while (it.hasNext()) {
							Map.Entry<String, Object> entry = it.next();
							JSONObject json = (JSONObject) entry.getValue();
							json.put("timestamp", entry.getKey());
							String eid = (String) json.get("EID");
							if (app.getCurUser().getWatchByEid(eid) != null) {
								app.writeLog("lihua retrieve response:"+TimeUtil.currentTimeString());
								JSONObject result = (JSONObject) json.get("result");
								StringBuilder location = new StringBuilder(
										(String) result.get("location"));
								int divide_index = location.indexOf(",");
								Double longitude = Double.valueOf(location
										.substring(0, divide_index));
								Double latitude = Double
										.valueOf(location.substring(divide_index + 1));
								LatLng pos = new LatLng(latitude, longitude);
								for(MarkerOptions markeOption : markerOptions){
									if(markeOption.getSnippet().equals(eid)){
										markeOption.position(pos);
										break;
									}
								}
								if(handler != null){
									handler.sendEmptyMessageDelayed(0, 200);
								}
							}
						}
					}
				}
			}
			break;
		// Reply to requestMapValues: either key may be absent, and each present one updates only
		// its part of the row. A battery value also redraws that watch's marker icon.
		case 60052:
			int rc = MessageUtil.getResultCode(data_json);
			JSONObject PL = (JSONObject) respJson.get("PL");
			JSONObject jsonValue = (JSONObject) data_json.get("PL");
			if (1 == rc) {
				if (PL != null && jsonValue != null) {
					String eid = (String) PL.get("EID");
					String batteryString = (String) jsonValue.get("battery_level");
					if(batteryString != null){
						handleBatteryLevel(eid, batteryString);
						updateDeviceItem(eid, -1, 
								getBatteryText(eid), null, null);
					}
					String signalString = (String)jsonValue.get("signal_level");
					if(signalString != null){
						int resourceId = getSignalIcon(eid);
						updateDeviceItem(eid, resourceId, 
								null, null, null);
					}
				}
			} else {
				LogUtil.e("mapmget error rc = " + rc);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a 50031 request with EID, a time Key and Size; netService must already be bound, since
	 * it is used without a check. Replies arrive in doCallBack.
	 */
	private void queryWatchData(String eid, String timekey, int size) {
		CommandRequest req = new CommandRequest();
		req.setCallback(this);
		JSONObject PL = new JSONObject();
		PL.put("EID", eid);
		PL.put("Key", timekey);
		PL.put("Size", size);
		req.setMessage(app.createRequest(50031, PL));
		netService.sendRequest(req);
	}
	
	private void scheduleLocationTimeout(final String[] eid) {
		// The eid is copied into a final local because callers reuse the array for the next watch
		// before the 120 s timer fires.
		final String requestEid = eid[0];
		int requestid = netService.requestLocation(eid[0], 100, 60000, true, this);
		// The request id is recorded with its send time in the app-wide map and in
		// pendingRequestTimes; the timeout check below uses the app-wide map.
		myApp.getLocationRequestMap().put(String.valueOf(requestid),
				System.currentTimeMillis());
		pendingRequestTimes.put(String.valueOf(requestid),
				System.currentTimeMillis());
		new BackgroundTask<String, Long, String>() {

			@Override
			protected String doInBackground(String... params) {
				String requesid = params[0];
				try {
					Thread.sleep(120000L); // 120秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return requesid;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String requesid) {
				super.onPostExecute(requesid);
				pendingRequestTimes.remove(requesid);
				if (myApp.getLocationRequestMap().get(requesid) != null) {
					app.handleLocationTimeout(120L, requestEid);
					myApp.getLocationRequestMap().remove(requesid);
				}
			}

		}.execute(new String[] { String.valueOf(requestid) });
	}
	
	/**
	 * Builds a single-watch pin: the head is masked into the small portrait, a low-power badge is
	 * added at battery 20 or below, and the result is centred on the pin. An eid not in the list
	 * keeps battery 0, so it also gets the badge.
	 */
	private void setMarkerIcon(MarkerOptions markerOption,String eid){
		Bitmap watch = null;
		BitmapDrawable head = null;
		int battery = 0;
		for (WatchData w : app.getCurUser().getWatchList()) {
			if (w.getEid().equals(eid)) {
				head = (BitmapDrawable)getMyApp().getHeadDrawable(
						this.getResources(), w.getHeadPath(), w.getEid(),
						R.drawable.default_head);
				battery = w.getBattery();
				break;
			}
		}
		if (head == null) {
			head = (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_head);
		}
		watch = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.small_head_portrait);
		Bitmap pin_input = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.small_coordinate_icon);
		
		Bitmap tempHead_input = null;
		if (battery <= 20) {
			Bitmap tempHead = null;
			tempHead = ImageUtils.maskBitmap(watch, head);
			Bitmap no_power_input = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.small_no_power_head);
			tempHead_input = overlayBitmap(tempHead, no_power_input);
		} else {
			tempHead_input = ImageUtils.maskBitmap(watch, head);
		}
		Bitmap finalPin = overlayBitmap(pin_input, tempHead_input);
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(finalPin));
	}
	
	/**
	 * The result is sized to bmp1, with bmp2 drawn centred. For example, an 80x100 pin with a
	 * 60x60 head puts the head at (10, 20). A null bmp1 returns null, while a null bmp2 throws on
	 * getWidth.
	 */
	private Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
		Bitmap result = null;
		if (bmp1 != null) {
			int bmp1Width = bmp1.getWidth();
			int bmp1Height = bmp1.getHeight();
			int bmp2Width = bmp2.getWidth();
			int bmp2Height = bmp2.getHeight();
			result = Bitmap.createBitmap(bmp1Width, bmp1Height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(bmp1, 0, 0, null);
			canvas.drawBitmap(bmp2, (bmp1Width - bmp2Width) / 2,
					(bmp1Height - bmp2Height) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return result;
	}
	
	/**
	 * Every watch is covered, online or not; each gets a timed location request plus a
	 * latest-record query.
	 */
	private void requestAllLocations() {
		final String[] eid = new String[1];
		for (WatchData wd : app.getCurUser().getWatchList()) {
			eid[0] = wd.getEid();
			scheduleLocationTimeout(eid);
			queryWatchData(eid[0], TimeUtil.toKeyTime("21000101010101001"), 1);
		}
	}
	
	/**
	 * keys is rebuilt with the same two names for each watch, and replies come back through
	 * doCallBack as 60052.
	 */
	private void requestBatteryAndSignal() {
		String[] eids = new String[1];
		String[] keys = new String[2];
		for (WatchData wd : app.getCurUser().getWatchList()) {
			eids[0] = wd.getEid();
			keys[0] = "battery_level";
			keys[1] = "signal_level";
			netService.requestMapValues(eids[0], keys,AllDevicesActivity.this);
		}
		
	}
	
	/**
	 * Writes into the user's own LocationData, creating it if absent. Accuracy is only overwritten
	 * when the fix has one, so an older accuracy can remain. The object is then cached under the
	 * user's eid.
	 */
	void saveMyLocation(AMapLocation loc) {

			if (app.getCurUser().getLocation() == null) {
				app.getCurUser().setLocation(new LocationData());
			}
			if (loc.hasAccuracy()) {
				app.getCurUser().getLocation().setAccuracy(loc.getAccuracy());
			}
			app.getCurUser().getLocation().setDescription(loc.getAddress());
			app.getCurUser().getLocation().setCity(loc.getCity());
			app.getCurUser().getLocation().setLatitude(loc.getLatitude());
			app.getCurUser().getLocation().setLongitude(loc.getLongitude());
			app.getCurUser().getLocation().setDistrict(loc.getDistrict());
			LatLng location = new LatLng(loc.getLatitude(),loc.getLongitude());
			app.getCurUser().getLocation().setLatLng(location);
			LocationCache.getInstance(app).saveLocation(app.getCurUser().getEid(), app.getCurUser().getLocation());
	}
	
	/**
	 * Creates the marker once and only moves it afterwards; setToTop keeps it drawn above watch
	 * pins.
	 */
	private void updateMyLocationMarker(LatLng location) {
		if (myLocationMarker == null) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.setFlat(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(this
							.getResources(), R.drawable.mine)));
			markerOption.position(location);
			markerOption.visible(true);
			myLocationMarker = aMap.addMarker(markerOption);
			myLocationMarker.setToTop();
		} else {
			myLocationMarker.setPosition(location);
		}
	}
	
	/**
	 * Fits all drawn markers, plus the phone marker when tracking is on. With several distinct
	 * positions it frames their bounds with 100 px padding; otherwise it zooms to 18 on the last
	 * point added.
	 */
	private void fitCameraToMarkers() {
		if (markers != null && markers.size() != 0) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			LatLng location = null;
			int markersNumber = 0;
			boolean markerSamePosition = true;
			if (markers != null && markers.size() > 0) {
				for (int i = 0; i < markers.size(); i++) {
					b.include(markers.get(i).getPosition());
					markersNumber += 1;
					location = markers.get(i).getPosition();
					// markerSamePosition stays true only if every watch marker equals the first
					// one; the phone marker is not compared. For example, one watch plus the phone
					// gives a count of 2 but still true, so the camera centres on the phone.
					if (i < 1) {
						markerSamePosition = true;
					} else {
						if(!markers.get(i).getPosition().equals(markers.get(0).getPosition()) && markerSamePosition){
							markerSamePosition = false;
						}
					}
				}
			}

			if (myLocationState == 1) {
				if(myLocationMarker != null){
					b.include(myLocationMarker.getPosition());
					markersNumber += 1;
					location = myLocationMarker.getPosition();
				}
			}
			if (markersNumber > 1 && !markerSamePosition) {
				aMap.animateCamera(CameraUpdateFactory
						.newLatLngBounds(b.build(), 100), 500, cameraCallback);
			} else {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						location, 18), 500, cameraCallback);
			}
		}
	}
	
	/**
	 * Same rule as fitCameraToMarkers but over markerOptions, so it works before markers are
	 * redrawn; it never includes the phone and zooms to 20 for a single point.
	 */
	private void fitCameraToOptions() {
		if (markerOptions != null && markerOptions.size() != 0) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			LatLng location = null;
			int markersNumber = 0;
			boolean markerSamePosition = true;
			for (int i = 0; i < markerOptions.size(); i++) {
				b.include(markerOptions.get(i).getPosition());
				markersNumber += 1;
				location = markerOptions.get(i).getPosition();
				if (i < 1) {
					markerSamePosition = true;
				} else {
					if(!markerOptions.get(i).getPosition().equals(markerOptions.get(0).getPosition()) && markerSamePosition){
						markerSamePosition = false;
					}
				}
			}
			if (markersNumber > 1 && !markerSamePosition) {
				aMap.animateCamera(CameraUpdateFactory
						.newLatLngBounds(b.build(), 100), 500, cameraCallback);
			} else {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						location, 20), 500, cameraCallback);
			}
		}
	}
	
	// values arrive as "<time>_<value>"
	private long parseTimeMillis(String keyWithTime) {
		// With no "_" it returns 0; handleBatteryLevel stores that as the last online time, and
		// getBatteryText skips its 24-hour check for 0.
		int divideStart = keyWithTime.indexOf("_");
		if (divideStart == -1) {
			return 0;
		} else {
			String time = keyWithTime.substring(0, divideStart);
			return TimeUtil.parseMillis(time);
		}
	}

	private String stripTimePrefix(String keyWithTime) {
		// Returns what follows the first "_", so "A_85" gives "85"; without "_" the whole string
		// is taken as the value.
		int divideStart = keyWithTime.indexOf("_");
		if (divideStart == -1) {
			return keyWithTime;
		} else {
			return keyWithTime.substring(divideStart + 1);
		}
	}
	
	private ArrayList<MarkerOptions> pendingMarkerOptions = new ArrayList<MarkerOptions>();
	
	/**
	 * Empty or null input is ignored. The time part becomes the watch's last online time, and the
	 * value becomes its battery level. The watch's single marker is redrawn with a badge at 25 or
	 * below; a non-numeric value throws in Integer.valueOf.
	 */
	private void handleBatteryLevel(String eid,String batteryString) {
		if (eid == null || batteryString == null || eid.length() == 0 || batteryString.length() == 0){
			return;
		}
		LogUtil.debug("hep  eid: "+eid+",battery: "+batteryString);
		long timeMillis = parseTimeMillis(batteryString);
		if (app.getLastOnlineTimeMap() != null) {
			app.setLastOnlineTime(eid, timeMillis);
		}
		app.writeLog("map get battery: battery=" + batteryString + "  eid:" + eid);
		String battery = stripTimePrefix(batteryString);

		if (battery == null || battery.length() == 0) {
			return;
		}
		for (WatchData w : app.getCurUser().getWatchList()) {
			if (eid.equals(w.getEid())) {
				app.setBatteryLevel(w, Integer.valueOf(battery));
				break;
			}
		}
		Marker marker = null;
		// Only a marker whose object is exactly this eid matches; a watch inside a cluster has a
		// joined object, so its cluster icon is left as is.
		for (int i = 0; i < markers.size(); i++) {
			if (eid.equals((String)markers.get(i).getObject())) {
				marker = markers.get(i);
				break;
			}
		}
		Bitmap cluster_mask = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.small_coordinate_icon);

		if (marker != null) {
			if (Integer.valueOf(battery) <= 25) {
				Bitmap cluster_lowbattery_mask = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.small_no_power_head);
				Bitmap head_image_bitmap = BitmapFactory.decodeResource(
						this.getResources(), R.drawable.small_head_portrait);
				BitmapDrawable head = null;
				for (WatchData w : app.getCurUser().getWatchList()) {
					if (w.getEid().equals(eid)) {
						head = (BitmapDrawable)getMyApp().getHeadDrawable(
								this.getResources(), w.getHeadPath(), w.getEid(),
								R.drawable.default_dog);
						app.writeLog("AlldeviceActivity handleMapMGetBattery low icon :"+head);
						break;
					}
				}
				if (head == null) {
					head = (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_dog);
				}
				Bitmap head_image_bitmap_list = ImageUtils.maskBitmap(head_image_bitmap,
						head);
				// The low-power badge is centred on the masked head first, and that result is
				// centred on the pin, matching setMarkerIcon's layering.
				marker.setIcon(BitmapDescriptorFactory
						.fromBitmap(overlayBitmap(cluster_mask, overlayBitmap(
								head_image_bitmap_list, cluster_lowbattery_mask))));
			} else {
				BitmapDrawable head = null;
				for (WatchData w : app.getCurUser().getWatchList()) {
					if (w.getEid().equals(eid)) {
						head = (BitmapDrawable)getMyApp().getHeadDrawable(
								this.getResources(), w.getHeadPath(), w.getEid(),
								R.drawable.default_dog);
						app.writeLog("AlldeviceActivity handleMapMGetBattery icon :"+head);
						break;
					}
				}
				if (head == null) {
					head = (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_dog);
				}
				Bitmap cluster_head_mask = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.small_head_portrait);
				Bitmap final_mask = ImageUtils.maskBitmap(cluster_head_mask, head);
				marker.setIcon(BitmapDescriptorFactory
						.fromBitmap(overlayBitmap(cluster_mask, final_mask)));
			}
		}
	}
	
	/**
	 * Renders deviceData rows, each a map with name, signal, battery, content, address, img, eid
	 * and msg; it reads the same list the activity edits.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> data;
		private Context context;

		public DeviceListAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.context = context;
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.deivces_list_item, null);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.signalView = (ImageView)convertView.findViewById(R.id.signal);
				viewHolder.batteryView = (TextView) convertView
						.findViewById(R.id.battery);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.addressView = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.headView = (ImageView) convertView
						.findViewById(R.id.head);
				viewHolder.redPointView = (ImageView) convertView
						.findViewById(R.id.red_point);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String eid = (String) data.get(position).get("eid");
			// The focused watch's name uses the focus colour; getFocusWatch must not be null while
			// the list renders.
			if (eid.equals(app.getCurUser().getFocusWatch().getEid())) {
				viewHolder.nameView
						.setTextColor(getResources().getColor(R.color.device_list_focus_name));
			} else {
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.black));
			}
			String name = (String) data.get(position).get("name");
			viewHolder.nameView.setText(name);
			// -1 hides the signal icon, as set for stale signal data or for powered-off and
			// sleeping watches.
			int signalResId = (Integer) data.get(position).get("signal");
			if(signalResId != -1){
				viewHolder.signalView.setVisibility(View.VISIBLE);
				viewHolder.signalView.setBackgroundResource(
						(Integer) data.get(position).get("signal"));
			}else{
				viewHolder.signalView.setVisibility(View.GONE);
			}
			String batterText = (String) data.get(position).get("battery");
			viewHolder.batteryView.setText(batterText);
			String content = (String) data.get(position).get("content");
			viewHolder.contentView.setText(content);
			String addressText = (String) data.get(position).get(
					"address");
			// Trimmed and every space removed; a null address throws here.
			String address = addressText.trim().replace(" ", "");
			viewHolder.addressView.setText(address);
			String img = (String) data.get(position).get("img");
			BitmapDrawable head = null;
			head = (BitmapDrawable)getMyApp().getHeadDrawable(
					getResources(), img, eid,
					R.drawable.default_head);
			Bitmap headMask = BitmapFactory.decodeResource(getResources(),
					R.drawable.mask_head_list);
			// If masking yields null, the default head is set as the background, but an image set
			// earlier on a recycled row stays in place.
			Bitmap cluster = ImageUtils.maskBitmap(headMask, head);
			if (cluster == null) {
				viewHolder.headView.setBackgroundResource(R.drawable.default_head);
			} else {
				viewHolder.headView.setImageBitmap(cluster);
			}
			String flag = (String) data.get(position).get("msg");
			// A null flag leaves the red dot as the recycled row had it.
			if(flag != null){
				if (flag.equals("1")) {
					viewHolder.redPointView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.redPointView.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView nameView;
		public TextView batteryView;
		public TextView contentView;
		public TextView addressView;
		public ImageView headView;
		public ImageView redPointView;
		public ImageView signalView;
	}
	
	/**
	 * Groups options greedily in list order. Each option joins the first cluster whose bounds
	 * contain it, or starts a new one built from the current projection with 60. Then the whole
	 * map is cleared and redrawn: multi-watch clusters use their own options, and single ones get
	 * a watch pin.
	 */
	private void refreshClusters(){
		Projection projection = aMap.getProjection();
		clusters.clear();
		for(MarkerOptions markerOption : markerOptions){
			boolean isCluster = false;
			if(clusters.size() == 0){
				MarkerCluster  cluster = new MarkerCluster(this,markerOption,projection,60);
				clusters.add(cluster);
			}else{
				for(MarkerCluster cluster : clusters){
					if(cluster.getBounds().contains(markerOption.getPosition())){
						isCluster = true;
						cluster.addMarker(markerOption);
						break;
					}
				}
				if(!isCluster){
					MarkerCluster  cluster = new MarkerCluster(this,markerOption,projection,60);
					clusters.add(cluster);
				}
			}
		}
		
		// aMap.clear removes every marker, including the phone marker, so markers must be cleared
		// too to keep the list matching the map.
		aMap.clear();
		markers.clear();
		for(MarkerCluster clusterItem : clusters){
			clusterItem.setpositionAndIcon();
		}
		for(MarkerCluster clusterItem : clusters){
			if(clusterItem.getClusterSize() > 1){
				Marker cluster = aMap.addMarker(clusterItem.getOptions());
				cluster.setObject(clusterItem.getEidString());
				markers.add(cluster);
			}else{
				// A single-member cluster's eid string is the bare eid, so setMarkerIcon can find
				// that watch's head and battery.
				setMarkerIcon(clusterItem.getOptions(), clusterItem.getEidString());
				Marker marker = aMap.addMarker(clusterItem.getOptions());
				marker.setObject(clusterItem.getEidString());
				markers.add(marker);
			}
		}
		// The phone marker is recreated only if it existed before the clear, so tracking that was
		// just turned off, with a null reference, stays off.
		if(myLocationState == 1 && app.getCurUser().getLocation() != null && myLocationMarker != null){
			myLocationMarker.remove();
			myLocationMarker = null;
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.setFlat(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(this
							.getResources(), R.drawable.mine)));
			markerOption.position(app.getCurUser().getLocation().getLatLng());
			markerOption.visible(true);
			myLocationMarker = aMap.addMarker(markerOption);
			myLocationMarker.setToTop();
		}
		Log.e("xxxx", "init markerlist size = " + markers.size());
		Log.e("xxxx", "screen marker size = " + aMap.getMapScreenMarkers().size());
	}
	
	/**
	 * Rebuilt from scratch on every refreshClusters; it is only read inside that method.
	 */
	private ArrayList<MarkerCluster> clusters = new ArrayList<MarkerCluster>();
	/**
	 * One option per watch with a cached position, with the eid as snippet; location updates move
	 * these options, and refreshClusters turns them into markers.
	 */
	private ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
	
	/**
	 * Watches with no cached position get no option. The 0.5, 0.95 anchor puts the pin's tip near
	 * the bottom centre on the point. Message 2 is posted only when at least one option exists, so
	 * an empty map keeps the camera still.
	 */
	private void rebuildMarkerOptions(){
		markerOptions.clear();
		if(markers == null){
			markers = new ArrayList<Marker>();
		}else{
			markers.clear();
		}
		for (WatchData device : app.getCurUser().getWatchList()) {
			LocationData info = LocationCache.getInstance(app).getLocation(device.getEid());
			if (info != null && info.getLatLng() != null) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.setFlat(true);
				markerOption.anchor(0.5f, 0.95f);
				setMarkerIcon(markerOption, device.getEid());
				markerOption.position(info.getLatLng());
				markerOption.snippet(device.getEid());
				markerOptions.add(markerOption);
			}
		}

		if (markerOptions.size() > 0) {
			handler.sendEmptyMessageDelayed(2, 200);
		}
	}
	
	/**
	 * Heads for the cluster picker use cluster_mask, and an unknown eid falls back to the default
	 * head.
	 */
	private Bitmap createClusterIcon(String eid){
		BitmapDrawable head = null;
		for (WatchData w : app.getCurUser().getWatchList()) {
			if (w.getEid().equals(eid)) {
				head = (BitmapDrawable)getMyApp().getHeadDrawable(
						this.getResources(), w.getHeadPath(), w.getEid(),
						R.drawable.default_head);
				break;
			}
		}
		if (head == null) {
			head = (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_head);
		}
		Bitmap cluster_mask = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.cluster_mask);
		Bitmap cluster = ImageUtils.maskBitmap(cluster_mask, head);
		return cluster;
	}
	
	/**
	 * Returns a single space for an eid not in the user's list.
	 */
	private String getWatchName(String eid){
		String name = " ";
		for (WatchData w : app.getCurUser().getWatchList()) {
			if (w.getEid().equals(eid)) {
				name = w.getNickname();
				break;
			}
		}
		return name;
	}
	
	/**
	 * One item per eid from the "_"-joined string; tapping an item dismisses the dialog, opens
	 * MainActivity on that watch, sets it as focus and finishes. With more than four items a right
	 * arrow shows, scroll checks run on move, and the arrows swap at either edge.
	 */
	private Dialog createClusterDialog(final String eid) {
		final Dialog clusterDialog = new Dialog(this, R.style.Theme_DataSheetTransparent);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cluster_bottom_view=inflater.inflate(R.layout.cluster_bottom_layout, null);
		final HoriScrollviewCustom horizontalScrollViewCustom = (HoriScrollviewCustom)cluster_bottom_view.findViewById(R.id.horiscroll);
		LinearLayout itemContainer = (LinearLayout)cluster_bottom_view.findViewById(R.id.item_container);
		final ImageView leftSign = (ImageView) cluster_bottom_view.findViewById(R.id.left_sign);
		final ImageView rightSign = (ImageView) cluster_bottom_view.findViewById(R.id.right_sign);
		final String[] eids = eid.split("_");
		for(int i=0;i<eids.length;i++){
			View itemLayout = inflater.inflate(R.layout.cluster_item_layout,itemContainer,false);
			ImageView img = (ImageView)itemLayout.findViewById(R.id.item_img);
			Bitmap cluster = createClusterIcon(eids[i]);
			img.setImageBitmap(cluster);
			TextView name = (TextView)itemLayout.findViewById(R.id.item_name);
			name.setText(getWatchName(eids[i]));
			LinearLayout touch = (LinearLayout)itemLayout.findViewById(R.id.item_touch);
			final String itemEid = eids[i];
			touch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clusterDialog.dismiss();
					Intent intent = new Intent(AllDevicesActivity.this, MainActivity.class);
					intent.putExtra("eid", itemEid);
					startActivity(intent);
					for (WatchData wd : app.getCurUser().getWatchList()) {
						if (wd.getEid().equals(itemEid)) {
							app.getCurUser().setFocusWatch(app, wd);
							break;
						}
					}
					overridePendingTransition(0, R.anim.activity_slide_out_right);
					finish();
				}
			});
			itemContainer.addView(itemLayout);
		}
		
		if(eids.length > 4){
			leftSign.setVisibility(View.INVISIBLE);
			rightSign.setVisibility(View.VISIBLE);
		}
		horizontalScrollViewCustom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("xxxxx", "childcount = " + horizontalScrollViewCustom.getChildCount());
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(eids.length > 4){
						horizontalScrollViewCustom.startScrollCheck();
					}
				}
				return false;
			}
		});
		horizontalScrollViewCustom.setOnScrollStopListner(new HoriScrollviewCustom.OnScrollStopListener() {
			
			@Override
			public void onScrollStopped() {
				Log.e("xxxxxx", "onScrollStoped");
			}

			@Override
			public void onScrollToLeftEdge() {
				Log.e("xxxxxx", "onScrollToLeftEdge");
				leftSign.setVisibility(View.INVISIBLE);
				rightSign.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollToRightEdge() {
				Log.e("xxxxxx", "onScrollToRightEdge");
				leftSign.setVisibility(View.VISIBLE);
				rightSign.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollToMiddle() {
				Log.e("xxxxxx", "onScrollToMiddle");
			}
		});
		// The dialog's window is anchored to the bottom at full width with no decor padding, so it
		// sits as a sheet under the map.
		Window window = clusterDialog.getWindow();  
		window.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = window.getAttributes();  
	    lp.x = 0;
	    lp.y = -1000;
	    lp.gravity = Gravity.BOTTOM;
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;   
	    clusterDialog.onWindowAttributesChanged(lp);  
		clusterDialog.setContentView(cluster_bottom_view);
		return clusterDialog;
	}
	
	/**
	 * Builds the row's status text from battery, power state, charging state and last online time.
	 * An unknown watch gives " ", and a last online time 24 h or more in the past gives the
	 * unknown string and records state 4.
	 */
	private String getBatteryText(String eid){
		String text = "";
		Integer power_state = (Integer) app
				.getWatchStateMap().get(eid);

		if (app.getCurUser().getWatchByEid(eid) == null) {
			return " ";
		} else {
			int battery = app.getCurUser().getWatchByEid(eid).getBattery();
			text = "电量" + battery + "%";
			Integer battery_state = (Integer) app.getChargingStateMap()
					.get(eid);
			// A missing charging state is treated as not charging and stored, so later calls find
			// 0.
			if (battery_state == null) {
				battery_state = 0;
				app.setChargingState(eid, 0);
			}
			Long last_onine_time_ms = (Long) app.getLastOnlineTimeMap()
					.get(eid);
			if (app.getLastOnlineTimeMap() != null
					&& last_onine_time_ms != null
					&& last_onine_time_ms != 0) {
				long current_time = System.currentTimeMillis();
				long diff_time = current_time - last_onine_time_ms;
				if (diff_time >= 24 * 60 * 60 * 1000) {
					text = getString(R.string.watch_state_unknown);
					app.setWatchState(eid, 4);
					return text;
				}
			}
			// States null, 1 and 8 depend on level. At 5 or below there is a shutdown warning;
			// from 6 to 25 there is a charge reminder unless charging; otherwise plain text. For
			// example, 18% not charging gives "电量18%，请及时充电".
			if (power_state == null
					|| power_state == 1 || power_state == 8) {
				if (battery <= 5) {
					text = "手表电量" + battery + "%，可能会自动关机";
				} else if (battery > 5 && battery <= 25) {
					if (battery_state == 1) {
						text = "电量" + battery + "%";
					} else {
						text = "电量" + battery + "%，请及时充电";
					}
				} else {
					text = "电量" + battery + "%";
				}
			} else if (power_state == 2) {
				text = getString(R.string.watch_poweroff_prompt);
				String poweron_time = app.getStringValue(eid
						+ "device_power_on_time", "0");
				if (poweron_time != null
						&& poweron_time.length() > 0
						&& TimeUtil.compareTime(TimeUtil.currentTimeString(), poweron_time) > 0) {
					text = "手表已关机，将在" + TimeUtil.formatTimestamp(poweron_time)
							+ "开机";
				}
				battery_state = 0;

			} else if (power_state == 7) { // 电量低，预备关机
				text = "手表电量" + battery + "%，可能会自动关机";
				battery_state = 0;
			} else if (power_state == 3 && app.isFlightModeTime(eid)) {
				text = "电量" + battery + "%，" + getString(R.string.watch_state_flight);
			} else if(power_state == 4){
				text = getString(R.string.watch_state_unknown);
				battery_state = 0;
			}
			// At 100% charging is cleared in storage; otherwise charging state 1 appends " | 充电中",
			// as in "电量60% | 充电中".
			if (battery == 100) {
				app.setChargingState(eid, 0);
				battery_state = 0;
			}
			if (battery_state == 1) {
				text = text + " | 充电中";
			}
		}
		return text;
	}
	
	/**
	 * Appends one row per watch, so callers clear deviceData first, then sorts by name. The first
	 * cache lookup's result is not used.
	 */
	private void loadDeviceList(){
		LocationCache.getInstance(AllDevicesActivity.this).getLocation(app.getCurUser().getEid());
		if (app.getCurUser().getWatchList() != null) {
			for (int i = 0; i < app.getCurUser().getWatchList().size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String name = app.getCurUser().getWatchList().get(i).getNickname();
				map.put("name", name);
				int resourceId = getSignalIcon(app.getCurUser().getWatchList().get(i).getEid());
				map.put("signal", resourceId);
				String batterText = getBatteryText(app.getCurUser().getWatchList().get(i).getEid());
				map.put("battery", batterText);
				// Powered-off or sleeping text, containing "已关机" or "休眠", hides the signal icon
				// even when a recent signal value exists.
				if(batterText != null && batterText.length() > 0){
					if(batterText.contains("已关机") || batterText.contains("休眠")){
						map.put("signal", -1);
					}
				}
				LocationData info = LocationCache.getInstance(this).getLocation(
						app.getCurUser().getWatchList().get(i).getEid());
				if (info != null) {
					map.put("address", info.getDescription());
					// The timestamp's characters 8–9 and 10–11 become the "hh:mm" shown for
					// same-day fixes; older fixes show the full date through SimpleDateFormat.
					String time = info.getTimestamp().substring(8, 10) + ":"
							+ info.getTimestamp().substring(10, 12);
					Date date = TimeUtil.parseDate(info.getTimestamp());
					if (isSameDay(date, new Date(System.currentTimeMillis()))) {
						map.put("content", "更新于" + time);
					} else {
						SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-M-dd HH:mm");
						String string = timeFormat.format(date);
						map.put("content", "更新于" + string);
					}
				} else {
					map.put("address", this.getResources().getString(R.string.null_location));
					map.put("content", this.getResources().getString(R.string.null_location_other));
				}
				map.put("img", app.getCurUser().getWatchList().get(i).getHeadPath());
				map.put("eid", app.getCurUser().getWatchList().get(i).getEid());
				// The red-dot flag is "1" when the watch has a family id and any new group,
				// private or notice message; otherwise it is "0".
				if (app.getCurUser().getWatchList().get(i).getFamilyId() != null
						&& (myApp.getHasNewGroupMsg(app.getCurUser().getWatchList().get(i).getFamilyId())
								|| myApp.getHasNewPrivateMsg(myApp.getWatchPrivateGid(app.getCurUser().getWatchList().get(i).getEid()))
								|| myApp.getHasNewNoticeMsg(app.getCurUser().getWatchList().get(i).getFamilyId()))) {
					map.put("msg", "1");

				}else{

					map.put("msg", "0");
				}

				deviceData.add(map);
			}

			// Names are compared with String.compareTo, which orders by char value, so uppercase
			// sorts before lowercase and a null name throws.
			Comparator comp = new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					HashMap<String, Object> hashMap1 = (HashMap<String, Object>) arg0;
					HashMap<String, Object> hashMap2 = (HashMap<String, Object>) arg1;
					return compareMaps(hashMap1, hashMap2);
				}

				public int compareMaps(HashMap<String, Object> hashMap1,
						HashMap<String, Object> hashMap2) {

					return ((hashMap1.get("name").toString()).compareTo(hashMap2
							.get("name").toString()));

				}
			};

			Collections.sort(deviceData, comp);
		}
	}
	
	/**
	 * Rows shown by deviceAdapter, kept sorted by name from the last loadDeviceList;
	 * updateDeviceItem edits rows in place without sorting again.
	 */
	private ArrayList<HashMap<String, Object>> deviceData = new ArrayList<HashMap<String, Object>>();
	private DeviceListAdapter deviceAdapter;

	/**
	 * Updates the first row for eid, and an unknown eid changes nothing. -1 or null leaves a field
	 * as it is. imgText is stored as the red-dot flag. Location updates always show "更新于hh:mm"
	 * without loadDeviceList's same-day check.
	 */
	private void updateDeviceItem(String eid, int signalResId,
			String batteryText,String imgText, LocationData info) {
		for (HashMap<String, Object> item : deviceData) {
			if (item.get("eid").equals(eid)) {
				if(signalResId != -1){
					item.put("signal", signalResId);
				}
				if(batteryText != null){
					String name = batteryText;
					item.put("battery", name);
					if(batteryText != null && batteryText.length() > 0){
						if(batteryText.contains("已关机") || batteryText.contains("休眠")){
							item.put("signal", -1);
						}
					}
				}
				if(info != null){
					item.put("address", info.getDescription());
					String location_time = info.getTimestamp().substring(8, 10)
							+ ":" + info.getTimestamp().substring(10, 12);
					item.put("content", "更新于" + location_time);
				}
				if (imgText != null) {
					String img = imgText;
					item.put("msg", img);
				}
				deviceAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Compares year, month and day in the default time zone, so two instants on either side of
	 * local midnight differ.
	 */
	private static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

		boolean isSameMonth = isSameYear
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

		boolean isSameDate = isSameMonth
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

		return isSameDate;
	}
	
	/**
	 * Takes the value from "time_value": "T_55" gives "55" and "55" gives "55"; empty, "null" or a
	 * string with more than one "_" gives null.
	 */
	private String getSignalValue(String value){
		if(TextUtils.isEmpty(value) || value.equals("null")){
			return null;
		}
		String[] datas = value.split("_");
		if(datas.length == 1){
			return datas[0];
		}else if(datas.length == 2){
			return datas[1];
		}
		return null;
	}
	
	/**
	 * The time half of the same format; a bare value with no "_" has no time and returns null.
	 */
	private String getSignalTime(String value){
		if(TextUtils.isEmpty(value) || value.equals("null")){
			return null;
		}
		String[] datas = value.split("_");
		if(datas.length == 1){
			return null;
		}else if(datas.length == 2){
			return datas[0];
		}
		return null;
	}
	
	/**
	 * The stored value defaults to "0", which maps to electricity_1. A timestamped value 86400000
	 * ms or more away from now, in either direction, returns -1 to hide the icon. Otherwise the
	 * buckets are 20, 40, 60 and 80, so 55 maps to electricity_3.
	 */
	private int getSignalIcon(String eid){
		String signal = app.getStringValue(eid + "signal_level", "0");
		String signalTimeString = getSignalTime(signal);
		if(signalTimeString != null){
			Date signalDate = TimeUtil.parseDate(signalTimeString);
			if (Math.abs(System.currentTimeMillis() - signalDate.getTime()) >= 86400000L) {
				return -1;
			}
		}
		String signalValueString = getSignalValue(signal);
		int signal_int = 0;
		if(signalValueString != null && !signalValueString.equals("null")){
			signal_int = Integer.parseInt(signalValueString);
		}
		int resourceId = R.drawable.electricity_1;
		if(signal_int >= 20){
			if (signal_int >= 20 && signal_int < 40) {
				resourceId = R.drawable.electricity_2;
			} else if (signal_int >= 40 && signal_int < 60) {
				resourceId = R.drawable.electricity_3;
			} else if (signal_int >= 60 && signal_int < 80) {
				resourceId = R.drawable.electricity_4;
			} else if (signal_int >= 80) {
				resourceId = R.drawable.electricity_5;
			}
		}
		return resourceId;
	}
	
	/**
	 * Sends a 30011 message to one watch, with the sub action and "signal_level" key plus an SMS
	 * field "<GCID,userEid,E<sub_action>,>". GCID is the current time value cut to an int, and
	 * nothing is sent when the service is absent.
	 */
	private void requestSignalChange(int sub_action, String currentEid) {
		CommandRequest request = new CommandRequest();
		request.setCallback(this);
		JSONObject PL = new JSONObject();
		PL.put("sub_action", sub_action);
		PL.put("Key", "signal_level");
		String[] to = new String[] { currentEid };
		StringBuffer buffer = new StringBuffer();
		int GCID = Long.valueOf(TimeUtil.currentTimeValue()).intValue();
		buffer.append("<" + GCID + "," + getMyApp().getCurUser().getEid() + ","
				+ "E" + sub_action + ",>");
		PL.put("SMS", buffer.toString());
		JSONObject json = MessageUtil.buildMessage(
				30011,
				GCID,
				myApp.getToken(), null, to, PL);
		request.setMessage(json);
		if(myApp.getNetService() != null){
			myApp.getNetService().sendRequest(request);
		}
	}
}
