/*
 * Shows a watch's navigation notice as a route on a Baidu map. onCreate reads the notice from the
 * intent and parses its JSON content into a route name, a description and time-keyed points. The
 * points are sorted by that key and converted to Baidu coordinates, then drawn as a polyline with
 * start and end markers. initMap must run before drawRoute and updateMarkers, because both add
 * overlays to baiduMap. The camera is fitted to all points when the map finishes loading and again
 * on each resume.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NavigationPoint;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class NavigationNoticeBaiduActivity extends NormalActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private NoticeMsgData noticeMsgData;
    private BaiduMap baiduMap;
    private MapView mapView;
    private ImageButton backButton;
    private TextView bottomTitleView;
    private TextView bottomAddressView;
    private TextView bottomTimeView;
    private String routeName;
    private String routeDescribe;
    /**
     * Looked up in onCreate from the current user by the notice's eid; supplies the nickname in
     * the bottom title.
     */
    private WatchData watchData;
    /**
     * Kept so that updateMarkers can remove the previous marker before adding a new one, leaving
     * one start marker and one end marker on the map.
     */
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Derived from navigationPoints index by index, so it is in the same time order; drawing,
     * markers and zoomToFit all read this list.
     */
    private ArrayList<LatLng> latLngPoints = new ArrayList<>();
    private ArrayList<NavigationPoint> navigationPoints = new ArrayList<>();

    /**
     * Rebuilds latLngPoints from scratch, so it must run after sortPoints for the drawn route to
     * follow the time order.
     */
    private void convertPoints() {
        latLngPoints.clear();
        for (NavigationPoint p : navigationPoints) {
            LatLng  ll = new LatLng(p.getLatitude(), p.getLongitude());
            ll = convertCoordinate(ll);
            latLngPoints.add(ll);
        }
    }
    /**
     * A new converter is made for each point; its source type is set to COMMON before the point is
     * given and converted.
     */
    private LatLng convertCoordinate(LatLng sourcePoint) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourcePoint);  //要转换的点
        return converter.convert();  //返回转换后的点。注意：由于不同地图服务商的坐标系不同，所以，不要将已经是百度坐标的点从其他坐标系转换到百度坐标系，以免造成误差。
    }

    /**
     * Each entry of the points object maps a time string to an object holding "lat" and "lng". The
     * casts to double require the parser to return those values as Double; any other value type
     * fails the cast and throws.
     */
    private void parsePoints(JSONObject points) {
        navigationPoints.clear();
        Iterator iterator = points.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry p = (Map.Entry) iterator.next();
            JSONObject jp = (JSONObject) p.getValue();
            double lat = (double) jp.get("lat");
            double lng = (double) jp.get("lng");
            NavigationPoint point = new NavigationPoint();
            point.setLongitude(lng);
            point.setLatitude(lat);
            point.setTime((String) p.getKey());
            navigationPoints.add(point);
        }
        // Map entries come back in no set order, so the points are sorted before they are
        // converted.
        sortPoints();
        convertPoints();

    }

    private void initMap() {
        mapView = findViewById(R.id.map_baidu);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        baiduMap.setOnMapLoadedCallback(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.navigation_history);
        findViewById(R.id.btn_zoomout).setOnClickListener(this);
        findViewById(R.id.btn_zoomin).setOnClickListener(this);
        bottomAddressView = findViewById(R.id.tv_bottom_address);
        bottomTimeView = findViewById(R.id.tv_bottom_time);
        bottomTitleView = findViewById(R.id.tv_bottom_title);
    }

    /**
     * Expects the content to hold route_plan.EFENCE.Name, route_plan.describe and a points object;
     * a missing key leaves a null that the next get or the point loop dereferences.
     */
    private void parseRoute() {
        JSONObject jo = (JSONObject) JSONValue.parse(noticeMsgData.getContent());
        JSONObject route = (JSONObject) jo.get("route_plan");
        JSONObject efence = (JSONObject) route.get("EFENCE");
        routeName = (String) efence.get("Name");
        routeDescribe = (String) route.get("describe");
        JSONObject points = (JSONObject) jo.get("points");
        parsePoints(points);

    }

    private void drawRoute() {
        // A polyline needs at least two points, so zero or one point draws no line.
        if (latLngPoints.size() < 2)
            return;
        PolylineOptions polyline = new PolylineOptions().width(12)
                .points(latLngPoints).dottedLine(false).color(getResources().getColor(R.color.navi_road));
        baiduMap.addOverlay(polyline);
    }

    private void updateBottomInfo() {
        bottomTimeView.setText(TimeUtil.getTime(noticeMsgData.getTime()));
        bottomTitleView.setText(getString(R.string.navigation_notice, watchData.getNickname(), routeName));
        bottomAddressView.setText(routeDescribe);
    }

    /**
     * The start marker goes on the first (earliest) point. The end marker is added only when there
     * are two or more points, so a single point shows just the start marker.
     */
    private void updateMarkers() {
        int s = latLngPoints.size();
        if (s == 0)
            return;
        LatLng p = latLngPoints.get(0);
        if (startMarker != null) {
            startMarker.remove();
        }
        OverlayOptions options = new MarkerOptions().position(p)    //必传参数
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point)) //必传参数
                .anchor(0.5f, 0.89f);
        startMarker = (Marker) baiduMap.addOverlay(options);

        if (s > 1) {
            p = latLngPoints.get(s - 1);
            if (endMarker != null) {
                endMarker.remove();
            }
            options = new MarkerOptions().position(p)    //必传参数
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point)) //必传参数
                    .anchor(0.5f, 0.89f);
            endMarker = (Marker) baiduMap.addOverlay(options);
        }
    }

    /**
     * Compares the time keys as strings, so the order is chronological only if every key has the
     * same fixed-width format; for example "9:59" sorts after "10:05".
     */
    private void sortPoints() {
        Collections.sort(navigationPoints, new Comparator<NavigationPoint>() {
            public int compare(NavigationPoint point1, NavigationPoint point2) {
                return point1.getTime().compareTo(point2.getTime());
            }
        });
    }

    /**
     * Builds bounds that hold every converted point and animates the camera over 500 ms to show
     * them all.
     */
    private void zoomToFit() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : latLngPoints) {
            builder.include(point);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()), 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), 500);
                break;
            case R.id.btn_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), 500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_notice_baidu);
        // Later steps depend on this parcelable from the intent for the content, the time and the
        // eid.
        noticeMsgData = getIntent().getParcelableExtra(NoticeMsgData.EXTRA_NOTICE_MSG);
        watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsgData.getEid());
        initMap();
        initViews();
        parseRoute();
        updateBottomInfo();
        drawRoute();
        // Runs after drawRoute, so the markers are drawn over the line.
        updateMarkers();
    }

    @Override
    public void onMapLoaded() {
        zoomToFit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        zoomToFit();
    }

    @Override
    protected void onPause() {
        // Forwards the pause to MapView before the activity's own pause, as the map view needs.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
