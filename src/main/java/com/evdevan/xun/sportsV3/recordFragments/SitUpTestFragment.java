/*
 * Shows the details of one sit-up test record for the user's focused watch. onCreate reads the
 * record id and builds a fragment-scoped view model. onCreateView inflates the layout, styles the
 * three charts and registers LiveData observers. onViewCreated then asks the view model to load
 * the record, passing the watch's eid and the record id. Each observer writes a summary value into
 * its text or data view, or rebuilds the heart-rate or speed line chart or the heart-rate zone pie
 * chart. The line-chart observers also read the duration LiveData's current value, so the charts
 * depend on when the duration arrives.
 */
package com.evdevan.xun.sportsV3.recordFragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.welderex.wear.ChartData;
import com.welderex.wear.DateValue;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailSitUpTestModel;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Fragment holding the record id, the focused watch, the view model and the three chart views that
 * the observers redraw.
 */
public class SitUpTestFragment extends Fragment {
    private BralalorApp app;
    /**
     * Supplies the eid for the data request and the device fields used to choose whether the
     * heart-rate section is shown.
     */
    private WatchData watchData;
    /**
     * Stays at its default of 0 when the fragment was created without arguments.
     */
    private int recordId;
    private SportRecordDetailSitUpTestModel viewModel;
    private LineChart heartRateChart;
    private LineChart speedChart;
    private PieChart heartRatePieChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an arguments bundle the record id is left at 0 and the request still goes out
        // with that id.
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }
        // Reaches the application object through the context, so this must run while the fragment
        // is attached.
        app = (BralalorApp) getContext().getApplicationContext();
        watchData = app.getCurUser().getFocusWatch();
        // ViewModelProvider scoped to this fragment returns the same model instance across
        // configuration changes, so loaded values survive a rotation.
        viewModel = new ViewModelProvider(this).get(SportRecordDetailSitUpTestModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sit_up_test, container, false);
        // The chart fields must be assigned before the observers registered in bindViews can call
        // setupLineChart or setupPieChart on them.
        initCharts(view);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Issued only after the view exists, so the observers bound in onCreateView are already in
        // place when results arrive.
        viewModel.requestData(getActivity(), app, watchData.getEid(), recordId);
    }

    /**
     * Gives each chart its base style once. setupLineChart repeats the line-chart styling later,
     * when data arrives.
     */
    private void initCharts(View view) {
        heartRateChart = view.findViewById(R.id.chart_heart_rate);
        styleLineChart(heartRateChart);

        speedChart = view.findViewById(R.id.chart_speed);
        styleLineChart(speedChart);

        heartRatePieChart = view.findViewById(R.id.chart_pie_heart_rate);
        stylePieChart();
    }

    /**
     * Several settings are applied twice. Where the two calls differ, the later one wins:
     * setDrawGridBackground ends as false, so no grid background is drawn.
     */
    private void styleLineChart(LineChart lineChart) {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        // With touch off, the charts are static pictures of the record.
        lineChart.setTouchEnabled(false);

        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.g(false);

        lineChart.getLegend().g(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16);
        lineChart.getLegend().g(false);
        lineChart.setExtraRightOffset(20);
    }


    /**
     * Works on the heartRatePieChart field, so it must run after initCharts has looked that view
     * up.
     */
    private void stylePieChart() {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        heartRatePieChart.setTouchEnabled(false);

        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setExtraBottomOffset(16);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setExtraRightOffset(20);
    }

    private void bindViews(View view) {
        TextView tvScore = view.findViewById(R.id.tv_score);
        TextView tvStartTime = view.findViewById(R.id.tv_start_time);
        SportRecordDataView svCount = view.findViewById(R.id.sv_count);
        SportRecordDataView svAvgHeartRate = view.findViewById(R.id.sv_avg_heartrate);

        SportRecordDataView svCalorie = view.findViewById(R.id.sv_calorie);
        SportRecordDataView svAvgSpeed = view.findViewById(R.id.sv_avg_speed);

        SportRecordDataView svRate = view.findViewById(R.id.sv_rate);
        SportRecordDataView svCompareLast = view.findViewById(R.id.sv_compare_last);
        SportRecordDataView svDuration = view.findViewById(R.id.sv_dura);
        SportRecordDataView svHistoryTest = view.findViewById(R.id.sv_history_rate);
        TextView tvAvgHeartRate = view.findViewById(R.id.tv_avg_heart_rate);
        TextView tvMaxHeartRate = view.findViewById(R.id.tv_max_heart_rate);
        TextView tvComBody = view.findViewById(R.id.tv_com_body_per);
        TextView tvWarmBody = view.findViewById(R.id.tv_warm_body_per);
        TextView tvBurSize = view.findViewById(R.id.tv_burning_per);
        TextView tvAerobic = view.findViewById(R.id.tv_aerobic_per);
        TextView tvAnaerobicSize = view.findViewById(R.id.tv_anaerobic_per);
        TextView tvLimitSize = view.findViewById(R.id.tv_limit_per);
        TextView tvAvgPacing = view.findViewById(R.id.tv_avg_pacing);
        TextView tvMaxPacing = view.findViewById(R.id.tv_max_pacing);
        ConstraintLayout constraintLayout = view.findViewById(R.id.ly_heart_rate);

        // The config is chosen from the watch's device type and two further watch fields. When its
        // getSwitch_health_v2_heartrate flag is true, both the average heart-rate tile and the
        // whole heart-rate section are hidden.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),watchData.getMachSn()).getSwitch_health_v2_heartrate()){
            svAvgHeartRate.setVisibility(View.GONE);
            constraintLayout.setVisibility(View.GONE);
        }else{
            svAvgHeartRate.setVisibility(View.VISIBLE);
            constraintLayout.setVisibility(View.VISIBLE);
        }

        // Every observer below skips null, so a value cleared to null leaves the previous text on
        // screen.
        viewModel.getTestScore().observe(getViewLifecycleOwner(), (String value) -> {
            if (value != null) {
                tvScore.setText(value);
            }
        });

        viewModel.getDuration().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                // The duration arrives as a string of seconds and is parsed to an int. A
                // non-numeric string throws NumberFormatException here.
                svDuration.setTv_value(DurationFormatter.format(Integer.parseInt(value)));
            }
        });

        viewModel.getStartTime().observe(getViewLifecycleOwner(), (String value) -> {
            if (value != null) {
                tvStartTime.setText(TimeUtil.getyearCal(getContext(), value));
            }
        });

        viewModel.getCount().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svCount.setTv_value(value);
            }
        });

        // The same average heart rate fills both the summary tile and the heart-rate section
        // header.
        viewModel.getAvgHeartRate().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svAvgHeartRate.setTv_value(value);
                tvAvgHeartRate.setText(value);
            }
        });

        viewModel.getCalorie().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svCalorie.setTv_value(value);
            }
        });

        // The average speed appears twice as well: in its summary tile and as the average pacing
        // text in the speed section.
        viewModel.getAvgSpeed().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svAvgSpeed.setTv_value(value);
                tvAvgPacing.setText(value);
            }
        });

        viewModel.getMaxHeartRate().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                tvMaxHeartRate.setText(value);
            }
        });

        viewModel.getMaxSpeed().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                tvMaxPacing.setText(value);
            }
        });

        viewModel.getTestGrade().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svRate.setTv_value(value);
            }
        });

        viewModel.getScoreDiff().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svCompareLast.setTv_value(value);
            }
        });

        viewModel.getMaxScore().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                svHistoryTest.setTv_value(value);
            }
        });

        // The chart is drawn only if the duration is already set and the list is non-empty;
        // computeMinMax reads element 0 and would fail on an empty list. If the duration arrives
        // after the heart rates, this observer does not run again, so the chart stays empty until
        // new heart rates are posted.
        viewModel.getHeartRates().observe(getViewLifecycleOwner(), values -> {
            if (viewModel.getDuration().getValue() != null && values.size() > 0) {
                setupLineChart(heartRateChart, values, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate), getResources().getColor(R.color.sport_record_detail_line_heart_color));
            }
        });

        // Each zone gets a time and percent caption. The time is zone seconds / 60: 45 s gives
        // 0.75 and shows the less-than prefix before 1, 150 s gives 2.5 and is truncated to "2",
        // and 0 s shows "0".
        viewModel.getHeartIntervals().observe(getViewLifecycleOwner(), values -> {
            for (int i = 0; i < values.size(); ++i) {
                TextView tv = null;
                HeartRateZoneData value = values.get(i);
                float time = value.getDuration() / 60f;
                final String minuteStr;
                if (time < 1 && time > 0) {
                    minuteStr = getString(R.string.less_than) + "1";
                } else {
                    minuteStr = String.valueOf((int) time);
                }

                // The minute string and the zone percent with a "%" suffix fill the two
                // placeholders of the caption resource.
                String str = getString(R.string.sport_record_detail_heartrate_pie_sign, minuteStr, String.valueOf(value.getPercent()) + "%");

                // Zones 0 to 5 map to the six caption views in order. Any other zone number leaves
                // tv null, and its caption is skipped.
                switch (value.getZone()) {
                    case 0:
                        tv = tvComBody;
                        break;
                    case 1:
                        tv = tvWarmBody;
                        break;
                    case 2:
                        tv = tvBurSize;
                        break;
                    case 3:
                        tv = tvAerobic;
                        break;
                    case 4:
                        tv = tvAnaerobicSize;
                        break;
                    case 5:
                        tv = tvLimitSize;
                        break;
                }

                if (tv != null) {
                    tv.setText(str);
                }
            }

            // Receives the same list object, which setupPieChart sorts in place after the captions
            // are written.
            setupPieChart(values);
        });

        // Same rule as the heart-rate chart: the duration must already be known and the speed list
        // non-empty, or nothing is drawn.
        viewModel.getSpeeds().observe(getViewLifecycleOwner(), values -> {
            if (viewModel.getDuration().getValue() != null && values.size() > 0) {
                setupLineChart(speedChart, values, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_rope_skip_speed), getResources().getColor(R.color.sport_record_detail_line_pacing_color));
            }
        });
    }

    /**
     * Draws values as a line over x positions 0 to size-1, with the y range taken from the
     * smallest and largest value. If the chart already has a data set, the entries are swapped in;
     * otherwise a new data set is built. The styling block repeats styleLineChart, so the chart
     * looks the same either way.
     */
    private void setupLineChart(LineChart lineChart, final List<DateValue> values, final int duration, Drawable fillColor, int lineColor) {

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        lineChart.setTouchEnabled(false);

        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.g(false);

        lineChart.getLegend().g(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16);
        lineChart.getLegend().g(false);
        lineChart.setExtraRightOffset(20);

        XAxis xAxis = lineChart.getXAxis();

        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        // values.size() - 1 is the last x index, matching the entries built below.
        xAxis.U(values.size() - 1, true);
        xAxis.i(12);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxis.J(getResources().getColor(R.color.transparent));
        LogUtil.e("xAxis max=" + (values.size()));
        // Only the first and last x positions get a label: 00:00 and the total duration as mm:ss
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase) {
                LogUtil.e("xAxis value=" + value);
                // Exact comparison with 0 is enough because the first entry sits at x = 0.
                if (value == 0) {
                    return "00:00";
                } else if (Math.round(value) >= values.size() - 1) {
                    // Example: duration 125 gives minute 2 and seconds 5, formatted as "02:05". A
                    // duration of 6000 or more gives three minute digits, such as "100:00".
                    int minute = duration / 60;
                    int seconds = duration % 60;

                    String time = (minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute)) + ":" + (seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
                    return time;
                } else {
                    return "";
                }
            }
        });


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.l(10f, 10f, 0f);
        // Callers only pass non-empty lists, which computeMinMax needs because it starts from
        // element 0.
        JSONObject minMax = computeMinMax(values);
        // The JSONObject holds the boxed Integers stored by computeMinMax, so the casts back to
        // int succeed.
        int max = (int) minMax.get("max");
        int min = (int) minMax.get("min");
        leftAxis.L(max);
        leftAxis.M(min);
        leftAxis.i(12);
        leftAxis.U(6, true);
        leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

        ArrayList<Entry> yVals = new ArrayList<>();
        LogUtil.e("data size = " + values.size());

        // x is the sample index, not a time. Each value string must parse as an int, or
        // NumberFormatException stops the drawing.
        for (int i = 0; i < values.size(); i++) {
            int value = Integer.parseInt(values.get(i).getValue());
            yVals.add(new Entry(i, value));
        }

        // When the chart already has a data set, only its first set's entries are replaced, and
        // the line color and fill passed in are not applied again. They take effect only when the
        // set is first created below.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set.X0(yVals);
            set.K0();
            lineChart.getData().notifyDataChanged();
            lineChart.w();
        } else {

            LineDataSet set1 = new LineDataSet(yVals, "");

            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(lineColor);
            set1.A0(true);
            set1.d1(fillColor);
            set1.k1(false);
            set1.l1(false);
            set1.e1(1.0f);
            set1.Q0(1.0f);

            LineData chartData = new LineData(set1);
            lineChart.setData(chartData);
        }

        // Forces a redraw so the new entries and axis range show at once.
        lineChart.invalidate();
    }

    // Returns the largest and smallest values under the keys "max" and "min"
    private JSONObject computeMinMax(List<DateValue> values) {
        // Both bounds start at the first element, so an empty list throws
        // IndexOutOfBoundsException. Example: "80", "95", "72" gives max 95 and min 72. Ties
        // change nothing because the same number is reassigned.
        int max = Integer.parseInt(values.get(0).getValue());
        int min = Integer.parseInt(values.get(0).getValue());


        for (int i = 1; i < values.size(); i++) {
            DateValue value = values.get(i);
            int iValue = Integer.parseInt(value.getValue());
            if (iValue >= max) {
                max = iValue;
            }

            if (iValue <= min) {
                min = iValue;
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("max", max);
        jsonObject.put("min", min);
        return jsonObject;
    }


    /**
     * Builds the zone pie from scratch on every call: slices sized by zone percent, a center hole
     * with a caption, and no entry labels or drawn values.
     */
    private void setupPieChart(List<HeartRateZoneData> values) {
        heartRatePieChart.setBackgroundColor(Color.WHITE);

        heartRatePieChart.setUsePercentValues(true);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);

        heartRatePieChart.setDragDecelerationFrictionCoef(0.95f);
        heartRatePieChart.setDrawHoleEnabled(true);
        heartRatePieChart.setDrawCenterText(true);
        heartRatePieChart.setCenterText(getString(R.string.sport_record_detail_heartrate_pie_center));
        heartRatePieChart.setCenterTextSize(10);

        heartRatePieChart.setRotationEnabled(true);

        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setDrawEntryLabels(false);

        // Sorts the view model's list in place, ascending by zone type. Each slice takes the color
        // of its own zone type, so a missing type does not shift the later slices.
        Collections.sort(values, typeComparator);

        // Only zones 0 to 5 produce a slice. The short labels are never drawn, because entry
        // labels are turned off above.
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); ++i) {
            if (values.get(i).getZone() == 0) {
                entries.add(new PieEntry(values.get(i).getPercent(), "com"));
            } else if (values.get(i).getZone() == 1) {
                entries.add(new PieEntry(values.get(i).getPercent(), "hot"));
            } else if (values.get(i).getZone() == 2) {
                entries.add(new PieEntry(values.get(i).getPercent(), "fat"));
            } else if (values.get(i).getZone() == 3) {
                entries.add(new PieEntry(values.get(i).getPercent(), "aer"));
            } else if (values.get(i).getZone() == 4) {
                entries.add(new PieEntry(values.get(i).getPercent(), "atp"));
            } else if (values.get(i).getZone() == 5) {
                entries.add(new PieEntry(values.get(i).getPercent(), "lim"));
            }

        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0, 40));
        dataSet.a1(5f);

        // Colors are indexed by zone number, zones 0 to 5 in order.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_light_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        ArrayList<Integer> sliceColors = new ArrayList<>();
        // The filter accepts exactly 0 to 5, the same zones that produced entries, so slices and
        // colors stay aligned. Example: zones 0, 2 and 5 get light green, green and red.
        for (HeartRateZoneData value : values) {
            if (value.getZone() >= 0 && value.getZone() < colors.size()) {
                sliceColors.add(colors.get(value.getZone()));
            }
        }
        dataSet.O0(sliceColors);

        ChartData data = new PieChartData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());
        // Values are hidden, so the percent formatter only matters if drawing is switched back on.
        data.setDrawValues(false);
        heartRatePieChart.setData(data);

        heartRatePieChart.q(null);
        heartRatePieChart.invalidate();
    }

    /**
     * Orders zone data ascending by zone number. The raw Comparator casts both arguments, so a
     * list holding anything else throws ClassCastException. Subtracting zones gives the right sign
     * only while the difference fits in an int.
     */
    private Comparator typeComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareZones((HeartRateZoneData) o1, (HeartRateZoneData) o2);
        }

        public int compareZones(HeartRateZoneData o1, HeartRateZoneData o2) {
            return o1.getZone() - o2.getZone();
        }
    };

}
