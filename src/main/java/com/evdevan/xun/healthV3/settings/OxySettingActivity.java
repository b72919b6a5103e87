/*
 * Loads the focused watch's oxygen monitor setting (an on/off flag and an alert limit) from the
 * cloud, shows it, and writes user changes back. onCreate reads the watch eid, wires the views in
 * initView, then sends the query, whose reply fills monitorOn, alertLimit and the views. The
 * toggle and the limit picker both call saveOxySetting. Its callback copies the sent values into
 * the fields only on success; on failure it redraws the views from the unchanged fields. The mask
 * layer is visible whenever the confirmed state is off, and the limit row and info icon ignore
 * taps then.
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
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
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

public class OxySettingActivity extends NormalAppCompatActivity {

    ToggleButton toggleOnOff;
    TextView limitView;
    int monitorOn = 0; //是否开启 0=关闭 1=开启
    int alertLimit = 0; // 告警阈值
    FrameLayout maskView;
    /**
     * Limit chosen in the picker; it is passed straight to saveOxySetting and never copied into
     * alertLimit by the picker itself.
     */
    private int selectedLimit;
    String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxy_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.holiday_safe_bg));
        // Read once here; every query and save in this screen targets this eid.
        eid = getMyApp().getCurUser().getFocusWatch().getEid();
        // initView must run before the query, because the reply callback writes to toggleOnOff,
        // limitView and maskView.
        initView();
        queryOxySetting(eid);
    }

    // 阈值对应的显示文案
    private String limitText(int limit) {
        // Only 0 and 95 have their own text; every other value, such as 90 or an unexpected 80, is
        // shown as "90%".
        if (limit == 0) {
            return getString(R.string.close_state);
        } else if (limit == 95) {
            return "95%";
        } else {
            return "90%";
        }
    }


    /**
     * 查询血氧信息
     */
    private void queryOxySetting(String eid) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject jsonRsp) {
                int msgRc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
                // A return code of 1 is success; any other code leaves the fields and views at
                // their current values without a message.
                if (msgRc == 1) {
                    JSONObject plObj = (JSONObject) CloudBridgeUtil.getCloudMsgPL(jsonRsp);
                    // The payload stores the setting as a JSON string under this key, so it is
                    // parsed a second time below.
                    String strInfo = (String) plObj.get("oxygen_monitor_list");
                    if(!TextUtils.isEmpty(strInfo)){
                        JSONObject infoObj = (JSONObject) JSONValue.parse(strInfo);
                        if(infoObj != null){
                            String onoff = (String) infoObj.get("oxygen_monitor_onoff");
                            // Only the string "1" means on; any other value turns monitoring off.
                            monitorOn = onoff.equals("1") ? 1 : 0;
                            if (infoObj.containsKey("alert_limit")) {
                                // When the key is absent, alertLimit keeps its previous value,
                                // which starts at 0 and shows the close text.
                                alertLimit = (int) infoObj.get("alert_limit");
                            }
                            toggleOnOff.setChecked(monitorOn == 1);
                            limitView.setText(limitText(alertLimit));
                        }
                    } else LogUtil.e("mapget data err.rc = " + msgRc);

                    // Runs even when the setting string was empty, so the mask then follows
                    // whatever monitorOn already held.
                    maskView.setVisibility(monitorOn == 1 ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Request body: the target EID plus a Keys array naming the single setting to fetch.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add("oxygen_monitor_list");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID",eid);
        jsonObject.put("Keys",jsonArray);
        msgData.setReqMsg(getMyApp().obtainCloudMsgContent(60051, jsonObject));
        // With no connected net service nothing is sent and no callback runs, so the screen keeps
        // its defaults.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendMessage(msgData);
        }
    }

    /**
     * The parameters shadow the fields on purpose: the fields hold the last confirmed state and
     * change only when the server accepts.
     */
    private void saveOxySetting(int onOff, int alertLimit, String eid) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject jsonRsp) {
                int msgRc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
                if (msgRc == 1) {
                    ToastUtil.show(OxySettingActivity.this, getString(R.string.focustime_setting_send_success));
                    //更新界面显示
                    monitorOn = onOff;
                    OxySettingActivity.this.alertLimit = alertLimit;
                    limitView.setText(limitText(alertLimit));
                } else {
                    ToastUtil.show(OxySettingActivity.this, getString(R.string.set_error));
                    // The user's tap has already flipped the toggle, so it is set back to the
                    // confirmed state; isPressed is false here, so the listener does not save
                    // again.
                    toggleOnOff.setChecked(monitorOn == 1);
                    limitView.setText(limitText(OxySettingActivity.this.alertLimit));
                }
                // Runs on both outcomes, so the mask always matches the confirmed monitorOn.
                maskView.setVisibility(monitorOn == 1 ? View.GONE : View.VISIBLE);
            }
        });

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TEID", eid);
        jsonObject.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId());
        jsonObject.put("settype", "true");
        JSONObject infoObj = new JSONObject();
        // The flag goes out as the string "1" or "0" and the limit as a number, wrapped as a JSON
        // string under the same key the query parses.
        infoObj.put("oxygen_monitor_onoff", String.valueOf(onOff));
        infoObj.put("alert_limit", alertLimit);
        jsonObject.put("oxygen_monitor_list", infoObj.toJSONString());
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, TimeUtil.generateMsgSN(), getMyApp().getToken(), jsonObject));
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendMessage(msgData);
        }
    }

    /**
     * Single-button dialog whose body is two string resources joined without a separator.
     */
    private void showInfoDialog(){
        new MiCustomDialog.Builder(this)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle("血氧饱和度")
                .setOnlyBotton(true)
                .setTvIsCenter(false)
                .setTvContent(getString(R.string.health_setting_oxygen_info1)
                        +  getString(R.string.health_setting_oxygen_info2))
                .create()
                .show();
    }
    /**
     * Item order fixes the indexes used below: 0 is close, 1 is "90%", 2 is "95%". Picking an item
     * saves at once, with no confirm step.
     */
    private void showLimitPicker(){

        selectedLimit = alertLimit;

        List<String> data = new ArrayList<>();
        data.add(getString(R.string.close_state));
        data.add("90%");
        data.add("95%");

        BottomSelectorDialog selectorDialog = new BottomSelectorDialog<String>(this,getString(R.string.health_setting_oxygen_abmormal_low_title), BottomSelectorDialog.TYPE.TYPE_SEL).setCheckCallback(
            (String value) -> {
                // Labels map back to limits; any label other than close or "95%" becomes 90.
                if (value.equals(getString(R.string.close_state))) {
                    selectedLimit = 0;
                }else if (value.equals("95%")) {
                        selectedLimit = 95;
                } else {
                    selectedLimit = 90;
                }
                // Keeps the current on/off state and changes only the limit.
                saveOxySetting(monitorOn,selectedLimit,eid);
                return null;
            });

        selectorDialog.setData(data);
        // Preselects the row for the current limit: 0 picks index 0, 90 picks index 1, and any
        // other value picks index 2.
        if(selectedLimit == 0){
            selectorDialog.setSelected(0);
            alertLimit = selectedLimit;
        }else{
            if(alertLimit == 90){
                selectorDialog.setSelected(1);
            }else{//95
                selectorDialog.setSelected(2);
            }
            selectedLimit = alertLimit;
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
                // Only a real touch saves; setChecked calls from the callbacks also fire this
                // listener, but isPressed is false then.
                if (compoundButton.isPressed()) {
                    saveOxySetting(b ? 1 : 0, alertLimit, eid);
                }
            }
        });
        View alertHighView = findViewById(R.id.ly_value);
        limitView = (TextView) findViewById(R.id.tv_low_value);
        // Before the query returns, alertLimit is 0, so the row shows the close text.
        limitView.setText(limitText(alertLimit));

        alertHighView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while monitoring is off, matching the visible mask.
                if(monitorOn ==0) return;
                OxySettingActivity.this.showLimitPicker();
            }
        });

        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monitorOn ==0) return;
                showInfoDialog();
            }
        });
    }

}
