/*
 * Loads one day of sight readings from the health data endpoint and turns them into LiveData for a
 * day view: the per-segment records, minutes per level, the level name of the last segment and a
 * text report. fetchDayData builds the request and posts it through HttpWorks on Schedulers.io().
 * On a reply code of 1 it hands the data object to handleHistogram, which runs parseHistogramList,
 * buildHistogram, getLevelName and buildReport in that order. Each segment counts as 8 minutes, so
 * all durations are minutes, and formatDuration renders them as hours and minutes. Because results
 * arrive from the scheduler rather than the main thread, every LiveData update uses postValue.
 */
package com.evdevan.xun.healthV3.sight.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.BrainRecord;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SightDaySummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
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

public class DaySightViewModel extends ViewModel {

    /**
     * Written only by updateToday: true when the date passed there is the current calendar day.
     */
    private MutableLiveData<Boolean> today = new MutableLiveData<>();

    /**
     * Display name of the last record's degree after a fetch, or "--" when no record is left, the
     * degree is unknown, or reset has run.
     */
    private MutableLiveData<String> levelText = new MutableLiveData<>();

    /**
     * Per-segment records of the fetched day after the last one has been dropped if it falls on
     * another day; null after reset.
     */
    private MutableLiveData<List<BrainRecord>> histogramList = new MutableLiveData<>();

    /**
     * Minutes per level for the day, built by buildHistogram from the same pruned records that go
     * to histogramList.
     */
    private MutableLiveData<SightDaySummary> histogram = new MutableLiveData<>();

    /**
     * Report text from buildReport; "--" when the reply has no histogram rows, and "" after reset
     * or when all four durations are zero.
     */
    private MutableLiveData<String> report = new MutableLiveData<>();

    public MutableLiveData<String> getReport() {
        return report;
    }

    /**
     * Returns before the reply arrives, so no LiveData has changed when it returns. startDate must
     * be in yyyyMMdd form, because isSameDay parses it that way and throws a RuntimeException
     * otherwise.
     */
    public void fetchDayData(final BralalorApp app, final String startDate, final String eid) {

        JSONObject params = new JSONObject();
        params.put("startDate", startDate);
        params.put("eid", eid);
        params.put("appEid", app.getCurUser().getEid());
        params.put("sid",app.getToken());
        // The three sight view models send the same request fields and differ in this type value:
        // 0 here, 1 for the week and 2 for the month.
        params.put("type",0);
        params.put("key",3);

        // The subscribe body makes the blocking HttpWorks.httpPost call. A failed response is
        // reported through onError, and on success the response body is emitted to onNext.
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
                    // Failures are only logged and no LiveData is touched, so the view keeps
                    // showing its previous values.
                    LogUtil.e("onErroe : " + e.getMessage());
                }

                @Override
                public void onComplete() {

                }

                // Skips null bodies and bodies that ToolUtils.isNumberic accepts, then parses the
                // JSON. Only a code of 1 passes the nested data object on to handleHistogram; any
                // other or missing code is logged.
                private void handleResult(String data) {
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
     * The steps run in a fixed order: parse, summarise, post, then report. buildHistogram and
     * getLevelName both read the pruned record list, and buildReport reads the summary totals.
     */
    private void handleHistogram(BralalorApp app, JSONObject json, String startDate) {

        JSONArray jsonArray = (JSONArray) json.get("histogram");
        if (null != jsonArray && jsonArray.size() > 0) {
            //1. 解析列表
            List<BrainRecord> records = parseHistogramList(jsonArray, startDate);
            //2. 提取汇总
            SightDaySummary summary = buildHistogram(startDate, records);
            //3. 更新数据
            histogramList.postValue(records);
            histogram.postValue(summary);

            // The level shown is that of the last record in the list. If pruning removed the only
            // record, the list is empty and "--" is posted.
            String levelTextString = records.isEmpty() ? "--" : getLevelName(app, records.get(records.size() - 1).getDegree());
            levelText.postValue(levelTextString);

            //4. 构建报告信息
            int[] dura = new int[]{summary.getNormal().getDuration(), summary.getLight().getDuration(), summary.getMiddle().getDuration(), summary.getSevere().getDuration()};
            // The totals are passed in the order normal, light, middle, severe, which matches
            // buildReport's normal, light, mild, strong parameters.
            String reportString = buildReport(app, dura[0], dura[1], dura[2], dura[3]);

            report.postValue(reportString);
        } else {// 返回的结果集为空
            // Only the report is posted here; histogram, histogramList and levelText keep whatever
            // they held before.
            report.postValue("--");
        }
    }

    /**
     * Chooses one of three report levels from the share of mild time and whether any strong time
     * exists, then appends the total, some per-level durations and the name of the longest level.
     * Example: normal 400, light 40, mild 150 and strong 10 give allDura 600 and a mild share of
     * 0.25, so strong alone yields level 1. Raising mild to 200 makes allDura 650 and the share
     * about 0.31, which yields level 2.
     */
    private String buildReport(BralalorApp mApp, int normal, int light, int mild, int strong) {


        int allDura = normal + light + mild + strong;
        // Returning here also keeps the share computations below from running on a zero total.
        if (allDura == 0) {
            return "";
        }

        //无强，无足量中等的——>0
        int reportLevel = 0;
        // The float cast matters: with int division, mild / allDura would be 0 for every mild
        // smaller than allDura.
        if (strong > 0 && (mild / (float) allDura > .28)) {
            //有强，且中等量足够——>2
            reportLevel = 2;
        } else if ((mild / (float) allDura > .28) || strong > 0) {
            //有强或中等量足够，但不同时满足——>1
            reportLevel = 1;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(mApp.getString(R.string.health_monitor_report_adv_all_dura, formatDuration(mApp, allDura)));

        String levelNormal = mApp.getString(R.string.level_normal);
        String levelLight = mApp.getString(R.string.level_light);
        String levelMild = mApp.getString(R.string.level_middle);
        String levelStrong = mApp.getString(R.string.level_severe);


        String normalDura = mApp.getString(R.string.health_monitor_report_adv_sigle_dura, levelNormal, formatDuration(mApp, normal));
        String lightDura = mApp.getString(R.string.health_monitor_report_adv_sigle_dura, levelLight, formatDuration(mApp, light));
        String mildDura = mApp.getString(R.string.health_monitor_report_adv_sigle_dura, levelMild, formatDuration(mApp, mild));
        String strongDura = mApp.getString(R.string.health_monitor_report_adv_sigle_dura, levelStrong, formatDuration(mApp, strong));

        // Ties are settled in the order mild, light, normal, so equal mild and light durations
        // name mild as the longest level. Strong is zero in this branch and is not listed.
        if (reportLevel == 0) {
            sb.append(normalDura).append(lightDura).append(mildDura);
            if (mild >= light && mild >= normal) {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelMild));
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_abit));
            } else if (light >= mild && light >= normal) {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelLight));
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_tiny));
            } else {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelNormal));
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_normal));
            }
        } else if (reportLevel == 1) {
            // Level 1 is reached either by strong time without enough mild time, or by enough mild
            // time without strong time. This branch handles the first case and lists the leading
            // one of the other levels next to strong.
            if (strong > 0) {
                String result = mApp.getString(R.string.health_monitor_report_adv_sight_obvious);
                if (mild >= light && mild >= normal) {
                    sb.append(mildDura).append(strongDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelMild));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_abit));
                } else if (light >= mild && light >= normal) {
                    sb.append(lightDura).append(strongDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelLight));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_tiny));
                } else {
                    sb.append(normalDura).append(strongDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelNormal));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_normal));
                }
                sb.append("\n").append(mApp.getString(R.string.health_report_important_title)).append(result);
            } else {

                // Here strong is zero and mild is above 28 percent of the total.
                String result = mApp.getString(R.string.health_monitor_report_adv_sight_abit);
                if (mild >= light && mild >= normal) {
                    sb.append(mildDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelMild));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_abit));
                } else if (light >= normal) {
                    sb.append(lightDura).append(mildDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelLight));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_tiny));
                } else {
                    sb.append(normalDura).append(mildDura);
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelNormal));
                    sb.append(mApp.getString(R.string.health_monitor_report_adv_sight_normal));
                }
                sb.append("\n").append(mApp.getString(R.string.health_report_important_title)).append(result);
            }
        } else {
            // Level 2 always lists the mild and strong durations, and only this branch can name
            // strong as the longest level.
            String result = mApp.getString(R.string.health_monitor_report_adv_sight_obvious);
            sb.append(mildDura).append(strongDura);
            if (strong >= normal && strong >= light && strong >= mild) {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelStrong));
            } else if (mild >= normal && mild >= light) {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelMild));
            } else if (light >= normal) {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelLight));
            } else {
                sb.append(mApp.getString(R.string.health_monitor_report_adv_sigle_max_dura, levelNormal));
            }
            sb.append("\n").append(mApp.getString(R.string.health_report_important_title)).append(result);
        }


        return sb.toString();
    }

    /**
     * Durations are minutes: 135 gives hour 2 and minute 15, printed as "2" and "15", each
     * followed by its unit string. The "#0" pattern prints whole numbers without grouping.
     */
    private String formatDuration(BralalorApp mApp, int duration) {
        int hour = duration / 60;
        int minute = duration % 60;
        NumberFormat formatter = new DecimalFormat("#0");
        return formatter.format(hour) + mApp.getString(R.string.unit_hour) + formatter.format(minute) + mApp.getString(R.string.unit_minute);
    }

    /**
     * Each element is a comma-separated string converted by parseHistogramItem. Only the last
     * record is checked against startDate, so earlier records from another day stay in the list.
     */
    private List<BrainRecord> parseHistogramList(JSONArray jsonArray, String startDate) {
        List<BrainRecord> records = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String seg = (String) jsonArray.get(i);
            records.add(parseHistogramItem(seg));
        }

        //剪枝：最后一条记录不在startDate当天则剔除
        if (records.size() > 0) {
            String segEID = records.get(records.size() - 1).getTime();
            boolean isSameDay = isSameDay(segEID, startDate);
            if (!isSameDay) {//如果不是同一天
                records.remove(records.size() - 1);
            }
        }
        return records;
    }

    /**
     * tp must follow the yyyyMMddHHmmssSSS pattern written by parseHistogramItem, and startDate
     * the yyyyMMdd pattern; if either fails to parse, a RuntimeException is thrown. The comparison
     * uses only the DAY_OF_MONTH field of each date.
     */
    private boolean isSameDay(String tp, String startDate) {

        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = ((Date) format.parse(tp));
            Date parse1 = ((Date) dayFormat.parse(startDate));
            calendar.setTime(parse);
            int d1 = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTime(parse1);
            int d2 = calendar.get(Calendar.DAY_OF_MONTH);
            return d1 == d2;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public MutableLiveData<Boolean> getToday() {
        return today;
    }

    //解析记录
    private BrainRecord parseHistogramItem(String jsonItem) {
        // The part before the first comma goes to TimeUtil.unixTimeToDate and the next part is
        // parsed as the degree. An item without a comma throws ArrayIndexOutOfBoundsException, and
        // a non-numeric degree throws NumberFormatException.
        String[] splits = jsonItem.split(",");
        Date t = TimeUtil.unixTimeToDate(splits[0]);
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        // The time is kept as a yyyyMMddHHmmssSSS string in the default time zone, the same
        // pattern that isSameDay parses back.
        String segEID = format.format(t);
        BrainRecord record = new BrainRecord(segEID, Integer.parseInt(splits[1]));
        return record;
    }

    /**
     * 统计各等级时长，每条记录计8分钟
     */
    private SightDaySummary buildHistogram(String startDate, List<com.welderex.wear.BrainRecord> records) {
        // Degrees 0, 1 and 2 go to normal, light and middle; every other degree, not just 3,
        // counts as severe. Example: degrees 0, 0, 2 and 3 give normal 16, middle 8 and severe 8
        // minutes.
        SightDaySummary daySummary = new SightDaySummary(startDate);
        for (int i = 0; i < records.size(); i++) {
            com.welderex.wear.BrainRecord record = records.get(i);
            if (record.getDegree() == 0) {
                daySummary.getNormal().addDuration(8);
            } else if (record.getDegree() == 1) {
                daySummary.getLight().addDuration(8);
            } else if (record.getDegree() == 2) {
                daySummary.getMiddle().addDuration(8);
            } else {
                daySummary.getSevere().addDuration(8);
            }
        }
        return daySummary;
    }


    public MutableLiveData<String> getLevelText() {
        return levelText;
    }

    /**
     * Unlike buildHistogram, which counts unknown degrees as severe, this returns "--" for any
     * degree outside 0 to 3.
     */
    public String getLevelName(BralalorApp app, int degree) {
        String levelName = "--";
        String levelNormal = app.getString(R.string.level_normal);
        String levelLight = app.getString(R.string.level_light);
        String levelMild = app.getString(R.string.level_middle);
        String levelStrong = app.getString(R.string.level_severe);

        switch (degree) {
            case 0:
                levelName = levelNormal;
                break;
            case 1:
                levelName = levelLight;
                break;
            case 2:
                levelName = levelMild;
                break;
            case 3:
                levelName = levelStrong;
                break;
        }
        return levelName;
    }

    public MutableLiveData<List<BrainRecord>> getHistogramList() {
        return histogramList;
    }

    public MutableLiveData<SightDaySummary> getHistogram() {
        return histogram;
    }

    /**
     * segEID is parsed with the yyyyMMdd pattern and compared with the current date by
     * TimeUtil.isTheSameDay. A string that cannot be parsed raises a RuntimeException.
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
     * Returns the day display to its empty state. today is not touched, so it keeps the value from
     * the last updateToday.
     */
    public void reset() {
        histogramList.postValue(null);
        histogram.postValue(null);
        report.postValue("");
        levelText.postValue("--");
    }
}
