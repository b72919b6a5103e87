/*
 * Loads one week of blood-oxygen figures for a view, requesting type 1 from the health data
 * endpoint on Schedulers.io(). A reply with code 1 passes through parseResponse into
 * updateViewData. updateViewData posts summary strings and a localized month-and-day label for the
 * last reading. It also posts histogram items numbered by weekday, Monday 1 to Sunday 7.
 * computeWeekRange gives the Monday-to-Sunday bounds around a day on the same numbering, so a
 * Sunday closes the week that began the Monday before. All updates go through postValue.
 */
package com.evdevan.xun.healthV3.oxygen.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.OxyDataItem;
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

public class OxyWeekViewModel extends ViewModel {
    /**
     * Holds a List of OxyDataItem tagged with weekday numbers, or null after reset.
     */
    private MutableLiveData histogram;
    private MutableLiveData lastTime;
    private MutableLiveData value;
    private MutableLiveData minValue;
    private MutableLiveData maxValue;
    private MutableLiveData sameDay;

    public OxyWeekViewModel() {
        histogram = new MutableLiveData();
        lastTime = new MutableLiveData();
        value = new MutableLiveData();
        minValue = new MutableLiveData();
        maxValue = new MutableLiveData();

        sameDay = new MutableLiveData();
    }

    /**
     * Turns a unix-time string into month number plus month suffix and day number plus day suffix;
     * Calendar counts months from 0, hence the +1.
     */
    private String formatLastTime(BralalorApp app, String time) {
        Date date = TimeUtil.unixTimeToDate(time);

        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        String monthStr = String.valueOf(month) + app.getString(R.string.month);
        String dayStr = String.valueOf(day) + app.getString(R.string.day);
        return monthStr + dayStr;
    }
    /**
     * Each element is "yyyyMMdd,n,m", and items keep array order, each getting a weekday number
     * from its parsed date. A missing field or non-integer value throws while the item is built,
     * and a bad date throws ParseException after that.
     */
    private List buildHistogram(JSONArray oxyData) throws ParseException {
        List items = new ArrayList();
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < oxyData.size(); ++i) {
            String str = (String) oxyData.get(i);
            String d[] = str.split(",");
            OxyDataItem item = new OxyDataItem(d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            Date date = fmt.parse(d[0]);
            calendar.setTime(date);
            // Monday = 1 ... Sunday = 7
            int r = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (r == 0) {
                r = 7;
            }
            item.setDay(r);
            items.add(item);
        }
        return items;
    }

    /**
     * Without a lastTime every number is blanked. With one, missing min and value show "--" and a
     * missing max shows empty.
     */
    private void updateViewData(BralalorApp app, JSONObject jsonObj, String startDate) {
        Integer max = (Integer) jsonObj.get("max");
        Integer min = (Integer) jsonObj.get("min");
        Integer value = (Integer) jsonObj.get("value");
        String lastTime = (String) jsonObj.get("lastTime");

        String timeStr = "--";
        timeStr = ((lastTime != null) && !lastTime.equals("")) ? formatLastTime(app, lastTime) : "--";
        this.lastTime.postValue(timeStr);
        if (lastTime == null || lastTime.isEmpty()) {
            this.minValue.postValue("--");
            this.maxValue.postValue("");
            this.value.postValue("--");
        } else {
            String min_str = "";
            min_str = (min != null) ? (String.valueOf(min)) : "--";
            this.minValue.postValue(min_str);
            String max_str = "";
            max_str = (max != null) ? (String.valueOf(max)) : "";
            this.maxValue.postValue(max_str);
            String val = "";
            val = (value != null) ? (String.valueOf(value)) : "--";
            this.value.postValue(val);
        }

        // The histogram is replaced only by a non-empty array; otherwise the earlier list, or
        // reset's null, stays visible.
        JSONArray lst = (JSONArray) jsonObj.get("histogram");
        if ((lst != null) && (lst.size() > 0)) {
            try {
                List hist = buildHistogram(lst);
                histogram.postValue(hist);
            } catch (ParseException e) {
                // Escapes onNext as an unchecked exception after the text fields have already been
                // posted.
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Placeholder values for the five display fields; sameDay keeps its last value.
     */
    public void reset() {
        histogram.postValue(null);
        this.lastTime.postValue("--");
        this.value.postValue("--");
        this.minValue.postValue("--");
        this.maxValue.postValue("--");
    }

    /**
     * Returns immediately; the POST and the parsing happen on Schedulers.io(), and failures reach
     * only the log.
     */
    public void fetchData(BralalorApp app, String startDate, String pid) {
        final JSONObject params = new JSONObject();
        params.put("startDate", startDate);
        params.put("eid", pid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid", app.getToken());
        // type 1 selects the week period, between the day model's 0 and the month model's 2.
        params.put("type", 1);
        params.put("key", 1);
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {

                HttpWorks.HttpResponse2 result = HttpWorks.httpPost(ReportActivity.healthDataUrl, params.toJSONString());
                if (result.isSuccess()) {
                    emitter.onNext(result.data);
                } else {
                    emitter.onError(new Throwable("http post err."));
                }
                // onComplete follows both branches.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribe(new Observer3() {
                    public void parseResponse(String spo2) {
                        // Null replies and replies that ToolUtils.isNumberic accepts are ignored
                        // without a log.
                        if (spo2 != null && !ToolUtils.isNumberic(spo2)) {
                            JSONObject jsonObj = (JSONObject) JSONValue.parse(spo2);
                            Integer code = (Integer) jsonObj.get("code");
                            // Only code 1 leads to an update, and the data object must then be
                            // present.
                            if (code != null && code == 1) {
                                JSONObject data = (JSONObject) jsonObj.get("data");
                                updateViewData(app, data, startDate);
                            } else {
                                LogUtil.e("getDataFromCloud err.code=" + code);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object s) {
                        String spo2 = (String) s;
                        parseResponse(spo2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure stops here, and nothing is posted.
                        LogUtil.e("onErroe : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public MutableLiveData getValue() {
        return value;
    }

    public MutableLiveData getLastTime() {
        return lastTime;
    }

    /**
     * Returns {Monday, Sunday} of the week that contains day, both as yyyyMMdd in the default
     * locale. For a Wednesday the loop steps back two days and the end is that Monday plus six;
     * for a Sunday it steps back six days.
     */
    public String[] computeWeekRange(String day) {
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date other = null;
        try {
            other = fmt.parse(day);
        } catch (ParseException e) {
            // A parse failure is only printed, so other stays null and Calendar.setTime then
            // throws NullPointerException.
            e.printStackTrace();
        }

        Calendar ca = Calendar.getInstance();
        ca.setTime(other);

        // step back to the Monday of this week
        while (ca.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            // Calendar.add rolls across month and year boundaries, so the range can span two
            // months or two years.
            ca.add(Calendar.DAY_OF_MONTH, -1);
        }
        String start = fmt.format(ca.getTime());
        ca.add(Calendar.DAY_OF_MONTH, 6);
        String end = fmt.format(ca.getTime());
        return new String[]{start, end};
    }

    public MutableLiveData getSameDay() {
        return sameDay;
    }

    public MutableLiveData getHistogram() {
        return histogram;
    }

    public MutableLiveData getMinValue() {
        return minValue;
    }

    public MutableLiveData getMaxValue() {
        return maxValue;
    }

    /**
     * Posts whether day, as yyyyMMdd, is today according to TimeUtil.isTheSameDay. An unparseable
     * string throws RuntimeException to the caller and posts nothing.
     */
    public void checkSameDay(String day) {
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date other = null;
        try {
            other = fmt.parse(day);
            boolean r = TimeUtil.isTheSameDay(other, new Date());
            sameDay.postValue(Boolean.valueOf(r));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
