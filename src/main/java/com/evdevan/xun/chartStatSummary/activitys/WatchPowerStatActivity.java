/*
 * Shows a watch's battery statistics: a per-slot battery-level line for one day, a seven-day bar
 * chart of battery use, and a list of app usage with screen time. onCreate builds the views and
 * listeners, then loadPowerDataDelayed sends a watch request and, three seconds later, runs
 * loadPowerData. loadPowerData fills dateList, sends one cloud request off the main thread, and
 * parses the reply into dateList on the main thread. All display methods read dateList together
 * with the shared selectedDay, selectedHour and viewMode fields, so a tap on a chart or tab only
 * changes those fields and redraws.
 */
package com.evdevan.xun.chartStatSummary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.AxisFormatter;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ChartEntry;
import com.welderex.wear.ChartEntry2;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ChartValueSelectedListener;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Schedulers;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchPowerStats;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.LowPowerDisableActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.PowerSaveSetActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.chartStatSummary.adapters.WatchPowerAdapter;
import com.evdevan.xun.chartStatSummary.beans.WatchPowerDateList;
import com.evdevan.xun.chartStatSummary.viewholder.ViewHoldWatchPowerHead;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WatchPowerStatActivity extends NormalActivity {
    private final static String logTag = WatchPowerStatActivity.class.getSimpleName();
    private ViewHoldWatchPowerHead headHolder;
    private BralalorApp app;
    private WatchData focusWatch;
    /**
     * Raw list read from the app in initUserData and handed to the adapter in initView, so it must
     * be loaded before the views are built.
     */
    private List tableData;
    private WatchPowerAdapter powerAdapter;
    /**
     * Single list reused for every adapter update: it is cleared and refilled on each refresh
     * rather than replaced.
     */
    private final ArrayList appUsageList = new ArrayList<>();
    /**
     * Per-date statistics, in the order initDateList adds them; chart x indexes and selectedDay
     * are positions in this list.
     */
    private final ArrayList<WatchPowerDateList> dateList = new ArrayList<>();
    private HistoryTraceDialog loadingDialog;
    /**
     * Index into dateList; 6 is the last entry initDateList adds, and toggleViewMode resets to it.
     */
    private int selectedDay = 6;
    /**
     * Power-chart position last tapped; -1 means none, so the first tap on any position refreshes.
     */
    private int selectedHour = -1;
    /**
     * 0 shows the single-day power chart and 1 the seven-day bar chart; the tab listener and
     * toggleViewMode switch between them.
     */
    private int viewMode = 0;

    @BindView(R.id.tv_title)
    TextView mHeadTitle;
    @BindView(R.id.layout_watch_power)
    RecyclerView mRecyclerView;


    @OnClick(R.id.view_back)
    public void onBackViewClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_power_stat);
        ButterKnife.bind(this);
        // Order matters: initView needs app and tableData from initUserData, and initChart and
        // bindListeners use headHolder, which initView creates.
        initUserData();
        initView();
        initChart();
        bindListeners();
        loadPowerDataDelayed();
    }


    private void initUserData() {
        app = this.getMyApp();
        focusWatch = app.getCurUser().getFocusWatch();
        tableData = AppStoreUtils.getTableFromSourceData(app);
    }

    private void initChart() {
        Sport2Utils.initChartParms2(headHolder.getSevenChartView());
        headHolder.getSevenChartView().getXAxis().setSpaceBetweenLabels(0);
        // Appends a percent sign to each right-axis value; since value is a float, 42 is shown as
        // "42.0%".
        headHolder.getSevenChartView().getAxisRight().setValueFormatter(new AxisFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value + "%";
            }
        });
    }


    private void bindListeners() {
        headHolder.getIvSelectChartType().setOnClickListener(tabClickListener);
        headHolder.getIvSelectChartType2().setOnClickListener(tabClickListener);
        headHolder.getTvPowerHelp().setOnClickListener(tabClickListener);
        headHolder.getSevenChartView().setOnChartValueSelectedListener(new ChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {

            }

            @Override
            public void onValueSelected(ChartEntry2 e, int parmIndex, ChartHighlight h) {
                // The bar's x index is the dateList position, because showBarChart builds entry i
                // from dateList.get(i).
                selectedDay = e.getXIndex();
                showAppUsage(dateList.get(selectedDay).getmAppUseByHour(),
                        dateList.get(selectedDay).getmWatchOnScreenByDay(), buildAppUsageTitle(dateList.get(selectedDay).getmDate()));
            }
        });

        headHolder.getPowerChartView().setmListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int postion) {
                LogUtil.e(logTag + " power_chart postion:" + postion);
                // Tapping the position that is already selected is ignored, so the list is not
                // rebuilt needlessly.
                if (selectedHour == postion) {
                    return;
                }
                selectedHour = postion;
                refreshDayAppList();
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }


    private void initDateList() {
        // Adds seven entries, from TimeUtil.getDateByInterval(6) down to getDateByInterval(0), so
        // the interval-0 date ends up at index 6.
        for (int i = 6; i >= 0; i--) {
            String day = TimeUtil.getDateByInterval(i);
            WatchPowerDateList data = new WatchPowerDateList();

            data.setmDate(day);
            dateList.add(data);
        }
    }

    private void loadPowerData() {
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                // Runs on the io scheduler and appends to dateList; it must run before
                // requestPowerList, which reads the dates from dateList to build the request.
                initDateList();
                requestPowerList(new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject reqMsg, JSONObject resultObj) {
                        // The cloud reply is passed on as is; observeOn moves it to the main
                        // thread before handleResponse touches any views.
                        emitter.onNext(resultObj);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new Observer3() {
            @Override
            public void onNext(Object o) {
                JSONObject obj = (JSONObject) o;
                handleResponse(obj);
            }

            public void handleResponse(JSONObject obj) {
                // A null reply stops here, so nothing is parsed or redrawn.
                if (obj == null) {
                    return;
                }
                analysePowerList(obj);
                refreshAllViews();
                // Called directly after a successful redraw, so the loading dialog is closed once
                // the views have been filled.
                onComplete();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Merges the cloud reply into dateList. Each key of PL is a date string that is converted and
     * matched to a dateList entry. The entry then receives screen time, app usage and battery
     * levels. After all keys are done, each day's levels are sorted and its daily totals are
     * recomputed. An RC other than 1 shows a toast and closes the dialog instead.
     */
    private void analysePowerList(JSONObject resultObj) {
        int RC = CloudBridgeUtil.getCloudMsgRC(resultObj);
        if (RC == 1) {
            JSONObject JsonPl = (JSONObject) resultObj.get("PL");
            if (JsonPl == null) {
                return;
            }
            LogUtil.d(logTag + "analysisPowerList JSONObject =  " + JsonPl);
            Set<String> dateListkey = JsonPl.keySet();
            for (String oldChangeDate : dateListkey) {
                // The server key is turned into the form that findPowerDate and the timestamp
                // helpers expect; the raw key is still used to read the value from PL.
                String changeDate = TimeUtil.getDateByRemoveInterval(oldChangeDate);
                LogUtil.e(logTag + "old:changeDate:" + oldChangeDate + ":" + changeDate);
                WatchPowerDateList data = WatchPowerStats.findPowerDate(dateList, TimeUtil.getTimeFromMills(TimeUtil.getDataFromTimeStamp(changeDate).getTime()));
                JSONObject obj = (JSONObject) JsonPl.get(oldChangeDate);
                JSONArray app_list = (JSONArray) obj.get("app_list");
                JSONArray battery_list = (JSONArray) obj.get("battery_list");
                // Screen time is recorded only for a key whose app_list has entries; keys with no
                // app data add no screen-time record.
                if (app_list != null && !app_list.isEmpty()) {
                    int screen_time = (int) obj.get("screen_time");
                    data.getmWatchOnScreenByHour().add(new WatchPowerDateList.WatchOnScreenTime(screen_time, changeDate));
                }
                // Defaults to 0 when the reply has no battery_capacity for this key.
                int battery = 0;
                if (obj.get("battery_capacity") != null) {
                    battery = (int) obj.get("battery_capacity");
                }

                WatchPowerStats.parseAppUsage(data, battery, app_list, TimeUtil.getTime1FromMills(TimeUtil.getDataFromTimeStamp(changeDate).getTime()));
                WatchPowerStats.parsePowerLevels(changeDate, data, battery_list);
            }

            // Runs after all keys are merged, so totals cover every key that mapped to a day; the
            // sort puts each day's hourly levels in order before the drain is computed from them.
            for (int i = 0; i < dateList.size(); i++) {
                WatchPowerDateList data = (WatchPowerDateList) dateList.get(i);
                Collections.sort(data.getmWatchPowerByHour());
                data.setmWatchPowerSum(WatchPowerStats.computeBatteryDrain(data));
                data.setmWatchOnScreenByDay(WatchPowerStats.totalScreenTime(data));
            }
        } else {
            ToastUtil2.show(this, getString(R.string.nfc_get_card_list_device_disconnect), Toast.LENGTH_SHORT);
            dismissLoadingDialog();
        }

    }


    /**
     * Builds the request message: CID, the session token as SID, a fresh SN and a PL holding the
     * watch EID and all seven dates. The callback is attached to the message, so the reply goes
     * straight back to loadPowerData's emitter.
     */
    private void requestPowerList(CloudCallback callback) {
        int cid = 40311;
        JSONObject payload = new JSONObject();
        payload.put("EID", focusWatch.getEid());

        JSONArray dates = new JSONArray();
        for (WatchPowerDateList data : dateList) {
            dates.add(data.getmDate());
        }

        payload.put("dates", dates);
        JSONObject reqMsg = new JSONObject();
        reqMsg.put("CID", cid);
        reqMsg.put("SID", app.getToken());
        reqMsg.put("SN", TimeUtil.generateMsgSN());
        reqMsg.put("PL", payload);
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(callback);
        // Both timeouts are set to 30.
        msgData.setTimeout(30L);
        msgData.setFinalTimeout(30);
        msgData.setReqMsg(reqMsg);
        app.getNetService().sendMsg(msgData);
    }

    /**
     * Opens the loading dialog, sends a watch request whose reply is only logged, and schedules
     * the statistics load for 3000 ms later. The delayed load runs whether or not that watch
     * request has answered.
     */
    private void loadPowerDataDelayed() {
        showLoadingDialog();
        app.getNetService().sendWatchRequest(focusWatch.getEid(), 516, 30, false, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                analyseWatchPower(resp);
            }
        });

        // Handler() binds to the current thread's looper; since this is called from onCreate,
        // loadPowerData starts on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPowerData();
            }
        }, 3000);
    }


    private void analyseWatchPower(JSONObject resultObj) {
        int RC = CloudBridgeUtil.getCloudMsgRC(resultObj);
        LogUtil.e(logTag + ":analysisWatchPower Rc:" + RC);
    }

    private void dismissLoadingDialog() {
        ScheduleApi.dismissDialog(loadingDialog);
    }


    /**
     * Uses the first 8 characters of the stored date as the day. When that day compares as today,
     * the title says last 24 hours; otherwise it uses the month and day from TimeUtil.getTimeMD.
     */
    private String buildAppUsageTitle(String currentDay) {
        String day = currentDay.substring(0, 8);
        Date cal = new Date();
        if (TimeUtil.compareDayIsCurDay(day, cal) == 0) {
            return getString(R.string.watch_power_app_useage, getString(R.string.last_24_hours));
        } else {
            String date = TimeUtil.getTimeMD(currentDay);
            return getString(R.string.watch_power_app_useage, date);
        }
    }

    /**
     * Rebuilds the list for the selected day and tapped chart position. It keeps app entries whose
     * half-hour slot equals selectedHour, copying them so the stored beans stay unchanged. Then it
     * shows the screen time for that slot.
     */
    private void refreshDayAppList() {
        appUsageList.clear();
        WatchPowerDateList data = dateList.get(selectedDay);
        ArrayList<WatchPowerDateList.AppUseageBean> itemList = data.getmAppUseByHour();
        for (int i = 0; i < itemList.size(); i++) {
            WatchPowerDateList.AppUseageBean sourceBean = itemList.get(i);
            if (WatchPowerStats.toHalfHourSlot(sourceBean.getmDate()) == selectedHour) {
                WatchPowerDateList.AppUseageBean bean = new WatchPowerDateList.AppUseageBean(sourceBean);
                appUsageList.add(bean);
            }
        }

        if (viewMode == 0) {
            Collections.sort(appUsageList);
        } else {
            Collections.sort(appUsageList);
        }

        appUsageList.clear();
        powerAdapter.updateItems(appUsageList, true);
        int screen_time = 0;
        // When several records fall into the same slot, the last one in the list wins, because
        // each match overwrites screen_time.
        for (WatchPowerDateList.WatchOnScreenTime screenTime : data.getmWatchOnScreenByHour()) {
            if (WatchPowerStats.toHalfHourSlot(screenTime.getmTime()) == selectedHour) {
                screen_time = screenTime.getScreen_time();
            }
        }
        headHolder.getTvScreenTime().setText(WatchPowerStats.formatScreenUse(this, screen_time));
    }


    /**
     * Merges app usage by app id, ignoring case, and sums seconds and battery into one copy per
     * app. For example, two entries for the same id with 60 s and 30 s become one entry with 90 s.
     * The copies leave the beans in dateList unchanged, which matters because toggleViewMode
     * passes beans from all seven days.
     */
    private void showAppUsage(ArrayList source, int onScreenCount, String title) {
        appUsageList.clear();
        for (int i = 0; i < source.size(); i++) {
            WatchPowerDateList.AppUseageBean sourceBean = (WatchPowerDateList.AppUseageBean) source.get(i);
            boolean contaiApp = false;
            for (int j = 0; j < appUsageList.size(); j++) {
                WatchPowerDateList.AppUseageBean simple = (WatchPowerDateList.AppUseageBean) appUsageList.get(j);
                if (simple.getApp_id().equalsIgnoreCase(sourceBean.getApp_id())) {
                    simple.setUse_second(simple.getUse_second() + sourceBean.getUse_second());
                    simple.setUse_battery(simple.getUse_battery() + sourceBean.getUse_battery());
                    contaiApp = true;
                    break;
                }
            }
            if (!contaiApp) {
                WatchPowerDateList.AppUseageBean bean = new WatchPowerDateList.AppUseageBean(sourceBean);
                appUsageList.add(bean);
            }
        }


        if (viewMode == 0) {
            Collections.sort(appUsageList);
        } else {
            Collections.sort(appUsageList);
        }

        // In mode 0 the app-usage title and spacer are hidden and the list is emptied before it
        // reaches the adapter; in mode 1 they are shown.
        if (viewMode == 0) {
            headHolder.getTvPowerAppUsage().setVisibility(View.GONE);
            headHolder.getViewSpace().setVisibility(View.GONE);
            appUsageList.clear();
        } else {
            headHolder.getTvPowerAppUsage().setVisibility(View.VISIBLE);
            headHolder.getViewSpace().setVisibility(View.VISIBLE);
        }
        powerAdapter.updateItems(appUsageList, true);
        headHolder.getTvScreenTime().setText(WatchPowerStats.formatScreenUse(this, onScreenCount));
        headHolder.getTvPowerAppUsage().setText(title);
        if (viewMode == 0) {
            headHolder.getTvAppNodataInfo().setVisibility(View.GONE);
            headHolder.getLayoutWatchChart().setBackgroundResource(R.drawable.bg_corner_12dp_ffffff);
        } else {
            // In mode 1, the no-data text and the plain background appear only when the merged
            // list is empty.
            if (appUsageList.size() > 0) {
                headHolder.getTvAppNodataInfo().setVisibility(View.GONE);
                headHolder.getLayoutWatchChart().setBackgroundResource(R.drawable.power_time_bg3);
            } else {
                headHolder.getTvAppNodataInfo().setVisibility(View.VISIBLE);
                headHolder.getLayoutWatchChart().setBackgroundResource(R.drawable.bg_corner_12dp_ffffff);
            }
        }

    }

    /**
     * Inflates the header with no parent and gives it to the adapter as its header view, so the
     * charts scroll with the list. It then creates the loading dialog and sets up the two header
     * buttons. Their visibility depends on the watch config read from the app.
     */
    private void initView() {
        mHeadTitle.setText(R.string.watch_power_title);
        View headView = LayoutInflater.from(this).inflate(R.layout.power_stat_head, null);
        headHolder = new ViewHoldWatchPowerHead(headView);
        powerAdapter = new WatchPowerAdapter(tableData, app);
        powerAdapter.setHeaderView(headView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(powerAdapter);
        loadingDialog = new HistoryTraceDialog(WatchPowerStatActivity.this, R.style.Theme_DataSheet, null);

        headHolder.getCon2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiDuStatCollect.onBaiDuStatHandlerById(WatchPowerStatActivity.this, 87);
                // The long-battery switch decides the target: LongBatteryActivity when on;
                // otherwise LowPowerDisableActivity with the watch EID, unless
                // CommonUtil.isShenDunOn returns true.
                if (app.getCurWatchConfigData().isSwitch_long_battery()) {
                    Intent i = new Intent(WatchPowerStatActivity.this, LongBatteryActivity.class);
                    startActivity(i);
                } else {
                    String userid = app.getCurUser().getFocusWatch().getEid();
                    if (CommonUtil.isShenDunOn(app, WatchPowerStatActivity.this)) {
                        return;
                    }
                    Intent i = new Intent(WatchPowerStatActivity.this, LowPowerDisableActivity.class);
                    i.putExtra("watch_eid", userid);
                    startActivity(i);
                }
            }
        });

        // Three cases: long battery on shows con2 as long battery and hides con3;
        // low-power-disable on shows both; neither hides con2 and shows con3.
        if (app.getCurWatchConfigData().isSwitch_long_battery()) {
            headHolder.getCon2().setVisibility(View.VISIBLE);
            headHolder.getCon2Tv().setText(getString(R.string.long_battery));
            headHolder.getCon3().setVisibility(View.GONE);
        } else {
            if (app.getCurWatchConfigData().getSwitch_low_power_disable()) {
                headHolder.getCon2().setVisibility(View.VISIBLE);
                headHolder.getCon2Tv().setText(getString(R.string.low_power_disable_str));
                headHolder.getCon3().setVisibility(View.VISIBLE);
            } else {
                headHolder.getCon2().setVisibility(View.GONE);
                headHolder.getCon3().setVisibility(View.VISIBLE);
            }
        }
        headHolder.getCon3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WatchPowerStatActivity.this, PowerSaveSetActivity.class);
                startActivity(i);
            }

        });
    }

    /**
     * Converts the selected day's sorted hourly levels into chart slots, joins them with the
     * previous day's slots, and redraws the power chart.
     */
    private void showPowerChart() {
        int[] source = WatchPowerStats.toQuarterHourLevels(dateList.get(selectedDay).getmWatchPowerByHour());
        int[] today24Hour = resolve24HourData(source);
        headHolder.getPowerChartView().setPointList(today24Hour);
        headHolder.getPowerChartView().invalidate();
    }


    /**
     * Shows the watch's last known battery level and, when one is stored for this watch, the time
     * of that reading. The timestamp lives under the watch EID plus "battery_timestamp"; getting
     * back the default value means none is stored, so the update time is hidden and the method
     * returns there.
     */
    private void showBatteryInfo() {
        String level = focusWatch.getBattery() + "";
        headHolder.getTvPowerNumDigit().setText(level);
        String timeStamp = app.getStringValue(focusWatch.getEid() + "battery_timestamp", "**********");
        if (timeStamp.equals("**********")) {
            headHolder.getTvPowerUpdateTime().setVisibility(View.INVISIBLE);
            return;
        } else {
            headHolder.getTvPowerUpdateTime().setVisibility(View.VISIBLE);
            // The date pattern comes from a string resource, so its layout can differ between
            // locales.
            SimpleDateFormat sd = new SimpleDateFormat(this.getString(R.string.battery_level_time_format));
            String strTime = sd.format(TimeUtil.getDataFromTimeStamp(timeStamp));
            headHolder.getTvPowerUpdateTime().setText(getString(R.string.watch_power_update_time, strTime));
        }

        int progress = Integer.parseInt(level);
        headHolder.getPowerShowDigit().setProgress(progress);
    }


    // Joins yesterday's levels from the current hour on with today's levels before it into one 24-hour series.
    private int[] resolve24HourData(int[] todayHour24) {
        // Both arrays come from WatchPowerStats.toQuarterHourLevels; the cut point is four slots
        // per hour of the current time. With 96-entry arrays at 14:xx, afterHour is 56. Slots 56
        // to 95 of the previous day fill positions 0 to 39, and slots 0 to 55 of today fill
        // positions 40 to 95.
        int[] yesterdayHour24 = WatchPowerStats.toQuarterHourLevels(dateList.get(selectedDay - 1).getmWatchPowerByHour());
        Calendar mCalendar = Calendar.getInstance();
        int afterHour = 4 * mCalendar.get(Calendar.HOUR_OF_DAY);
        // Fixed at 96 slots, four per hour, so the two copy loops together fill it exactly when
        // both inputs have 96 entries.
        int[] resoved = new int[24 * 4];
        int currentIndex = 0;
        for (int j = 0; j < yesterdayHour24.length; j++) {
            if (j >= afterHour) {
                resoved[currentIndex] = yesterdayHour24[j];
                currentIndex++;
            }
        }

        for (int j = 0; j < todayHour24.length; j++) {
            if (j < afterHour) {
                resoved[currentIndex] = todayHour24[j];
                currentIndex++;
            }
        }
        LogUtil.e("resolve24Hour = " + Arrays.toString(resoved));
        return resoved;
    }

    /**
     * Redraws everything after a successful load, defaulting to selectedDay and a last-24-hours
     * title.
     */
    private void refreshAllViews() {
        showPowerChart();
        showAppUsage(dateList.get(selectedDay).getmAppUseByHour(), dateList.get(selectedDay).getmWatchOnScreenByDay(), getString(R.string.watch_power_app_useage, getString(R.string.last_24_hours)));
        showBarChart();
        showBatteryInfo();
    }

    private void showBarChart() {
        // Seven labels, matching the seven dates initDateList adds; entry i uses dateList position
        // i as its x value.
        String[] xAxisY = new String[7];
        ArrayList<ChartEntry> chartEntrieList = new ArrayList();
        for (int i = 0; i < dateList.size(); i++) {
            WatchPowerDateList data = dateList.get(i);
            String currentDate = TimeUtil.getTimeMMDDSimple2(data.getmDate());
            xAxisY[i] = currentDate;
            chartEntrieList.add(new ChartEntry(data.getmWatchPowerSum(), i));
        }
        // The label is a literal string, as in toggleViewMode, not a string resource.
        Sport2Utils.setBarChartValue2("电池用量", xAxisY, chartEntrieList, headHolder.getSevenChartView());
    }

    /**
     * Shared by the help text and both chart-type tabs. A tab whose mode is already active does
     * nothing, so toggleViewMode only runs on a real change.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (headHolder.getTvPowerHelp().equals(v)) {
                CommonUtil.gotoMiAiService(WatchPowerStatActivity.this, WatchPowerStatActivity.this.getString(R.string.watch_power_help_title));
            } else if (headHolder.getIvSelectChartType().equals(v)) {
                if (viewMode == 0) {
                    return;
                }
                toggleViewMode();
            } else if (headHolder.getIvSelectChartType2().equals(v)) {
                if (viewMode == 1) {
                    return;
                }
                toggleViewMode();
            }
        }
    };

    /**
     * Resets selectedDay to the last dateList entry and clears selectedHour before swapping modes,
     * so a later tap starts fresh. Mode 1 merges app usage and adds up screen time across all
     * seven days and clears the bar highlight. Mode 0 shows the selected day's usage and power
     * chart again.
     */
    private void toggleViewMode() {
        selectedDay = 6;
        selectedHour = -1;
        if (viewMode == 0) {
            viewMode = 1;
            headHolder.getGroupPower().setVisibility(View.GONE);
            headHolder.getGroupSeven().setVisibility(View.VISIBLE);
            headHolder.getIvSelectChartType().setBackgroundResource(R.drawable.transparent);
            headHolder.getIvSelectChartType2().setBackgroundResource(R.drawable.power_time_bg2);
            headHolder.getSevenChartView().highlightValues(null);
            ArrayList totalUseByHour = new ArrayList();
            int onScreenCount = 0;
            for (WatchPowerDateList data : dateList) {
                totalUseByHour.addAll(data.getmAppUseByHour());
                onScreenCount = onScreenCount + data.getmWatchOnScreenByDay();
            }
            showAppUsage(totalUseByHour, onScreenCount, getString(R.string.watch_power_app_useage, getString(R.string.watch_power_week_title)));
            headHolder.getBatteryUse().setText("电池用量");
        } else {
            viewMode = 0;
            headHolder.getGroupPower().setVisibility(View.VISIBLE);
            headHolder.getGroupSeven().setVisibility(View.INVISIBLE);
            headHolder.getIvSelectChartType().setBackgroundResource(R.drawable.power_time_bg2);
            headHolder.getIvSelectChartType2().setBackgroundResource(R.drawable.transparent);
            showAppUsage(dateList.get(selectedDay).getmAppUseByHour(), dateList.get(selectedDay).getmWatchOnScreenByDay(), getString(R.string.watch_power_app_useage, getString(R.string.last_24_hours)));
            showPowerChart();
            headHolder.getBatteryUse().setText("电池电量");
        }
    }

    private void showLoadingDialog() {
        ScheduleApi.showDialog(loadingDialog, getString(R.string.loading));
    }

    /**
     * Closes the dialog and drops the reference when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScheduleApi.dismissDialog(loadingDialog);
        loadingDialog = null;
    }

}
