/*
 * Shows and edits a watch's heart-rate monitoring settings kept in the cloud: a master switch, a
 * sport-rate switch, resting upper and lower limits, and a sport upper limit. onCreate resolves
 * the focused watch's EID, builds the views, then requests the heart_monitor_list key, whose reply
 * fills five fields and the views. Each edit, whether a toggle press or a picker confirm, calls
 * saveSettings with all five values, changing only one of them. The fields are overwritten only
 * when the server reports success. The master switch then decides mask visibility, the sport
 * toggle's enabled state and whether row clicks open a picker.
 */
package com.evdevan.xun.healthV3.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 	心率监测的设置界面
 */
public class HeartRateSettingActivity extends NormalAppCompatActivity {

    /**
     * Switch values use 1 for on and 0 for off; the limits use 0 to mean the limit is off. These
     * fields are the last state confirmed by the server and are passed back unchanged on every
     * save.
     */
    private int heartMonitorOnOff = 0;
    private int staticTopLimit = 0;
    private int staticLowerLimit = 0;
    private int sportMonitorOnOff = 0;
    /**
     * 160 is shown before the load finishes and is also used when the server reply has no
     * top_limit.
     */
    private int topLimit = 160;

    /**
     * Overlays covering the setting rows; they are visible whenever the master switch is not 1.
     */
    private FrameLayout maskLayout, maskLayout2, maskLayout3;
    private TextView staticTopLimitView, staticLowerLimitView, limitHighValueView;
    private ToggleButton heartMonitorToggle, limitToggle;

    private BralalorApp app;
    /**
     * EID of the focused watch, set in onCreate before any load or save uses it.
     */
    private String eid;

    /**
     * 将数值转换为显示文本
     */
    private String formatWarningValue(int value) {
        // Zero is the off value, so it shows close_state text; any other number, e.g. 120, is put
        // into the heart_rate_warning_value_format string.
        if (value == 0) {
            return getString(R.string.close_state);
        } else {
            return getString(R.string.heart_rate_warning_value_format, String.valueOf(value));
        }
    }

    /**
     * 从云端加载心率监测设置
     */
    private void loadSettings(String eid) {
        // The callback runs when the reply arrives and writes straight into the views, so initView
        // must have run first.
        MyMsgData dataObj = new MyMsgData();
        dataObj.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sendObject, JSONObject retObject) {
                int rc = CloudBridgeUtil.getCloudMsgRC(retObject);
                // Only an rc of 1 is treated as success; any other rc leaves the fields and views
                // as they were.
                if (rc == 1) {
                    JSONObject pl = CloudBridgeUtil.getCloudMsgPL(retObject);
                    // The settings come back as one JSON string that needs a second parse, the
                    // same form saveSettings sends.
                    String heart_monitor_list = (String) pl.get("heart_monitor_list");
                    if (!TextUtils.isEmpty(heart_monitor_list)) {
                        JSONObject heartMonitorList = (JSONObject) JSONValue.parse(heart_monitor_list);
                        if (heartMonitorList != null) {
                            // The switches are read as strings and the limits as Integers,
                            // matching the types saveSettings puts in.
                            String heart_monitor_onoff = (String) heartMonitorList.get("heart_monitor_onoff"); // 总开关
                            String sport_monitor_onoff = (String) heartMonitorList.get("sport_monitor_onoff"); // 运动心率开关
                            Integer static_top_limit = (Integer) heartMonitorList.get("static_top_limit");     // 静息心率上限
                            Integer static_lower_limit = (Integer) heartMonitorList.get("static_lower_limit"); // 静息心率下限
                            Integer top_limit = (Integer) heartMonitorList.get("top_limit");                   // 运动心率上限

                            // A missing switch counts as off, e.g. no heart_monitor_onoff gives 0,
                            // which keeps the masks shown.
                            heartMonitorOnOff = heart_monitor_onoff != null ? Integer.parseInt(heart_monitor_onoff) : 0;
                            sportMonitorOnOff = sport_monitor_onoff != null ? Integer.parseInt(sport_monitor_onoff) : 0;
                            staticTopLimit = static_top_limit != null ? static_top_limit : 0;
                            staticLowerLimit = static_lower_limit != null ? static_lower_limit : 0;
                            topLimit = top_limit != null ? top_limit : 160;

                            // 更新UI
                            heartMonitorToggle.setChecked(heartMonitorOnOff == 1);
                            limitToggle.setChecked(sportMonitorOnOff == 1);
                            staticTopLimitView.setText(formatWarningValue(staticTopLimit));
                            staticLowerLimitView.setText(formatWarningValue(staticLowerLimit));
                            limitHighValueView.setText(formatWarningValue(topLimit));
                        }
                    } else {
                        LogUtil.e("mapget data err.rc = " + rc);
                    }
                    // 总开关控制遮罩
                    maskLayout.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                    maskLayout2.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                    maskLayout3.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                    // The sport toggle can only be pressed while the master switch is on.
                    limitToggle.setEnabled(heartMonitorOnOff != 0);
                }
            }
        });

        JSONArray items = new JSONArray();
        items.add("heart_monitor_list");

        Map<String, Object> dic = new JSONObject();
        dic.put("EID", eid);
        dic.put("Keys", items);
        // Message 60051 reads the listed keys for the given EID.
        dataObj.setReqMsg(getMyApp().obtainCloudMsgContent(60051, dic));

        // With no net service, or when c2() is false, nothing is sent and the screen keeps its
        // initial values.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().c2()) {
            getMyApp().getNetService().f3(dataObj);
        }
    }

    /**
     * 保存心率监测设置到云端
     */
    private void saveSettings(int onoff, int limitOnoff, int staticTopLimitValue, int staticLowerLimitValue, int sportTopLimitValue, String eid) {
        MyMsgData dataObj = new MyMsgData();
        dataObj.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sendObject, JSONObject retObject) {
                int rc = CloudBridgeUtil.getCloudMsgRC(retObject);
                if (rc == 1) {
                    ToastUtil.show(HeartRateSettingActivity.this, getString(R.string.focustime_setting_send_success));
                    // The fields take the new values only after the server confirms, so a failed
                    // save leaves the last confirmed state in place.
                    heartMonitorOnOff = onoff;
                    sportMonitorOnOff = limitOnoff;
                    staticTopLimit = staticTopLimitValue;
                    staticLowerLimit = staticLowerLimitValue;
                    topLimit = sportTopLimitValue;
                } else {
                    ToastUtil.show(HeartRateSettingActivity.this, getString(R.string.set_error));
                    // 恢复之前的状态
                    heartMonitorToggle.setChecked(heartMonitorOnOff == 1);
                    limitToggle.setChecked(sportMonitorOnOff == 1);
                }
                // 更新UI
                staticTopLimitView.setText(formatWarningValue(staticTopLimit));
                staticLowerLimitView.setText(formatWarningValue(staticLowerLimit));
                limitHighValueView.setText(formatWarningValue(topLimit));
                // 总开关控制遮罩
                maskLayout.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                maskLayout2.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                maskLayout3.setVisibility(heartMonitorOnOff == 1 ? View.GONE : View.VISIBLE);
                limitToggle.setEnabled(heartMonitorOnOff != 0);
            }
        });

        JSONObject dic = new JSONObject();
        dic.put("TEID", eid);
        dic.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId());
        // TEID and TGID name the target watch and its family; TGID comes from the current user's
        // focus watch.
        dic.put("settype", "true");

        // heart_monitor_list data
        JSONObject mapitem = new JSONObject();
        String strOnOff = String.valueOf(onoff);
        String strLimitOnOff = String.valueOf(limitOnoff);
        // The switches are sent as strings, e.g. "1", and the limits as numbers, so loadSettings'
        // casts match.
        mapitem.put("heart_monitor_onoff", strOnOff);   // 心率监测总开关
        mapitem.put("sport_monitor_onoff", strLimitOnOff);  // 运动心率监测开关
        mapitem.put("static_top_limit", staticTopLimitValue);   // 静息心率上限
        mapitem.put("static_lower_limit", staticLowerLimitValue);   // 静息心率下限
        mapitem.put("top_limit", sportTopLimitValue);   // 运动心率上限

        // The whole setting is stored as one JSON string under heart_monitor_list.
        dic.put("heart_monitor_list", mapitem.toJSONString());

        // Message 60031 writes the map with a fresh sequence number and the app token.
        dataObj.setReqMsg(CloudBridgeUtil.CloudMapSetContent(
                60031,
                TimeUtil.generateMsgSN(),
                getMyApp().getToken(),
                dic
        ));

        // Sending is skipped under the same condition as in loadSettings; then the callback never
        // runs and nothing on screen changes.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().c2()) {
            getMyApp().getNetService().f3(dataObj);
        }
    }

    /**
     * 显示静息心率上限选择弹窗
     * 选项：关闭、100、110、120、130
     */
    private void showStaticTopLimitPicker() {
        // A one-element array lets the anonymous callbacks below write the choice they share.
        final int[] selectedValue = new int[1];

        List<String> options = new ArrayList<>();
        options.add(getString(R.string.close_state));
        // Builds five entries: index 0 is off, then 100, 110, 120 and 130.
        for (int value = 100; value <= 130; value += 10) {
            options.add(getString(R.string.heart_rate_warning_value_format, String.valueOf(value)));
        }

        BottomSelectorDialog<String> dialog = new BottomSelectorDialog<>(
                HeartRateSettingActivity.this,
                getString(R.string.health_heartrate_setting_rest_limit_title),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false
        );
        dialog.setData(options);

        dialog.setItemCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String item) {
                // Off maps to 0; any other entry is parsed after the unit_min text is removed,
                // which relies on what is left being a plain number.
                if (item.equals(getString(R.string.close_state))) {
                    selectedValue[0] = 0;
                } else {
                    // 移除单位后转换为数字
                    String valueStr = item.replace(getString(R.string.unit_min), "");
                    selectedValue[0] = Integer.parseInt(valueStr);
                }
                return null;
            }
        });

        dialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Only the resting upper limit changes; the other four values are resent as they
                // are.
                saveSettings(heartMonitorOnOff, sportMonitorOnOff, selectedValue[0], staticLowerLimit, topLimit, eid);
                return null;
            }
        });

        // 设置当前选中值
        if (staticTopLimit == 0) {
            dialog.setSelected(0);
            selectedValue[0] = 0;
        } else {
            // The stored value is looked up by its formatted text, e.g. 120 gives index 3. A value
            // not in the list, such as 125, selects index 0 but keeps 125 as the value a confirm
            // without a new pick sends.
            int selectedIndex = options.indexOf(
                    getString(R.string.heart_rate_warning_value_format, String.valueOf(staticTopLimit))
            );
            dialog.setSelected(selectedIndex == -1 ? 0 : selectedIndex);
            selectedValue[0] = staticTopLimit;
        }

        dialog.show();
    }

    /**
     * 显示运动心率上限选择弹窗
     * 选项：155-180，步长1
     */
    private void showTopLimitDialog() {
        // The range runs from 155 to 180 in steps of 1, starting at the current topLimit as text.
        LimitSettingDialog dialog = new LimitSettingDialog(
                HeartRateSettingActivity.this,
                getString(R.string.heart_rate_warning_limit),
                155, 180, 1,
                String.valueOf(topLimit)
        );

        dialog.setListener(new LimitSettingDialog.LimitSelectionListener() {
            @Override
            public void onConfirm(String selectedValue) {
                int value;
                // The text 关闭 maps to 0, the off value; any other text must parse as an integer.
                if (selectedValue.equals("关闭")) {
                    value = 0;
                } else {
                    value = Integer.parseInt(selectedValue);
                }
                // Only the sport upper limit changes; the rest are resent unchanged.
                saveSettings(heartMonitorOnOff, sportMonitorOnOff, staticTopLimit, staticLowerLimit, value, eid);
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.show();
    }

    /**
     * 显示静息心率下限选择弹窗
     * 选项：关闭、60、70、80
     */
    private void showStaticLowerLimitPicker() {
        // Shared between the item and confirm callbacks, as in the upper-limit picker.
        final int[] selectedValue = new int[1];

        List<String> options = new ArrayList<>();
        options.add(getString(R.string.close_state));
        // Builds four entries: off, then 60, 70 and 80.
        for (int value = 60; value <= 80; value += 10) {
            options.add(getString(R.string.heart_rate_warning_value_format, String.valueOf(value)));
        }

        BottomSelectorDialog<String> dialog = new BottomSelectorDialog<>(
                HeartRateSettingActivity.this,
                getString(R.string.health_heartrate_setting_rest_low_limit_title),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false
        );
        dialog.setData(options);

        dialog.setItemCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String item) {
                if (item.equals(getString(R.string.close_state))) {
                    selectedValue[0] = 0;
                } else {
                    // 移除单位后转换为数字
                    String valueStr = item.replace(getString(R.string.unit_min), "");
                    selectedValue[0] = Integer.parseInt(valueStr);
                }
                return null;
            }
        });

        dialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Only the resting lower limit changes; the other values are resent unchanged.
                saveSettings(heartMonitorOnOff, sportMonitorOnOff, staticTopLimit, selectedValue[0], topLimit, eid);
                return null;
            }
        });

        // 设置当前选中值
        if (staticLowerLimit == 0) {
            dialog.setSelected(0);
            selectedValue[0] = 0;
        } else {
            // For example 70 gives index 2. A value not in the list selects index 0 but is kept as
            // the value to send.
            int selectedIndex = options.indexOf(
                    getString(R.string.heart_rate_warning_value_format, String.valueOf(staticLowerLimit))
            );
            dialog.setSelected(selectedIndex == -1 ? 0 : selectedIndex);
            selectedValue[0] = staticLowerLimit;
        }

        dialog.show();
    }

    /**
     * Finds the views and attaches listeners. The fields still hold their defaults here, so the
     * sport toggle starts disabled and the rows ignore clicks until a load turns the master switch
     * on.
     */
    private void initView() {
        // 返回按钮
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 遮罩层
        maskLayout = findViewById(R.id.ly_mask);
        maskLayout2 = findViewById(R.id.ly_mask2);
        maskLayout3 = findViewById(R.id.ly_mask3);

        // 心率监测总开关
        heartMonitorToggle = findViewById(R.id.tg_all_day_onoff);
        heartMonitorToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user press, so the setChecked calls in the load and
                // save callbacks do not start another save.
                if (buttonView.isPressed()) {
                    int onoff = isChecked ? 1 : 0;
                    // The new master value goes only into the request; heartMonitorOnOff changes
                    // only if the save succeeds.
                    saveSettings(onoff, sportMonitorOnOff, staticTopLimit, staticLowerLimit, topLimit, eid);
                }
            }
        });

        // 运动心率监测开关
        limitToggle = findViewById(R.id.tg_limit_onoff);
        limitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    int onoff = isChecked ? 1 : 0;
                    saveSettings(heartMonitorOnOff, onoff, staticTopLimit, staticLowerLimit, topLimit, eid);
                }
            }
        });
        limitToggle.setEnabled(heartMonitorOnOff != 0);

        // 静息心率上限点击
        LinearLayout lyHigh = findViewById(R.id.ly_high);
        staticTopLimitView = findViewById(R.id.tv_high_value);
        lyHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the master switch is off the row does nothing, even if the mask lets the
                // click through.
                if (heartMonitorOnOff == 0) {
                    return;
                }
                showStaticTopLimitPicker();
            }
        });

        // 静息心率下限点击
        LinearLayout lyLow = findViewById(R.id.ly_low);
        staticLowerLimitView = findViewById(R.id.tv_low_value);
        lyLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heartMonitorOnOff == 0) {
                    return;
                }
                showStaticLowerLimitPicker();
            }
        });

        // 运动心率上限点击
        LinearLayout lyLimitHigh = findViewById(R.id.ly_limit_high_rate);
        limitHighValueView = findViewById(R.id.tv_limit_high_value);
        lyLimitHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heartMonitorOnOff == 0) {
                    return;
                }
                showTopLimitDialog();
            }
        });

        // 初始化显示
        limitHighValueView.setText(formatWarningValue(topLimit));
    }

    /**
     * Views must exist before loadSettings, because its reply writes into them, and eid must be
     * set before either runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_setting2);
        // Tints the status bar with the holiday_safe_bg colour from resources.
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));

        app = (BralalorApp) getApplication();
        // Assumes a current user with a focus watch; its EID is used for both loading and saving.
        eid = app.getCurUser().getFocusWatch().getEid();

        initView();
        loadSettings(eid);
    }
}
