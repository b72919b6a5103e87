/*
 * Loads a week of pressure analysis for a watch and publishes the range, average, per-day
 * histogram and pie data through LiveData holders that a view observes. fetchWeekData posts a type
 * 1 request on an IO scheduler. A reply with code 1 reaches parseResponse, which gives each
 * histogram day a weekday slot from 1 (Monday) to 7 (Sunday). When the server gives no avg,
 * parseResponse falls back to averageScore. weekRange separately works out the Monday-to-Sunday
 * span around a date. Updates use postValue, so they can come from the background thread.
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

public class PressureWeekViewModel extends ViewModel {

  /**
   * Holds a List of PressureEntry with slots 1 (Monday) to 7 (Sunday), or null after clearData.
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

  /** 获取周平均值 */
  private int averageScore(List histogramList) {
    // Computes the integer mean over the entries present, e.g. values 30 and 45 give 75 / 2 = 37.
    // The list must be non-empty, which parseResponse checks before calling.
    int total = 0;
    //1.求average
    for (int i = 0; i < histogramList.size(); i++) {
      PressureEntry entry = (PressureEntry) histogramList.get(i);
      total += entry.getValue();
    }
    return total / histogramList.size();
  }

  /**
   * Parses "yyyyMMdd,value" items in input order into entries slotted by weekday. Two items on the
   * same weekday both stay in the list with the same slot. One date that fails to parse stops the
   * whole list with a RuntimeException.
   */
  private List buildHistogram(JSONArray histogramArr) {
    List resultList = new ArrayList<>();
    SimpleDateFormat serverSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    try {
      Calendar cal = Calendar.getInstance();
      for (int i = 0; i < histogramArr.size(); i++) {
        String[] entry = ((String) histogramArr.get(i)).split(",");

        PressureEntry pe = new PressureEntry(entry[0], Integer.parseInt(entry[1]));
        Date date = serverSdf.parse(entry[0]);
        cal.setTime(date);
        // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7. Subtracting one gives Monday
        // 1 through Saturday 6, and Sunday 0.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        //用number表示当前时间是一周中的第几天,这样方便处理，如周三就是3,周日就是7
        if (dayOfWeek == 0) {
          dayOfWeek = 7;
        }
        pe.setSlot(dayOfWeek);
        resultList.add(pe);
      }
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
    return resultList;
  }

  /**
   * Returns {Monday, Sunday} as yyyyMMdd strings for the week that holds dateStr, with weeks
   * starting on Monday whatever the locale. Example: a Thursday steps back 3 days to Monday. A
   * Sunday steps back 6 days, so it ends its week rather than starting the next one.
   */
  public String[] weekRange(String dateStr) {
    SimpleDateFormat serverSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    Calendar cal = Calendar.getInstance();
    Date date = null;
    try {
      date = serverSdf.parse(dateStr);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    cal.setTime(date);
    // 如果是周一
    if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
      // 不做任何改变
    } else {
      // 如果不是周一，调整为上一个周一
      while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        // Runs at most six times, since a Monday comes round every seven days.
        cal.add(Calendar.DATE, -1);
      }
    }
    // 获取周一日期
    String mondayDate = serverSdf.format(cal.getTime());
    // 获取周日日期
    cal.add(Calendar.DATE, 6); // 增加 6 天到周日

    // By now cal is six days after Monday, which is Sunday. Calendar.add carries over month and
    // year ends.
    return new String[] {mondayDate, serverSdf.format(cal.getTime())};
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

  /**
   * Maps 1–29, 30–59, 60–79 and 80–99 to four resource strings. Zero, negatives and 100 or more
   * give "--".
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
   * Resets the four data holders to their placeholders; todayFlag keeps its last value.
   */
  public void clearData() {
    histogramData.postValue(null);
    pieData.postValue(null);
    averageData.postValue(-1);
    rangeData.postValue("--");
  }

  // 解析按周请求（type=1）返回的 JSON 中的各项分析数据
  private void parseResponse(BralalorApp application, JSONObject result, String dateStr) {
    // With no lastTime, only range and average are reset. The histogram and pie keep their
    // previous contents.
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
      // The server's avg wins. The histogram mean is used only when avg is missing, and the list
      // is non-empty here.
      averageData.postValue(avg != null ? avg : averageScore(histogramList));
    } else {
      // Without histogram entries, a missing avg becomes -1.
      averageData.postValue(avg != null ? avg : -1);
    }

    JSONArray pie = (JSONArray) result.get("pie");
    if (pie != null && pie.size() > 0) {
      HashMap pieMap = new HashMap<>();

      for (int i = 0; i < pie.size(); i++) {
        String[] pieItem = ((String) pie.get(i)).split(",");
        // Each "key,value" item becomes an Integer pair, e.g. "2,35" maps 2 to 35. A repeated key
        // keeps its last value.
        pieMap.put(Integer.parseInt(pieItem[0]), Integer.parseInt(pieItem[1]));
      }
      pieData.postValue(pieMap);
    }
  }

  /**
   * Sends the date, the watch eid, the current user's eid and the session token. Results appear
   * only through the LiveData holders.
   */
  public void fetchWeekData(BralalorApp application, String dateStr, String watchEid) {
    // type=1 表示按周请求，dateStr 为日期（yyyyMMdd），key=4 为压力数据

    JSONObject message = new JSONObject();
    message.put("startDate", dateStr);
    message.put("eid", watchEid);
    message.put("appEid", application.getCurUser().getEid());
    message.put("sid", application.getToken());
    message.put("type", 1);
    message.put("key", 4);

    Observable2.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(Emitter emitter) {
        // The POST blocks, so it runs on an IO thread. A failed response turns into onError, which
        // only logs it.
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
        // JSON and hands the data node to parseResponse only when code is 1.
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
