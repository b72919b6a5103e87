/*
 * Displays one alert notice for a watch on a Baidu map, together with its header text and any
 * fence it refers to. onCreate reads the notice from the Intent and picks a branch by the value of
 * q(): 2, 3, 20, 23 or 25; any other value closes the screen. The branch parses the JSON payload
 * into the shared fields payload, fence and location. initMap, bindViews and the two draw methods
 * then run in a fixed order: they fill in the title text, the fence overlay (a circle or a
 * polygon), the avatar marker and the marker list. After 200 ms, DistanceHandler reads location2,
 * fenceCenter and circleOptions to frame the camera.
 */
package com.evdevan.xun.NoticeManage.activitys;

import androidx.core.graphics.drawable.DrawableKt;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.GuardNoticeUtil;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SecurityWarnningBaiduActivity extends NormalActivity implements View.OnClickListener{
    private MapView mapView;           //地图view
    private BaiduMap baiduMap;         //地图引擎
    private ImageButton backButton;    //返回按钮
    /**
     * Parcelable notice taken from the launching Intent in onCreate; its q() value selects every
     * branch in this class.
     */
    private NoticeMsgData noticeMsg;   //消息实体
    private WatchData watchData;
    /**
     * Receives message 0, posted 200 ms after onCreate, and moves the camera once the overlays
     * exist.
     */
    private DistanceHandler handler;   //计算距离的Handler
    /**
     * payload is the parsed JSON of the notice. fence is its "EFence" object, or its "Guard"
     * object when q() is 23, and stays null for 3 and 20. location is its "Location" object.
     */
    private JSONObject location, fence, payload; //拼装的消息
    /**
     * location2 is the watch position after toMapCoord has converted it. fenceCenter is the circle
     * centre in map coordinates; it stays null unless a circle was drawn.
     */
    private LatLng location2, fenceCenter;
    private TextView addressView, timeView, titleView; //标题，地址，时间
    /**
     * Set by whichever draw method builds the circle; fitMapToMarkers reads its radius and centre.
     */
    CircleOptions circleOptions;//安全区域
    private MarkerOptions marker = null;
    /**
     * MarkerOptions for the fence centre and the watch, collected so fitMapToMarkers can build
     * bounds around all of them.
     */
    private ArrayList markers = null;
    private String mapType;

    /**
     * Handles message 0 only. With a circle fence it compares the watch-to-centre distance against
     * the radius; without one it zooms to level 18 on the watch over 500 ms.
     */
    private class DistanceHandler extends Handler{
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                if (fenceCenter != null) {
                    // DistanceUtil returns metres between the two points; both are already in map
                    // coordinates, so the comparison with the circle radius uses one unit.
                    double d = DistanceUtil.getDistance(location2, fenceCenter);
                    fitMapToMarkers(d);
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location2, 18), 500);
                }
            }
        }
    }

    /**
     * Converts a raw lat/lng into Baidu map coordinates. The choice depends on the "region" and
     * "mapType" keys of loc: "1" means already converted and is returned unchanged, "2" converts
     * from GPS, and "0" converts from COMMON except in region 466, where it converts from GPS.
     */
    private LatLng toMapCoord(JSONObject loc, double la, double lo) {
        LatLng ll = new LatLng(la ,lo);
        CoordinateConverter converter = new CoordinateConverter();
        if (loc.containsKey("region")) {
            // The cast needs the JSON parser to have produced an Integer for "region"; any other
            // numeric type fails here.
            int region = (int) loc.get("region");
            // In these regions, a missing or unrecognised mapType falls back to COMMON. For
            // example, region 460 with mapType "5" converts from COMMON.
            if (region == 460 || region == 461 || region == 454 || region == 455) { //这几个区域默认按国内偏移坐标处理
                if (loc.containsKey("mapType")) {
                    String mapType = (String) loc.get("mapType");
                    if (mapType.equals("0")) {
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(ll);
                        return converter.convert();
                    } else if (mapType.equals("1")) {
                        return ll;
                    } else if (mapType.equals("2")) {
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(ll);
                        return converter.convert();
                    } else {
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(ll);
                        return converter.convert();
                    }
                } else {
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    converter.coord(ll);
                    return converter.convert();
                }
            } else if (region == 466) {
                if (loc.containsKey("mapType")) {
                    String mapType = (String) loc.get("mapType");
                    if (mapType.equals("0")) {
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(ll);
                        return converter.convert();
                    } else if (mapType.equals("1")) {
                        return ll;
                    } else if (mapType.equals("2")) {
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(ll);
                        return converter.convert();
                    } else {
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(ll);
                        return converter.convert();
                    }
                } else {
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(ll);
                    return converter.convert();
                }
            } else {
                return ll;
            }
        } else {
            // With no "region" key, "0" converts from COMMON, "1" is unchanged, and any other
            // string converts from GPS.
            String mapType = (String) loc.get("mapType");
            if (mapType.equals("0")) {
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(ll);
                return converter.convert();
            } else if (mapType.equals("1")) {
                return ll;
            } else {
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(ll);
                return converter.convert();
            }
        }
    }

    /**
     * Builds the watch marker icon from the layout_marker view. The watch avatar is scaled to the
     * size of the head_0 bitmap, masked with head_0 through ImageUtil, and merged into the
     * watch_location_select_03 pin. BitmapDescriptorFactory.fromView then renders the view.
     */
    private BitmapDescriptor createMarkerIcon(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_marker, null);
        RelativeLayout tv1= (RelativeLayout) view.findViewById(R.id.layout_marker_title);
        ImageView img2 = (ImageView) view.findViewById(R.id.marker_image);
        // Only the pin image stays visible; the title block and the 3D image are hidden and their
        // offsets reset, so the rendered bitmap holds the pin alone.
        tv1.setVisibility(View.GONE);
        ImageView img3 = (ImageView) view.findViewById(R.id.marker_image_3d);
        img3.setVisibility(View.GONE);
        tv1.setTranslationX(0);
        img2.setTranslationX(0);
        Bitmap markerBitmap = (BitmapFactory.decodeResource(activity.getResources(), R.drawable.watch_location_select_03));
        Bitmap locateH = BitmapFactory.decodeResource(activity.getResources(), R.drawable.head_0);
        // Falls back to default_head_round when the watch has no head file. The bitmap is forced
        // to the head_0 dimensions so the mask and the avatar line up pixel for pixel.
        Bitmap locateBm = DrawableKt.toBitmap(getMyApp().getHeadDrawableByFile(activity.getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head_round), locateH.getWidth(), locateH.getHeight(), null);
        Bitmap bmMask = ImageUtil.getMaskBitmap(locateH, locateBm);
        markerBitmap = ImageUtil.getLocationBitmap(bmMask, markerBitmap);
        img2.setBackground(new BitmapDrawable(activity.getResources(), markerBitmap));
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Draws the fence for q() 23 (a circle from the "Guard" object) and for q() 25 (a polygon from
     * the "points" array). It then adds the watch marker. It returns without drawing anything when
     * fence is null.
     */
    private void drawTripOverlay(){
        if (null == fence) {
            return;
        }
        if (noticeMsg.q() == 23) {
            // Uses ready-made Baidu coordinates when "bdLat"/"bdLng" are present; otherwise it
            // converts "Lat"/"Lng" from COMMON so the circle lines up with the converted watch
            // position.
            if (fence.get("bdLng") != null && fence.get("bdLat") != null) {
                fenceCenter = new LatLng((double)fence.get("bdLat"), (double)fence.get("bdLng"));
            } else {
                fenceCenter = new LatLng((double)fence.get("Lat"), (double)fence.get("Lng"));
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(fenceCenter);
                fenceCenter = converter.convert();
            }
            // GType chooses the colour scheme for both the centre icon and the circle. Odd values
            // 1, 3, 5 and 7 get the red set, and every other value gets the green point with a
            // fixed blue fill and stroke.
            int gtype = (int)payload.get("GType");
            marker = new MarkerOptions().position(fenceCenter);
            if (gtype == 1 || gtype == 3 || gtype == 5 || gtype == 7) { //这几种类型统一用红色icon和样式
                marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.red_point_0)));
            } else {
                marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.green_point_1)));
            }
            marker.anchor(0.5f, 0.5f);
            baiduMap.addOverlay(marker);
            // Added to markers so the camera fit includes the fence centre as well as the watch.
            markers.add(marker);

            circleOptions = new CircleOptions();
            circleOptions.center(fenceCenter);// 圆心坐标
            // The cast needs "Radius" to be an Integer in the JSON; the radius is in metres and is
            // later compared with the DistanceUtil result.
            circleOptions.radius((int)fence.get("Radius"));// 半径
            if (gtype == 1 || gtype == 3 || gtype == 5 || gtype == 7) {
                circleOptions.fillColor(getResources().getColor(R.color.color_red_10));// 填充颜色
                Stroke stroke = new Stroke(2, getResources().getColor(R.color.color_red_50));
                circleOptions.stroke(stroke);
            } else {
                circleOptions.fillColor(0x1A12A7E5);// 填充颜色
                Stroke stroke = new Stroke(2, 0x8012A7E5);
                circleOptions.stroke(stroke);
            }
            circleOptions.visible(true);
            // zIndex 3 keeps the circle layered consistently with the circle drawn in
            // drawSafeAreaOverlay.
            circleOptions.zIndex(3);
            baiduMap.addOverlay(circleOptions);
        } else if (noticeMsg.q() == 25) {
            // 多边形的顶点坐标
            List<LatLng> pts = new ArrayList<LatLng>();
            Type stringsType = new TypeToken<String[]>(){}.getType();
            Gson gson = new Gson();
            // "points" is a JSON array of strings, each "lng,lat" with longitude first, as the
            // parse below shows.
            String[] points = gson.fromJson(String.valueOf(fence.get("points")), stringsType);
            // An empty or missing array returns before showLocationMarker, so in that case this
            // method adds no watch marker.
            if(points == null || points.length == 0){
                return;
            }else{
                // The first vertex seeds both the maximum and the minimum so the loop below can
                // narrow the bounding box.
                String[] firstLL = points[0].split(",");
                double maxLng = Double.parseDouble(firstLL[0]), maxLat = Double.parseDouble(firstLL[1]);
                double minLng2 = Double.parseDouble(firstLL[0]), minLat2 = Double.parseDouble(firstLL[1]);
                for(int i = 0; i < points.length; i ++){
                    String[] ll = points[i].split(",");
                    double lng = Double.parseDouble(ll[0]), lat = Double.parseDouble(ll[1]);
                    pts.add(new LatLng(lat, lng));
                    if(lat > maxLat){
                        maxLat = lat;
                    }
                    if(lat < minLat2){
                        minLat2 = lat;
                    }
                    if(lng > maxLng){
                        maxLng = lng;
                    }
                    if(lng < minLng2){
                        minLng2 = lng;
                    }
                }
                PolygonOptions polygonOptions = new PolygonOptions().points(pts);
                // The label position is the centre of the bounding box, not the polygon's
                // centroid. For example, vertices "116.0,39.0", "116.2,39.0" and "116.1,39.4" give
                // lat (39.4+39.0)/2 = 39.2 and lng (116.2+116.0)/2 = 116.1.
                LatLng centerLatlng = new LatLng((maxLat + minLat2) / 2, (maxLng + minLng2) / 2);
                TextOptions textOptions= new TextOptions().fontSize(24).position(centerLatlng);
                // "danger" selects red and "safe" selects green; any other etype leaves the
                // polygon with its default fill and stroke.
                if("danger".equals(fence.get("etype"))){
                    polygonOptions.fillColor(Color.parseColor("#10FF0000"));
                    polygonOptions.stroke(new Stroke(8, Color.parseColor("#FF0000")));
                    textOptions.text("危险区域").fontColor(Color.parseColor("#FF0000"));
                }else if("safe".equals(fence.get("etype"))){
                    polygonOptions.fillColor(Color.parseColor("#1000BC81"));
                    polygonOptions.stroke(new Stroke(8, Color.parseColor("#00BC81")));
                    textOptions.text("安全区域").fontColor(Color.parseColor("#00BC81"));
                }
                baiduMap.addOverlay(polygonOptions);
            }
        }


        // Reached for a non-null fence on every q() value, including values with neither a circle
        // nor a polygon.
        showLocationMarker();
    }

    /**
     * Must run before the draw methods, because they add to markers and draw on baiduMap. Clearing
     * the list means a later call starts with no stale positions.
     */
    private void initMap(){
        mapView = (MapView) findViewById(R.id.map_baidu);
        baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);


        if (markers == null) {
            markers = new ArrayList();
        }
        markers.clear();
    }

    /**
     * Draws the circle fence for q() 2. When fence is null (q() 3 and 20), it adds the watch
     * marker only. For any other q() value it adds the watch marker without drawing a circle.
     */
    private void drawSafeAreaOverlay(){
        if (null == fence) {
            showLocationMarker();
            return;
        }
        if (noticeMsg.q() == 2) {
            if (fence.get("bdLng") != null && fence.get("bdLat") != null) {
                fenceCenter = new LatLng((double)fence.get("bdLat"), (double)fence.get("bdLng"));
            } else {
                fenceCenter = new LatLng((double)fence.get("Lat"), (double)fence.get("Lng"));
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(fenceCenter);
                fenceCenter = converter.convert();
            }
            marker = new MarkerOptions().position(fenceCenter);
            // The red or blue scheme is chosen by testing the title text bindViews already set for
            // the leave string, so bindViews must run first.
            if (titleView.getText().toString().contains(getString(R.string.leave))) {
                marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.red_point_0)));
            } else {
                marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.green_point_1)));
            }
            marker.anchor(0.5f, 0.5f);
            markers.add(marker);
            baiduMap.addOverlay(marker);

            circleOptions = new CircleOptions();
            circleOptions.center(fenceCenter);// 圆心坐标
            circleOptions.radius((int)fence.get("Radius"));// 半径
            if (titleView.getText().toString().contains(getString(R.string.leave))) {
                circleOptions.fillColor(getResources().getColor(R.color.color_red_10));// 填充颜色
                Stroke stroke = new Stroke(2, getResources().getColor(R.color.color_red_50));
                circleOptions.stroke(stroke);
            } else {
                circleOptions.fillColor(0x1A12A7E5);// 填充颜色
                Stroke stroke = new Stroke(2, 0x8012A7E5);
                circleOptions.stroke(stroke);
            }
            circleOptions.visible(true);
            circleOptions.zIndex(3);
            baiduMap.addOverlay(circleOptions);
        }
        showLocationMarker();
    }

    /**
     * Wires the back and zoom buttons, then fills in the title, address and time for the current
     * q() value. Its title text drives the colour choice in drawSafeAreaOverlay, so it runs before
     * the draw methods.
     */
    private void bindViews(){
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.btn_zoomout).setOnClickListener(this);
        findViewById(R.id.btn_zoomin).setOnClickListener(this);

        addressView = (TextView) findViewById(R.id.tv_bottom_address);
        timeView = (TextView) findViewById(R.id.tv_bottom_time);
        titleView = (TextView) findViewById(R.id.tv_bottom_title);

        String nickname;
        nickname = getMyApp().getCurUser().queryNicknameByEid(noticeMsg.n());
        // For q() 2, fence "Type" 1 (enter) and 2 (leave) choose the message. The timed variant is
        // used only when the location carries a timestamp, shown as HH:MM.
        if (noticeMsg.q() == 2) {
            String loc_time = (String)location.get("timestamp");
            if ((int)fence.get("Type") == 1) { //进入
                if (loc_time == null) {
                    titleView.setText(getString(R.string.watch_already_arrive_safe_area, nickname, fence.get("Name")));
                } else {
                    String time = TimeUtil.getTimeHHMM(loc_time);
                    titleView.setText(getString(R.string.watch_at_time_arrive_safe_area,
                            nickname, time, fence.get("Name")));
                }
            } else if ((int)fence.get("Type") == 2) { //离开
                if (loc_time == null) {
                    titleView.setText(getString(R.string.watch_already_leave_safe_area, nickname, fence.get("Name")));
                } else {
                    String time = TimeUtil.getTimeHHMM(loc_time);
                    titleView.setText(getString(R.string.watch_at_time_leave_safe_area,
                            nickname, time, fence.get("Name")));
                }
            }
            addressView.setText((String) location.get("desc"));
            // The time row prefers the location timestamp and falls back to the notice's own p()
            // value when the location has none.
            if (loc_time == null) {
                timeView.setText(TimeUtil.getTime(noticeMsg.p()));
            } else {
                timeView.setText(TimeUtil.getTime(loc_time));
            }
        } else if (noticeMsg.q() == 25) {
            addressView.setText((String) location.get("desc"));
            String loc_time = (String)location.get("timestamp");
            if (loc_time == null) {
                timeView.setText(TimeUtil.getTime(noticeMsg.p()));
            } else {
                timeView.setText(TimeUtil.getTime(loc_time));
            }
            //XXXX正在进入**区域
            String typeName = "";
            // The etype maps to a display name: "danger" gives the danger-area text, "safe" the
            // safe-area text, and a blank or missing etype the city text. Any other non-blank
            // etype leaves typeName empty.
            String fType = (String) fence.get("etype");
            if("danger".equals(fType)){
                typeName = "危险区域";
            }else if("safe".equals(fType)){
                typeName = "安全区域";
            }else if(!StrUtil.isNotBlank(fType)){
                typeName = "城市";
            }

            if("in".equals(payload.get("event"))){
                // An empty typeName means a named fence: the title uses "efname", or "..." when
                // that key is missing.
                if(TextUtils.isEmpty(typeName)){
                    String standName = (String) fence.get("efname");
                    String currLoc = "...";
                    if(standName != null){
                        currLoc = standName;
                    }

                    if (loc_time == null) {
                        titleView.setText(getString(R.string.watch_already_arrive_safe_area, nickname, currLoc));
                    } else {
                        titleView.setText(getString(R.string.watch_at_time_arrive_safe_area,
                                nickname, TimeUtil.getTimeHHMM(loc_time), currLoc));
                    }
                }else{
                    titleView.setText(getString(R.string.in_area, nickname, typeName));
                }
            }else if("out".equals(payload.get("event"))){
                if(TextUtils.isEmpty(typeName)){
                    String standName = (String) fence.get("efname");
                    String currLoc = "...";
                    if(standName != null){
                        currLoc = standName;
                    }

                    if (loc_time == null) {
                        titleView.append(getString(R.string.watch_already_leave_safe_area, nickname, currLoc));
                    } else {
                        titleView.append(getString(R.string.watch_at_time_leave_safe_area,
                                nickname, TimeUtil.getTimeHHMM(loc_time), currLoc));
                    }
                }else{
                    titleView.setText(getString(R.string.out_area, nickname, typeName));
                }
            }
        } else if (noticeMsg.q() == 3) {
            titleView.setText(getString(R.string.ask_for_help, getMyApp().getCurUser().queryNicknameByEid(noticeMsg.n())));
            addressView.setText((String) location.get("desc"));
            timeView.setText(TimeUtil.getTime(noticeMsg.p()));
        } else if (noticeMsg.q() == 20) {
            titleView.setText(getString(R.string.collision_for_help, getMyApp().getCurUser().queryNicknameByEid(noticeMsg.n())));
            addressView.setText((String) location.get("desc"));
            timeView.setText(TimeUtil.getTime(noticeMsg.p()));
        } else if (noticeMsg.q() == 23) {
            // For q() 23, trip types 1 and 2 use the trip-guard description, and other trip types
            // use the temporary-trip text. A Trip without "tripType" leaves the title unchanged,
            // and a payload without "Trip" uses the general guard text.
            if (payload.containsKey("Trip")) {
                Integer tripType = (Integer)((JSONObject)payload.get("Trip")).get("tripType");
                if (tripType != null) {
                    if (tripType == 1 || tripType == 2) {
                        titleView.setText(GuardNoticeUtil.getTripGuardDesc(getMyApp(), payload, watchData.getEid(), true));
                    } else {
                        titleView.setText(GuardNoticeUtil.getTempTripNotice(getMyApp(), payload, watchData.getEid()));
                    }
                }
            } else {
                titleView.setText(GuardNoticeUtil.getGuardMsgNotice(getMyApp(), payload, watchData.getEid()));
            }
            addressView.setText((String) location.get("desc"));
            timeView.setText(TimeUtil.getTime(noticeMsg.p()));
        }
    }

    /**
     * Reads the watch position from location, converts it with toMapCoord into location2, and
     * builds the avatar marker. When there is no fence, it also centres the camera on the watch at
     * zoom 20.
     */
    private void showLocationMarker() {
        mapType = (String)location.get("mapType");
        // The "location" string is "lng,lat": index 0 is longitude and index 1 is latitude, which
        // are passed to toMapCoord in lat, lng order.
        String[] lationArr = ((String)location.get("location")).split(",");
        double lo = Double.valueOf((String)lationArr[0]);
        double la = Double.valueOf((String)lationArr[1]);
        location2 = toMapCoord(location, la, lo);
        // Anchor y 0.89 puts a point near the bottom of the pin icon on the position, not the icon
        // centre.
        marker = new MarkerOptions().position(location2).anchor(0.5f, 0.89f);
        BitmapDescriptor markerBd = createMarkerIcon(this);
        marker.icon(markerBd);
        markers.add(marker);

        // The overlay is added 200 ms later, and the runnable reads the marker field when it runs,
        // not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baiduMap.addOverlay(marker);
            }
        }, 200);

        // With a fence, camera placement is left to DistanceHandler, which frames the fence and
        // the watch together.
        if (fence == null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location2, 20));
        }
    }

    /**
     * Takes d, the watch distance from the fence centre in metres. It builds bounds from every
     * entry in markers. If the watch is outside the circle, it fits those bounds with a quarter of
     * the view width and height as padding; otherwise it zooms to level 20 on the circle centre.
     * For example, radius 200 and d 350 fit the bounds, while d 120 zooms on the centre.
     */
    private void fitMapToMarkers(double d) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                LatLng pos = ((MarkerOptions)markers.get(i)).getPosition();
                builder.include(pos);
            }
        }
        LatLngBounds bounds = builder.build();
        // Needs circleOptions to be set; this method is reached only when fenceCenter is non-null,
        // and every place that sets fenceCenter also builds circleOptions.
        if (d > circleOptions.getRadius()) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
                    mapView.getWidth() / 4,
                    mapView.getHeight() / 4,
                    mapView.getWidth() / 4,
                    mapView.getHeight() / 4), 500);
        } else {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(circleOptions.getCenter(), 20));
        }
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen, and each zoom button animates one zoom step over 500
        // ms.
        switch(view.getId()){
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.btn_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), 500);
                break;
            case R.id.btn_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), 500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warnning_baidu);

        // The notice arrives as a Parcelable extra; the watch it belongs to is looked up by its
        // n() value.
        noticeMsg = (NoticeMsgData)getIntent().getParcelableExtra(NoticeMsgData.i);
        watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsg.n());

        // Each supported q() value sets the title and parses j() as JSON. Values 2 and 25 read
        // "EFence", 23 reads "Guard", and 3 and 20 read no fence, leaving fence null.
        if (noticeMsg.q() == 2) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.notice_safe_area_title);
            payload = (JSONObject) JSONValue.parse(noticeMsg.j());
            fence = (JSONObject)payload.get("EFence");
            location = (JSONObject)payload.get("Location");
        } else if (noticeMsg.q() == 25) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.notice_safe_area_title);
            payload = (JSONObject) JSONValue.parse(noticeMsg.j());
            fence = (JSONObject)payload.get("EFence");
            location = (JSONObject)payload.get("Location");
        } else if (noticeMsg.q() == 3) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.notice_sos_title);
            payload = (JSONObject) JSONValue.parse(noticeMsg.j());
            location = (JSONObject)payload.get("Location");
        } else if (noticeMsg.q() == 20) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(getString(R.string.pengzhuang_prompt));
            payload = (JSONObject) JSONValue.parse(noticeMsg.j());
            location = (JSONObject)payload.get("Location");
        } else if (noticeMsg.q() == 23) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.temp_trip_setting_deviation_title);
            payload = (JSONObject) JSONValue.parse(noticeMsg.j());
            fence = (JSONObject)payload.get("Guard");
            location = (JSONObject)payload.get("Location");
            LogUtil.e("xlk warning loc = " + location.toJSONString());
            if (payload != null && payload.containsKey("Trip")) {
                Integer tripType = (Integer)((JSONObject)payload.get("Trip")).get("tripType");
            }
        } else {
            // Unsupported values close the screen before any map or view setup, so the lifecycle
            // methods below may run with mapView still null.
            this.finish();
            return;
        }

        handler = new DistanceHandler();
        // Points the map SDK's storage directory at the app's offline map folder before the map is
        // used.
        MapsInitializer.sdcardDir = BralalorApp.getMapOfflineDir().getPath();
        watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsg.n());
        // This order is required: the marker list must exist before drawing, and the title must be
        // set before drawSafeAreaOverlay reads it.
        initMap();
        bindViews();
        drawSafeAreaOverlay();
        drawTripOverlay();


        // Posted with a 200 ms delay, so the camera move runs after onCreate has returned, once
        // the draw calls above have set location2, fenceCenter and circleOptions.
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs its lifecycle calls forwarded; the null check covers the case where
        // onCreate finished early before initMap ran.
        if (mapView != null) {
            mapView.onDestroy();
        }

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
        // Lets the MapView store its own state in the same Bundle as the activity.
        mapView.onSaveInstanceState(outState);
    }
}
