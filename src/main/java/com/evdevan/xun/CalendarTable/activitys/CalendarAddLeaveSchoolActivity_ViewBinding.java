/*
 * Binds the leave-school activity's views and clicks. The constructor looks up each required view
 * by id and stores the three text views on the target. It then wraps every click in a debouncing
 * listener that forwards to the matching handler on the activity. unbind reverses this by nulling
 * the target's fields and detaching all five listeners. It works only once, because a second call
 * finds target null and throws.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarAddLeaveSchoolActivity_ViewBinding implements Unbinder {
  private CalendarAddLeaveSchoolActivity target;

  private View viewFixTime;

  private View viewFloowSchedule;

  private View viewDelete;

  private View viewBack;

  private View viewSave;

  @UiThread
  public CalendarAddLeaveSchoolActivity_ViewBinding(final CalendarAddLeaveSchoolActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method so a missing view produces a readable
    // error.
    view = Utils.findRequiredView(source, R.id.tv_fix_time, "field 'mTvFixTime' and method 'onActionSelectorFunc'");
    target.mTvFixTime = Utils.castView(view, R.id.tv_fix_time, "field 'mTvFixTime'", TextView.class);
    viewFixTime = view;
    // Both tab listeners pass the clicked view on, because onActionSelectorFunc chooses its branch
    // by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectorFunc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_floow_schedule, "field 'mTvFloowSchedule' and method 'onActionSelectorFunc'");
    target.mTvFloowSchedule = Utils.castView(view, R.id.tv_floow_schedule, "field 'mTvFloowSchedule'", TextView.class);
    viewFloowSchedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectorFunc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mTvDelete' and method 'onActionDelete'");
    target.mTvDelete = Utils.castView(view, R.id.iv_delete, "field 'mTvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionDelete();
      }
    });
    // The back and save views are not stored on the activity; they are kept here only so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickToBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onActionSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSave(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarAddLeaveSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated unbind fails at the check above.
    this.target = null;

    target.mTvFixTime = null;
    target.mTvFloowSchedule = null;
    target.mTvDelete = null;

    viewFixTime.setOnClickListener(null);
    viewFixTime = null;
    viewFloowSchedule.setOnClickListener(null);
    viewFloowSchedule = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
