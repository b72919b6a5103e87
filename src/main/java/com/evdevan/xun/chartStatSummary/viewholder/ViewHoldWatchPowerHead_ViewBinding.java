/*
 * Wires and releases the view fields of ViewHoldWatchPowerHead. The constructor looks up each of
 * the nineteen ids in the source view and writes the result into the matching field of the target,
 * checking its type except for view_space. unbind nulls the same nineteen fields and drops its
 * target reference. That reference doubles as the state flag, so unbind can run only once per
 * binding.
 */
package com.evdevan.xun.chartStatSummary.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.bralalor.client.R;
import com.evdevan.xun.chartStatSummary.views.PowerLineChart;

public class ViewHoldWatchPowerHead_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; being null is how unbind detects that it
     * has already run.
     */
    private ViewHoldWatchPowerHead target;

    @UiThread
    public ViewHoldWatchPowerHead_ViewBinding(ViewHoldWatchPowerHead target, View source){
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is
        // not of the given class. The quoted field description goes into that message.
        target.tv_power_num_digit = Utils.findRequiredViewAsType(source, R.id.tv_power_num_digit, "field 'tv_power_num_digit'", TextView.class);

        target.tv_power_update_time = Utils.findRequiredViewAsType(source, R.id.tv_power_update_time, "field 'tv_power_update_time'", TextView.class);

        target.power_show_digit = Utils.findRequiredViewAsType(source, R.id.power_show_digit, "field 'power_show_digit'", ProgressBar.class);

        target.iv_select_chart_type = Utils.findRequiredViewAsType(source, R.id.iv_select_chart_type, "field 'iv_select_chart_type'", TextView.class);

        target.iv_select_chart_type2 = Utils.findRequiredViewAsType(source, R.id.iv_select_chart_type2, "field 'iv_select_chart_type2'", TextView.class);

        target.power_chart_view = Utils.findRequiredViewAsType(source, R.id.power_chart_view, "field 'power_chart_view'", PowerLineChart.class);

        target.seven_chart_view = Utils.findRequiredViewAsType(source, R.id.seven_chart_view, "field 'seven_chart_view'", BarChart.class);

        target.tv_screen_time = Utils.findRequiredViewAsType(source, R.id.tv_screen_time, "field 'tv_screen_time'", TextView.class);

        target.tv_power_help = Utils.findRequiredViewAsType(source, R.id.tv_power_help, "field 'tv_power_help'", TextView.class);

        target.tv_power_app_usage = Utils.findRequiredViewAsType(source, R.id.tv_power_app_usage, "field 'tv_power_app_usage'", TextView.class);

        // The lookup uses the id layout_power_group, while the error message names the field
        // group_power.
        target.group_power = Utils.findRequiredViewAsType(source, R.id.layout_power_group, "field 'group_power'", Group.class);

        target.group_seven = Utils.findRequiredViewAsType(source, R.id.layout_seven_group, "field 'group_seven'", Group.class);

        target.tv_app_nodata_info = Utils.findRequiredViewAsType(source, R.id.tv_app_nodata_info, "field 'tv_app_nodata_info'", TextView.class);

        target.con2 = Utils.findRequiredViewAsType(source, R.id.con2, "field 'con2'", ConstraintLayout.class);

        target.con2_tv = Utils.findRequiredViewAsType(source, R.id.con2_tv, "field 'con2_tv'", TextView.class);

        target.con3 = Utils.findRequiredViewAsType(source, R.id.con3, "field 'con3'", ConstraintLayout.class);

        target.layout_watch_chart = Utils.findRequiredViewAsType(source, R.id.layout_watch_chart, "field 'layout_watch_chart'", ConstraintLayout.class);

        target.battery_use = Utils.findRequiredViewAsType(source, R.id.battery_use, "field 'battery_use'", TextView.class);

        // findRequiredView skips the type check because the field is a plain View; it still throws
        // if the id is missing.
        target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    }

    @Override
    public void unbind(){
        // The reference is copied to a local before this.target is nulled, so the fields below can
        // still be reached and cleared.
        ViewHoldWatchPowerHead target = this.target;
        // A second unbind throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once every view field is nulled, the holder no longer keeps the view tree reachable
        // through these references.
        target.tv_power_num_digit = null;

        target.tv_power_update_time = null;

        target.power_show_digit = null;

        target.iv_select_chart_type = null;

        target.iv_select_chart_type2 = null;

        target.power_chart_view = null;

        target.seven_chart_view = null;

        target.tv_screen_time = null;

        target.tv_power_help = null;

        target.tv_power_app_usage = null;

        target.group_power = null;

        target.group_seven = null;

        target.tv_app_nodata_info = null;

        target.con2 = null;

        target.con2_tv = null;

        target.con3 = null;

        target.layout_watch_chart = null;

        target.battery_use = null;

        target.view_space = null;
    }
}
