/*
 * Fetches one week of per-day heart-rate figures for a device from the health-data endpoint and
 * publishes them through six LiveData holders. loadData posts a type 1 request on Schedulers.io();
 * a successful body goes to bindResponse, which posts the last reading's month and day, the min,
 * max and value text, and a list of HeartRateDay bars. Each bar's dayIndex runs from 1 for Monday
 * to 7 for Sunday. getWeekRange is a standalone helper that turns a yyyyMMdd date into its Monday
 * and Sunday. clear, resetHistogram and updateIsToday reset or flag the view independently of a
 * load.
 */
package com.evdevan.xun.healthV3.heartrate.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HeartRateDay;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Schedulers;
import com.bralalor.client.R;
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

public class HeartRateWeekViewModel extends ViewModel {
    /**
     * Holds a List<HeartRateDay>, or null after clear.
     */
    private MutableLiveData histogram = new MutableLiveData<>();
    private MutableLiveData lastTime = new MutableLiveData<>();
    private MutableLiveData value = new MutableLiveData<>();
    private MutableLiveData min = new MutableLiveData<>();
    private MutableLiveData max = new MutableLiveData<>();
    private MutableLiveData isToday = new MutableLiveData<>();


    //region 外部方法
    public void clear() {
        histogram.postValue(null);
        lastTime.postValue("--");
        //值
        value.postValue("--");
        min.postValue("");
        max.postValue("");
    }

    /**
     * Same request shape as the day and month views, with type set to 1.
     */
    public void loadData(BralalorApp app, String startDate, String eid) {
        JSONObject params = new JSONObject();
        params.put("startDate",startDate);
        params.put("eid", eid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid",app.getToken());
        params.put("type",1);
        params.put("key", 0);
        // Failed posts only log in onError, so every LiveData keeps its previous value.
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
                        // Null bodies, and bodies that ToolUtils.isNumberic accepts, are ignored.
                        if (printResponse == null || ToolUtils.isNumberic(printResponse))
                            return;

                        net.minidev.json.JSONObject resp = (net.minidev.json.JSONObject) JSONValue.parse(printResponse);
                        Integer code = (Integer) resp.get("code");
                        // Any code other than 1, including a missing one, is logged and nothing is
                        // posted.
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

    // 获取 date 所在周的周一和周日日期
    public String[] getWeekRange(String date) {
        // Walks back one day at a time until Monday, then adds six days. A Wednesday steps back
        // two days and returns that Monday and the following Sunday; a Monday returns itself, and
        // a Sunday returns the Monday six days earlier. Both strings are yyyyMMdd.
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        // Ends within six steps, since any seven consecutive days include a Monday.
        while (true) {
            int wday = calendar.get(Calendar.DAY_OF_WEEK);
            if (wday == Calendar.MONDAY) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        String start = sdf.format(calendar.getTime());
        // Adding to DAY_OF_MONTH rolls into the next month or year as needed, so a Monday on the
        // 29th of a 30-day month gives a Sunday on the 5th.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String end = sdf.format(calendar.getTime());
        return new String[] {start, end};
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
        histogram.postValue(emptyBars());
    }

    /**
     * A string that is not yyyyMMdd throws a RuntimeException wrapping the ParseException.
     */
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
        // Empty or missing lastTime shows "--"; otherwise the unix time becomes month, month text,
        // day and day text via formatDate.
        this.lastTime.postValue(lastTime == null || lastTime.equals("")
                ? "--" :  formatDate(app, lastTime));
        // handleMaxMin blanks min, max and value whenever lastTime is missing, even if numbers
        // were sent.
        handleMaxMin(min2, max2, value2, lastTime);
        JSONArray histogram = (JSONArray) data.get("histogram");
        // size() <= 0 is the empty case; it posts emptyBars, so observers get a list rather than
        // null.
        if (histogram == null || histogram.size() <= 0) {
            this.histogram.postValue(emptyBars());
            return;
        }

        // 处理直方图
        try {
            List<HeartRateDay> hrList = parseHistogram(histogram);
            if (hrList.isEmpty()) {
                this.histogram.postValue(emptyBars());
            } else {
                this.histogram.postValue(hrList);
            }
        } catch (ParseException e) {
            // A bad date in the array surfaces as a RuntimeException after the text fields are
            // already posted.
            throw new RuntimeException(e);
        }
    }

    private void handleMaxMin(Integer min2, Integer max2, Integer value2, String lastTime) {
        if (lastTime == null || lastTime.isEmpty()) {
            min.postValue("--");
            max.postValue("");
            value.postValue("--");
            return;
        }

        min.postValue(min2 != null ? String.valueOf(min2) : "--");
        max.postValue(max2 != null ? String.valueOf(max2) : "");
        value.postValue(value2 != null ? String.valueOf(value2) : "--");
    }

    /**
     * Each element is "yyyyMMdd,a,b"; both integers go to the HeartRateDay constructor, and
     * dayIndex comes from dayOfWeek of the parsed date. Bars keep the server's order, and a
     * repeated date yields a repeated bar.
     */
    private List<HeartRateDay> parseHistogram(JSONArray histogram) throws ParseException {
        List<HeartRateDay> hrList = new ArrayList<>();
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < histogram.size(); i++) {
            String data = (String) histogram.get(i);
            String[] ms = data.split(",");
            // ms[0] 为 yyyyMMdd 格式的日期
            HeartRateDay heartRateDay = new HeartRateDay(ms[0],
                    Integer.parseInt(ms[1]), Integer.parseInt(ms[2]));
            // 处理时间
            Date date = sdf.parse(ms[0]);
            heartRateDay.setDayIndex(dayOfWeek(date));

            hrList.add(heartRateDay);
        }

        return hrList;
    }

    // 周几 1～7
    private int dayOfWeek(Date date) {
        // Maps Calendar's Sunday-first numbering to Monday-first: MONDAY (2) gives 1, SATURDAY (7)
        // gives 6, and SUNDAY (1) gives 0, which is raised to 7.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // week [SUN, MON, TUE, WED, THU, FRI, SAT] = [1,2,3,4,5,6,7]
        int day2 = day - 1;
        if (day2 == 0) {
            day2 = 7; //sunday
        }
        return day2 ;
    }

    private String formatDate(BralalorApp app, String lastTimeStr) {
        // Calendar.MONTH is zero-based, so the +1 turns index 0 into 1; the time zone is the
        // default one.
        Date date = TimeUtil.unixTimeToDate(lastTimeStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return month + app.getString(R.string.month)
                + day + app.getString(R.string.day);
    }

    /**
     * One HeartRateDay("0", -1, -1) entry, posted instead of an empty list whenever there are no
     * bars to show.
     */
    private List<HeartRateDay> emptyBars() {
        List<HeartRateDay> empty = new ArrayList<>();
        empty.add(new HeartRateDay("0", -1, -1));
        return empty;
    }
    //endregion Others
}
