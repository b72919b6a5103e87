/*
 * Shows one week of watch health data as summary text and charts: steps, calories and distance,
 * heart rate, blood oxygen, and sight and brain fatigue levels. The fragment keeps a reference
 * date in currentDate. The previous/next arrows and the date picker move that date, rewrite the
 * range label from WeekFragmentViewModel.getWeekRange, call refreshCharts, and then ask the view
 * model to loadWeekData for the watch picked at creation. Results come back through the view
 * model's LiveData. Observers registered in bindViews write them into text views (or "--") and
 * turn record lists into chart entries, placed by weekdayIndex on x positions 1 to 7 with Monday
 * first. Charts are configured once in initCharts, before any data arrives.
 */
package com.evdevan.xun.health.report.fragments.week;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.charts.CandleStickChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.github.mikephil.newcharting.data.CandleEntry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.BarData;
import com.welderex.wear.BarDataSet;
import com.welderex.wear.BrainRecord;
import com.welderex.wear.CandleData;
import com.welderex.wear.CandleDataSet;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.RangeRecord;
import com.welderex.wear.jt0;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.health.customview.HealthFatigueView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments but not used anywhere else in this class.
     */
    private String param1;

    /**
     * Used as the eid passed to queryWatchDataByEid, so it selects which watch's data this
     * fragment loads.
     */
    private String param2;

    private BralalorApp bralalorApp;
    /**
     * Set only when arguments are present; its eid is sent with every loadWeekData call, and its
     * device type, version and serial pick the config that shows or hides the fatigue cards.
     */
    private WatchData watchData;

    /**
     * Scoped to this fragment, so it outlives the fragment's view and keeps its LiveData values
     * when the view is rebuilt.
     */
    private WeekFragmentViewModel viewModel;

    /**
     * Chart and custom-view references are assigned in bindViews and replaced each time the view
     * is inflated.
     */
    private BarChart stepsChart;
    private CandleStickChart heartChart;
    private CandleStickChart oxyChart;
    private HealthFatigueView sightView;
    private HealthFatigueView brainView;

    /**
     * Range label, rewritten by the picker, toPreWeek and toNextWeek whenever currentDate moves to
     * another week.
     */
    private TextView dateRangeText;

    /**
     * Reference day of the shown week. The navigation methods parse it with yyyyMMdd, so it must
     * hold that form; the picker and both arrows write it in that form.
     */
    private String currentDate;

    /**
     * Called before every reload after the first one: it calls i on the three charts and clearData
     * on both fatigue views, so the previous week's drawing does not stay up while the new load
     * runs or when the new week has no records.
     */
    private void refreshCharts() {
        stepsChart.i();
        heartChart.i();
        oxyChart.i();
        sightView.clearData();
        brainView.clearData();
    }

    public WeekFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WeekFragment.
     */
    public static WeekFragment newInstance(String param1, String param2) {
        // The arguments Bundle is kept by the framework and survives fragment re-creation, which
        // is why parameters travel through it rather than through constructor fields.
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Application is cast to BralalorApp to reach the current user and the device
        // configuration used later in bindViews.
        bralalorApp = (BralalorApp) getActivity().getApplication();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
            watchData = bralalorApp.getCurUser().queryWatchDataByEid(param2);
        }


        // NewInstanceFactory builds WeekFragmentViewModel through its no-argument constructor the
        // first time; later calls for the same fragment return the stored instance.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(WeekFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_week, container, false);
        // Reset on every view creation, so a rebuilt view starts again from the week
        // TimeUtil.getMonth returns rather than the week last browsed.
        currentDate = TimeUtil.getMonth();
        // Must run before onViewCreated, which triggers the first load, so that the charts are
        // configured and the observers are in place when results arrive.
        bindViews(v);
        return v;
    }

    /**
     * Wires the view: navigation listeners, the initial range label, one observer per summary
     * value, and one observer per chart list. It then configures the charts and sets the
     * visibility of the fatigue cards.
     */
    private void bindViews(View v) {

        ImageView iv_pre = (ImageView) v.findViewById(R.id.iv_pre);
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPreWeek();
            }
        });

        ImageView iv_next = (ImageView) v.findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNextWeek();
            }
        });

        LinearLayout dateLy = (LinearLayout) v.findViewById(R.id.date_ly);

        dateRangeText = (TextView) v.findViewById(R.id.tv_date);
        // getWeekRange returns at least two yyyyMMdd strings; element 0 is shown as the start and
        // element 1 as the end of the label.
        String[] dates = viewModel.getWeekRange(currentDate);
        String dateStr = toDisplayDate(dates[0]) + "-" + toDisplayDate(dates[1]);
        dateRangeText.setText(dateStr);

        dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog per tap, preset to currentDate so it opens on the week being shown.
                DateSelectDialog datePicker = new DateSelectDialog(getContext());
                datePicker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // The listener's month is treated as 1-based and converted to Calendar's
                        // 0-based MONTH, so a selected month 3 becomes Calendar value 2.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // The picked day is written back as yyyyMMdd, the same form the arrows
                        // parse and getWeekRange receives.
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String date = dateFormat.format(calendar.getTime());
                        String[] dates = viewModel.getWeekRange(date);
                        String dateStr = toDisplayDate(dates[0]) + "-" + toDisplayDate(dates[1]);
                        dateRangeText.setText(dateStr);
                        // currentDate is updated before refreshCharts and loadWeekData, so the
                        // reload and later arrow taps both start from the picked day.
                        currentDate = date;
                        refreshCharts();
                        viewModel.loadWeekData(bralalorApp, currentDate, watchData.getEid());
                    }
                });
                datePicker.setSelectedDate(currentDate);
                datePicker.show();
            }
        });

        TextView tv_steps_count = (TextView) v.findViewById(R.id.tv_steps_count);
        // Observers are bound to the view lifecycle owner, so they are removed when the view is
        // destroyed and are not duplicated when the view is rebuilt with the same view model.
        viewModel.getTotalSteps().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tv_steps_count.setText(s);
                } else {
                    tv_steps_count.setText("--");
                }
            }
        });

        TextView tv_steps_ave_count = (TextView) v.findViewById(R.id.tv_steps_ave_count);
        viewModel.getStepAvg().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tv_steps_ave_count.setText(s);
                } else {
                    tv_steps_ave_count.setText("--");
                }
            }
        });

        TextView tv_cal_count = (TextView) v.findViewById(R.id.tv_cal_count);
        viewModel.getTotalCalories().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // The calories value arrives as text and must be numeric; parseDouble turns it
                    // into a double only so that formatWhole can round it.
                    double totals = Double.parseDouble(s);
                    // With no fraction digits, 1234.6 is shown as 1235.
                    tv_cal_count.setText(formatWhole(totals));
                } else {
                    tv_cal_count.setText("--");
                }
            }
        });

        TextView tv_distance_count = (TextView) v.findViewById(R.id.tv_distance_count);
        viewModel.getTotalDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    double res = Double.parseDouble(s);
                    // Two fixed decimals: 3.456 is shown as 3.46 and 2 as 2.00.
                    tv_distance_count.setText(formatTwoDecimals(res));
                } else {
                    tv_distance_count.setText("--");
                }
            }
        });

        TextView tv_heart_count = (TextView) v.findViewById(R.id.tv_heart_count);
        viewModel.getHeartRateLast().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    // intValue truncates, so an average of 72.9 is shown as 72.
                    tv_heart_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_heart_count.setText("--");
                }
            }
        });

        TextView tv_heart_high_count = (TextView) v.findViewById(R.id.tv_heart_high_count);
        viewModel.getHeartRateMax().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_heart_high_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_heart_high_count.setText("--");
                }
            }
        });

        TextView tv_heart_ave_count = (TextView) v.findViewById(R.id.tv_heart_ave_count);
        viewModel.getHeartRateAvg().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_heart_ave_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_heart_ave_count.setText("--");
                }
            }
        });

        TextView tv_heart_low_count = (TextView) v.findViewById(R.id.tv_heart_low_count);
        viewModel.getHeartRateMin().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_heart_low_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_heart_low_count.setText("--");
                }
            }
        });

        TextView tv_oxy_count = (TextView) v.findViewById(R.id.tv_oxy_count);
        TextView tv_oxy_status = (TextView) v.findViewById(R.id.tv_oxy_status);
        viewModel.getOxygenLast().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    int oxy = number.intValue();
                    tv_oxy_count.setText(String.valueOf(oxy));
                    // scoreToLevel maps the reading to a level. 0, 1 and 2 get their own
                    // background and text; any other level falls through to the severe style.
                    int level = viewModel.scoreToLevel(oxy);
                    if (level == 0) {
                        tv_oxy_status.setBackground(getResources().getDrawable(R.drawable.shape_health_oxy_normal));
                        tv_oxy_status.setText(getString(R.string.health_report_oxy_normal));
                    } else if (level == 1) {
                        tv_oxy_status.setBackground(getResources().getDrawable(R.drawable.shape_health_oxy_light));
                        tv_oxy_status.setText(getString(R.string.health_report_oxy_light));
                    } else if (level == 2) {
                        tv_oxy_status.setBackground(getResources().getDrawable(R.drawable.shape_health_oxy_middle));
                        tv_oxy_status.setText(getString(R.string.health_report_oxy_middle));
                    } else {
                        tv_oxy_status.setBackground(getResources().getDrawable(R.drawable.shape_health_oxy_severe));
                        tv_oxy_status.setText(getString(R.string.health_report_oxy_severe));
                    }
                    // The status badge is shown only when a reading exists; with no reading it is
                    // hidden and the count shows "--".
                    tv_oxy_status.setVisibility(View.VISIBLE);
                } else {
                    tv_oxy_count.setText("--");
                    tv_oxy_status.setVisibility(View.GONE);
                }
            }
        });

        TextView tv_oxy_high_count = (TextView) v.findViewById(R.id.tv_oxy_high_count);
        viewModel.getOxygenMax().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_oxy_high_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_oxy_high_count.setText("--");
                }
            }
        });

        TextView tv_oxy_ave_count = (TextView) v.findViewById(R.id.tv_oxy_ave_count);
        viewModel.getOxygenAvg().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_oxy_ave_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_oxy_ave_count.setText("--");
                }
            }
        });

        TextView tv_oxy_low_count = (TextView) v.findViewById(R.id.tv_oxy_low_count);
        viewModel.getOxygenMin().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    tv_oxy_low_count.setText(String.valueOf(number.intValue()));
                } else {
                    tv_oxy_low_count.setText("--");
                }
            }
        });

        TextView tv_sight_count = (TextView) v.findViewById(R.id.tv_sight_count);
        viewModel.getVisualFatigueLast().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {
                if (number != null) {
                    // Levels 0 to 2 each map to a string and anything higher shows level_obvious.
                    // A null value shows level_normal, not "--" as the numeric fields do.
                    int level = number.intValue();
                    if (level == 0) {
                        tv_sight_count.setText(getString(R.string.level_normal));
                    } else if (level == 1) {
                        tv_sight_count.setText(getString(R.string.level_tiny));
                    } else if (level == 2) {
                        tv_sight_count.setText(getString(R.string.level_a_bit));
                    } else {
                        tv_sight_count.setText(getString(R.string.level_obvious));
                    }
                } else {
                    tv_sight_count.setText(getString(R.string.level_normal));
                }

            }
        });

        TextView tv_brain_count = (TextView) v.findViewById(R.id.tv_brain_count);
        viewModel.getBrainFatigueLast().observe(getViewLifecycleOwner(), new Observer<Number>() {
            @Override
            public void onChanged(Number number) {

                // Same level scale as the sight text, with the light/middle/severe strings
                // instead.
                if (number != null) {
                    int level = number.intValue();
                    if (level == 0) {
                        tv_brain_count.setText(getString(R.string.level_normal));
                    } else if (level == 1) {
                        tv_brain_count.setText(getString(R.string.level_light));
                    } else if (level == 2) {
                        tv_brain_count.setText(getString(R.string.level_middle));
                    } else {
                        tv_brain_count.setText(getString(R.string.level_severe));
                    }
                } else {
                    tv_brain_count.setText(getString(R.string.level_normal));
                }
            }
        });

        // chart
        stepsChart = (BarChart) v.findViewById(R.id.chart_steps);
        heartChart = (CandleStickChart) v.findViewById(R.id.chart_heart);
        oxyChart = (CandleStickChart) v.findViewById(R.id.chart_oxy);
        sightView = (HealthFatigueView) v.findViewById(R.id.chart_sight);
        brainView = (HealthFatigueView) v.findViewById(R.id.chart_brain);

        // Runs after all five views are found and before the list observers below can deliver
        // data, so the first entries land on configured charts.
        initCharts();

        // Only null is ignored here; an empty list still reaches updateStepsChart and produces a
        // data set with no bars.
        viewModel.getStepList().observe(getViewLifecycleOwner(), new Observer<List<BrainRecord>>() {
            @Override
            public void onChanged(List<BrainRecord> brainRecords) {
                if (brainRecords != null) {
                    updateStepsChart(brainRecords);
                }
            }
        });

        viewModel.getHeartRateList().observe(getViewLifecycleOwner(), new Observer<List<RangeRecord>>() {
            @Override
            public void onChanged(List<RangeRecord> records) {
                // Null and empty lists are skipped, so a week without heart records leaves the
                // chart as refreshCharts left it.
                if (records != null && records.size() != 0) {
                    updateHeartChart(records);
                }
            }
        });

        viewModel.getOxygenList().observe(getViewLifecycleOwner(), new Observer<List<RangeRecord>>() {
            @Override
            public void onChanged(List<RangeRecord> records) {
                if (records != null && records.size() != 0) {
                    updateOxyChart(records);
                }
            }
        });

        // The fatigue lists are raw Lists handed straight to the custom views; their element type
        // is decided by the view model and HealthFatigueView.
        viewModel.getVisualFatigueList().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List records) {
                if (records != null && records.size() > 0) {
                    updateSightChart(records);
                }
            }
        });

        viewModel.getBrainFatigueList().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List records) {
                if (records != null && records.size() > 0) {
                    updateBrainChart(records);
                }
            }
        });

        CardView ly_sight = (CardView) v.findViewById(R.id.ly_sight);
        CardView ly_brain = (CardView) v.findViewById(R.id.ly_brain);
        // The fatigue cards follow the device config's fatigue switch; when it is off, both cards
        // are GONE but their observers still run.
        if (bralalorApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_health_fatigue()) {
            ly_sight.setVisibility(View.VISIBLE);
            ly_brain.setVisibility(View.VISIBLE);
        } else {
            ly_sight.setVisibility(View.GONE);
            ly_brain.setVisibility(View.GONE);
        }

    }

    /**
     * Passes the raw brain fatigue records to HealthFatigueView, which does its own drawing.
     */
    private void updateBrainChart(List atomRecords) {
        brainView.setBrainDatas(atomRecords);
    }

    /**
     * Builds one candle per record at x = weekday + 1. A new data set replaces the chart data on
     * every call, unlike the steps chart, which reuses its set.
     */
    private void updateHeartChart(List<RangeRecord> heartRecords) {

        List<CandleEntry> list = new ArrayList<>();

        for (int i = 0; i < heartRecords.size(); i++) {
            int maxHeart = heartRecords.get(i).getMax();
            int minHeart = heartRecords.get(i).getMin();
            // A date that does not parse gives -1 and that record is dropped, not drawn at x = 0.
            int weekDay = weekdayIndex(heartRecords.get(i).getDate());
            if (weekDay != -1) {
                // max and min are each passed twice, so every candle is drawn from the same pair
                // of values. Monday is x = 1 and Sunday is x = 7, matching the axis labels in
                // setupHeartChart.
                list.add(new CandleEntry(weekDay + 1, maxHeart, minHeart, maxHeart, minHeart));
            }
        }

        // Entries are added in record order, so they are ordered with candleComparator before the
        // data set is built.
        Collections.sort(list, candleComparator);

        CandleDataSet set = new CandleDataSet(list, "heart");
        set.i(false);
        set.t(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.e1(getResources().getColor(R.color.health_report_chart_candle_color));
        set.f1(Paint.Style.FILL);
        set.g1(getResources().getColor(R.color.health_report_chart_candle_color));
        set.h1(Paint.Style.FILL);
        set.d1(0.3F);

        CandleData data = new CandleData(set);

        heartChart.setData(data);
        heartChart.invalidate();

    }

    /**
     * Same construction as updateHeartChart, but every oxygen value is first moved down by 60 to
     * fit the relabelled right axis of setupOxyChart.
     */
    private void updateOxyChart(List<RangeRecord> oxyRecords) {

        List<CandleEntry> list = new ArrayList<>();

        for (int i = 0; i < oxyRecords.size(); i++) {
            int maxOxy = oxyRecords.get(i).getMax();
            int minOxy = oxyRecords.get(i).getMin();
            // shift so that 60% sits at the bottom of the axis
            maxOxy = maxOxy - 60;
            // A day with a maximum of 98 and a minimum of 92 becomes a candle from 38 down to 32.
            // On the axis, the tick at 30 reads 90% and the tick at 40 reads 100%.
            minOxy = minOxy - 60;
            int weekDay = weekdayIndex(oxyRecords.get(i).getDate());
            if (weekDay != -1) {
                list.add(new CandleEntry(weekDay + 1, maxOxy, minOxy, maxOxy, minOxy));
            }
        }

        Collections.sort(list, candleComparator);

        CandleDataSet set = new CandleDataSet(list, "heart");
        set.i(false);
        set.t(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.e1(getResources().getColor(R.color.health_report_chart_candle_color));
        set.f1(Paint.Style.FILL);
        set.g1(getResources().getColor(R.color.health_report_chart_candle_color));
        set.h1(Paint.Style.FILL);
        set.d1(0.3F);

        CandleData data = new CandleData(set);

        oxyChart.setData(data);
        oxyChart.invalidate();
    }

    /**
     * Passes the raw sight fatigue records to HealthFatigueView unchanged.
     */
    private void updateSightChart(List atomRecords) {
        sightView.setSightDatas(atomRecords);
    }

    /**
     * Maps each record's date to x = weekday + 1 and its step count to the bar height; records
     * whose date fails to parse are left out.
     */
    private void updateStepsChart(List<BrainRecord> brainRecords) {
        List<BarEntry> list = new ArrayList<>();

        for (int i = 0; i < brainRecords.size(); i++) {
            String time = brainRecords.get(i).getDate();
            int steps = brainRecords.get(i).getSteps();
            int weekday = weekdayIndex(time);
            if (weekday != -1) {
                list.add(new BarEntry(weekday + 1, (float) steps));
            }
        }
        // If the chart already holds data with at least one set, the first set gets the new
        // entries through X0 and the chart is refreshed in place. Otherwise a new styled set is
        // built.
        if (stepsChart.getData() != null && ((BarData) stepsChart.getData()).f() > 0) {
            ((BarDataSet) ((BarData) stepsChart.getData()).e(0)).X0(list);
            ((BarData) stepsChart.getData()).s();
            stepsChart.w();
        } else {
            // First-time path: the bar color comes from the dark orange legend resource, and the
            // set is tied to the right axis, the only one the chart shows.
            BarDataSet set = new BarDataSet(list, "steps");
            set.N0(getResources().getColor(R.color.health_report_legend_dark_orange));
            set.i(false);
            set.t(false);
            set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            BarData data = new BarData(set);
            data.y(0.5F);
            stepsChart.setData(data);
        }
        // Runs on both paths, so the chart redraws whether its set was reused or newly created.
        stepsChart.invalidate();

    }

    /**
     * Raw Comparator used only by Collections.sort on candle lists; every element is cast to
     * CandleEntry, so it can compare nothing else.
     */
    private Comparator candleComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            return compareEntries((CandleEntry) o, (CandleEntry) t1);
        }

        public int compareEntries(CandleEntry e1, CandleEntry e2) {
            // Orders by the value f returns, giving -1, 0 or 1; equal values keep their relative
            // order because Collections.sort is stable.
            if (e1.f() > e2.f()) {
                return 1;
            } else if (e1.f() < e2.f()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Configures only the three charts; the two HealthFatigueView instances get no setup here and
     * take their data directly in the update methods.
     */
    private void initCharts() {

        setupStepsChart();

        setupHeartChart();

        setupOxyChart();

    }

    /**
     * Hides the legend, description and left axis, puts the weekday labels at the bottom, and
     * gives the right axis integer labels. Touch, scaling and pinch zoom stay enabled.
     */
    private void setupHeartChart() {
        heartChart.setDrawGridBackground(false);
        heartChart.setNoDataText(getString(R.string.heart_rate_no_data_txt));
        heartChart.setTouchEnabled(true);
        heartChart.setScaleEnabled(true);
        heartChart.setPinchZoom(true);
        heartChart.getLegend().g(false);


        YAxis leftAxis = heartChart.getAxisLeft();
        leftAxis.g(false);

        heartChart.getDescription().g(false);
        heartChart.setExtraBottomOffset(16F);

        XAxis xAxis = heartChart.getXAxis();
        xAxis.O(false);
        xAxis.L(8.0F);
        xAxis.M(0F);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12F);
        xAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("heartrate xAxis x = " + value);
                // Positions 1 to 6 use week_1 to week_6 and position 7 uses week_0, so x = 7 from
                // a Sunday record gets the week_0 label. Every other position, such as 0 or a
                // fractional value produced by zooming, gets an empty label.
                if (value == 1) {
                    return getString(R.string.week_1);
                } else if (value == 2) {
                    return getString(R.string.week_2);
                } else if (value == 3) {
                    return getString(R.string.week_3);
                } else if (value == 4) {
                    return getString(R.string.week_4);
                } else if (value == 5) {
                    return getString(R.string.week_5);
                } else if (value == 6) {
                    return getString(R.string.week_6);
                } else if (value == 7) {
                    return getString(R.string.week_0);
                } else {
                    return "";
                }
            }
        });

        YAxis rightAxis = heartChart.getAxisRight();
        rightAxis.l(10F, 10F, 0F);
        rightAxis.L(220F);
        rightAxis.M(0F);
        rightAxis.T(5);
        rightAxis.Q(40F);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12F);
        rightAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                // The cast truncates, so a tick at 97.8 prints "97".
                return String.valueOf((int) value);
            }
        });

    }

    /**
     * Matches the heart chart setup except for its right-axis labels, which turn the values
     * shifted down by 60 in updateOxyChart back into percentages.
     */
    private void setupOxyChart() {
        oxyChart.setDrawGridBackground(false);
        // Shares the heart rate no-data string.
        oxyChart.setNoDataText(getString(R.string.heart_rate_no_data_txt));
        oxyChart.setTouchEnabled(true);
        oxyChart.setScaleEnabled(true);
        oxyChart.setPinchZoom(true);
        oxyChart.getLegend().g(false);

        oxyChart.getDescription().g(false);

        YAxis leftAxis = oxyChart.getAxisLeft();
        leftAxis.g(false);
        oxyChart.setExtraBottomOffset(16F);

        XAxis xAxis = oxyChart.getXAxis();
        xAxis.O(false);
        xAxis.L(8.0F);
        xAxis.M(0F);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.T(7);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12F);
        xAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("xAxis x = " + value);
                if (value == 1) {
                    return getString(R.string.week_1);
                } else if (value == 2) {
                    return getString(R.string.week_2);
                } else if (value == 3) {
                    return getString(R.string.week_3);
                } else if (value == 4) {
                    return getString(R.string.week_4);
                } else if (value == 5) {
                    return getString(R.string.week_5);
                } else if (value == 6) {
                    return getString(R.string.week_6);
                } else if (value == 7) {
                    return getString(R.string.week_0);
                } else {
                    return "";
                }
            }
        });

        YAxis rightAxis = oxyChart.getAxisRight();
        rightAxis.l(10F, 10F, 0F);
        rightAxis.L(40F);
        rightAxis.M(0F);
        rightAxis.T(4);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12F);
        rightAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                // Only the ticks 10, 20, 30 and 40 get text; each one is the stored value plus 60,
                // so 10 reads 70%. Any other tick is left blank.
                if (value == 10) {
                    return "70%";
                } else if (value == 20) {
                    return "80%";
                } else if (value == 30) {
                    return "90%";
                } else if (value == 40) {
                    return "100%";
                }
                return "";
            }
        });
    }

    /**
     * Touch is turned off, so the pinch-zoom setting has no user effect. The background and grid
     * flags are each set twice, and the later calls (white, no grid) are the ones that remain.
     */
    private void setupStepsChart() {
        stepsChart.setBackgroundColor(Color.WHITE);

        stepsChart.getDescription().g(false);

        stepsChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        stepsChart.setTouchEnabled(false);
        stepsChart.setDrawGridBackground(true);
        stepsChart.setPinchZoom(true);

        YAxis leftAxis = stepsChart.getAxisLeft();
        leftAxis.g(false);

        stepsChart.getLegend().g(false);

        stepsChart.setBackgroundColor(Color.WHITE);
        stepsChart.setDrawGridBackground(false);
        stepsChart.setExtraBottomOffset(16F);

        XAxis xAxis = stepsChart.getXAxis();
        xAxis.O(false);
        xAxis.L(8.0F);
        xAxis.M(0F);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12F);
        // Same weekday labelling as the candle charts: 1 to 6 use week_1 to week_6, 7 uses week_0,
        // and anything else is blank.
        xAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("step xAxis x = " + value);
                if (value == 1) {
                    return getString(R.string.week_1);
                } else if (value == 2) {
                    return getString(R.string.week_2);
                } else if (value == 3) {
                    return getString(R.string.week_3);
                } else if (value == 4) {
                    return getString(R.string.week_4);
                } else if (value == 5) {
                    return getString(R.string.week_5);
                } else if (value == 6) {
                    return getString(R.string.week_6);
                } else if (value == 7) {
                    return getString(R.string.week_0);
                } else {
                    return "";
                }
            }
        });

        YAxis rightAxis = stepsChart.getAxisRight();
        rightAxis.l(10F, 10F, 0F);
        rightAxis.L(12000F);
        rightAxis.M(0F);
        rightAxis.T(5);
        rightAxis.Q(3000F);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12F);
        rightAxis.X(new jt0() {
            @Override
            public String b(float value, AxisBase axis) {
                // Step ticks print as whole numbers; a value of 3000.0 prints "3000".
                return String.valueOf((int) value);
            }
        });
    }

    /**
     * Runs after onCreateView, so the first load for currentDate starts only once the observers
     * and charts from bindViews exist. The arrows and the picker trigger every later load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.loadWeekData(bralalorApp, currentDate, watchData.getEid());
    }

    /**
     * Moves the reference date back seven days. The label, the cleared charts and the reload all
     * follow from the new currentDate.
     */
    private void toPreWeek() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Subtracting days through Calendar rolls across month and year ends: seven days
            // before the 3rd lands in the previous month.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            currentDate = dateFormat.format(calendar.getTime());
            String[] dates = viewModel.getWeekRange(currentDate);
            String dateStr = toDisplayDate(dates[0]) + "-" + toDisplayDate(dates[1]);
            LogUtil.e("toPreWeek : " + dateStr);
            dateRangeText.setText(dateStr);
            refreshCharts();
            viewModel.loadWeekData(bralalorApp, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the reference date forward seven days unless it already lies in the current week. The
     * reload steps match toPreWeek.
     */
    private void toNextWeek() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curDate = Calendar.getInstance();
            // Forward navigation stops once currentDate is in the same WEEK_OF_YEAR as today and
            // less than seven days from it (a year earlier counts as a past week), so
            // the user cannot page past the current week. Both calendars use the default first day
            // of week here, not the Monday set in weekdayIndex.
            if (calendar.get(Calendar.WEEK_OF_YEAR) == curDate.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(curDate.getTimeInMillis() - calendar.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000) {
                // Returning early leaves currentDate, the label and the charts untouched.
                return;
            }
            // The forward step happens only after the guard, so a week that has already ended can
            // still be followed by the next one.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            currentDate = dateFormat.format(calendar.getTime());
            String[] dates = viewModel.getWeekRange(currentDate);
            String dateStr = toDisplayDate(dates[0]) + "-" + toDisplayDate(dates[1]);
            LogUtil.e("toNextWeek : " + dateStr);
            dateRangeText.setText(dateStr);
            refreshCharts();
            viewModel.loadWeekData(bralalorApp, currentDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to a whole number using DecimalFormat's default half-even rounding.
     */
    private String formatWhole(double a) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(a);
    }

    /**
     * Always keeps two decimals, padding with zeros, under the same default rounding.
     */
    private String formatTwoDecimals(double res) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(res);
    }

    /**
     * Converts a yyyyMMdd string to yyyy/MM/dd for the range label; input that does not parse
     * gives an empty string.
     */
    private String toDisplayDate(String src) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat strDat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = strDat.parse(src);
            if (date != null) {
                return dateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 for Monday through 6 for Sunday from a yyyyMMdd date, or -1 when the text does not
     * parse. Each chart adds 1 to the result to get its x position.
     */
    private int weekdayIndex(String ymd) {
        DateFormat strDat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = strDat.parse(ymd);
            Calendar calendar = Calendar.getInstance();
            // setFirstDayOfWeek does not change the DAY_OF_WEEK values compared below, so the
            // Monday-first numbering comes from the explicit mapping, not from this setting.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTime(date);
            LogUtil.e("getWeekDayFromTimeStamp time = " + ymd + " day = " + calendar.get(Calendar.DAY_OF_WEEK));
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                return 0;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                return 1;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                return 2;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                return 3;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                return 4;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                return 5;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                return 6;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only on a parse failure, since DAY_OF_WEEK always holds one of the seven values
        // checked above; the callers skip any record that gets -1.
        return -1;
    }

}
