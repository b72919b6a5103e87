/*
 * Shows the details of one location correction: where a position was moved to and the original
 * address, floor, editor uid and time, all read from the launching Intent. initData fills the
 * fields first, then initMap creates the map view for the chosen provider, and initViews fills the
 * labels. When the map reports ready, its callback stores the controller, centres on centerPoint
 * and draws two markers: the focused watch's avatar at the corrected point and a pin at the
 * original point. The same marker drawing runs again after a picked location comes back or after a
 * location fix.
 */
package com.evdevan.xun.correction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.GeoPoint;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.LocationProvider;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.ViewHolderFactory;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

public class CorrectionDetailActivity extends NormalAppCompatActivity {

    WatchData watch;
    MapController map;
    GeoPoint centerPoint;//定位点
    /**
     * Original (pre-correction) position; it stays null unless both err_lat and err_lng are
     * supplied.
     */
    GeoPoint errorPoint;
    ViewHolderFactory mapView;
    private LocationProvider locator;
    /**
     * Chosen in initMap and reused when locating restarts after a permission result.
     */
    MapConstant.MapProvider mapProvider;
    private String description;

    private String address;
    private String errorAddress;
    private String errorFloor;
    private String time;
    private String editorUid;

    /**
     * initData must run before initMap, because the map-ready callback reads centerPoint and
     * errorPoint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_detail);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        initData();
        initMap();
        initViews();
    }

    private void initData() {
        watch = getMyApp().getCurUser().getFocusWatch();
        // -1 marks a missing extra, so a point is built only when both coordinates differ from -1.
        // Incoming coordinates are taken as BD09.
        double lat = getIntent().getDoubleExtra("lat",-1);
        double lng = getIntent().getDoubleExtra("lng",-1);
        double errorLat = getIntent().getDoubleExtra("err_lat",-1);
        double errorLng = getIntent().getDoubleExtra("err_lng",-1);
        // Falls back to the focused watch's current location. If that is also null, centerPoint
        // stays null.
        if (lat != -1 && lng != -1) {
            centerPoint = new GeoPoint( this, lat, lng, MapConstant.CoordinateType.COORDINATE_BD09);
        } else if (watch.getCurLocation() != null) {
            centerPoint = watch.getCurLocation().getXunLatLng();
        }
        if (errorLat != -1 && errorLng != -1) {
            errorPoint = new GeoPoint( this, errorLat,  errorLng, MapConstant.CoordinateType.COORDINATE_BD09);
        }
        address = getIntent().getStringExtra("address");
        errorAddress = getIntent().getStringExtra("erraddress");
        errorFloor = getIntent().getStringExtra("errfloor");
        time = getIntent().getStringExtra("time");
        editorUid = getIntent().getStringExtra("uid");
    }

    /**
     * Labels n1 to n5 show the corrected address, original address, original floor, editor uid and
     * correction time, in that order.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView address_ = (TextView)findViewById(R.id.n1);
        TextView errAddress_ = (TextView)findViewById(R.id.n2);
        TextView errFloor_ = (TextView)findViewById(R.id.n3);
        TextView name_ = (TextView)findViewById(R.id.n4);
        TextView time_ = (TextView)findViewById(R.id.n5);
        address_.setText(address);
        errAddress_.setText("原地址："+errorAddress);
        // An empty floor string is shown as "无" (none). A null floor is printed as is.
        errFloor_.setText("原楼层："+("".equals(errorFloor)?"无":errorFloor));
        name_.setText("修改人："+editorUid);
        // TimeUtil.getDay2 turns the raw time extra into the displayed date text.
        time_.setText("纠偏时间："+ TimeUtil.getDay2(time));
    }

    private Dialog authDialog;
    private void initMap() {
        // A stored value of 1, or no value (default 1), selects AMap. Any other value selects
        // Baidu Map.
        int change_map = getMyApp().getIntValue("change_map",1);
        if(change_map == 1){
            mapProvider = MapConstant.MapProvider.AMAP;
        }else{
            mapProvider = MapConstant.MapProvider.BDMAP;
        }
        MapManager.getInstance().init(this, null, mapProvider);
        mapView = MapManager.getInstance().createMapView(mapProvider);
        ConstraintLayout layout = findViewById(R.id.ly_map_content);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layout.addView(mapView.createView(this), lp);
        // map stays null until this callback fires, so every call that uses map depends on the
        // view having reported ready.
        mapView.setListener((MapController t) -> {
            map = t;
            map.initMap(CorrectionDetailActivity.this);
            // Zoom level 18, with 250 passed as the animation length.
            map.animateTo(centerPoint, 18, 250);
            addLocationMarkers(centerPoint);
        });
    }

    /**
     * Creates a new provider each time, so callers stop the previous one first.
     */
    public void startLocating(MapConstant.MapProvider mapProvider) {
        locator = MapManager.getInstance().createLocationProvider(mapProvider);
        locator.init(getMyApp());
        // This is a one-shot fix: the first callback stops the provider whatever the ok flag says,
        // and replaces centerPoint only when ok is true.
        locator.setOnLocationChangeListener((boolean ok, GeoPoint point) -> {
            if (ok && point != null) {
                centerPoint = point;
                addLocationMarkers(point);
            }
            stopLocating();
        });
        locator.start();
    }

    public void stopLocating() {
        if (locator != null) {
            locator.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down, so the listener cannot fire on
        // a destroyed screen.
        stopLocating();
        super.onDestroy();
    }

    //标注地图上面的图标
    private void addLocationMarkers(GeoPoint position) {
        // The avatar is rebuilt from the current focused watch on every call rather than reusing
        // the watch field.
        Bitmap watchBg = buildWatchBitmap( this,  getMyApp().getCurUser().getFocusWatch());

        ImageLoadBuilder builder = new ImageLoadBuilder( this)
                .setPosition( position)
                .setImage(watchBg).setAnchor(0.5f,0.65f)
                .setZIndex( 2F);
        map.addLabelledMarker( this, builder,false);


        Bitmap watchpic = BitmapFactory.decodeResource(getResources(), R.drawable.spot_on2);
        GeoPoint errorPoint1 = errorPoint;
        // The second marker uses errorPoint, not the position argument, so it stays at the
        // original point whatever position is given.
        builder = new ImageLoadBuilder( this).setPosition( errorPoint1).setImage(watchpic).setAnchor(0.5f,0.65f).setZIndex( 2F);
        map.getTitle(this, builder);
    }
    //图标生成
    private Bitmap buildWatchBitmap(Context context, WatchData watch) {
        // The head_0 image serves as the mask for the watch's head picture, falling back to
        // default_head. The masked result is combined with the location-point image into one
        // bitmap.
        return ImageUtil.getLocationBitmap2(
                ImageUtil.getMaskBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.head_0),
                        getMyApp().getHeadDrawableByFile(context.getResources(),
                                watch.getHeadPath(), watch.getEid(), R.drawable.default_head)),
                BitmapFactory.decodeResource(getResources(), R.drawable.watch_location_point2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with RESULT_OK is handled. Lat and lng default to 0 if absent and are
        // read as BD09.
        if (1002 == requestCode && RESULT_OK == resultCode) {
            String address1 = data.getStringExtra("desc");
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            GeoPoint point = new GeoPoint(this, lat, lng, MapConstant.CoordinateType.COORDINATE_BD09);
            centerPoint = point;
            // Another marker pair is added at the picked point, and the camera then moves there
            // with the same zoom and animation as at start-up.
            description = address1;
            addLocationMarkers(point);
            map.animateTo(centerPoint, 18, 250);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the location permission request. The info dialog is dismissed whatever
        // the outcome.
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
                // Stopping first ensures any earlier provider is halted before startLocating
                // replaces the locator field.
                stopLocating();
                startLocating(mapProvider);
            } else {
                Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
