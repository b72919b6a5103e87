/*
 * Connects the motion record detail screen's views to fields of MotionRecordDetailActivity, and
 * sends taps on the back icon to its onClickToBack method. The constructor finds each view by id
 * in the given source view and stores it on the activity. It then attaches a click listener to the
 * back icon. unbind undoes both steps by nulling every bound field and removing the listener, so
 * the activity stops holding the views. unbind may run only once per binding.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.charts.LineChart;
import com.bralalor.client.R;

public class MotionRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so its fields can be cleared; a null value marks the binding as already
   * released.
   */
  private MotionRecordDetailActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View backView;

  /**
   * Each required lookup throws if the id is missing from source or the view is not of the
   * requested type, so the layout and the activity's fields must match.
   */
  @UiThread
  public MotionRecordDetailActivity_ViewBinding(final MotionRecordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mtvMotionName = Utils.findRequiredViewAsType(source, R.id.tv_motion_name, "field 'mtvMotionName'", TextView.class);
    target.mTvMotionTime = Utils.findRequiredViewAsType(source, R.id.tv_motion_time, "field 'mTvMotionTime'", TextView.class);
    target.mTvValue0 = Utils.findRequiredViewAsType(source, R.id.tv_value_0, "field 'mTvValue0'", TextView.class);
    target.mTvValueUnit = Utils.findRequiredViewAsType(source, R.id.tv_value_unit, "field 'mTvValueUnit'", TextView.class);
    target.mRecycProp = Utils.findRequiredViewAsType(source, R.id.recyc_prop, "field 'mRecycProp'", RecyclerView.class);
    target.mLineHeart = Utils.findRequiredViewAsType(source, R.id.chart_line_heart, "field 'mLineHeart'", LineChart.class);
    target.mBarZone = Utils.findRequiredViewAsType(source, R.id.chart_bar_zone, "field 'mBarZone'", BarChart.class);
    target.mTvMaxRateValue = Utils.findRequiredViewAsType(source, R.id.tv_max_rate_1, "field 'mTvMaxRateValue'", TextView.class);
    target.mTvAvgRateValue = Utils.findRequiredViewAsType(source, R.id.tv_avg_rate_1, "field 'mTvAvgRateValue'", TextView.class);
    target.mTvMinRateValue = Utils.findRequiredViewAsType(source, R.id.tv_min_rate_1, "field 'mTvMinRateValue'", TextView.class);
    target.mGpTraceLayout = Utils.findRequiredViewAsType(source, R.id.group_trace_layout, "field 'mGpTraceLayout'", Group.class);
    target.mGpHeart = Utils.findRequiredViewAsType(source, R.id.group_heart, "field 'mGpHeart'", Group.class);
    target.mGpHeartZone = Utils.findRequiredViewAsType(source, R.id.group_heart_zone, "field 'mGpHeartZone'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickToBack'");
    backView = view;
    // The debouncing listener ignores a tap that follows another before the next frame, so a quick
    // double tap on back calls onClickToBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    MotionRecordDetailActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtvMotionName = null;
    target.mTvMotionTime = null;
    target.mTvValue0 = null;
    target.mTvValueUnit = null;
    target.mRecycProp = null;
    target.mLineHeart = null;
    target.mBarZone = null;
    target.mTvMaxRateValue = null;
    target.mTvAvgRateValue = null;
    target.mTvMinRateValue = null;
    target.mGpTraceLayout = null;
    target.mGpHeart = null;
    target.mGpHeartZone = null;

    // Removing the listener drops the back view's reference to the anonymous class, which holds
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
