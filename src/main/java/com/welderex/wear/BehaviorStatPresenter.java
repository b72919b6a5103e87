package com.welderex.wear;

import android.view.View;

import com.github.mikephil.newcharting.charts.LineChart;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;

/**
 * Work behind the behaviour statistics screen: fill the week line chart and the radar chart, and
 * request the statistics (answered through BehaviorStatCallback).
 */
public interface BehaviorStatPresenter {

    void bindLineChart(LineChart lineChart, BehaviorStatInfo stats);

    void requestStats(BaseVPInfo info);

    void bindRadarChart(View radarChart, BehaviorStatInfo stats);
}
