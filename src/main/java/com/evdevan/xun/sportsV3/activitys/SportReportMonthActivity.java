/*
 * Shows one month's sport report. It reads a start month, a report id and an entry mode from the
 * launching Intent, asks SportReportMonthModel to load that report, and then draws whatever the
 * model's LiveData publishes. bindViews wires the cover date, the month picker, the summary texts
 * and the per-sport cards, and initCharts wires the bar, line and pie charts. Most values arrive
 * as numeric strings and are turned into display text or chart entries by the small formatting
 * helpers at the end. The startMonth field is shared: the Intent, the model's report date and the
 * picker result can each overwrite it, and each time the cover label is redrawn.
 */
package com.evdevan.xun.sportsV3.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.SportBarItem;
import com.welderex.wear.DateValue;
import com.welderex.wear.LineData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.SportDetail;
import com.welderex.wear.SportTestResult;
import com.welderex.wear.SportTypeSummary;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.sportsV3.viewmodels.SportReportMonthModel;
import com.evdevan.xun.sportsV3.views.CoincideBarChart;
import com.evdevan.xun.sportsV3.views.SportReportRideItemView;
import com.evdevan.xun.sportsV3.views.SportReportTestItemView;
import com.evdevan.xun.sportsV3.views.TargetLineBarChart;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no report data of its own. Each view shows what the most recent LiveData emission
 * contained, and emissions are replayed to observers when the activity is recreated.
 */
public class SportReportMonthActivity extends AppCompatActivity {
    //步数图表
    private TargetLineBarChart stepsChart;
    //运动时长
    private CoincideBarChart sportDuraChart;
    /**
     * Calorie bar chart, set to the same mode 1 as the duration chart in initCharts.
     */
    private CoincideBarChart sportCalorieChart;
    //体测成绩汇总
    private LineChart testChart;
    //运动类型汇总
    private PieChart typeCountChart;

    /**
     * Month key in yyyyMM form. onCreate replaces this initial value with the "start" extra, which
     * is null when the extra is absent. The report-date observer and the picker result may change
     * it again later.
     */
    private String startMonth = "202306";
    /**
     * An empty string means there is no report. In that case the no-data panel is shown, the
     * setting icon is hidden and onCreate sends no request. Any other non-null value must parse as
     * an int before it is sent.
     */
    private String reportId;
    /**
     * Only 0 lets the setting icon (and with it the month picker) appear. Any other value hides it
     * whatever the report id is.
     */
    private int entryType = 0;

    /**
     * Supplies the current user and the focused watch, whose eids go into every report request.
     */
    private BralalorApp app;
    /**
     * Scoped to this activity through ViewModelProvider, so it survives configuration changes and
     * replays its latest values to the observers registered below.
     */
    private SportReportMonthModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_report_month);
        // Colours the status bar to match the report's background resource.
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));

        app = (BralalorApp)getApplication();
        // Must be created before bindViews and initCharts, because both register observers on it.
        viewModel = new ViewModelProvider(this).get(SportReportMonthModel.class);

        // Read before bindViews, because bindViews uses all three values to set the initial label
        // and the panel and icon visibility.
        startMonth = getIntent().getStringExtra("start");
        reportId = getIntent().getStringExtra("id");
        entryType = getIntent().getIntExtra("entry", 0);

        bindViews();
        initCharts();

        // A request is sent for every id except the empty string. When the id is null, -1 is sent,
        // and when the start month is null the fixed "200001" key is used in its place.
        if(!"".equals(reportId)) {
            viewModel.requestReport(app, app.getCurUser().getFocusWatch().getEid(), app.getCurUser().getEid(), startMonth != null ? startMonth : "200001",
                    reportId != null ? Integer.parseInt(reportId) : -1);
        }
    }

    /**
     * Looks up each view, installs click handlers and the picker launcher, and registers one
     * observer per model value. Views used inside the observers are captured as locals, so every
     * observer must be registered here, after setContentView.
     */
    private void bindViews(){
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportReportMonthActivity.this.finish();
            }
        });

        ConstraintLayout ly_nodata = (ConstraintLayout)findViewById(R.id.ly_nodata);
        // The no-data panel is visible only for an empty report id. A null id counts as having a
        // report.
        ly_nodata.setVisibility("".equals(reportId) ? View.VISIBLE : View.GONE);

        TextView tv_month_date = (TextView)findViewById(R.id.tv_month_date);
        // A null month leaves the label blank. formatCoverDate would throw on input it cannot
        // parse.
        tv_month_date.setText(startMonth != null ? formatCoverDate(startMonth) : "");

        // Keeps the label in step with the month the model actually loaded, which may differ from
        // the one passed in.
        viewModel.getReportDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                startMonth = s;
                tv_month_date.setText(startMonth != null ? formatCoverDate(startMonth) : "");
            }
        });

        ImageView iv_setting = (ImageView)findViewById(R.id.iv_setting);
        // In entry mode 0 the icon follows the report id, shown unless the id is empty. Every
        // other mode always hides it.
        if(entryType == 0) {
            iv_setting.setVisibility("".equals(reportId) ? View.GONE : View.VISIBLE);
        } else {
            iv_setting.setVisibility(View.GONE);
        }

        //remap date param
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    // AndroidX requires this registration before the activity reaches STARTED,
                    // which holds because bindViews runs from onCreate. Tapping iv_setting
                    // launches the list screen, and its result comes back here.
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        LogUtil.e("xlk month result = "+result.toString());
                        // Only RESULT_OK with a non-null Intent triggers a reload. A cancelled
                        // pick leaves the current report and label as they were.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            if(data != null){
                                // The picked report id. It defaults to 0 when the result carries
                                // no "id" extra.
                                int pick_id = data.getIntExtra("id", 0);
                                // The returned month replaces the shared field. If it is null the
                                // label goes blank, and the null is passed to requestReport
                                // unchanged.
                                startMonth = data.getStringExtra("start");
                                tv_month_date.setText(startMonth != null ? formatCoverDate(startMonth) : "");

                                viewModel.requestReport(app, app.getCurUser().getFocusWatch().getEid(), app.getCurUser().getEid(),
                                        startMonth, pick_id);
                            }
                        }
                    }
                });

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report list with report_type 1. It goes through the launcher so the
                // choice returns to the callback above.
                Intent intent=new Intent(SportReportMonthActivity.this,SportReportListActivity.class);
                intent.putExtra("report_type", 1);
                launcher.launch(intent);
            }
        });

        TextView tv_sport_slogan = (TextView)findViewById(R.id.tv_sport_slogan);
        // Colours characters from the start index up to, but not including, the end index of each
        // slogan. The ranges are tied to the text of each string resource in every locale. Setting
        // a span past the string's length throws IndexOutOfBoundsException.
        tv_sport_slogan.setText(highlightText(4,6,getString(R.string.sport_report_sport_slogan)));

        TextView tv_test_slogan = (TextView)findViewById(R.id.tv_test_slogan);
        tv_test_slogan.setText(highlightText(5,9,getString(R.string.sport_report_test_slogan)));

        TextView tv_sport_type_slogan = (TextView)findViewById(R.id.tv_sport_type_slogan);
        tv_sport_type_slogan.setText(highlightText(0,3,getString(R.string.sport_report_sport_type_slogan)));

        final TextView tv_steps_avg_day = (TextView)findViewById(R.id.tv_steps_avg_day);
        final TextView tv_compare_last = (TextView)findViewById(R.id.tv_compare_last);
        final TextView tv_target_steps = (TextView)findViewById(R.id.tv_target_steps);

        final TextView tv_sport_dura = (TextView)findViewById(R.id.tv_sport_dura);
        final TextView tv_sport_compare_last = (TextView)findViewById(R.id.tv_sport_compare_last);
        final TextView tv_sport_max_dura = (TextView)findViewById(R.id.tv_sport_max_dura);

        final TextView tv_calories_all = (TextView)findViewById(R.id.tv_calories_all);
        final TextView tv_calories_compare = (TextView)findViewById(R.id.tv_calories_compare);

        final SportReportTestItemView sv_test_run = (SportReportTestItemView)findViewById(R.id.sv_test_run);
        final SportReportTestItemView sv_test_one_min_rope = (SportReportTestItemView)findViewById(R.id.sv_test_one_min_rope);
        final SportReportTestItemView sv_test_four_min_rope = (SportReportTestItemView)findViewById(R.id.sv_test_four_min_rope);
        final SportReportTestItemView sv_test_one_min_situp = (SportReportTestItemView)findViewById(R.id.sv_test_one_min_situp);

        final SportReportTestItemView sv_test_type_run = (SportReportTestItemView)findViewById(R.id.sv_test_type_run);
        final SportReportTestItemView sv_test_type_walk = (SportReportTestItemView)findViewById(R.id.sv_test_type_walk);
        final SportReportRideItemView sv_test_type_ride = (SportReportRideItemView)findViewById(R.id.sv_test_type_ride);
        final SportReportTestItemView sv_test_type_rope = (SportReportTestItemView)findViewById(R.id.sv_test_type_rope);
        final SportReportTestItemView sv_test_type_situp = (SportReportTestItemView)findViewById(R.id.sv_test_type_situp);

        final TextView tv_legeng_run = (TextView)findViewById(R.id.tv_legeng_run);

        // The average is shown exactly as the model formats it.
        viewModel.getStepAvg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tv_steps_avg_day.setText(s);
            }
        });

        // "--" means there is no comparison value. Any other string must parse as an int. Positive
        // values gain a plus sign, so "120" becomes "+120", while "0" and "-30" are shown
        // unchanged.
        viewModel.getStepCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(!s.equals("--")) {
                    int value = Integer.parseInt(s);
                    tv_compare_last.setText(value > 0 ? ("+" + s) : s);
                }else {
                    tv_compare_last.setText(s);
                }
            }
        });

        viewModel.getStepTarget().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Puts the target value into the health_monitor_target_step format string.
                tv_target_steps.setText(getString(R.string.health_monitor_target_step, s));
            }
        });

        viewModel.getTimeSum().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tv_sport_dura.setText(s);
            }
        });

        // Same sign rule as the step comparison: "--" passes through, positive integers get "+",
        // and anything else must still parse as an int.
        viewModel.getTimeCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(!s.equals("--")) {
                    int value = Integer.parseInt(s);
                    tv_sport_compare_last.setText(value > 0 ? ("+" + s) : s);
                }else {
                    tv_sport_compare_last.setText(s);
                }
            }
        });

        viewModel.getTimeMax().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The longest session is shown through the sport_report_sport_max_duration format
                // string.
                tv_sport_max_dura.setText(getString(R.string.sport_report_sport_max_duration, s));
            }
        });

        viewModel.getCalorieSum().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tv_calories_all.setText(s);
            }
        });

        // Same sign rule again, this time for calories. A string that is neither "--" nor an
        // integer throws NumberFormatException.
        viewModel.getCalorieCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(!s.equals("--")) {
                    int value = Integer.parseInt(s);
                    tv_calories_compare.setText(value > 0 ? ("+" + s) : s);
                }else {
                    tv_calories_compare.setText(s);
                }
            }
        });

        //体测成绩
        viewModel.getRunTestPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_run.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        // The duration is turned from seconds into whole minutes by formatMinutes, and the count
        // is converted with String.valueOf. Speed and evaluation are shown as given.
        viewModel.getRunTestResult().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                sv_test_run.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_run.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_run.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                sv_test_run.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        // Only the mode string "0" selects the 800 label and the 800 background. Every other
        // value, including an empty one, selects the other label and the 1000 background.
        viewModel.getRunTestMode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tv_legeng_run.setText(s.equals("0") ? getString(R.string.sport_type_800_test) : getString(R.string.motion_target_0));
                //800米与1000米使用不同的背景图片
                sv_test_run.setIv_bg(s.equals("0") ? R.drawable.sport_report_test800_bg : R.drawable.sport_report_test_run1000_bg);
            }
        });

        // One-minute rope card visibility, following the same null-ignoring rule as the run test.
        viewModel.getSkip1Present().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_one_min_rope.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Fills the one-minute rope card in the same field layout as the run test card.
        viewModel.getSkip1Result().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                sv_test_one_min_rope.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_one_min_rope.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_one_min_rope.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                sv_test_one_min_rope.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        // Four-minute rope card visibility.
        viewModel.getSkip4Present().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_four_min_rope.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Fills the four-minute rope card, with the duration again in whole minutes.
        viewModel.getSkip4Result().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                sv_test_four_min_rope.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_four_min_rope.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_four_min_rope.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                sv_test_four_min_rope.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        // Sit-up test card visibility.
        viewModel.getSitUpTestPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_one_min_situp.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Fills the sit-up test card in the same way as the other test cards.
        viewModel.getSitUpTestResult().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                sv_test_one_min_situp.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_one_min_situp.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_one_min_situp.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                sv_test_one_min_situp.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        //ride
        viewModel.getRideDetailPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_type_ride.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        viewModel.getSkipDetailPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_type_rope.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        viewModel.getRunSportPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_type_run.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        viewModel.getSitUpDetailPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_type_situp.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        viewModel.getStepDetailPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null) {
                    sv_test_type_walk.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Run details show total minutes, speed, total distance and single distance. The distances
        // are displayed as strings without reformatting.
        viewModel.getRunDetail().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportTestResult) {
                sv_test_type_run.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_type_run.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_type_run.setFirstRowSecondColValue(sportTestResult.getDistance());
                sv_test_type_run.setSecondRowSecondColValue(sportTestResult.getSingleDistance());
            }
        });

        // The walk card uses the same layout as the run card, fed from the step detail.
        viewModel.getStepDetail().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportTestResult) {
                sv_test_type_walk.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_type_walk.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_type_walk.setFirstRowSecondColValue(sportTestResult.getDistance());
                sv_test_type_walk.setSecondRowSecondColValue(sportTestResult.getSingleDistance());
            }
        });

        // The ride card has six separate fields, adding rise and decline. Only the duration is
        // reformatted.
        viewModel.getRideDetail().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportTestResult) {
                sv_test_type_ride.setTv_duration(formatMinutes(sportTestResult.getDuration()));
                sv_test_type_ride.setTv_speed(sportTestResult.getSpeed());

                sv_test_type_ride.setTv_rise(sportTestResult.getRise());
                sv_test_type_ride.setTv_distance(sportTestResult.getDistance());
                sv_test_type_ride.setTv_single_distance(sportTestResult.getSingleDistance());
                sv_test_type_ride.setTv_decline(sportTestResult.getDecline());
            }
        });

        // For rope, the second row shows the rope speed and a single-session duration.
        // formatDuration turns that duration into HH:MM:SS, so it must be an integer number of
        // seconds.
        viewModel.getSkipDetail().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportTestResult) {
                sv_test_type_rope.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_type_rope.setSecondRowFirstColValue(sportTestResult.getRopeSpeed());

                sv_test_type_rope.setFirstRowSecondColValue(sportTestResult.getCount());
                sv_test_type_rope.setSecondRowSecondColValue(formatDuration(sportTestResult.getSingleDuration()));
            }
        });

        // The sit-up card uses the rope layout, with the count and an HH:MM:SS single duration.
        viewModel.getSitUpDetail().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportTestResult) {
                sv_test_type_situp.setFirstRowFirstColValue(formatMinutes(sportTestResult.getDuration()));
                sv_test_type_situp.setSecondRowFirstColValue(sportTestResult.getSpeed());

                sv_test_type_situp.setFirstRowSecondColValue(sportTestResult.getCount());
                sv_test_type_situp.setSecondRowSecondColValue(formatDuration(sportTestResult.getSingleDuration()));
            }
        });

    }

    /**
     * Looks up the five charts and binds each one to its model stream. The two bar charts are
     * configured once here, while the line and pie charts are rebuilt from scratch on every
     * emission.
     */
    private void initCharts(){
        stepsChart = (TargetLineBarChart)findViewById(R.id.chart_steps);
        viewModel.getStepDatas().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> values) {
                // A null or empty list clears the chart rather than keeping the previous month's
                // bars.
                if(values != null && values.size() > 0) {
                    LogUtil.e("xlk getStepsMonthValues onChange values size = " + values.size());
                    List<SportBarItem> mviewerChartEntries = new ArrayList<SportBarItem>();

                    for (int i=0; i<values.size(); i++) {
                        DateValue value = values.get(i);
                        // Each value must be an integer string, and each date is passed to the bar
                        // item unchanged.
                        mviewerChartEntries.add(new SportBarItem(value.getDate(), Integer.parseInt(value.getValue())));
                    }

                    if (mviewerChartEntries.size() > 0) {
                        // The target is read synchronously from the step target LiveData. It must
                        // already hold an integer string when step data arrives, so the model has
                        // to publish the target before the step list.
                        int target = Integer.parseInt(viewModel.getStepTarget().getValue());
                        stepsChart.setData(mviewerChartEntries, target);
                    }
                }else{
                    stepsChart.clearData();
                }
            }
        });

        // Duration bars come from the time values stream and are cleared on empty input, just like
        // the steps.
        sportDuraChart = (CoincideBarChart)findViewById(R.id.chart_sport_dura);
        sportDuraChart.setMode(1);

        viewModel.getTimeWeekValues().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> values) {
                if(values != null && values.size() > 0) {
                    List<SportBarItem> mviewerChartEntries = new ArrayList<SportBarItem>();

                    for (int i=0; i<values.size(); i++) {
                        DateValue value = values.get(i);
                        mviewerChartEntries.add(new SportBarItem(value.getDate(), Integer.parseInt(value.getValue())));
                    }

                    if (mviewerChartEntries.size() > 0) {
                        sportDuraChart.setData(mviewerChartEntries);
                    }
                }else{
                    sportDuraChart.clearData();
                }
            }
        });

        sportCalorieChart = (CoincideBarChart)findViewById(R.id.chart_sport_calorie);
        sportCalorieChart.setMode(1);

        // Calorie bars follow the same conversion, where each value must parse as an int.
        viewModel.getCalorieWeekValues().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> values) {
                if(values != null && values.size() > 0) {
                    List<SportBarItem> mviewerChartEntries = new ArrayList<SportBarItem>();

                    for (int i=0; i<values.size(); i++) {
                        DateValue value = values.get(i);
                        mviewerChartEntries.add(new SportBarItem(value.getDate(), Integer.parseInt(value.getValue())));
                    }

                    if (mviewerChartEntries.size() > 0) {
                        sportCalorieChart.setData(mviewerChartEntries);
                    }
                }else{
                    sportCalorieChart.clearData();
                }
            }
        });

        testChart = (LineChart)findViewById(R.id.chart_test_all);
        // Every emission rebuilds the whole line chart from the list of series.
        viewModel.getSportTestSeries().observe(this, new Observer<List<SportReportMonthModel.ChartSeries>>() {
            @Override
            public void onChanged(List<SportReportMonthModel.ChartSeries> data_series) {
                setupTestChart(data_series);
            }
        });

        typeCountChart = (PieChart)findViewById(R.id.chart_type_count);
        final TextView tv_type_legend_run = (TextView)findViewById(R.id.tv_type_legend_run);
        final TextView tv_type_legend_walk = (TextView)findViewById(R.id.tv_type_legend_walk);
        final TextView tv_type_legend_ride = (TextView)findViewById(R.id.tv_type_legend_ride);
        final TextView tv_type_legend_rope = (TextView)findViewById(R.id.tv_type_legend_rope);
        final TextView tv_type_legend_situp = (TextView)findViewById(R.id.tv_type_legend_situp);

        // The pie chart and the five legend texts are refreshed together from one summary. Legend
        // counts are inserted into their format strings as plain decimal text.
        viewModel.getSportTypeSummary().observe(this, new Observer<SportTypeSummary>() {
            @Override
            public void onChanged(SportTypeSummary sportTypeSummary) {
                setupTypePieChart(sportTypeSummary);

                tv_type_legend_run.setText(getString(R.string.sport_report_sport_type_legend_run, String.valueOf(sportTypeSummary.getRunCount())));
                tv_type_legend_walk.setText(getString(R.string.sport_report_sport_type_legend_walk, String.valueOf(sportTypeSummary.getWalkCount())));
                tv_type_legend_ride.setText(getString(R.string.sport_report_sport_type_legend_ride, String.valueOf(sportTypeSummary.getRideCount())));
                tv_type_legend_rope.setText(getString(R.string.sport_report_sport_type_legend_rope, String.valueOf(sportTypeSummary.getRopeCount())));
                tv_type_legend_situp.setText(getString(R.string.sport_report_sport_type_legend_situp, String.valueOf(sportTypeSummary.getSitUpCount())));
            }
        });

    }

    /**
     * Reapplies all chart settings and then replaces the data. The series list must be non-empty,
     * because maxSampleCount reads its first element.
     */
    private void setupTestChart(List<SportReportMonthModel.ChartSeries> series){
        testChart.setBackgroundColor(Color.WHITE);
        testChart.getDescription().g(false);
        testChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        testChart.setTouchEnabled(false);
        testChart.setDrawGridBackground(false);
        testChart.setPinchZoom(true);
        testChart.getAxisLeft().g(false);
        testChart.getLegend().g(false);
        testChart.setExtraBottomOffset(16.f);
        testChart.getLegend().g(false);
        testChart.setExtraRightOffset(20.f);

        // The longest series sets the span of the x axis.
        int sample_count = maxSampleCount(series);
        //x axis
        XAxis xAxis = testChart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        xAxis.M(0);
        // The value passed here is never below 6. For example, 3 samples give max(3,5)+1 = 6, and
        // 8 samples give 9.
        xAxis.L(Math.max(sample_count, 5) + 1);

        xAxis.i(12f);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                // Labels truncate toward zero, so 2.7 is shown as "2".
                return String.valueOf((int)value);
            }
        });

        //right
        YAxis yAxRight = testChart.getAxisRight();
        yAxRight.l(10, 10, 0f);
        yAxRight.L(110);
        yAxRight.M(0);
        yAxRight.T(5);

        yAxRight.i(12f);
        yAxRight.h(getResources().getColor(R.color.cdb_word_book_title_2));
        yAxRight.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                // The right axis labels use the same integer truncation as the x axis.
                return String.valueOf((int)value);
            }
        });

        // A raw list, because it only collects the LineDataSet objects handed to LineData.
        List sets = new ArrayList<>();
        List<Entry> entries1 = new ArrayList<>();
        List<Entry> entries2 = new ArrayList<>();
        List<Entry> entries3 = new ArrayList<>();
        List<Entry> entries4 = new ArrayList<>();

        // Points are sorted into four buckets by series type. Types 0, 1 and 2 each have their own
        // bucket, and every other type falls into the fourth. Series with the same type are
        // merged: two type-0 series of 3 points give six entries with x values 0,1,2,0,1,2.
        for(int j=0; j < series.size(); j++) {
            int type = series.get(j).getType();
            List<Integer> dots_series = series.get(j).getValues();

            for (int i = 0; i < dots_series.size(); i++) {
                int value = dots_series.get(i);
                // The x value is the point's index within its own series, and the y value is the
                // integer score.
                Entry entry = new Entry(i, value);
                if(type == 0){
                    entries1.add(entry);
                }else if(type == 1){
                    entries2.add(entry);
                }else if(type == 2){
                    entries3.add(entry);
                }else{
                    entries4.add(entry);
                }
            }
        }

        // A line is created only for non-empty buckets, so tests with no results draw nothing.
        // Every set is attached to the right axis and given its own colour.
        if(entries1.size() > 0) {
            LineDataSet set1 = new LineDataSet(entries1, "run");
            set1.M0(YAxis.AxisDependency.RIGHT);
            set1.t(false);
            set1.i(false);
            set1.A0(false);
            set1.g1(getResources().getColor(R.color.sport_record_detail_pie_blue));
            set1.N0(getResources().getColor(R.color.sport_record_detail_pie_blue));
            sets.add(set1);
        }

        if(entries2.size() > 0) {
            LineDataSet set2 = new LineDataSet(entries2, "skip1");
            set2.M0(YAxis.AxisDependency.RIGHT);
            set2.t(false);
            set2.i(false);
            set2.A0(false);
            set2.g1(getResources().getColor(R.color.sport_record_detail_pie_green));
            set2.N0(getResources().getColor(R.color.sport_record_detail_pie_green));
            sets.add(set2);
        }

        if(entries3.size() > 0) {
            LineDataSet set3 = new LineDataSet(entries3, "skip4");
            set3.M0(YAxis.AxisDependency.RIGHT);
            set3.t(false);
            set3.i(false);
            set3.A0(false);
            set3.g1(getResources().getColor(R.color.sport_record_evaluate_yellow));
            set3.N0(getResources().getColor(R.color.sport_record_evaluate_yellow));
            sets.add(set3);
        }

        if(entries4.size() > 0){
            LineDataSet set4 = new LineDataSet(entries4, "situp");
            set4.M0(YAxis.AxisDependency.RIGHT);
            set4.t(false);
            set4.i(false);
            set4.A0(false);
            set4.g1(getResources().getColor(R.color.sport_record_detail_pie_orange));
            set4.N0(getResources().getColor(R.color.sport_record_detail_pie_orange));
            sets.add(set4);
        }

        // LineData accepts an empty list, which is what happens when every bucket is empty.
        LineData data = new LineData(sets);
        testChart.setData(data);

        // Forces a redraw so the new data shows immediately.
        testChart.invalidate();
    }

    /**
     * Rebuilds the pie from the five per-type counts. The centre text shows the total count
     * followed by the times unit.
     */
    private void setupTypePieChart(SportTypeSummary data){
        typeCountChart.setBackgroundColor(Color.WHITE);
        // With percent values on, each slice's value is shown as its share of the total rather
        // than as a raw count.
        typeCountChart.setUsePercentValues(true);
        typeCountChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        typeCountChart.getDescription().g(false);

        typeCountChart.setExtraOffsets(5, 10, 5, 5);
        typeCountChart.setDragDecelerationFrictionCoef(0.95f);

        //设置中间文字
        typeCountChart.setDrawHoleEnabled(true);
        typeCountChart.setDrawCenterText(true);
        typeCountChart.setCenterText(String.valueOf(data.getTotalCount()) + getString(R.string.unit_times));
        typeCountChart.setCenterTextSize(10);

        typeCountChart.setRotationEnabled(true);
        typeCountChart.getLegend().g(false);
        typeCountChart.setDrawEntryLabels(false);
        typeCountChart.setTouchEnabled(false);

        // The entries are in a fixed order: run, walk, ride, rope, situp. The colour list below is
        // matched to them by position.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(data.getRunCount(), "run"));
        entries.add(new PieEntry(data.getWalkCount(), "walk"));
        entries.add(new PieEntry(data.getRideCount(), "ride"));
        entries.add(new PieEntry(data.getRopeCount(), "rope"));
        entries.add(new PieEntry(data.getSitUpCount(), "situp"));

        PieDataSet dataSet = new PieDataSet(entries, "sport type");
        //关闭外部数值
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0, 40));

        //设置圆弧间隔
        dataSet.a1(5f);

        // By position, run is blue, walk green, ride yellow, rope orange and situp red. Reordering
        // either list changes which colour each sport gets.
        List<Integer> pie_color = new ArrayList<>();
        pie_color.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        pie_color.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        pie_color.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        pie_color.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        pie_color.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.O0(pie_color);

        PieChartData pieData = new PieChartData(dataSet);

        // Values are formatted by PercentValueFormatter, in keeping with the percent mode set
        // above.
        pieData.u(new PercentValueFormatter());
        pieData.t(false);

        typeCountChart.setData(pieData);
        typeCountChart.q(null);
        typeCountChart.invalidate();
    }

    /**
     * Parses a yyyyMM key and returns only the month number inside the cover-date string.
     * Calendar.MONTH is zero-based, so "202306" gives 5 + 1 = 6. SimpleDateFormat is lenient by
     * default, so "202313" rolls over to January of the next year and gives 1.
     */
    private String formatCoverDate(String date){
        //YYYYMM
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        try {
            Date t_date = format.parse(date);

            int month = 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(t_date);
            month = calendar.get(Calendar.MONTH) + 1;

            return getString(R.string.sport_report_month_report_cover_date, String.valueOf(month));
        } catch (ParseException e) {
            // A key that cannot be parsed is rethrown unchecked, so the calling observer or
            // onCreate fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts seconds to whole minutes by integer division, so "125" gives "2" and "59" gives
     * "0". The input must be an integer string.
     */
    private String formatMinutes(String value){
        int minute = Integer.parseInt(value) / 60;
        return String.valueOf(minute);
    }

    /**
     * Splits a number of seconds into hours, minutes and seconds, each padded to two digits. For
     * example, 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, shown as
     * "01:02:05". Hours of 100 or more print all their digits.
     */
    private String formatDuration(String value){
        int secand = Integer.parseInt(value);
        int hour = secand / 3600;
        int min = (secand % 3600) / 60;
        int second = secand % 60;

        return (hour >= 10 ? String.valueOf(hour) : ("0" + String.valueOf(hour))) + ":"
                + (min >= 10 ? String.valueOf(min) : ("0" + String.valueOf(min))) + ":"
                + (second >= 10 ? String.valueOf(second) : ("0" + String.valueOf(second)));
    }

    /**
     * Colours the characters from start up to, but not including, end in one fixed opaque colour.
     * EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
     */
    private SpannableString highlightText(int start, int end ,String s) {
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(Color.parseColor("#FFFE5D04"));
        spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns the size of the longest value list. Sizes of 4, 7 and 5 give 7. An empty series list
     * throws IndexOutOfBoundsException at get(0).
     */
    public int maxSampleCount(List<SportReportMonthModel.ChartSeries> series){
        int max = series.get(0).getValues().size();

        for(int j=1; j < series.size(); j++) {
            int dots_series = series.get(j).getValues().size();
            if(dots_series > max){
                max = dots_series;
            }
        }

        return max;
    }

}
