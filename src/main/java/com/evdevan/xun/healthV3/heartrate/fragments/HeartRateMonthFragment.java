/*
 * Shows one month of per-day heart-rate ranges for one device as a candlestick chart, with arrows
 * and a date dialog for changing the month. The selected day is kept in the yyyyMMdd string date,
 * which every date helper parses. Each month change rewrites date, clears the chart and the view
 * model, and asks the view model to load that month. The view model publishes results through
 * LiveData that initView observes: the histogram list drives updateChart and the selection labels,
 * and the other streams fill summary text views and toggle the next arrow. onCreate must run first
 * to set eid, date and the view model, and the chart must be bound before histogram values reach
 * updateChart.
 */
package com.evdevan.xun.healthV3.heartrate.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.CandleStickChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.CandleEntry;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.CandleDataSet;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.HeartRateDay;
import com.welderex.wear.Highlight;
import com.welderex.wear.CandleBarData;
import com.welderex.wear.OnChartValueSelectedListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.heartrate.viewmodels.HeartRateMonthViewModel;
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
import java.util.List;
import java.util.Locale;

public class HeartRateMonthFragment extends Fragment {
    /**
     * Device id read from the "eid" argument; it is passed to the view model on the first load and
     * used to look up watchData.
     */
    private String eid;

    private HeartRateMonthViewModel viewModel;

    /**
     * Currently selected day as yyyyMMdd; all parsing helpers assume this format, so
     * TimeUtil.getDay() and every writer must keep it. Arrow moves reset it to the first of the
     * target month, while the dialog keeps the chosen day.
     */
    private String date;

    private BralalorApp bralalorApp;
    private WatchData watchData;

    private TextView dateText;
    private TextView selectTimeText;
    private TextView selectValueText;
    private CandleStickChart chart;

    private ConstraintLayout noDataLayout;

    /**
     * Raw comparator that sorts candle entries ascending by their f() value, with equal values
     * comparing as 0; the casts mean it must only be given CandleEntry objects.
     */
    private Comparator entryComparator = new Comparator() {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareCandles((CandleEntry) obj1, (CandleEntry) obj2);
        }

        private int compareCandles(CandleEntry e1, CandleEntry e2) {
            if (e1.f() > e2.f()) return 1;
            else if (e1.f() < e2.f()) return -1;
            return 0;
        }
    };

    /**
     * Called before each reload so the selection labels do not keep showing the previous month's
     * day while new data loads.
     */
    private void clearChart() {
        chart.i();
        selectValueText.setText("--");
        selectTimeText.setText("--");
    }

    /**
     * Returns the 1-based month of date, e.g. Calendar month index 6 gives 7; a parse failure
     * becomes an unchecked RuntimeException rather than an empty label.
     */
    private int getMonthOfDate() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parsed = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar.get(Calendar.MONTH) + 1; // 所选日期的月份 (1-12)
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Length of the selected month taken from the calendar, so a date in a leap-year February
     * yields 29 and a date in a 30-day month yields 30.
     */
    private int getDaysInMonth() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parsed = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 所选月份的天数
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the header text as year, the localized year string, then the 1-based month, with no
     * day; a parse failure or null result gives an empty string instead of throwing.
     */
    private String formatYearMonth(String yyyyMMdd) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parsed = format.parse(yyyyMMdd);
            if (parsed != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsed);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH 从 0 开始

                return year + getString(R.string.year) + month;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Largest b() value across the list, starting from 0, so an empty list or all non-positive
     * values give 0, which updateChart treats as no data.
     */
    private int findMaxCount(List<HeartRateDay> data) {
        int maxCount = 0;
        for (HeartRateDay entry : data) {
            maxCount = Math.max(entry.b(), maxCount);
        }

        return maxCount;
    }

    /**
     * Label for a day: month, the localized month string, day, then the localized day string;
     * input that cannot be parsed gives an empty string.
     */
    private String formatMonthDay(String yyyyMMdd) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parsed = format.parse(yyyyMMdd);
            if (parsed != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsed);

                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH 从 0 开始

                return month + getString(R.string.month) + day + getString(R.string.day);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Must run before any histogram value reaches updateChart, since that method dereferences
     * chart.
     */
    private void bindChart(View view) {
        chart = view.findViewById(R.id.chart_heart_rate);
        configureChart();
    }

    /**
     * Touch is enabled so taps reach the value-selected listener set in updateChart; the empty
     * no-data text leaves noDataLayout as the only empty-state indicator.
     */
    private void configureChart() {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText("");

        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);
        chart.getAxisLeft().g(false);
        chart.getLegend().g(false);
        chart.setExtraBottomOffset(16);
    }

    /**
     * Arguments go in the fragment's Bundle so they survive recreation; only the "eid" key is read
     * back in onCreate.
     */
    public static HeartRateMonthFragment newInstance(String eid, String param2) {
        HeartRateMonthFragment fragment = new HeartRateMonthFragment();
        Bundle args = new Bundle();
        args.putString("eid", eid);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }

        // watchData supplies the eid for every reload after a month change, so it is looked up
        // once here.
        bralalorApp = (BralalorApp) getActivity().getApplication();
        watchData = bralalorApp.getCurUser().queryWatchDataByEid(eid);

        date = TimeUtil.getDay();

        // Scoped to this fragment, so loaded values and LiveData outlive view recreation but not
        // the fragment itself.
        viewModel = new ViewModelProvider(this).get(HeartRateMonthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and observers are set up first, then the chart, then the histogram reset; the
        // actual load follows in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_heart_rate_month, container, false);

        initView(view);
        bindChart(view);
        loadMonthData();
        return view;
    }

    /**
     * Only resets the histogram; the fetch for the current date happens afterwards in
     * recoverMonthData.
     */
    private void loadMonthData() {
        viewModel.resetHistogram();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recoverMonthData();
    }

    /**
     * Uses the eid argument directly, whereas month switches take the eid from watchData.
     */
    private void recoverMonthData() {
        viewModel.loadData(bralalorApp, date, eid);
    }

    /**
     * Moves forward one month unless the selected month is already the current calendar month, so
     * the user cannot browse past the present month.
     */
    private void switchToNextMonth() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // 解析当前日期字符串
            Date parsed = format.parse(date);
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(parsed);

            // 获取当前系统时间
            Calendar today = Calendar.getInstance();

            // 判断当前选择的月份是否等于系统时间的月份
            if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && currentDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                // 当前月份就是系统月份，无需更新
                return;
            }

            // 调整到下一个月
            currentDate.add(Calendar.MONTH, 1);
            // Calendar.add clamps the day, e.g. the 31st plus one month lands on the last day of a
            // shorter month; forcing day 1 keeps date at a stable month start.
            currentDate.set(Calendar.DAY_OF_MONTH, 1); // 设置为下个月的第一天

            // 格式化为新的 date
            date = format.format(currentDate.getTime());

            // 更新显示用的日期文本
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH) + 1; // Calendar.MONTH 从0开始
            String dateStr = year + getString(R.string.year) + month;
            LogUtil.e("toNextMonth : " + dateStr);
            dateText.setText(dateStr);

            // Labels are reset and the view model cleared before the new load, so the old month's
            // values are not shown under the new header.
            clearChart();
            viewModel.clear();
            viewModel.loadData(bralalorApp, date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as switchToNextMonth but with no lower bound, so any earlier month can be
     * reached.
     */
    private void switchToPreviousMonth() {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // 解析当前日期字符串
            Date parsed = format.parse(date);
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(parsed);

            // 调整到上一个月
            currentDate.add(Calendar.MONTH, -1);
            currentDate.set(Calendar.DAY_OF_MONTH, 1); // 设置为上个月的第一天

            // 格式化为新的 date
            date = format.format(currentDate.getTime());

            // 更新显示用的日期文本
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH) + 1; // Calendar.MONTH 从0开始
            String dateStr = year + getString(R.string.year) + month;
            LogUtil.e("toPreMonth : " + dateStr);
            dateText.setText(dateStr);
            clearChart();
            viewModel.clear();
            viewModel.loadData(bralalorApp, date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds axes, the selection listener and the data set from the given list each time a
     * non-empty histogram arrives.
     */
    private void updateChart(List<HeartRateDay> data) {
        XAxis xAxis = chart.getXAxis();

        // 配置 X 轴
        xAxis.O(false);
        xAxis.L(31f);
        xAxis.M(-0.5f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(32);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(10f);
        xAxis.K(new DashPathEffect(new float[]{10f, 10f}, 0f));

        // 自定义 X 轴标签
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String formatVal = "";
                LogUtil.e("xAxis x = " + value);
                int x = (int) value;
                if (x == 4 || x == 11 || x == 18 || x == 25) {
                    int curMonth = getMonthOfDate();
                    int maxDay = getDaysInMonth();
                    if (x > maxDay) {
                        formatVal = curMonth + "/" + maxDay;
                    } else if (x < 1) {
                        formatVal = curMonth + "/1";
                    } else {
                        formatVal = curMonth + "/" + x;
                    }
                }
                return formatVal;
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        // A positive maximum means at least one day has data, so the empty-state layout is hidden;
        // otherwise it is shown.
        int maxItem = findMaxCount(data);
        if (maxItem > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        rightAxis.N(false);

        rightAxis.l(10f, 10f, 0f);
        // At least 200 is passed, so a maximum of 150 still gives 200 while 230 gives 230.
        rightAxis.L(Math.max(maxItem, 200)); // 设置Y轴最大值
        // 40 is used only when data exists, and 0 for an empty month.
        rightAxis.M(maxItem > 0 ? 40f : 0f); // 设置Y轴最小值
        rightAxis.T(4);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(10f);
        // Right-axis labels show the value truncated to an int, e.g. 87.6 becomes 87.
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        // The listener is replaced on every update; it rounds the highlight's h() value and looks
        // up the day whose d() matches, reading the current histogram rather than the tapped
        // entry.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // 根据选中的点获取数据
                int day = Math.round(h.h());
                HeartRateDay selectDay = findDayByIndex(day);
                if (selectDay != null) {
                    String value = selectDay.c() + "-" + selectDay.b();
                    // Shows "--" when both c() and b() are zero or below, otherwise c()-b(), e.g.
                    // 58-112.
                    selectValueText.setText(selectDay.c() <= 0 && selectDay.b() <= 0 ? "--" : value);
                    selectTimeText.setText(formatMonthDay(selectDay.a()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // 创建数据集
        List<CandleEntry> entries = new ArrayList<>();
        // Each day becomes one candle at x = d(), with b() as the high and c() as the low, each
        // pair passed twice.
        for (int index = 0; index < data.size(); index++) {
            int high = data.get(index).b();
            int low = data.get(index).c();
            // A day whose two values match would draw with zero height, so high is raised by 1,
            // e.g. 72 and 72 become 73 and 72.
            if (low == high) {
                high += 1;
            }

            int x = data.get(index).d();
            entries.add(new CandleEntry(x, high, low, high, low));
        }

        Collections.sort(entries, entryComparator);

        // When the chart already holds data with a positive f() count, the first data set gets the
        // new entries in place; otherwise a new styled set is built and attached.
        if (null != chart && chart.getData() != null &&
                ((CandleBarData) chart.getData()).f() > 0) {
            CandleDataSet set1 = (CandleDataSet) ((CandleBarData) chart.getData()).e(0);
            set1.setValues(entries);
            ((CandleBarData) chart.getData()).s();
            chart.w();
        } else {
            CandleDataSet candleDataSet = new CandleDataSet(entries, "heart");
            candleDataSet.i(false);
            candleDataSet.t(false);
            // Bound to AxisDependency.RIGHT so the candles use the right axis configured above.
            candleDataSet.M0(YAxis.AxisDependency.RIGHT);
            candleDataSet.e1(getResources().getColor(R.color.health_report_chart_candle_color));
            candleDataSet.f1(Paint.Style.FILL);
            candleDataSet.g1(getResources().getColor(R.color.health_report_chart_candle_color));
            candleDataSet.h1(Paint.Style.FILL);
            candleDataSet.d1(0.3f);
            candleDataSet.Z0(Color.TRANSPARENT);

            CandleBarData candleData = new CandleBarData(candleDataSet);
            chart.setData(candleData);
        }
        chart.invalidate(); // Refresh chart
    }

    /**
     * Linear search of the current histogram value for the day whose d() equals index; returns
     * null when the histogram has no value or no day matches, and the caller then leaves the
     * labels unchanged.
     */
    private HeartRateDay findDayByIndex(int index) {
        List<HeartRateDay> data = (List<HeartRateDay>) viewModel.getHistogram().getValue();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                HeartRateDay day = data.get(i);
                if (day.d() == index) {
                    return day;
                }
            }
        }
        return null;
    }

    /**
     * Wires the three date controls, finds the text views, and registers LiveData observers tied
     * to the view lifecycle, so they stop delivering once the view is destroyed.
     */
    private void initView(View view) {
        ImageView pre = view.findViewById(R.id.iv_pre);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPreviousMonth();
                // Runs after the switch so the view model sees the new date when updating the
                // today state.
                viewModel.updateIsToday(date);
            }
        });
        ImageView next = view.findViewById(R.id.iv_next);
        // Gives the isToday observer registered below a value for the starting date.
        viewModel.updateIsToday(date);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNextMonth();
                viewModel.updateIsToday(date);
            }
        });
        LinearLayout choseDateLy = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        dateText.setText(formatYearMonth(date));
        noDataLayout = view.findViewById(R.id.chart_step_no_data_layout);
        choseDateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建日期选择对话框
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int dayOfMonth) {
                        // 处理选中的日期
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1); // Calendar的月份从0开始，因此需要减1
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String selectedDate = sdf.format(calendar.getTime());
                        String formatYearMonth = formatYearMonth(selectedDate);
                        dateText.setText(formatYearMonth);
                        // Unlike the arrows, the chosen day is kept as is; clearing, the
                        // today-state update and the reload then follow in the same order as the
                        // month switches.
                        date = selectedDate;
                        clearChart();
                        viewModel.clear();
                        viewModel.updateIsToday(date);
                        viewModel.loadData(bralalorApp, date, watchData.getEid());
                    }
                });

                dialog.init();
                dialog.show();
                dialog.setSelectedDate(date);
            }
        });

        selectValueText = view.findViewById(R.id.tv_select_value);
        selectTimeText = view.findViewById(R.id.tv_select_time);
        TextView lastTime = view.findViewById(R.id.tv_last_time);
        TextView last = view.findViewById(R.id.tv_last);
        TextView rangeRight = view.findViewById(R.id.tv_range_right);
        TextView rangeLeft = view.findViewById(R.id.tv_range_left);
        TextView rangePer = view.findViewById(R.id.tv_range_per);
        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List<HeartRateDay>>() {
            @Override
            public void onChanged(List<HeartRateDay> heartRateDays) {
                // A non-empty list redraws the chart and preselects its first day. A null or empty
                // list hides the time label and shows the no-data layout.
                if (heartRateDays != null && heartRateDays.size() > 0) {
                    selectTimeText.setVisibility(View.VISIBLE);
                    updateChart(heartRateDays);
                    HeartRateDay day = heartRateDays.get(0);
                    String valText = day.c() + "-" + day.b();
                    selectValueText.setText(day.c() <= 0 && day.b() <= 0 ? "--" : valText);
                    selectTimeText.setText(formatMonthDay(day.a()));
                } else {
                    selectTimeText.setVisibility(View.GONE);
                    // The chart itself is not cleared here; month changes clear it through
                    // clearChart before loading.
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The localized prefix is concatenated directly with the value string.
                String content = getString(R.string.the_last_value_time) + s;
                lastTime.setText(content);
            }
        });

        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                last.setText(s);
            }
        });

        viewModel.getMin().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                rangeLeft.setText(s);
            }
        });

        viewModel.getMax().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // rangePer is hidden when the max text is empty and shown otherwise.
                rangePer.setVisibility(s.equals("") ? View.GONE : View.VISIBLE);
                rangeRight.setText(s);
            }
        });

        viewModel.getIsToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean s) {
                if (null != s) {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the header layout
                    // does not shift; a null value leaves the arrow unchanged.
                    next.setVisibility(s ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

}
