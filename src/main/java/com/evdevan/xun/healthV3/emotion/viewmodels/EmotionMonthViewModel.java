/*
 * Loads one month of emotion data for a device and exposes it as LiveData: a per-day value list
 * covering the whole month, a pie of mood categories, and mood text taken from the response key.
 * loadData sends the request with type 2. On a reply whose code is 1, applyResponse expands the
 * histogram array with buildDailyCounts, maps the key through moodLabel and parses the pie
 * entries, publishing each with postValue. reset restores placeholders, and checkToday reports
 * whether a yyyyMMdd date is the current day.
 */
package com.evdevan.xun.healthV3.emotion.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class EmotionMonthViewModel extends ViewModel {
    private MutableLiveData summary;
    private MutableLiveData histogramData;
    private MutableLiveData piedData;
    private MutableLiveData moodText;
    private MutableLiveData today;
    public EmotionMonthViewModel() {
        summary = new MutableLiveData<>();
        moodText = new MutableLiveData<>();
        histogramData = new MutableLiveData<>();
        piedData = new MutableLiveData<>();
        today = new MutableLiveData<>();
    }
    // one value per day of the month, 0 where the day has no entry
    private ArrayList buildDailyCounts(JSONArray jsonArray, String dateN){
        ArrayList<Integer> result = new ArrayList<>();
        // Each entry is "yyyyMMdd,count"; a date sent twice keeps its last count.
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String[] scoreArr = ((String) jsonArray.get(i)).split(",");
            stringIntegerHashMap.put(scoreArr[0], Integer.parseInt(scoreArr[1]));
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date start = null;
        try {
            start = simpleDateFormat.parse(dateN);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            // Only the month and year of dateN matter: the walk starts at the 1st and runs for
            // that month's actual length, so index 0 is the 1st and a 30-day month yields exactly
            // 30 values.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < daysInMonth; i++) {
                String key = simpleDateFormat.format(calendar.getTime());
                // The entry scan is a linear search with the same result as a map lookup by key;
                // entries dated outside the month are never read.
                Iterator<Map.Entry<String, Integer>> iterator = stringIntegerHashMap.entrySet().iterator();
                boolean found = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    String k = entry.getKey();
                    Integer v = entry.getValue();
                    if (k.equals(key)) {
                        result.add(v);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    result.add(0);
                }

                // Adding one to DAY_OF_YEAR would pass into the next month only after the last
                // day, and the loop stops there.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            return result;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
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
    /**
     * Clears the charts and sets mood text to "--"; today is not touched, and there is no key or
     * advice as in the day view.
     */
    public void reset(){
        histogramData.postValue(null);
        piedData.postValue(null);
        moodText.postValue("--");
    }
    private void applyResponse(BralalorApp app, JSONObject jsonObject, String dateN) {
        JSONArray histogramArray = (JSONArray) jsonObject.get("histogram");
        // The histogram and pie are replaced only when their arrays are non-empty, while the mood
        // text is posted on every successful reply.
        if (histogramArray != null && histogramArray.size() > 0) {
            ArrayList<Integer> scores = buildDailyCounts(histogramArray, dateN);
            histogramData.postValue(scores);
        }

        // The month mood comes straight from the response key rather than from the chart; a
        // missing key, or a number outside 1 to 4, shows "--".
        Integer key = (Integer) jsonObject.get("key");
        String moodStr=  key != null ? moodLabel(app,key) : "--";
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
            piedData.postValue(hashMap);
        }
    }

    public void loadData(BralalorApp app,String dateN,String eid){
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("startDate", dateN);
        jsonObj.put("eid", eid);
        jsonObj.put("appEid", app.getCurUser().getEid());
        jsonObj.put("sid", app.getToken());
        // Type 2 asks for a month; the day and week view models send 0 and 1 with otherwise the
        // same request fields.
        jsonObj.put("type", 2);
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
                                applyResponse(app, jsonObject ,dateN);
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

    public MutableLiveData getHistogramData() {
        return histogramData;
    }

    public MutableLiveData getMoodText() {
        return moodText;
    }

    public MutableLiveData getPieData() {
        return piedData;
    }

    public MutableLiveData getToday() {
        return today;
    }
}
