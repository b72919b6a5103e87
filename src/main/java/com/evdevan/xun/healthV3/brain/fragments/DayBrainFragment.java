/*
 * Shows one day of brain-level readings for a single watch: a line chart of level by minute of the
 * day, a pie chart and text durations for time spent at four levels, an advice report, and
 * controls to move between days. onCreate reads the watch id, looks up its watch data, creates the
 * view model and sets the starting date. onCreateView wires the buttons and LiveData observers,
 * then finds and sets up the charts, and onViewCreated starts the first fetch. The field
 * selectedDate, kept as a yyyyMMdd string, is shared by every date change. Each change updates the
 * label, clears the charts, resets the view model and fetches again, and the observers then push
 * the new results into the views.
 */
package com.evdevan.xun.healthV3.brain.fragments;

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
import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.BrainRecord;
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
import com.evdevan.xun.healthV3.brain.viewmodels.DayBrainViewModel;
import com.evdevan.xun.healthV3.views.FatigueAdviceDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayBrainFragment extends Fragment {

    private static final String ARG_EID = "eid";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Watch id taken from the fragment arguments; onCreate uses it to look up watchData, and
     * onViewCreated uses it for the first fetch.
     */
    private String eid;

    private LineChart lineChart;
    private PieChart pieChart;

    private TextView dateText;

    private TextView statusText;

    private TextView timeText;

    private BralalorApp app;

    /**
     * Watch record looked up by eid in onCreate; day changes after the first load take the id for
     * fetching from here.
     */
    private WatchData watchData;

    private DayBrainViewModel viewModel;

    /**
     * Day being shown, as a yyyyMMdd string. The navigation methods and the date dialog all parse
     * it or write it back in that format, so any other format makes their parse fail and leaves
     * the day unchanged.
     */
    private String selectedDate;

    /**
     * Runs before every new fetch so the old day's data and selected time don't linger while the
     * new data loads. It needs timeText, so it only works once initView has bound the views.
     */
    private void resetCharts(){
        lineChart.i();
        pieChart.i();
        timeText.setText("--");
    }

    /**
     * Splits a count of minutes into hours and leftover minutes, and drops the hour part when it
     * is zero. For example, 135 gives 2 hours and 15 minutes, while 45 gives only "45" plus the
     * minute unit.
     */
    private String formatDuration(int minutes) {
        int hour = minutes / 60;
        int min = minutes % 60;
        return hour > 0 ? hour + getString(R.string.unit_hour) + min + getString(R.string.unit_minute)
                : min + getString(R.string.unit_minute);
    }

    /**
     * Month comes in 1-based from the date dialog, and Calendar months are 0-based, so one is
     * subtracted. The time of day is left at the current time, which the yyyyMMdd output ignores.
     */
    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    private void setupLineChart() {

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        lineChart.setTouchEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.g(false);
        lineChart.getLegend().g(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16f);
        lineChart.setExtraLeftOffset(10f);


        // The x axis counts minutes from midnight, matching the x values that updateLineChart
        // builds, so 24 * 60 is the end of the day.
        final XAxis xAxis = lineChart.getXAxis();
        xAxis.O(false);
        xAxis.L(24 * 60f);
        xAxis.M(0f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(5,true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(10f);

        // Labels appear only at exact multiples of six hours (0, 360, 720, 1080, 1440 minutes);
        // any other axis value gets an empty label.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String formatValue(float x, AxisBase axis) {
                LogUtil.e("xAxis x = " + x);
                String value = "";
                if (x == 0f) {
                    value = "00:00";
                } else if (x == 360f) {
                    value = "06:00";
                } else if (x == 720f) {
                    value = "12:00";
                } else if (x == 1080f) {
                    value = "18:00";
                } else if (x == 1440f) {
                    value = "24:00";
                }
                return value;
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.N(false);
        rightAxis.L(4);
        rightAxis.M(0);
        rightAxis.T(4);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12f);
        // Axis values 1 to 4 map to the four level names. These values are the stored levels plus
        // one, as updateLineChart writes them, and any other value gets no label.
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String formatValue(float value, AxisBase axis) {
                String str = "";
                if (value == 1) {
                    str = getString(R.string.level_normal);
                } else if (value == 2) {
                    str = getString(R.string.level_light);
                }else if (value == 3) {
                    str = getString(R.string.level_middle);
                }else if (value == 4) {
                    str = getString(R.string.level_severe);
                }
                return str;
            }
        });

        // A tapped point's y is shifted back down by one to recover the level before it is named.
        // For example, y 3.0 rounds to 3 and becomes level 2. postValue hands the name to the
        // level-text LiveData, whose observer in initView writes it into statusText.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                int y = Math.round(h.getY());
                String selectStr = viewModel.levelName(app,y-1);
                viewModel.getLevelText().postValue(selectStr);

                // The x value is the minute of the day, so rounding it and formatting it gives the
                // clock time of the tapped point.
                int minute = Math.round(h.getX());
                String time = formatMinuteOfDay(minute);
                timeText.setText(time);
            }

            @Override
            public void onNothingSelected() {

            }




        });
    }

    /**
     * Converts minutes since midnight into HH:mm. For example, 545 gives hour 9 and minute 5,
     * which becomes "09:05".
     */
    private String formatMinuteOfDay(int x) {
        int hour = x / 60;
        int min = x % 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(min);
    }


    /**
     * DecimalFormat with the pattern "00" pads single digits with a leading zero, so 7 becomes
     * "07".
     */
    private String padTwoDigits(int time) {
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(time);
    }



    /**
     * Turns a yyyyMMdd string into the month-and-day label used in the header. If parsing fails,
     * the stack trace is printed and an empty label is returned.
     */
    private String formatDateLabel(String todayString) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            Date date = format.parse(todayString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            String todayShow = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);
            return todayShow;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Touch is turned off, so the pie is display-only, unlike the line chart, whose taps drive the
     * status and time text.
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

        pieChart.setCenterText(getString(R.string.health_report_brain_piechart_center_str));
        pieChart.setCenterTextSize(12f);
        pieChart.setCenterTextRadiusPercent(80f);
        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);

        pieChart.setTouchEnabled(false);
    }

    /**
     * Must run before any data arrives. The observers registered in initView call updateLineChart
     * and setPieChartData, which use these fields.
     */
    private void bindCharts(View rootView) {
        lineChart = rootView.findViewById(R.id.chart_line_brain);
        pieChart = rootView.findViewById(R.id.chart_pie);
        setupLineChart();
        setupPieChart();
    }


    public DayBrainFragment() {
        // Required empty public constructor
    }


    /**
     * Values go into the arguments Bundle so they survive the fragment being recreated; onCreate
     * reads back the eid.
     */
    public static DayBrainFragment newInstance(String eid, String param2) {
        DayBrainFragment fragment = new DayBrainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EID, eid);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // x is the minute of the day, y is the brain level shifted up by one
    private void updateLineChart(List<BrainRecord> segments) {
        // Builds one point per record. For example, a record at 14:30 with level 0 becomes the
        // point (870, 1).
        List<Entry> values = new ArrayList<>();

        for(int i = 0; i < segments.size(); i++){
            String time = segments.get(i).getTime();
            int brainIndex = segments.get(i).getLevel() + 1;

            // The record's time string is converted through TimeUtil, and only its hour and minute
            // are kept, so the date part plays no role in where the point is drawn.
            Date date = TimeUtil.getDataFromTimeStamp(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int minuteoftheday = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE);

            Entry value = new Entry(minuteoftheday, brainIndex);
            values.add(value);
        }

        // If the chart already holds a data set, its values are replaced in place and the chart is
        // told the data changed. Otherwise a new data set is created and styled once.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.X0(values);
            set1.K0();
            lineChart.getData().notifyDataChanged();
            lineChart.w();
        } else {
            LineDataSet lineDataSet = new LineDataSet(values, "brain");

            lineDataSet.i(false);
            lineDataSet.t(false);
            lineDataSet.k1(false);

            lineDataSet.A0(true);
            lineDataSet.l1(false);

            lineDataSet.e1(1f);
            // Plotted against the right axis, whose 1 to 4 level labels were set in
            // setupLineChart.
            lineDataSet.M0(YAxis.AxisDependency.RIGHT);
            lineDataSet.N0(getResources().getColor(R.color.health_monitor_chart_brain_color));

            lineDataSet.d1(getResources().getDrawable(R.drawable.bg_chart_brain));
            lineDataSet.Z0(getResources().getColor(R.color.health_monitor_chart_brain_color));
            lineDataSet.a1(false);

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            LineData lineData = new LineData(dataSets);
            lineChart.setData(lineData);

        }
        lineChart.invalidate();
    }
    /**
     * Builds a fresh data set on every call, with four slices in a fixed order: normal, tight,
     * middle, severe. The color list below follows the same order, so reordering one without the
     * other would put the wrong color on a slice.
     */
    private void setPieChartData(BrainAnalysis data) {

        LogUtil.e("setBrainPieChartData bean : " + data.getDate());

        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

        // Slices carry empty labels, and the level names are shown in the separate text views
        // instead.
        yValues.add(new PieEntry((float) data.getNormal().getValue(), ""));
        yValues.add(new PieEntry((float) data.getTight().getValue(), ""));
        yValues.add(new PieEntry((float) data.getMiddle().getValue(), ""));
        yValues.add(new PieEntry((float) data.getSevere().getValue(), ""));


        PieDataSet dataSet = new PieDataSet(yValues, "Election Results");

        dataSet.i(false);

        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0f,40f));
        dataSet.a1(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.O0(colors);


        PieChartData chartData = new PieChartData(dataSet);
        // setUsePercentValues in setupPieChart plus this formatter would show shares as
        // percentages, but the values are hidden here anyway.
        chartData.setValueFormatter(new PercentValueFormatter());
        chartData.setDrawValues(false);

        pieChart.setData(chartData);

        pieChart.q(null);

        pieChart.invalidate();
    }


    /**
     * Moves selectedDate forward one day, unless the selected day is already today, in which case
     * it returns without changing anything. Adding to DAY_OF_YEAR rolls over month and year ends.
     */
    private void toNextDay(){
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            Date date = dateFormat.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            Date today = Calendar.getInstance().getTime();

            if(TimeUtil.isTheSameDay(date,today)){
                return;
            }
            calendar.add(Calendar.DAY_OF_YEAR,1);

            selectedDate = dateFormat.format(calendar.getTime());

            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            String dateText = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);
            this.dateText.setText(dateText);
            LogUtil.e("toNextDay : " + dateText);
            // The order is clear the views, reset the view model, then fetch, so the old day's
            // results are wiped before the new day's results arrive.
            resetCharts();
            viewModel.reset();
            viewModel.fetchData(app,selectedDate,watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as toNextDay, minus the today check, so going back has no lower limit.
     */
    private void toPreviousDay(){
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            Date date = dateFormat.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            calendar.add(Calendar.DAY_OF_YEAR,-1);

            selectedDate = dateFormat.format(calendar.getTime());

            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            String dateText = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);
            LogUtil.e("toPreDay : " + dateText);
            this.dateText.setText(dateText);
            resetCharts();
            viewModel.reset();
            viewModel.fetchData(app, selectedDate, watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initView(View rootView) {

        ImageView preButton = rootView.findViewById(R.id.iv_pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each move, updateSameDay is given the new date so the sameDay observer can
                // hide the next button once today is reached.
                toPreviousDay();
                viewModel.updateSameDay(selectedDate);
            }
        });

        ImageView nextButton = rootView.findViewById(R.id.iv_next);
        // Sets the sameDay state for the starting date, so the next button is already hidden when
        // the fragment opens on today.
        viewModel.updateSameDay(selectedDate);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
                viewModel.updateSameDay(selectedDate);
            }
        });

        LinearLayout dateLayout = rootView.findViewById(R.id.date_ly);
        dateText = rootView.findViewById(R.id.tv_date);
        dateText.setText(formatDateLabel(selectedDate));

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {

                        String dateStr = month + getString(R.string.month) + day + getString(R.string.day);
                        dateText.setText(dateStr);

                        String date = formatDate(year,month,day);
                        selectedDate = date;
                        resetCharts();
                        viewModel.reset();
                        viewModel.updateSameDay(selectedDate);
                        viewModel.fetchData(app,date,watchData.getEid());
                    }
                });

                dialog.init();
                dialog.show();
                // The dialog is given the current selectedDate only after init and show have run.
                dialog.setSelectedDate(selectedDate);
            }
        });


        statusText = rootView.findViewById(R.id.tv_select_status);
        timeText = rootView.findViewById(R.id.tv_select_time);

        TextView normalTv = rootView.findViewById(R.id.tv_brain_analys_normal);
        TextView mNormalTv = rootView.findViewById(R.id.tv_normal);
        TextView mTightTv = rootView.findViewById(R.id.tv_tight);
        TextView mMiddleTv = rootView.findViewById(R.id.tv_middle);
        TextView mSevereTv = rootView.findViewById(R.id.tv_severe);
        TextView referenceTv = rootView.findViewById(R.id.tv_brain_reference);

        LinearLayout adviceLayout = rootView.findViewById(R.id.ly_brain_advise);

        // Observers are bound to the view lifecycle. They deliver only once the view is started,
        // after onCreateView returns, which is why the charts bound later by bindCharts are in
        // place in time.
        viewModel.getSegments().observe(getViewLifecycleOwner(),new Observer<List<BrainRecord>>() {
            @Override
            public void onChanged(List<BrainRecord> segments) {
                if(segments != null){
                    updateLineChart(segments);
                    // The last record in the list is treated as the current reading, and it fills
                    // the status and time text until the user taps a point.
                    BrainRecord record = segments.get(segments.size()-1);
                    statusText.setText(viewModel.levelName(app,record.getLevel()));
                    timeText.setText(TimeUtil.getTimeHHMM(record.getTime()));
                }
            }
        });

        viewModel.getStats().observe(getViewLifecycleOwner(), new Observer<BrainAnalysis>() {
            @Override
            public void onChanged(BrainAnalysis stats) {

                // A null result clears the four duration texts. The pie itself is not touched here
                // and keeps whatever resetCharts left.
                if(stats != null){
                    setPieChartData(stats);
                    mNormalTv.setText(formatDuration(stats.getNormal().getValue()));
                    mTightTv.setText(formatDuration(stats.getTight().getValue()));
                    mMiddleTv.setText(formatDuration(stats.getMiddle().getValue()));
                    mSevereTv.setText(formatDuration(stats.getSevere().getValue()));
                }else {
                    mNormalTv.setText("");
                    mTightTv.setText("");
                    mMiddleTv.setText("");
                    mSevereTv.setText("");
                }
            }
        });

        viewModel.getLevelText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                statusText.setText(s);
            }
        });

        viewModel.getReport().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Either null or "--" counts as no report, which hides both the advice block and
                // the reference link. Otherwise the text is shown and both become visible.
                if(s != null && !s.equals("--")){
                    normalTv.setText(s);
                    adviceLayout.setVisibility(View.VISIBLE);
                    referenceTv.setVisibility(View.VISIBLE);
                }else {
                    adviceLayout.setVisibility(View.GONE);
                    referenceTv.setVisibility(View.GONE);
                }

            }
        });

        referenceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FatigueAdviceDialog(getActivity()).show();
            }
        });

        viewModel.getSameDay().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean sameDay) {
                if(sameDay !=null){
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // date row doesn't shift when it hides.
                    nextButton.setVisibility(sameDay ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, eid stays null, and the lookup below and the first fetch receive
        // null.
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_EID);
        }
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);

        // Scoped to this fragment, so the same view model and its LiveData are kept across
        // configuration changes of this fragment.
        viewModel = new ViewModelProvider(this).get(DayBrainViewModel.class);
        // The starting day comes from TimeUtil.getDay(), and every later parse expects it in
        // yyyyMMdd.
        selectedDate = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_day_brain, container, false);
        // initView must run first because it binds dateText and timeText, which resetCharts and
        // the chart callbacks use.
        initView(rootView);
        bindCharts(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch uses the eid from the arguments, and the observers registered in
        // initView deliver its results.
        viewModel.fetchData(app,selectedDate,eid);
    }
}
