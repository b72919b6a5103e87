/*
 * Shows one week's sport report for the current user's focused watch: daily steps, sport time and
 * calories, fitness test trends, and a breakdown by sport type. onCreate reads the start date,
 * report id and entry type from the launching Intent, then asks the view model for the report. The
 * view model exposes each figure as its own LiveData. bindViews and initCharts register observers
 * that copy each value into a text view, item view or chart as it arrives. The settings icon opens
 * a report list, and its result feeds a new start date and id back into the same request path.
 */
package com.evdevan.xun.sportsV3.activitys;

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
import com.welderex.wear.SportBarItem;
import com.welderex.wear.DateValue;
import com.welderex.wear.SportDetail;
import com.welderex.wear.SportTestResult;
import com.welderex.wear.SportTypeSummary;
import com.welderex.wear.ff;
import com.welderex.wear.g41;
import com.welderex.wear.jt0;
import com.welderex.wear.qo;
import com.welderex.wear.sx1;
import com.welderex.wear.w71;
import com.welderex.wear.xy1;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.sportsV3.viewmodels.SportReportWeekModel;
import com.evdevan.xun.sportsV3.views.CoincideBarChart;
import com.evdevan.xun.sportsV3.views.SportReportRideItemView;
import com.evdevan.xun.sportsV3.views.SportReportTestItemView;
import com.evdevan.xun.sportsV3.views.TargetLineBarChart;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every observer below is registered with this activity as the lifecycle owner. Updates therefore
 * arrive only while the screen is active, and the observers are removed when it is destroyed.
 */
public class SportReportWeekActivity extends AppCompatActivity {
    /**
     * Used only to read the current user's id and the focused watch's id, which are passed to
     * every report request.
     */
    private BralalorApp app;
    /**
     * Source of every LiveData observed here; onCreate assigns it before bindViews and initCharts,
     * which both dereference it immediately.
     */
    private SportReportWeekModel model;
    private TargetLineBarChart stepsChart;//每日步数
    private CoincideBarChart durationChart;//每日时长
    private CoincideBarChart calorieChart;//每日热量
    private LineChart testChart; //体测图表
    private PieChart typeChart;//运动类型
    /**
     * Kept as a yyyyMMdd string and read by formatWeekRange. onCreate overwrites this default with
     * the Intent extra, which may be null; the report-date observer and the settings result can
     * replace it later.
     */
    private String startDate = "20230601";// yyyyMMdd
    /**
     * An empty string means there is no report: the no-data layout shows, settings hides and no
     * request is sent. A null value still sends a request, with -1 as the id.
     */
    private String reportId;
    /**
     * Read from the "entry" extra, which defaults to 0 when absent.
     */
    private int entryType = 0;//入口类型，非0时隐藏设置按钮

    /**
     * Builds the label for the seven days starting at startDate, both ends rendered with a
     * localized month-and-day pattern. It returns an empty string when startDate is null or cannot
     * be parsed.
     */
    private String formatWeekRange(){
        if(startDate==null){
            return "";
        }
        //获取一周开始，结束日期
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The output pattern comes from a string resource, so its layout follows the device
        // language.
        SimpleDateFormat destFormat = new SimpleDateFormat(getString(R.string.format_time_month_date), Locale.getDefault());
        String dateText = "";
        try {
            Date start = srcFormat.parse(startDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);
            // Adding 6 rather than 7 gives the last day of the week inclusive. Calendar carries
            // across month and year ends: a start on the 28th of a 30-day month ends on the 4th of
            // the next month.
            startCal.add(Calendar.DAY_OF_YEAR, 6);
            dateText = destFormat.format(start) + "-" + destFormat.format(startCal.getTime());

        } catch (ParseException e) {
            // After a parse failure dateText is still "", so the date view shows blank text rather
            // than a partial range.
            e.printStackTrace();
        }
        return dateText;
    }

    /**
     * Integer division drops the remaining seconds, so 119 gives "1" and 59 gives "0". A
     * non-numeric or null string makes parseInt throw NumberFormatException.
     */
    private String toMinutesText(String seconds){
        int duration = Integer.parseInt(seconds);
        //分钟取整
        int duraMins = duration/60;
        return String.valueOf(duraMins);
    }

    /**
     * Splits a seconds string into zero-padded hh:mm:ss. For example, 3725 gives 3725/3600 = 1
     * hour, 125/60 = 2 minutes and 125%60 = 5 seconds, so the result is "01:02:05".
     */
    private String formatHms(String seconds){
        int duration = Integer.parseInt(seconds);
        int hour = duration/3600;
        int min = (duration%3600)/60;
        int second = (duration%3600)%60;
        // Padding only adds a leading zero below 10. Hours of 100 or more print with three digits
        // instead of being capped.
        String hourText = hour >= 10?String.valueOf(hour):"0"+String.valueOf(hour);
        String minText = min >= 10?String.valueOf(min):"0"+String.valueOf(min);
        String secondText = second >= 10?String.valueOf(second):"0"+String.valueOf(second);
        return hourText+":"+minText+":"+secondText;
    }

    //设置高亮颜色
    private SpannableString createHighlightedText(int index,int length,String text){
        // The span runs from index up to, but not including, length, so length acts as an end
        // offset: (4, 6) colours characters 4 and 5. The text must be at least that long, or
        // setSpan throws.
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFE5D04")),
                index,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Looks up the header and report views and registers one observer per model value. It must run
     * during onCreate, because registerForActivityResult below is only allowed before the activity
     * reaches STARTED.
     */
    private void bindViews(){
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //nodata
        ConstraintLayout ly_nodata = findViewById(R.id.ly_nodata);
        // Only the exact empty string shows the no-data layout; a null id leaves it hidden.
        ly_nodata.setVisibility("".equals(reportId)?View.VISIBLE:View.GONE);
        //date
        TextView tvDate = findViewById(R.id.tv_week_date);
        tvDate.setText(formatWeekRange());
        //报告开始日期
        model.getReportDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String start) {
                startDate = start;
                tvDate.setText(formatWeekRange());
            }
        });

        ImageView ivSetting = findViewById(R.id.iv_setting);
        // For the default entry the icon is shown only when a report id exists; any other entry
        // type always hides it.
        if(entryType == 0){
            ivSetting.setVisibility("".equals(reportId)?View.GONE:View.VISIBLE);
        } else {
            ivSetting.setVisibility(View.GONE);
        }
        // Receives the report the user picks in SportReportListActivity. Only RESULT_OK with a
        // non-null Intent triggers a reload; a cancelled pick leaves the current report shown.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    // This int is a local variable that shadows the String field, so the field
                    // keeps the value from the launching Intent. The id defaults to 0 if the extra
                    // is missing.
                    int reportId = data.getIntExtra("id", 0);
                    String start = data.getStringExtra("start");
                    LogUtil.e("xlk start = "+start);
                    // If the result has no "start" extra, startDate becomes null and the date
                    // label turns blank.
                    startDate = start;
                    tvDate.setText(formatWeekRange());
                    // Reuses the request onCreate makes, with the picked start and id; the
                    // LiveData observers then refresh every section.
                    model.requestReport(app,
                            app.getCurUser().getFocusWatch().getEid(),
                            app.getCurUser().getEid(),
                            startDate,
                            reportId);
                }

            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent reportIntent = new Intent(SportReportWeekActivity.this, SportReportListActivity.class);
                // Extra value 0 selects weekly reports in the list screen; the chosen report comes
                // back through the launcher above.
                reportIntent.putExtra("report_type",0);//周报
                launcher.launch(reportIntent);
            }
        });
        //运动报告周总结(运动)
        TextView tvSportSlogan = findViewById(R.id.tv_sport_slogan);
        // The highlighted ranges are fixed character offsets into localized strings. Each
        // translation must place its highlighted words at the same positions and be long enough to
        // cover them.
        tvSportSlogan.setText(createHighlightedText(4, 6, getString(R.string.sport_report_sport_slogan)));

        TextView tvTestSlogan = findViewById(R.id.tv_test_slogan);
        tvTestSlogan.setText(createHighlightedText(5, 9, getString(R.string.sport_report_test_slogan)));

        TextView tvSportTypeSlogan = findViewById(R.id.tv_sport_type_slogan);
        tvSportTypeSlogan.setText(createHighlightedText(0, 3, getString(R.string.sport_report_sport_type_slogan)));

        //每日步数平均
        TextView tvStepsAvg = findViewById(R.id.tv_steps_avg_day);
        //较上周
        TextView tvCompareLast = findViewById(R.id.tv_compare_last);
        //目标步数
        TextView tvTargetSteps = findViewById(R.id.tv_target_steps);
        //本周运动时间
        TextView tvSportDura = findViewById(R.id.tv_sport_dura);
        //较上周
        TextView tvSportCompareLast = findViewById(R.id.tv_sport_compare_last);
        //最长运动时间
        TextView tvSportMaxDura = findViewById(R.id.tv_sport_max_dura);
        //本周消耗总热量
        TextView tvCaloriesAll = findViewById(R.id.tv_calories_all);
        //较上周
        TextView tvCaloriesCompare = findViewById(R.id.tv_calories_compare);
        //运动详情
        //800米/1公里跑
        SportReportTestItemView svTestRun = findViewById(R.id.sv_test_run);
        //1分钟跳绳
        SportReportTestItemView svTestSkipOne = findViewById(R.id.sv_test_one_min_rope);
        //4分钟跳绳
        SportReportTestItemView svTestSkipFour = findViewById(R.id.sv_test_four_min_rope);
        //1分钟仰卧起坐
        SportReportTestItemView svTestSitUp = findViewById(R.id.sv_test_one_min_situp);

        //体能训练--跑步
        SportReportTestItemView svSportTypeRun = findViewById(R.id.sv_test_type_run);
        //体能训练--步行
        SportReportTestItemView svSportTypeWalk = findViewById(R.id.sv_test_type_walk);
        //体能训练--骑行
        SportReportRideItemView svSportTypeRide = findViewById(R.id.sv_test_type_ride);
        //体能训练--跳绳
        SportReportTestItemView svSportTypeSkip = findViewById(R.id.sv_test_type_rope);
        //体能训练--仰卧起坐
        SportReportTestItemView svSportTypeSitUp = findViewById(R.id.sv_test_type_situp);


        // Legend label for the running line of the test chart; its text follows the test mode
        // observed further down.
        TextView tvLegendRun = findViewById(R.id.tv_legeng_run);
        //每日步数平均---跨天记步数据
        model.getStepAvg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvStepsAvg.setText(s);
            }
        });

        //较上周
        model.getStepCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // "--" marks a missing comparison and is shown unchanged. Numbers gain a "+" only
                // when positive: "120" becomes "+120", while "-5" and "0" stay as they are.
                if(!s.equals("--")){
                    int value = Integer.parseInt(s);
                    String result = value > 0?"+"+s:s;
                    tvCompareLast.setText(result);
                } else {
                    tvCompareLast.setText(s);
                }
            }
        });

        //目标步数
        model.getStepTarget().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The format resource inserts the target count into its sentence.
                tvTargetSteps.setText(getString(R.string.health_monitor_target_step,s));
            }
        });

        //本周运动时长---跨天运动概述
        model.getTimeSum().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvSportDura.setText(s);
            }
        });

        //与上周变化
        model.getTimeCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Uses the same "--" and plus-sign rule as the step comparison, applied to weekly
                // sport time.
                if(!s.equals("--")){
                    int value = Integer.parseInt(s);
                    String result = value > 0?"+"+s:s;
                    tvSportCompareLast.setText(result);
                } else {
                    tvSportCompareLast.setText(s);
                }
            }
        });

        //最长运动时长
        model.getTimeMax().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The longest session string is inserted into a format resource rather than shown
                // alone.
                tvSportMaxDura.setText(getString(R.string.sport_report_sport_max_duration,s));
            }
        });

        //热量总消耗
        model.getCalorieSum().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvCaloriesAll.setText(s);
            }
        });

        //热量与上周变化
        model.getCalorieCompare().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Uses the same "--" and plus-sign rule, applied to total calories.
                if(!s.equals("--")){
                    int value = Integer.parseInt(s);
                    String result = value > 0?"+"+s:s;
                    tvCaloriesCompare.setText(result);
                } else {
                    tvCaloriesCompare.setText(s);
                }
            }
        });

        model.getRunTested().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean tested) {
                // A null flag leaves the item's current visibility unchanged; only true or false
                // toggles it.
                if(tested != null){
                    svTestRun.setVisibility(tested?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getRunResult().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                // Maps the test result into the two-by-two grid: whole minutes and speed in the
                // first column, count and evaluation in the second. The count is converted with
                // String.valueOf because, unlike the other fields, it is not passed as a string.
                svTestRun.setFirstRowFirstColValue(toMinutesText(sportTestResult.getDuration()));
                svTestRun.setSecondRowFirstColValue(sportTestResult.getSpeed());
                svTestRun.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                svTestRun.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        model.getTestMode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String testMode) {
                // Mode "0" selects the 800-metre label and background; any other value selects the
                // alternative label and the 1000-metre background.
                tvLegendRun.setText(testMode.equals("0")?getString(R.string.sport_type_800_test):getString(R.string.motion_target_0));
                //设置内容背景
                svTestRun.setIv_bg(testMode.equals("0")? R.drawable.sport_report_test800_bg:R.drawable.sport_report_test_run1000_bg);
            }
        });

        model.getSkip1Tested().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if(bool != null){
                    // One-minute rope test; visibility follows the same null-tolerant rule as the
                    // run test.
                    svTestSkipOne.setVisibility(bool?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getSkip1Result().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                // Same grid layout as the run test, so the duration is again truncated to whole
                // minutes.
                svTestSkipOne.setFirstRowFirstColValue(toMinutesText(sportTestResult.getDuration()));
                svTestSkipOne.setSecondRowFirstColValue(sportTestResult.getSpeed());
                svTestSkipOne.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                svTestSkipOne.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        model.getSkip4Tested().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if(bool != null){
                    // Four-minute rope test item; shown only when the model reports that test was
                    // taken.
                    svTestSkipFour.setVisibility(bool?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getSkip4Result().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                svTestSkipFour.setFirstRowFirstColValue(toMinutesText(sportTestResult.getDuration()));
                svTestSkipFour.setSecondRowFirstColValue(sportTestResult.getSpeed());
                svTestSkipFour.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                svTestSkipFour.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        model.getSitUpTested().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if(bool != null){
                    // Sit-up test item, toggled by the same tested-flag pattern.
                    svTestSitUp.setVisibility(bool?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getSitUpResult().observe(this, new Observer<SportTestResult>() {
            @Override
            public void onChanged(SportTestResult sportTestResult) {
                // Fills the sit-up grid in the same order as the other tests.
                svTestSitUp.setFirstRowFirstColValue(toMinutesText(sportTestResult.getDuration()));
                svTestSitUp.setSecondRowFirstColValue(sportTestResult.getSpeed());
                svTestSitUp.setFirstRowSecondColValue(String.valueOf(sportTestResult.getCount()));
                svTestSitUp.setSecondRowSecondColValue(sportTestResult.getEvaluation());
            }
        });

        //运动类型
        model.getRunRecordPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(b != null){
                    // Sport-type items appear only for types with records this week; a null flag
                    // changes nothing.
                    svSportTypeRun.setVisibility(b?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getRunRecord().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportDetail) {
                // Run and walk show duration, speed, total distance and single-session distance in
                // the same grid positions.
                svSportTypeRun.setFirstRowFirstColValue(toMinutesText(sportDetail.getDuration()));
                svSportTypeRun.setSecondRowFirstColValue(sportDetail.getSpeed());
                svSportTypeRun.setFirstRowSecondColValue(sportDetail.getDistance());
                svSportTypeRun.setSecondRowSecondColValue(sportDetail.getSingleDistance());
            }
        });

        model.getStepRecordPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(b != null){
                    svSportTypeWalk.setVisibility(b?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getStepRecord().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportDetail) {
                svSportTypeWalk.setFirstRowFirstColValue(toMinutesText(sportDetail.getDuration()));
                svSportTypeWalk.setSecondRowFirstColValue(sportDetail.getSpeed());
                svSportTypeWalk.setFirstRowSecondColValue(sportDetail.getDistance());
                svSportTypeWalk.setSecondRowSecondColValue(sportDetail.getSingleDistance());
            }
        });

        model.getRideRecordPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(b != null){
                    svSportTypeRide.setVisibility(b?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getRideRecord().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportDetail) {
                // The ride item has its own view type with six fields, adding climb and descent to
                // the duration, speed and distance values.
                svSportTypeRide.setTv_duration(toMinutesText(sportDetail.getDuration()));
                svSportTypeRide.setTv_speed(sportDetail.getSpeed());
                svSportTypeRide.setTv_rise(sportDetail.getRise());
                svSportTypeRide.setTv_distance(sportDetail.getDistance());
                svSportTypeRide.setTv_single_distance(sportDetail.getSingleDistance());
                svSportTypeRide.setTv_decline(sportDetail.getDecline());
            }
        });

        model.getSkipRecordPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(b != null){
                    svSportTypeSkip.setVisibility(b?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getSkipRecord().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportDetail) {
                svSportTypeSkip.setFirstRowFirstColValue(toMinutesText(sportDetail.getDuration()));
                // Rope skipping swaps in rope speed and jump count. Its single duration is a
                // seconds string rendered as hh:mm:ss by formatHms.
                svSportTypeSkip.setSecondRowFirstColValue(sportDetail.getRopeSpeed());
                svSportTypeSkip.setFirstRowSecondColValue(sportDetail.getCount());
                svSportTypeSkip.setSecondRowSecondColValue(formatHms(sportDetail.getSingleDuration()));
            }
        });

        model.getSitUpRecordPresent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(b != null){
                    svSportTypeSitUp.setVisibility(b?View.VISIBLE:View.GONE);
                }
            }
        });

        model.getSitUpRecord().observe(this, new Observer<SportDetail>() {
            @Override
            public void onChanged(SportDetail sportDetail) {
                svSportTypeSitUp.setFirstRowFirstColValue(toMinutesText(sportDetail.getDuration()));
                svSportTypeSitUp.setSecondRowFirstColValue(sportDetail.getSpeed());
                svSportTypeSitUp.setFirstRowSecondColValue(sportDetail.getCount());
                // Sit-ups use plain speed but share the count and hh:mm:ss layout of rope
                // skipping.
                svSportTypeSitUp.setSecondRowSecondColValue(formatHms(sportDetail.getSingleDuration()));
            }
        });

    }

    /**
     * Redraws the fitness-test trend chart from the model's series list. Each series is tagged
     * with a test index and carries its points in order; points are grouped into at most four line
     * sets, one per test, and all of them are drawn against the right axis.
     */
    private void drawTestLineChart(List<SportReportWeekModel.SeriesData> list){
        testChart.setBackgroundColor(Color.WHITE);
        testChart.getDescription().g(false);
        testChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        testChart.setTouchEnabled(false);
        testChart.setDrawGridBackground(false);
        testChart.setPinchZoom(true);

        //底部文案
        testChart.getLegend().g(false);

        testChart.setExtraBottomOffset(16);
        testChart.getLegend().g(false);  //不显示图例
        testChart.setExtraRightOffset(20);
        // Needs at least one series, because getMaxSeriesSize reads element 0 before comparing the
        // rest.
        int maxCount = getMaxSeriesSize(list);
        //x坐标
        XAxis xAxis = testChart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);

        xAxis.O(false);
        xAxis.Q(1f);
        xAxis.M(0f);  //自定义
        // The value passed is the longest series length but never below 5: three points give 5 and
        // seven points give 7.
        xAxis.L(Math.max(maxCount,5));
        xAxis.i(12);
        xAxis.h(getResources().getColor(R.color.gray_transparent_30));
        xAxis.J(getResources().getColor(R.color.transparent));

        xAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                // Labels are 1-based, so the point at x = 0 is labelled "1".
                return String.valueOf((int)value+1);
            }
        });



        //左侧Y坐标轴   xy坐标轴的原点自适应 y轴取绝对值100
        YAxis leftAxis = testChart.getAxisLeft();
        leftAxis.l(10,10,0);
        leftAxis.L(100f);
        leftAxis.M(0f);  //自定义
        leftAxis.Q(20.0f); // interval between the y-axis values
        leftAxis.T(5);
        leftAxis.h(getResources().getColor(R.color.transparent));
        leftAxis.J(getResources().getColor(R.color.gray_transparent_10));
        leftAxis.S(getResources().getColor(R.color.gray_transparent_10));

        //右侧Y坐标轴
        YAxis rightAxis = testChart.getAxisRight();
        rightAxis.l(10,10,0);
        rightAxis.L(100f);
        rightAxis.M(0f);  //自定义
        rightAxis.Q(20.0f); // interval between the y-axis values
        rightAxis.T(5);
        rightAxis.i(12);
        rightAxis.h(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.J(getResources().getColor(R.color.gray_transparent_10));
        rightAxis.S(getResources().getColor(R.color.gray_transparent_10));

        //右侧Y坐标轴 点对应的文本说明
        rightAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                // Right-axis labels are the values truncated to integers with no unit.
                return (int)value+"";
            }
        });


        // Raw list collecting the LineDataSet objects below in a fixed order: run, one-minute
        // rope, four-minute rope, then sit-up.
        ArrayList dataSets = new ArrayList<>();
        List<Entry> values1 = new ArrayList<>();  //跑步
        List<Entry> values2 = new ArrayList<>();  //跳绳1分钟
        List<Entry> values3 = new ArrayList<>();  //跳绳4分钟
        List<Entry> values4 = new ArrayList<>();  //仰卧起坐
        // Index 0 is run, 1 is one-minute rope and 2 is four-minute rope. Every other index,
        // including negative ones, falls into the sit-up list, and two series with the same index
        // are merged into one list.
        for(int i=0;i<list.size();i++){
            int index = list.get(i).getIndex();
            List<Integer> values = list.get(i).getValues();
            for(int j=0;j<values.size();j++){
                int traffic = values.get(j);
                // The x position is the point's place within its own series, not a date, so series
                // of different lengths start together at x = 0.
                Entry entry = new Entry(j,traffic);
                if(index == 0) {
                    values1.add(entry);
                } else if(index == 1){
                    values2.add(entry);
                } else if(index == 2){
                    values3.add(entry);
                } else {
                    values4.add(entry);
                }
            }

        }

        // Empty series are skipped rather than added as empty lines; each kept series gets a fixed
        // colour for both of its colour setters.
        if(values1.size()>0){
            LineDataSet set1 = new LineDataSet(values1, "run");
            // Every line depends on the right axis, which is why that axis gets the integer label
            // formatter and visible label colour.
            set1.M0(YAxis.AxisDependency.RIGHT);
            set1.t(false);
            set1.i(false);
            set1.A0(false);
            set1.k1(false);
            set1.g1(getResources().getColor(R.color.health_record_heartrate_warmbody));
            set1.N0(getResources().getColor(R.color.health_record_heartrate_warmbody));
            dataSets.add(set1);
        }
        if(values2.size()>0){
            LineDataSet set2 = new LineDataSet(values2, "skip1");
            set2.M0(YAxis.AxisDependency.RIGHT);
            set2.t(false);
            set2.i(false);
            set2.A0(false);
            set2.k1(false);
            set2.g1(getResources().getColor(R.color.sport_record_detail_pie_green));
            set2.N0(getResources().getColor(R.color.sport_record_detail_pie_green));
            dataSets.add(set2);
        }
        if(values3.size()>0){
            LineDataSet set3 = new LineDataSet(values3, "skip4");
            set3.M0(YAxis.AxisDependency.RIGHT);
            set3.t(false);
            set3.i(false);
            set3.A0(false);
            set3.k1(false);
            set3.g1(getResources().getColor(R.color.health_ring_motion_fill));
            set3.N0(getResources().getColor(R.color.health_ring_motion_fill));
            dataSets.add(set3);
        }
        if(values4.size()>0){
            LineDataSet set4 = new LineDataSet(values4, "situp");
            set4.M0(YAxis.AxisDependency.RIGHT);
            set4.t(false);
            set4.i(false);
            set4.A0(false);
            set4.k1(false);
            set4.g1(getResources().getColor(R.color.sport_record_detail_pie_orange_deep));
            set4.N0(getResources().getColor(R.color.sport_record_detail_pie_orange_deep));
            dataSets.add(set4);
        }

        // When no series had points the data wraps an empty list, and the chart is still redrawn
        // with it.
        g41 data = new g41(dataSets);
        testChart.setData(data);
        testChart.invalidate();
    }


    /**
     * Redraws the sport-type ring from the weekly summary. The total count goes in the centre, and
     * the five per-type counts become slices whose share is shown as a percentage.
     */
    private void drawTypePieChart(SportTypeSummary stats){
        typeChart.setBackgroundColor(Color.WHITE);
        typeChart.setUsePercentValues(true);
        typeChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        typeChart.getDescription().g(false);
        typeChart.setExtraOffsets(5, 10, 5, 5);

        typeChart.setDragDecelerationFrictionCoef(0.95f);

        typeChart.setDrawHoleEnabled(true);
        typeChart.setDrawCenterText(true);

        // The centre shows the total count followed by the localized unit string; a total of 12
        // shows "12" followed by that unit.
        typeChart.setCenterText(String.valueOf(stats.getTotalCount())+getString(R.string.unit_times));  //设置环的内部文本说明

        typeChart.setCenterTextSize(10);

        //饼状图可旋转
        typeChart.setRotationEnabled(true);

        typeChart.getLegend().g(false);//隐藏

        // entry label styling
        typeChart.setDrawEntryLabels(false);  //不添加labels
        typeChart.setTouchEnabled(false);

        //添加数据
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Entries are added in a fixed order that must match the colour list below; a type with a
        // zero count still takes a slot in that list.
        entries.add(new PieEntry(stats.getRunCount(), "run"));
        entries.add(new PieEntry(stats.getWalkCount(), "walk"));
        entries.add(new PieEntry(stats.getRideCount(), "ride"));
        entries.add(new PieEntry(stats.getRopeCount(), "rope"));
        entries.add(new PieEntry(stats.getSitUpCount(), "situp"));


        PieDataSet dataSet = new PieDataSet(entries, "sport type");

        dataSet.i(false);//隐藏百分比文本
        dataSet.b1(3f);  //item之间的空隙
        dataSet.R0(new w71(0,40));
        //设置选择部分出来的半径

        int borderWidth = 5;
        dataSet.a1(borderWidth);
        ArrayList<Integer> colors = new ArrayList<>();
        // Colour i is applied to entry i: blue for run, green for walk, yellow for ride, orange
        // for rope and red for sit-up.
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        dataSet.O0(colors);

        //配置文本样式
        qo data = new xy1(dataSet);
        data.u(new sx1());
        data.t(false);

        // Setting the data replaces any previous week's slices; the following call with null is
        // marked as undoing all highlights.
        typeChart.setData(data);
        // undo all highlights
        typeChart.q(null);
        typeChart.invalidate();
    }


    /**
     * Finds the five charts and wires each to its model series. Bar charts clear themselves on a
     * null or empty list, while the line and pie charts redraw whenever a new value arrives.
     */
    private void initCharts(){
        stepsChart = findViewById(R.id.chart_steps);
        //设置图表数据
        model.getStepDatas().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> dateValues) {
                // A null or empty list clears the chart instead of keeping the previous week's
                // bars.
                if(dateValues!=null && dateValues.size()>0){
                    LogUtil.e("xlk getStepsWeekValues size = "+dateValues.size());
                    List<SportBarItem> values = new ArrayList<>();
                    for(int i=0;i<dateValues.size();i++){
                        DateValue dateValue = dateValues.get(i);
                        // Each day's value string is parsed to an int; a non-numeric value throws
                        // NumberFormatException.
                        SportBarItem value = new SportBarItem(dateValue.getDate(),Integer.parseInt(dateValue.getValue()));
                        values.add(value);
                    }
                    // Expects the step target LiveData to already hold a numeric string when step
                    // data arrives, since it is read directly rather than observed.
                    int stepTarget = Integer.parseInt(model.getStepTarget().getValue());
                    stepsChart.setData(values,stepTarget);
                } else {
                    stepsChart.clearData();
                }
            }
        });

        durationChart = findViewById(R.id.chart_sport_dura);
        // Duration and calorie charts both use mode 0 before receiving any data.
        durationChart.setMode(0);
        //设置图表数据
        model.getTimeList().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> dateValues) {
                // Days are converted in list order, keeping each date with its parsed seconds for
                // the bar's label.
                if(dateValues != null && dateValues.size()>0){
                    List<SportBarItem> yValues = new ArrayList<>();
                    for(int i=0;i<dateValues.size();i++) {
                        DateValue dateValue = dateValues.get(i);
                        SportBarItem value = new SportBarItem(dateValue.getDate(),
                                Integer.parseInt(dateValue.getValue()));
                        yValues.add(value);
                    }
                    if(yValues.size()>0){
                        durationChart.setData(yValues);
                    }

                } else {
                    durationChart.clearData();
                }
            }
        });

        calorieChart = findViewById(R.id.chart_sport_calorie);
        calorieChart.setMode(0);
        //设置图表数据
        model.getCalorieDatas().observe(this, new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> dateValues) {
                // Same conversion as the duration chart, with calories as the bar values.
                if(dateValues != null && dateValues.size()>0){
                    List<SportBarItem> yValues = new ArrayList<>();
                    for(int i=0;i<dateValues.size();i++) {
                        DateValue dateValue = dateValues.get(i);
                        SportBarItem value = new SportBarItem(dateValue.getDate(),Integer.parseInt(dateValue.getValue()));
                        yValues.add(value);
                    }
                    if(yValues.size()>0){
                        calorieChart.setData(yValues);
                    }
                } else {
                    calorieChart.clearData();
                }

            }
        });

        testChart = findViewById(R.id.chart_test_all);
        //设置测试趋势图数据
        model.getTestSeries().observe(this, new Observer<List<SportReportWeekModel.SeriesData>>() {
            @Override
            public void onChanged(List<SportReportWeekModel.SeriesData> seriesDatas) {
                drawTestLineChart(seriesDatas);
            }
        });

        typeChart = findViewById(R.id.chart_type_count);
        //运动类型图例
        TextView tvLegendRun = findViewById(R.id.tv_type_legend_run);
        TextView tvLegendWalk = findViewById(R.id.tv_type_legend_walk);
        TextView tvLegendRide = findViewById(R.id.tv_type_legend_ride);
        TextView tvLegendSkip = findViewById(R.id.tv_type_legend_rope);
        TextView tvLegendSitUp = findViewById(R.id.tv_type_legend_situp);
        //设置饼状图图例及数据
        model.getSummary().observe(this, new Observer<SportTypeSummary>() {
            @Override
            public void onChanged(SportTypeSummary stats) {
                drawTypePieChart(stats);
                tvLegendRun.setText(getString(R.string.sport_report_sport_type_legend_run,String.valueOf(stats.getRunCount())));
                tvLegendWalk.setText(getString(R.string.sport_report_sport_type_legend_walk,String.valueOf(stats.getWalkCount())));
                tvLegendRide.setText(getString(R.string.sport_report_sport_type_legend_ride,String.valueOf(stats.getRideCount())));
                tvLegendSkip.setText(getString(R.string.sport_report_sport_type_legend_rope,String.valueOf(stats.getRopeCount())));
                tvLegendSitUp.setText(getString(R.string.sport_report_sport_type_legend_situp,String.valueOf(stats.getSitUpCount())));
            }
        });

    }

    /**
     * Returns the length of the longest series in the list, found by a linear scan starting from
     * the first element.
     */
    public int getMaxSeriesSize(List<SportReportWeekModel.SeriesData> list){

        // The first series sets the starting maximum, so the list must be non-empty or get(0)
        // throws.
        int maxSize = list.get(0).getValues().size();
        for(int i=1;i<list.size();i++){
            SportReportWeekModel.SeriesData seriesData = list.get(i);
            int num = seriesData.getValues().size();
            maxSize = num  > maxSize? num:maxSize;
        }
        return maxSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews and initCharts, which call findViewById.
        setContentView(R.layout.activity_sport_report_week);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp)getApplication();

        // ViewModelProvider scoped to this activity returns the same model across configuration
        // changes, so requested data survives a rotation.
        model = new ViewModelProvider(this).get(SportReportWeekModel.class);

        // These extras must be read before bindViews, which uses reportId and entryType to set
        // visibility and startDate for the initial date text.
        startDate = getIntent().getStringExtra("start");//yyyyMMdd
        reportId = getIntent().getStringExtra("id");
        entryType = getIntent().getIntExtra("entry",0);
        bindViews();
        //图表
        initCharts();
        // Only the exact empty id skips the request. A null start falls back to a fixed start
        // string, and a null id is sent as -1; a non-numeric id string makes parseInt throw.
        if(!"".equals(reportId)){
            model.requestReport(app,
                    app.getCurUser().getFocusWatch().getEid(),
                    app.getCurUser().getEid(),
                    startDate == null?"20000101":startDate,
                    reportId != null?Integer.parseInt(reportId):-1);
        }

    }
}
