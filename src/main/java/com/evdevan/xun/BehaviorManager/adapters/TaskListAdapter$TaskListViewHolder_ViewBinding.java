/*
 * Binds each view of a task list row to its field on TaskListAdapter.TaskListViewHolder and clears
 * those fields again. The constructor looks up every view in the row's root by ID and casts it to
 * the field's type. unbind() then sets the holder reference and every field to null.
 * TaskListViewHolder's constructor creates this binding through ButterKnife.bind, so the fields
 * are set before the adapter fills the row.
 */
package com.evdevan.xun.BehaviorManager.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class TaskListAdapter$TaskListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is null after unbind(), which is how a second unbind() is
   * detected.
   */
  private TaskListAdapter.TaskListViewHolder target;

  @UiThread
  public TaskListAdapter$TaskListViewHolder_ViewBinding(
      TaskListAdapter.TaskListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing ID or a view of another type raises an error that
    // quotes the field name given here.
    target.mHeadRoundIcon = Utils.findRequiredViewAsType(source, R.id.iv_head_round_icon, "field 'mHeadRoundIcon'", ImageView.class);
    target.mTaskAttarRepeat = Utils.findRequiredViewAsType(source, R.id.tv_task_attar_repeat, "field 'mTaskAttarRepeat'", TextView.class);
    target.mTaskMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_main_title, "field 'mTaskMainTitle'", TextView.class);
    target.mTaskShowTime = Utils.findRequiredViewAsType(source, R.id.tv_task_show_time, "field 'mTaskShowTime'", TextView.class);
    target.mAttarShowIcon0 = Utils.findRequiredViewAsType(source, R.id.iv_attar_show_icon_0, "field 'mAttarShowIcon0'", ImageView.class);
    target.mAttarShowIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_attar_show_icon_1, "field 'mAttarShowIcon1'", ImageView.class);
    target.mAttarShowIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_attar_show_icon_2, "field 'mAttarShowIcon2'", ImageView.class);
    target.mAttarIsComplete = Utils.findRequiredViewAsType(source, R.id.iv_attar_is_complete, "field 'mAttarIsComplete'", ImageView.class);
    target.mGroupPg = Utils.findRequiredViewAsType(source, R.id.group_pg, "field 'mGroupPg'", Group.class);
    target.mPgFinish = Utils.findRequiredViewAsType(source, R.id.pb_finish, "field 'mPgFinish'", ProgressBar.class);
    target.mTvPgValue = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mTvPgValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskListAdapter.TaskListViewHolder target = this.target;
    // this.target is cleared before the fields are nulled, so any later unbind() call fails here
    // with IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadRoundIcon = null;
    target.mTaskAttarRepeat = null;
    target.mTaskMainTitle = null;
    target.mTaskShowTime = null;
    target.mAttarShowIcon0 = null;
    target.mAttarShowIcon1 = null;
    target.mAttarShowIcon2 = null;
    target.mAttarIsComplete = null;
    target.mGroupPg = null;
    target.mPgFinish = null;
    target.mTvPgValue = null;
  }
}
