/*
 * Wraps a BehaviorStatCallback behind a weak reference. Chart binding and stat requests go to a
 * BehaviorChartPresenter owned by this wrapper, while showCommonResponse and showBehaviorStat are
 * forwarded to the wrapped callback only if it has not been collected. The presenter is given this
 * wrapper rather than the original callback, so it holds no strong path to that callback.
 */
package com.welderex.wear;

import android.view.View;

import com.github.mikephil.newcharting.charts.LineChart;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;

import java.lang.ref.WeakReference;

public class WeakBehaviorStatListener implements BehaviorStatCallback {

    private final WeakReference callbackRef;
    private final BehaviorStatPresenter presenter;

    public WeakBehaviorStatListener(BehaviorStatCallback callback) {
        this.callbackRef = new WeakReference(callback);
        presenter = new BehaviorChartPresenter(this);
    }

    @Override
    public void showBehaviorStats(LineChart chart, BehaviorStatInfo stats) {
        presenter.bindLineChart(chart, stats);
    }

    @Override
    public void showViewBehaviorStat(View loadingView, BehaviorStatInfo stat) {
        presenter.bindRadarChart(loadingView, stat);
    }

    @Override
    public void showVpInfo(BaseVPInfo info) {
        presenter.requestStats(info);
    }

    @Override
    public void showCommonResponse(CommonResponseInfo responseInfo) {
        // Once the wrapped callback has been collected, the response is dropped without error.
        BehaviorStatCallback callback = callbackRef != null ? (BehaviorStatCallback) callbackRef.get() : null;
        if (callback != null) {
            callback.showCommonResponse(responseInfo);
        }
    }

    @Override
    public void showBehaviorStat(BehaviorStatInfo stat) {
        BehaviorStatCallback callback = callbackRef != null ? (BehaviorStatCallback) callbackRef.get() : null;
        if (callback != null) {
            callback.showBehaviorStat(stat);
        }
    }
}
