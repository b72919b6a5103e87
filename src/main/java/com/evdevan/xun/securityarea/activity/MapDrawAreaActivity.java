package com.evdevan.xun.securityarea.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Draws one area fence (a polygon) of the focus watch on the Baidu map, as DangerAreaActivity asks:
 * "drawType" dangerAdd / safeAdd makes a new danger / safe area, danger / safe edits the area given
 * as "efenceData". Each tap on the map adds a corner; undo takes the last one back. Save sends the
 * area to the cloud (at least 3 corners), delete removes an edited one; both close the screen on
 * success, and DangerAreaActivity loads the list again when it comes back. Corners are "lng,lat"
 * in Baidu coordinates, as EfencesAreaBean holds them.
 */
public class MapDrawAreaActivity extends NormalActivity implements View.OnClickListener, BaiduMap.OnMapClickListener {

    /** Cloud command that keeps or removes one area fence of a watch (reply 60722). */
    private static final int CID_EFENCE_SET = 60721;

    private ImageButton backButton;
    private Button undoButton;
    private Button saveButton;
    private Button deleteButton;

    private MapView mapView;
    private BaiduMap baiduMap;

    private BralalorApp app;
    private WatchData watchData;

    private String etype;
    private EfencesAreaBean efence;
    private final List<LatLng> corners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_draw_area);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));
        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();

        String drawType = getIntent().getStringExtra("drawType");
        if (drawType == null || watchData == null) {
            finish();
            return;
        }
        etype = drawType.startsWith("danger") ? "danger" : "safe";
        // The bare type edits the area passed along; the "Add" types start an empty one.
        if (!drawType.endsWith("Add")) {
            efence = (EfencesAreaBean) getIntent().getSerializableExtra("efenceData");
        }

        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        mapView = new MapView(this, options);
        initViews();

        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        if (efence != null && efence.getPoints() != null) {
            for (String point : efence.getPoints()) {
                String[] lngLat = point.split(",");
                corners.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
            }
        }
        // An edited area is shown around its first corner, a new one around the watch.
        if (corners.size() > 0) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(corners.get(0)));
        } else if (watchData.getCurLocation() != null && watchData.getCurLocation().getBaidulatLng() != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(watchData.getCurLocation().getBaidulatLng()));
        }
        drawArea();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        undoButton = (Button) findViewById(R.id.btn_undo);
        saveButton = (Button) findViewById(R.id.btn_save);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(efence != null ? View.VISIBLE : View.GONE);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (efence == null) {
            titleView.setText(etype.equals("danger") ? R.string.add_danger_area : R.string.add_safe_area);
        } else {
            titleView.setText(etype.equals("danger") ? R.string.danger_area : R.string.safe_area_guard);
        }

        ConstraintLayout mapContainer = (ConstraintLayout) findViewById(R.id.cl_map);
        mapContainer.addView(mapView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    /** The corners so far: a line while there are two, the filled area from three on. */
    private void drawArea() {
        baiduMap.clear();
        int color = etype.equals("danger") ? Color.parseColor("#FF0000") : Color.parseColor("#00BC81");
        if (corners.size() >= 3) {
            baiduMap.addOverlay(new PolygonOptions().points(corners)
                    .fillColor(etype.equals("danger") ? Color.parseColor("#10FF0000") : Color.parseColor("#1000BC81"))
                    .stroke(new Stroke(5, color)));
        } else if (corners.size() == 2) {
            baiduMap.addOverlay(new PolylineOptions().points(corners).width(5).color(color));
        }
        undoButton.setEnabled(corners.size() > 0);
    }

    @Override
    public void onMapClick(LatLng point) {
        corners.add(point);
        drawArea();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == undoButton) {
            if (corners.size() > 0) {
                corners.remove(corners.size() - 1);
                drawArea();
            }
        } else if (v == saveButton) {
            if (corners.size() < 3) {
                ToastUtil2.showToast(this, getString(R.string.map_draw_area_too_few));
                return;
            }
            JSONArray points = new JSONArray();
            for (LatLng corner : corners) {
                points.add(corner.longitude + "," + corner.latitude);
            }
            JSONObject pl = new JSONObject();
            pl.put("EID", watchData.getEid());
            pl.put("sub_action", "setEfence");
            pl.put("efid", efence != null ? efence.getEfid() : "");
            pl.put("etype", etype);
            pl.put("points", points);
            sendEfence(pl);
        } else if (v == deleteButton) {
            JSONObject pl = new JSONObject();
            pl.put("EID", watchData.getEid());
            pl.put("sub_action", "deleteEfence");
            pl.put("efid", efence.getEfid());
            sendEfence(pl);
        }
    }

    /** Sends pl to the cloud; RC 1 closes the screen, anything else leaves the drawing as it is. */
    private void sendEfence(JSONObject pl) {
        if (app.getNetService() == null) {
            return;
        }
        saveButton.setEnabled(false);
        deleteButton.setEnabled(false);
        MyMsgData data = new MyMsgData();
        data.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject reply) {
                saveButton.setEnabled(true);
                deleteButton.setEnabled(true);
                if (CloudBridgeUtil.getCloudMsgRC(reply) == 1) {
                    ToastUtil2.showToast(MapDrawAreaActivity.this, getString(R.string.save_successs));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil2.showToast(MapDrawAreaActivity.this, getString(R.string.map_draw_area_failed));
                }
            }
        });
        data.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(CID_EFENCE_SET, TimeUtil.generateMsgSN(), app.getToken(), pl));
        app.getNetService().sendNetMsg(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
