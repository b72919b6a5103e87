/*
 * Fetches one week of health data over HTTP and publishes it through LiveData fields for a weekly
 * report view. loadWeekData turns a day string into a Monday-to-Sunday range with getWeekRange,
 * posts the eid and that range as JSON on an io scheduler, and hands the response text to
 * parseReport. parseReport reads the steps, heartRate, oxygen, visualFatigue and brainFatigue
 * sections in turn. Each non-empty section posts its summary values and a per-day list built by
 * the build* methods, which group records by calendar day through the find* lookups. Each empty
 * section posts null to every field it owns.
 */
package com.evdevan.xun.health.report.fragments.week;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.BrainRecord;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.OxygenRecord;
import com.welderex.wear.RangeDay;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SightDaySummary;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Holds one MutableLiveData per value shown on the week report, grouped by metric: steps, heart
 * rate, oxygen, visual fatigue and brain fatigue. Values are written only with postValue, so
 * observers receive them on the main thread after the background parse ends.
 */
public class WeekFragmentViewModel extends ViewModel {
    /**
     * Holds a List of BrainRecord used as a (time, step count) pair per step entry. It starts as
     * an empty list and can later be replaced by null when the steps section is empty.
     */
    private MutableLiveData  stepList;
    private MutableLiveData  totalSteps;
    private MutableLiveData  stepAvg;
    private MutableLiveData  totalCalories;
    private MutableLiveData  totalDistance;
    /**
     * The heart-rate and oxygen scalar fields hold Number values copied as-is from the server's
     * last/max/min/avg keys. They are not recomputed from the data points.
     */
    private MutableLiveData  heartRateLast;
    private MutableLiveData  heartRateList;
    private MutableLiveData  heartRateMax;
    private MutableLiveData  heartRateMin;
    private MutableLiveData  heartRateAvg;
    private MutableLiveData  oxygenLast;
    private MutableLiveData  oxygenList;
    private MutableLiveData  oxygenMax;
    private MutableLiveData  oxygenMin;
    private MutableLiveData  oxygenAvg;
    /**
     * The visual and brain "Last" fields hold the level of the latest record after a time sort.
     * The matching "List" fields hold per-day summaries.
     */
    private MutableLiveData  visualFatigueLast;
    private MutableLiveData  visualFatigueList;
    private MutableLiveData  brainFatigueLast;
    private MutableLiveData  brainFatigueList;

    /**
     * Only the list-typed fields get an initial empty list, so an observer attached before any
     * load sees an empty list rather than null. The scalar fields start with no value at all.
     */
    public WeekFragmentViewModel() {
        List<BrainRecord> temp = new ArrayList<BrainRecord>();
        stepList = new MutableLiveData<List<BrainRecord>>();
        stepList.setValue(temp);
        totalSteps = new MutableLiveData<String>();
        stepAvg = new MutableLiveData<String>();
        totalCalories = new MutableLiveData<String>();
        totalDistance = new MutableLiveData<String>();
        heartRateLast = new MutableLiveData<Number>();

        List<RangeDay> temp2 = new ArrayList<RangeDay>();
        heartRateList = new MutableLiveData<List<RangeDay>>();
        heartRateList.setValue(temp2);
        heartRateMax = new MutableLiveData<Number>();
        heartRateMin = new MutableLiveData<Number>();
        heartRateAvg = new MutableLiveData<Number>();

        oxygenLast = new MutableLiveData<Number>();
        List<RangeDay> temp3 = new ArrayList<RangeDay>();
        oxygenList = new MutableLiveData<List<RangeDay>>();
        oxygenList.setValue(temp3);
        oxygenMax = new MutableLiveData<Number>();
        oxygenMin = new MutableLiveData<Number>();
        oxygenAvg = new MutableLiveData<Number>();
        visualFatigueLast = new MutableLiveData<Integer>();
        List<SightDaySummary> temp4 = new ArrayList<SightDaySummary>();
        visualFatigueList = new MutableLiveData<List<SightDaySummary>>();
        visualFatigueList.setValue(temp4);
        brainFatigueLast = new MutableLiveData<Integer>();
        List<BrainAnalysis> temp5 = new ArrayList<BrainAnalysis>();
        brainFatigueList = new MutableLiveData<List<BrainAnalysis>>();
        brainFatigueList.setValue(temp5);
    }

    /**
     * Sorts BrainRecord by time, parsing each time string as a double. Time strings must therefore
     * be numeric, or Double.parseDouble throws NumberFormatException during the sort. compare
     * casts both arguments, so only lists of BrainRecord may be sorted with it.
     */
    private Comparator timeComparator = new Comparator() {
        public int compareByTime(BrainRecord obj, BrainRecord obj1) {
            double timeObj = Double.parseDouble(obj.getTime());
            double timeObj1 = Double.parseDouble(obj1.getTime());
            return Double.compare(timeObj, timeObj1);
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareByTime((BrainRecord)o, (BrainRecord)o1);
        }
    };

    /**
     * Expects a JSON object whose "code" equals 1 before any section is read. The five sections
     * are handled independently: one section being empty clears only its own fields, not the
     * others.
     */
    private void parseReport(String dataStr) {
        JSONObject dataObj = (JSONObject) JSONValue.parse(dataStr);
        int resultCode = (int) dataObj.get("code");
        if (resultCode == 1) {
            List<BrainRecord> stepDatas = new ArrayList<BrainRecord>();
            List<RangeDay> heartRates = new ArrayList<RangeDay>();
            JSONObject stepObj = (JSONObject) dataObj.get("steps");
            // An empty steps object takes the else branch below. A missing key would make stepObj
            // null, and size() would then throw.
            if (stepObj.size() != 0) {
                // Totals and the average are read as strings and posted unchanged, so they reach
                // the view exactly as the server formatted them.
                String totalStep = (String) stepObj.get("totalsteps");
                String totalCalorie = (String) stepObj.get("totalkilocalorie");
                String totalKilometer = (String) stepObj.get("totalkilometer");
                String avgStep = (String) stepObj.get("avg");
                JSONArray stepAry = (JSONArray) stepObj.get("data");
                // A missing "data" array leaves stepSize at 0. The totals are still posted,
                // together with an empty, non-null stepList.
                int stepSize = 0;
                if (stepAry != null) {
                    stepSize = stepAry.size();
                }
                for (int i = 0; i < stepSize; i++) {
                    String temp = (String) stepAry.get(i);
                    // Each step entry is a "time,steps" string. For example, "T,532" becomes a
                    // BrainRecord with time "T" and value 532. Extra comma-separated parts are
                    // ignored, and a missing second part throws ArrayIndexOutOfBoundsException.
                    String[] datas = temp.split(",");
                    String time = datas[0];
                    int step = Integer.parseInt(datas[1]);
                    BrainRecord str = new BrainRecord(time,step);
                    stepDatas.add(str);
                }

                totalSteps.postValue(totalStep);
                totalCalories.postValue(totalCalorie);
                totalDistance.postValue(totalKilometer);
                stepAvg.postValue(avgStep);
                stepList.postValue(stepDatas);
            } else {
                totalSteps.postValue(null);
                totalCalories.postValue(null);
                totalDistance.postValue(null);
                stepAvg.postValue(null);
                stepList.postValue(null);
            }
            JSONObject heartRateObj = (JSONObject) dataObj.get("heartRate");
            if (heartRateObj.size() != 0) {
                Number heartRateMax = (Number) heartRateObj.get("max");
                Number heartRateMin = (Number) heartRateObj.get("min");
                Number avgHeartRate = (Number) heartRateObj.get("avg");
                Number heartRateLast = (Number) heartRateObj.get("last");
                JSONArray heartRateAry = (JSONArray) heartRateObj.get("data");
                List<BrainRecord> tempList = new ArrayList<BrainRecord>();
                // Each point carries dataTime and a heartRate string. The string is parsed to int
                // and wrapped in a BrainRecord as a plain time/value pair, so the shared range
                // builder can take it.
                for (int i = 0; i < heartRateAry.size(); i++) {
                    JSONObject objHeartRate = (JSONObject) heartRateAry.get(i);
                    String dataTime = (String) objHeartRate.get("dataTime");
                    String strHeartRate = (String) objHeartRate.get("heartRate");
                    int heartBeat = Integer.valueOf(strHeartRate).intValue();
                    BrainRecord brainRecord = new BrainRecord(dataTime,heartBeat);
                    tempList.add(brainRecord);
                }
                this.heartRateLast.postValue(heartRateLast);
                this.heartRateMax.postValue(heartRateMax);
                this.heartRateAvg.postValue(avgHeartRate);
                this.heartRateMin.postValue(heartRateMin);

                // The per-day min/max ranges are computed locally from the points, while the four
                // scalar values above come straight from the server.
                List<RangeDay> arrHeartRateRange = buildHeartRateRanges(tempList);
                this.heartRateList.postValue(arrHeartRateRange);
            } else {
                this.heartRateLast.postValue(null);
                this.heartRateMax.postValue(null);
                this.heartRateAvg.postValue(null);
                this.heartRateMin.postValue(null);
                this.heartRateList.postValue(null);
            }

            JSONObject oxygenObj = (JSONObject) dataObj.get("oxygen");
            if (oxygenObj.size() != 0) {
                Number oxygenLast = (Number) oxygenObj.get("last");
                Number oxygenMax = (Number) oxygenObj.get("max");
                Number oxygenMin = (Number) oxygenObj.get("min");
                Number oxygenAvg = (Number) oxygenObj.get("avg");
                JSONArray oxygenAry = (JSONArray) oxygenObj.get("data");
                List<OxygenRecord> tempList = new ArrayList<OxygenRecord>();
                // Oxygen points mirror the heart-rate ones, with the value under the "oxygen" key
                // parsed with Integer.parseInt.
                for (int i = 0; i < oxygenAry.size(); i++) {
                    JSONObject objOxygen = (JSONObject) oxygenAry.get(i);
                    String dataTime = (String) objOxygen.get("dataTime");
                    String strOxygen = (String) objOxygen.get("oxygen");
                    int oxygenData = Integer.parseInt(strOxygen);
                    OxygenRecord oxygenRecord = new OxygenRecord(dataTime,oxygenData);
                    tempList.add(oxygenRecord);
                }

                this.oxygenLast.postValue(oxygenLast);
                this.oxygenMax.postValue(oxygenMax);
                this.oxygenMin.postValue(oxygenMin);
                this.oxygenAvg.postValue(oxygenAvg);
                List<RangeDay> arrOxygenRange = buildOxygenRanges(tempList);
                this.oxygenList.postValue(arrOxygenRange);
            }
            else {
                this.oxygenLast.postValue(null);
                this.oxygenMax.postValue(null);
                this.oxygenMin.postValue(null);
                this.oxygenAvg.postValue(null);
                this.oxygenList.postValue(null);
            }

            JSONObject visualFatigueObj = (JSONObject)dataObj.get("visualFatigue");
            // These two sections are checked for absence as well as emptiness, so a response
            // without "visualFatigue" simply clears both visual fields.
            if (visualFatigueObj != null && visualFatigueObj.size() != 0) {
                JSONArray visualFatigueAry = (JSONArray) visualFatigueObj.get("data");
                List<BrainRecord> arrayVisualFatigue = new ArrayList<BrainRecord>();
                for (int i = 0; i < visualFatigueAry.size(); i++) {
                    JSONObject visualFatigue = (JSONObject) visualFatigueAry.get(i);
                    String strTime = (String) visualFatigue.get("dataTime");
                    // The level is read from the JSON value as an int, not parsed from a string as
                    // the heart-rate and oxygen values are.
                    int level = (int) visualFatigue.get("level");
                    BrainRecord brainRecord = new BrainRecord(strTime,level);
                    arrayVisualFatigue.add(brainRecord);
                }

                // Sorting by time first makes the last element the latest reading, which gives
                // visualFatigueLast. It also orders the day summaries built next by the first day
                // that appears.
                if (arrayVisualFatigue.size() > 0) {
                    Collections.sort(arrayVisualFatigue, timeComparator);
                    BrainRecord lastBrainRecord = arrayVisualFatigue.get(arrayVisualFatigue.size() - 1);
                    visualFatigueLast.postValue(lastBrainRecord.getValue());
                    List<SightDaySummary> arrayVisualDays = buildVisualDays(arrayVisualFatigue);
                    visualFatigueList.postValue(arrayVisualDays);
                } else {
                    visualFatigueLast.postValue(null);
                    visualFatigueList.postValue(null);
                }
            }
            else {
                visualFatigueLast.postValue(null);
                visualFatigueList.postValue(null);
            }

            JSONObject brainFatigueObj = (JSONObject)dataObj.get("brainFatigue");
            if (brainFatigueObj != null && brainFatigueObj.size() != 0) {

                 JSONArray brainFatigueAry = (JSONArray) brainFatigueObj.get("data");
                 List<BrainRecord> arrayBrainFatigue = new ArrayList<BrainRecord>();
                 for (int i = 0; i < brainFatigueAry.size(); i++) {
                    JSONObject brainFatigue = (JSONObject) brainFatigueAry.get(i);
                    String strTime = (String) brainFatigue.get("dataTime");
                    int level = (int) brainFatigue.get("level");
                     BrainRecord brainRecord = new BrainRecord(strTime, level);
                     arrayBrainFatigue.add(brainRecord);
                 }

                // Same pattern as visual fatigue: sort by time, take the final record as the
                // latest level, then group the sorted records into per-day BrainAnalysis entries.
                if (arrayBrainFatigue.size() > 0) {
                    Collections.sort(arrayBrainFatigue, timeComparator);
                    BrainRecord lastBrainRecord = arrayBrainFatigue.get(arrayBrainFatigue.size() - 1);
                    brainFatigueLast.postValue(lastBrainRecord.getValue());
                    List<BrainAnalysis> arrayBrainDays = buildBrainDays(arrayBrainFatigue);
                    brainFatigueList.postValue(arrayBrainDays);
                }
                else {
                    brainFatigueLast.postValue(null);
                    brainFatigueList.postValue(null);
                }
            }
            else {
                brainFatigueLast.postValue(null);
                brainFatigueList.postValue(null);
            }

        }
        else {
            // Any other code is only logged. Nothing is posted, so every LiveData keeps whatever
            // value it held before this response.
            LogUtil.e("HealthDayData code = " + resultCode);
        }
    }

    /**
     * Linear search for the entry whose date falls on the same calendar day as the given date.
     * Each stored date is parsed as yyyyMMdd. If one fails to parse, the loop stops and the method
     * returns null, which makes the caller add a new entry for that day.
     */
    private BrainAnalysis findBrainDay(Date date, List<BrainAnalysis> arrBrainDays) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < arrBrainDays.size(); i++) {
            String dateStr = arrBrainDays.get(i).getDate();
            try {
                Date date2 = dateFormat.parse(dateStr);
                if (TimeUtil.isTheSameDay(date, date2))
                    return arrBrainDays.get(i);
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }
    /**
     * Same lookup as findBrainDay, over SightDaySummary entries. It returns the first same-day
     * match, or null when none matches or a stored date fails to parse.
     */
    private SightDaySummary findVisualDay(Date date, List<SightDaySummary> arrVisualDays) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < arrVisualDays.size(); i++) {
            String dateStr = arrVisualDays.get(i).getDate();
            try {
                Date date2 = dateFormat.parse(dateStr);
                if (TimeUtil.isTheSameDay(date, date2))
                    return arrVisualDays.get(i);
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    /**
     * Same lookup over RangeDay entries. It is shared by the heart-rate and oxygen builders, since
     * both produce RangeDay lists.
     */
    private RangeDay findRangeDay(Date date, List<RangeDay> arrRangeDays) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < arrRangeDays.size(); i++) {
            String dateStr = arrRangeDays.get(i).getDate();
            try {
                Date date2 = dateFormat.parse(dateStr);
                if (TimeUtil.isTheSameDay(date, date2))
                    return arrRangeDays.get(i);
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    /**
     * Groups records into one BrainAnalysis per calendar day and appends the value 6 to the level
     * bucket of each record. Levels 0, 1 and 2 map to their own bucket, and any other level,
     * negative ones included, goes to level3. Example: three records on one day with levels 0, 0,
     * 5 give one entry whose level0 holds two 6s and whose level3 holds one 6.
     */
    private List<BrainAnalysis> buildBrainDays(List<BrainRecord> records) {
        List<BrainAnalysis> tempList = new ArrayList<BrainAnalysis>();
        for (int i = 0; i < records.size(); i++) {
            int level = records.get(i).getValue();
            // The record time is treated as a unix timestamp; this is the same time string the
            // comparator parses as a number.
            Date date = TimeUtil.unixTimeToDate(records.get(i).getTime());
            BrainAnalysis analysis = findBrainDay(date, tempList);
            if (analysis != null) {
                if (level == 0)
                    analysis.getLevel0().add(6);
                else if (level == 1)
                    analysis.getLevel1().add(6);
                else if (level == 2)
                    analysis.getLevel2().add(6);
                else
                    analysis.getLevel3().add(6);
            }
            else
            {
                // The first record seen for a day creates that day's entry. Days therefore appear
                // in the order of their first record, which after the caller's sort is
                // chronological.
                String datetime = TimeUtil.getDayTimeStrFromDate(date);
                BrainAnalysis brainAnalysis = new BrainAnalysis(datetime);
                if (level == 0)
                    brainAnalysis.getLevel0().add(6);
                else if (level == 1)
                    brainAnalysis.getLevel1().add(6);
                else if (level == 2)
                    brainAnalysis.getLevel2().add(6);
                else
                    brainAnalysis.getLevel3().add(6);

                tempList.add(brainAnalysis);
            }
        }
        return tempList;
    }

    /**
     * The first record of a day creates a RangeDay with min and max both set to its value. Later
     * records on that day only widen the bounds. Example: 72, 65 and 90 on one day give 72/72,
     * then min 65, then max 90.
     */
    private List<RangeDay> buildHeartRateRanges(List<BrainRecord> records) {  // Ranges for every day.
        List<RangeDay> arrOxygenRange = new ArrayList<RangeDay>();
        for (int i = 0; i < records.size(); i++) {
            int heartRate = (int)records.get(i).getValue();
            Date date = TimeUtil.unixTimeToDate(records.get(i).getTime());
            RangeDay rangeday = findRangeDay(date, arrOxygenRange);
            if (rangeday != null) {
                int max = rangeday.getMax();
                int min = rangeday.getMin();
                // Both checks run independently, so a value cannot shrink the range. A record
                // equal to the current bound changes nothing.
                if (heartRate > max)
                    rangeday.setMax(heartRate);
                if (heartRate < min)
                    rangeday.setMin(heartRate);
            }
            else
            {
                String datetime = TimeUtil.getDayTimeStrFromDate(date);
                RangeDay rangeDay = new RangeDay(datetime, heartRate, heartRate);
                arrOxygenRange.add(rangeDay);
            }
        }
        return arrOxygenRange;
    }


    /**
     * Same day-grouping as the heart-rate builder, over OxygenRecord. Example: readings of 97 then
     * 95 on one day give min 95 and max 97. Records are taken in the order the server sent them,
     * which does not affect the bounds.
     */
    private List<RangeDay> buildOxygenRanges(List<OxygenRecord> records) {  // Ranges for every day.
        List<RangeDay> arrOxygenRange = new ArrayList<RangeDay>();
        for (int i = 0; i < records.size(); i++) {
            int oxygen = (int)records.get(i).getValue();
            Date date = TimeUtil.unixTimeToDate(records.get(i).getTime());
            RangeDay rangeday = findRangeDay(date, arrOxygenRange);
            if (rangeday != null) {
                int max = rangeday.getMax();
                int min = rangeday.getMin();
                if (oxygen > max)
                    rangeday.setMax(oxygen);
                if (oxygen < min)
                    rangeday.setMin(oxygen);
            }
            else
            {
                String datetime = TimeUtil.getDayTimeStrFromDate(date);
                RangeDay rangeDay = new RangeDay(datetime, oxygen, oxygen);
                arrOxygenRange.add(rangeDay);
            }
        }
        return arrOxygenRange;
    }

    /**
     * Mirrors buildBrainDays but produces SightDaySummary entries. It uses the same bucket rule:
     * 0, 1 and 2 map to their own bucket, everything else goes to level3, and each record appends
     * 6.
     */
    private List<SightDaySummary> buildVisualDays(List<BrainRecord> records) {
        List<SightDaySummary> tempList = new ArrayList<SightDaySummary>();
        for (int i = 0; i < records.size(); i++) {
            int level = (int) records.get(i).getValue();
            Date date = TimeUtil.unixTimeToDate(records.get(i).getTime());
            SightDaySummary analysis = findVisualDay(date, tempList);
            if (analysis != null) {
                if (level == 0)
                    analysis.getLevel0().add(6);
                else if (level == 1)
                    analysis.getLevel1().add(6);
                else if (level == 2)
                    analysis.getLevel2().add(6);
                else
                    analysis.getLevel3().add(6);
            }
            else
            {
                String datetime = TimeUtil.getDayTimeStrFromDate(date);
                SightDaySummary brainAnalysis = new SightDaySummary(datetime);
                if (level == 0)
                    brainAnalysis.getLevel0().add(6);
                else if (level == 1)
                    brainAnalysis.getLevel1().add(6);
                else if (level == 2)
                    brainAnalysis.getLevel2().add(6);
                else
                    brainAnalysis.getLevel3().add(6);

                tempList.add(brainAnalysis);
            }
        }
        return tempList;
    }
    /**
     * The getters return the MutableLiveData objects themselves, so callers can observe them and
     * could also set them.
     */
    public  MutableLiveData getTotalCalories(){
        return totalCalories;
    }
    public MutableLiveData getTotalDistance(){
        return totalDistance;
    }
    public MutableLiveData getTotalSteps(){
        return totalSteps;
    }

    /**
     * Expects date as yyyyMMdd; it is widened to its Monday-to-Sunday week before the request.
     * Both subscribeOn and observeOn use the io scheduler, so the blocking HTTP call and
     * parseReport both run off the main thread, which is why parseReport uses postValue.
     */
    public void loadWeekData(BralalorApp app, final String date, final String eid) {
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter observableEmitter) {
                String days[] = getWeekRange(date);
                if (days != null) {
                    String httpUrl = ReportActivity.healthDataUrl;
                    String eid2 = eid;

                    // Request body has the form {"eid": ..., "startDate": "yyyyMMdd", "endDate":
                    // "yyyyMMdd"}, with both dates inclusive ends of the week.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", eid2);
                    jsonObject.put("startDate", days[0]);
                    jsonObject.put("endDate", days[1]);
                    String jsonStr = jsonObject.toJSONString();
                    // A synchronous POST on the io thread. Only a successful response emits its
                    // body text to onNext; otherwise an error is signalled instead.
                    HttpWorks.HttpResponse2 resp = HttpWorks.httpPost(httpUrl, jsonStr);
                    if (resp.isSuccess()) {
                        observableEmitter.onNext(resp.data);
                    } else {
                        observableEmitter.onError(new Throwable("getDayDatas failed."));
                    }

                    observableEmitter.onComplete();
                }
                else
                    observableEmitter.onError(new Throwable("getDayDatas days null."));

            }
        }).subscribeOn(Schedulers.io()).observeOn (Schedulers.io()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The emitted item is the raw response string. It is parsed on the same io thread
                // that received it.
                String dataStr = (String) o;
                parseReport(dataStr);
            }

            // Errors leave every LiveData unchanged, so after a failed request observers still
            // show the previous week's values.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                LogUtil.e("getDayData complete.");
            }
        });


    }

    public MutableLiveData getHeartRateAvg(){
            return heartRateAvg;
        }
    public MutableLiveData getOxygenAvg(){
        return oxygenAvg;
    }
    public MutableLiveData getStepAvg(){
        return stepAvg;
    }
    public MutableLiveData getBrainFatigueList(){
        return brainFatigueList;
    }
    public MutableLiveData getHeartRateList(){
        return heartRateList;
    }
    public MutableLiveData getHeartRateMax(){
        return heartRateMax;
    }
    public MutableLiveData getOxygenMax(){
        return oxygenMax;
    }
    public MutableLiveData getBrainFatigueLast(){
        return brainFatigueLast;
    }
    public MutableLiveData getHeartRateLast(){
        return heartRateLast;
    }
    public MutableLiveData getOxygenLast(){
        return oxygenLast;
    }
    public MutableLiveData getVisualFatigueLast(){
        return visualFatigueLast;
    }
    public MutableLiveData getHeartRateMin(){
        return heartRateMin;
    }
    public MutableLiveData getOxygenMin(){
        return oxygenMin;
    }

    /**
     * Returns {Monday, Sunday} of the week containing showDay, both formatted as yyyyMMdd. The
     * loop compares against Calendar.MONDAY directly, so the result does not depend on the
     * locale's first day of week.
     */
    public String[] getWeekRange(String showDay) {
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
         Date d = null;
         try {
             d = dateFormat.parse(showDay);
         } catch (ParseException e) {
              e.printStackTrace();
          }

         Calendar cal = Calendar.getInstance();
         // setTime needs a parsed date. If showDay does not match yyyyMMdd, d stays null here.
         cal.setTime(d);

         // Step back to the Monday of this week.
         while (cal.get(cal.DAY_OF_WEEK) !=  Calendar.MONDAY) {
             cal.add(Calendar.DATE, -1);
         }
         // Example: for a Wednesday input the loop moves back two days to Monday. A Monday input
         // does not move at all.
         String[] days = new String[2];
         String imptimeBegin = dateFormat.format(cal.getTime());
         days[0] = imptimeBegin;

         // Adding 6, not 7, lands on the Sunday of the same week, because the range includes both
         // end days.
         cal.add(Calendar.DATE, 6);
         String imptimeEnd = dateFormat.format(cal.getTime());
         days[1] = imptimeEnd;
         return days;
    }
    public  MutableLiveData getOxygenList(){
        return oxygenList;
    }
    /**
     * Maps a score to the 0-3 level scale used by the fatigue buckets, with strict thresholds. 91
     * and above gives 0, 81 to 90 gives 1, 71 to 80 gives 2, and 70 or below gives 3. For example,
     * 90 gives 1 and 71 gives 2.
     */
    public int scoreToLevel(int score) {
        if (score > 90)
            return 0;
        else if (score > 80)
            return 1;
        else if (score > 70)
            return 2;
        else
            return 3;
    }
    public  MutableLiveData getVisualFatigueList(){
        return visualFatigueList;
    }
    public  MutableLiveData getStepList(){
        return stepList;
    }

    }
