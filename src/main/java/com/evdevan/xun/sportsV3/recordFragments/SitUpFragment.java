/*
 * Shows the details of one recorded workout: the total duration, start time, count, calories,
 * average speed, heart-rate figures, a heart-rate line chart, a speed line chart and a pie chart
 * of time spent in six heart-rate zones. onCreate reads the record id and the focused watch.
 * onCreateView styles the charts and attaches one LiveData observer per view-model value.
 * onViewCreated then asks the view model to load the record. Each observer writes its value into
 * views as it arrives. The two line charts also read the duration value already held by the view
 * model, so they depend on it having been posted before their lists.
 */
package com.evdevan.xun.sportsV3.recordFragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.welderex.wear.DateValue;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.ff;
import com.welderex.wear.g41;
import com.welderex.wear.jt0;
import com.welderex.wear.qo;
import com.welderex.wear.sx1;
import com.welderex.wear.w71;
import com.welderex.wear.xy1;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailSitUpModel;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Everything this fragment shows comes from SportRecordDetailSitUpModel; the fragment keeps no
 * data of its own beyond the chart references and the ids used to request the record.
 */
public class SitUpFragment extends Fragment {
    /**
     * Holds 0 when the fragment was created without arguments, and that 0 is still sent with the
     * load request.
     */
    private int recordId;
    private LineChart heartRateChart;
    private LineChart speedChart;
    private PieChart heartRatePieChart;
    /**
     * app and watch are set in onCreate and read later in observeRecordData and onViewCreated,
     * which the fragment lifecycle always runs afterwards.
     */
    private BralalorApp app;
    private WatchData watch;
    private SportRecordDetailSitUpModel viewModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }

        // getContext() is non-null here because onCreate runs only after the fragment is attached.
        app = (BralalorApp) getContext().getApplicationContext();
        watch = app.getCurUser().getFocusWatch();
        // Scoped to this fragment, so the same model instance, and any data it already holds,
        // survives a configuration change.
        viewModel = new ViewModelProvider(this).get(SportRecordDetailSitUpModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sit_up, container, false);

        // 初始化视图组件
        initCharts(view);
        // Observers are attached before onViewCreated sends the request, so every value the view
        // model posts reaches the views.
        observeRecordData(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The record is requested for the focused watch's eid and the record id taken from the
        // arguments.
        viewModel.requestData(getActivity(), app, watch.getEid(), recordId);
    }

    private void initCharts(View view) {
        // 初始化图表样式
        heartRateChart = view.findViewById(R.id.chart_heart_rate);
        styleLineChart(heartRateChart);

        speedChart = view.findViewById(R.id.chart_speed);
        styleLineChart(speedChart);

        heartRatePieChart = view.findViewById(R.id.chart_pie_heart_rate);
        // Works on the heartRatePieChart field rather than on a parameter, so it must run after
        // the field is assigned on the line above.
        stylePieChart();
    }

    private void styleLineChart(LineChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16);
        chart.getLegend().g(false);
        chart.setExtraRightOffset(20);
    }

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

    /**
     * Looks up every target view once and captures them in the anonymous observers below. Each
     * observer ignores null values and is tied to getViewLifecycleOwner(), so it stops when the
     * view is destroyed and never writes into a discarded layout.
     */
    private void observeRecordData(View view) {
        TextView tv_all_dura = view.findViewById(R.id.tv_all_dura);
        TextView tv_start_time = view.findViewById(R.id.tv_start_time);
        SportRecordDataView sv_count = view.findViewById(R.id.sv_count);
        SportRecordDataView sv_avg_heartrate = view.findViewById(R.id.sv_avg_heartrate);
        SportRecordDataView sv_calorie = view.findViewById(R.id.sv_calorie);
        SportRecordDataView sv_avg_speed = view.findViewById(R.id.sv_avg_speed);
        TextView tv_avg_heart_rate = view.findViewById(R.id.tv_avg_heart_rate);
        TextView tv_max_heart_rate = view.findViewById(R.id.tv_max_heart_rate);
        TextView tv_com_body_per = view.findViewById(R.id.tv_com_body_per);
        TextView tv_warm_body_per = view.findViewById(R.id.tv_warm_body_per);
        TextView tv_burning_per = view.findViewById(R.id.tv_burning_per);
        TextView tv_aerobic_per = view.findViewById(R.id.tv_aerobic_per);
        TextView tv_anaerobic_per = view.findViewById(R.id.tv_anaerobic_per);
        TextView tv_limit_per = view.findViewById(R.id.tv_limit_per);
        TextView tv_avg_pacing = view.findViewById(R.id.tv_avg_pacing);
        TextView tv_max_pacing = view.findViewById(R.id.tv_max_pacing);
        ConstraintLayout ly_heart_rate = view.findViewById(R.id.ly_heart_rate);
        // The flag comes from the per-device config chosen by the watch's device type, current
        // version and serial number.
        boolean switch_health_v2_heartrate = app.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_health_v2_heartrate();

        // When the device config flag is set, both the average-heart-rate tile and the whole
        // heart-rate section are hidden. Their observers still run and fill the hidden views.
        if (switch_health_v2_heartrate) {
            sv_avg_heartrate.setVisibility(View.GONE);
            ly_heart_rate.setVisibility(View.GONE);
        } else {
            sv_avg_heartrate.setVisibility(View.VISIBLE);
            ly_heart_rate.setVisibility(View.VISIBLE);
        }
        viewModel.getDuration().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    // The duration string is parsed as whole seconds, so a non-numeric value
                    // throws NumberFormatException here.
                    tv_all_dura.setText(DurationFormatter.format(Integer.parseInt(data)));
                }
            }
        });

        viewModel.getStartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    tv_start_time.setText(TimeUtil.getyearCal(getContext(), data));
                }
            }
        });

        viewModel.getCount().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    sv_count.setTv_value(data);
                }
            }
        });

        // One value feeds two views: the summary tile and the heart-rate section's average label.
        viewModel.getAvgHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    sv_avg_heartrate.setTv_value(data);
                    tv_avg_heart_rate.setText(data);
                }
            }
        });

        viewModel.getCalorie().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    sv_calorie.setTv_value(data);
                }
            }
        });

        // As with heart rate, the average speed goes both to the summary tile and to the average
        // pacing label.
        viewModel.getAvgSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    sv_avg_speed.setTv_value(data);
                    tv_avg_pacing.setText(data);
                }
            }
        });

        viewModel.getMaxHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    tv_max_heart_rate.setText(data);
                }
            }
        });

        viewModel.getMaxSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (data != null) {
                    tv_max_pacing.setText(data);
                }
            }
        });

        viewModel.getHeartRates().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List heartRates) {
                // Two guards: the duration must already be present, because it labels the last x
                // tick, and the list must be non-empty, because computeMaxMin reads element 0. If
                // the list arrives before the duration, the chart is not drawn, since this
                // observer does not fire again when the duration changes.
                if (viewModel.getDuration().getValue() != null && heartRates.size() > 0) {
                    bindLineChart(heartRateChart, heartRates, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate), getResources().getColor(R.color.sport_record_detail_line_heart_color));
                }
            }
        });

        viewModel.getHeartIntervals().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Unchecked cast from the raw List: each element must be a HeartRateZoneData, or
                // get(i) fails with ClassCastException.
                List<HeartRateZoneData> heartIntervals = list;
                for (int i = 0; i < heartIntervals.size(); i++) {
                    HeartRateZoneData heartRateZoneData = heartIntervals.get(i);
                    // The zone duration is treated as seconds and turned into fractional minutes.
                    float time = heartRateZoneData.getDuration() / 60f;
                    // Partial minutes are floored, but anything strictly between 0 and 1 is shown
                    // as the "less than" text followed by 1. For example, 30 s gives 0.5 and "less
                    // than" plus 1, 150 s gives 2.5 and "2", and 0 s gives "0".
                    String time_str = time < 1 && time > 0 ? getString(R.string.less_than) + "1" : String.valueOf((int) time);
                    String per_data = getString(R.string.sport_record_detail_heartrate_pie_sign, time_str, String.valueOf(heartRateZoneData.getPercent()) + "%");
                    // Zones 0 to 5 map to the six labels. Any other zone is ignored, and a zone
                    // missing from the list leaves its label unchanged.
                    switch (heartRateZoneData.getZone()) {
                        case 0:
                            tv_com_body_per.setText(per_data);
                            break;
                        case 1:
                            tv_warm_body_per.setText(per_data);
                            break;
                        case 2:
                            tv_burning_per.setText(per_data);
                            break;
                        case 3:
                            tv_aerobic_per.setText(per_data);
                            break;
                        case 4:
                            tv_anaerobic_per.setText(per_data);
                            break;
                        case 5:
                            tv_limit_per.setText(per_data);
                            break;
                    }
                }

                // The labels were chosen by zone, not by position, so the in-place sort inside
                // bindPieChart does not affect them.
                bindPieChart(heartIntervals);
            }
        });

        viewModel.getSpeeds().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List speeds) {
                // Same rules as the heart-rate chart: duration present and a non-empty list, with
                // the speed fill drawable and pacing color.
                if (viewModel.getDuration().getValue() != null && speeds.size() > 0) {
                    bindLineChart(speedChart, speeds, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_rope_skip_speed), getResources().getColor(R.color.sport_record_detail_line_pacing_color));
                }
            }
        });
    }

    /**
     * values holds DateValue items whose getValue() is an integer string. second is the total
     * duration in seconds and is used only for the label of the last x tick. Each sample is
     * plotted at its list index, so the x axis counts samples, not seconds.
     */
    private void bindLineChart(LineChart chart, List values, int second, Drawable drawable, int color) {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16);
        chart.getLegend().g(false);
        chart.setExtraRightOffset(20);
        XAxis xAxis = chart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        xAxis.U(values.size() - 1, true);
        xAxis.i(12);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxis.J(getResources().getColor(R.color.transparent));
        LogUtil.e("xAxis max=" + values.size());
        // Labels only the ends of the axis. For 10 samples the last index is 9, so 0 gives
        // "00:00", any value rounding to 9 or more gives the total duration, and every tick in
        // between is blank.
        xAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                LogUtil.e("xAxis value=" + value);
                if (value == 0) {
                    return "00:00";
                } else {
                    // 只在最后一个刻度显示总时长
                    if (Math.round(value) >= (values.size() - 1)) {
                        // Worked example: second = 125 gives min "2" and sec "5", which are padded
                        // to "02:05". Minutes are not wrapped into hours, so 3725 s shows "62:05".
                        String min = ""+second/60;
                        String sec = ""+second%60;
                        if(Integer.parseInt(min)<10)min="0"+min;
                        if(Integer.parseInt(sec)<10)sec="0"+sec;
                        return min+":"+sec;
                    } else {
                        return "";
                    }
                }

            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.l(10f, 10f, 0f);
        // The smallest and largest sample are computed first and passed to the left axis. They
        // come back boxed as Integer, because computeMaxMin stores int values.
        JSONObject max_min_data = computeMaxMin(values);
        int max = (Integer) max_min_data.get("max");
        int min = (Integer) max_min_data.get("min");
        leftAxis.L(max);
        leftAxis.M(min);
        leftAxis.i(12);
        leftAxis.U(6, true);

        leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

        ArrayList<Entry> chartValue = new ArrayList<Entry>();
        LogUtil.e("data size = " + values.size());
        for (int i = 0; i < values.size(); i++) {
            DateValue dateValue = (DateValue) values.get(i);
            // Each value must parse as an int, or binding stops with NumberFormatException partway
            // through the list.
            int value = Integer.parseInt(dateValue.getValue());
            chartValue.add(new Entry(i, value));
        }
        LineDataSet set1;

        // When the chart already holds data that passes the f() check, its first set is cast back
        // to LineDataSet and given the new entries. Otherwise a new set is built. The color and
        // drawable arguments are therefore applied only the first time a chart is bound.
        if (chart.getData() != null &&
                chart.getData().f() > 0) {
            set1 = (LineDataSet) chart.getData().e(0);
            set1.X0(chartValue);
            set1.K0();
            chart.getData().s();
            chart.w();
        } else {
            // The empty label is never shown, since a legend is not used for a single line.
            set1 = new LineDataSet(chartValue, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(color);
            set1.A0(true);
            set1.d1(drawable);
            set1.k1(false);
            set1.l1(false);
            set1.e1(1.0F);
            set1.Q0(1f);
            g41 data = new g41(set1);
            chart.setData(data);
        }
        // Forces a redraw so the new entries and axis settings appear even when the view is
        // already on screen.
        chart.invalidate();
    }

    /**
     * indexs must hold HeartRateZoneData items. Each one with zone 0 to 5 becomes one slice
     * weighted by its percent.
     */
    private void bindPieChart(List indexs) {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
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

        // Sorts the observed list in place, so the view model's list is reordered too. Entries are
        // then added in ascending zone order, each taking its zone's color below.
        Collections.sort(indexs, zoneComparator);

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        PieEntry tmpEntry = null;
        // Zones outside 0 to 5 produce no slice. The short tags are only entry labels and are not
        // drawn, because entry labels are turned off above.
        for (int i = 0; i < indexs.size(); i++) {
            if (((HeartRateZoneData) indexs.get(i)).getZone() == 0) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "com");
                entries.add(tmpEntry);
            } else if (((HeartRateZoneData) indexs.get(i)).getZone() == 1) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "hot");
                entries.add(tmpEntry);
            } else if (((HeartRateZoneData) indexs.get(i)).getZone() == 2) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "fat");
                entries.add(tmpEntry);
            } else if (((HeartRateZoneData) indexs.get(i)).getZone() == 3) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "aer");
                entries.add(tmpEntry);
            } else if (((HeartRateZoneData) indexs.get(i)).getZone() == 4) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "atp");
                entries.add(tmpEntry);
            } else if (((HeartRateZoneData) indexs.get(i)).getZone() == 5) {
                tmpEntry = new PieEntry(((HeartRateZoneData) indexs.get(i)).getPercent(), "lim");
                entries.add(tmpEntry);
            }
        }
        PieDataSet set = new PieDataSet(entries, "Election Results");
        set.i(false);
        set.b1(3f);
        w71 offset = new w71(0f, 40f);
        set.R0(offset);
        set.a1(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Positions 0 to 5 in this list are the colors for zones 0 to 5, matching the order of the
        // text labels in observeRecordData.
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_light_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        // Each slice takes the color of its own zone, so a missing zone does not shift the later
        // slices onto other zones' colors.
        ArrayList<Integer> sliceColors = new ArrayList<>();
        for (int i = 0; i < indexs.size(); i++) {
            int zone = ((HeartRateZoneData) indexs.get(i)).getZone();
            // Uses the same 0 to 5 bounds as the slice loop, so sliceColors has exactly one color
            // per slice, in the same order. For example, zones 0, 2 and 5 take colors 0, 2 and 5.
            if (zone >= 0 && zone < colors.size()) {
                sliceColors.add(colors.get(zone));
            }
        }
        set.O0(sliceColors);
        qo data = new xy1(set);
        data.u(new sx1());
        data.t(false);
        heartRatePieChart.setData(data);
        heartRatePieChart.q(null);

        heartRatePieChart.invalidate();
    }

    /**
     * Returns the largest and smallest parsed value in data under the keys "max" and "min". The
     * list must be non-empty, because element 0 seeds both results. For example, values "80", "95"
     * and "72" give max 95 and min 72.
     */
    private JSONObject computeMaxMin(List data) {
        int max = Integer.parseInt(((DateValue) data.get(0)).getValue());
        int min = Integer.parseInt(((DateValue) data.get(0)).getValue());
        for (int i = 1; i < data.size(); i++) {
            DateValue b = (DateValue) data.get(i);
            int b_int_value = Integer.parseInt(b.getValue());
            // Using >= rather than > only reassigns an equal value, so ties do not change the
            // result.
            if (b_int_value >= max) {
                max = b_int_value;
            }

            if (b_int_value <= min) {
                min = b_int_value;
            }
        }

        JSONObject result = new JSONObject();
        result.put("max", max);
        result.put("min", min);
        return result;
    }

    /**
     * An instance field initializer, so it is set during construction, before any observer can
     * call bindPieChart, even though it is declared last.
     */
    private Comparator<HeartRateZoneData> zoneComparator = new Comparator<HeartRateZoneData>() {
        @Override
        public int compare(HeartRateZoneData o1, HeartRateZoneData o2) {
            // Orders by ascending zone. For example, zones 3, 0 and 5 sort to 0, 3 and 5.
            // Subtraction cannot overflow for zone numbers this small.
            return o1.getZone() - o2.getZone();
        }
    };
}
