/*
 * Shows and edits a watch's power-saving settings: offline mode, an intelligent power-saving
 * switch, sleep schedule, operation mode and an app-usage entry. onCreate loads the focused watch
 * and network service, builds the rows, binds clicks and asks the network service for four config
 * keys. doCallBack stores the answers per watch ID through myApp and redraws the rows.
 * refreshStates rebuilds the offline, switch, sleep and operation rows from those stored values,
 * so it runs on each resume and after accepted replies. Changes go out through sendWatchSetting,
 * and stored values change only when a reply arrives, not when the user taps.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.SleepTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.MiCustomSettingViewRadian;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Acts as the CloudCallback handed to netService in sendWatchSetting and requestWatchConfig, so
 * every reply to those calls lands in doCallBack.
 */
public class PowersaveSettingActivity extends NormalActivity implements CloudCallback {
    private View titleBackView;
    private MiCustomSettingViewRadian offlineModeView;
    private MiCustomSettingViewRadian sleepModeView;
    private MiCustomSettingViewRadian appDurationView;
    private MiCustomSettingViewRadian operationModeView;
    private RelativeLayout intelligentPowersaveLayout;
    private BralalorApp bralalorApp;
    private ImageButton intelligentPowersaveButton;

    /**
     * Offline mode code: refreshStates maps 0, 1 and 2 to the on, battery and closed labels. It
     * starts at 1, the same default refreshStates reads when nothing is stored.
     */
    private int currentOfflineMode = 1;
    /**
     * Choice made in the offline dialog, kept apart from currentOfflineMode until confirm is
     * pressed and sent only when the two differ.
     */
    private int pendingOfflineMode;
    private WatchData focusWatch;
    private NetService netService;
    /**
     * Rebuilt by loadSleepTime on every refreshStates call and replaced by the SleepList branch of
     * doCallBack; null until one of those runs.
     */
    SleepTime sleepTime;

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        offlineModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOfflineModeDialog();
            }
        });

        intelligentPowersaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored state: a stored "0", or nothing stored, sends "1", and any
                // other value sends "0". The image is not changed here; it is redrawn when a reply
                // carries pwr_saving.
                String isOpen = myApp.getStringValue(focusWatch.getEid() + "intelligent_powersaving","0");
                if(isOpen.equals("0")){
                    sendWatchSetting("pwr_saving","1");
                }else{
                    sendWatchSetting("pwr_saving","0");
                }
            }
        });

        sleepModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PowersaveSettingActivity.this,SleepTimeActivity.class);
                startActivity(intent);
            }
        });

        operationModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PowersaveSettingActivity.this, OperationSelectActivity.class);
                // The stored operation mode, default 3, is passed on as "cur_op"; in
                // refreshStates, 3 falls to the performance label.
                int curInt = myApp.getIntValue(focusWatch.getEid() + "operation_mode_value",3);
                intent.putExtra("cur_op",curInt);
                startActivity(intent);
            }
        });

        appDurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PowersaveSettingActivity.this,AppDurationActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 加载休眠时间
     */
    private void loadSleepTime() {
        // Fills sleepTime from the list stored for this watch, or builds a device-dependent
        // default when the stored value is empty or exactly "[]".
        String eid = focusWatch.getEid();
        String sleepStrList = myApp.getStringValue(eid + PrefKeys.SLEEP_LIST, "");

        if(TextUtils.isEmpty(sleepStrList)||sleepStrList.equals("[]")) {
            // Default type is "21". Models 102 and 105 use "00". Models 302, 303 and 303_A02, and
            // 501 when it is not also 505, use "22".
            String sleepType  = "21";
            if(focusWatch.isDevice102()||focusWatch.isDevice105()){
                sleepType = "00";
            }else if(focusWatch.isDevice302()||(focusWatch.isDevice501()&& !focusWatch.isDevice505())||focusWatch.isDevice303()||focusWatch.isDevice303_A02()){
                sleepType = "22";
            }

            // systemSleep becomes "1" when either the forced or the plain sleep power-off switch
            // is on in the current watch config.
            String systemSleep = "0";
                if(myApp.getCurWatchConfigData().getSwitch_sleep_power_off_force()||
                        myApp.getCurWatchConfigData().getSwitch_sleep_power_off()){
                    systemSleep = "1";
                }

            // Builds the default entry stamped with the local time.
            sleepTime = new SleepTime(sleepType,"00","07","00","1",systemSleep, TimeUtil.getTimeStampLocal());

        }else{
            // The stored value is a JSON array and only its first object is used; the SleepList
            // branch of doCallBack writes it in that shape.
            JSONArray sleepListJsonArray = (JSONArray) JSONValue.parse(sleepStrList);
            sleepTime = new SleepTime();
            SleepTime.toBeSleepTimeBean(sleepTime, (JSONObject) sleepListJsonArray.get(0));
        }
    }

    /**
     * 发送设置
     */
    private void sendWatchSetting(String key,String value) {
        // Takes the watch from the current user rather than from the focusWatch field. Nothing is
        // sent and no feedback is shown when netService is null; otherwise the reply comes back
        // through doCallBack.
        String id = myApp.getCurUser().getFocusWatch().getEid();
        String familyGroupId = myApp.getCurUser().getFocusWatch().getFamilyId();
        if (netService != null) {
            netService.setDeviceConfig(id, familyGroupId, key, value, this);
        }
    }

    /**
     * 显示离线模式选择弹窗
     */
    private void showOfflineModeDialog() {
        // Resets the pending choice, so a selection left from a cancelled dialog is not carried
        // into this one.
        pendingOfflineMode = currentOfflineMode;
        final ArrayList<String> list = new ArrayList<>();
        list.add(getText(R.string.offline_mode_on).toString());
        list.add(getText(R.string.offline_mode_battery_desc).toString());
        list.add(getText(R.string.offline_mode_off_desc).toString());
        CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(PowersaveSettingActivity.this, getText(R.string.offline_mode_setting).toString(),
                getString(R.string.offline_mode_setting_desc), list, new CustomSelectDialogUtil.AdapterItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Dialog positions are one above the mode codes, matching the preselected
                        // position currentOfflineMode+1 below. With mode 1 stored, position 2 is
                        // preselected, and tapping position 1 gives pending mode 0.
                        pendingOfflineMode = position-1;
                    }
                }, currentOfflineMode+1,
                new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View v, String mContent) {

                    }
                }, getText(R.string.cancel).toString(), new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String content) {
                        // Rate limit keyed "offline_mode": while myApp reports the delay still
                        // running, only a retry toast is shown. The delay restarts on every
                        // accepted confirm, even when the choice is unchanged and nothing is sent.
                        if(myApp.isInDelayedTime("offline_mode")){
                            ToastUtil2.show(PowersaveSettingActivity.this, getString(R.string.operation_try_again));
                        }else{
                            myApp.putDelayedTime("offline_mode");
                            if(pendingOfflineMode != currentOfflineMode){
                                JSONObject jsonObject = new JSONObject();
                                // Sent as a JSON string such as {"mode":"0"}; doCallBack parses
                                // the same shape back out of the reply.
                                jsonObject.put("mode", Integer.toString(pendingOfflineMode));
                                sendWatchSetting("offlinemode",jsonObject.toJSONString());
                            }
                        }
                    }
                }, getText(R.string.confirm).toString(), true).show();
    }

    /**
     * 请求手表配置
     */
    private void requestWatchConfig(){
        if (netService != null) {
            // These four keys are the ones the CID 60052 branch of doCallBack looks for in the
            // reply.
            String keys = "offlinemode,pwr_saving,SleepList,operation_mode_value";
            String[] props = keys.split(",");
            netService.getDeviceConfigs(focusWatch.getEid(), props, PowersaveSettingActivity.this);
        }
    }

    /**
     * 刷新各项设置状态
     */
    private void refreshStates() {
        // Default 1 matches the field's initial value, so a watch with nothing stored shows the
        // battery label.
        currentOfflineMode = myApp.getIntValue(focusWatch.getEid() + "offlinemode", 1);
        switch (currentOfflineMode) {
            case 0:
                offlineModeView.setState(getString(R.string.offline_mode_on));
                break;
            case 1:
                offlineModeView.setState(getString(R.string.offline_mode_battery2));
                break;
            case 2:
                offlineModeView.setState(getString(R.string.close_state));
                break;
            default:
                // Any stored code other than 0, 1 or 2 shows the plain battery label.
                offlineModeView.setState(getString(R.string.offline_mode_battery));
                break;
        }

        // Same key that the toggle click reads and both reply branches write.
        String powersavingState = myApp.getStringValue((myApp.getCurUser().getFocusWatch().getEid()) + "intelligent_powersaving","0");
        if(powersavingState.equals("0")){
            intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_off);
        }else{
            intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_on);
        }

        loadSleepTime();
        // A forced power-off switch in the watch config overrides the entry's type. Otherwise type
        // "1" shows shutdown, "0" shows flight mode, and any other type leaves the previous label
        // in place. A missing or switched-off entry shows closed.
        if(sleepTime != null && sleepTime.onoff.equals("1")){
            if (myApp.getCurWatchConfigData().getSwitch_sleep_power_off_force()) {
                sleepModeView.setState(getString(R.string.shutdown_when_dormancy));
            }else if (!TextUtils.isEmpty(sleepTime.type)) {
                if (sleepTime.type.equals("1")) {
                    sleepModeView.setState(getString(R.string.shutdown_when_dormancy));
                } else if (sleepTime.type.equals("0")) {
                    sleepModeView.setState(getString(R.string.flight_mode_when_dormancy));
                }
            }
        }else{
            sleepModeView.setState(getString(R.string.close_state));
        }

        // 1 or 4 show power saving, 2 normal, 5 fast and 7 auto saving; any other value, including
        // the default 3, shows performance.
        int i = myApp.getIntValue(focusWatch.getEid() + "operation_mode_value",3);
        if (1 == i || 4 == i){
            operationModeView.setState(getString(R.string.powerSaving_mode_setting));
        }else if (2 == i){
            operationModeView.setState(getString(R.string.normal_mode_setting));
        }else if (5 == i){
            operationModeView.setState(getString(R.string.fast_mode_setting));
        }else if (7 == i){
            operationModeView.setState(getString(R.string.autoSaving_mode_setting));
        } else{
            operationModeView.setState(getString(R.string.performance_mode_setting));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // focusWatch is fixed for this screen's life. Most stored keys are its eid followed by a
        // suffix.
        focusWatch = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
        netService = myApp.getNetService();
        myApp.setValue("alipay_intelligent_power_saving", true);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleBackView = findViewById(R.id.iv_title_back);

        offlineModeView = (MiCustomSettingViewRadian) findViewById(R.id.layout_device_offline);
        // The offline row shows only when the current watch config has the offline-mode switch on.
        if(myApp.getCurWatchConfigData().getSwitch_offline_mode())
            offlineModeView.setVisibility(View.VISIBLE);
        else
            offlineModeView.setVisibility(View.GONE);

        sleepModeView = (MiCustomSettingViewRadian) findViewById(R.id.layout_devices_sleepmode);
        // The sleep row is always hidden here, though refreshStates still sets its label and its
        // click handler is still bound.
        sleepModeView.setVisibility(View.GONE);

        intelligentPowersaveLayout = (RelativeLayout) findViewById(R.id.setting_watch_intelligent_powersaving);
        intelligentPowersaveButton = (ImageButton) findViewById(R.id.btn_watch_intelligent_powersaving);
        // Visibility comes from the config looked up with the watch's getDeviceType, getVerCur and
        // getMachSn values.
        if (myApp.getConfigFormDeviceType(focusWatch.getDeviceType(), focusWatch.getVerCur(), focusWatch.getMachSn()).getSwitch_intelligent_powersave()) {
            intelligentPowersaveLayout.setVisibility(View.VISIBLE);
        }else{
            intelligentPowersaveLayout.setVisibility(View.GONE);
        }

        operationModeView = (MiCustomSettingViewRadian) findViewById(R.id.layout_device_operationmode);
        appDurationView = (MiCustomSettingViewRadian)findViewById(R.id.layout_app_duration);
        // The app-duration row needs the app-usage switch on in the device-type config and the
        // app-manager time-interval switch off in the current watch config.
        if(myApp.getConfigFormDeviceType(focusWatch.getDeviceType(), focusWatch.getVerCur(), focusWatch.getMachSn()).getSwitch_app_usage()
                && !bralalorApp.getCurWatchConfigData().getSwitch_app_manager_time_interval()){
            appDurationView.setVisibility(View.VISIBLE);
        }else{
            appDurationView.setVisibility(View.GONE);
        }

    }

    /**
     * 手表设置结果回调
     */
    @Override
    public void doCallBack(JSONObject msg,JSONObject appMsg){
        // The CID picks the branch; any CID not listed below is ignored.
        int respondcid = (int)appMsg.get("CID");
        switch (respondcid) {
            case 60032:{
                int rc = CloudBridgeUtil.getCloudMsgRC(appMsg);
                String mes = "";
                if(rc > 0){
                    // Any positive rc reads offlinemode from msg's PL as a JSON string. For
                    // example, {"mode":"2"} sets currentOfflineMode to 2, stores it and redraws.
                    JSONObject info = (JSONObject) msg.get("PL");
                    String mode = (String)info.get("offlinemode");
                    if(mode != null && mode.length() > 0){
                        JSONObject paramObject = (JSONObject) JSONValue.parse(mode);
                        currentOfflineMode = Integer.parseInt((String) paramObject.get("mode"));
                        myApp.setValue(focusWatch.getEid() + "offlinemode",currentOfflineMode);
                        refreshStates();
                    }
                }else{
                    // -200 shows the timeout message, -201 and -202 the network message, and -12
                    // the set-error message. Any other non-positive code shows nothing.
                    if (rc == -200) {
                        mes = getString(R.string.phone_set_timeout);
                        ToastUtil2.showWithDuration(PowersaveSettingActivity.this,mes,Toast.LENGTH_SHORT);
                    } else if (rc == -201 || rc == -202) {
                        mes = getString(R.string.network_err);
                        ToastUtil2.showWithDuration(PowersaveSettingActivity.this,mes,Toast.LENGTH_SHORT);
                    } else if (rc == -12) {
                        mes = getString(R.string.set_error);
                        ToastUtil2.showWithDuration(PowersaveSettingActivity.this,mes,Toast.LENGTH_SHORT);
                    }
                }
                // Only when rc is exactly 1 is pwr_saving also read. It is stored whatever its
                // value, but only "0" and "1" change the button image.
                if(rc == 1){
                    JSONObject info = (JSONObject) msg.get("PL");
                    String powersavingState = (String)info.get("pwr_saving");
                    if(powersavingState != null){
                        myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "intelligent_powersaving",powersavingState);
                        if(powersavingState.equals("0")){
                            intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_off);
                        }else if(powersavingState.equals("1")){
                            intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_on);
                        }
                    }
                }
                break;
            }
            case 60052:
                String retStr = null;
                int rc = CloudBridgeUtil.getCloudMsgRC(appMsg);
                String mes = "";
                // Query replies read PL from appMsg, and each requested key is handled only if
                // present.
                if(rc == 1){
                    JSONObject pl = (JSONObject) appMsg.get("PL");
                    if (pl.containsKey("offlinemode")) {
                        retStr = (String)pl.get("offlinemode");
                        if( retStr != null && retStr.length() > 0){
                            JSONObject obj2 = (JSONObject) JSONValue.parse(retStr);
                            currentOfflineMode = Integer.parseInt((String) obj2.get("mode"));
                            myApp.setValue(focusWatch.getEid() + "offlinemode",currentOfflineMode);
                            refreshStates();
                        }
                    }
                    if (pl.containsKey("pwr_saving")) {
                        retStr = (String)pl.get("pwr_saving");
                        if(retStr != null && retStr.length() > 0){
                            myApp.setValue(focusWatch.getEid() + "intelligent_powersaving",retStr);
                            // Unlike the 60032 branch, any value other than "0" shows the on
                            // image.
                            if(retStr.equals("0")){
                                intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_off);
                            }else{
                                intelligentPowersaveButton.setImageResource(R.drawable.switch_toggle_on);
                            }
                        }
                    }
                    if (pl.containsKey("operation_mode_value")) {
                        retStr = (String)pl.get("operation_mode_value");
                        if(retStr != null && retStr.length() > 0){
                            // Stored as an int. An empty value keeps the mode stored earlier,
                            // which is then read back with default 3 to set the label.
                            myApp.setValue(focusWatch.getEid() + "operation_mode_value",Integer.parseInt(retStr));
                        }
                        int i = myApp.getIntValue(focusWatch.getEid() + "operation_mode_value",3);
                        if (1 == i) {
                            operationModeView.setState(getString(R.string.powerSaving_mode_setting));
                        } else if (4 == i) {
                            operationModeView.setState(getString(R.string.powerSaving_mode_setting));
                            return;
                        } else if (2 == i) {
                            operationModeView.setState(getString(R.string.normal_mode_setting));
                        }else if (5 == i){
                            operationModeView.setState(getString(R.string.fast_mode_setting));
                            return;
                        }else if (7 == i){
                            operationModeView.setState(getString(R.string.autoSaving_mode_setting));
                            return;
                        }else{
                            operationModeView.setState(getString(R.string.performance_mode_setting));
                        }
                    }
                    if (pl.containsKey("SleepList")) {
                        retStr = (String)pl.get("SleepList");
                        // SleepList arrives as one JSON object. It is wrapped in a one-element
                        // array before storing, so loadSleepTime can take element 0 when
                        // refreshStates rebuilds sleepTime from the stored copy.
                        if (retStr != null && retStr.length() > 0  && !retStr.equals("[]")) {
                            JSONObject sleepGson = (JSONObject) JSONValue.parse(retStr);
                            sleepTime = new SleepTime();
                            SleepTime.toBeSleepTimeBean(sleepTime, sleepGson);
                            JSONArray sleepListTypes = new JSONArray();
                            sleepListTypes.add(sleepGson);
                            myApp.setValue(focusWatch.getEid() + PrefKeys.SLEEP_LIST,sleepListTypes.toJSONString());
                            refreshStates();
                        }
                    }
                }else {
                    // Any rc other than 1 for the query gets the network error toast, with no
                    // finer split by code.
                    mes = getString(R.string.network_err);
                    ToastUtil2.showWithDuration(PowersaveSettingActivity.this,mes,Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powersave_setting);
        // bralalorApp must be set before initView, which reads the watch config through it.
        bralalorApp = (BralalorApp) getApplication();

        TextView textTV = (TextView)findViewById(R.id.tv_title);
        textTV.setText(getText(R.string.operation_mode_setting));
        // Order matters: initData sets focusWatch and netService for initView, the listeners need
        // the views found by initView, and the config request needs netService.
        initData();
        initView();
        bindListeners();
        requestWatchConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds labels from stored values on first start, before any reply arrives, and on
        // every return to the foreground, including after SleepTimeActivity or
        // OperationSelectActivity closes.
        refreshStates();
    }
}
