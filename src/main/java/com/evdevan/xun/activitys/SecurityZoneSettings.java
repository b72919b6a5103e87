/*
 * Lets the user place a circular security zone for a watch on an AMap map and hands the chosen
 * zone back to the calling screen. The centre can come from the watch's last location, a one-shot
 * phone fix, a map tap, a POI search screen or a row of the nearby-place list, and the radius
 * comes from a seek bar. Every source ends by redrawing through drawZoneOnMap or drawRadiusCircle
 * on the shared circleOptions, then refilling nearbyItems from a POI search. The next button
 * checks overlap with the other zones, takes a map screenshot, saves a cropped, compressed and
 * encrypted preview, and then returns the result either directly, after a name dialog, or after
 * the home Wi-Fi screen (request 1001). onCreate must run init before initViews and initNearbyList
 * before initCircle, because later steps use the map, marker list and adapter made by earlier
 * ones.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welderex.wear.Bd09ToGcj02Converter;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.SecurityInfoWindowAdapter;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.securityarea.activity.POISearchActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.WatchWifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SecurityZoneSettings extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapScreenShotListener, LoadingDialog.ConfirmListener,
		AMapLocationListener{

    /**
     * Smallest radius in metres; the radius is always derived as baseRadius + progress * 50, so
     * with progress 0..9 it spans 50 to 500 m (progress 3 gives 200 m).
     */
    private int baseRadius = 50;
	
	private LoadingDialog loadingDialog = null;
	private final String logTag = "securityzonesettings";
	private MapView mapView = null;
	private AMap aMap = null;
	/**
	 * Options of the one marker on the map, rebuilt by setMarkerOptions before each redraw and
	 * given the radius as its snippet.
	 */
	private MarkerOptions markerOptions = null;
	/**
	 * Holds at most the single marker passed to aMap.addMarkers; it is cleared before each redraw
	 * so markerList.get(0) is the zone marker.
	 */
	private ArrayList<MarkerOptions> markerOptionsList = null;
	private SecurityInfoWindowAdapter infoWindowAdapter;
	/**
	 * Marker whose info window is currently open; setSelectedMarker closes the previous one before
	 * switching.
	 */
	private Marker selectedMarker;
	/**
	 * Shared state for the zone being edited: its centre and radius are read by the overlap check,
	 * the screenshot file name and the returned bundle, so every path that moves the zone must
	 * update it.
	 */
	CircleOptions circleOptions;
	private WatchData watch;
	
	/**
	 * The latest POI query; responses whose query does not equal this one are ignored, so only the
	 * newest search fills the list.
	 */
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	private GeocodeSearch geocodeSearch;
	/**
	 * Created lazily by startLocation and destroyed by stopLocation and onDestroy, so it may be
	 * null between fixes.
	 */
	private AMapLocationClient locationClient;//定位
	private AMapLocationClientOption locationOption;

	private View loadingLayer;
	private View mapLayer;
	private ListView addressListView;
	private AddressAdapter addressAdapter;
	/**
	 * Rows of the address list, each a map keyed "title", "info", "city" and "latlng".
	 */
	ArrayList addressItems;
	private ImageButton deleteButton;
	private TextView searchInput;
	
    private ListView nearbyListView;
    private NearbyAdapter nearbyAdapter;
    Dialog authDialog;
    /**
     * Rows of the nearby list; row 0 is the currently chosen place and later rows are POIs sorted
     * by distance, each a map with "desc", "distance", "city", "latlng" and optionally "loc_type".
     */
    ArrayList nearbyItems;
    private SeekBar radiusSeekBar;
    
    private ConstraintLayout whiteMask;

    private LinearLayout belowLimitLayout;
    
    /**
     * SecurityZone objects of the watch's saved zones, filled by loadZones and used only by the
     * overlap check.
     */
    ArrayList zones;
    
    private ImageButton backButton;
    private ImageButton watchLocationButton;
    private ImageButton phoneLocationButton;
    private Button nextButton;
    private TextView radiusTitleText;
    
	private int mode = 0;	//编辑安全区域,0为未知,1为编辑当前安全区域,2为添加新安全区域
  
	/**
	 * Zone fields received in the "inzone" bundle; zoneCenterText is parsed as text of the form
	 * prefix(lat,lng) and zoneRadiusText as an integer number of metres.
	 */
	private String zoneName;
	private String zoneRadiusText;
	private String zoneCenterText;
	private String zoneOnOff;
	private String zoneEfid;
	/**
	 * Place description sent back with the zone; it is overwritten by geocoding, location fixes
	 * and list clicks, and the next button refuses to continue while it is empty.
	 */
	private String zoneInfo;
	/**
	 * Path of the saved preview image once a screenshot is processed; before that it holds the
	 * value passed in, which is compared with the default-preview string to pick the mode of fixed
	 * zones.
	 */
	private String zonePreview;

	private boolean fixedZone = false; //已存在固定安全区域
	/**
	 * Position of the last successful phone fix, used as the centre when the watch has no
	 * location.
	 */
	private LatLng lastLatLng = null;
	/**
	 * City passed to POI searches; set from fixes, reverse geocoding and list rows.
	 */
	private String city = null;

	/**
	 * True only for the "EFID1" zone on devices whose configuration enables home Wi-Fi setting; it
	 * routes the screenshot step to the Wi-Fi flow instead of returning at once.
	 */
	private boolean hasHomeWifi = false; // 是否需要设置家庭wifi


	private boolean editable = true;
	private boolean mapReady = false;
    private void showHomeWifiDialog() {
	    // Asks whether to open the home Wi-Fi screen; confirming runs openHomeWifiSetting, whose
	    // result comes back in onActivityResult with request 1001.
	    BottomSelectorDialog<Integer> dialog = new BottomSelectorDialog<>(
				this,
				getString(R.string.home_wifi_setting_dialog_title),
				BottomSelectorDialog.TYPE.TYPE_NOR,
				0,
				true,
				true,
				getString(R.string.home_wifi_setting_dialog_content)
		);
	    dialog.setConfirmCallback(() -> openHomeWifiSetting());
	    dialog.show();
    }

    private void syncHomeWifi() {
	    // Sends empty SSID and BSSID for the watch through WatchWifiUtils, and on success asks the
	    // user to set the home Wi-Fi again; both callbacks move to the UI thread before touching
	    // dialogs or toasts.
	    WatchWifiUtils.setFamilyWifi(
				this,
			    watch.getEid(),
				"",
				 "",
				this.getMyApp().getNetService(),
				new WatchWifiUtils.OperationCallback() {
					@Override
					public void onSuccess(Object data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showHomeWifiDialog();
									}
								});

							}
						});

					}

					@Override
					public void onFail(final String info) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil2.showToast(SecurityZoneSettings.this, info);
							}
						});

					}
				}
		);
    }

    /*地图相关*/
	private void drawZoneOnMap(LatLng latlng, int radius/*米*/, boolean zoomAndMove) {
		// Clearing the map and the marker list first keeps exactly one marker and one circle on
		// screen, so markerList.get(0) below is always the new marker.
		aMap.clear();
		markerOptionsList.clear();
		setMarkerOptions(latlng);
		markerOptions.anchor(0.5f, 0.5f);
		// The radius text rides on the marker snippet so the custom info window can show it.
		markerOptions.snippet(String.valueOf(radius));
		markerOptionsList.add(markerOptions);

		// Passing zoomAndMove lets the map fit the marker only when the caller also wants the
		// camera moved.
		ArrayList<Marker> markerList = aMap.addMarkers(markerOptionsList, zoomAndMove);
		setSelectedMarker(markerList.get(0));

		//绘制指定半径的圆形区域
		circleOptions.center(latlng);
		circleOptions.radius(radius);
		circleOptions.fillColor(0x4D3CA0E6);
		circleOptions.strokeColor(0x4D3CA0E6);

		circleOptions.zIndex(3);
		aMap.addCircle(circleOptions);

		// Map taps and seek-bar drags pass false so the view does not jump; list picks and search
		// results pass true to fly to the new centre at zoom 14.8.
		if (zoomAndMove) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		}
	}

    private void confirmZone() {
	    // The name is set by onZoneNameConfirmed before this runs; an empty name keeps the user on
	    // the screen with the info window and an error toast.
	    if (zoneName != null && zoneName.length() > 0) {
			if(mode ==2 || mode ==1){
				Intent intentZone = new Intent();
				Bundle zoneBundle = new Bundle();
				zoneBundle.putString("zone_name", zoneName);
				// The radius is recomputed from the seek bar, e.g. progress 5 gives 50 + 5 * 50 =
				// 300 m.
				zoneBundle.putString("zone_radius",Integer.toString(baseRadius + radiusSeekBar.getProgress()*50));
				zoneBundle.putString("zone_center",simplifyCoordText(circleOptions.getCenter().toString()));
				// The centre is sent twice, as map coordinates and as Baidu coordinates, both
				// trimmed by simplifyCoordText.
				zoneBundle.putString("zone_center_bd",simplifyCoordText(toBaiduCoordText(circleOptions.getCenter())));
				zoneBundle.putString("zone_info", zoneInfo);
				zoneBundle.putString("zone_preview", zonePreview);
				intentZone.putExtra("outzone", zoneBundle);
				// A new zone returns result code 2; an edited zone returns code 1 and also carries
				// its on/off flag and efid.
				if(mode ==2){
					setResult(2,intentZone);
				}else if(mode ==1){
					zoneBundle.putString("zone_onoff", zoneOnOff);
					zoneBundle.putString("zone_efid", zoneEfid);
					setResult(1,intentZone);
				}

			}
			// The screen closes for any non-empty name, even when mode is 0 and no result was set.
			finish();
	    } else {
		    if (selectedMarker != null) {
			    selectedMarker.showInfoWindow();
		    }
		    ToastUtil2.showToast(this,getString(R.string.security_zone_error1), Toast.LENGTH_SHORT);
	    }
    }

	private void updateRadiusTip(int radius) {
		// Below 200 m a toast is placed 93 dp from the top; at 200 m or more the below-limit
		// layout is hidden. For example progress 2 gives 150 m and shows the toast, progress 3
		// gives 200 m and hides the layout.
		if (radius < 200) {
			ToastUtil2.showToastAtGravity(this,R.string.security_zone_setting_distance_tip,
				Gravity.TOP,0,DensityUtil.dp2px(this,93));
		} else {
			belowLimitLayout.setVisibility(View.GONE);
		}
	}

	private boolean isZoneOverlapping() {
	    // Returns true when the zone clears every other active zone and false when it overlaps
	    // one, so the caller treats false as a conflict.
	    boolean ret = true;

	    for(int i=0; i<zones.size(); i++) {
	    	SecurityZone zone = (SecurityZone)zones.get(i);
	    	// Skips the zone being edited (same efid), zones whose preview is still the default
	    	// text, and zones switched off with "0".
	    	if ((null != zoneEfid && zone.keyEFID.equals(zoneEfid)) || zone.preview.equals(getResources().getString(R.string.security_default))
				|| zone.onOff.equals("0")) {
	    		continue;
		    }

	    	// Parses the saved centre text between "(" and "," as latitude and between "," and ")"
	    	// as longitude, then measures the straight-line distance in metres to the current
	    	// centre.
	    	int distance = (int)AMapUtils.calculateLineDistance(new LatLng(
	    			Double.parseDouble(zone.sCenter.substring(zone.sCenter.indexOf("(")+1,zone.sCenter.indexOf(","))),
							Double.parseDouble(zone.sCenter.substring(zone.sCenter.indexOf(",")+1,zone.sCenter.indexOf(")")))
				), circleOptions.getCenter());
	    	// Two circles overlap when the sum of their radii exceeds the distance between
	    	// centres; e.g. radii 200 and 300 with centres 450 m apart give 500 > 450, so this
	    	// returns false.
	    	if ((int)circleOptions.getRadius() + zone.sRadius > distance) {
	    		ret = false;
	    		break;
			}
	    }

	    return ret;
    }

	/*poi搜索*/
	private void searchNearby(String city, LatLng latlng) {
		// Zone "EFID2" looks for places matching the school string; every other zone, including a
		// new one with null efid, looks for the estate string.
		if( zoneEfid != null && zoneEfid.equals("EFID2")){
			//学校
			searchPois( getResources().getString(R.string.security_zone_school), "", city, latlng.latitude, latlng.longitude);
		}else {
			searchPois( getResources().getString(R.string.nfc_doorcard_edit_name_estate), "", city, latlng.latitude, latlng.longitude);
		}
	}

	private void searchPois(String key, String type, String city, double latitude, double longitude){
		// Each call replaces poiQuery and poiSearch, asking for the first page of up to 30 results
		// within 2000 m of the given point.
		poiQuery = new PoiSearch.Query(key, type, city);
		poiQuery.setPageSize(30);
		poiQuery.setPageNum(0);

		try {
			poiSearch = new PoiSearch(this, poiQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 2000));  //第二个参数表示搜索半径
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {
			}

			@Override
			public void onPoiSearched(PoiResult result, int code) {
				if (code == AMapException.CODE_AMAP_SUCCESS) {
					if (result != null && result.getQuery() != null) {
						// Drops responses that belong to an earlier query, so fast successive
						// picks cannot mix their results.
						if (result.getQuery().equals(poiQuery)) {
							List<PoiItem> poiItems = result.getPois();
							// Sorting by distance in metres puts the nearest place right after the
							// existing head row.
							Collections.sort(poiItems, new Comparator<PoiItem>() {
								public int compare(PoiItem p1, PoiItem p2) {
									return p1.getDistance()-p2.getDistance();
								}
							});
							if (poiItems != null && poiItems.size() > 0) {
								for(int i=0; i<poiItems.size();i++){
									// Only POIs with a non-empty snippet become rows; their
									// "latlng" is the text form of the POI point, split later at
									// the comma.
									if(!"".equals(poiItems.get(i).getSnippet())){
										HashMap<String, String> newitem = new HashMap<String, String>();
										newitem.put("desc", poiItems.get(i).getTitle());
										newitem.put("distance", poiItems.get(i).getDistance() + getText(R.string.unit_meter).toString());
										newitem.put("city", poiItems.get(i).getCityName());
										newitem.put("latlng", poiItems.get(i).getLatLonPoint().toString());
										nearbyItems.add(newitem);
									}
								}
								//先用第一条作为安全区名字
								zoneInfo = (String)((HashMap)nearbyItems.get(0)).get("desc");
								nearbyAdapter.notifyDataSetChanged();
								nearbyListView.setSelection(0);
							} else {
								String toast =  getString(R.string.no_result);
								LogUtil.i("toast  "+toast);
							}
						}
					} else {
						String toast = getString(R.string.no_result);
						LogUtil.i("toast  "+toast);
					}
				} else if (code == 27) {
					ToastUtil2.showToast(SecurityZoneSettings.this,R.string.error_network);
				} else if (code == 32) {
					ToastUtil2.showToast(SecurityZoneSettings.this,R.string.error_key);
				} else {
					ToastUtil2.showToast(SecurityZoneSettings.this,getString(R.string.error_other));
				}
				// Refreshes the list on every response, including failures, so rows cleared by the
				// caller disappear.
				nearbyAdapter.notifyDataSetChanged();
			}
		});

		poiSearch.searchPOIAsyn();
	}

	private String toBaiduLatLngText(com.baidu.mapapi.model.LatLng bd_latlng) {
		// Builds the same "lat/lng:(lat,lng)" shape that simplifyCoordText parses, so Baidu and
		// map coordinates are trimmed the same way.
		String outStrLatLng = "lat/lng:("+String.valueOf(bd_latlng.latitude)+","+String.valueOf(bd_latlng.longitude)+")";
		
		return outStrLatLng;
	}
	
	/**
	 * 格式化经纬度文本,经纬度各自最多保留12个字符
	 */
	private String simplifyCoordText(String input) {
		// Expects text with "(", "," and ")", such as
		// "lat/lng:(39.9087234567891,116.397451234567)", which becomes
		// "lat/lng:(39.908723456,116.39745123)"; any part at most 12 characters long stays as it
		// is, and everything before "(" is kept unchanged.
		String strOldLat = input.substring(input.indexOf("(") + 1, input.indexOf(","));
		String strOldLng = input.substring(input.indexOf(",") + 1, input.indexOf(")"));

		String strNewLat = strOldLat;
		if(strNewLat.length()>12){
			strNewLat = strNewLat.substring(0,12);
		}
		String strNewLng = strOldLng;
		if(strNewLng.length()>12){
			strNewLng = strNewLng.substring(0,12);
		}
		
		String output = input.substring(0,input.indexOf("(")) + "(";
		output = output + strNewLat + "," + strNewLng +")";
		
		LogUtil.i(""+"formatLatLng:"+input + ":"+output);
		
		return output;
	}

	private String toBaiduCoordText(LatLng input) {
		// Copies the map coordinates into a Baidu LatLng and converts them with the Baidu
		// CoordinateConverter from its COMMON type, then formats the result as text.
		com.baidu.mapapi.model.LatLng bd_latlng = new com.baidu.mapapi.model.LatLng(input.latitude, input.longitude);
		
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(bd_latlng);  // sourceLatLng待转换坐标
		com.baidu.mapapi.model.LatLng newLatlng = converter.convert();
		
		String baiduLatlng=toBaiduLatLngText(newLatlng);
		return baiduLatlng;
	}
	
	private double  getFileSizeKb(String path) throws IOException {
		// Uses available() on a freshly opened stream as the byte count and divides by 1024, so
		// 46080 bytes gives 45.0; a missing file counts as 0 KB.
		File file = new File(path);
		long daxiao;
		if (file.exists()) { 
		FileInputStream	fis = new FileInputStream(file); 
		try {
			daxiao = fis.available();
		} finally {
			fis.close();
		}
		}else{
		LogUtil.e("获取文件大小  文件不存在!");
			daxiao=0;
		}
		double kb = daxiao/1024.0; 
		LogUtil.i("文件大小  daxiao :"+kb);
		return kb;
	}

	/*初始化*/
	private void loadZones() {
		// Saved zones are read from the app's string store under the watch eid followed by a fixed
		// key suffix; a missing eid or empty value leaves zones empty.
		String jsonBDZones="";

		zones = new ArrayList();
		if(watch.getEid()!=null){
			jsonBDZones = myApp.getStringValue(watch.getEid()+"security_zone_jason_keyword", "");
		}
		if (jsonBDZones != null && !jsonBDZones.equals("")) {
			// The stored text is a JSON object whose "list" array holds one object per zone; each
			// is copied field by field into a SecurityZone, using the amap centre for distance
			// checks.
			JSONObject json = (JSONObject)JSONValue.parse(jsonBDZones);
			JSONArray list = (JSONArray)json.get("list");
			if (list != null && list.size() > 0 ) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonTmp = (JSONObject)list.get(i);
					SecurityZone zone = new SecurityZone();
					zone.sName = (String)jsonTmp.get("Name");
					zone.sCenter = (String)jsonTmp.get("Center_amap");  //使用高德地图安全区域坐标
					zone.sRadius = (Integer)jsonTmp.get("Radius");
					zone.onOff = (String)jsonTmp.get("Onoff");
					zone.keyEFID = (String)jsonTmp.get("Efid");
					zone.info = (String)jsonTmp.get("Info");
					zone.preview = (String)jsonTmp.get("Preview");
					zone.sCenterBD = (String)jsonTmp.get("Center_bd");
					zone.sCoordinate = (String)jsonTmp.get("Coodrinate");
					zones.add(zone);
				}
			}
		}
	}

	private void hideKeyboard() {
		// Hiding the keyboard and clearing focus keeps the search field from reopening input after
		// a row is picked.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.clearFocus();
	}

	private void initNearbyList() {
        // The list instance is shared with NearbyAdapter, so callers change nearbyItems in place
        // and call notifyDataSetChanged instead of making a new list.
        nearbyItems = new ArrayList<HashMap<String, String>>();

        //创建自定义适配器
        nearbyAdapter = new NearbyAdapter(this,
                nearbyItems,
                R.layout.location_nearby_item,
                new String[]{"desc", "distance"},
                new int[]{R.id.tv_location_nearby_desc, R.id.tv_location_nearby_distance});

        // 获得ListView对象
        nearbyListView = (ListView) findViewById(R.id.location_nearby_listview);

        //设置适配器
        nearbyListView.setAdapter(nearbyAdapter);

		nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Row 0 is the place already chosen, so clicking it does nothing; this also means
				// only POI rows, whose "latlng" is comma-separated text, are parsed below.
				if(position==0){
					return;
				}

				HashMap<String, String> newitem = (HashMap<String, String>)nearbyItems.get(position);
				zoneInfo = newitem.get("desc");
				city = newitem.get("city");
				String latlolstr = newitem.get("latlng");
				// Splits the text at the first comma into latitude and longitude and draws with
				// the seek-bar radius, moving the camera there.
				LatLng latlng = new LatLng(Double.parseDouble(latlolstr.substring(0, latlolstr.indexOf(","))), Double.parseDouble(latlolstr.substring(latlolstr.indexOf(",")+1, latlolstr.length())));
				drawZoneOnMap(latlng, baseRadius + radiusSeekBar.getProgress() * 50, true);

				// The picked row becomes the new head row at 0 m and a fresh search around it
				// fills the rows after it.
				newitem.put("distance", "0" + getText(R.string.unit_meter).toString());
				nearbyItems.clear();
				nearbyItems.add(newitem);
				nearbyAdapter.notifyDataSetChanged();
				searchNearby(city, latlng);
			}
		});
    }
	/**
	 * 设置一些amap的属性
	 */
	private void init() {
		// The map and its listeners are set up only once, when aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏放大缩小按钮
			aMap.getUiSettings().setRotateGesturesEnabled(false); // 禁用旋转手势
			aMap.getUiSettings().setTiltGesturesEnabled(false);// 禁用倾斜手势
			aMap.setOnMapClickListener(this);
			//清空地图体层
			aMap.clear();
			// 设置定位的类型为定位模式,不显示marker样式
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			//自定义弹出窗口
			infoWindowAdapter = new SecurityInfoWindowAdapter(this);
			aMap.setInfoWindowAdapter(infoWindowAdapter);
		}

		// The marker list is made here because initViews and locateByWatch add to it right after
		// this method returns.
		if (markerOptionsList == null) {
			markerOptionsList = new ArrayList<>();
		}
		markerOptionsList.clear();

		try {
			// GeocodeSearch creation may throw; its results come back to onGeocodeSearched and
			// onRegeocodeSearched on this activity.
			geocodeSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		geocodeSearch.setOnGeocodeSearchListener(this);
	}
	
	private void initSearchViews() {
		deleteButton = findViewById(R.id.delete_keyword);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});

		// The loading layer starts hidden.
		loadingLayer = findViewById(R.id.layer_loading);
		loadingLayer.setVisibility(View.GONE);
		
		addressListView = findViewById(R.id.address_list_view);
		searchInput = findViewById(R.id.et_search_bar_input);
		// Tapping the search field opens the POI search screen instead of typing here; its pick
		// returns with request 1002.
		searchInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SecurityZoneSettings.this, POISearchActivity.class);
				startActivityForResult(i, 1002);
			}
		});
		addressItems = new ArrayList<HashMap<String, String>>();
		addressAdapter = new AddressAdapter(this, addressItems, R.layout.address_adapter_item,
				new String[]{"title", "info"},
				new int[]{R.id.title, R.id.info});
		addressListView.setDividerHeight(0);
		addressListView.setAdapter(addressAdapter);
		// A picked address keeps the current circle radius, becomes the head row with 0 m, and
		// starts a nearby search for its city.
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				HashMap<String, String> newitem = (HashMap<String, String>)addressItems.get(position);
				searchInput.setText("");
				hideKeyboard();
				zoneInfo = newitem.get("title");
				city = newitem.get("city");
				String latlolstr = newitem.get("latlng");
				LatLng latlng = new LatLng(Double.parseDouble(latlolstr.substring(0, latlolstr.indexOf(","))), Double.parseDouble(latlolstr.substring(latlolstr.indexOf(",")+1, latlolstr.length())));
				drawZoneOnMap(latlng, (int)circleOptions.getRadius(), true);

				newitem.put("desc",zoneInfo);
				newitem.put("distance", "0" + getText(R.string.unit_meter).toString());
				nearbyItems.clear();
				nearbyItems.add(newitem);
				nearbyAdapter.notifyDataSetChanged();
				searchNearby(city, latlng);
			}
		});
	}

    private void initCircle() {
        // A fresh CircleOptions here means the zone's radius and centre come only from this method
        // and drawRadiusCircle.
        circleOptions = new CircleOptions();
        // Editing (mode 1) centres on the saved zone text; other modes use the watch's location,
        // or else the last phone fix.
        if(mode==1) {
            String strOldLat =  zoneCenterText.substring(zoneCenterText.indexOf("(") + 1, zoneCenterText.indexOf(","));
            String strOldLng = zoneCenterText.substring(zoneCenterText.indexOf(",") + 1, zoneCenterText.indexOf(")"));
            circleOptions.center(new LatLng(Double.parseDouble(strOldLat), Double.parseDouble(strOldLng)));
            // City is filled from the watch, then the user's stored location, else left empty,
            // before the saved place is shown as the head row and nearby places are searched.
            if(city==null || city.length()==0) {
                if (watch.getCurLocation() != null) {
                    city = watch.getCurLocation().getCity();
                }else if (myApp.getCurUser().getLocation() != null) {
                    city = myApp.getCurUser().getLocation().getCity();
                } else {
                    city = "";
                }
                HashMap<String, Object> newitem = new HashMap<String, Object>();
                newitem.put("desc", zoneInfo);
                newitem.put("city", city);
                newitem.put("latlng", circleOptions.getCenter());
                newitem.put("distance", "0" + getText(R.string.unit_meter).toString());
                nearbyItems.clear();
                nearbyItems.add(newitem);
                nearbyAdapter.notifyDataSetChanged();
                searchNearby(city, circleOptions.getCenter());
            }
        }else{
            if (watch.getCurLocation() != null) {
                LocationData newLocation = watch.getCurLocation();
                circleOptions.center(newLocation.getLatLng());
                //根据手表位置获取对应附近学校/小区列表　显示在地图下方
                searchNearby(watch.getCurLocation().getCity(), circleOptions.getCenter());
            } else if (lastLatLng != null) {
            	circleOptions.center(lastLatLng);
				searchNearby(city, circleOptions.getCenter());
			}
        }
        // Draws the circle with the seek-bar radius and zooms to 14.8; when neither location was
        // available the centre stays unset.
        drawRadiusCircle();
    }

    private void initViews() {
		whiteMask = findViewById(R.id.layout_white_mask);
		belowLimitLayout = findViewById(R.id.layout_security_below_200);
		radiusSeekBar = (SeekBar)findViewById(R.id.seek_radius_level);
		radiusSeekBar.setOnSeekBarChangeListener(this);
		// Max 9 limits the radius to 50 + 9 * 50 = 500 m.
		radiusSeekBar.setMax(9);
		if(mode==1){
			// Maps a saved radius back to a step, e.g. "300" gives (300 - 50) / 50 = 5; a saved
			// radius below 50 falls back to step 0.
			int tempProgress = (Integer.parseInt(zoneRadiusText) - baseRadius) ;
			if(tempProgress<0){
				radiusSeekBar.setProgress(0);
			}else {
				radiusSeekBar.setProgress(tempProgress/50);
			}
		}else {
			// New zones start at step 3, which is 200 m.
			radiusSeekBar.setProgress(3);
		}

		//头部
		backButton = findViewById(R.id.iv_title_back);
		//底部
		phoneLocationButton = findViewById(R.id.security_phone_location);
		watchLocationButton = findViewById(R.id.security_watch_location);

		backButton.setOnClickListener(this);
		phoneLocationButton.setOnClickListener(this);
		watchLocationButton.setOnClickListener(this);
		//地图的放大缩小
		findViewById(R.id.btn_zoomout).setOnClickListener(this);
		findViewById(R.id.btn_zoomin).setOnClickListener(this);

		nextButton = findViewById(R.id.security_zone_next);
		nextButton.setOnClickListener(this);

		radiusTitleText =findViewById(R.id.radius_title_text);
		// An edited zone shows its saved centre with an info window at once; other modes place the
		// marker from the watch or start a phone fix.
		if(mode==1){
			String strOldLat = zoneCenterText.substring(zoneCenterText.indexOf("(") + 1, zoneCenterText.indexOf(","));
			String strOldLng = zoneCenterText.substring(zoneCenterText.indexOf(",") + 1, zoneCenterText.indexOf(")"));

			setMarkerOptions(new LatLng(Double.parseDouble(strOldLat), Double.parseDouble(strOldLng)));
			markerOptions.anchor(0.5f, 0.5f);


			markerOptions.snippet(TextUtils.isEmpty(zoneRadiusText) ? "0" : zoneRadiusText);  //存放当前安全区的半径，用于dialog显示
			markerOptionsList.add(markerOptions);

			ArrayList<Marker> markerList = aMap.addMarkers(markerOptionsList,true);

			setSelectedMarker(markerList.get(0));
		}else {
			locateByWatch();
		}
		if(mode==1){
			// An empty saved radius counts as 0, which shows the below-200 toast.
			int radius = TextUtils.isEmpty(zoneRadiusText) ? 0 : Integer.parseInt(zoneRadiusText);
			updateRadiusTip(radius);

			radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number,zoneRadiusText));
		}else {
			updateRadiusTip(baseRadius + radiusSeekBar.getProgress()*50);
			radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number, Integer.toString(baseRadius + radiusSeekBar.getProgress()*50)));
			// A reverse geocode of the watch position within 200 m fills zoneInfo and the head row
			// through onRegeocodeSearched.
			if(watch.getCurLocation() != null){
				LatLonPoint latLonPoint = new LatLonPoint(watch.getCurLocation().getLatitude(),watch.getCurLocation().getLongitude());
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200,GeocodeSearch.AMAP);//逻辑坐标
				geocodeSearch.getFromLocationAsyn(query);
			}
		}
	}

	private Unit onZoneNameConfirmed(BottomEditDialog dialog,String input){
		// Surrounding whitespace is trimmed, so a name of spaces counts as empty.
		zoneName = input.trim();

		if (zoneName != null && zoneName.length() > 0) {
			// The home zone's name is refused for ordinary zones with a toast that prefixes it to
			// another-name text.
			if (zoneName.equals(getString(R.string.security_zone_home))) {
				if (selectedMarker != null) {
					selectedMarker.showInfoWindow();
				}
				ToastUtil2.showToast(this,zoneName+getResources().getString(R.string.security_watch_position_another_name),
						Toast.LENGTH_SHORT);
			} else {
				confirmZone();
			}
		} else {
			if (selectedMarker != null) {
				selectedMarker.showInfoWindow();
			}
			ToastUtil2.showToast(this,getText(R.string.security_zone_error1).toString(), Toast.LENGTH_SHORT);
		}
		// The dialog closes in every case; returning null satisfies the Unit-typed callback.
		dialog.dismiss();
		return null;
	}
	private static Unit onCancelNoop(){
		return null;
	}

	private Unit openHomeWifiSetting() {
        // The last saved SSID and BSSID are passed so the Wi-Fi screen can start from them.
        Intent intentWiFi = new Intent(SecurityZoneSettings.this,HomeWiFiSettingActivity.class);
        String lastSSID = getMyApp().getStringValue("home_wifi_ssid", "");
        String lastBSSID = getMyApp().getStringValue("home_wifi_bssid", "");
        intentWiFi.putExtra("ssid", lastSSID);
        intentWiFi.putExtra("bssid", lastBSSID);
        startActivityForResult(intentWiFi, 1001);
		return null;
    }

	private boolean isHomeLocationChanged() {
		// When the saved centre is still the default-home text there is no stored position, so the
		// zone counts as changed.
		if(!zoneCenterText.equals(getResources().getString(R.string.security_zone_default_home))) {
			String strOldLat = zoneCenterText.substring(zoneCenterText.indexOf("(") + 1, zoneCenterText.indexOf(","));
			double oldLat = Double.parseDouble(strOldLat);
			String strOldLng = zoneCenterText.substring(zoneCenterText.indexOf(",") + 1, zoneCenterText.indexOf(")"));
			double oldLng = Double.parseDouble(strOldLng);
			double newLat = circleOptions.getCenter().latitude;
			double newLng = circleOptions.getCenter().longitude;
			double newRadius = circleOptions.getRadius();
			int oldRadius  = Integer.parseInt(zoneRadiusText);

			// Coordinates are compared exactly as parsed doubles, so any difference in centre or
			// radius, e.g. 300 m saved against step 6 (350 m), reports a change.
			return oldLat != newLat || oldLng != newLng || oldRadius != newRadius;		//安全区域经纬度没变才能使用设置家庭wifi，否则需重置wifi

		}

		return true;
	}

	/*绘制安全区覆盖图*/
	private void drawRadiusCircle() {
		// The radius is taken from the seek bar here, so a fresh CircleOptions picks up the
		// current setting; the centre must already be set by the caller.
		circleOptions.radius(baseRadius + radiusSeekBar.getProgress() * 50);
		circleOptions.fillColor(0x4D3CA0E6);//填充颜色
		circleOptions.strokeColor(0x4D3CA0E6);//边框颜色
		circleOptions.strokeWidth(2);//边框宽度
		circleOptions.visible(true);//是否可见
		circleOptions.zIndex(3);
		aMap.addCircle(circleOptions);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
	}

	private void setMarkerOptions(LatLng latlng) {
		// Every efid branch currently builds the same marker with the same icon.
		if(zoneEfid == null ){
			markerOptions = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
		} else if (zoneEfid.equals("EFID1")) {
			markerOptions = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
		} else if (zoneEfid.equals("EFID2")) {
			markerOptions = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
		} else {
			markerOptions = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
		}
	}
	
	private void locateByPhone() {
		// Stopping first destroys any client, so startLocation builds a new one with once-only
		// location.
		stopLocation();
		startLocation(true);
	}
	
	private void locateByWatch() {
		// Uses the watch's known position at once when there is one; otherwise falls back to a
		// one-shot phone fix.
		if (watch.getCurLocation() != null) {
			setMarkerOptions(watch.getCurLocation().getLatLng());
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.snippet(String.valueOf(baseRadius + radiusSeekBar.getProgress()*50));
			markerOptionsList.add(markerOptions);

			ArrayList<Marker> markerList = aMap.addMarkers(markerOptionsList,true);

			setSelectedMarker(markerList.get(0));
		} else {
			stopLocation();
			startLocation(true);
		}
	}

	private void setSelectedMarker(Marker selectedMarker) {
		// Closing the old info window before switching keeps at most one window open.
		if(this.selectedMarker != null) {
			this.selectedMarker.hideInfoWindow();
		}
		this.selectedMarker = selectedMarker;
		this.selectedMarker.showInfoWindow();
	}
	
	/*定位*/
	private void startLocation(boolean onceLoc) {
		//检查定位权限
    	String requestPermission[] = PermissionUtils.locationPermissions;
    	// Without permission the explanation dialog is shown and the request uses code 1, which
    	// onRequestPermissionsResult answers by retrying this method.
    	if(!PermissionUtils.hasPermissions(this, requestPermission)){
    		authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this ,getString(R.string.auth_permission_use, new Object[] {getString(R.string.phont_auth_title_3), ((TextView)findViewById(R.id.tv_title)).getText().toString()}));
    		ActivityCompat.requestPermissions(this, requestPermission, 1);
		}else {
			//初始化定位
			if( locationClient ==null) {
				try {
					// The once-location flag only applies when the client is built here; a reused
					// client keeps its earlier options.
					locationClient = new AMapLocationClient(this);
				}catch (Exception e){
					e.printStackTrace();
				}
				//设置定位回调监听
				locationClient.setLocationListener(this);
				//初始化定位参数
				locationOption = new AMapLocationClientOption();
				//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
				locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				//设置定位间隔,单位毫秒
				locationOption.setInterval(2000);
				//是否单次定位  一次或者多次
				locationOption.setOnceLocation(onceLoc);
				//给定位客户端对象设置定位参数
				locationClient.setLocationOption(locationOption);
				//启动定位
				locationClient.startLocation();
			}else {
				// A client that already exists is restarted only when it is idle, so repeated
				// calls do not stack requests.
				if(!locationClient.isStarted()) {
					//给定位客户端对象设置定位参数
					locationClient.setLocationOption(locationOption);
					//启动定位
					locationClient.startLocation();
				}
			}
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// Unregistering and destroying the client means the next startLocation must build a new
		// one.
		if(null != locationClient){
			locationClient.stopLocation();
			//销毁定位客户端之后，若要重新开启定位请重新New一个AMapLocationClient对象
			locationClient.unRegisterLocationListener(this);
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public void onConfirm2() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1001 is the home Wi-Fi screen: the zone is returned with the chosen SSID and
		// BSSID, or empty ones if it was cancelled.
		if (requestCode == 1001) {
			Intent intentZone = new Intent();
			Bundle zoneBundle = new Bundle();
			zoneBundle.putString("zone_name", zoneName);
			zoneBundle.putString("zone_radius",Integer.toString(baseRadius + radiusSeekBar.getProgress()*50));
			zoneBundle.putString("zone_center",simplifyCoordText(circleOptions.getCenter().toString()));
			zoneBundle.putString("zone_center_bd",simplifyCoordText(toBaiduCoordText(circleOptions.getCenter())));
			zoneBundle.putString("zone_info", zoneInfo);
			zoneBundle.putString("zone_preview", zonePreview);

			intentZone.putExtra("outzone", zoneBundle);

			zoneBundle.putString("zone_onoff", zoneOnOff);
			zoneBundle.putString("zone_efid", zoneEfid);

			LogUtil.e("securityzone:"+zoneBundle.toString());
			myApp.sdcardLog("securityzone:"+zoneBundle.toString());

			LogUtil.e("HomeWifiSetting return.");
			if (resultCode == Activity.RESULT_OK) {
				String ssid = data.getStringExtra("ssid");
                String bssid = data.getStringExtra("bssid");
				intentZone.putExtra("ssid", ssid);
				intentZone.putExtra("bssid", bssid);
			} else {
				intentZone.putExtra("ssid", "");
				intentZone.putExtra("bssid", "");
			}

			// Edited fixed zones return code 1 and new fixed zones code 3, matching the codes used
			// in onMapScreenShot.
			if(mode ==1){
				setResult(1,intentZone);
			}else if(mode ==2){
				setResult(3,intentZone);
			}


			finish();
		}
		 else if(requestCode == 1002 && resultCode == Activity.RESULT_OK){
			String name = data.getStringExtra("desc");
			double latitude = data.getDoubleExtra("lat", 0);
			double longtitude = data.getDoubleExtra("lng", 0);
			//转换坐标系
			double[] latlng = Bd09ToGcj02Converter.convert(latitude, longtitude);
				LatLng latLng = new LatLng(latlng[0], latlng[1]);
				// The current radius is kept and the camera flies to the picked place.
				drawZoneOnMap(latLng, (int) circleOptions.getRadius(), true);

				searchInput.setText(name);
				HashMap<String, String> newitem = new HashMap<String, String>();
				newitem.put("desc", name);
				newitem.put("distance", getString(R.string.unit_meter_with_number, "0"));
				nearbyItems.clear();
				nearbyItems.add(newitem);
				nearbyAdapter.notifyDataSetChanged();
				// Uses the city field as it stands, since the search screen returns no city.
				searchNearby(city, latLng);

		}
	}
	
	@Override
	public void onClick(View v){
		// Each camera step animates for 250 ms.
		switch(v.getId()) {
			case R.id.btn_zoomin:
				aMap.animateCamera(CameraUpdateFactory.zoomOut(), 250, null);
				break;
			case R.id.btn_zoomout:
				aMap.animateCamera(CameraUpdateFactory.zoomIn(), 250, null);
				break;
			case R.id.iv_title_back :
				finish();
				break;
			case R.id.security_phone_location :
				locateByPhone();
				break;
			case R.id.security_watch_location :
				//根据手表位置重新定位
				aMap.clear();
				markerOptionsList.clear();
				circleOptions = new CircleOptions();

				if(watch.getCurLocation() != null) {
					setMarkerOptions(watch.getCurLocation().getLatLng());
					markerOptions.anchor(0.5f, 0.5f);
					markerOptionsList.add(markerOptions);

					aMap.addMarkers(markerOptionsList, true);

					circleOptions.center(watch.getCurLocation().getLatLng());

					HashMap<String, Object> newitem = new HashMap<String, Object>();
					newitem.put("desc", watch.getCurLocation().getDescription());
					newitem.put("city", watch.getCurLocation().getCity());
					newitem.put("latlng", circleOptions.getCenter());
					newitem.put("distance", getString(R.string.unit_meter_with_number, "0"));
					// The "loc_type" label makes NearbyAdapter tag the head row as the watch
					// position.
					newitem.put("loc_type", getResources().getString(R.string.security_watch_position));
					nearbyItems.clear();
					nearbyItems.add(newitem);
					nearbyAdapter.notifyDataSetChanged();
					searchNearby(watch.getCurLocation().getCity(), circleOptions.getCenter());
					drawRadiusCircle();
				} else {
					locateByPhone();
				}
				break;
			case R.id.security_zone_next : {

				// Continuing needs a centre and a real description; the default-info text counts
				// as not yet resolved.
				if(circleOptions.getCenter() == null || zoneInfo==null || zoneInfo.equals("") || zoneInfo.equals(getString(R.string.security_zone_default_info))){
					ToastUtil2.showToast(this, getString(R.string.wait_for_address));
					return;
				}

                /*检查是否与其它已开启的安全区域重叠*/
				if (!isZoneOverlapping()) {
					ToastUtil2.showToast(this, getString(R.string.security_zone_overlay));
				} else {
					if (selectedMarker != null) {
						selectedMarker.hideInfoWindow();
					}

					// Zoom depends on radius so the circle fits the screenshot: over 400 m uses
					// 14.4, 400 uses 14.5, 350 uses 14.6, 300 uses 14.7, anything smaller 14.8;
					// e.g. 450 m gives 14.4.
					int radius = baseRadius + radiusSeekBar.getProgress()*50;
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(circleOptions.getCenter()));
					if(radius > 400){
						aMap.moveCamera(CameraUpdateFactory.zoomTo(14.4f));
					} else if(radius == 400){
						aMap.moveCamera(CameraUpdateFactory.zoomTo(14.5f));
					} else if(radius == 350){
						aMap.moveCamera(CameraUpdateFactory.zoomTo(14.6f));
					} else if(radius == 300){
						aMap.moveCamera(CameraUpdateFactory.zoomTo(14.7f));
					} else {
						aMap.moveCamera(CameraUpdateFactory.zoomTo(14.8f));
					}

					// The loading dialog is not cancellable by outside touches and stays up until
					// onMapScreenShot dismisses it.
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.setTouchOutsideCancelable(false);
						loadingDialog.setStatus(1, getResources().getString(R.string.save_szone_message));
						loadingDialog.show();
					}

					// Waits 500 ms, then asks the map for a screenshot, which arrives in
					// onMapScreenShot(Bitmap).
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					aMap.getMapScreenShot(this);
				}
			}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle chiefBundle){
		super.onCreate(chiefBundle);
		com.evdevan.xun.utils.StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));
		setContentView(R.layout.security_zone_settings);
		//设置高德地图离线目录
		MapsInitializer.sdcardDir = BralalorApp.getMapOfflineDir().getPath();
		MapsInitializer.loadWorldGridMap(true);
        // 获得手表的id
		Intent intent = getIntent();
		String eid = intent.getStringExtra("EID");
		// An empty "EID" extra selects the user's focused watch; a non-empty one looks the watch
		// up by eid.
		if(!eid.equals("")){
			watch = myApp.getCurUser().queryWatchDataByEid(eid);
		}else{
			watch = myApp.getCurUser().getFocusWatch();
		}

		loadingDialog = new LoadingDialog(this,R.style.Theme_DataSheet,this);

		//获取地图控件引用
		mapView = (MapView)findViewById(R.id.amap);
		//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(chiefBundle);
		mapLayer =findViewById(R.id.layer_map);

		// Both branches leave baseRadius at 50.
		SharedPreferences sp = getSharedPreferences(DevOptActivity.PREFS_NAME, Context.MODE_PRIVATE);
		String strVer = sp.getString(DevOptActivity.KEY_DEV_OPTION, "false");
		if(strVer.equalsIgnoreCase("true")) {
			baseRadius = 50;
		}else{
			baseRadius = 50;
		}
        Intent sz_intent = getIntent();
        // An "inzone" bundle means an existing zone; without it the screen adds a new one in mode
        // 2.
        if (sz_intent.getBundleExtra("inzone") != null) {
        	Bundle szBundle = sz_intent.getBundleExtra("inzone");
			zoneName = szBundle.getString("zone_name");
			zoneRadiusText = szBundle.getString("zone_radius");
			zoneCenterText = szBundle.getString("zone_center");
			zoneOnOff = szBundle.getString("zone_onoff");
			zoneEfid = szBundle.getString("zone_efid");
			zoneInfo = szBundle.getString("zone_info");
			zonePreview = szBundle.getString("zone_preview");

			// Zones other than "EFID1" and "EFID2" are ordinary and edited in mode 1; the two
			// fixed zones use mode 2 while their preview is still the default text and mode 1
			// after that.
			if(!zoneEfid.equals("EFID1") &&!zoneEfid.equals("EFID2")) {
				mode = 1;
				((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, zoneName));
			}else{
				fixedZone =true;
				mode =zonePreview.equals(getResources().getString(R.string.security_default))?2:1;
				//家庭安全区且设备支持时才能设置家庭wifi
				if(zoneEfid.equals("EFID1") && myApp.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_home_wifi_setting()) {
					hasHomeWifi = true;
					((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, getString(R.string.security_zone_home)));
				}else{
					hasHomeWifi = false;
					((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, getString(R.string.security_zone_school)));
				}
			}
        }else {
			mode = 2;
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title_add));
		}
		LogUtil.i("securityzonesettings  "+mode);
        // Setup order matters: zones before the overlap check can run, the map before markers, and
        // the nearby adapter before initCircle fills it.
        loadZones();
        
		//初始化AMap地图
		init();
		initViews();
		initSearchViews();
		initNearbyList();

        initCircle();

        checkMapAuthorization();
	}

	private void checkMapAuthorization() {
		// The white mask covers the screen until map-data authorisation is confirmed; it is
		// checked for the user's focused watch.
		PersonalAuth.getAuthResultFromCloud(myApp.getCurUser().getFocusWatch().getEid(), "map", myApp, new PersonalAuth.AuthResultListener() {
			@Override
			public void onResult(int result,String error) {
				if (myApp.getCurUser().getFocusWatch() == null) {
					return;
				}
				if (!PersonalAuth.isMapDataAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
					 // Admins get a dialog where choice 1 removes the mask and any other choice
					 // closes the screen; others get a notice and the mask stays.
					 if(myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
						 PersonalAuth.showMapDataAuthorisedDialog(SecurityZoneSettings.this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(),
								 new PersonalAuth.DialogClickListener() {
									 @Override
									 public void onClick(int v) {
										 if (v == 1) {
											whiteMask.setVisibility(View.GONE);
										 }else{
											 SecurityZoneSettings.this.finish();
										 }
									 }
								 });
					 }else {
						 PersonalAuth.showMapDataAuthorisedNotAdminDialog(SecurityZoneSettings.this, myApp);
					 }
				}else{
					whiteMask.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The info window is closed before the map view is destroyed.
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
			selectedMarker = null;
		}
		mapView.onDestroy();
		if(null != locationClient){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only code 1000 with at least one address is handled; the first address becomes the
		// centre with the seek-bar radius and the camera moves there.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0 ) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				drawZoneOnMap(new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude()),
						baseRadius + radiusSeekBar.getProgress()*50,true);
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation!=null){
			// Error code 0 is a valid fix; 12 shows the permission toast; any other code is
			// ignored.
			if (aMapLocation.getErrorCode() == 0) {
				aMap.clear();
				markerOptionsList.clear();

				// The fix updates lastLatLng, city and zoneInfo, and is also stored as the current
				// user's location, creating that record when missing.
				lastLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				city = aMapLocation.getCity();

				setMarkerOptions(lastLatLng);
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.snippet(String.valueOf(baseRadius + radiusSeekBar.getProgress()*50));
				markerOptionsList.add(markerOptions);

				ArrayList<Marker> markerList = aMap.addMarkers(markerOptionsList,true);

                setSelectedMarker(markerList.get(0));

				zoneInfo = aMapLocation.getAddress();

				if(myApp.getCurUser().getLocation()==null){
					LocationData location = new LocationData();
					myApp.getCurUser().setLocation(location);
				}
				myApp.getCurUser().getLocation().setLatitude(lastLatLng.latitude);
				myApp.getCurUser().getLocation().setLongitude(lastLatLng.longitude);
				myApp.getCurUser().getLocation().setCity(aMapLocation.getCity());

                // A new CircleOptions is centred on the fix and drawRadiusCircle below gives it
                // the seek-bar radius.
                circleOptions = new CircleOptions();
                circleOptions.center(lastLatLng);

				HashMap<String, Object> newitem = new HashMap<String, Object>();
				newitem.put("desc", aMapLocation.getAddress());
				newitem.put("city", aMapLocation.getCity());
				newitem.put("latlng", circleOptions.getCenter());
				newitem.put("distance", getString(R.string.unit_meter_with_number, "0"));
				// The phone-position label makes NearbyAdapter tag the head row.
				newitem.put("loc_type", getResources().getString(R.string.security_phone_position));
				nearbyItems.clear();
				nearbyItems.add(newitem);
				nearbyAdapter.notifyDataSetChanged();
				searchNearby(city, circleOptions.getCenter());
                drawRadiusCircle();
			} else if(aMapLocation.getErrorCode() == 12) {  //无权限
				ToastUtil2.showToast(this, getResources().getString(R.string.devicelist_permission), 1500);
			}
		} else {
			ToastUtil2.showToast(this, getResources().getString(R.string.security_location_failed), 1500);
		}
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// The tap moves the zone at the current radius without moving the camera, and the 200 m
		// reverse geocode then sets the address and nearby list.
		drawZoneOnMap(latlng, (int)circleOptions.getRadius(), false);
		LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude,latlng.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200,GeocodeSearch.AMAP);//逻辑坐标

		// 通过调用 getFromLocationAsyn(RegeocodeQuery regeocodeQuery) 获取经纬度对应的地址。
		geocodeSearch.getFromLocationAsyn(query);

		// The list is emptied until onRegeocodeSearched supplies the new head row.
		nearbyItems.clear();
		nearbyAdapter.notifyDataSetChanged();

		updateRadiusTip((int)circleOptions.getRadius());
		radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number, Integer.toString((int)circleOptions.getRadius())));
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int i) {

	}


	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		// Only user drags redraw; setProgress calls made in initViews do not.
		if (fromUser) {
				// Each step adds 50 m, e.g. progress 4 gives 250 m, and the centre stays where it
				// was.
				int radius = baseRadius + progress * 50;

				updateRadiusTip(radius);
				drawZoneOnMap(circleOptions.getCenter(), radius, false);
				
				radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number, Integer.toString(radius)));
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 with a formatted address is used; the head row is rebuilt with the
		// current circle centre and a new nearby search follows.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				zoneInfo = result.getRegeocodeAddress().getFormatAddress();
				city = result.getRegeocodeAddress().getCity();
				// When the address has no city the province is used for the POI search instead.
				if(city == null || city.length() == 0){
					city = result.getRegeocodeAddress().getProvince();
				}

				HashMap<String, Object> newitem = new HashMap<String, Object>();
				newitem.put("desc", zoneInfo);
				newitem.put("city", city);
				newitem.put("latlng", circleOptions.getCenter());
				newitem.put("distance", getString(R.string.unit_meter_with_number, "0"));
				nearbyItems.clear();
				nearbyItems.add(newitem);
				nearbyAdapter.notifyDataSetChanged();
				searchNearby(city, circleOptions.getCenter());
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 is the location request made in startLocation; the explanation dialog is closed
		// whatever the answer.
		if (1 == requestCode) {
			ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
			if(PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)){
				startLocation(true);
			}else {
				Toast.makeText(this, getString(R.string.locations_premission_tips),Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view must follow the activity's resume, pause, save and destroy calls.
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle chiefBundle) {
		super.onSaveInstanceState(chiefBundle);
		mapView.onSaveInstanceState(chiefBundle);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		
	}


	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Without a bitmap only the loading dialog is closed and the zone is not returned.
		if (bitmap == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			return;
		}

		long width = bitmap.getWidth();
		long height = bitmap.getHeight();
		// Removing the prefix, spaces, brackets, dots and commas from the centre text makes a
		// file-name part, e.g. centre 39.9, 116.4 gives "3991164" and the file "<eid>3991164.jpg"
		// in the icon cache.
		String strLatLng = circleOptions.getCenter().toString();
		strLatLng = strLatLng.replace("lat/lng:", "");
		strLatLng = strLatLng.replace(" ", "");
		strLatLng = strLatLng.replace("(", "");
		strLatLng = strLatLng.replace(")", "");
		strLatLng = strLatLng.replace(".", "");
		strLatLng = strLatLng.replace(",", "");

		// The first preview is the middle third of the screenshot, e.g. for a height of 1200 the
		// rows 400 to 800.
		int heightStar = (int)height/3;
		int newHeight = (int)height/3;

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, heightStar, (int)width,  newHeight);

		String filePath = BralalorApp.getIconCacheDir() + "/" + watch.getEid() + strLatLng + ".jpg";


		try {
			zonePreview = CommonUtil.saveComPressPicByBitmap( filePath, newBitmap,25);
			myApp.sdcardLog("securityzone pic size one:"+getFileSizeKb(zonePreview));
			// Over 45 KB at quality 25, a taller band from 5/24 to 19/24 of the height (250 to 950
			// for 1200) is saved again at quality 10.
			if(getFileSizeKb(zonePreview)>45.0){
				heightStar = (int)height *5/24;
				newHeight = (int)height *14/24;
				newBitmap = Bitmap.createBitmap(bitmap, 0, heightStar, (int)width,  newHeight);
				zonePreview = CommonUtil.saveComPressPicByBitmap( filePath, newBitmap,10);
				myApp.sdcardLog("securityzone pic resize one:"+getFileSizeKb(zonePreview));
			}

			myApp.sdcardLog("securityzone pic size two:"+getFileSizeKb(zonePreview));
			LogUtil.i("securityzone pic size two:"+getFileSizeKb(zonePreview));

			// Under 20 KB the current crop is saved again at quality 70 to the same path.
			if(getFileSizeKb(zonePreview)<20.0){
				zonePreview = CommonUtil.saveComPressPicByBitmap( filePath, newBitmap,70);
				myApp.sdcardLog("securityzone pic resize two:"+getFileSizeKb(zonePreview));
			}

			// The saved file is encrypted in place by AESUtil; any failure in this block is only
			// logged and the flow continues.
			AESUtil.encryptFile(new File(zonePreview));
		} catch (Exception e) {
			e.printStackTrace();
			myApp.sdcardLog("securityzone exception:"+e.toString());
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		// Fixed zones skip the name dialog: with home Wi-Fi they go through the Wi-Fi flow,
		// otherwise they return at once.
		if(fixedZone){
			Intent intentZone = new Intent();
			Bundle zoneBundle = new Bundle();
			zoneBundle.putString("zone_name", zoneName);
			zoneBundle.putString("zone_radius",Integer.toString(baseRadius + radiusSeekBar.getProgress()*50));
			zoneBundle.putString("zone_center",simplifyCoordText(circleOptions.getCenter().toString()));
			zoneBundle.putString("zone_center_bd",simplifyCoordText(toBaiduCoordText(circleOptions.getCenter())));
			zoneBundle.putString("zone_info", zoneInfo);
			zoneBundle.putString("zone_preview", zonePreview);
			intentZone.putExtra("outzone", zoneBundle);
			zoneBundle.putString("zone_onoff", zoneOnOff);
			zoneBundle.putString("zone_efid", zoneEfid);
			LogUtil.e("securityzone:"+zoneBundle.toString());
			myApp.sdcardLog("securityzone:"+zoneBundle.toString());

			if (hasHomeWifi) {
				// A moved or resized home zone first clears the watch's family Wi-Fi, then asks to
				// set it again; an unchanged one opens the Wi-Fi screen directly.
				if (isHomeLocationChanged()) {
                    syncHomeWifi();
                } else {
					Intent intentWiFi = new Intent(SecurityZoneSettings.this,HomeWiFiSettingActivity.class);
					String lastSSID = getMyApp().getStringValue("home_wifi_ssid", "");
					String lastBSSID = getMyApp().getStringValue("home_wifi_bssid", "");
					intentWiFi.putExtra("ssid", lastSSID);
					intentWiFi.putExtra("bssid", lastBSSID);
					startActivityForResult(intentWiFi, 1001);
				}
			} else {
				// Edited fixed zones return code 1, new ones code 3.
				if(mode ==1){
					setResult(1,intentZone);
				}else if(mode ==2){
					setResult(3,intentZone);
				}

				finish();
			}
		}else {
			// Ordinary zones ask for a name of up to 16 characters; onZoneNameConfirmed checks it
			// and calls confirmZone.
			BottomEditDialog dialog = new BottomEditDialog(
				this,
				getText(R.string.security_zone_name_edit_title).toString(),
				BottomEditDialog.TYPE.TYPE_CHAR,
				null,
				null,
				true,
				false,
				16,
				"确认",
				"取消",
				null,
				true,
				8
			);
			dialog.setConfirmCallback(input -> onZoneNameConfirmed(dialog,input));
			dialog.setCancelCallback(() -> onCancelNoop());
			dialog.show();
		}
	}

    /**
     * Styles row 0 of the nearby list as the selected place and the other rows as candidates.
     */
    private class NearbyAdapter extends SimpleAdapter {
	
		// 将从外部传进来的集合保存到一个临时变量中
	ArrayList items;
	
	public NearbyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

		super(context, data, resource, from, to);

		// Keeps the same list object that was passed in, so changes made through nearbyItems are
		// seen here.
		items = (ArrayList) data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View result = super.getView(position, convertView, parent);

		TextView t = (TextView) result.findViewById(R.id.tv_location_nearby_desc);
		TextView locationType = (TextView) result.findViewById(R.id.location_type);

		ImageView iv = (ImageView)result.findViewById(R.id.iv_location_nearby);
		TextView dis = (TextView)result.findViewById(R.id.tv_location_nearby_distance);
		// Row 0 gets the checked colour and icon, hides its distance, and shows its "loc_type"
		// label when one was set; other rows show their distance and no label.
		if(position == 0){
				t.setTextColor(getResources().getColor(R.color.bottom_text_checked));
				iv.setVisibility(View.VISIBLE);
				dis.setVisibility(View.GONE);
				String ls = (String)((HashMap<String, String>)items.get(0)).get("loc_type");
				if(ls != null){
					locationType.setVisibility(View.VISIBLE);
					locationType.setText(ls);
					locationType.setTextColor(getResources().getColor(R.color.bottom_text_checked));
				}else {
					locationType.setVisibility(View.GONE);
				}

		} else {
			t.setTextColor(getResources().getColor(R.color.color_7));
			iv.setVisibility(View.GONE);
			dis.setVisibility(View.VISIBLE);
			locationType.setVisibility(View.GONE);
		}

		return result;
	}
}
	/**
	 * Adds nothing to SimpleAdapter's binding of "title" and "info".
	 */
	private class AddressAdapter extends SimpleAdapter{

		public AddressAdapter(Context context, List<? extends Map<String, ?>> data,
							  int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = super.getView(position, convertView, parent);
			return  result;
		}
	}

}
