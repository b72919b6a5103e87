/*
 * Shows one sport record's summary: a heart-rate line chart, a heart-rate zone pie chart, zone
 * percentage labels, and the duration, start time, average and maximum heart rate and calorie
 * values. onCreate reads the record id from the arguments, captures the application object and
 * focus watch, and obtains a SportRecordOtherModel. onCreateView inflates the layout, prepares
 * both charts and registers observers on the model's LiveData. onViewCreated then asks the model
 * to load the record for the focus watch's eid. Each observer writes its value into the views, and
 * the heart-rate list and zone list observers redraw the charts through drawLineChart and
 * fillPieChart.
 */
package com.evdevan.xun.sportsV3.recordFragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.AxisBase;
import com.welderex.wear.LineData;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.DateValue;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordOtherModel;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

public class OtherFragment extends Fragment {

    /**
     * Read from the "id" argument in onCreate; stays 0 when the fragment has no arguments, and is
     * passed to loadSportRecord.
     */
    private int recordId;
    private BralalorApp app;
    private WatchData focusWatch;
    /**
     * Scoped to this fragment by ViewModelProvider(this); its LiveData feed every observer
     * registered in observeData.
     */
    private SportRecordOtherModel viewModel;

    /**
     * Both charts are looked up in initCharts and must be set before drawLineChart or fillPieChart
     * run.
     */
    private LineChart heartRateChart;
    private PieChart heartRatePieChart;

    /**
     * Static forwarding helpers: each takes the fragment and returns or calls its private member,
     * so the anonymous observers in observeData reach them through OtherFragment.this.
     */
    static LineChart getLineChart(OtherFragment instance) {
        return instance.heartRateChart;
    }

    static SportRecordOtherModel getViewModel(OtherFragment instance) {
        return instance.viewModel;
    }

    static void drawLineChartForFragment(OtherFragment instance, LineChart chart,
                                                           List data, int duration,
                                                           Drawable fillDrawable, int lineColor) {
        instance.drawLineChart(chart, data, duration, fillDrawable, lineColor);
    }

    static void refreshPieChart(OtherFragment instance, List data) {
        instance.fillPieChart(data);
    }

    /**
     * 获取到data中最大，和最小的值
     */
    private JSONObject getMaxMinHeartRate(List data) {
        // Both start from the first reading, so the list must be non-empty, since get(0) on an
        // empty list throws IndexOutOfBoundsException; the only caller runs after the observer
        // checks size > 0. Each value is a DateValue whose string is parsed as an int.
        int max = Integer.parseInt(((DateValue)data.get(0)).getValue());
        int min = Integer.parseInt(((DateValue)data.get(0)).getValue());
        // Ties also update, which leaves the result unchanged. Example: readings "70", "95", "60"
        // give max 95 and min 60.
        for (int i = 1; i < data.size(); i ++) {
            int value = Integer.parseInt(((DateValue)data.get(i)).getValue());
            if (value >= max) {
                max = value;
            }
            if (value <= min) {
                min = value;
            }
        }
        // The ints are boxed into the JSONObject under "max" and "min"; drawLineChart reads them
        // back with (int) casts, which unbox the stored Integer.
        JSONObject rect = new JSONObject();
        rect.put("max", max);
        rect.put("min", min);
        return rect;
    }

    private void initCharts(View root) {

        // Called from onCreateView before observeData, so both chart fields are set before any
        // observer can draw.
        heartRateChart = root.findViewById(R.id.chart_heart_rate);
        setupHeartRateChart();

        heartRatePieChart = root.findViewById(R.id.chart_pie_heart_rate);
        setupPieChart();

    }

    /**
     * Gives the line chart its empty-state look before data arrives. drawLineChart applies the
     * same settings again on every draw, so keep the two in step.
     */
    private void setupHeartRateChart() {
        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.getDescription().g(false);
        heartRateChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRateChart.setTouchEnabled(false);
        heartRateChart.setDrawGridBackground(true);
        heartRateChart.setPinchZoom(true);

        heartRateChart.getAxisRight().g(false);
        heartRateChart.getLegend().g(false);

        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.setDrawGridBackground(false);
        heartRateChart.setExtraBottomOffset(16f);
        heartRateChart.getLegend().g(false);
        heartRateChart.setExtraRightOffset(20f);
    }

    /**
     * Empty-state setup for the pie chart; fillPieChart sets most of its styling again when zones
     * arrive.
     */
    private void setupPieChart() {

        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.setTouchEnabled(false);

        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setExtraBottomOffset(16f);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setExtraRightOffset(20f);
    }

    private void observeData(View root) {

        TextView tvAllDura = root.findViewById(R.id.tv_all_dura);
        TextView tvStartTime = root.findViewById(R.id.tv_start_time);
        TextView tvAvgHeartRate = root.findViewById(R.id.tv_avg_heart_rate);
        TextView tvMaxHeartRate = root.findViewById(R.id.tv_max_heart_rate);
        SportRecordDataView svAvgHeartrate = root.findViewById(R.id.sv_avg_heartrate);
        SportRecordDataView svCalorie = root.findViewById(R.id.sv_calorie);
        TextView tvComBodyPer = root.findViewById(R.id.tv_com_body_per);
        TextView tvWarmBodyPer = root.findViewById(R.id.tv_warm_body_per);
        TextView tvBurningPer = root.findViewById(R.id.tv_burning_per);
        TextView tvAerobicPer = root.findViewById(R.id.tv_aerobic_per);
        TextView tvAnaerobicPer = root.findViewById(R.id.tv_anaerobic_per);
        TextView tvLimitPer = root.findViewById(R.id.tv_limit_per);

        LinearLayout lyLeftContent = root.findViewById(R.id.ly_left_content);
        ConstraintLayout lyHeartRate  = root.findViewById(R.id.ly_heart_rate);

        // Read from the current user again rather than from the focusWatch field. The device type,
        // current version and serial select the config whose heart-rate switch decides the layout.
        WatchData watchData = app.getCurUser().getFocusWatch();
        /*开关关闭时，支持缩略图样式布局*/
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),
                watchData.getVerCur(),
                watchData.getMachSn()).getSwitch_health_v2_heartrate() == true){
            // With the switch on, the left content column and the heart-rate block are hidden;
            // otherwise both are shown.
            lyLeftContent.setVisibility(View.GONE);
            lyHeartRate.setVisibility(View.GONE);
        }else {
            lyLeftContent.setVisibility(View.VISIBLE);
            lyHeartRate.setVisibility(View.VISIBLE);
        }

        // 心率，热身区间运动，预热百分比，燃脂运动，有氧运动，无氧运动，极限运动，

        viewModel.getDuration().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    // The duration string is parsed as an int before formatting; a non-numeric
                    // string throws NumberFormatException.
                    tvAllDura.setText(DurationFormatter.format(Integer.parseInt(value)));
                }
            }
        });

        viewModel.getStartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    tvStartTime.setText(TimeUtil.getyearCal(getContext(), value));
                }
            }
        });

        viewModel.getAvgHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    // Average heart rate is shown in two places, the summary data view and the
                    // heart-rate section.
                    svAvgHeartrate.setTv_value(value);
                    tvAvgHeartRate.setText(value);
                }
            }
        });

        viewModel.getMaxHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    tvMaxHeartRate.setText(value);
                }
            }
        });

        viewModel.getCalorie().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    svCalorie.setTv_value(value);
                }
            }
        });

        viewModel.getHeartRateList().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List value) {

                // The chart is drawn only when the duration has already arrived and the list is
                // non-empty; the non-empty check is what lets getMaxMinHeartRate read index 0. If
                // the list arrives before the duration, this emission draws nothing, and the
                // duration observer does not redraw.
                if (getViewModel(OtherFragment.this).getDuration().getValue() != null
                && value.size() > 0) {
                    // The duration is parsed again here and sets the end label of the x axis. The
                    // fill drawable and line color are only used when the chart has no data set
                    // yet.
                    drawLineChartForFragment(
                            OtherFragment.this,
                            getLineChart(OtherFragment.this),
                            value,
                            Integer.parseInt(getViewModel(OtherFragment.this).getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate),
                            getResources().getColor(R.color.sport_record_detail_line_heart_color));
                }
            }
        });

        viewModel.getHeartIntervals().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List value) {
                // Each zone entry sets one text label; zones outside 0 to 5 match no case and are
                // skipped.
                for (int i = 0; i < value.size(); i ++) {
                    HeartRateZoneData data = (HeartRateZoneData)value.get(i);

                    // The zone duration is divided by 60. Under 1 it shows the less-than string
                    // followed by 1, otherwise the whole part. Example: 45 gives 0.75 and the
                    // less-than text, while 150 gives 2.5 and "2".
                    float time = data.getDuration() / 60f;
                    String timeStr;
                    if (time < 1) {
                        timeStr = getString(R.string.less_than) + "1";
                    } else {
                        timeStr = String.valueOf((int)time);
                    }
                    // The formatted resource receives the time string and the percent with a %
                    // sign appended, for example "2" and "30%".
                    String label = getString(R.string.sport_record_detail_heartrate_pie_sign, timeStr,
                            String.valueOf(data.getPercent()) + "%");
                    switch (data.getZone()) {
                        case 0:
                            tvComBodyPer.setText(label);
                            break;
                        case 1:
                            tvWarmBodyPer.setText(label);
                            break;
                        case 2:
                            tvBurningPer.setText(label);
                            break;
                        case 3:
                            tvAerobicPer.setText(label);
                            break;
                        case 4:
                            tvAnaerobicPer.setText(label);
                            break;
                        case 5:
                            tvLimitPer.setText(label);
                            break;
                    }
                }

                // Runs after the labels because fillPieChart sorts this same list in place by
                // zone.
                refreshPieChart(OtherFragment.this, value);

            }
        });

    }

    private void drawLineChart(LineChart chart, List data, int duration,
                               Drawable fillDrawable, int lineColor) {

        // Repeats the chart setup from setupHeartRateChart, so each redraw starts from the same
        // styling.
        LineChart lineChart = chart;
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);

        lineChart.getAxisRight().g(false);
        lineChart.getLegend().g(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16f);
        lineChart.getLegend().g(false);
        lineChart.setExtraRightOffset(20f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);//调置x轴坐标
        xAxis.O(false);
        xAxis.M(0f);
        // The axis is given 0 and the number of readings, matching the list indexes used as x for
        // the entries below.
        xAxis.L(data.size());
        xAxis.U(5, true);
        // Integer division sets the width of the closing band of x values that get the end label:
        // 10 with 50 readings, 0 with fewer than 5.
        int xAxisCount = data.size() / 5;
        xAxis.i(12f);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                LogUtil.e("xAxis value=" + value);
                // Only two label kinds are produced: "00:00" at 0 and the total duration near the
                // right end; every other position is blank.
                if (value == 0) {
                    return "00:00";
                } else if (value == data.size()
                    || value > data.size() - xAxisCount) {
                    // Duration is split by 60 into hour and minute parts, and each is zero-padded
                    // to two digits. Example: duration 95 gives hour 1 and minute 35, so the label
                    // is "01:35". With 50 readings, any value above 40 or equal to 50 shows it.
                    int minute = duration % 60;
                    int hour = duration / 60;
                    String strMinute;
                    String strHour;
                    if (minute < 10) {
                        strMinute = "0" + String.valueOf(minute);
                    } else {
                        strMinute = String.valueOf(minute);
                    }

                    if (hour < 10) {
                        strHour = "0" + String.valueOf(hour);
                    } else {
                        strHour = String.valueOf(hour);
                    }
                    return strHour + ":" + strMinute;
                } else {
                    return "";
                }
            }
        });



        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.l(10f, 10f, 0f);
        // The data must be non-empty here, which the observer guarantees. The axis gets max + 10
        // and min; for example, readings from 62 to 148 give 158 and 62.
        JSONObject rect = getMaxMinHeartRate(data);
        int max = (int)rect.get("max");
        int min = (int)rect.get("min");
        yAxis.L(max + 10);
        yAxis.M(min);
        yAxis.T(5);
        yAxis.i(12f);
        yAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));


        /*曲线*/
        List<Entry> values = new ArrayList<>();
        LogUtil.e("data size = " + data.size());

        // Each reading becomes an Entry at its list index, with the parsed int as y.
        for(int i = 0; i < data.size(); i ++) {
            int value = Integer.parseInt(((DateValue)data.get(i)).getValue());
            values.add(new Entry(i, value));
        }

        /*曲线*/
        LineDataSet lineDataSet;

        // When the chart already holds a data set, the first set is given the new entries and the
        // data is notified, keeping its earlier styling. Otherwise a new set is built from
        // lineColor and fillDrawable and attached.
        if (lineChart.getData() != null &&
                ((LineData)lineChart.getData()).getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) ((LineData)lineChart.getData()).getDataSetByIndex(0);
            lineDataSet.X0(values);
            lineDataSet.K0();
            ((LineData)lineChart.getData()).notifyDataChanged();
            lineChart.w();
        } else {
            lineDataSet = new LineDataSet(values, "");
            lineDataSet.M0(YAxis.AxisDependency.LEFT);
            lineDataSet.t(false);
            lineDataSet.i(false);
            lineDataSet.N0(lineColor);
            lineDataSet.A0(true);
            lineDataSet.d1(fillDrawable);
            lineDataSet.k1(false);
            lineDataSet.l1(false);
            lineDataSet.e1(1f);
            lineDataSet.Q0(1f);
            lineChart.setData(new LineData(lineDataSet));
        }

        lineChart.invalidate();

    }

    /**
     * Orders zone data by ascending zone number; fillPieChart uses it before building entries.
     */
    private Comparator pieComparator = new Comparator<HeartRateZoneData>() {
        @Override
        public int compare(HeartRateZoneData o1, HeartRateZoneData o2) {
            return o1.getZone() - o2.getZone();
        }
    };


    private void fillPieChart(List data) {

        heartRatePieChart.setBackgroundColor(Color.WHITE);
        // Slice values are shown as percentages of the whole, with the center text taken from a
        // resource.
        heartRatePieChart.setUsePercentValues(true);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setExtraOffsets(5, 10, 5, 5);

        heartRatePieChart.setDragDecelerationFrictionCoef(0.95f);

        heartRatePieChart.setDrawHoleEnabled(true);
        heartRatePieChart.setDrawCenterText(true);

        heartRatePieChart.setCenterText(getString(R.string.sport_record_detail_heartrate_pie_center));
        heartRatePieChart.setCenterTextSize(10f);

        heartRatePieChart.setRotationEnabled(true);

        heartRatePieChart.getLegend().g(false);

        heartRatePieChart.setDrawEntryLabels(false);

        // Sorting by zone puts the slices in zone order; each takes its zone's colour below.
        Collections.sort(data, pieComparator);

        List<PieEntry> entries = new ArrayList<>();

        // Each zone 0 to 5 yields one slice sized by its percent, in sorted zone order; other zone
        // values add no slice. The string tags are not drawn, since entry labels are turned off
        // above.
        for (int i = 0; i < data.size(); i ++) {
            if (((HeartRateZoneData) data.get(i)).getZone() == 0) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "com"));
            } else if (((HeartRateZoneData) data.get(i)).getZone() == 1) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "hot"));
            } else if (((HeartRateZoneData) data.get(i)).getZone() == 2) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "fat"));
            } else if (((HeartRateZoneData) data.get(i)).getZone() == 3) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "aer"));
            } else if (((HeartRateZoneData) data.get(i)).getZone() == 4) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "atp"));
            } else if (((HeartRateZoneData) data.get(i)).getZone() == 5) {
                entries.add(new PieEntry(((HeartRateZoneData) data.get(i)).getPercent(), "lim"));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0f, 40f));
        dataSet.a1(5f);

        // The index in this list is the zone number: 0 light green, 1 blue, 2 green, 3 yellow, 4
        // orange, 5 red.
        List<Integer> colors = new ArrayList<>();

        colors.add(getResources().getColor(R.color.sport_record_detail_pie_light_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        // Each slice takes the colour of its own zone, so a missing zone does not shift the later
        // slices onto other zones' colours.
        List<Integer> sliceColors = new ArrayList<>();
        // The bounds check skips the same zones the entry loop skips, so the slice and color lists
        // stay the same length and aligned. Example: zones 0, 2 and 3 give three slices colored
        // light green, green and yellow.
        for (int i = 0; i < data.size(); i++) {
            int zone = ((HeartRateZoneData) data.get(i)).getZone();
            if (zone >= 0 && zone < colors.size()) {
                sliceColors.add(colors.get(zone));
            }
        }
        dataSet.O0(sliceColors);

        // The percent formatter is attached, but value drawing is turned off for this data.
        PieChartData pd = new PieChartData(dataSet);
        pd.setValueFormatter(new PercentValueFormatter());
        pd.setDrawValues(false);

        heartRatePieChart.setData(pd);

        heartRatePieChart.q(null);
        heartRatePieChart.invalidate();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Without arguments, recordId keeps its default of 0.
            recordId = getArguments().getInt("id");
        }

        // The application context is cast to BralalorApp. The focus watch is captured once here and
        // reused by the load in onViewCreated.
        app = (BralalorApp)getContext().getApplicationContext();
        focusWatch = app.getCurUser().getFocusWatch();

        // Created in onCreate so that observeData, called later from onCreateView, can observe it.
        viewModel = new ViewModelProvider(this).get(SportRecordOtherModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching. The charts are set up before the observers
        // register, so any emitted value finds them ready.
        View root = inflater.inflate(R.layout.fragment_other, container, false);

        initCharts(root);

        observeData(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load starts once the view and its observers exist, using the eid of the watch
        // captured in onCreate and the record id from the arguments.
        viewModel.loadSportRecord(getActivity(), app, focusWatch.getEid(), recordId);

    }


}
