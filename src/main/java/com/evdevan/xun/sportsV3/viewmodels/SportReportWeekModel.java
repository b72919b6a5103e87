/*
 * Fetches one week of sport report data from the server and turns it into LiveData values for a
 * report screen. requestReport sends the request parameters through HttpWorks. When the reply's
 * code is 1, it passes the reply's "data" object and the same startDate to parseReport.
 * parseReport reads the step, time, calorie, sportTest and sportType sections in turn. From them
 * it posts display strings, seven-day series from buildWeekValues, test score series from
 * buildTestSeries and per-sport records into the fields below. Callers observe those fields
 * through the getters, and nothing is posted until requestReport has been called and a reply has
 * been parsed.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.DateValue;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SportDetail;
import com.welderex.wear.SportTestResult;
import com.welderex.wear.SportTypeSummary;
import com.welderex.wear.SportUrls;
import com.evdevan.xun.BralalorApp;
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

/**
 * Every field is a MutableLiveData created empty at construction, so it holds null until
 * parseReport posts to it. If a section is missing from a reply, its fields keep whatever an
 * earlier reply posted.
 */
public class SportReportWeekModel extends ViewModel {

    //step metrics
    private MutableLiveData<String> stepAvg = new MutableLiveData<>();
    /**
     * Holds the text of the step "compare" number, or "--" when the reply lacks it; most string
     * fields below follow the same "--" rule.
     */
    private MutableLiveData<String> stepCompare = new MutableLiveData<>();
    /**
     * Unlike the other step fields, a missing target falls back to "8000" rather than "--".
     */
    private MutableLiveData<String> stepTarget = new MutableLiveData<>();
    /**
     * Holds seven DateValue entries, one per day from startDate, built by buildWeekValues; it is
     * an empty list when the step section has no "datas" array.
     */
    private MutableLiveData<List<DateValue>> stepDatas = new MutableLiveData<>();

    //sport time metrics
    private MutableLiveData<String> timeSum = new MutableLiveData<>();
    /**
     * Like timeSum, this is the server value divided by 60 with integer division, so 5400 becomes
     * "90" and 59 becomes "0".
     */
    private MutableLiveData<String> timeCompare = new MutableLiveData<>();
    /**
     * Holds the largest daily value in timeList divided by 60, as computed by maxMinutes, or "--"
     * when no daily data came.
     */
    private MutableLiveData<String> timeMax = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> timeList = new MutableLiveData<>();

    //calorie metrics
    private MutableLiveData<String> calorieSum = new MutableLiveData<>();
    private MutableLiveData<String> calorieCompare = new MutableLiveData<>();
    /**
     * Unlike the step and time lists, this is posted as null, not an empty list, when the calorie
     * section has no "datas" array, so observers must handle null.
     */
    private MutableLiveData<List<DateValue>> calorieDatas = new MutableLiveData<>();

    //test metrics
    private MutableLiveData<List<SeriesData>> testSeries = new MutableLiveData<>();
    /**
     * Filled only from the run test entry; a reply without a run test leaves it unchanged.
     */
    private MutableLiveData<String> testMode = new MutableLiveData<>();
    /**
     * Each Tested flag pairs with the Result field after it. The flag is posted true and the
     * result filled when the sportTest section has that key. Otherwise the flag is posted false
     * and the old result stays in place.
     */
    private MutableLiveData<Boolean> runTested = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> runResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> skip1Tested = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> skip1Result = new MutableLiveData<>();
    private MutableLiveData<Boolean> skip4Tested = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> skip4Result = new MutableLiveData<>();
    private MutableLiveData<Boolean> sitUpTested = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> sitUpResult = new MutableLiveData<>();

    //sport type records
    private MutableLiveData<SportTypeSummary> summary = new MutableLiveData<>();
    /**
     * Each RecordPresent flag pairs with the Record field after it, following the same true/false
     * rule as the test flags and keyed on the sportType section.
     */
    private MutableLiveData<Boolean> runRecordPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> runRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> stepRecordPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> stepRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> rideRecordPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> rideRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> skipRecordPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> skipRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> sitUpRecordPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> sitUpRecord = new MutableLiveData<>();

    //date text
    private MutableLiveData<String> reportDate = new MutableLiveData<>();

    /**
     * Called from the response observer, so every update uses postValue, which may be called off
     * the main thread, rather than setValue. startDate must be the yyyyMMdd string sent with the
     * request, because buildWeekValues lays out its seven days from it. A null data object posts
     * nothing. Each section is read only when its key holds an object, and numeric fields are cast
     * to Integer.
     */
    private void parseReport(JSONObject data, String startDate) {
        if (data != null) {

            String date = (String) data.get("reportDate");
            // A missing date is posted as an empty string rather than "--".
            reportDate.postValue(date == null?"":date);

            JSONObject stepSection = (JSONObject) data.get("step");
            if (stepSection != null) {
                Integer avg = (Integer) stepSection.get("avg");
                Integer compare = (Integer) stepSection.get("compare");
                Integer target = (Integer) stepSection.get("target");
                JSONArray stepDatas = (JSONArray) stepSection.get("datas");

                stepAvg.postValue(avg != null?String.valueOf(avg):"--");
                stepCompare.postValue(compare != null?String.valueOf(compare):"--");
                stepTarget.postValue(target != null?String.valueOf(target):"8000");
                // The local stepDatas array shadows the field, which is why this.stepDatas is
                // needed to reach the LiveData.
                this.stepDatas.postValue(stepDatas != null?buildWeekValues(stepDatas,startDate):new ArrayList<DateValue>());
            }

            JSONObject time = (JSONObject) data.get("time");
            if (time != null) {
                Integer sum = (Integer) time.get("sum");
                Integer compare = (Integer) time.get("compare");
                JSONArray timeDatas = (JSONArray) time.get("datas");

                timeSum.postValue(sum != null?String.valueOf(sum / 60):"--");
                timeCompare.postValue(compare != null?String.valueOf(compare / 60):"--");
                // timeMax is derived from the week list already built, so a day missing from datas
                // counts as 0 in the maximum.
                if (timeDatas != null) {
                    List<DateValue> weekValues = buildWeekValues(timeDatas, startDate);
                    timeList.postValue(weekValues);
                    timeMax.postValue(maxMinutes(weekValues));
                }else{
                    timeList.postValue(new ArrayList<DateValue>());
                    timeMax.postValue("--");
                }
            }

            JSONObject calorie = (JSONObject) data.get("calorie");
            if (calorie != null) {
                Integer sum = (Integer) calorie.get("sum");
                Integer compare = (Integer) calorie.get("compare");
                JSONArray calorieArray = (JSONArray) calorie.get("datas");

                calorieSum.postValue(sum != null?String.valueOf(sum):"--");
                calorieCompare.postValue(compare != null?String.valueOf(compare):"--");
                calorieDatas.postValue(calorieArray != null?buildWeekValues(calorieArray,startDate):null);
            }

            JSONObject test = (JSONObject) data.get("sportTest");
            if (test != null){
                // The same block repeats for skip1, skip4 and sitUp, except that only run supplies
                // testMode. count defaults to 0, while the other numbers default to "--".
                if(test.containsKey("run")){
                    runTested.postValue(true);
                    JSONObject run = (JSONObject) test.get("run");
                    Integer sum = (Integer) run.get("sum");
                    Integer count = (Integer) run.get("count");
                    Integer maxScore = (Integer) run.get("maxScore");
                    Integer compare = (Integer) run.get("compare");
                    Integer testMode = (Integer) run.get("testMode");

                    SportTestResult result = new SportTestResult(
                            sum != null?String.valueOf(sum):"--",
                            maxScore != null?String.valueOf(maxScore):"--",
                            count != null?count:0,
                            compare != null?String.valueOf(compare):"--"
                    );
                    runResult.postValue(result);
                    this.testMode.postValue(String.valueOf(testMode));
                }else{
                    runTested.postValue(false);
                }
                if(test.containsKey("skip1")){
                    skip1Tested.postValue(true);
                    JSONObject skip1 = (JSONObject) test.get("skip1");
                    Integer sum = (Integer) skip1.get("sum");
                    Integer count = (Integer) skip1.get("count");
                    Integer maxScore = (Integer) skip1.get("maxScore");
                    Integer compare = (Integer) skip1.get("compare");

                    SportTestResult result = new SportTestResult(
                            sum != null?String.valueOf(sum):"--",
                            maxScore != null?String.valueOf(maxScore):"--",
                            count != null?count:0,
                            compare != null?String.valueOf(compare):"--"
                    );
                    skip1Result.postValue(result);
                }else{
                    skip1Tested.postValue(false);
                }
                if(test.containsKey("skip4")){
                    skip4Tested.postValue(true);
                    JSONObject skip4 = (JSONObject) test.get("skip4");
                    Integer sum = (Integer) skip4.get("sum");
                    Integer count = (Integer) skip4.get("count");
                    Integer maxScore = (Integer) skip4.get("maxScore");
                    Integer compare = (Integer) skip4.get("compare");

                    SportTestResult result = new SportTestResult(
                            sum != null?String.valueOf(sum):"--",
                            maxScore != null?String.valueOf(maxScore):"--",
                            count != null?count:0,
                            compare != null?String.valueOf(compare):"--"
                    );
                    skip4Result.postValue(result);
                }else{
                    skip4Tested.postValue(false);
                }
                if(test.containsKey("sitUp")){
                    sitUpTested.postValue(true);
                    JSONObject sitUp = (JSONObject) test.get("sitUp");
                    Integer sum = (Integer) sitUp.get("sum");
                    Integer count = (Integer) sitUp.get("count");
                    Integer maxScore = (Integer) sitUp.get("maxScore");
                    Integer compare = (Integer) sitUp.get("compare");

                    SportTestResult result = new SportTestResult(
                            sum != null?String.valueOf(sum):"--",
                            maxScore != null?String.valueOf(maxScore):"--",
                            count != null?count:0,
                            compare != null?String.valueOf(compare):"--"
                    );
                    sitUpResult.postValue(result);
                }else{
                    sitUpTested.postValue(false);
                }
                // Series are rebuilt only when "datas" is present; otherwise testSeries keeps its
                // earlier value.
                JSONArray testDatas = (JSONArray) test.get("datas");
                if(testDatas != null){
                    buildTestSeries(testDatas);
                }
            }

            JSONObject sportType = (JSONObject) data.get("sportType");
            if (sportType != null){
                JSONObject summary = (JSONObject) sportType.get("summary");
                if (summary != null){
                    Integer sum = (Integer) summary.get("sum");
                    Integer run = (Integer) summary.get("run");
                    Integer skip = (Integer) summary.get("skip");
                    Integer step = (Integer) summary.get("step");
                    Integer ride = (Integer) summary.get("ride");
                    Integer sitUp = (Integer) summary.get("sitUp");

                    // The constructor takes its counts in the order run, step, ride, skip, sitUp,
                    // which differs from the order the keys are read above.
                    SportTypeSummary sts = new SportTypeSummary(
                            run != null?run:0,
                            step != null?step:0,
                            ride != null?ride:0,
                            skip != null?skip:0,
                            sitUp != null?sitUp:0
                    );
                    this.summary.postValue(sts);
                }

                // The run and step records share one layout: sumTime is an Integer, distances are
                // strings, and maxVelocity is a whole-number string passed through formatDuration,
                // so "125" shows as 2'05".
                if(sportType.containsKey("run")){
                    runRecordPresent.postValue(true);
                    JSONObject run = (JSONObject) sportType.get("run");
                    Integer sumTime = (Integer) run.get("sumTime");
                    String sumDistance = (String) run.get("sumDistance");
                    String maxVelocity = (String) run.get("maxVelocity");
                    String maxDistance = (String) run.get("maxDistance");

                    SportDetail sd = new SportDetail(sumTime != null?String.valueOf(sumTime):"--");
                    sd.setSumDistance(sumDistance != null?sumDistance:"--");
                    sd.setMaxSpeed(maxVelocity != null?formatDuration(Integer.parseInt(maxVelocity)):"--");
                    sd.setMaxDistance(maxDistance != null?maxDistance:"--");
                    this.runRecord.postValue(sd);
                }else{
                    runRecordPresent.postValue(false);
                }
                if(sportType.containsKey("step")){
                    stepRecordPresent.postValue(true);
                    JSONObject step = (JSONObject) sportType.get("step");
                    Integer sumTime = (Integer) step.get("sumTime");
                    String sumDistance = (String) step.get("sumDistance");
                    String maxVelocity = (String) step.get("maxVelocity");
                    String maxDistance = (String) step.get("maxDistance");

                    SportDetail sd = new SportDetail(sumTime != null?String.valueOf(sumTime):"--");
                    sd.setSumDistance(sumDistance != null?sumDistance:"--");
                    sd.setMaxSpeed(maxVelocity != null?formatDuration(Integer.parseInt(maxVelocity)):"--");
                    sd.setMaxDistance(maxDistance != null?maxDistance:"--");
                    this.stepRecord.postValue(sd);
                }else{
                    stepRecordPresent.postValue(false);
                }
                // Unlike run and step, ride's maxSpeed string is shown as given, and the ride
                // record adds altitude rise and decline.
                if(sportType.containsKey("ride")){
                    rideRecordPresent.postValue(true);
                    JSONObject ride = (JSONObject) sportType.get("ride");
                    Integer sumTime = (Integer) ride.get("sumTime");
                    String sumDistance = (String) ride.get("sumDistance");
                    String maxSpeed = (String) ride.get("maxSpeed");
                    String maxDistance = (String) ride.get("maxDistance");
                    String altitudeRise = (String) ride.get("altitudeRise");
                    String altitudeDecline = (String) ride.get("altitudeDecline");

                    SportDetail sd = new SportDetail(sumTime != null?String.valueOf(sumTime):"--");
                    sd.setSumDistance(sumDistance != null?sumDistance:"--");
                    sd.setMaxSpeed(maxSpeed != null?maxSpeed:"--");
                    sd.setMaxDistance(maxDistance != null?maxDistance:"--");
                    sd.setAltitudeRise(altitudeRise != null?altitudeRise:"--");
                    sd.setAltitudeDecline(altitudeDecline != null?altitudeDecline:"--");
                    this.rideRecord.postValue(sd);
                }else{
                    rideRecordPresent.postValue(false);
                }
                // The skip and sitUp records hold whole-number counts and times instead of
                // distances, and each value is turned to text, with "--" for a missing key.
                if(sportType.containsKey("skip")){
                    skipRecordPresent.postValue(true);
                    JSONObject skip = (JSONObject) sportType.get("skip");
                    Integer sumTime = (Integer) skip.get("sumTime");
                    Integer count = (Integer) skip.get("count");
                    Integer maxContinuous = (Integer) skip.get("maxContinuous");
                    Integer maxTime = (Integer) skip.get("maxTime");

                    SportDetail sd = new SportDetail(sumTime != null?String.valueOf(sumTime):"--");
                    sd.setCount(count != null?String.valueOf(count):"--");
                    sd.setMaxContinuous(maxContinuous != null?String.valueOf(maxContinuous):"--");
                    sd.setMaxTime(maxTime != null?String.valueOf(maxTime):"--");
                    this.skipRecord.postValue(sd);
                }else{
                    skipRecordPresent.postValue(false);
                }
                if(sportType.containsKey("sitUp")){
                    sitUpRecordPresent.postValue(true);
                    JSONObject sitUp = (JSONObject) sportType.get("sitUp");
                    Integer sumTime = (Integer) sitUp.get("sumTime");
                    Integer count = (Integer) sitUp.get("count");
                    Integer maxSpeed = (Integer) sitUp.get("maxSpeed");
                    Integer maxTime = (Integer) sitUp.get("maxTime");

                    SportDetail sd = new SportDetail(sumTime != null?String.valueOf(sumTime):"--");
                    sd.setCount(count != null?String.valueOf(count):"--");
                    sd.setMaxSpeed(maxSpeed != null?String.valueOf(maxSpeed):"--");
                    sd.setMaxTime(maxTime != null?String.valueOf(maxTime):"--");
                    this.sitUpRecord.postValue(sd);
                }else{
                    sitUpRecordPresent.postValue(false);
                }
            }
        }
    }

    /**
     * Each item is a JSON string with optional "run", "skip1", "skip4" and "sitUp" scores.
     */
    private void buildTestSeries(JSONArray datas){
        // Each score list collects only the items that have that key, so the lists can differ in
        // length and a position in a list need not match the item's position. For items {run:3}
        // and {run:5, sitUp:9}, run gives [3, 5] and sitUp gives [9].
        List<Integer> runList = new ArrayList<>();
        List<Integer> skip1List = new ArrayList<>();
        List<Integer> skip4List = new ArrayList<>();
        List<Integer> sitUpList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i ++) {
            String jsonStr = (String) datas.get(i);
            // Each array item is JSON text rather than an object, so it is parsed a second time
            // here.
            JSONObject item = (JSONObject) JSONValue.parse(jsonStr);

            Integer run = (Integer) item.get("run");
            if (run != null) runList.add(run);
            Integer skip1 = (Integer) item.get("skip1");
            if (skip1 != null) skip1List.add(skip1);
            Integer skip4 = (Integer) item.get("skip4");
            if (skip4 != null) skip4List.add(skip4);
            Integer sitUp = (Integer) item.get("sitUp");
            if (sitUp != null) sitUpList.add(sitUp);
        }
        // Both the order of adding and the index given to each SeriesData put run at 0, skip1 at
        // 1, skip4 at 2 and sitUp at 3.
        List<SeriesData> seriesList = new ArrayList<>();
        SeriesData sd1 = new SeriesData(0,runList);
        SeriesData sd2 = new SeriesData(1,skip1List);
        SeriesData sd3 = new SeriesData(2,skip4List);
        SeriesData sd4 = new SeriesData(3,sitUpList);

        seriesList.add(sd1);
        seriesList.add(sd2);
        seriesList.add(sd3);
        seriesList.add(sd4);
        testSeries.postValue(seriesList);
    }

    /**
     * Returns seven entries when startDate parses with the yyyyMMdd pattern, one per day starting
     * at startDate. Each entry is keyed by TimeUtil.getDayTimeStrFromDate of that day. Each datas
     * entry is a "day,value" string, and the first entry whose part before the comma equals the
     * day string supplies the value; a day with no match gets "0". If startDate does not parse,
     * the stack trace is printed and an empty list is returned.
     */
    private List<DateValue> buildWeekValues(JSONArray datas,String startDate){
        List<DateValue> baseValues = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(startDate);
            // 使用Calendar类来进行日期加减操作
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Days are walked by adding one DAY_OF_YEAR to the Calendar, which carries over month
            // and year ends.
            for( int i = 0; i < 7 ; i ++) {

                String ts = TimeUtil.getDayTimeStrFromDate(calendar.getTime());
                String v = "0";
                for (int j = 0; j < datas.size(); j++) {
                    String str = (String) datas.get(j);
                    String[] values = str.split(",");

                    // Entries are matched by text equality, so the server's day strings must use
                    // the same format as TimeUtil.getDayTimeStrFromDate. Any parts after a second
                    // comma are ignored.
                    if (values[0].equals(ts)){
                        v = values[1];
                        break;
                    }
                }
                baseValues.add(new DateValue(ts, v));
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logs every day and its value through LogUtil.e on each call.
        for ( int i = 0; i < baseValues.size(); i ++) {
            LogUtil.e("week baseValues : " + baseValues.get(i).getDate() + " | " + baseValues.get(i).getValue());
        }
        return baseValues;
    }

    /**
     * Parses each value as an int, keeps the largest and divides it by 60 with integer division;
     * for values "0", "3600" and "1800", the maximum 3600 gives "60". The list must be non-empty
     * and every value must be an integer string.
     */
    private String maxMinutes(List<DateValue> list){
        int max = Integer.parseInt(list.get(0).getValue());
        for (int i = 1; i < list.size(); i++) {
            int current = Integer.parseInt(list.get(i).getValue());
            if (current > max) {
                max = current;
            }
        }
        max /= 60;
        return String.valueOf(max);
    }

    /**
     * The getters return the LiveData objects themselves, so a caller observing one sees each
     * later postValue from parseReport.
     */
    public MutableLiveData<String> getTimeCompare() {
        return timeCompare;
    }

    public MutableLiveData<String> getTimeSum() {
        return timeSum;
    }

    public MutableLiveData<List<DateValue>> getTimeList() {
        return timeList;
    }

    public MutableLiveData<String> getTimeMax() {
        return timeMax;
    }

    public MutableLiveData<String> getStepAvg() {
        return stepAvg;
    }

    public MutableLiveData<String> getStepCompare() {
        return stepCompare;
    }

    public MutableLiveData<String> getStepTarget() {
        return stepTarget;
    }

    public MutableLiveData<List<DateValue>> getStepDatas() {
        return stepDatas;
    }

    /*
     Requests the weekly report (type 1).
     params fields: sid, eid, appEid, startDate, type, and id when it is not -1.
     * */
    public void requestReport(BralalorApp app, String eid, String appEid, String startDate, int id){
        JSONObject params = new JSONObject();
        params.put("sid", app.getToken());
        params.put("eid", eid);
        params.put("appEid", appEid);
        params.put("startDate", startDate);
        params.put("type", 1);
        if (id != -1)params.put("id",id);
        // subscribeOn and observeOn both use Schedulers.io(), so the blocking HTTP post and the
        // parsing run on that scheduler rather than on the caller's thread; this is why
        // parseReport uses postValue.
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(SportUrls.SPORT_REPORT_URL, params.toJSONString());
                // A failed post reaches the observer as onError with a fixed message, which
                // onError only logs, leaving every LiveData unchanged.
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    emitter.onError(new Throwable("Http post fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Object o) {
                // A null or purely numeric response body is only logged. Anything else must be a
                // JSON object with an integer "code".
                if( o != null && !ToolUtils.isNumberic((String) o)) {
                    JSONObject resp = (JSONObject) JSONValue.parse((String)o);
                    int code = (int) resp.get("code");
                    // Only code 1 leads to parseReport; any other code is logged and the LiveData
                    // keep their previous values.
                    if (code == 1){
                        JSONObject data = (JSONObject) resp.get("data");
                        parseReport(data, startDate);
                    }else{
                        LogUtil.e("resp code = " + code);
                    }
                }else {
                    LogUtil.e("resp data err.");
                }
            }

            @Override
            public void onError(Throwable e) {LogUtil.e(e.getMessage());}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Splits a count into whole minutes and remaining seconds, pads the seconds to two digits, and
     * follows the minutes with a single quote and the seconds with a double quote. For example,
     * 125 gives 2'05" and 600 gives 10'00".
     */
    private String formatDuration(int ts) {
        int min = ts / 60;
        int sec = ts % 60;
        String s;
        if(sec < 10) s = "0" + sec;
        else s = String.valueOf(sec);
        return min + "\'" + s + "\"";
    }

    public MutableLiveData<List<SeriesData>> getTestSeries() {
        return testSeries;
    }

    /**
     * Pairs a test index (0 run, 1 skip1, 2 skip4, 3 sitUp, as set by buildTestSeries) with that
     * test's score list. values is a raw List holding Integer scores.
     */
    public static class SeriesData{

        int index;
        List values;

        public SeriesData(int index, List values) {
            this.index = index;
            this.values = values;
        }

        public List getValues() {
            return values;
        }

        public int getIndex() {
            return index;
        }
    }

    public MutableLiveData<List<DateValue>> getCalorieDatas() {
        return calorieDatas;
    }

    public MutableLiveData<String> getCalorieSum() {
        return calorieSum;
    }

    public MutableLiveData<String> getCalorieCompare() {
        return calorieCompare;
    }

    /**
     * A false Tested or RecordPresent flag means the latest reply had no such entry, and the
     * matching Result or Record getter may still return data from an earlier reply.
     */
    public MutableLiveData<Boolean> getSkip4Tested() {
        return skip4Tested;
    }

    public MutableLiveData<Boolean> getSkip1Tested() {
        return skip1Tested;
    }

    public MutableLiveData<Boolean> getRideRecordPresent() {
        return rideRecordPresent;
    }

    public MutableLiveData<Boolean> getSkipRecordPresent() {
        return skipRecordPresent;
    }

    public MutableLiveData<Boolean> getRunTested() {
        return runTested;
    }

    public MutableLiveData<Boolean> getRunRecordPresent() {
        return runRecordPresent;
    }

    public MutableLiveData<Boolean> getSitUpTested() {
        return sitUpTested;
    }

    public MutableLiveData<Boolean> getSitUpRecordPresent() {
        return sitUpRecordPresent;
    }

    public MutableLiveData<SportTypeSummary> getSummary() {
        return summary;
    }

    public MutableLiveData<Boolean> getStepRecordPresent() {
        return stepRecordPresent;
    }

    public MutableLiveData<SportDetail> getStepRecord() {
        return stepRecord;
    }

    public MutableLiveData<String> getReportDate() {
        return reportDate;
    }

    public MutableLiveData<SportDetail> getRideRecord() {
        return rideRecord;
    }

    public MutableLiveData<SportTestResult> getSkip1Result() {
        return skip1Result;
    }

    public MutableLiveData<SportTestResult> getSkip4Result() {
        return skip4Result;
    }

    public MutableLiveData<SportDetail> getSkipRecord() {
        return skipRecord;
    }

    public MutableLiveData<SportTestResult> getRunResult() {
        return runResult;
    }

    public MutableLiveData<String> getTestMode() {
        return testMode;
    }

    public MutableLiveData<SportDetail> getRunRecord() {
        return runRecord;
    }

    public MutableLiveData<SportTestResult> getSitUpResult() {
        return sitUpResult;
    }

    /**
     * Holds null until a reply with a sitUp entry in its sportType section has been parsed.
     */
    public MutableLiveData<SportDetail> getSitUpRecord() {
        return sitUpRecord;
    }
}
