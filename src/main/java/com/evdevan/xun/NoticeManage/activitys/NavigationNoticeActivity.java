/*
 * Shows the route attached to a notice on an AMap map. onCreate reads the notice from the intent
 * and finds the watch entry by its eid. It then parses the notice's JSON content into points
 * sorted by their time key, copies them into latLngs, fills the bottom text, and draws a polyline
 * plus start and end markers from that shared list. Once the map reports it has loaded, the camera
 * fits all points. The activity lifecycle callbacks are passed on to the MapView, which needs them
 * to manage its own state.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NavigationPoint;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class NavigationNoticeActivity extends NormalActivity implements View.OnClickListener, AMap.OnMapLoadedListener {

    /**
     * Stroke width passed to PolylineOptions.width when the route is drawn.
     */
    private static final float LINE_WIDTH = 24.0f;
    private AMap aMap;
    private MapView mapView;
    private NoticeMsgData noticeMsg;
    private WatchData watchData;
    private String routeName;
    private String describe;
    private TextView bottomTime, bottomTitle, bottomAddress;

    private ImageButton backButton;
    /**
     * Points in time order; latLngs holds the same coordinates in the same order for drawing and
     * bounds.
     */
    private ArrayList<NavigationPoint> points = new ArrayList<>();
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    private Marker startMarker;
    private Marker endMarker;


    /**
     * 根据点生成控制点
     */
    private void buildLatLngs(){
        // Cleared first so a rebuild replaces the coordinates instead of appending to them.
        latLngs.clear();
        for (NavigationPoint point : points) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            latLngs.add(latLng);
        }
    }

    /**
     * 解析坐标点
     * @param points 坐标点
     */
    private void parsePoints(JSONObject points) {
        latLngs.clear();
        // Each entry's key is used as the point's time, and its value must be an object holding
        // Double lat and lng values; any other type makes these casts throw.
        for (Map.Entry<String, Object> entry : points.entrySet()) {
            JSONObject item = (JSONObject) entry.getValue();
            Double lat = (Double) item.get("lat");
            Double lng = (Double) item.get("lng");

            NavigationPoint locationData = new NavigationPoint();
            locationData.setLongitude(lng);
            locationData.setLatitude(lat);
            locationData.setTime(entry.getKey());

            this.points.add(locationData);
        }
        // Sorting must come before buildLatLngs so that the first and last coordinates are the
        // earliest and latest points, which is what drawMarkers relies on.
        sortPoints();
        buildLatLngs();
    }

    /**
     * 初始化地图
     * @param savedInstanceState 保存的实例
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_amap);
        // The MapView needs onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);

        // Guarded so the listener and UI settings are applied only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();

            aMap.setOnMapLoadedListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.setMyLocationType(1);
            aMap.clear();
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.navigation_history);
        findViewById(R.id.btn_zoomout).setOnClickListener(NavigationNoticeActivity.this);
        findViewById(R.id.btn_zoomin).setOnClickListener(NavigationNoticeActivity.this);

        bottomAddress = (TextView) findViewById(R.id.tv_bottom_address);
        bottomTime = (TextView) findViewById(R.id.tv_bottom_time);
        bottomTitle = (TextView) findViewById(R.id.tv_bottom_title);
    }


    /**
     * 解析线路方案
     */
    private void parseRoute() {
        // The notice content must be JSON with route_plan.EFENCE.Name, route_plan.describe and a
        // points object. A missing key leads to a NullPointerException here or in parsePoints.
        JSONObject msg = (JSONObject) JSONValue.parse(noticeMsg.getContent());

        JSONObject routePlan = (JSONObject) msg.get("route_plan");
        JSONObject efence = (JSONObject) routePlan.get("EFENCE");

        routeName = (String) efence.get("Name");
        describe = (String) routePlan.get("describe");
        JSONObject points = (JSONObject) msg.get("points");
        parsePoints(points);
    }

    /**
     * 画线路
     */
    private void drawRoute() {
        // A line needs at least two coordinates, so an empty or single-point route draws nothing.
        if(latLngs.size() < 2)
            return;

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(LINE_WIDTH)
                .addAll(latLngs)
                .setDottedLine(false)
                .color(getResources().getColor(R.color.navi_road));
        aMap.addPolyline(polylineOptions);
    }

    private void showInfo() {
        bottomTime.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
        // routeName and describe are only set by parseRoute, so this must run after it.
        bottomTitle.setText(getString(R.string.navigation_notice, watchData.getNickname(), routeName));
        bottomAddress.setText(describe);
    }

    /**
     * 画标记点
     */
    private void drawMarkers() {
        int size = latLngs.size();
        // With no points no marker is drawn. With exactly one point only the start marker appears,
        // because the end marker needs a size greater than one.
        if (size == 0) {
            return;
        }

        LatLng latLng = latLngs.get(0);
        if (startMarker != null) {
            startMarker.remove();
        }

        // An anchor of (0.5, 0.89) puts the point at the horizontal centre, 89% down the icon, so
        // the icon sits above the coordinate.
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point))
                .anchor(0.5f, 0.89f);
        startMarker = aMap.addMarker(options);

        if (size > 1) {
            latLng = latLngs.get(size - 1);

            if (endMarker != null) {
                endMarker.remove();
            }

            options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point))
                    .anchor(0.5f, 0.89f);
            endMarker = aMap.addMarker(options);
        }
    }

    private void sortPoints() {
        Collections.sort(points, new Comparator<NavigationPoint>() {
            @Override
            public int compare(NavigationPoint o1, NavigationPoint o2) {
                // Time keys are compared as strings, so the order is lexicographic rather than
                // numeric.
                return o1.getTime().compareTo(o2.getTime());
            }
        });
    }

    /**
     * 缩放至标记点处
     */
    private void zoomToBounds() {
        // Every coordinate is included, so the resulting box spans the whole route.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        // The 100 passed here is the padding in pixels kept between the bounds and the map edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_zoomin:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 250, null);
                break;
            case R.id.btn_zoomout:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 250, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_notice);

        noticeMsg = getIntent().getParcelableExtra(NoticeMsgData.EXTRA_NOTICE_MSG);
        // The eid carried by the notice selects which watch's nickname appears in the title.
        watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsg.getEid());

        // The map and views must exist before parsing, showing and drawing use them, so this order
        // is required.
        initMap(savedInstanceState);
        initViews();
        parseRoute();
        showInfo();
        drawRoute();
        drawMarkers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Fitting bounds waits for this callback because the map needs its size before a
        // bounds-based camera update can work.
        zoomToBounds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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
}
