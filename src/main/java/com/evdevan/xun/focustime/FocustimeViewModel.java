/*
 * Holds a device's focus-time settings as LiveData, loads them from the cloud under the key
 * "silence_list_new" and writes them back in the same JSON shape. fetchSettings requests that key
 * for a serial number. When the return code is 1, parseSettings decodes the stored JSON string
 * into four on/off flags and a list of FocusTimeBean entries and posts them; any other code posts
 * a failure message. sendSettings reads the current LiveData values, rebuilds the JSON and sends
 * it under the same key, then posts a success or failure message. Every setter uses postValue, so
 * a new value is applied later on the main thread, not at once.
 */
package com.evdevan.xun.focustime;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FocustimeViewModel extends ViewModel {

    private MutableLiveData<Boolean> onOff = new MutableLiveData<>();
    private MutableLiveData<Boolean> holidayOnOff;
    private MutableLiveData<Boolean> callOnOff;
    private MutableLiveData<List<FocusTimeBean>> times;
    private MutableLiveData<String> message;
    private MutableLiveData<Boolean> schoolOnOff;

    /**
     * Defaults before any fetch: master, holiday and school flags on, call flag off, an empty list
     * and no message. sendSettings unboxes all four flags, so none of them may become null.
     */
    public FocustimeViewModel() {
        onOff.setValue(true);
        holidayOnOff = new MutableLiveData<>();
        holidayOnOff.setValue(true);
        callOnOff = new MutableLiveData<>();
        callOnOff.setValue(false);
        times = new MutableLiveData<>();
        times.setValue(new ArrayList<>());
        message = new MutableLiveData<>();
        schoolOnOff = new MutableLiveData<>();
        schoolOnOff.setValue(true);
    }

    public MutableLiveData<Boolean> getSchoolOnOff() {
        return schoolOnOff;
    }

    private void parseSettings(JSONObject response) {
        // The "PL" payload holds the setting as a JSON-encoded string, so it is parsed a second
        // time below.
        JSONObject pl = (JSONObject) response.get("PL");
        String settingsStr = (String) pl.get("silence_list_new");
        // A missing or empty setting returns early and leaves every LiveData value as it was.
        if (settingsStr == null || settingsStr.equals("")) return;
        JSONObject parse = (JSONObject) JSONValue.parse(settingsStr);
        String onOff = (String) parse.get("onoff");
        String holidayOnOff = (String) parse.get("holiday_onoff");
        String callOnOff = (String) parse.get("call_onoff");
        String schoolOnOff = (String) parse.get("school_onoff");
        List timesList = new ArrayList<>();
        JSONArray times = (JSONArray) parse.get("times");
        // A missing "times" array is treated as an empty list.
        int length = times == null ? 0 : times.size();
        for (int i = 0; i < length; i++) {
            JSONObject object = (JSONObject) times.get(i);
            String timeStampId = (String) object.get("id");
            String start = (String) object.get("start");
            String end = (String) object.get("end");
            String name = (String) object.get("name");
            String days = (String) object.get("days");
            String onOff1 = (String) object.get("onoff");
            String type1 = (String) object.get("def");
            // Start and end must be "HH:MM" strings, e.g. "08:30" gives "08" and "30", kept as
            // strings. A value without a colon, or a non-numeric "def", throws and nothing is
            // posted.
            String[] split = start.split(":");
            String[] split1 = end.split(":");
            FocusTimeBean bean = new FocusTimeBean(name, Integer.parseInt(type1), split[0], split[1], split1[0], split1[1], days, onOff1,timeStampId);
            timesList.add(bean);
        }

        // A flag is true only for the exact string "1"; a missing or other value gives false.
        getOnOff().postValue(onOff != null && onOff.equals("1"));
        getHolidayOnOff().postValue(holidayOnOff != null && holidayOnOff.equals("1"));
        getCallOnOff().postValue(callOnOff != null && callOnOff.equals("1"));
        getTimes().postValue(timesList);
        // Unlike the other flags, a missing school flag defaults to true.
        if (schoolOnOff == null){
            getSchoolOnOff().postValue(true);
        }else {
            getSchoolOnOff().postValue(schoolOnOff.equals("1"));
        }
    }

    public void fetchSettings(BralalorApp app, String sn) {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject payload, JSONObject response) {
                // A return code of 1 means success.
                int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(response);
                if (cloudMsgRC == 1) {
                    parseSettings(response);
                } else {
                    getMessage().postValue(app.getString(R.string.focustime_setting_get_failed));
                }
            }
        };
        // Only the one key is requested. The callback can run off the main thread, which is why
        // results are posted instead of set.
        app.getNetService().requestValuesByKeys(sn, new String[]{"silence_list_new"}, callback);
    }

    public MutableLiveData<Boolean> getHolidayOnOff() {
        return holidayOnOff;
    }

    public MutableLiveData<List<FocusTimeBean>> getTimes() {
        return times;
    }

    public MutableLiveData<Boolean> getOnOff() {
        return onOff;
    }

    public MutableLiveData<Boolean> getCallOnOff() {
        return callOnOff;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public void refresh(BralalorApp app, String sn) {
        fetchSettings(app, sn);
    }

    /**
     * Mirrors parseSettings: flags are sent as "1" or "0", and each entry is sent with "id",
     * "start", "end", "name", "days", "onoff" and "def". If a setter was called just before,
     * getValue may still return the old value.
     */
    public void sendSettings(BralalorApp app, String sn) {
        JSONObject json = new JSONObject();
        String onoff = (Boolean) getOnOff().getValue() ? "1" : "0";
        String holiday_onoff = (Boolean) getHolidayOnOff().getValue() ? "1" : "0";
        String call_onoff = (Boolean) getCallOnOff().getValue() ? "1" : "0";
        String school_onoff = (Boolean) getSchoolOnOff().getValue() ? "1" : "0";
        List<FocusTimeBean> arrayList = (List) getTimes().getValue();
        JSONArray array = new JSONArray();
        int size = arrayList == null ? 0 : arrayList.size();
        for (int i = 0; i < size; i++) {
            JSONObject map = new JSONObject();
            FocusTimeBean focusTimeBean = arrayList.get(i);
            String onOff1 = focusTimeBean.onoff;
            String name = focusTimeBean.getName();
            String type = String.valueOf(focusTimeBean.getType());
            String timeStampId = focusTimeBean.timeStampId;
            String days = focusTimeBean.days;
            // Hour and minute are joined with a colon, e.g. "08" and "30" give "08:30", matching
            // the split in parseSettings.
            String start = focusTimeBean.starthour + ":" + focusTimeBean.startmin;
            String end = focusTimeBean.endhour + ":" + focusTimeBean.endmin;
            map.put("id", timeStampId);
            map.put("start", start);
            map.put("end", end);
            map.put("name", name);
            map.put("days", days);
            map.put("onoff", onOff1);
            map.put("def", type);
            array.add(map);
        }
        json.put("onoff", onoff);
        json.put("holiday_onoff", holiday_onoff);
        json.put("call_onoff", call_onoff);
        json.put("school_onoff", school_onoff);
        json.put("times", array);
        LogUtil.e("xxxx focustime array : "+ array.toJSONString());
        // The family id comes from the current user's focus watch.
        app.getNetService().sendMapSetRequestWithSn(sn, app.getCurUser().getFocusWatch().getFamilyId(), "silence_list_new", json.toJSONString(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject payload, JSONObject response) {
                int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(response);
                if (cloudMsgRC == 1) {
                    getMessage().postValue(app.getString(R.string.focustime_setting_send_success));
                } else {
                    getMessage().postValue(app.getString(R.string.focustime_setting_send_failed));
                }
            }
        });
    }

    public void setSchoolOnOff(boolean on){
        schoolOnOff.postValue(on);
    }

    public void setHolidayOnOff(boolean holidayOnOff) {
        this.holidayOnOff.postValue(holidayOnOff);
    }

    public void setTimes(List times) {
        this.times.postValue(times);
    }

    public void setOnOff(boolean onOff) {
        this.onOff.postValue(onOff);
    }

    public void setCallOnOff(boolean callOnOff) {
        this.callOnOff.postValue(callOnOff);
    }
}
