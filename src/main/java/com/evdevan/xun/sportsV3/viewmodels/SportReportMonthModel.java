/*
 * Fetches one monthly sport report from the server and spreads its JSON over many LiveData fields
 * that a screen observes. requestReport posts the request in the background, handleResponse checks
 * the reply code, and applyReport reads each section (step, time, calorie, sportTest, sportType)
 * and posts display strings, day lists, week sums or presence flags, with "--" or 0 where a value
 * is missing. applyReport first fixes the report month and stores its Monday-to-Sunday week ranges
 * in monthRanges, which buildWeekValues later reads, so that assignment must come before the time
 * and calorie sections are handled. Helper methods parse and format yyyyMM and yyyyMMdd dates, sum
 * day values per week and turn seconds into minute strings.
 */
package com.evdevan.xun.sportsV3.viewmodels;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.HttpWorks;
import com.welderex.wear.Schedulers;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.SportUrls;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Emitter;
import com.welderex.wear.SportTestResult;
import com.welderex.wear.SportTypeSummary;
import com.welderex.wear.Disposable;
import com.welderex.wear.SportDetail;
import com.welderex.wear.DateValue;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SportReportMonthModel  extends ViewModel {


    /**
     * The step group holds average, comparison and target as text plus one DateValue per day of
     * the report month; like every LiveData field here, it is written only through postValue, from
     * applyReport or buildSportTestSeries.
     */
    private MutableLiveData<String> stepAvg = new MutableLiveData<>();
    private MutableLiveData<String> stepCompare = new MutableLiveData<>();
    private MutableLiveData<String> stepTarget =new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> stepDatas =  new MutableLiveData<>();

    /**
     * Time sums and comparisons arrive in seconds and are posted as whole minutes; timeWeekValues
     * keeps the raw per-week second sums, while timeMax is the largest of them converted to
     * minutes.
     */
    private MutableLiveData<String> timeSum = new MutableLiveData<>();
    private MutableLiveData<String> timeCompare = new MutableLiveData<>();
    private MutableLiveData<String> timeMax = new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> timeWeekValues =  new MutableLiveData<>();


    private MutableLiveData<String> calorieSum =  new MutableLiveData<>();
    private MutableLiveData<String> calorieCompare =  new MutableLiveData<>();
    private MutableLiveData<List<DateValue>> calorieWeekValues =  new MutableLiveData<>();

    /**
     * Always four series in fixed order, type 0 run, 1 skip1, 2 skip4, 3 sitUp, as built by
     * buildSportTestSeries.
     */
    private MutableLiveData<List<ChartSeries>> sportTestSeries = new MutableLiveData<>();

    /**
     * Each Present flag is posted true or false whenever its parent section is in the report, so
     * observers can hide a card whose key is absent; the matching result field keeps its last
     * value when the flag goes false.
     */
    private MutableLiveData<String> runTestMode = new MutableLiveData<>();
    private MutableLiveData<Boolean> runTestPresent = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> runTestResult = new MutableLiveData<>();

    private MutableLiveData<Boolean> skip1Present = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> skip1Result  = new MutableLiveData<>();

    private MutableLiveData<Boolean> skip4Present = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> skip4Result = new MutableLiveData<>();

    private MutableLiveData<Boolean> sitUpTestPresent = new MutableLiveData<>();
    private MutableLiveData<SportTestResult> sitUpTestResult = new MutableLiveData<>();

    private MutableLiveData<SportTypeSummary> sportTypeSummary = new MutableLiveData<>();
    private MutableLiveData<Boolean> runSportPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> runDetail =  new MutableLiveData<>();

    private MutableLiveData<Boolean> stepDetailPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> stepDetail =  new MutableLiveData<>();

    private MutableLiveData<Boolean> rideDetailPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> rideDetail = new MutableLiveData<>();

    private MutableLiveData<Boolean> skipDetailPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> skipDetail =  new MutableLiveData<>();

    private MutableLiveData<Boolean> sitUpDetailPresent = new MutableLiveData<>();
    private MutableLiveData<SportDetail> sitUpDetail =  new MutableLiveData<>();


    /**
     * Posted only when the caller gave no usable month; it then carries the server's reportDate or
     * an empty string.
     */
    private MutableLiveData<String> reportDate = new MutableLiveData<>();
    /**
     * Week ranges of the current report month, each a Map with "begin" and "end" keys in yyyyMMdd;
     * null when no month could be determined, which makes buildWeekValues return an empty list.
     */
    private List monthRanges;

    /**
     * Linear scan of "yyyyMMdd,value" strings for the given day; the first match wins and a day
     * with no entry counts as 0. Each scanned entry needs a comma followed by an integer,
     * otherwise indexing or parseInt throws.
     */
    private int findDayValue(Date day, JSONArray stepDatas){
        int v = 0;
        String dStr = formatDate(day, "yyyyMMdd");
        for(int i = 0 ; i < stepDatas.size() ; i++){
            String data = (String) stepDatas.get(i);
            String[] tmp = data.split(",");

            if(dStr.equals(tmp[0])){
                v = Integer.parseInt(tmp[1]);
                break;
            }
        }
       return v;
    }
    /**
     * Turns per-day data into one DateValue per week range, keyed "begin~end" with the summed
     * value as text. baseDate is not read; the ranges come from monthRanges, so this only gives
     * weeks after applyReport has set them. Example: a range whose three days have entries 30,
     * none and 45 yields the value "75".
     */
    private List buildWeekValues(JSONArray datas, String baseDate){
        List weekValues = new ArrayList();
        if(monthRanges == null)
            return weekValues;

        String startDay;
        String endDay ;
        for(int i = 0 ; i < monthRanges.size() ; i++){
            Map map = (Map) monthRanges.get(i);
            startDay = (String)map.get("begin");
            endDay = (String)map.get("end");
            LogUtil.e("tmk getWeekBaseValues : startDay = " + startDay + " | endDay = " + endDay);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate(startDay, "yyyyMMdd"));

            Calendar endCalendar = Calendar.getInstance() ;
            endCalendar.setTime(parseDate(endDay, "yyyyMMdd"));

            int sDay = calendar.get(Calendar.DAY_OF_YEAR);
            int eDay = endCalendar.get(Calendar.DAY_OF_YEAR);

            String key = formatDate(calendar.getTime(), "yyyyMMdd")+"~"+formatDate(endCalendar.getTime(), "yyyyMMdd");

            int sum ;
            sum = 0;
            // Walks day by day from begin to end inclusive; comparing DAY_OF_YEAR works because
            // both ends lie in the same month, and a one-day range sums just that day before
            // breaking.
            do {
                int v = findDayValue(calendar.getTime(), datas);
                sum += v;

                if(calendar.get(Calendar.DAY_OF_YEAR) < endCalendar.get(Calendar.DAY_OF_YEAR)) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }else
                    break;
            }while (true);
            DateValue dv = new DateValue(key, String.valueOf(sum));
            weekValues.add(dv);
        }
        // Debug logging only; the returned list is not changed here.
        for(int i = 0 ; i < weekValues.size() ; i++){
            LogUtil.e("getWeekBaseValues : "+((DateValue) weekValues.get(i)).getDate() + " | " + ((DateValue) weekValues.get(i)).getValue()) ;
        }
        return weekValues;
    }

    /**
     * Synchronized so two responses arriving together cannot interleave their writes to
     * monthRanges and the LiveData groups.
     */
    private synchronized void applyReport(JSONObject data, String reportMonth){
        String sd= ""; //report month yyyyMM
        boolean withReportDate = false;
        if(data == null)
            return;
        // An empty month or the value "200001" means the server's reportDate decides the month and
        // is published; otherwise the caller's yyyyMM string is used as-is and reportDate is not
        // posted.
        if(TextUtils.isEmpty(reportMonth) || reportMonth.equals("200001")) {
            sd = (String) data.get("reportDate");
            if(!TextUtils.isEmpty(sd)) {
                reportDate.postValue(sd);
                withReportDate = true;
            }else
                reportDate.postValue("");
        }else{
            sd = reportMonth;
            withReportDate = true;
        }
        // Week ranges are built before any section is read, because the time and calorie week sums
        // depend on them.
        if(withReportDate)
            monthRanges = buildMonthWeeks(sd);
        else
            monthRanges = null;


        JSONObject stepObj = (JSONObject) data.get("step");
        if(stepObj != null){
            Integer avg = (Integer) stepObj.get("avg");
            Integer compare = (Integer) stepObj.get("compare");
            Integer tagetV = (Integer) stepObj.get("target");
            JSONArray datas = (JSONArray) stepObj.get("datas");
            stepAvg.postValue(avg!=null?String.valueOf(avg):"--");
            stepCompare.postValue(compare != null?String.valueOf(compare):"--");
            // With no target in the data, 8000 is shown.
            stepTarget.postValue(tagetV!=null?String.valueOf(tagetV):"8000");

            // Without a known month there is no day grid to fill, so an empty list is posted so
            // that days from an earlier report are cleared.
            if(datas != null && withReportDate){
                stepDatas.postValue(buildMonthDays(datas, sd));
            }else
                stepDatas.postValue(new ArrayList<>());
        }

        JSONObject timeObj = (JSONObject) data.get("time");
        if(timeObj != null){
            Integer sum = (Integer) timeObj.get("sum");
            Integer compare = (Integer) timeObj.get("compare");
            JSONArray datas = (JSONArray) timeObj.get("datas");

            // Seconds become whole minutes by integer division, e.g. 150 seconds shows "2".
            timeSum.postValue(sum!=null?String.valueOf(sum/60):"--");
            timeCompare.postValue(compare != null?String.valueOf(compare/60):"--");
            if(datas != null) {
                List weekValues = buildWeekValues(datas, reportMonth);

                timeWeekValues.postValue(weekValues);
                // maxWeekMinutes reads the first entry unchecked, hence the isEmpty test; the week
                // list is empty whenever monthRanges is null.
                timeMax.postValue(weekValues.isEmpty() ? "--" : maxWeekMinutes(weekValues));

            }else{
                timeWeekValues.postValue(new ArrayList<>());
                timeMax.postValue("--");
            }
        }

        JSONObject calorieObj = (JSONObject) data.get("calorie");
        if(calorieObj != null){
            Integer sum = (Integer) calorieObj.get("sum");
            Integer compare = (Integer) calorieObj.get("compare");
            JSONArray cdatas = (JSONArray) calorieObj.get("datas");

            calorieSum.postValue(sum!=null?String.valueOf(sum):"--");
            calorieCompare.postValue(compare != null?String.valueOf(compare):"--");
            // Calorie week sums are posted as plain totals, without the minute conversion used for
            // time.
            if(cdatas != null)
                calorieWeekValues.postValue(buildWeekValues(cdatas, reportMonth));
            else
                calorieWeekValues.postValue(new ArrayList<>());
        }

        JSONObject sportTestObj = (JSONObject) data.get("sportTest");

        if(sportTestObj != null){
            JSONObject testItem;
            Integer sum ;
            Integer count;
            Integer maxScore;
            Integer compare;
            Integer testMode ;
            // Each test key follows the same pattern: flag true, then a SportTestResult with "--"
            // for missing numbers and 0 for a missing count; only the run test also posts a test
            // mode.
            if(sportTestObj.containsKey("run")){
                runTestPresent.postValue(true);
                testItem = (JSONObject) sportTestObj.get("run");
                sum = (Integer) testItem.get("sum");
                count = (Integer) testItem.get("count");
                maxScore = (Integer) testItem.get("maxScore");
                compare = (Integer) testItem.get("compare");
                testMode = (Integer) testItem.get("testMode");
                SportTestResult res = new SportTestResult(sum!=null?String.valueOf(sum):"--",
                        maxScore !=null?String.valueOf(maxScore):"--",count!=null?count:0,
                        compare!=null?String.valueOf(compare):"--");
                runTestResult.postValue(res);
                runTestMode.postValue(String.valueOf(testMode));
            }else{
                runTestPresent.postValue(false);
            }

            if(sportTestObj.containsKey("skip1")){
                skip1Present.postValue(true);
                testItem = (JSONObject) sportTestObj.get("skip1");
                sum = (Integer) testItem.get("sum");
                count = (Integer) testItem.get("count");
                maxScore = (Integer) testItem.get("maxScore");
                compare = (Integer) testItem.get("compare");
                SportTestResult res = new SportTestResult(sum!=null?String.valueOf(sum):"--",
                        maxScore !=null?String.valueOf(maxScore):"--",count!=null?count:0,
                        compare!=null?String.valueOf(compare):"--");
                skip1Result.postValue(res);
            }else{
                skip1Present.postValue(false);
            }

            if(sportTestObj.containsKey("skip4")){
                skip4Present.postValue(true);
                testItem = (JSONObject) sportTestObj.get("skip4");
                sum = (Integer) testItem.get("sum");
                count = (Integer) testItem.get("count");
                maxScore = (Integer) testItem.get("maxScore");
                compare = (Integer) testItem.get("compare");
                SportTestResult res = new SportTestResult(sum!=null?String.valueOf(sum):"--",
                        maxScore !=null?String.valueOf(maxScore):"--",count!=null?count:0,
                        compare!=null?String.valueOf(compare):"--");
                skip4Result.postValue(res);
            }else{
                skip4Present.postValue(false);
            }

            if(sportTestObj.containsKey("sitUp")){
                sitUpTestPresent.postValue(true);
                testItem = (JSONObject) sportTestObj.get("sitUp");
                sum = (Integer) testItem.get("sum");
                count = (Integer) testItem.get("count");
                maxScore = (Integer) testItem.get("maxScore");
                compare = (Integer) testItem.get("compare");

                SportTestResult res = new SportTestResult(sum!=null?String.valueOf(sum):"--",
                        maxScore !=null?String.valueOf(maxScore):"--",count!=null?count:0,
                        compare!=null?String.valueOf(compare):"--");
                sitUpTestResult.postValue(res);
            }else{
                sitUpTestPresent.postValue(false);
            }

            // The series are rebuilt only when datas exists; without it the previously posted
            // series stay in place.
            JSONArray datas = (JSONArray) sportTestObj.get("datas");
            if(datas != null)
                buildSportTestSeries(datas);

        }

        JSONObject sportTypeObj = (JSONObject) data.get("sportType");
        if(sportTypeObj != null){
            JSONObject summaryObj = (JSONObject) sportTypeObj.get("summary");
            if(summaryObj != null){
                Integer sum = (Integer) summaryObj.get("sum");
                Integer run = (Integer) summaryObj.get("run");
                Integer skip = (Integer) summaryObj.get("skip");
                Integer step = (Integer) summaryObj.get("step");
                Integer ride = (Integer) summaryObj.get("ride");
                Integer sitUp = (Integer) summaryObj.get("sitUp");
                // Missing counts default to 0; the constructor takes run, step, ride, skip, sitUp
                // in that order, which differs from the read order above.
                SportTypeSummary sum1 = new SportTypeSummary(run!=null?run:0,
                        step!=null?step:0,
                        ride!=null?ride:0,
                        skip!=null?skip:0,
                        sitUp!=null?sitUp:0);
                sportTypeSummary.postValue(sum1);
            }

            // These locals are shared by the run and step blocks, which read the same keys and
            // build the same kind of SportDetail.
            JSONObject run;
            Integer time;
            String distance;
            String maxVelocity;
            String maxDistance;
            if(sportTypeObj.containsKey("run")){
                runSportPresent.postValue(true);
                run =  (JSONObject) sportTypeObj.get("run");
                time = (Integer) run.get("sumTime");
                distance = (String) run.get("sumDistance");
                maxVelocity = (String) run.get("maxVelocity");
                maxDistance = (String) run.get("maxDistance");
                SportDetail detail = new SportDetail(time!=null?String.valueOf(time):"--");
                detail.setSumDistance(distance==null?"--":distance);
                // maxVelocity arrives as a numeric string of seconds and is shown as minutes and
                // seconds, e.g. "125" becomes 2'05"; a non-numeric string makes parseInt throw.
                detail.setMaxSpeed(maxVelocity!=null?formatDuration(Integer.parseInt(maxVelocity)):"--");
                detail.setMaxDistance(maxDistance==null?"--":maxDistance);
                runDetail.postValue(detail);
            }else{
                runSportPresent.postValue(false);
            }

            if(sportTypeObj.containsKey("step")){
                stepDetailPresent.postValue(true);
                run =  (JSONObject) sportTypeObj.get("step");
                time = (Integer) run.get("sumTime");
                distance = (String) run.get("sumDistance");
                maxVelocity = (String) run.get("maxVelocity");
                maxDistance = (String) run.get("maxDistance");
                SportDetail detail = new SportDetail(time!=null?String.valueOf(time):"--");
                detail.setSumDistance(distance==null?"--":distance);
                detail.setMaxSpeed(maxVelocity!=null?formatDuration(Integer.parseInt(maxVelocity)):"--");
                detail.setMaxDistance(maxDistance==null?"--":maxDistance);
                stepDetail.postValue(detail);
            }else{
                stepDetailPresent.postValue(false);
            }

            JSONObject ride;
            String altitudeRise;
            String altitudeDecline;
            String maxSpeed;
            Integer maxTime ;
            if(sportTypeObj.containsKey("ride")){
                rideDetailPresent.postValue(true);
                ride =  (JSONObject) sportTypeObj.get("ride");
                time = (Integer) ride.get("sumTime");
                distance = (String) ride.get("sumDistance");
                maxSpeed = (String) ride.get("maxSpeed");
                maxDistance = (String) ride.get("maxDistance");
                altitudeRise = (String) ride.get("altitudeRise");
                altitudeDecline = (String) ride.get("altitudeDecline");
                SportDetail detail = new SportDetail(time!=null?String.valueOf(time):"--");
                detail.setSumDistance(distance==null?"--":distance);
                // Ride speed is shown exactly as sent, without the duration formatting used for
                // run and step.
                detail.setMaxSpeed(maxSpeed==null?"--":maxSpeed);
                detail.setMaxDistance(maxDistance==null?"--":maxDistance);
                detail.setAltitudeRise(altitudeRise==null?"--":altitudeRise);
                detail.setAltitudeDecline(altitudeDecline==null?"--":altitudeDecline);
                rideDetail.postValue(detail);
            }else{
                rideDetailPresent.postValue(false);
            }

            JSONObject skip;
            Integer maxContinuous;
            Integer count;
            if(sportTypeObj.containsKey("skip")){
                skipDetailPresent.postValue(true);
                skip =  (JSONObject) sportTypeObj.get("skip");
                time = (Integer) skip.get("sumTime");
                count = (Integer) skip.get("count");
                maxContinuous = (Integer) skip.get("maxContinuous");
                maxTime = (Integer) skip.get("maxTime");
                SportDetail detail = new SportDetail(time!=null?String.valueOf(time):"--");
                detail.setCount(count==null?"--":String.valueOf(count));
                detail.setMaxContinuous(maxContinuous==null?"--":String.valueOf(maxContinuous));
                detail.setMaxTime(maxTime==null?"--":String.valueOf(maxTime));
                skipDetail.postValue(detail);
            }else{
                skipDetailPresent.postValue(false);
            }

            JSONObject situp;
            if(sportTypeObj.containsKey("sitUp")){
                sitUpDetailPresent.postValue(true);
                situp =  (JSONObject) sportTypeObj.get("sitUp");
                time = (Integer) situp.get("sumTime");
                count = (Integer) situp.get("count");
                maxTime = (Integer) situp.get("maxTime");
                // The sit-up "maxSpeed" value is read into the maxContinuous local and posted as
                // text through setMaxSpeed.
                maxContinuous = (Integer) situp.get("maxSpeed");
                SportDetail detail = new SportDetail(time!=null?String.valueOf(time):"--");
                detail.setCount(count==null?"--":String.valueOf(count));
                detail.setMaxSpeed(maxContinuous==null?"--":String.valueOf(maxContinuous));
                detail.setMaxTime(maxTime==null?"--":String.valueOf(maxTime));
                sitUpDetail.postValue(detail);
            }else{
                sitUpDetailPresent.postValue(false);
            }

        }
    }

    /**
     * Returns null when the text does not match the pattern, after printing the stack trace;
     * callers pass the result straight to Calendar.setTime.
     */
    private static Date parseDate(String strDate, String format){
        DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        Date d=null;
        try {
            d = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Each array entry is itself a JSON string holding some of the keys run, skip1, skip4 and
     * sitUp; values are appended per key in array order, so the four lists can differ in length
     * when entries lack a key.
     */
    private void buildSportTestSeries(JSONArray testValues){
        List runs = new ArrayList();
        List skip1s = new ArrayList();
        List skip4s = new ArrayList();
        List sitUps = new ArrayList();

        JSONObject v;
        for(int i = 0 ; i < testValues.size() ; i++){
            String s = (String) testValues.get(i);
            v = (JSONObject)JSONValue.parse(s);
            Integer ir = (Integer) v.get("run");
            if(ir != null)
                runs.add(ir);
            Integer is1 = (Integer) v.get("skip1");
            if(is1 != null)
                skip1s.add(is1);
            Integer is4 = (Integer) v.get("skip4");
            if(is4 != null)
                skip4s.add(is4);
            Integer isu = (Integer) v.get("sitUp");
            if(isu != null)
                sitUps.add(isu);
        }

        List series = new ArrayList();

        // The type numbers 0 to 3 match the order the series are added below, so list index and
        // type agree.
        ChartSeries runSeries = new ChartSeries(0, runs);
        ChartSeries skip1Series = new ChartSeries(1, skip1s);
        ChartSeries skip4Series = new ChartSeries(2, skip4s);
        ChartSeries sitUpSeries = new ChartSeries(3, sitUps);

        series.add(runSeries);
        series.add(skip1Series);
        series.add(skip4Series);
        series.add(sitUpSeries);

        sportTestSeries.postValue(series);
    }

    /**
     * A null or blank pattern falls back to yyyyMM; formatting uses the default locale.
     */
    public static String formatDate(Date d, String dst){
        if(dst == null || "".equals(dst.trim()))
            dst = "yyyyMM";
        DateFormat df = new SimpleDateFormat(dst, Locale.getDefault());
        return df.format(d);
    }
    /**
     * Splits the yyyyMM month into week ranges for monthRanges; firstDayOfWeek tracks the weekday
     * of the current day with Monday as 1 and Sunday as 7.
     */
    private List buildMonthWeeks(String baseDate){
        Date date = parseDate(baseDate, "yyyyMM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday 1 and Monday 2, so subtracting 1 and mapping 0 to 7 gives Monday
        // 1 through Sunday 7.
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        firstDayOfWeek = (firstDayOfWeek==0)?7:firstDayOfWeek;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 每周从周一开始、到周日结束，月初和月末的周按本月截断
        List list = new ArrayList();
        Map map = null ;
        // Example: a 30-day month starting on Wednesday gives ranges 1–5, 6–12, 13–19, 20–26 and
        // 27–30. If the 1st is a Sunday, both tests hold on day 1 and the first range is that
        // single day.
        for(int day = 1 ; day <= days ; day++){
            calendar.set(Calendar.DAY_OF_MONTH, day);
            if(1 == day || 1 == firstDayOfWeek) {
                map = new HashMap();
                String d = formatDate(calendar.getTime(), "yyyyMMdd");
                map.put("begin", d);
            }
            if(7 == firstDayOfWeek || day == days) {
                String d = formatDate(calendar.getTime(), "yyyyMMdd");
                map.put("end", d);
                list.add(map);
                // Resetting to 0 before the increment below makes the next day count as Monday
                // (1), which opens a new range.
                firstDayOfWeek = 0;
            }
            firstDayOfWeek++;
        }
        return list;
    }
    /**
     * Largest week value converted from seconds to whole minutes, e.g. sums 3600 and 5400 give
     * "90". Expects a non-empty list whose values are integer text.
     */
    private String maxWeekMinutes(List values){
        int max = Integer.parseInt(((DateValue) values.get(0)).getValue());
        for(int i = 1 ; i < values.size() ; i++){
            int tmp =  Integer.parseInt(((DateValue) values.get(i)).getValue());
            if(tmp > max)
                max = tmp;
        }
        return String.valueOf(max/60);
    }

    /**
     * Produces exactly one DateValue per calendar day of the month, in order, with the server's
     * value text copied unchanged or "0" for a day with no entry.
     */
    private List buildMonthDays(JSONArray datas, String baseDate){
        List list = new ArrayList();
        String sDate = null;
        Date date = parseDate(baseDate, "yyyyMM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        int cDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for(int i = 0 ; i < cDays ; i++){
            sDate = formatDate(calendar.getTime(), "yyyyMMdd");
            String v = "0";
            for (int j =0 ; j < datas.size() ; j++){
                String itemData = (String)datas.get(j);
                String[] tmpV = itemData.split(",");
                // The scan stops at the first entry for the day, so a later duplicate for the same
                // date is ignored.
                if(tmpV[0].equals(sDate)){
                    v = tmpV[1];
                    break;
                }
            }
            list.add(new DateValue(sDate, v));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        for(int i = 0 ; i < list.size() ; i++){
            LogUtil.e("month baseValues : "+((DateValue) list.get(i)).getDate() + " | " + ((DateValue) list.get(i)).getValue()) ;
        }
        return list;
    }

    /**
     * Formats seconds as minutes, an apostrophe, two-digit seconds and a double quote, e.g. 65
     * gives 1'05" and 600 gives 10'00".
     */
    private String formatDuration(int seconds){
        int m = seconds/60;
        int s = seconds%60;
        String sStr = s<10?"0"+String.valueOf(s):String.valueOf(s);
        return String.valueOf(m)+'\''+sStr+'\"' ;
    }
    /**
     * Getters hand out the MutableLiveData objects themselves; observers attach to them here.
     */
    public MutableLiveData<String> getRunTestMode() {
        return runTestMode;
    }

    public MutableLiveData<SportDetail> getRunDetail() {
        return runDetail;
    }

    public MutableLiveData<SportTestResult> getSitUpTestResult() {
        return sitUpTestResult;
    }

    public MutableLiveData<SportDetail> getSitUpDetail() {
        return sitUpDetail;
    }

    public MutableLiveData<String> getTimeCompare() {
        return timeCompare;
    }

    public MutableLiveData<String> getTimeSum() {
        return timeSum;
    }

    public MutableLiveData<List<DateValue>> getTimeWeekValues() {
        return timeWeekValues;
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

    public MutableLiveData<SportTypeSummary> getSportTypeSummary() {
        return sportTypeSummary;
    }

    public MutableLiveData<SportDetail> getStepDetail() {
        return stepDetail;
    }

    public MutableLiveData<List<DateValue>> getCalorieWeekValues() {
        return calorieWeekValues;
    }

    public MutableLiveData<String> getCalorieSum() {
        return calorieSum;
    }

    public MutableLiveData<String> getCalorieCompare() {
        return calorieCompare;
    }

    public MutableLiveData<Boolean> getSkip4Present(){
        return skip4Present;
    }

    public MutableLiveData<Boolean> getSkip1Present(){
        return skip1Present;
    }

    public MutableLiveData<Boolean> getRideDetailPresent() {
        return rideDetailPresent;
    }

    public MutableLiveData<Boolean> getSkipDetailPresent() {
        return skipDetailPresent;
    }

    public MutableLiveData<Boolean> getRunTestPresent() {
        return runTestPresent;
    }

    public MutableLiveData<Boolean> getRunSportPresent() {
        return runSportPresent;
    }

    public MutableLiveData<Boolean> getSitUpTestPresent() {
        return sitUpTestPresent;
    }

    public MutableLiveData<Boolean> getSitUpDetailPresent() {
        return sitUpDetailPresent;
    }

    public MutableLiveData<Boolean> getStepDetailPresent() {
        return stepDetailPresent;
    }

    /**
     * Builds the request body with the session token from app, the user and app ids, the start
     * month and type 2; id is sent only when it is not -1. The HTTP post runs inside the emitter,
     * and a successful body goes to handleResponse together with sDate, which applyReport then
     * treats as the report month.
     */
    public void requestReport(BralalorApp app, String userEid, String appEid, String sDate, int id){
        final JSONObject params = new JSONObject();
        params.put("sid", app.getToken());
        params.put("eid", userEid);
        params.put("appEid" ,appEid);
        params.put("startDate", sDate);
        params.put("type", 2);
        if(id != -1){
            params.put("id", id);
        }
        final String startDate = sDate;
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                HttpWorks.HttpResponse2 resp = HttpWorks.httpPost(SportUrls.SPORT_REPORT_URL,params.toJSONString());
                if(resp.isSuccess()){
                    emitter.onNext(resp.data);
                }else{
                    // A failed post reaches onError, which only logs the message; no LiveData
                    // changes, so observers keep the previous report.
                    emitter.onError(new Throwable("Http post fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            @Override
            public void onError(Throwable t) {
                LogUtil.e(t.getMessage());
            }

            @Override
            public void onNext(Object data) {
                handleResponse((String) data, startDate);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * One line of the sport-test chart: type is the index 0 to 3 set by buildSportTestSeries,
     * values the collected Integer scores in array order.
     */
    public static class ChartSeries{
        List values;
        int type;

        public ChartSeries(int type,List values) {
            this.values = values;
            this.type = type;
        }

        public List getValues() {
            return values;
        }
        public int getType(){
            return type;
        }
    }

    public MutableLiveData<List<ChartSeries>> getSportTestSeries() {
        return sportTestSeries;
    }

    public MutableLiveData<String> getReportDate() {
        return reportDate;
    }

    public MutableLiveData<SportDetail> getRideDetail() {
        return rideDetail;
    }

    public MutableLiveData<SportTestResult> getSkip1Result() {
        return skip1Result;
    }

    public MutableLiveData<SportTestResult> getSkip4Result() {
        return skip4Result;
    }

    public MutableLiveData<SportDetail> getSkipDetail() {
        return skipDetail;
    }

    public MutableLiveData<SportTestResult> getRunTestResult() {
        return runTestResult;
    }

    /**
     * Rejects a null body or one that ToolUtils.isNumberic accepts before parsing it as JSON; only
     * code 1 passes the data object on to applyReport, any other code is just logged.
     */
    private void handleResponse(String data, String startDate){
        if(data == null || ToolUtils.isNumberic(data)) {
            LogUtil.e("resp data err.");
            return;
        }
        JSONObject resp = (JSONObject) JSONValue.parse(data);
        Integer code = (Integer) resp.get("code");
        if(code == 1){
            JSONObject data1 =  (JSONObject) resp.get("data");
            applyReport(data1, startDate);
        }else
            LogUtil.e("resp code = "+code);
    }
}
