/*
 * Binds the behavior-stat screen's views to fields on a BehaviorStatFragment, and clears those
 * fields again, as a ButterKnife Unbinder. The constructor looks up each required view by resource
 * ID inside the given root and assigns it to the matching field. unbind then nulls the same fields
 * and drops the target, so the fragment stops holding views after teardown. The constructor must
 * run before the fragment reads any of these fields, and unbind may be called only once per
 * binding.
 */
package com.evdevan.xun.BehaviorManager.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.newcharting.charts.LineChart;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.views.CustomRadarChart;
import com.evdevan.xun.views.circleprogress.CircleProgressView;

public class BehaviorStatFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by the first unbind; a null value here is how a second
     * unbind detects that the bindings were already cleared.
     */
    private BehaviorStatFragment target;

    @UiThread
    public BehaviorStatFragment_ViewBinding(BehaviorStatFragment target, View source) {
        this.target = target;

        target.mRadarChart = Utils.findRequiredViewAsType(source, R.id.radar_chart_custom, "field 'mRadarChart'", CustomRadarChart.class);
        target.mTvAbilityInfo = Utils.findRequiredViewAsType(source, R.id.tv_ability_info, "field 'mTvAbilityInfo'", TextView.class);
        target.mTvAbilityNoInfo = Utils.findRequiredViewAsType(source, R.id.tv_ability_no_info, "field 'mTvAbilityNoInfo'", TextView.class);
        target.mTvTaskStatDaysTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_stat_days_title, "field 'mTvTaskStatDaysTitle'", TextView.class);
        target.mTvTaskStatDaysNoInfo = Utils.findRequiredViewAsType(source, R.id.tv_task_stat_days_no_info, "field 'mTvTaskStatDaysNoInfo'", TextView.class);
        target.mCpTaskCompletion = Utils.findRequiredViewAsType(source, R.id.cp_task_completion, "field 'mCpTaskCompletion'", CircleProgressView.class);
        target.mTvTaskFinish = Utils.findRequiredViewAsType(source, R.id.tv_task_finish_num, "field 'mTvTaskFinish'", TextView.class);
        target.mTvTaskFail = Utils.findRequiredViewAsType(source, R.id.tv_task_fail_num, "field 'mTvTaskFail'", TextView.class);
        target.mGroupTaskStatDay = Utils.findRequiredViewAsType(source, R.id.group_task_stat_day, "field 'mGroupTaskStatDay'", Group.class);
        // The field mTvTaskStatDayTitle is filled from the tv_task_stat_week_title view; the
        // fragment sees only the field name.
        target.mTvTaskStatDayTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_stat_week_title, "field 'mTvTaskStatDayTitle'", TextView.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mLineChart'", LineChart.class);
        target.mTvWeekLoveThingTitle = Utils.findRequiredViewAsType(source, R.id.tv_week_love_thing_title, "field 'mTvWeekLoveThingTitle'", TextView.class);
        target.mTvWeekLoveThingNoInfo = Utils.findRequiredViewAsType(source, R.id.tv_week_love_thing_no_info, "field 'mTvWeekLoveThingNoInfo'", TextView.class);
        // The three stat rows, indexed 0 to 2, are bound as parallel num and value fields: row 1's
        // number goes to mTvStatNum1 and its value to mTvStatValue1.
        target.mTvStatNum0 = Utils.findRequiredViewAsType(source, R.id.tv_stat_num_0, "field 'mTvStatNum0'", TextView.class);
        target.mTvStatNum1 = Utils.findRequiredViewAsType(source, R.id.tv_stat_num_1, "field 'mTvStatNum1'", TextView.class);
        target.mTvStatNum2 = Utils.findRequiredViewAsType(source, R.id.tv_stat_num_2, "field 'mTvStatNum2'", TextView.class);
        // The layout IDs are spelled vlue while the fields say Value; a lookup must use the ID
        // exactly as the layout declares it.
        target.mTvStatValue0 = Utils.findRequiredViewAsType(source, R.id.tv_stat_vlue_0, "field 'mTvStatValue0'", TextView.class);
        target.mTvStatValue1 = Utils.findRequiredViewAsType(source, R.id.tv_stat_vlue_1, "field 'mTvStatValue1'", TextView.class);
        target.mTvStatValue2 = Utils.findRequiredViewAsType(source, R.id.tv_stat_vlue_2, "field 'mTvStatValue2'", TextView.class);
        target.mTvWeekLostThingTitle = Utils.findRequiredViewAsType(source, R.id.tv_week_lost_thing_title, "field 'mTvWeekLostThingTitle'", TextView.class);
        target.mTvWeekLostThingNoInfo = Utils.findRequiredViewAsType(source, R.id.tv_week_lost_thing_no_info, "field 'mTvWeekLostThingNoInfo'", TextView.class);
        // The lost-thing rows follow the same 0 to 2 pairing of num and value fields as the rows
        // above.
        target.mTvStatLostNum0 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_num_0, "field 'mTvStatLostNum0'", TextView.class);
        target.mTvStatLostNum1 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_num_1, "field 'mTvStatLostNum1'", TextView.class);
        target.mTvStatLostNum2 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_num_2, "field 'mTvStatLostNum2'", TextView.class);
        target.mTvStatLostValue0 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_vlue_0, "field 'mTvStatLostValue0'", TextView.class);
        target.mTvStatLostValue1 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_vlue_1, "field 'mTvStatLostValue1'", TextView.class);
        target.mTvStatLostValue2 = Utils.findRequiredViewAsType(source, R.id.tv_stat_lost_vlue_2, "field 'mTvStatLostValue2'", TextView.class);
        target.mTvTaskStatRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_stat_rank_title, "field 'mTvTaskStatRankTitle'", TextView.class);
        // mTvTaskRankZoneNum is bound to tv_task_rank_num, whose ID has no zone part.
        target.mTvTaskRankZoneNum = Utils.findRequiredViewAsType(source, R.id.tv_task_rank_num, "field 'mTvTaskRankZoneNum'", TextView.class);
        target.mTvTaskRankZoneValue = Utils.findRequiredViewAsType(source, R.id.tv_task_rank_zone_value, "field 'mTvTaskRankZoneValue'", TextView.class);
        target.mTvTaskCountNum = Utils.findRequiredViewAsType(source, R.id.tv_task_count_num, "field 'mTvTaskCountNum'", TextView.class);
        target.mTvTaskFriendNum = Utils.findRequiredViewAsType(source, R.id.tv_task_friend_num, "field 'mTvTaskFriendNum'", TextView.class);
    }

    @Override
    public void unbind() {
        BehaviorStatFragment target = this.target;
        // A repeated call fails loudly rather than doing nothing, because this.target is already
        // null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference first; the fields below are then cleared through the
        // local copy.
        this.target = null;

        target.mRadarChart = null;
        target.mTvAbilityInfo = null;
        target.mTvAbilityNoInfo = null;
        target.mTvTaskStatDaysTitle = null;
        target.mTvTaskStatDaysNoInfo = null;
        target.mCpTaskCompletion = null;
        target.mTvTaskFinish = null;
        target.mTvTaskFail = null;
        target.mGroupTaskStatDay = null;
        target.mTvTaskStatDayTitle = null;
        target.mLineChart = null;
        target.mTvWeekLoveThingTitle = null;
        target.mTvWeekLoveThingNoInfo = null;
        target.mTvStatNum0 = null;
        target.mTvStatNum1 = null;
        target.mTvStatNum2 = null;
        target.mTvStatValue0 = null;
        target.mTvStatValue1 = null;
        target.mTvStatValue2 = null;
        target.mTvWeekLostThingTitle = null;
        target.mTvWeekLostThingNoInfo = null;
        target.mTvStatLostNum0 = null;
        target.mTvStatLostNum1 = null;
        target.mTvStatLostNum2 = null;
        target.mTvStatLostValue0 = null;
        target.mTvStatLostValue1 = null;
        target.mTvStatLostValue2 = null;
        target.mTvTaskStatRankTitle = null;
        target.mTvTaskRankZoneNum = null;
        target.mTvTaskRankZoneValue = null;
        target.mTvTaskCountNum = null;
        target.mTvTaskFriendNum = null;
    }
}
