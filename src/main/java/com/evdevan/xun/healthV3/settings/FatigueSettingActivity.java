/*
 * Lets the user view and change fatigue-monitoring settings of the focused watch: a feature
 * switch, a choice between two monitor modes shown as check icons, and an abnormal-alert switch.
 * On creation it wires the views and queries the cloud for the fatigue_monitor_list entry. That
 * entry is a JSON string, and the reply parses it into featureOn, monitorMode and alertLimit
 * before refreshViews redraws every control. Each user action sends the full list again with one
 * value changed, taking the others from the fields. The reply commits the new values only on
 * success and then redraws from the fields. While the feature is off, masks cover the mode and
 * alert areas, mode clicks are ignored and the alert switch is disabled.
 */
package com.evdevan.xun.healthV3.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FatigueSettingActivity extends NormalAppCompatActivity {
    private FrameLayout mask1Layout, mask2Layout;
    private ToggleButton featureToggle, abnormalToggle;
    private ImageView intelligenceIcon, realtimeIcon;
    /**
     * Confirmed feature flag: 1 for on, 0 for off.
     */
    private int featureOn  = 0;
    /**
     * Abnormal-alert setting as an int; the switch shows checked only when it equals 1.
     */
    private int alertLimit = 0;
    /**
     * 0 selects the mode drawn by intelligenceIcon, sent as com "1" and hf "0"; 1 selects
     * realtimeIcon, sent as com "0" and hf "1".
     */
    private int monitorMode= 0;
    private String watchEid;
    /**
     * Set in onCreate and used there only to read the watch EID; the other calls go through
     * getMyApp().
     */
    private BralalorApp app;

    /**
     * Requests the fatigue_monitor_list key for the watch; a reply with rc 1 and a non-empty entry
     * updates the fields and redraws.
     */
    private void queryFatigueSettings(final String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject respMsg, JSONObject content) {
                int rc = CloudBridgeUtil.getCloudMsgRC(content);
                if (rc == 1) {
                    JSONObject contentPL = CloudBridgeUtil.getCloudMsgPL(content);
                    String mapData = (String) contentPL.get("fatigue_monitor_list");
                    JSONObject fatigueMonitorObject;
                    if (!TextUtils.isEmpty(mapData)) {
                        fatigueMonitorObject = (JSONObject) JSONValue.parse(mapData);
                        if (fatigueMonitorObject != null) {
                            String fatigue_monitor_onoff = (String) fatigueMonitorObject.get("fatigue_monitor_onoff");
                            String fatigue_monitor_com_onoff = (String) fatigueMonitorObject.get("fatigue_monitor_com_onoff");
                            String fatigue_monitor_hf_onoff = (String) fatigueMonitorObject.get("fatigue_monitor_hf_onoff");
                            // Unlike the string switches, alert_limit is read as a number, which
                            // matches the int that sendFatigueSettings writes.
                            Integer alert_limit = (Integer) fatigueMonitorObject.get("alert_limit");

                            // A missing switch key leaves featureOn unchanged rather than turning
                            // it off; any value other than "1" gives 0.
                            if (null != fatigue_monitor_onoff)
                                featureOn = fatigue_monitor_onoff.equals("1") ? 1 : 0;

                            // The mode is set only for the two valid pairs: com "1" with hf "0"
                            // gives 0, and com "0" with hf "1" gives 1. A missing key or any other
                            // pair, such as both "1", keeps the current mode.
                            if (null != fatigue_monitor_com_onoff && null != fatigue_monitor_hf_onoff) {
                                if(fatigue_monitor_com_onoff.equals("1") && fatigue_monitor_hf_onoff.equals("0")){
                                    monitorMode = 0 ;
                                }else if(fatigue_monitor_com_onoff.equals("0") && fatigue_monitor_hf_onoff.equals("1")){
                                    monitorMode = 1 ;
                                }
                            }

                            if( alert_limit != null )
                                alertLimit = alert_limit.intValue();
                        }
                        // Redraws even when the entry did not parse into an object, which then
                        // shows the unchanged fields.
                        refreshViews();
                    } else {
                        LogUtil.e("mapGetFatigueSetting fatigue_monitor_list empty");
                    }
                }
            }
        });
        JSONArray jaKey = new JSONArray();
        jaKey.add("fatigue_monitor_list");
        JSONObject joContent = new JSONObject();
        joContent.put("EID", eid);
        joContent.put("Keys", jaKey);
        myMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(60051, joContent));
        // Without a connected net service nothing is sent and the callback never runs.
        if( getMyApp().getNetService() != null && getMyApp().getNetService().isConnected() )
            getMyApp().getNetService().sendMessage(myMsgData);
    }
    /**
     * Sends all four fatigue values at once; the switch arrives as the string "1" or "0", while
     * mode and alert limit arrive as ints.
     */
    private void sendFatigueSettings(String eid,final String fatigue_monitor_onoff,final int fatigue_monitor_mode,final int new_alert_limit) {
        MyMsgData myMsgData = new MyMsgData();
        final Context context = this;
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject respMsg, JSONObject content) {
                int rc = CloudBridgeUtil.getCloudMsgRC(content);
                if (rc == 1) {
                    ToastUtil.show(context,getString(R.string.focustime_setting_send_success));
                    // Fields are committed only on success. On failure they keep the confirmed
                    // values, and refreshViews below restores the views, including the mode icons
                    // that the click handlers changed ahead of the reply.
                    featureOn = fatigue_monitor_onoff.equals("1") ? 1 : 0;
                    monitorMode = fatigue_monitor_mode;
                    alertLimit = new_alert_limit;
                } else {
                    ToastUtil.show(context,getString(R.string.set_error));
                }
                refreshViews();
            }
        });
        JSONObject joValue = new JSONObject();
        joValue.put("TEID", eid);
        joValue.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId()); // 当前家庭组ID
        joValue.put("settype", "true");

        JSONObject emotionObj = new JSONObject();
        emotionObj.put("fatigue_monitor_onoff", fatigue_monitor_onoff);
        // The mode maps to two complementary flags; for example, mode 1 sends com "0" and hf "1",
        // the pair queryFatigueSettings reads back as 1.
        emotionObj.put("fatigue_monitor_com_onoff", fatigue_monitor_mode==0?"1":"0");
        emotionObj.put("fatigue_monitor_hf_onoff", fatigue_monitor_mode==0?"0":"1");
        // Sent as a JSON number, not as a string like the switches.
        emotionObj.put("alert_limit", new_alert_limit);

        // The list is stored as a JSON string nested inside the value object.
        joValue.put("fatigue_monitor_list", emotionObj.toJSONString());
        myMsgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(
                60031,
                TimeUtil.generateMsgSN(),
                getMyApp().getToken(),
                joValue));
        if( getMyApp().getNetService() != null && getMyApp().getNetService().isConnected() )
            getMyApp().getNetService().sendMessage(myMsgData);
    }

    /**
     * Masks and the alert switch follow featureOn alone, so they change only after a confirmed
     * reply.
     */
    private void updateMaskVisibility(){
        if(featureOn == 0){
            mask1Layout.setVisibility(View.VISIBLE);
            mask2Layout.setVisibility(View.VISIBLE);
            abnormalToggle.setEnabled(false);
        }else{
            mask1Layout.setVisibility(View.GONE);
            mask2Layout.setVisibility(View.GONE);
            abnormalToggle.setEnabled(true);
        }
    }

    private void updateModeIcons(){
        if(monitorMode == 0){
            intelligenceIcon.setImageResource(R.drawable.checkbox_check);
            realtimeIcon.setImageResource(R.drawable.checkbox_uncheck);
        }else{
            intelligenceIcon.setImageResource(R.drawable.checkbox_uncheck);
            realtimeIcon.setImageResource(R.drawable.checkbox_check);
        }
    }

    /**
     * Redraws every control from the confirmed fields; setChecked here does not resend because the
     * buttons are not pressed.
     */
    private void refreshViews(){
        featureToggle.setChecked(featureOn==1?true:false);
        abnormalToggle.setChecked(alertLimit==1?true:false);
        updateModeIcons();
        updateMaskVisibility();
    }

    private void initView() {
        ImageView btnBack = (ImageView) findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        featureToggle = (ToggleButton) findViewById(R.id.tg_feature_onoff);
        featureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits sending to user taps, skipping the setChecked calls made by
                // refreshViews.
                if(buttonView.isPressed()){
                    sendFatigueSettings(watchEid,isChecked? "1":"0",monitorMode,alertLimit);
                }
            }
        });

        intelligenceIcon = (ImageView) findViewById(R.id.iv_intelligence);
        realtimeIcon = (ImageView) findViewById(R.id.iv_realtime);
        intelligenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the feature is off; a click on the mode that is already selected
                // also does nothing.
                if(featureOn == 0){
                    return;
                }
                if(monitorMode == 1){
                    // Icons switch at once for feedback; if the cloud rejects the change,
                    // refreshViews in the reply puts them back from monitorMode.
                    intelligenceIcon.setImageResource(R.drawable.checkbox_check);
                    realtimeIcon.setImageResource(R.drawable.checkbox_uncheck);
                    // Past the guard featureOn is 1, so "1" is sent along with the new mode 0 and
                    // the confirmed alert limit.
                    sendFatigueSettings(watchEid,featureOn==1? "1":"0",0,alertLimit);
                }
            }
        });
        realtimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(featureOn == 0){
                    return;
                }
                if(monitorMode == 0){
                    intelligenceIcon.setImageResource(R.drawable.checkbox_uncheck);
                    realtimeIcon.setImageResource(R.drawable.checkbox_check);
                    // Same as the other mode click, but requesting mode 1.
                    sendFatigueSettings(watchEid,featureOn==1? "1":"0",1,alertLimit);
                }
            }
        });

        abnormalToggle = (ToggleButton) findViewById(R.id.tg_abnormal_onoff);
        abnormalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                    // Keeps the confirmed feature and mode and changes only the alert limit, to 1
                    // or 0.
                    sendFatigueSettings(watchEid,featureOn==1? "1":"0",monitorMode,isChecked? 1:0);
                }
            }
        });

        // Masks are only read by updateMaskVisibility, which runs from reply handlers after
        // initView has finished.
        mask1Layout = (FrameLayout) findViewById(R.id.ly_mask1);
        mask2Layout = (FrameLayout) findViewById(R.id.ly_mask2);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatigue_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        // The EID must be read before initView's listeners and the query use it.
        watchEid=app.getCurUser().getFocusWatch().getEid();
        initView();
        queryFatigueSettings(watchEid);
    }
}
