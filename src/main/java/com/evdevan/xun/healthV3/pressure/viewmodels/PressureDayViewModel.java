/*
 * Loads one day of pressure analysis for a watch from the health data endpoint and publishes it
 * through five LiveData holders that a view observes. fetchDayData posts the request on an IO
 * scheduler. A reply with code 1 goes to parseResponse, which posts a range text, the average, a
 * histogram of half-hour slots and a pie map. Every update uses postValue, so it can be delivered
 * from the background thread that handles the response. clearData resets the holders, and
 * levelLabel and checkIsToday are separate helpers for the view.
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

public class PressureDayViewModel extends ViewModel {

  /**
   * Holds a List of PressureEntry, one for each half-hour slot that has a reading, or null after
   * clearData.
   */
  private MutableLiveData histogramData = new MutableLiveData<>();
  /**
   * Holds the average as an Integer, with -1 meaning no value.
   */
  private MutableLiveData averageData = new MutableLiveData<>();
  /**
   * Holds "min-max" text, or "--" when the range is missing; clearData sets it to the empty
   * string.
   */
  private MutableLiveData rangeData = new MutableLiveData<>();
  /**
   * Holds a HashMap from the first integer of each pie item to its second.
   */
  private MutableLiveData pieData = new MutableLiveData<>();
  /**
   * Holds whether the date last given to checkIsToday is the current local day.
   */
  private MutableLiveData todayFlag = new MutableLiveData<>();

  /**
   * Resets the four data holders to their empty values; todayFlag keeps its last value.
   */
  public void clearData() {
    histogramData.postValue(null);
    pieData.postValue(null);
    rangeData.postValue("");
    averageData.postValue(-1);
  }

  /**
   * Counts minutes since local midnight in the default time zone, e.g. 14:45 gives 14*60+45 = 885,
   * which buildHistogram matches against 30-minute windows.
   */
  private int minuteOfDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
  }

  // 按槽号在列表中查找已存在条目的下标（未找到返回 -1）
  private int indexOfSlot(List entries, int slot) {
    for (int k = 0; k < entries.size(); k++) {
      if (((PressureEntry) entries.get(k)).getSlot() == slot) return k;
    }
    return -1;
  }

  /**
   * Turns "unixTime,value" strings into at most 48 PressureEntry objects in slot order. For each
   * slot it scans the whole array and stops at the first point inside the slot, so later points in
   * the same half hour are not used. The cost is 48 passes over the array. Example: a point at
   * 09:10 has minute 550, which falls in slot 18 (540 to 569).
   */
  private List buildHistogram(JSONArray histogram) {
    // 全天 48 个 30 分钟时间槽
    List resultList = new ArrayList<>();
    SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
    for (int slot = 0; slot < 48; slot++) {
      int startMin = slot * 30;
      int endMin = startMin + 30;
      // 在该槽位时间范围内找到第一个数据点，记录其压力值与时间
      for (int i = 0; i < histogram.size(); i++) {
        String[] entry = ((String) histogram.get(i)).split(",");
        Date date = TimeUtil.unixTimeToDate(entry[0]);
        int min = minuteOfDay(date);
        // The window is half-open, so a point at 09:30 (minute 570) goes to slot 19, not slot 18.
        if (min < startMin || min >= endMin) continue;
        String newDate = newSdf.format(date);
        LogUtil.e("zs new = " + newDate);
        // A new entry keeps the point's time formatted as yyyyMMddHHmm, its value and its slot
        // number.
        int idx = indexOfSlot(resultList, slot);
        if (idx == -1) {
          PressureEntry pe = new PressureEntry(newDate, Integer.parseInt(entry[1]));
          pe.setSlot(slot);
          resultList.add(pe);
        } else {
          PressureEntry pe = ((PressureEntry) resultList.get(idx));
          pe.addValue(Integer.parseInt(entry[1]));
          pe.setDate(newDate);
        }
        break;
      }
    }
    return resultList;
  }

  /**
   * Maps a score to a level string: 1–29, 30–59, 60–79 and 80–99 each pick a resource string.
   * Zero, negative scores such as the -1 placeholder, and scores of 100 or more give "--".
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
   * Parses a yyyyMMdd string and posts whether it falls on today. A string that fails to parse is
   * rethrown as a RuntimeException.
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

  // 解析按天请求（type=0）返回的 JSON 中的各项分析数据
  private void parseResponse(BralalorApp application, JSONObject result, String dateStr) {
    // An absent or empty lastTime means no data. Range and average get placeholders, and histogram
    // and pie keep whatever they held before.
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

    // The day view only uses the server's avg and does not compute one from the histogram.
    averageData.postValue(avg != null ? avg : -1);

    JSONArray histogram = (JSONArray) result.get("histogram");
    // An absent or empty histogram or pie leaves its holder unchanged rather than clearing it.
    if(histogram != null && histogram.size() > 0) {
      List histogramList = buildHistogram(histogram);
      histogramData.postValue(histogramList);
    }

    JSONArray pie = (JSONArray) result.get("pie");
    if (pie != null && pie.size() > 0) {
      HashMap pieMap = new HashMap<>();
      for (int i = 0; i < pie.size(); i++) {
        // Each item is a "key,value" string of two integers, e.g. "2,35" maps 2 to 35. A later
        // item with the same key replaces the earlier one.
        String[] pieItem = ((String) pie.get(i)).split(",");
        pieMap.put(Integer.parseInt(pieItem[0]), Integer.parseInt(pieItem[1]));
      }
      pieData.postValue(pieMap);
    }
  }

  /**
   * Sends the date, the watch eid, the current user's eid and the session token. Results reach the
   * caller only through the LiveData holders.
   */
  public void fetchDayData(BralalorApp application, String dateStr, String watchEid) {
    // type=0 表示按天请求；key=4 为压力数据

    JSONObject message = new JSONObject();
    message.put("startDate", dateStr);
    message.put("eid", watchEid);
    message.put("appEid", application.getCurUser().getEid());
    message.put("sid", application.getToken());
    message.put("type", 0);
    message.put("key", 4);

    Observable2.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(Emitter emitter) {
        // Runs on an IO thread because the POST blocks. A failed response becomes onError, which
        // the observer only logs.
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
        // JSON and passes its data node to parseResponse, but only when code is 1.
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
