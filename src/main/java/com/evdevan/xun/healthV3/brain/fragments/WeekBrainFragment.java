/*
 * Shows one week of brain fatigue data for the watch named by the eid argument: a per-day bar
 * view, a pie of the week's four level durations, text durations for each level, a total for one
 * selected day and a daily average time. The week is held as currentDate, a yyyyMMdd day inside
 * it. The arrows move it by seven days and the date dialog sets it directly. Each path rewrites
 * the range label, clears the views, refreshes the view model's same-day flag and asks the view
 * model to fetch. Results come back through four LiveData streams observed in initView. onCreate
 * must set viewModel and currentDate before onCreateView calls initView.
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
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.brain.viewmodels.WeekBrainViewModel;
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

public class WeekBrainFragment extends Fragment {

    /**
     * Argument key for the eid; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays null when the fragment was created without arguments.
     */
    private String eid;

    private HealthFatigueView fatigueView;
    private PieChart pieChart;

    private BralalorApp app;

    /**
     * Looked up from the current user by eid in onCreate; the fetches made on navigation take the
     * eid from here.
     */
    private WatchData watchData;

    /**
     * Day in yyyyMMdd form that picks the displayed week; starts from TimeUtil.getDay() in
     * onCreate and changes only through the arrows or the date dialog.
     */
    private String currentDate;

    private TextView dateText;


ValueUnitView statusView;
    TextView selectTimeText;
    private WeekBrainViewModel viewModel;

    /**
     * Clears the charts and the selected-day labels before a new fetch, so the previous week's
     * values do not stay on screen while the new data loads.
     */
    private void resetViews() {
        fatigueView.clearData();
        pieChart.i();

        statusView.setNoData();


        selectTimeText.setText("--");
    }

    /**
     * Turns minutes into an hour-and-minute label, for example 135 gives hour 2 and minute 15, so
     * "2" + unit_hour + "15" + unit_minute. Under an hour only minutes appear (45 gives "45" +
     * unit_minute). The minute part is kept even when zero, so 120 gives 2 hours and 0 minutes.
     */
    private String formatDuration(int i) {
        String str = "";

        int hour = i / 60;
        int minute = i % 60;
        if(hour>0){
            str +=hour+getString(R.string.unit_hour);
            str +=minute+getString(R.string.unit_minute);
        }else{
            str +=minute+getString(R.string.unit_minute);
        }
        return str;
    }

    /**
     * The "#0" pattern prints the integer with at least one digit and no padding, so 5 becomes
     * "5", not "05".
     */
    private String formatNumber(int i) {
        DecimalFormat df2 = new DecimalFormat("#0");
        return df2.format(i);
    }

    /**
     * Builds a month-and-day label from a yyyyMMdd string using the localized unit strings.
     * Calendar months are zero-based, hence the +1: month field 03 and day 05 give "3" + month +
     * "5" + day. A parse failure or null date yields an empty string.
     */
    private String formatDate(String dateStr) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(dateStr);
            if (date != null) {
                cal.setTime(date);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);

                return month + getString(R.string.month) + day + getString(R.string.day);
            } else {
                return "";
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Must run before initView and resetViews, which both use fatigueView and pieChart.
     */
    private void bindViews(View view) {
        fatigueView = view.findViewById(R.id.chart_brain);
        fatigueView.setBarWidth(20);
        pieChart = view.findViewById(R.id.chart_pie);

        setupPieChart();

    }

    /**
     * Configures the pie as a display-only ring with centre text and percentage values; the
     * no-data text shows until applyPieData supplies data.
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
        pieChart.setCenterTextSize(12);
        pieChart.setCenterTextRadiusPercent(80);

        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);
        pieChart.setTouchEnabled(false);
    }


    /**
     * param1 is stored as the eid that onCreate reads.
     */
    public static WeekBrainFragment newInstance(String param1, String param2) {
        WeekBrainFragment fragment = new WeekBrainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Hands the whole week's list to the bar view unchanged.
     */
    private void applyBrainDatas(List<BrainAnalysis> brainDatas) {
        fatigueView.setBrainDatas(brainDatas);

    }

    /**
     * Builds four slices in the order normal, tight, middle, severe, and the colour list below
     * follows the same order (blue, green, orange, red), so reordering one list without the other
     * mislabels the levels. With percentage mode on, durations 60, 30, 30 and 0 fill 50%, 25%, 25%
     * and 0%. Slice values are not drawn, so only the coloured arcs show.
     */
    private void applyPieData(BrainAnalysis stat) {
        LogUtil.e("setBrainPieChartData bean : " + stat.getSummary());
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(stat.getNormalLevel().getDuration(), ""));
        pieEntries.add(new PieEntry(stat.getTightLevel().getDuration(), ""));
        pieEntries.add(new PieEntry(stat.getMiddleLevel().getDuration(), ""));
        pieEntries.add(new PieEntry(stat.getSevereLevel().getDuration(), ""));
        PieDataSet dataSet = new PieDataSet(pieEntries, "Election Results");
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
        PieChartData data = new PieChartData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());
        data.setDrawValues(false);

        pieChart.setData(data);

        pieChart.q(null);
        pieChart.invalidate();
    }



    /**
     * Advances one week unless the current week already contains today. If currentDate fails to
     * parse, nothing changes and no fetch is made.
     */
    private void moveToNextWeek() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(currentDate);
            Calendar calCurrentDate = Calendar.getInstance();
            calCurrentDate.setTime(date);

            Calendar calToday = Calendar.getInstance();

            // Forward navigation stops at the week that contains today. The week-of-year
            // numbers must match and the two dates must lie within a few days of each other.
            if (calCurrentDate.get(Calendar.WEEK_OF_YEAR) == calToday.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calToday.getTimeInMillis() - calCurrentDate.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000) {
                return;
            }

            // Adding seven days keeps the weekday, so the date lands in the next week; Calendar
            // carries over month and year ends.
            calCurrentDate.add(Calendar.DAY_OF_YEAR, +7);
            currentDate = sdf.format(calCurrentDate.getTime());

            // Elements 0 and 1 are read as the week's first and last day and passed to formatDate,
            // so they must be yyyyMMdd strings for the label to show.
            String[] dataList = viewModel.getWeekRange(currentDate);
            String dateStr = formatDate(dataList[0]) + "-" + formatDate(dataList[1]);
            LogUtil.e("toNextWeek : " + dateStr);
            dateText.setText(dateStr);

            // The reset comes before the fetch so that results for the new week are not cleared
            // after they arrive.
            resetViews();
            this.viewModel.fetchData(this.app, this.currentDate, this.watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Steps back one week with no lower limit; a parse failure leaves currentDate unchanged.
     */
    private void moveToPreWeek() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(currentDate);

            Calendar calCurrentDate = Calendar.getInstance();
            calCurrentDate.setTime(date);

            calCurrentDate.add(Calendar.DAY_OF_YEAR, -7);
            currentDate = sdf.format(calCurrentDate.getTime());


            String[] dataList = viewModel.getWeekRange(currentDate);
            String dateStr = formatDate(dataList[0]) + "-" + formatDate(dataList[1]);
            LogUtil.e("toPreWeek : " + dateStr);
            dateText.setText(dateStr);
            resetViews();
            this.viewModel.fetchData(this.app, this.currentDate, this.watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the arrows and the date dialog and registers the four observers that fill the views;
     * every listener reads and writes the shared currentDate.
     */
    private void initView(View view) {
        ImageView preImage = view.findViewById(R.id.iv_pre);
        preImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPreWeek();
                // Runs after the move so the same-day flag, and with it the next arrow's
                // visibility, reflects the new currentDate.
                viewModel.updateSameDay(currentDate);
            }
        });

        ImageView nextImage = view.findViewById(R.id.iv_next);
        // Sets the next arrow's visibility for the starting date before any click.
        this.viewModel.updateSameDay(currentDate);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextWeek();
                viewModel.updateSameDay(currentDate);
            }
        });


        LinearLayout dateLayout = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        String[] weekDays = viewModel.getWeekRange(currentDate);
        String dateStr = formatDate(weekDays[0]) + "-" + formatDate(weekDays[1]);
        dateText.setText(dateStr);


        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog datePick = new DateSelectDialog(getContext());
                datePick.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The instance keeps the current time of day; only the date fields are
                        // replaced, and the dialog's month is 1-based, hence month - 1.
                        Calendar dateCal = Calendar.getInstance();
                        dateCal.set(Calendar.YEAR, year);
                        dateCal.set(Calendar.MONTH, month - 1);
                        dateCal.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String newCurrentDate = sdf.format(dateCal.getTime());


                        // The label is computed from the new date before currentDate is replaced,
                        // and the reset and fetch follow the same order as the arrow handlers.
                        String[] weekDays = viewModel.getWeekRange(newCurrentDate);
                        String dateStr = formatDate(weekDays[0]) + "-" + formatDate(weekDays[1]);
                        dateText.setText(dateStr);

                        currentDate = newCurrentDate;
                        resetViews();
                        viewModel.updateSameDay(currentDate);
                        viewModel.fetchData(app, currentDate, watchData.getEid());
                    }
                });
                datePick.init();
                datePick.show();
                // Preselects the current day in the dialog after it has been initialised and
                // shown.
                datePick.setSelectedDate(currentDate);
            }
        });
        statusView=view.findViewById(R.id.tv_select_status);
        selectTimeText = view.findViewById(R.id.tv_select_time);
        TextView normalText = view.findViewById(R.id.tv_normal);
        TextView tightText = view.findViewById(R.id.tv_tight);
        TextView middleText = view.findViewById(R.id.tv_middle);
        TextView severeText = view.findViewById(R.id.tv_severe);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed. A
        // null list leaves the views as resetViews left them.
        viewModel.getRecords().observe(getViewLifecycleOwner(),new Observer<List<BrainAnalysis>>(){
            @Override
            public void onChanged(List<BrainAnalysis> datas) {
                if(datas!=null){
                    applyBrainDatas(datas);
                    BrainAnalysis currentBrainData = null;
                    for (int i = 0; i < datas.size(); i++) {// first entry with any nonzero duration, otherwise the last entry
                        BrainAnalysis data = datas.get(i);
                        currentBrainData = data;
                        if (data.getNormalLevel().getDuration() != 0 || data.getTightLevel().getDuration() != 0 || data.getSevereLevel().getDuration() != 0 || data.getMiddleLevel().getDuration() != 0) {
                            currentBrainData = data;
                            break;
                        }
                    }
                    // Null only when the list is empty; then the total and the selected-day text
                    // keep their reset values.
                    if (null != currentBrainData) {
                        // prepare is called with the context before the entry's durations and date
                        // are read.
                        currentBrainData.prepare(getContext());
                        updateTotalStatus(currentBrainData);
                        selectTimeText.setText(formatDate(currentBrainData.getDate()));
                    }
                }
            }
        });
        viewModel.getStats().observe(getViewLifecycleOwner(),new Observer<BrainAnalysis>(){ @Override
        public void onChanged(BrainAnalysis stats) {
            if(stats!=null){
                applyPieData(stats);
                normalText.setText(formatDuration(stats.getNormalLevel().getDuration()));
                tightText.setText(formatDuration(stats.getTightLevel().getDuration()));
                middleText.setText(formatDuration(stats.getMiddleLevel().getDuration()));
                severeText.setText(formatDuration(stats.getSevereLevel().getDuration()));
            }else{
                normalText.setText("");
                tightText.setText("");
                middleText.setText("");
                severeText.setText("");
            }
        }
        });

        TextView hourText = view.findViewById(R.id.tv_hour);
        TextView minuteText = view.findViewById(R.id.tv_min);
        viewModel.getAverage().observe(getViewLifecycleOwner(),new Observer<Integer>(){ @Override
        public void onChanged(Integer averageMinuteOfDay) {
            // Null or -1 shows "--" for both parts. Otherwise the minute of day is split, for
            // example 485 gives 8 and 5, shown as "8" and "5".
            if (averageMinuteOfDay == null || averageMinuteOfDay == -1) {
                hourText.setText("--");
                minuteText.setText("--");
            } else {
                String aH = formatNumber(averageMinuteOfDay / 60);
                String aM = formatNumber(averageMinuteOfDay % 60);
                hourText.setText(aH);
                minuteText.setText(aM);
            }
        }
        });

        viewModel.getSameDay().observe(getViewLifecycleOwner(),new Observer<Boolean>(){
            @Override
            public void onChanged(Boolean sameDay) {
                if(null!=sameDay){
                    // INVISIBLE, not GONE, keeps the arrow's space, so the date row does not shift
                    // when it hides.
                    nextImage.setVisibility(sameDay ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sums the four level durations for one day and splits the total, for example 50 + 20 + 10 + 5
     * = 85 gives 1 hour 25 minutes. Unlike formatDuration, the hour is shown even when it is 0.
     */
    public void updateTotalStatus(BrainAnalysis brainData) {
        int total = brainData.getTightLevel().getDuration() + brainData.getMiddleLevel().getDuration() + brainData.getNormalLevel().getDuration() + brainData.getSevereLevel().getDuration();
        int hour = total / 60;
        int minute = total % 60;

        statusView.setValueUnit(String.valueOf(hour), getString(R.string.unit_hour), String.valueOf(minute), getString(R.string.unit_minute));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }

        // getActivity() must be attached here and its application must be a BralalorApp, or the
        // cast fails.
        app = ((BralalorApp) getActivity().getApplication());
        watchData = app.getCurUser().queryWatchDataByEid(this.eid);


        // The view model is scoped to this fragment, but currentDate is reset from
        // TimeUtil.getDay() each time onCreate runs.
        viewModel = new ViewModelProvider(this).get(WeekBrainViewModel.class);
        currentDate = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_week_brain, container, false);
        // bindViews must come first because initView's listeners and observers use the charts it
        // finds.
        bindViews(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch passes the argument eid, while later fetches pass watchData.getEid().
        this.viewModel.fetchData(this.app, this.currentDate, this.eid);
    }

}
