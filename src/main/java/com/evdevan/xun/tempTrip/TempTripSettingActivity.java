/*
 * Runs a screen where the user sets a departure and a destination, each picked on a map screen,
 * plus a travel mode and an off-route alert toggle, and then starts a temporary trip for the
 * focused watch. All of this state lives in TempTripSettingModel as LiveData, and observers set up
 * in bindViews keep the views in step with it. Pressing start requests a route from
 * RoutePlanSearch and flattens the first returned route into "longitude,latitude" strings. It
 * posts those points and the route duration to the model, sends the setting to the cloud and, if
 * the reply code is 1, opens TempTripGuardActivity.
 */
package com.evdevan.xun.tempTrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.mapapi.model.LatLng;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.securityarea.activity.TravelModeSettingActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 临时行程设置页：选择起点、终点和出行方式，规划路线后开启行程
 */
public class TempTripSettingActivity extends NormalAppCompatActivity {
    /**
     * Holds all editable trip state. Views only read it through LiveData observers and write it
     * through postValue or setter calls.
     */
    private TempTripSettingModel viewModel;
    /**
     * Focused watch, captured once in onCreate. Its eid keys the cloud calls, the offline lookups
     * and the stored trip status.
     */
    private WatchData watch;
    /**
     * True only when the launching intent carries in_school_guard == 1. A missing extra defaults
     * to 0, so the flag stays false.
     */
    private boolean inSchoolGuard = false;
    /**
     * Current route search. planRoute destroys and replaces it on every call, and onDestroy
     * releases the last one, so at most one search is live at a time.
     */
    private RoutePlanSearch mSearch;


    /**
     * Sets up the layout and view model, then binds the views. bindViews registers activity-result
     * launchers, and those must be registered before the activity is started, which is why it runs
     * here in onCreate. After binding, the model is filled from the watch and its saved trip
     * state, and the registered observers then show those values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_trip_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_class_bg));
        viewModel = new ViewModelProvider(this).get(TempTripSettingModel.class);
        watch=getMyApp().getCurUser().getFocusWatch();
        inSchoolGuard = getIntent().getIntExtra("in_school_guard", 0)==1;
        bindViews();
        viewModel.resetFromWatch(getMyApp(),watch);
        viewModel.loadTripState(getMyApp(),watch);
    }

    /**
     * Converts dp to whole pixels with round-half-up. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which casts to 28 px. It is used for the corner radius of the map
     * snapshots.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Plans a route between the chosen points and, when a route comes back, starts the trip. The
     * result arrives asynchronously in the listener below, which handles the driving, walking and
     * cycling results. Transit, mass-transit, indoor and integral results are never requested
     * here, so their callbacks are empty.
     */
    private void planRoute(){
        GeoPoint departure = viewModel.getDeparturePoint().getValue();
        GeoPoint destination = viewModel.getDestinationPoint().getValue();
        int mode;
        // A null travel mode falls back to 1, which is driving. The mode values are 1 for driving,
        // 2 for walking and 3 for cycling.
        if(viewModel.getTravelMode().getValue()!=null){
            mode = viewModel.getTravelMode().getValue();
        }else{
            mode = 1;
        }
        // A route needs both ends. Without them no search object is created, and a toast says
        // which point is missing.
        if(departure!=null && destination!=null){
            // The previous search is destroyed before a new one is made, so a repeated start press
            // does not leave an older search running.
            if (mSearch != null) {
                mSearch.destroy();
            }
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    LogUtil.e("onGetWalkingRouteResult");
                    // A null result or a null route list counts as a failure and shows the generic
                    // error toast. An empty list falls through the next check and does nothing,
                    // with no toast.
                    if (walkingRouteResult == null || walkingRouteResult.getRouteLines() == null) {
                        ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.set_error));
                        return;
                    }
                    // Only the first route line is used. Its steps' waypoints are joined in order
                    // into one polyline.
                    if (walkingRouteResult.getRouteLines().size() > 0) {
                        List<String> points = new ArrayList<>();
                        List<WalkingRouteLine.WalkingStep> steps = walkingRouteResult.getRouteLines().get(0).getAllStep();
                        for (int i = 0; i < steps.size(); i++) {
                            List<LatLng> latlngs = steps.get(i).getWayPoints();
                            for (int j = 0; j < latlngs.size(); j++) {
                                LatLng latlng = latlngs.get(j);
                                // Points are stored as "longitude,latitude", longitude first. For
                                // example, LatLng(39.9, 116.4) becomes "116.4,39.9".
                                points.add(latlng.longitude + "," + latlng.latitude);
                            }
                        }
                        // postValue is used because the model may be written from a non-main
                        // thread. The value is applied later on the main thread, not at once.
                        viewModel.getRoutePoints().postValue(points);
                        int dura = walkingRouteResult.getRouteLines().get(0).getDuration();
                        LogUtil.e("onGetWalkingRouteResult dura="+dura);
                        // The route duration is stored as its decimal string, for example 900
                        // becomes "900".
                        viewModel.getTime().postValue(String.valueOf(dura));

                        // Both postValue calls above are queued to the main thread. Running
                        // sendTripSetting 30 ms later lets those queued updates land first, so the
                        // setting is sent with this route's points and time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.sendTripSetting(getMyApp(), watch.getEid(), new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject cloudJSON, JSONObject mCloudJSONResp) {
                                        // A reply code of 1 means the trip was accepted. Any other
                                        // code leaves the user on this screen with an error toast,
                                        // and nothing is stored.
                                        if (CloudBridgeUtil.getCloudMsgRC(mCloudJSONResp) == 1) {
                                            ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.temp_trip_start_trip_suc));
                                            // Records the trip as active under the key made from
                                            // the watch eid plus "tep_trip_status". The state
                                            // LiveData is then set to 1 before this screen hands
                                            // over to the guard screen.
                                            getMyApp().setValue(watch.getEid()+"tep_trip_status",1);
                                            viewModel.getState().postValue(1);
                                            Intent intent = new Intent(TempTripSettingActivity.this,TempTripGuardActivity.class);
                                            startActivity(intent);
                                            // Finishing here removes the settings screen, so going
                                            // back from the guard screen does not return to it.
                                            finish();
                                        }else{
                                            ToastUtil2.showToast(TempTripSettingActivity.this,getString(R.string.set_error));
                                        }
                                    }
                                });
                            }
                        },30);
                    }
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                }

                // Same flow as the walking result, for driving routes requested with mode 1: it
                // flattens the waypoints of the first route and posts the points and duration.
                // After the 30 ms delay it sends the setting and on success opens the guard
                // screen.
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    LogUtil.e("onGetDrivingRouteResult");
                    if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null) {
                        ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.set_error));
                        return;
                    }
                    if (drivingRouteResult.getRouteLines().size() > 0) {
                        List<String> points = new ArrayList<>();
                        List<DrivingRouteLine.DrivingStep> steps = drivingRouteResult.getRouteLines().get(0).getAllStep();
                        for (int i = 0; i < steps.size(); i++) {
                            List<LatLng> latlngs = steps.get(i).getWayPoints();
                            for (int j = 0; j < latlngs.size(); j++) {
                                LatLng latlng = latlngs.get(j);
                                points.add(latlng.longitude + "," + latlng.latitude);
                            }
                        }
                        viewModel.getRoutePoints().postValue(points);
                        int dura = drivingRouteResult.getRouteLines().get(0).getDuration();
                        LogUtil.e("onGetDrivingRouteResult dura="+dura);
                        viewModel.getTime().postValue(String.valueOf(dura));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.sendTripSetting(getMyApp(), watch.getEid(), new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject cloudJSON, JSONObject mCloudJSONResp) {
                                        if (CloudBridgeUtil.getCloudMsgRC(mCloudJSONResp) == 1) {
                                            ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.temp_trip_start_trip_suc));
                                            getMyApp().setValue(watch.getEid()+"tep_trip_status",1);
                                            viewModel.getState().postValue(1);
                                            Intent intent = new Intent(TempTripSettingActivity.this,TempTripGuardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            ToastUtil2.showToast(TempTripSettingActivity.this,getString(R.string.set_error));
                                        }
                                    }
                                });
                            }
                        },30);
                    }
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                // Same flow again, for cycling routes requested with mode 3.
                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                    LogUtil.e("onGetBikingRouteResult");
                    if (bikingRouteResult == null || bikingRouteResult.getRouteLines() == null) {
                        ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.set_error));
                        return;
                    }
                    if (bikingRouteResult.getRouteLines().size() > 0) {
                        List<String> points = new ArrayList<>();
                        List<BikingRouteLine.BikingStep> steps = bikingRouteResult.getRouteLines().get(0).getAllStep();
                        for (int i = 0; i < steps.size(); i++) {
                            List<LatLng> latlngs = steps.get(i).getWayPoints();
                            for (int j = 0; j < latlngs.size(); j++) {
                                LatLng latlng = latlngs.get(j);
                                points.add(latlng.longitude + "," + latlng.latitude);
                            }
                        }
                        viewModel.getRoutePoints().postValue(points);
                        int dura = bikingRouteResult.getRouteLines().get(0).getDuration();
                        LogUtil.e("onGetBikingRouteResult dura="+dura);
                        viewModel.getTime().postValue(String.valueOf(dura));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.sendTripSetting(getMyApp(), watch.getEid(), new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject cloudJSON, JSONObject mCloudJSONResp) {
                                        if (CloudBridgeUtil.getCloudMsgRC(mCloudJSONResp) == 1) {
                                            ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.temp_trip_start_trip_suc));
                                            getMyApp().setValue(watch.getEid()+"tep_trip_status",1);
                                            viewModel.getState().postValue(1);
                                            Intent intent = new Intent(TempTripSettingActivity.this,TempTripGuardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            ToastUtil2.showToast(TempTripSettingActivity.this,getString(R.string.set_error));
                                        }
                                    }
                                });
                            }
                        },30);
                    }
                }

                @Override
                public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {

                }
            });
            // GeoPoint holds its coordinates as latitude and longitude fields, which are rebuilt
            // here as the SDK's LatLng. Both picked points are created as BD09 coordinates in the
            // map-result callbacks.
            LatLng LatLihStart = new LatLng(departure.latitude, departure.longitude);
            LatLng LatLihEnd = new LatLng(destination.latitude, destination.longitude);
            PlanNode start = PlanNode.withLocation(LatLihStart);
            PlanNode end = PlanNode.withLocation(LatLihEnd);
            // Any mode other than 1, 2 or 3 starts no search, so no result callback fires and the
            // trip is not started.
            if(mode == 1){
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(start).to(end));
            }else if(mode == 2){
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(start).to(end));
            }else if(mode == 3){
                mSearch.bikingSearch((new BikingRoutePlanOption()).from(start).to(end));
            }
        }else{
            // When both points are missing, the departure message wins because departure is
            // checked first.
            if(departure == null) {
                ToastUtil2.showToast(this, getString(R.string.temp_trip_setting_depature_has_not_set));
            }else {
                ToastUtil2.showToast(this, getString(R.string.temp_trip_setting_has_not_set));
            }
        }
    }
    /**
     * Wires every view to the model and registers three activity-result launchers: one for the
     * travel mode, one for the departure map and one for the destination map. The three exit paths
     * (the back arrow, the system back and the start button) all call collectSettings first.
     */
    private void bindViews() {
        ImageView back = findViewById(R.id.iv_back);
        // Leaving through the back arrow first hands the current settings to the model with
        // collectSettings, then closes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.collectSettings(getMyApp(),watch.getEid());
                finish();
            }
        });

        ToggleButton deviation = findViewById(R.id.tb_deviation);
        ConstraintLayout tripMode = findViewById(R.id.ly_trip_mode);
        TextView tripModeTxt = findViewById(R.id.tv_trip_mode);
        ImageView start = findViewById(R.id.iv_start);
        ImageView end = findViewById(R.id.iv_end);
        Button startSet = findViewById(R.id.btn_start_setting);
        Button endSet = findViewById(R.id.btn_end_setting);
        Button startTrip = findViewById(R.id.btn_start_trip);
        TextView startTxt = findViewById(R.id.tv_start_tips);
        TextView endTxt = findViewById(R.id.tv_end);

        // Off-route alert toggle for the trip.
        deviation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses update the model. The alert observer below calls setChecked,
                // which also fires this listener, and without the isPressed check that
                // programmatic change would be written back as if the user had made it.
                if(buttonView.isPressed()){
                    viewModel.setAlertEnabled(isChecked);
                }
            }
        });

        // The travel-mode picker works with a zero-based index, while this screen stores modes
        // one-based. The result is therefore shifted up by one, so an index of 1 becomes mode 2,
        // which is walking.
        ActivityResultLauncher<Intent> settingTripMode = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getData()!= null && result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            int mode = data.getIntExtra("travel_mode", 0);
                            // A result without data, or one that is not RESULT_OK, leaves the mode
                            // unchanged.
                            viewModel.getTravelMode().postValue(mode+1);
                        }
                    }
                });
        tripMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//选择出行方式
                Intent intent = new Intent(TempTripSettingActivity.this, TravelModeSettingActivity.class);
                // Converts the stored one-based mode back to the picker's zero-based index before
                // launching, for example mode 3 is sent as 2.
                intent.putExtra("travel_mode",viewModel.getTravelMode().getValue()-1);
                settingTripMode.launch(intent);
            }
        });
        // Shows the label for modes 1, 2 and 3. Null or any other value leaves the previous text
        // in place.
        viewModel.getTravelMode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer != null){
                    if(integer == 1) {
                        tripModeTxt.setText(getString(R.string.guard_school_travel_mode_car));
                    }else if(integer == 2){
                        tripModeTxt.setText(getString(R.string.guard_school_travel_mode_walk));
                    }else if(integer == 3){
                        tripModeTxt.setText(getString(R.string.guard_school_travel_mode_ride));
                    }
                }
            }
        });
        // Mirrors the model's alert flag onto the toggle. The isPressed check above stops this
        // from looping back into the model.
        viewModel.getAlertEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean!=null){
                    deviation.setChecked(aBoolean);
                }
            }
        });
        // Observed with no action, so trip state changes do not change this screen.
        viewModel.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
            }
        });
        // The departure label is refreshed whenever a departure point is set. The text comes from
        // the watch's current-location description rather than from the point itself.
        viewModel.getDeparturePoint().observe(this, new Observer<GeoPoint>() {
            @Override
            public void onChanged(GeoPoint geoPoint) {
                if(geoPoint!=null){
                    LogUtil.e("temp trip : "+watch.getCurLocation().getDescription());
                    startTxt.setText(watch.getCurLocation().getDescription());
                }
            }
        });
        // Shows the destination address returned by the map screen. A null address leaves the old
        // text.
        viewModel.getDestinationAddr().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(s!=null){
                    endTxt.setText(s);
                }
            }
        });
        //地图选点
        ActivityResultLauncher<Intent> startMapResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    // Handles the departure map result. Coordinates of -1 mean no point was
                    // chosen, and then the stored departure is kept.
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        if (data != null &&result.getResultCode() == RESULT_OK) {
                            // -1 is the "not set" value for coordinates in both directions of the
                            // map-screen exchange.
                            double lat = data.getDoubleExtra("lat",-1);
                            double lng = data.getDoubleExtra("lng",-1);
                            String mHeadPath = data.getStringExtra("img_path");
                            int radius = data.getIntExtra("radius",100);

                            // The point is replaced only when both coordinates are present. The
                            // radius below is posted either way, with 100 used when the extra is
                            // missing.
                            if(lat != -1 && lng != -1){
                                GeoPoint geoPoint = new GeoPoint(TempTripSettingActivity.this, lat, lng, MapConstant.CoordinateType.COORDINATE_BD09);
                                viewModel.getDeparturePoint().postValue(geoPoint);
                            }
                            viewModel.getDepartureRadius().postValue(radius);
                            // Shows the map snapshot from the returned path with 10 dp rounded
                            // corners. Memory and disk caching are both turned off, so a repeat
                            // pick that reuses the same path still loads the new image.
                            Glide.with(TempTripSettingActivity.this)
                                    .load(mHeadPath)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(TempTripSettingActivity.this, 10))))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(start);
                        }
                    }
                });
        // Opens the map in departure mode (mode 0). It passes the current departure as lat/lng and
        // the destination as com_lat/com_lng, with -1 for either one that is unset.
        startSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TempTripSettingActivity.this, TempTripSettingMapActivity.class);
                GeoPoint departure = viewModel.getDeparturePoint().getValue();
                double lat = -1;
                double lng = -1;
                if(departure != null){
                    lat = departure.latitude;
                    lng = departure.longitude;
                }
                intent.putExtra("lat",lat);
                intent.putExtra("lng",lng);
                intent.putExtra("mode",0);
                GeoPoint destination = viewModel.getDestinationPoint().getValue();
                double comLat = -1;
                double comLng = -1;
                if(destination != null){
                    comLat = destination.latitude;
                    comLng = destination.longitude;
                }
                intent.putExtra("com_lat",comLat);
                intent.putExtra("com_lng",comLng);
                // Passes the stored departure radius, or 200 if none is set yet.
                intent.putExtra("radius",viewModel.getDepartureRadius().getValue()!=null?viewModel.getDepartureRadius().getValue():200);
                startMapResult.launch(intent);
            }
        });
        // Handles the destination map result in the same way as the departure one, and also stores
        // the returned address for the destination label.
        ActivityResultLauncher<Intent> endMapResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        if (data != null &&result.getResultCode() == RESULT_OK) {
                            double lat = data.getDoubleExtra("lat",-1);
                            double lng = data.getDoubleExtra("lng",-1);
                            String mHeadPath = data.getStringExtra("img_path");
                            int radius = data.getIntExtra("radius",100);
                            // The address is posted even when it is null. The destination observer
                            // ignores null, so the label is kept in that case.
                            String addr = data.getStringExtra("address");

                            if(lat != -1 && lng != -1){
                                GeoPoint geoPoint = new GeoPoint(TempTripSettingActivity.this, lat, lng, MapConstant.CoordinateType.COORDINATE_BD09);
                                viewModel.getDestinationPoint().postValue(geoPoint);
                            }
                            viewModel.getDestinationRadius().postValue(radius);
                            viewModel.getDestinationAddr().postValue(addr);
                            Glide.with(TempTripSettingActivity.this)
                                    .load(mHeadPath)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(TempTripSettingActivity.this, 10))))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(end);
                        }
                    }
                });
        // Picking a destination is gated twice. First the map-data authorisation is fetched from
        // the cloud and then checked locally, and second a departure point must already exist.
        endSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authorisation result arrives in a callback, so the focused watch is read
                // again there and not carried over from before the call.
                PersonalAuth.getAuthResultFromCloud(getMyApp().getCurUser().getFocusWatch().getEid(), "map", TempTripSettingActivity.this.getMyApp(), new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int status, String authMode) {
                        // If the focused watch has been cleared while waiting for the cloud, the
                        // click is dropped.
                        if (getMyApp().getCurUser().getFocusWatch() == null) {
                            return;
                        }
                        // When authorised, this path opens the map in destination mode (mode 1)
                        // with the destination as lat/lng and the departure as com_lat/com_lng,
                        // with -1 for any that is unset.
                        boolean isAuth = PersonalAuth.isMapDataAuthorised(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid());
                        if (isAuth) {
                            if (viewModel.getDeparturePoint().getValue() == null) {
                                ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.temp_trip_setting_dest_err_no_watch_location));
                            } else {
                                Intent intent = new Intent(TempTripSettingActivity.this, TempTripSettingMapActivity.class);
                                GeoPoint destination = viewModel.getDestinationPoint().getValue();
                                double lat = -1;
                                double lng = -1;
                                if(destination != null){
                                    lat = destination.latitude;
                                    lng = destination.longitude;
                                }
                                intent.putExtra("lat",lat);
                                intent.putExtra("lng",lng);
                                intent.putExtra("mode",1);
                                GeoPoint departure = viewModel.getDeparturePoint().getValue();
                                double comLat = -1;
                                double comLng = -1;
                                if(departure != null){
                                    comLat = departure.latitude;
                                    comLng = departure.longitude;
                                }
                                intent.putExtra("com_lat",comLat);
                                intent.putExtra("com_lng",comLng);
                                intent.putExtra("radius",viewModel.getDestinationRadius().getValue()!=null?viewModel.getDestinationRadius().getValue():200);

                                endMapResult.launch(intent);
                            }
                        }else {

                            // Without authorisation, only an admin of the watch is offered the
                            // authorisation dialog. Other users get a dialog that cannot grant it.
                            if (getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())) {
                                PersonalAuth.showMapDataAuthorisedDialog(TempTripSettingActivity.this, getMyApp(), getMyApp().getCurUser().getEid(), getMyApp().getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // A choice of 1 is treated as granting authorisation and
                                        // goes on to the same destination-map launch as the
                                        // authorised branch. Any other choice does nothing.
                                        if (which == 1) {
                                            if (viewModel.getDeparturePoint().getValue() == null) {
                                                ToastUtil2.showToast(TempTripSettingActivity.this, getString(R.string.temp_trip_setting_dest_err_no_watch_location));
                                            } else {

                                                Intent intent = new Intent(TempTripSettingActivity.this, TempTripSettingMapActivity.class);
                                                GeoPoint departure = viewModel.getDestinationPoint().getValue();
                                                double lat = -1;
                                                double lng = -1;
                                                if(departure != null){
                                                    lat = departure.latitude;
                                                    lng = departure.longitude;
                                                }
                                                intent.putExtra("lat",lat);
                                                intent.putExtra("lng",lng);
                                                intent.putExtra("mode",1);
                                                GeoPoint destination = viewModel.getDeparturePoint().getValue();
                                                double comLat = -1;
                                                double comLng = -1;
                                                if(destination != null){
                                                    comLat = destination.latitude;
                                                    comLng = destination.longitude;
                                                }
                                                intent.putExtra("com_lat",comLat);
                                                intent.putExtra("com_lng",comLng);
                                                intent.putExtra("radius",viewModel.getDestinationRadius().getValue()!=null?viewModel.getDestinationRadius().getValue():200);

                                                endMapResult.launch(intent);
                                            }
                                        }
                                    }
                                });
                            } else {
                                PersonalAuth.showMapDataAuthorisedNotAdminDialog(TempTripSettingActivity.this, getMyApp());
                            }
                        }

                    }
                });
            }
        });

        // Starts the trip. An offline watch stops the flow before any settings are collected or
        // any route is requested.
        startTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer watchOffline = getMyApp().getmWatchOfflineState().get(watch.getEid());
                Integer isOnState = getMyApp().getmWatchIsOn().get(watch.getEid());
                // A watch counts as offline when its offline state is 1 or its on-state is 2. A
                // missing entry in either map does not block the start.
                if((watchOffline != null && 1 == watchOffline)
                        || (isOnState != null && isOnState == 2)){
                    ToastUtil2.showToast(TempTripSettingActivity.this, PromptUtils.getOfflinePrompt7(getMyApp(), watch.getEid()));
                    return;
                }
                // Settings are collected before planning, so the trip is sent with the latest
                // edits.
                viewModel.collectSettings(getMyApp(),watch.getEid());
                // During school guard, the user must confirm in a dialog first. Only the right
                // button plans the route, while the left button and item clicks just dismiss it.
                if(inSchoolGuard){
                    new MiCustomDialog.Builder(TempTripSettingActivity.this)
                            .setTitle(getString(R.string.prompt))
                            .setTvContent(getString(R.string.temp_trip_setting_in_school_guard_tips))
                            .setTvIsCenter(false)
                            .setClickListener(new MiCustomDialog.OnClickListener() {
                                @Override
                                public void onRightClick() {
                                    planRoute();
                                }

                                @Override
                                public void onItemClick(Object o) {

                                }

                                @Override
                                public void onLeftClick() {
                                }
                            }).create().show();

                }else {
                    planRoute();
                }
            }
        });

    }

    /**
     * Releases the route search before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * The system back path collects the settings just like the back arrow does, so edits reach the
     * model whichever way the user leaves.
     */
    @Override
    public void onBackPressed() {

        viewModel.collectSettings(getMyApp(),watch.getEid());
        super.onBackPressed();
    }

}
