/*
 * Shows the focused watch's electronic fences on a Baidu map: normal fences appear as circles and
 * danger or safe area fences as polygons, each with an icon marker and a text label. onCreate
 * builds the map and then starts three cloud loads (area fences, normal fences, on/off switches)
 * that fill shared fields. The pendingRequests countdown lets whichever reply comes last call
 * redrawMap. redrawMap clears the map, draws only the fence kinds whose switch is 1, and fits the
 * camera to every collected point. onNewIntent resets the countdown and runs the three loads
 * again.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.CloudRequestManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.securityarea.bean.NormalEFBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;

public class SecurityMapMainActivity extends NormalActivity implements View.OnClickListener {
    //控件
    private ImageButton backButton;//返回按钮
    private ImageView setButton;//设置按钮
    private MapView mapView;
    private BaiduMap baiduMap;
    private ConstraintLayout mapContainer;
    //加载到的数据
    private int normalFenceEnabled = 0; //普通电子栅栏开关
    private int fenceSwitch1 = 0; //电子栅栏开关1 (不用)
    private int dangerFenceEnabled = 0; //危险区域电子栅栏开关
    private int safeFenceEnabled= 0; // 安全区域电子围栏开关
    private int fenceSwitch4 = 0; //电子栅栏开关4 （不用）
    /**
     * Raw list of EfencesAreaBean items. A successful reply replaces it and a null or empty reply
     * list clears it. A reply whose RC is not 1 leaves the previous contents.
     */
    List areaFences = new ArrayList<>();//区域围栏
    /**
     * Raw list of NormalEFBean items, refilled from each successful reply's PL entries.
     */
    List normalFences = new ArrayList<>();//普通围栏
    /**
     * Every point drawn in the current redraw (circle centres and polygon vertices), used only for
     * the camera fit.
     */
    List<LatLng> boundsPoints= new ArrayList<>();
    //其他
    private int pendingRequests = 3;//记录还没返回的请求数量，0为全部请求完毕
    private BralalorApp app;
    private WatchData watchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_map_main);
        StatusBarUtil.changeStatusBarColor(SecurityMapMainActivity.this, getResources().getColor(R.color.schedule_no_class));
        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();
        // The MapView is built in code so zoom and scale controls can be turned off through
        // BaiduMapOptions; initViews attaches it to the container.
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        mapView = new MapView(SecurityMapMainActivity.this,options);
        // initViews must run before the loads, because their callbacks draw through baiduMap,
        // which initViews sets.
        initViews();
        setClickListeners();
        loadAreaFences();
        loadNormalFences();
        loadSwitches();
    }

    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        setButton = (ImageView) findViewById(R.id.iv_title_set);
        mapContainer = (ConstraintLayout) findViewById(R.id.cl_map);
        //只有管理员可以设置
        if(!app.isMeAdmin(app.getCurUser().getFocusWatch())){
            setButton.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams mapViewLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mapContainer.addView(mapView, mapViewLayoutParams);
        //地图初始化
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // Without a known location the map keeps its default view until a redraw fits it to fence
        // points. When a location exists, zoom 16 is applied first and then the map centres on the
        // watch.
        if(watchData.getCurLocation()!=null&&watchData.getCurLocation().getBaidulatLng()!=null){
            LatLng point = watchData.getCurLocation().getBaidulatLng();
            MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory.zoomTo(16);
            baiduMap.setMapStatus(mapStatusUpdate1);
            MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.setMapStatus(mapStatusUpdate2);
        }
    }
    private void setClickListeners(){
        backButton.setOnClickListener(SecurityMapMainActivity.this);//设置返回按钮监听
        setButton.setOnClickListener(SecurityMapMainActivity.this);//设置设置按钮监听
    }
    //获取区域围栏信息
    private void loadAreaFences() {
        // Without a network service no request is sent, but the countdown still drops by one so
        // the other two loads can still trigger the redraw.
        if(getMyApp().getNetService() != null) {
            CloudRequestManager.getInstance(app).requestAreaFences(watchData.getEid(),
                    new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject param, JSONObject reply) {
                            // Decremented before the result code is checked, so a failed reply
                            // still counts as finished.
                            pendingRequests--;//请求返回一个
                            int iRet = CloudBridgeUtil.getCloudMsgRC(reply);
                            if (iRet == 1) {
                                JSONObject response = (JSONObject) reply.get("PL");
                                if(response != null) {
                                    // The efences value is turned back into a string so that Gson
                                    // can parse it into EfencesAreaBean objects.
                                    String data = String.valueOf(response.get("efences"));
                                    Type listType = new TypeToken<ArrayList<EfencesAreaBean>>(){}.getType();
                                    List fences = new Gson().fromJson(data, listType);
                                    if(fences != null && fences.size() >0) {
                                        areaFences = fences;
                                    } else {
                                        areaFences.clear();
                                    }
                                }
                            }
                            //新请求返回
                            if(pendingRequests<=0){
                                finishLoading();
                            }
                        }
                    }
            );
        } else {
            pendingRequests--;//请求返回一个
            if(pendingRequests<=0){
                finishLoading();
            }
        }
    }

    //获取普通围栏信息
    private void loadNormalFences(){
        if(app.getNetService() != null) {
            CloudRequestManager.getInstance(app).requestNormalFences(watchData.getEid(),
                    new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject param, JSONObject reply) {
                            pendingRequests--;//请求返回一个
                            int iRet = CloudBridgeUtil.getCloudMsgRC(reply);
                            if(iRet == 1) {
                                JSONObject response = (JSONObject) reply.get("PL");
                                if(response != null) {
                                    // The list is cleared only when a PL payload arrives. Each
                                    // entry's value is parsed by fastjson as one fence, and the
                                    // keys are ignored.
                                    normalFences.clear();
                                    Set set = response.entrySet();
                                    Iterator iter = set.iterator();
                                    while(iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iter.next();
                                        NormalEFBean efBean = JSON.parseObject(String.valueOf(entry.getValue()), NormalEFBean.class);
                                        normalFences.add(efBean);
                                    }
                                }
                            }
                            //新请求返回
                            if(pendingRequests<=0){
                                finishLoading();
                            }
                        }
                    }
            );
        } else {
            pendingRequests--;//请求返回一个
            if(pendingRequests<=0){
                finishLoading();
            }
        }
    }
    //获取开关信息
    private void loadSwitches(){
        final String strType = "efence_onoff_list";
        // Same no-network rule as the other loads: count down, maybe redraw, and send nothing.
        if(getMyApp().getNetService() == null) {
            pendingRequests--;//请求返回一个
            if(pendingRequests<=0){
                finishLoading();
            }
            return;
        }
        getMyApp().getNetService().requestMapValue(watchData.getEid(),
                strType,
                new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject param, JSONObject reply) {
                        pendingRequests--;//请求返回一个
                        JSONObject msg = (JSONObject) reply.get("PL");
                        int iRet = CloudBridgeUtil.getCloudMsgRC(reply);
                        if (iRet == 1 && msg!=null) {
                            String efenceOnOffList = (String) msg.get(strType);
                            if (efenceOnOffList != null) {
                                Gson g = new Gson();
                                // The stored value is a JSON array string, and only the last
                                // character of each element is read as a digit. For example, an
                                // element ending in 1 gives 1 and one ending in 0 gives 0.
                                // Positions 0, 2 and 3 gate normal, danger and safe fences. The
                                // array needs at least five elements, each ending in a digit, or
                                // parsing throws.
                                String strArray[] = g.fromJson(efenceOnOffList, String[].class);
                                normalFenceEnabled = Integer.parseInt(String.valueOf(strArray[0].charAt(strArray[0].length()-1)));
                                fenceSwitch1 = Integer.parseInt(String.valueOf(strArray[1].charAt(strArray[1].length()-1)));
                                dangerFenceEnabled = Integer.parseInt(String.valueOf(strArray[2].charAt(strArray[2].length()-1)));
                                safeFenceEnabled = Integer.parseInt(String.valueOf(strArray[3].charAt(strArray[3].length()-1)));
                                fenceSwitch4 =  Integer.parseInt(String.valueOf(strArray[4].charAt(strArray[4].length()-1)));
                            }
                        }
                        //新请求返回
                        if(pendingRequests<=0){
                            finishLoading();
                        }
                    }
                }
        );
    }
    //数据加载完毕，进行绘制
    private void finishLoading(){
        // Reached from whichever load finishes last.
        redrawMap();
    }
    //绘制细节
    private void redrawMap(){
        //清除遮挡物，防止重复添加
        baiduMap.clear();
        // Clearing overlays and boundsPoints first lets a repeated redraw, such as after
        // onNewIntent, avoid duplicate shapes and a widened fit.
        boundsPoints.clear();
        //添加全部普通围栏和区域围栏
        drawNormalFences(normalFences);
        drawAreaFences(areaFences);
        //加载完毕后，调整地图到合适的缩放级别
        if(boundsPoints!=null&&boundsPoints.size()>0){
            // Builds the smallest box that covers every collected point. Padding on each side is
            // one twelfth of the view: a 1080x1920 view gets 90 px left and right and 160 px top
            // and bottom.
            LatLngBounds bounds = new LatLngBounds.Builder().include(boundsPoints).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, mapView.getWidth()/12, mapView.getHeight()/12,mapView.getWidth()/12,mapView.getHeight()/12);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }
    //绘制普通围栏
    private void drawNormalFences(final List s){
        // When the switch is not 1 the whole kind is skipped, so none of these centres reach
        // boundsPoints.
        if(normalFenceEnabled != 1) { //开关显示判断
            return;
        }
        for(int i=0;i<s.size();i++){
            // Each fence becomes a translucent circle of the bean's radius. An icon marker sits at
            // its centre, and its InfoWindow is a transparent Button showing the fence name.
            LatLng point = new LatLng(((NormalEFBean)s.get(i)).getBdLat(), ((NormalEFBean)s.get(i)).getBdLng());
            OverlayOptions ooCircle = new CircleOptions().center(point)
                    .radius(((NormalEFBean)s.get(i)).getRadius())
                    .fillColor(Color.parseColor("#100083D5"))
                    .stroke(new Stroke(5, Color.parseColor("#7AC3F6")));
            baiduMap.addOverlay(ooCircle);
            //生成marker
            Button button = new Button(getApplicationContext());
            button.setBackgroundColor(Color.parseColor("#00000000"));
            button.setHeight(DensityUtil.dp2px(getApplicationContext(),15));
            button.setText(((NormalEFBean)s.get(i)).getName());
            button.setTextSize(13);
            button.setTextColor(Color.parseColor("#3688E2"));
            OverlayOptions option = new MarkerOptions().position(point);
            ((MarkerOptions) option).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_normal_map));
            // The label is placed at the fence centre with a vertical offset of -100 pixels.
            InfoWindow mInfoWindow1 = new InfoWindow(button, point, -100);
            ((MarkerOptions) option).infoWindow(mInfoWindow1);
            baiduMap.addOverlay(option);
            //更新最合适的地图缩放级别的对象
            boundsPoints.add(point);
        }
    }
    //绘制区域围栏
    private void drawAreaFences(final List s){
        for(int i=0;i<s.size();i++){//按照追加顺序从前向后绘制
            //存坐标列表
            List<LatLng> curPositions = new ArrayList<>();
            //辅助变量求解中点经纬度--------------------------------------------
            double maxLat, maxLon, minLat, minLon;
            //读取区域，查询最大和最小经纬度，即简单的多边形框
            String[] positions = ((EfencesAreaBean)s.get(i)).getPoints();
            // Each point string is read as "lng,lat", with index 0 the longitude and index 1 the
            // latitude. The first point seeds the min and max values, so the points array must not
            // be empty.
            String[] firstPointSplit = positions[0].split(",");
            //存储临时最大经纬度，第一个作为初始值
            double tempMaxLat = Double.parseDouble(firstPointSplit[1]);
            double tempMaxLon = Double.parseDouble(firstPointSplit[0]);
            //存储临时最小经纬度，第一个作为初始值
            double tempMinLat = Double.parseDouble(firstPointSplit[1]);
            double tempMinLon = Double.parseDouble(firstPointSplit[0]);

            for(String position: positions){
                String[] pointStr = position.split(",");
                double lng = Double.parseDouble(pointStr[0]);
                double lat = Double.parseDouble(pointStr[1]);
                LatLng point = new LatLng(lat, lng);
                curPositions.add(point);
                //更新最合适的地图缩放级别的对象
                boundsPoints.add(point);
                //仅更新比当前最大最小值大的值
                if(lat>tempMaxLat){
                    tempMaxLat = lat;
                }
                if(lat<tempMinLat){
                    tempMinLat = lat;
                }
                if(lng>tempMaxLon){
                    tempMaxLon = lng;
                }
                if(lng<tempMinLon){
                    tempMinLon = lng;
                }
            }
            //赋值至正统的最大小经纬度
            maxLat = tempMaxLat;
            minLat = tempMinLat;
            maxLon = tempMaxLon;
            minLon = tempMinLon;
            //绘制多边形
            OverlayOptions polygonOption = new PolygonOptions()
                    .points(curPositions);
            //求取多边形中点------------------------------------------
            LatLng centerPoint = new LatLng((maxLat + minLat)/2, (maxLon + minLon)/2);

            OverlayOptions option = new MarkerOptions().position(centerPoint);
            //生成marker
            Button button = new Button(getApplicationContext());
            button.setBackgroundColor(Color.parseColor("#00000000"));
            button.setHeight(DensityUtil.dp2px(getApplicationContext(),5));
            button.setTextSize(13);
            //根据围栏类型设置不同颜色,开关判断加在此处
            if(((EfencesAreaBean)s.get(i)).getEtype().equals("danger")){
                if(dangerFenceEnabled != 1) { //开关显示判断
                    continue;
                }
                ((PolygonOptions) polygonOption).fillColor(Color.parseColor("#10FF0000"));
                ((PolygonOptions) polygonOption).stroke(new Stroke(5, Color.parseColor("#FF0000")));
                button.setText("危险区域");
                button.setTextColor(Color.parseColor("#FF0000"));
                ((MarkerOptions) option).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_danger_map));
                InfoWindow mInfoWindow1 = new InfoWindow(button, centerPoint, -100);
                ((MarkerOptions) option).infoWindow(mInfoWindow1);
                // The marker is added before the polygon it labels.
                baiduMap.addOverlay(option);
                //添加覆盖物
                baiduMap.addOverlay(polygonOption);
            }else if(((EfencesAreaBean)s.get(i)).getEtype().equals("safe")){
                if(safeFenceEnabled != 1) { //开关显示判断
                    continue;
                }
                ((PolygonOptions) polygonOption).fillColor(Color.parseColor("#1000BC81"));
                ((PolygonOptions) polygonOption).stroke(new Stroke(5, Color.parseColor("#00BC81")));
                button.setText("安全区域");
                button.setTextColor(Color.parseColor("#00BC81"));
                ((MarkerOptions) option).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_safe_map));
                InfoWindow mInfoWindow1 = new InfoWindow(button, centerPoint, -100);
                ((MarkerOptions) option).infoWindow(mInfoWindow1);
                baiduMap.addOverlay(option);
                //添加覆盖物
                baiduMap.addOverlay(polygonOption);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            finish();
        }else if(v==setButton){
            //打开栅栏设置页
            Intent i = new Intent(SecurityMapMainActivity.this, SecurityZoneMainActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs the Activity's lifecycle forwarded to it, here and in onPause and
        // onResume.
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

    @Override
    public void onBackPressed() {
        finish();
    }

    //再次进入页面时重新加载数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //重置状态
        pendingRequests = 3;
        //重加载
        loadAreaFences();
        loadNormalFences();
        loadSwitches();
    }
}
