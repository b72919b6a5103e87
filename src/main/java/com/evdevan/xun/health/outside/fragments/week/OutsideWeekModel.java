/*
 * Fetches one week of per-day level durations for a given date and exposes the parsed results to
 * observers through LiveData fields. requestWeekData stores the date in weekDate, builds a JSON
 * request for the Monday-to-Sunday range from getWeekRange, encrypts and Base64-encodes it, and
 * posts it with the app token appended. The reply is decoded, decrypted and parsed by
 * parseWeekData into WeekDayItem objects, which feeds updateSummary and then pads the list to
 * seven days. updateSummary reads weekDate to label its day, so weekDate must be set before a
 * response is parsed.
 */
package com.evdevan.xun.health.outside.fragments.week;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.HttpWorks;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.WeekDayItem;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.outside.OutSideMainActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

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

public class OutsideWeekModel extends ViewModel {
    /**
     * yyyyMMdd date from the latest requestWeekData call; updateSummary uses it to find the
     * Monday-based week when labelling the summary day.
     */
    private String weekDate;
    /**
     * Holds a List<WeekDayItem>: empty after construction, null after clearData, and the seven-day
     * padded list after a parsed response.
     */
    MutableLiveData weekList;
    MutableLiveData dateText;
    MutableLiveData weekSummary;
    MutableLiveData levelIndex;
    MutableLiveData levelDuration;
    MutableLiveData avgActivityDuration;
    MutableLiveData uvIntensityRange;

    /**
     * Only weekList gets an initial value (an empty list); the other LiveData have no value until
     * a response or clearData posts one.
     */
    public OutsideWeekModel () {
        List<WeekDayItem> dayItemsList = new ArrayList<WeekDayItem>();
        weekList = new MutableLiveData<List<WeekDayItem>>();
        weekList.setValue(dayItemsList);
        dateText = new MutableLiveData();
        weekSummary = new MutableLiveData();
        levelIndex = new MutableLiveData();
        levelDuration = new MutableLiveData();
        avgActivityDuration = new MutableLiveData();
        uvIntensityRange = new MutableLiveData();
    }

    /**
     * postValue is asynchronous, so observers see the nulls only once the posts are delivered;
     * weekDate is left as it was.
     */
    public void clearData() {
        weekList.postValue(null);
        dateText.postValue(null);
        weekSummary.postValue(null);
        levelIndex.postValue(null);
        levelDuration.postValue(null);
        avgActivityDuration.postValue(null);
        uvIntensityRange.postValue(null);
    }

    /**
     * Parses a yyyyMMdd string, walks back to that week's Monday, then returns the seven
     * consecutive dates Monday through Sunday, also in yyyyMMdd; a Thursday input steps back three
     * days first.
     */
    public String[] getWeekDays(String dateStr) {
        String[] days = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Runs zero times for a Monday and at most six times for a Sunday, so Sunday belongs to
        // the week that ends on it.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        for (int i = 0; i < days.length; i++) {
            days[i] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            LogUtil.e("getAllWeekDaysByDate " + days[i]);
        }
        return days;
    }

    /**
     * Same Monday search as getWeekDays, but returns only the first and last day: index 0 is
     * Monday and index 1 is the Sunday six days later.
     */
    public String[] getWeekRange(String dateStr) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        String[] range = new String[2];
        range[0] = sdf.format(calendar.getTime());
        // Adding 6 rather than 7 makes the end date inclusive, the Sunday of the same week.
        calendar.add(Calendar.DATE, 6);
        range[1] = sdf.format(calendar.getTime());

        return range ;
    }

    public MutableLiveData getAvgActivityDuration() {
        return avgActivityDuration ;
    }

    public MutableLiveData getWeekList() {
        return weekList ;
    }

    public MutableLiveData getUvIntensityRange() {
        return uvIntensityRange ;
    }

    public MutableLiveData getWeekSummary() {
        return weekSummary ;
    }

    public MutableLiveData getLevelIndex() {
        return levelIndex;
    }

    public MutableLiveData getLevelDuration() {
        return levelDuration;
    }

    public MutableLiveData getDateText() {
        return dateText;
    }

    /**
     * index must be 0..6 into the Monday-based week of startDate (2 gives Wednesday); the chosen
     * date is re-parsed to build a month-number, month-suffix, day-number, day-suffix label from
     * string resources, and "--" is returned only if that re-parse fails.
     */
    public String formatDayLabel(BralalorApp app, int index, String startDate) {
        String date = getWeekDays(startDate)[index];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date2 = null;
        try {
            date2 = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date2);
            // Calendar.MONTH is zero-based, hence the +1.
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return month + app.getString(R.string.month)+ day + app.getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * Uses the last item of the list as given, before any padding, and posts its highest level
     * with a positive duration; if all five durations are zero, levelIndex and levelDuration keep
     * their previous values.
     */
    private void updateSummary(BralalorApp app, List<WeekDayItem> weekDayList) {
        if (weekDayList != null && !weekDayList.isEmpty()) {
            // Summary is taken from the last day in the list, highest level first
            WeekDayItem item = weekDayList.get(weekDayList.size() - 1);
            if (item.getLevel5Duration() > 0) {
                getLevelIndex().postValue(5);
                getLevelDuration().postValue(item.getLevel5Duration());
            } else if (item.getLevel4Duration() > 0) {
                getLevelIndex().postValue(4);
                getLevelDuration().postValue(item.getLevel4Duration());
            } else if (item.getLevel3Duration() > 0) {
                getLevelIndex().postValue(3);
                getLevelDuration().postValue(item.getLevel3Duration());
            } else if (item.getLevel2Duration() > 0) {
                getLevelIndex().postValue(2);
                getLevelDuration().postValue(item.getLevel2Duration());
            } else if (item.getLevel1Duration() > 0) {
                getLevelIndex().postValue(1);
                getLevelDuration().postValue(item.getLevel1Duration());
            }
            // dayOfWeek is 1-based with 1 as Monday, matching the padding below; dayOfWeek 3
            // becomes index 2, Wednesday, so values outside 1..7 would index past the seven-day
            // array.
            getDateText().postValue(formatDayLabel(app, item.getDayOfWeek() - 1, weekDate));
            getWeekSummary().postValue(item.getSummary());
        }
    }

    private void parseWeekData(BralalorApp app, JSONObject object) {
        // Each top-level value is posted only when present, so a missing key leaves the previous
        // value in place.
        Integer avgActivityDurationValue = (Integer) object.get("avgActivityDuration");
        if (avgActivityDurationValue != null) {
            avgActivityDuration.postValue(avgActivityDurationValue);
        }

        String uvIntensityRangeValue = (String) object.get("uvIntensityRange");
        if (uvIntensityRangeValue != null) {
            uvIntensityRange.postValue(uvIntensityRangeValue);
        }

        // Without a "list" array neither the summary nor weekList is updated.
        JSONArray weekListValue = (JSONArray) object.get("list");
        List<WeekDayItem> dayItemsList = new ArrayList<WeekDayItem>();
        if (weekListValue != null) {
            for (int i = 0; i < weekListValue.size(); i++) {
                JSONObject dayItem = (JSONObject) weekListValue.get(i);
                WeekDayItem item = new WeekDayItem();
                item.setDayOfWeek((Integer) dayItem.get("dayOfWeek"));

                // levelAndDuration is read without a null check, so every day entry must carry it;
                // keys "1" to "5" are optional and an absent key leaves that level's duration at
                // the item's default.
                JSONObject levelAndDuration = (JSONObject) dayItem.get("levelAndDuration");
                if (levelAndDuration.containsKey("1"))
                    item.setLevel1Duration((Integer) (levelAndDuration.get("1")));
                if (levelAndDuration.containsKey("2"))
                    item.setLevel2Duration((Integer) (levelAndDuration.get("2")));
                if (levelAndDuration.containsKey("3"))
                    item.setLevel3Duration((Integer) (levelAndDuration.get("3")));
                if (levelAndDuration.containsKey("4"))
                    item.setLevel4Duration((Integer) (levelAndDuration.get("4")));
                if (levelAndDuration.containsKey("5"))
                    item.setLevel5Duration((Integer) (levelAndDuration.get("5")));

                if (dayItem.containsKey("activityDuration"))
                    item.setActivityDuration((Integer) (dayItem.get("activityDuration")));
                dayItemsList.add(item);
            }
            // Runs before padding so the summary reflects the last day the server actually
            // returned.
            updateSummary(app, dayItemsList);

            // Insert empty entries for days of the week missing from the response
            if (dayItemsList.size() < 7) {
                for (int i = 1; i < 8; i++) {
                    boolean found = false;
                    for (int j = 0; j < dayItemsList.size(); j++) {
                        WeekDayItem item = dayItemsList.get(j);
                        if (item.getDayOfWeek() == i) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        WeekDayItem item = new WeekDayItem();
                        item.setDayOfWeek(i);
                        // add(i - 1, ...) needs the list to hold at least i-1 items, which holds
                        // because every earlier day is present by the time day i is checked.
                        dayItemsList.add(i - 1, item);
                    }
                }
            }

            weekList.postValue(dayItemsList);
        }
    }

    static void applyResponse(OutsideWeekModel model, BralalorApp app, JSONObject object) {
        model.parseWeekData(app, object);
    }

    public void requestWeekData(BralalorApp app, String date, final String eid) {


        // Set before the asynchronous work starts so the later updateSummary labels the day within
        // this request's week; a later call overwrites it for any reply still pending.
        weekDate = date;
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                // The subscribe body is scheduled via Schedulers.io(), and results are delivered
                // through SchedulerProvider.mainThread().
                String url = OutSideMainActivity.statisticsUrl;
                String[] range = getWeekRange(date);
                String beginStr = range[0];
                String endStr = range[1];
                JSONObject object = new JSONObject();
                // The yyyyMMdd strings are sent as eight-digit numbers, not as timestamps.
                object.put("beginTime", Long.valueOf(beginStr));
                object.put("endTime", Long.valueOf(endStr));
                object.put("type", "week");
                object.put("eid",eid);
                String content = object.toJSONString();
                // The request JSON is encrypted with AESUtil.encryptAESCBC using the net service's
                // aesKey for both key arguments, then Base64-encoded without line breaks.
                byte[] bytes = AESUtil.encryptAESCBC(content, app.getNetService().aesKey, app.getNetService().aesKey);
                String body = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // The token is concatenated directly after the Base64 body with no separator.
                HttpWorks.HttpResponse2 httpRes = HttpWorks.httpPost(url, body + app.getToken());
                // onComplete follows both the success and the failure branch.
                if (httpRes.isSuccess()) {
                    emitter.onNext(httpRes.data);
                } else {
                    emitter.onError(new Throwable("getWeekData fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            public void handleResponse(String data) {
                // The reply is decoded and decrypted with the same key arguments as the request; a
                // null or empty result is dropped without logging.
                byte[] dataArr = Base64.decode(data, Base64.NO_WRAP);
                byte[] respArr = AESUtil.decryptAESCBC(dataArr, app.getNetService().aesKey, app.getNetService().aesKey);
                if (respArr != null && respArr.length != 0) {
                    String respStr = new String(respArr);
                    LogUtil.e("getWeekData resp json : " + respStr);
                    JSONObject respObject = (JSONObject) JSONValue.parse(respStr);
                    // Parsing continues only when code is 0 and "data" is a non-empty object;
                    // otherwise the failure is logged and the LiveData stay unchanged.
                    Integer code = (Integer) respObject.get("code");
                    if (code != null && code.intValue() == 0) {
                        JSONObject object = (JSONObject) respObject.get("data");
                        if (object != null && !object.isEmpty()) {
                            applyResponse(OutsideWeekModel.this, app, object);
                        } else {
                            LogUtil.e("getWeekData fail data err");
                        }
                    } else {
                        LogUtil.e("getWeekData fail code err");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures are only logged; no LiveData is cleared or updated.
                LogUtil.e("getWeekData onError : " + e.toString());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object data) {
                // The emitted value is httpRes.data, which must be a String here.
                handleResponse((String) data);
            }
        });
    }
}
