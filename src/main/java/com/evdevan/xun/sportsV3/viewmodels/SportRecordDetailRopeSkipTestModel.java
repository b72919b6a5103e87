/*
 * Loads one rope-skipping test record from the cloud and turns it into display-ready LiveData for
 * a detail screen. requestDetail sends the fetch through SportRecordCloud. When both the transport
 * result code and the response's own "code" are 1, the "data" object goes through applyRecord to
 * populate. populate converts each scalar into a string, using "--" when the value is missing or
 * zero, and converts the heart-rate, speed and zone arrays into chart lists. Every value reaches
 * observers through postValue. Any other outcome shows one shared failure toast on the UI thread.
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * All fields are raw MutableLiveData objects, and populate is the only writer inside this class.
 * The getters return these same mutable instances, so an observer can attach directly to the
 * objects that populate updates.
 */
public class SportRecordDetailRopeSkipTestModel extends ViewModel {
    /**
     * Start time and duration are posted unchanged, so an observer can receive null when the
     * record lacks them.
     */
    private MutableLiveData startTime = new MutableLiveData();
    private MutableLiveData duration = new MutableLiveData();
    private MutableLiveData avgHeartRate = new MutableLiveData();
    private MutableLiveData count = new MutableLiveData();
    private MutableLiveData continuous = new MutableLiveData();
    private MutableLiveData calorie = new MutableLiveData();
    private MutableLiveData avgContinuous = new MutableLiveData();
    private MutableLiveData avgSpeed = new MutableLiveData();
    private MutableLiveData maxHeartRate = new MutableLiveData();
    private MutableLiveData maxSpeed = new MutableLiveData();
    private MutableLiveData testScore = new MutableLiveData();
    private MutableLiveData testGrade = new MutableLiveData();
    private MutableLiveData scoreDiff = new MutableLiveData();
    private MutableLiveData maxScore = new MutableLiveData();
    private MutableLiveData heartRateList = new MutableLiveData();
    private MutableLiveData speedList = new MutableLiveData();
    private MutableLiveData intervalList = new MutableLiveData();

    public MutableLiveData getStartTime() {
        return this.startTime;
    }

    public MutableLiveData getDuration() {
        return this.duration;
    }

    public MutableLiveData getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public MutableLiveData getCalorie() {
        return this.calorie;
    }

    public MutableLiveData getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public MutableLiveData getAvgSpeed() {
        return this.avgSpeed;
    }

    public MutableLiveData getMaxSpeed() {
        return this.maxSpeed;
    }

    public MutableLiveData getHeartRateList() {
        return this.heartRateList;
    }

    public MutableLiveData getSpeedList() {
        return this.speedList;
    }

    public MutableLiveData getIntervalList() {
        return this.intervalList;
    }

    public MutableLiveData getAvgContinuous() {
        return this.avgContinuous;
    }

    public MutableLiveData getCount() {
        return this.count;
    }

    public MutableLiveData getContinuous() {
        return this.continuous;
    }

    public MutableLiveData getTestScore() {
        return this.testScore;
    }

    public MutableLiveData getTestGrade() {
        return this.testGrade;
    }

    public MutableLiveData getScoreDiff() {
        return this.scoreDiff;
    }

    public MutableLiveData getMaxScore() {
        return this.maxScore;
    }

    /**
     * Builds a chart point whose x label is the sample's position in the array and whose y is the
     * sample value. For example, index 3 with value 88 gives ("3", "88").
     */
    private DateValue makePoint(int index, int value) {
        DateValue point = new DateValue(String.valueOf(index), String.valueOf(value));
        return point;
    }

    // Entry format: "<zone>,<value>,<value>"; unknown zone names map to 5.
    private HeartRateZoneData parseInterval(String entry) {
        int zone = 0;
        // An entry with fewer than three comma-separated parts throws
        // ArrayIndexOutOfBoundsException on parts[1] or parts[2]. This exception propagates out of
        // populate.
        String[] parts = entry.split(",");
        String zoneName = parts[0];
        // Zone names are compared exactly and case-sensitively. For example, "aer,10,45" becomes
        // zone 3 with values 10 and 45, while "AER,10,45" falls through to the default zone.
        if (zoneName.equals("com")) {
            zone = 0;
        } else if (zoneName.equals("hot")) {
            zone = 1;
        } else if (zoneName.equals("fat")) {
            zone = 2;
        } else if (zoneName.equals("aer")) {
            zone = 3;
        } else if (zoneName.equals("atp")) {
            zone = 4;
        } else {
            zone = 5;
        }

        // A non-numeric value, or one padded with spaces, makes parseInt throw
        // NumberFormatException.
        int first = Integer.parseInt(parts[1]);
        int second = Integer.parseInt(parts[2]);
        return new HeartRateZoneData(zone, first, second);
    }

    /**
     * record must be non-null. Each cast below throws ClassCastException if the JSON holds a
     * different type under that key, such as a number where a String is expected.
     */
    private void populate(BralalorApp app, JSONObject record) {
        String startTimeValue = (String) record.get("stime");
        String durationValue = (String) record.get("duration");
        String calorieValue = (String) record.get("calorie");
        String countValue = (String) record.get("count");
        String continuousValue = (String) record.get("continuous");
        String avgSpeedValue = (String) record.get("avgspeed");
        String avgContinuousValue = (String) record.get("avgContinuous");
        // These keys must hold JSON numbers read back as Integer objects, while the string-typed
        // keys above must hold JSON strings.
        Integer avgHeartRateValue = (Integer) record.get("avgHeartRate");
        Integer maxHeartRateValue = (Integer) record.get("maxHeartRate");
        Integer testScoreValue = (Integer) record.get("testscore");
        String testGradeValue = (String) record.get("testGrade");
        Integer maxScoreValue = (Integer) record.get("maxScore");
        Integer lastScoreValue = (Integer) record.get("lastScore");
        String maxSpeedValue = (String) record.get("maxSpeed");
        this.startTime.postValue(startTimeValue);
        this.duration.postValue(durationValue);
        // String fields treat both a missing key and the literal "0" as no data. For example,
        // calorie "0" is shown as "--", and "120" is shown as "120".
        if (calorieValue == null || calorieValue.equals("0")) {
            calorieValue = "--";
        }

        this.calorie.postValue(calorieValue);
        if (countValue == null || countValue.equals("0")) {
            countValue = "--";
        }

        this.count.postValue(countValue);
        if (continuousValue == null || continuousValue.equals("0")) {
            continuousValue = "--";
        }

        this.continuous.postValue(continuousValue);
        if (avgContinuousValue == null || avgContinuousValue.equals("0")) {
            avgContinuousValue = "--";
        }

        this.avgContinuous.postValue(avgContinuousValue);
        if (avgSpeedValue == null || avgSpeedValue.equals("0")) {
            avgSpeedValue = "--";
        }

        this.avgSpeed.postValue(avgSpeedValue);
        if (maxSpeedValue == null || maxSpeedValue.equals("0")) {
            maxSpeedValue = "--";
        }

        this.maxSpeed.postValue(maxSpeedValue);
        String text;
        // Integer fields follow the same rule: null or 0 is shown as "--". The single text
        // variable is reused for each of these fields in turn.
        if (avgHeartRateValue != null && avgHeartRateValue != 0) {
            text = String.valueOf(avgHeartRateValue);
        } else {
            text = "--";
        }

        this.avgHeartRate.postValue(text);
        if (maxHeartRateValue != null && maxHeartRateValue != 0) {
            text = String.valueOf(maxHeartRateValue);
        } else {
            text = "--";
        }

        this.maxHeartRate.postValue(text);
        if (testScoreValue != null && testScoreValue != 0) {
            text = String.valueOf(testScoreValue);
        } else {
            text = "--";
        }

        this.testScore.postValue(text);
        // The difference is calculated only when both scores exist, and a zero difference is shown
        // as "--". For example, 85 and 80 give "5", 80 and 85 give "-5", and 80 and 80 give "--".
        // A test score of 0 still takes part here, so 0 and 70 give "-70" while the score itself
        // is shown as "--".
        if (testScoreValue != null && lastScoreValue != null) {
            int diff = testScoreValue - lastScoreValue;
            if (diff == 0) {
                text = "--";
            } else {
                text = String.valueOf(diff);
            }

            this.scoreDiff.postValue(text);
        } else {
            this.scoreDiff.postValue("--");
        }

        // Grade is compared as a string, so only the exact text "0" counts as empty.
        if (testGradeValue == null || testGradeValue.equals("0")) {
            testGradeValue = "--";
        }

        this.testGrade.postValue(testGradeValue);
        if (maxScoreValue != null && maxScoreValue != 0) {
            text = String.valueOf(maxScoreValue);
        } else {
            text = "--";
        }

        this.maxScore.postValue(text);
        // Each heart-rate sample must be an Integer. For example, [72, 75] becomes the points
        // ("0","72") and ("1","75").
        JSONArray heartRates = (JSONArray) record.get("heartRate");
        if (heartRates != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < heartRates.size(); ++index) {
                DateValue point = this.makePoint(index, (Integer) heartRates.get(index));
                if (point != null) {
                    points.add(point);
                }
            }

            this.heartRateList.postValue(points);
        } else {
            // A missing array still posts an empty list, so observers receive a list rather than
            // keeping a value from an earlier record.
            this.heartRateList.postValue(new ArrayList());
        }

        // Each zone entry must be a string in the form parseInterval expects. Otherwise the cast
        // or the parsing throws.
        JSONArray intervals = (JSONArray) record.get("heartIntvl");
        if (intervals != null) {
            ArrayList zones = new ArrayList();

            for (int index = 0; index < intervals.size(); ++index) {
                zones.add(this.parseInterval((String) intervals.get(index)));
            }

            this.intervalList.postValue(zones);
        } else {
            this.intervalList.postValue(new ArrayList());
        }

        // Speed samples are plotted by index in the same way as heart rate, and each sample must
        // be an Integer.
        JSONArray speeds = (JSONArray) record.get("speedArray");
        if (speeds != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < speeds.size(); ++index) {
                points.add(this.makePoint(index, (Integer) speeds.get(index)));
            }

            this.speedList.postValue(points);
        } else {
            this.speedList.postValue(new ArrayList());
        }

    }

    /**
     * Only resultCode 1 is handled. Other result codes show the failure toast. getCurUser()
     * must be non-null when this is called.
     */
    public void requestDetail(Activity activity, BralalorApp app, String recordId, int type) {
        // getCurUser().getEid() is evaluated immediately, before the request is sent. A null
        // current user throws NullPointerException here.
        SportRecordCloud.fetchRecordDetail(app, recordId, app.getCurUser().getEid(), type, new ResultCallback4() {
            @Override
            public void onResult(int resultCode, String response) {
                if (resultCode == 1) {
                    // The response must parse to a JSON object, and the cast throws otherwise.
                    JSONObject result = (JSONObject) JSONValue.parse(response);
                    Integer code = (Integer) result.get("code");
                    // A null or missing "code" is treated the same as a failure code.
                    if (code != null && code == 1) {
                        // The "data" object is handed over as is. A response with code 1 but no
                        // "data" reaches populate with null.
                        JSONObject data = (JSONObject) result.get("data");
                        SportRecordDetailRopeSkipTestModel.applyRecord(SportRecordDetailRopeSkipTestModel.this, app, data);
                    } else {
                        // runOnUiThread makes sure the toast is shown on the UI thread, whichever
                        // thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.showToast(activity, activity.getString(R.string.get_group_info_failed));
                            }
                        });
                    }
                } else {
                    // A transport failure shows the same message as a server-side failure, so the
                    // user cannot tell the two apart.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(activity, activity.getString(R.string.get_group_info_failed));
                        }
                    });
                }

            }
        });
    }

    /**
     * Static bridge from the anonymous callback to the private populate method on the given model
     * instance.
     */
    static void applyRecord(SportRecordDetailRopeSkipTestModel model, BralalorApp app, JSONObject record) {
        model.populate(app, record);
    }
}
