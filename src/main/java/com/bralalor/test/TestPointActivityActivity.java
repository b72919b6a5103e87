/*
 * Runs a location test for the user's watches. The begin button sends a 30011 message with
 * sub_action 301, the chosen location type, a regular flag and an interval to every watch EID. A
 * matching 30012 reply is forwarded as a 50011 request, tagged with the focused watch's GID. The
 * 50012 reply is parsed into a LocationInfo, pinned on the AMap view, shown with a red span in the
 * service pane and appended to one of three log files on external storage. The spinner and check
 * boxes persist their choices in the "pointtest" preferences, and the bound NetService must be
 * connected before either request is sent.
 */
package com.bralalor.test;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.activitys.NormalActivity;
import com.bralalor.client.interfaces.ResponseListener;
import com.bralalor.client.beans.LocationInfo;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

public class TestPointActivityActivity extends NormalActivity implements
		AMap.OnMarkerClickListener, LoadingDialog.CalendarDialogListener,
		ResponseListener {
	private final String tag = "TestPointActivityActivity";

	/**
	 * All three logs live in this folder on external storage, and writeLog picks one by
	 * PointRecord.type 1, 2 or 3.
	 */
	private final String dataDir = Environment.getExternalStorageDirectory()
			+ "/TESTPOINT";
	private final String gpsLogPath = dataDir + "/GPS.log";
	private final String bsLogPath = dataDir + "/BS.log";
	private final String cwLogPath = dataDir + "/CW.log";
	/**
	 * These prefixes start the watch and server lines of each logged block.
	 */
	public final String watchDataPrefix = "Data From Watch // ";
	public final String serviceDataPrefix = "Data From Service // ";
	/**
	 * Payload keys for the 30011 message; all three values are sent as strings.
	 */
	public final String locationTypeKey = "location_type";
	public final String regularKey = "regular";
	public final String timeIntervalKey = "time_interval";

	/**
	 * Echoed back in the 30012 reply; onResponse only forwards a 50011 request when sub_action
	 * matches this value.
	 */
	private final int pointSubAction = 301;
	/**
	 * 60 s for the 50011 request; the 30011 request gets twice this, 120 s.
	 */
	private final int timeoutMillis = 60000;

	private MapView mapView;
	private AMap aMap = null;

	private LoadingDialog waitDialog;

	BralalorApp app = null;
	NetService netService = null;

	private List<String> locationModes = new ArrayList<String>();
	private Marker currentMarker;
	private ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();

	ArrayAdapter<String> spinnerAdapter;
	Spinner testContentSpinner;
	CheckBox testModeBox;
	CheckBox showAllBox;
	Button beginButton;
	Button endButton;
	EditText delayInput;
	TextView watchContentView;
	private TextView serviceContentView;

	/**
	 * Ranges from 1 to 3, the spinner position plus one; it also becomes PointRecord.type and so
	 * picks GPS.log, BS.log or CW.log.
	 */
	int locationMode = 0;
	/**
	 * 1 when the test mode box is checked; sent as the regular flag.
	 */
	int pointMode = 0;
	int showAllMode = 0;
	/**
	 * Latest parsed location per EID, read by refreshMarkers to place one marker per watch.
	 */
	private HashMap<String, LocationInfo> beansByEid = new HashMap<String, LocationInfo>();
	/**
	 * Per-EID result with its receive time and elapsed seconds, so a marker tap can redisplay it
	 * without a new request.
	 */
	private HashMap<String, PointResult> resultsByEid = new HashMap<String, PointResult>();
	/**
	 * Timestamp of the last 30011 request; every displayed result shows this value, including
	 * results redisplayed later.
	 */
	long sendTime = 0;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Start of the last test; elapsed seconds in each result are measured from here.
	 */
	Date startTime;

	/**
	 * One shared record: a 30012 reply fills watchData, and a 50012 reply fills serviceData and
	 * type before logging, so each log block pairs the latest of each.
	 */
	PointRecord pointRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_point_activity);

		app = (BralalorApp) getApplication();
		mapView = (MapView) findViewById(R.id.amap);
		// MapView needs its own onCreate with the saved state before initMap calls getMap.
		mapView.onCreate(savedInstanceState);

		prefs = TestPointActivityActivity.this.getSharedPreferences("pointtest",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// First-run defaults are location mode 1, test mode off and show-all off.
		locationMode = prefs.getInt("locationMode", 1);
		pointMode = prefs.getInt("pointMode", 0);
		showAllMode = prefs.getInt("showallMode", 0);

		// initViews reads locationMode, pointMode and showAllMode, so the preferences must be
		// loaded first.
		initViews();
		initMap();

		createLogFiles();

		// Binding completes asynchronously; netService stays null until onServiceConnected runs.
		bindNetService();
		registerWatchReceiver();

		// Type 0 with empty strings until the first replies arrive.
		pointRecord = new PointRecord(0,"","");

		waitDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
	}

	private void initViews() {
		testContentSpinner = (Spinner) findViewById(R.id.test_content);
		locationModes.add("GPS定位");
		locationModes.add("基站定位");
		locationModes.add("基站wifi定位");
		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, locationModes);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		testContentSpinner.setAdapter(spinnerAdapter);
		// The stored mode is 1-based and spinner positions are 0-based, e.g. mode 3 selects
		// position 2.
		testContentSpinner.setSelection(locationMode - 1);
		testContentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> paramAdapterView, View view, int pos,  
                    long id) {  
                // Maps position 0, 1, 2 to mode 1, 2, 3 and persists it; commit writes
                // synchronously.
                if (pos == 0) {  
                    locationMode = 1;  
                }  
                else if (pos == 1) {  
                	locationMode = 2; 
                }  
                else if (pos == 2) {  
                	locationMode =3; 
                }

                prefsEditor.putInt("locationMode",locationMode);
				prefsEditor.commit();
            }  
            @Override  
            public void onNothingSelected(AdapterView<?> paramAdapterView) {  
            }  
        });
		
		testModeBox = (CheckBox) findViewById(R.id.test_mode);
		// The box is set before its listener is attached, so restoring the stored value does not
		// write it back.
		if (pointMode == 0) {
			testModeBox.setChecked(false);
		} else {
			testModeBox.setChecked(true);
		}
		testModeBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							pointMode = 1;
						} else {
							pointMode = 0;
						}
						prefsEditor.putInt("pointMode", pointMode);
						prefsEditor.commit();
					}
				});

		showAllBox = (CheckBox) findViewById(R.id.show_all);
		if (showAllMode == 0) {
			showAllBox.setChecked(false);
		} else {
			showAllBox.setChecked(true);
		}
		showAllBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Either way the choice is saved and the markers are redrawn from
						// beansByEid.
						if (isChecked) {
							showAllMode = 1;
							prefsEditor.putInt("showallMode", showAllMode);
							prefsEditor.commit();
							refreshMarkers();
						} else {
							showAllMode = 0;
							prefsEditor.putInt("showallMode", showAllMode);
							prefsEditor.commit();
							refreshMarkers();
						}
					}
				});

		beginButton = (Button) findViewById(R.id.test_begin);
		beginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Collects every watch EID of the current user so the test goes to all of them.
				Watch[] watches = app.getCurUser().getWatchList();
				String[] eids = new String[watches.length];
				for (int i = 0; i < watches.length; i++) {
					eids[i] = watches[i].getEid();
				}

				startPointTest(eids);
			}
		});

		endButton = (Button) findViewById(R.id.test_end);
		endButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ending sends the same 30011 message with interval "0" and no EIDs;
				// startPointTest then shows a toast instead of the wait dialog.
				waitDialog.dismiss();

				delayInput.setText("0");
				startPointTest(null);
				ToastUtil.showToast(getApplication(), "结束定时打点测试.",
						Toast.LENGTH_LONG);
			}
		});

		delayInput = (EditText) findViewById(R.id.test_delaytime);

		watchContentView = (TextView) findViewById(R.id.point_content_watch);
		watchContentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		serviceContentView = (TextView) findViewById(R.id.point_content_service);
		serviceContentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
	}

	/**
	 * Creates the folder and each missing log file; an IOException is only printed, and the method
	 * carries on with the next file.
	 */
	private void createLogFiles() {
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File gpsFile = new File(gpsLogPath);
		if (!gpsFile.exists()) {
			try {
				gpsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File bsFile = new File(bsLogPath);
		if (!bsFile.exists()) {
			try {
				bsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File cwFile = new File(cwLogPath);
		if (!cwFile.exists()) {
			try {
				cwFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initMap() {
		// Map settings and the marker listener are applied once, while the zoom to level 16 is
		// applied on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	/**
	 * Appends one begin/end block per result to the file chosen by record.type. createLogFiles
	 * runs first so a deleted folder or file is recreated. An IOException propagates to
	 * onResponse, which prints it.
	 */
	private void writeLog(PointRecord record) throws IOException {
		String logPath = "";
		String type = "";

		if (record.type == 1) {
			logPath = gpsLogPath;
			type = "GPS Location: ";
		} else if (record.type == 2) {
			logPath = bsLogPath;
			type = "BS Location: ";
		} else if (record.type == 3) {
			logPath = cwLogPath;
			type = "CW Location: ";
		}

		createLogFiles();

		String data = "============begin=============\n" + watchDataPrefix
				+ type + record.watchData + "\n" + serviceDataPrefix + type
				+ record.serviceData + "\n" + "===============end============="
				+ "\n";

		File file = new File(logPath);
		FileOutputStream out = new FileOutputStream(file, true); // 追加方式
		out.write(data.getBytes());
		out.flush();
		out.close();
	}

	private ServiceConnection serviceConnection;

	private void bindNetService() {

		app.sdcardLog(tag + " initservice ");

		Intent bindIntent = new Intent(TestPointActivityActivity.this,
				NetService.class);
		bindService(bindIntent,
				serviceConnection = new ServiceConnection() {

					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						// A request sent before this point would find netService null.
						netService = ((NetService.MyBinder) service)
								.getService();
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						netService = null;
					}
				}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Reuses the 30012 payload, with sub_action already removed, adds the focused watch's GID and
	 * sends it as message 50011 with a 60 s timeout; the reply returns to onResponse as 50012.
	 */
	private void requestWatchLocation(JSONObject objVal) {
		NetRequest request = new NetRequest();
		request.setTimeout(timeoutMillis);
		request.setListener(TestPointActivityActivity.this);
		objVal.put("GID", app.getCurUser().getFocusWatch().getGid());
		request.setRequestData(app.buildMessage(50011, objVal));

		netService.sendRequest(request);
	}

	/**
	 * Sends message 30011 to the given EIDs, or null when ending. The payload carries sub_action
	 * 301 plus the location type, regular flag and interval, the last three as strings.
	 */
	private void startPointTest(String[] eids) {
		NetRequest request = new NetRequest();
		request.setListener(TestPointActivityActivity.this);
		request.setTimeout(2 * timeoutMillis);

		JSONObject pl = new JSONObject();
		pl.put("sub_action", pointSubAction);

		// The serial number is narrowed to int; Long.intValue keeps only the low 32 bits.
		int sn = Long.valueOf(TimeUtil.getSn()).intValue();
		pl.put(locationTypeKey, String.valueOf(locationMode));
		pl.put(regularKey, String.valueOf(pointMode));

		String timeInterval = delayInput.getText().toString();
		// An empty delay is sent as "5".
		if (timeInterval.equals("")) {
			timeInterval = "5";
		}

		// Both times are taken before sending, so later results are measured from this request.
		sendTime = Long.valueOf(TimeUtil.getTimestamp());
		startTime = new Date();
		pl.put(timeIntervalKey, timeInterval);

		request.setRequestData(MessageUtil.buildMessage(30011, sn, app.getToken(), null, eids, pl));

		netService.sendRequest(request);

		// An interval of "0" marks the end of a test, so no wait dialog is shown.
		if (!timeInterval.equals("0")) {
			waitDialog.setContent(1, "waiting");
			waitDialog.show();
		} else {
			ToastUtil.showToast(getApplication(), "结束定时打点测试.", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// CID is cast to Integer, so the reply must carry it as a JSON integer.
		switch (((Integer) response.get("CID"))) {
		case 30012:
			int resultCode = MessageUtil.getResultCode(response);
			JSONObject pl = (JSONObject) response.get("PL");
			// Result code 1 is success; any other code shows a toast and closes the wait dialog.
			if (resultCode == 1) {
				if (pl != null) {
					// Only replies to this screen's sub_action are forwarded. A gps value of
					// "fail" stops there with a message, and any other value, or none, sends the
					// 50011 request.
					if(((Integer) pl.get("sub_action")).intValue()== pointSubAction){
						String gps = (String) pl.get("gps");
						if (gps != null) {
							if(!gps.equals("fail")){
								pl.remove("sub_action");
								requestWatchLocation(pl);
							}
							else{
								watchContentView.setText("GPS location failed!");
								if (waitDialog != null && waitDialog.isShowing()) {
									waitDialog.dismiss();
								}
							}
						}
						else{
							pl.remove("sub_action");
							requestWatchLocation(pl);
						}
					}
					// Serialised after requestWatchLocation has removed sub_action and added GID,
					// so the logged watch data is the forwarded payload.
					pointRecord.watchData = pl.toJSONString();
				}

				
			} else {
				String msg = "接收手表定位失败.";
				ToastUtil.showToast(getApplication(), msg, Toast.LENGTH_LONG);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}						
			break;
		case 50012:
			int rc = MessageUtil.getResultCode(response);
			JSONObject locationObj = (JSONObject) response.get("PL");
		
			if (rc == 1) {
				if (locationObj != null) {
					// Results are keyed by the EID in the payload, so each watch keeps only its
					// latest result.
					String eid=(String) locationObj.get("EID");
					LocationInfo bean = parseLocation(locationObj);
					
					PointResult result = new PointResult();
					long receiveTime = Long.valueOf(TimeUtil.getTimestamp());
					// Seconds since startTime as a float string, e.g. 2500 ms gives "2.5".
					String elapsedTime = Float.toString((new Date().getTime() - startTime
							.getTime()) / 1000f);
					result.bean = bean;
					result.elapsedSeconds = elapsedTime;
					result.receiveTime = receiveTime;
					resultsByEid.put(eid, result);

					pointRecord.serviceData = locationObj.toJSONString();
					// locationMode is read now, so changing the spinner during a test changes
					// which log receives this result.
					pointRecord.type = locationMode;
					String content=app.getCurUser().getWatchByEid(eid).getNickname()+"       "+"服务器数据:" + "\n"
							+ "服务器事件戳：" + bean.getTimestamp()+ "\n"
							+ "城市：" + bean.getCity() + "\n"
							+ "道路：" + bean.getRoad() + "\n"
							+ "手机发送时间戳：" + sendTime + "\n"
							+ "手机接收时间戳：" + receiveTime + "\n"
							+ "时间差：" + elapsedTime + "\n"
							+ "详细地址：" + bean.getDesc() + "\n"
							+ "精度：" + bean.getRadius() + "\n"
							+ "经度：" + bean.getLongitude() + "\n"
							+ "纬度：" + bean.getLatitude() + "\n"
							+ "poi:" + bean.getPoi() + "\n"
							+ "EID:"+locationObj.get("EID");
					// start adds fixed label widths to the lengths of the timestamp, city, road
					// and both times, with null fields counting 0. For example, lengths 13, 3, 4,
					// 13 and 13 give 2+13+10+3+10+4+14+13+14+13 = 96.
					int start;
					start = 2;
					start += bean.getTimestamp()!=null ? bean.getTimestamp().length():0;
					start += 10;
					start += bean.getCity()!=null ? bean.getCity().length():0;
					start += 10;
					start += bean.getRoad()!=null ? bean.getRoad().length():0;
					start += 14;
					start += Long.toString(sendTime).length();
					start += 14;
					start += Long.toString(receiveTime).length();
					
					SpannableStringBuilder style=new SpannableStringBuilder(content);        
			        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			        // The red span's length adds the address, the elapsed time and the radius
			        // digits to a fixed 14 for labels.
			        int length = bean.getDesc()!=null ? bean.getDesc().length():0;
					length += elapsedTime.length();
					length += 14;
					length += Integer.toString(bean.getRadius()).length();
					style.setSpan(span, start,start + length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        serviceContentView.setText(style); 
			        
					// A logging failure is printed and does not stop the display.
					try{
						writeLog(pointRecord);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The wait dialog closes on any 50012 reply, whether it succeeded or not.
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			break;
		// Any other CID only closes the wait dialog.
		default:
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Sets the timestamp first. The other fields are filled only when status is "1" and
	 * result.type is not "0"; otherwise the bean keeps LocationInfo's defaults and no marker is
	 * added. Numeric fields arrive as strings and are parsed here.
	 */
	private LocationInfo parseLocation(JSONObject objLocation) {

		LocationInfo bean = new LocationInfo();
		bean.setTimestamp(objLocation.get("timestamp").toString());
		JSONObject objResult = (JSONObject) objLocation.get("result");
		if (objResult != null) {
			if (objLocation.get("status").equals("1")&&!objResult.get("type").equals("0")) {
				bean.setType(Integer.valueOf((String) objResult.get("type"))
						.intValue());
				String city = (String) objResult.get("city");
				// An empty city falls back to the province.
				if (city.equals("")) {
					city = (String) objResult.get("province");
				}
				bean.setCity(city);
				bean.setDesc((String) objResult.get("desc"));
				bean.setPoi((String) objResult.get("poi"));
				bean.setRadius(Integer.valueOf((String) objResult.get("radius")).intValue());
				// Accuracy is the same radius converted to float.
				bean.setAccuracy((float)Integer.valueOf((String) objResult.get("radius")).intValue());
				bean.setRoad((String) objResult.get("road"));
				// location is "longitude,latitude", e.g. "116.39,39.90" gives longitude 116.39 and
				// latitude 39.90.
				String location = (String) objResult.get("location");
				StringBuilder sb = new StringBuilder(location);
				int index = sb.indexOf(",");
				double longitude = Double.valueOf(sb.substring(0,
						index));
				double latitude = Double.valueOf(sb.substring(index + 1));
				bean.setLatLng(new LatLng(latitude, longitude));
				bean.setLatitude(latitude);
				bean.setLongitude(longitude);
				// Storing the bean and redrawing here updates the map during parsing, before
				// onResponse builds the text.
				if (bean.getLatLng() != null) {
					beansByEid.put((String)objLocation.get("EID"), bean);
					refreshMarkers();
				}
			}
		}
		return bean;
	}

	/**
	 * 刷新显示地图Marker
	 */

	private void refreshMarkers() {
		// Rebuilds all markers from scratch: after clearing the map, it adds one marker for each
		// watch of the current user that has a stored location, titled with its nickname, which
		// onMarkerClick uses to find the watch.
		aMap.clear();
		if (currentMarker != null) {
			currentMarker.destroy();
		}
		markerOptions.clear();

		for (Watch watch : app.getCurUser().getWatchList()) {
			if (beansByEid.get(watch.getEid()) != null) {
				markerOptions.add(new MarkerOptions()
						.position(beansByEid.get(watch.getEid()).getLatLng())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.child_coordinates_0))
						.anchor(0.5f, 0.5f).title(watch.getNickname()).setFlat(true));
			}
		}
		aMap.addMarkers(markerOptions, true);
	}

	/*
	 * 接收广播，实时显示手表定位.
	 */

	private BroadcastReceiver watchReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts on "action.testpoint.watchdata" carry the raw watch text in WATCHDATA,
			// which is shown as it is.
			String data = intent.getExtras().getString("WATCHDATA");
			watchContentView.setText(data);
		}

	};

	private void registerWatchReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.testpoint.watchdata");
		registerReceiver(watchReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate acquired: the map view, the service binding, the receiver and the
		// dialog.
		super.onDestroy();

		mapView.onDestroy();
		app.setForeground(false);
		app.clearTestPoint();
		unbindService(serviceConnection);
		unregisterReceiver(watchReceiver);
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		waitDialog = null;
	}

	/**
	 * Required by LoadingDialog.CalendarDialogListener; confirming does nothing here.
	 */
	@Override
	public void onConfirm() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Finds the watch whose nickname equals the marker title and redraws its stored result
		// with the same layout and red span as onResponse. The shown send time is the latest
		// sendTime, not the one that belonged to that result.
		String title = marker.getTitle();
		for(Watch watch:app.getCurUser().getWatchList()){
			
			if (watch.getNickname().equals(title)) {
				PointResult result = resultsByEid.get(watch.getEid());
				LocationInfo bean = result.bean;
					
				String content=watch.getNickname()+"       "+"服务器数据:" + "\n"
						+ "服务器事件戳：" + bean.getTimestamp()+ "\n"
						+ "城市：" + bean.getCity() + "\n"
						+ "道路：" + bean.getRoad() + "\n"
						+ "手机发送时间戳：" + sendTime + "\n"
						+ "手机接收时间戳：" + result.receiveTime + "\n"
						+ "时间差：" + result.elapsedSeconds + "\n"
						+ "详细地址：" + bean.getDesc() + "\n"
						+ "精度：" + bean.getRadius() + "\n"
						+ "经度：" + bean.getLongitude() + "\n"
						+ "纬度：" + bean.getLatitude() + "\n"
						+ "poi:" + bean.getPoi() + "\n"
						+ "EID:"+watch.getEid();
				int start;
				start = 2;
			
				start += bean.getTimestamp()!=null ? bean.getTimestamp().length():0;
				start += 10;
				start += bean.getCity()!=null ? bean.getCity().length():0;
				start += 10;
				start += bean.getRoad()!=null ? bean.getRoad().length():0;
				start += 14;
				start += Long.toString(sendTime).length();
				start += 14;
				start += Long.toString(result.receiveTime).length();
				
				SpannableStringBuilder style=new SpannableStringBuilder(content);        
		        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		        int length = bean.getDesc()!=null ? bean.getDesc().length():0;
				length += result.elapsedSeconds.length();
				length += 14;
				length += Integer.toString(bean.getRadius()).length();
				style.setSpan(span, start,start + length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        
		        serviceContentView.setText(style);
				break;
			}
		}
		// Returning false leaves the map's default marker handling in place.
		return false;
	}
	
	/**
	 * type picks the log file: 1 GPS, 2 BS, 3 CW.
	 */
	class PointRecord {
		public int type;
		public String watchData;
		public String serviceData;

		public PointRecord(int type,String watchData,String serviceData) {
			this.type = type;
			this.watchData = watchData;
			this.serviceData = serviceData;
		}
	}

	private class PointResult {
		public LocationInfo bean;
		public String elapsedSeconds;
		public long receiveTime;
	}

}
