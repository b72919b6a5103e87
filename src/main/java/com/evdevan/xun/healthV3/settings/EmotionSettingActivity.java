/*
 * Lets the user view and change two emotion switches for the focused watch: a monitoring switch,
 * and an alert switch that can be used only while monitoring is on. On creation the views are
 * wired, then a query asks the cloud for the watch's emotion_monitor_list entry. That entry is a
 * JSON string holding both flags as "1" or "0" strings, and its reply sets the two int fields and
 * the toggles. A user tap on either toggle sends the whole list back with one flag changed. The
 * reply either commits the new values into the fields or restores the toggles from them, and the
 * fields then drive the mask and the alert toggle's enabled state.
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

public class EmotionSettingActivity extends NormalAppCompatActivity {
    private FrameLayout maskLayout;
    ToggleButton monitorToggle;
    ToggleButton alertToggle;
    /**
     * Last emotion-monitor value confirmed by the cloud: 1 for on, 0 otherwise. It stays 0 until
     * the query reply arrives.
     */
    int emotionMonitorOn=0;
    /**
     * Last alert value confirmed by the cloud, with the same 1/0 meaning.
     */
    int alertMonitorOn=0;
    /**
     * EID of the focused watch, read once in onCreate and used as the target of both the query and
     * the set messages.
     */
    String watchEid;

    /**
     * Asks the cloud for the emotion_monitor_list key of the given watch; only a reply with rc 1
     * touches the fields and views.
     */
    private void queryEmotionSettings(final String eid) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject respMsg, JSONObject content) {
                int rc = CloudBridgeUtil.getCloudMsgRC(content);
                if (rc == 1) {
                    JSONObject contentPL = CloudBridgeUtil.getCloudMsgPL(content);
                    String mapData = (String) contentPL.get("emotion_monitor_list");
                    JSONObject emotionSettingObject;
                    // An absent or empty entry leaves both fields at their previous values.
                    if (!TextUtils.isEmpty(mapData)) {
                        emotionSettingObject = (JSONObject) JSONValue.parse(mapData);
                        if (emotionSettingObject != null) {
                            String emotion_monitor_onoff = (String) emotionSettingObject.get("emotion_monitor_onoff");
                            // Only the exact string "1" counts as on; a missing key, an empty
                            // string or any other value such as "true" gives 0.
                            if (!TextUtils.isEmpty(emotion_monitor_onoff) && emotion_monitor_onoff.equals("1")) {
                                emotionMonitorOn = 1;
                            } else {
                                emotionMonitorOn = 0;
                            }
                            String alert_monitor_onoff = (String) emotionSettingObject.get("alert_monitor_onoff");
                            if (!TextUtils.isEmpty(alert_monitor_onoff) && alert_monitor_onoff.equals("1")) {
                                alertMonitorOn = 1;
                            } else {
                                alertMonitorOn = 0;
                            }
                            monitorToggle.setChecked(emotionMonitorOn==1?true:false);//开关状态
                            alertToggle.setChecked(alertMonitorOn==1?true:false);//开关状态
                            // The alert switch is editable only while monitoring is on; for
                            // example, monitor "0" with alert "1" shows alert checked but
                            // disabled.
                            alertToggle.setEnabled(emotionMonitorOn==1?true:false);
                        }
                    } else {
                        LogUtil.e("mapget data err.rc = " + rc);
                    }
                    // Runs for every rc 1 reply, even when the entry was empty or did not parse,
                    // so the mask follows whatever emotionMonitorOn already held, which is 0 (mask
                    // visible) on first load.
                    maskLayout.setVisibility(emotionMonitorOn==1?View.GONE:View.VISIBLE);
                }
            }
        });
        JSONArray jaKey = new JSONArray();
        jaKey.add("emotion_monitor_list");
        JSONObject joContent = new JSONObject();
        joContent.put("EID", eid);
        joContent.put("Keys", jaKey);
        myMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(60051, joContent));
        // Without a connected net service the request is not sent and the callback never runs, so
        // no toast or state change follows.
        if( getMyApp().getNetService() != null && getMyApp().getNetService().isConnected() )
            getMyApp().getNetService().sendMessage(myMsgData);
    }
    /**
     * Writes both flags as the complete new emotion_monitor_list, so callers pass the unchanged
     * flag from its field alongside the changed one.
     */
    private void sendEmotionSettings(final int newEmotionMonitorOn,final int newAlertMonitorOn,String eid) {
        MyMsgData myMsgData = new MyMsgData();
        final Context context = this;
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject respMsg, JSONObject content) {
                int rc = CloudBridgeUtil.getCloudMsgRC(content);
                if (rc == 1) {
                    ToastUtil.show(context,getString(R.string.focustime_setting_send_success));
                    // Fields change only after the cloud accepts, so they always hold the last
                    // confirmed state.
                    emotionMonitorOn = newEmotionMonitorOn;
                    alertMonitorOn = newAlertMonitorOn;
                } else {
                    ToastUtil.show(context,getString(R.string.set_error));
                    // On rejection the toggles snap back to the confirmed values; the buttons are
                    // not pressed here, so their change listeners do not send again.
                    monitorToggle.setChecked(emotionMonitorOn==1?true:false);
                    alertToggle.setChecked(alertMonitorOn==1?true:false);
                }
                maskLayout.setVisibility(emotionMonitorOn==1?View.GONE:View.VISIBLE);
                alertToggle.setEnabled(emotionMonitorOn==1?true:false);
            }
        });
        JSONObject joValue = new JSONObject();
        joValue.put("TEID", eid);
        joValue.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId()); // 当前家庭组ID
        joValue.put("settype", "true");

        JSONObject emotionObj = new JSONObject();
        // Flags go out as the strings "1" or "0", the same form queryEmotionSettings parses back.
        emotionObj.put("emotion_monitor_onoff", String.valueOf(newEmotionMonitorOn));
        emotionObj.put("alert_monitor_onoff", String.valueOf(newAlertMonitorOn));

        // The list is stored as a JSON string nested inside the value object, not as a nested
        // object.
        joValue.put("emotion_monitor_list", emotionObj.toJSONString());
        myMsgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(
                60031,
                TimeUtil.generateMsgSN(),
                getMyApp().getToken(),
                joValue));
        if( getMyApp().getNetService() != null && getMyApp().getNetService().isConnected() )
            getMyApp().getNetService().sendMessage(myMsgData);
    }
    private void initView() {
        ImageView btnBack = (ImageView) findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
        monitorToggle = (ToggleButton) findViewById(R.id.tg_onoff);//有情发现开关
        monitorToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls made by the reply handlers,
                // so only user taps send settings.
                if(buttonView.isPressed()){
                    sendEmotionSettings(isChecked? 1:0,alertMonitorOn,watchEid);
                }
            }
        });
        alertToggle = (ToggleButton) findViewById(R.id.tg_dispirited_onoff);//情绪低落复杂提醒开关
        alertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                    sendEmotionSettings(emotionMonitorOn,isChecked? 1:0,watchEid);
                }
            }
        });
        // Starts disabled because emotionMonitorOn is still 0 before the query reply.
        alertToggle.setEnabled(emotionMonitorOn==1?true:false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.holiday_safe_bg));
        // The EID must be set before initView's listeners and the query can use it.
        watchEid=getMyApp().getCurUser().getFocusWatch().getEid();
        initView();
        queryEmotionSettings(watchEid);
    }
}
