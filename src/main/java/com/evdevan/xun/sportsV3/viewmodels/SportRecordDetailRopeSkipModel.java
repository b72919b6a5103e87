/*
 * Loads one sport record's detail from the cloud and exposes it as LiveData for a detail screen.
 * loadRecordDetail sends the request and, on a reply with code 1, hands the data object to
 * populateFields. That method posts ten scalar texts and builds typed lists of heart rate points,
 * heart zone entries and speed points. Unlike the ride model, the list fields here are typed, and
 * there are no location or altitude series.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.DateValue;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.ResultCallback4;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SportRecordDetailRopeSkipModel extends ViewModel {
    /**
     * Scalar fields carry display text; absent values are posted as "--", except start time and
     * duration, which may be posted as null.
     */
    private MutableLiveData<String> startTime = new MutableLiveData<>();
    private MutableLiveData<String> duration = new MutableLiveData<>();
    private MutableLiveData<String> avgHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> count = new MutableLiveData<>();
    private MutableLiveData<String> continuous = new MutableLiveData<>();
    private MutableLiveData<String> calorie = new MutableLiveData<>();
    private MutableLiveData<String> avgContinuous = new MutableLiveData<>();
    private MutableLiveData<String> avgSpeed = new MutableLiveData<>();
    private MutableLiveData<String> maxHeartRate = new MutableLiveData<>();
    private MutableLiveData<String> maxSpeed = new MutableLiveData<>();

    /**
     * The lists are typed, so observers get DateValue or HeartRateZoneData elements without
     * casting.
     */
    private MutableLiveData<List<DateValue>> heartRates = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateZoneData>> heartIntervals = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> speeds = new MutableLiveData<>();


    /**
     * Reads each key from the data object and posts it with postValue, which may be called from
     * any thread, including the one delivering the network callback. Every cast assumes the
     * server's JSON type: count, continuous and the speed texts must be Strings and the heart
     * rates Integers. A mismatch throws and leaves the later fields unposted.
     */
    private void populateFields(BralalorApp app, JSONObject jsonObject) {
        String startTime = (String) jsonObject.get("stime");
        String duration = (String) jsonObject.get("duration");
        String calorie = (String) jsonObject.get("calorie");
        String count = (String) jsonObject.get("count");
        String continuous = (String) jsonObject.get("continuous");
        String avgSpeed = (String) jsonObject.get("avgspeed");
        String avgContinuous = (String) jsonObject.get("avgContinuous");
        Integer avgHeartRate = (Integer) jsonObject.get("avgHeartRate");
        Integer maxHeartRate = (Integer) jsonObject.get("maxHeartRate");
        String maxSpeed = (String) jsonObject.get("maxSpeed");
        this.startTime.postValue(startTime);
        this.duration.postValue(duration);
        this.calorie.postValue(calorie==null?"--":calorie);
        this.count.postValue(count==null?"--":count);
        this.continuous.postValue(continuous==null?"--":continuous);
        this.avgContinuous.postValue(avgContinuous==null?"--":avgContinuous);
        this.avgSpeed.postValue(avgSpeed==null?"--":avgSpeed);
        this.maxSpeed.postValue(maxSpeed==null?"--":maxSpeed);
        // Heart rates arrive as Integers and are turned into text, e.g. 128 becomes "128".
        this.avgHeartRate.postValue(avgHeartRate!=null?String.valueOf(avgHeartRate):"--");
        this.maxHeartRate.postValue(maxHeartRate!=null?String.valueOf(maxHeartRate):"--");

        // A missing array posts an empty list instead of null, so observers can iterate without a
        // null check.
        JSONArray heartRateArray = (JSONArray) jsonObject.get("heartRate");
        if(heartRateArray!=null){
            List<DateValue> array = new ArrayList<>();
            for(int i=0; i<heartRateArray.size(); i++){
                // Unboxes each entry to int, and the index is the x value, so [90, 95, 101] gives
                // points ("0","90"), ("1","95") and ("2","101").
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
                // Each entry must be a String; parseInterval turns it into a zone, and a malformed
                // entry throws before heartIntervals and speeds are posted.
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
                // Speed samples are Integers here; a null sample throws when it is unboxed for
                // buildPoint.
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
    }

    /**
     * Always returns a new point, with the index as time text and the value as text, e.g. (4, 60)
     * gives ("4", "60").
     */
    private DateValue buildPoint(int secondsOffset, int value){
        String timeStr = String.valueOf(secondsOffset);
        return new DateValue(timeStr, String.valueOf(value));
    }


    // Entry format: "<zone code>,<value>,<value>"; unknown zone codes map to 5.
    private HeartRateZoneData parseInterval(String intervalStr){
        // Example: "aer,120,18000" gives zone 3, durationS 120 and sumBpm 18000. Fewer than three
        // comma parts throws ArrayIndexOutOfBoundsException, and non-integer numbers throw
        // NumberFormatException.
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
     * Requests recordId for deviceId with the current user's eid, read from app at call time. A
     * callback result of 1 means a reply arrived; any other result shows the failure toast on the
     * UI thread.
     */
    public void loadRecordDetail(Activity activity, BralalorApp app, String deviceId, int recordId) {
        SportRecordCloud.fetchRecordDetail(app,deviceId, app.getCurUser().getEid(), recordId, new ResultCallback4() {
            @Override
            public void onResult(int i, String responseContent) {
                switch (i) {
                    case 1:
                        // Only a reply whose integer code is 1 is parsed; a missing or different
                        // code shows the same failure toast. A code-1 reply without data passes
                        // null to populateFields, which then throws.
                        JSONObject ack = (JSONObject) JSONValue.parse(responseContent);
                        Integer code = (Integer) ack.get("code");
                        if (code != null && code == 1) {
                            JSONObject jsonObject = (JSONObject)ack.get("data");

                            //解析jsonObject
                            populateFields(app, jsonObject);
                        } else {
                            // runOnUiThread runs the toast on the main thread, directly if the
                            // callback is already there.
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
     * The getters return the MutableLiveData itself for observing; inside this class only
     * populateFields writes to it.
     */
    public MutableLiveData<String> getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public MutableLiveData<String> getAvgSpeed() {
        return this.avgSpeed;
    }

    public MutableLiveData<String> getCalorie() {
        return this.calorie;
    }

    public MutableLiveData<String> getDuration()
    {
        return this.duration;
    }

    public MutableLiveData<List<DateValue>> getHeartRates() {
        return this.heartRates;
    }

    public MutableLiveData<List<HeartRateZoneData>> getHeartIntervals() {
        return this.heartIntervals;
    }

    public MutableLiveData<String> getMaxHeartRate()
    {
        return this.maxHeartRate;
    }

    public MutableLiveData<String> getMaxSpeed() {
        return this.maxSpeed;
    }

    public MutableLiveData<String> getAvgContinuous() {
        return this.avgContinuous;
    }

    public MutableLiveData<String> getCount() {
        return this.count;
    }

    public MutableLiveData<String> getContinuous() {
        return this.continuous;
    }

    public MutableLiveData<List<DateValue>> getSpeeds() {
        return this.speeds;
    }

    public MutableLiveData<String> getStartTime() {
        return this.startTime;
    }

}
