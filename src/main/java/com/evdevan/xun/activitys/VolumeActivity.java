/*
 * Shows and changes three settings of the focused watch: volume level, vibrate mode and screen
 * brightness (led_level). onCreate first loads values cached under the watch eid and then asks the
 * server for the current config. onResume pushes the field values into the two seekbars and the
 * result text. Moving a seekbar or choosing a dialog item sends a set request, and doCallBack
 * handles both replies. A confirmed set or query applies the new values and caches them. A failed
 * set re-applies the previous field values so the seekbar snaps back.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ProgressListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.views.VolumeConfigSeekbar;

import java.util.AbstractMap;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class VolumeActivity extends NormalActivity implements View.OnClickListener,
        CloudCallback {

    private VolumeConfigSeekbar ledSeekBar;
    private VolumeConfigSeekbar volumeSeekBar;
    private ImageButton backButton;
    private View noticeView;
    /**
     * Server value, not a seekbar position: applyLedLevel maps 1, 4 and 10 to positions 0, 1 and
     * 2.
     */
    private int ledLevel = 10;             //屏幕亮
    /**
     * Server value from 0 to 6; applyVolumeLevel folds each pair into one of four seekbar
     * positions.
     */
    private int volumeLevel = 6;

    /**
     * 6, or 4 for a 501 device. It is used when nothing is cached and when the server reply has no
     * usable volume_level.
     */
    private int defaultVolumeLevel;
    private int vibrateMode = 3;           //提醒方式：1仅响铃 2仅震动 3响铃和震动

    private View lightTitleView;
    private TextView resultText;
    private TextView titleText;
    private WatchData watch;
    private NetService netService;

    private ArrayList ledLevelLabels = new ArrayList();
    private ArrayList volumeLabels = new ArrayList();

    public VolumeActivity() {
    }

    /**
     * Cache keys are the eid with the setting name appended; eid E1 and led_level give
     * E1led_level.
     */
    private void deleteSetting(String key) {
        myApp.deletValue(watch.getEid() + key);
    }

    private void loadSettings() {
        this.ledLevel = myApp.getIntValue(watch.getEid() + "led_level", 10);
        this.defaultVolumeLevel = 6;
        if (this.watch.isDevice501()) {
            this.defaultVolumeLevel = 4;
        }

        // Each cached value overrides its default, but nothing is shown until applySettings runs
        // in onResume.
        this.volumeLevel = myApp.getIntValue(this.watch.getEid() + "volume_level", this.defaultVolumeLevel);
        this.vibrateMode = myApp.getIntValue(this.watch.getEid() + "volumevibrate", 3);
    }

    private boolean hasSetting(String key) {
        return myApp.hasValue(this.watch.getEid() + key);
    }

    private void initListeners() {
        this.backButton.setOnClickListener(this);
        this.volumeSeekBar.setResponseOnTouch(new ProgressListener2() {
            @Override
            public void onProgress(int progress) {
                // Position p is sent as p*2, giving 0, 2, 4 or 6. A 501 device sends 5 instead of
                // 6 at the top position. applyVolumeLevel maps 5 and 6 to the same top position.
                if (VolumeActivity.this.watch.isDevice501() && progress == 3) {
                    VolumeActivity.this.sendSettingRequest(5, "volume_level");
                } else {
                    VolumeActivity.this.sendSettingRequest(progress * 2, "volume_level");
                }

            }
        });
        this.ledSeekBar.setResponseOnTouch(new ProgressListener2() {
            @Override
            public void onProgress(int progress) {
                // Seekbar positions 0, 1 and 2 become brightness values 1, 4 and 10. Any higher
                // position is sent as 10.
                int iprogress;
                if (progress == 0) {
                    iprogress = 1;
                } else if (progress == 1) {
                    iprogress = 4;
                } else {
                    iprogress = 10;
                }

                VolumeActivity.this.sendSettingRequest(iprogress, "led_level");
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list order fixes the positions reported by the dialog, in the same order as
                // the labels.
                ArrayList<String> list = new ArrayList<>();
                list.add(VolumeActivity.this.getText(R.string.only_volume).toString());
                list.add(VolumeActivity.this.getText(R.string.only_vibrate).toString());
                list.add(VolumeActivity.this.getText(R.string.volume_and_vibrate).toString());
                CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(VolumeActivity.this, VolumeActivity.this.getText(R.string.watch_notice_method).toString(), list, new CustomSelectDialogUtil.AdapterItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // A tap on the entry equal to the current vibrateMode sends nothing. The
                        // current mode is also passed to the dialog as its selected index.
                        if (vibrateMode != position) {
                            sendSettingRequest(position, "volumevibrate");
                        }
                    }
                }, VolumeActivity.this.vibrateMode, new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String result) {
                    }
                }, VolumeActivity.this.getText(R.string.cancel).toString()).show();
            }
        };
        this.noticeView.setOnClickListener(onClickListener);
    }

    private void initViews() {
        this.titleText = (TextView) this.findViewById(R.id.tv_title);
        this.backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
        this.lightTitleView = this.findViewById(R.id.light_title);
        this.volumeSeekBar = (VolumeConfigSeekbar) this.findViewById(R.id.myCustomSeekBar);
        this.volumeLabels.add(this.getString(R.string.watch_volume_silence));
        this.volumeLabels.add(this.getString(R.string.watch_volume_low));
        this.volumeLabels.add(this.getString(R.string.watch_volume_middle));
        this.volumeLabels.add(this.getString(R.string.watch_volume_high));
        // Four volume labels, matching the four positions that applyVolumeLevel produces.
        this.volumeSeekBar.setLabels(this.volumeLabels);
        this.ledSeekBar = (VolumeConfigSeekbar) this.findViewById(R.id.myCustomConfigSeekBar);
        this.ledLevelLabels.add(this.getString(R.string.watch_light_dark));
        this.ledLevelLabels.add(this.getString(R.string.watch_volume_middle));
        this.ledLevelLabels.add(this.getString(R.string.watch_light_bright));
        // Three brightness labels, matching positions 0 to 2.
        this.ledSeekBar.setLabels(this.ledLevelLabels);
        this.noticeView = this.findViewById(R.id.watch_notice_view);
        this.resultText = (TextView) this.findViewById(R.id.volume_result_text);
    }

    @Override
    public void onClick(View v) {
        if (this.backButton == v) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_volume);
        this.watch = this.myApp.getCurUser().getFocusWatch();
        this.netService = this.myApp.getNetService();
        this.initViews();
        this.initListeners();
        // Cached values load before the query is sent, so the screen shows them until the server
        // reply replaces them.
        this.loadSettings();
        this.querySettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields, which callbacks may have changed, are shown again
        // when the screen returns.
        this.updateViews();
        this.applySettings();
    }

    private void querySettings() {
        String eid = this.watch.getEid();
        // The reply arrives in doCallBack under CID 60052.
        String[] keys = new String[]{"volume_level", "volumevibrate", "led_level"};
        if (this.netService != null) {
            this.netService.getDeviceConfigs(eid, keys, this);
        }

    }

    private void saveSetting(String key, int value) {
        this.myApp.setValue(this.watch.getEid() + key, value);
    }

    private void sendSettingRequest(int value, String key) {
        // The focus watch is read again here rather than taken from the watch field. Its family id
        // is sent as the phoneNo argument. The reply arrives under CID 60032.
        String eid = this.myApp.getCurUser().getFocusWatch().getEid();
        String phoneNo = this.myApp.getCurUser().getFocusWatch().getFamilyId();
        if (this.netService != null) {
            this.netService.setDeviceConfig(eid, phoneNo, key, Integer.toString(value), this);
        }

    }

    private void updateViews() {
        // The brightness section is shown only for a 105 device, or for a 102 device that also
        // passes isControledByVersion with T26. Every other watch gets the plain title and a
        // hidden light section.
        if ((!this.myApp.isControledByVersion(this.watch, false, "T26") || !this.watch.isDevice102()) && !this.watch.isDevice105()) {
            this.titleText.setText(R.string.volume_vibrate);
        } else {
            this.titleText.setText(R.string.volume_vibrate_led);
        }

        if ((!this.myApp.isControledByVersion(this.watch, false, "T26") || !this.watch.isDevice102()) && !this.watch.isDevice105()) {
            this.lightTitleView.setVisibility(View.GONE);
        } else {
            this.lightTitleView.setVisibility(View.VISIBLE);
        }

    }

    private void applySettings() {
        this.applyLedLevel(this.ledLevel);
        this.applyVolumeLevel(this.volumeLevel);
        this.applyVibrateMode(this.vibrateMode);
    }

    private void applyLedLevel(int value) {
        this.ledLevel = value;
        int progress;
        // Reverse of the listener mapping: 10 goes to 2, 4 goes to 1, 1 goes to 0. Any other value
        // sets position 10.
        if (value == 10) {
            progress = 2;
        } else if (value == 4) {
            progress = 1;
        } else if (value == 1) {
            progress = 0;
        } else {
            progress = 10;
        }

        this.ledSeekBar.setProgress(progress);
    }

    private void applyVolumeLevel(int value) {
        this.volumeLevel = value;
        int progress;
        // Pairs collapse onto positions: 5 or 6 go to 3, 3 or 4 go to 2, 1 or 2 go to 1, and 0
        // goes to 0. Any other value sets position 6.
        if (value != 5 && value != 6) {
            if (value != 3 && value != 4) {
                if (value != 1 && value != 2) {
                    if (value == 0) {
                        progress = 0;
                    } else {
                        progress = 6;
                    }
                } else {
                    progress = 1;
                }
            } else {
                progress = 2;
            }
        } else {
            progress = 3;
        }

        this.volumeSeekBar.setProgress(progress);
    }

    private void applyVibrateMode(int value) {
        this.vibrateMode = value;
        // Values other than 1, 2 or 3 still update the field but leave the text unchanged.
        if (value == 1) {
            this.resultText.setText(R.string.only_volume);
        } else if (value == 2) {
            this.resultText.setText(R.string.only_vibrate);
        } else if (value == 3) {
            this.resultText.setText(R.string.volume_and_vibrate);
        }

    }

    @Override
    public void doCallBack(JSONObject msg, JSONObject msgRet) {
        int cid;
        int rc;
        String pl_message_setting;
        AbstractMap plCmd2;
        String pl_vibrate_mode;
        String pl_led_level;
        AbstractMap pl;
        // The reply's CID selects the handler: 60032 for a set and 60052 for the query.
        cid = (Integer) msgRet.get("CID");
        switch (cid) {
            case 60032:
                rc = CloudBridgeUtil.getCloudMsgRC(msgRet);
                // Values are read from the sent message, not from the reply, so only the key that
                // was actually set is applied.
                plCmd2 = CloudBridgeUtil.getCloudMsgPL(msg);
                pl_led_level = (String) plCmd2.get("led_level");
                pl_message_setting = (String) plCmd2.get("volume_level");
                pl_vibrate_mode = (String) plCmd2.get("volumevibrate");
                // Any positive code counts as success. The sent value is applied, which also
                // updates the field, and then cached.
                if (rc > 0) {
                    if (pl_message_setting != null && pl_message_setting.length() > 0) {
                        applyVolumeLevel(Integer.parseInt(pl_message_setting));
                        saveSetting("volume_level", Integer.parseInt(pl_message_setting));
                    }

                    if (pl_vibrate_mode != null && pl_vibrate_mode.length() > 0) {
                        applyVibrateMode(Integer.parseInt(pl_vibrate_mode));
                        saveSetting("volumevibrate", Integer.parseInt(pl_vibrate_mode));
                    }

                    if (pl_led_level != null && pl_led_level.length() > 0) {
                        applyLedLevel(Integer.parseInt(pl_led_level));
                        saveSetting("led_level", Integer.parseInt(pl_led_level));
                    }
                } else if (rc == -200) {
                    ToastUtil2.showToast( this, this.getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                    if (pl_message_setting != null && pl_message_setting.length() > 0) {
                        applyVolumeLevel(this.volumeLevel);
                    }

                    if (pl_led_level != null && pl_led_level.length() > 0) {
                        applyLedLevel(this.ledLevel);
                    }
                } else if (rc == -201 || rc == -202) {
                    ToastUtil2.showToast( this, this.getString(R.string.network_err), Toast.LENGTH_SHORT);
                    if (pl_message_setting != null && pl_message_setting.length() > 0) {
                        applyVolumeLevel(this.volumeLevel);
                    }

                    if (pl_led_level != null && pl_led_level.length() > 0) {
                        applyLedLevel(this.ledLevel);
                    }
                } else if (rc == -12) {
                    ToastUtil2.showToast( this, this.getString(R.string.set_error), Toast.LENGTH_SHORT);
                    if (pl_message_setting != null && pl_message_setting.length() > 0) {
                        applyVolumeLevel(this.volumeLevel);
                    }

                    if (pl_led_level != null && pl_led_level.length() > 0) {
                        applyLedLevel(this.ledLevel);
                    }
                }
                break;
            case 60052:
                if (CloudBridgeUtil.getCloudMsgRC(msgRet) == 1) {
                    pl = (JSONObject) msgRet.get("PL");
                    pl_message_setting = (String) pl.get("volume_level");
                    // The literal text null counts as absent. With no usable value, a cached entry
                    // is deleted and the view falls back to defaultVolumeLevel.
                    if (pl_message_setting != null && pl_message_setting.length() > 0 && !pl_message_setting.equals("") && !pl_message_setting.equals("null")) {
                        this.volumeLevel = Integer.parseInt(pl_message_setting);
                        this.applyVolumeLevel(this.volumeLevel);
                        this.saveSetting("volume_level", this.volumeLevel);
                    } else if (this.hasSetting("volume_level")) {
                        this.deleteSetting("volume_level");
                        this.applyVolumeLevel(this.defaultVolumeLevel);
                    }

                    pl_message_setting = (String) pl.get("volumevibrate");
                    if (pl_message_setting != null && pl_message_setting.length() > 0 && !pl_message_setting.equals("") && !pl_message_setting.equals("null")) {
                        this.vibrateMode = Integer.parseInt(pl_message_setting);
                        // 0 is read as 3, ring and vibrate. When no usable value arrives, only the
                        // cache entry is removed and the shown mode stays as it was.
                        if (this.vibrateMode == 0) {
                            this.vibrateMode = 3;
                        }

                        this.applyVibrateMode(this.vibrateMode);
                        this.saveSetting("volumevibrate", this.vibrateMode);
                    } else if (this.hasSetting("volumevibrate")) {
                        this.deleteSetting("volumevibrate");
                    }

                    pl_message_setting = (String) pl.get("led_level");
                    if (pl_message_setting != null && pl_message_setting.length() > 0 && !pl_message_setting.equals("") && !pl_message_setting.equals("null")) {
                        this.ledLevel = Integer.parseInt(pl_message_setting);
                        // 0 is read as 10, the brightest level. A non-numeric string would make
                        // parseInt throw.
                        if (this.ledLevel == 0) {
                            this.ledLevel = 10;
                        }

                        this.applyLedLevel(this.ledLevel);
                        this.saveSetting("led_level", this.ledLevel);
                    } else if (this.hasSetting("led_level")) {
                        this.deleteSetting("led_level");
                    }
                }
        }

    }
}
