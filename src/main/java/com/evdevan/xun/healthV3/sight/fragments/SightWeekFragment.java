/*
 * Shows one week of sight-fatigue data for the watch whose id arrives in the arguments: a bar view
 * of daily summaries, a pie chart and four duration labels for one day, the total for the first
 * day that has data, and a weekly average. onCreate resolves the watch, obtains the
 * fragment-scoped WeekSightViewModel and sets the anchor day `date`. onCreateView binds the views
 * and registers LiveData observers, and onViewCreated starts the first fetch. Each navigation path
 * (previous, next, date dialog) moves `date`, rewrites the header, clears the views, resets the
 * view model and fetches again, and the observers then repaint.
 */
package com.evdevan.xun.healthV3.sight.fragments;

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
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.SightDaySummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.sight.viewmodels.WeekSightViewModel;
import com.evdevan.xun.healthV3.views.HealthFatigueView;
import com.evdevan.xun.healthV3.views.ValueUnitView;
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

//视力周报
public class SightWeekFragment extends Fragment {

    /**
     * Bar view for the whole week; filled by setSightDatas from the list observer and emptied by
     * clearData.
     */
    private HealthFatigueView fatigueView;
    /**
     * Shows how a single day's minutes split across the four fatigue levels.
     */
    private PieChart pieChart;

    /**
     * Runs before each refetch so the previous week stays off screen while new data loads. It uses
     * totalTimeView and selectTimeText, which are assigned in initView, so it must not run before
     * onCreateView.
     */
    private void clearData() {
        fatigueView.clear();
        pieChart.i();
        totalTimeView.setNoData();
        selectTimeText.setText("--");
    }

    /**
     * Splits minutes into hours and remainder, with the unit strings appended directly. For
     * example, 135 gives "2" + unit_hour + "15" + unit_minute and 45 gives "45" + unit_minute.
     * Once hours are present, minutes are always printed, so 120 ends in "0" + unit_minute.
     */
    private String formatDuration(int minute) {
        int hour = minute / 60;
        minute = minute % 60;
        String durationStr = "";
        if (hour > 0) {
            durationStr += hour + getString(R.string.unit_hour);
            durationStr += minute + getString(R.string.unit_minute);
        } else {
            durationStr = minute + getString(R.string.unit_minute);
        }
        return durationStr;
    }
    
    /**
     * The "#0" pattern prints at least one digit with no decimals or padding, so 0 gives "0" and 7
     * gives "7" rather than "07".
     */
    private String formatNumber(int number) {
        DecimalFormat decimalFormat = new DecimalFormat("#0");
        return decimalFormat .format(number);
    }

    /**
     * Expects a yyyyMMdd string and returns month and day joined with the localized month and day
     * unit strings. If parsing throws or yields null, it returns an empty string, so the week
     * header can show just "-".
     */
    private String formatDate(String dateStr) {
        String format = "yyyyMMdd";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = sdf.parse(dateStr);
            if (date != null) {
                calendar.setTime(date);
                // Calendar.MONTH counts from zero, so one is added to show the month the user
                // expects.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                return month + getString(R.string.month) + day + getString(R.string.day);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called from onCreateView ahead of initView, so both chart fields are set before any observer
     * can touch them.
     */
    private void findChartViews(View view) {
        fatigueView = view.findViewById(R.id.chart_sight);
        fatigueView.setBarWidth(20);
        pieChart = view.findViewById(R.id.chart_pie);
        setupPieChart();
    }

    /**
     * Turns on percent mode and a center hole carrying a caption, and hides the description and
     * legend. The final setTouchEnabled(false) makes the chart ignore user gestures, so it is
     * display only.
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
        pieChart.setCenterText(getString(R.string.health_report_sight_piechart_center_str));
        pieChart.setCenterTextSize(12.0f);
        pieChart.setCenterTextRadiusPercent(80.0f);

        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);

        pieChart.setTouchEnabled(false);
    }

    private BralalorApp app;

    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Watch id read from the "eid" argument. It stays null when no arguments were set, and the
     * first fetch in onViewCreated passes it as is.
     */
    private String eid;

    /**
     * Looked up once in onCreate; every fetch after the first takes its id from here rather than
     * from eid.
     */
    private WatchData watchData;
    private WeekSightViewModel sightViewModel;

    public SightWeekFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SightWeekFragment.
     */
    public static SightWeekFragment newInstance(String param1, String param2) {
        // The first parameter is stored under the "eid" key that onCreate reads back.
        SightWeekFragment fragment = new SightWeekFragment();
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
        // The host activity's application must be an BralalorApp, or this cast throws
        // ClassCastException.
        app = (BralalorApp)getActivity().getApplication();

        watchData = app.getCurUser().queryWatchDataByEid(eid);

        // Providing with `this` scopes the view model to this fragment, so its LiveData outlives a
        // recreated view while the fragment itself lives.
        sightViewModel = new ViewModelProvider(this).get(WeekSightViewModel.class);

        // The anchor day for the displayed week. The navigation methods parse it with yyyyMMdd, so
        // it must be in that form.
        date = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sight_week, container, false);
        findChartViews(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers were already registered in initView during onCreateView, so results from this
        // first fetch reach them.
        sightViewModel.fetchWeekData(app, date, eid);
    }

    /**
     * Builds four slices in the fixed order normal, tight, middle, severe, and slice i takes color
     * i from the list below. Labels are empty and drawn values are switched off, so the slice
     * sizes alone carry the data.
     */
    private void setPieChartData(SightDaySummary summary) {
        LogUtil.e("setBrainPieChartData bean : " + summary.toLogString());

        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(summary.getNormal().getMinutes(), ""));
        entries.add(new PieEntry(summary.getTight().getMinutes(), ""));
        entries.add(new PieEntry(summary.getMiddle().getMinutes(), ""));
        entries.add(new PieEntry(summary.getSevere().getMinutes(), ""));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);

        dataSet.R0(new MarkerOffset(0f, 40f));
        dataSet.a1(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        // Color order must stay aligned with the entry order above: blue normal, green tight,
        // orange middle, red severe.
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.O0(colors);

        ChartData data = new PieChartData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());
        data.setDrawValues(false);

        pieChart.setData(data);
        pieChart.q(null);

        pieChart.invalidate();
    }

    /**
     * The raw list is handed straight to the bar view; each element is cast to SightDaySummary
     * only in the list observer.
     */
    private void setSightDatas(List datas) {
        LogUtil.e("setSightDatas.");
        fatigueView.setSightDatas(datas);
    }

    
    /**
     * Only this day is stored. The visible week comes from getWeekRange, whose first two elements
     * are read as start and end and passed through formatDate, so they must be yyyyMMdd strings.
     */
    private String date;
    private TextView dateText;
    /**
     * Moves the anchor forward by seven days unless it already sits in the current week. The order
     * matters: `date` is updated first, so the header, the reset and the fetch all see the new
     * week.
     */
    private void toNextWeek() {
        String format = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date nowDate = simpleDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);

            Calendar thisWeekCalendar = Calendar.getInstance();
            // This stops at the current week: if the shown date has the same WEEK_OF_YEAR as now
            // and lies within a few days of it, nothing changes and nothing is fetched.
            if (calendar.get(Calendar.WEEK_OF_YEAR) == thisWeekCalendar.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(thisWeekCalendar.getTimeInMillis() - calendar.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000) {
                return;
            }
            // Adding seven days keeps the weekday, so an anchor on a Wednesday lands on the
            // following Wednesday, inside the next week.
            calendar.add(Calendar.DAY_OF_YEAR, 7);

            date = simpleDateFormat.format(calendar.getTime());
            String[] dates = sightViewModel.getWeekRange(date);
            String dateStr = formatDate(dates[0]) + "-" + formatDate(dates[1]);

            LogUtil.e("toNextWeek : " + dateStr);
            dateText.setText(dateStr);

            // The old data is cleared before reset and refetch, so nothing from the previous week
            // is left if the fetch returns nothing.
            clearData();

            sightViewModel.reset();
            sightViewModel.fetchWeekData(app, date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of toNextWeek without any bound, so the user can step back indefinitely.
     */
    private void toPreWeek() {
        String format = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date nowDate = simpleDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            calendar.add(Calendar.DAY_OF_YEAR, - 7);

            date = simpleDateFormat.format(calendar.getTime());
            String[] dates = sightViewModel.getWeekRange(date);
            String dateStr = formatDate(dates[0]) + "-" + formatDate(dates[1]);

            LogUtil.e("toPreWeek : " + dateStr);
            dateText.setText(dateStr);

            clearData();

            sightViewModel.reset();
            sightViewModel.fetchWeekData(app, date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    ValueUnitView totalTimeView;
    TextView selectTimeText;
    private void initView(View view) {
        ImageView preButton = view.findViewById(R.id.iv_pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateToday runs after toPreWeek so it judges the new `date`; its result reaches
                // the getToday observer, which sets the next button's visibility.
                toPreWeek();
                sightViewModel.updateToday(date);
            }
        });

        ImageView nextButton = view.findViewById(R.id.iv_next);
        
        // Sets the initial next-button state for the starting day before any click.
        sightViewModel.updateToday(date);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If toNextWeek returns early, `date` is unchanged and updateToday simply
                // re-evaluates the same day.
                toNextWeek();
                sightViewModel.updateToday(date);
            }
        });

        LinearLayout dateLayout = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        String[] dates = sightViewModel.getWeekRange(date);
        String dateStr = formatDate(dates[0]) + "-" + formatDate(dates[1]);
        dateText.setText(dateStr);
        
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // init is called before show, and the current anchor is preselected only after
                // show.
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // getInstance starts from the current moment, so only year, month and day
                        // are replaced and the time of day is kept; only the formatted yyyyMMdd
                        // string is used afterwards.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1); // 月份从0开始
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String newDateStr = simpleDateFormat.format(calendar.getTime());
                        
                        String[] dates = sightViewModel.getWeekRange(newDateStr);
                        String dateStr = formatDate(dates[0]) + "-" + formatDate(dates[1]);
                        dateText.setText(dateStr);
                        
                        // Unlike the button paths, here updateToday runs before the fetch, and the
                        // header is set from the new string before `date` is assigned.
                        date = newDateStr;
                        clearData();
                        sightViewModel.reset();
                        sightViewModel.updateToday(date);
                        sightViewModel.fetchWeekData(app, date, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                dialog.setSelectedDate(date);
            }
        });

        totalTimeView = view.findViewById(R.id.tv_select_status);
        selectTimeText = view.findViewById(R.id.tv_select_time);
        final TextView normalText = view.findViewById(R.id.tv_normal);
        final TextView tightText = view.findViewById(R.id.tv_tight);
        final TextView middleText = view.findViewById(R.id.tv_middle);
        final TextView severeText = view.findViewById(R.id.tv_severe);

        // Passes the week to the bar view, then picks the first day with any nonzero minutes for
        // the total and date labels. For example, if the first two days are all zero and the third
        // has data, the third is chosen. If every day is zero, the loop leaves the last day
        // selected; an empty list leaves it null and the labels untouched.
        sightViewModel.getHistogramList().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List sightDatas) {
                if (sightDatas != null) {
                    setSightDatas(sightDatas);
                    SightDaySummary selectSummary = null;
                    for (int i = 0; i < sightDatas.size(); i++) {
                        selectSummary = (SightDaySummary) sightDatas.get(i);
                        if (selectSummary.getSevere().getMinutes() != 0
                                || selectSummary.getMiddle().getMinutes() != 0
                                || selectSummary.getTight().getMinutes() != 0
                                || selectSummary.getNormal().getMinutes() != 0) {
                            break;
                        }
                    }

                    if (selectSummary != null) {
                        // init receives the context and is called before the summary is read for
                        // display.
                        selectSummary.init(getContext());
                        setTotalTime(selectSummary);
                        selectTimeText.setText(formatDate(selectSummary.getDate()));
                    }
                }
            }
        });

        // A non-null summary fills the pie and the four level labels; null blanks the labels but
        // leaves the pie for clearData to empty.
        sightViewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<SightDaySummary>() {
            @Override
            public void onChanged(SightDaySummary summary) {
                if (summary != null) {
                    setPieChartData(summary);
                    normalText.setText(formatDuration(summary.getNormal().getMinutes()));
                    tightText.setText(formatDuration(summary.getTight().getMinutes()));
                    middleText.setText(formatDuration(summary.getMiddle().getMinutes()));
                    severeText.setText(formatDuration(summary.getSevere().getMinutes()));
                } else {
                    normalText.setText("");
                    tightText.setText("");
                    middleText.setText("");
                    severeText.setText("");
                }
            }
        });

        final TextView hourText = view.findViewById(R.id.tv_hour);
        final TextView hourTitleText = view.findViewById(R.id.tv_hour_title);
        final TextView minText = view.findViewById(R.id.tv_min);

        // Null or -1 means no average, and both fields show "--". Otherwise the minutes are split,
        // so 135 shows "2" and "15" and 45 shows "0" and "45". Only an average of exactly 0 hides
        // the hour value and its title.
        sightViewModel.getAverage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer avgTime) {
                if (avgTime != null && avgTime != -1) {
                    String hour = formatNumber(avgTime / 60);
                    String min = formatNumber(avgTime % 60);
                    hourText.setText(hour);
                    minText.setText(min);
                    hourTitleText.setVisibility(avgTime == 0 ? View.GONE : View.VISIBLE);
                    hourText.setVisibility(avgTime == 0 ? View.GONE : View.VISIBLE);
                } else {
                    hourText.setText("--");
                    minText.setText("--");
                }
            }
        });
        
        sightViewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean today) {
                // True hides the next button and false shows it again.
                if (today != null) {
                    nextButton.setVisibility(today ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Adds the four level minute counts and splits them into hours and minutes. For example, 135
     * shows "2", unit_hour, "15", unit_minute, while 45 passes empty hour text and unit, so only
     * "45" minutes appears.
     */
    public void setTotalTime(SightDaySummary summary) {
        int totalSec = summary.getNormal().getMinutes() + summary.getTight().getMinutes()
                + summary.getMiddle().getMinutes() + summary.getSevere().getMinutes();
        int hour = totalSec / 60;
        int min = totalSec % 60;

        totalTimeView.setValueUnit(hour == 0 ? "" : String.valueOf(hour), hour == 0 ? "" : getString(R.string.unit_hour),
                String.valueOf(min), getString(R.string.unit_minute));
    }
}
