/*
 * Shows one month of minute totals split into four levels (normal, tight, middle, severe), as a
 * per-day chart, a pie chart, per-level durations, a total and an average. The month is held in
 * currentDate as a yyyyMMdd key. The previous and next arrows and a date dialog each rewrite that
 * key, clear the views, reset the view model and ask it for that month's data. Observers
 * registered in initView then fill the views from the view model's LiveData. onCreate must run
 * first because it creates the view model and the starting key; onCreateView binds views and
 * registers observers, and onViewCreated starts the first fetch.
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
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.MPointF;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.SightDaySummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.sight.viewmodels.MonthSightViewModel;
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

public class SightMonthFragment extends Fragment {

    /**
     * Argument key under which newInstance stores param1; onCreate reads it back into eid.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Month key in yyyyMMdd form, parsed and rewritten by every navigation path; after any arrow
     * move it always points at the first day of the month.
     */
    private String currentDate;

    private MonthSightViewModel viewModel;
    ValueUnitView statusView;
    private TextView dateText;
    TextView selectTimeView;

    private PieChart pieChart;
    private HealthFatigueView fatigueView;
    /**
     * Taken from the fragment arguments in onCreate and used only for the first fetch.
     */
    private String eid;

    private BralalorApp app;
    /**
     * Looked up from the current user by eid in onCreate; every fetch after navigation takes its
     * id from here.
     */
    private WatchData watchData;

    public SightMonthFragment() {
        // Required empty public constructor
    }


    /**
     * Only valid after initView, because statusView and selectTimeView are bound there rather than
     * in bindViews.
     */
    private void resetViews() {
        fatigueView.clearChart();
        pieChart.clear();
        statusView.setNoData();
        selectTimeView.setText("--");
    }

    /**
     * Splits minutes into hours and remainder; for example 135 gives h=2 and m=15, so "2", hour
     * unit, "15", minute unit, while 45 gives only "45" plus the minute unit.
     */
    private String formatDuration(int minutes){
        int h=minutes/60;
        int m=minutes%60;
       return h>0?(h+getString(R.string.unit_hour)+m+getString(R.string.unit_minute)):(m+getString(R.string.unit_minute));
    }

    /**
     * The month argument is 1-based, so it is lowered by one to match Calendar.MONTH; all three
     * fields are set before getTime, so the date is computed from the final values.
     */
    private String formatDateKey(int year,int month,int day){
        Calendar mTime = Calendar.getInstance();
        mTime.set(Calendar.YEAR,year);
        mTime.set(Calendar.MONTH,month-1);
        mTime.set(Calendar.DAY_OF_MONTH,day);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(mTime.getTime());
    }
    /**
     * The "#0" pattern prints at least one digit and no grouping, so 0 gives "0" and 5 gives "5".
     */
    private String formatNumber(int number){
        DecimalFormat format = new DecimalFormat("#0");
        return format.format(number);
    }

    /**
     * Turns a yyyyMMdd key into year, the year string and a 1-based month; if parsing fails it
     * logs the error and returns an empty string.
     */
    private String formatYearMonth(String time){
        SimpleDateFormat intentFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = intentFormat.parse(time);
            Calendar mTime = Calendar.getInstance();
            mTime.setTime(date);
            int y=mTime.get(Calendar.YEAR);
            int m=mTime.get(Calendar.MONTH)+1;
            return y+getString(R.string.year)+m;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * setupPieChart needs pieChart to be bound, so the lookup has to come before it.
     */
    private void bindViews(View rootView){
        fatigueView = rootView.findViewById(R.id.chart_sight);
        pieChart = rootView.findViewById(R.id.chart_pie);
        setupPieChart();
    }

    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        // With percent values on, each slice is drawn as its share of the summed minutes, not as
        // its raw count.
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_report_sight_piechart_center_str));
        pieChart.setCenterTextSize(12f);
        pieChart.setCenterTextRadiusPercent(80f);

        pieChart.setRotationEnabled(true);
        // 指示对象（描述）标签
        pieChart.getLegend().setEnabled(false);
        //禁止触屏
        pieChart.setTouchEnabled(false);
    }

    /**
     * Only param1 is read back, as the eid, in onCreate.
     */
    public static SightMonthFragment newInstance(String param1, String param2) {
        SightMonthFragment fragment = new SightMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a four-slice chart from one summary, always in the order normal, tight, middle,
     * severe; a level with zero minutes gets a zero-size slice.
     */
    private void setBrainPieChartData(SightDaySummary summary) {
        LogUtil.e("setBrainPieChartData bean : " + summary.toLogString());
        //设置数据
         List<PieEntry> entries = new ArrayList<>();
         entries.add(new PieEntry(summary.getNormal().getMinutes(), ""));
         entries.add(new PieEntry(summary.getTight().getMinutes(), ""));
         entries.add(new PieEntry(summary.getMiddle().getMinutes(), ""));
         entries.add(new PieEntry(summary.getSevere().getMinutes(), ""));

        //创建数据集
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPointF(0f,40f));
        dataSet.setSelectionShift(5f);

        // Colors are matched to entries by index, so this list must keep the same order as the
        // entries above: normal blue, tight green, middle orange, severe red.
        List<Integer> colors=new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.setColors(colors);

        PieChartData data = new PieChartData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());

        // Slice labels are not drawn; the per-level durations are shown in the text views set by
        // the getHistogram observer.
        data.setDrawValues(false);

        pieChart.setData(data);
        // 撤销所有的亮点
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private void setFatigueDatas(List datas) {
        fatigueView.setSightDatas(datas);
    }

    /**
     * Moves one month forward unless the shown month is already the current calendar month. On
     * success it updates the label, clears the views, resets the view model and fetches the new
     * month.
     */
    private void toNextMonth(){
        SimpleDateFormat intentFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            Calendar current = Calendar.getInstance();
            date = intentFormat.parse(currentDate);
            Calendar mTime = Calendar.getInstance();
            mTime.setTime(date);
            // Compares year and month with the device clock, so navigation can never go past the
            // current month; in that case nothing changes.
            if(mTime.get(Calendar.YEAR)==current.get(Calendar.YEAR)
                    && mTime.get(Calendar.MONTH)==current.get(Calendar.MONTH)) return;
            mTime.add(Calendar.MONTH, 1);
            // Calendar.add keeps the day number where the new month allows it, so the day is
            // forced to 1 to keep the key at the start of the month.
            mTime.set(Calendar.DAY_OF_MONTH,1);
            currentDate = intentFormat.format(mTime.getTime());
            int y=mTime.get(Calendar.YEAR);
            int m=mTime.get(Calendar.MONTH)+1;
            String time = y+getString(R.string.year)+m;
            LogUtil.e("toNextMonth : " + time);
            dateText.setText(time);
            // Views and view model state are cleared before the fetch, so the previous month's
            // values are not shown while the new data loads.
            resetViews();
            viewModel.reset();
            viewModel.fetchMonthData(app, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lower bound. A January key rolls back to the first of December of the year before,
     * because Calendar.add carries the year.
     */
    private void toPreMonth(){
        SimpleDateFormat intentFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = intentFormat.parse(currentDate);
            Calendar mTime = Calendar.getInstance();
            mTime.setTime(date);
            mTime.add(Calendar.MONTH, -1);
            // Forcing the day to 1 keeps the key at the month start whatever day the old key held.
            mTime.set(Calendar.DAY_OF_MONTH,1);
            currentDate = intentFormat.format(mTime.getTime());
            int y=mTime.get(Calendar.YEAR);
            int m=mTime.get(Calendar.MONTH)+1;
            String time = y+getString(R.string.year)+m;
            LogUtil.e("toPreMonth : " + time);
            dateText.setText(time);
            resetViews();
            viewModel.reset();
            viewModel.fetchMonthData(app, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs viewModel from onCreate and currentDate to be set. It also assigns dateText,
     * statusView and selectTimeView, which the navigation methods and resetViews use.
     */
    private void initView(View rootView) {
        ImageView iv_pre = rootView.findViewById(R.id.iv_pre);
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreMonth();
                // Runs after toPreMonth so the view model receives the updated key; in
                // toNextMonth's no-change case the same key is passed again.
                viewModel.updateToday(currentDate);
            }
        });
        ImageView iv_next = rootView.findViewById(R.id.iv_next);
        // Passes the starting key once so the view model has it before any click.
        viewModel.updateToday(currentDate);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextMonth();
                viewModel.updateToday(currentDate);
            }
        });


        LinearLayout dateLy = rootView.findViewById(R.id.date_ly);
        dateText = rootView.findViewById(R.id.tv_date);
        // Shows the starting month; an unparsable key leaves the label empty.
        dateText.setText(formatYearMonth(currentDate));
        dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The dialog month is treated as 1-based: it is shown as is and lowered by
                        // one only inside formatDateKey.
                        String date = year+getString(R.string.year)+month;
                        dateText.setText(date);
                        // Unlike the arrows, this keeps the chosen day instead of forcing day 1.
                        currentDate = formatDateKey(year, month,day);
                        resetViews();
                        viewModel.reset();
                        viewModel.updateToday(currentDate);
                        viewModel.fetchMonthData(app, currentDate, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                // Called after init and show, so the dialog opens on the month currently shown.
                dialog.setSelectedDate(currentDate);
            }
        });
        statusView= rootView.findViewById(R.id.tv_select_status);
        selectTimeView= rootView.findViewById(R.id.tv_select_time);

        TextView normalView= rootView.findViewById(R.id.tv_normal);
        TextView tightView= rootView.findViewById(R.id.tv_tight);
        TextView middleView= rootView.findViewById(R.id.tv_middle);
        TextView severeView= rootView.findViewById(R.id.tv_severe);

        // Observers use the view lifecycle, so they stop delivering when the view is destroyed
        // even though the view model lives as long as the fragment.
        viewModel.getHistogramList().observe(getViewLifecycleOwner(), new Observer<List<SightDaySummary>>() {
            @Override
            public void onChanged(List<SightDaySummary> sightDaySummaries) {
                handleList(sightDaySummaries);
            }

            private void handleList(List<SightDaySummary> sightDaySummaries) {
                if (sightDaySummaries != null) {
                    setFatigueDatas(sightDaySummaries);
                    SightDaySummary topSummary = null;
                    // Stops at the first summary with any nonzero level. If every summary is zero,
                    // topSummary ends as the last element; an empty list leaves it null and the
                    // status views untouched.
                    for(int i = 0;i < sightDaySummaries.size();i++) {
                        topSummary = sightDaySummaries.get(i);
                        if(topSummary.getSevere().getMinutes() != 0 || topSummary.getMiddle().getMinutes() != 0 ||
                                topSummary.getTight().getMinutes() != 0 || topSummary.getNormal().getMinutes() != 0){
                            break;
                        }
                    }
                    if(topSummary != null) {
                        // prepare is called with the context before the summary's values are used
                        // for display.
                        topSummary.prepare(getContext());
                        updateStatusView(topSummary);
                        // Shows the chosen summary's date as year and month only.
                        selectTimeView.setText(formatYearMonth(topSummary.getDate()));
                    }

                }
            }

        });

        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<SightDaySummary>() {
            @Override
            public void onChanged(SightDaySummary sightBrainBean) {
                handleBrainData(sightBrainBean);
            }

            private void handleBrainData(SightDaySummary sightBrainBean) {
                if (sightBrainBean != null) {
                    setBrainPieChartData(sightBrainBean);
                    normalView.setText(formatDuration(sightBrainBean.getNormal().getMinutes()));
                    tightView.setText(formatDuration(sightBrainBean.getTight().getMinutes()));
                    middleView.setText(formatDuration(sightBrainBean.getMiddle().getMinutes()));
                    severeView.setText(formatDuration(sightBrainBean.getSevere().getMinutes()));
                }else{
                    normalView.setText("");
                    tightView.setText("");
                    middleView.setText("");
                    severeView.setText("");
                }
            }

        });

        TextView hourView = rootView.findViewById(R.id.tv_hour);
        TextView hourTitleView = rootView.findViewById(R.id.tv_hour_title);
        TextView minView = rootView.findViewById(R.id.tv_min);
        viewModel.getAverage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer duration) {
                handleDuration(duration);
            }

            private void handleDuration(Integer duration) {
                // A value of -1 is treated like null, as no data, and both fields show "--".
                if (duration != null && duration != -1) {
                    String hour = formatNumber(duration / 60);
                    String min = formatNumber(duration % 60);
                    hourView.setText(hour);
                    minView.setText(min);
                    // A zero average hides the hour value and its title, leaving only "0" minutes;
                    // any later non-null, non-sentinel value makes them visible again.
                    hourTitleView.setVisibility(duration == 0 ? View.GONE : View.VISIBLE);
                    hourView.setVisibility(duration == 0 ? View.GONE : View.VISIBLE);
                }else{
                    hourView.setText("--");
                    minView.setText("--");
                }

            }

        });

        viewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean updated) {
                handleVisibility(updated);
            }

            private void handleVisibility(Boolean updated) {
                if (updated != null) {
                    // The arrow is hidden while the current month is shown, and shown otherwise.
                    iv_next.setVisibility(updated ? View.INVISIBLE : View.VISIBLE);
                }
            }

        });
    }

    /**
     * Sums the four levels and splits the total; for example 30+40+50+5=125 gives h=2 and m=5, and
     * a total under 60 passes empty hour text and unit.
     */
    public void updateStatusView(SightDaySummary dataBean) {
        int minutes = dataBean.getNormal().getMinutes();
        minutes += dataBean.getTight().getMinutes();
        minutes += dataBean.getMiddle().getMinutes();
        minutes += dataBean.getSevere().getMinutes();
        int h = minutes / 60;
        int m = minutes % 60;
        statusView.setValueUnit(h == 0 ? "" : String.valueOf(h), h == 0 ? "" : getString(R.string.unit_hour), String.valueOf(m), getString(R.string.unit_minute));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }

        // The hosting activity's application must be this app class; the cast fails otherwise.
        app = (BralalorApp)getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        // Scoped to the fragment, so the same view model survives view recreation while the
        // fragment lives.
        viewModel = new ViewModelProvider(this).get(MonthSightViewModel.class);
        // Must return a yyyyMMdd string, because every later parse uses that pattern.
        currentDate= TimeUtil.getDay();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sight_month, container, false);
        // bindViews runs before initView because both views and observers are needed before the
        // first data arrives.
        bindViews(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch passes the eid from the arguments, while every navigation fetch passes
        // watchData.getEid().
        viewModel.fetchMonthData(app,currentDate,eid);
    }
}
