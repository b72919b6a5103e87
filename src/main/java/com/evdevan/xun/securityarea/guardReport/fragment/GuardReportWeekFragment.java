/*
 * Shows one device's commute report for a single Monday-to-Sunday week and lets the user move
 * between weeks. onCreate resolves the watch record from the "eid" argument, and onCreateView sets
 * currentDate and binds the views. onViewCreated then sends the first request. requestReport posts
 * an encrypted query on an IO thread, and the main-thread observer decodes the reply and passes it
 * to bindReport, which fills the morning and afternoon charts, averages, late counts and stop
 * lists. The previous and next arrows and the date picker all rewrite currentDate, update the
 * header through getWeekRange and call requestReport again.
 */
package com.evdevan.xun.securityarea.guardReport.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.google.gson.Gson;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.BarChartData;
import com.welderex.wear.BarChartDataSet;
import com.welderex.wear.BrainRecord;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.adapter.GuardWeekStopAdapter;
import com.evdevan.xun.securityarea.bean.GuardReportInput;
import com.evdevan.xun.securityarea.bean.GuardReportOutput;
import com.evdevan.xun.securityarea.guardReport.GuardReportActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds two parallel sets of widgets, the am* set for the morning trip and the pm* set for the
 * afternoon trip, and fills both from the same report rows.
 */
public class GuardReportWeekFragment extends Fragment {


    /**
     * Looked up once in onCreate; stays null when the fragment has no arguments, yet every request
     * path calls getEid() on it.
     */
    private WatchData watchData;
    private BralalorApp app;
    private String eid;

    /**
     * Any day inside the week on screen, kept as a yyyyMMdd string because every parser in this
     * class uses that pattern; getWeekRange expands it to the full week.
     */
    private String currentDate;

    /**
     * One instance serves both the request body encoding and the response decoding.
     */
    private Gson gson = new Gson();

    private TextView dateText;
    private ConstraintLayout emptyView;
    private ScrollView resultView;


    /**
     * Morning widgets: the bar chart, the average split into minute and second texts with their
     * unit labels, the late-day count, and the stop list with its container.
     */
    private com.github.mikephil.newcharting.charts.BarChart amChart;
    private TextView amAvgMin;
    private TextView amAvgUnitMin;
    private TextView amAvgSec;
    private TextView amAvgUnitSec;
    private TextView amLate;
    private ConstraintLayout amStopArea;
    private RecyclerView amStopRecyclerView;
    /**
     * Receives only the report rows whose morning trip had stops or a positive deviation.
     */
    private GuardWeekStopAdapter amStopAdapter;



    /**
     * Afternoon counterparts of the morning widgets above, filled by the same code paths.
     */
    private com.github.mikephil.newcharting.charts.BarChart pmChart;
    private TextView pmAvgMin;
    private TextView pmAvgUnitMin;
    private TextView pmAvgSec;
    private TextView pmAvgUnitSec;
    private TextView pmLate;
    private ConstraintLayout pmStopArea;
    private RecyclerView pmStopRecyclerView;
    private GuardWeekStopAdapter pmStopAdapter;

    /**
     * Passes the device id through the arguments bundle rather than a constructor, so the
     * framework can rebuild the fragment with the same id.
     */
    public static GuardReportWeekFragment newInstance(String eid){
        GuardReportWeekFragment guardReportWeekFragment = new GuardReportWeekFragment();
        Bundle args = new Bundle();
        args.putString("eid",eid);
        guardReportWeekFragment.setArguments(args);
        return guardReportWeekFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is kept in a field because requestReport needs it for the network
        // key and token.
        app = (BralalorApp) getActivity().getApplication();
        if (getArguments()!=null){
            eid = getArguments().getString("eid");
            // The watch record comes from the current user's list, matched by the eid taken from
            // the arguments.
            watchData = app.getCurUser().queryWatchDataByEid(eid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guard_report_week,container,false);

        // Must be set before bindViews, which reads it to build the header's week range.
        currentDate = TimeUtil.getDay();


        bindViews(view);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens here, after bindViews has found every view the response callbacks
        // write to.
        requestReport(app,currentDate,watchData.getEid());
    }


    /**
     * Builds and posts the request inside subscribe on the IO scheduler, then hands the raw body
     * to an observer on the main thread. Each call starts a new independent request, so quick
     * navigation can leave several in flight.
     */
    private void requestReport(final BralalorApp app, final String date, final String eid){

        Observable2.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(Emitter<String> emitter) {
                // range[0] is the Monday and range[1] the Sunday of the week containing date.
                String[] range = getWeekRange(date);

                final String url = GuardReportActivity.reportUrl;

                GuardReportInput guardReportInput = new GuardReportInput();
                guardReportInput.setDeviceId(eid);
                guardReportInput.setStartDate(range[0]);
                guardReportInput.setEndDate(range[1]);

                // The input object is serialised to JSON, encrypted with AES-CBC using the network
                // service's key string for both key arguments, Base64-encoded, and the token is
                // appended in plain text.
                String strJson = gson.toJson(guardReportInput);
                String m_Key = app.getNetService().getAESKey();
                String m_Now = app.getToken();
                HttpWorks.HttpResponse2 response2 = HttpWorks.httpPost(url, Base64.encodeToString(AESUtil.encryptAESCBC(strJson, m_Key, m_Key), 2)+ m_Now);
                // A successful post emits the body; any other outcome emits an error, which the
                // observer turns into the empty view.
                if (response2.isSuccess()) {
                    String json = response2.data;
                    emitter.onNext(json);
                } else {
                    emitter.onError(new Throwable("getDayReport failed."));
                }
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3<String>() {
                    @Override
                    public void onComplete() {
                        LogUtil.e("getDayReport complete.");

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(throwable.getMessage());
                        // The fragment may have been detached while the request ran, and touching
                        // views then would fail.
                        if(isAdded()){
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String str) {
                        handleResponse(str);

                    }

                    // Three outcomes: a code of 200 with rows binds them, a code of 200 with null
                    // or no rows shows the empty view, and an unparsed body or any other code goes
                    // through onError, which also shows the empty view.
                    public void handleResponse(String str){
                        GuardReportOutput guardReportOutput = gson.fromJson(str, GuardReportOutput.class);
                        if (guardReportOutput != null && guardReportOutput.getCode() == 200){
                            List<GuardReportOutput.ReportInfo> report = guardReportOutput.getData();
                            if (report != null && report.size() > 0){
                                onReportReceived(report);
                            }else {
                                handleEmptyReport();
                            }
                        }else {
                            onError(new IllegalArgumentException("Server error"));
                        }
                    }
                });
    }

    /**
     * Logs the rows, then binds them only while the fragment is still attached.
     */
    private void onReportReceived(List<GuardReportOutput.ReportInfo> report){
        LogUtil.e(report.toString());
        if (isAdded()){
            bindReport(report);
        }
    }

    private void handleEmptyReport(){
        if (isAdded()){
            showEmptyView();

        }
    }
    /**
     * Makes one pass over the rows, building chart records, totals, late counts and stop rows for
     * both trips, then writes the morning widgets followed by the afternoon widgets.
     */
    private void bindReport(List<GuardReportOutput.ReportInfo> report) {

        showResultView();

        // Per trip it tracks the largest daily minutes for the axis, the total minutes, the number
        // of days with a non-zero trip, and the number of late days.
        int maxAmMin = 0, maxPmMin = 0, amMinTemp = 0, amDaysTemp = 0, pmMinTemp = 0, pmDaysTemp = 0,amLateTimeTemp = 0,pmLateTimeTemp = 0;

        List<BrainRecord> ams = new ArrayList<>();
        List<BrainRecord> pms = new ArrayList<>();
        List<GuardReportOutput.ReportInfo> amStops = new ArrayList<>();
        List<GuardReportOutput.ReportInfo> pmStops = new ArrayList<>();
        for (GuardReportOutput.ReportInfo item : report) {
            LogUtil.e("xlk report item : "+item.toString());
            // Each row yields one record per trip, pairing its yyyyMMdd date with that trip's
            // minutes, which drawBars places by weekday.
            BrainRecord am = new BrainRecord(item.getDate(), item.getAmCommuting());
            BrainRecord pm = new BrainRecord(item.getDate(), item.getPmCommuting());
            ams.add(am);
            pms.add(pm);

            amMinTemp += item.getAmCommuting();
            pmMinTemp += item.getPmCommuting();

            // A state of 0 counts as late; a null state is not counted.
            if (item.getAmState()!=null &&item.getAmState() == 0){
                amLateTimeTemp +=1;
            }
            if (item.getPmState()!=null&&item.getPmState() == 0){
                pmLateTimeTemp +=1;
            }

            // Because && binds tighter than ||, a row is listed when it has a non-empty stop list
            // or a deviation above zero.
            if (item.getAmStopList() != null && item.getAmStopList().size() > 0 || item.getAmDeviation()>0){
                amStops.add(item);
            }
            if (item.getPmStopList() != null && item.getPmStopList().size() > 0|| item.getPmDeviation()>0){
                pmStops.add(item);
            }

            maxAmMin = Math.max(maxAmMin, item.getAmCommuting());
            maxPmMin = Math.max(maxPmMin, item.getPmCommuting());

            // Days with zero minutes are left out of the divisor, so a week with three trips of 20
            // minutes averages 20 minutes, not 60/7.
            if (item.getAmCommuting() != 0){
                amDaysTemp +=1;
            }
            if (item.getPmCommuting() != 0){
                pmDaysTemp +=1;
            }
        }

        // The axis receives the week's largest value before the bars are drawn for the same chart.
        setYAxisMax(maxAmMin,amChart);
        drawBars(ams,amChart);
        setDurationText(amMinTemp,amDaysTemp,amAvgMin,amAvgSec,amAvgUnitMin,amAvgUnitSec);
        amLate.setText(String.valueOf(amLateTimeTemp));
        amLate.setText(String.valueOf(amLateTimeTemp));
        // With no qualifying rows, the whole stop section is hidden and the adapter keeps whatever
        // rows it had before.
        if (amStops.size()>0){
            amStopArea.setVisibility(View.VISIBLE);
            amStopAdapter.replaceData(amStops);
        }else {
            amStopArea.setVisibility(View.GONE);
        }


        setYAxisMax(maxPmMin,pmChart);
        drawBars(pms,pmChart);
        setDurationText(pmMinTemp,pmDaysTemp,pmAvgMin,pmAvgSec,pmAvgUnitMin,pmAvgUnitSec);
        pmLate.setText(String.valueOf(pmLateTimeTemp));
        pmLate.setText(String.valueOf(pmLateTimeTemp));

        if (pmStops.size()>0){
            pmStopArea.setVisibility(View.VISIBLE);
            pmStopAdapter.replaceData(pmStops);
        }else {
            pmStopArea.setVisibility(View.GONE);
        }


    }

    /**
     * Turns total minutes into seconds and divides by the day count using integer division. For
     * example, 25 minutes over 2 days gives 1500 / 2 = 750 s, which shows as 12 min 30 s. Ten
     * minutes over one day gives 600 s, which shows as 10 with the seconds hidden. One minute over
     * 2 days gives 30 s, shown as seconds only. Zero days leaves avgSec at 0, which shows as 0
     * seconds.
     */
    private void setDurationText(int avgMinTemp,int avgDaysTemp,TextView tvMin,TextView tvSec,TextView tvUnitMin,TextView tvUnitSec){
        int totalSecond = avgMinTemp * 60;
        int avgSec = 0;
        if (avgDaysTemp != 0){
            avgSec = totalSecond / avgDaysTemp;
        }
        // Below one minute, only the second text and its unit are shown, and the minute text is
        // emptied.
        if (avgSec <60){
            tvSec.setText(String.valueOf(avgSec));
            tvUnitSec.setVisibility(View.VISIBLE);
            tvMin.setText("");
            tvUnitMin.setVisibility(View.GONE);
        }else {
            int min = avgSec/60;
            int sec = avgSec %60;
            if (sec != 0){
                tvMin.setText(String.valueOf(min));
                tvUnitMin.setVisibility(View.VISIBLE);
                tvSec.setText(String.valueOf(sec));
                tvUnitSec.setVisibility(View.VISIBLE);
            }else {
                tvMin.setText(String.valueOf(min));
                tvUnitMin.setVisibility(View.VISIBLE);
                tvSec.setText("");
                tvUnitSec.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The raw largest daily minute count is passed to the left axis's L without any scaling.
     */
    private void setYAxisMax(int maxMin, com.github.mikephil.newcharting.charts.BarChart chart){
        chart.getAxisLeft().L(maxMin);

    }

    private void showResultView(){
        resultView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView(){
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The arrow handlers call this and resetSummary before requesting the new week, so the old
     * week stays hidden while the request runs.
     */
    private void clearCharts(){
        amChart.i();
        pmChart.i();

    }

    /**
     * Only the texts are blanked; unit visibility and the stop lists keep their previous state
     * until bindReport runs again.
     */
    private void resetSummary(){
        amAvgMin.setText(" ");
        amAvgSec.setText(" ");
        amLate.setText("");

        pmAvgSec.setText(" ");
        pmAvgMin.setText(" ");
        pmLate.setText("");


    }

    /**
     * Returns without doing anything when the shown date and today have the same WEEK_OF_YEAR,
     * with both calendars set to start weeks on Monday. Otherwise it moves seven days ahead,
     * rewrites the header and requests the new week.
     */
    private void moveToNextWeek(){
        DateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
        try {
            Date date = df.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            Calendar calendarNow = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendarNow.setFirstDayOfWeek(Calendar.MONDAY);


            if (calendar.get(Calendar.WEEK_OF_YEAR)==calendarNow.get(Calendar.WEEK_OF_YEAR)){
                return;
            }

            // Adding exactly seven days keeps the weekday, so the new date falls inside the
            // following Monday-to-Sunday range.
            calendar.add(Calendar.DAY_OF_YEAR,7);

            currentDate = df.format(calendar.getTime());

            String[] range = getWeekRange(currentDate);



            String currentTime = formatDate(range[0]) + "-" + formatDate(range[1]);
            LogUtil.e("toNextWeek : " + currentTime);

            dateText.setText(currentTime);

            clearCharts();
            resetSummary();

            requestReport(app,currentDate,watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves seven days back unless the result is more than 90 days before now; the header and
     * report are updated only when the move is allowed.
     */
    private void moveToPreviousWeek(){
        DateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
        try {
            Date date = df.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR,-7);

            Date preWeekDate = calendar.getTime();




            // preWeekDate is midnight because it was parsed from yyyyMMdd. If it lies 90 calendar
            // days back and the current time is 10:00, the difference is 90 days and 10 hours, so
            // the move is refused.
            if (isOlderThan90Days(preWeekDate)){
                return;
            }

            currentDate = df.format(preWeekDate);

            String[] range = getWeekRange(currentDate);



            String currentTime = formatDate(range[0]) + "-" + formatDate(range[1]);
            LogUtil.e("toPreWeek : " + currentTime);

            dateText.setText(currentTime);

            clearCharts();
            resetSummary();

            requestReport(app,currentDate,watchData.getEid());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays out seven slots, Monday to Sunday, starting with the weekday strings. Each record's
     * weekday index i puts its bar at x = i + 1 and replaces label slot i with its MM/dd date. For
     * example, a Wednesday record gets index 2, so its bar is drawn at x = 3.
     */
    private void drawBars(List<BrainRecord> records, com.github.mikephil.newcharting.charts.BarChart chart) {
        ArrayList<String> xAxisValue = new ArrayList<>();
        ArrayList<BarEntry> values = new ArrayList<>();
        int[] weekNames = {R.string.week_1, R.string.week_2, R.string.week_3, R.string.week_4, R.string.week_5, R.string.week_6, R.string.week_0};
        for (int name : weekNames) {
            xAxisValue.add(getString(name));
        }

        for (int i = 0 ; i < records.size() ; i++){
            String xlkTime = records.get(i).getDate();
            int xlkValue = records.get(i).getValue();

            int day = getWeekdayIndex(xlkTime);
            // A date that cannot be parsed gives -1, so that record gets no bar and no label.
            if (day != -1){
                values.add(new BarEntry(day + 1, (float) xlkValue));
                xAxisValue.set(day, formatShortDate(xlkTime));
            }


        }




        // When the chart already holds a data set, only its values are swapped. The colour, width
        // and other styling below are applied only the first time a chart receives data.
        if(chart.getData()!=null&& ((BarChartData)chart.getData()).getDataSetCount()>0){
            ((BarChartDataSet)((BarChartData)chart.getData()).getDataSetByIndex(0)).setValues(values);
            ((BarChartData)chart.getData()).notifyDataChanged();
            chart.w();
        }else{

            BarChartDataSet set = new BarChartDataSet(values, "steps");

            set.setColor(getResources().getColor(R.color.guard_report_barchart_orange));
            set.setDrawValues(false);
            set.setHighlightEnabled(false);
            set.setAxisDependency(com.github.mikephil.newcharting.components.YAxis.AxisDependency.LEFT);
            BarChartData data = new BarChartData(set);
            data.setBarWidth(0.5f);
            chart.setData(data);

        }
        // Replaces the weekday-only formatter installed in setupChart. It maps x back to slot x -
        // 1 in this call's label list and returns an empty label outside the seven slots.
        chart.getXAxis().X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float x, AxisBase axis) {
                LogUtil.e("xAxis x = " + x);
                int index = (int) (x - 1);
                if (index >= 0 && index < xAxisValue.size()) {
                    return xAxisValue.get(index);
                } else {
                    return "";
                }
            }
        });
        chart.invalidate();
    }

    /**
     * Wires the navigation controls, shows the initial week in the header, finds every report view
     * and sets up the adapters, and finally configures both charts.
     */
    private void bindViews(View view) {
        ((ImageView) view.findViewById(com.bralalor.client.R.id.iv_pre)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToPreviousWeek();
            }
        });
        ((ImageView) view.findViewById(com.bralalor.client.R.id.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNextWeek();
            }
        });

        LinearLayout date_ly = (LinearLayout) view.findViewById(com.bralalor.client.R.id.date_ly);
        dateText = (TextView) view.findViewById(com.bralalor.client.R.id.tv_date);


        // Relies on currentDate already being set by onCreateView.
        String[] range = getWeekRange(currentDate);

        String currentTime = formatDate(range[0]) + "-" + formatDate(range[1]);

        dateText.setText(currentTime);
        // Opens a date picker bounded from the first Monday after the day 90 days back up to
        // today. A chosen day becomes currentDate and reloads that day's whole week.
        date_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());

                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {

                        // The listener's month is treated as 1-based, matching the +1 used when
                        // the range is passed to the dialog, so it is converted back to Calendar's
                        // 0-based month.
                        Calendar ca = Calendar.getInstance();
                        ca.set(Calendar.YEAR,year);
                        ca.set(Calendar.MONTH,month-1);
                        ca.set(Calendar.DAY_OF_MONTH,day);

                        String formatStr = "yyyyMMdd"; // 日期格式
                        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());


                        String selDate = sdf.format(ca.getTime());
                        String[] range = getWeekRange(selDate);



                        String currentTime = formatDate(range[0]) + "-" + formatDate(range[1]);
                        dateText.setText(currentTime);
                        // Unlike the arrow handlers, this path does not clear the charts or the
                        // summary before the new request.
                        currentDate = selDate;
                        LogUtil.e("Eid : " + watchData.getEid());
                        requestReport(app,currentDate,watchData.getEid());
                    }
                });
                dialog.setSelectedDate(currentDate);


                // Today's date is read before the calendar is moved, so it serves as the end of
                // the range.
                Calendar end = Calendar.getInstance();
                int endYear = end.get(Calendar.YEAR);
                int endMonth = end.get(Calendar.MONTH) + 1 ;
                int endDay = end.get(Calendar.DAY_OF_MONTH);

                // Moves back 90 days, then forward to the next Monday. If that day is a Wednesday,
                // mondayBasedIndex adds 5; if it is already a Monday, it adds 7.
                end.add(Calendar.DAY_OF_YEAR,-90);
                end.add(Calendar.DAY_OF_YEAR,mondayBasedIndex(end));
                int startYear = end.get(Calendar.YEAR);
                int startMonth = end.get(Calendar.MONTH) + 1;
                int startDay = end.get(Calendar.DAY_OF_MONTH);
                LogUtil.e("range : "+startMonth+"/"+startDay);
                dialog.setDateRange(startYear,startMonth,startDay,endYear,endMonth,endDay);
                // 显示对话框
                dialog.show();
            }
        });

        emptyView = (ConstraintLayout) view.findViewById(R.id.report_empty_view);
        resultView = (ScrollView) view.findViewById(R.id.report_result_view);


        amChart = (BarChart) view.findViewById(R.id.chart_ams);
        amAvgMin = (TextView) view.findViewById(R.id.am_avg_min);
        amAvgUnitMin = (TextView)view.findViewById(R.id.am_avg_unit_min);
        amAvgSec = (TextView) view.findViewById(R.id.am_avg_sec);
        amAvgUnitSec = (TextView) view.findViewById(R.id.am_avg_unit_sec);
        amLate = (TextView) view.findViewById(R.id.am_late);
        amStopArea = (ConstraintLayout) view.findViewById(R.id.am_stop_area);
        amStopRecyclerView = (RecyclerView) view.findViewById(R.id.am_stop_recyclerview);
        amStopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both adapters start with null data and differ only in the flag, true for the morning
        // list and false for the afternoon list.
        amStopAdapter = new GuardWeekStopAdapter(getContext(),true,null);
        amStopRecyclerView.setAdapter(amStopAdapter);
        amStopAdapter.bindToRecyclerView(amStopRecyclerView);



        pmChart = (BarChart) view.findViewById(R.id.chart_pms);
        pmAvgMin = (TextView) view.findViewById(R.id.pm_avg_min);
        pmAvgUnitMin = (TextView)view.findViewById(R.id.pm_avg_unit_min);
        pmAvgSec = (TextView) view.findViewById(R.id.pm_avg_sec);
        pmAvgUnitSec = (TextView) view.findViewById(R.id.pm_avg_unit_sec);
        pmLate = (TextView) view.findViewById(R.id.pm_late);
        pmStopArea = (ConstraintLayout) view.findViewById(R.id.pm_stop_area);
        pmStopRecyclerView = (RecyclerView) view.findViewById(R.id.pm_stop_recyclerview);
        pmStopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pmStopAdapter = new GuardWeekStopAdapter(getContext(),false,null);
        pmStopRecyclerView.setAdapter(pmStopAdapter);
        pmStopAdapter.bindToRecyclerView(pmStopRecyclerView);

        // Must run after both chart fields are assigned above.
        setupCharts();

    }



    private void setupCharts() {
        setupChart(amChart);
        setupChart(pmChart);
    }

    /**
     * Applies identical styling to both charts: white background, no touch, custom no-data text,
     * and fixed values passed to the single-letter axis calls, 7.5 and 0.5 on the x axis and 60, 0
     * and 3000 on the left axis.
     */
    private void setupChart(BarChart mChart) {
        mChart.setBackgroundColor(Color.WHITE);

        mChart.getDescription().g(false);

        mChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        mChart.setTouchEnabled(false);

        mChart.setDrawGridBackground(false);

        mChart.setPinchZoom(true);

        mChart.getAxisRight().g(false);

        com.github.mikephil.newcharting.components.Legend l = mChart.getLegend();
        l.g(false);

        mChart.setBackgroundColor(Color.WHITE);
        mChart.setExtraBottomOffset(16f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.O(false);
        xAxis.N(false);
        xAxis.L(7.5f);
        xAxis.M(0.5f);
        xAxis.c0(com.github.mikephil.newcharting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.h(getResources().getColor(R.color.guard_report_x_text_color));
        xAxis.i(10);

        // Default labels map x = 1 through 6 to week_1 through week_6 and x = 7 to week_0.
        // drawBars replaces this formatter on the first draw.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float x, AxisBase axis) {
                LogUtil.e("xAxis x = " + x);
                if (x == 1f){
                    return getString(R.string.week_1);
                }else if (x == 2f){
                    return getString(R.string.week_2);
                }else if (x == 3f){
                    return getString(R.string.week_3);
                }else if (x == 4f){
                    return getString(R.string.week_4);
                }else if (x == 5f){
                    return getString(R.string.week_5);
                }else if (x == 6f){
                    return getString(R.string.week_6);
                }else if (x == 7f){
                    return getString(R.string.week_0);
                }else {
                    return "";
                }

            }
        });

        com.github.mikephil.newcharting.components.YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.O(false);
        leftAxis.N(false);
        leftAxis.L(60f);
        leftAxis.M(0);
        leftAxis.Q(3000f);
        leftAxis.h(getResources().getColor(R.color.app_score_color));
        leftAxis.i(12);
        // Every left-axis value label is rendered as an empty string.
        leftAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float x, AxisBase axis) {

                return "";
            }
        });


    }

    /**
     * Converts a yyyyMMdd string to yyyy/MM/dd for the header, returning an empty string when it
     * cannot be parsed.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            Date date = inputFormat.parse(dateStr);
            return date != null ? outputFormat.format(date) : "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same conversion as formatDate but produces MM/dd, which drawBars uses for the bar labels.
     */
    private String formatShortDate(String dateStr) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            Date date = inputFormat.parse(dateStr);
            return date != null ? outputFormat.format(date) : "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Compares the raw millisecond difference from now, so the time of day counts toward the
     * 90-day limit.
     */
    private boolean isOlderThan90Days(Date date){
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        long nineDaysMillis = 90l * 24 * 60 * 60 * 1000;
        return diff > nineDaysMillis;
    }

    /**
     * Returns how many days to add to reach the next Monday strictly after the given day: 7 for
     * Monday, counting down to 1 for Sunday.
     */
    private int mondayBasedIndex(Calendar ca){
        int dayWeek ;
        int today = ca.get(Calendar.DAY_OF_WEEK);
        dayWeek = 0;
        switch (today){
            case Calendar.MONDAY:
                dayWeek = 7;
                break;
            case Calendar.TUESDAY:
                dayWeek = 6;
                break;
            case Calendar.WEDNESDAY:
                dayWeek = 5;
                break;
            case Calendar.THURSDAY:
                dayWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayWeek = 3;
                break;
            case Calendar.SATURDAY:
                dayWeek = 2;
                break;
            case Calendar.SUNDAY:
                dayWeek = 1;
                break;
            default:
                dayWeek = 0;
                break;
        }
        return dayWeek;
    }

    /**
     * Maps a yyyyMMdd date to 0 for Monday through 6 for Sunday, or -1 when parsing fails. The
     * Monday first-day setting does not change DAY_OF_WEEK values.
     */
    private int getWeekdayIndex(String timeStamp){
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());

        Date date = null;
        int dayIntValue = -1;
        try {
            date = formatter.parse(timeStamp);
            Calendar ca = Calendar.getInstance();
            ca.setFirstDayOfWeek(Calendar.MONDAY);
            ca.setTime(date);
            LogUtil.e("getWeekDayFromTimeStamp time = " + timeStamp + " day = " + ca.get(Calendar.DAY_OF_WEEK));
            if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
                dayIntValue = 0;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
                dayIntValue = 1;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
                dayIntValue = 2;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
                dayIntValue = 3;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
                dayIntValue = 4;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                dayIntValue = 5;
            }else if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                dayIntValue = 6;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayIntValue;
    }

    /**
     * Steps back one day at a time until it reaches a Monday, then adds six days to get the
     * Sunday. For example, a Thursday steps back 3 days. Because the loop checks DAY_OF_WEEK
     * directly, the week starts on Monday whatever the locale's first day is.
     */
    public String[] getWeekRange(String timeStamp) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 计算周一（startDate）
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        String startDate = formatter.format(calendar.getTime());

        // 计算周日（endDate）
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = formatter.format(calendar.getTime());

        return new String[]{startDate, endDate};
    }

}
