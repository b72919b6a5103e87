/*
 * Drives the watch-location pane of the video call screen: it shows a map, asks the cloud for the
 * watch's latest location, and keeps one marker and a place-name label in step with that location.
 * The visible flag gates showMap, refresh and updateMarker, so setVisible(true) must come first.
 * showMap creates the map fragment and keeps its MapController once the host is ready. refresh
 * sends two requests whose replies return through doCallBack, and onLocationPushed handles pushed
 * locations. Both paths update the watch's current location and the location cache, then call
 * updateMarker, which draws only once the controller exists.
 */
package com.welderex.wear;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.TimeUtil;

import java.util.Map;

import net.minidev.json.JSONObject;

public class VideoCallLocationPresenter implements CloudCallback {

    private final BralalorApp app;
    private final WatchData watchData;
    /**
     * Null until onHostReady delivers the controller; updateMarker does nothing before then.
     */
    private MapController mapView;
    ImageLoadBuilder mapMarkerBuilder;
    private final TextView locationText;
    private boolean visible;
    private final View maskView;
    private final Activity activity;

    public VideoCallLocationPresenter(BralalorApp app, WatchData watchData, Activity activity){
        this.app = app;
        this.activity = activity;
        this.watchData = watchData;
        locationText = (TextView) activity.findViewById(R.id.tv_videocall_location);
        maskView = activity.findViewById(R.id.layout_videocall_mask);
    }

    private String extractPlaceName(LocationData location) {

        String description = location.getDescription();
        if(description == null)
            return description;

        // The district is searched in the part before "(", but the cut is made on the full description
        int charIndex = description.indexOf("(");
        String placeName = description;
        // A "(" at position 0 counts as absent, so the search then covers the whole text.
        if(charIndex > 0)
            placeName = description.substring(0, charIndex);
        int index = placeName.indexOf(this.activity.getString(R.string.location_district_county));
        if(index < 0)
            index = placeName.indexOf(this.activity.getString(R.string.location_district_zone));

        // Only a match after position 0 cuts the text. With the marker found at index 3, the
        // result is the full description from index 4 on, trimmed, keeping any parenthesised tail.
        // No match, or a match at 0, returns the description whole.
        if(index > 0)
            description = description.substring(index + 1).trim();
        return description;
    }

    private Bitmap buildHeadBitmap(Context context, WatchData watchData) {
        // The head drawable comes from the app's file-based loader with small_default_head passed
        // as the default. It is masked with head_0 and then combined with the
        // watch_location_select_03 image.
        Drawable middle = this.app.getHeadDrawableByFile(context.getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.small_default_head);

        Bitmap top = ImageUtil.getMaskBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.head_0), middle);

        Bitmap bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_location_select_03);
        Bitmap tar = ImageUtil.getLocationBitmap(top, bottom);
        return tar;
    }

    private void requestLocation() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        myMsgData.setTimeout(20000L);
        myMsgData.setFinalTimeout(20000);
        myMsgData.setNeedNetTimeout(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sub_action", 100);
        int sn = TimeUtil.generateMsgSN();
        myMsgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, sn, app.getToken(), null,
                new String[]{watchData.getEid()}, jsonObject));
        // Without a network service the request is dropped and no callback follows.
        if (app.getNetService() != null)
            app.getNetService().sendMessage(myMsgData);
    }

    private void requestLocationHistory() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID", watchData.getEid());
        jsonObject.put("Key", TimeUtil.getReversedOrderTime("21000101010101001"));
        jsonObject.put("Size", 1);
        myMsgData.setReqMsg(this.app.obtainCloudMsgContent(50031, jsonObject));
        if (app.getNetService() != null) {
            app.getNetService().sendMessage(myMsgData);
        }
    }

    @Override
    public void doCallBack(JSONObject jsonObject, JSONObject jsonObject1) {
        LogUtil.i("VideoCallLocationPresenter  reqMsg : " + jsonObject);
        LogUtil.i("VideoCallLocationPresenter  respMsg : " + jsonObject1);

        // CID must be present as an Integer. Only CID 50032 with RC 1 is acted on; every other
        // reply is ignored.
        int cmdId = ((Integer)jsonObject1.get("CID")).intValue();
        switch (cmdId) {
            case 50032:
                int rc = CloudBridgeUtil.getCloudMsgRC(jsonObject1);
                if(1 == rc) {
                    JSONObject pl = (JSONObject) jsonObject1.get("PL");
                    if (pl != null) {
                        JSONObject list = (JSONObject) pl.get("List");
                        if (list != null) {
                            // Each List key is copied into its entry as "timestamp" before
                            // parsing. The entry's EID picks the watch, and that watch's previous
                            // location is passed to parseLocation with the new data.
                            for (Map.Entry<String, Object> entry : list.entrySet()) {
                                JSONObject data = (JSONObject) entry.getValue();
                                data.put("timestamp", entry.getKey());

                                String imei = (String) data.get("EID");
                                // This local watchData shadows the field, but updateMarker draws
                                // the field's watch. An entry for another watch therefore updates
                                // that watch and the cache, yet redraws this watch's current
                                // location.
                                WatchData watchData = app.getCurUser().queryWatchDataByEid(imei);
                                LocationData newData = LocationData.parseLocation(app, data, watchData.getCurLocation());

                                watchData.setCurLocation(newData);
                                LocationCache.getInstance(app).saveLocation(watchData.getEid(), newData);

                                this.updateMarker();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showMap() {
        if(!this.visible)
            return;

        // A change_map value of 1, the default, selects the AMAP provider; any other value selects
        // BDMAP.
        boolean google = this.app.getIntValue("change_map", 1) != 1;

        MapConstant.MapProvider mapProvider = google ? MapConstant.MapProvider.BDMAP : MapConstant.MapProvider.AMAP;
        MapManager.getInstance().init(this.activity, null, mapProvider);
        FragmentProvider fragmentProvider = MapManager.getInstance().getFragmentProvider(mapProvider);
        Fragment xFragment = fragmentProvider.createLegacyFragment(this.activity);
        // Each call adds another map fragment to layout_videocall_map. The transaction is
        // committed asynchronously before initialize and setCallback run.
        this.activity.getFragmentManager().beginTransaction().add(R.id.layout_videocall_map, xFragment).commit();
        fragmentProvider.initialize(this.activity);

        fragmentProvider.setCallback(new FragmentProvider.Callback() {
            @Override
            public void onHostReady(MapController mapController) {
                // Storing the controller first lets updateMarker pass its null check. The mask
                // then becomes visible, and a failing first draw is only logged.
                mapView = mapController;
                mapView.initMap(activity);
                maskView.setVisibility(View.VISIBLE);

                try {
                    updateMarker();

                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        });

    }

    public void refresh(){
        if(!this.visible)
            return;
        // History is requested before the live location, and both requests use this presenter as
        // the callback.
        requestLocationHistory();
        requestLocation();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Only toggles the pane and the flag; it neither requests data nor builds the map.
        this.activity.findViewById(R.id.layout_videocall_location).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateMarker(){
        // Returns without drawing while hidden, without a watch, before the map is ready, or when
        // no location or coordinates exist.
        if(!this.visible)
            return;

        if(watchData == null)
            return;

        if (mapView == null)
            return;

        LocationData locationData = this.watchData.getCurLocation();

        if (locationData == null)
            return;

        GeoPoint latLng = locationData.getXunLatLng();
        if (latLng == null)
            return;

        Bitmap[] bitmapHead = new Bitmap[1];
        bitmapHead[0] = buildHeadBitmap(activity, this.watchData);
        String time = TimeUtil.getLocationTimeIntervalDesc(activity, locationData.getTimestamp());

        // The time label becomes the offline prompt when the app's offline-state map holds 1 for
        // this watch's EID. A null or any other value keeps the interval text.
        Integer offLineStatus = (Integer)this.app.getmWatchOfflineState().get(this.watchData.getEid());
        if(offLineStatus != null && 1 == offLineStatus)
            time = PromptUtils.getOfflinePrompt5(this.app, this.watchData.getEid());

        // The first call builds the marker and goes through addLabelledMarker. Later calls update the
        // same builder in place and use showInfo.
        if (mapMarkerBuilder != null) {
            mapMarkerBuilder.setPosition(latLng)
                    .setImage(bitmapHead[0])
                    .setImages(bitmapHead)
                    .setAnchor(0.5f, 0.95f)
                    .setZIndex(0.0f)
                    .setDuration(10)
                    .setFlat(false)
                    .setLabel(time);

            mapView.showInfo(activity, mapMarkerBuilder, false);
        } else {

            mapMarkerBuilder = new ImageLoadBuilder(activity)
                    .setPosition(latLng)
                    .setImage(bitmapHead[0])
                    .setImages(bitmapHead)
                    .setAnchor(0.5f, 0.95f)
                    .setZIndex(0)
                    .setDuration(10)
                    .setFlat(false)
                    .setLabel(time);
            mapView.addLabelledMarker(activity, mapMarkerBuilder, false);
        }

        // Zoom is 17 by default and 16 when accuracy exceeds 100: an accuracy of 150 gives 16,
        // while exactly 100 keeps 17.
        int defaultZoom = 17;
        if (this.watchData.getCurLocation() != null && this.watchData.getCurLocation().getAccuracy() > 100) {
            defaultZoom = 16;
        }

        mapView.animateTo(latLng, defaultZoom, 500);

        this.locationText.setText(this.extractPlaceName(locationData));
        // Selecting the TextView lets its text scroll when the layout uses marquee ellipsizing.
        this.locationText.setSelected(true);
    }

    public void onLocationPushed(JSONObject jsonObject)
    {
        // Handles one pushed location like one List entry in doCallBack, but adds no timestamp
        // field. EID must match a known watch, because that watch's data is dereferenced.
        String imei = ((String)jsonObject.get("EID"));

        WatchData watchData = app.getCurUser().queryWatchDataByEid(imei);
        LocationData newData = LocationData.parseLocation(app, jsonObject, watchData.getCurLocation());
        watchData.setCurLocation(newData);
        LocationCache.getInstance(app).saveLocation(watchData.getEid(), newData);

        this.updateMarker();
    }
}
