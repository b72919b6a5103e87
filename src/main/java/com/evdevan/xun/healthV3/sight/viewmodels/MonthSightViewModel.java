/*
 * Loads a month of sight data and exposes per-day level totals, their sum and the average minutes
 * per returned day as LiveData. fetchMonthData posts the query with type 2. On a reply code of 1,
 * handleHistogram runs parseHistogramList, mergeHistograms and computeAverage in order before
 * posting all three results. Each day arrives as a line of four counts that are multiplied by 8 to
 * give minutes. The request and parsing match WeekSightViewModel apart from the type value and the
 * startDate parsing in computeAverage.
 */
package com.evdevan.xun.healthV3.sight.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SightDaySummary;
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

public class MonthSightViewModel extends ViewModel {

    /**
     * Written only by updateToday from a yyyyMMdd date.
     */
    private MutableLiveData<Boolean> today = new MutableLiveData<>();

    private MutableLiveData<SightDaySummary> histogram = new MutableLiveData<>();

    private MutableLiveData<List<SightDaySummary>> histogramList = new MutableLiveData<>();

    /**
     * Average minutes per returned day; -1 after an empty reply and 0 after reset.
     */
    private MutableLiveData<Integer> average = new MutableLiveData<>();

    public MutableLiveData<Integer> getAverage() {
        return average;
    }

    /**
     * Returns at once. Results arrive later through histogramList, histogram and average, and
     * failures are only logged.
     */
    public void fetchMonthData(final BralalorApp app, final String startDate, final String eid) {

        JSONObject params = new JSONObject();
        params.put("startDate", startDate);
        params.put("eid", eid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid",app.getToken());
        params.put("type",2);
        params.put("key",3);

        Observable2.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(Emitter emitter) {
                HttpWorks.HttpResponse2 response2 = HttpWorks.httpPost(ReportActivity.healthDataUrl, params.toJSONString());
                if (response2.isSuccess()) {
                    emitter.onNext(response2.data);
                } else {
                    emitter.onError(new Throwable("http post err."));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
            subscribe(new Observer3() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    handleResult((String) value);

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("onErroe : " + e.getMessage());
                }

                @Override
                public void onComplete() {

                }

                private void handleResult(String data) {
                    // Only a JSON body with code 1 reaches handleHistogram. Null bodies and bodies
                    // that ToolUtils.isNumberic accepts are dropped without a log entry.
                    if (data != null && !ToolUtils.isNumberic(data)) {
                        JSONObject treeMap = (JSONObject) JSONValue.parse(data);
                        Integer result = (Integer) treeMap.get("code");
                        if (result != null && result == 1) {
                            JSONObject object = (JSONObject) treeMap.get("data");
                            handleHistogram(app, object, startDate);

                        } else {
                            LogUtil.e("getDataFromCloud err.code=" + result);
                        }
                    }
                }

            });
    }

    /**
     * The size check guarantees a non-empty list, which mergeHistograms needs for its first
     * element and computeAverage needs as a non-zero divisor.
     */
    private void handleHistogram(BralalorApp app, JSONObject json, String startDate) {
        JSONArray jsonArray = (JSONArray) json.get("histogram");
        if (null != jsonArray && jsonArray.size() > 0) {
            List<SightDaySummary> histogramList = parseHistogramList(jsonArray);
            SightDaySummary summary = mergeHistograms(histogramList);
            int average = computeAverage(app, summary, startDate, histogramList.size());

            this.histogramList.postValue(histogramList);
            this.histogram.postValue(summary);
            this.average.postValue(average);

        } else {
            // histogramList is not cleared here, so it keeps its previous value.
            this.histogram.postValue(null);
            this.average.postValue(-1);
        }
    }

    /**
     * The divisor is the number of day rows in the reply. startDate must still parse as yyyyMMdd,
     * or a RuntimeException is thrown. Example: three days of 480, 240 and 10 minutes give 730 / 3
     * = 243 after integer truncation.
     */
    private int computeAverage(BralalorApp app, SightDaySummary summary, String startDate, int totalDays) {
        int total = summary.getNormal().getDuration() + summary.getLight().getDuration() + summary.getMiddle().getDuration() + summary.getSevere().getDuration();

        Calendar calendar = Calendar.getInstance();
        DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            calendar.setTime(((Date) dayFormat.parse(startDate)));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.roll(Calendar.DATE, -1);
            int maxDayOfMonth = calendar.get(Calendar.DATE);
            return total / totalDays;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The merged summary takes the date of the first entry and adds up each level's minutes across
     * all entries.
     */
    private SightDaySummary mergeHistograms(List<SightDaySummary> summarys) {
        String startDate = summarys.get(0).getDate();
        SightDaySummary summary = new SightDaySummary(startDate);
        for (int i = 0; i < summarys.size(); i++) {
            SightDaySummary tmpSummary = summarys.get(i);
            summary.getNormal().addDuration(tmpSummary.getNormal().getDuration());
            summary.getLight().addDuration(tmpSummary.getLight().getDuration());
            summary.getMiddle().addDuration(tmpSummary.getMiddle().getDuration());
            summary.getSevere().addDuration(tmpSummary.getSevere().getDuration());
        }
        return summary;
    }

    /**
     * Each element is split into the day value and four counts for normal, light, middle and
     * severe, each multiplied by 8. For example, "d,3,1,0,2" yields 24, 8, 0 and 16 minutes. Fewer
     * than five fields, or a non-numeric count, throws an exception.
     */
    private List<SightDaySummary> parseHistogramList(JSONArray jsonArray) {
        List<SightDaySummary> records = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String segSummary = (String) jsonArray.get(i);
            String[] splits = segSummary.split(",");
            SightDaySummary summary = new SightDaySummary(splits[0]);
            summary.getNormal().setDuration(8 * Integer.parseInt(splits[1]));
            summary.getLight().setDuration(8 * Integer.parseInt(splits[2]));
            summary.getMiddle().setDuration(8 * Integer.parseInt(splits[3]));
            summary.getSevere().setDuration(8 * Integer.parseInt(splits[4]));
            records.add(summary);
        }
        return records;
    }

    public MutableLiveData<Boolean> getToday() {
        return today;
    }

    public MutableLiveData<List<SightDaySummary>> getHistogramList() {
        return histogramList;
    }

    public MutableLiveData<SightDaySummary> getHistogram() {
        return histogram;
    }

    /**
     * The date must match yyyyMMdd; a parse failure is rethrown as a RuntimeException.
     */
    public void updateToday(String segEID) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            boolean isToday = TimeUtil.isTheSameDay(((java.util.Date) format.parse(segEID)), new Date());
            today.postValue(isToday);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns to the empty state with average 0; today is left as it was.
     */
    public void reset() {
        histogramList.postValue(null);
        histogram.postValue(null);
        average.postValue(0);
    }
}
