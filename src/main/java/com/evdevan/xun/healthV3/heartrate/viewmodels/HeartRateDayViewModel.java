/*
 * Fetches one day of heart-rate samples for a device from the health-data endpoint and publishes
 * the results through six LiveData holders that a screen observes. loadData builds the request,
 * runs the post and the parsing on Schedulers.io(), and hands a successful body to bindResponse.
 * bindResponse fills the last-reading time, the min, max and value text, and the histogram. For
 * the histogram, each "time,value" string becomes one HeartRateMinute per minute of the day, and
 * the list is then split into runs of consecutive minutes. Every update goes through postValue
 * because results arrive off the main thread. clear, resetHistogram and updateIsToday can be
 * called on their own to reset the view or flag it.
 */
package com.evdevan.xun.healthV3.heartrate.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HeartRateMinute;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Schedulers;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class HeartRateDayViewModel extends ViewModel {

    private MutableLiveData histogram = new MutableLiveData<>();//List<List<HeartRateMinute>>
    /**
     * Holds "--" when there is no reading; otherwise it holds the last reading's local time as
     * "HH:mm", built by formatTime.
     */
    private MutableLiveData lastTime = new MutableLiveData<>();
    /**
     * value, min and max hold display strings, not numbers; "--" or "" stand for missing data, as
     * set by clear and handleMaxMin.
     */
    private MutableLiveData value = new MutableLiveData<>();
    private MutableLiveData min = new MutableLiveData<>();
    private MutableLiveData max = new MutableLiveData<>();
    /**
     * Only updateIsToday posts here, a Boolean; nothing in the load path touches it.
     */
    private MutableLiveData isToday = new MutableLiveData<>();

    //region 外部方法
    public void clear() {
        // Posts the no-data texts without touching any request in flight, since onSubscribe
        // ignores its Disposable; a response that arrives later still overwrites them. Here min
        // gets "", while handleMaxMin posts "--" for min when there is no data.
        histogram.postValue(null);
        lastTime.postValue("--");
        //值
        value.postValue("--");
        min.postValue("");
        max.postValue("");
    }

    /**
     * startDate and eid come from the caller, appEid and sid come from the current user and token
     * of app, and type is 0 for this day view (week sends 1, month 2); key is 0.
     */
    public void loadData(BralalorApp app, String startDate, String eid) {
        JSONObject params = new JSONObject();
        params.put("startDate",startDate);
        params.put("eid", eid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid",app.getToken());
        params.put("type",0);
        params.put("key", 0);
        // The post runs inside subscribe. A failed response goes to onError, which only logs, so
        // every LiveData keeps whatever it last held.
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void  subscribe(Emitter ob) {
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(ReportActivity.healthDataUrl, params.toJSONString());
                if (response.isSuccess()) {
                    ob.onNext(response.data);
                } else {
                    ob.onError(new Throwable("http post err."));
                }
                ob.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The emitted item is response.data cast to String; parsing and binding run on the
                // observer's scheduler, which is why bindResponse posts rather than sets.
                parseResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("onErroe : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }

            //解析服务器返回的结果
            public void parseResponse(String printResponse) {
                // Null bodies, and bodies that ToolUtils.isNumberic accepts, are dropped with no
                // LiveData update.
                if (printResponse == null || ToolUtils.isNumberic(printResponse))
                    return;

                net.minidev.json.JSONObject resp = (net.minidev.json.JSONObject) JSONValue.parse(printResponse);
                Integer code = (Integer) resp.get("code");
                // Only code 1 counts as success; any other code, or a missing one, is logged and
                // the previous display values stay.
                if (code == null || code != 1) {
                    LogUtil.e("getDataFromCloud err.code=" + code);
                    return;
                }

                net.minidev.json.JSONObject data = (net.minidev.json.JSONObject) resp.get("data");
                bindResponse(app, data, startDate);
            }
        });
    }

    public MutableLiveData getHistogram() {
        return histogram;
    }

    public MutableLiveData getValue() {
        return value;
    }

    public MutableLiveData getLastTime() {
        return lastTime;
    }

    public MutableLiveData getIsToday() {
        return isToday;
    }

    public MutableLiveData getMin() {
        return min;
    }

    public MutableLiveData getMax() {
        return max;
    }

    public void resetHistogram() {
        histogram.postValue(emptySegments());
    }

    public void updateIsToday(String date) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date2 = sdf.parse(date);
            boolean ret = TimeUtil.isTheSameDay(date2, new Date());
            isToday.postValue(ret);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
    //endregion 外部方法

    //region Others
    private void bindResponse(BralalorApp app, JSONObject data, String date) {
        Integer max2 = (Integer) data.get("max");
        Integer min2 = (Integer) data.get("min");
        Integer value2 = (Integer) data.get("value");
        String lastTime = (String) data.get("lastTime");
        // An empty or missing lastTime shows "--". Otherwise the unix time string goes through
        // formatTime, so a reading at 9:05 local time becomes "09:05".
        this.lastTime.postValue(lastTime == null || lastTime.equals("")
                ? "--" : formatTime(lastTime));
        // handleMaxMin also receives lastTime, so without a last reading the min, max and value
        // are blanked even if the server sent numbers.
        handleMaxMin(min2, max2, value2, lastTime);
        JSONArray histogram = (JSONArray) data.get("histogram");
        // A missing or empty array posts the one-entry list from emptySegments, so observers get a
        // non-null list here, unlike after clear.
        if (histogram == null || histogram.isEmpty()) {
            this.histogram.postValue(emptySegments());
            return;
        }

        // 处理直方图
        try {
            List<HeartRateMinute> hrList = parseHistogram(histogram);
            List<List<HeartRateMinute>> hrs = groupIntoSegments(hrList);
            if (hrs.isEmpty()) {
                this.histogram.postValue(emptySegments());
            } else {
                this.histogram.postValue(hrs);
            }
        } catch (ParseException e) {
            // A ParseException from parseHistogram escapes as a RuntimeException; by then lastTime
            // and the numbers have already been posted, but no histogram is.
            throw new RuntimeException(e);
        }
    }

    private void handleMaxMin(Integer min2, Integer max2, Integer value2, String lastTime) {
        // No lastTime means no reading: min and value show "--", and max shows "".
        if (lastTime == null || lastTime.isEmpty()) {
            min.postValue("--");
            max.postValue("");
            value.postValue("--");
            return;
        }

        // With a lastTime present, each missing number falls back on its own, to "--" for min and
        // value or to "" for max.
        min.postValue(min2 != null ? String.valueOf(min2) : "--");
        max.postValue(max2 != null ? String.valueOf(max2) : "");
        value.postValue(value2 != null ? String.valueOf(value2) : "--");
    }

    /**
     * Each element is a "unixTime,value" string. Entries come out in order of first appearance,
     * one per minute of the day, and later samples in the same minute go to updateValue on the
     * existing entry. For example, "t1,70" then "t2,75", both at 8:30, give one entry with minute
     * 510, built from t1 and 70 and then updated with 75. A value that is not an integer throws
     * NumberFormatException, which is not caught here.
     */
    private List<HeartRateMinute> parseHistogram(JSONArray histogram) throws ParseException {
        List<HeartRateMinute> hrList = new ArrayList<>();
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i=0;i<histogram.size();i++) {
            String data = (String) histogram.get(i);
            String[] ms = data.split(",");
            // ms[0] 为 unix 时间戳
            // 处理时间
            String hrTime = ms[0];
            Date date = TimeUtil.unixTimeToDate(hrTime);
            //获取 当天的第几分钟 0~24*60
            int min = minuteOfDay(date);
            LogUtil.e("mhq date = " + date.toString() + "| min = " + min + " | value = " + ms[1]);

            // 同一分钟内的数据合并到一起
            // 查询 是否存在
            int index = findIndexByMinute(hrList, min);
            if (index == -1) {
                // The entry keeps ms[0], the raw unix time string; its minute is set separately
                // from minuteOfDay.
                HeartRateMinute heartRateMonthly = new HeartRateMinute(ms[0], Integer.parseInt(ms[1]));
                heartRateMonthly.setMinute(min);
                hrList.add(heartRateMonthly);
            } else {
                // 更新
                hrList.get(index).updateValue(Integer.parseInt(ms[1]));
            }
        }
        LogUtil.e("mhq heart all size = " + hrList.size());

        return hrList;
    }

    /**
     * Starts a new segment whenever an entry's minute is not exactly one more than the previous
     * entry's, so the result depends on list order. Minutes 600, 601, 602, 605 give [[600, 601,
     * 602], [605]].
     */
    private List<List<HeartRateMinute>> groupIntoSegments(List<HeartRateMinute> hrList) {
        List<List<HeartRateMinute>> result = new ArrayList<>();

        int prev = -1;
        for (int i=0;i<hrList.size();i++) {
            HeartRateMinute hr = hrList.get(i);
            int cur = hr.getMinute();
            // prev starts at -1, so a first entry at minute 0 would pass the +1 test. The
            // result.isEmpty() check is what makes it open a new segment instead of reading
            // result.get(-1).
            if (result.isEmpty() || (prev + 1) != cur) {
                List<HeartRateMinute> li = new ArrayList<>();
                li.add(hr);
                result.add(li);
            } else {
                result.get(result.size()-1).add(hr);
            }
            prev = cur;
        }

        LogUtil.e("mhq heart segments size = " + result.size());
        return result;
    }

    //辅助方法
    private int minuteOfDay(Date date) {
        // Uses the default time zone from Calendar.getInstance() and gives 0 to 1439; 13:05 maps
        // to 13*60+5 = 785.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return hour*60 + minute;
    }

    /**
     * Returns the first index whose minute equals min, or -1 if none does. parseHistogram keeps
     * minutes unique, so at most one entry can match.
     */
    private int findIndexByMinute(List<HeartRateMinute> hrs, int min) {
        for (int i=0;i<hrs.size();i++) {
            if (hrs.get(i).getMinute() == min) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Zero-pads hour and minute to two digits from the default-zone calendar, so 9 and 5 give
     * "09:05" and 14 and 30 give "14:30".
     */
    private String formatTime(String lastTimeStr) {
        Date date = TimeUtil.unixTimeToDate(lastTimeStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        String hour2 = hour >= 10 ? String.valueOf(hour) : "0" + hour;
        String min2 = min >= 10 ? String.valueOf(min) : "0" + min;
        return hour2 + ":" + min2;
    }

    /**
     * Builds one segment holding the single entry HeartRateMinute("00:00", -1), posted instead of
     * an empty list whenever there is no histogram data.
     */
    private List<List<HeartRateMinute>> emptySegments() {
        List<List<HeartRateMinute>> empty = new ArrayList<>();
        List<HeartRateMinute> bars = new ArrayList<>();
        bars.add(new HeartRateMinute("00:00", -1));
        empty.add(bars);
        return empty;
    }
}
