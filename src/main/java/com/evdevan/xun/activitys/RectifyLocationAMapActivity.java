/*
 * Lets the user correct the focused watch's last reported position on either an AMap or a Baidu
 * map, and uploads the correction; the map is chosen at startup from the app's stored "change_map"
 * value. The map opens on the watch's stored location, and a marker stays fixed at the center of
 * the view, so panning moves the map under it. Each time the map comes to rest, the point under
 * the marker becomes the current coordinate and is reverse-geocoded into the address line. The
 * rectify button checks that this point differs from the original, then a reason picker sets the
 * reason and calls submit. submit converts both coordinates, builds a JSON report, encrypts it and
 * posts it on a background task, which reads mapMode, the origin and current coordinates, reason
 * and door, so these must be set before submit runs.
 */
package com.evdevan.xun.activitys;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.CustomerPickerView;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class RectifyLocationAMapActivity extends NormalActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        OnGetGeoCoderResultListener {

    public String logTag = "RectifyLocationAMapActivity";

    private BralalorApp app = null;

    private TextView titleView;

    private ImageButton backButton;

    private TextView subTitleView;

    private TextView cancelView;
    private TextView confirmView;
    private RelativeLayout inputLayout;
    private EditText inputEdit;

    private MapView amapView = null;
    private com.baidu.mapapi.map.MapView baiduMapView = null;

    private AMap aMap = null;

    private BaiduMap baiduMap = null;

    private View zoomOutButton;
    private View zoomInButton;

    private Button rectifyButton;

    private Marker amapMarker;
    private com.baidu.mapapi.map.Marker baiduMarker;

    /**
     * Coordinates of the watch's stored location in the shown map's own system (getLatLng in AMap
     * mode, getBaidulatLng in Baidu mode); they stay fixed and are reported as the erroneous
     * point.
     */
    private double originLat;
    private double originLng;
    /**
     * Map center under the fixed marker, refreshed whenever the map finishes moving; it starts
     * equal to the origin, so an untouched map fails the 5 meter check in onClick.
     */
    private double currentLat;
    private double currentLng;
    /**
     * The origin as a Baidu LatLng, set only in Baidu mode and used there as the reference for the
     * distance check.
     */
    private LatLng baiduLatLng;
    /**
     * Text sent as the report's content; the input box or applyReasonCode sets it before submit
     * runs.
     */
    private String reason;

    private WatchData watchData;
    /**
     * Progress dialog shown while a report is being sent, dismissed in onPostExecute or onDestroy.
     */
    private HistoryTraceDialog loadingDialog;

    private TextView locationInfoView;

    // 1: AMap, 2: Baidu map
    private int mapMode = 2;

    private GeocodeSearch amapSearch;

    private GeoCoder baiduGeoCoder;

    /**
     * Upload endpoint, built once when the activity is constructed by appending the path to the
     * configured base URL.
     */
    private String correctUrl = ServerConfig
            .getInstance()
            .getBaseUrl() + "/xx/loccorrect";

    /**
     * When false, the reason picker has six options and the report carries no door fields.
     */
    private boolean floorEnabled = false;
    /**
     * Floor picked in the floor picker; "-1" means none was picked, and buildReportJsonBody then
     * sends the stored floor as both door and errdoor.
     */
    private String door = "-1";

    /**
     * True until the first successful Baidu reverse geocode, which shows the watch's stored
     * description instead of the geocoded address.
     */
    private boolean firstLocate = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectify_location_amap);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));

        this.app = (BralalorApp) this.getApplication();

        this.watchData = app.getCurUser().getFocusWatch();

        // Reads the map choice and defaults to 1 (AMap) when it is unset, replacing the field's
        // initial 2; every later branch checks this value.
        this.mapMode = this.app.getIntValue("change_map", 1);

        // initView has to run before either map branch, because the geocode callbacks write into
        // locationInfoView and the loading dialog is created there.
        initView();

        if (mapMode == 1) {
            // Origin and current both start at the watch's position in AMap coordinates, so until
            // the map is moved the two match.
            originLat = this.watchData.getCurLocation().getLatLng().latitude;
            originLng = this.watchData.getCurLocation().getLatLng().longitude;
            currentLat = this.watchData.getCurLocation().getLatLng().latitude;
            currentLng = this.watchData.getCurLocation().getLatLng().longitude;

            amapView = (MapView) findViewById(R.id.amap);
            amapView.setVisibility(View.VISIBLE);
            // The SDK map view needs the activity lifecycle forwarded to it, starting with
            // onCreate before initAmapMap calls getMap.
            amapView.onCreate(savedInstanceState);
            initAmapMap();

            try {
                amapSearch = new GeocodeSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }

            amapSearch.setOnGeocodeSearchListener(this);
            // Asks for the starting point's address right away; the answer arrives asynchronously
            // in onRegeocodeSearched.
            reverseGeocode(new LatLonPoint(currentLat, currentLng));
            // Centers the camera on the watch at zoom level 18 with a 500 ms animation.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.watchData.getCurLocation().getLatLng(), 18), 500, null);

        } else if (mapMode == 2) {
            originLat = this.watchData.getCurLocation().getBaidulatLng().latitude;
            originLng = this.watchData.getCurLocation().getBaidulatLng().longitude;
            currentLat = this.watchData.getCurLocation().getBaidulatLng().latitude;
            currentLng = this.watchData.getCurLocation().getBaidulatLng().longitude;
            baiduLatLng = new LatLng(originLat, originLng);

            baiduMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.baiduMap);
            baiduMapView.setVisibility(View.VISIBLE);
            baiduMapView.onCreate(this, savedInstanceState);
            initBaiduMap();
            // No reverse geocode is started here in Baidu mode; the address line is filled from
            // onMapStatusChangeFinish, and the first reply shows the stored description (see
            // firstLocate).
            baiduGeoCoder = GeoCoder.newInstance();
            baiduGeoCoder.setOnGetGeoCodeResultListener(this);

            if (baiduLatLng != null) {
                // Baidu mode opens at zoom 19, one level closer than AMap's 18.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(baiduLatLng, 19);
                baiduMap.animateMapStatus(mapStatusUpdate, 500);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The map view has its final size only after layout, so the marker is placed here at the
        // view's center; a 1080 by 1600 pixel view gives (540, 800). This runs on every gain of
        // focus, and addCenterMarker replaces the earlier marker each time.
        if (hasFocus) {
            int x = 0;
            int y = 0;

            if (mapMode == 1) {
                LogUtil.e(amapView.getWidth() / 2 + ":" + amapView.getHeight() / 2);
                x = amapView.getWidth() / 2;
                y = amapView.getHeight() / 2;
            } else {
                x = baiduMapView.getWidth() / 2;
                y = baiduMapView.getHeight() / 2;
            }

            addCenterMarker(x, y, mapMode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Forwards state saving to the active SDK map view; the other view field is never assigned
        // in that mode and stays null.
        if (mapMode == 1)
            amapView.onSaveInstanceState(outState);
        else if (mapMode == 2)
            baiduMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases only the active map view; Baidu mode also destroys its geocoder.
        if (mapMode == 1) {
            if (amapView != null)
                amapView.onDestroy();
        } else if (mapMode == 2) {
            if (baiduMapView != null)
                baiduMapView.onDestroy();
            if (baiduGeoCoder != null)
                baiduGeoCoder.destroy();
        }

        // Dismissed here so the dialog does not outlive the activity while a report is still
        // pending.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The marker is pinned to the view's center, so the camera target is the point under it;
        // that point becomes the current coordinate and its address is requested.
        com.amap.api.maps.model.LatLng latLng = cameraPosition.target;
        currentLat = latLng.latitude;
        currentLng = latLng.longitude;
        reverseGeocode(new LatLonPoint(currentLat, currentLng));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
        LogUtil.e("here is geocodesearched...");
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        LogUtil.e("here is regeocodesearched...");
        // The line changes only for a successful result that has a formatted address; any other
        // result leaves the previous text.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                LogUtil.e("onRegeocodeSearched  = " +result.getRegeocodeAddress().getFormatAddress());
                LogUtil.e("onRegeocodeSearched getDescription  = " +watchData.getCurLocation().getDescription());
                locationInfoView.setText(result.getRegeocodeAddress().getFormatAddress());
            }
        }
    }

    /**
     * 逆转地址坐标
     */
    private void reverseGeocode(LatLonPoint point) {
        // Queries within a 200 meter radius using AMap coordinates; the answer comes back to this
        // activity's onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        amapSearch.getFromLocationAsyn(query);
    }

    private void initAmapMap() {
        // Setup runs only once; a second call finds aMap already set and does nothing.
        if (aMap == null) {
            aMap = amapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            // Clearing removes every overlay, so the only marker on the map is the one
            // addCenterMarker adds later.
            aMap.clear();
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // This listener feeds onCameraChangeFinish, which keeps currentLat and currentLng in
            // step with the map center.
            aMap.setOnCameraChangeListener(this);

            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    // On any touch the icon is rebuilt with an empty title, which hides the title
                    // bubble until addCenterMarker runs again.
                    if (amapMarker !=null) {
                        amapMarker.setIcon(createAmapMarkerIcon(""));
                    }
                }
            });
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    private void initBaiduMap() {
        // Setup runs only once; a second call finds baiduMap already set and does nothing.
        if (baiduMap == null) {
            baiduMap = baiduMapView.getMap();
            baiduMapView.showScaleControl(false);
            baiduMapView.showZoomControls(false);
            baiduMap.getUiSettings().setCompassEnabled(false);
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
            baiduMap.getUiSettings().setRotateGesturesEnabled(false);
            baiduMap.clear();

            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    // Shows a placeholder once a map movement starts, so the old address is not
                    // left on screen while the map moves.
                    locationInfoView.setText("位置识别中...");
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // The settled target is the point under the centered marker; it becomes the
                    // current coordinate and is reverse-geocoded, with the reply going to
                    // onGetReverseGeoCodeResult.
                    if (mapStatus != null) {
                        LogUtil.e("status:" +mapStatus.target.toString());
                        currentLat = mapStatus.target.latitude;
                        currentLng = mapStatus.target.longitude;
                        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(mapStatus.target);
                        baiduGeoCoder.reverseGeoCode(reverseGeoCodeOption);
                    }
                }
            });

            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    // Same as the AMap touch handler: the marker loses its title bubble until
                    // addCenterMarker runs again.
                    if (baiduMarker !=null) {
                        baiduMarker.setIcon(createBaiduMarkerIcon(""));
                    }
                }
            });
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or an error changes nothing, and firstLocate stays true until a reply
        // succeeds.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.e("onGetReverseGeoCodeResult  = " +reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription());
            LogUtil.e("onGetReverseGeoCodeResult getDescription  = " +watchData.getCurLocation().getDescription());
            // The first successful reply shows the watch's stored description, so the screen opens
            // with the text already known for that location; later replies show the address
            // followed by the semantic description.
            if (!firstLocate)
                locationInfoView.setText(reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription());
            else
                locationInfoView.setText(watchData.getCurLocation().getDescription());

            firstLocate = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.btn_zoomout:
                zoomInMap();
                break;
            case R.id.btn_zoomin:
                zoomOutMap();
                break;
            case R.id.ib_title_cancel:
                inputEdit.setText("");
                inputLayout.setVisibility(View.GONE);
                break;
            case R.id.ib_title_confirm:
                // An empty reason is rejected with a toast, and the input box stays open.
                if (inputEdit.getText().toString().equals("")) {
                    ToastUtil2.showToast(this,getString(R.string.repair_reply_error));
                    return;
                }
                inputLayout.setVisibility(View.GONE);
                // The loading dialog goes up before submit so the user sees progress during the
                // upload; onPostExecute dismisses it.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setTouchOutsideCancelable(false);
                    loadingDialog.setStatus(1, getString(R.string.rectify_location_commit));
                    loadingDialog.show();
                }

                // reason has to be set before submit, because the background task reads it when it
                // builds the report.
                reason = inputEdit.getText().toString();
                submit();
                inputEdit.setText("");
                break;
            case R.id.btn_rectify_location:
                if (mapMode == 1) {
                    com.amap.api.maps.model.LatLng originLatLng = new com.amap.api.maps.model.LatLng(originLat, originLng);
                    com.amap.api.maps.model.LatLng currentLatLng = new com.amap.api.maps.model.LatLng(currentLat, currentLng);
                    // A move of less than 5 meters counts as the same place; dragging the map 3
                    // meters, for example, gives the same-location toast and no reason dialog.
                    if (AMapUtils.calculateLineDistance(originLatLng, currentLatLng) < 5) {
                        ToastUtil2.showToast(this, getString(R.string.rcf_error_same_loc));
                        return;
                    }
                } else if (mapMode == 2) {
                    LatLng currentBaiduLatLng = new LatLng(currentLat, currentLng);
                    // Compares against baiduLatLng, which holds the origin in Baidu coordinates.
                    if (DistanceUtil.getDistance(baiduLatLng, currentBaiduLatLng) < 5) {
                        ToastUtil2.showToast(this, getString(R.string.rcf_error_same_loc));
                        return;
                    }
                }
                showReasonDialog();

                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.rectify_location);

        backButton = (ImageButton) findViewById(R.id.iv_title_back);

        subTitleView = (TextView) findViewById(R.id.tv_title_1);
        subTitleView.setText(R.string.relation_other);

        cancelView = (TextView)findViewById(R.id.ib_title_cancel);
        confirmView = (TextView)findViewById(R.id.ib_title_confirm);
        inputLayout = (RelativeLayout)findViewById(R.id.input_content);
        inputEdit = (EditText)findViewById(R.id.et_input_content);

        zoomOutButton = findViewById(R.id.btn_zoomout);
        zoomInButton = findViewById(R.id.btn_zoomin);

        rectifyButton = (Button)findViewById(R.id.btn_rectify_location);

        locationInfoView = (TextView)findViewById(R.id.tv_location_info);

        backButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        rectifyButton.setOnClickListener(this);

        // Created once here and reused for every submit.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
    }

    private void submit() {
        // Every reason path ends here and starts the background upload.
        submitRectify();
    }

    private void zoomOutMap() {
        if (mapMode == 1) {
            // AMap animates each zoom step over 250 ms, while Baidu uses 500 ms.
            aMap.animateCamera( CameraUpdateFactory.zoomOut(), 250, null );
        } else if (mapMode == 2) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), 500);
        }
    }

    private void zoomInMap() {
        if (mapMode == 1) {
            aMap.animateCamera( CameraUpdateFactory.zoomIn(), 250, null );
        } else if (mapMode == 2) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), 500);
        }
    }

    private void addCenterMarker(int x, int y, int type) {
        if (type == 1) {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.icon(createAmapMarkerIcon(getString(R.string.rectify_location_marker_title)));

            // 将Marker设置为贴地显示
            options.setFlat(true);
            // clear removes every overlay on the AMap, the previous center marker included, so
            // repeated focus gains leave one marker.
            aMap.clear();

            amapMarker = aMap.addMarker(options);
            // Pinning by pixels keeps the marker at the view's center while the map moves under
            // it.
            amapMarker.setPositionByPixels(x, y);
        } else if (type == 2) {

            Point point = new Point(x, y);
            // A Baidu marker also needs a geographic position, so the current map target is used,
            // and fixedScreenPosition keeps it at the given pixel; with no map status, no marker
            // is added.
            if (baiduMap.getMapStatus() != null) {
                LatLng carLst = baiduMap.getMapStatus().target;
                com.baidu.mapapi.map.MarkerOptions option = new com.baidu.mapapi.map.MarkerOptions()
                        .position(carLst)
                        .icon(createBaiduMarkerIcon(getString(R.string.rectify_location_marker_title)))
                        .perspective(true)
                        .fixedScreenPosition(point);
                // The old Baidu marker is removed by hand, because the Baidu map is not cleared
                // here.
                if (baiduMarker != null)
                    baiduMarker.remove();
                baiduMarker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(option);
            }
        }
    }

    private BitmapDescriptor createAmapMarkerIcon(String title) {
        // Inflates the marker layout, sets its title and renders the view into a descriptor; an
        // empty or null title hides the title part, as the touch listeners use.
        View bitMapView = LayoutInflater.from(this).inflate(R.layout.rectify_location_marker_ly, null);
        RelativeLayout layoutTitle = (RelativeLayout) bitMapView.findViewById(R.id.layout_marker_title);
        TextView titleTv = (TextView) bitMapView.findViewById(R.id.marker_title);
        titleTv.setText(title);
        if (TextUtils.isEmpty(title))
            layoutTitle.setVisibility(View.GONE);

        ImageView markerImage = (ImageView) bitMapView.findViewById(R.id.marker_image);

        Resources recourse = getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(recourse, R.drawable.watch_location_point);

        markerImage.setBackground(new BitmapDrawable(getResources(), bitmap));
        layoutTitle.setTranslationX(0);
        markerImage.setTranslationX(0);
        return BitmapDescriptorFactory.fromView(bitMapView);
    }

    private com.baidu.mapapi.map.BitmapDescriptor createBaiduMarkerIcon(String title) {
        // Same rendering as createAmapMarkerIcon but returns a Baidu descriptor, so changes to the
        // layout affect both.
        View bitMapView = LayoutInflater.from(this).inflate(R.layout.rectify_location_marker_ly, null);
        RelativeLayout layoutTitle = (RelativeLayout) bitMapView.findViewById(R.id.layout_marker_title);
        TextView titleTv = (TextView) bitMapView.findViewById(R.id.marker_title);
        titleTv.setText(title);

        if (TextUtils.isEmpty(title))
            layoutTitle.setVisibility(View.GONE);

        ImageView markerImage = (ImageView) bitMapView.findViewById(R.id.marker_image);

        Resources recourse = getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(recourse, R.drawable.watch_location_point);

        markerImage.setBackground(new BitmapDrawable(getResources(), bitmap));
        layoutTitle.setTranslationX(0);
        markerImage.setTranslationX(0);
        return com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(bitMapView);
    }

    private void submitRectify() {
        // The network work runs in doInBackground and the UI updates in onPostExecute; a null
        // result means an exception was thrown and logged along the way.
        MioAsyncTask<String, Void, String> msgTask = new MioAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // The map type of the watch's location decides whether convertCoordString
                    // converts, and it is also sent as the report's type.
                    String sourMapType = watchData.getCurLocation().getMapType();
                    LogUtil.e("loclat:targetloclat"+originLat+":"+originLng+"::::"+currentLat+":"+currentLng);
                    // The origin becomes errlnglat and the chosen map center becomes lnglat, both
                    // passed through the same conversion.
                    String errLnglat = convertCoordString(originLat, originLng, mapMode, sourMapType);
                    String lnglat = convertCoordString(currentLat, currentLng, mapMode, sourMapType);
                    String reportJson = buildReportJsonBody(errLnglat, lnglat, sourMapType, watchData.getCurLocation().getTimestamp(), watchData.getCurLocation().getBdid(), reason);
                    LogUtil.e("mapType+sourMapType:" + mapMode + "+" + sourMapType + ":" + reportJson);

                    // The JSON is encrypted with AESUtil's CBC routine, with the net service's key
                    // given as both arguments, and then Base64-encoded; the token is appended to
                    // the encoded text without encryption.
                    String data2=BASE64Encoder.encode(AESUtil.encryptAESCBC( reportJson.toString(), myApp
                            .getNetService().getAesKey(), myApp
                            .getNetService().getAesKey() ));

                    data2 += myApp.getToken();
                    // Posts the payload to correctUrl together with a stream opened on an asset
                    // file; the response text, or null, goes to onPostExecute.
                    return BralalorApp.PostJsonWithURLConnection(data2, correctUrl, false, myApp.getAssets().open("dxclient_t.bks"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    // The dialog is closed before parsing, so it closes whether the upload
                    // succeeded or failed.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    LogUtil.e("Rectify resp:" + s);
                    // The response must be a JSON object whose RC is an Integer. A missing RC
                    // throws on unboxing, and a non-integer one throws on the cast; both reach the
                    // catch, which shows the failure toast. Only RC 1 counts as success.
                    JSONObject seq2 = (JSONObject) JSONValue.parse(s);
                    int rc = (Integer) seq2.get("RC");
                    if (rc == 1) {
                        BottomSelectorDialog info = new MiCustomDialog.Builder(RectifyLocationAMapActivity.this).setType(BottomSelectorDialog.TYPE.TYPE_NOR).setOnlyBotton(true)
                                .setTitle(getString(R.string.rectify_location_button))
                                .setTvContent(getString(R.string.rectify_location_success_info))
                                .setLeftText(RectifyLocationAMapActivity.this.getText(R.string.donothing_text).toString())
                                .setTvIsCenter(false)
                                .create();
                        // Confirming the success dialog closes the activity; returning null meets
                        // the callback's Kotlin Unit return type.
                        info.setConfirmCallback(()->{
                            finish();
                            return null;
                        });
                        info.show();
                    } else {
                        ToastUtil2.showToast(RectifyLocationAMapActivity.this, getString(R.string.rectify_location_fail));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil2.showToast(RectifyLocationAMapActivity.this, getString(R.string.rectify_location_fail));
                    e.printStackTrace();
                }
            }
        };
        msgTask.execute();
    }

    /**
     * Returns "lat,lng" as decimal text; 22.54 and 114.05 with no conversion give "22.54,114.05".
     * sourMapType must not be null, because equals is called on it in modes 1 and 2.
     */
    private String convertCoordString(double dLat, double dLng, int mapMap, String sourMapType) {
        String geomery="";
        if(mapMap==1){
            // In AMap mode, a source type of "1" converts the point with Baidu's converter from
            // the COMMON type; any other source type passes the numbers through.
            if(sourMapType.equals("1")){
                CoordinateConverter converter  = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(new LatLng(dLat, dLng));
                // convert runs separately for latitude and for longitude, on the same input point.
                String latstr=String.valueOf(converter.convert().latitude);
                String lngstr=String.valueOf(converter.convert().longitude);
                geomery=latstr+","+lngstr;
            }else{
                geomery=String.valueOf(dLat)+","+String.valueOf(dLng);
            }
        }else if(mapMap==2){
            // In Baidu mode, a source type of "0" converts the point with AMap's converter from
            // the BAIDU type; any other source type passes the numbers through.
            if(sourMapType.equals("0")){
                com.amap.api.maps.CoordinateConverter converter  = new com.amap.api.maps.CoordinateConverter(app);
                converter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU);
                converter.coord(new com.amap.api.maps.model.LatLng(dLat, dLng));
                String latstr=String.valueOf(converter.convert().latitude);
                String lngstr=String.valueOf(converter.convert().longitude);
                geomery=latstr+","+lngstr;
            }else{
                geomery=String.valueOf(dLat)+","+String.valueOf(dLng);
            }
        }else{
            geomery=String.valueOf(dLat)+","+String.valueOf(dLng);
        }

        return geomery;
    }

    private String buildReportJsonBody(String errlnglat, String lnglat, String type, String time, String CUID, String cause){
        // Builds the report from the watch's imei and eid, the location timestamp, its bdid sent
        // as CUID, both coordinate strings, the map type and the reason text.
        JSONObject result=new JSONObject();
        result.put("imei", watchData.getImei());
        result.put("eid", watchData.getEid());
        result.put("time", time);
        result.put("errlnglat", errlnglat);
        result.put("lnglat", lnglat);
        result.put("type", type);
        result.put("CUID", CUID);
        result.put("content", cause);

        // Door fields are added only when floorEnabled is on and the stored location has floor
        // info marked for showing; an exception while adding them is logged, and the report is
        // still returned.
        if(floorEnabled){
            if( watchData.getCurLocation().getPtFloorInfo() !=null && watchData.getCurLocation().getPtFloorInfo().is_show_floor){
                try {
                    // With a picked floor, door holds the pick and errdoor the stored floor; with
                    // "-1", both hold the stored floor, so a stored floor of 3 with no pick gives
                    // door 3 and errdoor 3.
                    if(!door.equals("-1")){
                        result.put("door", door);
                        result.put("errdoor",watchData.getCurLocation().getPtFloorInfo().floor);
                    }else{
                        result.put("door", watchData.getCurLocation().getPtFloorInfo().floor);
                        result.put("errdoor", watchData.getCurLocation().getPtFloorInfo().floor);
                    }
                }catch(Exception e ){
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    private void showReasonDialog(){
        // Offers five preset reasons and "other", plus a floor reason when floorEnabled is on; the
        // chosen label is matched against the string resources to pick a reason code.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getText(R.string.rcf_loc_info1).toString());
        list.add(getText(R.string.rcf_loc_info2).toString());
        list.add(getText(R.string.rcf_loc_info3).toString());
        list.add(getText(R.string.rcf_loc_info4).toString());
        list.add(getText(R.string.rcf_loc_info5).toString());
        list.add(getText(R.string.relation_other).toString());
        if(floorEnabled)
            list.add(getText(R.string.rcf_loc_info6).toString());

        String top = getString(R.string.rcf_loc_title);
        BottomSelectorDialog<String> bottomSelectorDialog = new BottomSelectorDialog<>(this,
                getString(R.string.rectify_location_button), BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check , true, false, top);
        bottomSelectorDialog.setData(list);
        bottomSelectorDialog.setCheckCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                LogUtil.e("xxxxxx select:"+s);
                // Codes 7 and 6 are handled before any loading dialog: 7 opens a floor picker
                // first, and 6 submits at once without the loading dialog.
                if (s.equals(getText(R.string.rcf_loc_info6).toString())) {
                    applyReasonCode(7);
                } else if (s.equals(getText(R.string.relation_other).toString())) {
                    applyReasonCode(6);
                } else {
                    // For the presets the loading dialog is shown here, so applyReasonCode skips
                    // its own show because the dialog is already up.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setTouchOutsideCancelable(false);
                        loadingDialog.setStatus(1, getString(R.string.rectify_location_commit));
                        loadingDialog.show();
                    }
                    if (s.equals(getText(R.string.rcf_loc_info5).toString())) {
                        applyReasonCode(5);
                    } else if (s.equals(getText(R.string.rcf_loc_info4).toString())) {
                        applyReasonCode(4);
                    } else if (s.equals(getText(R.string.rcf_loc_info3).toString())) {
                        applyReasonCode(3);
                    } else if (s.equals(getText(R.string.rcf_loc_info2).toString())) {
                        applyReasonCode(2);
                    } else if (s.equals(getText(R.string.rcf_loc_info1).toString())) {
                        applyReasonCode(1);
                    } else {
                        applyReasonCode(1);
                    }
                }
                return null;
            }
        });
        bottomSelectorDialog.show();
        return;
    }

    private void applyReasonCode(int type){
        // Code 7 waits for the floor picker, which stores each picked value in door and submits
        // when its button is clicked.
        if(type==7){
            reason = getText(R.string.rcf_loc_info6).toString();
            CustomSelectDialogUtil.CustomSelectInfoByFlig(RectifyLocationAMapActivity.this, 0,new CustomerPickerView.OnSelectListener() {
                                @Override
                                public void onSelect(String selectDate) {
                                    door = selectDate;
                                }
                            },new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submit();
                                }
                            }
                    ).show();
            return;
        }
        else if(type==6)
        {
            reason = getText(R.string.relation_other).toString();
            submit();
            return;
        }

        // Only codes other than 6 and 7 reach this point; the dialog is shown unless it is already
        // showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.rectify_location_commit));
            loadingDialog.show();
        }

        // Codes 1 to 5 choose the matching preset reason, and any other code gets the fifth.
        if (type == 1)
            reason = getText(R.string.rcf_loc_info1).toString();
        else if (type == 2)
            reason = getText(R.string.rcf_loc_info2).toString();
        else if (type == 3)
            reason = getText(R.string.rcf_loc_info3).toString();
        else if (type == 4)
            reason = getText(R.string.rcf_loc_info4).toString();
        else if (type == 5)
            reason = getText(R.string.rcf_loc_info5).toString();
        else
            reason = getText(R.string.rcf_loc_info5).toString();

        submit();
        return;
    }
}
