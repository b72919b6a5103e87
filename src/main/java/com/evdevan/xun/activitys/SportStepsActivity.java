/*
 * Shows a watch's step counts in two bar charts. One chart covers the last month and the other
 * breaks down a single day, alongside that day's total, target, distance and calories. onCreate
 * resolves the watch and builds the handler, fills the shared fields with default data, binds the
 * views, and draws both charts from those defaults. It then asks /v2/getDaySteps for the month
 * range and for today. Each reply is parsed into the shared fields, and a handler message (1 for
 * month, 2 for day) triggers the matching refresh. Tapping a month bar requests that bar's date,
 * which reloads only the day detail.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.welderex.wear.ChartEntry;
import com.welderex.wear.ChartEntry2;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ChartValueSelectedListener;
import com.welderex.wear.MessageCallback;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MyHandler;
import com.evdevan.xun.utils.ShareUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class SportStepsActivity extends NormalActivity {
    private WatchData watchData;
    private BarChart monthChart, dayChart;
    private TextView curStepText, targetText, dateText;

    private TextView unitText1, unitText2;
    private TextView titleText1, titleText2;
    private TextView valueText1, valueText2;

    /**
     * startDate is the same day one month back. selectedDate is the day the detail view describes
     * and starts as today.
     */
    private String startDate, today, selectedDate;
    private String targetLevel;
    /**
     * Day entries filled by Sport2Utils.parseCurDaysData and drawn by setBarChartLoadData; starts
     * with default data so the chart can draw before any reply.
     */
    private List curDaysData;
    private String monthJsonData;
    /**
     * Holds the server's totalkilometer and totalkilocalorie strings for the selected day; when
     * non-empty they replace the step-based estimates in refreshDetailView.
     */
    private Map summaryMap;

    private MyHandler handler;

    // type 0 requests the month overview, type 1 the detail of a single day
    private void requestSteps(String stime, String etime, int type) {
        JSONObject jObj = new JSONObject();
        jObj.put("eid", watchData.getEid());
        jObj.put("stime", stime);
        jObj.put("etime", etime);
        jObj.put("type", type);

        final String request = jObj.toJSONString();

        // stime and type are captured by the callback: type picks the parser and message, and for
        // a day request stime becomes the selected date.
        NetworkRequestUtils.getInstance(this).getNetWorkRequest(request, myApp.getNetService().getSid(), myApp.getToken(),
                ServerConfig.getInstance().getServerUrl()+"/v2/getDaySteps", new NetworkRequestUtils.OperationCallback() {
            @Override
            public void onFail(String result) {
                // A failure is only logged, so both charts keep their previous data.
                LogUtil.e("result:"+result);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result:"+result);

                if (type == 0){
                    parseMonthSteps(result);
                    handler.sendEmptyMessage(1);
                } else {
                    parseDaySteps(result, stime);
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Applies the shared chart settings, then queues a day refresh (2) and a month refresh (1) so
     * both charts show initData's defaults before any reply. Needs handler from initWatchData and
     * the chart views from initView.
     */
    private void initCharts() {
        Sport2Utils.initChartParms(monthChart);
        Sport2Utils.initChartParms(dayChart);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
    }

    /**
     * Finds the watch by the watchEid extra and creates the handler that sends message 1 to the
     * month chart and any other value to the day detail.
     */
    private void initWatchData() {
        String eid = getIntent().getStringExtra("watchEid");
        watchData = (WatchData) myApp.getCurUser().queryWatchDataByEid(eid);

        handler = new MyHandler(this, new MessageCallback() {
            @Override
            public void onCallback(int what) {
                if (what == 1) {
                    refreshMonthChart();
                } else {
                    refreshDetailView();
                }
            }
        });
    }

    /**
     * Only on code 0 does this walk result, then datajs, then the entry named by the date, then
     * its datalist. It stores the day's calorie and kilometer totals and refills curDaysData. For
     * date d the path is datajs[d].datalist. On any other code nothing changes, including
     * selectedDate, yet requestSteps still sends message 2, so the previous day is redrawn.
     */
    private void parseDaySteps(String result, String date) {
        if (Sport2Utils.getIntFromResult(result, "code") == 0) {
            selectedDate = date;
            String datas = (String)Sport2Utils.getStringFromResult(result,"datajs");
            String curList = (String)Sport2Utils.getStringFromResult(datas, date);
            datas = (String)Sport2Utils.getStringFromResult(curList, "datalist");
            summaryMap.put("totalkilocalorie", Sport2Utils.getStringFromResult(curList, "totalkilocalorie"));
            summaryMap.put("totalkilometer", Sport2Utils.getStringFromResult(curList, "totalkilometer"));

            Sport2Utils.parseCurDaysData(curDaysData, datas.toString());
        }
    }

    /**
     * On code 0 monthJsonData is replaced with the list extracted from result; otherwise the
     * earlier or default data stays.
     */
    private void parseMonthSteps(String result) {
        if (Sport2Utils.getIntFromResult(result, "code") == 0) {
            monthJsonData = Sport2Utils.parseSportMonthListByResult(result);
        }
    }

    /**
     * Draws the day chart from curDaysData and uses the total it returns for the step count and
     * for the distance and calorie estimates.
     */
    private void refreshDetailView() {
        LogUtil.e("SportStepsActivity   updateDetailChartView --- mSportCurDaysData = " + curDaysData);

        int curTotalSteps = Sport2Utils.setBarChartLoadData(this, curDaysData, dayChart);
        curStepText.setText(curTotalSteps+"");

        targetText.setText(getString(R.string.steps_target_step, targetLevel));
        dateText.setText(TimeUtil.getMonthDay(selectedDate));

        titleText2.setText(getString(R.string.sport_steps_detail_hint2));
        // Calories are estimated from the step total via StepsUtil.
        valueText2.setText(Integer.toString(StepsUtil.calcCalBySteps(myApp, String.valueOf(curTotalSteps))));
        unitText2.setText(getString(R.string.unit_kiloCard));

        // d is the estimated distance in meters. The formatted string is shown with its tail cut
        // off, two characters above 1000 and one between 0 and 1000, while the unit goes into
        // unitText1.
        double d = StepsUtil.calcMeterBySteps(myApp,String.valueOf(curTotalSteps));
        String mOfDisStr = StepsUtil.formatKiloByMeter(StepsUtil.calcMeterBySteps(myApp, String.valueOf(curTotalSteps)),getString(R.string.unit_kilometer),getString(R.string.unit_meter));
        if (d > 1000) {
            valueText1.setText(mOfDisStr.substring(0, mOfDisStr.length() - 2));
            valueText1.setVisibility(View.VISIBLE);
            valueText2.setVisibility(View.VISIBLE);
            unitText1.setText(getString(R.string.unit_kilometer));
        } else if (d > 0) {
            valueText1.setText(mOfDisStr.substring(0, mOfDisStr.length() - 1));
            valueText1.setVisibility(View.VISIBLE);
            valueText2.setVisibility(View.VISIBLE);
            unitText1.setText(getString(R.string.unit_meter));
        } else {
            valueText1.setVisibility(View.GONE);
            valueText2.setVisibility(View.GONE);
            unitText1.setText("--");
            unitText2.setText("--");
        }
        titleText1.setText(getString(R.string.ranks_kilo));

        // A non-empty server kilometer total overrides the step-based distance and its unit.
        if(summaryMap.get("totalkilometer") != null && !"".equals(summaryMap.get("totalkilometer"))){
                String disStr = (String)summaryMap.get("totalkilometer");
                String mOfDisUnit = getString(R.string.unit_kilometer);
                titleText1.setText(getString(R.string.ranks_kilo));
                valueText1.setText((String)summaryMap.get("totalkilometer"));
                unitText1.setText(getString(R.string.unit_kilometer));

        }

        // Likewise a non-empty server calorie total overrides the step-based calories.
        if(summaryMap.get("totalkilocalorie") != null && !"".equals(summaryMap.get("totalkilocalorie"))){
            String disStr = (String)summaryMap.get("totalkilocalorie");
            String mOfDisUnit = getString(R.string.unit_kiloCard);
            titleText2.setText(getString(R.string.sport_steps_detail_hint2));
            valueText2.setText((String)summaryMap.get("totalkilocalorie"));
            unitText2.setText(getString(R.string.unit_kiloCard));
        }
    }

    /**
     * Rebuilds the month chart: x labels come from the k field of monthJsonData and the bar
     * entries from the same data, with the zoom set from the label count.
     */
    private void refreshMonthChart() {
        LogUtil.e("SportStepsActivity  updateViewByResult --- mMonthJsonData = " + monthJsonData);
        ArrayList<ChartEntry> list = new ArrayList<>();
        String[] monthVals = Sport2Utils.parseXValsPageByLamin(monthJsonData, "k");
        list.addAll(Sport2Utils.parseYValsBarEntryMDataExt(monthJsonData));

        Sport2Utils.setBarchartZoomCount(monthChart, monthVals.length, 10);
        Sport2Utils.setBarChartValue("", monthVals, list, monthChart, true);
        // Passes the last label index. Only a bar with a positive value triggers a request, using
        // the date stored as the entry's data as both start and end, so empty days do nothing.
        Sport2Utils.setChartViewMoveClick(monthChart, monthVals.length - 1, new ChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {

            }

            @Override
            public void onValueSelected(ChartEntry2 chartEntry2, int i, ChartHighlight chartHighlight) {
                if (chartEntry2.getVal() > 0 ) {
                    String date = (String)chartEntry2.getData();
                    requestSteps(date, date, 1);
                }
            }
        });
    }

    private void initData() {
        // Calendar.MONTH is zero-based, hence the +1. add clamps the day when the earlier month is
        // shorter, so day 31 after a 30-day month becomes day 30.
        Calendar cal = Calendar.getInstance();
        cal.add(cal.MONTH, -1);
        startDate = TimeUtil.getNormalDateByYMD(cal.get(cal.YEAR),cal.get(cal.MONTH)+1,cal.get(cal.DATE));
        today = TimeUtil.getDay();
        selectedDate = today;

        Intent intent = getIntent();
        // The target arrives as a string from the caller and is only displayed through the
        // steps_target_step format.
        targetLevel = intent.getStringExtra("steps_target_level");

        curDaysData = new ArrayList();
        summaryMap = new HashMap();
        // Defaults let initCharts draw both charts before the network answers.
        curDaysData.addAll(Sport2Utils.initSportListByDefaultData());
        monthJsonData = Sport2Utils.initSportMonthListByDefaultData();
    }

    private void initView() {
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText(R.string.sport_step_name);

        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        monthChart = (BarChart) findViewById(R.id.chart1);
        dayChart = (BarChart) findViewById(R.id.chart2);
        curStepText = findViewById(R.id.sport_cur_step);
        targetText = findViewById(R.id.sport_target);
        dateText = findViewById(R.id.tv_detail_date);

        unitText1 = findViewById(R.id.tv_sport_message_unit1);
        unitText2 = findViewById(R.id.tv_sport_message_unit2);

        titleText1 = findViewById(R.id.tv_sport_message_title1);
        titleText2 = findViewById(R.id.tv_sport_message_title2);

        valueText1 = findViewById(R.id.tv_sport_message_value1);
        valueText2 = findViewById(R.id.tv_sport_message_value2);

        // Until a day reply arrives both value boxes are hidden with "--" units.
        titleText1.setText(getString(R.string.ranks_kilo));
        valueText1.setVisibility(View.GONE);
        unitText1.setText("--");
        titleText2.setText(getString(R.string.sport_steps_detail_hint2));
        valueText2.setVisibility(View.GONE);
        unitText2.setText("--");

        findViewById(R.id.iv_title_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_menu).setBackgroundResource(R.drawable.step_share);
        // Sharing renders all_layout into a local file via ShareUtil and hands it to the share
        // dialog with the title and link.
        findViewById(R.id.iv_title_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file = ShareUtil.getLocalShareFile((RelativeLayout)findViewById(R.id.all_layout));
                DialogUtil.shareLocalFileToPlat(SportStepsActivity.this, getString(R.string.sport_move_title), "http://www.watchshop.example/product_all.html", file);
            }
        });
    }

    /**
     * Results carrying request code 10104 are passed to the Tencent SDK so its flow can complete;
     * other codes reach only the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10104 ){
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    /**
     * Order matters. handler and watchData come first, then the defaults, then the views, because
     * initCharts needs the handler and the chart views and requestSteps reads watchData. The two
     * requests run independently, and each reply refreshes only its own view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_steps);
        initWatchData();
        initData();
        initView();
        initCharts();
        requestSteps(startDate, today, 0);
        requestSteps(today, today, 1);
    }
}
