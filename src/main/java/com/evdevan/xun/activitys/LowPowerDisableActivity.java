/*
 * Shows and changes one watch's lowpower_disable cloud setting through a toggle. onCreate resolves
 * the watch from the watch_eid extra, picks the tips text from the device config and sends a read
 * request (CID 60051); a user tap sends a map-set request (CID 60031). Replies arrive in
 * doCallBack as CIDs 60052 and 60032, which set the toggle from the stored value or roll it back
 * on failure; every view change there is posted to the UI thread.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 省电优化免去界面
 */
public class LowPowerDisableActivity extends NormalActivity implements CloudCallback {

    private ToggleButton toggleSwitch;

    private LoadingDialog loadingDialog;

    /**
     * Set from the watch_eid intent extra and used as EID in reads and TEID in writes; watchData
     * is looked up from it and supplies the family id, device config and nickname.
     */
    String watchEid = "";
    WatchData watchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_power_disable);
        watchEid = getIntent().getStringExtra("watch_eid");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchEid);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.low_power_disable_str));

        TextView tipsView = (TextView) findViewById(R.id.tv_tips);
        // A config value of 0 shows low_power_disable_tips1, 1 shows tips2, and any other value
        // leaves the tips blank.
        if(myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getLow_power_disable_tips() == 0){
            tipsView.setText(getString(R.string.low_power_disable_tips1));
        }else if(myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getLow_power_disable_tips() == 1){
            tipsView.setText(getString(R.string.low_power_disable_tips2));
        }else {
            tipsView.setText("");
        }

        toggleSwitch = (ToggleButton) findViewById(R.id.tb_switch);
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only during a user touch, so the setChecked calls in
                // doCallBack (initial read and rollback) do not send another set request.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        setLowPowerDisable(1);
                    } else {
                        setLowPowerDisable(0);
                    }
                }
            }
        });

        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);

        // The toggle keeps its layout default until the 60052 reply arrives and sets it.
        queryLowPowerDisable();
    }



    /**
     * Asks only for the lowpower_disable key; if the net service is missing or not connected,
     * nothing is sent, so no reply comes and the toggle keeps its layout state.
     */
    private void queryLowPowerDisable(){
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONArray keys = new JSONArray();
        keys.add("lowpower_disable");
        JSONObject data = new JSONObject();
        data.put("EID", watchEid);
        data.put("Keys", keys);

        msg.setReqMsg((getMyApp().obtainCloudMsgContent(60051, data)));
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isCloudConnected()) {
            getMyApp().getNetService().sendNetMsg(msg);
        }
    }

    private void setLowPowerDisable(int value){
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONObject data = new JSONObject();
        data.put("TEID", watchEid);
        data.put("TGID", watchData.getFamilyId());
        data.put("settype", "true");
        // The value is sent as the string "1" or "0", the same form the read path compares
        // against.
        data.put("lowpower_disable", String.valueOf(value));

        msg.setReqMsg((CloudBridgeUtil.CloudMapSetContent(60031,
                TimeUtil.generateMsgSN(), getMyApp().getToken(), data)));
        // Same connection guard as the read: with no cloud connection nothing is sent and no
        // callback comes, so the toggle keeps the user's change.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isCloudConnected()) {
            getMyApp().getNetService().sendNetMsg(msg);
        }
    }

    @Override
    public void doCallBack(JSONObject req, JSONObject s) {
        // CID tells which request the reply belongs to; in both branches an rc of 1 counts as
        // success.
        int cid = ((Integer) s.get("CID")).intValue();
        int rc = CloudBridgeUtil.getCloudMsgRC(s);
        switch (cid) {
            case 60032:
                if (rc == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(LowPowerDisableActivity.this, getResources().getString(R.string.phone_set_success));
                        }
                    });
                    LogUtil.e("LowPowerDisableActivity set Success.");
                }else if(rc == -160){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(LowPowerDisableActivity.this, PromptUtils.getOfflinePrompt4(myApp, watchEid, watchData.getNickname()));
                            toggleSwitch.setChecked(!toggleSwitch.isChecked());
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(LowPowerDisableActivity.this, getResources().getString(R.string.adview_net_error));
                            toggleSwitch.setChecked(!toggleSwitch.isChecked());
                        }
                    });
                }
                break;
            case 60052:
                LogUtil.e("LowPowerDisableActivity mapGet callback : " + s.toJSONString());
                if (rc == 1) {
                    JSONObject plObject = (JSONObject) s.get("PL");
                    // An absent or empty PL leaves the toggle untouched.
                    if(plObject == null || plObject.isEmpty()){
                        return;
                    }
                    String settingValue = (String)plObject.get("lowpower_disable");
                    // Only the exact string "1" checks the toggle; "0" or any other string clears
                    // it.
                    if(settingValue.equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggleSwitch.setChecked(true);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggleSwitch.setChecked(false);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
