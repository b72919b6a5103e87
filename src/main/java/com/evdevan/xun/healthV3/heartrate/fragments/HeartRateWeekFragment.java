/*
 * Shows one watch's heart rate for a week as a candlestick chart, with arrows to change the week,
 * a date picker and a readout of the tapped day. onCreate reads the eid argument, looks up the
 * watch record, sets currentDate to today and gets the view model. onCreateView builds the views,
 * registers the LiveData observers and styles the chart. onViewCreated shows the week range and
 * starts the first load. Each histogram emission flows into updateChart, which turns each
 * HeartRateDay into a candle keyed by its day index; every navigation path rewrites currentDate
 * first, then clears the selection and view model and requests the new week.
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
import com.welderex.wear.CandleData;
import com.welderex.wear.CandleDataSet;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.HeartRateDay;
import com.welderex.wear.Highlight;
import com.welderex.wear.OnChartValueSelectedListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.heartrate.viewmodels.HeartRateWeekViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeartRateWeekFragment extends Fragment {
    /**
     * Key under which newInstance stores the watch eid and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays null when the fragment has no arguments, and that null then reaches
     * queryWatchDataByEid and loadData.
     */
    private String eid;
    private BralalorApp app;
    private WatchData watchData;
    /**
     * Any day inside the shown week as a yyyyMMdd string; it is parsed with that pattern
     * everywhere, so a value in another format makes the navigation methods stop in their
     * ParseException catch.
     */
    private String currentDate;
    private TextView dateText, selectTimeText, selectValueText;
    private CandleStickChart chart;
    private HeartRateWeekViewModel viewModel;
    private ConstraintLayout noDataLayout;

    /**
     * The framework recreates fragments through this no-argument constructor, so the eid must
     * travel in the arguments Bundle set by newInstance rather than through fields.
     */
    public HeartRateWeekFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Watch eid.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HeartRateWeekFragment.
     */
    public static HeartRateWeekFragment newInstance(String param1, String param2) {
        HeartRateWeekFragment fragment = new HeartRateWeekFragment();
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
        // Requires the fragment to be attached, and assumes the Application object is a
        // BralalorApp.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        currentDate = TimeUtil.getDay();
        // Scoping the view model to this fragment lets it outlive the view, which is rebuilt in
        // onCreateView.
        viewModel = new ViewModelProvider(this).get(HeartRateWeekViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_heart_rate_week, container, false);
        // The observers registered in initView only fire once the view lifecycle is started, by
        // which time bindChart has assigned chart for updateChart to use.
        initView(root);
        bindChart(root);

        // Only resets the histogram; the first fetch is requested in onViewCreated.
        loadData();
        return root;
    }

    /**
     * Puts both readout labels back to "--" so a stale day is not shown after the week changes.
     */
    private void clearSelection(){
        chart.i();
        selectValueText.setText("--");
        selectTimeText.setText("--");
    }

    /**
     * Turns a yyyyMMdd string into month, month suffix, day, day suffix with no zero padding;
     * Calendar.MONTH is zero-based, hence the +1, so a date in month 3 on day 5 gives "3" + month
     * string + "5" + day string. A string that fails to parse gives "".
     */
    private String formatDateText(String day){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(day);
            if (date != null) {
                calendar.setTime(date);
                int month = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                String result = String.valueOf(month) + getString(R.string.month)
                        + dayOfMonth + getString(R.string.day);
                return result;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void loadData(){
        viewModel.resetHistogram();
    }

    /**
     * Moves currentDate forward seven days and reloads, unless the shown week is already the
     * current one.
     */
    private void toNextWeek(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                Date dateT = sdf.parse(currentDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateT);
                Calendar currentCal = Calendar.getInstance();
                // Forward navigation stops once the shown date has the same week-of-year number as
                // today and lies within a few days of it.
                if(calendar.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR)
                        && Math.abs(currentCal.getTimeInMillis() - calendar.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000){
                    return;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                currentDate = sdf.format(calendar.getTime());
                // The first two elements are taken as the week's first and last day and must be
                // yyyyMMdd, since formatDateText parses them with that pattern.
                String[] dates = viewModel.getWeekRange(currentDate);
                String formattedDate = formatDateText(dates[0]) + "-"
                        + formatDateText(dates[1]);
                LogUtil.e("toNextWeek : " + formattedDate);
                dateText.setText(formattedDate);
                clearSelection();
                // The view model is cleared before the new week is requested, always with the eid
                // from the stored watch record.
                viewModel.clear();
                viewModel.loadData(app, currentDate, watchData.getEid());
            } catch (ParseException e) {
                e.printStackTrace();
            }
    }

    /**
     * Unlike toNextWeek there is no bound here; each click moves currentDate back exactly seven
     * days.
     */
    private void toPreWeek(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date dateT = sdf.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateT);
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            currentDate = sdf.format(calendar.getTime());
            String[] dates = viewModel.getWeekRange(currentDate);
            String formattedDate = formatDateText(dates[0]) + "-"
                    + formatDateText(dates[1]);
            LogUtil.e("toPreWeek : " + formattedDate);
            dateText.setText(formattedDate);
            clearSelection();
            viewModel.clear();
            viewModel.loadData(app, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest getMax over the list, or 0 for an empty list or when every day's max is
     * zero or negative; updateChart reads 0 as no data.
     */
    private int getMaxValue(List<HeartRateDay> dayList){
        int max = 0;
         for(HeartRateDay item : dayList){
             max = Math.max(item.getMax(),max);
         }
         return max;
    }

    /**
     * Scans the current histogram for the first day whose day index equals the tapped position;
     * returns null when the histogram is unset or nothing matches.
     */
    private HeartRateDay findItemAt(int xVal){
         HeartRateDay item = null;
         List<HeartRateDay> data = (List<HeartRateDay>) viewModel.getHistogram().getValue();
         if(null != data){
             for(int i=0;i<data.size();i++){
                 item = data.get(i);
                 if(item.getDayIndex() == xVal){
                     return item;
                 }
             }
         }
         return null;
    }

    private void bindChart(View root){
        chart = root.findViewById(R.id.chart_heart_rate);
        setupChart();
    }

    /**
     * Sorts candles in ascending order of the value from f(): the first argument goes in as rhs,
     * so a larger first value yields 1.
     */
    private Comparator entryComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            return compareEntries((CandleEntry) o, (CandleEntry) t1);
        }

        private int compareEntries(CandleEntry rhs, CandleEntry lhs) {
            if (rhs.f() > lhs.f())
                return 1;
            else if (rhs.f() < lhs.f())
                return -1;
            else
                return 0;
        }
    };

    /**
     * Styling applied once per view; axes, listener and data are set again on every histogram
     * update in updateChart.
     */
    private void setupChart(){
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText("");
        // Touch stays on while scaling is off, so taps can still select candles for the listener
        // in updateChart.
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);
        chart.getAxisLeft().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);

        chart.setExtraBottomOffset(16f);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the single date that initView put in dateText with the full week range.
        String[] dates = viewModel.getWeekRange(currentDate);
        String formattedDate = formatDateText(dates[0]) + "-"
                + formatDateText(dates[1]);
        dateText.setText(formattedDate);
        // The first load uses the eid argument directly, while later loads use watchData.getEid().
        viewModel.loadData(app, currentDate, eid);
    }

    /**
     * Runs for every non-empty histogram emission, so axis settings and the selection listener are
     * set again on each update.
     */
    private void updateChart(List<HeartRateDay> dataList){
        XAxis xAxis = chart.getXAxis();
        xAxis.O(false);
        xAxis.L(7f);
        xAxis.M(0f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(7,true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(10f);
        xAxis.K(new DashPathEffect(new float[]{10f, 10f}, 0f));
        xAxis.b0(true);

        // Casting truncates the position, so 2.7 reads as 2; whole positions 0 to 6 each get a
        // fixed weekday label, and any other value gets an empty label.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                String valueStr = "";
                int x = (int) value;
                LogUtil.e("xAxis x = " + x);
                if(x == 0){
                    valueStr = "一";
                }else if(x == 1){
                    valueStr = "二";
                }else if(x == 2){
                    valueStr = "三";
                }else if(x == 3){
                    valueStr = "四";
                }else if(x == 4){
                    valueStr = "五";
                }else if(x == 5){
                    valueStr = "六";
                }else if(x == 6){
                    valueStr = "日";
                }
                return valueStr;
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        int maxValue = getMaxValue(dataList);
        // Days exist but none has a positive max: the no-data overlay is shown while the chart is
        // still built.
        if(maxValue > 0){
            noDataLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
        }
        rightAxis.N(false);
        rightAxis.l(10f, 10f, 0f);
        // The larger of maxValue and 200 is passed here, e.g. a max of 185 gives 200 and 230 gives
        // 230; the next call gets 40 only when data exists.
        rightAxis.L(Math.max(maxValue,200));
        rightAxis.M(maxValue > 0 ? 40f : 0f);
        rightAxis.U(5,true);
        rightAxis.q0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.S(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.h(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.i(10f);
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void o(Entry e, Highlight h) {
                // The highlight value is rounded to the nearest whole number and used as the day
                // index for findItemAt; taps with no matching day leave the readout unchanged.
                int x = Math.round(h.h());
                HeartRateDay item = findItemAt(x);
                if(null != item){
                    String str = item.getMin()+"-"+item.getMax();
                    // A day whose min and max are both zero or below shows "--" instead of a
                    // range.
                    selectValueText.setText(item.getMin() <=0 && item.getMax() <=0 ? "--" : str);
                    selectTimeText.setText(formatDateText(item.getDate()));
                }
            }

            @Override
            public void n() {

            }
        });

        ArrayList<CandleEntry> entries = new ArrayList<CandleEntry>();
        for(int i=0; i<dataList.size(); i++){
            int high = dataList.get(i).getMax();
            int low = dataList.get(i).getMin();
            // Equal values are pulled apart by one, e.g. 72/72 becomes 73/72 and an empty 0/0 day
            // becomes 1/0.
            if(high == low)
                high++;
            int x = dataList.get(i).getDayIndex();
            CandleEntry ce = new CandleEntry(x, high,low,high,low);
            entries.add(ce);
            LogUtil.e("xlk candle item = " + high +" | " + low);
            LogUtil.e("xlk candle xval = " + x);
        }
        // Entries are sorted with entryComparator before they reach the chart.
        Collections.sort(entries, entryComparator);
        // When data is already present, the data set at index 0 receives the new entries and the
        // chart is refreshed; otherwise a new set is built, so the colors, fill styles and
        // YAxis.AxisDependency.RIGHT are applied only on the first build.
        if(chart != null && chart.getData() != null &&
                chart.getData().f() > 0)
        {
            ((CandleDataSet) chart.getData().e(0)).X0(entries);
            chart.getData().s();
            chart.w();
        }
        else
        {
            CandleDataSet set = new CandleDataSet(entries, "heart");
            set.i(false);
            set.t(false);
            set.M0(YAxis.AxisDependency.RIGHT);
            set.e1(getResources().getColor(R.color.health_report_chart_candle_color));
            set.f1(Paint.Style.FILL);
            set.g1(getResources().getColor(R.color.health_report_chart_candle_color));
            set.h1(Paint.Style.FILL);
            set.d1(0.4f);

            set.Z0(Color.TRANSPARENT);

            CandleData data = new CandleData(set);
            chart.setData(data);
        }

        // Redraws the view after either path.
        chart.invalidate();
    }

    /**
     * Must run before any other method writes to dateText, selectTimeText, selectValueText or
     * noDataLayout, since it assigns them.
     */
    private void initView(View root){
        ImageView preIcon = root.findViewById(R.id.iv_pre);
        preIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPreWeek();
                // Updates the isToday flag after currentDate changes, so the observer below can
                // set the next arrow's visibility.
                viewModel.updateIsToday(currentDate);
            }
        });

        ImageView nextIcon = root.findViewById(R.id.iv_next);
        // Sets the flag once for the starting date, so the next arrow is right before any click.
        viewModel.updateIsToday(currentDate);

        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNextWeek();
                // A blocked toNextWeek leaves currentDate unchanged, so this call sees the same
                // date again.
                viewModel.updateIsToday(currentDate);
            }
        });

        LinearLayout dateLayout = root.findViewById(R.id.date_ly);
        dateText = root.findViewById(R.id.tv_date);
        dateText.setText(formatDateText(currentDate));

        noDataLayout = root.findViewById(R.id.chart_step_no_data_layout);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getContext());
                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The dialog's month is 1-based, hence the -1; the time of day is kept
                        // from now and does not matter after formatting.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month -1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd",
                                Locale.getDefault());
                        String s = simpleDateFormat.format(calendar.getTime());
                        String[] dates = viewModel.getWeekRange(s);
                        String formattedDate = formatDateText(dates[0]) + "-"
                                + formatDateText(dates[1]);
                        dateText.setText(formattedDate);
                        // This path adds no bound of its own, unlike toNextWeek.
                        currentDate = s;
                        clearSelection();
                        viewModel.clear();
                        viewModel.updateIsToday(currentDate);
                        viewModel.loadData(app, currentDate, watchData.getEid());
                    }
                });
                dateSelectDialog.init();
                dateSelectDialog.show();
                dateSelectDialog.setSelectedDate(currentDate);
            }
        });

        selectTimeText = root.findViewById(R.id.tv_select_time);
        selectValueText = root.findViewById(R.id.tv_select_value);

        TextView tvLastTime = root.findViewById(R.id.tv_last_time);
        TextView tvLast = root.findViewById(R.id.tv_last);
        TextView tvRangeLeft = root.findViewById(R.id.tv_range_left);
        TextView tvRangeRight = root.findViewById(R.id.tv_range_right);
        TextView tvRangePer = root.findViewById(R.id.tv_range_per);

        viewModel.getHistogram().observe(getViewLifecycleOwner(),
                new Observer<List<HeartRateDay>>(){
                    @Override
                    public void onChanged(List<HeartRateDay> dayList) {
                        // A non-empty list redraws the chart and preselects its last item; the
                        // time label is shown only when that item's day index is above 0.
                        if(null != dayList && dayList.size() > 0){
                            updateChart(dayList);
                            HeartRateDay item = dayList.get(dayList.size()-1);
                            String str = item.getMin()+"-"+item.getMax();
                            selectValueText.setText(item.getMin() <=0 && item.getMax() <=0 ? "--" : str);
                            selectTimeText.setText(formatDateText(item.getDate()));
                            selectTimeText.setVisibility(item.getDayIndex() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // On a null or empty list the chart is left as it is and only the time
                            // label is hidden.
                            selectTimeText.setVisibility(View.GONE);
                        }
                    }
                });

        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Prefixes the last reading time with the R.string.the_last_value_time label.
                String result = getString(R.string.the_last_value_time)
                        + s;
                tvLastTime.setText(result);
            }
        });

        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvLast.setText(s);
            }
        });
        viewModel.getMin().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvRangeLeft.setText(s);
            }
        });
        viewModel.getMax().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty max string hides tvRangePer along with the range's right side.
                tvRangePer.setVisibility(s.equals("") ? View.GONE: View.VISIBLE);
                tvRangeRight.setText(s);
            }
        });

        viewModel.getIsToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(null != aBoolean){
                    // INVISIBLE rather than GONE keeps the arrow's space in the layout; a null
                    // flag leaves the arrow as it is.
                    nextIcon.setVisibility(aBoolean ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }
}
