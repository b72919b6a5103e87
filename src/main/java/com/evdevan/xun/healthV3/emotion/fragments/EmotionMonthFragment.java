/*
 * Shows one watch's moods for a month: a line chart of the mood level (1 to 4) on each day, a pie
 * chart of the mood shares, percentage labels, a keyword text and a "selected day" status. The
 * field day, a yyyyMMdd string, is the shared state: the axis formatter, the selection texts and
 * the month arrows all parse it. The arrows and the date dialog change it and then ask the
 * ViewModel to reload. onCreate sets up the watch, ViewModel and starting day. onCreateView binds
 * the views, registers the LiveData observers and configures the charts, and onViewCreated starts
 * the first load. The observers draw the charts through setLineData and setPieData and fill the
 * text views.
 */
package com.evdevan.xun.healthV3.emotion.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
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
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.emotion.viewmodels.EmotionMonthViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 心情月
 */
public class EmotionMonthFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the watch id that onCreate reads back into eid.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays null when the fragment has no arguments, and is then passed on as null to
     * queryWatchDataByEid and to the first loadData.
     */
    private String eid;
    private BralalorApp app;
    /**
     * Looked up from eid in onCreate; month changes reload with its getEid() rather than with the
     * eid field.
     */
    private WatchData watchData;
    private EmotionMonthViewModel viewModel;

    private LineChart lineChart;
    private PieChart pieChart;
    private TextView statusText;
    private TextView timeText;

    /**
     * The selected date as yyyyMMdd. Month navigation moves it to day 1 of the new month, while
     * the date dialog sets the exact picked day. getMonthNumber and getDaysInMonth throw if it
     * does not parse with that pattern.
     */
    private String day;
    private TextView dateText;

    /**
     * Runs before every reload, so the old month's selection text does not stay visible while new
     * data loads; "--" remains until an observer writes fresh values.
     */
    private void clearCharts() {
        lineChart.i();
        pieChart.i();

        statusText.setText("--");
        timeText.setText("--");
    }

    /**
     * Takes a 1-based month. For example, month 2 and day 5 go in as Calendar month 1 and come out
     * as "MM=02, dd=05" in the yyyyMMdd string. Only the date fields are set on a calendar that
     * starts at the current time, and Calendar is lenient by default, so a day past the month's
     * length rolls into the next month.
     */
    private String formatDate(int year, int month, int day) {
        // 创建一个Calendar实例
        Calendar calendar = Calendar.getInstance();
        // 设置年、月和日
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1); // 月份从0开始，所以要减1
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // 格式化日期
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取月份数字
     */
    private String getMonthNumber() {
        // Returns the 1-based month of day with no leading zero, so "…03…" gives "3". A parse
        // failure is rethrown unchecked and reaches whichever caller is running: the axis
        // formatter, the selection listener or the histogram observer.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int month = calendar.get(Calendar.MONTH) + 1;
            return String.valueOf(month);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取月份有多少天
     */
    private int getDaysInMonth() {
        // getActualMaximum takes the month and leap year into account, so the result is 28 to 31.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives the first date label. The arrows and the dialog build the same "year + separator +
     * month" text inline, with the month not zero-padded.
     */
    private String formatYearMonth(String dateString) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(dateString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            // Year and month are joined with the localized separator. An unparseable input gives an
            // empty string instead of throwing.
            return year + getString(R.string.year) + month;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Must run before any data reaches the observers, because setLineData and setPieData use the
     * chart fields assigned here.
     */
    private void initCharts(View root) {
        lineChart = root.findViewById(R.id.chart_emotion);
        pieChart = root.findViewById(R.id.chart_pie);

        setupLineChart();
        setupPieChart();
    }

    private void setupLineChart() {

        lineChart.setBackgroundColor(Color.WHITE);
        // no description text
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.no_chart_data));
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // disable scaling
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(true);

        lineChart.setPinchZoom(true);


        lineChart.getAxisLeft().g(false);
        lineChart.getLegend().g(false);

        // These repeat earlier settings. Because it comes later, the false here is the
        // grid-background value that stays in effect.
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16);

        // X values are day numbers, because setLineData places list index i at x = i + 1.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.O(false);
        xAxis.L(32f);
        xAxis.M(1f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(31);
        xAxis.h(getResources().getColor(R.color.app_score_color));
        xAxis.i(10f);
        xAxis.N(true);
        // Dash pattern of 10 on and 10 off with phase 0.
        xAxis.K(new DashPathEffect(new float[]{10f, 10f}, 0f));
        //只绘制展示的对应文字
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String format(float value, AxisBase axis) {
                int position = (int) value;
                String result = "";
                if (position == 4 || position == 11 || position == 18 || position == 25) {
                    String monthNumberStr = getMonthNumber();
                    int monthNumber;
                    if (monthNumberStr.isEmpty()) {
                        monthNumber = 1;
                    } else {
                        monthNumber = Integer.parseInt(monthNumberStr);
                    }

                    int maxDay = getDaysInMonth();
                    if (position > maxDay) {
                        result = monthNumber + "/" + maxDay;
                    } else if (position < 1){
                        result = monthNumber + "/" + 1;
                    } else {
                        result = monthNumber + "/" + position;
                    }
                }
                return result;
            }
        });

        // The right axis carries the mood level that setLineData attaches its data set to.
        final YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.l(10f, 10f, 0f);
        rightAxis.L(4f);
        rightAxis.M(0f);
        rightAxis.T(4);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(10f);
        rightAxis.N(false);
        // Maps axis values to mood names: 1 happy, 2 peace, 3 nervous, 4 low. Any other value,
        // such as a fractional one, gets no label because the comparisons are exact float matches.
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String format(float value, AxisBase axis) {
                if (value == 1f) {
                    return getString(R.string.health_mood_happy);
                } else if (value == 2f) {
                    return getString(R.string.health_mood_peace);
                } else if (value == 3f) {
                    return getString(R.string.health_mood_nervous);
                } else if (value == 4f) {
                    return getString(R.string.health_mood_low);
                }
                return "";
            }
        });

        // Two values read from the highlight are rounded to ints. The first is turned into a label
        // by viewModel.moodLabel, and the second is shown as the day together with the current
        // month from day.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int moodLevel = Math.round(h.j());
                String status = viewModel.moodLabel(app, moodLevel);
                statusText.setText(status);

                int dayOfMonth = Math.round(h.h());
                String time = getMonthNumber() + getString(R.string.month) + dayOfMonth + getString(R.string.day);
                timeText.setText(time);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Percent values are enabled and the centre text is a fixed resource. The slices themselves
     * come only from setPieData.
     */
    private void setupPieChart() {

        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        pieChart.getDescription().g(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_emotion_percent));
        pieChart.setCenterTextSize(10f);

        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);
    }

    /**
     * Puts the id into the fragment's arguments bundle, which is restored when the fragment is
     * recreated, so onCreate can read it again.
     */
    public static EmotionMonthFragment newInstance(String param1, String param2) {
        EmotionMonthFragment fragment = new EmotionMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each element is one day's mood level, and list index i becomes x = i + 1. Zero means no
     * record and is skipped, so the line joins only days with data. For example, [0, 2, 0, 3]
     * gives the points (2, 2) and (4, 3). Elements are cast to int, so they must be Integers.
     */
    private void setLineData(ArrayList value) {
        ArrayList<Entry> yValues = new ArrayList<>();
        ArrayList<Integer> circleColors = new ArrayList<>();
        for (int i = 0; i < value.size(); i++) {
            int element = (int)value.get(i);
            if (element != 0){
                yValues.add(new Entry(i + 1f, element));
            }
        }

        LineDataSet set1;
        // The branch taken when the chart already holds data works on the existing data set and
        // does not compute circleColors. Per-point colours are built only when a new set is
        // created.
        if (lineChart.getData() != null && lineChart.getData().f() > 0) {
            set1 = (LineDataSet) lineChart.getData().e(0);
            set1.X0(yValues);
            lineChart.getData().s();
            lineChart.w();
        } else {
            set1 = new LineDataSet(yValues, "");
            set1.M0(YAxis.AxisDependency.RIGHT);
            set1.l1(true);
            set1.t(false);
            set1.i(false);
            set1.N0(getResources().getColor(R.color.picker_text));
            // Adds one colour per point, in point order: level 1 blue, 2 green, 3 orange, 4 red,
            // the same mapping as the pie slices. A level outside 1 to 4 adds no colour, so the
            // list can be shorter than the points.
            for (int i = 0; i < yValues.size(); i++) {
                float moodLevel = yValues.get(i).c();
                if (moodLevel == 1) {
                    circleColors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
                } else if (moodLevel == 2) {
                    circleColors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
                } else if (moodLevel == 3) {
                    circleColors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
                } else if (moodLevel == 4) {
                    circleColors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
                }
            }

            set1.h1(circleColors);
            set1.Z0(0);

            LineData data = new LineData(set1);
            lineChart.setData(data);
        }
        lineChart.invalidate();
    }

    /**
     * The keys are Integer mood levels 1 to 4 and the values are cast to Integer. A missing key
     * becomes a 0 slice, so there are always four slices in a fixed order.
     */
    private void setPieData(HashMap data) {
        ArrayList<PieEntry> values = new ArrayList<>();

        Integer happy = (Integer)data.get(1);
        Integer peace = (Integer)data.get(2);
        Integer nervous = (Integer)data.get(3);
        Integer low = (Integer)data.get(4);

        values.add(new PieEntry(happy != null ? happy : 0f, ""));
        values.add(new PieEntry(peace != null ? peace : 0f, ""));
        values.add(new PieEntry(nervous != null ? nervous : 0f, ""));
        values.add(new PieEntry(low != null ? low : 0f, ""));

        PieDataSet dataSet = new PieDataSet(values, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0f, 40f));
        dataSet.a1(5f);

        // This colour order must match the order in which the four entries were added above, or
        // the slices would take the wrong mood colours.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));



        dataSet.O0(colors);

        PieChartData pieData = new PieChartData(dataSet);
        pieData.u(new PercentValueFormatter());
        pieData.t(false);
        pieChart.setData(pieData);

        pieChart.q(null);

        pieChart.invalidate();
    }

    /**
     * Stops only when both the year and the month equal today's, so a later month in another year
     * can still be reached from an earlier date. The day is reset to 1 after adding a month, so a
     * date such as "…0131" ends as "…0201". An unparseable day is only printed and leaves the
     * screen unchanged.
     */
    private void nextMonth() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(day);
            // 创建一个Calendar实例
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 设置日历时间为给定的日期

            Calendar today = Calendar.getInstance();
            int todayMonth = today.get(Calendar.MONTH);
            int currMonth = calendar.get(Calendar.MONTH);
            // Month navigation can only go forward up to the current month.
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && currMonth == todayMonth) {
                return;
            }

            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            day = dateFormat.format(calendar.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            String formattedDate = year + getString(R.string.year) + month;
            LogUtil.e("toNextMonth : " + formattedDate);
            dateText.setText(formattedDate);

            clearCharts();
            viewModel.loadData(app, day, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lower limit. Calendar.add carries the change across years, so month 1 minus one
     * becomes month 12 of the previous year.
     */
    private void previousMonth() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(day);
            // 创建一个Calendar实例
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 设置日历时间为给定的日期

            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            day = dateFormat.format(calendar.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            String formattedDate = year + getString(R.string.year) + month;
            LogUtil.e("toPreMonth : " + formattedDate);
            dateText.setText(formattedDate);

            clearCharts();
            viewModel.loadData(app, day, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the controls and observers. checkToday runs once for the starting day so the next
     * arrow's visibility is right at first display. Each arrow click runs the navigation before
     * checkToday, so the check sees the updated day.
     */
    private void initView(View root) {
        ImageView ivPre = root.findViewById(R.id.iv_pre);
        ivPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousMonth();
                viewModel.checkToday(day);
            }
        });
        ImageView ivNext = root.findViewById(R.id.iv_next);
        viewModel.checkToday(day);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
                viewModel.checkToday(day);
            }
        });
        LinearLayout dateLayout = root.findViewById(R.id.date_ly);
        dateText = root.findViewById(R.id.tv_date);
        dateText.setText(formatYearMonth(day));
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback's day parameter hides the field, hence the explicit
                // EmotionMonthFragment.this.day. The month arrives 1-based, as formatDate expects.
                // Unlike the arrows, this path also calls viewModel.reset() before checkToday and
                // loadData.
                DateSelectDialog dateDialog = new DateSelectDialog(getContext());
                dateDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String formattedDate = year + getString(R.string.year) + month;
                        dateText.setText(formattedDate);
                        String localDay = formatDate(year, month, day);
                        EmotionMonthFragment.this.day = localDay;

                        clearCharts();
                        viewModel.reset();
                        viewModel.checkToday(EmotionMonthFragment.this.day);
                        viewModel.loadData(app, EmotionMonthFragment.this.day, watchData.getEid());
                    }
                });
                dateDialog.init();
                dateDialog.show();
                // This passes the field day, because the callback's parameter is not in scope
                // here.
                dateDialog.setSelectedDate(day);
            }
        });

        statusText = root.findViewById(R.id.tv_select_status);
        timeText = root.findViewById(R.id.tv_select_time);

        TextView happyText = root.findViewById(R.id.tv_happy);
        TextView peaceText = root.findViewById(R.id.tv_peace);
        TextView nervousText = root.findViewById(R.id.tv_nervous);
        TextView lowText = root.findViewById(R.id.tv_low);

        TextView textKeyword = root.findViewById(R.id.tv_keyword_value);

        // After drawing, shows the last day that has a mood as the default selection. For example,
        // [0, 3, 0, 2, 0] gives index 3, so level 2 is shown for day 4. With all zeros, index 1 is
        // used, which gives moodLabel of 0 and day 2, and a list shorter than two elements throws
        // there.
        viewModel.getHistogramData().observe(getViewLifecycleOwner(), new Observer<ArrayList>() {
            @Override
            public void onChanged(ArrayList histogramData) {
                if (histogramData != null) {
                    setLineData(histogramData);
                    // 找到最后一个 i 不为0的值进行status和time的默认展示

                    int lastNonZeroIndex = -1;

                    // 从列表末尾向前遍历
                    for (int i = histogramData.size() - 1; i >= 0; i--) {
                        if ((int)(histogramData.get(i)) != 0) {
                            lastNonZeroIndex = i;
                            break; // 找到最后一个非0元素，退出循环
                        }
                    }

                    if (lastNonZeroIndex == -1) { // 如果没有找到非0元素
                        lastNonZeroIndex = 1;
                    }

                    String status = viewModel.moodLabel(app, (int)(histogramData.get(lastNonZeroIndex)));
                    statusText.setText(status);

                    // Adds 1 to match the x = index + 1 placement in setLineData.
                    int dayOfMonth = lastNonZeroIndex + 1;

                    String time = getMonthNumber() + getString(R.string.month) + dayOfMonth + getString(R.string.day);
                    timeText.setText(time);
                }
            }
        });
        // The map values are shown with "%" appended as they are, so they are treated as
        // percentages. A missing key shows "0%", and a null map blanks all four labels.
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap pieData) {
                if (pieData != null) {
                    setPieData(pieData);
                    String happy = "0%";
                    String peace = "0%";
                    String nervous = "0%";
                    String low = "0%";
                    if (pieData.containsKey(1)) {
                        happy = pieData.get(1) + "%";
                    }
                    if (pieData.containsKey(2)) {
                        peace = pieData.get(2) + "%";
                    }
                    if (pieData.containsKey(3)) {
                        nervous = pieData.get(3) + "%";
                    }
                    if (pieData.containsKey(4)) {
                        low = pieData.get(4) + "%";
                    }
                    happyText.setText(happy);
                    peaceText.setText(peace);
                    nervousText.setText(nervous);
                    lowText.setText(low);
                } else {
                    happyText.setText("");
                    peaceText.setText("");
                    nervousText.setText("");
                    lowText.setText("");
                }

            }
        });

        viewModel.getMoodText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String moodText) {
                textKeyword.setText(moodText);
            }
        });

        // When the selected month is the current one, the next arrow is hidden with INVISIBLE,
        // which keeps its layout space. A null value leaves the arrow as it is.
        viewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean today) {
                if (today != null) {
                    ivNext.setVisibility(today ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * onCreate runs after the fragment is attached, so getActivity() returns the host here.
     * ViewModelProvider(this) scopes the ViewModel to this fragment. day starts from
     * TimeUtil.getDay() each time onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        viewModel = new ViewModelProvider(this).get(EmotionMonthViewModel.class);
        day = TimeUtil.getDay();
    }

    /**
     * initView runs before initCharts, so the observers are registered before the chart fields are
     * set. This works because view-lifecycle LiveData delivers nothing until the view is started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_emotion_month, container, false);
        initView(root);
        initCharts(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses the eid field, while later loads pass watchData.getEid().
        viewModel.loadData(app, day, eid);
    }
}
