/*
 * Fills chart views and fetches behaviour statistics, passing every result back through the
 * BehaviorStatCallback given at construction. bindLineChart plots one value per day for the last
 * seven days and then reports a CommonResponseInfo built from 0. bindRadarChart scales two
 * five-value attribute sets on a radar chart. requestStats asks a CloudApiClient for statistics
 * and forwards what arrives. Both paths end in dispatchStats or dispatchResponse, which hand the
 * data to the callback unchanged.
 */
package com.welderex.wear;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.view.View;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.Description;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.evdevan.xun.BehaviorManager.views.CustomRadarChart;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.utils.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BehaviorChartPresenter implements BehaviorStatPresenter {

    /**
     * Receives every result; it is fixed at construction, so all dispatches from one presenter
     * reach the same callback.
     */
    private final BehaviorStatCallback callback;
    /**
     * The simple class name, used as the prefix of the log line written when statistics arrive.
     */
    private final String tag = BehaviorChartPresenter.class.getSimpleName();

    public BehaviorChartPresenter(BehaviorStatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindLineChart(com.github.mikephil.newcharting.charts.LineChart lineChart, BehaviorStatInfo behaviorStatInfo) {

        // These are parallel lists: index k holds the date label and the chart point for x = k, so
        // the axis formatter can look up a label by its x value.
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<Entry> arrayList2 = new ArrayList<>();

        DateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
        Date date = new Date();
        // The loop counts down from 6 so the oldest day lands at x = 0 and today at x = 6. For i =
        // 6 the label is the date six days before now and the entry is Entry(0, value found for
        // that day).
        for (int i = 6; i >= 0; i--) {
            Date minusDays = BehaviorTaskUtils.minusDays(date, i);
            arrayList.add(simpleDateFormat.format(minusDays));
            arrayList2.add(new Entry(6 - i, BehaviorTaskUtils.findDayValue(minusDays, behaviorStatInfo.getWeekTask())));
        }

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setNoDataText("");
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        lineChart.g(2000);
        lineChart.setEnabled(false);
        lineChart.setClickable(false);
        lineChart.setSelected(false);
        lineChart.setLongClickable(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.P(true);
        xAxis.O(false);
        xAxis.K(new DashPathEffect(new float[]{10, 10}, 0));
        // Maps an axis value back to its date label. The cast truncates, so 3.7 gives the label at
        // index 3, and a value outside 0 to 6 would throw IndexOutOfBoundsException.
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return arrayList.get((int) value);
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.O(false);
        rightAxis.g(false);
        rightAxis.P(false);
        rightAxis.N(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.g(true);
        leftAxis.P(true);
        leftAxis.N(false);
        leftAxis.O(false);
        leftAxis.r0(0.0f);

        LineDataSet lineDataSet = new LineDataSet(arrayList2, "");
        lineDataSet.N0(Color.parseColor("#f66d3e"));
        lineDataSet.g1(Color.BLACK);
        lineDataSet.e1(1.0f);
        lineDataSet.l1(false);
        lineDataSet.b1(10);
        lineDataSet.c1(Color.parseColor("#f66d3e"));
        lineDataSet.A0(true);
        lineDataSet.t(false);
        lineDataSet.m(9.0f);
        lineDataSet.D(Color.parseColor("#f66d3e"));

        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        lineChart.setData(lineData);
        lineChart.getLegend().g(false);

        // Tells the callback the chart has been bound, once its data is set.
        dispatchResponse(new CommonResponseInfo(0));
    }

    @Override
    public void requestStats(BaseVPInfo info) {
        // A fresh client is built on every request, with test mode set off.
        CloudApiClient client = new CloudApiClient.Builder().setTestMode(false).build();
        // These two single-item lists and the literal values below make up the BehaviorStatInfo
        // passed as the last argument of getTaskStatCloudInfo.
        ArrayList<BehaviorStatInfo.TaskSimpleInfo> habitTasks = new ArrayList<>();
        ArrayList<BehaviorStatInfo.TaskSimpleInfo> targetTask = new ArrayList<>();
        habitTasks.add(new BehaviorStatInfo.TaskSimpleInfo("123", "早起刷牙"));
        targetTask.add(new BehaviorStatInfo.TaskSimpleInfo("112", "小爱每日10问"));
        client.getTaskStatCloudInfo(info.getmInfo1(), info.getmInfo2(), info.getmInfo3(), new ResponseCallback() {
            // Logs the stats prefixed with the tag, then forwards them to the callback.
            public void handleStats(BehaviorStatInfo info) {
                LogUtil.e(tag + ":" + info.toString());
                dispatchStats(info);
            }

            @Override
            public void onResult(Object t) {
                handleStats(((BehaviorStatInfo) t));
            }
        }, new BehaviorStatInfo(
                0,
                new String[]{"STR,42", "INT,36", "STA,58", "VIT,21", "CHR,12"},
                new String[]{"STR,18", "INT,15", "STA,70", "VIT,40", "CHR,30"},
                5,
                4,
                "51",
                new String[]{"20210529,10", "20210601,105", "20210528,210", "20210527,610"},
                habitTasks,
                targetTask,
                23,
                "上海",
                5, 87));
    }

    @Override
    public void bindRadarChart(View view, BehaviorStatInfo info) {
        // The view must be a CustomRadarChart; any other view type fails this cast.
        CustomRadarChart radarChart = (CustomRadarChart) view;
        // Both arrays hold five values, filled by reorderAttrValuesInto from the parsed self and
        // average attribute strings.
        int[] selfAttr = new int[5];
        int[] avgAttr = new int[5];
        BehaviorTaskUtils.reorderAttrValuesInto(selfAttr, BehaviorTaskUtils.parseAttributes(info.getSelfAttr()));
        BehaviorTaskUtils.reorderAttrValuesInto(avgAttr, BehaviorTaskUtils.parseAttributes(info.getAvgAttr()));
        // A maximum of zero or less, for example when maxAttrRoundedUp returns 0, is replaced by
        // 100 so the chart still gets a positive scale. The average set is passed first and the
        // user's own set second.
        float max = BehaviorTaskUtils.maxAttrRoundedUp(selfAttr, avgAttr);
        radarChart.setRadarChartDataSource(avgAttr, selfAttr, max <= 0.0f ? 100.0f : max);
    }

    /**
     * Used by the request path to hand fetched statistics to the callback.
     */
    public void dispatchStats(BehaviorStatInfo info) {
        callback.showBehaviorStat(info);
    }

    /**
     * Used by bindLineChart to report that binding has finished.
     */
    public void dispatchResponse(CommonResponseInfo info) {
        callback.showCommonResponse(info);
    }
}
