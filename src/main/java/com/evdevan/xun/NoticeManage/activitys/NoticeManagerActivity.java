/*
 * Lets the user turn groups of notification categories on or off for one watch and save them to
 * the cloud. onCreate loads the watch's stored setting JSON from the application object, creating
 * one if it is null or empty. It then sets up the toggle rows, hides rows the device config does
 * not support, binds NetService, and copies the stored values into the toggles. Back, the title
 * back icon and the save button rebuild a JSON from the toggles and compare it with the stored
 * setting. Unchanged settings just close the screen; changed ones are sent through NetService, and
 * only a success reply replaces the stored setting and closes it.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.NoticeManagerView;

import net.minidev.json.JSONObject;

public class NoticeManagerActivity extends NormalActivity implements View.OnClickListener {

    /**
     * Stays null until the asynchronous bind delivers the service, so code that sends must check
     * it first.
     */
    private NetService netService = null;
    private NoticeManagerView locationNoticeView;
    private NoticeManagerView batteryNoticeView;
    private NoticeManagerView stepsNoticeView;
    private NoticeManagerView groupNoticeView;
    private NoticeManagerView smsNoticeView;
    private NoticeManagerView downloadNoticeView;
    private NoticeManagerView systemNoticeView;
    private NoticeManagerView friendCircleView, scheduleNoticeView,collisionNoticeView;
    private Button saveButton;

    private String watchId;
    private WatchData watchData;
    private BralalorApp app;
    private JSONObject noticeSetting;

    /**
     * Receives the bound NetService once bindService completes; until then netService keeps its
     * earlier value.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder returned by NetService is cast to its own ServiceBinder type to reach the
            // service instance in this process.
            NetService.ServiceBinder netServiceBuilder = (NetService.ServiceBinder) service;
            netService = netServiceBuilder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Builds the current toggle state and closes at once if nothing differs from the stored
     * setting. Otherwise it shows a dialog that cannot be dismissed by touching outside. The left
     * button leaves without saving, and the right button starts the cloud save.
     */
    private void confirmExitWithSave(){
        // Declared final because the anonymous dialog listener below captures it and sends exactly
        // this snapshot.
        final JSONObject jsonObject = buildNoticeSettingJson();
        if(!isNoticeSettingChanged(jsonObject)){
            finish();
        }else {
            final MiCustomDialog.Builder builder = new MiCustomDialog.Builder(this);
            builder.setTitle(getString(R.string.prompt))
                    .setTvContent(getString(R.string.prompt_not_saved))
                    .setRightText(getText(R.string.save_edit).toString())
                    .setLeftText(getText(R.string.quit_without_save).toString())
                    .setTouchOutsideCancel(false)
                    .setTvIsCenter(true)
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onLeftClick() {
                            NoticeManagerActivity.this.finish();
                        }

                        @Override
                        public void onRightClick() {
                            // The screen only closes if the cloud reply reports success; on
                            // failure a toast is shown and the activity stays open.
                            saveNoticeSettingToCloud(jsonObject);
                        }
                        @Override
                        public void onItemClick(Object obj) {

                        }
                    })
                    .create().show();
        }
    }

    /**
     * Each toggle row drives a whole group of keys that always get the same value, "1" when
     * checked and "0" when not. For example, a checked battery row writes battery="1" and
     * sleep="1". Hidden rows are still read, so their keys always appear. "EID" carries the watch
     * id alongside the flags. The values are strings because isNoticeSettingChanged compares them
     * with equals against the stored values.
     */
    private JSONObject buildNoticeSettingJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID", watchId);
        if(locationNoticeView.isChecked()){
            jsonObject.put("EFENCE", "1");
            jsonObject.put("sos","1");
            jsonObject.put("navigation","1");
        }else{
            jsonObject.put("EFENCE","0");
            jsonObject.put("sos","0");
            jsonObject.put("navigation","0");
        }
        if(batteryNoticeView.isChecked()){
            jsonObject.put("battery","1");
            jsonObject.put("sleep","1");
        }else{
            jsonObject.put("battery","0");
            jsonObject.put("sleep","0");
        }
        if(stepsNoticeView.isChecked()){
            jsonObject.put("steps","1");
            jsonObject.put("stepsRank","1");
            jsonObject.put("sportSteps","1");
        }else{
            jsonObject.put("steps","0");
            jsonObject.put("stepsRank","0");
            jsonObject.put("sportSteps","0");
        }
        if(groupNoticeView.isChecked()){
            jsonObject.put("groupBody","1");
        }else{
            jsonObject.put("groupBody","0");
        }
        if(smsNoticeView.isChecked()){
            jsonObject.put("sms","1");
        }else{
            jsonObject.put("sms","0");
        }
        if(downloadNoticeView.isChecked()){
            jsonObject.put("download","1");
            jsonObject.put("story_dl","1");
            jsonObject.put("cloudspace","1");
            jsonObject.put("appstore","1");
            jsonObject.put("appstore_install","1");
        }else{
            jsonObject.put("download","0");
            jsonObject.put("story_dl","0");
            jsonObject.put("cloudspace","0");
            jsonObject.put("appstore","0");
            jsonObject.put("appstore_install","0");
        }
        if(systemNoticeView.isChecked()){
            jsonObject.put("yuer","1");
            jsonObject.put("temp","1");
            jsonObject.put("reset_password","1");
            jsonObject.put("system","1");
            jsonObject.put("simChange","1");
            jsonObject.put("flowmeter","1");
            jsonObject.put("ota_upgrade","1");
            jsonObject.put("ota_upgrade_ex","1");
        }else{
            jsonObject.put("yuer","0");
            jsonObject.put("temp","0");
            jsonObject.put("reset_password","0");
            jsonObject.put("system","0");
            jsonObject.put("simChange","0");
            jsonObject.put("flowmeter","0");
            jsonObject.put("ota_upgrade","0");
            jsonObject.put("ota_upgrade_ex","0");
        }
        if(scheduleNoticeView.isChecked()){
            jsonObject.put("course", "1");
        } else {
            jsonObject.put("course", "0");
        }
        if(collisionNoticeView.isChecked()){
            jsonObject.put("collide", "1");
        } else {
            jsonObject.put("collide", "0");
        }
        return jsonObject;
    }

    /**
     * BIND_AUTO_CREATE starts NetService if it is not running. The bind finishes later, so
     * netService can still be null right after this call.
     */
    private void bindNetService() {
        Intent netIntent = new Intent(NoticeManagerActivity.this, NetService.class);
        bindService(netIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Looks up every row, makes this activity its click listener under a tag string that onClick
     * matches, then hides rows for features the device does not support. Must run after watchData
     * and app are set, because the visibility checks read both.
     */
    private void initViews() {
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.notice_setting);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        locationNoticeView = (NoticeManagerView)findViewById(R.id.location_notice_view);
        locationNoticeView.setOnCkeckListener("location",this);
        batteryNoticeView = (NoticeManagerView)findViewById(R.id.battery_notice_view);
        batteryNoticeView.setOnCkeckListener("battery",this);
        stepsNoticeView = (NoticeManagerView)findViewById(R.id.steps_notice_view);
        stepsNoticeView.setOnCkeckListener("steps",this);
        groupNoticeView = (NoticeManagerView)findViewById(R.id.group_notice_view);
        groupNoticeView.setOnCkeckListener("group",this);
        smsNoticeView = (NoticeManagerView)findViewById(R.id.sms_notice_view);
        smsNoticeView.setOnCkeckListener("sms",this);
        downloadNoticeView = (NoticeManagerView)findViewById(R.id.download_notice_view);
        downloadNoticeView.setOnCkeckListener("download",this);
        systemNoticeView = (NoticeManagerView)findViewById(R.id.system_notice_view);
        systemNoticeView.setOnCkeckListener("system",this);
        friendCircleView = (NoticeManagerView)findViewById(R.id.friend_circle_view);
        friendCircleView.setOnCkeckListener("friend_circle",this);
        scheduleNoticeView = (NoticeManagerView) findViewById(R.id.schedule_notice_view);
        scheduleNoticeView.setOnCkeckListener("schedule_card", this);
        collisionNoticeView = (NoticeManagerView) findViewById(R.id.collision_notice_view);
        collisionNoticeView.setOnCkeckListener("collision", this);

        // Hiding the row does not change its checked state, so the sms key is still written with
        // whatever the stored setting gave it.
        if(watchData.isDevice102()){//102手表隐藏短信通知
            smsNoticeView.setVisibility(View.GONE);
        }

        // The device config is looked up by device type, current version and machine serial. The
        // lookup is repeated for each optional row.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_download_notice()) {
            downloadNoticeView.setVisibility(View.VISIBLE);
        }else {
            downloadNoticeView.setVisibility(View.GONE);
        }

        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_step_notice()) {
            stepsNoticeView.setVisibility(View.VISIBLE);
        }else {
            stepsNoticeView.setVisibility(View.GONE);
        }

        if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).isSwitch_schedule_course()) {
            scheduleNoticeView.setVisibility(View.VISIBLE);
        } else {
            scheduleNoticeView.setVisibility(View.GONE);
        }
        if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_support_collision_reminder()) {
            collisionNoticeView.setVisibility(View.VISIBLE);
        } else {
            collisionNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as any flag key differs between the new JSON and the stored
     * noticeSetting; "EID" is not compared. For example, stored battery "1" with the battery row
     * unchecked gives "0".equals("1") false, so the result is true. A key absent from the stored
     * setting also counts as a change, since equals(null) is false. Any exception, such as a key
     * missing from the new JSON, is also reported as a change, so save is attempted rather than
     * skipped.
     */
    private boolean isNoticeSettingChanged(JSONObject jsonObject){
        try {
            if(!jsonObject.get("EFENCE").equals(noticeSetting.get("EFENCE"))||
                    !jsonObject.get("sos").equals(noticeSetting.get("sos"))||
                    !jsonObject.get("navigation").equals(noticeSetting.get("navigation"))||
                    !jsonObject.get("battery").equals(noticeSetting.get("battery"))||
                    !jsonObject.get("sleep").equals(noticeSetting.get("sleep"))||
                    !jsonObject.get("steps").equals(noticeSetting.get("steps"))||
                    !jsonObject.get("sportSteps").equals(noticeSetting.get("sportSteps"))||
                    !jsonObject.get("stepsRank").equals(noticeSetting.get("stepsRank"))||
                    !jsonObject.get("groupBody").equals(noticeSetting.get("groupBody"))||
                    !jsonObject.get("sms").equals(noticeSetting.get("sms"))||
                    !jsonObject.get("simChange").equals(noticeSetting.get("simChange"))||
                    !jsonObject.get("flowmeter").equals(noticeSetting.get("flowmeter"))||
                    !jsonObject.get("ota_upgrade").equals(noticeSetting.get("ota_upgrade"))||
                    !jsonObject.get("ota_upgrade_ex").equals(noticeSetting.get("ota_upgrade_ex"))||
                    !jsonObject.get("download").equals(noticeSetting.get("download"))||
                    !jsonObject.get("story_dl").equals(noticeSetting.get("story_dl"))||
                    !jsonObject.get("cloudspace").equals(noticeSetting.get("cloudspace"))||
                    !jsonObject.get("appstore").equals(noticeSetting.get("appstore"))||
                    !jsonObject.get("appstore_install").equals(noticeSetting.get("appstore_install"))||
                    !jsonObject.get("system").equals(noticeSetting.get("system"))||
                    !jsonObject.get("yuer").equals(noticeSetting.get("yuer"))||
                    !jsonObject.get("temp").equals(noticeSetting.get("temp"))||
                    !jsonObject.get("reset_password").equals(noticeSetting.get("reset_password"))||
                    !jsonObject.get("course").equals(noticeSetting.get("course")) ||
                    !jsonObject.get("collide").equals(noticeSetting.get("collide"))
            ){
                return true;
            }
        }catch (Exception e){
            return true;
        }
        return false;
    }

    /**
     * Shows a network error toast if the service is not bound yet or reports no network. Otherwise
     * it sends the JSON for this watch and handles the reply asynchronously. Only replies whose
     * CID is 80112 are acted on; any other reply is ignored. An RC of 1 means success.
     */
    private void saveNoticeSettingToCloud(final JSONObject jsonObject){
        if(netService==null ||!netService.isNetworkAvailable()){
            ToastUtil2.showToast(NoticeManagerActivity.this,getString(R.string.network_err), Toast.LENGTH_SHORT);
        }else {
            netService.sendNoticeSetting(watchId, jsonObject, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject jsonObject1, JSONObject jsonObject2) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(jsonObject2);
                    int cid = CloudBridgeUtil.getCloudMsgCID(jsonObject2);
                    if(cid==80112){
                        //1-->success
                        if(rc==1) {
                            // The sent JSON, including "EID", becomes the new stored baseline, so
                            // later change checks compare against it.
                            app.setNoticeSetting(watchId,jsonObject);
                            ToastUtil2.showToast(NoticeManagerActivity.this,getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                            finish();
                        }else {
                            // The raw RC is appended to the error text. For example, an RC of 0
                            // shows the set error message followed by "0".
                            ToastUtil2.showToast(NoticeManagerActivity.this,getString(R.string.set_error)+rc, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }

    }

    /**
     * Copies the stored setting into the toggles. A row is checked if any of its keys is "1":
     * steps "0", stepsRank "1", sportSteps "0" checks the steps row. A missing key makes get
     * return null and throws, which onCreate swallows. Rows after the failing one then keep their
     * layout default.
     */
    private void applyNoticeSettingToViews(){
        boolean check = false;
        check = noticeSetting.get("sos").equals("1")||
                noticeSetting.get("EFENCE").equals("1")||
                noticeSetting.get("navigation").equals("1");
        locationNoticeView.setChecked(check);

        check = noticeSetting.get("battery").equals("1")||
                noticeSetting.get("sleep").equals("1");
        batteryNoticeView.setChecked(check);

        check = noticeSetting.get("steps").equals("1")||
                noticeSetting.get("stepsRank").equals("1")||
                noticeSetting.get("sportSteps").equals("1");
        stepsNoticeView.setChecked(check);

        check= noticeSetting.get("groupBody").equals("1");
        groupNoticeView.setChecked(check);

        check=noticeSetting.get("sms").equals("1");
        smsNoticeView.setChecked(check);

        check= noticeSetting.get("download").equals("1")||
                noticeSetting.get("story_dl").equals("1")||
                noticeSetting.get("appstore").equals("1")||
                noticeSetting.get("appstore_install").equals("1")||
                noticeSetting.get("cloudspace").equals("1") ;
        downloadNoticeView.setChecked(check);

        // check is true only when none of the system-group keys is "1", so the negation below
        // checks the row when any of them is "1", the same any-key rule as the other rows.
        check= !noticeSetting.get("system").equals("1") &&
                !noticeSetting.get("simChange").equals("1")&&
                !noticeSetting.get("flowmeter").equals("1")&&
                !noticeSetting.get("ota_upgrade").equals("1")&&
                !noticeSetting.get("ota_upgrade_ex").equals("1") &&
                !noticeSetting.get("temp").equals("1") &&
                !noticeSetting.get("reset_password").equals("1") &&
                !noticeSetting.get("yuer").equals("1");
        systemNoticeView.setChecked(!check);

        check =noticeSetting.get("course").equals("1");
        scheduleNoticeView.setChecked(check);

        check =noticeSetting.get("collide").equals("1");
        collisionNoticeView.setChecked(check);
    }
    /**
     * The hardware back key goes through the same unsaved-changes check as the title back icon.
     */
    @Override
    public void onBackPressed() {
        confirmExitWithSave();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id first, for back and save, then by the tag string each row
        // was registered with in initViews.
        if(v.getId() == R.id.iv_title_back){
            confirmExitWithSave();
        }else if(v.getId()==R.id.save){
            // Saving unchanged settings skips the network call and just closes the screen.
            JSONObject jsonObject = buildNoticeSettingJson();
            if(!isNoticeSettingChanged(jsonObject)){
                finish();
            }else {
                saveNoticeSettingToCloud(jsonObject);
            }
        }else{
            // Any view that is neither back nor save is expected to carry a String tag, or this
            // cast throws. A tag with no matching branch does nothing.
            String tag = (String) v.getTag();
            if("location".equals(tag)){
                boolean isCheck = locationNoticeView.isChecked();
                // Each matching branch just flips its row's checked state; nothing is sent until
                // save or exit.
                locationNoticeView.setChecked(isCheck?false:true);
            }else if("battery".equals(tag)){
                boolean isCheck = batteryNoticeView.isChecked();
                batteryNoticeView.setChecked(isCheck?false:true);
            }else if("steps".equals(tag)){
                boolean isCheck = stepsNoticeView.isChecked();
                stepsNoticeView.setChecked(isCheck?false:true);
            }else if("group".equals(tag)){
                boolean isCheck = groupNoticeView.isChecked();
                groupNoticeView.setChecked(isCheck?false:true);
            }else if("sms".equals(tag)){
                boolean isCheck = smsNoticeView.isChecked();
                smsNoticeView.setChecked(isCheck?false:true);
            }else if("download".equals(tag)){
                boolean isCheck = downloadNoticeView.isChecked();
                downloadNoticeView.setChecked(isCheck?false:true);
            }else if("system".equals(tag)){
                boolean isCheck = systemNoticeView.isChecked();
                systemNoticeView.setChecked(isCheck?false:true);
            }else if("schedule_card".equals(tag)){
                boolean isCheck = scheduleNoticeView.isChecked();
                // Same flip as the ternary branches above, written as a negation.
                scheduleNoticeView.setChecked(!isCheck);
            }else if("collision".equals(tag)){
                boolean isCheck = collisionNoticeView.isChecked();
                collisionNoticeView.setChecked(!isCheck);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters: app, watchId and watchData must exist before initViews, and the
        // views must exist before the stored values are applied to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_manager);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_no_class));
        app = (BralalorApp)getApplication();
        // The watch is identified by the "watch_id" intent extra. That id keys both the watch
        // lookup and the stored setting.
        watchId = getIntent().getStringExtra("watch_id");
        watchData = app.getCurUser().queryWatchDataByEid(watchId);

        noticeSetting = app.getNoticeSetting(watchId);
        // A null setting, or one whose string form is empty, is replaced by a freshly initialized
        // setting for this watch.
        if(noticeSetting==null|| TextUtils.isEmpty(noticeSetting.toString())){
            noticeSetting = app.initNoticeSetting(watchId);
        }
        initViews();
        bindNetService();

        // Any failure while applying stored values is swallowed, leaving the affected toggles at
        // their layout defaults instead of crashing the screen.
        try {
            applyNoticeSettingToViews();
        }catch (Exception e){}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate so the connection is not left attached after the
        // activity is destroyed.
        unbindService(serviceConnection);
    }
}
