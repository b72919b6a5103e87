/*
 * Connects LocalTaskDetailActivity's annotated fields and click methods to views found inside a
 * source view, and undoes that in unbind. The constructor looks up fifteen required views by id
 * and type and assigns them to the activity's fields. It also attaches debouncing click listeners
 * that forward to onBackAction, onDelTaskAction and onEditTaskAction. The three clicked views are
 * kept in fields so that unbind can later detach their listeners.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.views.LocalStatView;

public class LocalTaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, which is how a second unbind call is detected.
   */
  private LocalTaskDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewIvBack;

  private View viewIvMenu0;

  private View viewIvMenu1;

  @UiThread
  public LocalTaskDetailActivity_ViewBinding(final LocalTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, with the quoted field name in its message, when the id is
    // missing or the view has a different type, so a layout mismatch fails at bind time rather
    // than leaving a null field.
    target.mTvTaskDetailName = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_name, "field 'mTvTaskDetailName'", TextView.class);
    target.mTvTaskDetailDesc = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_desc, "field 'mTvTaskDetailDesc'", TextView.class);
    target.mTvDetailStateValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_state_value, "field 'mTvDetailStateValue'", TextView.class);
    target.mTvDetailRepeatValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_repeat_value, "field 'mTvDetailRepeatValue'", TextView.class);
    target.mTvDetailRemindValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_remind_value, "field 'mTvDetailRemindValue'", TextView.class);
    target.mTvDetailDeadlineValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_deadline_value, "field 'mTvDetailDeadlineValue'", TextView.class);
    target.mTvDetailRepeatSumValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_repeatsum_value, "field 'mTvDetailRepeatSumValue'", TextView.class);
    target.mTvDetailImportValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_import_value, "field 'mTvDetailImportValue'", TextView.class);
    target.mTvDetailHardValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_hard_value, "field 'mTvDetailHardValue'", TextView.class);
    target.mTvRewardInfoTime = Utils.findRequiredViewAsType(source, R.id.tv_reward_info_time, "field 'mTvRewardInfoTime'", TextView.class);
    target.mTvRewardFinishDaysValue = Utils.findRequiredViewAsType(source, R.id.tv_reward_finish_days_value, "field 'mTvRewardFinishDaysValue'", TextView.class);
    target.mTvRewardFailDaysValue = Utils.findRequiredViewAsType(source, R.id.tv_reward_fail_days_value, "field 'mTvRewardFailDaysValue'", TextView.class);
    target.mCvRewardSetLayout = Utils.findRequiredViewAsType(source, R.id.cv_reward_set_layout, "field 'mCvRewardSetLayout'", CardView.class);
    target.mGroupSelectType = Utils.findRequiredViewAsType(source, R.id.group_select_type, "field 'mGroupSelectType'", Group.class);
    target.mStatView = Utils.findRequiredViewAsType(source, R.id.view_custom_make, "field 'mStatView'", LocalStatView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackAction'");
    viewIvBack = view;
    // The debouncing listener ignores repeat taps that arrive in quick succession, so one tap
    // triggers a single action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_0, "method 'onDelTaskAction'");
    viewIvMenu0 = view;
    // Debouncing matters most here, since a double tap would otherwise open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelTaskAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_1, "method 'onEditTaskAction'");
    viewIvMenu1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditTaskAction();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied locally and the field is cleared first, so any later call throws
    // instead of clearing twice.
    LocalTaskDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references lets the views be released even if the activity object lives
    // on.
    target.mTvTaskDetailName = null;
    target.mTvTaskDetailDesc = null;
    target.mTvDetailStateValue = null;
    target.mTvDetailRepeatValue = null;
    target.mTvDetailRemindValue = null;
    target.mTvDetailDeadlineValue = null;
    target.mTvDetailRepeatSumValue = null;
    target.mTvDetailImportValue = null;
    target.mTvDetailHardValue = null;
    target.mTvRewardInfoTime = null;
    target.mTvRewardFinishDaysValue = null;
    target.mTvRewardFailDaysValue = null;
    target.mCvRewardSetLayout = null;
    target.mGroupSelectType = null;
    target.mStatView = null;

    // Listeners are removed before the view references are dropped, because after nulling there is
    // no handle left to detach them.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMenu0.setOnClickListener(null);
    viewIvMenu0 = null;
    viewIvMenu1.setOnClickListener(null);
    viewIvMenu1 = null;
  }
}
