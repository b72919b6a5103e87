/*
 * Lets the user place one circular zone on an AMap map, size it with a seek bar, attach an
 * address, save a cropped JPEG screenshot as its preview, and return the zone to the caller in an
 * "outzone" Bundle. onCreate reads the optional "inzone" Bundle and chooses zoneMode: 1 redraws a
 * stored center and radius, and 2 centers on the watch's location or, failing that, on a one-shot
 * phone fix that arrives through activate and onLocationChanged. Map taps, search results and
 * geocoder callbacks all go through showZone, which redraws the map from the shared circleOptions;
 * reverse geocoding fills zoneInfo and cityName, and those then start a nearby POI search. The
 * next button checks the address and overlap, requests a screenshot, and onMapScreenShot either
 * returns the result at once for a saved zone or opens a name dialog, which can end in
 * saveAndFinish.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.LocationInfo;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.FileUtil;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityZoneSettings extends NormalActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMapLocationListener,
		AMap.OnMapClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener,
		LocationSource, GeocodeSearch.OnGeocodeSearchListener,
		LoadingDialog.CalendarDialogListener {
	private final String pageTag = "securityzonesettings";
	private MapView mapView = null;// 地图控件
	private TextView radiusTitle = null;
	private ImageButton backButton, menuButton;
	private ImageButton pendingButton;
	private Button nextButton;
	SeekBar radiusSeekBar;
	View layerMap;
	/**
	 * Holds the zone currently shown. showZone mutates it in place, and it stays null until
	 * drawZoneCircle first runs, so the click, overlap and save paths read its center and radius
	 * from here.
	 */
	CircleOptions circleOptions;
	private AMap aMap = null;// 地图对象
	private MarkerOptions markerOptions = null;
	/**
	 * Reused list holding the single marker passed to addMarkers; every redraw clears it first, so
	 * the map never gets more than one marker from this list.
	 */
	private ArrayList<MarkerOptions> markerOptionsList = null;
	private LocationSource.OnLocationChangedListener locationListener = null;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Watch childInfo;

	// 区域索引
	ArrayList<ZoneRecord> zoneRecords;

	/**
	 * Radius in metres for seek bar progress 0. Every radius here is progress * 50 + baseRadius,
	 * so progress 0..9 gives 50..500 and the default progress 3 gives 200.
	 */
	int baseRadius = 50;

	// 从Intent中获取的参数
	private String zoneRadius;
	private String zoneCenter, zoneOnOff, zoneEfid, zonePreview;// efid为null表示添加
	String zoneInfo;
	/**
	 * Set only for zones whose efid is EFID1 or EFID2. onMapScreenShot then returns the result
	 * straight away instead of asking for a name.
	 */
	private boolean isSavedZone = false;
	private LoadingDialog waitDialog;// 载入提示
	/**
	 * 0 until onCreate decides. 1 means the circle is drawn from the passed zone_center and
	 * zone_radius. 2 means the center comes from the watch or phone location and the radius comes
	 * from the seek bar.
	 */
	private int zoneMode = 0;
	/**
	 * Latest one-shot phone fix. drawZoneCircle uses it in mode 2 when the watch has no location.
	 */
	private LatLng lastLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_zone_settings);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.security_zone_settings);
		// 初始化路径
		MapsInitializer.sdcardDir = BralalorApp.getMapDir().getPath();
		// An empty EID falls back to the user's focus watch. Any other value looks up that watch,
		// and every later step relies on childInfo.
		String eid = getIntent().getStringExtra("EID");
		if (!eid.equals(""))
			childInfo = bralalorApp.getCurUser().getWatchByEid(eid);
		else
			childInfo = bralalorApp.getCurUser().getFocusWatch();

		waitDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		// 初始化地图
		mapView = (MapView) findViewById(R.id.amap);
		// The MapView must get this lifecycle call with the saved state before initMap calls
		// getMap on it.
		mapView.onCreate(savedInstanceState);
		this.layerMap = this.findViewById(R.id.layer_map);
		SharedPreferences sp = getSharedPreferences(DevOptActivity.PREFS_NAME,
				Context.MODE_PRIVATE);
		if (sp.getString(DevOptActivity.KEY_TEST_RADIUS, "false").equalsIgnoreCase("true"))
			this.baseRadius = 50;
		else
			this.baseRadius = 50;
		// 接收传入的安全区域信息
		Intent data = getIntent();
		if (data.getBundleExtra("inzone") != null) {
			Bundle inZone = data.getBundleExtra("inzone");
			zoneName = inZone.getString("zone_name");
			zoneRadius = inZone.getString("zone_radius");
			zoneCenter = inZone.getString("zone_center");
			zoneOnOff = inZone.getString("zone_onoff");
			zoneEfid = inZone.getString("zone_efid");
			zoneInfo = inZone.getString("zone_info");
			zonePreview = inZone.getString("zone_preview");
			// A zone whose efid is neither EFID1 nor EFID2 is edited in place (mode 1). EFID1 and
			// EFID2 are saved zones: a preview equal to "默认" is placed afresh like a new zone
			// (mode 2), and any other preview is edited in place. With no "inzone" Bundle the zone
			// is new, zoneEfid stays null and mode 2 is used.
			if (!zoneEfid.equals("EFID1")
					&& !zoneEfid.equals("EFID2")) {
				this.zoneMode = 1;
			} else {
				this.isSavedZone = true;
				if (zonePreview.equals("默认")) {
					this.zoneMode = 2;
				} else {
					this.zoneMode = 1;
				}
			}
		} else {
			this.zoneMode = 2;
		}
		LogUtil.info(this.pageTag + "  " + this.zoneMode);
		// ============参数初始化============
		this.loadZoneRecords();// 加载索引
		this.initMap();// 初始化地图
		this.initRadiusSeekBar();// 初始化滑动条
		this.initSearchList();
		this.initNearbyList();
		this.drawZoneCircle();// 绘制默认安全区域

	}

	private void loadZoneRecords() {
		this.zoneRecords = new ArrayList<ZoneRecord>();
		ArrayList<String> records = new ArrayList<String>();
		// Zones are stored as one flat string list under the watch EID plus a fixed suffix. Each
		// run of 7 entries is name, center, radius, info, efid, on/off, preview, so the list
		// length must be a multiple of 7 or get() throws.
		records = bralalorApp.getListValue(childInfo.getEid()
				+ "security_zone_keyword");
		ZoneRecord record;
		if (records != null) {
			for (int i = 0; i < records.size(); i += 7) {
				record = new ZoneRecord();
				record.name = records.get(i);
				record.center = records.get(i + 1);
				record.radius = records.get(i + 2);
				// Stored radii are capped at 1000 before the overlap test in checkNoOverlap uses
				// them. A non-numeric radius throws NumberFormatException here.
				if (Integer.valueOf(record.radius) >= 1000) {
					record.radius = "1000";
				}
				record.info = records.get(i + 3);
				record.efid = records.get(i + 4);
				record.onOff = records.get(i + 5);
				record.preview = records.get(i + 6);
				this.zoneRecords.add(record);
			}
		}
	}

	private void initMap() {
		// The map is set up and cleared only once. Marker taps and map taps are routed to this
		// activity.
		if (aMap == null) {
			// 初始化地图对象
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.clear();
		}
		if (markerOptionsList == null) {
			markerOptionsList = new ArrayList<MarkerOptions>();
		}
		markerOptionsList.clear();
		// 绘制安全区域本身
		if (zoneMode == 1) {
			// Centers are stored in LatLng.toString form, for example "lat/lng: (22.5,113.9)". The
			// text between "(" and "," is the latitude (22.5) and the text between "," and ")" is
			// the longitude (113.9).
			double lat = Double.parseDouble(this.zoneCenter.substring(zoneCenter
					.indexOf("(") + 1, zoneCenter.indexOf(",")));
			double lng = Double.parseDouble(this.zoneCenter.substring(zoneCenter
					.indexOf(",") + 1, zoneCenter.indexOf(")")));
			createMarker(new LatLng(lat, lng));
			markerOptions.anchor(0.5f, 0.5f);
			markerOptionsList.add(markerOptions);
			// The second argument of addMarkers asks the map to bring the markers into view.
			aMap.addMarkers(markerOptionsList, true);
		} else {
			if (childInfo.getLocation() != null) {
				createMarker(childInfo.getLocation().getLatLng());
				markerOptions.anchor(0.5f, 0.5f);
				markerOptionsList.add(markerOptions);
				aMap.addMarkers(markerOptionsList, true);
			} else {
				// With no watch location, this activity acts as the map's LocationSource. The map
				// then calls activate, whose single fix arrives in onLocationChanged and draws the
				// circle there.
				aMap.setLocationSource(this);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
				aMap.setMyLocationEnabled(true);
				aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			}
		}
		// Created here because initRadiusSeekBar and onMapClick both start reverse-geocode queries
		// on it, and their answers come back to onRegeocodeSearched.
		this.geocodeSearch = new GeocodeSearch(this);
		this.geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * Sets the markerOptions field instead of returning it; callers then center the anchor on the
	 * point. The icon color follows the zone's efid: EFID1 green, EFID2 blue, and null or any
	 * other value yellow. drawZoneCircle and showZone use the same efid split for the circle
	 * colors.
	 */
	private void createMarker(LatLng latlng) {
		if (zoneEfid == null) {
			markerOptions = new MarkerOptions().position(latlng).icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.yellow_point_0)));
		} else if (zoneEfid.equals("EFID1")) {
			markerOptions = new MarkerOptions().position(latlng).icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_point_0)));
		} else if (zoneEfid.equals("EFID2")) {
			markerOptions = new MarkerOptions().position(latlng).icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.blue_point_0)));
		} else {
			markerOptions = new MarkerOptions().position(latlng).icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.yellow_point_0)));
		}
	}

	private void initRadiusSeekBar() {
		radiusSeekBar = (SeekBar) findViewById(R.id.seek_radius_level);
		radiusSeekBar.setOnSeekBarChangeListener(this);
		radiusSeekBar.setMax(9);

		if (Build.VERSION.SDK_INT <= 17) {
			radiusSeekBar.setPadding(35, 0, 30, 0);
			radiusSeekBar.invalidate();
		}

		if (zoneMode == 1) {
			// Converts a stored radius back to a step with integer division. For example, 275
			// gives (275 - 50) / 50 = 4, so the seek bar shows 250 even though the circle is drawn
			// at 275 until the user drags. Radii under 50 give progress 0, and large ones are
			// limited by the bar's maximum of 9.
			int incProgress = Integer.parseInt(zoneRadius) - baseRadius;
			if (incProgress < 0) {
				radiusSeekBar.setProgress(0);
			} else {
				radiusSeekBar.setProgress(incProgress / 50);
			}
		} else {
			radiusSeekBar.setProgress(3);

		}
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton
				.setBackgroundResource(R.drawable.btn_menu_search_selector);
		menuButton.setOnClickListener(this);
		// The search button is hidden, so SecurityZoneSearch is only opened if this view is made
		// visible elsewhere.
		menuButton.setVisibility(View.GONE);

		(findViewById(R.id.zoomout)).setOnClickListener(this);
		(findViewById(R.id.zoomin)).setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.security_zone_next);
		nextButton.setOnClickListener(this);
		radiusTitle = (TextView) findViewById(R.id.radius_title_text);

		if (zoneMode == 1) {
			// In mode 1 the title shows the stored radius string as given, not the stepped value.
			radiusTitle.setText(zoneRadius
					+ getResources().getString(R.string.mi));
		} else {
			radiusTitle
					.setText(Integer.toString((radiusSeekBar.getProgress() * 50 + baseRadius))
							+ getResources().getString(R.string.mi));
			if (childInfo.getLocation() != null) {
				LatLonPoint latLonPoint = new LatLonPoint(
						childInfo.getLocation().getLatitude(), childInfo.getLocation()
								.getLongitude());
				// Reverse-geocodes the watch position within 200 metres. The answer sets zoneInfo,
				// which the next button requires before it will save.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(query);
			}
		}
	}

	/**
	 * Builds a new circle for the initial draw, and again after each location fix. Its center
	 * comes from the stored zone (mode 1), the watch location, or lastLocation; if none is known
	 * yet, no center is set.
	 */
	private void drawZoneCircle() {
		circleOptions = new CircleOptions();
		if (zoneMode == 1) {
			double lat = Double.parseDouble(this.zoneCenter.substring(zoneCenter
					.indexOf("(") + 1, zoneCenter.indexOf(",")));
			double lng = Double.parseDouble(this.zoneCenter.substring(zoneCenter
					.indexOf(",") + 1, zoneCenter.indexOf(")")));
			circleOptions.center(new LatLng(lat, lng));
			// For an edited zone, the city is taken from cityName, then the watch, then the
			// phone's last location, then "". Row 0 of the nearby list is seeded with the stored
			// address at distance 0, and the nearby search then runs for that city.
			if (this.cityName == null || this.cityName.length() == 0) {
				if (childInfo.getLocation() != null) {
					this.cityName = childInfo.getLocation().getCity();
				} else if (bralalorApp.getCurUser().getPhoneLocation() != null) {
					this.cityName = bralalorApp.getCurUser().getPhoneLocation().getCity();
				} else {
					this.cityName = "";
				}

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("desc", zoneInfo);
				map.put("city", cityName);
				map.put("latlng", this.circleOptions.getCenter());
				map.put("distance", 0 + getText(R.string.mi).toString());
				nearbyData.clear();
				nearbyData.add(map);
				nearbyAdapter.notifyDataSetChanged();
				searchNearbyAt(cityName, this.circleOptions.getCenter());
			}
		} else {
			if (childInfo.getLocation() != null) {
				circleOptions.center(childInfo.getLocation().getLatLng());
				searchNearbyAt(childInfo.getLocation().getCity(), this.circleOptions.getCenter());
			} else if (lastLocation != null) {
				circleOptions.center(lastLocation);
				searchNearbyAt(cityName, this.circleOptions.getCenter());
			}
		}

		if (zoneMode == 1) {
			// Mode 1 keeps the exact stored radius. Mode 2 uses the stepped seek bar value.
			circleOptions.radius(Integer.parseInt(zoneRadius));
		} else {
			circleOptions.radius(radiusSeekBar.getProgress() * 50 + baseRadius);
		}

		if (zoneEfid == null) {
			// The fill uses the same RGB as the stroke with a low alpha byte, so the map stays
			// visible under the circle.
			circleOptions.fillColor(0x1AFCC634);
			circleOptions.strokeColor(0xFFFCC634);
		} else if (zoneEfid.equals("EFID1")) {
			circleOptions.fillColor(0x1A2CBBA5);
			circleOptions.strokeColor(0xFF2CBBA5);
		} else if (zoneEfid.equals("EFID2")) {
			circleOptions.fillColor(0x1A31B0D5);
			circleOptions.strokeColor(0xFF31B0D5);
		} else {
			circleOptions.fillColor(0x1AFCC634);
			circleOptions.strokeColor(0xFFFCC634);
		}
		circleOptions.strokeWidth(2);
		circleOptions.visible(true);
		circleOptions.zIndex(3f);
		aMap.addCircle(circleOptions);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Moves the zone to the tapped point and keeps the current radius. The address is cleared
		// from the nearby list until the reverse geocode answers, which then refills zoneInfo and
		// the list.
		this.showZone(latLng, (int) circleOptions.getRadius(), false);

		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
				latLng.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);

		this.nearbyData.clear();
		this.nearbyAdapter.notifyDataSetChanged();
		radiusTitle.setText(((int) circleOptions.getRadius()) + getResources()
				.getString(R.string.mi));
	}

	/**
	 * Clears the whole map and redraws the one marker and circle. Because circleOptions is changed
	 * in place, the new center and radius are what later saves and overlap checks read.
	 */
	private void showZone(LatLng latLng, double radius, boolean updateCameraPos) {
		aMap.clear();
		markerOptionsList.clear();
		createMarker(latLng);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptionsList.add(markerOptions);
		aMap.addMarkers(markerOptionsList, updateCameraPos);

		circleOptions.center(latLng);
		circleOptions.radius(radius);

		if (zoneEfid == null) {
			circleOptions.fillColor(0x1AFCC634);
			circleOptions.strokeColor(0xFFFCC634);
		} else if (zoneEfid.equals("EFID1")) {
			circleOptions.fillColor(0x1A2CBBA5);
			circleOptions.strokeColor(0xFF2CBBA5);
		} else if (zoneEfid.equals("EFID2")) {
			circleOptions.fillColor(0x1A31B0D5);
			circleOptions.strokeColor(0xFF31B0D5);
		} else {
			circleOptions.fillColor(0x1AFCC634);
			circleOptions.strokeColor(0xFFFCC634);
		}
		circleOptions.zIndex(3f);
		aMap.addCircle(circleOptions);
		// Only jumps that come from search results or geocoding recenter the camera. Taps and seek
		// bar drags leave it where it is.
		if (updateCameraPos) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	private boolean isEditable() {
		if (this.zoneMode == 1) {
			return true;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String zoneName = "";
			// Code 6 is the SecurityZoneSearch result. Its zone_center is "lat,lng" without
			// parentheses, for example "22.5,113.9" splits into 22.5 and 113.9. The chosen title,
			// with parentheses removed, becomes zoneInfo, the zone is moved there at the seek bar
			// radius, and the method returns without setting a result.
			if (requestCode == 6 || resultCode == 6) {
				Bundle bundle = data.getBundleExtra("outname");
				String zoneTitle = bundle.getString("zone_title");
				zoneInfo = bundle.getString("zone_info");
				String zoneId = bundle.getString("zone_code");
				String zoneCenter = bundle.getString("zone_center");
				zoneInfo = zoneTitle.replace("(", "").replace(")", "");
				double lat = Double.parseDouble(zoneCenter.substring(0,
						zoneCenter.indexOf(",")));
				double lng = Double.parseDouble(zoneCenter.substring(
						zoneCenter.indexOf(",") + 1, zoneCenter.length()));
				this.showZone(new LatLng(lat, lng),
						(radiusSeekBar.getProgress() * 50 + baseRadius), true);
				return;
			} else if (requestCode == 5 || resultCode == 5) {
				// Code 5 carries a chosen zone name. A non-empty name returns the zone with result
				// 2 in mode 2 or 1 in mode 1, and the activity finishes.
				zoneName = data.getBundleExtra("outname").getString("zone_name");
			}
			if (zoneName.length() >= 1) {
				if (this.zoneMode == 2 || this.zoneMode == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("zone_name", zoneName);
					bundle.putString(
							"zone_radius",
							Integer.toString(radiusSeekBar.getProgress() * 50
									+ baseRadius));
					bundle.putString("zone_center", formatLatLng(circleOptions
							.getCenter().toString()));
					bundle.putString("zone_info", zoneInfo);
					bundle.putString("zone_preview", this.zonePreview);
					intent.putExtra("outzone", bundle);
					if (this.zoneMode == 2) {
						setResult(2, intent);
					} else if (this.zoneMode == 1) {
						bundle.putString("zone_onoff", zoneOnOff);
						bundle.putString("zone_efid", zoneEfid);
						if (isEditable()) {
							setResult(1, intent);
						} else {
							finish();
							return;
						}
					}
				}
				finish();
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 截取经纬度字符串，纬度和经度各最多保留12个字符
	 * 
	 * @param latLng
	 * @return
	 */
	private String formatLatLng(String latLng) {
		// Keeps the prefix up to and including "(" and cuts latitude and longitude to 12
		// characters each, without rounding. For example, "lat/lng: (22.543096123456789,113.9)"
		// becomes "lat/lng: (22.543096123,113.9)". A string without "(", "," or ")" makes
		// substring throw.
		String lat = latLng.substring(latLng.indexOf("(") + 1,
				latLng.indexOf(","));
		String lng = latLng.substring(latLng.indexOf(",") + 1,
				latLng.indexOf(")"));
		if (lat.length() > 12) {
			lat = lat.substring(0, 12);
		}
		if (lng.length() > 12) {
			lng = lng.substring(0, 12);
		}
		String result = latLng.substring(0, latLng.indexOf("(") + 1) + lat + ","
				+ lng + ")";
		LogUtil.info("formatLatLng:" + latLng + ":" + result);
		return result;
	}

	/**
	 * Returns false as soon as the current circle intersects another stored zone, and true
	 * otherwise. Records with the same efid as the zone being edited are skipped, so a zone never
	 * clashes with itself; new zones (null efid) are compared with every record. Records whose
	 * preview is "默认" are also skipped.
	 */
	private boolean checkNoOverlap() {
		boolean result = false;
		ZoneRecord record;
		for (int i = 0; i < this.zoneRecords.size(); i++) {
			record = this.zoneRecords.get(i);
			String zoneEfid = record.efid;
			if (this.zoneEfid == null || !zoneEfid.equals(this.zoneEfid)) {
				if (!record.preview.equals("默认")) {
					String zoneCenter = record.center;
					double lat = Double.parseDouble(zoneCenter.substring(
							zoneCenter.indexOf("(") + 1,
							zoneCenter.indexOf(",")));
					double lng = Double.parseDouble(zoneCenter.substring(
							zoneCenter.indexOf(",") + 1,
							zoneCenter.indexOf(")")));
					LatLng latlng = new LatLng(lat, lng);
					// Circles overlap when the distance between centers, truncated to whole
					// metres, is less than the sum of the radii. For example, radii 200 and 150
					// overlap at 300 m but not at 350 m.
					int distance = (int) AMapUtils.calculateLineDistance(latlng,
							this.circleOptions.getCenter());
					if (distance < (Integer.parseInt(record.radius) + (int) this.circleOptions
							.getRadius())) {
						return result;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (pendingButton == v) {

		}
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_menu:// 检索词条
		{
			Intent intent = new Intent(this, SecurityZoneSearch.class);
			if (this.childInfo != null && this.childInfo.getLocation() != null) {
				this.cityName = this.childInfo.getLocation().getCity();
			}
			// The search activity gets the city for scoping and a searchType of "2" for EFID2, "1"
			// for EFID1 and "0" otherwise. Its result comes back in onActivityResult under request
			// code 6.
			if (cityName != null) {
				intent.putExtra("CityName", cityName);
			}

			if (zoneEfid != null && zoneEfid.equals("EFID2")) {
				intent.putExtra("searchType", "2");
			} else if (zoneEfid != null && zoneEfid.equals("EFID1")) {
				intent.putExtra("searchType", "1");
			} else {
				intent.putExtra("searchType", "0");
			}
			startActivityForResult(intent, 6);
		}
			break;
		case R.id.zoomout:
			this.aMap.animateCamera(CameraUpdateFactory.zoomIn(), 250, null);
			break;
		case R.id.zoomin:
			this.aMap.animateCamera(CameraUpdateFactory.zoomOut(), 250, null);
			break;
		case R.id.security_zone_next:
			// Saving waits until an address is known, meaning zoneInfo is non-empty and not the
			// default placeholder text, and until the circle does not overlap another zone.
			if (circleOptions.getCenter() == null || TextUtils.isEmpty(zoneInfo)
					|| zoneInfo.equals(getString(R.string.security_zone_default_info))) {
				ToastUtil.show(SecurityZoneSettings.this,
						getString(R.string.wait_for_address),
						Toast.LENGTH_SHORT);
				break;
			}
			if (!checkNoOverlap()) {
				ToastUtil.show(this,
						getString(R.string.security_zone_overlay),
						Toast.LENGTH_SHORT);
				break;
			}
			// The camera is centered on the zone and zoomed out more for larger radii: over 400 m
			// uses 14.4, then 400, 350 and 300 m get 14.5, 14.6 and 14.7, and anything else 14.8.
			// This keeps the circle inside the screenshot taken below.
			int progress = radiusSeekBar.getProgress() * 50 + baseRadius;
			this.aMap.moveCamera(CameraUpdateFactory.changeLatLng(this.circleOptions.getCenter()));
			if (progress > 400) {
				this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14.4f));
			} else if (progress == 400) {
				this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14.5f));
			} else if (progress == 350) {
				this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14.6f));
			} else if (progress == 300) {
				this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14.7f));
			} else {
				this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
			}

			// The dialog cannot be dismissed with Back. onMapScreenShot dismisses it once the
			// preview file is written.
			if (waitDialog != null && !waitDialog.isShowing()) {
				waitDialog.setCancelableByBack(false);
				waitDialog.setMessage(1, getResources().getString(R.string.save_szone_message));
				waitDialog.show();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The result arrives asynchronously in onMapScreenShot(Bitmap), which finishes the
			// save.
			aMap.getMapScreenShot(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags redraw. initRadiusSeekBar sets the progress before drawZoneCircle has
		// created circleOptions, and such programmatic changes arrive with fromUser false.
		if (fromUser) {
			showZone(circleOptions.getCenter(), (progress * 50 + baseRadius),
					false);
			radiusTitle
					.setText(Integer.toString((progress * 50 + baseRadius))
							+ getResources().getString(R.string.mi));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops any pending one-shot location request while the activity is in the background.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location client if deactivate has not already done so.
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker taps to the map's default handling.
		return false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 地理编码查询回调
	 */
	private GeocodeSearch geocodeSearch;

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 1000 is the AMap search success code. The first forward-geocoded address becomes
		// the new zone center at the current stepped radius, and the camera moves to it.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLng loc = new LatLng(address.getLatLonPoint().getLatitude(),
						address.getLatLonPoint().getLongitude());
				showZone(loc, radiusSeekBar.getProgress() * 50 + baseRadius,
						true);
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The formatted address becomes zoneInfo, which unlocks the next button. When the
				// city is empty, the province is used instead. Row 0 of the nearby list shows this
				// address at distance 0, then POIs near the current circle center are searched.
				this.zoneInfo = result.getRegeocodeAddress().getFormatAddress();
				this.cityName = result.getRegeocodeAddress().getCity();
				if (this.cityName == null || this.cityName.length() == 0) {
					this.cityName = result.getRegeocodeAddress().getProvince();
				}

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("desc", zoneInfo);
				map.put("city", cityName);
				map.put("latlng", this.circleOptions.getCenter());
				map.put("distance", 0 + getText(R.string.mi).toString());

				nearbyData.clear();
				nearbyData.add(map);
				nearbyAdapter.notifyDataSetChanged();
				searchNearbyAt(cityName, this.circleOptions.getCenter());
			}
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		if (bitmap != null) {
			long w = bitmap.getWidth();
			long h = bitmap.getHeight();
			// Builds the file name from the center's digits alone. For example, "lat/lng:
			// (22.5,113.9)" becomes "2251139", so the same center always maps to the same file for
			// this watch.
			String mimg1 = circleOptions.getCenter().toString()
					.replace("lat/lng:", "").replace(" ", "").replace("(", "")
					.replace(")", "").replace(".", "").replace(",", "");

			// 裁剪截图中间部分作为预览图
			int top = (int) (h * 3 / 24);
			int leigh = (int) (h * 18 / 24);
			Bitmap preview = Bitmap.createBitmap(bitmap, 0, top, (int) w, leigh);
			String path = BralalorApp.getImageDir() + "/"
					+ this.childInfo.getEid() + mimg1
					+ ".jpg";
			try {
				// Size tuning: the preview is first saved at quality 25. Above 45 KB it is cropped
				// tighter (for h = 1920, top 400 and height 1120) and saved at quality 10. If the
				// result is under 20 KB, the last crop is saved again at quality 70, overwriting
				// the same path.
				zonePreview = saveBitmap(path, preview, 25);
				bralalorApp.sdcardLog("securityzone pic size one:"
						+ getFileSizeKb(zonePreview));
				LogUtil.info("securityzone pic size one:"
						+ getFileSizeKb(zonePreview));
				if (getFileSizeKb(zonePreview) > 45) {

					top = (int) (h * 5 / 24);
					leigh = (int) (h * 14 / 24);
					preview = Bitmap.createBitmap(bitmap, 0, top, (int) w,
							leigh);
					zonePreview = saveBitmap(path, preview, 10);

					bralalorApp.sdcardLog("securityzone pic resize one:"
							+ getFileSizeKb(zonePreview));
					LogUtil.info("securityzone pic resize one:"
							+ getFileSizeKb(zonePreview));
				}
				bralalorApp.sdcardLog("securityzone pic size two:"
						+ getFileSizeKb(zonePreview));
				LogUtil.info("securityzone pic size two:"
						+ getFileSizeKb(zonePreview));
				if (getFileSizeKb(zonePreview) < 20) {

					zonePreview = saveBitmap(path, preview, 70);

					bralalorApp.sdcardLog("securityzone pic resize two:"
							+ getFileSizeKb(zonePreview));
					LogUtil.info("securityzone pic resize two:"
							+ getFileSizeKb(zonePreview));
				}

				// If any save returned null, the size checks or this File constructor throw, and
				// the catch below logs it. The dialog is still dismissed and the flow goes on with
				// zonePreview null.
				File file = new File(zonePreview);
				FileUtil.notifyFileChanged(file);

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error("获取文件大小  获取失败!");
			}

			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			// Saved zones return at once, with result 1 in mode 1 or 3 in mode 2, keeping their
			// on/off flag and efid. Other zones open a name dialog whose listeners are given this
			// activity.
			if (isSavedZone) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("zone_name", this.zoneName);
				bundle.putString(
						"zone_radius",
						Integer.toString(radiusSeekBar.getProgress() * 50
								+ baseRadius));
				bundle.putString("zone_center", formatLatLng(circleOptions
						.getCenter().toString()));
				bundle.putString("zone_info", zoneInfo);
				bundle.putString("zone_preview", this.zonePreview);
				intent.putExtra("outzone", bundle);
				bundle.putString("zone_onoff", zoneOnOff);
				bundle.putString("zone_efid", zoneEfid);
				if (this.zoneMode == 1) {
					setResult(1, intent);
				} else if (this.zoneMode == 2) {
					setResult(3, intent);
				}
				finish();
			} else {
				DialogUtil2.createInputDialog(this,
						SecurityZoneSettings.this.getText(R.string.device_alarm_input_name)
								.toString(), new NameInputConfirmListener(this),
						SecurityZoneSettings.this.getText(R.string.cancel).toString(),
						new NameInputCancelListener(this), SecurityZoneSettings.this.getText(
								R.string.confirm).toString()).show();
			}

		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
	}

	String zoneName;

	/**
	 * Finishes with the "outzone" Bundle once a non-empty zoneName is set: result 2 for mode 2, or
	 * result 1 for mode 1, which also carries on/off and efid. With no name, a toast is shown and
	 * the activity stays open.
	 */
	final void saveAndFinish() {
		if (this.zoneName != null && this.zoneName.length() > 0) {
			if (this.zoneMode == 2 || this.zoneMode == 1) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("zone_name", this.zoneName);
				bundle.putString(
						"zone_radius",
						Integer.toString(radiusSeekBar.getProgress() * 50
								+ baseRadius));
				bundle.putString("zone_center", formatLatLng(circleOptions
						.getCenter().toString()));
				bundle.putString("zone_info", zoneInfo);
				bundle.putString("zone_preview", this.zonePreview);
				intent.putExtra("outzone", bundle);
				if (this.zoneMode == 2) {
					setResult(2, intent);
				} else if (this.zoneMode == 1) {
					bundle.putString("zone_onoff", zoneOnOff);
					bundle.putString("zone_efid", zoneEfid);
					if (isEditable()) {
						setResult(1, intent);
					} else {
						finish();
						return;
					}
				}
			}
			finish();
		} else {
			ToastUtil.show(SecurityZoneSettings.this,
					getString(R.string.security_zone_error1),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Writes the bitmap as JPEG at the given quality, replacing any file at the path. Returns the
	 * path when compress succeeds, and null when compress fails or the file cannot be opened.
	 */
	private String saveBitmap(String strfileName, Bitmap bitmap, int quality) {
		try {
			FileOutputStream fos = new FileOutputStream(strfileName);
			boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
					fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (flag) {
				LogUtil.info("截屏成功");
				return strfileName;
			} else {
				LogUtil.info("截屏失败");
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 得到图片文件大小
	private double getFileSizeKb(String fileName) throws IOException {
		long daxiao = 0;// 初始化文件大小
		File file = new File(fileName);
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				daxiao = fis.available();
			} finally {
				fis.close();
			}
		} else {
			LogUtil.error("获取文件大小  文件不存在!");
		}
		LogUtil.info("文件大小  daxiao :" + daxiao / 1024.0);
		return daxiao / 1024.0; // 转换为kb
	}

	@Override
	public void onWaitDialogDismiss() {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Used only while the map has an active listener and the fix has error code 0. It redraws
		// the marker, takes the fix's address as zoneInfo, and records the position and city on
		// the current user as the phone location. drawZoneCircle then centers on lastLocation,
		// because this path runs only when the watch has no location.
		if (locationListener != null && amapLocation != null
				&& amapLocation.getErrorCode() == 0) {
			this.aMap.clear();
			markerOptionsList.clear();
			this.lastLocation = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			this.cityName = amapLocation.getCity();
			createMarker(this.lastLocation);
			markerOptions.anchor(0.5f, 0.5f);
			markerOptionsList.add(markerOptions);
			aMap.addMarkers(markerOptionsList, true);
			zoneInfo = amapLocation.getAddress();

			if (this.bralalorApp.getCurUser().getPhoneLocation() == null) {
				this.bralalorApp.getCurUser().setPhoneLocation(new LocationInfo());
			}
			this.bralalorApp.getCurUser().getPhoneLocation()
					.setLatitude(lastLocation.latitude);
			this.bralalorApp.getCurUser().getPhoneLocation().setLongitude(lastLocation.longitude);
			this.bralalorApp.getCurUser().getPhoneLocation()
					.setCity(amapLocation.getCity());
			drawZoneCircle();
		} else {
			ToastUtil.show(SecurityZoneSettings.this, "定位失败......",
					1500);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		// Creates a single high-accuracy client that stops after one fix. A second activate call
		// only replaces the listener and does not start another request.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.setOnceLocation(true);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener makes onLocationChanged ignore fixes that arrive late. Nulling the
		// client lets a later activate create a new one.
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	// 附近搜索
	ArrayList<HashMap<String, Object>> nearbyData;
	NearbyAdapter nearbyAdapter;
	ListView nearbyListView;

	private void initNearbyList() {
		nearbyData = new ArrayList<HashMap<String, Object>>();

		// Rows bind "desc" and "distance". Row 0 is the current address and the later rows are
		// nearby POIs.
		nearbyAdapter = new NearbyAdapter(this, nearbyData,
				R.layout.location_nearby_item, new String[] { "desc",
						"distance" }, new int[] {
						R.id.tv_location_nearby_desc,
						R.id.tv_location_nearby_distance });

		nearbyListView = (ListView) findViewById(R.id.location_nearby_listview);
		nearbyListView.setAdapter(nearbyAdapter);
		nearbyListView.setOnItemClickListener(new NearbyItemClickListener(this));
	}

	class NearbyAdapter extends SimpleAdapter {
		public NearbyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			TextView desc = (TextView) view
					.findViewById(R.id.tv_location_nearby_desc);
			ImageView img = (ImageView) view
					.findViewById(R.id.iv_location_nearby);
			TextView distance = (TextView) view
					.findViewById(R.id.tv_location_nearby_distance);
			// Row 0 is highlighted with an icon and has no distance shown; every other row hides
			// the icon and shows its distance.
			if (position == 0) {
				desc.setTextColor(getResources().getColor(
						R.color.welcome_bg_color));
				img.setVisibility(View.VISIBLE);
				distance.setVisibility(View.GONE);
			} else {
				desc.setTextColor(getResources().getColor(R.color.color_7));
				img.setVisibility(View.GONE);
				distance.setVisibility(View.VISIBLE);
			}

			return view;
		}

	}

	PoiSearch.Query nearbyQuery;// Poi查询条件类
	private PoiSearch nearbySearch;

	private void searchNearby(String keyword, String ctgr, String city,
			double lat, double lng) {
		// Fetches the first page of up to 30 POIs for the keyword within 2000 metres of the point.
		// Results go to NearbyPoiSearchListener.
		nearbyQuery = new PoiSearch.Query(keyword, ctgr, city);
		nearbyQuery.setPageSize(30);
		nearbyQuery.setPageNum(0);

		nearbySearch = new PoiSearch(this, nearbyQuery);
		PoiSearch.SearchBound bound = new PoiSearch.SearchBound(
				new LatLonPoint(lat, lng), 2000);
		nearbySearch.setBound(bound);
		nearbySearch.setOnPoiSearchListener(new NearbyPoiSearchListener(this));
		nearbySearch.searchPOIAsyn();// 异步搜索
	}

	private void searchNearbyAt(String cityName, LatLng latlng) {
		// EFID2 zones look for "学校" near the point, and all other zones look for "小区".
		if (this.zoneEfid != null && this.zoneEfid.equals("EFID2")) {
			searchNearby("学校", "", cityName, latlng.latitude, latlng.longitude);
		} else {
			searchNearby("小区", "", cityName, latlng.latitude, latlng.longitude);
		}
	}

	// 搜索列表显示
	String cityName = null;

	private void initSearchList() {
		deleteKeywordButton = (ImageButton) findViewById(R.id.delete_keyword);
		deleteKeywordButton.setOnClickListener(new ClearKeywordListener(this));

		loadingLayer = findViewById(R.id.layer_loading);
		loadingLayer.setVisibility(View.GONE);
		addressListView = (ListView) findViewById(R.id.address_list_view);

		this.searchInput = (EditText) findViewById(R.id.et_search_bar_input);
		this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

		addressData = new ArrayList<HashMap<String, Object>>();

		addressAdapter = new AddressAdapter(this, addressData,
				R.layout.address_adapter_item, new String[] { "title", "info" },
				new int[] { R.id.title, R.id.info });

		addressListView.setAdapter(addressAdapter);
		addressListView
				.setOnItemClickListener(new AddressItemClickListener(this));
	}

	final void performSearch() {
		this.addressData.clear();
		addressAdapter.notifyDataSetChanged();
		// The city is taken from cityName, then the watch's city, then "". If cityName is null and
		// no watch is set, the loading layer shows but no search starts.
		if (!TextUtils.isEmpty(searchInput.getText())) {
			loadingLayer.setVisibility(View.VISIBLE);
			String keyword = searchInput.getText().toString();
			if (keyword.length() > 0) {
				if (cityName != null) {
					searchPoiAddress(keyword, cityName);
				} else if (childInfo != null) {
					if (childInfo.getLocation() != null) {
						searchPoiAddress(keyword, childInfo.getLocation()
								.getCity());
					} else {
						searchPoiAddress(keyword, "");
					}
				}
			}
		}
	}

	EditText searchInput;// 输入框
	View loadingLayer;// 加载动画

	ImageButton deleteKeywordButton;
	ListView addressListView;// 地点列表
	AddressAdapter addressAdapter;// 根据keyword检索的地点列表
	ArrayList<HashMap<String, Object>> addressData;// 地点查询返回的数据

	class AddressAdapter extends SimpleAdapter {

		public AddressAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			return view;
		}

	}

	private PoiSearch addressSearch;
	PoiSearch.Query addressQuery;

	protected void searchPoiAddress(String keyWord, String city) {
		// City-scoped keyword search with no distance bound: first page, up to 30 results,
		// delivered to AddressPoiSearchListener.
		addressQuery = new PoiSearch.Query(keyWord, "", city);
		addressQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
		addressQuery.setPageNum(0);// 设置查第一页

		addressSearch = new PoiSearch(this, addressQuery);
		addressSearch.setOnPoiSearchListener(new AddressPoiSearchListener(this));
		addressSearch.searchPOIAsyn();// 异步搜索
	}

	final void hideKeyboard() {
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.clearFocus();
	}

	/**
	 * One stored zone with its string fields as read by loadZoneRecords. Its center is in
	 * "lat/lng: (lat,lng)" form and its radius is capped at 1000.
	 */
	private class ZoneRecord {
		public String name, center, radius, info;
		public String efid, onOff, preview;
	}

}
