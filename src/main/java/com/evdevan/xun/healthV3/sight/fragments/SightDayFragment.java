/*
 * Shows one day of level readings for one device: a line chart of level across the minutes of the
 * day, a pie chart and duration texts for the day's four levels, the latest or tapped level and
 * time, and an advice block. onCreate resolves the device id, the app, the view model and the
 * starting day key. onCreateView wires the views and observers and styles both charts, and
 * onViewCreated asks the view model for that day. The arrows and the date dialog rewrite dateKey,
 * clear the charts, reset the view model and fetch again. Every chart and text update then arrives
 * through the view model's LiveData observers.
 */
package com.evdevan.xun.healthV3.sight.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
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
import com.welderex.wear.BrainRecord;
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.SightDaySummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.sight.viewmodels.DaySightViewModel;
import com.evdevan.xun.healthV3.views.FatigueAdviceDialog;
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

public class SightDayFragment  extends Fragment {
    /**
     * Argument key under which newInstance stores the device id that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Device id from the arguments; it stays null when no arguments were set, and it is what the
     * first fetch and the watch-data lookup use.
     */
    private String eid;

    private BralalorApp app;

    /**
     * Looked up once in onCreate from the current user by eid; the arrow and date-dialog fetches
     * take their id from its getEid() rather than from eid.
     */
    private WatchData watchData;

    /**
     * Day currently shown, kept as a yyyyMMdd string because every date helper here parses and
     * formats it with that pattern; it is the only navigation state, and each move rewrites it
     * before fetching.
     */
    private String dateKey;
    private TextView dateTextView;
    private TextView statusTextView;
    private TextView selectTimeTextView;
    private LineChart lineChart;
    private PieChart pieChart;

    /**
     * Holds the fetched day as LiveData along with the today flag; it is scoped to this fragment
     * in onCreate, so it exists before initView registers observers on it.
     */
    private DaySightViewModel viewModel;


    /**
     * Called before each new fetch so the previous day's curve, slices and selected time do not
     * linger while the next day loads; the status text is left for the level observers to
     * overwrite.
     */
    private void clearCharts() {
        lineChart.i();
        pieChart.i();
        selectTimeTextView.setText("");
    }

    /**
     * Turns a minute count into hours plus minutes and drops the hour part under one hour: 135
     * gives 2, the hour unit, 15 and the minute unit, while 45 gives only 45 and the minute unit.
     */
    private String formatDuration(int value) {
        int hours = value / 60;
        int minutes = value % 60;
        if(hours>0){
            return hours+getString(R.string.unit_hour) + minutes + getString(R.string.unit_minute);
        }
        return minutes + getString(R.string.unit_minute);
    }

    /**
     * month arrives 1-based, as in the displayed label, and is lowered by one for Calendar's
     * 0-based MONTH; the time of day from getInstance stays set but never reaches the output,
     * since only the date is formatted.
     */
    private String formatDateKey(int year,int month,int day){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Renders a minute-of-day value as HH:mm for the selected point; for example, 545 splits into
     * 9 and 5 and is padded to 09:05.
     */
    private String formatMinutes(int value){
        int hours = value / 60;
        int minutes = value % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes);
    }

    private String padTwoDigits(int value) {
        DecimalFormat doubleZeroDecimalFormat = new DecimalFormat("00");
        return doubleZeroDecimalFormat.format(value);
    }

    /**
     * Builds the month/day label for the starting key; a key that fails to parse is logged and
     * yields an empty label.
     */
    private String formatDisplayDate(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = sdf1.parse(date);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date1);
            int month = cd.get(Calendar.MONTH) + 1;
            int day = cd.get(Calendar.DAY_OF_MONTH);
            int week = cd.get(Calendar.DAY_OF_WEEK);
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Assigns both chart fields that clearCharts, the observers and the data setters rely on, then
     * applies their fixed styling.
     */
    private void bindChartViews(View view) {
        lineChart = (LineChart) view.findViewById(R.id.chart_line_sight);
        pieChart = (PieChart) view.findViewById(R.id.chart_pie);
        setupLineChart();
        setupPieChart();
    }


    private void setupLineChart() {
        // 一些通用设置
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.getDescription().g(false);

        lineChart.setNoDataText(getString(R.string.no_chart_data));
        lineChart.setTouchEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        lineChart.getAxisLeft().g(false);

        lineChart.getLegend().g(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16);
        lineChart.setExtraLeftOffset(10);

        // X values are minutes of the day, as produced in setLineChartData.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.O(false);
        xAxis.S(getResources().getColor(R.color.card_manager_bg));
        xAxis.N(true);
        xAxis.K(new DashPathEffect(new float[]{10f, 10f}, 0f));//设置虚线样式
        xAxis.L(1470);
        xAxis.M(-30);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(25, true);
        xAxis.h(getResources().getColor(R.color.gray_transparent_30));
        xAxis.i(10f);
        // Only these five exact values get a label and every other value prints nothing, so a time
        // label appears only where a tick value, cast to int, equals one of them.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int time = (int) value;

                switch (time) {
                    case 32:
                        return "00:00";
                    case 345:
                        return "06:00";
                    case 720:
                        return "12:00";
                    case 1095:
                        return "18:00";
                    case 1407:
                        return "24:00";
                }

                return "";
            }
        });


        // Levels are drawn against the right axis, since the data set is bound to RIGHT in
        // setLineChartData. This formatter names the four plotted levels 1 to 4, and any other
        // value stays unlabeled.
        YAxis left = lineChart.getAxisRight();
        left.N(false);
        left.L(4);
        left.M(0);
        left.T(4);
        left.h(getResources().getColor(R.color.gray_transparent_30));
        left.S(getResources().getColor(R.color.gray_transparent_30));
        left.l(10f, 10f, 0f);
        left.i(12f);

        left.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 1.0f) {
                    return getString(R.string.level_normal);
                } else if (value == 2.0f) {
                    return getString(R.string.level_light);
                } else if (value == 3.0f) {
                    return getString(R.string.level_middle);
                } else if (value == 4.0f) {
                    return getString(R.string.level_severe);
                }
                return "";
            }
        });

        // Tapping a point shows its level and time. y is stored as the record value plus one, so
        // it is rounded and lowered by one before naming; a point at y 3 names level 2. The name
        // reaches statusTextView through the level LiveData, while the time is set directly, so x
        // 870 shows 14:30.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int level = (int) Math.round(h.getY());
                String levelStr = viewModel.getLevelName(app,level - 1);
                viewModel.getLevelText().postValue(levelStr);

                int x = (int) Math.round(h.getX());
                String time = formatMinutes(x);

                selectTimeTextView.setText(time);

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * The pie is display-only because touch is off, and slice values are shown as percentages of
     * the day's total rather than as raw minutes.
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

        // 设置文字
        pieChart.setCenterText(getString(R.string.health_report_sight_piechart_center_str));
        pieChart.setCenterTextSize(12);

        pieChart.setCenterTextRadiusPercent(80);
        pieChart.setRotationEnabled(true);

        // 设置图例
        pieChart.getLegend().g(false);
        pieChart.setTouchEnabled(false);
    }

    public SightDayFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the device id into the arguments so it survives the fragment being recreated; onCreate
     * reads it back under the same key.
     */
    public static SightDayFragment newInstance(String param1, String param2) {
        SightDayFragment fragment = new SightDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        app = (BralalorApp) getActivity().getApplication();
        // The user's watch data for this id supplies the id for every fetch after the first one.
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        viewModel = new ViewModelProvider(this).get(DaySightViewModel.class);
        // Starts on the current day; the key has to follow yyyyMMdd because toNextDay,
        // toPreviousDay and formatDisplayDate parse it with that pattern.
        dateKey = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView assigns the text views and registers the observers first. LiveData delivers to
        // the view lifecycle owner only once it is started, so the chart fields set afterwards by
        // bindChartViews are ready before any observer runs.
        View view = inflater.inflate(R.layout.fragment_sight_day, container, false);
        initView(view);
        bindChartViews(view);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is requested only once the view exists, so its results reach the
        // observers registered in initView.
        viewModel.fetchDayData(app,dateKey,eid);
    }

    /**
     * Each record becomes a point whose x is its minute of the day, from the timestamp's hour and
     * minute, and whose y is its value plus one. For example, value 0 at 08:15 gives (495, 1),
     * which keeps levels on the 1 to 4 labels of the right axis.
     */
    private void setLineChartData(List<BrainRecord> data) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String time = data.get(i).getTimestamp();
            int level = data.get(i).getValue() + 1;

            Date date = TimeUtil.getDataFromTimeStamp(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

            values.add(new Entry(minute, level));
        }

        // When the chart already holds data, the new points are handed to its first data set; only
        // the first load builds and styles a new data set.
        if (lineChart.getData() != null &&
                ((LineData) lineChart.getData()).f() > 0) {
            LineDataSet set = (LineDataSet) ((LineData) lineChart.getData()).e(0);
            set.X0(values);
            set.K0();
            ((LineData) lineChart.getData()).s();
            lineChart.w();
        } else {
            // 为LineChart创建数据集
            LineDataSet dataSet = new LineDataSet(values, "brain");
            dataSet.i(false);
            dataSet.t(false);
            dataSet.k1(false);
            dataSet.A0(true);
            dataSet.l1(false);
            dataSet.e1(1f);
            // Bound to the right axis, the one given the level range and labels in setupLineChart.
            dataSet.M0(com.github.mikephil.newcharting.components.YAxis.AxisDependency.RIGHT);
            dataSet.N0(getResources().getColor(R.color.health_monitor_chart_brain_color));
            dataSet.d1(this.getResources().getDrawable(R.drawable.bg_chart_brain));
            dataSet.Z0(getResources().getColor(R.color.health_monitor_chart_brain_color));
            dataSet.a1(false);

            // 添加数据集
            ArrayList dataSets = new ArrayList();
            dataSets.add(dataSet);
            // 创建LineData对象
            LineData lineData = new LineData(dataSets);

            // 设置LineChart的数据
            lineChart.setData(lineData);

        }
        lineChart.invalidate();
    }

    /**
     * Expects non-null normal, light, middle and severe parts, since all four are read without
     * checks.
     */
    private void setPieChartData(SightDaySummary data) {
        LogUtil.e("setBrainPieChartData bean : "+data.getData());
        // 设置饼图数据
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Slice order is normal, light, middle, severe, and the color list below follows the same
        // order, so reordering one without the other pairs slices with the wrong colors.
        entries.add(new PieEntry(data.getNormal().getValue(), ""));
        entries.add(new PieEntry(data.getLight().getValue(), ""));
        entries.add(new PieEntry(data.getMiddle().getValue(), ""));
        entries.add(new PieEntry(data.getSevere().getValue(), ""));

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
        dataSet.O0(colors);

        ChartData data0 = new PieChartData(dataSet);
        data0.u(new PercentValueFormatter());
        data0.t(false);

        pieChart.setData(data0);

        // 更新图表
        pieChart.q(null);
        pieChart.invalidate();
    }

    /**
     * Refuses to move past the current day: if the shown key is today, nothing changes and no
     * fetch is made. Otherwise the key advances one day, then the label, charts and view model are
     * reset before fetching with the id from watchData.
     */
    private void toNextDay() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date1 = sdf1.parse(dateKey);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            boolean isToday = TimeUtil.isTheSameDay(date1,Calendar.getInstance().getTime());
            if(isToday) return;
            // Adding to DAY_OF_YEAR rolls over month and year ends, so the new key stays a valid
            // date.
            calendar.add(Calendar.DAY_OF_YEAR, +1);
            dateKey = sdf1.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dateStr = month + getString(R.string.month) + day + getString(R.string.day);
            dateTextView.setText(dateStr);
            LogUtil.e("toNextDay : " + dateStr);
            clearCharts();
            viewModel.reset();
            viewModel.fetchDayData(app,dateKey,watchData.getEid());
        } catch (ParseException e) {
            // An unparsable key is only logged, and the screen keeps its current day and data.
            e.printStackTrace();
        }
    }

    /**
     * Unlike toNextDay there is no lower bound; each tap steps one day back and fetches again.
     */
    private void toPreviousDay() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date1 = sdf1.parse(dateKey);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            dateKey = sdf1.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dateStr = month + getString(R.string.month) + day + getString(R.string.day);
            LogUtil.e("toPreDay : " + dateStr);
            dateTextView.setText(dateStr);
            clearCharts();
            viewModel.reset();
            viewModel.fetchDayData(app,dateKey,watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {

        //初始化，上一天，下一天
        ImageView iv_pre = (ImageView) view.findViewById(R.id.iv_pre);
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreviousDay();
                // Recomputed after every move so the today flag, and with it the next arrow's
                // visibility, follows the new key.
                viewModel.updateToday(dateKey);
            }
        });

        ImageView iv_next = (ImageView) view.findViewById(R.id.iv_next);
        // Runs once at setup so the next arrow starts hidden when the first day shown is today.
        viewModel.updateToday(dateKey);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
                viewModel.updateToday(dateKey);
            }
        });

        LinearLayout ly_date_select = (LinearLayout) view.findViewById(R.id.date_ly);
        dateTextView = (TextView) view.findViewById(R.id.tv_date);
        dateTextView.setText(formatDisplayDate(dateKey));
        ly_date_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The dialog's month is used 1-based, the same convention formatDateKey
                        // expects when it builds the key.
                        String dateStr = month + getString(R.string.month) + day + getString(R.string.day);
                        dateTextView.setText(dateStr);
                        dateKey = formatDateKey(year,month,day);
                        clearCharts();
                        viewModel.reset();
                        // Unlike the arrows, this path updates the today flag before fetching
                        // rather than after.
                        viewModel.updateToday(dateKey);
                        viewModel.fetchDayData(app,dateKey,watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                // The dialog is initialized and shown before the current key is passed in to
                // preselect it.
                dialog.setSelectedDate(dateKey);
            }
        });


        statusTextView = (TextView) view.findViewById(R.id.tv_select_status);
        selectTimeTextView = (TextView) view.findViewById(R.id.tv_select_time);
        TextView brainAnalysText = (TextView) view.findViewById(R.id.tv_brain_analys_normal);

        TextView normalText = (TextView) view.findViewById(R.id.tv_normal);
        TextView tightText = (TextView) view.findViewById(R.id.tv_tight);
        TextView middleText = (TextView) view.findViewById(R.id.tv_middle);
        TextView severeText = (TextView) view.findViewById(R.id.tv_severe);

        LinearLayout adviceLayout = (LinearLayout) view.findViewById(R.id.ly_brain_advise);
        TextView referenceView = (TextView) view.findViewById(R.id.tv_brain_reference);


        // Only a non-empty list redraws the line chart. The last record, taken as the latest, sets
        // the status and time texts until a point is tapped, and an empty list leaves the cleared
        // chart as it is.
        viewModel.getHistogramList().observe(getViewLifecycleOwner(), new Observer<List<BrainRecord>>() {
            @Override
            public void onChanged(List<BrainRecord> brainRecords) {
                if(brainRecords != null && brainRecords.size()>0){
                    setLineChartData(brainRecords);
                    BrainRecord record = brainRecords.get(brainRecords.size()-1);
                    // The raw record value is named directly here, while the tap listener
                    // subtracts one from the plotted y to reach the same value.
                    statusTextView.setText(viewModel.getLevelName(app,record.getValue()));
                    selectTimeTextView.setText(TimeUtil.getTimeHHMM(record.getTimestamp()));
                }
            }
        });

        // A null summary blanks the four duration texts but leaves the pie unchanged; the pie is
        // cleared only by clearCharts during navigation.
        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<SightDaySummary>() {
            @Override
            public void onChanged(SightDaySummary brainSummary) {
                if (brainSummary != null) {
                    setPieChartData(brainSummary);
                    normalText.setText(formatDuration(brainSummary.getNormal().getValue()));
                    tightText.setText(formatDuration(brainSummary.getLight().getValue()));
                    middleText.setText(formatDuration(brainSummary.getMiddle().getValue()));
                    severeText.setText(formatDuration(brainSummary.getSevere().getValue()));
                }else {
                    normalText.setText("");
                    tightText.setText("");
                    middleText.setText("");
                    severeText.setText("");
                }
            }
        });

        // Carries the level names posted by the chart's tap listener.
        viewModel.getLevelText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                statusTextView.setText(s);
            }
        });

        // The advice layout and the reference link are both hidden for a null report or the
        // placeholder "--", and both are shown with the report text otherwise.
        viewModel.getReport().observe(getViewLifecycleOwner(),new Observer<String>(){
            @Override
            public void onChanged(String s) {
                if (s != null && !s.equals("--")) {
                    adviceLayout.setVisibility(View.VISIBLE);
                    referenceView.setVisibility(View.VISIBLE);
                    brainAnalysText.setText(s);
                }else{
                    adviceLayout.setVisibility(View.GONE);
                    referenceView.setVisibility(View.GONE);
                }
            }
        });

        referenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FatigueAdviceDialog dialog = new FatigueAdviceDialog(getActivity());
                dialog.show();
            }
        });

        // INVISIBLE rather than GONE keeps the arrow's space, so the date row does not shift when
        // today is reached; a null flag leaves the arrow unchanged.
        viewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean!=null){
                    iv_next.setVisibility(aBoolean ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }


}
