/*
 * Shows a power-saving settings screen for one watch, with rows for track monitoring, the floor
 * (3D location) notice, health monitoring and sleep mode. The watch comes from the "watch_id"
 * extra or, failing that, the focused watch, and the screen closes if neither exists. Row states
 * are read from stored preference values or from cloud replies. Track settings are cached in
 * preferences by requestDeviceKeys, while the 3d_location reply is applied in doCallBack. Each
 * tappable row opens a sub-screen with its own request code, and onActivityResult uses that code
 * to refresh just that row.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.SleepTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.settings.SettingMainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PowerSaveSetActivity extends NormalActivity implements View.OnClickListener, CloudCallback {

    /**
     * The watch this screen edits; every request and preference key below is built from its EID,
     * so it must be set before any of them run.
     */
    private WatchData watchData;
    private NetService mNS;
    private TextView mTv_title;
    private View mIv_back;
    private MiCustomSettingView mLayout_function_control, mHealth_monitor, mLayout_floor_notice;
    private MiCustomSettingView mLayout_device_sleepmode;
    /**
     * Holds the last track_monitor_onoff value read from preferences; only "1" shows the row as
     * open, and any other value shows it closed.
     */
    private String track_monitor_state = "0";

    private void setClickListeners() {
        mIv_back.setOnClickListener(this);
        mLayout_function_control.setOnClickListener(this);
        mHealth_monitor.setOnClickListener(this);
        mLayout_floor_notice.setOnClickListener(this);
        mLayout_device_sleepmode.setOnClickListener(this);

    }

    /**
     * Asks the cloud for the watch's 3d_location key using message code 60051; the reply goes to
     * this activity's doCallBack. If the net service is missing or not connected, nothing is sent
     * and the floor row keeps its current state.
     */
    private void requestThreeDLocation() {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONArray Keys = new JSONArray();
        Keys.add("3d_location");
        JSONObject PL = new JSONObject();
        PL.put("EID", watchData.getEid());
        PL.put("Keys", Keys);
        myMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(60051, PL));
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendNetMsg(myMsgData);
        }
    }

    /**
     * Requests battery and status values for the focused watch rather than watchData, using the
     * service captured in onCreate; it does nothing when that service is null.
     */
    private void requestWatchStatus() {
        String eid = myApp.getCurUser().getFocusWatch().getEid();
        String[] keys = {"battery_level", "watch_status"};
        if (mNS != null) {
            mNS.requestWatchValues(eid, keys, this);
        }
    }

    /**
     * Sleep time is stored as a JSON array string under EID plus SLEEP_TIME_KEY. When sleep mode
     * is on but nothing is stored, or the array is empty, the row just shows the open label;
     * otherwise the first entry is shown as a time range.
     */
    private void updateSleepModeState() {
        if (myApp.isOpenSleepTime(watchData.getEid())) {
            String str = myApp.getStringValue(watchData.getEid() + PrefKeys.SLEEP_TIME_KEY, "");
            if (TextUtils.isEmpty(str) || str.equals("[]")) {
                mLayout_device_sleepmode.setState(getString(R.string.open_state));
            } else {
                JSONArray jsonArray = (JSONArray) JSONValue.parse(str);
                SleepTime sleepTime = new SleepTime();
                SleepTime.toBeSleepTimeBean(sleepTime, (JSONObject) jsonArray.get(0));
                // Plain concatenation with no padding, so start 22:30 and end 7:0 display as
                // "22:30-7:0".
                String sleepTimeStr = sleepTime.starthour + ":" + sleepTime.startmin + "-" + sleepTime.endhour + ":" + sleepTime.endmin;
                mLayout_device_sleepmode.setState(sleepTimeStr);
            }
        } else {
            mLayout_device_sleepmode.setState(getString(R.string.close_state));
        }
    }

    private void updateTrackState() {
        // Defaults to "0", so a watch with no cached value shows the track row as closed.
        track_monitor_state = myApp.getStringValue(watchData.getEid() + "track_monitor_onoff", "0");
        if (track_monitor_state.equals("1")) {
            mLayout_function_control.setState(getString(R.string.open_state));
        } else {
            mLayout_function_control.setState(getString(R.string.close_state));
        }
    }

    /**
     * Must run before updateTrackState, updateSleepModeState and setClickListeners, since those
     * use the views looked up here.
     */
    private void initView() {
        mTv_title = findViewById(R.id.tv_title);
        mIv_back = findViewById(R.id.iv_title_back);
        mTv_title.setText(getText(R.string.power_save));
        mLayout_function_control = findViewById(R.id.layout_function_control);
        mHealth_monitor = findViewById(R.id.health_monitor);
        mLayout_floor_notice = findViewById(R.id.layout_floor_notice);
        mLayout_device_sleepmode = findViewById(R.id.layout_device_sleepmode);
    }

    /**
     * Fetches the named keys for one device with message code 60051 and caches the reply in
     * preferences under device EID plus key name. A track_monitor_onoff reply also refreshes the
     * track row.
     */
    public void requestDeviceKeys(String eid, String[] keys, CloudCallback cb) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJson, JSONObject rspJson) {
                int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(rspJson);
                // Only a result code of 1 is processed; the payloads are read from the "PL" object
                // of both request and response.
                if (cloudMsgRC == 1) {
                    JSONObject reqCML = (JSONObject) reqJson.get("PL");
                    JSONObject rspCML = (JSONObject) rspJson.get("PL");
                    if (1 == cloudMsgRC) {
                        if (reqCML == null || rspCML == null || myApp.getNetService() == null) {
                            ;
                        } else {
                            JSONObject reqPL = (JSONObject) reqCML;
                            JSONObject rspPL = (JSONObject) rspCML;
                            // The EID is taken from the request payload rather than from
                            // watchData, so the cache key matches the device that was asked about.
                            final String deviceEid = (String) reqPL.get("EID");
                            LogUtil.e("HistoryTrace mapget:" + deviceEid + ":" + rspPL);
                            String trackOnoff = (String) rspPL.get("track_monitor_onoff");
                            if (trackOnoff != null) {
                                myApp.setValue(deviceEid + "track_monitor_onoff", trackOnoff);
                                PowerSaveSetActivity.this.updateTrackState();
                            }

                            String trackModel = (String) rspPL.get("track_monitor_onoff_model");
                            if (trackModel != null) {
                                myApp.setValue(deviceEid + "track_monitor_onoff_model", trackModel);
                            }

                        }

                    } else {
                        LogUtil.e("mapmget error rc = " + cloudMsgRC);
                    }
                }
            }
        });


        {
            JSONArray Keys = new JSONArray();
            for (int i = 0; i < keys.length; i++) {
                Keys.add(keys[i]);
            }
            JSONObject PL = new JSONObject();
            PL.put("EID", eid);
            PL.put("Keys", Keys);
            myMsgData.setReqMsg(myApp.obtainCloudMsgContent(60051, PL));
        }

        // The message is dropped without retry when the service is absent or disconnected.
        if (myApp.getNetService() != null && myApp.getNetService().isConnected()) {
            myApp.getNetService().sendNetMsg(myMsgData);
        }
    }

    public void requestTrackMonitorConfig() {
        String[] keys = {"track_monitor_onoff", "track_monitor_onoff_model"};
        requestDeviceKeys(watchData.getEid(), keys, this);
    }

    /**
     * Starts as true, so the floor row shows open until a reply says otherwise.
     */
    boolean threeDLocationEnabled = true;

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
        int reqCid = CloudBridgeUtil.getCloudMsgCID(rspMsg);
        int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
        // Only replies with CID 60052 are handled here; the watch-status reply from
        // requestWatchStatus is not handled by this method.
        if (reqCid == 60052) {
            if (rc == 1) {
                JSONObject pl = CloudBridgeUtil.getCloudMsgPL(rspMsg);
                if (pl != null && !pl.isEmpty()) {
                    String threeDLocation = (String) pl.get("3d_location");
                    // A missing or empty 3d_location value counts as enabled. Only a parsed value
                    // of exactly 1 enables it; for example "0" or "2" disables it.
                    if (!TextUtils.isEmpty(threeDLocation)) {
                        int enable = Integer.parseInt(threeDLocation);
                        if (enable == 1) {
                            threeDLocationEnabled = true;
                        } else {
                            threeDLocationEnabled = false;
                        }
                    } else {
                        threeDLocationEnabled = true;
                    }
                }

            }
            // Runs even when rc is not 1 or the payload is empty, so the row then shows the
            // previous flag value.
            if (threeDLocationEnabled) {
                mLayout_floor_notice.setState(getString(R.string.open_state));
            } else {
                mLayout_floor_notice.setState(getString(R.string.close_state));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes are ignored, so the row is refreshed whether or not the sub-screen saved
        // anything. Code 666 rereads the cached track flag, 777 asks the cloud again and 888
        // rereads the sleep settings.
        if (requestCode == 0) {

        } else if (requestCode == 666) {
            updateTrackState();
        } else if (requestCode == 777) {
            requestThreeDLocation();
        } else if (requestCode == 888) {
            updateSleepModeState();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent =null;
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.health_monitor:
                intent = new Intent(this, SettingMainActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_function_control:
                // Trace watch type "2" opens the history settings and "0" opens the operation-mode
                // picker; any other type makes the tap do nothing. Both use 666, so returning
                // rereads the track state.
                switch (myApp.getCurWatchConfigData().getTrace_watch_type()) {
                    case "2":
                        intent = new Intent(this, HistorySettingActivity.class);
                        startActivityForResult(intent, 666);
                        break;
                    case "0":
                        Intent intent2 = new Intent(this, OperationSelectActivity.class);
                        intent2.putExtra("changeTitle", true);
                        // The current operation mode comes from preferences under EID plus
                        // "operation_mode_value" and falls back to 3 when it is unset.
                        intent2.putExtra("cur_op", myApp.getIntValue(watchData.getEid() + "operation_mode_value", 3));
                        startActivityForResult(intent2, 666);
                        break;
                }

                break;

            case R.id.layout_floor_notice:
                // Watches of trace type "2" get the newer 3D location screen and all others the V0
                // screen; both return with 777.
                if (myApp.getCurWatchConfigData().getTrace_watch_type().equals("2"))
                    startActivityForResult(new Intent(this, ThreeDimensionalLocationActivity.class), 777);
                else
                    startActivityForResult(new Intent(this, ThreeDimensionalLocationV0Activity.class), 777);
                break;
            case R.id.layout_device_sleepmode:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 90);
                intent = new Intent(this, SleepTimeActivity.class);
                startActivityForResult(intent, 888);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powersave_set);
        // A non-null watch_id picks that watch from the current user; otherwise the focused watch
        // is used.
        String watchId = getIntent().getStringExtra("watch_id");
        if (watchId != null) {
            watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        } else {
            watchData = myApp.getCurUser().getFocusWatch();
        }
        if (watchData == null) {
            this.finish();
            return;
        }
        mNS = myApp.getNetService();
        // Both cloud requests go out before the views are looked up. The cached states shown next
        // come from preferences and are replaced when the replies arrive.
        requestWatchStatus();
        requestTrackMonitorConfig();
        initView();
        setClickListeners();
        requestThreeDLocation();
        updateTrackState();
        updateSleepModeState();

        // Each row's visibility is set from the current watch config, so a hidden row keeps its
        // listener but cannot be tapped.
        if (!myApp.getCurWatchConfigData().isSwitch_trace_type()) {
            mLayout_function_control.setVisibility(View.GONE);
        } else {
            mLayout_function_control.setVisibility(View.VISIBLE);
        }

        if (!myApp.getCurWatchConfigData().getSwitch_3d_location()) {
            mLayout_floor_notice.setVisibility(View.GONE);
        } else {
            mLayout_floor_notice.setVisibility(View.VISIBLE);
        }
        // The health row is shown only when health v2 is on and the device-type config has its
        // heart-rate switch off. If either condition fails, the row is hidden.
        if (myApp.getCurWatchConfigData().getSwitch_health_v2()) {
            if (myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn())
                    .getSwitch_health_v2_heartrate()) {
                mHealth_monitor.setVisibility(View.GONE);
            } else {
                mHealth_monitor.setVisibility(View.VISIBLE);
            }
        } else {
            mHealth_monitor.setVisibility(View.GONE);
        }

    }

}
