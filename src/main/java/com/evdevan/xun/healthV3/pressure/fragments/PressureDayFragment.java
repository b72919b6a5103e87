/*
 * Shows one day of stress readings for a watch: a bar chart of values per time slot, a pie chart
 * of each stress band's share, and text fields for the selected reading, the daily average and the
 * range. onCreate resolves the app, the watch and the starting day. onCreateView then wires the
 * views, registers LiveData observers on PressureDayViewModel and configures both charts, and
 * onViewCreated requests the first day's data. The previous and next arrows and a date dialog all
 * rewrite the shared currentDay string (yyyyMMdd), clear the charts and view model, and fetch
 * again. Results come back only through the observers, which redraw the charts and labels.
 */
package com.evdevan.xun.healthV3.pressure.fragments;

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

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.github.mikephil.newcharting.data.DataSet;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.BarChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.PressureRecord;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.BarDataSet;
import com.welderex.wear.ChartData;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.MPointF;
import com.welderex.wear.PieChartData;
import com.welderex.wear.Highlight;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.pressure.viewmodels.PressureDayViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PressureDayFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the watch id that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Watch id from the arguments; it stays null if the fragment was built without arguments.
     */
    private String eid;

    private BarChart barChart;
    private PieChart pieChart;
    private TextView dateText;
    private TextView selectStatusValueView;
    private TextView selectStatusView;
    private TextView selectTimeView;
    private PressureDayViewModel viewModel;
    private BralalorApp app;
    private WatchData watchData;
    /**
     * Day being shown, as yyyyMMdd; toNextDay, toPreDay and formatDisplayDate all parse it with
     * that pattern, so another format makes those paths fail.
     */
    private String currentDay;

    /**
     * Empties both charts and puts placeholders in the selection fields so a new day starts
     * without the old day's bars or selection; every navigation path calls it before fetching.
     */
    private void resetCharts() {
        barChart.clear();
        pieChart.clear();
        selectStatusValueView.setText("--");
        selectStatusView.setText("");
        selectTimeView.setText("--");
    }

    /**
     * Turns a yyyyMMddHHmm record time into HH:mm, so a time ending in 1430 gives 14:30; an
     * unparsable string is rethrown as an unchecked RuntimeException, which stops the calling
     * observer or listener.
     */
    private String formatTime(String sourceTime) {
        SimpleDateFormat sourceSimpleFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        SimpleDateFormat targetSimpleFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            return targetSimpleFormat.format(sourceSimpleFormat
                    .parse(sourceTime));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Builds the yyyyMMdd key from a 1-based month as the date dialog delivers it; Calendar months
     * are 0-based, so month 3 is stored as 2, and day 7 yields a key ending in 0307.
     */
    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Turns a yyyyMMdd key into the label above the charts: month, the localized month word, day,
     * the day word; a key that fails to parse gives an empty label.
     */
    private String formatDisplayDate(String day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day0 = calendar.get(Calendar.DAY_OF_MONTH);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            String dateStr =month + getString(R.string.month) + day0 + getString(R.string.day) ;
            return dateStr;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Both setups use getString and getResources, so this needs the fragment attached; it runs
     * from onCreateView.
     */
    private void bindChartViews(View view) {
        barChart = view.findViewById(R.id.chart_pressure);
        pieChart = view.findViewById(R.id.chart_pie);
        setupBarChart();
        setupPieChart();
    }

    private void setupBarChart() {
        barChart.setBackgroundColor(Color.WHITE);
        barChart.getDescription().setEnabled(false);
        barChart.setNoDataText(getString(R.string.no_chart_data));
        barChart.setTouchEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(true);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);

        barChart.getLegend().setEnabled(false);

        barChart.setBackgroundColor(Color.WHITE);
        barChart.setDrawGridBackground(false);
        barChart.setExtraBottomOffset(16);
        barChart.setExtraLeftOffset(6);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMaximum(48f);
        xAxis.setAxisMinimum(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Forcing exactly five labels over the range 0 to 48 puts them at 0, 12, 24, 36 and 48,
        // the only values the formatter below turns into text; any other value renders blank.
        xAxis.setLabelCount(5, true);
        xAxis.setTextColor(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.setTextSize(10);
        // 48 half-hour slots per day, labelled every six hours
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                LogUtil.e("xAxis x = " + value);
                return value == 0 ? "00:00" :
                        value == 12 ? "06:00" :
                                value == 24 ? "12:00" :
                                        value == 36 ? "18:00" :
                                                value == 48 ? "24:00" : "";
            }
        });


        // All four bar sets plot against this right axis (see updateBarData), with a fixed range
        // of 0 to 100 regardless of the data.
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setAxisMaximum(100);
        rightAxis.setAxisMinimum(0);
        rightAxis.setLabelCount(4);
        rightAxis.setTextColor(getResources().getColor(R.color.app_score_color));
        rightAxis.setTextSize(12);
        rightAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's y is rounded to a whole score, so 42.6 shows as 43, and the band
                // label for it comes from the view model.
                int y = Math.round(h.getY());
                String status = viewModel.levelLabel(app, y);
                selectStatusValueView.setText(String.valueOf(y));
                selectStatusView.setText(status);
                // The bar's x is the record's slot index, so the record with the same index
                // supplies the time; if none matches, the time field keeps its earlier text.
                int x = Math.round(h.getX());
                LogUtil.e("jdoe select x = " + x);
                if (viewModel.getHistogramData() != null && viewModel.getHistogramData().getValue() != null) {
                    for (PressureRecord pressureRecord : (List<PressureRecord>) viewModel.getHistogramData().getValue()) {
                        if (pressureRecord.getIndex() == x) {
                            String time = formatTime(pressureRecord.getTime());
                            selectTimeView.setText(time);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * In percent mode the chart draws slices as shares of the four values from updatePieData;
     * legend and description are hidden, and the per-band percentages go to separate text views
     * through the pie observer.
     */
    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_pressure_percent));
        pieChart.setCenterTextSize(10);

        pieChart.setRotationEnabled(true);

        pieChart.getLegend().setEnabled(false);
    }

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment; arguments go
     * through newInstance so they are kept across re-creation.
     */
    public PressureDayFragment() {

    }

    /**
     * param1 becomes the watch id read in onCreate; param2 is stored under its own key.
     */
    public static PressureDayFragment newInstance(String param1, String param2) {
        PressureDayFragment fragment = new PressureDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits records into bands by value: 1–29 relax, 30–59 suit, 60–79 middle, and anything else
     * strong, including 0, negatives and values above 79. Each bar sits at x equal to the record's
     * slot index, so a value of 65 at index 20 becomes a middle-band bar at x 20.
     */
    private void updateBarData(List<PressureRecord> historgramData) {
        ArrayList<BarEntry> relaxEntries = new ArrayList<>();
        ArrayList<BarEntry> suitEntries = new ArrayList<>();
        ArrayList<BarEntry> middleEntries = new ArrayList<>();
        ArrayList<BarEntry> strongEntries = new ArrayList<>();

        for (int i = 0; i < historgramData.size(); i++) {
            PressureRecord pressureRecord = historgramData.get(i);
            BarEntry barEntry = new BarEntry(pressureRecord.getIndex(), pressureRecord.getValue());
            if (pressureRecord.getValue() >= 1 && pressureRecord.getValue() <= 29) {
                relaxEntries.add(barEntry);
            } else if (pressureRecord.getValue() >= 30 && pressureRecord.getValue() <= 59) {
                suitEntries.add(barEntry);
            } else if (pressureRecord.getValue() >= 60 && pressureRecord.getValue() <= 79) {
                middleEntries.add(barEntry);
            } else {
                strongEntries.add(barEntry);
            }
        }

        // When the chart already holds data sets, they are reused by position and only their
        // entries replaced; this depends on indexes 0 to 3 holding relax, suit, middle and strong,
        // the order the else branch creates them in.
        if (barChart.getData() != null &&
                ((BarChartData) barChart.getData()).getDataSetCount() > 0) {
            DataSet relaxDataSet = (BarDataSet) ((BarChartData) barChart.getData()).getDataSetByIndex(0);
            DataSet suitDataSet = (BarDataSet) ((BarChartData) barChart.getData()).getDataSetByIndex(1);
            DataSet middleDataSet = (BarDataSet) ((BarChartData) barChart.getData()).getDataSetByIndex(2);
            DataSet strongDataSet = (BarDataSet) ((BarChartData) barChart.getData()).getDataSetByIndex(3);
            relaxDataSet.setValues(relaxEntries);
            suitDataSet.setValues(suitEntries);
            middleDataSet.setValues(middleEntries);
            strongDataSet.setValues(strongEntries);
            ((BarChartData) barChart.getData()).notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet relaxDataSet = new BarDataSet(relaxEntries, "relax");
            BarDataSet suitDataSet = new BarDataSet(suitEntries, "suit");
            BarDataSet middleDataSet = new BarDataSet(middleEntries, "middle");
            BarDataSet strongDataSet = new BarDataSet(strongEntries, "strong");
            relaxDataSet.setDrawIcons(false);
            suitDataSet.setDrawIcons(false);
            middleDataSet.setDrawIcons(false);
            strongDataSet.setDrawIcons(false);
            relaxDataSet.setDrawValues(false);
            suitDataSet.setDrawValues(false);
            middleDataSet.setDrawValues(false);
            strongDataSet.setDrawValues(false);

            // Every set uses the right axis, whose range was fixed in setupBarChart; the left axis
            // is disabled there.
            relaxDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            suitDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            middleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            strongDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            // The colors and their order match the pie slices in updatePieData, so each band has
            // the same color in both charts.
            relaxDataSet.setColor(getResources().getColor(R.color.sport_record_detail_pie_blue));
            suitDataSet.setColor(getResources().getColor(R.color.sport_record_detail_pie_green));
            middleDataSet.setColor(getResources().getColor(R.color.sport_record_detail_pie_orange));
            strongDataSet.setColor(getResources().getColor(R.color.sport_record_detail_pie_red));
            LogUtil.e("pressure set color");

            BarChartData data = new BarChartData(relaxDataSet, suitDataSet, middleDataSet,
                    strongDataSet);
            barChart.setData(data);
        }
        barChart.invalidate();
    }

    /**
     * Expects keys 1 to 4 for relax, suit, middle and strong; a missing key becomes a zero slice.
     * A new data set replaces the chart's data on each call instead of being updated in place.
     */
    private void updatePieData(HashMap<Integer, Integer> pieData) {
        ArrayList<PieEntry> pieEntryData = new ArrayList<>();
        Integer relaxPercent = pieData.get(1);
        Integer suitPercent = pieData.get(2);
        Integer middlePercent = pieData.get(3);
        Integer strongPercent = pieData.get(4);
        pieEntryData.add(new PieEntry(relaxPercent != null ? relaxPercent : 0, ""));
        pieEntryData.add(new PieEntry(suitPercent != null ? suitPercent : 0, ""));
        pieEntryData.add(new PieEntry(middlePercent != null ? middlePercent : 0, ""));
        pieEntryData.add(new PieEntry(strongPercent != null ? strongPercent : 0, ""));

        PieDataSet dataSet = new PieDataSet(pieEntryData, "Election Results");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Same four colors, in the same band order, as the bar sets.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        dataSet.setColors(colors);

        ChartData data = new PieChartData(dataSet);
        PercentValueFormatter formatter = new PercentValueFormatter();
        data.setValueFormatter(formatter);
        // Slice values are not drawn on the chart; the pie observer writes the percentages into
        // text views instead.
        data.setDrawValues(false);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Moves one day forward unless currentDay is already today, in which case nothing changes and
     * nothing is fetched. Otherwise it updates the key and label, resets the charts, clears the
     * view model and fetches with the watch's id from watchData.
     */
    private void toNextDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parseDate = simpleDateFormat.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate);
            //默认不能超过今天
            if (TimeUtil.isTheSameDay(parseDate, Calendar.getInstance().getTime())) {
                return;
            }
            // Adding to DAY_OF_YEAR rolls over months and years, so the last day of a month moves
            // to the first day of the next.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            currentDay = simpleDateFormat.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String date = month + getString(R.string.month) + day + getString(R.string.day);
            dateText.setText(date);
            LogUtil.e("toNextDay : " + date);
            resetCharts();
            // Charts are reset and the view model cleared before the fetch, the same order used by
            // toPreDay and the date dialog.
            viewModel.clearData();
            viewModel.fetchDayData(app, currentDay,watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as toNextDay but one day back, with no lower limit on how far back it goes.
     */
    private void toPreDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parseDate = simpleDateFormat.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            currentDay = simpleDateFormat.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String date = month + getString(R.string.month) + day + getString(R.string.day);
            LogUtil.e("toPreDay : " + date);
            dateText.setText(date);
            resetCharts();
            viewModel.clearData();
            viewModel.fetchDayData(app, currentDay,watchData.getEid());


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires navigation, date selection and the LiveData observers, and needs viewModel and
     * currentDay from onCreate. The observers are bound to getViewLifecycleOwner, so they stop
     * with this view and a re-created view registers new ones.
     */
    private void initView(View view) {
        ImageView preButton = view.findViewById(R.id.iv_pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreDay();
                // checkIsToday runs after the move so the today flag, and with it the next arrow's
                // visibility, follows the new currentDay.
                viewModel.checkIsToday(currentDay);
            }
        });

        ImageView nextButton = view.findViewById(R.id.iv_next);
        // Sets the initial today flag so the next arrow starts hidden when the first day shown is
        // today.
        viewModel.checkIsToday(currentDay);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
                viewModel.checkIsToday(currentDay);
            }
        });

        LinearLayout dateLayout = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);
        dateText.setText(formatDisplayDate(currentDay));
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; it is set to currentDay only after it is
                // shown.
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getContext());
                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The dialog's month is 1-based; the label uses it directly and formatDate
                        // converts it for the key.
                        String date = month + getString(R.string.month) + day + getString(R.string.day);
                        dateText.setText(date);
                        String yyyyMMdd = formatDate(year, month, day);
                        currentDay = yyyyMMdd;
                        resetCharts();
                        viewModel.clearData();

                        // Unlike the arrow handlers, which call checkIsToday after moving, here it
                        // runs before the fetch.
                        viewModel.checkIsToday(currentDay);
                        viewModel.fetchDayData(app, yyyyMMdd,watchData.getEid());
                    }
                });
                dateSelectDialog.init();
                dateSelectDialog.show();
                dateSelectDialog.setSelectedDate(currentDay);
            }
        });
        selectTimeView = view.findViewById(R.id.tv_select_time);
        selectStatusValueView = view.findViewById(R.id.tv_select_status_value);
        selectStatusView = view.findViewById(R.id.tv_select_status);
        TextView keywordValueView = view.findViewById(R.id.tv_keyword_value);
        TextView keywordStatusView = view.findViewById(R.id.tv_keyword_status);
        TextView keywordRangeValueView = view.findViewById(R.id.tv_keyword_range_value);
        TextView relaxView = view.findViewById(R.id.tv_relax);
        TextView suitView = view.findViewById(R.id.tv_suit);
        TextView middleView = view.findViewById(R.id.tv_middle);
        TextView strongView = view.findViewById(R.id.tv_strong);
        viewModel.getHistogramData().observe(getViewLifecycleOwner(), new Observer<List<PressureRecord>>() {
            @Override
            public void onChanged(List<PressureRecord> historgramData) {
                // A non-empty list redraws the bars and fills the selection fields from the last
                // element, so before any tap they show that record's value, band and time; a null
                // or empty list leaves the charts as resetCharts left them.
                if (historgramData != null && historgramData.size() > 0) {
                    updateBarData(historgramData);
                    PressureRecord pressureRecord = historgramData.get(historgramData.size() - 1);
                    selectStatusValueView.setText(String.valueOf(pressureRecord.getValue()));
                    selectStatusView.setText(viewModel.levelLabel(app, pressureRecord.getValue()));
                    selectTimeView.setText(formatTime(pressureRecord.getTime()));
                }
            }
        });
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap<Integer, Integer>>() {
            @Override
            public void onChanged(HashMap<Integer, Integer> pieData) {
                if (pieData != null) {
                    updatePieData(pieData);
                    // A missing key shows 0%, so a map {1=25, 3=75} gives 25%, 0%, 75% and 0%; a
                    // null map blanks all four fields.
                    String relaxPercent = (pieData.get(1) != null ? pieData.get(1) : "0") + "%";
                    String suitPercent = (pieData.get(2) != null ? pieData.get(2) : "0") + "%";
                    String middlePercent = (pieData.get(3) != null ? pieData.get(3) : "0") + "%";
                    String strongPercent = (pieData.get(4) != null ? pieData.get(4) : "0") + "%";
                    relaxView.setText(relaxPercent);
                    suitView.setText(suitPercent);
                    middleView.setText(middlePercent);
                    strongView.setText(strongPercent);
                } else {
                    relaxView.setText("");
                    suitView.setText("");
                    middleView.setText("");
                    strongView.setText("");
                }
            }
        });
        viewModel.getAverageData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer average) {
                // -1 marks a day with no average; it shows -- and an empty band label.
                if (average != -1) {
                    String level = viewModel.levelLabel(app, average);
                    keywordValueView.setText(String.valueOf(average));
                    keywordStatusView.setText(level);
                } else {
                    keywordValueView.setText("--");
                    keywordStatusView.setText("");
                }
            }
        });

        viewModel.getRangeData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String range) {
                // The range string from the view model is shown as given.
                keywordRangeValueView.setText(range);
            }
        });

        viewModel.getTodayFlag().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean today) {
                if (today != null) {
                    // INVISIBLE hides the next arrow but keeps its space in the layout, matching
                    // toNextDay's refusal to go past today; a null flag leaves the visibility
                    // unchanged.
                    nextButton.setVisibility(today ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        // This needs an attached activity whose application is BralalorApp. If no arguments were
        // given, eid stays null when looking up the watch.
        app = (BralalorApp) getActivity().getApplication();
        // The watch is looked up by eid, so the arguments must be read first.
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        // The starting day comes from TimeUtil.getDay; the yyyyMMdd parsing elsewhere in this
        // class expects that format.
        currentDay = TimeUtil.getDay();
        // Scoped to this fragment, so the view model and its LiveData survive view re-creation but
        // not the fragment itself.
        viewModel = new ViewModelProvider(this).get(PressureDayViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pressure_day, container, false);
        // initView runs before bindChartViews; its observers deliver only once the view lifecycle
        // has started, by which time both charts are set up.
        initView(view);
        bindChartViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First fetch for the starting day, passing eid from the arguments, whereas the navigation
        // paths pass watchData.getEid().
        viewModel.fetchDayData(app, currentDay,eid);

    }


}
