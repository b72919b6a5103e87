/*
 * Shows and edits the settings of one watch: onCreate picks the watch from the "watch_id" extra or
 * the current focus watch, sends queries for battery, a batch of setting keys and Wi-Fi state,
 * then builds the views and click listeners. onResume redraws every row from values cached in
 * myApp, while clicks either open another screen or send a set request through NetService with
 * this activity as callback. Replies arrive in doCallBack, which switches on the reply's CID,
 * updates the cache and flips switch images only after success. Unbinding and shutdown are
 * multi-step chains whose state lives in fields (unbinding, whiteListSn, contactList,
 * shutdownMinutes/shutdownHours) shared between the click handlers and doCallBack.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.WatchManage.activitys.RefuseClassDisturbActivity;
import com.evdevan.xun.WatchManage.activitys.WatchEmergencyAlarmActivity;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.SleepTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.focustime.FocusTimeMainActivity;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.FrontServiceUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WatchManagerActivity extends NormalActivity implements View.OnClickListener, CloudCallback, LoadingDialog.ConfirmListener {

    /**
     * Chosen in refreshSettingViews (watch or generic device wording) and shown as the body of the
     * find-watch confirm dialog in onClick.
     */
    private String findWatchPrompt;
    private MiCustomSettingView functionControlSetting;
    private MiCustomSettingView flowStatisticsSetting;

    private MiCustomSettingView findWatchSetting;
    private MiCustomSettingView wifiSetting;
    private MiCustomSettingView shutdownSetting;
    private MiCustomSettingView remoteLossSetting;
    private MiCustomSettingView ringVibrateSetting;
    private MiCustomSettingView alarmClockSetting;
    private MiCustomSettingView silenceSetting;
    private MiCustomSettingView operationModeSetting;
    private MiCustomSettingView sleepModeSetting;
    private RelativeLayout smsFilterLayout;
    private TextView smsFilterStateText;
    /**
     * Last known SMS filter mode, written by updateSmsFilterState; the filter dialog compares the
     * picked position with it so an unchanged choice sends no request.
     */
    private int smsFilterMode;
    private String findWatchTitle;

    private TextView titleText;
    private View titleBackView;
    private Button unbindButton;
    /**
     * Raw list reloaded from the current user before each family request; the 20062 case casts its
     * items to FamilyData when removing the unbound group.
     */
    private ArrayList familyList;
    private RelativeLayout reportFaultLayout;
    private ImageButton reportFaultButton;
    private RelativeLayout cloudPhotosLayout;
    private ImageButton cloudPhotosButton;
    private RelativeLayout sosSmsLayout;
    private ImageButton sosSmsButton;
    private ImageButton appNotifyButton;

    private MiCustomSettingView bindWechatSetting;
    private MiCustomSettingView bindAliSetting;
    private MiCustomSettingView sedentarySetting;
    private MiCustomSettingView lowPowerDisableSetting;
    private RelativeLayout fcmLayout;
    private ImageButton fcmButton;
    /**
     * Title of the shutdown dialogs, set in refreshSettingViews from onResume, so it holds a value
     * before any click can reach onShutdownClicked.
     */
    private String powerTitle;
    private MiCustomSettingView emergencyAlarmSetting;

    private TextView batteryTimeText;
    private TextView batteryValueText;
    private ProgressBar batteryProgress;

    private View waitingLayer;
    private LoadingDialog loadingDialog;
    private ScrollView rootScrollView;

    /**
     * True from showUnbindingDialog until hideUnbindingDialog; while set, onBackPressed ignores
     * the back key so the unbind chain cannot be left half done.
     */
    private boolean unbinding = false;
    /**
     * Shutdown choice kept between the dialog and the reply: set before sendShutdownCommand and
     * read back in onShutdownSent when doCallBack sees success, so it reflects the most recent
     * choice.
     */
    int shutdownMinutes = 0;
    String shutdownLabel = "";
    int shutdownHours = 0;

    /**
     * The watch this screen edits; assigned in onCreate, which finishes the activity when it is
     * null, so later code reads it without a null check.
     */
    private WatchData watchData;
    private String familyId;
    /**
     * Taken once in onCreate and may be null; the send helpers test it and then skip the request
     * without any message.
     */
    private NetService netService;
    /**
     * Replaced by the parsed contact list in the 60022 and 70142 cases; uploadContactList
     * serializes whatever it holds.
     */
    private ArrayList<PhoneNumber> contactList = new ArrayList<>();
    /**
     * Sn of the last phone-white-list request, -1 until fetchContactList sends one; the 60022
     * failure branch compares the reply SN with it before reporting that unbinding failed.
     */
    private int whiteListSn= -1;
    /**
     * Reused buffer for uploadContactList, cleared at the start of each upload so earlier entries
     * are not sent twice.
     */
    private final JSONArray contactJsonArray =  new JSONArray();

    /**
     * Runs after doCallBack's 30012 case sees a successful shutdown: marks the watch offline,
     * stamps the shutdown time per eid in myApp.timeWatchShutDown (created on first use), then
     * stores the planned power-on time both on the server key device_power_on_time and locally
     * under eid + "device_power_on_time".
     */
    private void onShutdownSent(){
        watchData.setOffLine(true);
        if(myApp.timeWatchShutDown==null){
            myApp.timeWatchShutDown = new HashMap<String,Long>();
        }
        myApp.timeWatchShutDown.put(watchData.getEid(),System.currentTimeMillis());
        // A non-zero delay means the watch should power on again; zero stores "0" as the power-on
        // time instead.
        if (shutdownMinutes != 0){
            if(myApp.getNetService()!=null){
                java.util.Date date = new Date();
                // Minutes to milliseconds in int arithmetic: the picker's largest choice is 12
                // hours, 720 minutes, giving 720*60*1000 = 43,200,000 ms, far under the int limit.
                // For 3 hours, 180 minutes adds 10,800,000 ms to the current time.
                Date newTime = new Date(date.getTime()+shutdownMinutes*60*1000);
                // The formatted time has millisecond precision and no separators, e.g. a date at
                // 14:05:09.123 becomes yyyyMMdd followed by 140509123.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String poweronTime = dateFormat.format(newTime);
                myApp.getNetService().sendMapSetRequestWithSn(watchData.getEid(),watchData.getFamilyId(),"device_power_on_time",poweronTime,this);
                myApp.setValue(watchData.getEid()+"device_power_on_time",poweronTime);
            }
        }else {
            myApp.setValue(watchData.getEid()+"device_power_on_time","0");
            myApp.getNetService().sendMapSetRequestWithSn(watchData.getEid(),watchData.getFamilyId(),"device_power_on_time","0",this);
        }
        // shutdownHours 0 means an immediate shutdown without power-on, which gets the fixed
        // resource text; otherwise the toast embeds the hour count.
        if(shutdownHours == 0) {
            ToastUtil2.showToast(this,getString(R.string.watch_poweroff_five), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(this, "手表已关机,将在关机" + shutdownHours +"小时后自动开机",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the find-watch command as an end-to-end message with sub_action 158 and Key "1" and a
     * 30 s timeout; the 30012 case does nothing on its success and shows no toast on its -200
     * timeout.
     */
    private void sendFindWatch(){
        Integer onlineState = (Integer) myApp.getmWatchIsOn().get(watchData.getEid());
        // Online state 2 in myApp's per-eid map is handled as powered off: only a toast is shown
        // and nothing is sent.
        if (onlineState != null  && onlineState == 2) {
            ToastUtil2.showToast(this, getString(R.string.watch_poweroff_prompt), Toast.LENGTH_SHORT);
        } else {
            JSONObject pl = new JSONObject();
            pl.put("sub_action", 158);
            pl.put("Key", Integer.valueOf(1).toString());
            String eid = watchData.getEid();
            int sn = TimeUtil.generateMsgSN();
            if (netService != null) {
                netService.sendE2eMsg(watchData.getEid(), sn, pl, 30 * 1000, false, this);
            }
        }
    }

    /**
     * Builds the shutdown message with sub_action 154 and Key set to the delay in minutes, plus an
     * SMS text of the form "<sn,myEid,E154,minutes>", e.g. sn 12345 and 120 minutes give
     * "<12345,myEid,E154,120>".
     */
    private void sendShutdownCommand(int shutdownMinutes){
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 154);
        pl.put("Key", Integer.valueOf(shutdownMinutes).toString());
        String eid = watchData.getEid();
        StringBuffer mainContent = new StringBuffer();
        // The same sn goes into the SMS text and into sendE2eMsg, so both forms of the command
        // carry one message number.
        int sn = TimeUtil.generateMsgSN();
        mainContent.append("<" + sn + "," + getMyApp().getCurUser().getEid() + "," + "E154" + "," + shutdownMinutes +  ">");
        pl.put("SMS", mainContent.toString());

        // Checks run after the payload is built: powered-off state first, then a missing or
        // disconnected service, each only showing a toast.
        Integer onlineState = (Integer) myApp.getmWatchIsOn().get(watchData.getEid());
        if (onlineState != null  && onlineState == 2) {
            ToastUtil2.showToast(this, getString(R.string.watch_poweroff_prompt), Toast.LENGTH_SHORT);
        } else if(netService == null || !netService.isConnected()){
            ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
        }else {
            netService.sendE2eMsg(watchData.getEid(), sn, pl, 30 * 1000, true, this);
        }
    }

    /**
     * Starts the non-admin unbind chain by loading the watch's contacts: 102 devices read the
     * phone_white_list key and remember the sn for failure matching, other devices ask for a
     * contact sync. The replies continue in doCallBack's 60022 and 70142 cases.
     */
    private void fetchContactList() {
        if (watchData.isDevice102()){
            whiteListSn = requestPhoneWhiteList();

        } else {
            requestContactSync();
        }
    }

    /**
     * Builds the SMS text carried by sendContactNotice, "<sn,myEid,G202,type@groupId@timeStamp>";
     * with sn 7, type 2, group g1 and stamp T it gives "<7,myEid,G202,2@g1@T>". The userEid
     * argument is not part of the text.
     */
    private String buildFamilyMessage(int type, int sn, String userEid, String groupId, String timeStamp){
        StringBuffer mainContent = new StringBuffer();
        String str1 ="<"+Integer.valueOf(sn).toString()+","+getMyApp().getCurUser().getEid()+","+"G202"+","+Integer.valueOf(type).toString()+"@"
                +groupId+"@"
                +timeStamp+">";
        mainContent.append(str1);
        return mainContent.toString();
    }
    //60021 req PhoneWhiteList
    private int requestPhoneWhiteList(){
        // The activity is the callback, so the reply reaches doCallBack; the returned sn is what
        // fetchContactList stores in whiteListSn.
        MyMsgData pMsgData = new MyMsgData();
        pMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("EID",watchData.getEid());
        pl.put("Key","phone_white_list");
        int sn = TimeUtil.generateMsgSN();
        String content = CloudBridgeUtil.obtainCloudMsgContent(60021, sn,  myApp.getToken(), pl);
        pMsgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(pMsgData);
        }
        return sn;
    }

    /**
     * Asks the watch for its Wi-Fi state (sub_action 507, 30 s timeout) only when Wi-Fi is
     * switched on in the config and the version-control value for the Wi-Fi type is "0"; the 30012
     * case then calls updateWifiState, or clears the state when the reply has no payload.
     */
    private void queryWifiStatus(){
        if (netService != null && myApp.getCurWatchConfigData().getSwitch_wifi()) {
            if ("0".equals(myApp.getVerControlValue(myApp.getVerTxx(watchData, false), myApp.getCurWatchConfigData().getValue_wifi_type()))){
                netService.sendSmsRequest(watchData.getEid(), 507, 30 * 1000, true, this);
            }
        }
    }

    private void observeConnectEvents() {
        // Observed with the activity as lifecycle owner, so events are delivered only while the
        // activity's lifecycle allows it.
        LiveEventBus.get("connect", ConnectEvent.class).observe(WatchManagerActivity.this, event -> {
            onConnectEvent(event);
        });

    }

    /**
     * Routes all clickable rows and switches to onClick; it dereferences fields that initView
     * assigns, so onCreate calls it after initView.
     */
    private void setClickListeners() {
        titleBackView.setOnClickListener(WatchManagerActivity.this);
        unbindButton.setOnClickListener(WatchManagerActivity.this);
        reportFaultButton.setOnClickListener(WatchManagerActivity.this);
        appNotifyButton.setOnClickListener(WatchManagerActivity.this);
        cloudPhotosButton.setOnClickListener(WatchManagerActivity.this);
        sosSmsButton.setOnClickListener(WatchManagerActivity.this);
        fcmButton.setOnClickListener(WatchManagerActivity.this);
        functionControlSetting.setOnClickListener(WatchManagerActivity.this);
        flowStatisticsSetting.setOnClickListener(WatchManagerActivity.this);
        findWatchSetting.setOnClickListener(WatchManagerActivity.this);
        wifiSetting.setOnClickListener(WatchManagerActivity.this);
        shutdownSetting.setOnClickListener(WatchManagerActivity.this);
        remoteLossSetting.setOnClickListener(WatchManagerActivity.this);
        ringVibrateSetting.setOnClickListener(WatchManagerActivity.this);
        alarmClockSetting.setOnClickListener(WatchManagerActivity.this);
        silenceSetting.setOnClickListener(WatchManagerActivity.this);
        operationModeSetting.setOnClickListener(WatchManagerActivity.this);
        sleepModeSetting.setOnClickListener(WatchManagerActivity.this);
        smsFilterLayout.setOnClickListener(WatchManagerActivity.this);
        bindWechatSetting.setOnClickListener(WatchManagerActivity.this);
        bindAliSetting.setOnClickListener(WatchManagerActivity.this);
        sedentarySetting.setOnClickListener(WatchManagerActivity.this);
        lowPowerDisableSetting.setOnClickListener(WatchManagerActivity.this);
        emergencyAlarmSetting.setOnClickListener(WatchManagerActivity.this);
    }

    /**
     * Handles three bus events: a shutdown check whose payload RC of 1 marks the watch offline
     * when the sender is the focus watch, and two state-change events that redraw the battery row.
     */
    private void onConnectEvent(ConnectEvent event) {
        if (event.getEventName().equals("com.bralalor.client.action.watch.shutdown.check")) {
            String msg = event.getStringExtra("json_msg");
            // The message is parsed before the null checks, and the sender id is compared with the
            // focus watch's eid rather than with watchData's.
            JSONObject content = (JSONObject) JSONValue.parse(msg);
            String seid = CloudBridgeUtil.getCloudMsgSEID(content);
            String curFocusEid = myApp.getCurUser().getFocusWatch().getEid();
            if (msg == null || seid == null || curFocusEid == null){
                return;
            }
            JSONObject rspMsg = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(msg));
            if (rspMsg != null) {
                if(CloudBridgeUtil.getCloudMsgRC(rspMsg) == 1){
                    if (curFocusEid.equals(seid)) {
                        watchData.setOffLine(true);
                    }
                }
            }

        } else if(event.getEventName().equals("com.bralalor.client.action.receive.watch.state.change")
                ||event.getEventName().equals("com.bralalor.client.action.referesh.watchtitle")) {
            updateBatteryDisplay();
        }
    }

    /**
     * Covers the screen with the waiting layer and a loading dialog that neither the back key nor
     * an outside touch can close; the isShowing check keeps a second call from showing it twice.
     */
    private void showUnbindingDialog(){
        waitingLayer.setVisibility(View.VISIBLE);
        unbinding =true;
        if (!loadingDialog.isShowing()) {
            loadingDialog.setBackKeyEnabled(false);
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.unbinding));
            loadingDialog.show();
        }
    }
    /**
     * Requests ten keys for the focus watch in one call; doCallBack's 60052 case caches each key
     * present in the reply and then calls refreshSwitchStates, so the switches change only after
     * the reply.
     */
    private void requestWatchSettings() {
        String focusWatchId = myApp.getCurUser().getFocusWatch().getEid();
        String[] keys;
        keys = new String[]{"SilenceList", "operation_mode_value", "SleepList", "auto_answer","white_list_on", "sms_filter", "sos_sms","CloudPhotos","report_fault_onoff","fcm_onoff"};

        if (netService != null) {
            netService.requestValuesByKeys(focusWatchId, keys, WatchManagerActivity.this);
        }
    }
    /**
     * No callback is passed here; the battery row is drawn from cached values by
     * updateBatteryDisplay when a state-change event arrives or the screen resumes.
     */
    private void requestBatteryStatus() {
        String focusWatchId = myApp.getCurUser().getFocusWatch().getEid();
        String[] keys = new String[]{"battery_level", "watch_status"};
        if (netService != null) {
            netService.queryDeviceKeys(focusWatchId, keys);
        }
    }

    /**
     * Sends a single key/value set for the focus watch; doCallBack's 60032 case reads the key back
     * from the request payload, so a switch image and its cached value change only after the
     * server reports success.
     */
    private void setWatchValue(String key, String value) {
        String eid = myApp.getCurUser().getFocusWatch().getEid();
        String familyId = myApp.getCurUser().getFocusWatch().getFamilyId();
        if (netService != null) {
            netService.sendMapSetRequestWithSn(eid, familyId, key, value, WatchManagerActivity.this);
        }
    }
    /**
     * The sos_sms value is a JSON string, e.g. {"phonelist":[{"number":"<admin
     * phone>"}],"onoff":"1"}; the 60032 case parses it again to read onoff.
     */
    private void setSosSms(String isOn) {
        JSONArray phonelist = new JSONArray();
        JSONObject phoneObject = new JSONObject();
        String adminPhonenumber = myApp.getAdminPhonenumber(watchData.getEid());
        phoneObject.put("number",adminPhonenumber);
        phonelist.add(phoneObject);
        JSONObject para = new JSONObject();
        para.put("phonelist", phonelist);
        para.put("onoff", isOn);
        setWatchValue("sos_sms",para.toJSONString());
    }

    /**
     * Offers the filter modes in list order, so the picked position is the mode value sent: 0 all,
     * 1 group, 2 none. On 701 devices the third entry is left out and only 0 and 1 can be picked.
     */
    private void showSmsFilterDialog() {
        List<String> filterList = new ArrayList<>();
        filterList.add(getText(R.string.device_sms_filer_all).toString());
        filterList.add(getText(R.string.device_sms_filer_group).toString());
        if(!watchData.isDevice701()){
            filterList.add(getText(R.string.device_sms_filer_no).toString());
        }
        BottomSelectorDialog dialog = new BottomSelectorDialog<> (this,
                getText(R.string.device_sms_filer).toString(),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                true,
                getString(R.string.device_sms_filer_desc_new),
                true,
                false,
                getResources().getString(R.string.confirm),getResources().getString(R.string.cancel), 16f,true);
        dialog.setData(filterList);
        // Preselects by matching the row's current label text against the list entries.
        if (!smsFilterStateText.getText().toString().isEmpty()){
            dialog.setSelected(filterList.indexOf(smsFilterStateText.getText().toString()));
        }
        dialog.setItemCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String seletedStr) {

                int posi = filterList.indexOf(seletedStr);
                // Example: mode 1 is active and the user picks the first entry, position 0, so "0"
                // is sent; picking the active entry again sends nothing and just closes the
                // dialog.
                if (smsFilterMode != posi){
                    setWatchValue("sms_filter",Integer.toString(posi));
                }

                dialog.dismiss();
                // The Kotlin callback expects Unit; returning null from Java is accepted here.
                return null;
            }
        });
        dialog.show();
    }

    /**
     * Chooses between a plain confirm dialog that shuts down at once and the hour picker that also
     * schedules a power-on, depending on device type and version control.
     */
    private void onShutdownClicked(){
        // 102 devices not controlled by "T29" only shut down at once, without a power-on time
        if (watchData.isDevice102() && !myApp.isControledByVersion(watchData, false, "T29")){
            BottomSelectorDialog dialog = new BottomSelectorDialog<> (this,
                    powerTitle,
                    BottomSelectorDialog.TYPE.TYPE_NOR,
                    0,
                    true,
                    false,
                    getString(R.string.confirm_to_shutdown_and_power_on));
            dialog.setConfirmCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Zeroing both fields makes onShutdownSent store "0" as the power-on time and
                    // show the plain shutdown toast.
                    shutdownMinutes =0;
                    shutdownHours = 0;
                    sendShutdownCommand(0);
                    return null;
                }
            });
            dialog.show();
        } else {
            showShutdownPicker();
        }
    }

    /**
     * Offers 13 choices: shut down now, then entries 1 to 12 built as the "right now" text
     * followed by the hour number and the "boot after hours" text; the second and third wheels
     * hold one fixed item each.
     */
    private void showShutdownPicker(){
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.watch_shut_down_rightnow));
        for (int i = 1; i <= 12; i++) {
            list.add(getString(R.string.watch_shut_down_rightnow) + i + getString(R.string.boot_after_hours));
        }
        ArrayList<String> option2List = new ArrayList<String>();
        option2List.add("");
        ArrayList<String> option3List = new ArrayList<String>();
        option3List.add(getString(R.string.watch_shut_down_rightnow));
        PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, getString(R.string.setting_watch_power), getString(R.string.confirm_to_shutdown_and_power_on), list, option2List, option3List, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String label, String option2, String option3) {
                shutdownLabel = label;
                // Anything but the exact "right now" label is parsed by deleting every non-digit,
                // e.g. the entry for 3 hours keeps only "3", giving shutdownHours 3 and
                // shutdownMinutes 180. This relies on both string resources holding no digits,
                // since any would join the hour number.
                if(label.equals(getString(R.string.watch_shut_down_rightnow))){
                    shutdownMinutes =0;
                    shutdownHours = 0;
                }else{
                    String regEx="[^0-9]";
                    Pattern p=Pattern.compile(regEx);
                    Matcher m=p.matcher(label);
                    String strHours =  m.replaceAll("").trim();
                    shutdownHours = Integer.parseInt(strHours);
                    shutdownMinutes =shutdownHours*60;
                }
                // The fields are written before sending because onShutdownSent reads them when the
                // reply arrives.
                sendShutdownCommand(shutdownMinutes);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Admins of the watch remove the whole family group; other members go through fetchContactList
     * to take themselves out of the watch's contacts first. In both paths the blocking unbinding
     * dialog is shown right after the first request is sent.
     */
    private void showUnbindDialog(){
        if(getMyApp().getCurUser().isMeAdminByWatch(watchData)){
            BottomSelectorDialog dialog = new BottomSelectorDialog<>(
                    this,
                    getText(R.string.prompt).toString(),
                    BottomSelectorDialog.TYPE.TYPE_NOR,
                    0,
                    true,
                    false,
                    getText(R.string.clean_group_alert).toString(),
                    false);
            dialog.setConfirmCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    deleteFamilyGroup(familyId);
                    showUnbindingDialog();
                    return null;
                }
            });
            dialog.show();
        }else{
            BottomSelectorDialog dialog =new BottomSelectorDialog<>(this,
                    getString(R.string.prompt),
                    BottomSelectorDialog.TYPE.TYPE_NOR,
                    0,
                    true,
                    false,
                    getString(R.string.really_unbind_watch),
                    false);
            dialog.setConfirmCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    fetchContactList();
                    showUnbindingDialog();//unbind dialog
                    return null;
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the group removal (CID 20061, sub_action 220) for the given GID; the 20062 case reads
     * the same GID back from the request to delete the group locally. The returned sn is not used
     * by the caller.
     */
    private int deleteFamilyGroup(String groupId){
        familyList = myApp.getCurUser().getFamilyList();
        MyMsgData pMsgData = new MyMsgData();
        pMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("GID", groupId);
        pl.put("sub_action", 220);
        int sn = TimeUtil.generateMsgSN();
        String content = CloudBridgeUtil.obtainCloudMsgContent(20061, sn, getMyApp().getToken(), pl);
        pMsgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(pMsgData);
        }
        return sn;
    }

    /**
     * Scrolls to the bottom only when the launching intent asks for it; the scroll is posted with
     * a delay so it runs after onCreate returns rather than on a scroll view that has not been
     * laid out.
     */
    private void scrollToRequestedSection() {
        final Handler handler = new Handler();
        Intent intent = getIntent();
        final int section = intent.getIntExtra(PrefKeys.EXTRA_SCROLL_TARGET, 0);
        if(section== PrefKeys.SCROLL_TARGET_BOTTOM){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, PrefKeys.SCROLL_DELAY_MILLIS);

        }
    }

    /**
     * Looks up every view and sets visibility from the current watch config; the requests sent
     * earlier in onCreate may update these views once replies arrive, and setClickListeners and
     * onResume depend on the fields assigned here.
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleBackView = findViewById(R.id.iv_title_back);

        unbindButton = (Button) findViewById(R.id.bt_watch_unbind);

        batteryTimeText = (TextView) findViewById(R.id.battery_tag_time);
        batteryProgress = (ProgressBar) findViewById(R.id.watch_battery_progress);
        batteryValueText = (TextView) findViewById(R.id.tv_battery_value);

        rootScrollView = (ScrollView) findViewById(R.id.root_scroll_view);

        functionControlSetting = (MiCustomSettingView) findViewById(R.id.layout_function_control);
        flowStatisticsSetting = (MiCustomSettingView) findViewById(R.id.layout_flow_statistics);
        findWatchSetting = (MiCustomSettingView) findViewById(R.id.layout_find_watch);
        wifiSetting = (MiCustomSettingView) findViewById(R.id.layout_device_wifi);
        shutdownSetting = (MiCustomSettingView) findViewById(R.id.layout_device_shutdown);
        remoteLossSetting = (MiCustomSettingView) findViewById(R.id.layout_device_remote_loss);
        ringVibrateSetting = (MiCustomSettingView) findViewById(R.id.layout_ring_vibrate);
        alarmClockSetting = (MiCustomSettingView) findViewById(R.id.layout_device_alarmclock);
        emergencyAlarmSetting = (MiCustomSettingView) findViewById(R.id.layout_emergency_alarm);
        silenceSetting = (MiCustomSettingView) findViewById(R.id.layout_device_silence);
        operationModeSetting = (MiCustomSettingView) findViewById(R.id.layout_device_operationmode);
        if(!myApp.getCurWatchConfigData().getSwitch_ban_watch_mode()){
            if (myApp.getCurWatchConfigData().getSwitch_powersave()) {
                operationModeSetting.setVisibility(View.GONE);
            } else {
                operationModeSetting.setVisibility(View.GONE);
            }
        }else{
            operationModeSetting.setVisibility(View.GONE);
        }
        // Emergency alarm, remote loss, sedentary and low-power rows each appear only when their
        // config switch is on.
        if (myApp.getCurWatchConfigData().isSwitch_emergency_alarm()){
            emergencyAlarmSetting.setVisibility(View.VISIBLE);
        } else{
            emergencyAlarmSetting.setVisibility(View.GONE);
        }

        sleepModeSetting = (MiCustomSettingView) findViewById(R.id.layout_device_sleepmode);
        if (myApp.getCurWatchConfigData().isRemote_loss()){
            remoteLossSetting.setVisibility(View.VISIBLE);
        } else {
            remoteLossSetting.setVisibility(View.GONE);
        }

        reportFaultLayout = (RelativeLayout) findViewById(R.id.setting_report_fault_onoff);
        reportFaultButton = (ImageButton) findViewById(R.id.btn_report_fault_onoff);

        smsFilterLayout = (RelativeLayout) findViewById(R.id.layout_device_smsfilter);
        smsFilterStateText = (TextView) findViewById(R.id.smsfilter_state);

        sosSmsLayout = (RelativeLayout) findViewById(R.id.setting_sos_sms);
        sosSmsButton = (ImageButton) findViewById(R.id.btn_sos_sms);
        appNotifyButton = (ImageButton) findViewById(R.id.btn_app_notify);

        cloudPhotosLayout = (RelativeLayout) findViewById(R.id.setting_cloud_photos_onoff);
        cloudPhotosButton = (ImageButton) findViewById(R.id.btn_cloud_photos);

        sosSmsLayout = (RelativeLayout) findViewById(R.id.setting_sos_sms);

        fcmLayout = (RelativeLayout) findViewById(R.id.setting_watch_fcm);
        fcmButton = (ImageButton) findViewById(R.id.btn_watch_fcm);

        waitingLayer = findViewById(R.id.layer_waiting);

        bindWechatSetting = findViewById(R.id.layout_bind_wechat);
        bindAliSetting = findViewById(R.id.layout_bind_ali);
        if(myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())){
            bindAliSetting.setVisibility(View.GONE);
        }else{
            bindAliSetting.setVisibility(View.GONE);
        }
        sedentarySetting = findViewById(R.id.layout_sedentary);
        if(myApp.getCurWatchConfigData().getSwitch_sedentary()){
            sedentarySetting.setVisibility(View.VISIBLE);
        } else {
            sedentarySetting.setVisibility(View.GONE);
        }
        lowPowerDisableSetting = findViewById(R.id.layout_low_power_disable);
        // The low-power row doubles as the long-battery entry: with the low-power switch off but
        // long battery on, it is retitled and onClick opens LongBatteryActivity.
        if (myApp.getCurWatchConfigData().getSwitch_low_power_disable()) {
            lowPowerDisableSetting.setVisibility(View.VISIBLE);
        } else if  (myApp.getCurWatchConfigData().isSwitch_long_battery()) {
            lowPowerDisableSetting.setTitle(getString(R.string.long_battery));
            lowPowerDisableSetting.setVisibility(View.VISIBLE);
        } else {
            lowPowerDisableSetting.setVisibility(View.GONE);
        }

        // The reload view is hidden, matching the empty onConfirm2.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
        loadingDialog.hideReloadView();
    }

    /**
     * Removes one contact from the watch (CID 70131, optype 2, sub_action 205); the third argument
     * is the contact's id from the synced list, not a user eid.
     */
    private int deleteContactOnWatch(String watchEid, String familyId, String eid) {
        MyMsgData pMsgData = new MyMsgData();
        pMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("GID", familyId);
        pl.put("EID", watchEid);
        pl.put("id", eid);
        int optype = 2;
        pl.put("optype", optype);
        pl.put("sub_action", 205);
        int sn = TimeUtil.generateMsgSN();
        String content = CloudBridgeUtil.obtainCloudMsgContent(70131, sn, myApp.getToken(), pl);
        pMsgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(pMsgData);
        }
        return sn;
    }

    /**
     * Asks for the watch's synced contacts (CID 70141); the 70142 case reads them from the reply's
     * sync_array.
     */
    private int requestContactSync() {
        MyMsgData pMsgData = new MyMsgData();
        pMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("EID", watchData.getEid());
        int sn = TimeUtil.generateMsgSN();
        String content = CloudBridgeUtil.obtainCloudMsgContent(70141, sn, myApp.getToken(), pl);
        pMsgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(pMsgData);
        }
        return sn;
    }

    /**
     * Final request of the non-admin unbind chain: tells the group (CID 20061, sub_action 202,
     * Type "2") that this user leaves, with a nickname and a local timestamp. The SMS text reuses
     * the same sn and timestamp, and the 20062 case then drops the group locally.
     */
    private int sendContactNotice(String contactUserEid, String groupId, String contactNickName){
        familyList = myApp.getCurUser().getFamilyList();
        MyMsgData pMsgData = new MyMsgData();
        pMsgData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("GID", groupId);
        pl.put("EID", contactUserEid);
        int type = 2;
        pl.put("Type", Integer.valueOf(type).toString());
        String timeStamp = TimeUtil.getTimeStampLocal();
        pl.put("timestamp",timeStamp);
        pl.put("NickName",contactNickName);
        pl.put("sub_action", 202);
        int sn = TimeUtil.generateMsgSN();
        String familyMessage = buildFamilyMessage(type,sn,contactUserEid,groupId,timeStamp);
        pl.put("SMS",familyMessage);
        String content = CloudBridgeUtil.obtainCloudMsgContent(20061, sn,  getMyApp().getToken(), pl);
        pMsgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(pMsgData);
        }
        return sn;
    }

    /**
     * Sets the progress bar first, then returns early with the time label hidden when no battery
     * timestamp is cached, in which case the percentage text is left as it was.
     */
    private void updateBatteryDisplay(){
        String eid = myApp.getCurUser().getFocusWatch().getEid();
        int battery = watchData.getBattery();
        batteryProgress.setProgress(battery);
        String updateTimeStamp = myApp.getStringValue(eid + "battery_timestamp", "**********");
        if (updateTimeStamp.equals("**********")){
            batteryTimeText.setVisibility(View.INVISIBLE);
            return;
        }
        batteryTimeText.setVisibility(View.VISIBLE);
        Integer chargeState = (Integer) myApp.getmChargeState().get(eid);
        Date updateData = TimeUtil.getDataFromTimeStamp(updateTimeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.battery_level_time_format));
        String timestampFormat = sdf.format(updateData);
        batteryTimeText.setText(getString(R.string.update_time_at)+timestampFormat);
        batteryValueText.setText(battery + "%");
    }

    /**
     * Bit 0x4 of status means connected: status 5 (binary 101) gives 4, so the ssid is stored;
     * status 3 (binary 011) gives 0 and clears the name. The row is redrawn from watchData
     * afterwards.
     */
    private void updateWifiState(JSONObject pl){
        int status = (Integer) pl.get("status");
        if ((status & 0x4) == 0x4) {
            watchData.setIsWifiConnect(true);
            watchData.setDeviceWifiName((String) pl.get("ssid"));
        } else {
            watchData.setIsWifiConnect(false);
            watchData.setDeviceWifiName("");
        }
        refreshWifiState();
    }
    /**
     * Mode values outside 0 to 2 are still stored in smsFilterMode but leave the label text
     * unchanged.
     */
    private void updateSmsFilterState(int mode) {
        smsFilterMode = mode;
        if (mode == 0) {
            smsFilterStateText.setText(R.string.device_sms_filer_all);
        } else if (mode == 1) {
            smsFilterStateText.setText(R.string.device_sms_filer_group);
        } else if (mode == 2) {
            smsFilterStateText.setText(R.string.device_sms_filer_no);
        }
    }
    /**
     * Undoes showUnbindingDialog; doCallBack calls it on each unbind failure and at the end of the
     * 20062 case whatever the result.
     */
    private void hideUnbindingDialog(){
        unbinding =false;
        loadingDialog.dismiss();
        waitingLayer.setVisibility(View.GONE);
    }
    /**
     * Reflects only whether the front service runs on this phone; no server value is involved.
     */
    private void updateAppNotifyState(){
        if (FrontServiceUtils.isStartFrontService(myApp)) {
            appNotifyButton.setImageResource(R.drawable.switch_on);
        } else {
            appNotifyButton.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Redraws titles and row visibility from the current watch config on each resume, so config
     * changes made elsewhere are picked up; it also sets findWatchTitle, findWatchPrompt and
     * powerTitle used by the dialogs.
     */
    private void refreshSettingViews() {
        if (myApp.getCurWatchConfigData().getSwitch_is_not_watch()) {
            titleText.setText(R.string.setting_device_manager);
            findWatchTitle = getString(R.string.find_device);
            findWatchPrompt = getString(R.string.find_device_prompt_msg);
            findWatchSetting.setVisibility(View.GONE);
            powerTitle = getString(R.string.setting_device_power);
        } else {
            titleText.setText(R.string.setting_watch_manager);
            findWatchTitle = getString(R.string.find_watch);
            findWatchPrompt = getString(R.string.find_watch_prompt_msg);
            findWatchSetting.setVisibility(View.VISIBLE);
            powerTitle = getString(R.string.setting_watch_power);
        }
        findWatchSetting.setTitle(findWatchTitle);
        shutdownSetting.setTitle(powerTitle);
        updateBatteryDisplay();

        bindWechatSetting.setVisibility(View.GONE);
        if (myApp.getCurWatchConfigData().getSwitch_wifi()) {
            wifiSetting.setVisibility(View.VISIBLE);
            // Version-control value "1" selects the saved-network title, matching the branch in
            // onClick that opens WatchWifiSettingActivity for the same value.
            if ("1".equals(myApp.getVerControlValue(myApp.getVerTxx(watchData, false), myApp.getCurWatchConfigData().getValue_wifi_type()))){
                wifiSetting.setTitle(getString(R.string.title_keep_wifilist));
            } else {
                wifiSetting.setTitle(getString(R.string.setting_watch_wifi));
            }
        } else {
            wifiSetting.setVisibility(View.GONE);
        }
        // The ring/vibrate switch is read from the config for the watch's device type, version and
        // serial, not from the current watch config used elsewhere.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_light_sound_vib()) {
            if (myApp.getCurWatchConfigData().getSwitch_bright()) {
                ringVibrateSetting.setTitle(getString(R.string.volume_vibrate_led));
            } else {
                ringVibrateSetting.setTitle(getString(R.string.volume_vibrate));
            }
        } else {
            ringVibrateSetting.setVisibility(View.GONE);
        }

        if (myApp.getCurWatchConfigData().getSwitch_alarm()) {
            alarmClockSetting.setVisibility(View.VISIBLE);
        } else {
            alarmClockSetting.setVisibility(View.GONE);
        }

        //SOS短信
        if (myApp.getCurWatchConfigData().getSwitch_sms_whitelist()) {
            smsFilterLayout.setVisibility(View.VISIBLE);
            sosSmsLayout.setVisibility(View.GONE);
        } else {
            smsFilterLayout.setVisibility(View.GONE);
            sosSmsLayout.setVisibility(View.GONE);
        }
        //功能含控
        if (myApp.getCurWatchConfigData().getSwitch_function_control()) {
            functionControlSetting.setVisibility(View.GONE);
        } else {
            functionControlSetting.setVisibility(View.GONE);
        }
        //流量统计
        if (myApp.getCurWatchConfigData().getSwitch_flow_statitics()) {
            flowStatisticsSetting.setVisibility(View.VISIBLE);
        } else {
            flowStatisticsSetting.setVisibility(View.GONE);
        }
        //手表报障
        if (myApp.getCurWatchConfigData().getSwitch_report_fault()) {
            reportFaultLayout.setVisibility(View.VISIBLE);
        } else {
            reportFaultLayout.setVisibility(View.GONE);
        }
        silenceSetting.setVisibility(View.GONE);
    }

    /**
     * Redraws the switch and state rows from values cached per eid, which the 60052 and 60032
     * cases write.
     */
    private void refreshSwitchStates() {
        // Silence types 2 and 3 keep a plain on/off flag, missing counts as on; other types ask
        // myApp whether a silence period is active.
        if (myApp.getCurWatchConfigData().getSilence_type() == 2 || myApp.getCurWatchConfigData().getSilence_type() == 3) {
            String switchKey = "onoff_status" + watchData.getEid();
            String switchState = myApp.getStringValue(switchKey, "1");
            if (switchState.equals("1")) {
                silenceSetting.setState(getString(R.string.open_state));
            } else {
                silenceSetting.setState(getString(R.string.close_state));
            }
        } else if (myApp.isOpenSilenceTime(watchData.getEid())) {
            silenceSetting.setState(getString(R.string.open_state));
        } else {
            silenceSetting.setState(getString(R.string.close_state));
        }
        // With no cached value the mode is 3, which falls to the default label; modes 1 and 4
        // share the power-saving label.
        int mode = (int) myApp.getIntValue(watchData.getEid() + "operation_mode_value", 3);
        switch (mode) {
            case 2:
                operationModeSetting.setState(getString(R.string.normal_mode_setting));
                break;
            case 1:
                operationModeSetting.setState(getString(R.string.powerSaving_mode_setting));
                break;
            case 4:
                operationModeSetting.setState(getString(R.string.powerSaving_mode_setting));
                break;
            case 5:
                operationModeSetting.setState(getString(R.string.fast_mode_setting));
                break;
            default:
                operationModeSetting.setState(getString(R.string.performance_mode_setting));
                break;
        }
        if (myApp.isOpenSleepTime(watchData.getEid())) {
            String data = myApp.getStringValue(watchData.getEid() + PrefKeys.SLEEP_TIME_LIST, "");
            // Shows the first stored sleep period as start-end, the hour and minute fields joined
            // with ":" and "-" as stored; an empty or "[]" list shows the plain open label
            // instead.
            if(!TextUtils.isEmpty(data)&&!data.equals("[]")){
                JSONArray array = (JSONArray)JSONValue.parse(data);
                SleepTime time = new SleepTime();
                SleepTime.toBeSleepTimeBean(time, (JSONObject)array.get(0));
                String timeStr = time.starthour+":"+ time .startmin+"-"+ time .endhour+":"+ time .endmin;
                sleepModeSetting.setState(timeStr);
            }else {
                sleepModeSetting.setState(getString(R.string.open_state));
            }
        } else {
            sleepModeSetting.setState(getString(R.string.close_state));
        }
        // The cached filter value must be numeric, since parseInt throws on anything else; a
        // missing value counts as mode 1.
        String mode2 = myApp.getStringValue(watchData.getEid() + "watch_sms_filter", "1");
        updateSmsFilterState(Integer.parseInt(mode2));
        String cloudPhotosOnOff = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid() + "CloudPhotos", "0");
        if (cloudPhotosOnOff.equals("0")) {
            cloudPhotosButton.setImageResource(R.drawable.switch_off);
        } else {
            cloudPhotosButton.setImageResource(R.drawable.switch_on);
        }
        String reportFaultOnOff = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid() + "report_fault_onoff", "0");
        if (reportFaultOnOff.equals("0")) {
            reportFaultButton.setImageResource(R.drawable.switch_off);
        } else {
            reportFaultButton.setImageResource(R.drawable.switch_on);
        }
        // For SOS SMS and FCM only "0" and "1" change the image; any other cached value leaves it
        // as it was.
        String isSosSmsOn = myApp.getStringValue(watchData.getEid() + "watch_sos_sms", "0");
        if (isSosSmsOn.equals("0")) {
            sosSmsButton.setImageResource(R.drawable.switch_off);
        } else if (isSosSmsOn.equals("1")) {
            sosSmsButton.setImageResource(R.drawable.switch_on);
        }
        String isFCMOn = myApp.getStringValue(watchData.getEid() + "watch_fcm_onoff", "1");
        if (isFCMOn.equals("0")) {
            fcmButton.setImageResource(R.drawable.switch_off);
        } else if (isFCMOn.equals("1")) {
            fcmButton.setImageResource(R.drawable.switch_on);
        }
    }
    /**
     * A connected watch with a null name keeps whatever state text the row already had.
     */
    private void refreshWifiState() {
        if (watchData.getIsWifiConnect()) {
            String wifiName = watchData.getDeviceWifiName();
            if (wifiName != null) {
                wifiSetting.setState(wifiName);
            }
        } else {
            wifiSetting.setState("");
        }
    }


    @Override
    public void onConfirm2() {

    }

    /**
     * Dispatches each server reply by its CID; resultCode is the reply's top-level RC, while some
     * branches read the request payload to know what was asked.
     */
    @Override
    public void doCallBack(JSONObject req, JSONObject rsp) {
        int cid = (Integer) rsp.get("CID");
        int resultCode = CloudBridgeUtil.getCloudMsgRC(rsp);
        switch (cid) {
            // Phone-white-list reply in the non-admin unbind chain: removes this user's own entry
            // from the list and uploads the rest, then always sends the leave notice and caches
            // the raw list as it was received.
            case 60022:
                if(resultCode==1){
                    JSONObject rspRLT = (JSONObject)rsp.get("PL");
                    String m = (String)rspRLT.get("phone_white_list");
                    if(m != null && m.length() > 0) {
                        contactList = CloudBridgeUtil.parseContactListFromJsonStr(m);
                        String wchatNickname = getMyApp().getCurUser().getRelation(watchData.getEid());
                        if (contactList != null && contactList.size() > 0) {
                            PhoneNumber unBindNum = null;
                            // Stops at the first contact whose user eid is this user; only an
                            // entry with an id is treated as removable, and its family nickname
                            // replaces the relation name in the notice.
                            for (PhoneNumber num : contactList) {
                                if (num.userEid != null && num.userEid.equals(myApp.getCurUser().getEid())) {
                                    if (num.id != null) {
                                        unBindNum = num;
                                        wchatNickname = myApp.getPhoneNumberFamilyNickname(unBindNum);
                                    }
                                    break;
                                }
                            }
                            if (unBindNum != null){
                                contactList.remove(unBindNum);
                                uploadContactList();
                            }
                        }

                        sendContactNotice(myApp.getCurUser().getEid(), familyId,wchatNickname);
                        myApp.setValue(watchData.getEid() + "device_contact", m);
                    } else {
                        sendContactNotice(myApp.getCurUser().getEid(), familyId, getMyApp().getCurUser().getRelation(watchData.getEid()));
                    }
                } else if(whiteListSn ==  (Integer)(rsp.get("SN"))) {
                    ToastUtil2.showToast(this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                    hideUnbindingDialog();
                }
                break;
            // Contact-sync reply: this user's entry is deleted on the watch by id through
            // deleteContactOnWatch instead of re-uploading the list, then the notice is sent and
            // the sync array cached.
            case 70142:
                if(resultCode==1){
                    JSONObject rspRLT = (JSONObject)rsp.get("PL");
                    JSONArray contactArray = (JSONArray)rspRLT.get("sync_array");
                    String contactString = contactArray.toString();
                    contactList = CloudBridgeUtil.parseContactListFromJsonStr(contactString);
                    PhoneNumber unBindNumber = null;
                    String wchatNickname = getMyApp().getCurUser().getRelation(watchData.getEid());
                    if(contactList != null && contactList.size() > 0){
                        for(PhoneNumber num : contactList){
                            if (num.userEid != null && num.userEid.equals(myApp.getCurUser().getEid())){
                                if (num.id != null){
                                    unBindNumber = num;
                                    deleteContactOnWatch(watchData.getEid(),watchData.getFamilyId(),num.id);
                                    wchatNickname = myApp.getPhoneNumberFamilyNickname(unBindNumber);
                                }
                                break;
                            }
                        }
                    }
                    sendContactNotice(myApp.getCurUser().getEid(),familyId, wchatNickname);
                    myApp.setValue(watchData.getEid() + "device_contact", contactString);
                } else if (resultCode == -201 || resultCode == -202) {
                    ToastUtil2.showToast(this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                    hideUnbindingDialog();
                } else if (resultCode == -13) {
                    String wchatNickname = getMyApp().getCurUser().getRelation(watchData.getEid());
                    sendContactNotice(myApp.getCurUser().getEid(),familyId, wchatNickname);
                } else {
                    ToastUtil2.showToast(this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                    hideUnbindingDialog();
                }
                break;
            // Set-request reply: on success the values come from the request payload, since they
            // are what was asked and now applied; each key updates its switch image and its cached
            // value.
            case 60032:
                if(resultCode == 1) {
                    JSONObject plmap = (JSONObject)req.get("PL");
                    if (plmap.containsKey("sms_filter")) {
                        String value = (String) plmap.get("sms_filter");
                        if (value != null) {
                            updateSmsFilterState(Integer.parseInt(value));
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid()+"watch_sms_filter",value);
                        }
                    }
                    if (plmap.containsKey("report_fault_onoff")) {
                        String isReportFaultOn = (String) plmap.get("report_fault_onoff");
                        if (isReportFaultOn != null) {
                            if (isReportFaultOn.equals("0")) {
                                reportFaultButton.setImageResource(R.drawable.switch_off);
                            } else if (isReportFaultOn.equals("1")) {
                                reportFaultButton.setImageResource(R.drawable.switch_on);
                            }
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "report_fault_onoff",isReportFaultOn);
                        }
                    }
                    if (plmap.containsKey("CloudPhotos")) {
                        String isCloudPhotosOn = (String) plmap.get("CloudPhotos");
                        if (isCloudPhotosOn != null) {
                            if (isCloudPhotosOn.equals("0")) {
                                cloudPhotosButton.setImageResource(R.drawable.switch_off);
                            } else if (isCloudPhotosOn.equals("1")) {
                                cloudPhotosButton.setImageResource(R.drawable.switch_on);
                            }
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "CloudPhotos",isCloudPhotosOn);
                        }
                    }
                    if (plmap.containsKey("fcm_onoff")) {
                        String isFCMOn = (String) plmap.get("fcm_onoff");
                        if (isFCMOn != null) {
                            if (isFCMOn.equals("0")) {
                                fcmButton.setImageResource(R.drawable.switch_off);
                            } else if (isFCMOn.equals("1")) {
                                fcmButton.setImageResource(R.drawable.switch_on);
                            }
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "watch_fcm_onoff",isFCMOn);
                        }
                    }
                    // The sos_sms value is the JSON string built by setSosSms, parsed to read its
                    // onoff field.
                    if (plmap.containsKey("sos_sms")) {
                        String para = (String) plmap.get("sos_sms");
                        if (para != null) {
                            JSONObject object = (JSONObject)JSONValue.parse(para);
                            String isSosSmsOn = (String) object.get("onoff");
                            if (isSosSmsOn.equals("0")) {
                                myApp.setValue(myApp.getCurUser().getFocusWatch().getEid()+"watch_sos_sms","0");
                                sosSmsButton.setImageResource(R.drawable.switch_off);
                            } else if (isSosSmsOn.equals("1")) {
                                myApp.setValue(myApp.getCurUser().getFocusWatch().getEid()+"watch_sos_sms","1");
                                sosSmsButton.setImageResource(R.drawable.switch_on);
                            }
                        }
                    }
                } else if(resultCode == -200){
                    ToastUtil2.showToast(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                } else if (resultCode == -201 || resultCode == -202){
                    ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else if(resultCode == -12) {
                    ToastUtil2.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
                }
                break;

            // End-to-end message replies for shutdown (154), find watch (158) and Wi-Fi query
            // (507). The error code comes from the reply payload, falling back to the outer RC
            // when the payload reports -204.
            case 30012:
                JSONObject replyPL = (JSONObject) rsp.get("PL");
                JSONObject request = (JSONObject) req.get("PL");
                int errCode = CloudBridgeUtil.getCloudMsgRC(replyPL);
                if(errCode == -204)
                {
                    errCode = CloudBridgeUtil.getCloudMsgRC(rsp);
                }
                if(replyPL != null){
                    // With a payload, codes 1 and 0 count as success and are dispatched by the
                    // reply's sub_action; negative codes show a generic error except for the Wi-Fi
                    // query.
                    if( !(errCode == 1 || errCode == 0)){
                        if(errCode < 0 && 507 != ((Integer)request.get("sub_action")))
                        {
                            ToastUtil2.showToast(this, getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
                        }
                    }else {
                        int sub_action = (Integer)replyPL.get("sub_action");
                        if (154 == sub_action){//E154 Shutdown
                            onShutdownSent();
                        } else if (158 == sub_action){

                        } else if(507 == sub_action) {
                            updateWifiState(replyPL);
                        }
                    }
                } else {
                    // Without a payload, a Wi-Fi query is treated as disconnected; other commands
                    // map the outer RC to toasts, and for shutdown most failures show the
                    // watch-offline text.
                    if(507 == ((Integer)request.get("sub_action"))) {
                        watchData.setIsWifiConnect(false);
                        watchData.setDeviceWifiName("");
                        refreshWifiState();
                    } else{
                        errCode = CloudBridgeUtil.getCloudMsgRC(rsp);
                        if(errCode==-12){
                            ToastUtil2.showToast(this, getText(R.string.set_error3).toString(), Toast.LENGTH_SHORT);
                        }else if(errCode == -201){
                            if (154 == (Integer)(request.get("sub_action"))) {
                                ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil2.showToast(this, getText(R.string.network_err).toString(), Toast.LENGTH_SHORT);
                            }
                        }else if(errCode == -202){
                            if (154 == (Integer)(request.get("sub_action"))) {
                                ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
                            }
                        }else if(errCode == 0){
                            if (154 == (Integer)(request.get("sub_action"))) {
                                onShutdownSent();
                            }
                        }else if(errCode== -160){
                            if (154 == (Integer)(request.get("sub_action"))) {
                                ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil2.showToast(this, getString(R.string.watch_offline), Toast.LENGTH_SHORT);
                            }
                        }else if(errCode== -200){
                            int sub_action = (Integer)(request.get("sub_action"));
                            if (154 == sub_action) {
                                ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
                            } else if (158 == sub_action) {

                            } else {
                                ToastUtil2.showMessage(this, getText(R.string.set_timeout).toString());
                            }
                        }else if(errCode < 0){
                            ToastUtil2.showToast(this, getString(R.string.watch_off_offline), Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
            // Group removal reply: 1, -1, or -15 for an admin of this watch are all treated as
            // done. The group from the request's GID is removed from the list and database, the
            // watch leaves the user's list, and the first remaining watch becomes the focus.
            case 20062:
                if(resultCode==1||resultCode==-1||(getMyApp().getCurUser().isMeAdminByWatch(watchData)&&resultCode==-15)){
                    familyList = myApp.getCurUser().getFamilyList();
                    JSONObject reqPL = CloudBridgeUtil.getCloudMsgPL(req);
                    String groupId = (String) reqPL.get("GID");
                    if (familyList != null && familyList.size() > 0) {
                        for(int i = 0;i < familyList.size();i++){
                            FamilyData familyData = ((FamilyData)(familyList.get(i)));
                            if(groupId.equals(familyData.getFamilyId())){
                                familyList.remove(familyData);
                                //删除群组数据库
                                FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(groupId);
                                myApp.getCurUser().getWatchList().remove(watchData);//客户端删除该组数据
                                if (myApp.getCurUser().getWatchList().size() > 0){
                                    myApp.getCurUser().setFocusWatch(myApp,(WatchData) myApp.getCurUser().getWatchList().get(0));
                                }
                                // The loop stops right after removing the group, so it never goes
                                // on over the shifted list.
                                break;
                            }
                        }
                    }
                    // With watches left the app is told to reset to the new focus watch; with none
                    // left the user is logged out.
                    if (myApp.getCurUser().getWatchList().size() > 0) {
                        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.unbind.resetwatch"));
                    } else {
                        myApp.doLogoutByOne("WATCHMANAGER CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
                    }
                } else if(resultCode==-201 || resultCode==-202){
                    ToastUtil2.showToast(this, getString(R.string.network_err),Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToast(this, getString(R.string.unbind_failed),Toast.LENGTH_SHORT);
                }
                // Runs for every result of this case, ending the blocking unbind dialog.
                hideUnbindingDialog();
                break;
            // Reply to requestWatchSettings: each key present is cached per eid, silence and sleep
            // lists are handed to NetService, and refreshSwitchStates then redraws from the cache;
            // a failure changes nothing.
            case 60052:
                JSONObject pl = (JSONObject) rsp.get("PL");
                if(resultCode==1) {
                    if (pl.containsKey("SilenceList")) {
                        String silenceList = (String) pl.get("SilenceList");
                        myApp.getNetService().handleSilenceTimes(watchData.getEid(), silenceList);
                    }
                    if (pl.containsKey("operation_mode_value")) {
                        String operationModeValue = (String) pl.get("operation_mode_value");
                        if (operationModeValue != null && operationModeValue.length() > 0) {
                            // Stored as an int, matching the getIntValue read in
                            // refreshSwitchStates; an empty string is skipped because parseInt
                            // would throw on it.
                            myApp.setValue(watchData.getEid() + "operation_mode_value",Integer.parseInt(operationModeValue));
                        }
                    }
                    if (pl.containsKey("SleepList")){
                        String sleepTimeList = (String) pl.get("SleepList");
                        myApp.getNetService().saveJsonValue(watchData.getEid(), sleepTimeList);
                    }
                    if (pl.containsKey("auto_answer")){
                        String auto_answer = (String) pl.get("auto_answer");
                        if (auto_answer != null && auto_answer.length() > 0) {
                            myApp.setValue(watchData.getEid() + "watch_auto_receive",auto_answer);
                        }
                    }
                    if (pl.containsKey("white_list_on")){
                        String white_list = (String) pl.get("white_list_on");
                        if (white_list != null && white_list.length() > 0) {
                            myApp.setValue(watchData.getEid() + "watch_white_list",white_list);
                        }
                    }
                    if (pl.containsKey("sms_filter")) {
                        String mode3 = (String) pl.get("sms_filter");
                        if (mode3 != null && mode3.length() > 0) {
                            updateSmsFilterState(Integer.parseInt(mode3));
                            myApp.setValue(watchData.getEid() + "watch_sms_filter", mode3);
                        }
                    }
                    if (pl.containsKey("CloudPhotos")) {
                        String cloudPhotosOnOff = (String) pl.get("CloudPhotos");
                        if (cloudPhotosOnOff != null && cloudPhotosOnOff.length() > 0) {
                            myApp.setValue(watchData.getEid() + "CloudPhotos", cloudPhotosOnOff);
                        }
                    }
                    if (pl.containsKey("report_fault_onoff")) {
                        String reportFaultOnOff = (String) pl.get("report_fault_onoff");
                        if (reportFaultOnOff != null && reportFaultOnOff.length() > 0) {
                            myApp.setValue(watchData.getEid() + "report_fault_onoff", reportFaultOnOff);
                        }
                    }
                    if (pl.containsKey("fcm_onoff")) {
                        String isFCMOn = (String) pl.get("fcm_onoff");
                        if (isFCMOn != null && isFCMOn.length() > 0) {
                            myApp.setValue(watchData.getEid() + "watch_fcm_onoff",isFCMOn);
                        }
                    }
                    if (pl.containsKey("sos_sms")) {
                        String isSosSmsOn = (String) pl.get("sos_sms");
                        if (isSosSmsOn != null && !TextUtils.isEmpty(isSosSmsOn)) {
                            JSONObject object = (JSONObject)JSONValue.parse(isSosSmsOn);
                            String isSosSmsOn1 = (String) object.get("onoff");
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid()+"watch_sos_sms",isSosSmsOn1);
                        }
                    }
                    refreshSwitchStates();
                }
                break;
        }
    }

    /**
     * Serializes contactList into the phone_white_list value: number, weight, attri and
     * timeStampId always, sub_number only when non-empty, ring, user_eid, user_gid and name only
     * when non-null. Returns the request sn, or -1 without a service.
     */
    int uploadContactList(){
        int size = contactList.size();
        if(size >= 0) {
            // Cleared before filling because the array is a field reused across uploads.
            contactJsonArray.clear();
            for (int i = 0; i < size; i++) {
                JSONObject phoneNumItem = new JSONObject();
                phoneNumItem.put("number", ((PhoneNumber) contactList.get(i)).number);

                if (((PhoneNumber) contactList.get(i)).subNumber != null && ((PhoneNumber) contactList.get(i)).subNumber.length() > 0) {
                    phoneNumItem.put("sub_number", ((PhoneNumber) contactList.get(i)).subNumber);
                }
                if (((PhoneNumber) contactList.get(i)).ring != null) {
                    phoneNumItem.put("ring", ((PhoneNumber) contactList.get(i)).ring);
                }
                if (((PhoneNumber) contactList.get(i)).userEid != null) {
                    phoneNumItem.put("user_eid", ((PhoneNumber) contactList.get(i)).userEid);
                }
                if (((PhoneNumber) contactList.get(i)).userGid != null) {
                    phoneNumItem.put("user_gid", ((PhoneNumber) contactList.get(i)).userGid);
                }
                if (((PhoneNumber) contactList.get(i)).nickname != null) {
                    phoneNumItem.put("name", ((PhoneNumber) contactList.get(i)).nickname);
                }
                phoneNumItem.put("contact_weight", ((PhoneNumber) contactList.get(i)).weight);
                phoneNumItem.put("attri", ((PhoneNumber) contactList.get(i)).attri);
                phoneNumItem.put("timeStampId", ((PhoneNumber) contactList.get(i)).timeStampId);
                contactJsonArray.add(phoneNumItem);
            }
        }

        if(myApp.getNetService()!=null) {
            // The reply goes to the 60032 case, which handles no phone_white_list key, so only its
            // failure toasts can appear.
            return myApp.getNetService().sendMapSetRequestWithSn(watchData.getEid(),watchData.getFamilyId(),"phone_white_list", contactJsonArray.toString(), this);
        }else {
            return -1;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while unbinding; the dialog set up in showUnbindingDialog cannot be
        // cancelled either.
        if (!unbinding) {
            super.onBackPressed();
        }
    }

    /**
     * Every row and switch registered in setClickListeners arrives here by view id; most rows open
     * another screen, while the switches send set requests whose images change only in doCallBack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //菜单相关
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.layout_bind_wechat:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 77);
                Intent intent5 = new Intent(this, WechatNoticeBindActivity.class);
                startActivity(intent5);
                break;
            case R.id.layout_bind_ali:
                Intent intent6 = new Intent(this, AliMSBindActivity.class);
                startActivity(intent6);
                break;
            case R.id.layout_function_control:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 78);
                startActivity(new Intent(this, FunctionControlActivity.class));
                break;
            case R.id.layout_flow_statistics:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 95);
                startActivity(new Intent(this, FlowStatiticsActivity2.class).putExtra("watchEid", watchData.getEid()));
                break;
            case R.id.layout_find_watch:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 79);
                BottomSelectorDialog dialog = new BottomSelectorDialog<>(this,
                        findWatchTitle,
                        BottomSelectorDialog.TYPE.TYPE_NOR,
                        0,
                        true,
                        false,
                        findWatchPrompt);
                dialog.setConfirmCallback(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (myApp.isInSilenceTime(watchData.getEid()) > 0) {
                            ToastUtil2.showMessage(WatchManagerActivity.this, getString(R.string.watch_state_silence));
                        }

                        sendFindWatch();
                        return null;
                    }
                });
                dialog.show();
                break;
            case R.id.layout_device_wifi:
                // The version-control value picks the Wi-Fi screen: "1" opens the saved-network
                // screen for this eid, "2" and anything else open the other two screens.
                String value = myApp.getVerControlValue(myApp.getVerTxx(watchData, false), myApp.getCurWatchConfigData().getValue_wifi_type());
                if ("1".equals(value)){
                    BaiDuStatCollect.onBaiDuStatHandlerById(this, 80);
                    Intent intent = new Intent(this, WatchWifiSettingActivity.class).putExtra("eid", watchData.getEid());
                    startActivity(intent);
                } else if("2".equals(value)){
                    BaiDuStatCollect.onBaiDuStatHandlerById(this, 81);
                    Intent intent = new Intent(this, WatchWifiActivity2.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(this, WatchWifiActivity.class);
                    startActivity(intent);
                    BaiDuStatCollect.onBaiDuStatHandlerById(this, 81);
                }

                break;
            case R.id.layout_device_shutdown:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 82);
                onShutdownClicked();
                break;
            case R.id.layout_device_remote_loss:
                // Remote loss, emergency alarm, silence and the low-power screen return early when
                // CommonUtil.isShenDunOn reports true.
                if(CommonUtil.isShenDunOn(myApp,this)){
                    return;
                }
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 83);
                Intent intent = new Intent(this, WRemoteLossActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_ring_vibrate:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 84);
                startActivity(new Intent(this, VolumeActivity.class));
                break;
            case R.id.layout_device_alarmclock:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 85);
                startActivity(new Intent(this, AlarmClockActivity.class));
                break;
            case R.id.layout_device_autoanswer:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 91);
                startActivity(new Intent(this, DeviceAutoAnswerActivity.class));
                break;
            case R.id.layout_emergency_alarm:
                if (CommonUtil.isShenDunOn(myApp, this)) {
                    return;
                }
                startActivity(new Intent(this, WatchEmergencyAlarmActivity.class));
                break;
            case R.id.layout_device_silence:
                if(CommonUtil.isShenDunOn(myApp,this)){
                    return;
                }
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 88);
                // Silence type 1 opens the class-disturb screen, types 2 and 3 the focus-time
                // screen, any other the silence volume screen. The intent variable is the one
                // declared in the remote-loss case, since all cases share one switch scope.
                if(myApp.getCurWatchConfigData().getSilence_type() == 1){
                    intent = new Intent(this, RefuseClassDisturbActivity.class);
                    startActivity(intent);
                } else if (myApp.getCurWatchConfigData().getSilence_type() == 2 || myApp.getCurWatchConfigData().getSilence_type() == 3) {
                    intent = new Intent(this, FocusTimeMainActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, SilenceVolumeActivity.class));
                }
                break;
            case R.id.layout_device_operationmode:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 89);
                Intent intent1 = new Intent(this, OperationSelectActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_device_sleepmode:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 90);
                Intent intent2 = new Intent(this, SleepTimeActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_report_fault_onoff:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 94);
                if(!myApp.isMeAdmin(watchData)){
                    ToastUtil2.showToast(this,getString(R.string.need_admin_auth), Toast.LENGTH_LONG);
                    return;
                }
                // A missing cache value counts as off ("0"), so the first toggle sends "1". The
                // image flips only after the 60032 branch sees success.
                String switchKey = myApp.getCurUser().getFocusWatch().getEid() + "report_fault_onoff";
                String switchState = myApp.getStringValue(switchKey, "0");
                if (switchState.equals("0")) {
                    setWatchValue("report_fault_onoff",  "1");
                } else {
                    setWatchValue("report_fault_onoff", "0");
                }
                break;
            case R.id.layout_device_smsfilter:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 92);
                showSmsFilterDialog();
                break;
            case R.id.btn_cloud_photos:
                if(!myApp.isMeAdmin(watchData)){
                    ToastUtil2.showToast(this,getString(R.string.need_admin_auth), Toast.LENGTH_LONG);
                    return;
                }
                // Here a missing cached value counts as on ("1"), so the first tap sends "0"; the
                // image changes in the 60032 case.
                switchKey = myApp.getCurUser().getFocusWatch().getEid() + "CloudPhotos";
                switchState = myApp.getStringValue(switchKey, "1");
                if (switchState.equals("0")) {
                    setWatchValue("CloudPhotos", "1");
                } else {
                    setWatchValue("CloudPhotos", "0");
                }
                break;
            case R.id.btn_sos_sms:

                // Unlike the other switches, no admin check is made here; the request carries the
                // admin phone number via setSosSms.
                switchKey = watchData.getEid() + "watch_sos_sms";
                switchState = myApp.getStringValue(switchKey, "0");
                if (switchState.equals("0")) {
                    setSosSms("1");
                } else {
                    setSosSms("0");
                }
                break;
            case R.id.btn_watch_fcm:
                if(!myApp.isMeAdmin(watchData)){
                    ToastUtil2.showToast(this,getString(R.string.need_admin_auth), Toast.LENGTH_LONG);
                    return;
                }
                    // FCM follows the same pattern with a missing value counting as on, so the
                    // first tap sends "0".
                    switchKey = myApp.getCurUser().getFocusWatch().getEid() + "watch_fcm_onoff";
                    switchState = myApp.getStringValue(switchKey, "1");
                    if (switchState.equals("0")) {
                        setWatchValue("fcm_onoff", "1");
                    } else {
                        setWatchValue("fcm_onoff", "0");
                    }
                    break;

            case R.id.btn_watch_white_list:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 93);
                if(!myApp.isMeAdmin(watchData)){
                    ToastUtil2.showToast(this,"需要管理员权限", Toast.LENGTH_LONG);
                    return;
                }
                String white_list_switch = myApp.getCurUser().getFocusWatch().getEid() + "watch_white_list";
                String white_list_switch_state  = myApp.getStringValue(white_list_switch, "1");
                // Turning the white list on needs a confirm dialog; turning it off is sent at
                // once. A missing value counts as on.
                if (white_list_switch_state.equals("0")) {

                    BottomSelectorDialog wiDialog =new BottomSelectorDialog<>(this,
                            getString(R.string.prompt),
                            BottomSelectorDialog.TYPE.TYPE_NOR,
                            0,
                            true,
                            false,
                            getString(R.string.watch_white_list_open_prompt));
                    wiDialog.setConfirmCallback(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            setWatchValue("white_list_on",  "1");
                            return null;
                        }
                    });
                    wiDialog.show();


                } else {
                    setWatchValue("white_list_on", "0");
                }
                break;
            case R.id.btn_app_notify:
                // Purely local: stores the preference, starts or stops the front service and
                // redraws the switch at once without a server round trip.
                if (FrontServiceUtils.isStartFrontService(myApp)) {
                    myApp.setValue("app_notify_onoff", false);
                    FrontServiceUtils.stopFrontService(netService);
                } else {
                    myApp.setValue("app_notify_onoff", true);
                    FrontServiceUtils.startFrontService(myApp,netService,null,null);
                }
                updateAppNotifyState();
                break;
            case R.id.bt_watch_unbind:
                showUnbindDialog();
                break;
            case R.id.layout_sedentary:
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 86);

                Intent intentSedentary = new Intent(this, SedentaryActivity.class);
                startActivity(intentSedentary);

                break;
            case R.id.layout_low_power_disable:

                BaiDuStatCollect.onBaiDuStatHandlerById(this, 87);
                // With long battery enabled the row opens LongBatteryActivity and skips the check
                // and extra used for the low-power screen.
                if (myApp.getCurWatchConfigData().isSwitch_long_battery()) {
                    startActivity(new Intent(this, LongBatteryActivity.class));
                    break;
                }
                String focusEid = myApp.getCurUser().getFocusWatch().getEid();
                if(CommonUtil.isShenDunOn(myApp,this)){
                    return;
                }
                Intent intentLowPower = new Intent(this, LowPowerDisableActivity.class);
                intentLowPower.putExtra("watch_eid", focusEid);
                startActivity(intentLowPower);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the watch is resolved first and the activity finishes when none is found;
     * requests go out before initView assigns the views that doCallBack later updates, then
     * listeners, the optional scroll and the event observer are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_manager_setting);

        // A "watch_id" extra selects a watch by eid; without it the focus watch is used.
        String targetEid = getIntent().getStringExtra("watch_id");
        if (targetEid != null) {
            watchData = myApp.getCurUser().queryWatchDataByEid(targetEid);
        } else {
            watchData = myApp.getCurUser().getFocusWatch();
        }
        if (watchData == null) {
            finish();
            return;
        }
        familyId = watchData.getFamilyId();
        netService = myApp.getNetService();

        requestBatteryStatus();
        requestWatchSettings();
        queryWifiStatus();

        initView();
        setClickListeners();
        scrollToRequestedSection();
        observeConnectEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws everything from cache on each return to the screen, so values changed by the opened
     * screens show here if they updated the cache.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSettingViews();
        refreshSwitchStates();
        refreshWifiState();
        updateAppNotifyState();
    }

    /**
     * Returning false leaves touch events unhandled by the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
