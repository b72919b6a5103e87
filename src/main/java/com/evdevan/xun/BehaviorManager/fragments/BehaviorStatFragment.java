/*
 * Shows a watch's behavior statistics: a line chart, a radar chart, completion progress, counts,
 * rank values and two groups of three value/number pairs. onCreateView inflates the layout and
 * binds every view field. onActivityCreated runs after it, reads the app, context and focused
 * watch, and passes a BaseVPInfo to showVpInfo when a network service exists. Most callback
 * methods forward to a presenter built around this fragment, while showBehaviorStat fills the
 * views itself when the result code is 0. showCommonResponse does nothing until context is set in
 * onActivityCreated.
 */
package com.evdevan.xun.BehaviorManager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.newcharting.charts.LineChart;
import com.welderex.wear.WeakBehaviorStatListener;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.BehaviorStatCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.views.CustomRadarChart;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.views.circleprogress.CircleProgressView;

/**
 * @Description: 行为统计
 */

public class BehaviorStatFragment extends Fragment implements BehaviorStatCallback {

    @BindView(R.id.tv_task_stat_week_title)
    TextView mTvTaskStatDayTitle;
    @BindView(R.id.group_task_stat_day)
    Group mGroupTaskStatDay;
    @BindView(R.id.tv_task_stat_days_no_info)
    TextView mTvTaskStatDaysNoInfo; // 天数缺省提示
    @BindView(R.id.tv_task_stat_days_title)
    TextView mTvTaskStatDaysTitle; // 天数
    @BindView(R.id.line_chart)
    LineChart mLineChart;
    @BindView(R.id.cp_task_completion)
    CircleProgressView mCpTaskCompletion;
    @BindView(R.id.tv_task_finish_num)
    TextView mTvTaskFinish;
    @BindView(R.id.tv_task_fail_num)
    TextView mTvTaskFail;
    @BindView(R.id.tv_task_rank_num)
    TextView mTvTaskRankZoneNum;
    @BindView(R.id.tv_task_rank_zone_value)
    TextView mTvTaskRankZoneValue;
    @BindView(R.id.tv_task_count_num)
    TextView mTvTaskCountNum;
    @BindView(R.id.tv_task_friend_num)
    TextView mTvTaskFriendNum;
    @BindView(R.id.tv_ability_info)
    TextView mTvAbilityInfo;
    @BindView(R.id.tv_ability_no_info)
    TextView mTvAbilityNoInfo;
    @BindView(R.id.radar_chart_custom)
    CustomRadarChart mRadarChart;
    @BindView(R.id.tv_week_love_thing_title)
    TextView mTvWeekLoveThingTitle;
    @BindView(R.id.tv_week_love_thing_no_info)
    TextView mTvWeekLoveThingNoInfo;
    @BindView(R.id.tv_stat_vlue_0)
    TextView mTvStatValue0;
    @BindView(R.id.tv_stat_num_0)
    TextView mTvStatNum0;
    @BindView(R.id.tv_stat_vlue_1)
    TextView mTvStatValue1;
    @BindView(R.id.tv_stat_num_1)
    TextView mTvStatNum1;
    @BindView(R.id.tv_stat_vlue_2)
    TextView mTvStatValue2;
    @BindView(R.id.tv_stat_num_2)
    TextView mTvStatNum2;
    @BindView(R.id.tv_week_lost_thing_title)
    TextView mTvWeekLostThingTitle;
    @BindView(R.id.tv_week_lost_thing_no_info)
    TextView mTvWeekLostThingNoInfo;
    @BindView(R.id.tv_stat_lost_vlue_0)
    TextView mTvStatLostValue0;
    @BindView(R.id.tv_stat_lost_num_0)
    TextView mTvStatLostNum0;
    @BindView(R.id.tv_stat_lost_vlue_1)
    TextView mTvStatLostValue1;
    @BindView(R.id.tv_stat_lost_num_1)
    TextView mTvStatLostNum1;
    @BindView(R.id.tv_stat_lost_vlue_2)
    TextView mTvStatLostValue2;
    @BindView(R.id.tv_stat_lost_num_2)
    TextView mTvStatLostNum2;
    @BindView(R.id.tv_task_stat_rank_title)
    TextView mTvTaskStatRankTitle;

    private BralalorApp app;
    private Context context;
    private WatchData focusWatch;
    private final boolean isLoading = false;

    /**
     * Built once in the constructor around this fragment and declared final, so every forwarded
     * call goes to the same WeakBehaviorStatListener instance.
     */
    private final BehaviorStatCallback presenter;

    // 构造
    public BehaviorStatFragment() {
        presenter = new WeakBehaviorStatListener(this);
    }

    /**
     * 初始化用户信息
     */
    private void initUserWatch() {
        // These three fields are set only here, so code that reads them must run after
        // onActivityCreated, and getActivity() must be non-null at that point.
        context = getContext();
        app = (BralalorApp) getActivity().getApplication();
        // The focused watch supplies the eid used when onActivityCreated builds the BaseVPInfo.
        focusWatch = app.getCurUser().getFocusWatch();
    }

    private void updateStatViews(int code, BehaviorStatInfo statInfo) {
        // Text values are filled first and visibility is switched afterwards, with each helper
        // receiving the same statInfo and every view it touches. Both charts are then drawn
        // through this class's own overrides, which forward to the presenter.
        BehaviorTaskUtils.setStatViews(code, context, mTvAbilityInfo, mTvTaskStatDaysTitle, mCpTaskCompletion, mTvTaskFinish,
                mTvTaskFail, mTvTaskStatDayTitle, mTvWeekLoveThingTitle, mTvStatValue0,
                mTvStatValue1, mTvStatValue2, mTvWeekLostThingTitle, mTvStatLostValue0,
                mTvStatLostValue1, mTvStatLostValue2, mTvTaskStatRankTitle, mTvTaskRankZoneValue,
                mTvTaskRankZoneNum, mTvTaskCountNum, mTvTaskFriendNum, statInfo);
        BehaviorTaskUtils.updateStatVisibility(mTvAbilityInfo, mTvAbilityNoInfo, mGroupTaskStatDay,
                mTvTaskStatDaysNoInfo, mTvWeekLoveThingNoInfo, mTvWeekLostThingNoInfo,
                mTvStatValue0, mTvStatValue1, mTvStatValue2, mTvStatLostValue0, mTvStatLostValue1,
                mTvStatLostValue2, mTvStatNum0, mTvStatNum1, mTvStatNum2, mTvStatLostNum0,
                mTvStatLostNum1, mTvStatLostNum2, statInfo);
        showViewBehaviorStat(mRadarChart, statInfo);
        showBehaviorStats(mLineChart, statInfo);
    }

    /**
     * 显示行为统计
     *
     * @param lineChart
     * @param statInfo
     */
    @Override
    public void showBehaviorStats(LineChart lineChart, BehaviorStatInfo statInfo) {
        // Delegates to the presenter; this fragment draws nothing itself for the line chart.
        presenter.showBehaviorStats(lineChart, statInfo);
    }

    /**
     * 获取 VP
     *
     * @param baseVPInfo
     */
    @Override
    public void showVpInfo(BaseVPInfo baseVPInfo) {
        // Forwards the prepared BaseVPInfo to the presenter unchanged.
        presenter.showVpInfo(baseVPInfo);
    }

    /**
     * 任务图表回调
     *
     * @param commonResponseInfo
     */
    @Override
    public void showCommonResponse(CommonResponseInfo commonResponseInfo) {
        // context is null until onActivityCreated, so a response that arrives earlier leaves the
        // chart offsets unchanged. Otherwise the four values 35, 10, 13 and 16 are each passed
        // through DensityUtil.dip2px with the context.
        if (context != null) {
            mLineChart.setViewPortOffsets(DensityUtil.dip2px(context,35), DensityUtil.dip2px(context,10),
                    DensityUtil.dip2px(context,13), DensityUtil.dip2px(context,16));
        }
    }

    /**
     * 获取手表最新行为统计
     *
     * @param behaviorStatInfo
     */
    @Override
    public void showBehaviorStat(BehaviorStatInfo behaviorStatInfo) {
        // Any non-zero code leaves every stat view as it was.
        if (behaviorStatInfo.getCode() == 0) {
            updateStatViews(0, behaviorStatInfo);
        }
    }

    /**
     * 雷达图设置
     *
     * @param radarChart
     * @param statInfo
     */
    @Override
    public void showViewBehaviorStat(View radarChart, BehaviorStatInfo statInfo) {
        // The radar chart is passed as a plain View, and drawing it is left to the presenter.
        presenter.showViewBehaviorStat(radarChart, statInfo);
    }

    /**
     * 设置数据
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUserWatch(); // 初始化用户和手表
        // Without a net service, showVpInfo is not called here. Otherwise BaseVPInfo takes the
        // context, the focused watch's eid, the service's apiClient and the token.
        if (app.getNetService() != null) {
            showVpInfo(new BaseVPInfo(context, focusWatch.getEid(), app.getNetService().apiClient, app.getToken()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_behavior_stat = inflater.inflate(R.layout.fragment_behavior_stat, container, false);
        // Binding must happen before any callback touches the view fields, since they stay null
        // until this line runs.
        ButterKnife.bind(this, fragment_behavior_stat);
        return fragment_behavior_stat;
    }
}
