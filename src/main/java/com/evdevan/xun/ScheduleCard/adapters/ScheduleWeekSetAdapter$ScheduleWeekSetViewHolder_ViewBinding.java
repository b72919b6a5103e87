/*
 * Wires the seven view fields of a ScheduleWeekSetAdapter row holder to views found by id in the
 * inflated row, and clears them again on unbind. The constructor does every lookup up front, so a
 * missing id fails when the holder is built rather than on first use; unbind may run only once per
 * binding.
 */
package com.evdevan.xun.ScheduleCard.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ScheduleWeekSetAdapter$ScheduleWeekSetViewHolder_ViewBinding implements Unbinder {
  private ScheduleWeekSetAdapter.ScheduleWeekSetViewHolder target;

  @UiThread
  public ScheduleWeekSetAdapter$ScheduleWeekSetViewHolder_ViewBinding(
      ScheduleWeekSetAdapter.ScheduleWeekSetViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a TextView; the quoted
    // field name only feeds that error message.
    target.mDeleteClass = Utils.findRequiredViewAsType(source, R.id.iv_delect_class, "field 'mDeleteClass'", TextView.class);
    target.mTvWeekName = Utils.findRequiredViewAsType(source, R.id.ed_schedule_week_name, "field 'mTvWeekName'", TextView.class);
    // These three are only used as click targets, so plain View lookups without a type check are
    // enough.
    target.mSetClassTime = Utils.findRequiredView(source, R.id.iv_set_class_time, "field 'mSetClassTime'");
    target.mOutClassTime = Utils.findRequiredView(source, R.id.iv_out_class_time, "field 'mOutClassTime'");
    target.mDeleteClassTime = Utils.findRequiredView(source, R.id.iv_delete_class_time, "field 'mDeleteClassTime'");
    target.mStartInfo = Utils.findRequiredViewAsType(source, R.id.tv_start_info, "field 'mStartInfo'", TextView.class);
    target.mEndInfo = Utils.findRequiredViewAsType(source, R.id.tv_end_info, "field 'mEndInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleWeekSetAdapter.ScheduleWeekSetViewHolder target = this.target;
    // A second unbind lands here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer reaches
    // the holder.
    this.target = null;

    target.mDeleteClass = null;
    target.mTvWeekName = null;
    target.mSetClassTime = null;
    target.mOutClassTime = null;
    target.mDeleteClassTime = null;
    target.mStartInfo = null;
    target.mEndInfo = null;
  }
}
