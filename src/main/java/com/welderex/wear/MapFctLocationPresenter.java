/*
 * Keeps the map screen in step with the watches: it asks the cloud for watch locations, draws each
 * watch as a head or animated marker with a label, and fits the camera around them. Replies arrive
 * in doCallBack, which updates each WatchData and its cache and then notifies the
 * WatchStateListener; the caller redraws by calling showWatchMarkers. A separate flow covers phone
 * location, with a location provider, a NavigationHelper and the "mine" marker. Navigation draws a
 * route polyline, start and end markers and a focus marker from points that parseRoutePlan loads.
 * setMapController and setListener must run before any drawing or callback, because nearly every
 * path uses both without a null check.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.mapadapter.indoor.IndoorFloorListAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.activitys.HealthSportMainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LocationAnimalBitmap;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MapFctLocationPresenter implements CloudCallback {
    /**
     * The phone's own marker. It stays null until showMyLocationMarker first runs and is set back
     * to null when phone location is switched off; showWatchMarkers adds its position to the
     * points it fits.
     */
    public ImageLoadBuilder myMarker;
    private MapController mapController; // 地图控制器
    /**
     * Watch markers keyed by EID, so a later refresh moves the existing marker instead of adding a
     * second one.
     */
    private Map watchMarkers;
    /**
     * Points that the last showWatchMarkers call fitted the camera around. The list is cleared at
     * the start of each call.
     */
    private List locationPoints;
    
    private LocationProvider locationProvider;
    /**
     * Whether phone location is on. Only toggleLocationButton's return value changes it, and it
     * decides whether the next button press starts or stops tracking.
     */
    private boolean phoneLocationEnabled;
    /**
     * Rationale dialog shown while location permission is requested; the next click closes it once
     * permission is granted.
     */
    Dialog authDialog;
    
    private BralalorApp app;
    private NetService netService;
    private Context context;
    private WatchStateListener listener;
    /**
     * EID to the System.currentTimeMillis() value when the last location request was sent;
     * updateCurrentLocation reads it to compute use_time.
     */
    private HashMap lastRequestTimes = new HashMap();

    /**
     * Exists only while phone tracking runs; startLocationTracking creates it and
     * stopLocationTracking discards it.
     */
    private NavigationHelper navigationHelper = null;
    /**
     * Key of the route from the last parseRoutePlan call; onWatchNavigationEnded ends navigation
     * only when the incoming key matches it.
     */
    private String routeKey;
    /**
     * GeoPoints of the current route in BD09 coordinates. The drawing methods expect at least one
     * point.
     */
    private ArrayList routePoints = new ArrayList();
    // routePoints对应的折线覆盖物
    private ListConfigBuilder routePolyline;
    private ImageLoadBuilder startMarker;
    private ImageLoadBuilder endMarker;

    /**
     * Point where the focus marker is drawn; if no point has been set, drawFocusMarker falls back
     * to the first route point.
     */
    private GeoPoint focusLatLng;
    private ImageLoadBuilder focusMarker;
    /**
     * Indoor map state, assigned from outside. The floor list click handler ignores clicks while
     * it is null, and showWatchMarkers zooms to 19 indoors only when it is set.
     */
    public MapIndoorInfo indoorInfo = null;

    /**
     * Returns false, so in showWatchMarkers an indoor floor location always takes the floor label
     * and anchor branch.
     */
    private boolean shouldHideFloor(WatchData displayWatch,MapConstant.MapProvider mapProvider){
        return false;

    }

    /**
     * Callback the host screen registers with setListener. State codes passed here include 1 when
     * a location comes from a history reply, 2 for a pushed location, and -1 or -2 for failures.
     */
    public interface WatchStateListener {
        void onWatchStateChanged(String eid, int state, String message);
        void onTripStateChanged(String eid, int state, String message, JSONObject trip);

        void onLocationChanged(boolean isMyLocation, GeoPoint location);
    }

    /**
     * Takes the NetService from the app once; the request methods retry app.getNetService() later
     * if it was null here.
     */
    public MapFctLocationPresenter(BralalorApp app, Context context) {
        this.app = app;
        this.netService = app.getNetService();
        this.context = context;
        this.watchMarkers = new HashMap();
        this.locationPoints = new ArrayList();
    }

    /**
     * Sends two requests for the focused watch only: a history query for its latest stored
     * location, then a live location request. Both replies come back through doCallBack.
     */
    public void refreshWatchLocations() {
        requestLatestLocations(false);
        requestWatchLocations(false);
    }


    /**
     * Switches the map into navigation mode. It removes and forgets every watch marker, then draws
     * the route, the start and end markers and the focus marker, and fits the route.
     * parseRoutePlan must have filled routePoints first.
     */
    private void resetNavigationOverlays() {
        for (Map.Entry entry : (Set<Map.Entry>) watchMarkers.entrySet()){
            mapController.removeInfo((ImageLoadBuilder) entry.getValue());
        }

        watchMarkers.clear();

        drawRoutePolyline();
        drawStartEndMarkers();
        drawFocusMarker();

        fitRouteToScreen();

    }
    private void drawRoutePolyline() {

        // Removes the previous line so that redrawing does not stack polylines.
        if (routePolyline != null) {
            mapController.removePolyline(routePolyline);
        }
        routePolyline = new ListConfigBuilder(context)
                .setItems(routePoints)
                .setScale(24.0f)
                .setType(context.getResources().getColor(R.color.navi_road));

        mapController.addPolyline(routePolyline);

    }

    private void drawStartEndMarkers() {

        // routePoints must not be empty; get(0) on an empty list throws IndexOutOfBoundsException.
        // With a single point, start and end are the same point.
        int pointCount = routePoints.size();
        GeoPoint start = (GeoPoint) routePoints.get(0);
        GeoPoint end = (GeoPoint) routePoints.get(pointCount - 1);

        if (startMarker != null) {
            mapController.removeInfo(startMarker);
            startMarker = null;
        }

        // An anchor of 0.5, 0.89 places the pin's tip, near the bottom centre of the image, on the
        // point.
        startMarker = new ImageLoadBuilder(context)
                .setPosition(start)
                .setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.start_point))
                .setAnchor(0.5f, 0.89f);

        mapController.showInfo(context, startMarker, false);

        if (endMarker != null) {
            mapController.removeInfo(endMarker);
            endMarker = null;
        }

        endMarker = new ImageLoadBuilder(context)
                .setPosition(end)
                .setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_point))
                .setAnchor(0.5f, 0.89f);

        mapController.showInfo(context, endMarker, false);

    }

    /**
     * Draws the focused watch's head at focusLatLng. setCurPoint calls this again on every
     * position update, so the old marker is removed first.
     */
    private void drawFocusMarker() {
        if (focusLatLng == null) {
            focusLatLng = (GeoPoint) routePoints.get(0);
        }

        if (focusMarker != null) {
            mapController.removeInfo(focusMarker);
            focusMarker = null;
        }
        // The focused watch's avatar is built every time, so a changed head picture shows up on
        // the next update.
        Bitmap source = buildHeadBitmap(context, app.getCurUser().getFocusWatch(), true);

        focusMarker = new ImageLoadBuilder(context)
                .setPosition(focusLatLng)
                .setImage(source)
                .setAnchor(0.5f, 0.89f);

        mapController.showInfo(context, focusMarker, false);
    }

    private void fitRouteToScreen() {
        // Fits the camera to every route point, passing 100 to fitBounds.
        mapController.fitBounds(routePoints, 100);
    }

    /**
     * Builds a marker image: the watch avatar from its head file (default_head if there is none)
     * is cut to the head_0 mask shape, then combined with the watch_location_point pin through
     * ImageUtil.getLocationBitmap.
     */
    private Bitmap buildHeadBitmap(Context context, WatchData watch, boolean isSelected) {
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_0);
        Bitmap head = ImageUtil.getMaskBitmap(mask, app.getHeadDrawableByFile(context.getResources(), watch.getHeadPath(), watch.getEid(), R.drawable.default_head));
        
        if (isSelected) {
            Bitmap marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_location_point);
            return ImageUtil.getLocationBitmap(head, marker);
        }
        
        Bitmap marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_location_point);
        return ImageUtil.getLocationBitmap(head, marker);
    }

    /**
     * Sends one live location request for each selected watch: command id 30011 with sub_action
     * 100, a 20-second timeout and a fresh message serial number, addressed by EID in the target
     * list. The send time is saved in lastRequestTimes only when the message is actually handed to
     * NetService.
     */
    private void requestWatchLocations(boolean isAllWatch) {
        List watchList = new ArrayList();
        if (isAllWatch) {
            watchList.addAll(app.getWatchList());
        } else {
            watchList.add(app.getCurUser().getFocusWatch());
        }
        
        for (Iterator iterator = watchList.iterator(); iterator.hasNext(); ) {
            WatchData watch = (WatchData) iterator.next();
            MyMsgData request = new MyMsgData();
            request.setCallback(this);
            request.setTimeout(20000L);
            request.setFinalTimeout(20000);
            request.setNeedNetTimeout(true);
            
            JSONObject payload = new JSONObject();
            payload.put("sub_action", 100);
            
            int cid = 30011;
            int sn = TimeUtil.generateMsgSN();
            request.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(cid, sn, app.getToken(), null, new String[]{watch.getEid()}, payload));
            if (netService != null) {
                netService.sendMessage2(request);
                lastRequestTimes.put(watch.getEid(), Long.valueOf(System.currentTimeMillis()));
            } else {
                if (app.getNetService() == null) {
                    app.startNetStervice();
                }
                netService = app.getNetService();
                if (netService != null && netService.isConnected()) {
                    netService.sendMessage2(request);
                    lastRequestTimes.put(watch.getEid(), Long.valueOf(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Asks for each selected watch's most recent stored location with command id 50031. The key is
     * a reversed-order time derived from a fixed timestamp string, and Size is 1. Unlike
     * requestWatchLocations, it sets no timeout and records no send time.
     */
    private void requestLatestLocations(boolean isAllWatch) {
        List watchList = new ArrayList();
        if (isAllWatch) {
            watchList.addAll(app.getWatchList());
        } else {
            watchList.add(app.getCurUser().getFocusWatch());
        }
        
        for (Iterator iterator = watchList.iterator(); iterator.hasNext(); ) {
            WatchData watch = (WatchData) iterator.next();
            MyMsgData request = new MyMsgData();
            request.setCallback(this);
            
            JSONObject payload = new JSONObject();
            payload.put("EID", watch.getEid());
            payload.put("Key", TimeUtil.getReversedOrderTime("21000101010101001"));
            payload.put("Size", Integer.valueOf(1));
            
            request.setReqMsg(app.obtainCloudMsgContent(50031, payload));
            if (netService != null) {
                netService.sendMessage2(request);
            } else {
                if (app.getNetService() == null) {
                    app.startNetStervice();
                }
                netService = app.getNetService();
                if (netService != null && netService.isConnected()) {
                    netService.sendMessage2(request);
                }
            }
        }
    }


    /**
     * Places or moves the phone's own marker and then fits the camera around the last watch points
     * plus this point. navigationHelper must not be null, meaning startLocationTracking must have
     * run, or the bind call throws.
     */
    public void showMyLocationMarker(GeoPoint curLatLng) {
        Bitmap myMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mine);

        // On the first call the marker is created and added with getTitle; later calls update the
        // same builder and reposition it with addInfo.
        if (myMarker == null) {
            myMarker = new ImageLoadBuilder(context)
                    .setPosition(curLatLng)
                    .setImage(myMarkerBitmap)
                    .setAnchor(0.5f, 0.65f)
                    .setZIndex(0.0f)
                    .setDuration(10)
                    .setFlat(true);
            mapController.getTitle(context, myMarker);
        } else {
            myMarker.setPosition(curLatLng)
                    .setImage(myMarkerBitmap)
                    .setAnchor(0.5f, 0.65f)
                    .setZIndex(0.0f)
                    .setDuration(10)
                    .setFlat(true);

            mapController.addInfo(context, myMarker, curLatLng);
        }
        // The copy keeps the phone point out of locationPoints; showWatchMarkers adds it
        // separately from myMarker.position.
        List myLatLngList = new ArrayList(locationPoints);
        myLatLngList.add(curLatLng);

        mapController.fitBounds(myLatLngList, 500);

        navigationHelper.bind(mapController, myMarker);
    }


    // 刷新手表位置，将会影响表ui和map显示。
    public void showWatchMarkers(boolean isAllWatch, WatchData curWatchData, MapConstant.MapProvider mapProvider,String source) {
        // Rebuilds watch markers. It returns early with no focused watch, while that watch is
        // navigating (route overlays own the map then), or before a MapController is set.
        LogUtil.e("tam--- showWatchMarker: showAllWatchFlag=" + isAllWatch + ":time:" + TimeUtil.getTimeStampGMT()+"source:"+source);

        if(curWatchData==null){
            return ;
        }

        if(curWatchData.isNavigating){
            return ;
        }

        if(mapController==null){
            return;
        }

        locationPoints.clear();
        List watches = new ArrayList();
        // In all-watch mode every watch whose map data is authorised is drawn, and markers of
        // unauthorised ones are left in place. In single mode, markers of the other watches are
        // removed, and so is the focused watch's marker if its map data is not authorised.
        if (isAllWatch) {
            Iterator it = app.getWatchList().iterator();

            while (it.hasNext()) {
                WatchData watch = (WatchData) it.next();
                if (PersonalAuth.isMapDataAuthorised(app, watch.getEid())) {
                    watches.add(watch);
                }
            }
        } else {

            Iterator it = app.getWatchList().iterator();

            while(it.hasNext()) {
                WatchData watch = (WatchData)it.next();
                if (!watch.getEid().equals(curWatchData.getEid()) && this.watchMarkers.containsKey(watch.getEid())) {
                    mapController.removeInfo((ImageLoadBuilder)this.watchMarkers.get(watch.getEid()));
                    watchMarkers.remove(watch.getEid());
                }
            }


            if (PersonalAuth.isMapDataAuthorised(app, curWatchData.getEid())) {
                watches.add(curWatchData);
            } else if (this.watchMarkers.containsKey(curWatchData.getEid())) {
                mapController.removeInfo((ImageLoadBuilder)this.watchMarkers.get(curWatchData.getEid()));
                watchMarkers.remove(curWatchData.getEid());
            }

        }
        
        for (Iterator it = watches.iterator(); it.hasNext(); ) {
            WatchData watch = (WatchData) it.next();
            LocationData location = watch.getCurLocation();
            // Watches with no current location or no usable point are skipped; they add nothing to
            // the fitted points.
            if (location == null) {
                continue;
            }
            GeoPoint latLng = location.getXunLatLng();
            if (latLng == null) {
                continue;
            }
            locationPoints.add(latLng);
            String locationDesc = TimeUtil.getLocationTimeIntervalDescInCard(context, location.getTimestamp());
            // While a live request is pending, the label reads as requesting instead of the time
            // since the fix.
            if (watch.isReqLocation) {
                locationDesc = context.getString(R.string.req_location_title);
            }


            // Floor locations move the anchor to 0.64, 0.55 and show a floor label in place of the
            // pin tip.
            boolean isFloorLocation = location.getPtFloorInfo() != null && location.getPtFloorInfo().is_show_floor;
            float markerAnchorX = 0.5f;
            float markerAnchorY = 0.95f;

            boolean isShowFloor = isFloorLocation;
            if(isFloorLocation && shouldHideFloor(curWatchData,mapProvider)){
                isShowFloor = false;
            }else if(isFloorLocation){
                locationDesc = context.getString(R.string.location_3d_floor_desc2, location.getPtFloorInfo().floor);
                markerAnchorX = 0.64f;
                markerAnchorY = 0.55f;
            }


            LogUtil.i("MapFctFragmentLocationPresenter  showWatchMarkerNormal watch.isReqLocation = " + watch.isReqLocation);


            Bitmap[] markers = null;
            // Pending requests always get the static head and never the floor style.
            if(watch.isReqLocation){
                markers = new Bitmap[1];
                markers[0] = buildHeadBitmap(context, watch, watch.getEid().equals(curWatchData.getEid()));
                isShowFloor = false;

            }else if(location.getPtActive() != null && !isShowFloor){

                // 活动状态映射为动画类型
                int type = -1;
                String activeState = location.getPtActive().status;
                switch (activeState) {
                    case "1":
                        type = 7;
                        break;
                    case "2":
                        type = 0;
                        break;
                    case "3":
                        type = 1;
                        break;
                    case "4":
                        type = 2;
                        break;
                    case "5":
                        type = 3;
                        break;
                    case "6":
                        type = 4;
                        break;
                    case "7":
                        type = 5;
                        break;
                    case "8":
                        type = 6;
                        break;
                }

                switch (type) {
                    case 0:
                        markers = LocationAnimalBitmap.getBikeAnimalBitmapsByState(context);
                        break;
                    case 1:
                        markers = LocationAnimalBitmap.getRunAnimalBitmapsByState(context);
                        break;
                    case 2:
                        markers = LocationAnimalBitmap.getWalkAnimalBitmapsByState(context);
                        break;
                    case 3:
                        markers = LocationAnimalBitmap.getStaticSitDownAnimalBitmapsByState(context);
                        break;
                    case 4:
                        markers = LocationAnimalBitmap.getUpFloorAnimalBitmapsByState(context);
                        break;
                    case 5:
                        markers = LocationAnimalBitmap.getDownFloorAnimalBitmapsByState(context);
                        break;
                    default:
                        markers = new Bitmap[1];
                        markers[0] = buildHeadBitmap(context, watch, watch.getEid().equals(curWatchData.getEid()));
                        break;

                }

            }else{

                markers = new Bitmap[1];
                markers[0] = buildHeadBitmap(context, watch, watch.getEid().equals(curWatchData.getEid()));


            }

            // A missing offline state counts as 1 (offline). When the watch is offline, or its
            // on-state is 2, the label becomes the offline prompt; for example, state null with
            // on-state 0 still ends up with the offline label.
            Integer watchState = (Integer) app.getmWatchOfflineState().get(watch.getEid());
            if(watchState==null){
                watchState=1;
            }

            Integer watchReal = (Integer) app.getmWatchIsOn().get(watch.getEid());
            if(1==watchState || (watchReal !=null && watchReal == 2)){
                watchState=1;
                locationDesc = PromptUtils.getOfflinePrompt5(app, watch.getEid());
            }

            // Offline watches always get the static head, which replaces any animation or floor
            // style chosen above.
            if(watchState == 1){
                markers = new Bitmap[1];
                markers[0] = buildHeadBitmap(context, watch, watch.getEid().equals(curWatchData.getEid()));
                isShowFloor=false;
            }

            // The diagnostic log calls getCurLocation() again, so the try keeps a failure in
            // logging from stopping the marker update.
            try {
                String watchState0 = "showWatchMarker watchState0" +source +":"+ locationDesc + ":"+watchState + ":"+watchReal
                        + ":" + watch.getEid() +":"+watch.isReqLocation+":" + watch.getCurLocation().getTimestamp()+":"+location.getTimestamp()+":"+TimeUtil.getTimeStampLocal();
                app.sdcardLog(watchState0);
                LogUtil.e(watchState0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bitmap[] finalMarkers = markers;
            
            // When health v2 is on, the watch is online, no request is pending and the heart-rate
            // switch is off, the marker is drawn only after the cloud returns health snapshot
            // text, which becomes its extra label. The effectively-final copies let the callback
            // capture the values chosen above.
            boolean isHealthV2 = app.getCurWatchConfigData().getSwitch_health_v2();
            if (isHealthV2 && watchState != 1 && !watch.isReqLocation
                    && !app.getCurWatchConfigData().getSwitch_health_v2_heartrate()) {

                CloudApiClient cloudApiClient = new CloudApiClient.Builder()
                        .setTestMode(false)
                        .build2();

                float finalMarkerAnchorY = markerAnchorY;
                float finalMarkerAnchorX = markerAnchorX;
                String finalLocationDesc = locationDesc;
                boolean finalIsShowFloor = isShowFloor;
                Integer finalWatchState = watchState;
                ResponseCallback<String> responseCallback = new ResponseCallback<String>() {
                    @Override
                    public void onResult(String response) {

                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        addOrUpdateWatchMarker(watch, latLng, finalMarkers, finalMarkerAnchorX, finalMarkerAnchorY,
                                finalLocationDesc, finalIsShowFloor, finalWatchState,response);
                    }
                };

                cloudApiClient.getHealthSnapInfoV2ByCloud(watch.getEid(), app.getCurUser().getEid(), app.getNetService().generateAesKey(), app.getToken(), responseCallback, null);
            } else {
                // Every other case draws at once, with no extra label.
                addOrUpdateWatchMarker(watch, latLng, finalMarkers,markerAnchorX,markerAnchorY,locationDesc,isShowFloor,watchState,null);
            }
        }

        // The phone position joins the fit, so two points (one watch plus the phone) lead to
        // fitBounds rather than a zoom.
        if (myMarker != null && myMarker.position != null) {
            locationPoints.add(myMarker.position);
        }
        
        if (locationPoints.size() > 1) {
            mapController.fitBounds(locationPoints, 500);
            LogUtil.i("MapFctFragmentLocationPresenter  zoom = " + mapController.getZoomLevel());
        } else {
            // With exactly one point, the zoom comes from the focused watch's accuracy. For
            // example, accuracy 150 gives 17 and accuracy 40 gives 18; indoor "1" with indoorInfo
            // set raises either value to 19. With no points the camera does not move.
            if (locationPoints.size() == 1) {
                int zoom ;
                if(curWatchData.getCurLocation()!=null && curWatchData.getCurLocation().getAccuracy()>100){
                    zoom = 17;
                }else{
                    zoom = 18;
                }
                
                if (curWatchData.getCurLocation() != null && curWatchData.getCurLocation().getIndoor() != null && curWatchData.getCurLocation().getIndoor().equals("1") ) {
                    if(indoorInfo != null){
                        zoom = 19;
                    }
                    
                }
                mapController.animateTo((GeoPoint) locationPoints.get(0), zoom, 500);
            }
        }
    }

    /**
     * Creates or updates one watch's marker. An existing marker is updated with addInfoWindow; a
     * new one is built with createInfoView and stored by EID. More than one frame marks the marker
     * as animated, and an empty label is passed as null.
     */
    private void addOrUpdateWatchMarker(WatchData watch, GeoPoint finalLatLng, Bitmap[] finalMarkers,
                                        float markerAnchorX, float markerAnchorY, String locationDesc,
                                        boolean isShowFloor, int watchState,String label) {

        LogUtil.e("tam--- showWatchMarker: actionWatchLocationChanged=" + ":time:" + TimeUtil.getTimeStampGMT());

        // Tapping the info window logs event 153 and opens the health sport screen.
        View.OnClickListener clickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatCollect.onBaiDuStatHandlerById(context, 153);
                Intent intent = new Intent(context, HealthSportMainActivity.class);
                context.startActivity(intent);

            }
        };

        if (watchMarkers.containsKey(watch.getEid()) && watchMarkers.get(watch.getEid()) != null) {
            ImageLoadBuilder watchMarker = (ImageLoadBuilder) watchMarkers.get(watch.getEid());

            watchMarker.setPosition(finalLatLng)
                    .setImage(finalMarkers[0])
                    .setImages(finalMarkers)
                    .setAnchor(markerAnchorX, markerAnchorY)
                    .setZIndex(0.0f)
                    .setDuration(10)
                    .setFlat(false);
            watchMarker.setLabel(locationDesc);
            mapController.addInfoWindow(context, watchMarker, finalMarkers.length > 1, isShowFloor, watchState, TextUtils.isEmpty(label)?null:label,clickListener);



        } else {
            ImageLoadBuilder watchMarker = new ImageLoadBuilder(context)
                    .setPosition(finalLatLng)
                    .setImage(finalMarkers[0])
                    .setImages(finalMarkers)
                    .setAnchor(markerAnchorX, markerAnchorY)
                    .setZIndex(0.0f)
                    .setDuration(10)
                    .setFlat(false);

            watchMarker.setLabel(locationDesc);

            mapController.createInfoView(context, watchMarker, finalMarkers.length > 1, isShowFloor, watchState, TextUtils.isEmpty(label)?null:label,clickListener);

            watchMarkers.put(watch.getEid(), watchMarker);
        }
    }

    /**
     * Creates a location provider for the given map type and passes its updates to the listener,
     * so setListener must run first. Any running NavigationHelper is stopped and unbound before a
     * new one starts, which keeps a single helper alive.
     */
    public void startLocationTracking(MapConstant.MapProvider provider) {
        locationProvider = MapManager.getInstance().createLocationProvider(provider);
        locationProvider.init(app);
        locationProvider.setOnLocationChangeListener(new LocationProvider.LocationChangeListener() {
            @Override
            public void onLocationChanged(boolean isSuccess, GeoPoint location) {
                listener.onLocationChanged(isSuccess,location);
            }
        });


        locationProvider.start();

        if(navigationHelper!=null){
            navigationHelper.stop();
            navigationHelper.bind(null,null);
            navigationHelper=null;
        }
        navigationHelper = new NavigationHelper(app);
        navigationHelper.start();

    }

    /**
     * Stops the provider and discards the NavigationHelper. The myMarker on the map is left in
     * place; onLocationButtonClick removes it itself.
     */
    public void stopLocationTracking() {
        if (locationProvider != null) {
            locationProvider.stop();
        }

        if(navigationHelper!=null){
            navigationHelper.stop();
            navigationHelper.bind(null,null);
            navigationHelper=null;
        }
    }

    /**
     * Handles a pushed location. Unknown EIDs are ignored. The payload is merged over the previous
     * location, stored on the watch and cached. use_time is the number of seconds since the last
     * request, for example 12500 ms gives 12. The listener gets state 2, through the trip callback
     * when the payload contains "trip".
     */
    public void updateCurrentLocation(JSONObject pl) {
        LogUtil.e("tam--- updateCurrentLocation: " + pl + ":time:" + TimeUtil.getTimeStampGMT());
        String eid = (String) pl.get("EID");
        WatchData watch = app.getCurUser().queryWatchDataByEid(eid);
        if (watch == null) {
            return;
        }

        LocationData location = LocationData.parseLocation(app, pl, watch.getCurLocation());
        watch.setCurLocation(location);
        LocationCache.getInstance(app).saveLocation(watch.getEid(), location);
        if (lastRequestTimes.containsKey(eid) && lastRequestTimes.get(eid) != null) {
            location.setUse_time(Long.valueOf((System.currentTimeMillis() - ((Long) lastRequestTimes.get(eid)).longValue()) / 1000L).intValue());
        }

        if (pl.containsKey("trip")) {
            listener.onTripStateChanged(watch.getEid(), 2, null, pl);
        } else {
            listener.onWatchStateChanged(watch.getEid(), 2, null);
        }
        
    }

    /**
     * Flips the state, shows the matching button image and returns the new state; the caller must
     * store the result.
     */
    public boolean toggleLocationButton(ImageView button, boolean isEnabled) {
        boolean newState = !isEnabled;
        button.setBackgroundResource(newState ? R.drawable.phone_location_sel : R.drawable.phone_location);
        return newState;
    }

    /**
     * Moves the focus marker to cur_point. Its lat and lng are read as GCJ02, whereas route points
     * are BD09.
     */
    public void setCurPoint(String pl) {

        JSONObject plObj = (JSONObject) JSONValue.parse(pl);

        JSONObject cur_point = (JSONObject) plObj.get("cur_point");

        double latitude = (Double) cur_point.get("lat");
        double longitude = (Double) cur_point.get("lng");

        focusLatLng = new GeoPoint(context, latitude, longitude, MapConstant.CoordinateType.COORDINATE_GCJ02);

        drawFocusMarker();
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        LogUtil.i("MapFctFragmentLocationPresenter  reqMsg : " + reqMsg);
        LogUtil.i("MapFctFragmentLocationPresenter  respMsg : " + respMsg);
        int cid = (Integer) respMsg.get("CID");
        if (cid == 30012) {
            JSONObject pl = (JSONObject) reqMsg.get("PL");
            int action = (Integer) pl.get("sub_action");
            String teid = ((String[]) reqMsg.get("TEID"))[0];
            WatchData watch = this.app.getCurUser().queryWatchDataByEid(teid);
            int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
            // Navigation state: RC 1 marks the watch as navigating and draws the route overlays,
            // any other RC clears them. In both cases a navigation state event is posted on the
            // connect bus.
            if (action == 524) {
                if (rc == 1) {
                    watch.isNavigating = true;
                    this.resetNavigationOverlays();
                } else {
                    watch.isNavigating = false;
                    this.stopNavigation();
                }

                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.watch.navi.state"));


            } else if (action == 100) {
                if (rc != -201 && rc != -202) {
                    if (rc != -160 && rc != 0) {
                        if (rc == -200) {
                            if (watch != null && watch.isReqLocation) {
                                this.listener.onWatchStateChanged(teid, -2, this.context.getString(R.string.set_timeout));
                            }
                        } else {
                            this.listener.onWatchStateChanged(teid, -1, null);
                        }
                    } else {
                        this.listener.onWatchStateChanged(teid, -1, PromptUtils.getOfflinePrompt1(this.app, teid));
                    }
                } else {
                    this.listener.onWatchStateChanged(teid, -1, this.context.getString(R.string.network_err));
                }
            }
        } else if (cid == 50032 && 1 == CloudBridgeUtil.getCloudMsgRC(respMsg)) {
            JSONObject pl = (JSONObject) respMsg.get("PL");
            if (pl != null) {
                JSONObject listInfo = (JSONObject) pl.get("List");
                if (listInfo != null) {

                    // Each entry key is a timestamp and is copied into the record as "timestamp"
                    // before parsing. The EID must belong to a known watch, because the result of
                    // queryWatchDataByEid is used without a null check here.
                    Iterator dataIt = listInfo.entrySet().iterator();

                    while(dataIt.hasNext()) {
                        Map.Entry<String, JSONObject> entry = (Map.Entry)dataIt.next();
                        JSONObject locationInfo = (JSONObject)entry.getValue();
                        locationInfo.put("timestamp", entry.getKey());
                        String eid = (String)locationInfo.get("EID");
                        WatchData watch = this.app.getCurUser().queryWatchDataByEid(eid);
                        LocationData location = LocationData.parseLocation(this.app, locationInfo, watch.getCurLocation());
                        watch.setCurLocation(location);
                        LocationCache.getInstance(this.app).saveLocation(watch.getEid(), location);
                        this.listener.onWatchStateChanged(eid, 1, null);
                    }
                }
            }
        }

    }

    /**
     * Forwards a state to the listener with no message.
     */
    public void reportWatchState(WatchData watch, int state) {
        this.listener.onWatchStateChanged(watch.getEid(), state, null);

    }

    public void onLocationButtonClick(final MainActivity appCompatActivity, final WatchData watch, final ImageView imageView, final MapConstant.MapProvider provider, final boolean allWatch) {
        String[] permissions = PermissionUtils.locationPermissions;

        // Without location permission, it shows the rationale dialog, requests permission with
        // code 3 and stops here; the user must press the button again afterwards.
        if (!PermissionUtils.hasPermissions(appCompatActivity, permissions)) {
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(appCompatActivity, appCompatActivity.getString(R.string.auth_permission_use, new Object[]{appCompatActivity.getString(R.string.phont_auth_title_3), appCompatActivity.getString(R.string.phone_location_title)}));
            ActivityCompat.requestPermissions(appCompatActivity, permissions, 3);
            return;
        }

        ShowAuthUseRequest.dismissDialogUseInfo(authDialog);


        // When switching on with Wi-Fi and GPS both open, tracking starts at once. Otherwise the
        // message names what is closed, and a dialog appears unless the saved preference
        // suppresses tips.
        if (!phoneLocationEnabled) {
            String message = "";

            if (!SystemUtils.isWifiOpen(appCompatActivity) && !SystemUtils.isGpsOpen(appCompatActivity)) {
                message = appCompatActivity.getString(R.string.open_mylocation_content_gps_wifi);
            } else if (!SystemUtils.isWifiOpen(appCompatActivity)) {
                message = appCompatActivity.getString(R.string.open_mylocation_content_wifi);
            } else if (!SystemUtils.isGpsOpen(appCompatActivity)) {
                message = appCompatActivity.getString(R.string.open_mylocation_content_gps);
            }

            if (TextUtils.isEmpty(message)) {
                phoneLocationEnabled = toggleLocationButton(imageView, phoneLocationEnabled);
                startLocationTracking(provider);

            } else {
                boolean isShown = app.getBoolValue("share_pref_vphone_location_show_tips", false);
                if (!isShown) {
                    // The listener after the no-tips label does nothing, while the one after the
                    // cancel label toggles and starts tracking. The selector listener flips the
                    // saved no-tips preference and returns its new value.
                    DialogUtil.CustomCheckDialog(appCompatActivity, appCompatActivity.getString(R.string.open_mylocation_title),
                            message,
                            appCompatActivity.getString(R.string.schedule_no_tips),
                            new DialogClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            },
                            appCompatActivity.getString(R.string.cancel),
                            new DialogClickListener() {

                                @Override
                                public void onClick(View v) {
                                    phoneLocationEnabled = toggleLocationButton(imageView, phoneLocationEnabled);

                                    startLocationTracking(provider);
                                }
                            }, appCompatActivity.getString(R.string.devicelist_confirm_open), new DialogUtil.OnSelectorDialogLister() {
                        @Override
                        public Boolean onClick(View v) {
                            boolean isChecked = !app.getBoolValue("share_pref_vphone_location_show_tips", false);
                            app.setValue("share_pref_vphone_location_show_tips", isChecked);
                            return isChecked;
                        }
                    }).show();
                } else {
                    // With tips suppressed, tracking starts even though Wi-Fi or GPS is closed.
                    phoneLocationEnabled = toggleLocationButton(imageView, phoneLocationEnabled);

                    startLocationTracking(provider);
                }
            }
        } else {
            // Switching off stops tracking, removes the phone marker and redraws the watches so
            // the fit no longer includes the phone.
            phoneLocationEnabled = toggleLocationButton(imageView, phoneLocationEnabled);
            stopLocationTracking();
            mapController.removeInfo(myMarker);
            myMarker = null;

            showWatchMarkers(allWatch, watch, provider, "checkPhoneLocation");

        }
    }

    /**
     * Hides the indoor floor panel.
     */
    public void hideIndoorFloorList(boolean isAllWatch, MapIndoorInfo mapIndoorInfo, WatchData currentWatch, MapConstant.MapProvider provider, ConstraintLayout indoorFloorLayout, ImageView ivIndoorFloorUp, ImageView ivIndoorFloorDown, RecyclerView rvFloorList, IndoorFloorListAdapter indoorFloorListAdapter) {
        indoorFloorLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the focused watch's navigation flag and removes the route overlays. The fields keep
     * their builders, and the next draw removes them again before adding new ones.
     */
    public void stopNavigation() {
        app.getCurUser().getFocusWatch().isNavigating = false;
        if(mapController!=null){
            mapController.removeInfo(startMarker);
            mapController.removeInfo(endMarker);
            mapController.removeInfo(focusMarker);

            mapController.removePolyline(routePolyline);

        }

    }

    /**
     * Ends navigation only for the focused watch while it is navigating and only when the route
     * key matches; the stored key is then cleared.
     */
    public void onWatchNavigationEnded(String eid, String routeKey) {
        if (this.app.getCurUser().getFocusWatch().getEid().equals(eid) && this.app.getCurUser().getFocusWatch().isNavigating && routeKey.equals(this.routeKey)) {
            this.app.getCurUser().getFocusWatch().isNavigating = false;
            this.routeKey = "";
            this.stopNavigation();
        }

    }

    /**
     * Asks the focused watch for its navigation state with sub_action 524 and a 30000 timeout.
     * Nothing is sent while netService is null.
     */
    public void requestNavigationState() {
        if (this.netService != null) {
            this.netService.sendSmsRequest(this.app.getCurUser().getFocusWatch().getEid(), 524, 30000, false, this);
        }

    }

    /**
     * Loads a route plan: its key, the BD09 points (replacing the old ones) and the fence name
     * used in the focused watch's navigation description. It does not draw anything;
     * resetNavigationOverlays does.
     */
    public void parseRoutePlan(JSONObject pl) {
        routeKey = (String) pl.get("Key");

        JSONObject plan = (JSONObject) pl.get("route_plan");
        JSONArray jsonArr = (JSONArray) plan.get("points");
        routePoints.clear();

        int count = jsonArr.size();

        for (int i = 0; i < count; i++) {
            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
            double lat = (Double)jsonObj.get("lat");
            double lon = (Double)jsonObj.get("lng");
            GeoPoint latLng = new GeoPoint(this.context, lat, lon, MapConstant.CoordinateType.COORDINATE_BD09);
            this.routePoints.add(latLng);
        }

        String fenceName = (String)((JSONObject)plan.get("EFENCE")).get("Name");
        this.app.getCurUser().getFocusWatch().mNavigationDescription = this.context.getString(R.string.navtigation_description, new Object[]{this.app.getCurUser().getFocusWatch().getNickname(), fenceName});


    }

    public void setMapController(MapController mapController) {
        this.mapController = mapController;

    }

    /**
     * Puts the floor list in a vertical layout and sends clicks to selectIndoorFloor, ignoring
     * them until indoorInfo is set.
     */
    public void setupIndoorFloorList(RecyclerView rvFloorList, IndoorFloorListAdapter indoorFloorListAdapter) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        rvFloorList.setLayoutManager(layoutManager);
        rvFloorList.setAdapter(indoorFloorListAdapter);
        indoorFloorListAdapter.setOnFloorClickListener(new IndoorFloorListAdapter.OnFloorClickListener() {

            @Override
            public void onFloorClick(int position) {
                if(indoorInfo==null){
                    return;
                }
                selectIndoorFloor(position, rvFloorList, indoorFloorListAdapter, true);
            }

        });
    }

    /**
     * Adds the focused watch's family id as GID and sends the payload with command id 50011.
     * Failures, including a null netService, are only written to the sdcard log.
     */
    public void sendLocationToService(JSONObject pl, String src) {

        MyMsgData msgData = new MyMsgData();
        msgData.setNeedNetTimeout(true);
        msgData.setCallback(this);
        try {

            pl.put("GID",app.getCurUser().getFocusWatch().getFamilyId());

            this.app.sdcardLog("sendLocationToService,pl="+pl.toString());

            msgData.setReqMsg(app.obtainCloudMsgContent(50011, pl));
            netService.sendMessage2(msgData);
        }catch (Exception e){
            this.app.sdcardLog("sendLocationToService,error="+e.getMessage());

        }


    }

    /**
     * Changes the label of a watch marker that is already shown; watches without a marker are
     * ignored.
     */
    public void updateWatchMarkerDesc(String locationDesc, WatchData watch) {
        ImageLoadBuilder marker = (ImageLoadBuilder)this.watchMarkers.get(watch.getEid());
        if (marker != null) {
            marker.setLabel(locationDesc);
            this.mapController.showInfo(this.context, marker, false);
        }

    }

    public void setListener(WatchStateListener listener) {
        this.listener = listener;
    }

    /**
     * The list runs opposite to the floor arrays. For example, with 5 items, position 0 maps to
     * array index 4. Every call sets the selected row, and a call driven by location also sets the
     * located row.
     */
    public void selectIndoorFloor(int value, RecyclerView recyclerView, IndoorFloorListAdapter indoorFloorListAdapter, boolean isUserClicked) {
        if (indoorInfo.floorIndexes != null) {
            indoorInfo.activeFloorIndex = indoorInfo.floorIndexes[indoorFloorListAdapter.getItemCount() - value - 1];
        }
        indoorInfo.activeFloorName = indoorInfo.floorNames[indoorFloorListAdapter.getItemCount() - value - 1];

        LogUtil.e("rpo setMapIndoorByFloor mMapIndoorInfo = " + indoorInfo.toString());

        mapController.switchIndoorFloor(indoorInfo);

        if(isUserClicked){
            indoorFloorListAdapter.setSelectedPosition(value);
        }else{
            indoorFloorListAdapter.setSelectedPosition(value);
            indoorFloorListAdapter.setLocatedPosition(value);
        }

        recyclerView.smoothScrollToPosition(value);

    }

    /**
     * Runs only for indoor "1" locations that have a floor. The floor is upper-cased to find its
     * row, and selectIndoorFloor then sets activeFloorName again from floorNames.
     */
    public void selectIndoorFloorByLocation(LocationData curLocation, RecyclerView recyclerView, IndoorFloorListAdapter indoorFloorListAdapter) {
        if (curLocation.getIndoor() != null && curLocation.getIndoor().equals("1") && curLocation.getFloor() != null) {
            String floorText = curLocation.getFloor().toUpperCase();

            app.sdcardLog("setMapIndoorByLocation floor : " + floorText);

            int index = indoorFloorListAdapter.getFloorPosition(floorText);

            indoorInfo.activeFloorName = curLocation.getFloor();

            selectIndoorFloor(index, recyclerView, indoorFloorListAdapter,false);
        }

    }
}
