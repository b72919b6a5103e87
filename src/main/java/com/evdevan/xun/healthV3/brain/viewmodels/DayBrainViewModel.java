/*
 * Loads one day of brain-level segments from the health data endpoint and exposes the results as
 * LiveData for a day view. fetchData posts the request, applyResponse checks the reply's code, and
 * applyData runs parseSegments (which calls parseSegment per entry), buildStats, levelName and
 * buildReport. Results are published with postValue, so callers read them by observing the getters
 * rather than from return values. updateSameDay separately posts whether a yyyyMMdd day is today,
 * and reset puts the displayed fields back to placeholders.
 */
package com.evdevan.xun.healthV3.brain.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.BrainRecord;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Emitter;
import com.welderex.wear.Schedulers;
import com.welderex.wear.Disposable;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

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

public class DayBrainViewModel extends ViewModel {
    /**
     * These five LiveData fields are the view model's output; each is written only with postValue,
     * which LiveData accepts from any thread, so the network callbacks below can fill them.
     */
    private MutableLiveData<List<BrainRecord>> segments = new MutableLiveData<>();
    private MutableLiveData<BrainAnalysis> stats = new MutableLiveData<>();
    private MutableLiveData<String> report = new MutableLiveData<>();
    private MutableLiveData<String> levelText = new MutableLiveData<>();
    private MutableLiveData<Boolean> sameDay = new MutableLiveData<>();

    public void updateSameDay(String ymd) {
        // Parses ymd as yyyyMMdd in the default locale and posts whether it falls on the current
        // day per TimeUtil.isTheSameDay; a string that does not match the pattern surfaces as an
        // unchecked RuntimeException wrapping the ParseException.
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
        // The request body holds the day to load, the target eid, the signed-in user's eid, the
        // token as sid, and fixed type 0 and key 2; the week and month view models send the same
        // body with type 1 and 2.
        final JSONObject data = new JSONObject();
        data.put("startDate", startDate);
        data.put("eid", eid);
        data.put("appEid", app.getCurUser().getEid());
        data.put("sid", app.getToken());
        data.put("type", 0);
        data.put("key", 2);
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                // A successful post hands the raw body to onNext; any other outcome goes to
                // onError, which only logs, so the LiveData keep their earlier values.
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

            // Ignores a null body or one that ToolUtils.isNumberic accepts, then requires the
            // parsed JSON to carry an Integer code of exactly 1; otherwise it logs and publishes
            // nothing.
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
                // The data object must be present, because applyData reads histogram from it
                // directly.
                JSONObject obj = (JSONObject) jsonResponse.get("data");
                applyData(app, obj, startDate);
            }

        });
    }

    private void applyData(final BralalorApp app, final JSONObject obj, final String curDate) {
        // A missing or empty histogram, or one whose single entry parseSegments drops, sets report
        // to "--" and leaves segments, stats and levelText at their previous values.
        JSONArray jsonArray = (JSONArray) obj.get("histogram");
        if (jsonArray != null && jsonArray.size() > 0) {
            List<BrainRecord> brainRecords = parseSegments(jsonArray, curDate);
            if (brainRecords.isEmpty()) {
                report.postValue("--");
                return;
            }
            BrainAnalysis stats = buildStats(curDate, brainRecords);
            segments.postValue(brainRecords);
            this.stats.postValue(stats);
            // The level text comes from the last remaining record in array order, mapped to a
            // label by levelName.
            BrainRecord lastRecord = brainRecords.get(brainRecords.size() - 1);
            String level = levelName(app, lastRecord.getLevel());
            levelText.postValue(level);
            // The four totals from buildStats are passed in the order normal, light, middle,
            // severe, matching buildReport's i, j, k, l.
            String levelReport = buildReport(app, stats.getNormal().getValue(), stats.getLight().getValue(), stats.getMiddle().getValue(), stats.getSevere().getValue());
            report.postValue(levelReport);
        } else {
            report.postValue("--");
        }
    }

    /**
     * Returns one BrainRecord per histogram string in array order, with at most the last one
     * removed below.
     */
    private List parseSegments(JSONArray jsonArray, String curDate) {
        List<BrainRecord> brainRecords = new ArrayList<>();

        // 解析数据
        for (int i = 0; i < jsonArray.size(); i++) {
            String temp = (String) jsonArray.get(i);
            BrainRecord brainRecord = parseSegment(temp);
            brainRecords.add(brainRecord);
        }

        // 判断最后一个数据的日期是否是当天的，不是的话，那就肯定是代表着一个新的一天了，应该删除该数据
        if (brainRecords.size() > 0) {
            // Only the last record is checked; earlier records from another day are kept, and
            // isSameDate decides by day of month alone.
            String lastDayDate = brainRecords.get(brainRecords.size() - 1).getTime();
            if (!isSameDate(lastDayDate, curDate)) {
                brainRecords.remove(brainRecords.size() - 1);
            }
        }
        return brainRecords;
    }

    /**
     * i, j, k and l are the normal, light, middle and severe totals; the report lists the total
     * and some per-level durations, names the largest level and appends advice. A total of 0
     * returns an empty string, which also keeps the division below from running on zero.
     */
    private String buildReport(BralalorApp app, int i, int j, int k, int l) {

        int total = i + j + k + l;
        if (total == 0) {
            return "";
        }

        StringBuilder report = new StringBuilder();

        int level = 0;

        // 有重度或中度占比超过28%算偏差
        float currLevel = (float) k / (float) total;
        // Level 2 needs both severe time and a middle share above 0.28; either one alone gives
        // level 1. Example: i=40, j=16, k=24, l=0 gives total 80 and share 0.3, so level 1 through
        // the middle share.
        if (l > 0 && currLevel > 0.28) {
            level = 2;
        } else if (l > 0 || currLevel > 0.28) {
            level = 1;
        }

        String totalDuration = app.getString(R.string.health_monitor_report_adv_all_dura, formatDuration(app, total));
        String duraText1 = app.getString(R.string.level_normal);
        String duraText2 = app.getString(R.string.level_light);
        String duraText3 = app.getString(R.string.level_middle);
        String duraText4 = app.getString(R.string.level_severe);

        String durationNormal = app.getString(R.string.health_monitor_report_brain_adv_sigle_dura, duraText1, formatDuration(app, i));
        String durationLight = app.getString(R.string.health_monitor_report_brain_adv_sigle_dura, duraText2, formatDuration(app, j));
        String durationMiddle = app.getString(R.string.health_monitor_report_brain_adv_sigle_dura, duraText3, formatDuration(app, k));
        String durationSevere = app.getString(R.string.health_monitor_report_brain_adv_sigle_dura, duraText4, formatDuration(app, l));

        // Level 0 implies l is 0, so the severe duration is left out; ties for the largest level
        // resolve to middle first, then light, then normal.
        if (level == 0) {
            String maxDuration;
            String adv;

            if (k >= j && k >= i) {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText3);
                adv = app.getString(R.string.health_monitor_report_adv_brain_middle);
            } else if (j >= k && j >= i) {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText2);
                adv = app.getString(R.string.health_monitor_report_adv_brain_light);
            } else {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText1);
                adv = app.getString(R.string.health_monitor_report_adv_sight_normal);
            }

            report.append(totalDuration).append(durationNormal).append(durationLight).append(durationMiddle).append(maxDuration).append(adv);
        } else if (level == 1) {
            // With severe time present, the largest of middle, light and normal is listed beside
            // the severe duration, and the severe advice follows the important-title string on a
            // new line.
            if (l > 0) {
                String maxDuration;
                String adv = app.getString(R.string.health_monitor_report_adv_brain_severe);
                if (k >= j && k >= i) {
                    maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText3);
                    maxDuration += app.getString(R.string.health_monitor_report_adv_brain_middle);
                    report.append(totalDuration).append(durationMiddle).append(durationSevere).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
                } else if (j >= k && j >= i) {
                    maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText2);
                    maxDuration += app.getString(R.string.health_monitor_report_adv_brain_light);
                    report.append(totalDuration).append(durationLight).append(durationSevere).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
                } else {
                    maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText1);
                    maxDuration += app.getString(R.string.health_monitor_report_adv_sight_normal);
                    report.append(totalDuration).append(durationNormal).append(durationSevere).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
                }
            } else {//k>28%
                // Here l is 0 and the middle share exceeds 0.28, so only light and normal compete
                // for the largest level; in the example above j=16 is below i=40, which picks
                // normal, and the middle advice is appended.
                String maxDuration;
                String adv = app.getString(R.string.health_monitor_report_adv_brain_middle);
                if (j >= i) {
                    maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText2);
                    maxDuration += app.getString(R.string.health_monitor_report_adv_brain_light);
                    report.append(totalDuration).append(durationLight).append(durationMiddle).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
                } else {
                    maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText1);
                    maxDuration += app.getString(R.string.health_monitor_report_adv_sight_normal);
                    report.append(totalDuration).append(durationNormal).append(durationMiddle).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
                }
            }
        } else {
            // All four levels compete for the largest, ties going to severe, then middle, then
            // light; the durations listed are middle and severe whichever level wins.
            String adv = app.getString(R.string.health_monitor_report_adv_brain_severe);
            String maxDuration;

            if (l >= i && l >= j && l >= k) {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText4);
            } else if (k >= i && k >= j) {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText3);
            } else if (j >= i) {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText2);
            } else {
                maxDuration = app.getString(R.string.health_monitor_report_brain_adv_sigle_max_dura, duraText1);
            }
            report.append(totalDuration).append(durationMiddle).append(durationSevere).append(maxDuration).append("\n").append(app.getString(R.string.health_report_important_title)).append(adv);
        }

        return report.toString();
    }

    /**
     * Maps 0, 1, 2 and 3 to the normal, light, middle and severe labels; any other value yields
     * "--".
     */
    public String levelName(BralalorApp app, int level){
        String result = "--";
        String levelText1 = app.getString(R.string.level_normal);
        String levelText2 = app.getString(R.string.level_light);
        String levelText3 = app.getString(R.string.level_middle);
        String levelText4 = app.getString(R.string.level_severe);
        switch (level) {
            case 0:
                result = levelText1;
                break;
            case 1:
                result = levelText2;
                break;
            case 2:
                result = levelText3;
                break;
            case 3:
                result = levelText4;
                break;
        }
        return result;
    }


    /**
     * Expects "timestamp,level": the first item goes through TimeUtil.unixTimeToDate and is
     * reformatted as yyyyMMddHHmmssSSS so isSameDate can parse it back, and a missing second item
     * or non-integer level throws.
     */
    private BrainRecord parseSegment(String s) {
        String items[] = s.split(",");
        Date time = TimeUtil.unixTimeToDate(items[0]);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String formatTime = simpleDateFormat.format(time);

        return new BrainRecord(formatTime, Integer.parseInt(items[1]));
    }

    private BrainAnalysis buildStats(String day, List brainRecords) {
        BrainAnalysis result = new BrainAnalysis(day);

        // Each record adds 8 to the bucket for its level; 0, 1 and 2 go to normal, light and
        // middle, and every other value, not just 3, counts as severe. Example: levels 0, 0, 2, 3
        // give normal 16, middle 8, severe 8.
        for (int i = 0; i < brainRecords.size(); ++i) {
            BrainRecord brainRecord = (BrainRecord) brainRecords.get(i);
            if (brainRecord.getLevel() == 0) {
                result.getNormal().add(8);
            } else if (brainRecord.getLevel() == 1) {
                result.getLight().add(8);
            } else if (brainRecord.getLevel() == 2) {
                result.getMiddle().add(8);
            } else {
                result.getSevere().add(8);
            }
        }
        return result;
    }

    private String formatDuration(BralalorApp app, int i) {
        // Splits the value by 60 into hours and remainder; "#0" prints at least one digit with no
        // padding, so 125 becomes "2" with the hour unit and "5" with the minute unit.
        int h = i / 60;
        int m = i % 60;
        NumberFormat nf = new DecimalFormat("#0");
        String hText = nf.format(h);
        String mText = nf.format(m);
        return hText + app.getString(R.string.unit_hour) + mText + app.getString(R.string.unit_minute);
    }

    public MutableLiveData<List<BrainRecord>> getSegments() {
        return segments;
    }

    public MutableLiveData<BrainAnalysis> getStats() {
        return stats;
    }

    public MutableLiveData<String> getReport() {
        return report;
    }


    public MutableLiveData<String> getLevelText() {
        return levelText;
    }

    public MutableLiveData<Boolean> getSameDay() {
        return sameDay;
    }

    /**
     * Posts placeholders for the day's results; sameDay is not touched.
     */
    public void reset() {
        segments.postValue(null);
        stats.postValue(null);
        report.postValue("");
        levelText.postValue("--");
    }

    /**
     * key uses the yyyyMMddHHmmssSSS form from parseSegment and ymd the yyyyMMdd form. Only
     * Calendar.DATE is compared, so month and year do not affect the result, and either string
     * failing to parse throws a RuntimeException.
     */
    private boolean isSameDate(String key, String ymd) {
        boolean result = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar temp = Calendar.getInstance();
        try {
            Date keyDate = simpleDateFormat.parse(key);
            Date ymdDate = simpleDateFormat2.parse(ymd);

            temp.setTime(keyDate);
            int day1 = temp.get(Calendar.DATE);

            temp.setTime(ymdDate);
            int day2 = temp.get(Calendar.DATE);
            result = (day1 == day2);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        return result;
    }
}
