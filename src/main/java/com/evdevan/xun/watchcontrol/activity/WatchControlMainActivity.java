/*
 * Dashboard for the user's focused watch. It shows battery level from the cached WatchData, shows
 * control and wear status fetched from the cloud on every onResume, and links to the timer-lock
 * and app-whitelist screens, with the app-limit entry hidden. onCreate reads the application and
 * focus watch before initData, because initData uses both. initData requests the device's app list
 * and fills appArray in a callback. The whitelist click passes whatever appArray holds at that
 * moment, which is the empty initial list until the reply arrives. Cloud requests are sent only
 * while getNetService() returns non-null.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MsgSender;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.watchcontrol.bean.AppBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WatchControlMainActivity extends NormalActivity implements View.OnClickListener {

    private ImageView backBtn,controlStatusImage, wearStateImage;
    private TextView controlSetTv, wearStateTv, powerNowTV;
    private ProgressBar progressBar;
    private ConstraintLayout timerLockLayout,appLimtLayout,appWhiteLayout;
    private BralalorApp mApp;
    private WatchData fouceWatch;
    /**
     * A raw List that starts empty and is replaced wholesale by the device-status callback with
     * AppBean elements.
     */
    private List appArray = new ArrayList();
    private JSONArray appArrayJSON = new JSONArray();
    private JSONObject controlSettingJson = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_control_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));
        mApp = (BralalorApp) getApplication();
        fouceWatch = mApp.getCurUser().getFocusWatch();
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews(){
        backBtn = findViewById(R.id.iv_title_back);
        controlSetTv = findViewById(R.id.tv_control_set);
        controlStatusImage = findViewById(R.id.iv_control_status);
        wearStateTv = findViewById(R.id.tv_wear_set);
        wearStateImage = findViewById(R.id.iv_wear_status);
        progressBar = findViewById(R.id.progressbar);
        powerNowTV = findViewById(R.id.tv_power_now);
        timerLockLayout = findViewById(R.id.cv_time_limit);
        appLimtLayout = findViewById(R.id.cv_app_limit);
        appWhiteLayout = findViewById(R.id.cv_app_whitelist);
        appLimtLayout.setVisibility(View.GONE);
    }

    private void bindListeners(){
        backBtn.setOnClickListener(this);
        timerLockLayout.setOnClickListener(this);
        appLimtLayout.setOnClickListener(this);
        appWhiteLayout.setOnClickListener(this);
    }

    private void initData(){
        updatePower(fouceWatch.getBattery());
        if (mApp.getNetService()!=null) {
            MsgSender.getInstance(mApp).requestDeviceStatus(fouceWatch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqObj, JSONObject cloudMsg) {
                    // Only a result code of 1 updates the list. Any other code leaves appArray as
                    // it was.
                    int r = CloudBridgeUtil.getCloudMsgRC(cloudMsg);
                    if (r == 1) {
                        JSONObject PayLoad = (JSONObject) cloudMsg.get("PL");
                        appArrayJSON = (JSONArray) PayLoad.get("List");
                        // The "List" array from the "PL" payload is re-serialized to a JSON string
                        // so Gson can turn it into typed AppBean objects.
                        appArray = new Gson().fromJson(appArrayJSON.toJSONString(), new TypeToken<List<AppBean>>() {
                        }.getType());
                        // keep only the apps whose def flag is set
                        for (int i = 0;i < appArray.size();i++){
                            AppBean tempBean = (AppBean)appArray.get(i);
                            int temp = tempBean.getDef();
                            if(temp == 0){
                                appArray.remove(i);
                                i--;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            finish();
        }else if(v == timerLockLayout){
            Intent intent = new Intent(this,TimerLockActivity.class);
            // Started with request code 1, though this class defines no onActivityResult. Status
            // changes are picked up by the onResume refresh instead.
            startActivityForResult(intent, 1);
        }else if(v == appLimtLayout){
            Intent intent = new Intent(this,AppLimitActivity.class);
            startActivity(intent);
        }else if(v == appWhiteLayout){
            Intent intent = new Intent(this,AppWhiteListActivity.class);
            // The cast is needed because putExtra takes a Serializable and appArray is declared as
            // a plain List.
            intent.putExtra("appArray",(Serializable) appArray);
            startActivity(intent);
        }
    }

    /**
     * null and "" are normalized to "0". After that only the last character decides the display:
     * any value ending in "0" (for example "10") shows not-controlled, and any other ending shows
     * controlling.
     */
    private void updateControlStatus(String controlStatus) {
        if(controlStatus == null){
            controlStatus = "0";
        }
        if(controlStatus.equals("")){
            controlStatus = "0";
        }
        if (controlStatus.endsWith("0")) {
            controlSetTv.setTextColor(Color.parseColor("#999999"));
            controlSetTv.setText(R.string.no_control);
            controlStatusImage.setImageResource(R.drawable.control_status_false);
        } else {
            controlSetTv.setTextColor(Color.parseColor("#FF8846"));
            controlSetTv.setText(R.string.is_controling);
            controlStatusImage.setImageResource(R.drawable.control_status_true);
        }
    }

    /**
     * The same number sets the text (85 gives "85%") and the progress bar. The bar's maximum comes
     * from the layout.
     */
    private void updatePower(int power) {
        String str = power + "%";
        powerNowTV.setText(str);
        progressBar.setProgress(power);
    }
    /**
     * Same rule as updateControlStatus: null or "" counts as "0", and only a trailing "0" shows
     * not-worn.
     */
    private void updateWearStatus(String wearStatus) {
        if(wearStatus == null){
            wearStatus = "0";
        }
        if(wearStatus.equals("")){
            wearStatus = "0";
        }
        if (wearStatus.endsWith("0")) {
            wearStateTv.setTextColor(Color.parseColor("#999999"));
            wearStateTv.setText(R.string.wear_status_not_worn);
            wearStateImage.setImageResource(R.drawable.wear_status_false);
        } else {
            wearStateTv.setTextColor(Color.parseColor("#FF8846"));
            wearStateTv.setText(R.string.is_wearing);
            wearStateImage.setImageResource(R.drawable.wear_status_true);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the timer-lock screen closes, so
        // both status views refresh each time.
        if (mApp.getNetService()!=null) {
            MsgSender.getInstance(mApp).requestControlStatus(fouceWatch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqObj, JSONObject cloudMsg) {
                    // No result code is checked here. A missing "PL" payload leaves both status
                    // views unchanged.
                    JSONObject PayLoad = (JSONObject) cloudMsg.get("PL");
                    if(PayLoad != null) {
                        String control_status = (String) PayLoad.get("control_status");
                        String wearStatus = (String) PayLoad.get("wear_status");
                        updateControlStatus(control_status);
                        updateWearStatus(wearStatus);
                    }
                }
            });
        }
    }
}
