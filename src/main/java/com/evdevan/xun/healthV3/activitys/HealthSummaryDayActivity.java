/*
 * Shows one day's activity summary for the user's focused watch. It has progress rings and totals
 * for steps, movement and exercise, an hourly step bar chart, a movement bar view and an exercise
 * bar chart. The view model holds every value as LiveData, and the observers registered in
 * setupViews render them, so a reload only has to be triggered. selectedDate, a yyyyMMdd key, is
 * the shared state: the previous/next buttons and the date dialog rewrite it, clear the charts,
 * reset the view model and reload for the new key. The first load of the day's data happens only
 * after the cloud sport-permission check in checkSportAuth passes.
 */
package com.evdevan.xun.healthV3.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.BarData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.BarDataSet;
import com.welderex.wear.DateValue;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.health.monitor.StepSettingActivity;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryDayViewModel;
import com.evdevan.xun.healthV3.views.ExeciseAdviceDialog;
import com.evdevan.xun.healthV3.views.MovementBarView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CircleBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HealthSummaryDayActivity extends AppCompatActivity {
    /**
     * Created in onCreate before setupViews, because every observer and click handler registered
     * there reaches the view model through this field.
     */
    HealthSummaryDayViewModel viewModel;

    /**
     * Every path that goes through this finish sets RESULT_OK before closing, so the caller sees
     * OK. This includes the back icon and the case where a user declines the permission dialog.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    BralalorApp app;
    /**
     * Key of the day being shown, in yyyyMMdd form. formatDisplayDate, toNextDay and toPreDay
     * parse it with that same pattern, and loadStepsByDate receives it unchanged.
     */
    String selectedDate;
    private BarChart stepChart;
    private MovementBarView movementView;
    private BarChart exerciseChart;
    /**
     * Shown or hidden only by drawStepChart, based on the largest hourly step value.
     */
    private ConstraintLayout stepNoDataLayout;
    private ConstraintLayout exerciseNoDataLayout;
    private TextView dateText;
    private ImageView preButton;
    private ImageView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: app and viewModel must exist before setupViews registers observers
        // and listeners. initCharts then assigns the chart fields that the draw methods use.
        // LiveData delivers values only once the activity is started, so the charts are ready
        // before any observer draws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_summary_day);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));

        app = (BralalorApp) getApplication();
        viewModel = new ViewModelProvider(this).get(HealthSummaryDayViewModel.class);
        selectedDate = TimeUtil.getDay();
        // 初始化UI
        setupViews();
        initCharts();
        loadSummary();
        checkSportAuth();
    }

    /**
     * Builds the header text, which is the month number, the month string resource, the day number
     * and the day string resource. Calendar months are 0-based, so a month index of 2 is shown as
     * 3.
     */
    private String formatDisplayDate() {
        // 从selectedDate(yyyyMMdd)格式化为用于显示的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = format.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH) + 1; // 月从0开始
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            // A selectedDate that cannot be parsed becomes an unchecked exception here. toNextDay
            // and toPreDay instead log the error and keep the old key.
            throw new RuntimeException(e);
        }
    }
    /**
     * Asks the cloud for the "sport" permission of the focused watch. When the callback arrives,
     * it rechecks locally through isSportAuthorised and ignores the result code and reason it was
     * handed. This is the only place the initial day's load starts.
     */
    private void checkSportAuth() {
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),
                "sport", app, new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int result, String reason) {
                        if(!PersonalAuth.isSportAuthorised(app,app.getCurUser().getFocusWatch().getEid())){
                            // Only an admin of the watch gets the dialog that can grant access. A
                            // non-admin just sees a notice, and no data is loaded for them.
                            if(app.isMeAdmin(app.getCurUser().getFocusWatch())){
                                PersonalAuth.showSportAuthorisedDialog(HealthSummaryDayActivity.this,
                                        app,
                                        app.getCurUser().getEid(),
                                        app.getCurUser().getFocusWatch().getEid(),
                                        new PersonalAuth.DialogClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // A choice of 1 loads the selected day. Any other
                                                // choice closes the screen, which still returns
                                                // RESULT_OK through finish.
                                                if(which == 1){
                                                    viewModel.loadStepsByDate(app, app.getCurUser().getFocusWatch().getEid(), selectedDate);
                                                }else{
                                                    HealthSummaryDayActivity.this.finish();
                                                }
                                            }
                                        });
                            }else{
                                PersonalAuth.showSportAuthorisedNotAdminDialog(HealthSummaryDayActivity.this,app);
                            }
                        }else{
                            viewModel.loadStepsByDate(app, app.getCurUser().getFocusWatch().getEid(), selectedDate);
                        }

                    }
                });
    }


    private void setupViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        CircleBarView cv_step = findViewById(R.id.cv_step);
        CircleBarView cv_motion = findViewById(R.id.cv_motion);
        CircleBarView cv_practice = findViewById(R.id.cv_practice);
        TextView tv_step = findViewById(R.id.tv_step);
        TextView tv_step_target = findViewById(R.id.tv_step_target);
        TextView tv_motion = findViewById(R.id.tv_motion);
        TextView tv_practice = findViewById(R.id.tv_practice);
        TextView tv_step_count = findViewById(R.id.tv_step_count);
        TextView tv_step_calorie = findViewById(R.id.tv_step_calorie);
        TextView tv_step_distance = findViewById(R.id.tv_step_distance);
        TextView tv_movement_duration = findViewById(R.id.tv_movement_duration);
        TextView tv_execise_duration = findViewById(R.id.tv_execise_duration);
        LinearLayout ly_practice_data = findViewById(R.id.ly_practice_data);
        ConstraintLayout ly_execise = findViewById(R.id.ly_execise);
        // LiveData观察者
        viewModel.getSteps().observe(this, step -> {
            if (step.equals("0")) {
                step = "--";
            }
            tv_step.setText(step + " /");
            tv_step_count.setText(step);
        });
        // The step ring is recalculated only when the target changes. It reads the current step
        // value, so the ring reflects steps only if they were posted before the target. Example:
        // 4000 steps against a target of 8000 gives 4000 / 8000 × 100 = 50.
        viewModel.getStepTarget().observe(this, stepTarget -> {
            tv_step_target.setText(stepTarget);
            //更新圆圈
            float totalNum;
            // With no target, or the "--" placeholder, the ring falls back to a target of 8000.
            // Any other text must parse as a number.
            if (stepTarget == null || stepTarget.equals("--")){
                totalNum = 8000;
            }else{
                totalNum = Float.parseFloat(stepTarget);
            }
            String curNnum = viewModel.getSteps().getValue();
            if(curNnum != null && !curNnum.equals("--")){
                float  curNnumInt = Float.parseFloat(curNnum);

                cv_step.setProgressNum(curNnumInt / totalNum * 100);
            } else{
                cv_step.setProgressNum(0);
            }
        });
        viewModel.getCalories().observe(this, calorie -> {
            if (calorie.equals("0")) {
                calorie = "--";
            }
            tv_step_calorie.setText(calorie);
        });
        // Distance arrives formatted with two decimals, so the empty value to replace is "0.00"
        // rather than "0".
        viewModel.getDistance().observe(this, distance -> {
            if (distance.equals("0.00")) {
                distance = "--";
            }
            tv_step_distance.setText(distance);
        });
        // Movement progress is measured against a fixed 12. For example, a value of 6 gives 6 / 12
        // × 100 = 50, and "--" resets the ring to 0.
        viewModel.getMovementDuration().observe(this, motion -> {
            if (motion.equals("0")) {
                motion = "--";
            }
            tv_motion.setText(motion + " /");
            tv_movement_duration.setText(motion);
            if(!motion.equals("--")){
                float  curNnumInt = Float.parseFloat(motion);
                cv_motion.setProgressNum(curNnumInt / 12 * 100);
            } else{
                cv_motion.setProgressNum(0);
            }
        });
        WatchData mWatch = app.getCurUser().getFocusWatch();
        // When the device config for this watch type, version and serial bans motion exercise, all
        // three exercise views are hidden: the ring, its data row and the chart section. The
        // config is looked up again for each view.
        cv_practice.setVisibility(app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_ban_motion_exercise() ? View.GONE :View.VISIBLE);
        ly_practice_data.setVisibility(app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_ban_motion_exercise() ? View.GONE :View.VISIBLE);
        ly_execise.setVisibility(app.getConfigFormDeviceType(mWatch.getDeviceType(), mWatch.getVerCur(), mWatch.getMachSn()).getSwitch_ban_motion_exercise() ? View.GONE :View.VISIBLE);
        // Exercise progress is measured against a fixed 30. For example, 15 gives 15 / 30 × 100 =
        // 50.
        viewModel.getExerciseDuration().observe(this, exercise -> {
            if (exercise.equals("0")) {
                exercise = "--";
            }
            tv_practice.setText(exercise + " /");
            tv_execise_duration.setText(exercise);
            if(!exercise.equals("--")){
                float  curNnumInt = Float.parseFloat(exercise);

                cv_practice.setProgressNum(curNnumInt / 30 * 100);
            } else{
                cv_practice.setProgressNum(0);
            }
        });
        dateText = findViewById(R.id.tv_date);
        // 显示当前日期
        dateText.setText(formatDisplayDate());

        preButton = findViewById(R.id.iv_pre);
        preButton.setOnClickListener(v -> toPreDay());
        nextButton = findViewById(R.id.iv_next);
        nextButton.setOnClickListener(v -> toNextDay());
        LinearLayout ly_date = findViewById(R.id.date_ly);

        // Tapping the date opens a picker. Its month arrives 1-based, which is why toDateKey
        // subtracts 1 before building the key.
        ly_date.setOnClickListener(view -> {
            DateSelectDialog dialog = new DateSelectDialog(HealthSummaryDayActivity.this);
            dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(int year, int month, int day) {
                    // The header is built directly from the picked numbers, using the same
                    // month/day resource format as formatDisplayDate.
                    String displayDate = month + getString(R.string.month) + day + getString(R.string.day);
                    dateText.setText(displayDate);
                    selectedDate = toDateKey(year, month, day);
                    if(!selectedDate.equals(TimeUtil.getDay())){
                    }
                    // Order of the reset: clear the charts, reset the view model values, and set
                    // all three rings to 0. Only then is the new day requested, so values from the
                    // previous day do not stay on screen while the load runs.
                    clearCharts();
                    viewModel.resetValues();
                    cv_step.setProgressNum(0);
                    cv_motion.setProgressNum(0);
                    cv_practice.setProgressNum(0);
                    viewModel.loadStepsByDate(app, app.getCurUser().getFocusWatch().getEid(), selectedDate);
                }
            });
            dialog.init();
            dialog.show();
            // The current key is passed in after init and show.
            dialog.setSelectedDate(selectedDate);
        });

        // LiveData观察者
        viewModel.getStepHourlyList().observe(this, stepHourlyList -> {
            if (stepHourlyList.size() > 0) {
                drawStepChart(stepHourlyList);
            }
        });

        viewModel.getMovementList().observe(this, movementModeList -> {
            drawMovementBars(movementModeList);
        });

        // An empty exercise list is likewise skipped. drawExerciseChart is reached only with at
        // least one entry.
        viewModel.getExerciseList().observe(this, exerciseList -> {
            if (exerciseList.size() > 0) {
                drawExerciseChart(exerciseList);
            }
        });
        ImageView  iv_execise = findViewById(R.id.iv_execise_i);
        iv_execise.setOnClickListener(view -> {
            showExeciseAdvice();
        });

        ImageView iv_setting = findViewById(R.id.iv_setting);
        // Registered while onCreate is still running, which the Activity Result API requires
        // before the activity is started. The launcher is shared by the settings and menu icons.
        ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only result code 41 is accepted. Posting the new target runs the target
                    // observer, which redraws the step ring against the new value. If the intent
                    // has no "target" extra, 8000 is used.
                    if (result.getResultCode() == 41) {
                        Intent data = result.getData();
                        if (data != null) {
                            int targetStep = data.getIntExtra("target", 8000);
                            viewModel.getStepTarget().postValue(String.valueOf(targetStep));
                        }
                    }
                }
        );

        // Sends the current target only when it is numeric, so "--" or null is never parsed. The
        // watch eid is always included.
        iv_setting.setOnClickListener(view -> {
            Intent intent = new Intent(HealthSummaryDayActivity.this, StepSettingActivity.class);
            if (viewModel.getStepTarget().getValue() != null &&
                    !viewModel.getStepTarget().getValue().equals("--")) {
                intent.putExtra("target", Integer.parseInt(viewModel.getStepTarget().getValue()));
            }
            intent.putExtra("eid", app.getCurUser().getFocusWatch().getEid());
            settingLauncher.launch(intent);
        });
        ImageView  iv_menu = findViewById(R.id.iv_menu);
        // Opens the same step settings screen with the same extras as the settings icon.
        iv_menu.setOnClickListener(view -> {
            Intent intent = new Intent(HealthSummaryDayActivity.this, StepSettingActivity.class);
            if (viewModel.getStepTarget().getValue() != null &&
                    !viewModel.getStepTarget().getValue().equals("--")) {
                intent.putExtra("target", Integer.parseInt(viewModel.getStepTarget().getValue()));
            }
            intent.putExtra("eid", app.getCurUser().getFocusWatch().getEid());
            settingLauncher.launch(intent);
        });
    }

    /**
     * Only resets the hourly entries. The day's data itself is requested later, from
     * checkSportAuth.
     */
    private void loadSummary() {
        viewModel.resetHourlyEntries();
    }

    private void showExeciseAdvice(){
        ExeciseAdviceDialog adviceDialog = new ExeciseAdviceDialog(this);
        adviceDialog.show();

    }
    /**
     * One-time setup of the step chart. It runs from initCharts before any data arrives.
     */
    private void setupStepChart() {
         /**初始化chart表相关属性*/
        //设置chart表的背景色
        stepChart.setBackgroundColor(Color.WHITE);
        //设置是否显示表中的描述
        stepChart.getDescription().g(false);
        stepChart.setNoDataText("");
        //设置是否可以触摸
        stepChart.setTouchEnabled(false);

        //chart表格内是否有网格线
        stepChart.setDrawGridBackground(false);
        stepChart.setPinchZoom(true);

        YAxis leftAxis = stepChart.getAxisLeft();
        leftAxis.g(false);

        stepChart.getLegend().g(false);

        //底部预留边距
        stepChart.setExtraBottomOffset(10f);
    }
    /**
     * Returns the largest hourly step count. For example, [0, 120, 40] gives 120. The list must
     * not be empty, because element 0 is read first; drawStepChart is only called with a non-empty
     * list.
     */
    private int maxStepValue(List<Integer> item_steps) {
        int maxValue = (int) item_steps.get(0);;
        for (int i = 1; i < item_steps.size(); i++) {
            if ((int) item_steps.get(i) > maxValue) {
                maxValue = (int) item_steps.get(i);
            }
        }
        return maxValue;
    }

    /**
     * Redraws the hourly step chart. Each list position i becomes a bar at x = i, and the right
     * axis is scaled to the largest value. The chart data is either reused or created the first
     * time.
     */
    private void drawStepChart(List<Integer> item_steps) {

        XAxis xAxis = stepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴位置
        //设置x轴网格线
        xAxis.O(false);
        xAxis.N(true);
        //定义x轴的虚线
        xAxis.K(new DashPathEffect(new float[]{10, 10}, 0));
        float xLeft = -1;
        xAxis.M(xLeft);
        xAxis.L(25f);
        int chartTotalSum = 27;//x 轴的总数量 , 包括 0 和 26
        xAxis.T(chartTotalSum);
        xAxis.i(10f);//设置文字大小
        xAxis.h(getResources().getColor(R.color.gray_transparent_30));
        xAxis.S(getResources().getColor(R.color.card_manager_bg));

        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Logs every x value the chart asks to format.
                LogUtil.e("chart xAxis = "+value);

                // The value is cut to an int, so only positions 0, 6, 12, 18 and 24 get a time
                // label. Every other tick stays blank.
                switch ((int) value) {
                    case 0:
                        return "00:00";
                    case 6:
                        return "06:00";
                    case 12:
                        return "12:00";
                    case 18:
                        return "18:00";
                    case 24:
                        return "24:00";
                    default:
                        return "";
                }

            }
        });

        YAxis rightAxis = stepChart.getAxisRight();
        YAxis mLeftRight = stepChart.getAxisLeft();
        mLeftRight.g(false);
        mLeftRight.r0(0f);
        rightAxis.r0(0f);
        rightAxis.N(false);
        rightAxis.g(true);
        rightAxis.l(10f, 10f, 0f);
        rightAxis.S(getResources().getColor(R.color.gray_transparent_30));
        // 8 is a default for an empty list. The caller never passes one, so in practice max_y is
        // the largest hourly count.
        int max_y = 8;
        if(item_steps.size()>0){
            max_y = maxStepValue(item_steps);
        }
        rightAxis.L(max_y);
        rightAxis.M(0);
        int labelYtotalCnt = 5;
        // Five labels, evenly forced across the range that starts at 0 and ends at max_y.
        rightAxis.setLabelCount(labelYtotalCnt, true);
        rightAxis.i(10f);
        rightAxis.h(getResources().getColor(R.color.gray_transparent_30));
        rightAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Y labels drop any fraction by casting to int.
                return (int)value + "";
            }
        });
        List<BarEntry> yVals1 = new ArrayList<>();

        // Bars are placed by list index, not by any hour value stored in the data.
        for(int i = 0 ; i < item_steps.size() ; i++){
            yVals1.add(new BarEntry(i, item_steps.get(i)));
        }

        //开始渲染前的准备
        BarDataSet stepChartSet;
        // If the chart already holds at least one data set, the first one is cast to BarDataSet
        // and given the new entries. Otherwise a new BarDataSet tied to the right axis is built
        // and set on the chart.
        if (stepChart.getData() != null && stepChart.getData().f() > 0) {
            stepChartSet = (BarDataSet) stepChart.getData().e(0);
            stepChartSet.X0(yVals1);
            stepChartSet.K0();
            stepChart.getData().s();
            stepChart.w();
        } else {
            stepChartSet = new BarDataSet(yVals1, "");
            stepChartSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            stepChartSet.t(false);
            stepChartSet.i(false);
            //定义渲染图表的颜色
            stepChartSet.N0(getResources().getColor(R.color.xiaomi_theme_style_color));

            BarData stepData = new BarData(stepChartSet);
            stepData.y(0.4f);

            stepChart.setData(stepData);
        }
        // The no-data layout appears only when the largest hourly value is 0 or less, meaning a
        // day where every hour shows zero steps.
        if(max_y > 0){
            stepNoDataLayout.setVisibility(View.GONE);
        }else{
            stepNoDataLayout.setVisibility(View.VISIBLE);
        }
        stepChart.invalidate(); // 刷新chart
    }


    /**
     * One-time setup of the exercise chart. Besides the usual options, it reserves 20 on the left
     * and 10 on the right and bottom.
     */
    private void setupExerciseChart() {
         /**初始化chart表相关属性*/
        //设置chart表的背景色
        exerciseChart.setBackgroundColor(Color.WHITE);
        //设置是否显示表中的描述
        exerciseChart.getDescription().g(false);
        exerciseChart.setNoDataText("");
        //设置是否可以触摸
        exerciseChart.setTouchEnabled(false);

        //chart表格内是否有网格线
        exerciseChart.setDrawGridBackground(false);
        exerciseChart.setPinchZoom(true);

        YAxis leftAxis = exerciseChart.getAxisLeft();
        leftAxis.g(false);

        exerciseChart.getLegend().g(false);

        //X轴左侧预留多少边界值
        int xl_value = 20;
        exerciseChart.setExtraLeftOffset(xl_value);
        exerciseChart.setExtraRightOffset(10f);
        exerciseChart.setExtraBottomOffset(10f);
    }

    /**
     * Same scan as maxStepValue, but each value is a string parsed with Integer.parseInt. Every
     * value must be an integer string, and the list must not be empty.
     */
    private int maxExerciseValue(List<DateValue> exerciseList) {
        int maxValue = Integer.parseInt(exerciseList.get(0).getValue());;
        for (int i = 1; i < exerciseList.size(); i++) {
            if (Integer.parseInt(exerciseList.get(i).getValue()) > maxValue) {
                maxValue = Integer.parseInt(exerciseList.get(i).getValue());
            }
        }
        return maxValue;
    }
    /**
     * Redraws the exercise chart on a fixed 0–24 x range with five evenly forced labels, at 0, 6,
     * 12, 18 and 24. Bars are placed by list index.
     */
    private void drawExerciseChart(List<DateValue> exerciseList) {

        XAxis xAxis = exerciseChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴的显示位置
        //设置x轴表网格线
        xAxis.O(false);
        //设置 x 轴最小值
        float xLeft = 0;
        xAxis.M(xLeft);
        //设置 x 轴最大值
        xAxis.L(24f);
        //设置x轴标签显示的个数，并强制均分
        int chartTotalSum = 5;//x 轴的总数量 , 包括 0 和 24个 ,5的话间隔是 24/4个
        xAxis.setLabelCount(chartTotalSum, true);
        //x轴标签字体大小
        xAxis.i(12f);//设置文字大小
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

            // Same labelling as the step chart: only values that cut to 0, 6, 12, 18 or 24 get a
            // time label.
            xAxis.setValueFormatter(new AxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    switch ((int) value) {
                        case 0:
                            return "00:00";
                        case 6:
                            return "06:00";
                        case 12:
                            return "12:00";
                        case 18:
                            return "18:00";
                        case 24:
                            return "24:00";
                        default:
                            return "";
                    }
                }
            });

        YAxis rightAxis = exerciseChart.getAxisRight();
        // Stays 0 only for an empty list, which the observer never passes.
        int max_y = 0;
        if(exerciseList.size()>0){
            max_y = maxExerciseValue(exerciseList);
        }
        int yArea = 10;
        rightAxis.l(yArea, yArea, 0f);
        //最大值小于50时，Y轴上方再预留10
        if(max_y < 50){
            max_y += 10;
        }
        // Examples of the headroom: a maximum of 30 becomes 40, a maximum of 0 becomes 10, and a
        // maximum of 60 stays 60.
        rightAxis.L(max_y);
        rightAxis.M(0);
        int labelYtotalCnt = 5;
        rightAxis.T(labelYtotalCnt);  //y轴标签个数设置成5 个
        //坐标轴label字体大小
        rightAxis.i(12f);
        rightAxis.N(false);
        rightAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        rightAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int)value + "";
            }
        });

        List<BarEntry> yExVals = new ArrayList<>();

        for(int i = 0 ; i < exerciseList.size() ; i++){
            // Values are parsed again here, one bar per list entry, at x = i.
            int realT = Integer.parseInt(exerciseList.get(i).getValue());
            yExVals.add(new BarEntry(i, realT));
        }

        BarDataSet exerciseChartSet;
        // Same reuse-or-create logic as the step chart, with the exercise bar colour. No bar width
        // is set on the new data.
        if (exerciseChart.getData() != null &&
                exerciseChart.getData().f() > 0) {
            exerciseChartSet = (BarDataSet) exerciseChart.getData().e(0);
            exerciseChartSet.X0(yExVals);
            exerciseChartSet.K0();
            exerciseChart.getData().s();
            exerciseChart.w();
        } else {
            exerciseChartSet = new BarDataSet(yExVals, "");
            exerciseChartSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            exerciseChartSet.t(false);
            exerciseChartSet.i(false);
            exerciseChartSet.N0(getResources().getColor(R.color.health_execise_bar_color));
            BarData exerciseData = new BarData(exerciseChartSet);
            exerciseChart.setData(exerciseData);
        }

        exerciseChart.invalidate();// 刷新chart
    }
    /**
     * Hands the list to the custom view as it is. An empty list is passed on too.
     */
    private void drawMovementBars(List<Integer> movementModeList) {
        movementView.setData(movementModeList);
    }

    /**
     * Called before each reload for a new day, so no chart shows the old day while new data is
     * loading.
     */
    private void clearCharts() {
        stepChart.i();
        exerciseChart.i();
        movementView.clear();
    }
    /**
     * Takes a 1-based month. For example, month 3 is set as Calendar index 2 and formatted as "03"
     * in the MM position. Calendar is lenient by default, so a day beyond the month's end rolls
     * into the next month instead of failing.
     */
    private String toDateKey(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String temp = fmt.format(c.getTime());
        return  temp;
    }

    /**
     * Assigns every chart and no-data field before configuring the charts. Both setup methods and
     * all draw methods depend on these fields.
     */
    private void initCharts() {
        stepChart = findViewById(R.id.chart_step);
        movementView = findViewById(R.id.mb_movement);
        exerciseChart = findViewById(R.id.chart_excecise);
        stepNoDataLayout = findViewById(R.id.chart_step_no_data_layout);
        exerciseNoDataLayout = findViewById(R.id.chart_excecise_no_data_layout);
        setupStepChart();
        setupExerciseChart();
    }

    /**
     * Moves one day forward. If the selected day is already today, it returns without changing
     * anything, so the view never goes into the future.
     */
    private void toNextDay () {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = format.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if(TimeUtil.isTheSameDay(date, Calendar.getInstance().getTime())){
                return;
            }
            // Calendar.add carries the change across month and year ends, so the last day of a
            // month moves to the 1st of the next.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            selectedDate = format.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1; // 月从0开始
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String temp = month + getString(R.string.month) + day + getString(R.string.day);
            dateText.setText(temp);
            LogUtil.e("toNextDay : " + temp);
            // Same reset order as the date dialog. Here the rings are not zeroed directly.
            clearCharts();
            viewModel.resetValues();
            if(!selectedDate.equals(TimeUtil.getDay())){
            }
            viewModel.loadStepsByDate(app, app.getCurUser().getFocusWatch().getEid(), selectedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    /**
     * Moves one day back. Unlike toNextDay there is no lower limit. If the key cannot be parsed,
     * the error is only logged and the view stays on the current day.
     */
    private void toPreDay () {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = format.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            calendar.add(Calendar.DAY_OF_YEAR, -1);
            selectedDate = format.format(calendar.getTime());
            int month = calendar.get(Calendar.MONTH) + 1; // 月从0开始
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String temp = month + getString(R.string.month) + day + getString(R.string.day);
            LogUtil.e("toPreDay : " + temp);
            dateText.setText(temp);
            clearCharts();
            viewModel.resetValues();
            if(!selectedDate.equals(TimeUtil.getDay())){
            }
            // Reloads the day before, using the newly written key.
            viewModel.loadStepsByDate(app, app.getCurUser().getFocusWatch().getEid(), selectedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
