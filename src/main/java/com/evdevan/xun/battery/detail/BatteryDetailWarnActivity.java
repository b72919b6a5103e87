/*
 * Shows one watch's battery detail from a usage record and a reference time passed in the Intent.
 * onCreate gets an activity-scoped BatteryDetailViewModel, binds views and observers, then asks
 * the ViewModel to parse the record. Posted LiveData values drive the screen-on text, tab
 * highlighting, the adapter's list and the battery line chart. The chart's x axis counts 15-minute
 * slots starting two hours before the reference time, computed by minutesBetween. Cards open the
 * operation-mode screen or one of three app-manager screens chosen from the watch config.
 */
package com.evdevan.xun.battery.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.welderex.wear.BatteryLevelPoint;
import com.welderex.wear.ff;
import com.welderex.wear.g41;
import com.welderex.wear.jt0;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppControl.activitys.WatchAppControlV2Activity;
import com.evdevan.xun.activitys.AppManagerActivity;
import com.evdevan.xun.activitys.AppManagerTwoActivity;
import com.evdevan.xun.battery.customview.BatteryListAdapter;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 电池详情页
 * **/
public class BatteryDetailWarnActivity extends AppCompatActivity {
    private BralalorApp app;
    private WatchData watchData;

    private TextView screenOnTimeText;
    private TextView tabAllText;
    private TextView tabHardwareText;
    private TextView tabAppText;
    private CardView listCard;
    private RecyclerView recyclerView;

    private BatteryDetailViewModel viewModel;

    /**
     * One usage record as JSON, read from the "content" extra and handed to loadFromContent.
     */
    private String contentJson;
    /**
     * Reference time from the "time" extra. The chart window starts two hours before it, and it
     * must be set before any chart drawing.
     */
    private String timeStamp;


    /**
     * Drops leading points that fall before the chart window. It relies on the list being sorted
     * oldest-first, as the ViewModel does before posting, so it can stop at the first point inside
     * the window.
     */
    private void trimBatteryList(List batList){
        while(minutesBetween(timeStamp,((BatteryLevelPoint)batList.get(0)).getTime()) < 0){
            batList.remove(0);
        }
    }

    /**
     * Builds the left x-axis label from the device clock minus two hours, not from timeStamp. The
     * time goes through the yyyyMMddHHmmssSSS form, is parsed back by TimeUtil, and is reformatted
     * with the resource pattern.
     */
    private String formatStartTime(){
        // 获取两个小时前的时间戳
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -2);
        String twoHoursAgo = formatter.format(calendar.getTime());

        // 将时间戳转换为Date对象
        Date date = TimeUtil.getDataFromTimeStamp(twoHoursAgo);

        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.battery_level_time_format), Locale.getDefault());

        // 将Date对象转换为指定格式的时间字符串
        return sdf.format(date);
    }

    /**
     * Returns the 15-minute slot of endTime counted from two hours before startTime. The variable
     * names are crossed, so durationMillis is end minus shifted start. For example, endTime equal
     * to startTime gives 120 / 15 = 8, and endTime three hours before startTime gives -60 / 15 =
     * -4, which trimBatteryList treats as outside the window.
     */
    private int minutesBetween(String startTime,String endTime){
        Date start = parseShiftedDate(startTime);
        Date end = TimeUtil.getDataFromTimeStamp(endTime);

        // 将Date对象转换为Calendar对象
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(end);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(start);

        // 计算两个时间的毫秒数差
        long durationMillis = startCalendar.getTimeInMillis() - endCalendar.getTimeInMillis();

        // 将毫秒数转换为15分钟为一个单位的数量
        long durationInMinutes = durationMillis / (60 * 1000);
        float div = durationInMinutes / 15.0f;
        // Rounds to the nearest slot, with Math.round rounding halves up. For example, -7 minutes
        // gives -0.47, which rounds to 0, while -8 minutes gives -0.53, which rounds to -1.
        return Math.round(div);
    }

    /**
     * Input is in seconds, and leftover seconds are dropped. For example, 5400 gives 1 hour 30
     * minutes, and 59 gives 0 minutes.
     */
    private String formatDuration(int duration) {
        int minutes = duration/60;
        int hours = minutes / 60;
        minutes = minutes % 60;

        if (hours == 0) {
            // 只有分钟
            return minutes + getString(R.string.unit_minute);
        } else {
            // 有小时和分钟
            return hours + getString(R.string.unit_hour) + minutes + getString(R.string.unit_minute);
        }
    }

    /**
     * Moves the parsed time back two hours, which is the start of the chart window.
     */
    private Date parseShiftedDate(String timeStamp){
        Date temp = TimeUtil.getDataFromTimeStamp(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(temp);
        calendar.add(Calendar.HOUR_OF_DAY,-2);
        return calendar.getTime();
    }

    private void drawChart(List batList){
        LineChart mChart = (LineChart)findViewById(R.id.chart);
        // 设置图表背景颜色为白色
        mChart.setBackgroundColor(Color.WHITE);

        // 禁用图表描述
        mChart.getDescription().g(false);

        // 图标无数据时显示的文本
        mChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));

        // 图标禁止触摸放大缩小
        mChart.setTouchEnabled(false);

        // 绘制网格背景
        mChart.setDrawGridBackground(true);

        // 设置是否可以进行捏合缩放
        mChart.setPinchZoom(true);

        // 禁用右边的次轴
        mChart.getAxisRight().g(false);

        //legend 是关于折线信息的区域
        mChart.getLegend().g(false);

        mChart.setBackgroundColor(Color.WHITE);

        // 设置网格背景为false
        mChart.setDrawGridBackground(false);

        // The axis extent is the slot index of the current local time, so the x axis spans from
        // the window start to now.
        final int xMax = minutesBetween(timeStamp,TimeUtil.getTimeStampLocal());
        LogUtil.e("xxxx xMax = "+xMax);

        XAxis xAxis = mChart.getXAxis();

        xAxis.l(10f, 10f, 0f);

        xAxis.L(xMax);

        xAxis.M(0f);

        // X轴的位置，不设置默认是在上方
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);

        xAxis.T(10);

        // x轴文字颜色
        xAxis.h(getResources().getColor(R.color.app_score_color));

        // 设置字号
        xAxis.i(10f);

        // 设置自定义X轴坐标显示格式
        xAxis.X(new jt0() {
            @Override
            public String b(float x, ff axisBase) {
                LogUtil.e("xAxis x = "+x);
                // 设置要显示的x坐标
                if (x == (xMax/10f)*1f) {
                    return formatStartTime(); // 在这里创建自定义时间字符串并返回
                } else if (x == (xMax/10f)*9f) {
                    return getString(R.string.battery_detail_xaxis_now);
                }
                // 隐藏其他的坐标值
                return "";
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.l(10f, 10f, 0f);

        leftAxis.L(100f);

        leftAxis.M(0f);

        leftAxis.T(6);

        // y轴文字颜色
        leftAxis.h(getResources().getColor(R.color.app_score_color));

        // 设置字号
        leftAxis.i(12f);

        // 设置自定义Y轴坐标显示格式
        leftAxis.X(new jt0() {
            @Override
            public String b(float x, ff axisBase) {
                // 返回格式化后的Y轴坐标值
                return (int) x + "%";
            }
        });

        //向折线中添加数据
        List values = new ArrayList();

        // Trimming must run before reading the first point, so that it is the earliest point
        // inside the window.
        trimBatteryList(batList);

        //加入数据前间隔的时间
        BatteryLevelPoint temp = (BatteryLevelPoint)batList.get(0);
        // Fills slots 0 up to the first point's slot with the first point's level, so the line
        // starts at the left edge. For example, a first point in slot 2 adds entries at x 0 and 1.
        int startLast = minutesBetween(timeStamp,temp.getTime());
        for(int k = 0;k < startLast;k++){
            values.add(new Entry(k, temp.getLevel()));
        }

        for (int j = 0; j < batList.size(); j++) {
            temp = (BatteryLevelPoint)batList.get(j);
            String time = temp.getTime();
            // Each point is placed at its own slot index. Points that share a slot produce several
            // entries with the same x.
            int delta = minutesBetween(timeStamp,time);
            values.add(new Entry(delta, temp.getLevel()));
        }

        LineDataSet lineDataSet;
        // When the chart already holds a g41 whose f() is positive, its first data set from e(0)
        // is given the new values and refreshed. Otherwise a new styled LineDataSet is wrapped in
        // a g41 and set on the chart.
        if(mChart.getData() != null &&
                ((g41)mChart.getData()).f() > 0){
            lineDataSet = (LineDataSet)((g41)mChart.getData()).e(0);
            lineDataSet.X0(values);
            lineDataSet.K0();
            ((g41)mChart.getData()).s();
            mChart.w();
        }else{
            lineDataSet = new LineDataSet(values,"");
            lineDataSet.M0(YAxis.AxisDependency.LEFT);
            lineDataSet.t(false);
            lineDataSet.i(false);
            lineDataSet.N0(getResources().getColor(R.color.battery_detail_chart_line_color));
            lineDataSet.A0(true);
            lineDataSet.d1(getDrawable(R.drawable.shape_fade_blue));

            lineDataSet.k1(false); //是否显示圆点圆圈
            lineDataSet.l1(false);
            lineDataSet.e1(1f);
            lineDataSet.Q0(1f);
            g41 lineData = new g41((lineDataSet));
            mChart.setData(lineData);
        }

    }

    /**
     * 绑定组件
     * **/
    private void bindViews(){
        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        screenOnTimeText = (TextView)findViewById(R.id.tv_screenon_time);

        tabAllText = (TextView)findViewById(R.id.tv_tab_all);
        tabAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs only post an index, and the tabSelection observer below restyles the tabs
                // and swaps the adapter's list.
                viewModel.getTabSelection().postValue(0);
            }
        });
        tabHardwareText = (TextView)findViewById(R.id.tv_tab_hardware);
        tabHardwareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getTabSelection().postValue(1);
            }
        });
        tabAppText = (TextView)findViewById(R.id.tv_tab_app);
        tabAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getTabSelection().postValue(2);
            }
        });
        listCard = (CardView)findViewById(R.id.card_list);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the ViewModel's allUsage list object, which loadFromContent fills
        // in place later.
        BatteryListAdapter adapter = new BatteryListAdapter(this,viewModel.getAllUsage());
        recyclerView.setAdapter(adapter);

        CardView opModeCard = (CardView)findViewById(R.id.card_op_mode);
        opModeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryDetailWarnActivity.this,OperationSelectActivity.class);
                // The current mode is read from stored value "battery_cur_op_mode", with 3 used
                // when unset, and passed on as "cur_op".
                int curOp = app.getIntValue("battery_cur_op_mode",3);
                intent.putExtra("cur_op",curOp);
                startActivity(intent);
            }
        });

        CardView appManager = (CardView)findViewById(R.id.card_app_manager);
        appManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiDuStatCollect.onBaiDuStatHandlerById(BatteryDetailWarnActivity.this,10);
                // The config picks the screen: if the interval switch is on, AppManagerTwoActivity
                // opens. Otherwise manager type 0 opens AppManagerActivity, and any other type
                // opens WatchAppControlV2Activity with this watch's eid.
                if(app.getCurWatchConfigData().getSwitch_app_manager_time_interval()){
                    Intent intent = new Intent(BatteryDetailWarnActivity.this, AppManagerTwoActivity.class);
                    startActivity(intent);
                }else {
                    if(app.getCurWatchConfigData().getSwitch_app_manager_type() == 0){
                        Intent intent = new Intent(BatteryDetailWarnActivity.this, AppManagerActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(BatteryDetailWarnActivity.this, WatchAppControlV2Activity.class);
                        intent.putExtra("watchEid",watchData.getEid());
                        startActivity(intent);
                    }
                }
            }
        });

        CardView sleepCard = (CardView)findViewById(R.id.card_sleep_off);
        sleepCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //监听组件
        viewModel.getVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A false value hides the usage list and shows a zero duration.
                if(aBoolean != null){
                    if(aBoolean){
                        listCard.setVisibility(View.VISIBLE);
                    }else{
                        listCard.setVisibility(View.GONE);
                        screenOnTimeText.setText(formatDuration(0));
                    }
                }
            }
        });

        viewModel.getScreenTime().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer != null){
                    screenOnTimeText.setText(formatDuration(integer));
                }
            }
        });

        viewModel.getTabSelection().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer != null){
                    // Each case highlights one tab, clears the other two and points the adapter at
                    // the matching list. An index outside 0 to 2 changes nothing.
                    switch (integer){
                        case 0:{
                            tabAllText.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                            tabHardwareText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            tabAppText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            adapter.setList(viewModel.getAllUsage());
                        }break;
                        case 1:{
                            tabAllText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            tabHardwareText.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                            tabAppText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            adapter.setList(viewModel.getHardwareUsage());
                        }break;
                        case 2:{
                            tabAllText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            tabHardwareText.setBackgroundColor(getResources().getColor(R.color.transparent));
                            tabAppText.setBackground(getDrawable(R.drawable.shape_white_corner_5dp));
                            adapter.setList(viewModel.getAppUsage());
                        }break;
                    }
                }
            }
        });
        viewModel.getBatteryLevels().observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                LogUtil.e("getBatteryLevels size = "+list.size());
                // Redraws the chart each time a points list is posted, using the shared timeStamp
                // for the window.
                drawChart(list);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_detail_warn);
        StatusBarUtil.setStatusBarColor(BatteryDetailWarnActivity.this,R.color.schedule_no_class);
        app = (BralalorApp) getApplication();

        String eid = getIntent().getStringExtra("watchEid");
        watchData = app.getCurUser().queryWatchDataByEid(eid);

        // NewInstanceFactory creates the ViewModel through its no-argument constructor, scoped to
        // this activity.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(BatteryDetailViewModel.class);

        contentJson = getIntent().getStringExtra("content");
        timeStamp = getIntent().getStringExtra("time");
        // Observers are attached in bindViews before loading, and bindViews needs viewModel
        // already set, so the order of these three steps matters.
        bindViews();
        viewModel.loadFromContent(app,contentJson);
    }
}
