/*
 * Fetches a health snapshot for a watch and spreads it across LiveData fields for the summary
 * screen. fetchSnapshot posts eid, the user's eid and the token to SNAPSHOT_URL. When the response
 * "code" is 1, it passes the whole parsed response to applySnapshot, which unwraps "data".
 * Whenever "data" exists, steps, target, movement and exercise are posted, with "--" for missing
 * or zero values. Each other metric is a group of a Boolean flag plus value and time fields. The
 * value and time are posted only when their flag is posted true.
 */
package com.evdevan.xun.healthV3.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HealthUrls;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToolUtils;

import net.minidev.json.JSONObject;

public class HealthSummaryViewModel extends ViewModel {

    private MutableLiveData<String> steps = new MutableLiveData<>();
    private MutableLiveData<String> target = new MutableLiveData<>();
    /**
     * Raw-typed, but always posted a String: the value, or "--".
     */
    private MutableLiveData movement = new MutableLiveData();
    private MutableLiveData exercise = new MutableLiveData();

    /**
     * Each flag holds a Boolean. Its value and time fields are posted only together with true, so
     * after a false they keep whatever an earlier snapshot left there.
     */
    private MutableLiveData heartFlag = new MutableLiveData();
    private MutableLiveData heartRate = new MutableLiveData();
    private MutableLiveData heartTime = new MutableLiveData();

    private MutableLiveData oxygenFlag = new MutableLiveData();
    private MutableLiveData oxygenValue = new MutableLiveData();
    private MutableLiveData oxygenTime = new MutableLiveData();

    /**
     * The level arrives as an Integer and is posted as its String form, so level 2 shows "2".
     */
    private MutableLiveData brainFatigueFlag = new MutableLiveData();
    private MutableLiveData brainFatigueLevel = new MutableLiveData();
    private MutableLiveData brainFatigueTime = new MutableLiveData();

    private MutableLiveData visualFatigueFlag = new MutableLiveData();
    private MutableLiveData visualFatigueLevel = new MutableLiveData();
    private MutableLiveData visualFatigueTime = new MutableLiveData();

    private MutableLiveData pressureFlag = new MutableLiveData();
    private MutableLiveData pressureValue = new MutableLiveData();
    private MutableLiveData pressureTime = new MutableLiveData();

    private MutableLiveData emotionFlag = new MutableLiveData();
    private MutableLiveData emotionValue = new MutableLiveData();
    private MutableLiveData emotionTime = new MutableLiveData();

    /**
     * Report and sports flags become true on key presence alone, without the emptiness check the
     * other metrics get.
     */
    private MutableLiveData reportFlag = new MutableLiveData();
    private MutableLiveData reportType = new MutableLiveData();
    private MutableLiveData reportTime = new MutableLiveData();

    private MutableLiveData sportsRecordFlag = new MutableLiveData();
    private MutableLiveData sportsType = new MutableLiveData();
    private MutableLiveData sportsValue = new MutableLiveData();
    private MutableLiveData sportsTime = new MutableLiveData();

    /**
     * Expects the full response and posts nothing when it lacks "data". Zero counts as missing for
     * the four activity values: steps "0" and movement 0 both show "--", while steps "5400" passes
     * through unchanged.
     */
    private void applySnapshot(JSONObject jsonData) {
        JSONObject data = (JSONObject) jsonData.get("data");
        if(data == null) return;
        String stepData = (String) data.get("steps");
        String targetData = (String) data.get("target");
        Integer movementData = (Integer) data.get("movement");
        Integer exerciseData = (Integer) data.get("exercise");
        steps.postValue(stepData == null || stepData.equals("0") ? "--" : stepData);
        target.postValue(targetData == null || targetData.equals("0") ? "--" : targetData);
        movement.postValue(movementData != null && movementData != 0 ? String.valueOf(movementData) : "--");
        exercise.postValue(exerciseData != null && exerciseData != 0 ? String.valueOf(exerciseData) : "--");

        // A metric card is flagged only when its object is present and non-empty. For example,
        // "heart": {} posts heartFlag false and leaves heartRate and heartTime as they were.
        if(data.containsKey("heart")){
            JSONObject heartData = (JSONObject) data.get("heart");
            if(!heartData.isEmpty()){
                heartFlag.postValue(true);
                String heartRateData = (String) heartData.get("heartRate");
                String heartTimeData = (String) heartData.get("dateTime");
                heartRate.postValue(heartRateData == null ? "--" : heartRateData);
                heartTime.postValue(heartTimeData == null ? "--" : heartTimeData);
            } else{
                heartFlag.postValue(false);
            }
        } else{
            heartFlag.postValue(false);
        }

        if(data.containsKey("oxygen")){
            JSONObject oxygenData = (JSONObject) data.get("oxygen");
            if(!oxygenData.isEmpty()){
                oxygenFlag.postValue(true);
                // Heart and oxygen read their reading from their own keys, "heartRate" and
                // "oxygen". Pressure and emotion use "value".
                String oxygenValueData = (String) oxygenData.get("oxygen");
                String oxygenTimeData = (String) oxygenData.get("dateTime");
                oxygenValue.postValue(oxygenValueData == null ? "--" : oxygenValueData);
                oxygenTime.postValue(oxygenTimeData == null ? "--" : oxygenTimeData);
            } else{
                oxygenFlag.postValue(false);
            }
        } else{
            oxygenFlag.postValue(false);
        }

        if(data.containsKey("brainFatigue")){
            JSONObject brainFatigue = (JSONObject) data.get("brainFatigue");
            if(!brainFatigue.isEmpty()){
                brainFatigueFlag.postValue(true);
                // Unlike the other metrics, fatigue values are read as Integer and converted with
                // String.valueOf.
                Integer brainFatigueData = (Integer) brainFatigue.get("level");
                String brainFatigueTimeData = (String) brainFatigue.get("dateTime");
                brainFatigueLevel.postValue(brainFatigueData != null ? String.valueOf(brainFatigueData) : "--");
                brainFatigueTime.postValue(brainFatigueTimeData == null ? "--" : brainFatigueTimeData);
            } else{
                brainFatigueFlag.postValue(false);
            }
        } else{
            brainFatigueFlag.postValue(false);
        }

        if(data.containsKey("visualFatigue")){
            JSONObject visualFatigue = (JSONObject) data.get("visualFatigue");
            if(!visualFatigue.isEmpty()){
                visualFatigueFlag.postValue(true);
                Integer visualFatigueData = (Integer) visualFatigue.get("level");
                String visualFatigueTimeData = (String) visualFatigue.get("dateTime");
                visualFatigueLevel.postValue(visualFatigueData != null ? String.valueOf(visualFatigueData) : "--");
                visualFatigueTime.postValue(visualFatigueTimeData == null ? "--" : visualFatigueTimeData);
            } else{
                visualFatigueFlag.postValue(false);
            }
        } else{
            visualFatigueFlag.postValue(false);
        }

        if(data.containsKey("pressure")){
            JSONObject pressureData = (JSONObject) data.get("pressure");
            if(!pressureData.isEmpty()){
                pressureFlag.postValue(true);
                String pressureValueData = (String) pressureData.get("value");
                String pressureTimeData = (String) pressureData.get("dateTime");
                pressureValue.postValue(pressureValueData == null ? "--" : pressureValueData);
                pressureTime.postValue(pressureTimeData == null ? "--" : pressureTimeData);
            } else{
                pressureFlag.postValue(false);
            }
        } else{
            pressureFlag.postValue(false);
        }

        if(data.containsKey("emotion")){
            JSONObject emotionData = (JSONObject) data.get("emotion");
            if(!emotionData.isEmpty()){
                emotionFlag.postValue(true);
                String emotionValueData = (String) emotionData.get("value");
                String emotionTimeData = (String) emotionData.get("dateTime");
                emotionValue.postValue(emotionValueData == null ? "--" : emotionValueData);
                emotionTime.postValue(emotionTimeData == null ? "--" : emotionTimeData);
            } else{
                emotionFlag.postValue(false);
            }
        } else{
            emotionFlag.postValue(false);
        }

        // The flag is set before the object is read. An empty report object still posts true, with
        // type and time both "--".
        if(data.containsKey("report")){
            reportFlag.postValue(true);
            JSONObject reportData = (JSONObject) data.get("report");
            // The Integer type is stringified: type 3 posts "3", and an absent type posts "--".
            Integer reportTypeData = (Integer) reportData.get("type");
            String dateTime = (String) reportData.get("dateTime");
            reportType.postValue(reportTypeData != null ? String.valueOf(reportTypeData) : "--");
            reportTime.postValue(dateTime == null ? "--" : dateTime);
        } else {
            reportFlag.postValue(false);
        }

        if(data.containsKey("sportsRecord")){
            sportsRecordFlag.postValue(true);
            JSONObject sportsRecordData = (JSONObject) data.get("sportsRecord");
            Integer sportsRecordTypeData = (Integer) sportsRecordData.get("type");
            String sportsRecordValueData = (String) sportsRecordData.get("value");
            // The sports time comes from "date", not "dateTime" as in every other group.
            String sportsRecordTimeData = (String) sportsRecordData.get("date");
            sportsType.postValue(sportsRecordTypeData != null ? String.valueOf(sportsRecordTypeData) : "--");
            sportsValue.postValue(sportsRecordValueData == null ? "--" : sportsRecordValueData);
            sportsTime.postValue(sportsRecordTimeData != null ? sportsRecordTimeData : "--");
        } else {
            sportsRecordFlag.postValue(false);
        }
    }

    public MutableLiveData getVisualFatigueTime() {
        return visualFatigueTime;
    }

    public MutableLiveData getVisualFatigueLevel() {
        return visualFatigueLevel;
    }

    /**
     * The request carries eid, the current user's eid as appEid and the token as sid, with no
     * date. A failed HTTP response goes to onError, which only logs, so all LiveData keeps its
     * previous values.
     */
    public void fetchSnapshot(BralalorApp app, String eid) {
        Observable2.create(new ObservableOnSubscribe(){
            @Override
            public void subscribe(Emitter emitter) {
                net.minidev.json.JSONObject jsonRequest = new net.minidev.json.JSONObject();
                jsonRequest.put("eid",eid);
                jsonRequest.put("appEid", app.getCurUser().getEid());
                jsonRequest.put("sid", app.getToken());
                HttpWorks.HttpResponse2 httpResponse = HttpWorks.httpPost(HealthUrls.SNAPSHOT_URL, jsonRequest.toJSONString());
                if(httpResponse.isSuccess()){
                    emitter.onNext(httpResponse.data);
                } else{
                    emitter.onError(new Throwable("getSnapshotFromCloud post err."));
                }
            }
        })
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {}

            // Skips null bodies and those for which ToolUtils.isNumberic is true. Only code 1
            // reaches applySnapshot, and it receives the whole parsed response rather than its
            // "data" object.
            public void handleResponse(String data) {
                if(data != null && !ToolUtils.isNumberic(data)){
                    net.minidev.json.JSONObject jsonData = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(data);
                    Integer respCode = (Integer) jsonData.get("code");
                    if(respCode != null && respCode == 1){
                        applySnapshot(jsonData);
                    } else {
                        LogUtil.e("data exception.");
                    }
                }
            }
            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }
            @Override
            public void onError(Throwable e) {
                LogUtil.e("onErroe exception="+e.getMessage());
            }
            @Override
            public void onComplete() {}
        });
    }

    public MutableLiveData<String> getTarget() {
        return target;
    }

    public MutableLiveData getBrainFatigueTime() {
        return brainFatigueTime;
    }

    public MutableLiveData getBrainFatigueLevel() {
        return brainFatigueLevel;
    }

    public MutableLiveData<String> getSteps() {
        return steps;
    }

    public MutableLiveData getEmotionTime() {
        return emotionTime;
    }

    public MutableLiveData getEmotionValue() {
        return emotionValue;
    }

    public MutableLiveData getExercise() {
        return exercise;
    }

    public MutableLiveData getBrainFatigueFlag() {
        return brainFatigueFlag;
    }

    public MutableLiveData getEmotionFlag() {
        return emotionFlag;
    }

    /**
     * Observers read a Boolean here. True means heartRate and heartTime were posted from the same
     * snapshot.
     */
    public MutableLiveData getHeartFlag() {
        return heartFlag;
    }

    public MutableLiveData getOxygenFlag() {
        return oxygenFlag;
    }

    public MutableLiveData getPressureFlag() {
        return pressureFlag;
    }

    /**
     * True whenever the snapshot contains "sportsRecord", even if every field inside it is
     * missing, in which case type, value and time all show "--".
     */
    public MutableLiveData getSportsRecordFlag() {
        return sportsRecordFlag;
    }

    /**
     * Same presence-only rule as the sports flag. reportType and reportTime change only when this
     * is posted true.
     */
    public MutableLiveData getReportFlag() {
        return reportFlag;
    }

    public MutableLiveData getVisualFatigueFlag() {
        return visualFatigueFlag;
    }

    public MutableLiveData getHeartRate() {
        return heartRate;
    }

    public MutableLiveData getHeartTime() {
        return heartTime;
    }

    public MutableLiveData getMovement() {
        return movement;
    }

    public MutableLiveData getOxygenTime() {
        return oxygenTime;
    }

    public MutableLiveData getOxygenValue() {
        return oxygenValue;
    }

    public MutableLiveData getPressureTime() {
        return pressureTime;
    }

    public MutableLiveData getPressureValue() {
        return pressureValue;
    }

    /**
     * Taken from the sports record's "date" key, or "--" when that key is absent.
     */
    public MutableLiveData getSportsTime() {
        return sportsTime;
    }

    public MutableLiveData getSportsType() {
        return sportsType;
    }

    public MutableLiveData getSportsValue() {
        return sportsValue;
    }

    public MutableLiveData getReportTime() {
        return reportTime;
    }

    /**
     * Holds the report type as a String, or "--" when the report has no type.
     */
    public MutableLiveData getReportType() {
        return reportType;
    }
}
