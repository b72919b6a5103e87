/*
 * Loads a month of pressure analysis for a watch and publishes it through five LiveData holders
 * that a view observes. fetchMonthData posts a type 2 request on an IO scheduler. A reply with
 * code 1 goes to parseResponse, which posts the range, a per-day histogram, a pie map and an
 * average. When the server sends no avg, the average is worked out from the histogram by
 * monthlyAverage. Updates use postValue so they can come from the background thread, and clearData
 * restores the placeholders.
 */
package com.evdevan.xun.healthV3.pressure.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Emitter;
import com.welderex.wear.Disposable;
import com.welderex.wear.Observer3;
import com.welderex.wear.PressureEntry;
import com.welderex.wear.Schedulers;
import com.bralalor.client.R;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PressureMonthViewModel extends ViewModel {

  /**
   * Holds a List of PressureEntry, one per histogram item, each tagged with its zero-based day of
   * the month.
   */
  private MutableLiveData histogramData = new MutableLiveData<>();
  /**
   * Holds the average as an Integer, with -1 meaning no value.
   */
  private MutableLiveData averageData = new MutableLiveData<>();
  private MutableLiveData pieData = new MutableLiveData<>();
  /**
   * Holds "min-max" text, or "--" when the range is missing.
   */
  private MutableLiveData rangeData = new MutableLiveData<>();
  /**
   * Set only by checkIsToday.
   */
  private MutableLiveData todayFlag = new MutableLiveData<>();

  /**
   * Resets the four data holders to their placeholders; todayFlag keeps its last value.
   */
  public void clearData() {
    histogramData.postValue(null);
    pieData.postValue(null);
    averageData.postValue(-1);
    rangeData.postValue("--");
  }

  /** 获取当月平均值 */
  private int  monthlyAverage(List histogramList, String dateStr) {
    // Divides the sum of the values by the number of entries, not by the days in the month, so
    // days without data do not pull the mean down. Integer division truncates, e.g. 40, 50 and 63
    // give 153 / 3 = 51. parseResponse only calls this with a non-empty list.
    int total = 0;
    //1.求average
    for (int i = 0; i < histogramList.size(); i++) {
      PressureEntry entry = (PressureEntry) histogramList.get(i);
      total += entry.getValue();
    }
    SimpleDateFormat serverSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    try {
      // A dateStr that fails to parse is rethrown as a RuntimeException.
      Date date = serverSdf.parse(dateStr);
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      //最后一天的日期，就是该月的天数
      int days = cal.getActualMaximum(Calendar.DATE);
      int average = total / histogramList.size();
      return average;
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Turns "yyyyMMdd,value" strings into PressureEntry objects in input order. Each keeps its date
   * string and value and gets slot day-1, so day 15 gives slot 14. One bad date stops the whole
   * list with a RuntimeException.
   */
  private List buildHistogram(JSONArray histogramArr) {
    List resultList = new ArrayList<>();
    SimpleDateFormat serverSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    try {
      // One Calendar is reused for every item, because setTime replaces its whole time each pass.
      Calendar cal = Calendar.getInstance();
      for (int i = 0; i < histogramArr.size(); i++) {
        String[] entry = ((String) histogramArr.get(i)).split(",");
        // entry[0] 形如 yyyyMMdd；entry[1] 为当天压力值
        PressureEntry pe = new PressureEntry(entry[0], Integer.parseInt(entry[1]));
        Date date = serverSdf.parse(entry[0]);
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        //假设当天的day是1日,那么索引slot就是0
        pe.setSlot(day - 1);
        resultList.add(pe);
      }
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
    return resultList;
  }

  /**
   * Maps 1–29, 30–59, 60–79 and 80–99 to four resource strings. Any other score, including the -1
   * placeholder, gives "--".
   */
  public String levelLabel(BralalorApp application, int score) {
    String level;
    if (score >= 1 && score <= 29) {
      level = application.getString(R.string.health_pressure_relex);
    } else if (score >= 30 && score <= 59) {
      level = application.getString(R.string.health_pressure_suitable);
    } else if (score >= 60 && score <= 79) {
      level = application.getString(R.string.health_pressure_middle);
    } else if (score >= 80 && score <= 99) {
      level = application.getString(R.string.health_pressure_strong);
    } else {
      level = "--";
    }
    return level;
  }

  /**
   * Posts whether a yyyyMMdd date is today. A parse failure is rethrown as a RuntimeException.
   */
  public void checkIsToday(String newDateStr) {
    SimpleDateFormat serverSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    try {
      Date date = serverSdf.parse(newDateStr);
      boolean isToday = TimeUtil.isTheSameDay(date, new Date());
      todayFlag.postValue(isToday);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  // 解析按月请求（type=2）返回的 JSON 中的各项分析数据
  private void parseResponse(BralalorApp application, JSONObject result, String dateStr) {
    // With no lastTime, only range and average get placeholders. The histogram and pie keep
    // whatever they held before.
    String lastTime = (String) result.get("lastTime");
    if (lastTime == null || lastTime.equals("")) {
      rangeData.postValue("--");
      averageData.postValue(-1);
      return;
    }

    Integer max = (Integer) result.get("max");
    Integer min = (Integer) result.get("min");
    Integer avg = (Integer) result.get("avg");

    String rangeText;
    if (max != null && min != null) {
      // Example: min 12 and max 85 give "12-85".
      rangeText = min + "-" + max;
      rangeData.postValue(rangeText);
    } else {
      rangeData.postValue("--");
    }

    JSONArray histogram = (JSONArray) result.get("histogram");
    if(histogram != null && histogram.size() > 0) {
      List histogramList = buildHistogram(histogram);
      histogramData.postValue(histogramList);
      // Prefers the server's avg. Only when avg is missing is the mean of the histogram used, and
      // the list is non-empty here, so the mean has a divisor.
      averageData.postValue(avg != null ? avg : monthlyAverage(histogramList, dateStr));
    } else {
      // With no histogram entries there is nothing to average, so a missing avg becomes -1.
      averageData.postValue(avg != null ? avg : -1);
    }

    JSONArray pie = (JSONArray) result.get("pie");
    // An empty or absent pie leaves pieData unchanged.
    if (pie != null && pie.size() > 0) {
      HashMap pieMap = new HashMap<>();
      for (int i = 0; i < pie.size(); i++) {
        String[] pieItem = ((String) pie.get(i)).split(",");
        // Each "key,value" item becomes an Integer pair. A duplicate key keeps the last value.
        pieMap.put(Integer.parseInt(pieItem[0]), Integer.parseInt(pieItem[1]));
      }
      pieData.postValue(pieMap);
    }
  }

  /**
   * Sends the date, the watch eid, the current user's eid and the session token. The same dateStr
   * is later passed on to parseResponse.
   */
  public void fetchMonthData(BralalorApp application, String dateStr, String watchEid) {
    // type=2 表示按月请求，dateStr 为日期（yyyyMMdd）

    JSONObject message = new JSONObject();
    message.put("startDate", dateStr);
    message.put("eid", watchEid);
    message.put("appEid", application.getCurUser().getEid());
    message.put("sid", application.getToken());
    message.put("type", 2);
    message.put("key", 4);

    Observable2.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(Emitter emitter) {
        // The POST blocks, so it runs on an IO thread. A failure becomes onError, which is only
        // logged.
        HttpWorks.HttpResponse2 result = HttpWorks.httpPost(ReportActivity.healthDataUrl, message.toJSONString());
        if (result.isSuccess()) {
          emitter.onNext(result.data);
        } else {
          Throwable throwable = new Throwable("http post err.");
          emitter.onError(throwable);
        }
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .subscribe(new Observer3() {
        // Skips null bodies and bodies that ToolUtils.isNumberic accepts. Otherwise it parses the
        // JSON and passes its data node on only when code is 1.
        public void handleResult(String result) {
          if (result != null && !ToolUtils.isNumberic(result)) {
            JSONObject json = (JSONObject) JSONValue.parse(result);
            Integer code = (Integer) json.get("code");
            if (code != null && code == 1) {
              // 压力数据包装在 data 节点中
              JSONObject data = (JSONObject) json.get("data");
              parseResponse(application, data, dateStr);
            } else {
              LogUtil.e("getDataFromCloud err.code=" + code);
            }
          }
        }
        @Override
        public void onNext(Object o) {
          handleResult((String) o);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
          LogUtil.e("onErroe : " + e.getMessage());
        }

        @Override
        public void onComplete() {

        }
      });
  }

  public MutableLiveData getHistogramData() {
    return histogramData;
  }

  public MutableLiveData getAverageData() {
    return averageData;
  }

  public MutableLiveData getRangeData() {
    return rangeData;
  }

  public MutableLiveData getPieData() {
    return pieData;
  }

  public MutableLiveData getTodayFlag() {
    return todayFlag;
  }
}
