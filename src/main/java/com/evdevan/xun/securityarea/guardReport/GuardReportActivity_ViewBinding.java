/*
 * Connects GuardReportActivity to its layout. It finds the two tab labels and the back button
 * inside source, stores the labels in the activity's fields, and attaches click listeners that
 * forward to the activity's handlers. unbind undoes all of this and may be called only once.
 */
package com.evdevan.xun.securityarea.guardReport;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class GuardReportActivity_ViewBinding implements Unbinder {
  private GuardReportActivity target;

  private View viewReportDay;

  private View viewReportWeek;

  private View viewBack;

  @UiThread
  public GuardReportActivity_ViewBinding(final GuardReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description string is used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.tv_report_day, "field 'mTvReportDay' and method 'onActionSelectorFunc'");
    target.mTvReportDay = Utils.castView(view, R.id.tv_report_day, "field 'mTvReportDay'", TextView.class);
    viewReportDay = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // does not trigger a tab switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectorFunc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report_week, "field 'mTvReportWeek' and method 'onActionSelectorFunc'");
    target.mTvReportWeek = Utils.castView(view, R.id.tv_report_week, "field 'mTvReportWeek'", TextView.class);
    viewReportWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectorFunc(v);
      }
    });
    // The back button only gets a click handler. No activity field is assigned for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickToBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    GuardReportActivity target = this.target;
    // target is set to null on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvReportDay = null;
    target.mTvReportWeek = null;

    // Clearing the listeners removes the views' references to the activity through these
    // listeners.
    viewReportDay.setOnClickListener(null);
    viewReportDay = null;
    viewReportWeek.setOnClickListener(null);
    viewReportWeek = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
