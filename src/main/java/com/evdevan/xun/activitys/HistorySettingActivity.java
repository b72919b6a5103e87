/*
 * Edits two track-history settings for the user's focused watch: an on/off switch and a low or
 * high mode. Values are read from app storage under keys prefixed with the watch's eid, and taps
 * change them only in memory. They are sent to the cloud as one map-set request when the user
 * leaves through the back arrow or the back key. The response arrives in doCallBack, which stores
 * the values locally only on success and then closes the screen with result 666 in either case.
 * updateViews redraws every control from the two string fields and is called after each change.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.Objects;

import kotlin.Unit;

public class HistorySettingActivity extends NormalActivity implements CloudCallback, View.OnClickListener {

    private AppCompatImageButton onOffButton;
    private ConstraintLayout lowSetLayout;
    private ConstraintLayout highSetLayout;
    private ImageView highSetIcon;
    private ImageView lowSetIcon;
    private AppCompatTextView lowSetText;
    private AppCompatTextView lowTipText;
    private AppCompatTextView highSetText;
    private AppCompatTextView highTipText;
    private View unclickableView;
    /**
     * "1" means on; updateViews and onClick treat any other value as off.
     */
    private String trackOnOff = "0";
    /**
     * "2" is high mode; every other value, including the default "1", shows as low mode.
     */
    private String trackMode = "1";

    private WatchData focusWatch;
    private NetService netService;
    private LoadingDialog loadingDialog;


    private void updateViews() {
        if (trackOnOff.equals("1")) {
            onOffButton.setBackgroundResource(R.drawable.switch_toggle_on);
            // With tracking on, the overlay is hidden so the mode rows can be tapped. With
            // tracking off it covers them, and a tap on it shows a tip instead.
            unclickableView.setVisibility(View.GONE);
        }else {
            onOffButton.setBackgroundResource(R.drawable.switch_toggle_off);
            unclickableView.setVisibility(View.VISIBLE);
        }

        // Exactly one row is highlighted: the selected row gets its icon, the checked text colour
        // and the checked background, and the other row is reset to plain colours.
        if(!trackMode.equals("2")) {
            lowSetIcon.setVisibility(View.VISIBLE);
            lowSetText.setTextColor(getResources().getColor(R.color.bottom_text_checked));
            lowTipText.setTextColor(getResources().getColor(R.color.bottom_text_checked));
            lowSetLayout.setBackgroundColor(getResources().getColor(R.color.bottom_unchecked));
            highSetIcon.setVisibility(View.GONE);
            highSetText.setTextColor(getResources().getColor(R.color.black_ff));
            highTipText.setTextColor(getResources().getColor(R.color.color_13));
            highSetLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
            lowSetIcon.setVisibility(View.GONE);
            lowSetText.setTextColor(getResources().getColor(R.color.black_ff));
            lowTipText.setTextColor(getResources().getColor(R.color.color_13));
            lowSetLayout.setBackgroundColor(getResources().getColor(R.color.white));
            highSetIcon.setVisibility(View.VISIBLE);
            highSetText.setTextColor(getResources().getColor(R.color.bottom_text_checked));
            highTipText.setTextColor(getResources().getColor(R.color.bottom_text_checked));
            highSetLayout.setBackgroundColor(getResources().getColor(R.color.bottom_unchecked));
        }

    }




    private void loadSettings() {
        focusWatch = myApp.getCurUser().getFocusWatch();
        netService = myApp.getNetService();
        // Keys join the watch eid and the setting name. A watch with eid E keeps its mode under E
        // followed by track_monitor_onoff_model, so each watch has its own values.
        trackMode = myApp.getStringValue(focusWatch.getEid() + "track_monitor_onoff_model", "1");
        trackOnOff = myApp.getStringValue(focusWatch.getEid() + "track_monitor_onoff", "0");
    }

    /**
     * Returns kotlin.Unit so it can be the body of the dialog's confirm lambda; the value returned
     * is null.
     */
    private Unit setHighMode() {
        trackMode = "2";
        updateViews();
        return null;
    }

    /**
     * Used as the cancel callback. The dialog only opens when the mode is not already high, so
     * cancelling keeps the mode at low.
     */
    private Unit setLowMode() {
        trackMode = "1";
        updateViews();
        return null;
    }

    /**
     * Sends the current in-memory values, changed or not, as CID 60031 with a fresh sequence
     * number, the token, and the watch's family id and eid. The reply comes back to doCallBack as
     * 60032. Without a net service, the dialog is closed, a failure toast is shown and the screen
     * finishes without saving anything.
     */
    private void sendSettings() {
        MyMsgData mMD = new MyMsgData();
        mMD.setCallback(this);
        net.minidev.json.JSONObject jBody = new net.minidev.json.JSONObject();
        int sn = TimeUtil.generateMsgSN();
        jBody.put("track_monitor_onoff", trackOnOff);
        jBody.put("track_monitor_onoff_model", trackMode);
        jBody.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId());
        jBody.put("TEID", getMyApp().getCurUser().getFocusWatch().getEid());
        String req = CloudBridgeUtil.CloudMapSetContent(60031, sn, getMyApp().getToken(), jBody);
        mMD.setReqMsg(req);
        // Prevents showing the dialog twice when back is pressed again while a send is still
        // pending.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setStatus(1, getString(R.string.saving));
            loadingDialog.show();
        }
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().sendMessage2(mMD);
        } else {
            loadingDialog.dismiss();
            ToastUtil2.showToast(this, getString(R.string.focustime_setting_send_failed));
            finish();
        }
    }

    private void initView() {
        // Created here because sendSettings needs it; the confirm listener does nothing and
        // hideReloadView removes the reload option.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
        loadingDialog.hideReloadView();

        AppCompatTextView topBarText = findViewById(R.id.tv_title);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        unclickableView = findViewById(R.id.unclickable_view);
        unclickableView.setOnClickListener(this);
        onOffButton = findViewById(R.id.ib_his_onoff);
        onOffButton.setOnClickListener(this);
        lowSetLayout = findViewById(R.id.low_set);
        lowSetLayout.setOnClickListener(this);
        highSetLayout = findViewById(R.id.high_set);
        highSetLayout.setOnClickListener(this);
        highSetIcon = findViewById(R.id.iv_high_set);
        lowSetIcon = findViewById(R.id.iv_low_set);
        lowSetText = findViewById(R.id.tv_low_set);
        lowTipText = findViewById(R.id.tv_low_tip);
        highSetText = findViewById(R.id.tv_high_set);
        highTipText = findViewById(R.id.tv_high_tip);
        topBarText.setText(R.string.security_zone_default_setting);
        updateViews();
    }

    @Override
    public void doCallBack(net.minidev.json.JSONObject reqObj, net.minidev.json.JSONObject respObj) {
        // The cast works only when CID is stored as an Integer in the response map.
        int cid = (int) respObj.get("CID");
        net.minidev.json.JSONObject msgContent = (net.minidev.json.JSONObject) respObj.get("PL");
        switch (cid) {
            case 60022: {
                int result = CloudBridgeUtil.getCloudMsgRC(respObj);
            }
            break;
            case 60032: {
                int result = CloudBridgeUtil.getCloudMsgRC(respObj);
                // A result of 1 means success. Only then are both values written under the
                // eid-prefixed keys that loadSettings reads, so a failed send leaves the stored
                // settings unchanged.
                if (result == 1) {
                    LogUtil.e("HistoryTrace CID_MAPSET_RESP::" + respObj);
                    myApp.setValue(focusWatch.getEid() + "track_monitor_onoff", trackOnOff);
                    myApp.setValue(focusWatch.getEid() + "track_monitor_onoff_model", trackMode);
                    ToastUtil2.showToast(this, this.getString(R.string.focustime_setting_send_success));
                } else {
                    ToastUtil2.showToast(this, this.getString(R.string.focustime_setting_send_failed));
                }
                loadingDialog.dismiss();
                // Result code 666 is returned whether or not the save succeeded, and the screen
                // closes in both cases.
                setResult(666, new Intent(this, HistoryTraceBaiduActivity.class));
                finish();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == onOffButton) {
            if (trackOnOff.equals("1")) {
                trackOnOff = "0";
            }else {
                trackOnOff = "1";
            }
            updateViews();
        }else if (v == lowSetLayout) {
            trackMode = "1";
            updateViews();
        }else if (v == highSetLayout) {
            // Already in high mode, so no confirmation dialog is shown.
            if (Objects.equals(trackMode, "2")) return;
            // Switching to high mode needs confirmation: confirming sets mode "2" and cancelling
            // sets mode "1".
            BottomSelectorDialog dialog = new BottomSelectorDialog<>(this, getString(R.string.track_high_mode_change), BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, false, getString(R.string.track_high_mode_change_tip));
            dialog.setConfirmCallback(() -> setHighMode());
            dialog.setCancelCallback(() -> setLowMode());
            dialog.show();
        }else if (v == unclickableView) {
            ToastUtil2.showToastById(this, R.string.track_his_no_open_tip);
        }else if (v.getId() == R.id.iv_title_back) {
            // The back arrow only starts the send; the screen closes later in doCallBack, or at
            // once if there is no net service.
            sendSettings();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_setting);
        // Stored values are loaded first so that the updateViews call at the end of initView draws
        // them rather than the field defaults.
        loadSettings();
        initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so leaving always goes through the save request instead of
            // closing straight away.
            sendSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
