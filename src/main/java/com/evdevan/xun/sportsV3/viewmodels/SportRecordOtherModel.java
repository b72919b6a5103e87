/*
 * Fetches one sport record's detail by record id and exposes its fields as LiveData for a screen
 * to observe. loadSportRecord requests the record from SportRecordCloud, and only when both the
 * transport code and the JSON "code" field equal 1 does it pass the "data" object to fillData.
 * fillData posts the summary fields, a heart-rate series and a list of heart-rate zone intervals.
 * Any other outcome shows a toast on the activity's UI thread and posts nothing. Callers read
 * results through the getters.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.DateValue;
import com.welderex.wear.ResultCallback4;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SportRecordOtherModel extends ViewModel {
    private MutableLiveData<String> startTime = new MutableLiveData<>();
    private MutableLiveData<String> duration = new MutableLiveData<>();
    private MutableLiveData<String> avgHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> calorie = new MutableLiveData<>();
    private MutableLiveData<List> heartRateList = new MutableLiveData<>();
    private MutableLiveData<List> heartIntervals = new MutableLiveData<>();
    private MutableLiveData<String> maxHeartRate = new MutableLiveData<>();

    /**
     * Turns one sample into a point keyed by its position in the array, both as strings; index 3
     * with rate 112 gives ("3", "112").
     */
    private DateValue handleData(int index, int heartRate) {
        return new DateValue(String.valueOf(index), String.valueOf(heartRate));
    }

    // Parses an interval entry of the form "type,start,end"
    private HeartRateZoneData handleIntervalItem(String element) {
        // Needs at least three comma-separated parts: "fat,120,300" gives type 2, start 120, end
        // 300. Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric times throw
        // NumberFormatException.
        String[] list = element.split(",");
        int heartType;
        // The five known prefixes map to 0 through 4 in this order, and any other prefix falls
        // through to 5.
        if (list[0].equals("com")) {
            heartType = 0;
        } else if (list[0].equals("hot")) {
            heartType = 1;
        } else if (list[0].equals("fat")) {
            heartType = 2;
        } else if (list[0].equals("aer")) {
            heartType = 3;
        } else if (list[0].equals("atp")) {
            heartType = 4;
        } else {
            heartType = 5;
        }
        int startTime = Integer.parseInt(list[1]);
        int endTime = Integer.parseInt(list[2]);
        return new HeartRateZoneData(heartType, startTime, endTime);
    }

    /**
     * stime and duration are posted as they are, possibly null, while an absent calorie or
     * heart-rate value becomes "--". The numeric fields must have been parsed as Integer for these
     * casts to succeed.
     */
    private void fillData(BralalorApp app, JSONObject data) {
        String stime = (String) data.get("stime");
        String duration = (String) data.get("duration");
        String calorie = (String) data.get("calorie");
        Integer avgHeartRate = (Integer) data.get("avgHeartRate");
        Integer maxHeartRate = (Integer) data.get("maxHeartRate");

        startTime.postValue(stime);
        this.duration.postValue(duration);
        this.calorie.postValue(calorie == null ? "--" : calorie);
        this.avgHeartRate.postValue(avgHeartRate == null ? "--" : String.valueOf(avgHeartRate));
        this.maxHeartRate.postValue(maxHeartRate == null ? "--" : String.valueOf(maxHeartRate));

        JSONArray heartRate = (JSONArray) data.get("heartRate");
        // An absent array still posts an empty list, so observers of these two lists receive a
        // list from every fillData call that completes.
        if (heartRate != null) {
            List<DateValue> list = new ArrayList<>();
            for (int i = 0; i < heartRate.size(); i++) {
                // Using the array position as the x value spaces the series evenly, one point per
                // recorded sample.
                DateValue point = handleData(i, (Integer) heartRate.get(i));
                if (point != null) {
                    list.add(point);
                }
            }
            heartRateList.postValue(list);
        } else {
            heartRateList.postValue(new ArrayList<>());
        }

        JSONArray heartIntvl = (JSONArray) data.get("heartIntvl");
        if (heartIntvl != null) {
            List<HeartRateZoneData> list = new ArrayList<>();
            for (int i = 0; i < heartIntvl.size(); i++) {
                // Each entry must be a string in "type,start,end" form; a malformed entry throws
                // here before heartIntervals is posted.
                list.add(handleIntervalItem((String) heartIntvl.get(i)));
            }
            heartIntervals.postValue(list);
        } else {
            heartIntervals.postValue(new ArrayList<>());
        }
    }

    public MutableLiveData<String> getAvgHeartRate() {
        return avgHeartRate;
    }

    public MutableLiveData<String> getCalorie() {
        return calorie;
    }

    /**
     * index is passed unchanged to fetchRecordDetail together with the current user's eid. Toasts
     * go through runOnUiThread and fillData uses postValue, so the result handling works whichever
     * thread delivers the callback.
     */
    public void loadSportRecord(Activity activity, BralalorApp app, String rid, int index) {
        SportRecordCloud.fetchRecordDetail(app, rid, app.getCurUser().getEid(), index, new ResultCallback4() {
            @Override
            public void onResult(int code, String data) {
                // Only transport code 1 is handled. Any other code leaves every field unchanged
                // and shows the failure message.
                if (code == 1) {
                    JSONObject json = (JSONObject) JSONValue.parse(data);
                    Integer errorCode = (Integer) json.get("code");
                    // A missing or non-1 "code" is treated like a transport failure and shows the
                    // same message.
                    if (errorCode != null && errorCode.intValue() == 1) {
                        JSONObject record = (JSONObject) json.get("data");
                        fillData(app, record);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Context context = activity;
                                ToastUtil2.show(context, context.getString(R.string.get_group_info_failed));
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Context context = activity;
                            ToastUtil2.show(context, context.getString(R.string.get_group_info_failed));
                        }
                    });
                }
            }
        });
    }

    public MutableLiveData<String> getDuration() {
        return duration;
    }

    /**
     * The raw List holds DateValue points built by handleData.
     */
    public MutableLiveData<List> getHeartRateList() {
        return heartRateList;
    }

    /**
     * The raw List holds HeartRateZoneData entries built by handleIntervalItem.
     */
    public MutableLiveData<List> getHeartIntervals() {
        return heartIntervals;
    }

    public MutableLiveData<String> getMaxHeartRate() {
        return maxHeartRate;
    }

    public MutableLiveData<String> getStartTime() {
        return startTime;
    }
}
