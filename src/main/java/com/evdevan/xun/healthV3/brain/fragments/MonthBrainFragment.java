/*
 * Shows one watch's brain-fatigue readings for a month: a per-day fatigue chart, a pie and
 * per-level durations for four levels, an average split into hours and minutes, and a total for
 * one chosen record. The field currentDate, a "yyyyMMdd" key, drives every fetch. The arrows and
 * the date dialog rewrite it, clear the views, reset the view model and fetch again. Results come
 * back through four LiveData observers registered in initView. onCreate must run before
 * onCreateView, which binds views and registers observers, and onViewCreated starts the first
 * fetch.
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

import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.BrainAnalysis;
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.brain.viewmodels.MonthBrainViewModel;
import com.evdevan.xun.healthV3.views.HealthFatigueView;
import com.evdevan.xun.healthV3.views.ValueUnitView;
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

public class MonthBrainFragment extends Fragment {

    private MonthBrainViewModel viewModel;
    /**
     * Key of the month being shown, parsed as "yyyyMMdd"; the arrows set its day to 1, while the
     * dialog keeps the picked day.
     */
    private String currentDate;
    private ValueUnitView statusView;
    private TextView timeText;
    private TextView dateText;
    private HealthFatigueView fatigueChart;
    private PieChart pieChart;

    private String eid;                         // 手表唯一ID
    private WatchData watchData;
    private BralalorApp app;


    /**
     * Runs before each new fetch so old data never shows under the new month; the max day is set
     * first so the chart's day axis matches the new month.
     */
    private void resetViews() {
        fatigueChart.setCurrentMonthMaxDay(getMaxDayOfMonth(currentDate));
        fatigueChart.clearData();

        pieChart.i();

        statusView.setNoData();
        timeText.setText("--");
    }

    /**
     * Example: 125 minutes gives "2", hour unit, "5", minute unit; 45 minutes gives only "45" and
     * the minute unit, since the hour part is dropped below 60.
     */
    private String formatDuration(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;

        return h > 0 ? (h + getString(R.string.unit_hour) + m + getString(R.string.unit_minute)) : (m + getString(R.string.unit_minute));
    }

    /**
     * The month argument is 1-based and Calendar months are 0-based, hence the minus one; a
     * lenient Calendar rolls a day past the month's end into the next month.
     */
    private String formatDateKey(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String dateStr = df.format(calendar.getTime());
        return dateStr;
    }

    /**
     * "#0" prints at least one digit without padding or grouping, so 5 gives "5", not "05".
     */
    private String formatTimeUnit(int val) {
        DecimalFormat format = new DecimalFormat("#0");
        return format.format(val);
    }

    /**
     * Returns only year and month text; on a parse failure it prints the trace and returns the
     * empty string.
     */
    private String formatYearMonth(String yearMonthUnderlineDay) {
        String ret = "";
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = df.parse(yearMonthUnderlineDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            ret = year + getString(R.string.year) + month;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Must run before any observer fires, since updateBrainDatas, drawPie and resetViews use these
     * two charts.
     */
    private void bindViews(View view) {
        fatigueChart = (HealthFatigueView) view.findViewById(R.id.chart_brain);
        pieChart = (PieChart) view.findViewById(R.id.chart_pie);

        setupPieChart();
    }

    /**
     * Percent mode makes slices proportional to minutes; the no-data text shows until drawPie sets
     * data, and touch is off, so the chart only displays.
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
        pieChart.setCenterTextRadiusPercent(80.0f);

        pieChart.setRotationEnabled(true);
        pieChart.getLegend().g(false);
        pieChart.setTouchEnabled(false);
    }

    /**
     * Both arguments go into the bundle, but onCreate reads only "eid".
     */
    public static MonthBrainFragment newInstance(String eid, String param2) {
        MonthBrainFragment fragment = new MonthBrainFragment();
        Bundle args = new Bundle();
        args.putString("eid", eid);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the month length before the data so days map onto the right axis range.
     */
    private void updateBrainDatas(List<BrainAnalysis> datas) {
        fatigueChart.setCurrentMonthMaxDay(getMaxDayOfMonth(currentDate));
        fatigueChart.setBrainDatas(datas);
    }

    /**
     * Slice values are raw minutes; with percent mode, 30, 30, 60 and 0 minutes give 25%, 25%, 50%
     * and an empty slice.
     */
    private void drawPie(BrainAnalysis analysis) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Entry order normal, tight, middle, severe must match the index order of the colors
        // below, blue, green, orange, red.
        entries.add(new PieEntry((float) analysis.getNormalLevel().getMinutes(), ""));
        entries.add(new PieEntry((float) analysis.getTightLevel().getMinutes(), ""));
        entries.add(new PieEntry((float) analysis.getMiddleLevel().getMinutes(), ""));
        entries.add(new PieEntry((float) analysis.getSevereLevel().getMinutes(), ""));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0.0f, 40.0f));
        dataSet.a1(5f);

        // 每个等级一种颜色
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.O0(colors);

        ChartData data = new PieChartData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());
        // Values are hidden, so the formatter only matters if drawing values is turned on.
        data.setDrawValues(false);
        pieChart.setData(data);

        pieChart.q(null);
        pieChart.invalidate();
    }

    /**
     * 跳转到下一月
     */
    private void toNextMonth() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = df.parse(currentDate);

            Calendar curTime = Calendar.getInstance();
            curTime.setTime(date);

            Calendar rightNow = Calendar.getInstance();
            // Stops at the current calendar month: if the shown month is this month, nothing
            // changes and no fetch happens.
            if (curTime.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR)
                    && curTime.get(Calendar.MONTH) == rightNow.get(Calendar.MONTH)) {
                return;
            }

            // Calendar.add clamps the day to the new month's last day, then the day is forced to 1
            // so the key always names the month's first day.
            curTime.add(Calendar.MONTH, 1);
            curTime.set(Calendar.DAY_OF_MONTH, 1);

            currentDate = df.format(curTime.getTime());

            int year = curTime.get(Calendar.YEAR);
            int month = curTime.get(Calendar.MONTH) + 1;

            String curMonthStr = year + getString(R.string.year) + month;
            LogUtil.e("toNextMonth : " + curMonthStr);
            dateText.setText(curMonthStr);

            // Must follow the currentDate update, since resetViews reads it to size the chart.
            resetViews();
            viewModel.reset();
            viewModel.fetchData(app,  currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到上一月
     */
    private void toPreMonth() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = df.parse(currentDate);

            Calendar curTime = Calendar.getInstance();
            curTime.setTime(date);

            // No lower bound, so the user can step back any number of months.
            curTime.add(Calendar.MONTH, -1);
            curTime.set(Calendar.DAY_OF_MONTH, 1);

            currentDate = df.format(curTime.getTime());

            int year = curTime.get(Calendar.YEAR);
            int month = curTime.get(Calendar.MONTH) + 1;

            String curMonthStr = year + getString(R.string.year) + month;
            LogUtil.e("toPreMonth : " + curMonthStr);
            dateText.setText(curMonthStr);

            resetViews();
            viewModel.reset();
            viewModel.fetchData(app , currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void initView(View v){
        ImageView preView = (ImageView) v.findViewById(R.id.iv_pre);
        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreMonth();
                // Called after toPreMonth so the view model sees the new key, which feeds
                // getSameDay and the next arrow's visibility.
                viewModel.updateSameDay(currentDate);
            }
        });

        ImageView nextView = (ImageView) v.findViewById(R.id.iv_next);
        // Gives getSameDay a first value so the next arrow's state is right before any click.
        viewModel.updateSameDay(currentDate);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextMonth();
                viewModel.updateSameDay(currentDate);
            }
        });

        LinearLayout dateLy = (LinearLayout) v.findViewById(R.id.date_ly);
        dateText = (TextView) v.findViewById(R.id.tv_date);
        dateText.setText(formatYearMonth(currentDate));
        dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String text = year + getString(R.string.year) + month;
                        dateText.setText(text);
                        String dateKey = formatDateKey(year, month, day);
                        currentDate = dateKey;
                        resetViews();
                        viewModel.reset();
                        viewModel.updateSameDay(currentDate);
                        viewModel.fetchData(app, dateKey,watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                // The selection is set after init and show, on the already-built dialog.
                dialog.setSelectedDate(currentDate);
            }
        });

        statusView = (ValueUnitView) v.findViewById(R.id.tv_select_status);
        timeText = (TextView) v.findViewById(R.id.tv_select_time);

        final TextView normalText = (TextView) v.findViewById(R.id.tv_normal);
        final TextView tightText = (TextView) v.findViewById(R.id.tv_tight);
        final TextView middleText = (TextView) v.findViewById(R.id.tv_middle);
        final TextView severeText = (TextView) v.findViewById(R.id.tv_severe);

        viewModel.getRecords().observe(getViewLifecycleOwner(), new Observer<List<BrainAnalysis>>() {
            @Override
            public void onChanged(List<BrainAnalysis> datas) {

                // A null list is ignored, so the chart keeps whatever it last drew.
                if (datas != null) {
                    updateBrainDatas(datas);
                } else {
                    return;
                }
                
                // 取第一条非零数据，全为零时取最后一条
                BrainAnalysis analyZero = null;
                // Example: records with 0, 0 and 40 total minutes pick the third; an empty list
                // leaves analyZero null and the total and time text untouched.
                for (int i = 0; i < datas.size(); i++) {
                    BrainAnalysis ana = datas.get(i);
                    if (ana.getNormalLevel().getMinutes() == 0
                            && ana.getTightLevel().getMinutes() == 0
                            && ana.getSevereLevel().getMinutes() == 0
                            && ana.getMiddleLevel().getMinutes() == 0) {
                        analyZero = ana;
                        continue;
                    }

                    analyZero = ana;
                    break;
                }

                if (analyZero != null) {
                    // prepare runs before showTotalDuration and getDate read the record.
                    analyZero.prepare(getContext());
                    showTotalDuration(analyZero);
                    String text = formatYearMonth(analyZero.getDate());
                    timeText.setText(text);
                }
            }
        });

        viewModel.getStats().observe(getViewLifecycleOwner(), new Observer<BrainAnalysis>() {
            @Override
            public void onChanged(BrainAnalysis analysis) {
                // A null value blanks the four duration texts but leaves the pie as last drawn.
                if (analysis != null) {
                    drawPie(analysis);
                    normalText.setText(formatDuration(analysis.getNormalLevel().getMinutes()));
                    tightText.setText(formatDuration(analysis.getTightLevel().getMinutes()));
                    middleText.setText(formatDuration(analysis.getMiddleLevel().getMinutes()));
                    severeText.setText(formatDuration(analysis.getSevereLevel().getMinutes()));

                } else {
                    normalText.setText("");
                    tightText.setText("");
                    middleText.setText("");
                    severeText.setText("");
                }
            }
        });

        final TextView hourText = (TextView) v.findViewById(R.id.tv_hour);
        final TextView minText = (TextView) v.findViewById(R.id.tv_min);
        viewModel.getAverage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer avg) {
                // -1 or null means no average, shown as "--"; otherwise 135 minutes shows "2" and
                // "15".
                if (avg != null && avg != -1) {
                    String hour = formatTimeUnit(avg / 60);
                    String min = formatTimeUnit(avg % 60);
                    hourText.setText(hour);
                    minText.setText(min);
                } else {
                    hourText.setText("--");
                    minText.setText("--");
                }
            }
        });

        viewModel.getSameDay().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSameDay){
                if(isSameDay!= null){
                    // INVISIBLE keeps the arrow's layout space, so the header does not shift when
                    // it hides.
                    nextView.setVisibility(isSameDay ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

    }

    /**
     * Falls back to 30 when the key cannot be parsed; otherwise gives the real month length, such
     * as 28 or 29 for February.
     */
    public int getMaxDayOfMonth(String date) {
        int maxDay = 30;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
            maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.e("currentMonthMaxDay : " + maxDay);
        return maxDay;
    }

    /**
     * Adds the four level minutes, for example 50+20+10+5=85, shown as 1 hour 25 minutes; unlike
     * formatDuration, a zero hour part is still shown.
     */
    public void showTotalDuration(BrainAnalysis data) {
        int total = data.getTightLevel().getMinutes()+
                data.getMiddleLevel().getMinutes()+
                data.getNormalLevel().getMinutes()+
                data.getSevereLevel().getMinutes();
        int h1 = total / 60;
        int min1 = total % 60;

        statusView.setValueUnit(String. valueOf(h1),
                getString(R.string.unit_hour),
                String.valueOf(min1),
                getString(R.string.unit_minute));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments eid stays null and is passed to the watch lookup and the first fetch
        // as is.
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }
        // app must be set before watchData, which is looked up through the current user.
        app = ((BralalorApp) getActivity().getApplication());
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        viewModel = new ViewModelProvider(this).get(MonthBrainViewModel.class);
        // The starting key, later parsed as "yyyyMMdd" by every date helper here.
        currentDate = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_month_brain, container, false);
        // bindViews comes first so the charts exist before initView registers observers that draw
        // on them.
        bindViews(v);
        initView(v);

        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first fetch uses the eid from the arguments, while later fetches use
        // watchData.getEid(); observers are already registered in onCreateView, so the result
        // reaches the views.
        viewModel.fetchData(app, currentDate, eid);

    }
}
