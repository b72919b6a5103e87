/*
 * Shows a route on an embedded map from the phone's position to the focused watch's last reported
 * location, and hands navigation off to an external map app or a web page. A stored setting picks
 * one of two map stacks, AMap (mapType 1) or Baidu (mapType 2), and only that stack's view,
 * location client and route search are created. Each location fix from the chosen stack is
 * compared with the watch: within 200 m the screen says the watch is here; otherwise a walking
 * search (up to 1000 m) or a driving search starts. Its async callback fills the shared
 * route-point list, duration and distance, then a draw method paints the polyline, markers and
 * text. routeMode is set when the search starts and decides both the label format and the travel
 * mode used when the locate button launches navigation.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the route from the phone to the watch's location and launches navigation to it.
 */
public class ToWhereActivity extends NormalActivity implements LocationSource,AMapLocationListener,
		View.OnClickListener, RouteSearch.OnRouteSearchListener,BDLocationListener, OnGetRoutePlanResultListener{

	/**
	 * Prefix for the debug line logged on each location fix.
	 */
	public String logTag = "ToWhereActivity";
	private BralalorApp app = null;
	/**
	 * Watch marker image, a drawn copy of the base icon made by prepareMarkerBitmap; every user
	 * checks isRecycled and rebuilds it before passing it to a marker factory.
	 */
	private Bitmap markerBitmap = null;

	private TextView titleText;   //设备名称
	private ImageButton backButton;   //返回上页
	private View zoomOutButton;
	private View zoomInButton;
	private ImageButton locationButton; //启动导航
	private TextView babyHereText;       //是否显示宝贝在这里
	private TextView distanceTimeText;    //距离宝贝有多远
	private TextView locationText;  //宝贝所处位置

	/**
	 * Meters from the last route origin to the newest fix; a new search starts only when this
	 * exceeds 1. The first fix sets it to 1001 so that the first search always runs.
	 */
	private double moveDistance;       //移动距离
	/**
	 * elapsedTime holds a millisecond timestamp, set at the first fix and again on every route
	 * draw; startTime holds the time elapsed since then on later fixes, or 3000 on the first.
	 */
	private float startTime;
	private float elapsedTime;

	private WatchData watchData; //准备展示的watch数据
	/**
	 * Read once in onCreate; every lifecycle and click method branches on it, and any value other
	 * than 1 or 2 sets up neither map.
	 */
	private int mapType = 1; // 1 amap  2 baidu

	//高德地图
	private MapView amapView = null;
	private AMap amap = null;
	private AMapLocationClient amapLocClient;
	private AMapLocationClientOption amapLocOption;
	/**
	 * Callback handed in by AMap through activate; onLocationChanged ignores fixes while it is
	 * null, so clearing it in deactivate stops fix handling.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;
	private MarkerOptions amapMarkerOptions = null;
	/**
	 * Raw list of AMap MarkerOptions, cleared and refilled before each addMarkers call.
	 */
	private ArrayList amapMarkers = null;

	//导航
	private RouteSearch amapRouteSearch;
	private RouteSearch.FromAndTo amapFromAndTo;
	/**
	 * AMap polyline points: the origin, then every step point of the found paths, then the watch
	 * point. The route callbacks fill it and drawAmapRoute draws it.
	 */
	private List amapRoutePoints;           //路线经过的点
	/**
	 * Where the last AMap route search started; each new fix is measured against it to decide
	 * whether the phone moved enough to search again.
	 */
	private com.amap.api.maps.model.LatLng amapOriginLatLng;  //路线起点
	private com.amap.api.maps.model.LatLng amapMyLatLng;    //我的位置
	private com.amap.api.maps.model.LatLng amapBabyLatLng;   //手表位置

	//百度地图
	private com.baidu.mapapi.map.MapView baiduMapView = null;
	private BaiduMap baiduMap = null;
	private LocationClient baiduLocClient = null;// 声明LocationClient类
	private OverlayOptions baiduMarkerOptions = null;
	private ArrayList baiduMarkers = null;
	private LocationClientOption baiduLocOption = null;// 声明LocationClientOption对象
	/**
	 * Baidu counterpart of amapRoutePoints, built the same way by the Baidu route callbacks.
	 */
	private List baiduRoutePoints; //route points
	private Paint mMarkNamePaint;
	/**
	 * Decoded once and kept as the source every markerBitmap copy is drawn from.
	 */
	private Bitmap mBaseBabyIconBitmap;
	private Canvas mMarkerBitampCanvas;
	//导航
	private RoutePlanSearch baiduRouteSearch;            // 百度路径规划
	private LatLng baiduOriginLatLng;                        //路线起点
	private LatLng baiduMyLatLng;                        //我的位置
	private LatLng baiduBabyLatLng;                      //手表位置
	/**
	 * City from the latest Baidu fix, passed to navigateToBaby as the region of the web-route
	 * fallback.
	 */
	private String city;      //城市

	/**
	 * Set by the search methods just before the async query, so the later draw and any navigation
	 * launch use the same mode. It stays 0 until the first search, and the navigation switches
	 * treat 0 as walking.
	 */
	private int routeMode; //1 walk  2 drive
	/**
	 * Taken from the last route result; the draw methods treat it as seconds, per their 60, 3600
	 * and 86400 thresholds, and routeDistance as meters.
	 */
	private float routeDuration; //路线花费时间
	private float routeDistance;  //路线距离
	/**
	 * Explanation dialog shown while the location permission request is pending;
	 * onRequestPermissionsResult dismisses it.
	 */
	Dialog authDialog;
	

	/**
	 * Returns true when the package manager knows the package; any lookup failure, such as a
	 * package that is not installed, is printed and yields false.
	 */
	public boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(uri, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * Launches navigation from Baidu coordinates, trying the Baidu Maps app, then the AMap app,
	 * then the Baidu web route page. navigateOk ends the chain at the first launch that does not
	 * throw. mCity is used only as the region of the web page.
	 */
	public void navigateToBaby(LatLng destLations, String mCity) {

		// With no destination it shows the no-route toast and returns. A missing own position only
		// shows the toast and carries on, because the Baidu app intent needs just the destination.
		if (destLations == null || baiduMyLatLng == null) {
			ToastUtil2.showToast(this,getString(R.string.no_baby_line));
			if (destLations == null) return;
		}

		Boolean navigateOk = false;

		if(amapOriginLatLng==null){
			baiduOriginLatLng = baiduMyLatLng;
		}
		
		String bdMode = "driving";
		// The app intent carries only the destination, so the app plans from its own current
		// position; routeMode 2 maps to driving and any other value to walking.
		if (isAppInstalled("com.baidu.BaiduMap")) 
		{
			//已安装百度地图，通过百度地图查看手表位置
			switch (routeMode) {
			case 1:
				bdMode = "walking";
			break;
			case 2:
				bdMode = "driving";
			break;

			default:
				bdMode = "walking";
				break;
			}
			Intent intent = new Intent();
			intent.setData(Uri.parse("baidumap://map/direction?destination=name:"	
					+ getResources().getString(R.string.baby_location)
					+ "|latlng:"
					+ destLations.latitude
					+ ","
					+ destLations.longitude
					+ "&mode="
					+ bdMode
					+ "&content=&src=examplevendor|bbwatch#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
			// A failed launch is only printed and leaves navigateOk false, so the next fallback is
			// tried.
			try {
				startActivity(intent);
				navigateOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		//高德地图
		if (!navigateOk )
		{
			int amapMode = 4;
			// This fallback needs an origin because the AMap URI carries both ends of the route.
			if (baiduOriginLatLng != null && isAppInstalled("com.autonavi.minimap")) 
			{
				
				switch (routeMode)
				{
				case 1:
					amapMode = 4;
				break;
				case 2:
					amapMode = 2;
				break;
				default:
					amapMode = 4;
					break;
				}
				//坐标转化
				CoordinateConverter converter  = new CoordinateConverter(app);
				converter.from(CoordinateConverter.CoordType.BAIDU);
				// sourceLatng待转换坐标点
				converter.coord(new com.amap.api.maps.model.LatLng(baiduOriginLatLng.latitude, baiduOriginLatLng.longitude));
				// 执行转换操作
				amapOriginLatLng = converter.convert();
            converter.coord(new com.amap.api.maps.model.LatLng(destLations.latitude, destLations.longitude));
            amapBabyLatLng = converter.convert();

            // t is 2 when routeMode is 2 and 4 otherwise, e.g. a walking route sends t=4;
            // setPackage pins the intent to the AMap app.
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    android.net.Uri.parse("androidamap://route?sourceApplication=bbwatch"
                            + "&slat=" + amapOriginLatLng.latitude
                            + "&slon=" + amapOriginLatLng.longitude
                            + "&sname=" + getResources().getString(R.string.my_route_location)
                            + "&dlat=" + amapBabyLatLng.latitude
                            + "&dlon=" + amapBabyLatLng.longitude
                            + "&dname=" + getResources()
                            .getString(R.string.baby_location)
                            + "&dev=0&&t=" + amapMode));
                 intent.setPackage("com.autonavi.minimap");
                try {
                    startActivity(intent);
                    navigateOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}


		if (!navigateOk) 
		{
			//通过百度地图web查看手表位置
			switch (routeMode) {
				case 1:
					bdMode = "walking";
				break;
				case 2:
					bdMode = "driving";
				break;

				default:
					bdMode = "walking";
					break;
			}

			// With no origin nothing is launched here, and the only feedback is the toast shown at
			// the top.
			if(baiduOriginLatLng != null && destLations != null)
			{
				String url = "http://api.map.baidu.com/direction?";
				url+="origin=latlng:"+baiduOriginLatLng.latitude+","+baiduOriginLatLng.longitude+"|name:"+ getResources().getString(R.string.my_route_location);
				url+="&destination=latlng:"+destLations.latitude+","+destLations.longitude+"|name:"+getResources().getString(R.string.baby_location)+"&mode=";
				url+=bdMode+"&region="+mCity+"&output=html&src=examplevendor|bbwatch";

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		}
	}

	/**
	 * Same fallback chain for AMap coordinates: the AMap app, then the Baidu app, then the AMap
	 * web page. Unlike navigateToBaby it returns when either the destination or the own position
	 * is missing, so every URL below has both ends.
	 */
	public void navigateAmapToBaby(com.amap.api.maps.model.LatLng destLations) {
		if (destLations == null || amapMyLatLng == null) {
            ToastUtil2.showToast(this,getString(R.string.no_baby_line));
            return;
        }

		Boolean navigateOk = false;

		// Falls back to the latest fix, e.g. when the phone stayed within 200 m of the watch and
		// so no search ever set an origin.
		if(amapOriginLatLng==null){
			amapOriginLatLng = amapMyLatLng;
		}

		int amapMode = 4;
		if (isAppInstalled("com.autonavi.minimap")) 
		{

			switch (routeMode)
			{
			case 1:
				amapMode = 4;
			break;
			case 2:
				amapMode = 2;
				break;
			default:
				amapMode = 4;
				break;
			}
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    android.net.Uri.parse("androidamap://route?sourceApplication=bbwatch"
                            + "&slat=" + amapOriginLatLng.latitude
                            + "&slon=" + amapOriginLatLng.longitude
                            + "&sname=" + getResources().getString(R.string.my_route_location)
                            + "&dlat=" + destLations.latitude
                            + "&dlon=" + destLations.longitude
                            + "&dname=" + getResources()
                            .getString(R.string.baby_location)
                            + "&dev=0&&t="+amapMode));

            intent.setPackage("com.autonavi.minimap");
            try {
                startActivity(intent);
                navigateOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		if(!navigateOk && isAppInstalled("com.baidu.BaiduMap")){
			Intent intent = new Intent();
            String bdMode = "";
			switch (routeMode) {
				case 1:
					bdMode = "walking";
					break;
				case 2:
					bdMode = "driving";
					break;

				default:
					bdMode = "walking";
					break;
			}
            // coord_type=gcj02 tells the Baidu app that the destination is in AMap's system, so
            // this path needs no CoordinateConverter step, unlike navigateToBaby.
            intent.setData(Uri.parse("baidumap://map/direction?destination=name:"
                    + getResources().getString(R.string.baby_location)
                    + "|latlng:"
                    + destLations.latitude
                    + ","
                    + destLations.longitude
                    + "&mode="
                    + bdMode
                    + "&content=&coord_type=gcj02&src=examplevendor|bbwatch#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            try {
                startActivity(intent);
                navigateOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		if (!navigateOk) 
		{
			//通过高德web地图查看手表位置
			String amapwebmode = "";
			switch (routeMode) {
				case 1:
					amapwebmode = "walk";
				break;
				case 2:
					amapwebmode = "car";
				break;

				default:
					amapwebmode = "walk";
					break;
			}


				// The web URL puts longitude before latitude for both ends, the reverse of the app
				// URIs, e.g. from=lon,lat,name.
				String url = "http://uri.amap.com/navigation?";
				url+="from="+amapOriginLatLng.longitude+","+amapOriginLatLng.latitude+","+getResources().getString(R.string.my_route_location);
				url+="&to="+destLations.longitude+","+destLations.latitude+","+getResources().getString(R.string.baby_location)+"&mode=";
				url+=amapwebmode;

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				startActivity(intent);
		}

	}

	/**
	 * Fits the Baidu camera to the positions of the MarkerOptions entries in the list, skipping
	 * other overlay types. An empty list, or no Baidu map, leaves the camera unchanged.
	 */
	public void zoomToFitMarkers(List findMarkers)
	{
		if(baiduMap == null)
		{
			return;
		}
        if (findMarkers.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Iterator iterator = findMarkers.iterator(); iterator.hasNext(); ) {
				OverlayOptions markerOptions = (OverlayOptions) iterator.next();
				if (markerOptions instanceof com.baidu.mapapi.map.MarkerOptions) {
					builder.include((((com.baidu.mapapi.map.MarkerOptions) markerOptions)).getPosition());
				}
			}
			
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}


	/**
	 * Called by AMap once startAmapLocation registers this as the location source. It keeps the
	 * listener and builds, configures and starts a location client only when none exists, asking
	 * for a high-accuracy fix every 15000 ms.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		locationListener = onLocationChangedListener;
		if (amapLocClient == null) {
			try {
				amapLocClient = new AMapLocationClient(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			amapLocOption = new AMapLocationClientOption();
			//设置定位监听
			amapLocClient.setLocationListener(this);
			//设置高精度定位模式
			amapLocOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			amapLocOption.setInterval(15000);// 设置定位监听时间

			//设置定位参数
			amapLocClient.setLocationOption(amapLocOption);
			// 启动定位
			amapLocClient.startLocation();
		}
	}
	/**
	 * Clearing the listener makes onLocationChanged drop any later fixes. The client is stopped,
	 * destroyed and nulled so a later activate builds a fresh one. onLocationChanged also calls
	 * this once a fix has been handled.
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		if (amapLocClient != null) {
			amapLocClient.stopLocation();
			amapLocClient.onDestroy();
		}
		amapLocClient = null;
	}


	/**
	 * Rebuilds amapRoutePoints as the origin, every polyline point of every step of every returned
	 * path, then the watch point, and hands it to drawAmapRoute. With several paths, distance and
	 * duration come from the last path while the points of all paths are appended.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
		// Any code other than 1000 counts as failure: only the no-route text is shown, and
		// whatever is on the map stays.
		if (errorCode == 1000) {
			// Any exception while reading the result, such as a null path or step list, ends in
			// the same no-route text.
			try {   
					routeDistance = 0;
					routeDuration = 0;
					amapRoutePoints.clear();
					amapRoutePoints.add(amapOriginLatLng);
				for (WalkPath walkPath : walkRouteResult.getPaths()) {
					routeDuration = walkPath.getDuration();
					routeDistance = walkPath.getDistance();

					List<WalkStep> steps = walkPath.getSteps();
					for(WalkStep step:steps){
						List<LatLonPoint> mpoints = step.getPolyline();

						for(LatLonPoint mpoint:mpoints){
							com.amap.api.maps.model.LatLng mlatLng = new com.amap.api.maps.model.LatLng(mpoint.getLatitude(),mpoint.getLongitude());
							amapRoutePoints.add(mlatLng);
						}
					}
				}

				amapRoutePoints.add(amapBabyLatLng);
				drawAmapRoute(amapOriginLatLng, amapBabyLatLng, amapRoutePoints);
			} catch (Exception e) {
				app.sdcardLog("toWhere 894");
				babyHereText.setText(getText(R.string.no_baby_line));
			}
		} else {
			app.sdcardLog("toWhere 898");
			babyHereText.setText(getText(R.string.no_baby_line));
		}
	}



	/**
	 * Same as onWalkRouteSearched but for driving paths; drawAmapRoute then formats with the
	 * driving labels because routeMode is 2.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
		if (errorCode == 1000) {
			try {
				routeDistance = 0;
				routeDuration = 0;
				amapRoutePoints.clear();
				amapRoutePoints.add(amapOriginLatLng);
				for (DrivePath drivePath: driveRouteResult.getPaths()) {
					routeDuration = drivePath.getDuration();
					routeDistance = drivePath.getDistance();
					List<DriveStep> steps = drivePath.getSteps();
					for(DriveStep step:steps){
						List<LatLonPoint> mpoints = step.getPolyline();

						for(LatLonPoint mpoint:mpoints){
							com.amap.api.maps.model.LatLng mlatLng = new com.amap.api.maps.model.LatLng(mpoint.getLatitude(),mpoint.getLongitude());
							amapRoutePoints.add(mlatLng);
						}
					}
				}
				amapRoutePoints.add(amapBabyLatLng);
				drawAmapRoute(amapOriginLatLng, amapBabyLatLng, amapRoutePoints);
			} catch (Exception e) {
				app.sdcardLog("toWhere 894");
				babyHereText.setText(getText(R.string.no_baby_line));
			}
		} else {
			app.sdcardLog("toWhere 898");
			babyHereText.setText(getText(R.string.no_baby_line));
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Ignores fixes after deactivate has cleared the listener, and treats a null fix as a
		// location failure.
		if (locationListener != null && aLocation != null) {
			// A nonzero error code is a failed fix; it shows the failure text and falls through to
			// deactivate.
			if (aLocation.getErrorCode() == 0) {
				// With no watch position there is nothing to route to. The map is cleared and this
				// returns before deactivate, so the client keeps running.
				if(amapBabyLatLng==null)
				{
					amap.clear();
					app.sdcardLog("toWhere 530");
					babyHereText.setText(getText(R.string.to_where_location_fail));

					return;
				}
				
				
				amapMyLatLng = new com.amap.api.maps.model.LatLng(aLocation.getLatitude(),aLocation.getLongitude());
				// The straight-line distance in meters picks the branch: e.g. 150 means the watch
				// is here, 650 starts a walking search, 1500 a driving search.
				float checkDis = AMapUtils.calculateLineDistance(amapBabyLatLng, amapMyLatLng);

				LogUtil.i(logTag+" aLocation.getAddress="+aLocation.getAddress()+" distance= "+checkDis+" type= "+aLocation.getLocationType());

				// Within 200 m the route is replaced by a lone watch marker at zoom 19 and no
				// search runs; this path also returns before deactivate.
				if(checkDis<200)  //与宝贝位置太近，不规划路线
				{
					amap.clear();
					locationText.setText("");
					distanceTimeText.setText("");
					babyHereText.setText(getText(R.string.baby_is_here));
					amapMarkers.clear();
					if (markerBitmap.isRecycled()) {
						prepareMarkerBitmap();
					}
					amapMarkerOptions = new MarkerOptions().position(amapBabyLatLng).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)).anchor(0.5f, 0.98f).setFlat(true);
					amapMarkers.add(amapMarkerOptions);
					// false leaves the camera alone; the animateCamera call below centers it on
					// the watch instead.
					amap.addMarkers(amapMarkers, false);

					if(app.getCurUser().getFocusWatch().getCurLocation().getLatLng()!=null){
						amap.animateCamera(CameraUpdateFactory.newLatLngZoom(amapBabyLatLng, 19), 500, null);
					}
					return;
				}
				else
				{
				// The first fix becomes the origin with moveDistance 1001, so the search below
				// always runs; later fixes measure how far the phone is from the last origin.
				if(amapOriginLatLng==null){
					amapOriginLatLng = amapMyLatLng;
					elapsedTime = System.currentTimeMillis();//当前时间戳
					startTime = 3000;
					moveDistance = 1001;
				}
				else {
					startTime = System.currentTimeMillis() - elapsedTime;
					moveDistance = AMapUtils.calculateLineDistance(amapOriginLatLng, amapMyLatLng);

				}

				if(checkDis<=1000)
				{
					// A search runs only after more than 1 m of movement, e.g. a fix 0.5 m from
					// the last origin changes nothing. The origin moves to this fix before
					// searching, and the callback draws from that updated origin.
					if(moveDistance > 1)
					{					
					amapOriginLatLng = amapMyLatLng;
					searchAmapWalking(amapOriginLatLng, amapBabyLatLng);
					}
				}
				else
				{
					if(moveDistance > 1)
					{
					amapOriginLatLng = amapMyLatLng;
					searchAmapDriving(amapOriginLatLng, amapBabyLatLng);
					}
				}
				}
			} else {
				app.sdcardLog("toWhere 582");
				babyHereText.setText(getText(R.string.to_where_location_fail));
			}
		}
		else
		{	
			app.sdcardLog("toWhere 586");
			babyHereText.setText(getText(R.string.to_where_location_fail));
		}
		// It stops and destroys the client, so once a fix has been processed this way no further
		// fixes arrive from it.
		deactivate();
	}

	/**
	 * btn_zoomout zooms in and btn_zoomin zooms out by one level over 500 ms on the active map;
	 * the location button launches navigation with that stack's watch point.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.iv_title_back: 
			finish();
			break;
		case R.id.btn_zoomout:       //放大
			if( mapType == 1)
				amap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
			else if(mapType == 2)
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(),500);  //缩放
			break;
		case R.id.btn_zoomin:      //缩小
			if( mapType == 1)
				amap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
			else if(mapType == 2)
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(),500);  //缩放
			break;
		case R.id.location:  //定位		
			if( mapType == 1)
				navigateAmapToBaby(amapBabyLatLng);
			else if(mapType == 2)
				navigateToBaby(baiduBabyLatLng, city);
			break;
		default:
			break;
		}

	}

	/**
	 * Takes only the first route line of a successful result, copies its duration and distance,
	 * and builds baiduRoutePoints as origin, every step's way points, then the watch point before
	 * drawing. A null result, any error, or an exception such as an empty route list shows the
	 * no-route text.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			try {
				routeDistance = 0;
				routeDuration = 0;
				baiduRoutePoints.clear();
				baiduRoutePoints.add(baiduOriginLatLng);
				DrivingRouteLine walkingRouteLine = result.getRouteLines().get(0);
				this.routeDuration = walkingRouteLine.getDuration();
				this.routeDistance = walkingRouteLine.getDistance();
				for (DrivingRouteLine.DrivingStep step : walkingRouteLine.getAllStep()) {
					List<LatLng> lats = step.getWayPoints();

					for (LatLng latLng : lats) {
						baiduRoutePoints.add(latLng);
					}
				}

				baiduRoutePoints.add(baiduBabyLatLng);
				drawBaiduRoute(baiduOriginLatLng, baiduBabyLatLng, baiduRoutePoints);
			} catch (Exception e) {
				app.sdcardLog("toWhere 894");
				babyHereText.setText(getText(R.string.no_baby_line));
			}
		}
		else
		{	
			app.sdcardLog("toWhere 898");
			babyHereText.setText(getText(R.string.no_baby_line));
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

	}

	/**
	 * Walking counterpart of onGetDrivingRouteResult, with the same first-line-only rule and the
	 * same failure handling.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			try {
				routeDistance = 0;
				routeDuration = 0;
				baiduRoutePoints.clear();
				baiduRoutePoints.add(baiduOriginLatLng);
				WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
				this.routeDuration = walkingRouteLine.getDuration();
				this.routeDistance = walkingRouteLine.getDistance();
				for (WalkingRouteLine.WalkingStep step : walkingRouteLine.getAllStep()) {
					List<LatLng> lats = step.getWayPoints();

					for (LatLng latLng : lats) {
						baiduRoutePoints.add(latLng);
					}
				}

				baiduRoutePoints.add(baiduBabyLatLng);
				drawBaiduRoute(baiduOriginLatLng, baiduBabyLatLng, baiduRoutePoints);
			} catch (Exception e) {
				app.sdcardLog("toWhere 894");
				babyHereText.setText(getText(R.string.no_baby_line));
			}
		}
		else
		{	
			app.sdcardLog("toWhere 898");
			babyHereText.setText(getText(R.string.no_baby_line));
		}
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	@Override
	public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {

	}

	/**
	 * Order matters: views are looked up before the title and listeners use them, and the map
	 * object must exist before the marker is placed and location starts. Each map view receives
	 * savedInstanceState in its own onCreate, and only the chosen view is made visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_towhere);
		app = (BralalorApp) getApplication();
		watchData = app.getCurUser().getFocusWatch();
		findViews();

		showWatchTitle();  

		setClickListeners();

		// Reads the stored map choice, default 1. The AMap offline directory is set on
		// MapsInitializer before the map view's onCreate, and Baidu's SDK is initialized before
		// its view's onCreate.
		mapType = app.getIntValue("change_map", 1);
		if(mapType == 1)
		{
			LogUtil.i("ToWhereActivity sdcardDir = " + BralalorApp.getMapOfflineDir().getAbsolutePath());
			MapsInitializer.sdcardDir= BralalorApp.getMapOfflineDir().getPath();
			MapsInitializer.loadWorldGridMap(true);
			amapView = (MapView)findViewById(R.id.amap);
			amapView.setVisibility(View.VISIBLE);
			amapView.onCreate(savedInstanceState);
			initAmap();
			showAmapBabyMarker();
			startAmapLocation();
		}
		else if(mapType == 2)
		{
			SDKInitializer.initialize(BralalorApp.getMapBaiduOfflineDir().getPath(), app);
			baiduMapView = (com.baidu.mapapi.map.MapView)findViewById(R.id.baidumap);
			baiduMapView.setVisibility(View.VISIBLE);
			baiduMapView.onCreate(this, savedInstanceState);
			initBaiduMap();
			showBaiduBabyMarker();
			startBaiduLocation();
		}
	}

	/**
	 * Releases only the chosen stack: its map view, its location client with the listener
	 * unregistered, and for Baidu the route planner. super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		if( mapType == 1)
		{
			if (amapView != null)
				amapView.onDestroy();

			if (amapLocClient != null) {
				amapLocClient.unRegisterLocationListener(this);
				amapLocClient.stopLocation();
				amapLocClient.onDestroy();
				amapLocClient = null;
				amapLocOption = null;
			}
		}
		else if( mapType == 2)
		{
			if (baiduMapView != null)
				baiduMapView.onDestroy();

			if (baiduRouteSearch != null)
				baiduRouteSearch.destroy();

			if (baiduLocClient != null) {
				baiduLocClient.unRegisterLocationListener(this);
				baiduLocClient.stop();
				baiduLocClient = null;
				baiduLocOption = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * For AMap, deactivate stops location. For Baidu, the client is stopped and dropped, and
	 * onResume builds a new one if permission is still held.
	 */
	@Override
	protected void onPause() {
		if( mapType == 1)
		{
			amapView.onPause();
			deactivate();
		}
		else if( mapType == 2)
		{
			baiduMapView.onPause();
			if (baiduLocClient != null) {
				baiduLocClient.stop();
				baiduLocClient.unRegisterLocationListener(this);
				baiduLocClient = null;
				baiduLocOption = null;
			}
		}

		super.onPause();
	}

	/**
	 * Baidu counterpart of onLocationChanged with the same 200 m, 1000 m and 1 m rules. Nothing
	 * here stops the client, so fixes keep arriving about every 15 s and a new search runs
	 * whenever the phone has moved more than 1 m from the last origin.
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Drops fixes until the views and the Baidu map view exist.
		if(locationButton==null || baiduMapView==null){
			return;
		}

		if (bdLocation != null) {
			if(baiduBabyLatLng==null)
			{
				baiduMap.clear();
				app.sdcardLog("toWhere 530");
				babyHereText.setText(getText(R.string.to_where_location_fail));
				return;
			}
			int locType = bdLocation.getLocType();
			// Only GPS, network, offline and cache fixes are used; any other type is shown as a
			// location failure, and the previous position is kept.
			if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
					&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
				app.sdcardLog("toWhere 586");
				babyHereText.setText(getText(R.string.to_where_location_fail));
				return;
			}
			// Kept for the web-route fallback in navigateToBaby.
			city = bdLocation.getCity();
			
			baiduMyLatLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());

			double checkDis = DistanceUtil.getDistance(baiduBabyLatLng, baiduMyLatLng);

			LogUtil.i(logTag+" bdLocation.getAddress="+bdLocation.getAddress()+" distance= "+checkDis+" type= "+bdLocation.getLocType());

			if(checkDis<200)  //与宝贝位置太近，不规划路线
			{
				baiduMap.clear();
				locationText.setText("");
				distanceTimeText.setText("");
				babyHereText.setText(getText(R.string.baby_is_here));

				baiduMarkers.clear();
				if (markerBitmap.isRecycled()) {
					prepareMarkerBitmap();
				}
				baiduMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().position(baiduBabyLatLng).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).flat(true);
				baiduMap.addOverlay(baiduMarkerOptions);
				if(baiduBabyLatLng!=null){
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(baiduBabyLatLng, 19);
					baiduMap.animateMapStatus(msu,500);
				}
				return;
			}
			else
			{
			if(baiduOriginLatLng==null){
				baiduOriginLatLng = baiduMyLatLng;
				elapsedTime = System.currentTimeMillis();//当前时间戳
				startTime = 3000;
				moveDistance = 1001;
			}
			else {
				moveDistance = DistanceUtil.getDistance(baiduOriginLatLng, baiduMyLatLng);
				startTime = System.currentTimeMillis() - elapsedTime;

			}

			if(checkDis<=1000)
			{
				if(moveDistance > 1)
				{
					baiduOriginLatLng = baiduMyLatLng;
					searchBaiduWalking(baiduOriginLatLng, baiduBabyLatLng);
				}
			}
			else
			{
				if(moveDistance > 1)
				{
					baiduOriginLatLng = baiduMyLatLng;
					searchBaiduDriving(baiduOriginLatLng, baiduBabyLatLng);
				}
			}
			}
		}
		else
		{
			app.sdcardLog("toWhere 586");
			babyHereText.setText(getText(R.string.to_where_location_fail));
		}
	}

	/**
	 * Request code 1 matches both start methods. On grant the locate button returns and location
	 * starts for the active stack, where anything other than 1 counts as Baidu; on denial only a
	 * toast is shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (1 == requestCode) {
			ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
			if (PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
				locationButton.setVisibility(View.VISIBLE);
				if (mapType == 1) {
					startAmapLocation();
				} else {
					startBaiduLocation();
				}
			} else {
				Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Forwards resume to the active map view. The Baidu client is rebuilt here because onPause
	 * nulls it, and a loading toast is shown on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 加载地图室调用，必须要写
		if( mapType == 1)
		{
			amapView.onResume();
		}
		if( mapType == 2)
		{
			baiduMapView.onResume();
			if (baiduLocClient == null && PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
				startBaiduLocation();
			}
		}

		ToastUtil2.show(app, getResources().getString(R.string.loading), Toast.LENGTH_SHORT);
	}

	/**
	 * Forwards the bundle to the active map view so it can restore its own state in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存地图当前的状态
		if( mapType == 1)
		{
			amapView.onSaveInstanceState(outState);
		}
		else if( mapType == 2)
		{
			baiduMapView.onSaveInstanceState(outState);
		}

	}

	/**
	 * Runs once per map object. It disables zoom buttons, rotation and tilt, and registers this as
	 * the route-search listener so walk and drive results reach the callbacks above.
	 */
	private void initAmap()
	{

		if (amap == null) {
			amap = amapView.getMap();
			UiSettings settings = amap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setRotateGesturesEnabled(false);
			settings.setTiltGesturesEnabled(false);
			
			amap.clear();
			try {
				amapRouteSearch = new RouteSearch(this);
			} catch (AMapException e) {
				e.printStackTrace();
			}
			amapRouteSearch.setRouteSearchListener(this);
			amap.setMyLocationType(1);
		}
	}

	/**
	 * Lazily creates the AMap point and marker lists, clears the map, and places the watch marker
	 * from the watch's AMap coordinate. It sets amapBabyLatLng, which onLocationChanged needs, and
	 * true lets the map move to show the marker.
	 */
	private void showAmapBabyMarker()
	{
		if (amapRoutePoints == null) 
		{
			amapRoutePoints = new ArrayList();
		}
		if (amapMarkers == null) {
			amapMarkers = new ArrayList();

		}
		amapMarkers.clear();
		amap.clear();
		if (watchData.getCurLocation() != null)
		{
			amapBabyLatLng = watchData.getCurLocation().getLatLng();
		}
		else 
		{
			amapBabyLatLng = null;
		}

		prepareMarkerBitmap();
		amapMarkerOptions = new MarkerOptions().position(amapBabyLatLng).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)).setFlat(true);
		amapMarkers.add(amapMarkerOptions);
		amap.addMarkers(amapMarkers, true);
	}


	/**
	 * Runs once per map object. It hides the scale, zoom, compass, overlook and rotate controls,
	 * and creates the route planner with this as the listener for onGetWalkingRouteResult and
	 * onGetDrivingRouteResult.
	 */
	private void initBaiduMap()
	{
		if (baiduMap == null) {
			baiduMap = baiduMapView.getMap();
			
			baiduMapView.showScaleControl(false);
			baiduMapView.showZoomControls(false);
			
			com.baidu.mapapi.map.UiSettings settings = baiduMap.getUiSettings();
			settings.setCompassEnabled(false);
			settings.setOverlookingGesturesEnabled(false);
			settings.setRotateGesturesEnabled(false);
			
			baiduMap.clear();
			// 初始化路线规划
			baiduRouteSearch = RoutePlanSearch.newInstance();
			baiduRouteSearch.setOnGetRoutePlanResultListener(this);

		}
	}

	/**
	 * Baidu counterpart of showAmapBabyMarker using the watch's Baidu coordinate; the marker is
	 * added only when that coordinate exists.
	 */
	private void showBaiduBabyMarker()
	{
		if (baiduRoutePoints == null) {
			baiduRoutePoints = new ArrayList<>();
		}

		if (baiduMarkers == null) {
			baiduMarkers = new ArrayList<>();
		}
		baiduMarkers.clear();
		baiduMap.clear();

		if (watchData.getCurLocation() != null)
		{
			baiduBabyLatLng = watchData.getCurLocation().getBaidulatLng();
		}
		else
		{
			baiduBabyLatLng = null;
		}

		prepareMarkerBitmap();
		if (baiduBabyLatLng != null) {
			baiduMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().position(baiduBabyLatLng).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).flat(true);
			baiduMap.addOverlay(baiduMarkerOptions);
		}
	}

	private void findViews()
	{
		titleText = (TextView)findViewById(R.id.tv_title);
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		zoomOutButton = findViewById(R.id.btn_zoomout);
		zoomInButton = findViewById(R.id.btn_zoomin);
		locationButton = (ImageButton)findViewById(R.id.location);
		babyHereText = (TextView)findViewById(R.id.baby_here);
	    locationText = (TextView)findViewById(R.id.location_text);
		distanceTimeText = (TextView)findViewById(R.id.distence_time_text);
	}


	private void setClickListeners()
	{
		backButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
	}

	private void showWatchTitle()
	{

		titleText.setText(app.getCurUser().getFocusWatch().getNickname());
		babyHereText.setText(getText(R.string.is_planning_route));    //规划路线中
		locationText.setText("");
		distanceTimeText.setText("");

	}

	/**
	 * Decodes the base icon and its paint only once, then each call makes a fresh bitmap of the
	 * same size and config and draws the base onto it with an identity matrix. Callers use this to
	 * replace a recycled markerBitmap.
	 */
	private void prepareMarkerBitmap() {

		if (mBaseBabyIconBitmap == null) {
			mBaseBabyIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tumi);

			mMarkNamePaint = new Paint();
			mMarkNamePaint.setColor(Color.BLACK);

		}

		markerBitmap = Bitmap.createBitmap(mBaseBabyIconBitmap.getWidth(),
				mBaseBabyIconBitmap.getHeight(), mBaseBabyIconBitmap.getConfig()); // 建立一个空的BItMap

		mMarkerBitampCanvas = new Canvas(markerBitmap);// 初始化画布绘制的图像到icon上

		mMarkerBitampCanvas.drawBitmap(mBaseBabyIconBitmap, new Matrix(), mMarkNamePaint);

	}

	/**
	 * Paints the Baidu route, the watch and origin markers, and fills the three text views.
	 * Callers pass baiduRoutePoints as latLngList, and the polyline is built from that same field.
	 */
	private void drawBaiduRoute(LatLng originLatLng, LatLng destLatLng, List<LatLng> latLngList) {
		// Stamps the time of this draw; later fixes compute startTime from it.
		this.elapsedTime = System.currentTimeMillis();
		baiduMap.clear();

		// The polyline is 10 wide here and 20 on AMap, both in the same color.
		List<OverlayOptions> polylineOptionslist = new ArrayList<OverlayOptions>();

		//路线
		OverlayOptions overlayOptions = new PolylineOptions().points(baiduRoutePoints).width(10).color(0xFF33B19E).zIndex(0);
		polylineOptionslist.add(overlayOptions);
		baiduMap.addOverlays(polylineOptionslist);

		baiduMarkers.clear();

		if (markerBitmap.isRecycled()) {
			prepareMarkerBitmap();
		}
		//终点Marker
		baiduMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().position(baiduBabyLatLng).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).flat(true);
		baiduMarkers.add(baiduMarkerOptions);
		//起点Marker
		baiduMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().position(baiduOriginLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.point_0)).flat(true);
		// Markers go in watch first, origin second; both are added as overlays, then used to fit
		// the camera.
		baiduMarkers.add(baiduMarkerOptions);

		baiduMap.addOverlays(baiduMarkers);
		zoomToFitMarkers(baiduMarkers);  //调整屏幕显示比例
		
		// When the watch's POI is null, the literal "null" or empty, the location description is
		// shown; otherwise the road, if present, then the near phrase and the POI.
		StringBuilder sb =new StringBuilder();
		if (watchData.getCurLocation().getPoi() == null || watchData.getCurLocation().getPoi().equals("null")
				|| watchData.getCurLocation().getPoi().equals(""))
		{
			sb.append(watchData.getCurLocation().getDescription());
		}
		else
		{
			if(watchData.getCurLocation().getRoad() != null && !watchData.getCurLocation().getRoad().equals("null") && !watchData.getCurLocation().getRoad().equals("")) {
				sb.append(watchData.getCurLocation().getRoad());
			}
			sb.append(getString(R.string.baby_location_near));
			sb.append(watchData.getCurLocation().getPoi());
		}
		locationText.setText(sb.toString());
		babyHereText.setText("");
		
		switch (routeMode) {
		case 1:
			StringBuilder sb2 =new StringBuilder();
			sb2.append(getString(R.string.be_away_from_me));
			// Kilometers with one truncated decimal, e.g. 2370 m gives dis 2.37, integer part 2
			// and (int)(23.7 % 10) = 3, so "2.3"; under 1000 m whole meters, e.g. 850.
			if (routeDistance >= 1000) {
				float dis = routeDistance / 1000;
				sb2.append((int) dis + "." + (int) ((dis * 10) % 10));
				sb2.append(getString(R.string.unit_kilometer) + "|" + getString(R.string.need_time_by_walk));
			} else {
				sb2.append((int) routeDistance);
				sb2.append(getString(R.string.unit_meter) + "|" + getString(R.string.need_time_by_walk));
			}

			// The cast binds before the division, so 754 s gives 754/60 = 12 minutes. 5430 s gives
			// 1 hour, then 5430 % 3600 = 1830 and 1830/60 = 30 minutes; 86400 s or more appends no
			// time at all.
			if (routeDuration < 60) {
				sb2.append(getString(R.string.unit_one_minute));
			} else if (routeDuration < 3600) {
				sb2.append((int) routeDuration/60);
				sb2.append(getString(R.string.unit_minute));
			} else if (routeDuration < 86400) {
				sb2.append((int) routeDuration/3600);
				sb2.append(getString(R.string.unit_hour));
				if(routeDuration%3600 != 0) {
					sb2.append((int) (routeDuration % 3600)/60);
					sb2.append(getString(R.string.unit_minute));
				}
			}
			
			distanceTimeText.setText(sb2.toString());
		break;

		case 2:
			StringBuilder sb3 =new StringBuilder();
			sb3.append(getString(R.string.be_away_from_me));
			if (routeDistance >= 1000) {
				float dis = routeDistance / 1000;
				sb3.append((int) dis + "." + (int) ((dis * 10) % 10));
				sb3.append(getString(R.string.unit_kilometer) + "|" + getString(R.string.need_time_by_drive));
			} else {
				sb3.append((int) routeDistance);
				sb3.append(getString(R.string.unit_meter) + "|" + getString(R.string.need_time_by_drive));
			}
			
    		if (routeDuration < 60) {
        		sb3.append(getString(R.string.unit_one_minute));
    		} else if (routeDuration < 3600) {
    			sb3.append((int) (routeDuration / 60));
    			sb3.append(getString(R.string.unit_minute));
    		} else if (routeDuration < 86400) {
				sb3.append((int) routeDuration/3600);
				sb3.append(getString(R.string.unit_hour));
				if(routeDuration%3600 != 0) {
					sb3.append((int) (routeDuration % 3600)/60);
					sb3.append(getString(R.string.unit_minute));
				}
    		}

    		distanceTimeText.setText(sb3.toString());
			break;
		default:
			break;
		}
	}
	

	/**
	 * AMap counterpart of drawBaiduRoute, reading amapRoutePoints and the same watch location
	 * fields. Here the walking branch shows hours up to 604800 s, while driving stops at 86400 s.
	 */
	private void drawAmapRoute(com.amap.api.maps.model.LatLng originLatLng, com.amap.api.maps.model.LatLng destLatLng, List<com.amap.api.maps.model.LatLng> latLngList) {
		this.elapsedTime = System.currentTimeMillis();
		amap.clear();
		// Stamps the time of this draw before replacing everything on the map with the new
		// polyline.
		amap.addPolyline(new com.amap.api.maps.model.PolylineOptions().addAll(amapRoutePoints).color(0xFF33B19E).width(20));

		amapMarkers.clear();
		if (markerBitmap.isRecycled()) {
			prepareMarkerBitmap();
		}
		//终点Marker
		amapMarkerOptions = new MarkerOptions().position(amapBabyLatLng).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)).anchor(0.5f, 0.98f).setFlat(true);
		amapMarkers.add(amapMarkerOptions);
        //起点Marker
		amapMarkerOptions = new MarkerOptions().position(amapOriginLatLng).icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.point_0)).anchor(0.5f, 0.5f).setFlat(true);
		amapMarkers.add(amapMarkerOptions);

		// true lets the map move so that both markers are in view; the Baidu path uses
		// zoomToFitMarkers instead.
		amap.addMarkers(amapMarkers, true);

		StringBuilder sb =new StringBuilder();
		if (watchData.getCurLocation().getPoi() == null || watchData.getCurLocation().getPoi().equals("null")
				|| watchData.getCurLocation().getPoi().equals(""))
		{
			sb.append(watchData.getCurLocation().getDescription());
		}
		else
		{
			if(watchData.getCurLocation().getRoad() != null && !watchData.getCurLocation().getRoad().equals("null") && !watchData.getCurLocation().getRoad().equals("")) {
				sb.append(watchData.getCurLocation().getRoad());
			}
			sb.append(getString(R.string.baby_location_near));
			sb.append(watchData.getCurLocation().getPoi());
		}
		locationText.setText(sb.toString());
		babyHereText.setText("");
		
		switch (routeMode) {//1 walk  2 drive
		case 1:
			StringBuilder sb2 =new StringBuilder();
			sb2.append(getString(R.string.be_away_from_me));
			if (routeDistance >= 1000)
			{
				float dis = routeDistance/1000;
				sb2.append((int)dis+"."+(int)((dis*10)%10));
				sb2.append(getString(R.string.unit_kilometer)+"|" + getString(R.string.need_time_by_walk));
			}
			else
			{
				sb2.append((int)routeDistance);
				sb2.append(getString(R.string.unit_meter)+"|" + getString(R.string.need_time_by_walk));
			}
			
    		// Same duration rules as drawBaiduRoute, except that hours are printed for anything
    		// under 604800 s, e.g. 90000 s gives 25 hours.
    		if (routeDuration < 60) {
        		sb2.append(getString(R.string.unit_one_minute));
    		} else if (routeDuration < 3600) {
    			sb2.append((int) routeDuration / 60);
    			sb2.append(getString(R.string.unit_minute));
    		} else if (routeDuration < 604800) {
				sb2.append((int) routeDuration/3600);
				sb2.append(getString(R.string.unit_hour));
				if(routeDuration%3600 != 0) {
					sb2.append((int) (routeDuration % 3600)/60);
					sb2.append(getString(R.string.unit_minute));
				}
    		}
    		distanceTimeText.setText(sb2.toString());
			break;
		case 2:
			StringBuilder sb3 =new StringBuilder();   //驾车
			sb3.append(getString(R.string.be_away_from_me));
			if (routeDistance >= 1000) 
			{
				float dis = routeDistance/1000;
				sb3.append((int)dis + "." + (int)((dis*10)%10));
				sb3.append(getString(R.string.unit_kilometer)+"|" + getString(R.string.need_time_by_drive));
			}
			else
			{
				sb3.append((int)routeDistance);
				sb3.append(getString(R.string.unit_meter)+"|" + getString(R.string.need_time_by_drive));
			}

    		if (routeDuration < 60) {
        		sb3.append(getString(R.string.unit_one_minute));
    		} else if (routeDuration <3600) {
    			sb3.append((int) (routeDuration / 60));
    			sb3.append(getString(R.string.unit_minute));
    		} else if (routeDuration < 86400) {
				sb3.append((int) routeDuration/3600);
				sb3.append(getString(R.string.unit_hour));
				if(routeDuration%3600 != 0) {
					sb3.append((int) (routeDuration % 3600)/60);
					sb3.append(getString(R.string.unit_minute));
				}
    		}
    		
    		distanceTimeText.setText(sb3.toString());   
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sets routeMode before the async query, so onGetWalkingRouteResult and the draw that follows
	 * format the result as walking.
	 */
	private void searchBaiduWalking(LatLng myLatLng, LatLng destLatLng) {
		routeMode = 1;

		PlanNode stNode = PlanNode.withLocation(myLatLng);
		PlanNode edNode = PlanNode.withLocation(destLatLng);
		baiduRouteSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(edNode));
	}

	/**
	 * Driving counterpart; onGetDrivingRouteResult receives the result.
	 */
	private void searchBaiduDriving(LatLng myLatLng, LatLng destLatLng) {
		routeMode = 2;

		PlanNode stNode = PlanNode.withLocation(myLatLng);
		PlanNode edNode = PlanNode.withLocation(destLatLng);
		baiduRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(edNode));
	}
	
	/**
	 * Converts both ends into LatLonPoint for the query; routeMode is set before the async call so
	 * onWalkRouteSearched draws with walking labels.
	 */
	private void searchAmapWalking(com.amap.api.maps.model.LatLng myLatLng, com.amap.api.maps.model.LatLng destLatLng) {
		LatLonPoint startLatLonPoint = new LatLonPoint(myLatLng.latitude,myLatLng.longitude);
		LatLonPoint endLatLonPoint = new LatLonPoint(destLatLng.latitude,destLatLng.longitude);
		amapFromAndTo = new RouteSearch.FromAndTo(startLatLonPoint,endLatLonPoint);  //起终点
		routeMode = 1;
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(amapFromAndTo);    //步行路线规划
		amapRouteSearch.calculateWalkRouteAsyn(query);		
	}

	private void searchAmapDriving(com.amap.api.maps.model.LatLng myLatLng, com.amap.api.maps.model.LatLng destLatLng) {
		LatLonPoint startLatLonPoint = new LatLonPoint(myLatLng.latitude,myLatLng.longitude);
		LatLonPoint endLatLonPoint = new LatLonPoint(destLatLng.latitude,destLatLng.longitude);
		amapFromAndTo = new RouteSearch.FromAndTo(startLatLonPoint,endLatLonPoint);  //起终点
		routeMode = 2;
		// Driving query with no pass-by points, avoid areas or avoid road; the result arrives in
		// onDriveRouteSearched.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(amapFromAndTo, 0, null, null, "");
		amapRouteSearch.calculateDriveRouteAsyn(query);		

	}
	
	/**
	 * Without location permission it shows the explanation dialog, requests permission with code
	 * 1, hides the locate button and returns; onRequestPermissionsResult calls this again after a
	 * grant.
	 */
	private void startBaiduLocation() {
		//启动定位
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
			String info = getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_3),getString(R.string.to_where));
			authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, info);
			ActivityCompat.requestPermissions(this, PermissionUtils.locationPermissions, 1);
			locationButton.setVisibility(View.GONE);
			return;
		}
		// If either object cannot be built the exception is only printed, and the option calls
		// below then run on a null field.
		try {
			baiduLocClient = new LocationClient(app);
			baiduLocOption = new LocationClientOption();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置高精度定位模式
		baiduLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置发起定位请求的间隔时间为15s
		baiduLocOption.setScanSpan(15000);
		// 开启定位结果的实时回调
		baiduLocOption.setOpenAutoNotifyMode();
		// 返回百度经纬度坐标
		baiduLocOption.setCoorType("bd09ll");
		// 需要地址信息
		baiduLocOption.setIsNeedAddress(true);
		// 使用gps
		baiduLocOption.setOpenGps(true);
		// 需要位置语义化结果
		baiduLocOption.setIsNeedLocationDescribe(true);
		// stop的时候杀死定位进程
		baiduLocOption.setIgnoreKillProcess(false);
		// Options go on before the listener is registered and start is called; fixes use the Baidu
		// coordinate type, so distances to baiduBabyLatLng compare like with like.
		baiduLocClient.setLocOption(baiduLocOption);
		baiduLocClient.registerLocationListener(this);
		baiduLocClient.start();
	}

	/**
	 * Same permission gate as startBaiduLocation. With permission it only registers this as the
	 * map's location source and enables the my-location layer, and AMap then calls activate to
	 * start the client.
	 */
	private void startAmapLocation()
	{
		//启动定位     
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
			String info = getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_3),getString(R.string.to_where));
			authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, info);
			ActivityCompat.requestPermissions(this, PermissionUtils.locationPermissions, 1);
			locationButton.setVisibility(View.GONE);
			return;
		}
		if(amap!=null)
		{
			amap.setLocationSource(this);// 设置定位监听
			amap.setMyLocationEnabled(true);
			amap.setMyLocationType(1);
		}
	}


}
