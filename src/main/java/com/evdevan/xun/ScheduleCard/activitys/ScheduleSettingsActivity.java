/*
 * Shows the schedule card settings screen, which opens school, class and time sub-screens and
 * toggles a class-reminder flag stored as the watch config "course_alert". onCreate reads the card
 * info string and the watch from the intent, wires the clicks, then queries the flag; the reply
 * arrives in doCallBack, which sets notifyOn and redraws the switch. Each sub-screen is started
 * for result, and a result code of 1 replaces the card info string. That string goes back to the
 * caller with result code 1 when the user leaves by the back icon or the back key.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import net.minidev.json.JSONObject;

/**
 * 课程表设置界面：课程时间、班级、学校设置入口，以及上课提醒开关
 */

public class ScheduleSettingsActivity extends NormalActivity implements View.OnClickListener,CloudCallback {
    private ImageView backButton;
    private MiCustomSettingView schoolSettingView;
    private MiCustomSettingView classSettingView;
    private MiCustomSettingView timeSettingView;
    private String scheduleCardInfo;
    private WatchData watchData;
    private ImageView notifySwitch;
    /**
     * Defaults to true, so the switch reads on until the query reply sets it.
     */
    private Boolean notifyOn = true;

    /**
     * Sends "0" or "1" through setWatchConfig with this activity as callback, and does nothing
     * when there is no net service.
     */
    private void updateCourseAlert(String course_alert){
        if (getMyApp().getNetService() == null) return;
        getMyApp().getNetService().setWatchConfig(watchData.getEid(), watchData.getFamilyId(),"course_alert", course_alert, this);
    }
    /**
     * The reply comes back through doCallBack. With no net service the switch keeps its default
     * state.
     */
    private void requestCourseAlert(){
        if (getMyApp().getNetService() == null) return;
        getMyApp().getNetService().queryWatchConfig(watchData.getEid(),"course_alert", this);
    }
    /**
     * Must run before requestCourseAlert and updateCourseAlert, because both read the eid from
     * watchData.
     */
    private void loadIntentData(){
        scheduleCardInfo = getIntent().getStringExtra("schedule_card_info");
        final String watchEid = getIntent().getStringExtra("watchEid");
        watchData = getMyApp().getCurUser().queryWatchDataByEid(watchEid);
    }
    private void initViews(){
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        backButton = findViewById(R.id.iv_back);
        timeSettingView = findViewById(R.id.layout_schedule_time);
        classSettingView = findViewById(R.id.layout_schedule_class);
        schoolSettingView = findViewById(R.id.layout_schedule_school);
        notifySwitch = findViewById(R.id.btn_notify_onoff);

        backButton.setOnClickListener(this);
        schoolSettingView.setOnClickListener(this);
        classSettingView.setOnClickListener(this);
        timeSettingView.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
    }
    private void updateSwitchImage(){
        if (notifyOn){
            notifySwitch.setImageResource(R.drawable.switch_toggle_on);
        }else{
            notifySwitch.setImageResource(R.drawable.switch_toggle_off);
        }
    }
    /**
     * Reuses the incoming intent, so the caller gets back its own extras plus the possibly updated
     * card info.
     */
    private void onBackAction(){
        Intent intent = getIntent();
        intent.putExtra("schedule_card_info", scheduleCardInfo);
        setResult(1,intent);
        finish();
    }
    @Override
    public void doCallBack(JSONObject resHeaderJson, JSONObject resResJson) {
        // CID tells which request this reply answers. Only 60022 is acted on, and every other CID
        // is ignored.
        int cid = (Integer)resResJson.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(resResJson);
        switch(cid){
            case 60022:
                // The payload is read only when rc is 1. Otherwise notifyOn keeps its value, but
                // the image is still redrawn.
                if (rc == 1){
                    String alert = (String)(((JSONObject)resResJson.get("PL")).get("course_alert"));
                    // A missing or empty value, or "1", means on. Any other value, such as "0",
                    // means off.
                    if (alert == null || alert.equals("") || alert.equals("1")){
                        notifyOn = true;
                    }else{
                        notifyOn = false;
                    }
                }
                updateSwitchImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that finishes without data leaves the card info unchanged. requestCode is
        // not checked because all three launches use 1.
        if (data == null) return;
        if (resultCode == 1){
            scheduleCardInfo = data.getStringExtra("schedule_card_info");
        }
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            case R.id.iv_back:
                onBackAction();
                break;
            case R.id.layout_schedule_school:
                intent = new Intent(this, ScheduleSchoolSetActivity.class);
                intent.putExtra("schedule_card_info", scheduleCardInfo);
                // The school and time screens get schedule_setting_first set to false. The class
                // screen gets no such extra.
                intent.putExtra("schedule_setting_first",false);
                startActivityForResult(intent,1);
                break;
            case R.id.layout_schedule_class:
                intent = new Intent(this, ScheduleClassSetActivity.class);
                intent.putExtra("schedule_card_info", scheduleCardInfo);
                startActivityForResult(intent,1);
                break;
            case R.id.layout_schedule_time:
                intent = new Intent(this, ScheduleTimeSetActivity.class);
                intent.putExtra("schedule_card_info", scheduleCardInfo);
                intent.putExtra("schedule_setting_first",false);
                startActivityForResult(intent,1);
                break;
            case R.id.btn_notify_onoff:
                // The state and the image change right away, without waiting for the reply to
                // setWatchConfig.
                if (notifyOn){
                    notifyOn = false;
                    updateCourseAlert("0");
                }else{
                    notifyOn = true;
                    updateCourseAlert("1");
                }
                updateSwitchImage();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.changeStatusBarColor(this,  getResources().getColor(R.color.white));

        setContentView(R.layout.activity_schedule_settings);
        loadIntentData();
        initViews();
        // Runs last because it needs watchData from loadIntentData, and the reply redraws
        // notifySwitch, which initViews finds.
        requestCourseAlert();
    }
}
