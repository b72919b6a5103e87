/*
 * Lets the user pick the watch flashlight brightness on a seek bar and pushes each change to the
 * focused watch. The stored level (default 5) seeds the bar and a label. A user drag records the
 * choice, shows a waiting layer and sends a 30011 message. onResponse hides the layer and, on
 * success, saves the chosen level and redraws; on code -12 it toasts and snaps the bar back.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONObject;

/**
 * 手电筒亮度设置
 */
public class LightActivity extends NormalActivity implements
        SeekBar.OnSeekBarChangeListener, ResponseListener {

    private WatchData device;
    private SeekBar seekBar;
    private TextView levelText;
    private View waitingLayer;
    /**
     * 用户选择的手电筒亮度级别
     */
    private int selectedLevel = 7;
    /**
     * Fallback when no level has been saved under "light_brightness_level"; brightnessLevel holds
     * the last level the watch confirmed.
     */
    private int defaultLevel = 5;
    private int brightnessLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取存储的手电筒亮度
        brightnessLevel = myApp.getIntValue("light_brightness_level", defaultLevel);

        setContentView(R.layout.activity_flash);
        device = getMyApp().getCurUser().getFocusWatch();

        initViews();
    }

    private void initViews() {
        // 亮度拖动条
        seekBar = (SeekBar) findViewById(R.id.seek_light_level);
        seekBar.setOnSeekBarChangeListener(this);
        // 亮度描述文字
        levelText = (TextView) findViewById(R.id.tv_light_level);

        // The label is the level followed by "0%", so level 5 reads "50%" and level 7 reads "70%".
        StringBuilder sb = new StringBuilder().append(brightnessLevel).append("0%");

        // 设置初始显示亮度
        levelText.setText(sb.toString());
        // 设置初始滑动进度
        seekBar.setProgress(brightnessLevel);
        // 设置亮度时等待层
        waitingLayer = findViewById(R.id.layer_waiting);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Programmatic setProgress calls from onResponse arrive with fromUser false, so restoring
        // the bar does not send another request. Every distinct step during a drag sends its own
        // request, and selectedLevel keeps only the latest.
        if (fromUser) {
            if (progress != brightnessLevel) {
                selectedLevel = progress;
                // 显示等待层
                waitingLayer.setVisibility(View.VISIBLE);
                // 发送设置手电筒亮度
                sendBrightness("sub_action", 151, selectedLevel);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void sendBrightness(String type, int cmd, int level) {
        CommandRequest request = new CommandRequest();
        request.setListener(this);
        JSONObject json = new JSONObject();
        json.put(type, cmd);
        json.put("Level", level);

        String[] illiMemberWids = new String[]{device.getEid()};
        // The timestamp is narrowed to int, keeping its low 32 bits, and used as the message
        // serial number.
        int sn = Long.valueOf(TimeUtil.getTimestamp()).intValue();

        request.setRequestMsg(MessageUtil.buildMessage(30011, sn, myApp.getToken(),
                null, illiMemberWids, json));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendRequest(request);
        }
    }

    @Override
    public void onResponse(JSONObject result, JSONObject response) {
        // The waiting layer is hidden on every reply, whatever its code.
        waitingLayer.setVisibility(View.INVISIBLE);
        int rc = MessageUtil.getErrorCode(response);
        if (1 == rc) {
            int cmd = (Integer) response.get("CID");
            switch (cmd) {
                case 30012:
                    // selectedLevel is read when the reply arrives, so if several requests were in
                    // flight, each success stores the newest choice rather than the level that
                    // request carried.
                    if (brightnessLevel != selectedLevel) {
                        brightnessLevel = selectedLevel;
                        myApp.setValue("light_brightness_level",
                                brightnessLevel);
                        seekBar.setProgress(brightnessLevel);
                        levelText.setText(new StringBuilder().append(brightnessLevel).append("0%").toString());
                    }
                    break;
            }
        } else if (-12 == rc) {
            ToastUtil.showToast(this, getString(R.string.set_light_brightness_error), Toast.LENGTH_SHORT);
            // Restores the bar to the last confirmed level; the label was not changed by the drag,
            // so it needs no reset.
            seekBar.setProgress(brightnessLevel);
        } else {
            LogUtil.e("error rc = " + rc);
        }
    }
}
