/*
 * Shows the focused watch's last known position on an AMap map and helps the phone's user get
 * there. onCreate prepares the map, draws the watch marker, binds NetService and turns on the
 * location layer, which makes the map call activate for a single high-accuracy fix.
 * onLocationChanged then either shows the arrived state or asks for a walking or driving route,
 * and the route callbacks gather path points and pass them to drawRoute, which redraws the map and
 * the distance and time text. The fields latLng1, latLng2, routeMode, distance and duration carry
 * state between these asynchronous steps.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.listeners.ResponseListener;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONObject;

public class ToWhereActivity extends NormalActivity implements View.OnClickListener, AMapLocationListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        ResponseListener {
    /**
     * Set in onCreate by casting getApplication(); every later read of the current user and the
     * focused watch goes through it.
     */
    BralalorApp app = null;
    /**
     * Mutable copy of the watch drawable used as the watch marker icon; rebuilt by loadBabyBitmap
     * whenever it has been recycled.
     */
    private Bitmap babyIcon = null;
    private MapView mapView = null;
    private AMap aMap = null;
    private AMapLocationClient locationClient;
    /**
     * Listener handed over by the map in activate and cleared in deactivate; onLocationChanged
     * ignores a fix while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener = null;
    private AMapLocationClientOption locationOption;
    private MarkerOptions markerOptions = null;
    private ImageButton zoomInButton = null, zoomOutButton = null, locationButton = null;
    private TextView locationText = null, otherText = null, titleView=null;
    private ImageButton backButton = null;
    private TextView babyHereText = null;
    /**
     * One marker list reused for every redraw; it is cleared first each time so markers from the
     * last draw are not added again.
     */
    private ArrayList<MarkerOptions> notionDataList = null;
    private GeocodeSearch geocodeSearch = null;

    NetService netService = null;

    private ServiceConnection serviceConnection;
    private RouteSearch mRouteSearch;
    private RouteSearch.FromAndTo fromAndTo;
    private int routeMode; // 1. 步行 2.驾车
    private Polyline mPolyline;
    /**
     * Route length from the last route result; drawRoute formats it as metres, or as kilometres to
     * one decimal from 1000 up.
     */
    private float distance;
    /**
     * Route time from the last route result; drawRoute formats it as seconds turned into minutes
     * and hours.
     */
    private float duration;
    /**
     * Straight-line distance from the last route start to the newest fix; a new route is only
     * asked for when this is over one metre.
     */
    private float moveDistance;
    /**
     * lastTime holds a millisecond timestamp, reset on the first fix and on each drawRoute; times
     * is the time elapsed since it.
     */
    private float lastTime, times;
    /**
     * Route points in drawing order: the phone position, every step point of the result, then the
     * watch position.
     */
    private List<LatLng> latLngsList;
    private Bitmap bm, bm1;
    private Paint pt;
    private Canvas canvas;
    /**
     * latLng1 is the phone position used as the route start and the user marker; latLng2 is the
     * watch position, or null when the watch has no location.
     */
    private LatLng latLng1, latLng2;
    private Watch baby;
    public String appTag = "sampleapp";
    /**
     * Reset to false by refreshBabyMarker and set by onLocationChanged to true for a usable fix,
     * false for a failed one.
     */
    private Boolean arrived=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mapView.onCreate must receive the saved state before initMap asks it for the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towhere);
        setStatusBarColor(this.getResources().getColor(R.color.bg_color_orange));
        // Points the map SDK's cache directory at the app storage directory before any map is
        // created.
        MapsInitializer.sdcardDir = BralalorApp.getStorageDir().getPath();

        app = (BralalorApp) getApplication();
        // 加载地图的布局
        mapView = (MapView) findViewById(R.id.amap);

        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // initMap must run before refreshBabyMarker, which calls aMap.clear() and
        // aMap.addMarkers().
        initMap();

        refreshBabyMarker();
        // 绑定数据
        initViews();

        // 定位
        enableMyLocation();

        // Service
        bindNetService();

        /******** 路径规划功能  ************/
        mRouteSearch = new RouteSearch(this);
        // The route search is built after location is enabled, but onLocationChanged needs it only
        // when a fix arrives, which is asynchronous.
        mRouteSearch.setRouteSearchListener(this);
    }

    private void refreshBabyMarker() {
        // Fills latLng2 from the focused watch, clears all map overlays and draws a single marker
        // with the watch icon at that spot. It runs once from onCreate; the true flag passed to
        // addMarkers differs from the false flag used on arrival, where the camera is moved by
        // hand.
        arrived=false;
        if (latLngsList == null) {
            latLngsList = new ArrayList<LatLng>();
        }
        // getFocusWatch() is dereferenced here and again below with no null check, so a focused
        // watch must exist when this runs.
        baby = app.getCurUser().getFocusWatch();
        if (app.getCurUser().getFocusWatch().getLocation() != null) {
            latLng2 = app.getCurUser().getFocusWatch().getLocation().getLatLng();
        }else{
            latLng2=null;
        }

        loadBabyBitmap();

        if (notionDataList == null) {
            notionDataList = new ArrayList<MarkerOptions>();
        }
        notionDataList.clear();
        // Clearing the map also removes any route polyline and user marker left from an earlier
        // draw.
        aMap.clear();
        markerOptions = new MarkerOptions().position(latLng2).title(app.getCurUser().getFocusWatch().getName())
                .icon(BitmapDescriptorFactory.fromBitmap(babyIcon)).setFlat(true);
        notionDataList.add(markerOptions);
        aMap.addMarkers(notionDataList, true);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_nice_name);
        // The title shows the watch nickname, while the map markers use getName().
        titleView.setText(app.getCurUser().getFocusWatch().getNickname());
        
        backButton = (ImageButton) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        babyHereText = (TextView) findViewById(R.id.baby_here);
        // The three text views start empty; onLocationChanged and the route callbacks fill them
        // later.
        babyHereText.setText("");

        zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        zoomInButton = (ImageButton) findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);

        locationButton = (ImageButton) findViewById(R.id.location);
        locationButton.setOnClickListener(this);

        locationText = (TextView) findViewById(R.id.location_text);
        locationText.setText("");

        otherText = (TextView) findViewById(R.id.other_text);
        otherText.setText("");
    }

    private void initMap() {
        // Runs its setup only once per activity; the null check keeps a second call from making a
        // new geocoder or clearing the map again.
        if (aMap == null) {
            aMap = mapView.getMap();
            // Built-in zoom controls are turned off because the layout's own zoom buttons drive
            // the camera in onClick.
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.clear();
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
    }

    private void bindNetService() {
        Intent dataService = new Intent(this, NetService.class);
        serviceConnection = new BabyServiceConnection(this);
        // BIND_AUTO_CREATE starts NetService if it is not running; onDestroy unbinds the same
        // serviceConnection.
        bindService(dataService, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    private void loadBabyBitmap() {
        // bm is never assigned, so the source bitmap is decoded on every call
        if (bm1 == null || bm == null) {
            bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);
            pt = new Paint();
            pt.setColor(Color.BLACK);
        }
        // babyIcon is a new bitmap of the same size and config as the decoded drawable, and the
        // drawable is painted onto it with an identity matrix, so the marker icon is a separate
        // copy of the source image.
        babyIcon = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), bm1.getConfig());
        canvas = new Canvas(babyIcon);
        canvas.drawBitmap(bm1, new Matrix(), pt);
    }

    public void openExternalNavigation(LatLng location) {
        // Tries three targets in order and stops at the first that starts: the AMap app's
        // navigation URI, then a second map app through an intent: URI that marks the point with
        // gcj02 coordinates, then the AMap web map in any viewer. out records whether one has
        // started.
        Boolean out = false;
        /*******高德地图 App 导航*******/
        if (isAmapInstalled()) {
            Intent intentMap = new Intent(
                    "android.intent.action.VIEW",
                    android.net.Uri.parse("androidamap://navi?sourceApplication=exampleapp&poiname="
                            + getResources().getString(R.string.baby_location) + "&lat="
                            + location.latitude + "&lon=" + location.longitude + "&dev=0&"));
            // Limiting the intent to the AMap package keeps any other app from taking the navi
            // URI.
            intentMap.setPackage("com.autonavi.minimap");
            try {
                // A launch failure is swallowed so control falls through to the next target.
                startActivity(intentMap);
                out = true;
            } catch (Exception e) {
            }
        }
        if (!out) {
            /*******百度导航*******/
            if (isBaiduMapInstalled()) {
                Intent intent = null;
                try {
                    // Intent.getIntent parses the intent: URI text, with its scheme and package,
                    // into an Intent; a parse error leaves intent null, and the launch is then
                    // skipped.
                    intent = Intent
                            .getIntent("intent://map/marker?location="
                                    + location.latitude
                                    + ","
                                    + location.longitude
                                    + "&title="
                                    + getResources().getString(R.string.baby_location)
                                    + "&content=&coord_type=gcj02&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    try {
                        startActivity(intent);
                        out = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (!out) {
            /*******高德网页地图*******/
            String url = "http://m.amap.com/?q=" + location.latitude + ","
                    + location.longitude + "&name=" + getResources().getString(R.string.baby_location);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public boolean isAmapInstalled() {
        // getPackageInfo throws when the package is not installed; the exception is caught,
        // packageInfo stays null, and false is returned.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo("com.autonavi.minimap", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (packageInfo != null);
    }

    public boolean isBaiduMapInstalled() {
        // Same check as isAmapInstalled for the second map app; NameNotFoundException is caught on
        // its own, and any other exception also gives false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (packageInfo != null);
    }

    @Override
    public void onClick(View clickSource) {
        Date cal = new Date();
        switch (clickSource.getId()) {
            // title_back closes the screen; the two zoom buttons animate the camera over 500 ms.
            case R.id.title_back:
                finish();
                break;
            case R.id.zoomout:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
                break;
            case R.id.zoomin:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
                break;
            case R.id.location:
                // External navigation needs the watch position; with no location the click does
                // nothing but the count event below is still recorded.
                if (latLng2 != null) {
                    openExternalNavigation(latLng2);
                }
                MiStatInterface.recordCountEvent("ButtonClick", "点击第三方导航");
                break;
            default:
                break;
        }
    }

    private void enableMyLocation() {

        // Registering this activity as the location source and turning on the location layer leads
        // the map to call activate, which starts the single fix.
        if (aMap != null) {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
        
    }



    /********************************************************************************/
    /* 系统方法 */
    /********************************************************************************/

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Records a page-view count event whose name gets a suffix by watch model: _102 when
        // isModel102() is true, _105 for every other model.
        if(AppContext.getCurUser().getFocusWatch()!=null){
            StringBuilder eventName=new StringBuilder("导航页");
            if(AppContext.getCurUser().getFocusWatch().isModel102()){
                eventName.append("_102");
            }else{
                eventName.append("_105");
            }
            MiStatInterface.recordCountEvent("inputpage", eventName.toString());
        }

        // A loading toast is shown on each resume, because the location fix and route come back
        // later.
        ToastUtil.showToast(app, "加载中...", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here means no fix is delivered while the screen is paused.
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
        // Unbinds the connection made in bindNetService; the location client is destroyed only if
        // deactivate has not already done so.
        unbindService(serviceConnection);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /*************************************************************************************************************************************/
    /* 路径规划 */
    /*************************************************************************************************************************************/
    private void requestWalkRoute(LatLng currentLocation, LatLng babyLocation) {
        // Converts both map LatLng points into the route-search LatLonPoint type and saves them in
        // fromAndTo.
        LatLonPoint startPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
        LatLonPoint endPoint = new LatLonPoint(babyLocation.latitude, babyLocation.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // routeMode is set before the async call so that drawRoute labels the result as a walk.
        routeMode = 1;

        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        mRouteSearch.calculateWalkRouteAsyn(query);
    }

    private void requestDriveRoute(LatLng currentLocation, LatLng babyLocation) {
        LatLonPoint startPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
        LatLonPoint endPoint = new LatLonPoint(babyLocation.latitude, babyLocation.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // routeMode 2 tells drawRoute to use the driving text.
        routeMode = 2;

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""); // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /*************************************************************************************************************************************/
    // 声明定位回调监听器
    /*************************************************************************************************************************************/

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Handles one fix. With no watch position it shows the no-route text. Under 200 m from the
        // watch it shows the arrived state. Otherwise it asks for a walking route up to 1000 m
        // away and a driving route beyond that, but only when the phone moved over a metre since
        // the last route start. Each path ends in deactivate().
        if (locationListener != null && aLocation != null) {
            if(aLocation.getErrorCode()==0){
            	// Without a watch position no distance can be worked out, so the map is cleared
            	// and the no-route text shown; this return also skips the deactivate() call at the
            	// end.
            	if(latLng2==null){
            		aMap.clear();
            		arrived=true;
            		app.logTrace("toWhere 530");
            		babyHereText.setText(getText(R.string.no_baby_line));
            		return;
            	}
            	
                // Straight-line distance in metres between the watch and this fix; for example 850
                // gives a walking route, 5000 a driving route, and 150 the arrived view.
                float lineDistance = AMapUtils.calculateLineDistance(latLng2, new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));

                Log.i("Towhereactivity", aLocation.getAddress() + " : " + lineDistance);
                if (lineDistance < 200) {
                	
                    aMap.clear();
                    locationText.setText("");
                    otherText.setText("");
                    babyHereText.setText(getText(R.string.baby_is_here));
                    arrived=true;
                    notionDataList.clear();
                    // The icon is rebuilt if it has been recycled, since a recycled bitmap cannot
                    // back a new marker.
                    if (true == babyIcon.isRecycled()) {
                        loadBabyBitmap();
                    }

                    markerOptions = new MarkerOptions().position(latLng2).title(app.getCurUser().getFocusWatch().getName())
                            .icon(BitmapDescriptorFactory.fromBitmap(babyIcon)).anchor(0.5f, 0.98f).setFlat(true);
                    notionDataList.add(markerOptions);
                    aMap.addMarkers(notionDataList, false);
                    if (app.getCurUser().getFocusWatch().getLocation().getLatLng() != null) {
                        LatLng location = app.getCurUser().getFocusWatch().getLocation().getLatLng();
                        // Zooms close to the watch position at level 19 over 500 ms, since
                        // addMarkers above was called with false.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 19), 500, null);
                    }
                    return;
                } else {
                    // On the first fix there is no earlier start point, so moveDistance is set to
                    // 1001, above the one-metre threshold, to make sure the first route is
                    // requested.
                    if (latLng1 == null) {
                        latLng1 = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                        lastTime = System.currentTimeMillis();
                        times = 3000;
                        moveDistance = 1001.0f;
                    } else {
                        moveDistance = AMapUtils.calculateLineDistance(latLng1, new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
                        times = System.currentTimeMillis() - lastTime;
                    }
                    if (lineDistance <= 1000) {
                        // Example: a fix 0.6 m from the last start makes no new request, while one
                        // 3 m away moves latLng1 there and requests a walking route.
                        if (moveDistance > 1.0f) {
                            latLng1 = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                            requestWalkRoute(latLng1, latLng2);
                        }
                    } else if (moveDistance > 1.0f) {
                        latLng1 = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                        requestDriveRoute(latLng1, latLng2);
                    }
                }
                arrived=true;
            }else{
            	arrived=false;
            	app.logTrace("toWhere 582");
            	babyHereText.setText(getText(R.string.no_baby_line));
            }
        } else {
            app.logTrace("toWhere 586");
            babyHereText.setText(getText(R.string.no_baby_line));
        }
        // With setOnceLocation(true) in activate, this shuts down the client after one fix.
        deactivate();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this as the LocationSource. A new client is only created when none exists,
        // set to high-accuracy mode and one fix, and it reports back to onLocationChanged.
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged skip any late fix; the client is stopped,
        // destroyed and dropped, so a later activate builds a new one.
        locationListener = null;

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onServiceMessage(JSONObject respData, JSONObject inputData) {
        // The cast and unboxing require inputData to carry an Integer under CID; the switch has
        // only a default branch, so no service message changes this screen.
        int cid = (Integer) inputData.get("CID");
        Date cal = new Date();

        switch (cid) {
            default:
                break;
        }
    }



    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    /*************************************************************************************************************************************/
    /* 路径规划回调 */
    /*************************************************************************************************************************************/
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Code 1000 is the only success code accepted here. On success the start point, every step
        // polyline point of every path and the end point are gathered in order, and distance and
        // duration are taken from the last path walked through.
        if (errorCode == 1000) {
            try {
                List<DrivePath> drivePaths = result.getPaths();
                distance = 0;
                duration = 0;
                latLngsList.clear();
                latLngsList.add(latLng1);
                for (DrivePath drivePath : drivePaths) {
                    duration = drivePath.getDuration();
                    distance = drivePath.getDistance();
                    List<DriveStep> steps = drivePath.getSteps();
                    for (DriveStep step : steps) {
                        List<LatLonPoint> list = step.getPolyline();
                        for (LatLonPoint listValue : list) {
                            LatLng tmpLatLng = new LatLng(listValue.getLatitude(), listValue.getLongitude());
                            latLngsList.add(tmpLatLng);
                        }
                    }
                }
                latLngsList.add(latLng2);
                drawRoute(latLng1, latLng2, latLngsList);
            } catch (Exception e) {
            	app.logTrace("toWhere 894");
            	babyHereText.setText(getText(R.string.no_baby_line));
            }
        } else {
        	app.logTrace("toWhere 898");
        	babyHereText.setText(getText(R.string.no_baby_line));
        }
    }

    /**
     * Redraws the whole map: the route polyline, a watch marker anchored at its bottom and a user
     * marker centred on the phone position. It then writes the address line and a distance and
     * time line worded by routeMode. The markers use the fields latLng1 and latLng2, which
     * onLocationChanged set before the route request.
     */
    private void drawRoute(LatLng mLatLng1, LatLng mLatLng2, List<LatLng> latLngsList) {
        // 路径规划的时间
        lastTime = System.currentTimeMillis();

        // Clearing first removes the earlier route and markers, so each result replaces the
        // previous drawing.
        aMap.clear();

        // The polyline follows latLngsList exactly, so it starts at the phone and ends at the
        // watch even if the route points stop short of them.
        mPolyline = aMap.addPolyline(new PolylineOptions().addAll(latLngsList).color(0xff33b19e).width(20));

        // add marker

        notionDataList.clear();
        if (true == babyIcon.isRecycled()) {
            loadBabyBitmap();
        }

        markerOptions = new MarkerOptions().position(latLng2).title(app.getCurUser().getFocusWatch().getName())
                .icon(BitmapDescriptorFactory.fromBitmap(babyIcon)).anchor(0.5f, 0.98f).setFlat(true);
        notionDataList.add(markerOptions);

        markerOptions = new MarkerOptions().position(latLng1).title(app.getCurUser().getNickname()).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.point_0))
                .anchor(0.5f, 0.5f).setFlat(true);
        notionDataList.add(markerOptions);

        aMap.addMarkers(notionDataList, true);
        StringBuilder tmpTVString = new StringBuilder();
        // A POI name that is non-null, not the text "null" and not empty gives address (if valid)
        // + 靠近 + POI name; otherwise the location description is shown.
        if (baby.getLocation().getPoiName() != null && !baby.getLocation().getPoiName().equals
                ("null") && !baby.getLocation().getPoiName().equals("")) {
            if (baby.getLocation().getAddress() != null && !baby.getLocation().getAddress().equals("null") && !baby.getLocation().getAddress().equals("")) {
                tmpTVString.append(baby.getLocation().getAddress());
            }
            tmpTVString.append("靠近").append(baby.getLocation().getPoiName());
        } else{
            tmpTVString.append(baby.getLocation().getDescription());
        }
        locationText.setText(tmpTVString.toString());
        babyHereText.setText("");
        switch (routeMode) {
            case 1:
                StringBuffer buffer = new StringBuffer();
                buffer.append("距我大概");
                
                // Example: distance 2350 gives km 2.35, whole part 2, and (23.5 % 10) cast to int
                // gives 3, so the text is 2.3 km; 640 shows as 640 metres.
                if (distance >= 1000) {
                    float km = distance / 1000;
                    buffer.append((int) km + "." + ((int) ((km * 10) % 10)))
                            .append("公里 | 步行约");
                } else {
                    buffer.append((int) distance).append("米 | 步行约");
                }
                // Under a minute rounds up to one minute. Example: 3900 s gives 1 hour, 3900 %
                // 3600 = 300 and 300 / 60 = 5, so 1 hour 5 minutes; a full day or more adds no
                // time text.
                if (duration < 60) {
                    buffer.append("1分钟");
                }else if (duration < 3600) {
                    int min = (int) (duration / 60);
                    buffer.append((int) min).append("分钟");
                } else if (duration < (24 * 3600)) {
                    int hour = (int) (duration / 3600);
                    buffer.append(hour).append("小时");
                    if(duration%3600!=0){
                        buffer.append((int)(duration%3600)/60).append("分钟");
                    }
                }
                otherText.setText(buffer.toString());
                break;
            case 2:
                StringBuffer sb = new StringBuffer();
                sb.append("距我大概");
                if (distance >= 1000) {
                    float km = distance / 1000;
                    // Same one-decimal kilometre formatting as the walking case.
                    sb.append((int) km + "." + (int) (((km * 10) % 10))).append("公里 | 驾车约");
                } else {
                    sb.append((int) distance).append("米 | 步行约");
                }
                // Same minute and hour breakdown as the walking case.
                if (duration < 60) {
                    sb.append("1分钟");
                } else if (duration < 3600) {
                    int min = (int) (duration / 60);
                    sb.append((int) min).append("分钟");
                } else if (duration < (24 * 3600)) {
                    int hour = (int) (duration / 3600);

                    sb.append(hour).append("小时");
                    if(duration%3600!=0){
                        sb.append((int)(duration%3600)/60).append("分钟");
                    }
                }

                otherText.setText(sb.toString());
                break;
            default:
                break;
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // A walking result is accepted with code 1000 or 0. All other codes set the no-route
        // text.
        if (errorCode == 1000 || errorCode == 0) {
            distance = 0;
            duration = 0;
            // Unlike the driving callback, the point list is reset before the try, so a failure
            // leaves it holding only the start point.
            latLngsList.clear();
            latLngsList.add(latLng1);
            try {
                List<WalkPath> walkPaths = result.getPaths();
                // As with driving, the points of every path are gathered, while distance and
                // duration come from the last path.
                for (WalkPath walkPath : walkPaths) {
                    duration = walkPath.getDuration();
                    distance = walkPath.getDistance();
                    List<WalkStep> steps = walkPath.getSteps();
                    for (WalkStep step : steps) {
                        List<LatLonPoint> list = step.getPolyline();
                        for (LatLonPoint listValue : list) {
                            LatLng tmpLatLng = new LatLng(listValue.getLatitude(), listValue.getLongitude());
                            latLngsList.add(tmpLatLng);
                        }
                    }
                }
                latLngsList.add(latLng2);

                drawRoute(latLng1, latLng2, latLngsList);
            } catch (Exception e) {
                app.logTrace("toWhere 1008");
                babyHereText.setText(getText(R.string.no_baby_line));
            }
        } else{
            app.logTrace("toWhere 1013");
            babyHereText.setText(getText(R.string.no_baby_line));
        }
    }


}
