/*
 * Lets the user switch step counting and step notifications on or off for the focused watch and
 * choose a daily step target. Each change goes to the cloud and is applied locally only after a
 * positive reply. sendSettingCommand records the message serial number against the setting key in
 * pendingRequests. doCallBack matches the CID 60032 reply by that number, dismisses the loading
 * dialog, updates the switch image, and stores the value under the watch eid plus the key.
 * loadSwitchStates in onCreate and loadTargetText in onResume read those stored values back, so
 * the screen shows the last confirmed state.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class StepsSettingActivity extends NormalActivity implements View.OnClickListener, CloudCallback, LoadingDialog.ConfirmListener {
    private TextView targetText, titleText;
    private ImageView stepsSwitch, notificationSwitch, backButton;
    private RelativeLayout stepsInfoLayer, targetStepsLayer, stepsSwitchLayer;
    /**
     * Flags mirror the last confirmed switch states; a click sends the opposite value and a
     * positive reply flips the flag.
     */
    private boolean stepsOn = false;
    private boolean notificationOn = false;
    /**
     * Set from StepsTargetActivity's result; stays 0 until then, and doCallBack treats 0 as 8000.
     */
    private int targetSteps = 0;
    private LoadingDialog loadingDialog;
    /**
     * Maps a serial number as a string to the setting key of a request awaiting its reply;
     * doCallBack removes the entry once handled.
     */
    private HashMap pendingRequests = new HashMap();
    private String curEid;

    /**
     * Restores the switches from stored strings keyed by curEid. Step counting defaults to "0" on
     * device 102 watches and "1" elsewhere, and notifications default to "1". Null or "0" turns a
     * switch off and "1" turns it on. Any other string leaves the flag false and the image as laid
     * out.
     */
    private void loadSwitchStates() {
        String stepStr;
        if (myApp.getCurUser().getFocusWatch().isDevice102()) {
            stepStr = myApp.getStringValue(curEid + "setps_setting", "0");
        } else {
            stepStr = myApp.getStringValue(curEid + "setps_setting", "1");
        }
        if (stepStr != null && !stepStr.equals("0")) {
            if (stepStr.equals("1")) {
                stepsOn = true;
                stepsSwitch.setImageResource(R.drawable.switch_toggle_on);
            }
        } else {
            stepsOn = false;
            stepsSwitch.setImageResource(R.drawable.switch_toggle_off);
        }

        String notiStr = myApp.getStringValue(curEid + "setps_notification", "1");
        if (notiStr != null && !notiStr.equals("0")) {
            if (notiStr.equals("1")) {
                notificationOn = true;
                notificationSwitch.setImageResource(R.drawable.switch_toggle_on);
            }
        } else {
            notificationOn = false;
            notificationSwitch.setImageResource(R.drawable.switch_toggle_off);
        }
        loadTargetText();
    }

    /**
     * A stored "6000" shows as "6000" followed by steps_unit_steps. A stored "0", also the
     * default, shows the default-target text instead.
     */
    private void loadTargetText() {
        String steps = (String) myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid() + "steps_target_level", "0");
        if (steps != null && !steps.equals("0")) {
            steps = steps + getString(R.string.steps_unit_steps);
            targetText.setText(steps);
        } else {
            targetText.setText(getString(R.string.steps_target_default));
        }
        targetText.invalidate();
    }

    /**
     * Builds a 60031 message whose body maps the setting key to the value as a string, with the
     * watch and family ids and an SMS field shaped "<SN,userEid,E501>". For SN 42 that is "<42,"
     * plus the user eid plus ",E501>". Replies come to doCallBack because this activity is the
     * callback.
     */
    private void sendSettingCommand(int value, String type) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(this);
        JSONObject body = new JSONObject();
        body.put(type, Integer.toString(value));
        body.put("TEID", curEid);
        body.put("settype", "true");
        body.put("TGID", myApp.getCurUser().getFocusWatch().getFamilyId());
        int SN = TimeUtil.generateMsgSN();
        String SMS = new StringBuffer().append("<" + SN + "," + getMyApp().getCurUser().getEid() + ",E501>").toString();
        body.put("SMS", SMS);
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, SN, myApp.getToken(), body));

        // remember which setting this request changes, keyed by its serial number
        pendingRequests.put(String.valueOf(SN), type);

        // The message goes out only when the net service exists.
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMessage(msgData);
        }
    }

    /**
     * The key is the focus watch eid followed by the setting name, the same shape the load methods
     * read.
     */
    private void saveSettingValue(String type, String value) {
        myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + type, value);
    }

    private void initView() {
        targetText = (TextView) this.findViewById(R.id.steps_target);

        titleText = (TextView) this.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.steps_control_setting));

        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        stepsInfoLayer = findViewById(R.id.layer_steps_info);
        stepsInfoLayer.setOnClickListener(this);

        targetStepsLayer = findViewById(R.id.layer_target_steps);
        targetStepsLayer.setOnClickListener(this);

        stepsSwitch = (ImageView) this.findViewById(R.id.switch_steps_offon);
        stepsSwitch.setOnClickListener(this);

        stepsSwitchLayer = (RelativeLayout) findViewById(R.id.layer_steps_offon);
        // The step switch row is shown only for device 102 or 105 watches.
        if (myApp.getCurUser().getFocusWatch().isDevice102() || myApp.getCurUser().getFocusWatch().isDevice105()) {
            stepsSwitchLayer.setVisibility(View.VISIBLE);
        } else {
            stepsSwitchLayer.setVisibility(View.GONE);
        }

        notificationSwitch = (ImageView) this.findViewById(R.id.switch_steps_notication_offon);
        notificationSwitch.setOnClickListener(this);
    }

    @Override
    public void onConfirm2() {

    }

    @Override
    public void doCallBack(JSONObject map, JSONObject ret) {
        int cid = ((Integer) ret.get("CID"));
        int rc = CloudBridgeUtil.getCloudMsgRC(ret);
        switch (cid) {
            case 60032:
                int SN = ((Integer) ret.get("SN"));
                String key = String.valueOf(SN);
                String type = (String) pendingRequests.get(key);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (rc > 0) {
                    switch (type) {
                        case "setps_setting":
                            if (!stepsOn) {
                                stepsOn = true;
                                stepsSwitch.setImageResource(R.drawable.switch_toggle_on);
                                saveSettingValue("setps_setting", "1");
                            } else {
                                stepsOn = false;
                                stepsSwitch.setImageResource(R.drawable.switch_toggle_off);
                                saveSettingValue("setps_setting", "0");
                            }
                            break;
                        case "setps_notification":
                            if (!notificationOn) {
                                notificationOn = true;
                                notificationSwitch.setImageResource(R.drawable.switch_toggle_on);
                                saveSettingValue("setps_notification", "1");
                            } else {
                                notificationOn = false;
                                notificationSwitch.setImageResource(R.drawable.switch_toggle_off);
                                saveSettingValue("setps_notification", "0");
                            }
                            break;
                        case "steps_target_level":
                            // A target still at 0 (no result received) is saved and shown as 8000.
                            if (targetSteps == 0) {
                                targetSteps = 8000;
                            }
                            saveSettingValue("steps_target_level", String.valueOf(targetSteps));
                            targetText.setText(getString(R.string.unit_steps_with_number, String.valueOf(targetSteps)));
                            targetText.invalidate();
                            break;
                    }
                } else {
                    // Codes -200, -201/-202 and -12 each show their own toast; other non-positive
                    // codes change nothing but the dialog.
                    if (rc == -200) {
                        ToastUtil2.showToast(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                    } else if (rc == -201 || rc == -202) {
                        ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                    } else if (rc == -12) {
                        ToastUtil2.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
                    }
                }
                // The entry is removed whether or not the change was applied.
                pendingRequests.remove(key);
                break;
        }
    }

    /**
     * StepsTargetActivity reports a chosen target with result code 1. The value falls back to 8000
     * if the extra is missing, then the dialog is shown and the target is sent. Other result codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e(requestCode + ":" + resultCode + ":" + data);
        if (resultCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            targetSteps = data.getIntExtra("targetsteps", 8000);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setTouchOutsideCancelable(false);
                loadingDialog.setStatus(1, getResources().getString(R.string.synch_szone_message));
                loadingDialog.show();
            }
            sendSettingCommand(targetSteps, "steps_target_level");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_setting);
        initView();
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
        curEid = myApp.getCurUser().getFocusWatch().getEid();
        loadSwitchStates();
    }

    /**
     * Rereads the stored target on each resume so a confirmed target shows after returning from
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTargetText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.layer_steps_info:
                Intent intent = new Intent(this, DeviceDetailActivity.class);
                intent.putExtra("isSteps", "1");
                startActivity(intent);
                break;
            case R.id.switch_steps_offon:
                // The dialog cannot be dismissed by touching outside, keeping the user waiting for
                // the reply; the flag itself changes only in doCallBack.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setTouchOutsideCancelable(false);
                    loadingDialog.setStatus(1, getResources().getString(R.string.synch_szone_message));
                    loadingDialog.show();
                }
                if (!stepsOn) {
                    sendSettingCommand(1, "setps_setting");
                } else {
                    sendSettingCommand(0, "setps_setting");
                }
                break;
            case R.id.switch_steps_notication_offon:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setTouchOutsideCancelable(false);
                    loadingDialog.setStatus(1, getResources().getString(R.string.synch_szone_message));
                    loadingDialog.show();
                }
                if (!notificationOn) {
                    sendSettingCommand(1, "setps_notification");
                } else {
                    // Turning notifications off also shows a tip before sending 0.
                    ToastUtil2.showTip(this, getResources().getString(R.string.steps_notice_onoff_title));
                    sendSettingCommand(0, "setps_notification");
                }
                break;
            case R.id.layer_target_steps:
                // Opens the target picker with the stored target, defaulting to "8000", and waits
                // for its result under request code 1.
                String steps = (String) myApp.getStringValue(
                        myApp.getCurUser().getFocusWatch().getEid() + "steps_target_level", "8000");
                Intent intent1 = new Intent(this, StepsTargetActivity.class);
                intent1.putExtra("steps_target_level", steps);
                startActivityForResult(intent1, 1);
                break;
        }
    }
}
