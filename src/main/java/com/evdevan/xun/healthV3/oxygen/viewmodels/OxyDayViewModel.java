/*
 * Loads one day of blood-oxygen figures from the health data endpoint and exposes them as LiveData
 * for a view. fetchData sends the request through an observable on Schedulers.io(). A reply with
 * code 1 goes through parseResponse into updateViewData. updateViewData turns the summary numbers
 * into display strings and uses buildHistogram and minutesOfDay to sort samples into 48 half-hour
 * slots. Every update uses postValue, which may be called from any thread, because results arrive
 * on the scheduler given to observeOn. reset and checkSameDay write into the same LiveData fields
 * that the request fills.
 */
package com.evdevan.xun.healthV3.oxygen.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.HistogramItem;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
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

public class OxyDayViewModel extends ViewModel {
    /**
     * Raw LiveData holding a List of HistogramItem from buildHistogram, or null after reset, so
     * observers must cast what they receive.
     */
    private MutableLiveData histogram;
    /**
     * value, minValue, maxValue and lastTime carry ready-to-show strings: "--" marks no data, and
     * maxValue is an empty string after a reply without lastTime.
     */
    private MutableLiveData value;

    private MutableLiveData minValue;
    private MutableLiveData maxValue;
    private MutableLiveData lastTime;
    /**
     * Boolean written only by checkSameDay; reset leaves it alone.
     */
    private MutableLiveData sameDay;

    public OxyDayViewModel() {
        histogram = new MutableLiveData();
        value = new MutableLiveData();

        minValue = new MutableLiveData();
        maxValue = new MutableLiveData();
        lastTime = new MutableLiveData();

        sameDay = new MutableLiveData();
    }

    /**
     * Each array element is a string "unixTime,reading". Items come out slot by slot, keeping
     * array order within a slot. Every sample lands in exactly one slot because minutesOfDay
     * returns 0 to 1439. The inner loop rescans the whole array once per slot.
     */
    private List buildHistogram(JSONArray oxyData) {
        List items = new ArrayList();

        // Minutes per hour, so the loop bound 24*60/30 is 48; the loop index counts half-hour
        // slots, not hours.
        int a = 60;

        // group the samples into the 48 half-hour slots of the day
        for (int hour = 0; hour < (24*a/30); ++hour) {
            // A slot covers minutes [hour*30, (hour+1)*30): slot 15 spans 450 to 479, so a sample
            // at 07:45 (minute 465) is put there.
            int pass = hour*30;
            int count = (hour+1)*30;
            for (int i = 0; i < oxyData.size(); ++i) {
                // Elements must be strings with at least two comma-separated fields and an integer
                // second field, otherwise the cast, the index or parseInt throws.
                String str = (String) oxyData.get(i);
                String d[] = str.split(",");
                Date d1 = TimeUtil.unixTimeToDate(d[0]);
                int t = minutesOfDay(d1);
                if (t >= pass && t < count) {
                    // The item key is the sample's local time to the minute, as yyyyMMddHHmm in
                    // the default locale.
                    DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
                    String time = fmt.format(d1);
                    HistogramItem item = new HistogramItem(time, Integer.parseInt(d[1]));
                    item.setSlot(hour);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Renders a unix-time string as local HH:mm with zero padding, so hour 7 and minute 5 give
     * "07:05".
     */
    private String formatTime(String time) {
        String hStr, mStr;

        Date date = TimeUtil.unixTimeToDate(time);

        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int h = ca.get(Calendar.HOUR_OF_DAY);
        int m = ca.get(Calendar.MINUTE);
        hStr = (h >= 10) ? (String.valueOf(h)) : ("0" + h);
        mStr = (m >= 10) ? (String.valueOf(m)) : ("0" + m);

        return hStr + ":" + mStr;
    }

    /**
     * Minutes since local midnight, 0 to 1439: 13:20 gives 13*60+20 = 800.
     */
    private int minutesOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Pushes one parsed data object into the LiveData fields. A missing or empty lastTime counts
     * as no reading, so the numbers are blanked even if the reply has them. Otherwise each missing
     * number shows "--".
     */
    private void updateViewData(BralalorApp app, JSONObject jsonObj, String startDate) {
        // Numbers are expected as JSON integers; a value that parsed to another type fails the
        // cast.
        Integer max = (Integer) jsonObj.get("max");
        Integer min = (Integer) jsonObj.get("min");
        Integer value = (Integer) jsonObj.get("value");
        String lastTime = (String) jsonObj.get("lastTime");

        String timeStr = "--";
        timeStr = ((lastTime != null) && !lastTime.equals("")) ? formatTime(lastTime) : "--";
        this.lastTime.postValue(timeStr);
        if (lastTime == null || lastTime.isEmpty()) {
            this.minValue.postValue("--");
            // With no reading, maxValue gets an empty string while the other fields get "--".
            this.maxValue.postValue("");
            this.value.postValue("--");
        } else {
            String min_str = "";
            min_str = (min != null) ? (String.valueOf(min)) : "--";
            this.minValue.postValue(min_str);
            String max_str = "";
            max_str = (max != null) ? (String.valueOf(max)) : "--";
            this.maxValue.postValue(max_str);
            String val = "";
            val = (value != null) ? (String.valueOf(value)) : "--";
            this.value.postValue(val);
        }
        // The histogram is posted only for a non-empty array. An absent or empty one leaves
        // whatever the LiveData held before, such as an earlier day's items or the null from
        // reset.
        JSONArray lst = (JSONArray) jsonObj.get("histogram");
        if ((lst != null) && (lst.size() > 0)) {
            List hist = buildHistogram(lst);
            histogram.postValue(hist);
        }
    }

    /**
     * Posts placeholders to five fields; since postValue delivers only the latest pending value, a
     * reply posted right after may replace these before an observer sees them.
     */
    public void reset() {
        histogram.postValue(null);
        this.lastTime.postValue("--");
        this.value.postValue("--");
        this.minValue.postValue("--");
        this.maxValue.postValue("--");
    }

    /**
     * Returns at once; the POST runs when the chain is subscribed at its end. Results reach only
     * the LiveData fields and failures are only logged, so the caller sees nothing of a failed
     * request.
     */
    public void fetchData(BralalorApp app, String startDate, String pid) {
        final JSONObject params = new JSONObject();
        params.put("startDate", startDate);
        params.put("eid", pid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid", app.getToken());
        // type picks the period: 0 here, 1 in the week model and 2 in the month model.
        params.put("type", 0);
        params.put("key", 1);
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {

                // The blocking POST runs inside subscribe, so it happens on the subscribeOn
                // scheduler rather than the caller's thread.
                HttpWorks.HttpResponse2 result = HttpWorks.httpPost(ReportActivity.healthDataUrl, params.toJSONString());
                if (result.isSuccess()) {
                    emitter.onNext(result.data);
                } else {
                    emitter.onError(new Throwable("http post err."));
                }
                // onComplete is emitted after either branch, including after onError.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribe(new Observer3() {
                    public void parseResponse(String spo2) {
                        // Null replies, and replies for which ToolUtils.isNumberic is true, are
                        // dropped without a log.
                        if (spo2 != null && !ToolUtils.isNumberic(spo2)) {
                            // The reply must parse to a JSON object; anything else fails the cast.
                            JSONObject jsonObj = (JSONObject) JSONValue.parse(spo2);
                            Integer code = (Integer) jsonObj.get("code");
                            // Only code 1 counts as success, and its data object is then read
                            // without a null check; other codes, including a missing one logged as
                            // null, only log.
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
                        // A failed request ends here: nothing is posted, so the view keeps its
                        // earlier values.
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
     * Parses a yyyyMMdd day in the default locale and posts whether TimeUtil.isTheSameDay matches
     * it with the current date. A string that fails to parse is rethrown unchecked on the caller's
     * thread, and nothing is posted.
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
