/*
 * Lets the user pick one point and a radius on a map, then returns the point, radius, address and
 * a cropped map snapshot to the caller. Start values come from intent extras or from the watch's
 * current location. The shared fields selectedPoint, address and radius are rewritten by each way
 * of picking: map tap, nearby list, search result, search page, watch location and phone location.
 * Each of these redraws the circle and marker, and most also run searchPoisAt to refresh the
 * nearby list. Pressing Next checks the distance to comparePoint, sets snapshotPending and moves
 * the camera; the camera-finish callback then takes the snapshot, sets the result and finishes.
 */
package com.evdevan.xun.tempTrip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.welderex.wear.ConfigBuilder;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.LocationProvider;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ViewHolderFactory;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.activity.POISearchActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TempTripSettingMapActivity extends NormalAppCompatActivity {
    /**
     * 0 means the departure point, which selects the departure title and snapshot file name; any
     * other value selects the destination ones.
     */
    int mode = 0;
    ImageButton phoneLocationButton;
    ViewHolderFactory mapContainer;
    MapController mapView;
    ConfigBuilder circle;
    ImageLoadBuilder marker;

    /**
     * The current choice; it stays null when the intent has no coordinates and the watch has no
     * current location.
     */
    GeoPoint selectedPoint;
    /**
     * Optional point read from com_lat and com_lng; Next refuses a selection within 200 of it, as
     * measured by the provider's distance calculator.
     */
    GeoPoint comparePoint;
    /**
     * Address sent back with the result. It is written by the reverse-geocode callback, by list
     * and search selections and by the search page result, so the last writer wins.
     */
    private String address;
    /**
     * Circle radius, shown with the unit_meter string; the seek bar keeps it between 50 and 500 in
     * steps of 50, while the intent may supply any value.
     */
    int radius;
    WatchData watchData;
    RecyclerView nearbyRecycler;
    RecyclerView searchResultList;
    TextView searchInput;
    ImageView deleteKeywordButton;
    SeekBar radiusSeekBar;
    TextView radiusTitle;
    NearbyAdapter nearbyAdapter;
    SearchResultAdapter searchAdapter;
    /**
     * Passed by reference to searchAdapter, so changes to this list appear after that adapter is
     * notified.
     */
    List searchResults = new ArrayList();
    /**
     * Passed by reference to nearbyAdapter; searchPoisAt replaces its contents, and the adapter
     * reorders it in place on a tap.
     */
    List nearbyPois = new ArrayList();
    Dialog authDialog;
    MapConstant.MapProvider mapProvider;
    private LocationProvider locationProvider;
    /**
     * Set by Next and cleared inside the snapshot callback; while it is set, a finished camera
     * change takes a snapshot.
     */
    boolean snapshotPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_trip_setting_map);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        // The focused watch supplies the fallback location, the eid used in the snapshot file name
        // and the point for the watch-location button.
        watchData = getMyApp().getCurUser().getFocusWatch();
        mode = getIntent().getIntExtra("mode",0);
        // -1 stands for "not supplied"; both values of a pair must differ from -1 for the pair to
        // be used.
        double lat = getIntent().getDoubleExtra("lat",-1);
        double lng = getIntent().getDoubleExtra("lng",-1);
        double com_lat = getIntent().getDoubleExtra("com_lat",-1);
        double com_lng = getIntent().getDoubleExtra("com_lng",-1);
        if(lat != -1 && lng != -1){
            selectedPoint = new GeoPoint(this,lat,lng, MapConstant.CoordinateType.COORDINATE_BD09);
        }else{
            // Falls back to the watch's last location when no coordinates were passed; if that is
            // also absent, selectedPoint stays null.
            if(watchData.getCurLocation() != null){
                selectedPoint = watchData.getCurLocation().getXunLatLng();
            }
        }
        if(com_lat != -1 && com_lng != -1){
            comparePoint = new GeoPoint(this,com_lat,com_lng,MapConstant.CoordinateType.COORDINATE_BD09);
        }
        // A missing radius defaults to 50, the smallest seek bar step.
        radius = getIntent().getIntExtra("radius",50);
        // mapView is assigned only later, in the map view callback, so the map-related listeners
        // that initViews sets up reach a map only after that callback has run.
        this.initMap();
        this.initViews();
    }
    private void initMap(){
        // A change_map value of 1, which is also the default, selects AMAP; any other value
        // selects BDMAP. The same provider is later used for phone location and distance checks.
        boolean amabled = getMyApp().getIntValue("change_map", 1) == 1;
        mapProvider = amabled?MapConstant.MapProvider.AMAP:MapConstant.MapProvider.BDMAP;
        MapManager.getInstance().init(this,null,mapProvider);
        mapContainer = MapManager.getInstance().createViewHolderFactory(mapProvider);
        ConstraintLayout constraintLayout = (ConstraintLayout)this.findViewById(R.id.ly_map_content);
        // The map view is added to ly_map_content and fills it in both directions.
        constraintLayout.addView(mapContainer.createView(this),new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mapContainer.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController mapController) {
                mapView = mapController;
                mapView.initMap(TempTripSettingMapActivity.this);
                TempTripSettingMapActivity.this.drawCircle(selectedPoint);
                // The marker is drawn 200 ms after the circle through a Handler, while the camera
                // move and POI search start at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawMarker(selectedPoint);
                    }
                },200);
                mapView.animateTo(selectedPoint,18,250);
                searchPoisAt(selectedPoint);
        // Each tap replaces the selection and redraws at once; the nearby list changes only when
        // searchPoisAt's results arrive.
        mapView.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint geoPoint) {
                selectedPoint = geoPoint;
                LogUtil.e("xxxx onMapClick : " + selectedPoint.latitude + " | " + selectedPoint.longitude );
                drawCircle(geoPoint);
                drawMarker(geoPoint);
                searchPoisAt(geoPoint);
            }
        });
        mapView.setOnCameraChangeListener(new MapController.CameraChangeListener() {
            @Override
            public void onCameraChangeFinish(float zoom,double lat, double lng) {
                // The snapshot is taken only here, on a finished camera change while
                // snapshotPending is set; the Next button sets the flag before its animateTo
                // call, so a camera change caused by that call can trigger the capture.
                if(snapshotPending){
                    {
                        mapView.snapShot(new MapController.SnapshotCallback() {
                            @Override
                            public void onSnapshot(Bitmap bitmap) {
                                if (bitmap != null) {
                                    // The name is the watch eid followed by departure.jpg or
                                    // destination.jpg, in the app's internal files directory, so
                                    // each watch keeps one image per endpoint, and the stream
                                    // opened later overwrites it.
                                    String filename = mode == 0?"departure.jpg":"destination.jpg";
                                    File file = new File(getApplicationContext().getFilesDir(),watchData.getEid()+filename);
                                    // createNewFile runs only for a missing file; an IOException
                                    // from it is printed and the save still goes ahead.
                                    if(!file.exists()){
                                        try {
                                            boolean res = file.createNewFile();
                                            if(!res){
                                                LogUtil.e("TempTripSetting file creat fail.");
                                                ToastUtil2.show(TempTripSettingMapActivity.this,getString(R.string.temp_trip_setting_mapshot_file_err));
                                                return;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // crop a horizontal band across the middle of the map
                                    int w = bitmap.getWidth(),h = bitmap.getHeight();
                                    // For a 1080x1400 bitmap, the crop starts at row 1400/4 = 350
                                    // with height 1400*3/7 = 600, so rows 350 to 949 are kept at
                                    // full width.
                                    Bitmap croppedBmp = Bitmap.createBitmap(bitmap,0,h/4,w,h*3/7);
                                    // Saved as JPEG at quality 25; if saving fails, img_path is an
                                    // empty string.
                                    String result = saveSnapshot(file.getAbsolutePath(), croppedBmp, 25);
                                    LogUtil.e("xxxx result:" + selectedPoint.longitude +" | " + selectedPoint.longitude);
                                    // The result carries lat, lng, radius, img_path and address. A
                                    // null bitmap skips this and leaves the page open with the
                                    // flag cleared.
                                    Intent intent = new Intent();
                                    intent.putExtra("lat",selectedPoint.latitude);
                                    intent.putExtra("lng",selectedPoint.longitude);
                                    intent.putExtra("radius",radius);
                                    intent.putExtra("img_path",result);
                                    intent.putExtra("address",address);
                                    TempTripSettingMapActivity.this.setResult(RESULT_OK,intent);
                                    finish();
                                }
                                snapshotPending = false;
                            }
                        });
                    }
                }
            }
            @Override
            public void onCameraChangeStart(float zoom,double lat,double lng) {

            }
        });
            }
        });
    }
    private String saveSnapshot(String storeName,Bitmap bitmap,int quality){
        // Returns storeName only when compress reports success, otherwise an empty string; a
        // FileNotFoundException also yields the empty string.
        String result = "";
        try {
            FileOutputStream out = new FileOutputStream(storeName);
            boolean compressRet = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // flush and close each have their own catch, so a failed flush still lets close run.
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (compressRet) {
                LogUtil.e("截屏成功");
                result = storeName;
            } else {
                LogUtil.e("截屏失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs two chained asynchronous lookups: a reverse geocode of the point, whose address then
     * becomes the keyword of a nearby POI search around the same point (radius 500, first page, up
     * to 30 results). Each call creates its own PoiSearch and GeoCoder, and the callbacks destroy
     * them when done, so separate calls share no search objects.
     */
    private void searchPoisAt(GeoPoint geoPoint){
        PoiSearch poiSearch = PoiSearch.newInstance();
        GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only a successful reverse geocode starts the POI search; otherwise the unused
                // PoiSearch is destroyed right away. The GeoCoder is destroyed in both cases.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String addr = reverseGeoCodeResult.getAddress();
                    TempTripSettingMapActivity.this.address = addr;
                    LogUtil.e("doNearBySearch : address = " + addr);
                    // If searchNearby returns false, a generic error toast shows and the PoiSearch
                    // is destroyed here, because the result callback that normally destroys it is
                    // not relied on.
                    if (!poiSearch.searchNearby((new PoiNearbySearchOption()).location(new LatLng(geoPoint.latitude,geoPoint.longitude)).pageCapacity(30).pageNum(0).keyword(addr).radius(500))) {
                        ToastUtil2.show(TempTripSettingMapActivity.this,TempTripSettingMapActivity.this.getString(R.string.error_other));
                        poiSearch.destroy();
                    }
                } else {
                    poiSearch.destroy();
                }
                geoCoder.destroy();
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        OnGetPoiSearchResultListener poiSearchResultListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List posInfos = poiResult.getAllPoi();
                // A null or empty list keeps the previous nearby items rather than clearing them.
                if (posInfos != null && posInfos.size() > 0) {
                    nearbyPois.clear();
                    nearbyPois.addAll(posInfos);
                    nearbyAdapter.notifyDataSetChanged();
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
        // The reverse geocode starts the chain; the POI search is issued only from its callback.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(geoPoint.latitude, geoPoint.longitude))
                .newVersion(1)
                .radius(500)
        );
    }
    /**
     * On first use, or when the held builder's tag is null, builds the circle from the point, the
     * fill color passed to setHeight and the current radius passed to setWidth, then hands it to
     * addCircle. Later calls move the same builder to the new point and reapply circle.width as
     * the radius.
     */
    private void drawCircle(GeoPoint geoPoint){
        LogUtil.e("jdo drawcircle");
        if(circle == null || circle.tag == null){
            LogUtil.e("jdo drawcircle new circle");
          circle = new ConfigBuilder(this)
                  .setCallback(geoPoint)
                  .setHeight(this.getResources().getColor(R.color.temp_trip_circle_fill_color))
                  .setWidth(radius);
          mapView.addCircle(circle);
        }else {
            LogUtil.e("jdo drawcircle old circle");
            mapView.moveCircle(this,circle,geoPoint);
            mapView.setCircleRadius(this,circle,circle.width);
        }
    }
    /**
     * Follows the same create-once pattern: when there is no builder or its payload is null, a new
     * one is built from the marker drawable with anchor 0.5, 0.5 and z-index 2, then passed to
     * getTitle. Later calls pass the existing builder and the new point to addInfo.
     */
    private void drawMarker(GeoPoint geoPoint){
        LogUtil.e("jdo drawmarker");
        if(marker == null || marker.payload == null){
            LogUtil.e("jdo drawmarker new");
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.mi_marker_point);
            marker = new ImageLoadBuilder(this)
                    .setPosition(geoPoint)
                    .setImage(icon)
                    .setZIndex(2f)
                    .setAnchor(0.5f, 0.5f);
            mapView.getTitle(this,marker);
        }else{
            LogUtil.e("jdo drawmarker old");
            mapView.addInfo(this,marker,geoPoint);
        }
    }
    /**
     * Hides the soft keyboard through the search field's window token and removes its focus.
     */
    private void hideKeyboard(){
        InputMethodManager manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.searchInput.getWindowToken(),0);
        this.searchInput.clearFocus();
    }
    private void initViews(){
        ((ImageView)this.findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)this.findViewById(R.id.tv_title)).setText(getString(this.mode == 0?R.string.temp_trip_start_set_title:R.string.temp_trip_end_set_title));
        searchResultList = (RecyclerView)findViewById(R.id.rv_input_search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchResultList.setLayoutManager(layoutManager);
        searchAdapter = new SearchResultAdapter(this,searchResults);
        searchResultList.setAdapter(searchAdapter);

        searchInput = (TextView)findViewById(R.id.et_search_bar_input);
        deleteKeywordButton = (ImageView)this.findViewById(R.id.delete_keyword);
        // The search field takes no typing; it opens the POI search page, whose result comes back
        // in onActivityResult under request code 1002.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(TempTripSettingMapActivity.this,POISearchActivity.class);
                i.putExtra("title", getString(R.string.temp_trip_end_title));
                startActivityForResult(i,1002);
            }
        });
        deleteKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        nearbyRecycler = (RecyclerView)findViewById(R.id.rv_location_nearby);
        layoutManager = new LinearLayoutManager(this);
        nearbyRecycler.setLayoutManager(layoutManager);
        nearbyAdapter = new NearbyAdapter(this,nearbyPois);
        nearbyRecycler.setAdapter(nearbyAdapter);

        findViewById(R.id.btn_zoomout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomIn(250);
            }
        });
        findViewById(R.id.btn_zoomin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomOut(250);
            }
        });

        phoneLocationButton = this.findViewById(R.id.btn_phone_location);
        // Each press requests a phone fix through locateByPhone, which first checks location
        // permission.
        phoneLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateByPhone();
            }
        });
        ImageButton watchLocationButton = this.findViewById(R.id.btn_watch_location);
        watchLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the watch has no current location; otherwise selects that
                // point, redraws, refreshes the nearby list and moves the camera to it.
                LocationData data = watchData.getCurLocation();
                if(data == null){
                    return;
                }
                selectedPoint = data.getXunLatLng();
                drawMarker(data.getXunLatLng());
                drawCircle(data.getXunLatLng());
                searchPoisAt(data.getXunLatLng());
                mapView.animateTo(data.getXunLatLng(),18,250);
            }
        });
        radiusSeekBar = (SeekBar)findViewById(R.id.seek_radius_level);
        radiusTitle = this.findViewById(R.id.radius_title_text);
        // Max 9 gives ten steps, 0 to 9, which map to radii 50 to 500.
        radiusSeekBar.setMax(9);
        radiusSeekBar.setPadding(35,0,30,0);
        radiusSeekBar.invalidate();
        // A radius of 50 or less puts the thumb at 0. Otherwise the thumb goes to (radius-50)/50;
        // for example, 300 gives progress 5.
        radiusSeekBar.setProgress(radius - 50 > 0?(radius-50)/50:0);
        // The title shows the exact radius, which can differ from the thumb: 120 gives progress
        // (120-50)/50 = 1, a thumb at 100, until the user drags. A radius of 600 gives progress
        // 11, which SeekBar clamps to 9.
        radiusTitle.setText(""+radius+this.getString(R.string.unit_meter));
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the radius, so setting the progress during setup does not
                // overwrite a radius passed in the intent.
                if(fromUser){
                    // each step is 50 meters, starting at 50
                    int rads = progress * 50 + 50;
                    radius = rads;
                    radiusTitle.setText(""+rads+getString(R.string.unit_meter));
                    // Resizes the existing circle directly, without drawCircle, so its centre
                    // stays where it is.
                    mapView.setCircleRadius(TempTripSettingMapActivity.this,circle,rads);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Button nextButton = (Button)this.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs only when a compare point was supplied; a selection 200 or closer
                // shows a toast and nothing is returned.
                if(comparePoint != null){
                    boolean isWithin = isWithinDistance(selectedPoint,comparePoint);
                    if(isWithin){
                        ToastUtil2.show(TempTripSettingMapActivity.this,getString(R.string.temp_trip_setting_set_close));
                        return;
                    }
                }
                snapshotPending = true;
                mapView.animateTo(selectedPoint,18,250);
            }
        });
    }
    private boolean isWithinDistance(GeoPoint geoPoint,GeoPoint geoPoint2){
        // The comparison is inclusive, so a distance of exactly 200 counts as too close.
        return MapManager.getInstance().getDistanceCalculator(mapProvider).calculateDistance(geoPoint,geoPoint2) <= 200;
    }
    /**
     * With permission, any running provider is stopped before a new one starts. Without it, an
     * explanation dialog shows while the system request with code 1 is made, and
     * onRequestPermissionsResult finishes the flow.
     */
    private void locateByPhone(){
        boolean hasPermission = PermissionUtils.hasPermissions(this,PermissionUtils.locationPermissions);
        if(hasPermission){
            stopLocation();
            startLocation(mapProvider);
        }else{
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, getString(R.string.auth_permission_use, new String[]{getString(R.string.phont_auth_title_3),getString(R.string.phone_location_title)}));
            ActivityCompat.requestPermissions(this,PermissionUtils.locationPermissions,1);
        }
    }
    /**
     * Creates a new provider on every call and stores it in locationProvider, replacing the old
     * reference, so callers stop the old one first. The selected icon marks location as active
     * until stopLocation restores the normal one.
     */
    public void startLocation(MapConstant.MapProvider mapProvider) {
        this.phoneLocationButton.setImageResource(R.drawable.phone_location_sel);
        locationProvider = MapManager.getInstance().createLocationProvider(mapProvider);
        locationProvider.init(getMyApp());
        locationProvider.setOnLocationChangeListener(new LocationProvider.LocationChangeListener() {
            @Override
            public void onLocationChanged(boolean success ,GeoPoint point) {
                // The first callback takes the point and stops location, so each press yields a
                // single fix; a failed fix keeps the point already chosen.
                if (!success || point == null) {
                    TempTripSettingMapActivity.this.stopLocation();
                    return;
                }
                TempTripSettingMapActivity.this.selectedPoint = point;
                TempTripSettingMapActivity.this.drawMarker(point);
                TempTripSettingMapActivity.this.drawCircle(point);
                TempTripSettingMapActivity.this.stopLocation();
                TempTripSettingMapActivity.this.searchPoisAt(point);
                mapView.animateTo(point,18,250);
            }
        });
        locationProvider.start();
    }
    /**
     * Works even when no provider has been created yet, and restores the normal icon in either
     * case.
     */
    public void stopLocation() {
        if (locationProvider != null) locationProvider.stop();
        this.phoneLocationButton.setImageResource(R.drawable.phone_location);
    }
    @Override
    protected void onDestroy() {
        // Stops a provider that may still be running when the page closes.
        if (locationProvider != null) locationProvider.stop();
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            // Code 1 comes from locateByPhone. The dialog is dismissed, and the permissions are
            // checked again instead of being read from grantResults.
            case 1: {
                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                if(PermissionUtils.hasPermissions(this,PermissionUtils.locationPermissions)){
                    stopLocation();
                    startLocation(mapProvider);
                }else{
                    Toast.makeText(this,this.getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to code 1002 from the search page is handled; missing coordinates
        // default to 0, and all coordinates are read as BD09.
        if(requestCode == 1002 && resultCode == RESULT_OK){
            String desc = data.getStringExtra("desc");
            double lat = data.getDoubleExtra("lat",0);
            double lng = data.getDoubleExtra("lng",0);
            GeoPoint geoPoint = new GeoPoint(this,lat,lng, MapConstant.CoordinateType.COORDINATE_BD09);
            searchInput.setText(desc);
            searchPoisAt(geoPoint);
            selectedPoint = geoPoint;
            // The reverse-geocode callback started by searchPoisAt above also writes address when
            // it succeeds.
            address = desc;
            drawMarker(geoPoint);
            drawCircle(selectedPoint);
            mapView.animateTo(selectedPoint,18,250);
        }
    }

    /**
     * Holds the description, distance and icon views of one location_nearby_item row.
     */
    static class NearbyViewHolder extends RecyclerView.ViewHolder{
        TextView descText;
        TextView distanceText;
        ImageView iconView;
        public NearbyViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_location_nearby_desc);
            distanceText = itemView.findViewById(R.id.tv_location_nearby_distance);
            iconView = itemView.findViewById(R.id.iv_location_nearby);
        }
    }
    /**
     * Shows nearbyPois, styling position 0 as the current choice.
     */
    class NearbyAdapter extends RecyclerView.Adapter {
        List items;
        Context context;

        public NearbyAdapter(Context ctx,List items){
            this.context = ctx;
            this.items = items;
        }
        @NonNull
        @Override
        public NearbyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewHolder = LayoutInflater.from(context).inflate(R.layout.location_nearby_item,parent,false);
            return new NearbyViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindNearbyItem((NearbyViewHolder)holder,position);
        }
        /**
         * Binds one PoiInfo: the address is always shown, and the styling depends on whether the
         * row is first.
         */
        public void bindNearbyItem(NearbyViewHolder nearbyViewHolder,int position){
            PoiInfo poiInfo = (PoiInfo)items.get(position);
            LogUtil.e("jdo posInfos = " + poiInfo.toString());
            // The first row gets the highlight color and the icon, with no distance; other rows
            // show the distance in meters, or blank text when it is 0.
            if(position == 0){
                nearbyViewHolder.descText.setTextColor(getResources().getColor(R.color.welcome_bg_color));
                nearbyViewHolder.distanceText.setVisibility(View.GONE);
                nearbyViewHolder.iconView.setVisibility(View.VISIBLE);
            }else{
                nearbyViewHolder.descText.setTextColor(getResources().getColor(R.color.color_7));
                nearbyViewHolder.distanceText.setVisibility(View.VISIBLE);
                nearbyViewHolder.iconView.setVisibility(View.GONE);
                if(poiInfo.distance == 0){
                    nearbyViewHolder.distanceText.setText("");
                }else {
                    nearbyViewHolder.distanceText.setText(poiInfo.distance + TempTripSettingMapActivity.this.getString(R.string.unit_meter));
                }
            }
            nearbyViewHolder.descText.setText(poiInfo.address);
            // A tap selects that POI and moves it to the top, so tapping index 3 of [a,b,c,d]
            // gives [d,a,b,c]; the full rebind then highlights it. The nearby search is not rerun
            // here.
            nearbyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng latLng = poiInfo.location;
                    selectedPoint = new GeoPoint(TempTripSettingMapActivity.this,latLng.latitude,latLng.longitude, MapConstant.CoordinateType.COORDINATE_BD09);
                    address = poiInfo.address;
                    drawMarker(selectedPoint);
                    drawCircle(selectedPoint);
                    mapView.animateTo(selectedPoint,18,250);
                    items.remove(position);
                    items.add(0,poiInfo);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null?0:items.size();
        }
    }

    /**
     * Holds the title and info views of one address_adapter_item row.
     */
    static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView infoText;
        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            infoText = (TextView)itemView.findViewById(R.id.info);
        }
    }
    /**
     * Shows the PoiInfo entries of searchResults, with the name as the title and the city followed
     * by the address as the detail line.
     */
    class SearchResultAdapter extends RecyclerView.Adapter {
        Context context;
        List items;

        public SearchResultAdapter(Context context, List inputSearchResultsList) {
            this.context = context;
            this.items = inputSearchResultsList;
        }
        @NonNull
        @Override
        public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.address_adapter_item, parent, false);
            return new SearchResultViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindSearchResult((SearchResultViewHolder) holder, position);
        }
        @Override
        public int getItemCount() {
            return items == null?0:items.size();
        }
        public void bindSearchResult(SearchResultViewHolder viewHolder, int rawPosition) {
            PoiInfo poiInfo = (PoiInfo) this.items.get(rawPosition);
            viewHolder.titleText.setText(poiInfo.name);
            String description = poiInfo.city + " " + poiInfo.address;
            viewHolder.infoText.setText(description);
            // Choosing a result updates the point and address, redraws, hides the keyboard and
            // this list, and moves the camera; it does not refresh the nearby list.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng latLng = poiInfo.location;
                    selectedPoint = new GeoPoint(context,latLng.latitude,latLng.longitude, MapConstant.CoordinateType.COORDINATE_BD09);
                    address = poiInfo.address;
                    drawMarker(selectedPoint);
                    drawCircle(selectedPoint);
                    hideKeyboard();
                    searchResultList.setVisibility(View.GONE);
                    mapView.animateTo(selectedPoint,18,250);
                }
            });
        }
    }
}
