/*
 * Loads the detail of one ride record from the cloud and exposes each figure as LiveData for a
 * detail screen. loadRecordDetail starts the request, and on a reply with code 1 populateFields
 * reads the data object. It posts the scalar values as text and turns the heart rate, heart zone,
 * speed, altitude and location arrays into lists of DateValue, HeartRateZoneData and GeoPoint.
 * Observers attached through the getters receive the values once they are posted; until a load
 * completes, every field holds no value.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.DateValue;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.ResultCallback4;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SportRecordDetailRideModel extends ViewModel {
    /**
     * Each scalar field holds display text; a missing value is posted as "--" rather than null,
     * except for start time and duration.
     */
    private MutableLiveData<String> startTime = new MutableLiveData<>();
    private MutableLiveData<String> duration = new MutableLiveData<>();
    private MutableLiveData<String> distance = new MutableLiveData<>();
    private MutableLiveData<String> altitudeRise = new MutableLiveData<>();
    private MutableLiveData<String> altitudeDecline = new MutableLiveData<>();
    private MutableLiveData<String> calorie = new MutableLiveData<>();
    private MutableLiveData<String> avgSpeed = new MutableLiveData<>();
    private MutableLiveData<String> avgHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> maxHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> maxSpeed = new MutableLiveData<>();
    private MutableLiveData<String> minAltitude = new MutableLiveData<>();
    private MutableLiveData<String> maxAltitude = new MutableLiveData<>();
    /**
     * The list fields use the raw List type, and their elements are DateValue, HeartRateZoneData
     * or GeoPoint depending on the field, so observers must cast.
     */
    private MutableLiveData<List> locations = new MutableLiveData<>();
    private MutableLiveData<List> heartRates = new MutableLiveData<>();
    private MutableLiveData<List> heartIntervals = new MutableLiveData<>();
    private MutableLiveData<List> speeds = new MutableLiveData<>();
    private MutableLiveData<List> altitudes = new MutableLiveData<>();


    /**
     * Reads every field from the data object by key and posts it; postValue can be called from
     * whatever thread delivers the network callback. Each cast assumes the JSON type the server
     * sends, so a key holding another type throws ClassCastException and the remaining fields are
     * not posted.
     */
    private void populateFields(BralalorApp app, JSONObject jsonObject){
        String startTime = (String) jsonObject.get("stime");
        String duration = (String)jsonObject.get("duration");

        String distance = (String)jsonObject.get("distance");
        String avgSpeed = (String)jsonObject.get("avgspeed");
        String calories = (String)jsonObject.get("calorie");
        Integer avgHeartRate = (Integer)jsonObject.get("avgHeartRate");
        String altitudeRise = (String)jsonObject.get("altitudeRise");
        String altitudeDecline = (String)jsonObject.get("altitudeDecline");
        Integer maxHeartRate = (Integer)jsonObject.get("maxHeartRate");
        String maxSpeed = (String)jsonObject.get("maxSpeed");
        Double minAltitude = (Double)jsonObject.get("minAltitude");
        Double maxAltitude = (Double)jsonObject.get("maxAltitude");

        // Start time and duration are posted unchanged, so observers receive null when the key is
        // absent.
        this.startTime.postValue(startTime);
        this.duration.postValue(duration);

        this.distance.postValue(distance==null?"--":distance);
        this.avgSpeed.postValue(avgSpeed==null?"--":avgSpeed);
        this.calorie.postValue(calories==null?"--":calories);
        // Integers are turned into text here, e.g. 142 becomes "142"; the altitudes below are
        // Doubles, so 35.0 becomes "35.0".
        this.avgHeartRate.postValue(avgHeartRate!=null?String.valueOf(avgHeartRate):"--");
        this.altitudeRise.postValue(altitudeRise==null?"--":altitudeRise);
        this.altitudeDecline.postValue(altitudeDecline==null?"--":altitudeDecline);
        this.maxHeartRate.postValue(maxHeartRate!=null?String.valueOf(maxHeartRate):"--");
        this.maxSpeed.postValue(maxSpeed==null?"--":maxSpeed);
        this.minAltitude.postValue(minAltitude!=null?String.valueOf(minAltitude):"--");
        this.maxAltitude.postValue(maxAltitude!=null?String.valueOf(maxAltitude):"--");


        // Each array field posts an empty list when its key is missing, so observers get a list
        // rather than null.
        JSONArray heartRateArray = (JSONArray) jsonObject.get("heartRate");
        if(heartRateArray!=null){
            List<DateValue> array = new ArrayList<>();
            for(int i=0; i<heartRateArray.size(); i++){
                // The element is unboxed to int, so a null or non-integer entry throws. The index
                // becomes the x value: [72, 75] yields ("0","72") and ("1","75").
                int hr = (int)heartRateArray.get(i);
                DateValue dateValue = buildPoint(i, hr);
                if(dateValue!=null){
                    array.add(dateValue);
                }
            }
            heartRates.postValue(array);
        }else{
            List<DateValue> array = new ArrayList<>();
            heartRates.postValue(array);
        }

        JSONArray heartIntvlArray = (JSONArray) jsonObject.get("heartIntvl");
        if(heartIntvlArray!=null){
            List<HeartRateZoneData> array = new ArrayList<>();
            for(int i=0; i<heartIntvlArray.size(); i++){
                // Each zone entry is a string parsed by parseInterval; a malformed entry throws
                // and leaves heartIntervals and the later lists unposted.
                String hrStr = (String) heartIntvlArray.get(i);
                HeartRateZoneData data = parseInterval(hrStr);
                array.add(data);
            }
            heartIntervals.postValue(array);
        }else{
            List<HeartRateZoneData> array = new ArrayList<>();
            heartIntervals.postValue(array);
        }


        JSONArray speedArray = (JSONArray) jsonObject.get("speedArray");

        if(speedArray!=null){
            List<DateValue> array = new ArrayList<>();
            for(int i=0; i<speedArray.size(); i++){
                // Speed entries must be Integers; each one is unboxed when passed to buildPoint,
                // so a null entry throws NullPointerException.
                Integer hr = (Integer) speedArray.get(i);
                DateValue dateValue = buildPoint(i, hr);
                if(dateValue!=null){
                    array.add(dateValue);
                }
            }
            speeds.postValue(array);
        }else{
            List<DateValue> array = new ArrayList<>();
            speeds.postValue(array);
        }

        JSONArray altitudeArray = (JSONArray) jsonObject.get("altitude");
        if(altitudeArray!=null){
            List<DateValue> array = new ArrayList<>();
            for(int i=0; i<altitudeArray.size(); i++){
                // Altitude points are built directly, not through buildPoint, because the values
                // are Doubles; a null entry becomes the text "null".
                Double hr = (Double) altitudeArray.get(i);
                array.add(new DateValue(String.valueOf(i), String.valueOf(hr)));
            }
            altitudes.postValue(array);
        }else{
            List<DateValue> array = new ArrayList<>();
            altitudes.postValue(array);
        }

        // Each location string becomes a GeoPoint in turn, so the list keeps the order of the
        // server array.
        JSONArray locArray = (JSONArray) jsonObject.get("loc");
        if(locArray!=null){
            List<GeoPoint> array = new ArrayList<>();
            for(int i=0; i<locArray.size(); i++){
                String location = (String) locArray.get(i);
                GeoPoint geoPoint = parseLocation(app, location);
                array.add(geoPoint);
            }
            locations.postValue(array);
        }else{
            List<GeoPoint> array = new ArrayList<>();
            locations.postValue(array);
        }

    }

    /**
     * Uses the array index as the x value and the value as text, e.g. (3, 120) gives
     * DateValue("3", "120"); the result is never null.
     */
    private DateValue buildPoint(int secondsOffset, int value){
        String timeStr = String.valueOf(secondsOffset);
        return new DateValue(timeStr, String.valueOf(value));
    }

    /**
     * Expects "latitude,longitude"; e.g. "10.5,20.25" gives latitude 10.5 and longitude 20.25,
     * which GeoPoint takes as longitude first, then latitude, tagged as WGS84. A string without a
     * comma throws ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private GeoPoint parseLocation(BralalorApp app, String locStr){
        String[] latlong = locStr.split(",");
        double latitude = Double.parseDouble(latlong[0]);
        double longitude = Double.parseDouble(latlong[1]);
        GeoPoint point = new GeoPoint(app.getApplicationContext(), longitude, latitude, MapConstant.CoordinateType.COORDINATE_WGS84);
        return point;
    }

    // Entry format: "<zone code>,<value>,<value>"; unknown zone codes map to 5.
    private HeartRateZoneData parseInterval(String intervalStr){
        // For example, "fat,300,24000" gives zone 2, durationS 300 and sumBpm 24000. Fewer than
        // three parts, or parts that are not integers, throw and end populateFields early.
        String[] contents = intervalStr.split(",");
        int zoneType = 0;
        if(contents[0].equals("com")){
            zoneType = 0;
        }else if(contents[0].equals("hot")){
            zoneType = 1;
        }else if(contents[0].equals("fat")){
            zoneType = 2;
        }else if(contents[0].equals("aer")){
            zoneType = 3;
        }else if(contents[0].equals("atp")){
            zoneType = 4;
        }else{
            zoneType = 5;
        }
        int durationS = Integer.parseInt(contents[1]);
        int sumBpm = Integer.parseInt(contents[2]);

        return new HeartRateZoneData(zoneType, durationS, sumBpm);
    }

    /**
     * Requests recordId for deviceId under the current user's eid; getCurUser() is called at once,
     * so app must already have a current user. A callback result of 1 means a reply arrived; any
     * other result shows the failure toast.
     */
    public void loadRecordDetail(Activity activity, BralalorApp app, String deviceId, int recordId) {
        SportRecordCloud.fetchRecordDetail(app,deviceId, app.getCurUser().getEid(), recordId, new ResultCallback4() {
            @Override
            public void onResult(int i, String responseContent) {
                switch (i) {
                    case 1:
                        // The reply must be a JSON object with an integer code. Only code 1 leads
                        // to parsing; a missing or different code shows the failure toast.
                        JSONObject ack = (JSONObject) JSONValue.parse(responseContent);
                        Integer code = (Integer) ack.get("code");
                        if (code != null && code == 1) {
                            // The data object is passed on without a null check, so a code-1 reply
                            // lacking data makes populateFields throw.
                            JSONObject jsonObject = (JSONObject)ack.get("data");

                            //解析jsonObject
                            populateFields(app, jsonObject);
                        } else {
                            // runOnUiThread posts the toast to the main thread, or runs it at once
                            // if the callback is already there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(activity, activity.getString(R.string.get_group_info_failed));
                                }
                            });
                        }
                        break;
                    default:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.showToast(activity, activity.getString(R.string.get_group_info_failed));
                            }
                        });
                        break;
                }
            }
        });
    }


    /**
     * The getters hand out the MutableLiveData itself for observing; within this class only
     * populateFields writes to it.
     */
    public MutableLiveData<String> getAltitudeDecline() {
        return this.altitudeDecline;
    }

    public MutableLiveData<String> getMaxAltitude() {
        return this.maxAltitude;
    }

    public MutableLiveData<List> getAltitudes() {
        return this.altitudes;
    }

    public MutableLiveData<String> getMinAltitude() {
        return this.minAltitude;
    }

    public MutableLiveData<String> getAltitudeRise() {
        return this.altitudeRise;
    }

    public MutableLiveData<String> getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public MutableLiveData<String> getAvgSpeed() {
        return this.avgSpeed;
    }

    public MutableLiveData<String> getCalorie() {
        return this.calorie;
    }

    public MutableLiveData<String> getDistance() {
        return this.distance;
    }

    public MutableLiveData<String> getDuration() {
        return this.duration;
    }

    public MutableLiveData<List> getHeartRates() {
        return this.heartRates;
    }

    public MutableLiveData<List> getHeartIntervals() {
        return this.heartIntervals;
    }

    public MutableLiveData<String> getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public MutableLiveData<String> getMaxSpeed() {
        return this.maxSpeed;
    }

    public MutableLiveData<List> getSpeeds() {
        return this.speeds;
    }

    public MutableLiveData<String> getStartTime() {
        return this.startTime;
    }

    public MutableLiveData<List> getLocations() {
        return this.locations;
    }
}
