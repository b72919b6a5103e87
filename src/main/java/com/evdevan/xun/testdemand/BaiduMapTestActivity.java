/*
 * Test screen that shows the focus watch on a Baidu map next to text fields for its last location,
 * and lets the user request a fresh location or send a find-watch message. TestMapViewModel holds
 * the displayed values. Observers in bindViews turn each LiveData change into label text, marker
 * moves and a spinning refresh icon. A location notify arriving on the "connect" event bus is
 * parsed, pushed into the view model and saved as the watch's current location. A marker pinned to
 * the map centre follows panning, and its distance to the watch marker is shown when a pan ends.
 */
package com.evdevan.xun.testdemand;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.LocationCache;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class BaiduMapTestActivity extends NormalAppCompatActivity {
    private WatchData watch;
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * watchMarker shows the watch position, and centerMarker tracks the map's target point so the
     * distance between them can be measured.
     */
    private Marker watchMarker, centerMarker;
    private TestMapViewModel viewModel;
    private BralalorApp app;
    /**
     * Created on the first start and reused afterwards, so every start and stop acts on the same
     * animation bound to the refresh icon.
     */
    private ObjectAnimator rotateAnimator;

    private double computeMarkerDistance() {
        // Straight-line distance in metres between the two markers; both must already exist, and
        // addMarkers creates them.
        double distance = DistanceUtil.getDistance(watchMarker.getPosition(), centerMarker.getPosition());
        return distance;
    }
    /**
     * 初始化地图数据
     */
    private void initMap(){
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // During a pan only the centre marker is moved; the distance is computed once,
                // when the pan finishes.
                LatLng center = mapStatus.target;
                if(centerMarker!= null){
                    centerMarker.setPosition(center);
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng center = mapStatus.target;
                if(centerMarker!= null){
                    centerMarker.setPosition(center);

                    // The distance goes through the view model, and the distance observer in
                    // bindViews writes it to its label.
                    double distance = computeMarkerDistance();
                    viewModel.getDistance().postValue(distance);
                }
            }
        });
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // Markers are added only after baiduMap is assigned, because addMarkers reads its current
        // status.
        addMarkers();
    }

    private void addMarkers() {
        // Both markers start from the map's current target, so the centre marker begins on the
        // visible centre.
        LatLng curLatLng = baiduMap.getMapStatus().target;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_notice);
        OverlayOptions option = new MarkerOptions().position(curLatLng).icon(bitmap);
        centerMarker = (Marker)baiduMap.addOverlay(option);

        // Falls back to the map target when the watch has no location or no Baidu coordinates.
        LatLng watchLatLng = curLatLng;
        if(watch.getCurLocation() != null && watch.getCurLocation().getBaidulatLng() != null)
            watchLatLng = watch.getCurLocation().getBaidulatLng();
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.default_head_round);
        option = new MarkerOptions().position(watchLatLng).icon(bitmap).title(watch.getNickname());
        watchMarker = (Marker)baiduMap.addOverlay(option);

    }

    private void observeConnectEvents(){
        // Bound to this activity's lifecycle, so events stop arriving once the activity is
        // destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, (event) -> {
            onConnectEvent(event);
        });
    }

    private void bindViews() {
        TextView tvlatitude = (TextView)findViewById(R.id.tv_latitude);
        TextView tvLongitude = (TextView)findViewById(R.id.tv_longtitude);
        TextView tvAddress = (TextView)findViewById(R.id.tv_address);
        TextView tvTime = (TextView)findViewById(R.id.tv_time);
        TextView tvType = (TextView)findViewById(R.id.tv_type);
        TextView tvDistance = (TextView)findViewById(R.id.tv_distance);
        ImageView refresh = (ImageView)findViewById(R.id.iv_refresh);
        ImageView find = (ImageView)findViewById(R.id.iv_find);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while locating holds no value; the view model sets it to false
                // at construction, so the first tap sends a request.
                if (viewModel.getLocating().getValue() != null) {
                    // While a request runs, a tap only stops the spin; locating stays true until a
                    // location arrives or the send fails, so later taps also land in this branch.
                    if (viewModel.getLocating().getValue()) {
                        //locating
                        stopRotateAnim(refresh);
                    } else {
                        // The request posts locating as true and its observer starts the spin as
                        // well; the direct call below shows it without waiting for the post.
                        viewModel.requestLocation(app, watch);
                        startRotateAnim(refresh);
                    }
                }
            }
        });
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.sendFindWatchMessage(app, watch);
            }
        });
        // Each observer below skips null values, so the labels keep their layout text until the
        // first location fills them.
        viewModel.getLatitude().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double latitude) {
                if (latitude != null) {
                    tvlatitude.setText("纬度 : " + latitude);
                }
            }
        });
        viewModel.getLongitude().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double longitude) {
                if (longitude != null) {
                    tvLongitude.setText("经度 : " + longitude);
                }
            }
        });
        viewModel.getAddress().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String addStr) {
                if (addStr != null) {
                    tvAddress.setText("地址信息 ："+addStr);
                }
            }
        });
        viewModel.getTime().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                if (time!= null) {
                    tvTime.setText("定位时间(毫秒) ： "+time);
                }
            }
        });
        viewModel.getLocationType().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer locType) {
                if (locType!= null) {
                    String locTypeStr = "";
                    // Maps the location type code to a label: 1 GPS, 2 WiFi, 3 Mixed, 4 cellular
                    // site, anything else Other; for example 2 shows "WiFi".
                    switch (locType) {
                        case 1:
                        locTypeStr = "GPS";
                        break;
                    case 2:
                        locTypeStr = "WiFi";
                        break;
                    case 3:
                        locTypeStr = "Mixed";
                        break;
                    case 4:
                        locTypeStr = "Cellular site position";
                        break;
                    default:
                        locTypeStr = "Other";
                    }
                    tvType.setText("定位类型 ： "+locTypeStr);
                }
            }
        });
        viewModel.getDistance().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double distance) {
                if (distance != null) {
                    tvDistance.setText("与设备位置相距(米) ： "+distance);
                }
            }
        });
        viewModel.getLocating().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean locating) {
                if (locating!= null) {
                    LogUtil.e("test islocating = " +locating);
                    // When locating ends, the watch marker moves to the latitude and longitude
                    // held at that moment and the map zooms to level 16 around it; if either value
                    // is missing, only the spin stops.
                    if (locating) {
                        startRotateAnim(refresh);
                    } else {
                        stopRotateAnim(refresh);
                        if (viewModel.getLatitude().getValue() != null && viewModel.getLongitude().getValue()!= null) {
                            LatLng watchLatLng = new LatLng(
                                    viewModel.getLatitude().getValue(), viewModel.getLongitude().getValue());
                            watchMarker.setPosition(watchLatLng);
                            baiduMap.animateMapStatus(MapStatusUpdateFactory
                                    .newLatLngZoom(watchLatLng, 16));
                        }
                    }
                }
            }
        });
    }

    private void onConnectEvent(ConnectEvent event) {
        // Only the new-location notify is handled; other connect events are ignored.
        if (event.getEventName() .equals("com.bralalor.client.action.receive.new.location.notify")) {
            JSONObject request = (JSONObject) JSONValue.parse(event.getStringExtra("json_msg"));
            // The payload is processed only when the result code is 1.
            int respCode = CloudBridgeUtil.getCloudMsgRC(request);
            JSONObject pl = (JSONObject)request.get("PL");
            if (1 == respCode) {
                LogUtil.e("test recevie locationg : " +pl.toJSONString());
                Integer msgSn = (Integer)request.get("SN");
                // Copies the message SN into the payload as "sn" before parsing, so parseLocation
                // can read it from there.
                pl.put("sn", request.get("SN"));
                // Parsed against the watch's previous location, which is read here before
                // setCurLocation replaces it below.
                LocationData location = LocationData.parseLocation(this, pl, watch.getCurLocation());
                // The SN is passed so the view model can match it to a pending request and report
                // how long the location took.
                viewModel.onLocationReceived(location, msgSn);
                watch.setCurLocation(location);
                LocationCache locationCache = LocationCache.getInstance(app);
                // Saved in the location cache under the watch EID.
                locationCache.saveLocation(watch.getEid(), location);
            }
        }

    }

    private void startRotateAnim(ImageView refresh) {
        LogUtil.e("test start Anim");
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(refresh, "rotation", 0f, 360f);
            // One full 360 degree turn every 1000 ms, restarting and repeating until cancelled.
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    private void stopRotateAnim(ImageView refresh) {
        LogUtil.e("test stop Anim");
        if (rotateAnimator!= null) {
            // Cancelling leaves the icon at whatever angle it had reached.
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_test);
        app = (BralalorApp)getApplication();
        // NewInstanceFactory creates TestMapViewModel through its no-argument constructor, and the
        // instance is scoped to this activity.
        viewModel = (new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()))
                .get(TestMapViewModel.class);
        // The focus watch must be set before initMap, because addMarkers reads its location and
        // nickname.
        watch = app.getCurUser().getFocusWatch();
        mapView = (MapView)findViewById(R.id.baiduMap);

        // Order matters: initMap creates baiduMap and the watch marker that the observers
        // registered in bindViews use.
        initMap();
        bindViews();
        observeConnectEvents();

        // Shows the cached location at once; SN 0 is passed, so no elapsed time is reported unless
        // a pending request has that SN.
        if (watch.getCurLocation() != null) {
            LatLng latLng = watch.getCurLocation().getBaidulatLng();
            viewModel.onLocationReceived(watch.getCurLocation(), 0);
            if (latLng != null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLngZoom(latLng, 16));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the endlessly repeating animation does not keep running on the destroyed
        // view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // The Baidu MapView needs its destroy, pause and resume calls forwarded from the activity
        // lifecycle.
        mapView.onDestroy();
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
}
