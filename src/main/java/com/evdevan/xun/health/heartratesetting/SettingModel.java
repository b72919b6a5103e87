package com.evdevan.xun.health.heartratesetting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.ToastUtil2;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * State of SettingActivity's three heart-rate alerts, kept on the watch's map settings:
 * heart_notify_limit_* (high limit), heart_notify_high_* (resting high limit) and
 * heart_notify_low_* (resting low limit), each an on/off switch and a value.
 */
public class SettingModel extends ViewModel {

    private final MutableLiveData<Integer> highLimit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> highLimitOn = new MutableLiveData<>();
    private final MutableLiveData<Integer> restHighLimit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> restHighLimitOn = new MutableLiveData<>();
    private final MutableLiveData<Integer> restLowLimit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> restLowLimitOn = new MutableLiveData<>();

    public MutableLiveData<Integer> getHighLimit() {
        return highLimit;
    }

    public MutableLiveData<Boolean> getHighLimitOn() {
        return highLimitOn;
    }

    public MutableLiveData<Integer> getRestHighLimit() {
        return restHighLimit;
    }

    public MutableLiveData<Boolean> getRestHighLimitOn() {
        return restHighLimitOn;
    }

    public MutableLiveData<Integer> getRestLowLimit() {
        return restLowLimit;
    }

    public MutableLiveData<Boolean> getRestLowLimitOn() {
        return restLowLimitOn;
    }

    public void setHighLimit(int value) {
        highLimit.setValue(value);
    }

    public void setRestHighLimit(int value) {
        restHighLimit.setValue(value);
    }

    public void setRestLowLimit(int value) {
        restLowLimit.setValue(value);
    }

    /** The switch was tapped: the state follows it (the request goes out from the switch's own listener). */
    public void onHighLimitSwitchClicked() {
        highLimitOn.setValue(!Boolean.TRUE.equals(highLimitOn.getValue()));
    }

    public void onRestHighLimitSwitchClicked() {
        restHighLimitOn.setValue(!Boolean.TRUE.equals(restHighLimitOn.getValue()));
    }

    public void onRestLowLimitSwitchClicked() {
        restLowLimitOn.setValue(!Boolean.TRUE.equals(restLowLimitOn.getValue()));
    }

    /**
     * 获取心率告警设置
     */
    public void mapGetData(final BralalorApp mApp, String seid) {
        MyMsgData msg = new MyMsgData();
        msg.setCallback((retPortCode, retMsg) -> {
            int rc = CloudBridgeUtil.getCloudMsgRC(retMsg);
            if (rc == 1) {
                JSONObject pl = CloudBridgeUtil.getCloudMsgPL(retMsg);
                String hl_onoff = (String) pl.get("heart_notify_limit_onoff");
                String hl_temp = (String) pl.get("heart_notify_limit_temp");
                String rhl_onoff = (String) pl.get("heart_notify_high_onoff");
                String rhl_temp = (String) pl.get("heart_notify_high_temp");
                String rll_onoff = (String) pl.get("heart_notify_low_onoff");
                String rll_temp = (String) pl.get("heart_notify_low_temp");
                if (hl_onoff != null && !hl_onoff.equals("")) highLimitOn.postValue(hl_onoff.equals("1"));
                if (hl_temp != null && !hl_temp.equals("")) highLimit.postValue(Integer.parseInt(hl_temp));
                if (rhl_onoff != null && !rhl_onoff.equals("")) restHighLimitOn.postValue(rhl_onoff.equals("1"));
                if (rhl_temp != null && !rhl_temp.equals("")) restHighLimit.postValue(Integer.parseInt(rhl_temp));
                if (rll_onoff != null && !rll_onoff.equals("")) restLowLimitOn.postValue(rll_onoff.equals("1"));
                if (rll_temp != null && !rll_temp.equals("")) restLowLimit.postValue(Integer.parseInt(rll_temp));
            } else {
                ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + rc);
            }
        });

        JSONArray keys = new JSONArray();
        keys.add("heart_notify_limit_onoff");
        keys.add("heart_notify_limit_temp");
        keys.add("heart_notify_high_onoff");
        keys.add("heart_notify_high_temp");
        keys.add("heart_notify_low_onoff");
        keys.add("heart_notify_low_temp");
        JSONObject jContent = new JSONObject();
        jContent.put("EID", seid);
        jContent.put("Keys", keys);
        msg.setReqMsg(mApp.obtainCloudMsgContent(60051, jContent));
        if (mApp.getNetService() != null && mApp.getNetService().isNetConnected()) {
            mApp.getNetService().sendNetMsg(msg);
        }
    }

    /** 设置心率上限 value */
    public void mapSetHLData(BralalorApp mApp, int value, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_limit_temp", String.valueOf(value), highLimit, value, null, false);
    }

    /** 设置心率上限开关 onoff */
    public void mapSetHLOnoff(BralalorApp mApp, int onoff, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_limit_onoff", String.valueOf(onoff), null, 0, highLimitOn, onoff == 1);
    }

    /** 设置静息心率过高告警 value */
    public void mapSetRHLData(BralalorApp mApp, int value, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_high_temp", String.valueOf(value), restHighLimit, value, null, false);
    }

    /** 设置静息心率过高告警开关 onoff */
    public void mapSetRHLOnoff(BralalorApp mApp, int onoff, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_high_onoff", String.valueOf(onoff), null, 0, restHighLimitOn, onoff == 1);
    }

    /** 设置静息心率过低告警 value */
    public void mapSetRLLData(BralalorApp mApp, int value, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_low_temp", String.valueOf(value), restLowLimit, value, null, false);
    }

    /** 设置静息心率过低告警开关 onoff */
    public void mapSetRLLOnoff(BralalorApp mApp, int onoff, WatchData watchData) {
        mapSet(mApp, watchData, "heart_notify_low_onoff", String.valueOf(onoff), null, 0, restLowLimitOn, onoff == 1);
    }

    /**
     * One map-set of key = value on the watch. A value is shown only once the server took it; a switch
     * that the server refused goes back to the opposite of what was asked.
     */
    private void mapSet(final BralalorApp mApp, WatchData watchData, final String key, String val,
                        final MutableLiveData<Integer> valueData, final int value,
                        final MutableLiveData<Boolean> onData, final boolean on) {
        MyMsgData mymsg = new MyMsgData();
        mymsg.setCallback((retPortCode, retMsg) -> {
            int ret = CloudBridgeUtil.getCloudMsgRC(retMsg);
            if (ret == 1) {
                LogUtil.e("mapSet " + key + " success");
                if (valueData != null) valueData.postValue(value);
            } else {
                if (onData != null) onData.postValue(!on);
                ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret);
            }
        });
        JSONObject map = new JSONObject();
        map.put(key, val);
        map.put("TGID", watchData.getFamilyId());
        map.put("TEID", watchData.getEid());
        map.put("settype", "true");
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, TimeUtil.generateMsgSN(), mApp.getToken(), map));
        if (mApp.getNetService() != null) {
            mApp.getNetService().sendNetMsg(mymsg);
        }
    }
}
