/*
 * Shows a battery detail screen from BatteryDetailViewModel's LiveData: a line chart of battery
 * level, screen-on and total use durations, and a usage list with three tabs. Tab clicks post an
 * index to the view model, and its observer restyles the tabs and swaps the shared adapter's list.
 * The chart's x axis counts 15-minute slots from midnight two days ago. getStartOfRange fixes that
 * origin, minutesFromStart maps timestamps onto it, and drawChart, trimBeforeStart and the axis
 * label formatter all depend on that mapping.
 */
package com.evdevan.xun.battery.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.welderex.wear.BatteryLevelPoint;
import com.welderex.wear.ff;
import com.welderex.wear.g41;
import com.welderex.wear.jt0;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.battery.customview.BatteryListAdapter;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatteryDetailActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private BatteryDetailViewModel viewModel;

    private LinearLayout noDataLayout;
    private LineChart chart;
    private TextView screenOnTimeView;
    private TextView useDurationView;
    private TextView tabAllView;
    private TextView tabHardwareView;
    private TextView tabAppView;
    private CardView listCard;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_detail);
        StatusBarUtil.setStatusBarColor(this, R.color.schedule_no_class);
        app = (BralalorApp) getApplication();
        // The activity owns the view model, and NewInstanceFactory builds it with its no-argument
        // constructor.
        viewModel = new ViewModelProvider(this, new
                ViewModelProvider.NewInstanceFactory()).get(BatteryDetailViewModel.class);
        // bindViews runs first, so the adapter (seeded with getAllUsage) and every observer exist
        // before loadData starts.
        bindViews();
        viewModel.loadData(app);
    }


    private void bindViews() {

        noDataLayout = findViewById(R.id.ly_nodata);
        chart = findViewById(R.id.chart);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        screenOnTimeView = findViewById(R.id.tv_screenon_time);
        useDurationView = findViewById(R.id.tv_use_dura_time);
        tabAllView = findViewById(R.id.tv_tab_all);
        tabAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indexes are 0 all, 1 hardware and 2 app. postValue delivers later on the
                // main thread, and the tab observer does the restyling.
                viewModel.getTabSelection().postValue(0);
            }
        });
        tabHardwareView = findViewById(R.id.tv_tab_hardware);
        tabHardwareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getTabSelection().postValue(1);
            }
        });
        tabAppView = findViewById(R.id.tv_tab_app);
        tabAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getTabSelection().postValue(2);
            }
        });

        listCard = findViewById(R.id.card_list);
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // One adapter serves all three tabs, and switching a tab replaces its list, not the
        // adapter.
        BatteryListAdapter batteryListAdapter = new BatteryListAdapter(this, viewModel.getAllUsage());
        recyclerView.setAdapter(batteryListAdapter);
        recyclerView.setFocusable(false);

        viewModel.getVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // A null value is skipped so the view keeps its current state.
                if (visible == null) {
                    return;
                }
                if (visible) {
                    listCard.setVisibility(View.VISIBLE);

                } else {
                    // With nothing to show, the list is hidden, the no-data layout appears, both
                    // durations read zero minutes and the chart shows its no-data text.
                    listCard.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    screenOnTimeView.setText(formatUsageDuration(0));
                    useDurationView.setText(formatUsageDuration(0));
                    chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
                    chart.invalidate();
                }
            }
        });

        viewModel.getScreenTime().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer second) {
                if (second == null) {
                    return;
                }
                // The value is in seconds and goes through the same formatter as the total use
                // time.
                screenOnTimeView.setText(formatUsageDuration(second));
            }
        });

        viewModel.getTabSelection().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                // Only 0, 1 and 2 have cases, and any other value leaves the tabs and list as they
                // are.
                switch (integer) {
                    case 0:
                        tabAllView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                        tabHardwareView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tabAppView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        batteryListAdapter.setList(viewModel.getAllUsage());
                        break;
                    case 1:
                        tabAllView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tabHardwareView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                        tabAppView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        batteryListAdapter.setList(viewModel.getHardwareUsage());
                        break;
                    case 2:
                        tabAllView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tabHardwareView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tabAppView.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                        batteryListAdapter.setList(viewModel.getAppUsage());
                        break;
                    default:
                }
            }
        });

        viewModel.getBatteryLevels().observe(this, new Observer<List<BatteryLevelPoint>>() {
            @Override
            public void onChanged(List<BatteryLevelPoint> points) {
                LogUtil.e("getBatteryLevels size = " + points.size());
                // Every new list of points rebuilds the chart entries from scratch.
                drawChart(points);
            }
        });

        viewModel.getTotalUseTime().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer totalSeconds) {
                if (totalSeconds == null) {
                    return;
                }
                LogUtil.e("getUseDuraSum = " + totalSeconds);
                useDurationView.setText(formatUsageDuration(totalSeconds));

            }
        });

    }

    /**
     * Seconds become whole hours and leftover minutes, and leftover seconds are dropped. For 3725
     * s, minute = 62, hour = 1 and minute becomes 2, giving 1, the hour unit, 2, the minute unit.
     * For 125 s only "2" and the minute unit are shown.
     */
    private String formatUsageDuration(int seconds) {
        int minute = seconds / 60;
        int hour = minute / 60;
        minute = minute % 60;
        if (hour == 0) {
            return minute + getString(R.string.unit_minute);
        }
        return hour + getString(R.string.unit_hour) + minute + getString(R.string.unit_minute);
    }

    /**
     * Despite its name, this returns the number of 15-minute slots between the range start and the
     * timestamp. A point 3 hours after the start gives 180 / 15 = 12.
     */
    private int minutesFromStart(String timeStamp) {
        Date start = getStartOfRange();

        Date pointT = TimeUtil.getDataFromTimeStamp(timeStamp);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(pointT);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);

        // The millisecond difference is first cut to whole minutes by long division, and only then
        // divided by 15 and rounded. So 95 min gives 6.33, which rounds to 6. A point 7 minutes
        // before the start gives round(-0.47) = 0, not a negative slot.
        int minute = Math.round(
                ((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / 60 / 1000) / 15f);
        return minute;
    }

    /**
     * Builds the date text for the x = 0 label: the same day as the range start, formatted with
     * the format_time_month_date pattern.
     */
    private String formatStartDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",
                Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        // Keeps the yyyyMMdd prefix of today minus two days and zeroes all time digits, giving
        // that day's midnight in the same 17-digit timestamp form.
        String daBegin = simpleDateFormat.format(calendar.getTime()).substring(0, 8) + "000000000";
        Date start = TimeUtil.getDataFromTimeStamp(daBegin);

        SimpleDateFormat sdfNow = new SimpleDateFormat(getString(R.string.format_time_month_date),
                Locale.getDefault());
        String formatDate = sdfNow.format(start);
        return formatDate;
    }

    /**
     * The origin for every x value on the chart, shared by minutesFromStart and so by the axis,
     * the entries and the trimming.
     */
    private Date getStartOfRange() {
        // start of the day two days ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    private void drawChart(List<BatteryLevelPoint> points) {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);

        chart.setPinchZoom(true);

        chart.getAxisRight().g(false);
        chart.getLegend().g(false);

        // set an alternative background color
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(6);

        // xMax is the slot index of the current moment, so the axis runs from the range start to
        // now.
        float xMax = minutesFromStart(TimeUtil.getTimeStampLocal());
        LogUtil.e("xMax = " + xMax);
        XAxis xAxis = chart.getXAxis();
        xAxis.l(10, 10, 0f);
        xAxis.L(xMax);
        xAxis.M(0);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(10);
        xAxis.h(getResources().getColor(R.color.app_score_color));
        xAxis.i(12f);
        xAxis.X(new jt0() {

            @Override
            public String b(float x, ff axisBase) {
                LogUtil.e("xAxis x = " + x);
                // x = 0 gets the start date, and x values in the last tenth of the range get the
                // "now" text. With xMax = 200 that is any x in (180, 200]. All other positions
                // stay blank.
                if (x == 0) {
                    return formatStartDate();
                }
                if (x > (xMax / 10) * 9 && x <= xMax) {
                    return getString(R.string.battery_detail_xaxis_now);
                }
                return "";
            }
        });


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.l(10, 10, 0f);
        leftAxis.L(100);
        leftAxis.M(0);
        leftAxis.T(6);
        leftAxis.h(getResources().getColor(R.color.app_score_color));
        leftAxis.i(12f);
        leftAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                // Level values are shown as truncated whole percents, so 66.9 gives "66%".
                return (int) value + "%";
            }
        });

        // build the chart entries
        List<Entry> values = new ArrayList<Entry>();
        // Leading points earlier than the range start are dropped first, so points.get(0) is the
        // earliest kept reading.
        trimBeforeStart(points);
        BatteryLevelPoint startPoint = points.get(0);
        int xStart = minutesFromStart(startPoint.getTimeStamp());
        // Fills slots 0 up to xStart - 1 with the first reading's level, so the line starts flat
        // at the left edge. If the first point is in slot 4, entries x = 0 to 3 repeat its level
        // and the loop below adds x = 4.
        for (int i = 0; i < xStart; i++) {
            Entry entryLevel = new Entry(i,startPoint.getLevel());
            values.add(entryLevel);
        }
        for (int i = 0; i < points.size(); i++) {
            BatteryLevelPoint point = points.get(i);
            // Each point gets its own slot, so two readings within one 15-minute slot become two
            // entries with the same x.
            int x = minutesFromStart(point.getTimeStamp());
            LogUtil.e("entry x = " + x + " | y = " + point.getLevel());
            Entry entryLevel = new Entry(x, point.getLevel());
            values.add(entryLevel);
        }

        // If the chart already holds data, its existing set is reused with the new entries.
        // Otherwise a new LineDataSet with an empty label is built, styled from the chart line
        // color and the fade drawable, and set on the chart.
        if (chart.getData() != null &&
                ((g41) chart.getData()).f() > 0) {
            LineDataSet set1 = (LineDataSet) ((g41) chart.getData()).e(0);
            set1.X0(values);
            set1.K0();
            ((g41) chart.getData()).s();
            chart.w();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(getResources().getColor(R.color.battery_detail_chart_line_color));
            set1.A0(true);

            set1.d1(getDrawable(R.drawable.shape_fade_blue));
            set1.k1(false);
            set1.l1(false);
            set1.e1(1f);
            set1.Q0(1f);
            g41 data = new g41(set1);

            chart.setData(data);
        }
    }

    /**
     * Removes points from the front of the given list itself, and only while the first point's
     * slot is negative. Checking stops at the first point at or after the start, so later points
     * are never examined.
     */
    private void trimBeforeStart(List<BatteryLevelPoint> points) {
        while (true) {
            BatteryLevelPoint first = points.get(0);
            int x = minutesFromStart(first.getTimeStamp());
            if (x < 0) {
                points.remove(0);
                continue;
            }
            break;

        }
    }

}
