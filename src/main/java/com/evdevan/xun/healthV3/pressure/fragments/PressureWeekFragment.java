/*
 * Shows one week of stress readings for a watch: a line chart of daily values, a four-band
 * percentage pie, an average with its level label, and a range string. The user can step week by
 * week or pick a date. The week is set by currentDate, a yyyyMMdd string that starts at today in
 * onCreate and is moved by the arrow and dialog handlers. Each move rewrites the range text,
 * clears the charts and the view model data, and asks the view model to fetch the new week.
 * Results come back through the view model's LiveData, whose observers in initView redraw the
 * charts and labels, while a today flag hides the next-week arrow.
 */
package com.evdevan.xun.healthV3.pressure.fragments;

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

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.PressureItem;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.pressure.viewmodels.PressureWeekViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PressureWeekFragment extends Fragment {

    /**
     * Watch id read from the "eid" argument; it finds watchData and drives the first fetch, while
     * later fetches take the id from watchData instead.
     */
    private String eid;
    private WatchData watchData;
    private BralalorApp app;

    private LineChart pressureChart;

    private PieChart pieChart;
    private TextView selectTime, selectStatusValue, selectStatus, selectHint;
    private TextView dateText;
    /**
     * Any day inside the displayed week in yyyyMMdd form; every navigation handler reads and
     * rewrites it, and weekRange derives the week's first and last day from it.
     */
    private String currentDate;

    private PressureWeekViewModel viewModel;

    /**
     * Orders entries ascending by what each returns from f(); Collections.sort is stable, so
     * entries comparing equal keep their input order.
     */
    private Comparator entryComparator = new Comparator<Entry>() {
        @Override
        public int compare(Entry a, Entry b) {
            if (a.f() > b.f()) {
                return +1;
            } else if (a.f() < b.f()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Resets both charts and the selection read-out to placeholders ("--" for value and time) and
     * hides the hint, which the histogram observer shows again once data arrives. It is called
     * before each new fetch so the previous week does not stay on screen.
     */
    private void clearCharts(){
        pressureChart.i();
        pieChart.i();
        selectStatus.setText("");
        selectStatusValue.setText("--");
        selectTime.setText("--");
        selectHint.setVisibility(View.GONE);
    }

    /**
     * Builds month number, localized month suffix, day number and localized day suffix; Calendar
     * months are zero-based, so a parsed month index of 2 is shown as 3. An unparsable string is
     * logged and yields an empty string, so a range label can come out as just "-".
     */
    private String formatMonthDay(String date) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date1 = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            //不需要星期
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the histogram item whose index equals the given value, stopping at the first match,
     * and formats its date with the localized month-date pattern. With no data or no match the
     * result is an empty string, while a stored date that fails to parse throws a RuntimeException
     * instead of returning.
     */
    private String formatDateOfValue(int value) {
        String date = "";
        List<PressureItem> list = (List<PressureItem>) viewModel.getHistogramData().getValue();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (value == list.get(i).getIndex()) {
                    date = list.get(i).getDate();
                    break;
                }
            }
        }
        if (!date.equals("")) {
            DateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            DateFormat format2 = new SimpleDateFormat(getString(R.string.format_time_month_date), Locale.getDefault());
            try {
                Date date1 = format1.parse(date);
                return format2.format(date1);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        return "";
    }

    /**
     * Finds both chart views and applies their fixed styling; the observers' update methods use
     * these fields, so this must have run before any data is delivered.
     */
    private void initCharts(View view) {

        pressureChart = view.findViewById(R.id.chart_pressure);

        pieChart = view.findViewById(R.id.chart_pie);

        setupLineChart();

        setupPieChart();
    }

    /**
     * Configures the weekly line: touch selection on, scaling off, x axis at the bottom with
     * labels for days 1 to 7, and the data plotted against the right axis. Selecting a point fills
     * the read-out with its value, level label and date.
     */
    private void setupLineChart() {
        pressureChart.setBackgroundColor(Color.WHITE);
        pressureChart.getDescription().g(false);
        pressureChart.setNoDataText(getString(R.string.no_chart_data));
        pressureChart.setTouchEnabled(true);
        pressureChart.setScaleEnabled(false);
        pressureChart.setDrawGridBackground(true);
        pressureChart.setPinchZoom(true);

        pressureChart.getAxisLeft().g(false);
        pressureChart.getLegend().g(false);
        pressureChart.setBackgroundColor(Color.WHITE);
        pressureChart.setDrawGridBackground(false);
        pressureChart.setExtraBottomOffset(16f);
//        x轴
        XAxis xAxis = pressureChart.getXAxis();
        xAxis.O(false);
        xAxis.L(8f);
        xAxis.M(0f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(7);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12f);
        // Maps positions 1 through 7 to single-character weekday labels, 7 giving the Sunday
        // label; any other position gets an empty label, and since the checks use exact float
        // equality a position such as 1.5 also gets none.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                String date = "";
                LogUtil.e("xAxis x = " + v);
                if (v == 1f) {
                    date = "一";
                } else if (v == 2f) {
                    date = "二";
                } else if (v == 3f) {
                    date = "三";
                } else if (v == 4f) {
                    date = "四";
                } else if (v == 5f) {
                    date = "五";
                } else if (v == 6f) {
                    date = "六";
                } else if (v == 7f) {
                    date = "日";
                }

                return date;
            }
        });
//        y轴
        YAxis yAxisRight = pressureChart.getAxisRight();
        yAxisRight.l(10f, 10f, 0f);
        yAxisRight.L(100f);
        yAxisRight.M(0f);
        yAxisRight.T(4);
        yAxisRight.h(getResources().getColor(R.color.app_score_color));
        yAxisRight.i(12f);
        // Casting to int truncates, so an axis value of 37.8 is printed as "37".
        yAxisRight.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                LogUtil.e("xlk yAxis v = " + v);
                return String.valueOf((int) v);
            }
        });
//          选中数据点
        pressureChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The selected point is read as two rounded integers, so 42.6 becomes 43; the
                // first gives the shown value and level label, the second is matched against
                // histogram item indexes for the date, leaving the time empty when nothing
                // matches.
                int value = Math.round(h.j());
                String status = viewModel.levelLabel(app, value);
                selectStatusValue.setText(String.valueOf(value));
                selectStatus.setText(status);

                int i = Math.round(h.h());
                String timeText = formatDateOfValue(i);
                selectTime.setText(timeText);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Styles the pie as a donut with a centered caption and percentage values; touch is turned
     * off, so the pie is display only.
     */
    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        pieChart.getDescription().g(false);
        pieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_pressure_percent));
        pieChart.setCenterTextSize(10f);
        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);
        pieChart.setTouchEnabled(false);
    }

    /**
     * Packs the arguments into a Bundle; onCreate reads the watch id back from the "eid" key.
     */
    public static PressureWeekFragment newInstance(String param1, String param2) {
        PressureWeekFragment fragment = new PressureWeekFragment();
        Bundle args = new Bundle();
        args.putString("eid", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns each histogram item into an entry built from its index and value, sorts them with
     * entryComparator, and then either reuses the chart's existing data or builds a new data set
     * with per-point colors.
     */
    private void updateLineChart(List<PressureItem> pressureItemList) {
        List<Entry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < pressureItemList.size(); i++) {
            PressureItem pressureItem = pressureItemList.get(i);
            entries.add(new Entry(pressureItem.getIndex(), pressureItem.getValue()));
            LogUtil.e("xlk entry  x = " + pressureItem.getIndex() + " | v = " + pressureItem.getValue());
        }
        Collections.sort(entries, entryComparator);
        // The existing first data set is reused only when the chart already holds data with at
        // least one set; in that branch no colors are computed.
        if (pressureChart != null && pressureChart.getData() != null &&
                ((LineData) pressureChart.getData()).f() > 0){
            ((LineDataSet)((LineData) pressureChart.getData()).e(0)).X0(entries);
            ((LineData) pressureChart.getData()).s();
            pressureChart.w();
        }else {
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.i(false);
            dataSet.t(false);
            dataSet.l1(true);
            // Picks one color per entry by value band: 1–29 blue, 30–59 green, 60–79 orange, 80–99
            // red, so a value of 45 gets green.
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float value = entry.c();
                //            小于30 低压力
                if (value >= 1 && value <= 29) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
                } else if (value >= 30 && value <= 59) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
                } else if (value >= 60 && value <= 79) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
                } else if (value >= 80 && value <= 99) {
                    //            大于80 高压力
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
                }
            }
            dataSet.h1(colors);
            dataSet.N0(getResources().getColor(R.color.picker_text));
            dataSet.M0(YAxis.AxisDependency.RIGHT);//数据线对应y轴参数
            dataSet.Z0(0);

            LineData data = new LineData(dataSet);
            pressureChart.setData(data);
        }

        // Runs for both branches so the chart redraws whether the data set was reused or replaced.
        pressureChart.invalidate();
    }

    /**
     * Builds four slices from status keys 1 to 4 in that order, a missing key counting as 0; for
     * example {1=20, 2=50, 3=30} gives slices 20, 50, 30 and 0. The four colors below line up with
     * these slices by position, so reordering either list needs the same change to the other.
     */
    private void updatePieChart(HashMap<Integer, Integer> statusMap) {
        //饼状图的颜色设置 value ——> status = 4个状态
        //饼图的颜色，标签即可根据status来就好
        //低压力 中压力 高压力

        ArrayList<PieEntry> pieEntries = new ArrayList<>();

        Integer value1 = statusMap.get(1);
        Integer value2 = statusMap.get(2);
        Integer value3 = statusMap.get(3);
        Integer value4 = statusMap.get(4);

        pieEntries.add(new PieEntry(value1 != null ? value1 : 0, ""));
        pieEntries.add(new PieEntry(value2 != null ? value2 : 0, ""));
        pieEntries.add(new PieEntry(value3 != null ? value3 : 0, ""));
        pieEntries.add(new PieEntry(value4 != null ? value4 : 0, ""));

        PieDataSet dataSet = new PieDataSet(pieEntries, "Election Results");

        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0f, 40f));
        dataSet.a1(5f);
        ArrayList<Integer> colors = new ArrayList<>();
//        低压力 蓝色
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
//        中压力 绿色
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
//        高压力 橙色
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
//            不带压力精神高度紧张状态 红色
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        //颜色
        dataSet.O0(colors);

        ChartData pieChartData = new PieChartData(dataSet);

        // Slice values go through PercentValueFormatter, matching the percent mode set in
        // setupPieChart.
        pieChartData.u(new PercentValueFormatter());
        pieChartData.t(false);

        //数据
        pieChart.setData(pieChartData);

        pieChart.q(null);

        //刷新
        pieChart.invalidate();
    }

    /**
     * Moves currentDate forward seven days and reloads, unless it already lies in the current
     * week. The guard needs both the same week-of-year number as now and a gap under eight days
     * (691,200,000 ms), since the week number alone would also match the same-numbered week of
     * another year. For example, a date two days before today, within today's week, returns with
     * nothing changed.
     */
    private void showNextWeek() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date1 = format.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            Calendar calendar2 = Calendar.getInstance();
            int wee1 = calendar.get(Calendar.WEEK_OF_YEAR);
            int wee2 = calendar2.get(Calendar.WEEK_OF_YEAR);
//            不可以滑动到当前周
            if (wee1 == wee2 && Math.abs(calendar2.getTimeInMillis() - calendar.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000) {
                return;
            }

            // Adding to DAY_OF_YEAR rolls over month and year ends, so a step from the last days
            // of one year lands in the next.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            currentDate = format.format(calendar.getTime());
            String[] weekRange = viewModel.weekRange(currentDate);
            String dateTimeString = formatMonthDay(weekRange[0]) + "-" + formatMonthDay(weekRange[1]);
            LogUtil.e("toNextDay : " + dateTimeString);
            dateText.setText(dateTimeString);

            // Clearing happens before the fetch so the new week's results are not mixed with the
            // old ones; the fetch takes the id from watchData.
            clearCharts();
            viewModel.clearData();
            viewModel.fetchWeekData(app, currentDate, watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back seven days with no lower limit and reloads the same way as showNextWeek; no
     * current-week guard is needed going backward.
     */
    private void showPreviousWeek() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date1 = format.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            currentDate = format.format(calendar.getTime());
            String[] weekRange = viewModel.weekRange(currentDate);
            String dateTimeString = formatMonthDay(weekRange[0]) + "-" + formatMonthDay(weekRange[1]);
            LogUtil.e("toPreWeek : " + dateTimeString);
            dateText.setText(dateTimeString);


            clearCharts();
            viewModel.clearData();
            viewModel.fetchWeekData(app, currentDate, watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the arrows, the date picker and the read-out views, and registers the LiveData
     * observers that fill them. The observers are bound to the view lifecycle owner, so LiveData
     * delivers values only once the view is started, after onCreateView has also run initCharts
     * and set the chart fields.
     */
    private void initView(View view) {

        ImageView preImage = view.findViewById(R.id.iv_pre);
        preImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousWeek();
                // checkIsToday runs after the move so the today flag, and with it the next arrow's
                // visibility, follows the new currentDate.
                viewModel.checkIsToday(currentDate);
            }
        });

        ImageView nextImage = view.findViewById(R.id.iv_next);
        // Sets the flag for the starting date, so the next arrow can be hidden before any
        // navigation.
        viewModel.checkIsToday(currentDate);
//        不可以查看今天之后的数据（当前周之后）
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextWeek();
                viewModel.checkIsToday(currentDate);
            }
        });

        LinearLayout dateLy = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        // Shows a single day first; onViewCreated replaces it with the full week range.
        dateText.setText(formatMonthDay(currentDate));

        dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // Calendar.getInstance starts from now and only year, month and day are
                        // replaced; the dialog's month is treated as 1-based, so 3 becomes
                        // Calendar month 2, and the picked day itself becomes currentDate.
                        Calendar ca = Calendar.getInstance();
                        ca.set(Calendar.YEAR, year);
                        ca.set(Calendar.MONTH, month - 1);
                        ca.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String finalDate = format.format(ca.getTime());
                        String[] weekRange = viewModel.weekRange(finalDate);
                        String dateTimeString = formatMonthDay(weekRange[0]) + "-" + formatMonthDay(weekRange[1]);
                        dateText.setText(dateTimeString);
                        currentDate = finalDate;
                        clearCharts();
                        viewModel.clearData();
                        viewModel.checkIsToday(currentDate);
                        viewModel.fetchWeekData(app, currentDate, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                dialog.setSelectedDate(currentDate);
            }
        });
        selectTime = view.findViewById(R.id.tv_select_time);
        selectHint = view.findViewById(R.id.tv_select_str1);
        selectStatusValue = view.findViewById(R.id.tv_select_status_value);
        selectStatus = view.findViewById(R.id.tv_select_status);
        TextView keywordValue = view.findViewById(R.id.tv_keyword_value);
        TextView keywordStatus = view.findViewById(R.id.tv_keyword_status);
        TextView keywordRange = view.findViewById(R.id.tv_keyword_range_value);
        TextView relax = view.findViewById(R.id.tv_relax);
        TextView suitable = view.findViewById(R.id.tv_suit);
        TextView mid = view.findViewById(R.id.tv_middle);
        TextView strong = view.findViewById(R.id.tv_strong);

        // Draws the week's line and preselects the list's first item in the read-out; that item is
        // first in delivery order, which need not be the lowest index, because only the chart
        // entries are sorted. A null or empty list leaves the cleared placeholders in place.
        viewModel.getHistogramData().observe(getViewLifecycleOwner(), new Observer<List<PressureItem>>() {
            @Override
            public void onChanged(List<PressureItem> pressureItemList) {
                if (pressureItemList != null && pressureItemList.size() > 0) {

                    updateLineChart(pressureItemList);

                    PressureItem pressureItem = pressureItemList.get(0);
                    selectStatusValue.setText(String.valueOf(pressureItem.getValue()));
                    String status = viewModel.levelLabel(app, pressureItem.getValue());
                    selectStatus.setText(status);
                    selectTime.setText(formatDateOfValue(pressureItem.getIndex()));

                    selectHint.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fills the pie and four percentage labels from keys 1 to 4, showing "0%" for a missing
        // key, so {2=35} gives "0%", "35%", "0%", "0%". A null map blanks the labels but leaves
        // the pie as it was.
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap<Integer, Integer>>() {
            @Override
            public void onChanged(HashMap<Integer, Integer> statusMap) {

                if (statusMap != null) {
                    updatePieChart(statusMap);
                    String value1 = statusMap.get(1) != null ? statusMap.get(1) + "%" : "0%";
                    String value2 = statusMap.get(2) != null ? statusMap.get(2) + "%" : "0%";
                    String value3 = statusMap.get(3) != null ? statusMap.get(3) + "%" : "0%";
                    String value4 = statusMap.get(4) != null ? statusMap.get(4) + "%" : "0%";

                    relax.setText(value1);
                    suitable.setText(value2);
                    mid.setText(value3);
                    strong.setText(value4);
                } else {

                    relax.setText("");
                    suitable.setText("");
                    mid.setText("");
                    strong.setText("");
                }

            }
        });

        viewModel.getAverageData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                // -1 marks the case of no average: the value shows "--" and the level label is
                // blank, while any other number is shown with its level label.
                if (value != -1) {
                    String description = viewModel.levelLabel(app, value);
                    keywordValue.setText(String.valueOf(value));
                    keywordStatus.setText(description);
                } else {
//                    default value
                    keywordValue.setText("--");
                    keywordStatus.setText("");
                }
            }
        });

        viewModel.getRangeData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String range) {
                keywordRange.setText(range);
            }
        });

        viewModel.getTodayFlag().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isToday) {
                if (isToday != null) {
                    // INVISIBLE rather than GONE, so the arrow keeps its space and the date row
                    // does not shift when it hides.
                    nextImage.setVisibility(isToday ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the watch id, resolves its watch data from the current user, sets currentDate to
     * today, and gets a view model scoped to this fragment, which outlives configuration changes.
     * All of these must be set before onCreateView, because initView uses the view model at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }

        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        currentDate = TimeUtil.getDay();
        viewModel = new ViewModelProvider(this).get(PressureWeekViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before initCharts; observers registered there receive nothing until the
        // view is started, so the chart fields are set by the time they draw.
        View view = inflater.inflate(R.layout.fragment_pressure_week, container, false);
        initView(view);
        initCharts(view);
        return view;
    }

    /**
     * Once the views exist, shows the starting week's range and starts the first fetch, using the
     * eid argument directly rather than watchData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] weekRange = viewModel.weekRange(currentDate);
        String dateTimeString = formatMonthDay(weekRange[0]) + "-" + formatMonthDay(weekRange[1]);
        dateText.setText(dateTimeString);
        viewModel.fetchWeekData(app, currentDate, eid);
    }


}
