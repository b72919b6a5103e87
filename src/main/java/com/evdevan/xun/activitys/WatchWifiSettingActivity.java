/*
 * Shows one "keep connected" switch for a watch and keeps its value in the app's string store
 * under the watch eid followed by "keep_wifi_connect". onCreate resolves the watch and builds the
 * views, then asks the cloud for the wifi authorisation result; the current value is queried only
 * when the watch is authorised or an admin accepts the authorisation dialog. Clicking the switch
 * sends a cloud map-set request. The query reply and the set reply both arrive in doCallBack, told
 * apart by CID, and each writes the store and redraws the switch. The click handler reads that
 * same store to pick the next value, so the store must hold the latest reply.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.PersonalAuth;

import net.minidev.json.JSONObject;

public class WatchWifiSettingActivity extends NormalActivity implements CloudCallback {

    private ImageButton backButton;
    private TextView titleView;

    private ImageButton switchButton;
    private TextView keepConnectText;
    private TextView keepConnectDescText;

    private NetService netService;
    private WatchData watch;

    /**
     * Watch config type read in initData. It picks the label texts and the switch state used when
     * no value is stored yet: type 1 shows on, any other type shows off.
     */
    private int wifiSettingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_wifi_setting);

        Intent intent = getIntent();
        String eid = intent.getStringExtra("eid");
        // The intent's eid may be absent or match no watch, so the focused watch is used instead.
        watch = this.myApp.getCurUser().queryWatchDataByEid(eid);
        if (watch == null) {
            watch = this.myApp.getCurUser().getFocusWatch();
        }

        netService = this.myApp.getNetService();

        // initView must run first, because initData and setListeners use the view fields it sets.
        initView();
        initData();
        setListeners();

        // 从云端获取wifi授权结果
        PersonalAuth.getAuthResultFromCloud(watch.getEid(), "wifi", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int ret, String msg) {
                // The ret and msg arguments are not read; the branch depends only on the
                // authorisation state that isWifiAuthorised reports for this watch.
                if (false == PersonalAuth.isWifiAuthorised(myApp, watch.getEid())) {
                    // 是管理员就弹授权框，不是就弹非管理员提示框
                    if (myApp.isMeAdmin(watch)) {
                        PersonalAuth.showWifiAuthorisedDialog(WatchWifiSettingActivity.this, myApp,
                                myApp.getCurUser().getEid(),
                                watch.getEid(), new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int ret) {
                                        // Only a dialog result of 1 leads to the query; any other
                                        // result leaves the switch at its initial off image.
                                        if (ret == 1) {
                                            queryWifiSettingFromNet();
                                            // Draws the stored value right away. The query reply
                                            // in doCallBack redraws it again once the cloud value
                                            // has been stored.
                                            updateSwitchImage();
                                        }
                                    }
                                });
                    } else {
                        PersonalAuth.showWifiAuthorisedNotAdminDialog(WatchWifiSettingActivity.this, myApp);
                    }
                } else {
                    queryWifiSettingFromNet();
                    updateSwitchImage();
                }


            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing value counts as "0", so the first click sends "1". Any stored value
                // other than "0" or "1" sends nothing. The store is not changed here; it changes
                // only when the set reply succeeds.
                String enabled = myApp.getStringValue(watch.getEid() + "keep_wifi_connect", "0");
                if ("0".equals(enabled)) {
                    sendWifiSetting(watch.getEid(), "keep_wifi_connect", "1");
                } else if ("1".equals(enabled)) {
                    sendWifiSetting(watch.getEid(), "keep_wifi_connect", "0");
                }
            }
        });
    }

    private void sendWifiSetting(String wearEid, String key, String val) {
        String partnerId = watch.getFamilyId();
        // Passes this activity as the callback, so the reply comes back to doCallBack under CID
        // 60032.
        netService.sendMapSetRequestWithSn(wearEid, partnerId, key, val, this);
    }

    private void queryWifiSettingFromNet() {
        // Only this one key is requested; its reply comes back under CID 60032's query
        // counterpart, CID 60052.
        String [] query_keys = new String []{"keep_wifi_connect"};
        if (netService != null) {
            netService.requestValuesByKeys(watch.getEid(), query_keys, this);
        }
    }

    /**
     * The stored value wins over the type default. For example, with type 1 and nothing stored,
     * val is "1" and the switch shows on; once "0" is stored, it shows off.
     */
    private void updateSwitchImage() {
        String val = "0";
        if (wifiSettingType == 1) {
            val = "1";
        }
        String deftVal = myApp.getStringValue(watch.getEid() + "keep_wifi_connect", val);

        if ("0".endsWith(deftVal)) {
            switchButton.setImageResource(R.drawable.switch_off);
        } else if ("1".endsWith(deftVal)) {
            switchButton.setImageResource(R.drawable.switch_on);
        }
    }

    private void initData() {
        titleView.setText(getText(R.string.title_keep_wifilist));
        // Off until a stored or queried value is drawn by updateSwitchImage.
        switchButton.setImageResource(R.drawable.switch_off);
        wifiSettingType = myApp.getCurWatchConfigData().getValue_wifi_setting_type();
        switch (wifiSettingType) {
            case 0:
                keepConnectText.setText(R.string.keep_wifi_connect);
                keepConnectDescText.setText(R.string.keep_wifi_connect_desc);
                break;
            case 1:
                //type1是760
                keepConnectText.setText(R.string.keep_wifi_connect_760);
                keepConnectDescText.setText(R.string.keep_wifi_connect_desc_760);
                break;
            case 2:
                //type2是560
                keepConnectText.setText(R.string.keep_wifi_connect);
                keepConnectDescText.setText(R.string.keep_wifi_connect_desc_560);
                break;
            case 3:
                keepConnectText.setText(R.string.keep_wifi_connect_type3);
                keepConnectDescText.setText(R.string.keep_wifi_connect_desc_type3);
                break;
            default:
                keepConnectText.setText(R.string.keep_wifi_connect);
                keepConnectDescText.setText(R.string.keep_wifi_connect_desc);
                break;

        }
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        switchButton = (ImageButton) findViewById(R.id.btn_keep_connect);
        keepConnectText = (TextView) findViewById(R.id.tv_keep_connect);
        keepConnectDescText = (TextView) findViewById(R.id.tv_keep_connect_desc);
    }

    @Override
    public void doCallBack(JSONObject jsonObjOut, JSONObject jsonObjIn) {
        int rc;
        // CID tells which request this reply answers: 60052 for the query, 60032 for the set.
        int cid = (int) jsonObjIn.get("CID");
        switch (cid) {
            case 60052:
                // 查询wifi设置的返回
                rc = CloudBridgeUtil.getCloudMsgRC(jsonObjIn);
                if (rc == 1) {
                    JSONObject pl = (JSONObject) jsonObjIn.get("PL");
                    String keepWifiConnect = (String) pl.get("keep_wifi_connect");
                    // A missing or empty value leaves the store unchanged, but the switch is still
                    // redrawn from whatever is stored.
                    if (keepWifiConnect != null && !"".equals(keepWifiConnect)) {
                        myApp.setValue(watch.getEid() + "keep_wifi_connect", keepWifiConnect);
                    }
                    updateSwitchImage();
                }
                break;
            case 60032:
                // 设置wifi的返回
                rc = CloudBridgeUtil.getCloudMsgRC(jsonObjIn);
                if (rc == 1) {
                    // The value comes from the outgoing request's PL, not from the reply, so the
                    // stored value is the one that was sent.
                    JSONObject pl = (JSONObject) jsonObjOut.get("PL");
                    String keepWifiConnect = (String) pl.get("keep_wifi_connect");
                    if (keepWifiConnect != null) {
                        myApp.setValue(watch.getEid() + "keep_wifi_connect", keepWifiConnect);
                    }
                    updateSwitchImage();
                } else if (rc == -200) {
                    ToastUtil2.show(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                } else if (rc == -201 || rc == -202) {
                    ToastUtil2.show(this, getString(R.string.network_err),  Toast.LENGTH_SHORT);
                } else if (-12 == rc) {
                    ToastUtil2.show(this, getString(R.string.set_error),  Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
