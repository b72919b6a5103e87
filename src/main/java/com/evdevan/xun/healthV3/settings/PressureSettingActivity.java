/*
 * Loads the focused watch's pressure monitor setting (an on/off flag and an alert limit) from the
 * cloud, shows it, and writes user changes back. onCreate reads the eid, wires the views, then
 * queries; the reply sets monitorOn, alertLimit, the toggle, the limit text and the mask. The
 * toggle and a five-item picker both call savePressureSetting. Its callback commits the sent
 * values to the fields only on success; otherwise it restores the views from the fields. The
 * picker splits choice and commit: tapping an item only records a string limit, and the confirm
 * button parses it and saves.
 */
package com.evdevan.xun.healthV3.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PressureSettingActivity extends NormalAppCompatActivity {

    ToggleButton toggleOnOff;
    TextView limitView;
    int monitorOn = 0; //是否开启 0=关闭 1=开启

    int alertLimit = 0; // 告警阈值
    FrameLayout maskView;
    /**
     * Picked limit kept as a string ("0", "60", "70", "80" or "90") until confirm parses it.
     */
    private String selectedLimit;
    String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.holiday_safe_bg));
        // Read once; every request from this screen targets this eid.
        eid = getMyApp().getCurUser().getFocusWatch().getEid();
        // Views must be bound before the query, since its callback writes to them.
        initView();
        queryPressureSetting(eid);
    }

    // 阈值对应的显示文案
    private String limitText(int limit) {
        // 0 shows the close text; any other limit is shown as its plain number, for example 70 as
        // "70".
        if (limit == 0) {
            return getString(R.string.close_state);
        } else {
            return String.valueOf(limit);
        }
    }


    /**
     * 查询压力监测信息
     */
    private void queryPressureSetting(String eid) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject jsonRsp) {
                int msgRc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
                // Only return code 1 is handled; other codes leave fields and views as they were,
                // with no message.
                if (msgRc == 1) {
                    JSONObject plObj = (JSONObject) CloudBridgeUtil.getCloudMsgPL(jsonRsp);
                    // The setting arrives as a JSON string inside the payload and is parsed again
                    // below.
                    String strInfo = (String) plObj.get("pressure_monitor_list");
                    if(!TextUtils.isEmpty(strInfo)){
                        JSONObject infoObj = (JSONObject) JSONValue.parse(strInfo);
                        if(infoObj != null){
                            String onoff = (String) infoObj.get("pressure_monitor_onoff");
                            // Only "1" means on; anything else counts as off.
                            monitorOn = onoff.equals("1") ? 1 : 0;
                            if (infoObj.containsKey("alert_limit")) {
                                // If alert_limit is missing, the previous alertLimit stays, 0 on
                                // first load.
                                alertLimit = (int) infoObj.get("alert_limit");
                            }
                            toggleOnOff.setChecked(monitorOn == 1);
                            limitView.setText(limitText(alertLimit));
                        }
                    } else LogUtil.e("mapget data err.rc = " + msgRc);

                    // Also runs when the setting string was empty, using whatever monitorOn
                    // already held.
                    maskView.setVisibility(monitorOn == 1 ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Request body: the EID and a Keys array holding the one setting name.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add("pressure_monitor_list");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID",eid);
        jsonObject.put("Keys",jsonArray);
        msgData.setReqMsg(getMyApp().obtainCloudMsgContent(60051, jsonObject));
        // With no connected net service nothing is sent, no callback runs, and the limit row keeps
        // its layout text.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendMessage(msgData);
        }
    }

    /**
     * Parameters shadow the fields so the fields keep the last confirmed state until the server
     * replies with success.
     */
    private void savePressureSetting(int onOff, int alertLimit, String eid) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject jsonRsp) {
                int msgRc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
                if (msgRc == 1) {
                    ToastUtil.show(PressureSettingActivity.this, getString(R.string.focustime_setting_send_success));
                    //更新界面显示
                    monitorOn = onOff;
                    PressureSettingActivity.this.alertLimit = alertLimit;
                    limitView.setText(limitText(alertLimit));
                } else {
                    ToastUtil.show(PressureSettingActivity.this, getString(R.string.set_error));
                    // Puts the toggle back after a user flip the server rejected; isPressed is
                    // false here, so no second save follows.
                    toggleOnOff.setChecked(monitorOn == 1);
                    limitView.setText(limitText(PressureSettingActivity.this.alertLimit));
                }
                // Runs after both branches so the mask follows the confirmed monitorOn.
                maskView.setVisibility(monitorOn == 1 ? View.GONE : View.VISIBLE);
            }
        });

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TEID", eid);
        jsonObject.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId());
        jsonObject.put("settype", "true");
        JSONObject infoObj = new JSONObject();
        // Flag sent as the string "1"/"0" and the limit as a number, serialized under the same key
        // the query reads.
        infoObj.put("pressure_monitor_onoff", String.valueOf(onOff));
        infoObj.put("alert_limit", alertLimit);
        jsonObject.put("pressure_monitor_list", infoObj.toJSONString());
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, TimeUtil.generateMsgSN(), getMyApp().getToken(), jsonObject));
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendMessage(msgData);
        }
    }

    /**
     * Item indexes: 0 close, 1 is 60, 2 is 70, 3 is 80, 4 is 90. 60 and 70 carry the middle label
     * and 80 and 90 the high label.
     */
    private void showLimitPicker(){

        // Cleared first, then set again from alertLimit before the dialog shows.
        selectedLimit = null;

        List<String> data = new ArrayList<>();
        data.add(getString(R.string.close_state));
        data.add("60 " + getString(R.string.health_setting_pressure_alert_list_middle));//中
        data.add("70 " + getString(R.string.health_setting_pressure_alert_list_middle));//中
        data.add("80 " + getString(R.string.health_setting_pressure_alert_list_high));//高
        data.add("90 " + getString(R.string.health_setting_pressure_alert_list_high));//高

        BottomSelectorDialog selectorDialog = new BottomSelectorDialog<>(this,getString(R.string.health_setting_pressure_abmormal_high_title),
                BottomSelectorDialog.TYPE.TYPE_SEL, R.layout.item_bottom_check,true,false);
        // Maps a tapped label back to its limit string; a label matching none leaves selectedLimit
        // unchanged.
        selectorDialog.setItemCallback(value -> {
                    if (value.equals(getString(R.string.close_state))) {
                        selectedLimit = "0";
                    } else if (value.equals("60 " + getString(R.string.health_setting_pressure_alert_list_middle))) {//中
                        selectedLimit = "60";
                    } else if (value.equals("70 " + getString(R.string.health_setting_pressure_alert_list_middle))) {
                        selectedLimit = "70";
                    } else if (value.equals("80 " + getString(R.string.health_setting_pressure_alert_list_high))) {//高
                        selectedLimit = "80";
                    } else if (value.equals("90 " + getString(R.string.health_setting_pressure_alert_list_high))) {//高
                        selectedLimit = "90";
                    }
                    return null;
                });
        selectorDialog.setConfirmCallback( () -> {
            // Saves with the current on/off state. selectedLimit is never null here, because it is
            // filled before show().
            savePressureSetting(monitorOn,Integer.parseInt(selectedLimit),eid);
            return null;
        });

        selectorDialog.setData(data);

         // Preselection rebuilds the label for the current limit and searches the list for it. For
         // example, 80 gives "80 " plus the high text, found at index 3.
         if(alertLimit == 0){
            selectorDialog.setSelected(0);
            selectedLimit = "0";
        } else {
            String value;
             // Only 60 and 70 use the middle label; every other nonzero limit uses the high label,
             // so a value not in the list, such as 50, finds no match.
             if(alertLimit == 60 || alertLimit == 70){
                 value = alertLimit + " " + getString(R.string.health_setting_pressure_alert_list_middle);//中

             } else {
                 value = alertLimit + " " + getString(R.string.health_setting_pressure_alert_list_high);//高
             }
             // Stays 0 (the close row) when no label matches, while selectedLimit still holds the
             // real limit.
             int index = 0;
            for (int i = 0; i < data.size(); i++) {
                String t = data.get(i);
                if(t.equals(value)){
                    index = i;
                }
            }
            selectorDialog.setSelected(index);
            selectedLimit = String.valueOf(alertLimit);
        }
        selectorDialog.show();

    }


    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        maskView = (FrameLayout) findViewById(R.id.ly_mask);
        toggleOnOff = (ToggleButton) findViewById(R.id.tg_onoff);
        toggleOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only real touches save; programmatic setChecked from callbacks also triggers
                // this listener, but isPressed is false then.
                if (compoundButton.isPressed()) {
                    // Changes only the on/off flag and resends the current limit.
                    savePressureSetting(b ? 1 : 0, alertLimit, eid);
                }
            }
        });
        View alertHighView = findViewById(R.id.ly_value);
        // No initial text is set here; the limit text first appears when the query reply arrives.
        limitView = (TextView) findViewById(R.id.tv_high_value);

        alertHighView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while monitoring is off, matching the visible mask.
                if(monitorOn ==0) return;
                showLimitPicker();
            }
        });

    }

}
