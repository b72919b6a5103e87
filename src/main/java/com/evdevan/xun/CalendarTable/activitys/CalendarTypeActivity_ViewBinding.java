/*
 * Binds CalendarTypeActivity's views and click handlers from its inflated layout, and undoes that
 * binding on unbind. The constructor fills six view fields on the activity and wires seven
 * clickable views. The back icon calls onActionBack. The other six all call
 * onActionToCalendarSetting with the clicked view, so that handler must tell them apart by the
 * view it gets. Each clickable view is also kept in a field of this class, so that unbind can
 * detach its listener.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarTypeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private CalendarTypeActivity target;

  /**
   * These view fields exist only so unbind can remove each listener, including for views that the
   * activity itself never stores.
   */
  private View leaveSchoolView;

  private View openCalendarView;

  private View customView;

  private View scheduleView;

  private View schoolView;

  private View sleepView;

  private View backView;

  @UiThread
  public CalendarTypeActivity_ViewBinding(final CalendarTypeActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view. It must be assigned to its field before the
    // next lookup overwrites it.
    View view;
    target.mTvFlagSleep = Utils.findRequiredViewAsType(source, R.id.tv_flag_sleep, "field 'mTvFlagSleep'", TextView.class);
    target.mTvFlagToSleep = Utils.findRequiredViewAsType(source, R.id.tv_flag_to_school, "field 'mTvFlagToSleep'", TextView.class);
    target.mTvFlagSchedule = Utils.findRequiredViewAsType(source, R.id.tv_flag_schedule, "field 'mTvFlagSchedule'", TextView.class);
    target.mTvFlagLeaveSchool = Utils.findRequiredViewAsType(source, R.id.tv_flag_leave_school, "field 'mTvFlagLeaveSchool'", TextView.class);
    // findRequiredView throws if the id is missing from the layout. The description string only
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_open_calendar, "field 'mTvOpenCalendar' and method 'onActionToCalendarSetting'");
    target.mTvOpenCalendar = Utils.castView(view, R.id.tv_open_calendar, "field 'mTvOpenCalendar'", TextView.class);
    openCalendarView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a quick double tap opens the settings screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_leave_school, "field 'mLayoutLeaveSchool' and method 'onActionToCalendarSetting'");
    target.mLayoutLeaveSchool = Utils.castView(view, R.id.layout_leave_school, "field 'mLayoutLeaveSchool'", CardView.class);
    leaveSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
    // The back icon has no field on the activity, so the only reference to it is kept here.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBack();
      }
    });
    // This and the next three layouts share the handler; the View argument is what distinguishes
    // them.
    view = Utils.findRequiredView(source, R.id.layout_sleep, "method 'onActionToCalendarSetting'");
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_school, "method 'onActionToCalendarSetting'");
    schoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_schedule, "method 'onActionToCalendarSetting'");
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_custom, "method 'onActionToCalendarSetting'");
    customView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToCalendarSetting(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarTypeActivity target = this.target;
    // Calling unbind a second time fails here instead of hitting null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFlagSleep = null;
    target.mTvFlagToSleep = null;
    target.mTvFlagSchedule = null;
    target.mTvFlagLeaveSchool = null;
    target.mTvOpenCalendar = null;
    target.mLayoutLeaveSchool = null;

    // Removing each listener drops the anonymous class that captures the activity, so the views no
    // longer keep it reachable.
    openCalendarView.setOnClickListener(null);
    openCalendarView = null;
    leaveSchoolView.setOnClickListener(null);
    leaveSchoolView = null;
    backView.setOnClickListener(null);
    backView = null;
    sleepView.setOnClickListener(null);
    sleepView = null;
    schoolView.setOnClickListener(null);
    schoolView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;
    customView.setOnClickListener(null);
    customView = null;
  }
}
