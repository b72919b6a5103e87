/*
 * Shows the health settings menu for the currently focused watch, with five fixed entries that
 * open the per-metric setting screens. A cloud flag, fatigue_monitor_limit, is read on creation
 * into discoverEnabled, and the user can switch it on or off through confirmation dialogs that
 * send a set request. That flag gates entries 2 to 4 and shows or hides discoverGroup. Both cloud
 * replies update the same field and group, so whichever reply arrives last decides what is shown.
 */
package com.evdevan.xun.healthV3.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.healthV3.settings.adapters.SettingMainListAdapter;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class SettingMainActivity extends NormalAppCompatActivity {
    SettingMainListAdapter listAdapter;
    /**
     * Parallel to titleResIds: index i of both arrays is list row i, and that row index is what
     * the switch in initView matches on (0 heart rate, 1 oxygen, 2 fatigue, 3 mood, 4 pressure).
     */
    private static final int[] iconResIds = new int[]{
            R.drawable.icon_heartrate_circle,
            R.drawable.icon_oxy_circle,
            R.drawable.icon_fatigue_circle,
            R.drawable.icon_mood_circle,
            R.drawable.icon_pressure_circle};
    private static final int[] titleResIds = new int[]{
            R.string.health_setting_heartrate_title,
            R.string.health_setting_oxygen_title,
            R.string.health_fatigue_monitor_title,
            R.string.health_setting_emotion_title,
            R.string.health_setting_pressure_title};

    private String eid;
    /**
     * False until a cloud reply says otherwise, so if the read fails or is never sent, rows 2 to 4
     * open the enable dialog instead of their screens.
     */
    private boolean discoverEnabled = false;

    private TextView discoverTextView;
    private Group discoverGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        // eid is read once here and reused by both the read and the set requests, so they target
        // the watch that was focused when the screen opened.
        eid = this.getMyApp().getCurUser().getFocusWatch().getEid();
        initView();
        // Called after initView because the reply callback writes to discoverGroup, which initView
        // assigns.
        loadFatigueMonitorStatus();
    }

    /**
     * Builds request 60051 carrying the watch EID and a one-element Keys array naming
     * fatigue_monitor_limit. It is sent only when the net service exists and is connected;
     * otherwise no request goes out and the screen keeps the disabled state.
     */
    private void loadFatigueMonitorStatus(){
        MyMsgData mapMsg = new MyMsgData();
        mapMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqObj, JSONObject rspObj) {
                int rspRC = CloudBridgeUtil.getCloudMsgRC(rspObj);
                if (rspRC == 1) {
                    JSONObject parameters = CloudBridgeUtil.getCloudMsgPL(rspObj);
                    // Only the string "1" enables; "0", any other value or a missing key (null)
                    // all yield false.
                    String status = (String)parameters.get("fatigue_monitor_limit");
                    discoverEnabled = "1".equals(status);
                    discoverGroup.setVisibility(discoverEnabled ? View.VISIBLE : View.INVISIBLE);
                } else {
                    LogUtil.e("mapGetDiscoverStatus rc=" + rspRC);
                }
            }
        });
        JSONArray pl3 = new JSONArray();
        String statusKey = "fatigue_monitor_limit";
        pl3.add(statusKey);
        JSONObject pl2 = new JSONObject();
        pl2.put("EID", eid);
        pl2.put("Keys", pl3);
        mapMsg.setReqMsg(getMyApp().obtainCloudMsgContent(60051, pl2));
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendNetMsg(mapMsg);
        }
    }

    /**
     * Sends request 60031 setting fatigue_monitor_limit for the watch's family and EID; status 1
     * is sent as "1" and any other value as "0". The local flag, the cached app value under eid +
     * "discover_status" and the group's visibility change only when the reply code is 1; any other
     * code shows a toast and leaves the state as it was. Unlike the read, this sends whenever the
     * net service exists, without checking the connection.
     */
    private void setDiscoverStatus(int status) {
        MyMsgData map_msg = new MyMsgData();
        map_msg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jReq, JSONObject jRsp) {
                int rspRC = CloudBridgeUtil.getCloudMsgRC(jRsp);
                if (rspRC == 1) {
                    getMyApp().setValue(eid + "discover_status", status);
                    // Mirrors the request mapping: 0 disables, any other status value enables.
                    if (status == 0) {
                        discoverEnabled = false;
                        discoverGroup.setVisibility(View.INVISIBLE);
                    } else {
                        discoverEnabled = true;
                        discoverGroup.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil2.showToast(SettingMainActivity.this, getString(R.string.set_error));
                }
            }
        });
        JSONObject pl2 = new JSONObject();
        String statusKey = "fatigue_monitor_limit";
        int sn = TimeUtil.generateMsgSN();
        String statusStr = status == 1 ? "1" : "0";
        pl2.put(statusKey, statusStr);
        pl2.put("TGID", getMyApp().getCurUser().getFocusWatch().getFamilyId());
        pl2.put("TEID", eid);
        pl2.put("settype", "true");
        map_msg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, sn, getMyApp().getToken(), pl2));
        if(getMyApp().getNetService()!=null) {
            getMyApp().getNetService().sendNetMsg(map_msg);
        }
    }

    /**
     * Confirming this dialog turns the flag off by sending status 0.
     */
    private void showExitDialog() {
        BottomSelectorDialog dialog = new BottomSelectorDialog<>(this, getString(R.string.health_setting_monitor_discover_exit_title), BottomSelectorDialog.TYPE.TYPE_NOR,
                R.layout.item_bottom_map, true, false, getString(R.string.health_setting_monitor_discover_exit_content));
        dialog.setConfirmCallback(() -> {
            setDiscoverStatus(0);
            return null;
        });
        dialog.show();
    }

    /**
     * Same kind of dialog as the exit one, but with agree and refuse button labels; agreeing sends
     * status 1.
     */
    private void showEnableDialog() {
        BottomSelectorDialog dialog = new BottomSelectorDialog<>(this, getString(R.string.health_setting_monitor_discover_title), BottomSelectorDialog.TYPE.TYPE_NOR,
                R.layout.item_bottom_map, true, false, getString(R.string.health_setting_monitor_discover_content), true, false, getString(R.string.health_monitor_fatigue_auth_dlg_agree), getString(R.string.health_monitor_fatigue_auth_dlg_refuse));
        dialog.setConfirmCallback(() -> {
            setDiscoverStatus(1);
            return null;
        });
        dialog.show();
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rvList = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        listAdapter = new SettingMainListAdapter(this, iconResIds, titleResIds, new SettingMainListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // fatigue, emotion and pressure settings need discover monitoring enabled first
                switch (position) {
                    case 0:
                        startActivity(new Intent(SettingMainActivity.this, HeartRateSettingActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(SettingMainActivity.this, OxySettingActivity.class));
                        break;
                    case 2:
                        // Rows 2 to 4 need the flag; while it is off the tap opens the enable
                        // dialog and returns, so the setting screen is not opened.
                        if (!discoverEnabled) {
                            showEnableDialog();
                            return;
                        }
                        startActivity(new Intent(SettingMainActivity.this, FatigueSettingActivity.class));
                        break;
                    case 3:
                        if (!discoverEnabled) {
                            showEnableDialog();
                            return;
                        }
                        startActivity(new Intent(SettingMainActivity.this, EmotionSettingActivity.class));
                        break;
                    case 4:
                        if (!discoverEnabled) {
                            showEnableDialog();
                            return;
                        }
                        startActivity(new Intent(SettingMainActivity.this, PressureSettingActivity.class));
                        break;
                }
            }
        });
        rvList.setAdapter(listAdapter);

        discoverTextView = findViewById(R.id.tv_discover);
        // The same text toggles both ways: it offers to turn the flag off when it is on and to
        // turn it on when it is off.
        discoverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discoverEnabled) {
                    showExitDialog();
                } else {
                    showEnableDialog();
                }
            }
        });
        discoverGroup = findViewById(R.id.group_discover);
    }
}
