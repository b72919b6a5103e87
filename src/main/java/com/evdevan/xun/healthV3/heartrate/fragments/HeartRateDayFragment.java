/*
 * Shows one day of heart-rate readings for the watch whose eid arrives in the fragment arguments,
 * with the day held in selectedDate as a yyyyMMdd string. HeartRateDayViewModel does the loading;
 * the fragment calls loadData and observes its LiveData for the grouped points, latest value and
 * time, range bounds and whether the day is today. The arrows and the date dialog change
 * selectedDate, then reset the highlight and the view model before reloading. Each histogram
 * update rebuilds the chart with one line data set per group, using minute of day as x and value
 * as y. Tapping a chart point shows its value and time in the selection labels.
 */
package com.evdevan.xun.healthV3.heartrate.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.HeartRatePoint;
import com.welderex.wear.Highlight;
import com.welderex.wear.LineData;
import com.welderex.wear.OnChartValueSelectedListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.heartrate.viewmodels.HeartRateDayViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：心率日界面
 */
public class HeartRateDayFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores param1, read back as eid in onCreate.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";
    private String eid;
    private BralalorApp app;
    private WatchData watchData;
    private TextView dateText;
    /**
     * Parsed and formatted with the pattern yyyyMMdd by every date helper here, so it must keep
     * that form; when parsing fails in previousDay or nextDay it is left unchanged.
     */
    private String selectedDate;
    private TextView selectedTimeText, selectedValueText;
    private ConstraintLayout noDataLayout;
    private LineChart heartRateChart;
    private HeartRateDayViewModel viewModel;
    /**
     * Values go into the arguments Bundle rather than fields so they are still there when the
     * system recreates the fragment.
     */
    public static HeartRateDayFragment newInstance(String param1, String param2) {
        HeartRateDayFragment fragment = new HeartRateDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments eid stays null and is passed on as null to queryWatchDataByEid and
        // loadData.
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        // The cast requires the hosting application object to be a BralalorApp, otherwise it
        // throws ClassCastException.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        selectedDate = TimeUtil.getDay();
        // Scoped to this fragment and created here, so it exists before initView registers
        // observers and survives view recreation.
        viewModel = new ViewModelProvider(this).get(HeartRateDayViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupChart runs after initView, but the observers registered in initView are bound to
        // the view lifecycle and only deliver once it is started, by which time the chart is
        // configured.
        View view = inflater.inflate(R.layout.fragment_heart_rate_day, container, false);
        initView(view);
        setupChart(view);
        loadInitialData();
        return view;
    }

    private void loadInitialData() {
        viewModel.resetHistogram();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load uses the eid from the arguments; reloads after a date change use
        // watchData.getEid().
        viewModel.loadData(app, selectedDate, eid);
    }

    private void initView(View view) {
        ImageView preImg = view.findViewById(R.id.iv_pre);
        preImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousDay();
                // Runs after previousDay so the is-today check sees the new date.
                viewModel.updateIsToday(selectedDate);
            }
        });
        ImageView nextImg = view.findViewById(R.id.iv_next);
        // Sets the flag for the starting date before its observer exists; LiveData hands the
        // latest value to the observer when it is added, so the next arrow is still hidden on
        // today.
        viewModel.updateIsToday(selectedDate);
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextDay();
                viewModel.updateIsToday(selectedDate);
            }
        });
        LinearLayout dateLayout = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        dateText.setText(formatDisplayDate(selectedDate));
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getContext());
                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int dayOfMonth) {
                        getString(R.string.month);
                        getString(R.string.day);
                        // formatDate treats month as 1-based and subtracts one for Calendar, so
                        // month 3 and day 5 become a string ending in 0305.
                        selectedDate = formatDate(year, month, dayOfMonth);
                        dateText.setText(formatDisplayDate(selectedDate));
                        // Clears the selection labels and the view model first so the previous
                        // day's values are not shown while the new day loads.
                        clearHighlight();
                        viewModel.clear();
                        viewModel.updateIsToday(selectedDate);
                        viewModel.loadData(app, selectedDate, watchData.getEid());
                    }
                });
                dateSelectDialog.init();
                dateSelectDialog.show();
                dateSelectDialog.setSelectedDate(selectedDate);
            }
        });
        selectedTimeText = view.findViewById(R.id.tv_select_time);
        selectedValueText = view.findViewById(R.id.tv_select_value);

        noDataLayout = view.findViewById(R.id.chart_step_no_data_layout);//暂无数据

        TextView lastValueTime = view.findViewById(R.id.health_last_value_time);//测试时间
        TextView lastValue = view.findViewById(R.id.tv_last);//心率值
        TextView rangeLeft = view.findViewById(R.id.tv_range_left);
        TextView rangeRight = view.findViewById(R.id.tv_range_right);
        TextView rangePer = view.findViewById(R.id.tv_range_per);
        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List<List<HeartRatePoint>>>() {
            @Override
            public void onChanged(List<List<HeartRatePoint>> result) {
                // With no groups only the time label is hidden; the chart and the no-data layout
                // keep their previous state.
                if (result == null || result.isEmpty()) {
                    selectedTimeText.setVisibility(View.GONE);
                    return;
                }
                updateChartData(result);
                // Takes the final point of the final group as the latest reading; that group must
                // be non-empty, since get(-1) would throw.
                HeartRatePoint lastEntry = result.get(result.size() - 1).get(result.get(result.size() - 1).size() - 1);
                int newValue = lastEntry.getValue();
                // Non-positive readings are shown as "--".
                selectedValueText.setText(newValue <= 0 ? "--" : String.valueOf(newValue));
                selectedTimeText.setText(formatMinutes(lastEntry.getMinuteOfDay()));
                // A point at minute 0 hides the time label even though it has a value.
                selectedTimeText.setVisibility(lastEntry.getMinuteOfDay() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String result) {
                lastValueTime.setText(getString(R.string.health_last_value_time, result));
            }
        });
        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String result) {
                lastValue.setText(result);
            }
        });
        viewModel.getMin().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String result) {
                rangeLeft.setText(result);
            }
        });
        viewModel.getMax().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String result) {
                // An empty max string hides the range separator; result must not be null because
                // equals is called on it.
                rangePer.setVisibility(result.equals("") ? View.GONE : View.VISIBLE);
                rangeRight.setText(result);
            }
        });
        viewModel.getIsToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // INVISIBLE rather than GONE keeps the arrow's layout space, so the date row does
                // not shift on today.
                if (result != null)
                    nextImg.setVisibility(result ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Calendar handles month and year rollover, so the first day of a month steps back to the last
     * day of the previous month. showText is only written to the log.
     */
    private void previousDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            selectedDate = sdf.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String showText = (month + 1) + getString(R.string.month) + day + getString(R.string.day);
            LogUtil.e("toPreDay : " + showText);
            dateText.setText(formatDisplayDate(selectedDate));
            clearHighlight();
            viewModel.clear();
            viewModel.loadData(app, selectedDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only refuses to advance when the selected date is today's date; any earlier date moves
     * forward one day and reloads.
     */
    private void nextDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Date currentDate = Calendar.getInstance().getTime();
            if (TimeUtil.isTheSameDay(date, currentDate)) {
                return;
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                selectedDate = sdf.format(calendar.getTime());
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String showText = (month + 1) + getString(R.string.month) + day + getString(R.string.day);

                dateText.setText(formatDisplayDate(selectedDate));
                LogUtil.e("toNextDay : " + showText);
                clearHighlight();
                viewModel.clear();
                viewModel.loadData(app, selectedDate, watchData.getEid());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-time setup; the no-data text is empty because noDataLayout shows the empty state
     * instead, and touch stays on so points can be selected.
     */
    private void setupChart(View view) {
        heartRateChart = view.findViewById(R.id.chart_heart_rate);
        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.getDescription().g(false);
        heartRateChart.setNoDataText("");
        heartRateChart.setTouchEnabled(true);
        heartRateChart.setScaleEnabled(false);
        heartRateChart.setDrawGridBackground(true);
        heartRateChart.setPinchZoom(true);
        heartRateChart.getAxisLeft().g(false);

        heartRateChart.getLegend().g(false);
        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.setDrawGridBackground(false);

        heartRateChart.setExtraBottomOffset(16);
        heartRateChart.setExtraLeftOffset(6);
    }

    /**
     * Called on every non-empty histogram update, so axis settings, the selection listener and the
     * data are all reapplied each time.
     */
    private void updateChartData(List<List<HeartRatePoint>> histogramGroup) {

        XAxis xAxis = heartRateChart.getXAxis();
        xAxis.O(false);
        xAxis.N(true);
        xAxis.L(1470f);
        xAxis.M(-30f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(25, true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(10f);
        xAxis.K(new DashPathEffect(new float[]{10, 10}, 0));
        // Returns a label only when the value cut to an int is exactly 32, 345, 720, 1095 or 1407;
        // any other value gives an empty string.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String format = "";
                int x = (int) value;
                switch (x) {
                    case 32:
                        format = "00:00";
                        break;
                    case 345:
                        format = "06:00";
                        break;
                    case 720:
                        format = "12:00";
                        break;
                    case 1095:
                        format = "18:00";
                        break;
                    case 1407:
                        format = "24:00";
                        break;
                }
                return format;
            }
        });

        // 0 when there are no points or none is above 0, which shows the no-data layout over the
        // chart.
        int yAxisMax = maxValue(histogramGroup);
        if (yAxisMax > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        YAxis rightAxis = heartRateChart.getAxisRight();
        rightAxis.l(10f, 10f, 0f);
        rightAxis.r0(0);
        rightAxis.g(true);
        rightAxis.N(false);
        // The argument is never below 200: a maximum of 150 gives 200, while 230 gives 230.
        rightAxis.L(Math.max(yAxisMax, 200));
        // 40 while there is data, 0 when the maximum is 0.
        rightAxis.M(yAxisMax > 0 ? 40f : 0f);
        rightAxis.U(5, true);
        rightAxis.q0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.S(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.h(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.i(10f);
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                LogUtil.e("yAxis x = " + value);
                // Fractional values are cut to whole numbers, so 72.9 shows as 72.
                return String.valueOf((int) value);
            }
        });
        heartRateChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Two highlight values are rounded: the first is shown as the reading ("--" when
                // not above 0), the second as hh:mm through formatMinutes.
                int value = Math.round(h.j());
                selectedValueText.setText(value <= 0 ? "--" : String.valueOf(value));
                int timeInMinutes = Math.round(h.h());
                String time = formatMinutes(timeInMinutes);
                selectedTimeText.setText(time);
                LogUtil.e("onValueSelected value = " + value);
            }

            @Override
            public void onNothingSelected() {
                // 高亮消失
            }
        });
        // Each group keeps its own entry list, so every group becomes a separate data set; x is
        // the minute of day and y the reading.
        List<List<Entry>> entries = new ArrayList<>();
        for (int i = 0; i < histogramGroup.size(); i++) {
            List<HeartRatePoint> items = histogramGroup.get(i);
            ArrayList<Entry> list = new ArrayList<>();

            for (int j = 0; j < items.size(); j++) {
                HeartRatePoint item = items.get(j);
                list.add(new Entry(item.getMinuteOfDay(), item.getValue()));
            }
            entries.add(list);
        }
        // a single point cannot draw a line, so duplicate it slightly to the right
        for (int i = 0; i < entries.size(); i++) {
            // The cast holds because each list was created as an ArrayList above, and the appended
            // entry changes that same list in place.
            ArrayList<Entry> values = (ArrayList<Entry>) entries.get(i);

            if (values.size() == 1) {
                Entry oldEntry = values.get(0);
                values.add(new Entry(oldEntry.f() + 10, oldEntry.c()));
            }
        }

        ArrayList dataSets = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            ArrayList<Entry> values = (ArrayList<Entry>) entries.get(i);

            // Labels are "heart0", "heart1" and so on, one per group index.
            LineDataSet set = new LineDataSet(values, "heart" + i);

            set.l1(false);

            set.l1(false);

            set.A0(true);

            set.t(false);

            set.M0(YAxis.AxisDependency.RIGHT);

            set.N0(getResources().getColor(R.color.health_report_chart_line_color));

            set.Z0(getResources().getColor(R.color.health_report_chart_line_color));

            set.a1(false);

            set.d1(getResources().getDrawable(R.drawable.fade_linechart_red));

            dataSets.add(set);

        }
        // A new LineData replaces whatever the chart showed before; invalidate then requests a
        // redraw.
        LineData data = new LineData(dataSets);
        heartRateChart.setData(data);
        LogUtil.e("dbg heart dataset count : " + (heartRateChart.getData()).f());
        heartRateChart.invalidate();

    }

    /**
     * 日期转换 yyyyMMdd ---> M月d日
     */
    private String formatDisplayDate(String inputDate) {
        // No zero padding: a string ending in 0305 gives 3, the month string, 5 and the day
        // string. On a parse failure it returns "".
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = inputFormat.parse(inputDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.get(Calendar.DAY_OF_WEEK);

            String dateStr = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);

            return dateStr;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The Calendar starts from the current moment, so time-of-day fields keep the current time,
     * but only the date reaches the yyyyMMdd output.
     */
    private String formatDate(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return inputFormat.format(calendar.getTime());
    }

    /**
     * Returns 0 for an empty list, empty groups or values that are all 0 or below; negative
     * readings never raise the result.
     */
    private int maxValue(List<List<HeartRatePoint>> histogramGroup) {
        int maxScore = 0;
        for (List<HeartRatePoint> data : histogramGroup) {
            for (HeartRatePoint value : data) {
                int curValue = value.getValue();
                maxScore = Math.max(curValue, maxScore);
            }
        }
        return maxScore;
    }

    /**
     * The "00" pattern pads to at least two digits without cutting longer numbers: 7 gives "07",
     * 123 gives "123".
     */
    private String padTwoDigits(int value) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(value);
    }

    /**
     * 75 gives "01:15"; values are not wrapped at a day, so 1440 gives "24:00".
     */
    private String formatMinutes(int minutes) {
        int hours = minutes / 60; // 计算小时数
        int remainingMinutes = minutes % 60; // 计算剩余的分钟数
        String sdf = padTwoDigits(hours) + ":" + padTwoDigits(remainingMinutes);
        return sdf;
    }

    /**
     * Resets both selection labels to "--" and also clears the chart's current selection, so a
     * highlighted point from the previous day does not remain.
     */
    private void clearHighlight() {
        heartRateChart.i();

        selectedValueText.setText("--");
        selectedTimeText.setText("--");
    }
}
