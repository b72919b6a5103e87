/*
 * Lets the user pick the centre and radius of a watch's security zone on a Baidu map, then hands
 * the zone back to the calling screen as an "outzone" bundle. onCreate reads an optional "inzone"
 * bundle to choose between editing (mode 1) and adding (mode 2), and loads the watch's other zones
 * from app storage. It centres the circle on the saved centre, the watch's last location or a
 * phone location. Map taps, list rows and search results all go through updateZoneAt and a
 * geocode, which refill the nearby list. The Next button checks overlap, zooms by radius and arms
 * snapshotPending, so the map-status callback takes a snapshot a second later. onSnapshotReady
 * then saves a JPEG preview and returns the zone, with the centre converted from Baidu to AMap
 * coordinates, after naming or, for home, a Wi-Fi detour.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CoordinateConverter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.securityarea.activity.POISearchActivity;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WatchWifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class SecurityZoneSettingBaidu extends NormalActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaiduMap.OnMapClickListener,
        OnGetGeoCoderResultListener, BaiduMap.SnapshotReadyCallback, HistoryTraceDialog.ConfirmListener {

    private MapView mapView = null;

    /**
     * Obtained from mapView once in init and shared by every drawing method; because init only
     * fetches it when null, the click and status listeners are registered a single time.
     */
    private BaiduMap baiduMap = null;

    /**
     * Created lazily by startPhoneLocating and set back to null by stopLocating, so a null value
     * means no phone location request is running.
     */
    private LocationClient locationClient;

    /**
     * markerOptions holds the options of the latest marker built by placeMarker and is reused by
     * callers to add the overlay; markers collects the added Marker overlays so the location
     * listener can remove them before drawing a new one.
     */
    private MarkerOptions markerOptions = null;
    private ArrayList markers = null;

    private GeoCoder geoCoder;

    private ImageButton backButton;

    private ImageButton phoneLocationButton, watchLocationButton;
    private SeekBar radiusSeekBar;
    private TextView radiusTitleText;
    private TextView distanceText;
    private Button nextButton;
    /**
     * Smallest radius in metres; the seek bar adds steps of 50 m on top of it, so with 50 here
     * progress 0 gives 50 m and progress 9 gives 9 * 50 + 50 = 500 m.
     */
    private int radiusBase = 50;
    private WatchData watch;

    private LinearLayout tipLayout;

    /**
     * Stays 0 until onCreate decides: 1 when an existing zone is edited, 2 when a zone is added or
     * an EFID zone still shows the default preview. It picks the start-up centre and the result
     * code sent back.
     */
    private int mode = 0;
    private final String pageTag = "securityzonesettings";
    /**
     * The zone* strings arrive in the "inzone" bundle; zoneCenterBd holds Baidu coordinates as
     * text with the numbers between "(" and ")", zoneCenter the AMap form. zoneInfo and
     * zonePreview are rewritten on this screen and sent back.
     */
    private String zoneName;    // input
    private String zoneRadius;    // input
    private String zoneCenter;    // input
    private String zoneCenterBd;    // input
    private String zoneOnOff;    // input
    private String zoneEfid;    // input
    private String zoneInfo;    // input, output
    private String zonePreview;    // input, output
    /**
     * True for the EFID1 and EFID2 zones; these skip the naming dialog after the snapshot and
     * return their result directly.
     */
    private boolean isEfidZone = false;
    private LatLng centerLatLng;

    /**
     * Latest phone location from the location listener, used by initCircleCenter when the watch
     * has no location of its own.
     */
    private LatLng currentLatLng = null;
    private String city = null;
    private SecurityZoneLocationListener locationListener = new SecurityZoneLocationListener();
    private ListView nearbyListView;
    /**
     * Rows shown under the map: row 0 is the current centre, later rows are POIs from doPoiSearch.
     * Each row is a HashMap with keys desc, distance, city, latlng and, for some centre rows,
     * loc_type.
     */
    ArrayList nearbyList;
    private NearbyLocationAdapter nearbyAdapter;
    /**
     * The circle being edited; its centre is the zone centre read by every save path, and its
     * radius follows the seek bar.
     */
    CircleOptions radiusCircle;
    private InfoWindow infoWindow;
    private HistoryTraceDialog saveDialog;
    /**
     * Set by the Next button and cleared inside the delayed snapshot task; while set, each
     * finished map movement schedules baiduMap.snapshot.
     */
    private boolean snapshotPending = false;
    /**
     * Checked first by onMapClick; while true, taps on the map do not move the zone.
     */
    private boolean mapClickDisabled = false;

    /**
     * True only when editing EFID1 with the device's home Wi-Fi switch on; it sends
     * onSnapshotReady through the family Wi-Fi steps instead of finishing at once.
     */
    private boolean showHomeWifi = false;

    /**
     * Ends of the route sent to the watch, filled by findOtherZoneCenter from the edited circle
     * and from the matching zone in zoneList.
     */
    private LatLng homeCenter;
    private LatLng schoolCenter;
    private SchoolGuardBean schoolGuard;
    private boolean firstLoad = true;
    private boolean mapMoved = false;
    /**
     * Waypoints as "lng,lat" strings, longitude first, plus the route duration; both are written
     * by planRoute's callbacks and read by sendRouteInfo.
     */
    private List routePoints =new ArrayList();
    private int routeDuration = 0;
    /**
     * The watch's stored zones as SecurityZone objects, filled by loadZoneList and read by the
     * overlap check and findOtherZoneCenter.
     */
    ArrayList zoneList;

    /**
     * Inflated in init and used as the info window content; it also holds distanceText, so init
     * must run before initControls writes to that view.
     */
    private View popView;
    private View mapLayer;
    /**
     * White cover over the map, hidden only when checkMapAuth finds or obtains map data
     * authorisation.
     */
    private ConstraintLayout whiteMaskLayout;

    private TextView searchBar;
    private View loadingLayer;
    private ListView addressListView;
    ArrayList addressList;
    private AddressAdapter addressAdapter;
    Dialog authDialog;

    /**
     * Wires the search bar, its clear button and the address list. Tapping the bar opens
     * POISearchActivity with request code 1002, whose result is handled in onActivityResult rather
     * than here.
     */
    private void initSearchViews(){

        ImageButton deleteKeywordButton = (ImageButton) findViewById(R.id.delete_keyword);
        deleteKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setText("");
            }
        });

        loadingLayer = findViewById(R.id.layer_loading);
        loadingLayer.setVisibility(View.GONE);

        addressListView = (ListView) findViewById(R.id.address_list_view);
        searchBar = (TextView) findViewById(R.id.et_search_bar_input);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecurityZoneSettingBaidu.this, POISearchActivity.class);
                startActivityForResult(intent, 1002);
            }
        });

        addressList = new ArrayList();
        addressAdapter = new AddressAdapter(this, addressList, R.layout.address_adapter_item,new String[] {"title","info"},new int[] {R.id.title,R.id.info});
        addressListView.setAdapter(addressAdapter);
        addressListView.setDividerHeight(0);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap item = (HashMap) addressList.get(position);


                searchBar.setText("");
                hideKeyboard();

                // An address row carries its position as "lat,lng" text; the two halves are split
                // at the first comma and parsed as doubles, so "31.2,121.5" gives latitude 31.2
                // and longitude 121.5.
                zoneInfo = (String)item.get("title");
                city = (String)item.get("city");
                String latstr = (String)item.get("latlng");
                String lat_lng = latstr.substring(0,latstr.indexOf(","));
                String lng_lat = latstr.substring(latstr.indexOf(",") + 1, latstr.length());
                double name_lat = Double.valueOf(lat_lng).doubleValue();
                double name_lng = Double.valueOf(lng_lat).doubleValue();
                LatLng centerLatLng = new LatLng(name_lat,name_lng);
                updateZoneAt(centerLatLng,radiusCircle.getRadius(), true);

                // The chosen row becomes the only entry of the nearby list, shown as the centre at
                // 0 m, before the POI search appends neighbours around the same point.
                item.put("desc", zoneInfo);
                item.put("distance", getString(R.string.unit_meter_with_number,   "0"));
                nearbyList.clear();
                nearbyList.add(item);
                nearbyAdapter.notifyDataSetChanged();
                searchZonePois(city, centerLatLng);

            }

        });
    }

    /**
     * Gives a fresh radiusCircle its start centre and draws it. Add mode prefers the watch's last
     * location and falls back to the phone location; with neither, the centre stays null and
     * drawRadiusCircle adds nothing. Edit mode uses the centre parsed in init and, only while no
     * city is known, builds the centre row from the watch's or user's city. Needs init for
     * centerLatLng and initNearbyList for nearbyList.
     */
    private void initCircleCenter(){
        radiusCircle = new CircleOptions();
        if (mode != 1){
            if (watch.getCurLocation() != null){
            radiusCircle.center(watch.getCurLocation().getBaidulatLng());
            searchZonePois(watch.getCurLocation().getCity(),radiusCircle.getCenter());
            }else if (currentLatLng != null){
                radiusCircle.center(currentLatLng);
                searchZonePois(city,radiusCircle.getCenter());
            }
        }else {
            radiusCircle.center(centerLatLng);
            if (city == null || city.length()==0) {
                if (watch.getCurLocation() != null){
                    city = watch.getCurLocation().getCity();
                }else if (myApp.getCurUser().getLocation() != null){
                    city = myApp.getCurUser().getLocation().getCity();
                }else
                    city = "";
                HashMap item = new HashMap();
                item.put("desc", zoneInfo);
                item.put("city", city);
                item.put("latlng", radiusCircle.getCenter());
                item.put("distance", getString(R.string.unit_meter_with_number,   "0"));
                nearbyList.clear();
                nearbyList.add(item);
                nearbyAdapter.notifyDataSetChanged();
                searchZonePois(city,radiusCircle.getCenter());
            }
        }
        drawRadiusCircle();
    }

    /**
     * Binds the seek bar, buttons and radius labels and sets the start radius. It writes
     * distanceText and uses geoCoder, both created by init, so it must run after init.
     */
    private void initControls() {
        whiteMaskLayout = (ConstraintLayout) findViewById(R.id.layout_white_mask);
        tipLayout = (LinearLayout) findViewById(R.id.layout_security_below_200);
        radiusSeekBar = (SeekBar) findViewById(R.id.seek_radius_level);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        // A maximum of 9 gives ten radius steps of 50 m each.
        radiusSeekBar.setMax(9);

        // Edit mode turns the saved radius back into a step: "300" gives offset 250 and progress
        // 250 / 50 = 5. A radius below radiusBase clamps to 0, and integer division rounds down,
        // so 320 also gives 5. zoneRadius must parse as an int here.
        if (mode == 1){
            int radius_level = Integer.parseInt(zoneRadius);
            int base = radiusBase;
            int radius_offset = radius_level - base;
            if(radius_offset<0)
                radiusSeekBar.setProgress(0);
            else
                radiusSeekBar.setProgress((radius_offset) / 50);
        }else{
            // New zones start at step 3, which is 3 * 50 + 50 = 200 m.
            radiusSeekBar.setProgress(3);
        }

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        phoneLocationButton = (ImageButton) findViewById(R.id.security_phone_location);
        watchLocationButton = (ImageButton) findViewById(R.id.security_watch_location);
        backButton.setOnClickListener(this);
        phoneLocationButton.setOnClickListener(this);
        watchLocationButton.setOnClickListener(this);

        findViewById(R.id.btn_zoomout).setOnClickListener(this);
        findViewById(R.id.btn_zoomin).setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.security_zone_next);
        nextButton.setOnClickListener(this);
        radiusTitleText = (TextView) findViewById(R.id.radius_title_text);
        if (mode == 1){
            // Edit mode shows the saved radius text as given; an empty value counts as 0 m, which
            // triggers the small-radius toast.
            updateTipVisibility(TextUtils.isEmpty(zoneRadius)?0:Integer.parseInt(zoneRadius));
            radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number,zoneRadius));
            distanceText.setText(TextUtils.isEmpty(zoneRadius)?"0":zoneRadius);
        }else {
            // Same formula as the rest of the screen: progress 3 gives 200 m.
            int radius = radiusSeekBar.getProgress()*50 + radiusBase;
            updateTipVisibility(radius);
            distanceText.setText(String.valueOf(radius));
            radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number, Integer.toString(radiusSeekBar.getProgress()*50 + radiusBase)));
            // Starts a reverse geocode of the watch position so onGetReverseGeoCodeResult can
            // later fill zoneInfo, city and the centre row.
            if (watch.getCurLocation() != null){
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(watch.getCurLocation().getBaidulatLng());
                geoCoder.reverseGeoCode(option);
            }
        }

    }

    /**
     * Sets up the map once, prepares the marker list and the info-window view, places the start
     * marker, and creates the geocoder.
     */
    private void init() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.getUiSettings().setRotateGesturesEnabled(false);
            baiduMap.setOnMapClickListener(this);

            baiduMap.clear();
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                // Only acts after the Next button armed snapshotPending. The snapshot is taken 1 s
                // after the map stops moving and delivered to onSnapshotReady; the flag is cleared
                // inside the delayed task, not here.
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    if (snapshotPending) {
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                baiduMap.snapshot(SecurityZoneSettingBaidu.this);
                                snapshotPending = false;
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }
                }
            });
            
        }
        if (markers == null) {
            markers = new ArrayList();
           }
        markers.clear();
        // popView must exist before placeMarker runs, since showInfoWindowAt shows it as the info
        // window.
        popView = LayoutInflater.from(this).inflate(R.layout.layout_security_pop, null);
        distanceText = (TextView) popView.findViewById(R.id.tv_security_distance);

        // Edit mode parses zoneCenterBd: the text between "(" and "," is latitude and between ","
        // and ")" longitude, so "lat/lng:(39.9,116.3)" gives centerLatLng (39.9, 116.3).
        if (mode == 1){
            String latstr = zoneCenterBd;
            String lat_lng = latstr.substring(latstr.indexOf("(")+1,latstr.indexOf(","));
            String lng_lat = latstr.substring(latstr.indexOf(",") + 1, latstr.indexOf(")"));
            double name_lat = Double.valueOf(lat_lng).doubleValue();
            double name_lng = Double.valueOf(lng_lat).doubleValue();
            centerLatLng = new LatLng(name_lat,name_lng);
            placeMarker(centerLatLng);
            // The marker overlay is added 200 ms later on the main looper; placeMarker has already
            // built markerOptions and shown the info window at this point.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    markerOptions.anchor(0.5f, 0.5f);
                    Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                    markers.add(marker);
                }
            };
            handler.postDelayed(r, 200);
        }else {
            // Add mode centres on the watch's last location or, failing that, asks for a phone
            // location.
            locateByWatch();

        }

        // The geocoder exists only from here on; initControls, onMapClick and onMapPoiClick rely
        // on it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Redraws the zone at target: clears all overlays and the marker list, adds one centred marker
     * and the circle with the given radius, cast to int so 150.7 becomes 150. With isAnimated the
     * map zooms to 14.8 and then pans to target; map taps pass false so the view stays still.
     */
    private void updateZoneAt(LatLng target,double radius, boolean isAnimated){
        baiduMap.clear();
        markers.clear();
        placeMarker(target);
        markerOptions.anchor(0.5f, 0.5f);
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        markers.add(marker);

        radiusCircle.center(target);
        radiusCircle.radius((int) radius);
        radiusCircle.fillColor(0x4D3CA0E6);
        radiusCircle.stroke(new Stroke(3, 0x4D3CA0E6));
        radiusCircle.zIndex(3);
        baiduMap.addOverlay(radiusCircle);
        if (isAnimated){
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14.8f));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
        }
    }

    /**
     * Builds the "outzone" result once a name is set, then finishes; without a name it re-shows
     * the info window and a toast. The radius comes from the seek bar, the Baidu centre is
     * shortened to 12 characters per number and also converted to AMap. Mode 1 adds on/off and
     * EFID with result code 1, mode 2 uses code 2, any other mode finishes without a result.
     */
    private void returnZoneResult(){
        if(zoneName != null && zoneName.length() > 0) {

            if ((mode == 2) || (mode == 1)) {

                Intent it = new Intent();
                Bundle bz = new Bundle();
                bz.putString("zone_name", zoneName);
                bz.putString("zone_radius", Integer.toString(radiusSeekBar.getProgress()*50 + radiusBase));
                bz.putString("zone_center_bd",shortenCoordinate(formatLatLng(radiusCircle.getCenter())));
                bz.putString("zone_center",convertToAmapCoordinate(formatLatLng(radiusCircle.getCenter())));
                bz.putString("zone_info",zoneInfo);
                bz.putString("zone_preview", zonePreview);
                it.putExtra("outzone",bz);
                if(mode == 2)
                    setResult(2, it);
                else if(mode == 1){
                    bz.putString("zone_onoff", zoneOnOff);
                    bz.putString("zone_efid", zoneEfid);
                    setResult(1, it);
                }
            }
            finish();
        } else {
            if (infoWindow != null) {
                if (baiduMap != null) {
                    baiduMap.showInfoWindow(infoWindow);
                }
            }
            ToastUtil2.showToastWithDuration(this, getString(R.string.security_zone_error1), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Below 200 m a toast appears near the top, 93 dp down; from 200 m on the tip layout is
     * hidden. Step 2 gives 150 m and shows the toast, step 3 gives 200 m and hides the layout.
     * Nothing here makes the layout visible again.
     */
    private void updateTipVisibility(int radius) {
        if (radius < 200) {
            ToastUtil2.showToastAtGravity(this, R.string.security_zone_setting_distance_tip, Gravity.TOP, 0, DensityUtil.dp2px(this, 93f));
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two zones overlap when the distance between centres in metres, truncated to int, is less
     * than the sum of the radii: zones of 200 m and 150 m whose centres are 340 m apart give 340 <
     * 350, so false. An empty zoneList returns true.
     */
    private boolean isZoneNonOverlapping() {
        for (int i = 0; i < zoneList.size(); i++) {
            SecurityZone z = (SecurityZone)zoneList.get(i);
            if((zoneEfid == null) || (!z.keyEFID.equals(zoneEfid))) {  // Exclude the zone being edited
                // Zones still showing the default preview or switched off with "0" are ignored.
                if (!z.preview.equals(getResources().getString(R.string.security_default)) && !z.onOff.equals("0"))  {
                    String zsc = z.sCenterBD;
                    // An enabled zone that still holds the default home or school centre text
                    // blocks saving outright, whatever the distance.
                    if (zsc.equals(getResources().getString(R.string.security_zone_default_home))
                            || zsc.equals(getResources().getString(R.string.security_zone_default_school))) {
                        return false;
                    }
                    String s1 = zsc.substring(zsc.indexOf("(") + 1, zsc.indexOf(","));
                    String s2 = zsc.substring(zsc.indexOf(",") + 1, zsc.indexOf(")"));
                    double lat = Double.parseDouble(s1);
                    double lng = Double.parseDouble(s2);
                    LatLng z_center = new LatLng(lat, lng);
                    int d = (int) DistanceUtil.getDistance(z_center, radiusCircle.getCenter());

                    if (d < (z.sRadius + radiusCircle.getRadius())) {
                        return false;
                    }
                }
            }
        }

       return true;
    }

    /**
     * Searches near the point with the school keyword when editing EFID2 and with the estate
     * keyword otherwise; mcity is passed on unchanged.
     */
    private void searchZonePois(String mcity, LatLng latLng) {
        if(zoneEfid!=null && zoneEfid.equals("EFID2"))
            // At School
            doPoiSearch(getResources().getString(R.string.security_zone_school), "", mcity, latLng.latitude, latLng.longitude);
        else
            doPoiSearch(getResources().getString(R.string.nfc_doorcard_edit_name_estate), "",mcity, latLng.latitude, latLng.longitude);
    }

    /**
     * Runs one nearby POI search for up to 30 results on the first page within 1000 m of (lat,
     * lng), appending each hit to nearbyList. Each call makes its own PoiSearch and releases it in
     * the result callback, or at once when the request cannot be sent.
     */
    private void doPoiSearch(String keyword, String cat, String mcity,  double lat, double lng) {
        final PoiSearch poiSreach = PoiSearch.newInstance();
        poiSreach.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiDetailResult(PoiDetailResult arg0) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiResult(PoiResult result) {
                if (result == null || result.getAllPoi() == null) {
                    LogUtil.i("toast  " + getString(R.string.no_result));
                } else {

                    // Results are appended after whatever nearbyList already holds, normally the
                    // single centre row added by the caller.
                    List<PoiInfo> poiInfoList = result.getAllPoi();
                    int ii;
                    for (ii = 0; ii < poiInfoList.size(); ++ii) {
                        HashMap item = new HashMap();
                        item.put("desc", poiInfoList.get(ii).address);
                        item.put("distance", "");
                        item.put("city", poiInfoList.get(ii).city);
                        // latlng is stored as the text of LatLng.toString(); the nearby-list click
                        // handler parses that text back into numbers.
                        item.put("latlng", poiInfoList.get(ii).location.toString());
                        nearbyList.add(item);
                    }
                    // zoneInfo is reset to the desc of row 0, which is the centre row when the
                    // caller added one before searching.
                    zoneInfo = (String) ((HashMap) nearbyList.get(0)).get("desc");
                    nearbyAdapter.notifyDataSetChanged();
                    nearbyListView.setSelection(0);
                }
                if (loadingLayer != null) {
                    loadingLayer.setVisibility(View.GONE);
                }
                // The search object serves exactly one result and is released here.
                poiSreach.destroy();
            }
            });
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        LatLng northeast = new LatLng(lat,lng);
        latLngBounds.include(northeast);
        // A false return from searchNearby means the request was not sent; the user sees an error
        // toast and the search object is released.
        if (!poiSreach.searchNearby(new PoiNearbySearchOption().location(new LatLng(lat, lng)).pageCapacity(30).pageNum(0).keyword(keyword).radius(1000))) {
            ToastUtil2.showToast(this, getString(R.string.error_other));
            poiSreach.destroy();
            return;
        }
    }


    /**
     * Builds the "lat/lng:(lat,lng)" text that shortenCoordinate, convertToAmapCoordinate and the
     * stored centres parse, so (39.9, 116.3) gives "lat/lng:(39.9,116.3)".
     */
    private String formatLatLng(LatLng latlng) {
        String resu = "lat/lng:(" + String.valueOf(latlng.latitude) + "," + String.valueOf(latlng.longitude) + ")";
        return resu;
    }

    /**
     * Keeps the prefix before "(" and at most 12 characters of each number, so
     * "lat/lng:(39.12345678901234,116.3)" becomes "lat/lng:(39.123456789,116.3)". Shorter numbers
     * pass through unchanged.
     */
    private String shortenCoordinate(String coord){
        String s1 = coord.substring(coord.indexOf("(") + 1, coord.indexOf(","));
        String s2 = coord.substring(coord.indexOf(",") + 1, coord.indexOf(")"));
        int pos_len = s1.length() > 12 ? 12 : s1.length();
        s1 = s1.substring(0, pos_len);
        pos_len = s2.length() > 12 ? 12 : s2.length();
        s2 = s2.substring(0,pos_len);
        String left_str = coord.substring(0, coord.indexOf("(") + 1);
        String resu = left_str + s1 + "," + s2 + ")";
        LogUtil.i("formatLatLng:" + coord + ":" + resu);
        return resu;
    }

    /**
     * Parses a Baidu "(lat,lng)" text, converts the point to AMap coordinates with the AMap
     * CoordinateConverter, then shortens the converted text. That last step needs the converted
     * LatLng's toString to place the numbers between "(" and ")" separated by a comma.
     */
    private String convertToAmapCoordinate(String abc){
        String lat2 = abc.substring(abc.indexOf("(") + 1, abc.indexOf(","));
        String lng2 = abc.substring(abc.indexOf(",") + 1, abc.indexOf(")"));
        com.amap.api.maps.model.LatLng amapLatLng = new com.amap.api.maps.model.LatLng(Double.valueOf(lat2).doubleValue(),Double.valueOf(lng2).doubleValue());


        CoordinateConverter converter  = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(amapLatLng);
// 执行转换操作
        com.amap.api.maps.model.LatLng desLatLng = converter.convert();
        String abc2 = desLatLng.toString();

        return shortenCoordinate(abc2);
    }

    /**
     * Sets the route ends for planRoute: the edited circle becomes home for EFID1 or school for
     * EFID2, and the other end is parsed from the first zone with the opposite EFID. If that zone
     * still holds the default text the method returns and leaves the other end as it was, so
     * planRoute skips the search while it is null. zoneEfid must be non-null; the Next button
     * checks this.
     */
    private void findOtherZoneCenter(){
        if (zoneEfid.equals("EFID1")) {
            homeCenter = radiusCircle.getCenter();
            for (int i = 0; i < zoneList.size(); i++) {
                if (((SecurityZone) zoneList.get(i)).keyEFID.equals("EFID2")) {
                    String zsc = ((SecurityZone) zoneList.get(i)).sCenterBD;
                    if(!zsc.equals(getResources().getString(R.string.security_zone_default_school))) {
                        String s1 = zsc.substring(zsc.indexOf("(") + 1, zsc.indexOf(","));
                        String s2 = zsc.substring(zsc.indexOf(",") + 1, zsc.indexOf(")"));
                        double lat = Double.parseDouble(s1);
                        double lng = Double.parseDouble(s2);
                        schoolCenter = new LatLng(lat, lng);
                    }else
                        return;
                    break;
                }
            }
        }else if(zoneEfid.equals("EFID2")){
            schoolCenter = radiusCircle.getCenter();
            for (int i = 0; i < zoneList.size(); i++) {
                if (((SecurityZone) zoneList.get(i)).keyEFID.equals("EFID1")) {
                    String zsc = ((SecurityZone) zoneList.get(i)).sCenterBD;
                    if(!zsc.equals(getResources().getString(R.string.security_zone_default_home))) {
                        String s1 = zsc.substring(zsc.indexOf("(") + 1, zsc.indexOf(","));
                        String s2 = zsc.substring(zsc.indexOf(",") + 1, zsc.indexOf(")"));
                        double lat = Double.parseDouble(s1);
                        double lng = Double.parseDouble(s2);
                        homeCenter = new LatLng(lat, lng);
                        }else
                            return;
                    break;
                }
            }
        }
    }

    /**
     * Returns the byte count from FileInputStream.available() divided by 1024, so 46080 bytes
     * gives 45.0; a missing file is logged and gives 0. A null path throws, which the caller's
     * outer catch absorbs.
     */
    private double getFileSizeKb(String filePath) throws IOException {

        File file = new File(filePath);
        long fileS = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            fileS = fis.available();
            fis.close();
        } else {
            LogUtil.e("获取文件大小  文件不存在!");
        }
        double kb = (double) fileS / 1024;
        LogUtil.i("文件大小  daxiao :" + kb);
        return kb;
    }

    /**
     * Asks the cloud for the watch's "guard_list_new" value and, when the reply has a PL object,
     * parses that JSON string into schoolGuard. The reply arrives later, so planRoute returns
     * early until this callback has run.
     */
    private void fetchGuardList(){
            if (myApp.getNetService() != null) {
                myApp.getNetService().getWatchKeyValue(watch.getEid(), "guard_list_new", new CloudCallback() {
                    @Override
                    public void doCallBack(net.minidev.json.JSONObject reqMsg, net.minidev.json.JSONObject respMsg) {
                        LogUtil.e("jdoe : " + respMsg.toJSONString());
                        net.minidev.json.JSONObject paramsList = (net.minidev.json.JSONObject) respMsg.get("PL");
                        if (paramsList != null) {
                            schoolGuard = JSON.parseObject((String) paramsList.get("guard_list_new"), SchoolGuardBean.class);
                        }
                    }
                });
            }
    }

    /**
     * Rebuilds zoneList from the JSON stored under the watch EID plus
     * "security_zone_jason_keyword", whose "list" array holds one object per zone. Fields are cast
     * directly, so Radius must be an Integer and the rest strings. With no EID or an empty value
     * the list stays empty.
     */
    private void loadZoneList() {
        zoneList = new ArrayList();
        String getMsg = "";
        if(watch.getEid() != null)
            getMsg = myApp.getStringValue(watch.getEid() + "security_zone_jason_keyword", "");
        if (null != getMsg && !getMsg.equals("")) {
            SecurityZone nsz = null;
            net.minidev.json.JSONObject jsonObj = (net.minidev.json.JSONObject)JSONValue.parse(getMsg);
            JSONArray nsz_list = (JSONArray) jsonObj.get("list");
            if (nsz_list != null && nsz_list.size() > 0) {
                int k = 0;
                for (k = 0; k < nsz_list.size(); k++) {
                    net.minidev.json.JSONObject nsz_item = (net.minidev.json.JSONObject) nsz_list.get(k);
                    nsz = new SecurityZone();
                    nsz.sName = (String) nsz_item.get("Name");
                    nsz.sCenter = (String) nsz_item.get("Center_amap");
                    nsz.sRadius = (Integer) nsz_item.get("Radius");
                    nsz.onOff = (String) nsz_item.get("Onoff");
                    nsz.keyEFID = (String) nsz_item.get("Efid");
                    nsz.info = (String) nsz_item.get("Info");
                    nsz.preview = (String) nsz_item.get("Preview");
                    nsz.sCenterBD = (String) nsz_item.get("Center_bd");
                    nsz.sCoordinate = (String) nsz_item.get("Coodrinate");
                    zoneList.add(nsz);
                }
            }
        }
    }

    /**
     * Plans a route between the home and school zone centres and sends it to the watch. Travel
     * mode "1" searches driving, "2" walking, "3" biking; any other value, or a missing end,
     * destroys the search without sending. Each result callback destroys the search, keeps the
     * first route line, flattens the waypoints of all its steps into routePoints and posts
     * sendRouteInfo to the main looper.
     */
    private void planRoute(){
        if(schoolGuard == null)
            return;
        // 初始化search
        final RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                LogUtil.e("onGetWalkingRouteResult");
                search.destroy();
                // An empty result leaves routePoints and routeDuration untouched and sends
                // nothing.
                if (walkingRouteResult.getRouteLines() == null || walkingRouteResult.getRouteLines().size() <= 0){
                    LogUtil.e("onGetWalkingRouteResult failed");
                    return;
                }
                routePoints.clear();
                List<WalkingRouteLine.WalkingStep> list = walkingRouteResult.getRouteLines().get(0).getAllStep();
                for (int i = 0; i < list.size(); i ++){
                    List<LatLng> latList = list.get(i).getWayPoints();
                    for (int j = 0; j < latList.size(); j++){
                        LatLng latLng = latList.get(j);
                        // Points are written longitude first, so latitude 31.2 and longitude 121.5
                        // become "121.5,31.2".
                        String mPoint = "" + latLng.longitude + "," + latLng.latitude;
                        routePoints.add(mPoint);
                    }
                }
                // The duration is read from the same first route line the points came from.
                routeDuration = walkingRouteResult.getRouteLines().get(0).getDuration();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                       sendRouteInfo();
                    }
                });
            }
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }
            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                LogUtil.e("onGetDrivingRouteResult");
                search.destroy();
                // Same handling as the walking result, for the driving route.
                if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0){
                    LogUtil.e("onGetDrivingRouteResult failed");
                    return;
                }
                routePoints.clear();
                List<DrivingRouteLine.DrivingStep> list =drivingRouteResult.getRouteLines().get(0).getAllStep();
                for (int i = 0; i < list.size(); i ++){
                    List<LatLng> latList = list.get(i).getWayPoints();
                    for (int j = 0; j < latList.size(); j++){
                        LatLng latLng = latList.get(j);
                        String mPoint = "" + latLng.longitude + "," + latLng.latitude;
                        routePoints.add(mPoint);
                    }
                }
                routeDuration = drivingRouteResult.getRouteLines().get(0).getDuration();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        sendRouteInfo();
                    }
                });
            }
            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }
            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                LogUtil.e("onGetBikingRouteResult");
                search.destroy();
                // Same handling as the walking result, for the biking route.
                if (bikingRouteResult.getRouteLines() == null || bikingRouteResult.getRouteLines().size() <= 0){
                    LogUtil.e("onGetBikingRouteResult failed");
                    return;
                }
                routePoints.clear();
                List<BikingRouteLine.BikingStep> list =bikingRouteResult.getRouteLines().get(0).getAllStep();
                for (int i = 0; i < list.size(); i ++){
                    List<LatLng> latList = list.get(i).getWayPoints();
                    for (int j = 0; j < latList.size(); j++){
                        LatLng latLng = latList.get(j);
                        String mPoint = "" + latLng.longitude + "," + latLng.latitude;
                        routePoints.add(mPoint);
                    }
                }
                routeDuration = bikingRouteResult.getRouteLines().get(0).getDuration();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        sendRouteInfo();
                    }
                });
            }
            @Override
            public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {

            }
        });

        // Must run before the check below, since it fills homeCenter and schoolCenter.
        findOtherZoneCenter();

        // 确定 route 方式
        if(homeCenter != null && schoolCenter != null) {
            PlanNode stNode = PlanNode.withLocation(homeCenter);
            PlanNode enNode = PlanNode.withLocation(schoolCenter);
            if(schoolGuard.getTravel_mode().equals("1"))
                search.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            else if(schoolGuard.getTravel_mode().equals("2"))
                search.walkingSearch((new WalkingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            else if(schoolGuard.getTravel_mode().equals("3"))
                search.bikingSearch((new BikingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            else
                search.destroy();
        } else {
            search.destroy();
        }
    }

    /**
     * Sends the duration, the route points as a string array and the watch EID as a cloud message
     * with code 52081 and a 20 s timeout. The reply code is only logged, and nothing is sent
     * without a network service.
     */
    private void sendRouteInfo(){
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setTimeout(20000L);
        JSONObject obj = new JSONObject();
        obj.put("time",routeDuration);
        String[] ps = new String[routePoints.size()];
        obj.put("route_points",routePoints.toArray(ps));
        obj.put("TEID",watch.getEid());
        LogUtil.e("jdoe sendRouteInfo : "+obj.toJSONString());
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(net.minidev.json.JSONObject reqMsg, net.minidev.json.JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if(rc == 1){
                    LogUtil.e("sendRouteInfo : sucess.");
                }else {
                    LogUtil.e("sendRouteInfo : failed.");
                }
            }
        });
        myMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(52081, TimeUtil.generateMsgSN(),
                getMyApp().getToken(),obj));
        if(getMyApp().getNetService() != null){
            getMyApp().getNetService().sendNetMsg(myMsgData);
        }
    }

    //隐藏软键盘
    private void hideKeyboard(){
        InputMethodManager mInputMethodManager = (InputMethodManager)this.
                getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken() , 0);
        searchBar.clearFocus();
    }

    /**
     * Creates nearbyList and its adapter; desc and distance fill the row text views, and
     * NearbyLocationAdapter styles row 0 as the current centre.
     */
    private void initNearbyList() {
        nearbyList = new ArrayList();
        nearbyAdapter = new NearbyLocationAdapter(this, nearbyList,
                R.layout.location_nearby_item,
                new String[] {"desc", "distance"},
                new int[] {R.id.tv_location_nearby_desc, R.id.tv_location_nearby_distance});
        nearbyListView = ((ListView) findViewById(R.id.location_nearby_listview));
        nearbyListView.setAdapter(nearbyAdapter);
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the current centre, so tapping it does nothing; later rows come from
                // doPoiSearch with latlng held as LatLng.toString() text.
                if (position == 0)
                    return;

                HashMap item = (HashMap) nearbyList.get(position);
                zoneInfo = (String)item.get("desc");
                city = (String)item.get("city");
                String latlngstr = (String)item.get("latlng");
                // Latitude is taken after "latitude: " (10 characters) up to the first comma,
                // longitude after "longitude: " (11 characters) to the end of the text.
                String lat_str = latlngstr.substring(latlngstr.indexOf("latitude: ") + 10, latlngstr.indexOf(","));
                String lng_str = latlngstr.substring(latlngstr.indexOf("longitude: ") + 11, latlngstr.length());
                double lat = Double.parseDouble(lat_str);
                double lng = Double.parseDouble(lng_str);
                LatLng center = new LatLng(lat,lng);

                // Unlike the address list, this uses the seek-bar radius; the chosen POI then
                // becomes the only row and new POIs are searched around it.
                updateZoneAt(center,radiusSeekBar.getProgress()*50 + radiusBase,true);

                item.put("distance", "0" + getText(R.string.unit_meter).toString());
                nearbyList.clear();
                nearbyList.add(item);
                nearbyAdapter.notifyDataSetChanged();

                searchZonePois(city, center);
            }
        });
    }

    /**
     * Fetches the map authorisation for the focus watch and decides whether the white mask can go.
     * Authorised: the mask is hidden. Not authorised and the user is admin: a dialog asks, result
     * 1 hides the mask and any other result closes the screen. Not admin: an info dialog is shown
     * and the mask stays.
     */
    private void checkMapAuth() {
        PersonalAuth.getAuthResultFromCloud(myApp.getCurUser().getFocusWatch().getEid(), "map", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result, String errInfo) {
                // The focus watch may be gone by the time this callback runs.
                if (null == myApp.getCurUser().getFocusWatch())
                    return;

                if (!PersonalAuth.isMapDataAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
                    if (myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
                        PersonalAuth.showMapDataAuthorisedDialog(SecurityZoneSettingBaidu.this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int res) {
                                if (res == 1) {
                                    whiteMaskLayout.setVisibility(View.GONE);
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showMapDataAuthorisedNotAdminDialog(SecurityZoneSettingBaidu.this, myApp);
                    }
                } else {
                    whiteMaskLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the home Wi-Fi screen with the stored SSID and BSSID under request code 1001;
     * onActivityResult then finishes this screen. Returns null as the Unit value the Kotlin dialog
     * callback expects.
     */
    private Unit openHomeWifiSettings() {
        Intent it = new Intent(SecurityZoneSettingBaidu.this, HomeWiFiSettingActivity.class);
        String ssid = getMyApp().getStringValue("home_wifi_ssid", "");
        String bssid = getMyApp().getStringValue("home_wifi_bssid", "");
        it.putExtra("ssid", ssid);
        it.putExtra("bssid", bssid);
        startActivityForResult(it, 1001);
        return null;

    }

    /**
     * True when the old centre is still the default home text, when either stored coordinate
     * differs exactly from the circle centre, or when the stored radius differs from the circle
     * radius. zoneRadius must parse as an int.
     */
    private boolean isHomeWifiChanged() {
        String home_str;
        if (zoneCenterBd.equals(getResources().getString(R.string.security_zone_default_home))) {
            return true;
        }
        home_str = zoneCenterBd;
        double lat = Double.parseDouble(home_str.substring(home_str.indexOf("(") + 1, home_str.indexOf(",")));
        double lng = Double.parseDouble(home_str.substring(home_str.indexOf(",") + 1, home_str.indexOf(")")));
        if ((lat != radiusCircle.getCenter().latitude) || (lng != radiusCircle.getCenter().longitude))
            return true;
        int radius_level = Integer.parseInt(zoneRadius);
        if (radius_level != radiusCircle.getRadius())
            return true;
        return false;
    }

    /**
     * Sends an empty SSID and BSSID as the watch's family Wi-Fi; failure shows the error text and
     * success shows the home Wi-Fi dialog, both switched to the UI thread.
     */
    private void setFamilyWifiOnWatch() {
        WatchWifiUtils.setFamilyWifi(this, watch.getEid(), "", "", getMyApp().getNetService(), new WatchWifiUtils.OperationCallback() {
            @Override
            public void onFail(String errInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(SecurityZoneSettingBaidu.this, errInfo);
                    }
                });

            }

            @Override
            public void onSuccess(Object obj) {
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
        });

    }

    /**
     * Returns without a dialog when the activity is already destroyed; confirming the dialog opens
     * the home Wi-Fi screen.
     */
    private void showHomeWifiDialog() {
        if (ActivityUtils.isActivityDestroyed(SecurityZoneSettingBaidu.this)) {
            return;
        }

        BottomSelectorDialog dialog = new BottomSelectorDialog<>(SecurityZoneSettingBaidu.this, getString(R.string.home_wifi_setting_dialog_title), BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, true, getString(R.string.home_wifi_setting_dialog_content));
        dialog.setConfirmCallback(() -> {

            return openHomeWifiSettings();
        });
        dialog.show();
    }

    /**
     * Code 1001, the home Wi-Fi screen, builds the same outzone bundle as onSnapshotReady and
     * finishes with result 1 in edit mode or 3 in add mode. Code 1002, the POI search, recentres
     * on the returned point and restarts the nearby list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001)  {
            Intent it = new Intent();
            Bundle bz = new Bundle();
            bz.putString("zone_name", zoneName);
            bz.putString("zone_radius", Integer.toString(radiusSeekBar.getProgress()*50 + radiusBase));
            bz.putString("zone_center", convertToAmapCoordinate(formatLatLng(radiusCircle.getCenter())));
            bz.putString("zone_center_bd", shortenCoordinate(formatLatLng(radiusCircle.getCenter())));
            bz.putString("zone_info", zoneInfo);
            bz.putString("zone_preview", zonePreview);
            it.putExtra("outzone", bz);
            bz.putString("zone_onoff", zoneOnOff);
            bz.putString("zone_efid", zoneEfid);
            LogUtil.e("securityzone:" + bz.toString());
            myApp.sdcardLog("securityzone:" + bz.toString());

            LogUtil.e("HomeWifiSetting return.");
            // Only RESULT_OK reads ssid and bssid from data; a cancelled screen sends empty
            // strings instead.
            if (resultCode == RESULT_OK)  {
                String ssid = data.getStringExtra("ssid");
                String bssid = data.getStringExtra("bssid");
                it.putExtra("ssid", ssid);
                it.putExtra("bssid", bssid);
            }
            else {
                it.putExtra("ssid", "");
                it.putExtra("bssid", "");
            }
            if(mode == 1)
                setResult(1, it);
            else if(mode == 2)
                setResult(3, it);
            finish();
        }else if(requestCode == 1024){

        }else if(requestCode == 1002){
            if(resultCode == RESULT_OK){
                String name_from_amap = data.getStringExtra("desc");
                double name_lat_from_amap = data.getDoubleExtra("lat",0);
                double name_lng_from_amap = data.getDoubleExtra("lng",0);
                LatLng center = new LatLng(name_lat_from_amap,name_lng_from_amap);
                // The circle keeps its radius, missing lat or lng default to 0, and the POI search
                // uses the city already known, which may still be null.
                updateZoneAt(center,radiusCircle.getRadius(), true);
                searchBar.setText(name_from_amap);
                HashMap item = new HashMap();
                item.put("desc", name_from_amap);
                item.put("distance", getString(R.string.unit_meter_with_number,  "0"));
                nearbyList.clear();
                nearbyList.add(item);
                nearbyAdapter.notifyDataSetChanged();
                searchZonePois(city,center);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            // Clears the map and starts a new phone location request; the location listener
            // redraws marker and circle.
            case R.id.security_phone_location:
                baiduMap.clear();
                locateByPhone();
                break;
            // Rebuilds marker, circle and centre row from the watch's last location, labelled as
            // the watch position; without one it falls back to the phone.
            case R.id.security_watch_location:
                baiduMap.clear();
                markers.clear();
                radiusCircle = new CircleOptions();
                if (watch.getCurLocation()!= null) {
                    placeMarker(watch.getCurLocation().getBaidulatLng());
                    markerOptions.anchor(0.5f, 0.5f);
                    Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                    markers.add(marker);
                    radiusCircle.center(watch.getCurLocation().getBaidulatLng());
                    HashMap item = new HashMap();
                    item.put("desc", watch.getCurLocation().getDescription());
                    item.put("city", watch.getCurLocation().getCity());
                    item.put("latlng", radiusCircle.getCenter());
                    item.put("distance", getString(R.string.unit_meter_with_number, "0"));
                    item.put("loc_type", getResources().getString(R.string.security_watch_position));
                    nearbyList.clear();
                    nearbyList.add(item);
                    nearbyAdapter.notifyDataSetChanged();
                    searchZonePois(watch.getCurLocation().getCity(), radiusCircle.getCenter());
                    drawRadiusCircle();
                }else {
                    locateByPhone();
                }
                break;
            case R.id.btn_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(),250);
                break;
            case R.id.btn_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(),250);
                break;
            case R.id.security_zone_next:
                // Saving needs a centre and an address other than the default info text; otherwise
                // the user is asked to wait for the address.
                if (this.radiusCircle.getCenter() != null && (zoneInfo != null) &&!zoneInfo.equals("") &&!zoneInfo.equals(getString(R.string.security_zone_default_info))) {
                    if (!isZoneNonOverlapping()) {
                        ToastUtil2.showToast(this, getString(R.string.security_zone_overlay));
                        return;
                    }
                    if (infoWindow != null) {
                        if (baiduMap != null) {
                            baiduMap.hideInfoWindow();
                        }
                    }
                    // Zoom is chosen by radius: 350 m and above use 16, exactly 300 m uses 16.2
                    // and smaller radii 16.4, so step 5 (300 m) zooms to 16.2.
                    int x = radiusSeekBar.getProgress()*50 + radiusBase;
                    // Arming the flag before the animation means the animation's finish callback
                    // schedules the snapshot, which continues in onSnapshotReady.
                    snapshotPending = true;
                    if (x>400){

                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(),  16f));
                    }
                    else if( x==400){

                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(),  16f));
                    }
                    else if( x==350 ){

                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(),  16f));
                    }
                    else if( x==300){
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(),  16.2f));
                    }else  {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(), 16.4f));
                    }
                    // The save dialog stays up until onSnapshotReady dismisses it.
                    if (null != saveDialog && !saveDialog.isShowing()) {
                        saveDialog.setTouchOutsideCancelable(false);
                        saveDialog.setStatus(1, getResources().getString(R.string.save_szone_message));
                        saveDialog.show();
                    }
                    // With the location radar switch on, an EFID zone also sends its route;
                    // planRoute returns early while fetchGuardList has not filled schoolGuard.
                    if (myApp.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(),watch.getMachSn()).getSwitch_location_radar()){
                        if(zoneEfid != null) {
                            planRoute();
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil2.showToast(this, getString(R.string.wait_for_address));

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_zone_setting_baidu);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.white));

        // The EID extra picks the watch, and an empty value means the focus watch; the extra must
        // be present.
        String intentEID = getIntent().getStringExtra("EID");
        if(!intentEID.equals("")){
            watch = myApp.getCurUser().queryWatchDataByEid(intentEID);
        }else {
            watch = myApp.getCurUser().getFocusWatch();
        }

        saveDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
        mapView = (MapView) findViewById(R.id.amap);
        mapLayer = findViewById(R.id.layer_map);

        SharedPreferences sharedPreferences = getSharedPreferences(DevOptActivity.PREFS_NAME, Context.MODE_PRIVATE);
        String opt;
        opt = sharedPreferences.getString(DevOptActivity.KEY_DEV_OPTION, "false");
        if (opt.equalsIgnoreCase("true")) {
            radiusBase = 50;
        } else {
            radiusBase = 50;
        }

        Intent it = getIntent();
        // An "inzone" bundle means an existing zone: EFID1 and EFID2 go to mode 1 unless their
        // preview is still the default, which makes them mode 2; other zones are always mode 1. No
        // bundle means a new zone in mode 2.
        if (it.getBundleExtra("inzone") != null)  {
            Bundle bz = it.getBundleExtra("inzone");
            zoneName = bz.getString("zone_name");
            zoneRadius = bz.getString("zone_radius");
            zoneCenter = bz.getString("zone_center");
            zoneOnOff = bz.getString("zone_onoff");
            zoneEfid = bz.getString("zone_efid");
            zoneInfo = bz.getString("zone_info");
            zonePreview = bz.getString("zone_preview");
            zoneCenterBd = bz.getString("zone_center_bd");
            if((zoneEfid.equals("EFID1")) || (zoneEfid.equals("EFID2"))) {
                isEfidZone = true;
                if(zonePreview.equals(getResources().getString(R.string.security_default)))
                    mode = 2;
                else
                    mode = 1;
                // Home Wi-Fi steps are enabled only for EFID1 when the device config allows them.
                if (zoneEfid.equals("EFID1") && myApp.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(),watch.getMachSn()).getSwitch_home_wifi_setting()) {
                    showHomeWifi = true;
                    ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, getString(R.string.security_zone_home)));
                }else {
                    showHomeWifi = false;
                    ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, getString(R.string.security_zone_school)));
                }
            }
            else {
                mode = 1;
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title, zoneName));
            }
        } else {
            mode = 2;
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.security_zone_settings_title_add));
        }
        LogUtil.i("securityzonesettings  " + mode);
        // Load Security Zone List
        loadZoneList();
        // Order matters: init creates distanceText, the geocoder and centerLatLng used by
        // initControls and initCircleCenter, and initNearbyList must come before initCircleCenter,
        // which writes to nearbyList.
        init();
        initControls();
        initSearchViews();
        initNearbyList();
        initCircleCenter();
        checkMapAuth();
        // The guard list is only needed for route planning, so it is fetched only with the radar
        // switch on.
        if (myApp.getConfigFormDeviceType(watch.getDeviceType(),watch.getVerCur(),watch.getMachSn()).getSwitch_location_radar()){
            fetchGuardList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            infoWindow = null;
        }
        mapView.onDestroy();
        if (locationClient != null) {
            stopLocating();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }

        if (null != saveDialog) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    /**
     * A forward geocode result recentres the zone with the seek-bar radius and animation.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.getLocation() != null) {
            updateZoneAt(result.getLocation(), radiusSeekBar.getProgress()*50 + radiusBase, true);
        }
    }

    /**
     * Fills zoneInfo and city from the address, using the province when the city is empty, and
     * makes the address the single centre row before searching POIs. A result missing the address
     * or its detail changes nothing.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null) {
            if (result.getAddress() != null && result.getAddressDetail() != null) {
                zoneInfo = result.getAddress();
                city = result.getAddressDetail().city;
                if (city == null || city.length() == 0)
                    city = result.getAddressDetail().province;
                HashMap item = new HashMap();
                item.put("desc", zoneInfo);
                item.put("city", city);
                item.put("latlng", radiusCircle.getCenter());
                item.put("distance", getString(R.string.unit_meter_with_number,  "0"));
                nearbyList.clear();
                nearbyList.add(item);
                nearbyAdapter.notifyDataSetChanged();
                searchZonePois(city,radiusCircle.getCenter());
            }
        }
    }

    /**
     * Moves the zone to the tapped point without animation and asks for its address; the nearby
     * list is emptied until the reverse geocode refills it. The labels keep the circle's radius,
     * since a tap does not change it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mapClickDisabled) {
            return;
        }
        updateZoneAt(latLng,radiusCircle.getRadius(), false);
        ReverseGeoCodeOption option=new ReverseGeoCodeOption().location(latLng);
        if(geoCoder !=null) {
            geoCoder.reverseGeoCode(option);
            nearbyList.clear();
            nearbyAdapter.notifyDataSetChanged();
            updateTipVisibility(radiusCircle.getRadius());
            distanceText.setText(String.valueOf(radiusCircle.getRadius()));
            radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number,Integer.toString(radiusCircle.getRadius())));
        }
    }

    /**
     * Same steps as onMapClick, at the tapped POI's position; a null POI is ignored.
     */
    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        if (mapPoi == null)
            return;
        LatLng latLng = mapPoi.getPosition();
        updateZoneAt(latLng,radiusCircle.getRadius(), false);
        ReverseGeoCodeOption option=new ReverseGeoCodeOption().location(latLng);
        if (option != null){
           if(geoCoder !=null) {
               geoCoder.reverseGeoCode(option);
               nearbyList.clear();
               nearbyAdapter.notifyDataSetChanged();
               updateTipVisibility(radiusCircle.getRadius());
               distanceText.setText(String.valueOf(radiusCircle.getRadius()));
               radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number,Integer.toString(radiusCircle.getRadius())));
           }
        }
    }

    /**
     * Any running phone location request is stopped when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationClient != null) {
            stopLocating();
        }
    }

    /**
     * Only user drags change the zone, so setProgress calls in initControls are ignored; progress
     * 4 gives 4 * 50 + 50 = 250 m. With a centre the zone is redrawn in place, without one only
     * the radius is stored for later drawing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int seekBarProgress = progress * 50 + radiusBase;
            updateTipVisibility(seekBarProgress);
            distanceText.setText(String.valueOf(seekBarProgress));
            if (radiusCircle.getCenter() != null)
                updateZoneAt(radiusCircle.getCenter(),seekBarProgress,false);
            else
                radiusCircle.radius(seekBarProgress);
            radiusTitleText.setText(getResources().getString(R.string.unit_meter_with_number,Integer.toString(seekBarProgress)));
        }
    }

    /**
     * Request code 1 matches startPhoneLocating; with permission granted the request is retried,
     * otherwise a tip is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (PermissionUtils.hasPermissions(this,PermissionUtils.locationPermissions)) {
                startPhoneLocating(true);

            } else {
                Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Second half of saving: stores a cropped JPEG of the map as zonePreview, then returns the
     * zone. EFID zones return at once or go through the home Wi-Fi steps; other zones first ask
     * for a name. A null snapshot stops here and leaves the save dialog showing.
     */
    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        if (snapshot == null) {
            return;
        }
        long width = snapshot.getWidth();
        long height = snapshot.getHeight();
        // The file name is the watch EID plus the AMap centre with every non-alphanumeric
        // character removed, so "lat/lng:(39.9,116.3)" becomes "3991163".
        String enID = convertToAmapCoordinate(formatLatLng(radiusCircle.getCenter()));
        enID = enID.replace("lat/lng:","");
        enID = enID.replace(" ","");
        enID = enID.replace("(","");
        enID = enID.replace(")","");
        enID = enID.replace(".","");
        enID = enID.replace(",","");
        enID = enID.replaceAll("[^a-zA-Z0-9]","");

        String previewPath = BralalorApp.getIconCacheDir() + "/" + watch.getEid() + enID + ".jpg";

        // The first crop is the middle third of the snapshot: for a 1200-pixel-high image it
        // starts at y 400 and is 400 pixels high.
        Bitmap cropped = Bitmap.createBitmap(snapshot,0, (int) (height / 3), (int) width, (int) (height / 3));
        try {
            zonePreview = saveBitmapToFile(previewPath, cropped, 25);
            double size1 = getFileSizeKb(zonePreview);
            myApp.sdcardLog("securityzone pic size one:" + size1);
            LogUtil.i("securityzone pic size one:" + size1);

            double size = size1;

            int numEx = 0;
            // Above 45 KB the image is re-cropped to 14/24 of the height starting at 5/24 (y 250,
            // height 700 for 1200 px) and saved at quality 10, at most five times; an exception
            // ends the loop.
            while ((size > 45.0) && (numEx < 5)) {
                try {
                    // 尝试修改图片的函数
                    cropped = Bitmap.createBitmap(snapshot, 0, (int) (height * 5 / 24), (int) width, (int) (height * 14 / 24));
                    zonePreview = saveBitmapToFile(previewPath, cropped, 10);
                    size = getFileSizeKb(zonePreview);
                    String log_msg = "securityzone pic resize count = " + numEx + " size = " + size;
                    myApp.sdcardLog(log_msg);
                    LogUtil.i(log_msg);
                } catch (Exception e) {
                    // 处理异常
                    String log_msg = "Error during picture resizing: " + e.getMessage();
                    LogUtil.e(log_msg);
                    myApp.sdcardLog(log_msg);
                    break;
                }
                numEx++;
            }

            // Under 20 KB the last crop is saved again at quality 30.
            if(size < 20.0) {
                zonePreview = saveBitmapToFile(previewPath, cropped, 30);
                size = getFileSizeKb(zonePreview);
                myApp.sdcardLog("securityzone pic resize two:" + size);
                LogUtil.i("securityzone pic resize two:" + size);
            }

            // An encryption failure is logged and does not stop the save.
            try {
                File imageFile = new File(zonePreview);
                AESUtil.encryptFile(imageFile);
            } catch (Exception e) {
                LogUtil.e("文件加密失败: " + e.getMessage());
                String log_msg = "文件加密失败: " + e.getMessage();
                myApp.sdcardLog(log_msg);
            }

            cropped.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            myApp.sdcardLog("securityzone exception:" + e);
            LogUtil.e("获取文件大小  获取失败!");
        }

        if (null != saveDialog && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        // EFID zones skip naming. Without home Wi-Fi they finish with result 1 in edit mode or 3
        // in add mode; for home a changed zone first resets the family Wi-Fi on the watch, an
        // unchanged one opens the home Wi-Fi screen directly, and onActivityResult finishes.
        if (isEfidZone) {
            Intent it = new Intent();
            Bundle bz = new Bundle();
            bz.putString("zone_name", zoneName);
            bz.putString("zone_radius", Integer.toString(radiusSeekBar.getProgress()*50 + radiusBase));
            bz.putString("zone_center", convertToAmapCoordinate(formatLatLng(radiusCircle.getCenter())));
            bz.putString("zone_center_bd", shortenCoordinate(formatLatLng(radiusCircle.getCenter())));
            bz.putString("zone_info", zoneInfo);
            bz.putString("zone_preview", zonePreview);
            it.putExtra("outzone", bz);
            bz.putString("zone_onoff", zoneOnOff);
            bz.putString("zone_efid", zoneEfid);
            LogUtil.e("securityzone:" + bz.toString());
            myApp.sdcardLog("securityzone:" + bz.toString());

            if (!showHomeWifi) {
                if(mode == 1)
                    setResult(1, it);
                else if(mode == 2)
                    setResult(3, it);
                finish();

            } else {
                boolean changed = isHomeWifiChanged();
                if (changed) {
                    setFamilyWifiOnWatch();
                }
                else {
                    Intent it1 = new Intent(SecurityZoneSettingBaidu.this, HomeWiFiSettingActivity.class);
                    String ssid = getMyApp().getStringValue("home_wifi_ssid", "");
                    String bssid = getMyApp().getStringValue("home_wifi_bssid", "");
                    it1.putExtra("ssid", ssid);
                    it1.putExtra("bssid", bssid);
                    startActivityForResult(it1, 1001);
                }
            }
            return;
        }

        BottomEditDialog dialog = new BottomEditDialog(SecurityZoneSettingBaidu.this,
                getText(R.string.security_zone_name_edit_title).toString(),
                BottomEditDialog.TYPE.TYPE_CHAR, "", null, true, false, 16.0f, "确认", "取消", "", true, 8);

        // Prefills the current name; confirming trims it, rejects an empty name or the reserved
        // home name with a toast and the info window shown again, and otherwise returns the
        // result.
        dialog.setEditText(zoneName == null ? "" : zoneName);
        dialog.setConfirmCallback((text) -> {

            zoneName = text.trim();
            if(zoneName != null && zoneName.length() > 0) {
                if(zoneName.equals(getString(R.string.security_zone_home))) {
                    ToastUtil2.showToastWithDuration(this, zoneName + getResources().getString(R.string.security_watch_position_another_name), Toast.LENGTH_SHORT);
                    if (infoWindow != null) {
                        if (baiduMap != null) {
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    }
                }
                else
                    returnZoneResult();
            } else {
                if (infoWindow != null) {
                    if (baiduMap != null) {
                        baiduMap.showInfoWindow(infoWindow);
                    }
                }
                ToastUtil2.showToastWithDuration(this, getText(R.string.security_zone_error1).toString(), Toast.LENGTH_SHORT);
            }
            dialog.dismiss();

            return null;
        });

        // Cancelling only closes the dialog; the zone is not returned.
        dialog.setCancelCallback(() -> {
            return null;
        });

        dialog.show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Styles the nearby rows: row 0 is the current centre with highlight colour, check icon, no
     * distance and its loc_type label if present; other rows are grey with distance shown and the
     * type label invisible, which keeps its space.
     */
    private class NearbyLocationAdapter extends SimpleAdapter {

        ArrayList items;

        public NearbyLocationAdapter(Context context, List<? extends Map<String, ?>> data,
                                     int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps the same list object the activity refills, so row 0's loc_type is read from
            // current data.
            items = (ArrayList) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView desc = (TextView) view.findViewById(R.id.tv_location_nearby_desc);
            TextView tx_type = (TextView) view.findViewById(R.id.location_type);
            ImageView selected = (ImageView) view.findViewById(R.id.iv_location_nearby);
            TextView distance = (TextView) view.findViewById(R.id.tv_location_nearby_distance);
            if (position == 0) {
                // Current position
                desc.setTextColor(getResources().getColor(R.color.welcome_bg_color));
                selected.setVisibility(View.VISIBLE);
                distance.setVisibility(View.GONE);
                String loc_str = (String)((HashMap) items.get(0)).get("loc_type");
                if (loc_str != null){
                    tx_type.setVisibility(View.VISIBLE);
                    tx_type.setText(loc_str);
                    tx_type.setTextColor(getResources().getColor(R.color.welcome_bg_color));
                } else
                    tx_type.setVisibility(View.GONE);
            } else {
                desc.setTextColor(getResources().getColor(R.color.color_7));
                selected.setVisibility(View.GONE);
                distance.setVisibility(View.VISIBLE);
                tx_type.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }

    /**
     * Plain SimpleAdapter binding title and info for the address list.
     */
    private class AddressAdapter extends SimpleAdapter {

        public AddressAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public void onConfirm2() {
    }

    /**
     * Writes bmp as JPEG at the given quality, 0 to 100, and returns path on success; it returns
     * null when the file cannot be opened or compression reports failure. Flush and close errors
     * are only logged.
     */
    private String saveBitmapToFile(String path, Bitmap bmp, int quality) {
        boolean succ = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            succ = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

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
        if (succ) {
            LogUtil.i("截屏成功");
        } else {
            LogUtil.i("截屏失败");
            path = null;
        }
        return path;
    }

    /**
     * Handles one phone location result; locating is stopped whether it succeeds or not.
     */
    public class SecurityZoneLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // These location type codes are treated as failures: locating stops and nothing is
            // drawn, and code 69 also shows a permission toast.
            if (bdLocation.getLocType() == 0
                    || bdLocation.getLocType() == 62
                    || bdLocation.getLocType() == 63
                    || bdLocation.getLocType() == 67
                    || bdLocation.getLocType() == 68
                    || bdLocation.getLocType() == 505
                    || bdLocation.getLocType() == 162
                    || bdLocation.getLocType() == 167
                    || bdLocation.getLocType() == 69) {

                if (bdLocation.getLocType() == 69) {
                    ToastUtil2.showToastWithDuration(SecurityZoneSettingBaidu.this, SecurityZoneSettingBaidu.this.getResources().getString(R.string.devicelist_permission), 1500);
                }
                stopLocating();
                return;
            }
            stopLocating();
            // Old markers are removed one by one instead of clearing the whole map.
            for (Marker marker : (ArrayList<Marker>) markers) {
                marker.remove();
            }
            currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            city = bdLocation.getCity();
            placeMarker(currentLatLng);
            markerOptions.anchor(0.5f, 0.5f);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            markers.add(marker);

            // The location description becomes the zone address.
            zoneInfo = bdLocation.getLocationDescribe();

            // The position is also stored as the current user's location, which is created when
            // absent.
            if (myApp.getCurUser().getLocation() == null){
                myApp.getCurUser().setLocation(new LocationData());
            }
            myApp.getCurUser().getLocation().setLatitude(currentLatLng.latitude);
            myApp.getCurUser().getLocation().setLongitude(currentLatLng.longitude);
            myApp.getCurUser().getLocation().setCity(bdLocation.getCity());
            // A fresh circle centred on the new position replaces the old options;
            // drawRadiusCircle gives it the seek-bar radius.
            radiusCircle = new CircleOptions();
            radiusCircle.center(currentLatLng);
            HashMap item = new HashMap();
            item.put("desc", bdLocation.getLocationDescribe());
            item.put("city", bdLocation.getCity());
            item.put("latlng", radiusCircle.getCenter());
            item.put("distance", getString(R.string.unit_meter_with_number, "0"));
            item.put("loc_type", getResources().getString(R.string.security_phone_position));

            nearbyList.clear();
            nearbyList.add(item);
            nearbyAdapter.notifyDataSetChanged();
            searchZonePois(city, radiusCircle.getCenter());
            drawRadiusCircle();
        }
    }

    /**
     * Without location permission it shows a usage dialog and requests the permissions with code
     * 1, to be retried from onRequestPermissionsResult. Otherwise it marks the phone button active
     * and starts the client with high accuracy, GPS, bd09ll coordinates and a location
     * description, creating the client on first use.
     */
    private void startPhoneLocating(boolean runtimePermissions) {
        String[] perms = PermissionUtils.locationPermissions;
        if (!PermissionUtils.hasPermissions(SecurityZoneSettingBaidu.this,perms)) {
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this,
                    SecurityZoneSettingBaidu.this.getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_3),
                            ((TextView)findViewById(R.id.tv_title)).getText().toString()));
            ActivityCompat.requestPermissions(SecurityZoneSettingBaidu.this, perms, 1);
            return;
        }

        phoneLocationButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.phone_location_sel));
        if (locationClient == null) {
            try {
                locationClient = new LocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            locationClient.start();
        } else if (!locationClient.isStarted()) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    /**
     * Stopping first drops any old client, so startPhoneLocating then creates a new one and
     * registers the listener.
     */
    private void locateByPhone() {
        stopLocating();
        startPhoneLocating(true);
    }

    /**
     * Uses the watch's last Baidu position when there is one, adding the marker 200 ms later;
     * otherwise it starts a phone location request.
     */
    private void locateByWatch() {
        if (watch.getCurLocation() != null && watch.getCurLocation().getBaidulatLng() != null) {
            placeMarker(watch.getCurLocation().getBaidulatLng());
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    markerOptions.anchor(0.5f, 0.5f);
                    Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                    markers.add(marker);
                }
            };
            handler.postDelayed(r, 200);
        }else {
            // init calls this before initControls binds the button, so it is looked up here;
            // stopLocating sets its icon and needs it bound.
            if (null == phoneLocationButton)  {
                phoneLocationButton = (ImageButton) findViewById(R.id.security_phone_location);
                phoneLocationButton.setOnClickListener(this);

            }
            stopLocating();
            startPhoneLocating(true);
        }
    }

    /**
     * Applies the seek-bar radius and style to radiusCircle and, only when it has a centre, adds
     * it and zooms to 16 around it. Unlike updateZoneAt it does not clear the map first.
     */
    private void drawRadiusCircle() {
        radiusCircle.radius(radiusSeekBar.getProgress()*50 + radiusBase);
        radiusCircle.fillColor(0x4D3CA0E6);
        Stroke stroke = new Stroke(2, 0x4D3CA0E6);
        radiusCircle.stroke(stroke);
        radiusCircle.visible(true);
        radiusCircle.zIndex(3);
        if (radiusCircle.getCenter() != null){
            baiduMap.addOverlay(radiusCircle);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(radiusCircle.getCenter(),  16f));
        }
    }

    /**
     * Shows the info window at latLng and builds markerOptions there; the caller adds the overlay.
     * The icon is chosen by zoneEfid, and all four branches use mi_marker_point.
     */
    private void placeMarker(LatLng latLng) {
        showInfoWindowAt(latLng);
        if (zoneEfid == null)
            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
        else if (zoneEfid.equals("EFID1"))
            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
        else if (zoneEfid.equals("EFID2"))
            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
        else
            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_marker_point)));
    }

    /**
     * Stops and drops the client so the next start creates a new one, and resets the phone button
     * icon; phoneLocationButton must already be bound.
     */
    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        phoneLocationButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.phone_location));
    }

    /**
     * Keeps at most one info window: hides the old one if any and, for a non-null point, shows
     * popView there with the fixed offset of -10.
     */
    private void showInfoWindowAt(LatLng latlng) {
        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        if (latlng != null) {
            infoWindow = new InfoWindow(popView, new LatLng(latlng.latitude, latlng.longitude), -10);
            baiduMap.showInfoWindow(infoWindow);
        }
    }
}
