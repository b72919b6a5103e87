/*
 * Fetches one month of health data for an id from a report endpoint and exposes it as LiveData for
 * a month view. loadDayData works out the month's first and last day, posts a JSON request on an
 * IO scheduler, and passes a successful body to parseHealthJson. That parser fills step,
 * heart-rate, oxygen, visual-fatigue and brain-fatigue LiveData. Totals and extremes are posted as
 * received, while record lists are grouped into one summary per calendar day by the get...Days
 * helpers, which use the find...Day lookups. A section sent as an empty object posts null to all
 * of its LiveData, so observers must accept null as well as lists.
 */
package com.evdevan.xun.health.report.fragments.month;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.BrainRecord;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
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

public class MonthFragmentViewModel extends ViewModel {
    /**
     * The view observes these holders. The five list holders start as empty lists, while the
     * scalar holders have no value until a response is parsed.
     */
    private MutableLiveData stepList, totalSteps, avgSteps, totalCalorie, totalKilometer;
    private MutableLiveData heartRateLast, heartRateList, heartRateMax, heartRateMin, heartRateAvg;
    private MutableLiveData oxygenLast, oxygenList, oxygenMax, oxygenMin, oxygenAvg;
    private MutableLiveData visualFatigueLast, visualFatigueList, brainFatigueLast, brainFatigueList;
    // 按记录时间升序排序
    private Comparator timeComparator=new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            // Records are ordered by their time strings read as numbers, so "999" sorts before
            // "1000", which plain string order would not do.
            return compareValues((BrainRecord)o1, (BrainRecord)o2);
        }

        public int compareValues(BrainRecord o1, BrainRecord o2)
        {
            // Each time string must parse as a double, or sorting throws NumberFormatException.
            return Double.compare(Double.parseDouble(o1.getTime()), Double.parseDouble(o2.getTime()));
        }
    };

    /**
     * Each list holder gets its own new ArrayList, so no two LiveData start out sharing one list
     * object.
     */
    public MonthFragmentViewModel(){
        List<BrainRecord> list = new ArrayList<>();
        stepList = new MutableLiveData<>();
        stepList.setValue(list);
        totalSteps=new MutableLiveData<>();
        avgSteps=new MutableLiveData<>();
        totalCalorie=new MutableLiveData<>();
        totalKilometer=new MutableLiveData<>();

        heartRateLast=new MutableLiveData<>();
        list = new ArrayList<>();
        heartRateList=new MutableLiveData<>();
        heartRateList.setValue(list);
        heartRateMax=new MutableLiveData<>();
        heartRateMin=new MutableLiveData<>();
        heartRateAvg=new MutableLiveData<>();

        oxygenLast=new MutableLiveData<>();
        list = new ArrayList<>();
        oxygenList=new MutableLiveData<>();
        oxygenList.setValue(list);
        oxygenMax=new MutableLiveData<>();
        oxygenMin=new MutableLiveData<>();
        oxygenAvg=new MutableLiveData<>();

        visualFatigueLast=new MutableLiveData<>();
        list = new ArrayList<>();
        visualFatigueList=new MutableLiveData<>();
        visualFatigueList.setValue(list);

        brainFatigueLast=new MutableLiveData<>();
        list = new ArrayList<>();
        brainFatigueList=new MutableLiveData<>();
        brainFatigueList.setValue(list);
    }

    /**
     * Expects a top-level object whose numeric "code" decides everything: only 1 is parsed, and
     * any other code is just logged. The five sections are handled independently. Each section key
     * must be present, because size() is called on it directly. Values are posted with postValue,
     * so observers see them later on the main thread.
     */
    private void parseHealthJson(String response){
        JSONObject jo = (JSONObject)JSONValue.parse(response);
        int ret = (int)jo.get("code");
        if(ret == 1) {
            // 步数数据
            List<BrainRecord> brList = new ArrayList<>();
            // 血氧数据
            List<OxygenRecord> ogList = new ArrayList<>();
            // 步数
            JSONObject stepJo = (JSONObject)jo.get("steps");

            // In the steps section the totals are strings, while the heart-rate and oxygen
            // sections carry Numbers. A missing "data" array is treated as zero entries.
            if(stepJo.size() != 0){
                String totalsteps = (String)stepJo.get("totalsteps");
                String totalkilocalorie = (String)stepJo.get("totalkilocalorie");
                String totalkilometer = (String)stepJo.get("totalkilometer");
                String avg = (String)stepJo.get("avg");
                JSONArray stepDataJarray = (JSONArray)stepJo.get("data");
                int stepsSize = stepDataJarray!=null?stepDataJarray.size():0;
                for(int i = 0; i< stepsSize; i++){
                    String data = (String)stepDataJarray.get(i);
                    // Each step entry is a "time,steps" string. For example "12,532" becomes time
                    // "12" and steps 532. Step records are posted as they are, not grouped by day.
                    String[] sdata = data.split(",");
                    String time = sdata[0];
                    int steps = Integer.parseInt(sdata[1]);
                    brList.add(new BrainRecord(time, steps));
                }
                totalSteps.postValue(totalsteps);
                totalCalorie.postValue(totalkilocalorie);
                totalKilometer.postValue(totalkilometer);
                avgSteps.postValue(avg);
                stepList.postValue(brList);
            }else{
                totalSteps.postValue(null);
                totalCalorie.postValue(null);
                totalKilometer.postValue(null);
                avgSteps.postValue(null);
                stepList.postValue(null);
            }
            // 心率
            JSONObject hrJo = (JSONObject)jo.get("heartRate");
            // Max, min, avg and last are posted exactly as the JSON gives them. Each record's
            // heartRate is a string parsed to an integer. Unlike steps, "data" must be present
            // here.
            if(hrJo.size() != 0) {
                Number max = (Number) hrJo.get("max");
                Number min = (Number) hrJo.get("min");
                Number avg = (Number) hrJo.get("avg");
                Number last = (Number) hrJo.get("last");
                JSONArray hrDataJarray = (JSONArray) hrJo.get("data");

                List<BrainRecord> rList = new ArrayList<>();
                for (int i = 0; i < hrDataJarray.size(); i++) {
                    JSONObject record = (JSONObject) hrDataJarray.get(i);
                    String time = (String) record.get("dataTime");
                    String hr = (String) record.get("heartRate");
                    rList.add(new BrainRecord(time, Integer.valueOf(hr)));
                }

                heartRateLast.postValue(last);
                heartRateMax.postValue(max);
                heartRateMin.postValue(min);
                heartRateAvg.postValue(avg);
                // The list holds per-day min/max ranges built from the readings, not the raw
                // readings.
                heartRateList.postValue(getHeartRateDays(rList));
            }else{
                heartRateLast.postValue(null);
                heartRateMax.postValue(null);
                heartRateMin.postValue(null);
                heartRateAvg.postValue(null);
                heartRateList.postValue(null);
            }
            // 血氧
            JSONObject oxygenJo = (JSONObject)jo.get("oxygen");
            // Has the same shape as heart rate. Each oxygen string is parsed with parseInt, so a
            // non-numeric value throws.
            if(oxygenJo.size() != 0){
                Number last = (Number) oxygenJo.get("last");
                Number max = (Number) oxygenJo.get("max");
                Number min = (Number) oxygenJo.get("min");
                Number avg = (Number) oxygenJo.get("avg");
                JSONArray oxygenDataJarray = (JSONArray) oxygenJo.get("data");

                ogList = new ArrayList<>();
                for (int i = 0; i < oxygenDataJarray.size(); i++) {
                    JSONObject record = (JSONObject) oxygenDataJarray.get(i);
                    String time = (String) record.get("dataTime");
                    String oxygen = (String) record.get("oxygen");
                    ogList.add(new OxygenRecord(time, Integer.parseInt(oxygen)));
                }
                oxygenLast.postValue(last);
                oxygenMax.postValue(max);
                oxygenMin.postValue(min);
                oxygenAvg.postValue(avg);
                oxygenList.postValue(getOxygenDays(ogList));
            }else{
                oxygenLast.postValue(null);
                oxygenMax.postValue(null);
                oxygenMin.postValue(null);
                oxygenAvg.postValue(null);
                oxygenList.postValue(null);
            }
            // 视疲劳
            JSONObject vfJo = (JSONObject)jo.get("visualFatigue");
            // "level" is cast straight to int, so it must arrive as an integer JSON number. The
            // latest level comes from sorting ascending by time and taking the last element. For
            // example, times 30, 10, 20 with levels 2, 0, 1 sort to 10, 20, 30, giving last level
            // 2. Sorting first also makes the day summaries come out in chronological order.
            if(vfJo.size() != 0) {
                JSONArray visualFatigueDataJarray = (JSONArray) vfJo.get("data");

                ArrayList<BrainRecord> vfList = new ArrayList<>();
                for (int i = 0; i < visualFatigueDataJarray.size(); i++) {
                    JSONObject record = (JSONObject) visualFatigueDataJarray.get(i);
                    String time = (String) record.get("dataTime");
                    int et = (int) record.get("level");
                    vfList.add(new BrainRecord(time, et));
                }
                // An empty data array is treated like an empty section, and both holders get null.
                if (vfList.size() > 0) {
                    // 按时间排序，取最新一条的级别
                    Collections.sort(vfList,timeComparator);
                    BrainRecord temp = vfList.get(vfList.size()-1);
                    visualFatigueLast.postValue(temp.getValue());
                    visualFatigueList.postValue(getVisualFatigueDays(vfList));
                } else {

                    visualFatigueLast.postValue(null);
                    visualFatigueList.postValue(null);
                }
            }else{
                visualFatigueLast.postValue(null);
                visualFatigueList.postValue(null);
            }

            // 脑疲劳
            JSONObject bfJo = (JSONObject)jo.get("brainFatigue");
            // Mirrors visual fatigue, but the day summaries are BrainAnalysis objects.
            if(bfJo.size() != 0) {
                JSONArray brainFatigueDataJarray = (JSONArray) bfJo.get("data");

                ArrayList<BrainRecord> bfList = new ArrayList<>();
                for (int i = 0; i < brainFatigueDataJarray.size(); i++) {
                    JSONObject record = (JSONObject) brainFatigueDataJarray.get(i);
                    String time = (String) record.get("dataTime");
                    int et = (int) record.get("level");
                    bfList.add(new BrainRecord(time, et));
                }
                if (bfList.size() > 0) {
                    Collections.sort(bfList, timeComparator);
                    BrainRecord temp = bfList.get(bfList.size()-1);
                    brainFatigueLast.postValue(temp.getValue());
                    brainFatigueList.postValue(getBrainFatigueDays(bfList));
                } else {
                    brainFatigueLast.postValue(null);
                    brainFatigueList.postValue(null);
                }
            }else{
                brainFatigueLast.postValue(null);
                brainFatigueList.postValue(null);
            }
        }else{
            // On a non-1 code nothing is posted, so every holder keeps its previous value.
            LogUtil.e("HealthDayData code = "+ret);
        }
    }

    /**
     * Takes any yyyyMMdd date and returns the first and last day of its month in the same format.
     * Any day in a 30-day month gives the same year and month with days 01 and 30. Returns null if
     * the input does not parse.
     */
    private String[] monthBounds(String monthDate){
        String[]md;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date Date;
        try {
            Date = sdf.parse(monthDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // The calendar uses the default time zone. Only the day field is changed, so the month
        // stays fixed while the minimum and then the maximum day are applied.
        Calendar cDay = Calendar.getInstance();
        cDay.setTime(Date);
        int i = cDay.getActualMinimum(Calendar.DAY_OF_MONTH);
        cDay.set(Calendar.DAY_OF_MONTH, i);
        md = new String[2];
        md[0] = sdf.format(cDay.getTime());
        i = cDay.getActualMaximum(Calendar.DAY_OF_MONTH);
        cDay.set(Calendar.DAY_OF_MONTH, i);
        md[1] = sdf.format(cDay.getTime());
        return md;
    }

    /**
     * Scans the list in order and returns the first summary whose yyyyMMdd day falls on the same
     * calendar day as cdate. At the first day string that does not parse, the scan stops and
     * returns null, so the caller starts a new summary.
     */
    private BrainAnalysis findBrainFatigueDay(Date cdate, List<BrainAnalysis> list){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < list.size(); i++) {
            BrainAnalysis da = list.get(i);
            String dstr = da.getDay();
            try {
                Date date = sdf2.parse(dstr);
                if (TimeUtil.isTheSameDay(cdate,date)) {
                    return list.get(i);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    /**
     * Uses the same linear same-day lookup, over visual-fatigue summaries.
     */
    private SightDaySummary findVisualFatigueDay(Date cdate, List<SightDaySummary> list){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < list.size(); i++) {
            SightDaySummary da = list.get(i);
            String dstr = da.getDay();
            try {
                Date date = sdf2.parse(dstr);
                if (TimeUtil.isTheSameDay(cdate,date)) {
                    return list.get(i);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    /**
     * Uses the same linear same-day lookup, over min/max day ranges.
     */
    private RangeDay findRangeDay(Date cdate, List<RangeDay> list){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        for (int i = 0; i < list.size(); i++) {
            RangeDay da = list.get(i);
            String dstr = da.getDay();
            try {
                Date date = sdf2.parse(dstr);
                if (TimeUtil.isTheSameDay(cdate,date)) {
                    return list.get(i);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    /**
     * Groups records by calendar day, adding 6 to the list for the record's level. Any level other
     * than 0, 1 or 2, including negatives, goes to level 3. For example, three same-day records
     * with levels 0, 0, 3 give one summary with level0 [6, 6] and level3 [6]. Each record scans
     * all summaries so far, so the cost grows with records times days.
     */
    private List getVisualFatigueDays(List<BrainRecord> list){
        List<SightDaySummary> daySumList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            int et = list.get(i).getValue();
            Date cdate = TimeUtil.unixTimeToDate(list.get(i).getTime());
            SightDaySummary da = findVisualFatigueDay(cdate,daySumList);
            if (da!=null){
                if(et == 0)
                    da.getLevel0().add(6);
                else if(et == 1)
                    da.getLevel1().add(6);
                else if(et == 2)
                    da.getLevel2().add(6);
                else
                    da.getLevel3().add(6);
            }
            else{
                // The new summary's key comes from TimeUtil, and later lookups parse that key back
                // with yyyyMMdd.
                String cdstr = TimeUtil.getDayTimeStrFromDate(cdate);
                SightDaySummary temp = new SightDaySummary(cdstr);
                if(et == 0)
                    temp.getLevel0().add(6);
                else if(et == 1)
                    temp.getLevel1().add(6);
                else if(et == 2)
                    temp.getLevel2().add(6);
                else
                    temp.getLevel3().add(6);
                daySumList.add(temp);
            }
        }
        return daySumList;
    }

    /**
     * Groups brain-fatigue records by day, using the same level buckets and increments as the
     * visual-fatigue grouping.
     */
    private List getBrainFatigueDays(List<BrainRecord> list){
        List<BrainAnalysis> daySumList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            int et = list.get(i).getValue();
            Date cdate = TimeUtil.unixTimeToDate(list.get(i).getTime());
            BrainAnalysis da = findBrainFatigueDay(cdate,daySumList);
            if (da!=null){
                if(et == 0) {
                    da.getLevel0().add(6);
                }
                else if(et == 1)
                    da.getLevel1().add(6);
                else if(et == 2)
                    da.getLevel2().add(6);
                else
                    da.getLevel3().add(6);
            }
            else{
                String cdstr = TimeUtil.getDayTimeStrFromDate(cdate);
                BrainAnalysis temp = new BrainAnalysis(cdstr);
                if(et == 0)
                    temp.getLevel0().add(6);
                else if(et == 1)
                    temp.getLevel1().add(6);
                else if(et == 2)
                    temp.getLevel2().add(6);
                else
                    temp.getLevel3().add(6);
                daySumList.add(temp);
            }
        }
        return daySumList;
    }

    /**
     * Reduces readings to one min/max range per day. The first reading of a day sets both bounds,
     * and later readings only widen them. For example, 70, 88, 65 go from (70, 70) to max 88 and
     * then min 65, giving a range of 65 to 88. Days appear in the order of their first reading,
     * which here is the server's order because this list is not sorted.
     */
    private List getHeartRateDays(List<BrainRecord> list){
        List<RangeDay> daySumList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            int et = list.get(i).getValue();
            Date cdate = TimeUtil.unixTimeToDate(list.get(i).getTime());
            RangeDay da = findRangeDay(cdate,daySumList);
            if (da!=null){
                int max = da.getMax();
                int min = da.getMin();
                if(et>max)
                    da.setMax(et);
                if(et<min)
                    da.setMin(et);
            }
            else{
                String cdstr = TimeUtil.getDayTimeStrFromDate(cdate);
                RangeDay temp = new RangeDay(cdstr,et,et);
                daySumList.add(temp);
            }
        }
        return daySumList;
    }

    /**
     * Builds the same per-day range reduction for oxygen readings.
     */
    private List getOxygenDays(List<OxygenRecord> list){
        List<RangeDay> daySumList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            int et = list.get(i).getValue();
            Date cdate = TimeUtil.unixTimeToDate(list.get(i).getTime());
            RangeDay da = findRangeDay(cdate,daySumList);
            if (da!=null){
                int max = da.getMax();
                int min = da.getMin();
                if(et>max)
                    da.setMax(et);
                if(et<min)
                    da.setMin(et);
            }
            else{
                String cdstr = TimeUtil.getDayTimeStrFromDate(cdate);
                RangeDay temp = new RangeDay(cdstr,et,et);
                daySumList.add(temp);
            }
        }
        return daySumList;
    }

    /**
     * Getters return the live holder objects themselves, so everything that observes or sets them
     * shares the same instance.
     */
    public MutableLiveData getVisualFatigueList() {
        return visualFatigueList;
    }

    /**
     * Holds raw step records in server order, not day summaries. It is null when the steps section
     * is empty.
     */
    public MutableLiveData getStepList() {
        return stepList;
    }

    public MutableLiveData getTotalCalorie() {
        return totalCalorie;
    }

    public MutableLiveData getTotalKilometer() {
        return totalKilometer;
    }

    public MutableLiveData getTotalSteps() {
        return totalSteps;
    }

    public MutableLiveData getHeartRateAvg() {
        return heartRateAvg;
    }

    public MutableLiveData getOxygenAvg() {
        return oxygenAvg;
    }

    public MutableLiveData getAvgSteps(){
        return avgSteps;
    }

    /**
     * Maps a score to a level 0 to 3 using the thresholds 90, 80 and 70. For example, 85 gives 1,
     * 70 gives 2, and 69 or any negative score gives 3.
     */
    public int scoreToLevel(int s){
        if(s>= 90){
            return 0;
        }else if(s>=80){
            return 1;
        }else if(s>=70){
            return 2;
        }else{
            return 3;
        }
    }

    /**
     * Holds one BrainAnalysis per day, or null.
     */
    public MutableLiveData getBrainFatigueList() {
        return brainFatigueList;
    }

    /**
     * Holds one RangeDay per day, or null.
     */
    public MutableLiveData getHeartRateList() {
        return heartRateList;
    }

    public MutableLiveData getHeartRateMax() {
        return heartRateMax;
    }

    public MutableLiveData getOxygenMax() {
        return oxygenMax;
    }

    /**
     * Holds the level of the latest brain-fatigue record by time.
     */
    public MutableLiveData getBrainFatigueLast() {
        return brainFatigueLast;
    }

    public MutableLiveData getHeartRateLast() {
        return heartRateLast;
    }

    public MutableLiveData getOxygenLast() {
        return oxygenLast;
    }

    public MutableLiveData getVisualFatigueLast() {
        return visualFatigueLast;
    }

    public MutableLiveData getHeartRateMin() {
        return heartRateMin;
    }

    public MutableLiveData getOxygenMin(){
        return oxygenMin;
    }

    /**
     * month can be any yyyyMMdd date inside the target month. The request body carries eid plus
     * the month's start and end dates. Both the work and the callbacks run on the IO scheduler,
     * and results reach the view only through the postValue calls in parseHealthJson.
     */
    public void loadDayData(final BralalorApp app,final String month,final String eid) {
        Observable2.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(Emitter<String> emitter) {
                // 获取所给月份的起止日期
                String[] md = monthBounds(month);
                // An unparseable month signals an error before any request is made.
                if(md!=null) {
                    String url = ReportActivity.healthDataUrl;
                    JSONObject recived = new JSONObject();
                    recived.put("eid", eid);
                    recived.put("startDate", md[0]);
                    recived.put("endDate", md[1]);
                    // This blocking POST is acceptable here because subscribe runs on the IO
                    // scheduler.
                    HttpWorks.HttpResponse2 httpResponse = HttpWorks.httpPost(url, recived.toJSONString());
                    if (httpResponse.isSuccess()) {
                        emitter.onNext(httpResponse.data);
                    } else {
                        emitter.onError(new Throwable("getDayDatas failed."));
                    }
                    emitter.onComplete();
                }else{
                    emitter.onError(new Throwable("getDayDatas days null."));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            @Override
            public void onSubscribe(Disposable d) {
                // do nothing
            }

            // The body is handed straight to the parser, which updates the LiveData.
            private void handleResponse(String response) {
                parseHealthJson(response);
            }

            @Override
            public void onNext(Object response) {
                // onNext receives the raw response string emitted above.
                handleResponse((String)response);
            }
            // Errors are dropped, so after a failed or skipped request the holders keep their
            // previous values.
            @Override
            public void onError(final Throwable e) {
            }
            @Override
            public void onComplete() {
                LogUtil.e("getDayData complete.");
            }
        });
    }

    /**
     * Holds one RangeDay per day, or null, not the raw oxygen records.
     */
    public MutableLiveData getOxygenList() {
        return oxygenList;
    }
}
