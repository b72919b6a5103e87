/*
 * Loads one week of emotion data for a device and exposes it as LiveData: seven per-day MoodScore
 * entries, a pie of mood categories, and mood text taken from the response key. loadData sends the
 * request with type 1. On a reply whose code is 1, applyResponse parses each daily entry with
 * parseDailyEntry and lays the results onto a seven-day window with buildWeekHistogram. The window
 * starts at the first date from TimeUtil.getMondaySunday. reset restores placeholders, checkToday
 * reports whether a date is the current day, and weekRange computes a Monday-to-Sunday pair of
 * yyyyMMdd strings.
 */
package com.evdevan.xun.healthV3.emotion.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.MoodScore;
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

public class EmotionWeekViewModel extends ViewModel {
    private MutableLiveData histogram;
    private MutableLiveData moodText;
    private MutableLiveData pieData;
    private MutableLiveData today;

    public EmotionWeekViewModel() {
        histogram = new MutableLiveData<>();
        moodText = new MutableLiveData<>();
        pieData = new MutableLiveData<>();
        today = new MutableLiveData<>();
    }
    // seven entries starting at startDate, empty scores where a day is missing
    private List buildWeekHistogram(JSONArray jsonArray, String startDate){
        List<MoodScore> result = new ArrayList<>();
        // Every entry is parsed first and later matched to calendar days by label, so the order of
        // the server array does not matter.
        List<MoodScore> moodScores = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            MoodScore score = parseDailyEntry((String) jsonArray.get(i));
            moodScores.add(score);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date start = simpleDateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            // Exactly seven entries are produced, one per consecutive day from startDate; parsed
            // entries whose label falls outside those days are dropped.
            for (int i = 0; i < 7; i++) {
                String key = simpleDateFormat.format(calendar.getTime());
                boolean found = false;
                for (int j = 0; j < moodScores.size(); j++) {
                    MoodScore v = moodScores.get(j);
                    String k = v.getLabel();
                    // If the same label appears twice, the first parsed entry wins.
                    if (key.equals(k)) {
                        found = true;
                        result.add(v);
                        break;
                    }
                }
                if (!found) {
                    result.add(new MoodScore(key, 0, 0, 0, 0));
                }

                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            return result;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
    private void applyResponse(BralalorApp app, JSONObject jsonObject, String dateN) {
        JSONArray histogramArray = (JSONArray) jsonObject.get("histogram");
        if (histogramArray != null && histogramArray.size() > 0) {
            // The window starts at the first element returned by TimeUtil.getMondaySunday, not at
            // dateN itself.
            String rangeStart = TimeUtil.getMondaySunday(dateN)[0];
            List<MoodScore> scores = buildWeekHistogram(histogramArray, rangeStart);
            histogram.postValue(scores);
        }
        // The week mood comes straight from the response key; a missing key, or a number outside 1
        // to 4, shows "--".
        Integer key = (Integer) jsonObject.get("key");
          String moodStr = key != null ? moodLabel(app, key) : "--";
        moodText.postValue(moodStr);
        JSONArray array = (JSONArray) jsonObject.get("pie");
        if (array != null && array.size() > 0) {
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            for (int i = 0; i < array.size(); i++) {
                String pie = (String) array.get(i);
                String[] pieInfo = pie.split(",");
                // Each pie entry is "category,value"; a repeated category keeps its last value.
                hashMap.put(Integer.parseInt(pieInfo[0]), Integer.parseInt(pieInfo[1]));
            }
            pieData.postValue(hashMap);
        }
    }
    /**
     * Expects "label,v1,v2,v3,v4" with four integers; fewer fields throw
     * ArrayIndexOutOfBoundsException and non-numeric values throw NumberFormatException.
     */
    private MoodScore parseDailyEntry(String s){
        String[] daily = s.split(",");
        MoodScore score = new MoodScore(daily[0], Integer.parseInt(daily[1]), Integer.parseInt(daily[2]), Integer.parseInt(daily[3]), Integer.parseInt(daily[4]));
        return score;
    }
    /**
     * Clears the charts and sets mood text to "--"; today is not touched.
     */
    public void reset(){
        histogram.postValue(null);
        pieData.postValue(null);
        moodText.postValue("--");
    }
    public void loadData(BralalorApp app,String dateN,String eid){
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("startDate", dateN);
        jsonObj.put("eid", eid);
        jsonObj.put("appEid", app.getCurUser().getEid());
        jsonObj.put("sid", app.getToken());
        // Type 1 asks for a week; the day and month view models send 0 and 2 with otherwise the
        // same request fields.
        jsonObj.put("type", 1);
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
                                // Runs on the io scheduler chosen by observeOn, not the main
                                // thread, which is why applyResponse uses postValue.
                                applyResponse(app, jsonObject, dateN);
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

    public MutableLiveData getHistogram() {
        return histogram;
    }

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

    public MutableLiveData getMoodText() {
        return moodText;
    }
    /**
     * Steps back one day at a time to the Monday on or before dateN, then returns it and the date
     * six days later, both as yyyyMMdd. Example: a Wednesday steps back two days, while a Monday
     * does not move.
     */
    public String[] weekRange(String dateN) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateN);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        Date monday = calendar.getTime();
        String range[] = new String[2];
        range[0] = simpleDateFormat.format(monday);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        range[1] = simpleDateFormat.format(calendar.getTime());
        return range;
    }
    public MutableLiveData getToday() {
        return today;
    }

    public MutableLiveData getPieData() {
        return pieData;
    }



    /**
     * Posts whether the yyyyMMdd date falls on the current day; a parse failure is rethrown as a
     * RuntimeException.
     */
    public void checkToday (String dateN) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateN);
            today.postValue(TimeUtil.isTheSameDay(date, new Date()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
