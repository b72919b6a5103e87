/*
 * Loads one day's activity summary for a watch and exposes it as LiveData for the day screen:
 * steps, target, calories, distance, hourly steps, and movement and exercise durations with their
 * lists. loadStepsByDate posts a request, checks that the JSON "code" is 1, and hands the "data"
 * object to parseDaySummary. parseDaySummary fills each field with postValue and substitutes
 * placeholders for missing values. When the requested date equals TimeUtil.getDay(),
 * fetchLiveSteps then asks the watch for its hourly steps, and a non-zero sum replaces the server
 * step count. resetValues and resetHourlyEntries clear what is shown.
 */
package com.evdevan.xun.healthV3.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.DateValue;
import com.welderex.wear.Disposable;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.Emitter;
import com.welderex.wear.HealthUrls;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class HealthSummaryDayViewModel extends ViewModel {
    private final MutableLiveData<String> steps = new MutableLiveData<>();
    private final MutableLiveData<String> stepTarget = new MutableLiveData<>();
    private final MutableLiveData<String> calories = new MutableLiveData<>();
    private final MutableLiveData<String> distance = new MutableLiveData<>();
    /**
     * Holds one entry per server element, which may be null where an element lacks "v", or 25
     * zeros when the server list is empty.
     */
    private final MutableLiveData<List<Integer>> stepHourlyList = new MutableLiveData<>();
    private final MutableLiveData<String> movementDuration = new MutableLiveData<>();
    /**
     * Posted exactly as parsed, so an absent or empty server list yields an empty list rather than
     * a zero-filled one.
     */
    private final MutableLiveData<List<Integer>> movementList = new MutableLiveData<>();
    private final MutableLiveData<String> exerciseDuration = new MutableLiveData<>();
    private final MutableLiveData<List<DateValue>> exerciseList = new MutableLiveData<>();

    /**
     * Uses each element's position as its label: ["5","0","12"] becomes ("0","5"), ("1","0"),
     * ("2","12"). Elements must be Strings or the cast throws ClassCastException. A null or empty
     * array gives an empty list.
     */
    private List buildHourlyEntries(JSONArray hourlyValues) {
        List entries = new ArrayList();
        if (hourlyValues != null && hourlyValues.size() > 0) {
            for (int i = 0; i < hourlyValues.size(); i++) {
                String value = (String) hourlyValues.get(i);
                entries.add(new DateValue(String.valueOf(i), value));
            }
        }

        return entries;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric element, and a
     * non-String element fails the cast. Null or empty input gives an empty list.
     */
    private List parseMovementValues(JSONArray hourlyValues) {
        List values = new ArrayList();
        if (hourlyValues != null && hourlyValues.size() > 0) {
            for (int i = 0; i < hourlyValues.size(); i++) {
                String value = (String) hourlyValues.get(i);
                values.add(Integer.parseInt(value));
            }
        }
        return values;
    }

    /**
     * Each element must be an object with an Integer "v". A missing "v" adds null here, whereas
     * fetchLiveSteps counts it as 0.
     */
    private List parseStepValues(JSONArray hourlyValues) {
        List values = new ArrayList();
        if (hourlyValues != null && hourlyValues.size() > 0) {
            for (int i = 0; i < hourlyValues.size(); i++) {
                Integer value = (Integer) ((JSONObject) hourlyValues.get(i)).get("v");
                values.add(value);
            }
        }
        return values;
    }

    /**
     * The loop runs i = 0 through 24 inclusive, so it yields 25 entries labelled "0" to "24", each
     * with value "0".
     */
    private List emptyHourlyEntries() {
        List entries = new ArrayList();
        for (int i = 0; i <= 24; i++) {
            entries.add(new DateValue(String.valueOf(i), "0"));
        }
        return entries;
    }

    private List emptyStepValues() {
        List values = new ArrayList();
        for (int i = 0; i <= 24; i++) {
            values.add(0);
        }
        return values;
    }

    /**
     * Each of the three sections is handled on its own, so a missing section leaves its LiveData
     * untouched. A null data object posts nothing.
     */
    private void parseDaySummary(JSONObject data) {
        if (data == null) {
            return;
        }

        JSONObject stepsData = (JSONObject) data.get("steps");
        if (stepsData != null) {
            String stepsValue = (String) stepsData.get("steps");
            String targetValue = (String) stepsData.get("target");
            String caloriesValue = (String) stepsData.get("calorie");
            String distanceValue = (String) stepsData.get("distance");
            List values = parseStepValues((JSONArray) stepsData.get("dataList"));
            steps.postValue(stepsValue == null ? "--" : stepsValue);
            calories.postValue(caloriesValue == null ? "0" : caloriesValue);
            distance.postValue(distanceValue == null ? "0.00" : distanceValue);
            // An empty hourly list is swapped for 25 zeros, so the chart never receives an empty
            // list for steps.
            if (values.size() == 0) {
                stepHourlyList.postValue(emptyStepValues());
            } else {
                stepHourlyList.postValue(values);
            }
            stepTarget.postValue(targetValue == null ? "8000" : targetValue);
        }

        JSONObject movementData = (JSONObject) data.get("movement");
        if (movementData != null) {
            Integer duration = (Integer) movementData.get("duration");
            List values = parseMovementValues((JSONArray) movementData.get("dataList"));
            movementDuration.postValue(duration != null ? String.valueOf(duration) : "--");
            movementList.postValue(values);
        }

        JSONObject exerciseData = (JSONObject) data.get("exercise");
        if (exerciseData != null) {
            Integer duration = (Integer) exerciseData.get("duration");
            List values = buildHourlyEntries((JSONArray) exerciseData.get("dataList"));
            exerciseDuration.postValue(duration != null ? String.valueOf(duration) : "--");
            if (values.size() == 0) {
                exerciseList.postValue(emptyHourlyEntries());
            } else {
                exerciseList.postValue(values);
            }

        }
    }

    /**
     * Sends request 334 with the arguments shown to the user's focused watch. The callback wraps
     * pl in a new JSONObject and reads its "PL" entry. A missing payload or an empty or absent
     * cur_hourSteps changes nothing.
     */
    private void fetchLiveSteps(BralalorApp app) {
        app.getNetService().sendE2ERequest(app.getCurUser().getFocusWatch().getEid(), 334, 30000, true, new CloudCallback() {
            @Override
            public void doCallBack(net.minidev.json.JSONObject base, net.minidev.json.JSONObject pl) {
                JSONObject payload = (JSONObject) new JSONObject(pl).get("PL");
                if (payload == null) {
                    return;
                }
                JSONArray hourlySteps = (JSONArray) payload.get("cur_hourSteps");
                if (hourlySteps != null && hourlySteps.size() > 0) {
                    LogUtil.e("dev step cur e2e : " + hourlySteps.toJSONString());
                    // Null "v" values count as 0: v values 120, null and 300 give totalSteps 420,
                    // which is posted as "420".
                    int totalSteps = 0;
                    for (int i = 0; i < hourlySteps.size(); i++) {
                        Integer value = (Integer) ((JSONObject) hourlySteps.get(i)).get("v");
                        totalSteps += value != null ? value : 0;
                    }
                    // A zero total keeps the server's step count instead of overwriting it with 0.
                    if (totalSteps != 0) {
                        // Reposts the target already held, or "8000" if none was ever set. After
                        // resetValues the held value is "--", so "--" is reposted.
                        String target = getStepTarget().getValue() != null
                                ? (String) getStepTarget().getValue()
                                : "8000";
                        getSteps().postValue(String.valueOf(totalSteps));
                        getStepTarget().postValue(target);
                    }
                }
            }
        });
    }

    /**
     * setValue requires the main thread, and LiveData throws otherwise. Only the string fields are
     * reset. The lists keep their contents until resetHourlyEntries or a new summary.
     */
    public void resetValues() {
        steps.setValue("--");
        stepTarget.setValue("--");
        calories.setValue("--");
        distance.setValue("--");
        movementDuration.setValue("--");
        exerciseDuration.setValue("--");
    }

    public MutableLiveData<String> getCalories() {
        return calories;
    }


    public MutableLiveData<String> getSteps() {
        return steps;
    }

    /**
     * Sends eid, startDate, the current user's eid as appEid and the app token as sid to
     * DAY_DATA_URL. A failed HTTP response reaches onError, which only logs, so every LiveData
     * keeps its previous value. startDate must be non-null and in TimeUtil.getDay()'s format for
     * the today check to match.
     */
    public void loadStepsByDate(BralalorApp app, String eid, String startDate){
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                net.minidev.json.JSONObject jsonRequest = new net.minidev.json.JSONObject();
                jsonRequest.put("eid",eid);
                jsonRequest.put("appEid", app.getCurUser().getEid());
                jsonRequest.put("startDate",startDate);
                jsonRequest.put("sid", app.getToken());
                HttpWorks.HttpResponse2 httpResponse = HttpWorks.httpPost(HealthUrls.DAY_DATA_URL, jsonRequest.toJSONString());
                if(httpResponse.isSuccess()){
                    emitter.onNext(httpResponse.data);
                }else{
                    emitter.onError(new Throwable("getDataByDate http erro."));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {}

            // Skips null bodies and those for which ToolUtils.isNumberic is true.
            public void handleResponse(String data) {
                if(data != null && !ToolUtils.isNumberic(data)){
                    net.minidev.json.JSONObject jsonData = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(data);
                    Integer respCode = (Integer) jsonData.get("code");
                    if(respCode != null && respCode == 1){
                        JSONObject realData = (JSONObject) jsonData.get("data");
                        // The server summary is posted before the watch request is sent, so a live
                        // total posted from the callback always comes after it and overrides the
                        // step count.
                        parseDaySummary(realData);
                        /**
                         * 如果是今天 获取手表实时步数
                         */
                        if(startDate.equals(TimeUtil.getDay())){
                            fetchLiveSteps(app);
                        }
                    }else{
                        LogUtil.e("getDataByDate failed.code=" + respCode);
                    }
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((String) o);
            }
            @Override
            public void onError(Throwable e) {
                LogUtil.e("getDataByDate onError.msg=" + e.getMessage());
            }

            @Override
            public void onComplete() {}
        });
    }


    public MutableLiveData<String> getDistance() {
        return distance;
    }

    public MutableLiveData<String> getExerciseDuration() {
        return exerciseDuration;
    }

    public MutableLiveData<List<DateValue>> getExerciseList() {
        return exerciseList;
    }

    public MutableLiveData<String> getMovementDuration() {
        return movementDuration;
    }

    public MutableLiveData<List<Integer>> getMovementList() {
        return movementList;
    }

    public MutableLiveData<List<Integer>> getStepHourlyList() {
        return stepHourlyList;
    }

    public MutableLiveData<String> getStepTarget() {
        return stepTarget;
    }

    /**
     * postValue works from any thread. movementList is not reset here.
     */
    public void resetHourlyEntries() {
        stepHourlyList.postValue(emptyStepValues());
        exerciseList.postValue(emptyHourlyEntries());
    }
}
