/*
 * Loads one day of emotion data for a device from the health-data endpoint and turns it into
 * LiveData for a day view: a half-hour histogram, a pie of mood categories, the server's mood key,
 * the current mood text and advice text. loadData posts the request. When the reply's code is 1,
 * it hands the data object to applyResponse, which builds bins with buildHistogram and advice with
 * buildAdvice and publishes each result with postValue. reset puts every output back to
 * placeholder values, and checkToday separately reports whether a yyyyMMdd date is the current
 * day.
 */
package com.evdevan.xun.healthV3.emotion.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HistogramBin;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class EmotionDayViewModel extends ViewModel {
    /**
     * histogramData carries the List of HistogramBin, piedData a HashMap from category 1–4 to
     * value, key the Integer from the response, advice and moodText Strings, and today the result
     * of TimeUtil.isTheSameDay.
     */
    private MutableLiveData histogramData;
    private MutableLiveData piedData;
    private MutableLiveData key;
    private MutableLiveData advice;
    private MutableLiveData moodText;
    private MutableLiveData today;
    /**
     * Holds the bins last built by applyResponse so buildAdvice can check them; reset empties this
     * same list in place, which also empties the list object already posted to histogramData.
     */
    private List histogram = new ArrayList<>();
    public EmotionDayViewModel() {
        moodText = new MutableLiveData<>();
        histogramData = new MutableLiveData<>();
        key = new MutableLiveData<>();
        piedData = new MutableLiveData<>();
        advice = new MutableLiveData<>();
        today = new MutableLiveData<>();
    }
    // groups the samples into 48 half-hour slots of the day
    private List buildHistogram(JSONArray array){
        // A bin is created only for a slot with at least one sample, and the outer loop walks
        // slots in order, so the result is sorted by slot, not by array order; slot i covers
        // minutes 30i up to but not including 30i+30.
        List<HistogramBin> scores = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        for (int i = 0; i < 48; i++) {
            int startMinutes = i * 30;
            int endMinutes = (i + 1) * 30;
            // Every slot rescans the whole array, costing 48 times the sample count; samples are
            // bucketed by time of day alone, so samples from different dates can land in the same
            // slot.
            for (int j = 0; j < array.size(); j++) {
                // Each entry is "unixSeconds,score"; appending "000" turns the seconds into
                // milliseconds before conversion to a Date.
                String[] histogram = ((String) array.get(j)).split(",");
                Date date =TimeUtil.unixTimeToDate(histogram[0]+"000");
                int minutesOfDay = minuteOfDay(date);
                // Example: a sample at 09:40 has minutesOfDay 580, which falls only in slot i = 19
                // (570 to 599).
                if (minutesOfDay >= startMinutes && minutesOfDay < endMinutes) {
                    String dateN = simpleDateFormat.format(date);
                    // The first sample in a slot creates a bin tagged with the slot index; later
                    // ones add their score and move the label to their own yyyyMMddHHmm time, so
                    // the label ends as the last matching sample in array order.
                    int idx = indexOfType(i,scores);
                    if(idx == -1){
                        HistogramBin score = new HistogramBin(dateN,Integer.parseInt(histogram[1]));
                        score.setType(i);
                        scores.add(score);
                    }else{
                        scores.get(idx).addScore(Integer.parseInt(histogram[1]));
                        scores.get(idx).setLabel(dateN);
                    }
                }
            }
        }
        return scores;
    }
    private String buildAdvice(BralalorApp app,HashMap pieData,int key) {
        if(pieData == null || histogram == null)
            return "";
        // Pie keys are categories 1 to 4 in the same order moodLabel uses (happy, peace, nervous,
        // low); a category missing from the map counts as 0.
        Integer happy = pieData.get(1) != null ? (Integer) pieData.get(1):0;
        Integer peace = pieData.get(2) != null ? (Integer) pieData.get(2):0;
        Integer nervous= pieData.get(3) != null ? (Integer) pieData.get(3):0;
        Integer low = pieData.get(4) != null ? (Integer) pieData.get(4):0;
        int moodType = dominantCategory(happy,peace,nervous,low);
        String advice1 = "";
        String advice2 = "";
        switch (moodType) {
            case 1:
                advice1  = app.getString(R.string.health_emotion_advice_1_happy);
                break;
            case 2:
                advice1 = app.getString(R.string.health_emotion_advice_1_peace);
                break;
            case 3:
                advice1 = app.getString(R.string.health_emotion_advice_1_nervous);
                break;
            case 4:
                advice1= app.getString(R.string.health_emotion_advice_1_low);
        }
        LogUtil.e("dev lowPer = "+low);
        // A second line is added only when low or nervous is at least 25 and the response key is
        // not already that category, with low checked first. Example: pie {1:30, 2:20, 3:20, 4:30}
        // with key 1 gives dominant 4 and, since 30 ≥ 25 and key ≠ 4, also the low advice.
        if(low >=25 && key != 4)
            advice2 = app.getString(R.string.health_emotion_advice_2_low);
        else if(nervous >=25 && key != 3)
            advice2 = app.getString(R.string.health_emotion_advice_3_nervous);
        // The newline is always inserted, so the text ends with "\n" when no second advice
        // applies.
        return advice1+"\n"+advice2;
    }

    private int dominantCategory(Integer happy, Integer peace, Integer nervous, Integer low) {
        // Ties resolve in the order low, nervous, peace, happy: happy 40 and peace 40 with the
        // others lower gives 2, and any tie involving low gives 4.
        int maxValue = Math.max(Math.max(Math.max(low, nervous), peace), happy);
        int moodType = 1;
        if (maxValue == low) {
            moodType = 4;
        } else if (maxValue == nervous) {
            moodType = 3;
        } else if (maxValue == peace) {
            moodType = 2;
        } else {
            moodType = 1;
        }
        return moodType;
    }
    public void checkToday (String dateN) {
        // Posts whether the yyyyMMdd date falls on the current day; a date that cannot be parsed
        // is rethrown as a RuntimeException to the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateN);
            today.postValue(TimeUtil.isTheSameDay(date, new Date()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
    private int minuteOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default Calendar time zone, giving a value from 0 to 1439.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
    /**
     * Linear search for the bin tagged with the given slot; returns -1 when the slot has none yet.
     */
    private int indexOfType(int type, List<HistogramBin> scores) {
        for (int i = 0; i < scores.size(); i++) {
            if (type == scores.get(i).getType()) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Restores placeholders: no chart data, key -1, empty advice and "--" mood text; today is not
     * touched.
     */
    public void reset(){
        histogramData.postValue(null);
        piedData.postValue(null);
        key.postValue(-1);
        advice.postValue("");
        moodText.postValue("--");
        histogram.clear();
    }
    private void applyResponse(BralalorApp app,  JSONObject jsonObject,String dateN) {
        // Each section is applied only when its array is non-empty, so a reply lacking one leaves
        // the values posted earlier, for example by reset.
        JSONArray histogramArray = (JSONArray) jsonObject.get("histogram");
        if (histogramArray != null && histogramArray.size() > 0) {
            histogram = buildHistogram(histogramArray);
            // The mood text comes from the last bin, which is the latest half-hour slot that has
            // samples.
            String moodStr = moodLabel(app,((HistogramBin) histogram.get(histogram.size() - 1)).getMoodType());
            histogramData.postValue(histogram);
            moodText.postValue(moodStr);
        }

        JSONArray array = (JSONArray) jsonObject.get("pie");
        LogUtil.e("dev array = "+(array != null ? array.toJSONString() : null));
        if (array != null && array.size() > 0) {
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            for (int i = 0; i < array.size(); i++) {
                String pie = (String) array.get(i);
                LogUtil.e("dev array item = "+pie);
                String[] pieInfo = pie.split(",");
                // Each pie entry is "category,value"; a repeated category keeps its last value.
                hashMap.put(Integer.parseInt(pieInfo[0]), Integer.parseInt(pieInfo[1]));
            }
            piedData.postValue(hashMap);
            // Concatenating with "" accepts the key whether the JSON holds it as a number or as a
            // string; parseInt then needs digits. Key and advice are posted only when pie data
            // exists.
            String keyStr = "" + jsonObject.get("key");
            key.postValue(Integer.parseInt(keyStr));
            String res = buildAdvice(app,hashMap, Integer.parseInt(keyStr));
            advice.postValue(res);
        } else {
            // Without pie data only the advice changes to "--"; piedData and key keep their
            // previous values.
            advice.postValue("--");
        }
    }
    public void loadData(BralalorApp app, String dateN, String deviceEid){
        // Type 0 asks for a day; the month and week view models send 2 and 1 to the same URL with
        // the same other fields.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("startDate", dateN);
        jsonObj.put("eid", deviceEid);
        jsonObj.put("appEid", app.getCurUser().getEid());
        jsonObj.put("sid", app.getToken());
        jsonObj.put("type", 0);
        jsonObj.put("key", 5);

        Observable2.create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(Emitter e) {
                        //启动线程开始执行
                        HttpWorks.HttpResponse2 result =
                                HttpWorks.httpPost(ReportActivity.healthDataUrl, jsonObj.toJSONString());
                        if (result.isSuccess()) {
                            e.onNext(result.data);
                        } else {
                            // On HTTP failure the observer only logs in onError, and no LiveData
                            // is changed.
                            e.onError(new Throwable("http post err."));
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(Schedulers.io())
                .subscribe(new Observer3<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String response) {
                        //请求成功 解析数据
                        parseResponse(response);
                    }
                    public void parseResponse(String response){
                        // Bodies that are entirely numeric are skipped silently, and a code other
                        // than 1 only produces a log line.
                        if(response != null && !ToolUtils.isNumberic(response)){
                            JSONObject jsonObj =  (JSONObject)JSONValue.parse(response);
                            Integer code = (Integer)jsonObj.get("code");
                            if(code != null && code == 1){
                                JSONObject jsonObject = (JSONObject) jsonObj.get("data");
                                // This runs in the observer on the io scheduler chosen by
                                // observeOn, not on the main thread, which is why applyResponse
                                // publishes with postValue.
                                applyResponse(app, jsonObject,dateN);
                            }else{
                                LogUtil.e("getDataFromCloud err."+"code="+code);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        //请求失败
                        LogUtil.e("onErroe : " + e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });

    }

    public MutableLiveData getMoodKey() {
        return key;
    }

    public MutableLiveData getPieData() {
        return piedData;
    }

    public MutableLiveData getAdvice() {
        return advice;
    }

    public MutableLiveData getHistogramData() {
        return histogramData;
    }
    /**
     * Maps categories 1 to 4 to their localized text; any other value gives "--".
     */
    public String moodLabel(BralalorApp app, int moodType) {
        String result = "--";
        switch (moodType) {
            case 1:
                result = app.getString(R.string.health_mood_happy);
                break;
            case 2:
                result = app.getString(R.string.health_mood_peace);
                break;
            case 3:
                result = app.getString(R.string.health_mood_nervous);
                break;
            case 4:
                result = app.getString(R.string.health_mood_low);
                break;
        }

        return result;
    }

    public MutableLiveData getToday() {
        return today;
    }

    public MutableLiveData getMoodText() {
        return moodText;
    }

}
