/*
 * Shows one on/off switch for the focused watch's "story_dl_opt" cloud setting, reading it when
 * created and writing it when tapped. Both requests answer through doCallBack, which picks the
 * read or write branch by the response's CID. The wifiOnlyEnabled flag mirrors the switch image.
 * setPending blocks a second write until the first write's reply arrives. A tap leaves the image
 * unchanged; it flips only on a write reply with a positive RC.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

public class StoryWifiOnlyActivity extends NormalActivity implements View.OnClickListener, CloudCallback {

    private ImageView switchWifiOnlyOnOff, titleBackButton;
    /**
     * Stays false until a read reply arrives, so a tap before then sends "1".
     */
    private boolean wifiOnlyEnabled = false;
    /**
     * Set when a write is sent and cleared only by a 60032 reply; until then further switch taps
     * return early.
     */
    private boolean setPending = false;

    // 从云端拉取当前 WiFi 下载设置
    private void loadStorySettings() {
        // With no net service nothing is requested and wifiOnlyEnabled keeps its default of false.
        if (myApp.getNetService() != null) {
            String[] params = {"story_dl_opt"};
            myApp.getNetService().getConfigValues(
                    myApp.getCurUser().getFocusWatch().getEid(),
                    params, this);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ximalaya_story_settings);
        switchWifiOnlyOnOff = findViewById(R.id.switch_wifi_only_offon);
        switchWifiOnlyOnOff.setOnClickListener(this);
        titleBackButton = findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(this);
    }

    @Override
    public void doCallBack(JSONObject requestData, JSONObject responseData) {
        // CIDs other than the two cases fall through the switch and are ignored.
        int cid = (Integer) responseData.get("CID");
        switch (cid) {
            case 60052:
                if (CloudBridgeUtil.getCloudMsgRC(responseData) == 1) {
                    JSONObject rbody = (JSONObject) responseData.get("PL");
                    String strMode = (String) rbody.get("story_dl_opt");
                    // Any non-empty value other than "0" turns the switch on, so "1" and "2" both
                    // count as enabled; a null or empty value leaves the current state as it is.
                    if (strMode != null && strMode.length() > 0) {
                        if (strMode.equals("0")) {
                            switchWifiOnlyOnOff.setBackgroundResource(R.drawable.switch_off);
                            wifiOnlyEnabled = false;
                        } else {
                            switchWifiOnlyOnOff.setBackgroundResource(R.drawable.switch_on);
                            wifiOnlyEnabled = true;
                        }
                    }
                } else {
                    ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                }
                break;
            case 60032:
                setPending = false;
                int rc = CloudBridgeUtil.getCloudMsgRC(responseData);
                // Flips the stored state instead of reading back the sent value; this holds
                // because setPending stops wifiOnlyEnabled from changing between send and reply.
                // An RC of zero, or a negative code not listed below, shows no toast.
                if (rc > 0) {
                    if (wifiOnlyEnabled) {
                        wifiOnlyEnabled = false;
                        switchWifiOnlyOnOff.setBackgroundResource(R.drawable.switch_off);
                    } else {
                        wifiOnlyEnabled = true;
                        switchWifiOnlyOnOff.setBackgroundResource(R.drawable.switch_on);
                    }
                } else if (rc == -200) {
                    ToastUtil2.showToast(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                } else if (rc == -201 || rc == -202) {
                    ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else if (rc == -12) {
                    ToastUtil2.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.switch_wifi_only_offon) {
            String selectwid = myApp.getCurUser().getFocusWatch().getEid();
            String familyId = myApp.getCurUser().getFocusWatch().getFamilyId();
            if (myApp.getNetService() == null || setPending) {
                return;
            }
            // Set before sending, so a quick second tap returns early instead of sending a second
            // write.
            setPending = true;
            if (wifiOnlyEnabled) {
                // 当前已开启 → 关闭
                myApp.getNetService().setConfigValue(selectwid, familyId, "story_dl_opt", "0", this);
            } else {
                // 当前已关闭 → 开启
                myApp.getNetService().setConfigValue(selectwid, familyId, "story_dl_opt", "1", this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_wifi_only);
        // initView runs first so switchWifiOnlyOnOff is assigned before a read reply reaches
        // doCallBack.
        initView();
        loadStorySettings();
    }
}
