/*
 * Loads a month of per-day brain-level counts and publishes the per-day records, their summed
 * totals and a per-entry average as LiveData. fetchData posts the request, applyResponse checks
 * the reply's code, and applyData chains parseRecords, mergeRecords and computeAverage before
 * posting. An absent or empty histogram posts null stats and an average of -1, while reset posts
 * 0, so observers can tell the two states apart. updateSameDay posts whether a given yyyyMMdd day
 * is today.
 */
package com.evdevan.xun.healthV3.brain.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Emitter;
import com.welderex.wear.Schedulers;
import com.welderex.wear.Disposable;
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
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MonthBrainViewModel extends ViewModel {
    private MutableLiveData<List<BrainAnalysis>> records = new MutableLiveData<>();
    private MutableLiveData<BrainAnalysis> stats = new MutableLiveData<>();
    private MutableLiveData<Integer> average = new MutableLiveData<>();
    private MutableLiveData<Boolean> sameDay = new MutableLiveData<>();

    public void updateSameDay(String ymd) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date from = simpleDateFormat.parse(ymd);
            boolean same = TimeUtil.isTheSameDay(from, new Date());
            sameDay.postValue(same);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }

    public void fetchData(final BralalorApp app, final String startDate, final String eid) {
        final JSONObject data = new JSONObject();
        data.put("startDate", startDate);
        data.put("eid", eid);
        data.put("appEid", app.getCurUser().getEid());
        data.put("sid", app.getToken());
        // Apart from type 2, the body matches the one the day and week view models send.
        data.put("type", 2);
        data.put("key", 2);
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(ReportActivity.healthDataUrl, data.toJSONString());
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    emitter.onError(new Throwable("http post err."));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                applyResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("onErroe : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }

            // A null or numeric body is ignored and a code other than 1 is only logged; in both
            // cases nothing is posted.
            public void applyResponse(String strResponse) {
                if (strResponse == null || ToolUtils.isNumberic(strResponse)) {
                    return;
                }
                JSONObject jsonResponse = (JSONObject) JSONValue.parse(strResponse);
                Integer retCode = (Integer) jsonResponse.get("code");
                if (retCode == null || retCode != 1) {
                    LogUtil.e("getDataFromCloud err.code=" + retCode);
                    return;
                }
                JSONObject obj = (JSONObject) jsonResponse.get("data");
                applyData(app, obj, startDate);
            }

        });
    }

    private void applyData(BralalorApp app, JSONObject obj, String curDate) {
        JSONArray jsonArray = (JSONArray) obj.get("histogram");
        // On the empty branch records is not posted, so a list loaded earlier stays in place.
        if (jsonArray != null && jsonArray.size() > 0) {
            List<BrainAnalysis> brainRecords = parseRecords(jsonArray);
            BrainAnalysis merged = mergeRecords(brainRecords);
            int aveTimes = computeAverage(app, merged,curDate, brainRecords.size());
            records.postValue(brainRecords);
            stats.postValue(merged);
            average.postValue(aveTimes);
        } else {
            stats.postValue(null);
            average.postValue(-1);
        }
    }

    /**
     * Returns the sum of all four buckets divided by days, the number of histogram entries rather
     * than the length of the month, with integer truncation; two entries totalling 48 give 24. ymd
     * must still parse as yyyyMMdd, or a RuntimeException is thrown.
     */
    private int computeAverage(BralalorApp app, BrainAnalysis stats, String ymd, int days) {
        int totalCount = stats.getNormal().getValue() + stats.getLight().getValue() + stats.getMiddle().getValue() + stats.getSevere().getValue();
        int aveTimes = 0;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            calendar.setTime(sdf.parse(ymd));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.roll(Calendar.DAY_OF_MONTH, -1);
            calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        aveTimes = totalCount / days;

        return aveTimes;
    }

    // 每条数据：日期,正常,轻度,中度,重度
    private List parseRecords(JSONArray jsonArray) {
        // The first item becomes the record's date and each of the next four counts is multiplied
        // by 8, so counts 3, 1, 0, 2 store 24, 8, 0, 16; an entry with fewer than five items or a
        // non-integer count throws.
        List<BrainAnalysis> brainRecords = new ArrayList<>();

        // 解析数据
        for (int i = 0; i < jsonArray.size(); i++) {
            String temp = (String) jsonArray.get(i);
            String items[] = temp.split(",");

            BrainAnalysis brainAnalysis = new BrainAnalysis(items[0]);
            brainAnalysis.getNormal().setValue(Integer.parseInt(items[1]) * 8);
            brainAnalysis.getLight().setValue(Integer.parseInt(items[2]) * 8);
            brainAnalysis.getMiddle().setValue(Integer.parseInt(items[3]) * 8);
            brainAnalysis.getSevere().setValue(Integer.parseInt(items[4]) * 8);

            brainRecords.add(brainAnalysis);
        }
        return brainRecords;
    }

    /**
     * Adds every record into a new BrainAnalysis bucket by bucket, dated like the first record;
     * the list must not be empty, which applyData ensures by checking the histogram size first.
     */
    private BrainAnalysis mergeRecords(List list) {
        BrainAnalysis first = (BrainAnalysis) list.get(0);
        String ymd = first.getDate();

        BrainAnalysis result = new BrainAnalysis(ymd);

        for (int i = 0; i < list.size(); ++i) {
            BrainAnalysis brainAnalysis = (BrainAnalysis) list.get(i);

            result.getNormal().add(brainAnalysis.getNormal().getValue());
            result.getLight().add(brainAnalysis.getLight().getValue());
            result.getMiddle().add(brainAnalysis.getMiddle().getValue());
            result.getSevere().add(brainAnalysis.getSevere().getValue());
        }

        return result;
    }

    public MutableLiveData<Integer> getAverage() {
        return average;
    }

    public MutableLiveData<List<BrainAnalysis>> getRecords() {
        return records;
    }

    public MutableLiveData<BrainAnalysis> getStats() {
        return stats;
    }

    /**
     * Posts null records and stats and an average of 0; sameDay is left as it is.
     */
    public void reset() {
        records.postValue(null);
        stats.postValue(null);
        average.postValue(0);
    }

    public MutableLiveData<Boolean> getSameDay() {
        return sameDay;
    }
}
