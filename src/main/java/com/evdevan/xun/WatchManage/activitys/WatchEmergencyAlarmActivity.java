/*
 * Shows and toggles the emergency alarm setting of the user's focused watch. onCreate binds the
 * views, then initState draws the switch from the cached value, and then queryEmergencyAlarm asks
 * the server for the current value. A click sends a set request, and replies come back through
 * doCallBack, which tells them apart by CID. On rc 1 it redraws the icon and writes the cache
 * under eid + "watch_emergency_alarm". The emergencyAlarmOn flag is the state shared by the click
 * handler, the reply handler and the redraw.
 */
package com.evdevan.xun.WatchManage.activitys;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;

import net.minidev.json.JSONObject;

public class WatchEmergencyAlarmActivity extends NormalActivity implements CloudCallback {

    BralalorApp app;
    /**
     * The focused watch at creation time; every request and cache key uses its eid.
     */
    WatchData watchData;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.iv_set_onoff) ImageView mSetOnOffIv ;

    /**
     * The true default only lasts until initState replaces it with the cached value.
     */
    boolean emergencyAlarmOn = true;

    private void initState(){
        app = getMyApp();
        watchData = app.getCurUser().getFocusWatch();
        mTvTitle.setText(R.string.watch_emergency_alarm_title);
        emergencyAlarmOn = readEmergencyAlarmState();
        refreshSwitchIcon();
    }

    private boolean readEmergencyAlarmState(){
        // Passes "1" as the fallback when nothing is stored for this watch.
        String str = app.getStringValue(watchData.getEid() + "watch_emergency_alarm", "1");
        return CommonUtil.setFunctionStateByStrAndDefOpen(str);
    }

    /**
     * With no net service, no query is sent and the icon keeps showing the cached value.
     */
    private void queryEmergencyAlarm(){
        if (app.getNetService()!=null){
            app.getNetService().queryDeviceSetting(watchData.getEid(), "emergency_alarm", this);
        }
    }

    private void refreshSwitchIcon(){
        if(this.emergencyAlarmOn){
            mSetOnOffIv.setBackgroundResource(R.drawable.switch_on);
        } else {
            mSetOnOffIv.setBackgroundResource(R.drawable.switch_off);
        }
    }
    @OnClick(R.id.iv_set_onoff)
    public void onClickSetOnoff(){
        // The flag flips at once, but the icon and cache change only on a 60032 reply with rc 1;
        // any other 60032 reply flips it back. With no net service the flag flips back and nothing is sent.
        String dbValue = "0";
        if(emergencyAlarmOn){
            emergencyAlarmOn = false;
            dbValue = "0";
        } else{
            emergencyAlarmOn = true;
            dbValue = "1";
        }
        if (app.getNetService()!=null){
            app.getNetService().setDeviceSetting(watchData.getEid(), watchData.getFamilyId(), "emergency_alarm", dbValue, this);
        } else {
            emergencyAlarmOn = !emergencyAlarmOn;
        }
    }

    @OnClick(R.id.iv_title_back)
    public void onClickToBack(){
        finish();
    }

    @Override
    public void doCallBack(JSONObject header, JSONObject callBackMsg) {
        int CID = (int) callBackMsg.get("CID");
        // PL is read for every reply but only used in the 60022 branch.
        JSONObject PL = (JSONObject)callBackMsg.get("PL");
        if(CID == 60032) {
            int rc = CloudBridgeUtil.getCloudMsgRC(callBackMsg);
            if (rc == 1) {
                //直接改图标的显示
                refreshSwitchIcon();
                // The cache is written from the flag, which the click already set to the value
                // that was sent.
                String dbValue = CommonUtil.setFunctionStateByBool(emergencyAlarmOn);
                app.setValue(watchData.getEid() + "watch_emergency_alarm", dbValue);
            } else {
                // The icon was never changed for this click, so flipping the flag back is enough
                // to undo it.
                emergencyAlarmOn = !emergencyAlarmOn;
            }
        } else if (CID == 60022){
            int rc = CloudBridgeUtil.getCloudMsgRC(callBackMsg);
            // A 60022 reply with any other rc leaves the flag, icon and cache as they were.
            if(rc == 1){
                String str = (String)PL.get("emergency_alarm");
                emergencyAlarmOn = CommonUtil.setFunctionStateByStrAndDefOpen(str);

                refreshSwitchIcon();
                String dbValue = CommonUtil.setFunctionStateByBool(emergencyAlarmOn);
                app.setValue(watchData.getEid() + "watch_emergency_alarm", dbValue);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_emergency_alarm);
        ButterKnife.bind(this);
        // initState runs first so the cached state shows until the server reply arrives.
        initState();
        queryEmergencyAlarm();
    }
}
