/*
 * Loads one run test record from the cloud and exposes its fields as LiveData for a detail screen.
 * requestData asks SportRecordCloud for the current user's record, checks both the transport code
 * and the response's own "code", and on success hands the "data" object to populate. populate
 * reads each scalar field into a display string, using "--" where the field is absent. It turns
 * each JSON array into a list of chart points, heart rate zone entries or map points. Every value
 * is sent with postValue, so it reaches observers on the main thread whatever thread the callback
 * runs on.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.GeoPoint;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.DateValue;
import com.welderex.wear.ResultCallback4;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SportRecordDetailRunTestModel extends ViewModel {
    /**
     * Display text for the summary figures. populate writes each one and turns absent fields into
     * "--", except startTime and duration, which are posted as received, null included.
     */
    private MutableLiveData<String> startTime = new MutableLiveData<>();
    private MutableLiveData<String> duration = new MutableLiveData<>();
    private MutableLiveData<String> distance = new MutableLiveData<>();
    private MutableLiveData<String> avgVelocity = new MutableLiveData<>();
    private MutableLiveData<String> avgFrequency = new MutableLiveData<>();
    private MutableLiveData<String> altitudeRise = new MutableLiveData<>();
    private MutableLiveData<String> altitudeDecline = new MutableLiveData<>();
    private MutableLiveData<String> calorie = new MutableLiveData<>();
    private MutableLiveData<String> avgSpeed = new MutableLiveData<>();
    private MutableLiveData<String> avgStride = new MutableLiveData<>();
    private MutableLiveData<String> avgHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> maxHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> maxVelocity = new MutableLiveData<>();
    private MutableLiveData<String> maxFrequency = new MutableLiveData<>();
    private MutableLiveData<String> maxStride = new MutableLiveData<>();
    private MutableLiveData<String> maxAltitude = new MutableLiveData<>();
    private MutableLiveData<String> minAltitude = new MutableLiveData<>();
    private MutableLiveData<String> step = new MutableLiveData<>();
    private MutableLiveData<String> testScore = new MutableLiveData<>();
    private MutableLiveData<String> testGrade = new MutableLiveData<>();
    /**
     * Holds testscore minus lastScore as text; getvarall and getScoreDiff both return this same
     * holder.
     */
    private MutableLiveData<String> scoreDiff = new MutableLiveData();
    private MutableLiveData<String> maxScore = new MutableLiveData<>();
    /**
     * Series for the map and the charts. populate posts an empty list to any series whose array is
     * missing, so observers still receive a value.
     */
    private MutableLiveData<List<GeoPoint>> locations = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> heartRates = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateZoneData>> heartIntervals = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> velocities = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> frequencies = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> strides = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> altitudes = new MutableLiveData<>();

    public SportRecordDetailRunTestModel() {
    }

    // Maps the zone key to its index; unknown keys fall into zone 5
    private HeartRateZoneData parseInterval(String str) {
        // Expects "key,number,number". With fewer than three fields, or with non-integer numbers,
        // the indexing or parseInt throws. For "fat,120,140" the result is zone 2 with 120 and
        // 140; "com,60,90" keeps zone 0.
        String[] values = str.split(",");
        int zoneType = 0;
        // Zone 0 is reached only through the "com" key; every other key lands in 1 to 5.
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

    /**
     * Called with the "data" object of a successful response. Each get is cast to the type the
     * server is expected to send: Integer for the heart rates, stride, frequency and scores, and
     * String for the rest. A value of another JSON type throws ClassCastException.
     */
    private void populate(BralalorApp app, JSONObject data) {
        String timeStr = (String)data.get("stime");
        String durationStr = (String)data.get("duration");
        String distanceStr = (String)data.get("distance");
        String avgVelocityStr = (String)data.get("avgVelocity");
        String avgSpeedStr = (String)data.get("avgspeed");
        String calorieStr = (String)data.get("calorie");
        Integer avgHeartRateStr = (Integer)data.get("avgHeartRate");
        Integer avgSrideStr = (Integer)data.get("avgStride");
        String altitudeRiseStr = (String)data.get("altitudeRise");
        String altitudeDeclineStr = (String)data.get("altitudeDecline");
        Integer avgFrequencyStr = (Integer)data.get("avgFrequency");
        String stepStr = (String)data.get("step");
        Integer maxFrequencyStr = (Integer)data.get("maxFrequency");
        Integer maxHeartRateStr = (Integer)data.get("maxHeartRate");
        String maxVelocityStr = (String)data.get("maxVelocity");

        Integer maxStrideStr = (Integer)data.get("maxStride");
        String maxAltitudeStr = (String)data.get("maxAltitude");
        String minAltitudeStr = (String)data.get("minAltitude");

        Integer testscoreStr = (Integer)data.get("testscore");
        Integer lastScoreStr = (Integer)data.get("lastScore");
        String totleLevelStr = (String)data.get("testGrade");
        Integer maxScoreStr = (Integer)data.get("maxScore");

        // postValue only schedules the update, so if populate runs again before the main thread
        // handles it, observers see only the latest value.
        startTime.postValue(timeStr);
        duration.postValue(durationStr);
        distance.postValue(distanceStr == null ? "--" : distanceStr);
        // Both velocity fields arrive as whole-number strings of seconds and are shown as pace;
        // "330" becomes 5'30".
        avgVelocity.postValue(avgVelocityStr == null ? "--" : formatPace(Integer.parseInt(avgVelocityStr)));
        avgSpeed.postValue(avgSpeedStr == null ? "--" : avgSpeedStr);
        calorie.postValue(calorieStr == null ? "--" : calorieStr);
        avgHeartRate.postValue(avgHeartRateStr == null ? "--" : String.valueOf(avgHeartRateStr));
        avgStride.postValue(avgSrideStr == null ? "--" : String.valueOf(avgSrideStr));
        altitudeRise.postValue(altitudeRiseStr == null ? "--" : altitudeRiseStr);
        altitudeDecline.postValue(altitudeDeclineStr == null ? "--" : altitudeDeclineStr);
        avgFrequency.postValue(avgFrequencyStr == null ? "--" : String.valueOf(avgFrequencyStr));
        step.postValue(stepStr == null ? "--" : stepStr);
        maxFrequency.postValue(maxFrequencyStr == null ? "--" : String.valueOf(maxFrequencyStr));
        maxHeartRate.postValue(maxHeartRateStr == null ? "--" : String.valueOf(maxHeartRateStr));
        maxVelocity.postValue(maxVelocityStr == null ? "--" : formatPace(Integer.parseInt(maxVelocityStr)));
        maxStride.postValue(maxStrideStr == null ? "--" : String.valueOf(maxStrideStr));
        maxAltitude.postValue(maxAltitudeStr == null ? "--" : maxAltitudeStr);
        minAltitude.postValue(minAltitudeStr == null ? "--" : minAltitudeStr);

        testScore.postValue(testscoreStr == null ? "--" : String.valueOf(testscoreStr));
        // The difference needs both scores; if either is missing the text is "--".
        if (testscoreStr==null || lastScoreStr==null) {
            scoreDiff.postValue("--");
        } else {
            // A testscore of 85 and a lastScore of 80 post "5"; a lower score gives a negative
            // text such as "-3".
            int testlineVlue = testscoreStr - lastScoreStr;
            scoreDiff.postValue(String.valueOf(testlineVlue));
        }
        testGrade.postValue(totleLevelStr== null ? "--" : totleLevelStr);
        maxScore.postValue(maxScoreStr== null ? "--" : String.valueOf(maxScoreStr));

        // Each series array becomes points whose x is the element's index and whose y is its
        // value, so [92, 95] gives ("0","92") and ("1","95"). The same pattern repeats for
        // frequency, velocityArray, altitude and heartRate.
        JSONArray strideArray = (JSONArray)data.get("stride");
        if (strideArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<strideArray.size();i++) {
                Integer value = (Integer)strideArray.get(i);
                DateValue dateValue = toDataPoint(i, value);
                if (dateValue != null) {
                    values.add(dateValue);
                }
            }

            strides.postValue(values);
        } else {
            strides.postValue(new ArrayList());
        }

        JSONArray frequencyArray = (JSONArray)data.get("frequency");
        if (frequencyArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<frequencyArray.size();i++) {
                Integer value = (Integer)frequencyArray.get(i);
                DateValue dateValue = toDataPoint(i, value);
                if (dateValue != null) {
                    values.add(dateValue);
                }
            }

            frequencies.postValue(values);
        } else {
            frequencies.postValue(new ArrayList());
        }

        JSONArray velocityArray = (JSONArray)data.get("velocityArray");
        if (velocityArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<velocityArray.size();i++) {
                Integer value = (Integer)velocityArray.get(i);
                DateValue dateValue = toDataPoint(i, value);
                if (dateValue != null) {
                    values.add(dateValue);
                }
            }
            velocities.postValue(values);
        } else {
            velocities.postValue(new ArrayList());
        }

        JSONArray altitudeArray = (JSONArray)data.get("altitude");
        if (altitudeArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<altitudeArray.size();i++) {
                Integer value = (Integer)altitudeArray.get(i);
                DateValue dateValue = toDataPoint(i, value);
                if (dateValue != null) {
                    values.add(dateValue);
                }
            }

            altitudes.postValue(values);
        } else {
            altitudes.postValue(new ArrayList());
        }

        // Each "loc" element is a comma-separated pair parsed by toLocation, and every element is
        // added in array order.
        JSONArray locationArray = (JSONArray)data.get("loc");
        if (locationArray != null) {
            List<GeoPoint> values = new ArrayList();
            for(int i=0;i<locationArray.size();i++) {
                String value = (String)locationArray.get(i);
                GeoPoint location = toLocation(app, value);
                values.add(location);
            }

            locations.postValue(values);
        } else {
            locations.postValue(new ArrayList());
        }

        JSONArray heartRateArray = (JSONArray)data.get("heartRate");
        if (heartRateArray != null) {
            List<DateValue> values = new ArrayList();
            for(int i=0;i<heartRateArray.size();i++) {
                Integer value = (Integer)heartRateArray.get(i);
                DateValue dateValue = toDataPoint(i, value);
                if (dateValue != null) {
                    values.add(dateValue);
                }
            }
            heartRates.postValue(values);
        } else {
            heartRates.postValue(new ArrayList());
        }

        // Each "heartIntvl" string becomes one zone entry through parseInterval, kept in array
        // order.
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
    }

    /**
     * Fetches the record identified by sportId for the current user's eid and passes history
     * through unchanged; the outcome is handled in the callback below.
     */
    public void requestData(Activity context, BralalorApp app, String sportId, int history) {
        SportRecordCloud.fetchRecordDetail(app, sportId, app.getCurUser().getEid(), history, new ResultCallback4() {
            @Override
            public void onResult(int code, String obj) {
                // Only a transport result of 1 is handled. Any other code shows the failure toast
                // and posts nothing, so the screen keeps whatever it held before.
                if (code == 1) {
                    // The body must parse to a JSON object with an integer "code". Only code 1
                    // counts as success, and a missing code is treated as failure.
                    JSONObject data = (JSONObject)JSONValue.parse(obj);
                    Integer curCode = (Integer)data.get("code");
                    if ( curCode==null || curCode!=1) {
                        // The toast touches views, so it is sent to the UI thread, while populate
                        // relies on postValue and needs no such hop.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(context,context.getString(R.string.get_group_info_failed));
                            }
                        });
                    } else {
                        JSONObject info = (JSONObject)data.get("data");
                        // The outer class is named because a plain this inside the anonymous
                        // callback refers to the callback.
                        SportRecordDetailRunTestModel.this.populate(app, info);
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
     * The index becomes the point's label and the reading its value, both as strings; (3, 150)
     * gives DateValue("3", "150").
     */
    private DateValue toDataPoint(int time, int value) {
        return new DateValue(String.valueOf(time), String.valueOf(value));
    }

    /**
     * Needs at least two comma fields that parse as doubles. The second field goes to the
     * constructor's first coordinate and the first field to its second, tagged as WGS84, so "a,b"
     * yields GeoPoint(context, b, a, WGS84).
     */
    private GeoPoint toLocation(BralalorApp app, String str) {
        String[] values = str.split(",");
        return new GeoPoint(
                app.getApplicationContext(), Double.parseDouble(values[1]), Double.parseDouble(values[0]), MapConstant.CoordinateType.COORDINATE_WGS84);
    }

    // Formats a number of seconds as minutes'seconds"
    private String formatPace(int seconds) {
        // 305 seconds gives minutes 5 and rest 5, and the rest is padded to "05", so the text is
        // 5'05". 75 gives 1'15", with no padding because 15 is at least 10.
        int minutes = seconds/60;
        int rest = seconds%60;
        String timeText = rest<10 ? String.format("0%s", rest) : String.valueOf(rest);
        return String.format("%s'%s\"", minutes, timeText);
    }

    /**
     * The getters return the holders themselves, so observers and any caller that posts to them
     * share the same instances.
     */
    public MutableLiveData<List<DateValue>> getFrequencies() {
        return frequencies;
    }

    public MutableLiveData<String> getAltitudeDecline() {
        return altitudeDecline;
    }

    public MutableLiveData<String> getAvgHeartRate() {
        return avgHeartRate;
    }

    public MutableLiveData<String> getAvgVelocity() {
        return avgVelocity;
    }

    public MutableLiveData<String> getStep() {
        return step;
    }

    public MutableLiveData<String> getCalorie() {
        return calorie;
    }

    public MutableLiveData<String> getDistance() {
        return distance;
    }

    public MutableLiveData<String> getDuration() {
        return duration;
    }

    public MutableLiveData<List<DateValue>> getHeartRates() {
        return heartRates;
    }

    public MutableLiveData<String> getAltitudeRise() {
        return altitudeRise;
    }

    public MutableLiveData<List<DateValue>> getAltitudes() {
        return altitudes;
    }

    public MutableLiveData<List<DateValue>> getVelocities() {
        return velocities;
    }

    public MutableLiveData<List<DateValue>> getStrides() {
        return strides;
    }

    public MutableLiveData<String> getAvgSpeed() {
        return avgSpeed;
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

    /**
     * Returns the scoreDiff holder, the same object getScoreDiff returns.
     */
    public MutableLiveData<String> getvarall() {
        return scoreDiff;
    }

    public MutableLiveData<List<GeoPoint>> getLocations() {
        return locations;
    }

    public MutableLiveData<String> getAvgStride() {
        return avgStride;
    }

    public MutableLiveData<String> getAvgFrequency() {
        return avgFrequency;
    }

    public MutableLiveData<String> getMaxAltitude() {
        return maxAltitude;
    }

    public MutableLiveData<String> getMaxVelocity() {
        return maxVelocity;
    }

    public MutableLiveData<String> getMaxHeartRate() {
        return maxHeartRate;
    }

    public MutableLiveData<String> getMaxScore() {
        return maxScore;
    }

    public MutableLiveData<String> getMaxFrequency() {
        return maxFrequency;
    }

    public MutableLiveData<String> getMinAltitude() {
        return minAltitude;
    }

    /**
     * Holds the zone entries that parseInterval builds from "heartIntvl".
     */
    public MutableLiveData<List<HeartRateZoneData>> getHeartIntervals() {
        return heartIntervals;
    }

    public MutableLiveData<String> getMaxStride() {
        return maxStride;
    }

    /**
     * Same holder as getvarall; it shows "--" when either score is missing.
     */
    public MutableLiveData<String> getScoreDiff() {
        return scoreDiff;
    }
}
