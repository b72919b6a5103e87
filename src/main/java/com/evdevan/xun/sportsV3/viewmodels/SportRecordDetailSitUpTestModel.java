/*
 * Loads one sit-up test record and publishes it as LiveData, with the sit-up figures plus score,
 * grade, best score and change since the last score. requestData fetches the current user's record
 * and, when both the transport code and the body's "code" are 1, hands the "data" object to
 * populate. populate turns zero values as well as absent ones into "--", so a record with no
 * readings shows dashes rather than zeros. Series arrays become lists of index-value points or
 * zone entries, and missing arrays post empty lists.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.app.Activity;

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

public class SportRecordDetailSitUpTestModel extends ViewModel {
    private MutableLiveData<String> duration = new MutableLiveData();
    private MutableLiveData<String> startTime = new MutableLiveData();
    private MutableLiveData<String> count = new MutableLiveData();
    private MutableLiveData<String> avgHeartRate = new MutableLiveData();
    private MutableLiveData<String> calorie = new MutableLiveData();
    private MutableLiveData<String> avgSpeed = new MutableLiveData();
    private MutableLiveData<String> maxHeartRate = new MutableLiveData();
    private MutableLiveData<String> maxSpeed = new MutableLiveData();
    private MutableLiveData<String> testScore = new MutableLiveData();
    private MutableLiveData<String> testGrade = new MutableLiveData();
    /**
     * Text of testscore minus lastScore; it is "--" when either score is missing or the two are
     * equal.
     */
    private MutableLiveData<String> scoreDiff = new MutableLiveData();
    private MutableLiveData<String> maxScore = new MutableLiveData();

    private MutableLiveData<List<DateValue>> heartRates = new MutableLiveData();
    private MutableLiveData<List<DateValue>> speeds = new MutableLiveData();
    private MutableLiveData<List<HeartRateZoneData>> heartIntervals = new MutableLiveData();

    public SportRecordDetailSitUpTestModel() {
    }

    /**
     * The index becomes the label and the reading the value: (2, 41) gives DateValue("2", "41").
     */
    private DateValue toDataPoint(int time, int value) {
        return new DateValue(String.valueOf(time), String.valueOf(value));
    }

    // Maps the zone key to its index; unknown keys fall into zone 5
    private HeartRateZoneData parseInterval(String str) {
        // Needs "key,number,number"; missing fields or non-integer numbers throw. "atp,45,170"
        // gives zone 4, and a "com" key gives zone 0.
        String[] values = str.split(",");
        int zoneType = 0;
        if (!values[0].equals("com")) {
            if (values[0].equals("hot")) {
                zoneType = 1;
            } else if (values[0].equals("fat")) {
                zoneType = 2;
            } else if (values[0].equals("aer")) {
                zoneType = 3;
            } else if (values[0].equals("atp")) {
                zoneType = 4;
            } else {
                zoneType = 5;
            }
        }
        int duration = Integer.parseInt(values[1]);
        int end = Integer.parseInt(values[2]);
        return new HeartRateZoneData(zoneType, duration, end);
    }

    private void populate(BralalorApp app, JSONObject data) {
        String timeStr = (String)data.get("stime");
        String durationStr = (String)data.get("duration");
        String caloriestr = (String)data.get("calorie");
        String countStr = (String)data.get("count");
        String avgspeedStr = (String)data.get("avgspeed");
        Integer avgHeartRateStr = (Integer)data.get("avgHeartRate");
        Integer maxHeartRateStr = (Integer)data.get("maxHeartRate");

        // Scores are cast to Integer and the grade to String; a value of another JSON type throws
        // ClassCastException.
        Integer testscoreStr = (Integer)data.get("testscore");
        String totleLevelStr = (String)data.get("testGrade");
        Integer maxScoreStr = (Integer)data.get("maxScore");
        Integer lastScoreStr = (Integer)data.get("lastScore");

        String maxSpeedStr = (String)data.get("maxSpeed");

        startTime.postValue(timeStr);
        duration.postValue(durationStr);
        // String fields match only the exact text "0", so "0" shows "--" but "0.0" is posted as it
        // is. Integer fields are compared with intValue() == 0.
        calorie.postValue(caloriestr == null || caloriestr.equals("0") ? "--" : caloriestr);
        count.postValue(countStr == null || countStr.equals("0") ? "--" : countStr);
        avgSpeed.postValue(avgspeedStr == null || avgspeedStr.equals("0") ? "--" : avgspeedStr);
        maxSpeed.postValue(maxSpeedStr == null || maxSpeedStr.equals("0") ? "--" : maxSpeedStr);
        avgHeartRate.postValue(avgHeartRateStr == null || avgHeartRateStr.intValue() == 0 ? "--" : String.valueOf(avgHeartRateStr));
        maxHeartRate.postValue(maxHeartRateStr == null || maxHeartRateStr.intValue() == 0  ? "--" : String.valueOf(maxHeartRateStr));

        // A score of 0 is shown like a missing one, but the difference below still uses the raw
        // Integer. So testscore 0 with lastScore 5 shows "--" here and "-5" as the difference.
        testScore.postValue(testscoreStr == null || testscoreStr.intValue() == 0 ? "--" : String.valueOf(testscoreStr));
        if (testscoreStr==null || lastScoreStr==null) {
            scoreDiff.postValue("--");
        } else {
            int testlineVlue = testscoreStr - lastScoreStr;
            // 82 after 80 gives "2"; 80 after 80 gives "--", because an unchanged score is shown
            // as a dash.
            scoreDiff.postValue(testlineVlue == 0 ? "--" : String.valueOf(testlineVlue));
        }
        testGrade.postValue(totleLevelStr== null || totleLevelStr.equals("0") ? "--" : totleLevelStr);
        maxScore.postValue(maxScoreStr== null || maxScoreStr.intValue() == 0 ? "--" : String.valueOf(maxScoreStr));

        JSONArray heartRateArray = (JSONArray)data.get("heartRate");
        if (heartRateArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<heartRateArray.size();i++) {
                // Each heartRate element becomes a point at its own index, kept in array order.
                Integer dataValue = (Integer)heartRateArray.get(i);
                DateValue value = toDataPoint(i, dataValue);
                if (value != null) {
                    values.add(value);
                }
            }

            this.heartRates.postValue(values);
        } else {
            this.heartRates.postValue(new ArrayList());
        }

        // Each "heartIntvl" string is parsed by parseInterval and kept in order.
        JSONArray heartIntvlArray = (JSONArray)data.get("heartIntvl");
        if (heartIntvlArray != null) {
            List<HeartRateZoneData> values = new ArrayList();
            for(int i=0;i<heartIntvlArray.size();i++) {
                String text = (String)heartIntvlArray.get(i);
                HeartRateZoneData interval = parseInterval(text);
                values.add(interval);
            }
            heartIntervals.postValue(values);
        } else {
            heartIntervals.postValue(new ArrayList());
        }

        // Each speedArray element becomes a point at its own index, in array order.
        JSONArray speedArray = (JSONArray)data.get("speedArray");
        if (speedArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<speedArray.size();i++) {
                Integer dataValue = (Integer)speedArray.get(i);
                DateValue value = toDataPoint(i, dataValue);
                values.add(value);
            }

            speeds.postValue(values);
        } else {
            speeds.postValue(new ArrayList());
        }
    }

    public void requestData(Activity context, BralalorApp app, String sportId, int history) {
        // history is forwarded unchanged to fetchRecordDetail, together with sportId and the
        // current user's eid.
        SportRecordCloud.fetchRecordDetail(app, sportId, app.getCurUser().getEid(), history, new ResultCallback4() {
            @Override
            public void onResult(int code, String obj) {
                // Only a transport result of 1 is handled. Any other code shows the failure toast and
                // posts nothing.
                if (code == 1) {
                    // A missing body "code" is treated as failure and shows the same toast as a
                    // transport failure.
                    JSONObject data = (JSONObject)JSONValue.parse(obj);
                    Integer curCode = (Integer)data.get("code");
                    if ( curCode==null || curCode!=1) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(context,context.getString(R.string.get_group_info_failed));
                            }
                        });
                    } else {
                        JSONObject info = (JSONObject)data.get("data");
                        // The outer instance is named because a plain this inside the anonymous
                        // callback is the callback.
                        SportRecordDetailSitUpTestModel.this.populate(app, info);
                    }
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(context,context.getString(R.string.get_group_info_failed));
                        }
                    });
                }
            }
        });
    }

    /**
     * Each getter returns the holder itself, so whatever a caller posts to it reaches every
     * observer of that field.
     */
    public MutableLiveData<String> getScoreDiff() {
        return scoreDiff;
    }

    public MutableLiveData<String> getAvgHeartRate() {
        return avgHeartRate;
    }

    public MutableLiveData<String> getAvgSpeed() {
        return avgSpeed;
    }

    public MutableLiveData<String> getCalorie() {
        return calorie;
    }

    public MutableLiveData<String> getCount() {
        return count;
    }

    public MutableLiveData<String> getDuration() {
        return duration;
    }

    public MutableLiveData<String> getStartTime() {
        return startTime;
    }

    public MutableLiveData<String> getTestScore() {
        return testScore;
    }

    public MutableLiveData<String> getTestGrade() {
        return testGrade;
    }

    public MutableLiveData<String> getMaxScore() {
        return maxScore;
    }

    public MutableLiveData<List<DateValue>> getSpeeds() {
        return speeds;
    }

    public MutableLiveData<List<HeartRateZoneData>> getHeartIntervals() {
        return heartIntervals;
    }

    public MutableLiveData<List<DateValue>> getHeartRates() {
        return heartRates;
    }

    public MutableLiveData<String> getMaxHeartRate() {
        return maxHeartRate;
    }

    public MutableLiveData<String> getMaxSpeed() {
        return maxSpeed;
    }
}
