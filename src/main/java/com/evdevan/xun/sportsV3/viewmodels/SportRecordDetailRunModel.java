/*
 * Loads one running record from the cloud and exposes it as typed LiveData for a detail screen
 * with summary values, charts and a route. requestDetail fetches the record through
 * SportRecordCloud. Only when the transport result and the response's "code" are both 1 does the
 * "data" object reach populate, through applyRecord. populate formats scalars as strings, with
 * "--" for missing values, and turns the two pace values into minutes and seconds. It also turns
 * per-sample arrays into index-keyed chart points, heart-rate zone strings into HeartRateZoneData,
 * and "longitude,latitude" strings into WGS84 GeoPoints. All updates use postValue. Every other
 * outcome shows a single failure toast on the UI thread.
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

/**
 * populate is the only writer of these LiveData fields inside this class, and the getters return
 * the same mutable instances that observers attach to.
 */
public class SportRecordDetailRunModel extends ViewModel {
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
    /**
     * Holds the route in the order of the record's "loc" array, which is the order a map view
     * would draw it in.
     */
    private MutableLiveData<List<GeoPoint>> locations = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> heartRateList = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateZoneData>> intervalList = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> velocityList = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> frequencyList = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> strideList = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> altitudeList = new MutableLiveData<>();

    public MutableLiveData<String> getStartTime() {
        return this.startTime;
    }

    public MutableLiveData<String> getDuration() {
        return this.duration;
    }

    public MutableLiveData<String> getDistance() {
        return this.distance;
    }

    public MutableLiveData<String> getAvgVelocity() {
        return this.avgVelocity;
    }

    public MutableLiveData<String> getAvgFrequency() {
        return this.avgFrequency;
    }

    public MutableLiveData<String> getAltitudeRise() {
        return this.altitudeRise;
    }

    public MutableLiveData<String> getAltitudeDecline() {
        return this.altitudeDecline;
    }

    public MutableLiveData<String> getCalorie() {
        return this.calorie;
    }

    public MutableLiveData<String> getAvgSpeed() {
        return this.avgSpeed;
    }

    public MutableLiveData<String> getAvgStride() {
        return this.avgStride;
    }

    public MutableLiveData<String> getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public MutableLiveData<String> getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public MutableLiveData<String> getMaxVelocity() {
        return this.maxVelocity;
    }

    public MutableLiveData<String> getMaxFrequency() {
        return this.maxFrequency;
    }

    public MutableLiveData<String> getMaxStride() {
        return this.maxStride;
    }

    public MutableLiveData<String> getMaxAltitude() {
        return this.maxAltitude;
    }

    public MutableLiveData<String> getMinAltitude() {
        return this.minAltitude;
    }

    public MutableLiveData<String> getStep() {
        return this.step;
    }

    public MutableLiveData<List<GeoPoint>> getLocations() {
        return this.locations;
    }

    public MutableLiveData<List<DateValue>> getHeartRateList() {
        return this.heartRateList;
    }

    public MutableLiveData<List<HeartRateZoneData>> getIntervalList() {
        return this.intervalList;
    }

    public MutableLiveData<List<DateValue>> getVelocityList() {
        return this.velocityList;
    }

    public MutableLiveData<List<DateValue>> getFrequencyList() {
        return this.frequencyList;
    }

    public MutableLiveData<List<DateValue>> getStrideList() {
        return this.strideList;
    }

    public MutableLiveData<List<DateValue>> getAltitudeList() {
        return this.altitudeList;
    }

    /**
     * Turns a sample into a chart point whose x label is its array index. For example, index 2
     * with value 160 gives ("2", "160").
     */
    private DateValue makePoint(int index, int value) {
        return new DateValue(String.valueOf(index), String.valueOf(value));
    }

    // Entry format: "<longitude>,<latitude>" in WGS84.
    private GeoPoint parseLocation(BralalorApp app, String entry) {
        // The entry needs at least two comma-separated parts. Otherwise parts[1] throws
        // ArrayIndexOutOfBoundsException, and non-numeric text makes parseDouble throw
        // NumberFormatException.
        String[] parts = entry.split(",");
        double longitude = Double.parseDouble(parts[0]);
        double latitude = Double.parseDouble(parts[1]);
        // The entry stores longitude first, but the GeoPoint constructor takes latitude first, so
        // the values are passed in swapped order. For example, "116.39,39.90" gives latitude 39.90
        // and longitude 116.39. The application context is passed rather than an activity, so the
        // point holds no activity reference.
        GeoPoint point = new GeoPoint(app.getApplicationContext(), latitude, longitude, MapConstant.CoordinateType.COORDINATE_WGS84);
        return point;
    }

    // Formats seconds as m'ss".
    private String formatPace(int seconds) {
        String secondsText;
        // Integer division splits the total into whole minutes and leftover seconds. For example,
        // 325 gives 5 and 25, so the result is 5'25". 247 gives 4'07", because leftover seconds
        // below 10 get a leading zero.
        int minutes = seconds / 60;
        seconds %= 60;
        if (seconds < 10) {
            secondsText = "0" + String.valueOf(seconds);
        } else {
            secondsText = String.valueOf(seconds);
        }

        // Minutes are not padded and are not limited to 59. For example, 3725 seconds gives
        // 62'05".
        return String.valueOf(minutes) + "'" + secondsText + "\"";
    }

    // Entry format: "<zone>,<value>,<value>"; unknown zone names map to 5.
    private HeartRateZoneData parseInterval(String entry) {
        int zone = 0;
        // Entries need at least three comma-separated parts, and the last two must be integers.
        // Otherwise parts[2] or parseInt throws, and the exception propagates out of populate.
        String[] parts = entry.split(",");
        String zoneName = parts[0];
        // Zone names are matched exactly and case-sensitively. For example, "fat,12,30" becomes
        // zone 2 with values 12 and 30.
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

        int first = Integer.parseInt(parts[1]);
        int second = Integer.parseInt(parts[2]);
        return new HeartRateZoneData(zone, first, second);
    }

    /**
     * record must be non-null. Every cast below throws ClassCastException if the JSON holds a
     * different type under that key, and the first failure stops all later posts.
     */
    private void populate(BralalorApp app, JSONObject record) {
        String startTimeValue = (String) record.get("stime");
        String durationValue = (String) record.get("duration");
        String distanceValue = (String) record.get("distance");
        String avgVelocityValue = (String) record.get("avgVelocity");
        String avgSpeedValue = (String) record.get("avgspeed");
        String calorieValue = (String) record.get("calorie");
        // Stride, frequency and heart-rate values must be JSON numbers read as Integer, while
        // velocity, altitude and step values are expected as strings.
        Integer avgHeartRateValue = (Integer) record.get("avgHeartRate");
        Integer avgStrideValue = (Integer) record.get("avgStride");
        String altitudeRiseValue = (String) record.get("altitudeRise");
        String altitudeDeclineValue = (String) record.get("altitudeDecline");
        Integer avgFrequencyValue = (Integer) record.get("avgFrequency");
        String stepValue = (String) record.get("step");
        Integer maxFrequencyValue = (Integer) record.get("maxFrequency");
        Integer maxHeartRateValue = (Integer) record.get("maxHeartRate");
        String maxVelocityValue = (String) record.get("maxVelocity");
        Integer maxStrideValue = (Integer) record.get("maxStride");
        String maxAltitudeValue = (String) record.get("maxAltitude");
        String minAltitudeValue = (String) record.get("minAltitude");
        this.startTime.postValue(startTimeValue);
        this.duration.postValue(durationValue);
        // Unlike the rope-skipping model, only a missing value becomes "--" here, so a recorded
        // "0" is shown as "0".
        if (distanceValue == null) {
            distanceValue = "--";
        }

        this.distance.postValue(distanceValue);
        if (avgVelocityValue != null) {
            // The average pace string must hold a whole number of seconds. For example, "300"
            // becomes 5'00", while "300.5" makes parseInt throw NumberFormatException.
            avgVelocityValue = this.formatPace(Integer.parseInt(avgVelocityValue));
        } else {
            avgVelocityValue = "--";
        }

        this.avgVelocity.postValue(avgVelocityValue);
        if (avgSpeedValue == null) {
            avgSpeedValue = "--";
        }

        this.avgSpeed.postValue(avgSpeedValue);
        if (calorieValue == null) {
            calorieValue = "--";
        }

        this.calorie.postValue(calorieValue);
        String text;
        // Integer values are shown with String.valueOf, so 0 stays "0" and only null becomes "--".
        // The text variable is reused for each of these fields.
        if (avgHeartRateValue != null) {
            text = String.valueOf(avgHeartRateValue);
        } else {
            text = "--";
        }

        this.avgHeartRate.postValue(text);
        if (avgStrideValue != null) {
            text = String.valueOf(avgStrideValue);
        } else {
            text = "--";
        }

        this.avgStride.postValue(text);
        if (altitudeRiseValue == null) {
            altitudeRiseValue = "--";
        }

        this.altitudeRise.postValue(altitudeRiseValue);
        if (altitudeDeclineValue == null) {
            altitudeDeclineValue = "--";
        }

        this.altitudeDecline.postValue(altitudeDeclineValue);
        if (avgFrequencyValue != null) {
            text = String.valueOf(avgFrequencyValue);
        } else {
            text = "--";
        }

        this.avgFrequency.postValue(text);
        if (stepValue == null) {
            stepValue = "--";
        }

        this.step.postValue(stepValue);
        if (maxFrequencyValue != null) {
            text = String.valueOf(maxFrequencyValue);
        } else {
            text = "--";
        }

        this.maxFrequency.postValue(text);
        if (maxHeartRateValue != null) {
            text = String.valueOf(maxHeartRateValue);
        } else {
            text = "--";
        }

        this.maxHeartRate.postValue(text);
        if (maxVelocityValue != null) {
            // Maximum pace uses the same whole-seconds format as the average. For example, "198"
            // becomes 3'18".
            maxVelocityValue = this.formatPace(Integer.parseInt(maxVelocityValue));
        } else {
            maxVelocityValue = "--";
        }

        this.maxVelocity.postValue(maxVelocityValue);
        if (maxStrideValue != null) {
            text = String.valueOf(maxStrideValue);
        } else {
            text = "--";
        }

        this.maxStride.postValue(text);
        // Altitude strings are passed through unchanged, so any unit or sign already in the text
        // reaches the view as is.
        if (maxAltitudeValue == null) {
            maxAltitudeValue = "--";
        }

        this.maxAltitude.postValue(maxAltitudeValue);
        if (minAltitudeValue == null) {
            minAltitudeValue = "--";
        }

        this.minAltitude.postValue(minAltitudeValue);
        // Each array is turned into chart points only when the key is present. Otherwise an empty
        // list is posted, so the chart is cleared instead of keeping data from an earlier record.
        JSONArray strides = (JSONArray) record.get("stride");
        if (strides != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < strides.size(); ++index) {
                // Each stride sample must be an Integer. For example, [110, 112] becomes
                // ("0","110") and ("1","112").
                DateValue point = this.makePoint(index, (Integer) strides.get(index));
                if (point != null) {
                    points.add(point);
                }
            }

            this.strideList.postValue(points);
        } else {
            this.strideList.postValue(new ArrayList());
        }

        // Cadence samples follow the same index-to-point conversion and use the same Integer
        // requirement.
        JSONArray frequencies = (JSONArray) record.get("frequency");
        if (frequencies != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < frequencies.size(); ++index) {
                DateValue point = this.makePoint(index, (Integer) frequencies.get(index));
                if (point != null) {
                    points.add(point);
                }
            }

            this.frequencyList.postValue(points);
        } else {
            this.frequencyList.postValue(new ArrayList());
        }

        // Pace samples are plotted as raw integers. Unlike the two summary pace values, they are
        // not run through formatPace.
        JSONArray velocities = (JSONArray) record.get("velocityArray");
        if (velocities != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < velocities.size(); ++index) {
                DateValue point = this.makePoint(index, (Integer) velocities.get(index));
                if (point != null) {
                    points.add(point);
                }
            }

            this.velocityList.postValue(points);
        } else {
            this.velocityList.postValue(new ArrayList());
        }

        // Altitude samples must be Integers here, even though the altitude summaries above are
        // read as strings.
        JSONArray altitudes = (JSONArray) record.get("altitude");
        if (altitudes != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < altitudes.size(); ++index) {
                DateValue point = this.makePoint(index, (Integer) altitudes.get(index));
                if (point != null) {
                    points.add(point);
                }
            }

            this.altitudeList.postValue(points);
        } else {
            this.altitudeList.postValue(new ArrayList());
        }

        // Each location must be a string in the form parseLocation expects. A single malformed
        // entry throws, and the lists posted after this point are never updated.
        JSONArray locationEntries = (JSONArray) record.get("loc");
        if (locationEntries != null) {
            ArrayList points = new ArrayList();

            for (int index = 0; index < locationEntries.size(); ++index) {
                points.add(this.parseLocation(app, (String) locationEntries.get(index)));
            }

            this.locations.postValue(points);
        } else {
            this.locations.postValue(new ArrayList());
        }

        // Heart-rate samples are converted last among the chart series, in the same index-keyed
        // way.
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
            this.heartRateList.postValue(new ArrayList());
        }

        // Zone entries go through parseInterval. An entry whose name is not one of the five known
        // names still produces a zone, using the default value.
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

    }

    /**
     * Only resultCode 1 is handled. Other result codes show the failure toast. getCurUser()
     * must be non-null when this is called.
     */
    public void requestDetail(Activity activity, BralalorApp app, String recordId, int type) {
        // getCurUser().getEid() is read immediately, before the request is sent. A null current
        // user throws NullPointerException here instead of showing a toast.
        SportRecordCloud.fetchRecordDetail(app, recordId, app.getCurUser().getEid(), type, new ResultCallback4() {
            @Override
            public void onResult(int resultCode, String response) {
                if (resultCode == 1) {
                    // The response must parse to a JSON object, and the cast throws otherwise.
                    JSONObject result = (JSONObject) JSONValue.parse(response);
                    Integer code = (Integer) result.get("code");
                    // A missing "code" is handled the same way as a non-1 code and leads to the
                    // failure toast.
                    if (code != null && code == 1) {
                        // "data" is passed on without a null check, so a success response without
                        // it makes populate throw NullPointerException.
                        JSONObject data = (JSONObject) result.get("data");
                        SportRecordDetailRunModel.applyRecord(SportRecordDetailRunModel.this, app, data);
                    } else {
                        // runOnUiThread makes sure the toast is shown on the UI thread, whichever
                        // thread runs onResult.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.showToast(activity, activity.getString(R.string.get_group_info_failed));
                            }
                        });
                    }
                } else {
                    // A transport failure shows the same string as a server-side failure.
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
     * Static bridge that lets the anonymous callback reach the private populate method on the
     * given model instance.
     */
    static void applyRecord(SportRecordDetailRunModel model, BralalorApp app, JSONObject record) {
        model.populate(app, record);
    }
}
