/*
 * Shows one device's battery report for the calendar week before a given day: a bar chart of hours
 * of use per day, a list of apps ranked by use time, the average daily use and the three most used
 * apps. onCreate reads the device id and reference day from the Intent, then loadBatteryData takes
 * the week's data from the app's local cache, or asks the cloud for it and caches the reply. Each
 * day's app list is folded into two shared lists: appUsageList, which also backs the RecyclerView
 * adapter, and dayUsageList, which the chart and statistics read. After folding, icons are
 * attached and the stats, chart, favorites text and adapter are refreshed, in that order.
 */
package com.evdevan.xun.battery.weekly;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.components.LimitLine;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.welderex.wear.AppBatteryUsage;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.BarData;
import com.welderex.wear.BarDataSet;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DayUsage;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.battery.customview.BatteryWeeklyListAdapter;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WeeklyReportActivity extends NormalAppCompatActivity {
    private BarChart chart;
    private RecyclerView recyclerView;
    private BatteryWeeklyListAdapter adapter;
    /**
     * Backing list of the adapter, mutated in place so notifyDataSetChanged picks up the changes;
     * kept sorted by use seconds, descending.
     */
    private List<AppBatteryUsage> appUsageList = new ArrayList<>();
    /**
     * One entry per day, seeded by buildLastWeekDates in Monday-to-Sunday order; the chart draws
     * bars in this list's order.
     */
    private List<DayUsage> dayUsageList = new ArrayList<>();
    private TextView favorView;
    private TextView dateView;
    private TextView useAveView;
    private BralalorApp app;
    /**
     * Reference day string from the "time" extra; the week shown is the one before it.
     */
    String time;
    String eid;


    /**
     * Merges one day's app list into appUsageList, matching apps by app_id and summing use seconds
     * and battery share. Entries lacking app_type are skipped entirely.
     */
    private void accumulateApps(float bc, JSONArray appList) {
        //累加app列表数据
        for (int i = 0; i < appList.size(); i++) {
            JSONObject appInfo = (JSONObject) appList.get(i);
            String app_id = (String) appInfo.get("app_id");
            String app_name = (String) appInfo.get("app_name");
            if (appInfo.containsKey("app_type")) {
                int app_type = (int) appInfo.get("app_type");
                int use_time = (int) appInfo.get("use_second");
                // use_battery is read as any Number, but app_type and use_second must already be
                // Integer or the casts throw.
                float use_bc = ((Number) appInfo.get("use_battery")).floatValue();

                AppBatteryUsage usage = findAppUsage(app_id, appUsageList);
                if (usage != null) {
                    usage.setUseSecond(usage.getUseSecond() + use_time);
                    // Battery is stored as a share of the day's capacity, e.g. use_battery 300
                    // with capacity 1500 adds 0.2; shares from different days are summed.
                    usage.setUseBattery(usage.getUseBattery() + use_bc/bc);
                } else {
                    usage = new AppBatteryUsage();
                    usage.setAppName(app_name);
                    usage.setAppId(app_id);
                    usage.setAppType(app_type);
                    usage.setUseBattery(use_bc / bc);
                    usage.setUseSecond(use_time);

                    // Only app_type 1 is kept; other types are built and dropped, so findAppUsage
                    // never finds them on later days.
                    if (usage.getAppType() == 1) {
                        appUsageList.add(usage);
                    }
                }
            }

        }
        // Re-sorted after every day so the list order stays by total use seconds.
        sortByUse();
    }

    /**
     * Linear search by app_id; returns the first match or null.
     */
    private AppBatteryUsage findAppUsage(String app_id, List usageList) {
        for (int i = 0; i < usageList.size(); i++) {
            if (app_id.equals(((AppBatteryUsage)usageList.get(i)).getAppId())) {
                return (AppBatteryUsage) usageList.get(i);
            }
        }
        return null;
    }

    /**
     * Total use seconds of every app in one day's list, summed into a long so many int values
     * cannot overflow the sum.
     */
    private long sumUseSecond(JSONArray appList) {
        long daySecond = 0;
        for (int i = 0; i < appList.size(); i++) {
            JSONObject appInfo = (JSONObject) appList.get(i);
            daySecond += (int) appInfo.get("use_second");
        }
        return daySecond;
    }

    /**
     * Copies icons from the app store table onto usages whose app_id equals the table's
     * "packagename" value; the first matching row wins and unmatched apps keep no icon.
     */
    private void attachIcons(BralalorApp app) {
        List<Map<String,String>> _myAppsList = AppStoreUtils.getTableFromSourceData(app);
        // With an empty table there is nothing to match, so icons stay unset.
        if(_myAppsList.size() == 0) {
            return;
        }
        for (int i = 0; i < appUsageList.size(); i++) {
            AppBatteryUsage usage = (AppBatteryUsage) appUsageList.get(i);
            String app_id = usage.getAppId();
            for (int j = 0; j < _myAppsList.size(); j++) {
                Map<String,String> app_item = _myAppsList.get(j);
                String apk_md5Sum = app_item.get("packagename");
                String apk_icon = app_item.get("icon");
                if (apk_md5Sum.equals(app_id)) {
                    usage.setIcon(apk_icon);
                    break;
                }
            }
        }
    }

    /**
     * Average per day over a fixed 7 days, split into hours and minutes with integer division;
     * e.g. 100000 s gives 14285 s, shown as 3 hours 58 minutes.
     */
    private String formatAverage(long useSecond) {
        long aver = useSecond/7;
        int hour = (int) (aver/3600);
        int minute = (int) (aver%3600/60);
        return getString(R.string.battery_weekly_report_ave, String.valueOf(hour), String.valueOf(minute));
    }

    private void loadBatteryData(String eid, String today) {
        // Cache key joins device id, day and a fixed suffix, so each device and reference day has
        // its own cached reply.
        String data = app.getStringValue(eid + today + "batteryData", "");
        if (data.equals("")) {
            //云端获取
            fetchFromCloud(eid, today);
        } else {
            // Seeds dayUsageList and the date label before the days are folded in; the cloud path
            // does the same when it builds its request.
            buildLastWeekDates(today);
            // Cached value is the reply's PL object: date string to an object holding
            // battery_capacity and app_list.
            JSONObject datas = (JSONObject) JSONValue.parse(data);
            Set<String> dates = datas.keySet();
            for (String date: dates) {
                JSONObject map = (JSONObject) datas.get(date);
                // Capacity is read as an Integer and widened to float so the later division gives
                // a fraction, not an integer quotient.
                float bc = (int) map.get("battery_capacity");
                JSONArray appList = (JSONArray) map.get("app_list");
                accumulateApps(bc, appList);
                recordDayUsage(date, appList);
            }
            attachIcons(app);
            // Stats run before the chart so the y-axis range and limit lines are set from the new
            // totals.
            refreshStats();
            refreshChart();
            refreshFavor();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a request with CID 40311, the session token and a fresh serial number, with the seven
     * dates and the device id in PL, and a 20 second timeout.
     */
    private void fetchFromCloud(String eid, String today) {
        MyMsgData msg_data = new MyMsgData();
        msg_data.setTimeout(20000L);
        msg_data.setNeedNetTimeout(true);

        JSONObject retJObj = new JSONObject();
        retJObj.put("CID", 40311);
        retJObj.put("SID", app.getToken());
        retJObj.put("SN", TimeUtil.generateMsgSN());

        Map<String, Object> _map = new JSONObject();
        JSONArray daysJsonArr = new JSONArray();
        // buildLastWeekDates is called here for its dates and also seeds dayUsageList and the date
        // label before any reply arrives.
        daysJsonArr.addAll(Arrays.asList(buildLastWeekDates(today)));
        _map.put("dates", daysJsonArr);
        _map.put("EID", eid);
        retJObj.put("PL",_map);
        LogUtil.e("getBatteryListFromCloud param : "+retJObj.toJSONString());
        msg_data.setReqMsg(retJObj);
        msg_data.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudReqMsg, JSONObject cloudRespMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(cloudRespMsg);
                // Only rc 1 is handled; any other code leaves the screen with its seeded empty
                // days.
                if(rc == 1) {
                    JSONObject data = (JSONObject) cloudRespMsg.get("PL");
                    if (data != null) {
                        // Caches the reply under the same key loadBatteryData reads, so the next
                        // visit for this device and day skips the network.
                        app.setValue(eid + today + "batteryData", data.toJSONString());
                        Set<String> dateKeys = data.keySet();
                        for (String date: dateKeys) {
                            JSONObject map = (JSONObject) data.get(date);
                            float bc = (int) map.get("battery_capacity");
                            JSONArray appList = (JSONArray) map.get("app_list");
                            accumulateApps(bc, appList);
                            recordDayUsage(date, appList);
                        }
                        attachIcons(app);
                        refreshStats();
                        refreshChart();
                        refreshFavor();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        app.getNetService().f3(msg_data);
    }

    /**
     * Finds the day entry whose date string matches exactly; null if the date is not in the list.
     */
    private DayUsage findDayUsage(String date) {
        for (int i = 0; i < dayUsageList.size(); i++) {
            DayUsage usage = dayUsageList.get(i);
            if (usage.getDate().equals(date)) {
                return usage;
            }
        }
        return null;
    }

    /**
     * Returns the Monday to Sunday dates of the week before today and appends a DayUsage for each
     * to dayUsageList. Example: today is a Wednesday; minus 7 days is the previous Wednesday,
     * DAY_OF_WEEK 4; adding MONDAY (2) minus 4 moves back 2 days to that week's Monday.
     */
    private String[] buildLastWeekDates(String today) {
        String[] dates = new String[7];
        Date t = TimeUtil.getDataFromTimeStamp(today);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(t);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置周一为每周的第一天

        calendar.add(Calendar.DAY_OF_MONTH, -7); //设置当前时间上一周
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//当前日期在一周中的第几天
        // Calendar counts Sunday as 1; treating it as 8 makes the shift 2 - 8 = -6, so a Sunday
        // ends its week instead of starting the next.
        if (dayOfWeek == 1) {
            dayOfWeek += 7;
        }
        //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);

        for (int i=0; i<7; i++) {
            dates[i] = TimeUtil.getDayTimeStrFromDate(calendar.getTime());
            LogUtil.e("xxxx  LastWeek : " + dates[i]);
            calendar.add(Calendar.DATE, 1);
            DayUsage day = new DayUsage();
            day.setDate(dates[i]);
            dayUsageList.add(day);
        }
        // Date strings are sliced as four-digit year, two-digit month and two-digit day, giving
        // the first and last day of the week.
        dateView.setText(getString(R.string.battery_weekly_report_date,
                dates[0].substring(0, 4),
                dates[0].substring(4, 6),
                dates[0].substring(6, 8),
                dates[6].substring(0, 4),
                dates[6].substring(4, 6),
                dates[6].substring(6, 8)));
        return dates;
    }

    /**
     * Maps bar positions 1 to 7 (Monday to Sunday, the order buildLastWeekDates produces) to day
     * names; fractional positions are truncated and other values give an empty label.
     */
    private String getWeekdayName(float x) {
        String name = "";
        switch ((int)x) {
            case 7:
                //日
                name = getString(R.string.week_0);
                break;
            case 1:
                name = getString(R.string.monday);
                break;
            case 2:
                name = getString(R.string.thesday);
                break;
            case 3:
                name = getString(R.string.wednesday);
                break;
            case 4:
                name = getString(R.string.thursday);
                break;
            case 5:
                name = getString(R.string.friday);
                break;
            case 6:
                name = getString(R.string.saturday);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Labels only three y values: 0 with the hour unit, the average as a hint text and the maximum
     * as hours; every other value is blank. E.g. with max 29 and average 6, only 0, 6 and 29 get
     * text.
     */
    private String getUsageHint(float y, float max, float average) {
        if ((int)y == 0) {
            return "0" + getString(R.string.unit_hour);
        } else if ((int)y == average) {
            return getString(R.string.sport_aver_hint);
        } else if ((int)y == max) {
            return (int)max + getString(R.string.unit_hour);
        }
        return "";
    }

    private void initChart() {
        chart = findViewById(R.id.chart);
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);

        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(6f);

        XAxis xAxis = chart.getXAxis();
        xAxis.l(10, 10, 0);
        xAxis.L(8f);
        xAxis.M(0.0f);

        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(8);

        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12f);
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float x, AxisBase axis) {
                LogUtil.e("xAxis x = " + x);
                return getWeekdayName(x);
            }
        });

        // Placeholder range of 24 hours with average 12, used until refreshStats sets values from
        // real data and replaces this formatter.
        float max = 24;
        float average = 12;
        YAxis yAxis = chart.getAxisLeft();
        yAxis.l(10, 10, 0);
        yAxis.L(max);
        yAxis.M(0.0f);
        yAxis.T(3);

        yAxis.h(getResources().getColor(R.color.app_score_color));
        yAxis.i(12f);
        yAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float y, AxisBase axis) {
                return getUsageHint(y, max, average);
            }
        });
    }

    private void initViews() {
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BatteryWeeklyListAdapter(this, appUsageList);
        recyclerView.setAdapter(adapter);
        favorView = findViewById(R.id.tv_favor);
        dateView = findViewById(R.id.tv_date);
        useAveView = findViewById(R.id.tv_use_ave);
    }

    /**
     * Orders appUsageList by use seconds, largest first; equal values compare as 0 and keep their
     * order, since Collections.sort is stable.
     */
    private void sortByUse() {
        Comparator comparator = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = compareUseSecond((AppBatteryUsage) o1, (AppBatteryUsage) o2);
                return result;
            }

            public int compareUseSecond(AppBatteryUsage info1, AppBatteryUsage info2) {
                float use1 = info1.getUseSecond();
                float use2 = info2.getUseSecond();
                if (use1 > use2) {
                    return -1;
                } else if (use1 == use2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
        Collections.sort(appUsageList, comparator);
    }

    /**
     * Reparses and reformats the date so it matches the strings buildLastWeekDates produced, then
     * adds that day's use seconds.
     */
    private void recordDayUsage(String date, JSONArray appList) {
        String today = TimeUtil.getDayTimeStrFromDate(TimeUtil.getDataFromTimeStamp(date));
        DayUsage usage = findDayUsage(today);
        if (usage != null) {
            long use = sumUseSecond(appList);
            usage.setUseSecond(usage.getUseSecond() + use);
        } else {
            usage = new DayUsage();
            usage.setDate(today);
            usage.setUseSecond(sumUseSecond(appList));
            dayUsageList.add(usage);
        }
    }

    /**
     * Builds one bar per entry of dayUsageList at x = 1, 2, ..., with height in hours, e.g. 5400 s
     * gives 1.5.
     */
    private void refreshChart() {
        //设置显示的数据
        ArrayList<BarEntry> entries = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < dayUsageList.size(); i++) {
            float x = index +1;
            float y = (float)(dayUsageList.get(i).getUseSecond()/3600f);
            entries.add(new BarEntry(x, y));
            index++;
        }
        // When the chart already holds data with a positive count, that existing data is updated;
        // otherwise a new BarDataSet and BarData are built around the entries and set on the
        // chart.
        if (chart.getData() != null &&
                ((BarData)chart.getData()).f() > 0) {
            BarDataSet set1 = (BarDataSet)((BarData)chart.getData()).e(0);
            set1.X0(entries);
            ((BarData)chart.getData()).s();
            chart.w();

        } else {
            BarDataSet set1 = new BarDataSet(entries, "");
            set1.i(false);
            set1.t(false);
            set1.N0(getResources().getColor(R.color.heart_rate_warning_value));
            BarData data = new BarData(set1);
            chart.setData(data);
        }
        chart.invalidate();
    }

    /**
     * Derives the y-axis top and the weekly average line from dayUsageList and replaces the axis
     * formatter set in initChart.
     */
    private void refreshStats() {
        long maxSecond = 0;
        long sumSecond = 0;
        for (int i = 0; i < dayUsageList.size(); i++) {
            maxSecond = Math.max(maxSecond, dayUsageList.get(i).getUseSecond());
            sumSecond += dayUsageList.get(i).getUseSecond();
            LogUtil.e("xxxx day " + dayUsageList.get(i).getDate() + " | dayuse = " + dayUsageList.get(i).getUseSecond());
        }

        // Integer division runs before the float conversion: a 10 h peak (36000 s) gives a top of
        // 15, whole hours plus 5.
        float maxY = maxSecond/3600+5;
        // Always divides by 7 in whole hours, truncated: 100000 s gives 14285 s per day, then 3
        // hours.
        float ave = sumSecond/7/3600;

        LogUtil.e("xxxx maxY = " + maxY + " | ave = " + ave);
        useAveView.setText(formatAverage(sumSecond));
        YAxis yAxis = chart.getAxisLeft();
        yAxis.O(false);
        yAxis.L(maxY);
        yAxis.M(0.0f);
        yAxis.T(Math.round(maxY));
        yAxis.h(getResources().getColor(R.color.app_score_color));
        yAxis.i(12f);

        yAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float y, AxisBase axis) {
                return getUsageHint(y, maxY, ave);
            }
        });

        // Two limit lines mark the average and the axis top, each with its own color resource.
        LimitLine adviseLine = new LimitLine(ave, "");
        adviseLine.u(1f);
        adviseLine.s(LimitLine.LimitLabelPosition.RIGHT_TOP);
        adviseLine.t(getResources().getColor(R.color.battery_weekly_limit_line));
        yAxis.j(adviseLine);
        adviseLine = new LimitLine(maxY, "");
        adviseLine.u(1f);
        adviseLine.s(LimitLine.LimitLabelPosition.RIGHT_TOP);
        adviseLine.t(getResources().getColor(R.color.text_tips));
        yAxis.j(adviseLine);
    }

    /**
     * Shows the first three names of the sorted appUsageList, the most used apps by time, joined
     * with commas, or a no-data message when the list is empty.
     */
    private void refreshFavor() {
        if (appUsageList == null || appUsageList.size() == 0) {
            favorView.setText(getString(R.string.battery_weekly_reprot_no_data));
        } else {
            StringBuilder appNameBuilder = new StringBuilder();
            appNameBuilder.append(appUsageList.get(0).getAppName());
            if (appUsageList.size() > 1) {
                appNameBuilder.append(",").append(appUsageList.get(1).getAppName());
            }
            if (appUsageList.size() > 2) {
                appNameBuilder.append(",").append(appUsageList.get(2).getAppName());
            }
            favorView.setText(getString(R.string.battery_weekly_report_favor, appNameBuilder));
        }
    }

    /**
     * Uses the "eid" and "time" extras read in onCreate.
     */
    private void initData() {
        loadBatteryData(eid, time);
    }

    /**
     * Views and chart must exist before initData, because loading writes into dateView, the chart,
     * useAveView, favorView and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_report);
        StatusBarUtil.setStatusBarColor(this, R.color.schedule_no_class);
        app = (BralalorApp) this.getApplication();
        time = getIntent().getStringExtra("time");
        eid = getIntent().getStringExtra("eid");

        initViews();
        initChart();
        initData();
    }
}
