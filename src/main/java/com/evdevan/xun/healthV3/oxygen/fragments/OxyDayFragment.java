/*
 * Shows one day of readings for a watch as a three-colour bar chart with summary texts, and lets
 * the user step a day back or forward or pick a date. The shared currentDate key, in yyyyMMdd
 * form, drives every fetch: onCreate sets it, and the arrow buttons and the date dialog change it,
 * then clear the chart, reset the view model and ask it to fetch that day. Results come back
 * through LiveData observers registered in initView, which rebuild the chart and fill in the last
 * value, the range and the next-button visibility. The first fetch runs in onViewCreated, after
 * onCreateView has built the views and the chart.
 */
package com.evdevan.xun.healthV3.oxygen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.OxyBarData;
import com.welderex.wear.OxyBarDataSet;
import com.welderex.wear.OxyPoint;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.oxygen.viewmodels.OxyDayViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OxyDayFragment extends Fragment {

    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the "eid" argument in onCreate and used to look up watchData. The first fetch
     * passes this eid, and later fetches pass watchData.getEid().
     */
    private String eid;
    private WatchData watchData;
    private BralalorApp app;

    /**
     * Holds the day shown, as a yyyyMMdd string. Every parser here uses that pattern, so a value
     * in another form makes toDateLabel return an empty string and makes the navigation methods
     * log the error and change nothing.
     */
    private String currentDate;

    private TextView selectTimeText;
    private TextView statusValueText;
    private TextView dateText;
    private OxyDayViewModel viewModel;

    private BarChart chart;

    // 将数据清空
    private void clearChart() {
        // Puts the selection readouts back to the "--" placeholder, so values from the previous
        // day are not shown while the new day loads.
        chart.i();
        selectTimeText.setText("--");
        statusValueText.setText("--");
    }

    // 生成目标日期 key
    private String buildDateKey(int year, int month, int day) {
        // Starts from the current instant and overwrites only year, month and day. The time fields
        // remain but are dropped by the yyyyMMdd format.
        Calendar targetDate = Calendar.getInstance();
        targetDate.set(Calendar.YEAR, year);
        // For example, month 12 from the dialog is stored as Calendar index 11.
        targetDate.set(Calendar.MONTH, month - 1); // 月份从0开始
        targetDate.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(targetDate.getTime());
    }

    /**
     * Turns a yyyyMMddHHmm string into its HH:mm part, so a string ending in 0905 gives "09:05".
     * Input in any other form throws a RuntimeException out of the caller, which here is the
     * histogram observer or the chart selection listener.
     */
    private String toTimeLabel(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault()); // 输出格式
        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()); // 输入格式

        try {
            // 解析字符串
            Date date = parser.parse(time);
            // 输出格式化的时间
            String formattedTime = formatter.format(date);
            return formattedTime;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the date-button label as month number, the month string resource, day number, then
     * the day string resource. A date in the first month has Calendar index 0, and adding 1 gives
     * 1. Returns an empty string if the date cannot be parsed.
     */
    private String toDateLabel(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // 解析输入日期
            Date parsedDate = parser.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedDate);

            // 获取月、日、星期信息
            int month = calendar.get(Calendar.MONTH) + 1; // 月从0开始，需加1
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // 格式化输出
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void bindChart(View view) {
        chart = view.findViewById(R.id.chart_oxy);
        // configureChart uses the chart field, so the chart must be bound before it is configured.
        configureChart();
    }

    private void configureChart () {
        chart.setBackgroundColor(Color.WHITE);

        chart.getDescription().g(false);

        chart.setNoDataText(getString(R.string.no_chart_data));

        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);

        chart.setDrawGridBackground(true);

        // Zoom 缩放
        chart.setPinchZoom(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.g(false);

        chart.getLegend().g(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);

        chart.setExtraBottomOffset(16);
        chart.setExtraLeftOffset(6);

        XAxis bottomXAxis = chart.getXAxis();
        bottomXAxis.O(false);
        bottomXAxis.L(48);
        bottomXAxis.M(-0.5f);
        bottomXAxis.c0(XAxis.XAxisPosition.BOTTOM);
        bottomXAxis.U(5, true);
        bottomXAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        bottomXAxis.i(10f);
        // Labels the x axis by position. A value strictly within 8 of 0, 12, 24 or 36 becomes
        // 00:00, 06:00, 12:00 or 18:00, only exactly 48 becomes 24:00, and anything else is blank.
        // For example, 10 lies between 4 and 20 and reads 06:00, while 44 is not below 44 and gets
        // no label.
        bottomXAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase baseAxis) {
                LogUtil.e("xAxis x = " + value);
                float shift = 8;
                if (value < 0 + shift && value > 0 - shift) {
                    return "00:00";
                }
                if (value < 12 + shift && value > 12 - shift) {
                    return "06:00";
                }
                if (value < 24 + shift && value > 24 - shift) {
                    return "12:00";
                }
                if (value < 36 + shift && value > 36 - shift) {
                    return "18:00";
                }
                if (value == 48) {
                    return "24:00";
                }
                return "";
            }
        });

        YAxis RightYaxis = chart.getAxisRight();
        RightYaxis.l(10f, 10f, 0f);
        RightYaxis.L(100f);
        RightYaxis.M(80f);
        RightYaxis.U(5, true);
        RightYaxis.i(12f);
        RightYaxis.h(getResources().getColor(R.color.app_score_color));

        // Right-axis labels drop the fraction by casting to int, so 97.6 is shown as 97.
        RightYaxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase baseAxis) {
                return String.valueOf((int)value);
            }
        });

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void o(Entry e, Highlight h) {
                // Shows the tapped bar's value, rounded, and its time. The string cast from the
                // entry goes through toTimeLabel, so it must be in yyyyMMddHHmm form.
                int value = Math.round(h.j());
                statusValueText.setText(String.valueOf(value));

                int x = Math.round(h.h());

                String time = (String) e.a();
                LogUtil.e("xlk select entry data = " + time);
                selectTimeText.setText(toTimeLabel(time));
            }

            @Override
            public void n() {

            }
        });
    }

    /**
     * Passing the eid through the arguments bundle, not a constructor, lets onCreate read it again
     * if the system recreates the fragment. param1 goes under the "eid" key that onCreate reads.
     */
    public static OxyDayFragment newInstance(String param1, String param2) {
        OxyDayFragment fragment = new OxyDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits the points into three buckets by value: 95 and above, 90 to 94, and everything else.
     * These are drawn as green, orange and red sets on the right axis. For example, 96 goes to the
     * first bucket, 92 to the second and 88 to the third. Each entry is built from the point's x
     * position, value and time.
     */
    private void updateChartData(List<OxyPoint> data) {
        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();
        ArrayList<BarEntry> values3 = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            OxyPoint point = data.get(i);

            BarEntry entry = new BarEntry(point.getX(), point.getValue(), point.getTime());
            if (point.getValue() >= 95) {
                values1.add(entry);
            } else if (point.getValue() >= 90 && point.getValue() <= 94) {
                values2.add(entry);
            } else {
                values3.add(entry);
            }
        }

        // When the chart already holds data, the existing sets are refilled in place. Positions 0,
        // 1 and 2 must keep the order in which set1, set2 and set3 are passed to OxyBarData below,
        // or the buckets would take the wrong colour.
        if (chart.getData() != null && ((OxyBarData)(chart.getData())).f() > 0) {
            OxyBarDataSet set = (OxyBarDataSet)((OxyBarData)chart.getData()).e(0);
            OxyBarDataSet set2 = (OxyBarDataSet)((OxyBarData)chart.getData()).e(1);
            OxyBarDataSet set3 = (OxyBarDataSet)((OxyBarData)chart.getData()).e(2);

            set.X0(values1);
            set2.X0(values2);
            set3.X0(values3);

            ((OxyBarData)chart.getData()).s();
            chart.w();
        } else {
            // On first load, three sets are created in normal, abit and serious order and tied to
            // the right axis, whose range is set in configureChart.
            OxyBarDataSet set1 = new OxyBarDataSet(values1, "normal");
            OxyBarDataSet set2 = new OxyBarDataSet(values2, "abit");
            OxyBarDataSet set3 = new OxyBarDataSet(values3, "serious");

            set1.i(false);
            set2.i(false);
            set3.i(false);

            set1.t(false);
            set2.t(false);
            set3.t(false);

            set1.M0(YAxis.AxisDependency.RIGHT);
            set2.M0(YAxis.AxisDependency.RIGHT);
            set3.M0(YAxis.AxisDependency.RIGHT);

            set1.N0(getResources().getColor(R.color.sport_record_detail_pie_green));
            set2.N0(getResources().getColor(R.color.sport_record_detail_pie_orange));
            set3.N0(getResources().getColor(R.color.sport_record_detail_pie_red));

            OxyBarData oxyData = new OxyBarData(set1, set2, set3);
            chart.setData(oxyData);
        }
        chart.invalidate();
    }

    // 到下一天
    private void toNextDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // 解析输入的字符串
            Date parsedDate = dateFormat.parse(currentDate);

            // 获取当前的 Calendar 实例
            Calendar calendar = Calendar.getInstance();
            // Calendar.add on the day field carries across the end of a month or year, so the last
            // day of a month moves to the first day of the next.
            calendar.setTime(parsedDate);

            // Stops when TimeUtil.isTheSameDay is true for the shown day and the current time. In
            // that case currentDate and the chart stay as they are.
            if (TimeUtil.isTheSameDay(parsedDate, Calendar.getInstance().getTime())) {
                return;
            }

            // 将天数加 1
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            // 将回来的date保存
            currentDate = dateFormat.format(calendar.getTime());

            // 获取修改后的日期信息
            int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，需加1
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String newDateString = month + getString(R.string.month) + day + getString(R.string.day);

            // The label, chart clear, view-model reset and fetch all use the new currentDate.
            // Clearing before fetching keeps the previous day's bars and readouts off screen until
            // the new data arrives.
            dateText.setText(toDateLabel(currentDate));
            // 使用输出字符串
            LogUtil.e("toNextDay : " + newDateString);
            clearChart();
            viewModel.reset();
            viewModel.fetchData(app, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 上一天
    private void toPreDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // 解析输入的字符串
            Date parsedDate = dateFormat.parse(currentDate);

            // 获取当前的 Calendar 实例
            Calendar calendar = Calendar.getInstance();
            // Unlike toNextDay, stepping back is not checked against any day.
            calendar.setTime(parsedDate);

            // 将天数减 1
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            // 将回来的date保存
            currentDate = dateFormat.format(calendar.getTime());

            // 获取修改后的日期信息
            int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，需加1
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String newDateString = month + getString(R.string.month) + day + getString(R.string.day);

            LogUtil.e("toPreDay : " + newDateString);
            // Same sequence as toNextDay: update the label, clear the chart, reset the view model
            // and fetch the new day.
            dateText.setText(toDateLabel(currentDate));
            clearChart();
            viewModel.reset();
            viewModel.fetchData(app, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        ImageView preButton = (ImageView)view.findViewById(R.id.iv_pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSameDay runs after the move, so it sees the updated currentDate and the
                // sameDay observer can show or hide the next button.
                toPreDay();
                viewModel.checkSameDay(currentDate);

            }
        });

        ImageView nextButton = (ImageView)view.findViewById(R.id.iv_next);
        // Checked once at setup, so the next button starts hidden or shown to match the initial
        // day.
        viewModel.checkSameDay(currentDate);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
                viewModel.checkSameDay(currentDate);
            }
        });
        LinearLayout dateButton = (LinearLayout)view.findViewById(R.id.date_ly);
        dateText = (TextView)view.findViewById(R.id.tv_date);
        dateText.setText(toDateLabel(currentDate));
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap and opened on the day currently shown.
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String month_str = getString(R.string.month);
                        String day_str = getString(R.string.day);

                        // The dialog gives a 1-based month, which buildDateKey converts before
                        // formatting the yyyyMMdd key.
                        String date_str = buildDateKey(year, month, day);

                        currentDate = date_str;
                        dateText.setText(toDateLabel(currentDate));
                        clearChart();
                        viewModel.reset();
                        // checkSameDay runs before the fetch so the next button matches the picked
                        // day.
                        viewModel.checkSameDay(currentDate);
                        viewModel.fetchData(app, date_str, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                dialog.setSelectedDate(currentDate);
            }
        });

        selectTimeText = (TextView)view.findViewById(R.id.tv_select_time);
        statusValueText = (TextView)view.findViewById(R.id.tv_select_status_value);

        TextView lastTimeText = (TextView)view.findViewById(R.id.tv_last_time);
        TextView lastValueText = (TextView)view.findViewById(R.id.tv_last);
        TextView rangeRightText = (TextView)view.findViewById(R.id.tv_range_right);
        TextView rangeLeftText = (TextView)view.findViewById(R.id.tv_range_left);
        TextView rangeRightPerText = (TextView)view.findViewById(R.id.tv_range_right_per);

        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Null or empty results leave the chart as clearChart left it. Otherwise the bars
                // are rebuilt, and the last point in the list fills the selection readouts.
                if (list != null && list.size() > 0) {
                    updateChartData(list);

                    // 显示上一次的数据
                    OxyPoint lastItem = (OxyPoint)list.get(list.size() - 1);
                    statusValueText.setText(String.valueOf(lastItem.getValue()));
                    selectTimeText.setText(toTimeLabel(lastItem.getTime()));
                    LogUtil.e("xlk last time = " + toTimeLabel(lastItem.getTime()));
                }
            }
        });

        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Inserts the reported time into the health_last_value_time string resource.
                lastTimeText.setText(getString(R.string.health_last_value_time, s));
            }
        });

        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                lastValueText.setText(s);
            }
        });

        viewModel.getMinValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                rangeLeftText.setText(s);
            }
        });

        viewModel.getMaxValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty maximum hides the percent suffix. Otherwise a leading dash is added so
                // it reads as a range after the minimum, for example "92" then "-98". This expects
                // a non-null string.
                if (s.equals("")) {
                    rangeRightText.setText(s);
                    rangeRightPerText.setVisibility(View.GONE);
                } else {
                    rangeRightText.setText("-" + s);
                    rangeRightPerText.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.getSameDay().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null counts as false, so the next button stays visible until the view model
                // reports true.
                if (aBoolean != null && aBoolean) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }

        // Resolves this eid to the user's watch record, whose eid toNextDay, toPreDay and the date
        // dialog pass when fetching.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);

        // Starts on the day TimeUtil.getDay returns, which must be in yyyyMMdd form for the
        // parsers here.
        currentDate = TimeUtil.getDay();

        // Scoped to this fragment, so the view model and its LiveData outlive view rebuilds for as
        // long as the fragment lives.
        viewModel = new ViewModelProvider(this).get(OxyDayViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_oxy_day, container, false);

        // initView registers observers that call updateChartData. LiveData delivers only once the
        // view lifecycle has started, so binding the chart right afterwards is still in time.
        initView(view);

        bindChart(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the first fetch for the starting day, after the views, observers and chart exist.
        viewModel.fetchData(app, currentDate, eid);
    }
}
