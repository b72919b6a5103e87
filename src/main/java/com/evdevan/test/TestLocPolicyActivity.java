/*
 * Provides a test screen for editing two location policies for the focused watch, policy 0
 * labelled Common and policy 1 labelled Fast. It can send one or both policies, start a policy
 * mode, read a policy back from the watch, and export both policies as JSON files. Parameter
 * values live in an in-memory map whose keys are the policy index followed by the parameter name,
 * seeded from SharedPreferences with built-in defaults; the edit fields show only the selected
 * policy. saveFields copies the screen into the map and refreshFields copies the map onto the
 * screen, and both sending and exporting call saveFields first. Requests go out as code 30011
 * messages through NetService, and doCallBack routes each reply by its sub_action: 701 for a send,
 * 702 for a readback, 106 for a mode start.
 */
package com.evdevan.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements CloudCallback so that doCallBack receives the replies to every request built with
 * setCallback(this); the dialog confirm hook does nothing.
 */
public class TestLocPolicyActivity extends NormalActivity implements CloudCallback, HistoryTraceDialog.ConfirmListener{

    private final String tag = TestLocPolicyActivity.class.getSimpleName();
    public final String watchLogPrefix = "Data From Watch // ";
    public final String serviceLogPrefix = "Data From Service // ";


    /**
     * Name of the preferences file; it stores per-policy values under the same keys as
     * paramValues, plus the selected index under pref_policy_type.
     */
    private final String prefsName = "test_policy_cfg";
    public final String locationTypeKey = "location_type";
    public final String regularValue = "regular";
    public final String timeIntervalKey = "time_interval";




    private final int policyCid = 0x12d;

    private final int oneMinuteMs = 60*1000;

    private HistoryTraceDialog loadingDialog;
    /**
     * Directory under the app's external files directory where exportPolicy writes the files
     * plcy_0 and plcy_1.
     */
    private static String policyDir = "/TEST_LOCPOLICY";
    private final String commonLabel = "Common";
    private final String fastLabel = "Fast";

    /**
     * Bounds the loops in exportPolicy and sendPolicy; indices 0 and 1 match the spinner order and
     * the values policyType takes.
     */
    private final int policyCount = 2;
    private final int policyCommonIndex =0;
    private final int policyFastIndex = 1;


    /**
     * Bit masks into pos_ctrl: bit 0 drives the sleep-off checkbox and bit 1 the GPS-on checkbox,
     * so a pos_ctrl of 3 ticks both.
     */
    private final int sleepOffBit = 0x1;
    private final int sleepOffMask = 0x1;
    private final int gpsOnBit = 0x2;


    private ArrayAdapter policyAdapter;
    Spinner policyTypeSpinner;
    Button sendPolicyButton;
    Button resetPolicyButton;
    Button sendAllPolicyButton;
    Button exportPolicyButton;
    Button startPolicyButton;
    Button readbackPolicyButton;
    private EditText modeDurationEdit;

    private EditText normalIntervalEdit;
    private EditText sleepIntervalEdit;
    private EditText flightIntervalEdit;
    private EditText ignoreCellThresholdEdit;
    private EditText cellNoChgStepsEdit;
    private EditText cellPartChgStepsEdit;
    private EditText sleepMotionStepsEdit;
    private EditText sleepToFlightStepsEdit;
    private EditText deepsleepExitStepsEdit;
    private EditText toDeepsleepDurEdit;
    private EditText toFlightDurEdit;
    private EditText normalMotionStepsEdit;
    private EditText normalToSleepDurEdit;
    private EditText flightExitStepsEdit;
    private CheckBox sleepOffCheckBox;
    private CheckBox gpsOnCheckBox;
    private EditText reportFreqEdit;

    private ServiceConnection serviceConnection ;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private BralalorApp app = null;
    /**
     * Stays null until onServiceConnected runs; every send goes through it.
     */
    private NetService netService = null;
    private List policyTypes=new ArrayList(); //存放策略的SPINNER
    /**
     * Index of the policy on screen; getIntParam, putParam and persistParam all build their keys
     * from it. onCreate restores it from pref_policy_type.
     */
    private int policyType=0;

    /**
     * Parameter names in a fixed order; they become the JSON keys and drive iteration in export,
     * send and reset.
     */
    private List paramKeys=new ArrayList();
    /**
     * Integer values keyed by policy index as text plus parameter name, for example "1report_freq"
     * for the Fast policy.
     */
    private HashMap paramValues = new HashMap();

    /**
     * Writes each policy as one JSON object holding policy_id, version 1 and every parameter in
     * paramKeys, one file per policy.
     */
    private void exportPolicy(Context context)
    {
        JSONObject policyJson = null;
        int policyId = 0, version = 1;
        boolean exported = true;

        // Pulls the on-screen edits into the current policy first; the other policy is exported
        // with whatever the map holds for it.
        saveFields();

        for(policyId = 0; policyId < policyCount; policyId++)
        {
            policyJson = new JSONObject();
            policyJson.put("policy_id", policyId);
            policyJson.put("version", version);

            for(String key: (List<String>) paramKeys)
            {
                policyJson.put(key, getPolicyIntParam(key, policyId));
            }
            try {
                File file = new File(context.getExternalFilesDir(null), policyDir);
                if(false == file.exists())
                {
                    file.mkdirs();
                }
                // Builds the path <external files dir>/TEST_LOCPOLICY/plcy_<id>, for example
                // plcy_1 for the Fast policy.
                file = new File(context.getExternalFilesDir(null).getAbsolutePath() + policyDir+ "/plcy_" + String.valueOf(policyId));
                if(!file.exists())
                {
                    file.createNewFile();
                }

                // The stream is opened in overwrite mode. Each export replaces whatever plcy_0 or
                // plcy_1 already holds with a single JSON object.
                FileOutputStream fos = new FileOutputStream(file, false);

                fos.write(policyJson.toJSONString().getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                exported = false;
            }


        }


        ToastUtil2.show(getApplication(),exported ? "定位策略已经导出！！" : "定位策略导出失败！！",1);


    }


    //将内存中的policyId（其中有缺省值）里面的值显示在EditText中，再由用户自己确认设备并发送到设备
    private void refreshFields()
    {
        // Every value comes from the current policyType's entries, so a key with no entry shows as
        // -1.
        int intValue = 0;
        intValue = getIntParam("normal_interval");
        normalIntervalEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("sleep_interval");
        sleepIntervalEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("flightout_interval");
        flightIntervalEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("ignore_cell_thrshold");
        ignoreCellThresholdEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("cell_part_chg_steps");
        cellPartChgStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("cell_no_chg_steps");
        cellNoChgStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("sleep_motion_steps");
        sleepMotionStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("sleep_to_flight_steps");
        sleepToFlightStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("to_flight_dur");
        toFlightDurEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("to_deepsleep_dur");
        toDeepsleepDurEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("deepsleep_exit_steps");
        deepsleepExitStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("normal_motion_steps");
        normalMotionStepsEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("normal_to_sleep_dur");
        normalToSleepDurEdit.setText(String.valueOf(intValue));

        intValue = getIntParam("flight_exit_steps");
        flightExitStepsEdit.setText(String.valueOf(intValue));

        // Only bits 0 and 1 of pos_ctrl are shown; any higher bits stay in the map and are kept by
        // saveFields.
        intValue = getIntParam("pos_ctrl");
        if((intValue & sleepOffMask) != 0)
        {
            sleepOffCheckBox.setChecked(true);
        }
        else
        {
            sleepOffCheckBox.setChecked(false);
        }
        if((intValue & gpsOnBit)!=0)
        {
            gpsOnCheckBox.setChecked(true);
        }
        else{
            gpsOnCheckBox.setChecked(false);
        }

        intValue = getIntParam("flight_exit_steps");
        flightExitStepsEdit.setText(String.valueOf(intValue));


        intValue = getIntParam("report_freq");
        reportFreqEdit.setText(String.valueOf(intValue));

    }
    /**
     * Looks up a parameter of the current policy and returns -1 when it has no entry. With
     * policyType 1 and nothing saved, "normal_interval" reads key "1normal_interval" and returns
     * 90.
     */
    private int getIntParam(String paramKey)
    {
        int intValue = -1;
        String key = String.valueOf(policyType)+paramKey;
        Integer valueInteger = (Integer) paramValues.get(key);
        if(null != valueInteger)
        {
            intValue = (int)valueInteger;
            return intValue;
        }
        else{
            new StringBuilder().append(key).append(" has no value");
            return intValue;
        }

    }
    /**
     * Same lookup as getIntParam but for an explicit policy index, so both policies can be read
     * without changing policyType.
     */
    private int getPolicyIntParam( String paramKey, int policyId)
    {
        int intValue = -1;
        String key = String.valueOf(policyId)+paramKey;
        Integer valueInteger = (Integer) paramValues.get(key);
        if(null != valueInteger)
        {
            intValue = (int)valueInteger;
            return intValue;
        }
        else{
            new StringBuilder().append(key).append(" has no value");
            return intValue;
        }

    }
    /**
     * Adds durationSec to the current time and formats it as year through milliseconds with no
     * separators. For example, 120 seconds added at 09:58:30.250 gives a string ending in
     * 100030250.
     */
    private String computeEndTime( int durationSec) {
        //获取当前日期
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(GregorianCalendar.SECOND, durationSec);
        Date endTime = calendar.getTime();
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(endTime).toString();
    }
    /**
     * Clearing first keeps a repeated call from duplicating keys; the list holds 16 names.
     */
    private void  initParamKeys()
    {
        paramKeys.clear();

        paramKeys.add("normal_interval");
        paramKeys.add("sleep_interval");
        paramKeys.add("flightout_interval");
        paramKeys.add("ignore_cell_thrshold");
        paramKeys.add("cell_no_chg_steps");
        paramKeys.add("cell_part_chg_steps");
        paramKeys.add("normal_motion_steps");
        paramKeys.add("normal_to_sleep_dur");
        paramKeys.add("sleep_motion_steps");
        paramKeys.add("sleep_to_flight_steps");
        paramKeys.add("deepsleep_exit_steps");
        paramKeys.add("to_deepsleep_dur");
        paramKeys.add("to_flight_dur");
        paramKeys.add("flight_exit_steps");
        paramKeys.add("pos_ctrl");
        paramKeys.add("report_freq");
    }
    /**
     * Binding is asynchronous: netService is assigned only in the connection callback, and
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindNetService()
    {
        app.sdcardLog("TestPointActivityActivity initservice ");
        Intent it = new Intent(this, NetService.class);
        serviceConnection  = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                app.sdcardLog("TestPointActivityActivity onServiceConnected ");
                // This cast holds only for the local binder that NetService returns in the same
                // process.
                NetService.LocalBinder binder = (NetService.LocalBinder) service;
                netService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        };

        bindService(it, serviceConnection , Context.BIND_AUTO_CREATE);
    }
    /**
     * Fills policy 0's entries. A value saved in prefs wins; otherwise the literal default is
     * used. The keys must match paramKeys, or getIntParam returns -1 for the missing one.
     */
    private void initCommonDefaults()
    {
        String key = "";
        Integer valueInteger;
        int policyId;
        policyId = 0;
        key = String.valueOf(policyId) + "normal_interval";
        valueInteger = prefs.getInt(key, 300);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_interval";
        valueInteger = prefs.getInt(key, 300);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "flightout_interval";
        valueInteger = prefs.getInt(key, 60);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "ignore_cell_thrshold";
        valueInteger = prefs.getInt(key, 1200);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "cell_part_chg_steps";
        valueInteger = prefs.getInt(key, 100);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "cell_no_chg_steps";
        valueInteger = prefs.getInt(key, 300);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_motion_steps";
        valueInteger = prefs.getInt(key, 10);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_to_flight_steps";
        valueInteger = prefs.getInt(key, 30);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "to_flight_dur";
        valueInteger = prefs.getInt(key, 480);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "to_deepsleep_dur";
        valueInteger = prefs.getInt(key, 60);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "deepsleep_exit_steps";
        valueInteger = prefs.getInt(key, 100);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "normal_motion_steps";
        valueInteger = prefs.getInt(key, 50);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "normal_to_sleep_dur";
        valueInteger = prefs.getInt(key, 180);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "flight_exit_steps";
        valueInteger = prefs.getInt(key, 50);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "pos_ctrl";
        valueInteger = prefs.getInt(key, 0);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "report_freq";
        valueInteger = prefs.getInt(key, 0x708);
        paramValues.put(key, valueInteger);

    }
    /**
     * Fills policy 1's entries the same way. It differs from policy 0 in its shorter intervals,
     * larger cell threshold, fewer step counts and a report_freq default of 0.
     */
    private void initFastDefaults()
    {
        String key = "";
        Integer valueInteger;
        int policyId;

        policyId = 1;
        key = String.valueOf(policyId) + "normal_interval";
        valueInteger = prefs.getInt(key, 90);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_interval";
        valueInteger = prefs.getInt(key, 90);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "flightout_interval";
        valueInteger = prefs.getInt(key, 60);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "ignore_cell_thrshold";
        valueInteger = prefs.getInt(key, 1200000);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "cell_part_chg_steps";
        valueInteger = prefs.getInt(key, 50);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "cell_no_chg_steps";
        valueInteger = prefs.getInt(key, 150);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_motion_steps";
        valueInteger = prefs.getInt(key, 10);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "sleep_to_flight_steps";
        valueInteger = prefs.getInt(key, 30);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "to_flight_dur";
        valueInteger = prefs.getInt(key, 480);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "to_deepsleep_dur";
        valueInteger = prefs.getInt(key, 60);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "deepsleep_exit_steps";
        valueInteger = prefs.getInt(key, 100);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "normal_motion_steps";
        valueInteger = prefs.getInt(key, 25);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "normal_to_sleep_dur";
        valueInteger = prefs.getInt(key, 180);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "flight_exit_steps";
        valueInteger = prefs.getInt(key, 50);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "pos_ctrl";
        valueInteger = prefs.getInt(key, 0);
        paramValues.put(key, valueInteger);

        key = String.valueOf(policyId) + "report_freq";
        valueInteger = prefs.getInt(key, 0);
        paramValues.put(key, valueInteger);

    }
    /**
     * Used once at start-up; clearing first means only the two init methods decide what the map
     * holds.
     */
    private void loadDefaults()
    {
        //从prefs加载两组策略参数，未保存的使用缺省值
        paramValues.clear();
        initCommonDefaults();
        initFastDefaults();
    }
    /**
     * Writes the reply's values into the views only. The map takes them when saveFields next runs,
     * for example on a send, an export or a spinner change.
     */
    private void applyPolicyJson(JSONObject policyJson)
    {
        String jsonStr = "";
        int intValue = 0;

        if(null == policyJson)
        {
            return;
        }

        //逐项解析出来并且显示在EditText里面
        jsonStr = policyJson.get("normal_interval").toString();
        normalIntervalEdit.setText(jsonStr);

        jsonStr = policyJson.get("sleep_interval").toString();
        sleepIntervalEdit.setText(jsonStr);

        jsonStr = policyJson.get("flightout_interval").toString();
        flightIntervalEdit.setText(jsonStr);

        jsonStr = policyJson.get("ignore_cell_thrshold").toString();
        ignoreCellThresholdEdit.setText(jsonStr);

        jsonStr = policyJson.get("cell_part_chg_steps").toString();
        cellPartChgStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("cell_no_chg_steps").toString();
        cellNoChgStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("sleep_motion_steps").toString();
        sleepMotionStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("sleep_to_flight_steps").toString();
        sleepToFlightStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("to_flight_dur").toString();
        toFlightDurEdit.setText(jsonStr);

        jsonStr = policyJson.get("to_deepsleep_dur").toString();
        toDeepsleepDurEdit.setText(jsonStr);

        jsonStr = policyJson.get("deepsleep_exit_steps").toString();
        deepsleepExitStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("normal_motion_steps").toString();
        normalMotionStepsEdit.setText(jsonStr);

        jsonStr = policyJson.get("normal_to_sleep_dur").toString();
        normalToSleepDurEdit.setText(jsonStr);

        jsonStr = policyJson.get("flight_exit_steps").toString();
        flightExitStepsEdit.setText(jsonStr);

        // pos_ctrl is read as an Integer and split into the two checkboxes with the same bits that
        // saveFields writes back.
        intValue = ((Integer) policyJson.get("pos_ctrl")).intValue();
        if((intValue & sleepOffBit) != 0)
        {
            sleepOffCheckBox.setChecked(true);
        }
        else
        {
            sleepOffCheckBox.setChecked(false);
        }
        if((intValue & gpsOnBit)!=0)
        {
            gpsOnCheckBox.setChecked(true);
        }
        else{
            gpsOnCheckBox.setChecked(false);
        }

        jsonStr = policyJson.get("report_freq").toString();
        reportFreqEdit.setText(jsonStr);



    }
    /**
     * Each entry is written, in order, into the same set of fields without looking at its
     * policy_id, so the last entry's values are what stays on screen.
     */
    private void applyPolicyArray(JSONArray policyArray)
    {
        JSONObject policyJson = null;
        if(null == policyArray)
        {
            return;
        }

        for(int index = 0; index < policyArray.size(); index++)
        {
            policyJson = (JSONObject) policyArray.get(index);
            applyPolicyJson(policyJson);
        }
    }
    /**
     * Asks the focused watch for the current policy with sub_action 702; the reply is applied in
     * doCallBack.
     */
    private void readback()
    {
        MyMsgData reqMsgData = new MyMsgData();
        final int msgSn = TimeUtil.generateMsgSN();
        reqMsgData.setCallback(this);
        // The request waits up to 120000 ms for a reply.
        reqMsgData.setTimeout(120 * 1000);

        JSONObject json = new JSONObject();
        final String[] eids = {app.getCurUser().getFocusWatch().getEid()};

        json.put("sub_action",702);
        json.put("policy_id", policyType);
        reqMsgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, msgSn, app.getToken(), null, eids, json));
        netService.sendMessage2(reqMsgData);

    }
    /**
     * Removes the policy's saved values from prefs and from the map, then rebuilds that policy.
     * The removal must come first, because the init methods read prefs and would otherwise reload
     * the old saved values.
     */
    private void resetPolicy(int policyId) {
        String key;
        for(String paramKey: (List<String>)paramKeys) {
            key = String.valueOf(policyId)+paramKey;
            prefsEditor.remove(key);
            // commit() writes synchronously, once for each key.
            prefsEditor.commit();
            paramValues.remove(key);
        }
        if(policyId == 0) // 常规模式复位
        {
            initCommonDefaults();
        }
        else if(policyId == 1)
        {
            initFastDefaults();
        }
        // Shows policyType's values, so the screen reflects the reset when policyId is the current
        // policy, as it is from the reset button.
        refreshFields();
    }
    /**
     * Builds a sub_action 701 frame whose policylist holds one policy, or both when isSendAll is
     * set, and sends it to the given watch ids.
     */
    private void sendPolicy(String [] eids, boolean isSendAll ) {
        MyMsgData reqMsgData = new MyMsgData();
        final int msgSn = TimeUtil.generateMsgSN();
        reqMsgData.setCallback(this);
        reqMsgData.setTimeout(120 * 1000);

        JSONObject json = new JSONObject();
        JSONObject policyEntry;
        JSONArray  arr;

        Integer version = 1;
        int policyId;

        json.put("sub_action",701);

        // Copies the on-screen edits into the current policy first, so the frame carries what the
        // user sees. A field that is not a decimal integer keeps the policy's stored value.
        saveFields();
        //组帧然后保存到perf
        arr = new JSONArray();
        policyEntry = null;
        // Both policies are read from the map. persistParam keys by policyType, so only the pass
        // whose index matches is saved to prefs; the other policy's edits stay in memory only.
        if(isSendAll){
            //发送全部策略，只保存当前策略的参数到perfs
            for(policyId = 0; policyId < policyCount; policyId++)
            {
                policyEntry = new JSONObject();
                policyEntry.put("policy_id",policyId);
                policyEntry.put("version", version);
                for(String paramKey:  (List<String>)paramKeys) {

                    int value= getPolicyIntParam(paramKey,policyId);
                    policyEntry.put(paramKey, value);
                    if(policyId == policyType)
                    {
                        persistParam(paramKey, value);
                    }
                }
                arr.add(policyEntry);
            }
        }
        else{
            //只发送当前模式
            policyEntry = new JSONObject();
            policyEntry.put("policy_id",policyType);
            policyEntry.put("version", version);
            for(String paramKey:  (List<String>)paramKeys) {

                // The current policy is read through getIntParam, and each value is saved to prefs
                // before it goes into the frame.
                int value= getIntParam(paramKey);

                persistParam(paramKey, value);

                policyEntry.put(paramKey, value);
            }
            arr.add(policyEntry);
        }


        json.put("policylist", arr);


        reqMsgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, msgSn, app.getToken(), null, eids, json));
        netService.sendMessage2(reqMsgData);

    }
    /**
     * Updates only the current policy's in-memory entry; prefs are untouched until persistParam
     * runs.
     */
    private void putParam( String paramKey, int value)
    {
        Integer valueInteger = value;
        String key = String.valueOf(policyType) + paramKey;
        paramValues.put(key, valueInteger);

    }
    /**
     * Takes a duration in seconds from the screen, rejects empty input and values below 120, and
     * sends sub_action 106 with mode set to policyType and endTime set to now plus the duration.
     * For example, 300 seconds sets endTime five minutes ahead.
     */
    private void startMode() {
        String strDur;
        String[] eids;

        final int msgSn;
        JSONObject json;

        int duration;


        MyMsgData reqMsgData;

        strDur = modeDurationEdit.getText().toString().trim();
        if(strDur.isEmpty())
        {
            ToastUtil2.show(getApplication(),"请输入模式持续时间！！",1);
            return;
        }
        duration = Integer.parseInt(strDur);
        if(duration < 120)
        {
            ToastUtil2.show(getApplication(),"模式持续时间必须大于120秒！！",1);
            return;
        }



        reqMsgData = new MyMsgData();
        msgSn = TimeUtil.generateMsgSN();
        reqMsgData.setCallback(this);
        reqMsgData.setTimeout(120 * 1000);


        json = new JSONObject();
        eids = new String[]{app.getCurUser().getFocusWatch().getEid()};

        json.put("sub_action",106);
        json.put("value",1);
        json.put("freq",0);
        json.put("mode",policyType);
        json.put("endTime",computeEndTime(duration));

        reqMsgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, msgSn, app.getToken(), null, eids, json));
        netService.sendMessage2(reqMsgData);

    }

    /**
     * Trims and parses the field. On a parse failure it returns the stored value, so "  45 " gives
     * 45, while an empty Common normal_interval field with nothing saved gives 300.
     */
    private int parseField(EditText edit, String paramKey)
    {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return getIntParam(paramKey);
        }
    }

    /**
     * Parses every field into the current policy's entries via putParam. An empty or non-numeric
     * field keeps the value already stored for that parameter.
     */
    private void saveFields(){
        putParam("normal_interval",parseField(normalIntervalEdit, "normal_interval"));
        putParam("sleep_interval",parseField(sleepIntervalEdit, "sleep_interval"));
        putParam("flightout_interval",parseField(flightIntervalEdit, "flightout_interval"));
        putParam("ignore_cell_thrshold",parseField(ignoreCellThresholdEdit, "ignore_cell_thrshold"));
        putParam("cell_part_chg_steps",parseField(cellPartChgStepsEdit, "cell_part_chg_steps"));
        putParam("cell_no_chg_steps",parseField(cellNoChgStepsEdit, "cell_no_chg_steps"));

        putParam("sleep_motion_steps",parseField(sleepMotionStepsEdit, "sleep_motion_steps"));
        putParam("sleep_to_flight_steps",parseField(sleepToFlightStepsEdit, "sleep_to_flight_steps"));

        putParam("to_flight_dur",parseField(toFlightDurEdit, "to_flight_dur"));
        putParam("to_deepsleep_dur",parseField(toDeepsleepDurEdit, "to_deepsleep_dur"));
        putParam("deepsleep_exit_steps",parseField(deepsleepExitStepsEdit, "deepsleep_exit_steps"));
        putParam("normal_motion_steps",parseField(normalMotionStepsEdit, "normal_motion_steps"));
        putParam("normal_to_sleep_dur",parseField(normalToSleepDurEdit, "normal_to_sleep_dur"));
        putParam("flight_exit_steps",parseField(flightExitStepsEdit, "flight_exit_steps"));

        //根据两个复选框设置pos_ctrl的对应位
        int value = getIntParam("pos_ctrl");

        // Starting from the stored value keeps the bits that have no checkbox: a stored 4 with
        // both boxes ticked becomes 7, and with only GPS ticked it becomes 6.
        if(sleepOffCheckBox.isChecked())
                value |= sleepOffBit;
        else {
            value &= ~sleepOffBit;
        }
        if( gpsOnCheckBox.isChecked())
        {
            value |= gpsOnBit;
        }
        else
        {
            value &=~gpsOnBit;
        }

        putParam("pos_ctrl", value);

        putParam("report_freq", parseField(reportFreqEdit, "report_freq"));
    }
    /**
     * Saves one value of the current policy to prefs and commits right away; the map is left
     * unchanged.
     */
    private void persistParam( String paramKey, int value)
    {
        Integer valueInteger = value;
        String key = String.valueOf(policyType) + paramKey;
        prefsEditor.putInt(key, valueInteger);
        prefsEditor.commit();
    }

    /**
     * Wires the spinner and buttons and looks up every field; refreshFields runs only after all
     * the views are assigned.
     */
    private void initView() {
        policyTypeSpinner = (Spinner) findViewById(R.id.policy_type);
        policyTypes.add(commonLabel);
        policyTypes.add(fastLabel);
        policyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, policyTypes);
        policyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        policyTypeSpinner.setAdapter(policyAdapter);
        // Opens the spinner on the policy restored in onCreate.
        policyTypeSpinner.setSelection(policyType);
        policyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // Saves the edits into the outgoing policy before policyType changes;
                // refreshFields then shows the incoming policy, and the choice is stored for the
                // next launch.
                saveFields();

                if (policyAdapter.getItem(i).equals(commonLabel)) {
                    policyType = 0;
                } else if (policyAdapter.getItem(i).equals(fastLabel)) {
                    policyType = 1;
                }


                refreshFields();
                prefsEditor.putInt("pref_policy_type", policyType);
                prefsEditor.commit();


            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
                // Falls back to policy 0 without refreshing the fields.
                policyType = 0;

            }
        });

        sendPolicyButton = (Button) findViewById(R.id.send_policy);
        sendPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the focused watch is targeted, here and in every other request.
                String[] eids = {app.getCurUser().getFocusWatch().getEid()};
                sendPolicy(eids, false);

            }
        });
        sendAllPolicyButton = (Button) findViewById(R.id.send_all_policy);
        sendAllPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] eids = {app.getCurUser().getFocusWatch().getEid()};
                sendPolicy(eids, true);
            }
        });
        resetPolicyButton = (Button)findViewById(R.id.reset_policy);
        resetPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPolicy(policyType);
            }
        });

        exportPolicyButton = (Button) findViewById(R.id.export_policy);
        exportPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPolicy(getApplicationContext());
            }
        });
        startPolicyButton = (Button) findViewById(R.id.start_policy);
        startPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMode();
            }
        });
        readbackPolicyButton = (Button)findViewById(R.id.readback_policy);
        readbackPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readback();
            }
        });
        modeDurationEdit = (EditText)findViewById(R.id.mode_duration);

        normalIntervalEdit = (EditText)findViewById(R.id.nor_interval);
        sleepIntervalEdit = (EditText)findViewById(R.id.sleep_interval);
        flightIntervalEdit = (EditText)findViewById(R.id.flight_interval);
        ignoreCellThresholdEdit = (EditText)findViewById(R.id.ignore_cell_threshold);
        cellNoChgStepsEdit = (EditText)findViewById(R.id.cell_no_chg_steps);
        cellPartChgStepsEdit = (EditText)findViewById(R.id.cell_part_chg_steps);
        sleepMotionStepsEdit = (EditText)findViewById(R.id.sleep_motion_steps);
        sleepToFlightStepsEdit = (EditText)findViewById(R.id.sleep_to_flight_steps);
        deepsleepExitStepsEdit = (EditText)findViewById( R.id.deepsleep_exit_steps);
        toDeepsleepDurEdit = (EditText)findViewById(R.id.to_deepsleep_duration);
        toFlightDurEdit = (EditText)findViewById(R.id.to_flight_duration);
        normalMotionStepsEdit = (EditText)findViewById(R.id.normal_motion_steps);
        normalToSleepDurEdit = (EditText)findViewById(R.id.normal_to_sleep_duration);
        flightExitStepsEdit = (EditText)findViewById(R.id.flight_exit_steps);
        gpsOnCheckBox = (CheckBox)findViewById(R.id.chkboxGpsOn);
        sleepOffCheckBox = (CheckBox)findViewById(R.id.chkboxSleepOff);

        reportFreqEdit = (EditText)findViewById(R.id.report_freq);
        refreshFields();


    }
    /**
     * Required by the dialog listener; confirming has no effect on this screen.
     */
    @Override
    public void onConfirm2()
    {

    }
    /**
     * Handles every reply to requests sent with this activity as callback. Code 30012 carries a
     * result for one of the three sub_actions; any other code just closes the dialog.
     */
    @Override
    public void doCallBack(JSONObject request, JSONObject response)
    {
        JSONObject msgContent;
        JSONArray arr;
        final int cid = (int) response.get("CID");
        if(cid != 30012){
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        int action;
        int rc;
        msgContent = (JSONObject) response.get("PL");
        action =  (int) msgContent.get("sub_action");
        // An rc of 1 means success; any other value takes the failure branch.
        rc = CloudBridgeUtil.getCloudMsgRC(msgContent);
        if(rc == 1){
            if(action == 106) {
                ToastUtil2.show(this.getApplication(), "手表已切换定位模式！", 1);
            }
            else if( action == 702)
            {
                ToastUtil2.show(this.getApplication(), "手表回读参数已收到！", 1);
                // Only a successful readback changes the screen, through applyPolicyArray.
                arr = (JSONArray) msgContent.get("policylist");
                applyPolicyArray(arr);
            }
            else{
                // Any successful sub_action other than 106 and 702 is reported as the watch having
                // received the policy.
                ToastUtil2.show(this.getApplication(), "手表已接收到定位策略参数！", 1);
            }
        }
        else
        {
            if(action == 106)
            {
                ToastUtil2.show(this.getApplication(), "手表切换定位模式失败！", 1);
            }
            else if (action == 702) {
                ToastUtil2.show(this.getApplication(), "回读手表参数失败！", 1);
            }

            else{
                ToastUtil2.show(this.getApplication(), "手表配置定位策略参数失败！", 1);
            }

            // On failure the dialog is closed once the error toast has been shown.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: prefs and policyType must be loaded and the map filled before
        // initView, because initView calls refreshFields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_loc_policy_activity);

        app = ((BralalorApp) getApplication());
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        policyType = prefs.getInt("pref_policy_type",0);
        initParamKeys();
        loadDefaults();




        initView();
        // Bound after the views exist; sends made before the connection arrives find netService
        // still null.
        bindNetService();

        // Created last; doCallBack and onDestroy check it for null before use.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.setMainActivityOpen(false);
        // cleanTransNotice is gone: no screen of the app posts a pass-through notice any more
        // (MainActivity, the screen these tools copy, no longer clears one on destroy).
        // Unbinds the connection created in bindNetService. This pairs with the bindService call
        // in onCreate.
        unbindService(serviceConnection);
        // Closes the dialog if it is showing, then drops the reference so that a late doCallBack
        // skips it.
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
