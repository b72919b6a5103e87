/*
 * Shows one month of pressure scores for one watch: a line chart with one point per day, a pie
 * chart of four score bands, an average score and a range text. All of this keys off selectedDate,
 * a yyyyMMdd string. The previous and next arrows and the date dialog rewrite it, reset the
 * selection text and ask PressureMonthViewModel to fetch that month. The view model publishes its
 * results through LiveData. Observers registered in initView push each list, map, average and
 * range into the charts and text views. onCreate must run first, because it sets app, watchData,
 * selectedDate and viewModel, which every later step reads.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.PressureRecord;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.pressure.viewmodels.PressureMonthViewModel;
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
import java.util.Objects;

public class PressureMonthFragment extends Fragment {

    private TextView dateText;
    private TextView selectStrView;
    private TextView selectTimeView;
    private TextView selectStatusView;
    private TextView selectStatusValueView;

    private LineChart lineChart;
    private PieChart pieChart;

    private String eid;
    /**
     * Always a yyyyMMdd string that the month helpers parse. Month navigation sets it to day 1 of
     * the new month, while the date dialog keeps the picked day.
     */
    private String selectedDate;
    private BralalorApp app;
    /**
     * Looked up once in onCreate from eid. Month navigation and the date dialog pass its eid to
     * the fetch, while the first fetch in onViewCreated passes the argument eid directly.
     */
    private WatchData watchData;
    private PressureMonthViewModel viewModel;

    /**
     * Puts the selection texts back to placeholders before another month loads. The histogram
     * observer fills them again only for a non-empty list, so a month without records keeps "--"
     * and the hidden label.
     */
    private void resetViews() {
        lineChart.i();
        pieChart.i();
        selectStrView.setVisibility(View.GONE);
        selectStatusValueView.setText("--");
        selectStatusView.setText("");
        selectTimeView.setText("--");
    }

    /**
     * Expects a 1-based month from the date dialog and converts it to Calendar's 0-based field.
     * For example, (2024, 3, 5) sets MONTH to 2 and formats as "20240305".
     */
    private String formatDate(int year, int month, int day) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month - 1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(selectedCalendar.getTime());
    }

    /**
     * Returns the 1-based month of selectedDate as text without padding. For example, "20240315"
     * gives Calendar MONTH 2, which becomes "3". A parse failure is rethrown unchecked and stops
     * the caller, unlike formatDateTitle, which falls back to an empty string.
     */
    private String getSelectedMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(selectedDate); // 解析"yyyyMMdd"格式的时间字符串到Date对象
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 使用Date对象设置Calendar
            return String.valueOf((calendar.get(Calendar.MONTH)) + 1); // 获取月份，注意月份需要加1，因为Calendar的MONTH是从0开始的
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives the number of days in the month of selectedDate. For example, "20240215" gives 29 and
     * "20230215" gives 28. The x-axis formatter uses it to label the last day.
     */
    private int getMaxDayOfMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(selectedDate); // 解析字符串到Date对象
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 使用Date对象设置Calendar
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取最大天数
            return maxDay;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the header as year, the localized year string, then the month number without padding.
     * For example, "20240315" gives 2024 + year string + 3. Unparseable input yields an empty
     * title instead of an exception.
     */
    private String formatDateTitle(String selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(selectedDate); // 解析yyyyMMdd格式的字符串为Date对象
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 使用Date对象设置Calendar
            int year = calendar.get(Calendar.YEAR); // 获取年份
            int month = calendar.get(Calendar.MONTH) + 1; // 获取月份，+1是因为Calendar中的月份是从0开始的
            return year + getString(R.string.year) + month;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs after the layout is inflated and after initView. The LiveData observers that write into
     * these charts only deliver once the view lifecycle is started, which is after onCreateView
     * has returned with both charts bound.
     */
    private void bindCharts(View view) {
        lineChart = view.findViewById(R.id.chart_pressure);
        pieChart = view.findViewById(R.id.chart_pie);

        setupLineChart();
        setupPieChart();
    }

    private void setupLineChart() {
        lineChart.setBackgroundColor(Color.WHITE);

        // 去掉图表描述
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.no_chart_data));
        lineChart.setTouchEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);

        // 设置轴和网格样式
        YAxis leftAxis = lineChart.getAxisLeft(); // 左边Y轴
        leftAxis.g(false);

        lineChart.getLegend().g(false); // 获取底部图例并去掉

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.O(false);
        xAxis.L(32f);
        xAxis.M(1f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(31, true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12f);
        // Labels only a few days so the axis stays readable. This reparses selectedDate on each
        // call, so after the month changes the last-day label follows the new month's length.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float x, AxisBase axis) {
                LogUtil.e("xAxis x = " + x);
                int day = (int) x;
                // For a 30-day month, the values 1, 8, 15, 24 and 30 get labels and every other
                // day gets an empty string. In a 31-day month, 30 stays blank and 31 is shown.
                if (day == 1 || day == 8 || day == 15 || day == 24 || day == getMaxDayOfMonth()) {
                    return String.valueOf(day);
                }
                return "";
            }
        });


        YAxis axisRight = lineChart.getAxisRight();
        axisRight.l(10f, 10f, 0f);
        axisRight.L(100f);
        axisRight.M(0f);
        axisRight.h(getResources().getColor(R.color.app_score_color));
        axisRight.i(12f);
        axisRight.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        // Tapping a point replaces the score, level and date shown above the chart. Before any
        // tap, those texts hold the first record that the histogram observer received.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlighted values are floats and are rounded to whole numbers. For example,
                // 57.6 becomes 58, and the level label is looked up from that rounded score.
                int pressure = Math.round(h.j());
                String level = viewModel.levelLabel(app, pressure);
                selectStatusValueView.setText(String.valueOf(pressure));
                selectStatusView.setText(level);
                int day = Math.round(h.h());
                // The month comes from selectedDate and the day from the tapped point. For
                // example, month "3" and day 5 give 3 + month string + 5 + day string.
                String dateText = getSelectedMonth() + getString(R.string.month) + day + getString(R.string.day);
                selectTimeView.setText(dateText);
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Percent mode is turned on here. The four band percentages under the chart are written
     * separately by the pie observer from the raw map values.
     */
    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        pieChart.getDescription().g(false);
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_pressure_percent));
        pieChart.setCenterTextSize(10f);

        pieChart.setRotationEnabled(true);
        pieChart.getLegend().g(false);
    }

    public PressureMonthFragment() {}

    /**
     * Stores the first parameter under "eid", which onCreate reads back. The second parameter is
     * stored under "param2".
     */
    public static PressureMonthFragment newInstance(String param1, String param2) {
        PressureMonthFragment fragment = new PressureMonthFragment();
        Bundle args = new Bundle();
        args.putString("eid", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Orders entries by the float that f() returns, using explicit comparisons that return 1, -1
     * or 0 rather than a subtraction cast to int.
     */
    private Comparator entryComparator = new Comparator<Entry>() {
        @Override
        public int compare(Entry entry1, Entry entry2) {
            if (entry1.f() > entry2.f()) {
                return 1;
            } else if (entry1.f() < entry2.f()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Turns the view model's record list into chart points, with one point per record. The records
     * must be PressureRecord instances, or the cast throws ClassCastException.
     */
    private void setLineEntries(List pressures) {
        List<Entry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < pressures.size(); i++) {
            PressureRecord pressureRecord = (PressureRecord) pressures.get(i);
            // A day index is shifted by one to get the day of the month, so index 0 is plotted at
            // x = 1. This matches the 1-based labels of the x-axis formatter.
            entries.add(new Entry((pressureRecord.getDayIndex() + 1), pressureRecord.getScore()));
        }
        Collections.sort(entries, entryComparator); // 根据X值对数据点进行排序
        LineDataSet dataSet;
        // If the chart already holds data with at least one data set, the first set is reused and
        // handed the new entries. Otherwise a new set is created, styled, bound to the right axis
        // and wrapped in a fresh LineData.
        if (Objects.nonNull(lineChart) && Objects.nonNull(lineChart.getData()) && ((LineData)lineChart.getData()).f() > 0) {
            dataSet = (LineDataSet) ((LineData) lineChart.getData()).e(0);
            dataSet.X0(entries);
            ((LineData)lineChart.getData()).s();
            lineChart.w();
        } else {
            dataSet = new LineDataSet(entries, "");
            dataSet.i(false);
            dataSet.t(false);

            dataSet.l1(true);
            for (int i = 0; i < entries.size(); i++) {
                float x = entries.get(i).c();
                if (x >= 1 && x <= 29) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
                }else if (x >=30 && x <=59) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
                }else if (x >=60 && x <=79) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
                }else if (x >=80 && x <=99) {
                    colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
                }
            }

            dataSet.h1(colors);

            dataSet.N0(getResources().getColor(R.color.picker_text)); // 曲线颜色
            // The right axis is the one configured in setupLineChart, and its formatter prints
            // values truncated to whole numbers.
            dataSet.M0(YAxis.AxisDependency.RIGHT); // 应用右侧Y轴
            dataSet.Z0(0);
            LineData lineData = new LineData(dataSet); // 创建包含所有数据点的LineData
            lineChart.setData(lineData); // 设置数据到LineChart
        }
        // Both branches reach this redraw, so a new month shows without waiting for another layout
        // pass.
        lineChart.invalidate(); // 刷新图表以显示更新后的数据
    }

    /**
     * Expects Integer values under the Integer keys 1 to 4, one for each score band. The four
     * slices are always built in that key order.
     */
    private void setPieEntries(HashMap sourceMap) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        Integer v1 = (Integer) sourceMap.get(1);
        Integer v2 = (Integer) sourceMap.get(2);
        Integer v3 = (Integer) sourceMap.get(3);
        Integer v4 = (Integer) sourceMap.get(4);
        // A missing band becomes a zero-sized slice, so the slice count and colour order stay
        // fixed. For example, {1:20, 3:80} gives slices 20, 0, 80 and 0.
        entries.add(new PieEntry(v1 == null ? 0 : v1.intValue(), ""));
        entries.add(new PieEntry(v2 == null ? 0 : v2.intValue(), ""));
        entries.add(new PieEntry(v3 == null ? 0 : v3.intValue(), ""));
        entries.add(new PieEntry(v4 == null ? 0 : v4.intValue(), ""));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);

        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0, 40));
        dataSet.a1(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        // The colours line up by position with keys 1 to 4. They also match the order of the
        // relax, suit, middle and strong text views filled by the pie observer.
        dataSet.O0(colors);

        PieChartData data = new PieChartData(dataSet);
        data.u(new PercentValueFormatter());
        data.t(false);

        pieChart.setData(data);

        // undo all highlights
        pieChart.q(null);
        pieChart.invalidate();
    }

    /**
     * Steps one month forward and stores the first day of that month, e.g. "20240131" becomes
     * "20240201". Adding the month first clamps the day to the month's end, and the day is then
     * reset to 1. It returns without any change when the selected month and year equal the
     * current month and year.
     */
    private void moveToNextMonth() {
        // 从selectedDate字符串解析出日期
        DateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormatter.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar todayCal = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)) {
                return ;
            }
            calendar.add(Calendar.MONTH, 1); // 月份加一
            calendar.set(Calendar.DAY_OF_MONTH, 1); // 重置日期为1号

            selectedDate = dateFormatter.format(calendar.getTime()); // 更新selectedDate

            // 更新显示
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
            String dateTitle = year + getString(R.string.year) + month;
            LogUtil.e("toNextMonth : " + dateTitle);
            dateText.setText(dateTitle);
            // Clears the old month's selection before the fetch, so stale values do not remain if
            // the new month turns out empty.
            resetViews();
            viewModel.fetchMonthData(app, selectedDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lower limit, unlike moveToNextMonth, which stops at the current month. Each step
     * resets the views and fetches the new month.
     */
    private void moveToPreviousMonth() {
        // 从selectedDate字符串解析出日期
        DateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormatter.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding -1 month first clamps the day to the shorter month, and then the day is set
            // to 1. For example, "20240331" becomes Feb 29 and then "20240201".
            calendar.add(Calendar.MONTH, -1); // 月份减一
            calendar.set(Calendar.DAY_OF_MONTH, 1); // 重置日期为1号
            selectedDate = dateFormatter.format(calendar.getTime()); // 更新selectedDate

            // 更新显示
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
            String dateTitle = year + getString(R.string.year) + month;
            LogUtil.e("toPreMonth : " + dateTitle);
            dateText.setText(dateTitle);
            resetViews();
            viewModel.fetchMonthData(app, selectedDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the month navigation and the date dialog, caches the text views, and registers one
     * observer per view model LiveData. It runs before bindCharts, and viewModel must already
     * exist from onCreate.
     */
    private void initView(View root) {
        // 点击上一个返回按钮点击事件
        ImageView preView = root.findViewById(R.id.iv_pre);
        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToPreviousMonth();
                // Runs after the move, so the today flag is computed for the new selectedDate and
                // the next arrow's visibility follows it.
                viewModel.checkIsToday(selectedDate);
            }
        });
        ImageView nextView = root.findViewById(R.id.iv_next);
        // Computes the flag once for the starting date, so the next arrow is hidden from the start
        // when the current month is shown.
        viewModel.checkIsToday(selectedDate);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNextMonth();
                viewModel.checkIsToday(selectedDate);
            }
        });


        // 点击时间对话框点击事件
        LinearLayout dateLy = root.findViewById(R.id.date_ly);
        dateText = root.findViewById(R.id.tv_date);
        dateText.setText(formatDateTitle(selectedDate));
        dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getContext());
                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String dateTitle = year + getString(R.string.year) + month;
                        dateText.setText(dateTitle);
                        // Keeps the exact picked day, unlike the arrows, which reset to day 1. The
                        // title above is built from the month value as it arrives from the dialog.
                        selectedDate = formatDate(year, month, day);
                        resetViews();
                        // Clears the view model's data before the new fetch, and the flag is
                        // recomputed for the picked date before fetching.
                        viewModel.clearData();
                        viewModel.checkIsToday(selectedDate);
                        viewModel.fetchMonthData(app, selectedDate, watchData.getEid());
                    }
                });
                dateSelectDialog.init();
                dateSelectDialog.show();
                dateSelectDialog.setSelectedDate(selectedDate);
            }
        });
        selectTimeView = root.findViewById(R.id.tv_select_time);
        selectStrView = root.findViewById(R.id.tv_select_str1);

        selectStatusValueView = root.findViewById(R.id.tv_select_status_value);
        selectStatusView = root.findViewById(R.id.tv_select_status);

        TextView keywordValueView = root.findViewById(R.id.tv_keyword_value);
        TextView keywordStatusView = root.findViewById(R.id.tv_keyword_status);

        TextView keywordRangeValueView = root.findViewById(R.id.tv_keyword_range_value);

        TextView relaxView = root.findViewById(R.id.tv_relax);
        TextView suitView = root.findViewById(R.id.tv_suit);
        TextView middleView = root.findViewById(R.id.tv_middle);
        TextView strongView = root.findViewById(R.id.tv_strong);

        viewModel.getHistogramData().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List pressure) {
                updateLineChart(pressure);
            }

            private void updateLineChart(List pressures) {
                // A null or empty list returns early and leaves the placeholders set by
                // resetViews. The line chart is also not updated in that case.
                if (Objects.isNull(pressures) || pressures.size() <= 0) {
                    return ;
                }
                setLineEntries(pressures);
                // The summary shows the first record in the list as received. setLineEntries sorts
                // its own copy of the points, not this list, so this need not be the earliest day.
                PressureRecord pressureRecord = (PressureRecord) pressures.get(0);
                selectStatusValueView.setText(String.valueOf(pressureRecord.getScore()));
                selectStatusView.setText(viewModel.levelLabel(app, pressureRecord.getScore()));
                int day = pressureRecord.getDayIndex() + 1;
                String dateText = getSelectedMonth() + getString(R.string.month) + day + getString(R.string.day);
                selectTimeView.setText(dateText);
                selectStrView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap>() {

            @Override
            public void onChanged(HashMap map) {
                updatePieChart(map);
            }

            private void updatePieChart(HashMap sourceMap) {
                if (Objects.nonNull(sourceMap)) {
                    setPieEntries(sourceMap);
                    // Each band shows its raw map value with a percent sign, so 25 becomes "25%".
                    // A missing key shows "0%", and a null map sets all four to "--".
                    String sourceStr1 = sourceMap.get(1) == null ? "0%" : sourceMap.get(1) + "%";
                    String sourceStr2 = sourceMap.get(2) == null ? "0%" : sourceMap.get(2) + "%";
                    String sourceStr3 = sourceMap.get(3) == null ? "0%" : sourceMap.get(3) + "%";
                    String sourceStr4 = sourceMap.get(4) == null ? "0%" : sourceMap.get(4) + "%";


                    relaxView.setText(sourceStr1);
                    suitView.setText(sourceStr2);
                    middleView.setText(sourceStr3);
                    strongView.setText(sourceStr4);

                } else {
                    relaxView.setText("--");
                    suitView.setText("--");
                    middleView.setText("--");
                    strongView.setText("--");
                }
            }
        });
        viewModel.getAverageData().observe(getViewLifecycleOwner(), new Observer<Integer>() {

            @Override
            public void onChanged(Integer integer) {
                updateScore(integer);
            }

            private void updateScore(Integer score) {
                // -1 marks a month with no average and shows "--" with an empty level. Any other
                // value is shown together with its level label.
                if (score != -1) {
                    String level = viewModel.levelLabel(app, score);
                    keywordValueView.setText(String.valueOf(score));
                    keywordStatusView.setText(level);
                } else {
                    keywordValueView.setText("--");
                    keywordStatusView.setText("");
                }
            }
        });
        viewModel.getRangeData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateRange(s);
            }

            private void updateRange(String range) {
                keywordRangeValueView.setText(range);
            }
        });

        viewModel.getTodayFlag().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateNextVisibility(aBoolean);
            }

            private void updateNextVisibility(Boolean isToday) {
                if (Objects.nonNull(isToday)) {
                    // INVISIBLE keeps the arrow's space in the layout, so the header does not
                    // shift when the flag changes. A null flag leaves the visibility as it is.
                    nextView.setVisibility(isToday ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }
        app = (BralalorApp) (getActivity().getApplication());
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        // The other methods parse this value as yyyyMMdd, so TimeUtil.getDay() must return that
        // pattern or getSelectedMonth throws.
        selectedDate = TimeUtil.getDay();
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation. The
        // observers are bound to the view lifecycle and are registered again in each initView.
        viewModel = new ViewModelProvider(this).get(PressureMonthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_pressure_month, container, false);
        // initView runs before bindCharts, but neither observer chart update can run yet. LiveData
        // only delivers to a started owner, which happens after this method returns.
        initView(root);
        bindCharts(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch happens once the view exists, so its results reach observers that are
        // already registered. It uses the argument eid and the date set in onCreate.
        viewModel.fetchMonthData(app, selectedDate, eid);
    }

}
