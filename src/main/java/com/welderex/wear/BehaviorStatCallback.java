package com.welderex.wear;

import android.view.View;

import com.github.mikephil.newcharting.charts.LineChart;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;

/**
 * The behaviour statistics screen as its presenter sees it: draw the week chart and the radar,
 * ask for the statistics, and take the statistics or the cloud's reply.
 */
public interface BehaviorStatCallback {

    void showBehaviorStats(LineChart chart, BehaviorStatInfo stats);

    void showViewBehaviorStat(View radarChart, BehaviorStatInfo stats);

    void showVpInfo(BaseVPInfo info);

    void showCommonResponse(CommonResponseInfo responseInfo);

    void showBehaviorStat(BehaviorStatInfo stats);
}
