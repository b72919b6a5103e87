/*
 * Binds the sleep-calendar editing screen's views to CalendarAddSleepActivity in ButterKnife's
 * style. The constructor finds each required view, assigns typed references to the activity's
 * fields, and attaches debouncing listeners to the delete, four switch, back and save views. Those
 * listener views are also kept in this object's own fields. unbind clears the activity's fields,
 * removes each listener and releases the stored views, and it can succeed only once.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarAddSleepActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CalendarAddSleepActivity target;

  /**
   * These views are kept only so unbind can detach their listeners. Back and save have no activity
   * field at all.
   */
  private View viewDelete;

  private View viewHolidayOnoff;

  private View viewMoringOnoff;

  private View viewRemindWatchOnoff;

  private View viewSwitchFamilyOnoff;

  private View viewBack;

  private View viewSave;

  /**
   * Must run on the UI thread. A missing id makes the lookup throw with the quoted description, so
   * the sleep layout must contain every id bound here.
   */
  @UiThread
  public CalendarAddSleepActivity_ViewBinding(CalendarAddSleepActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mTvDelete' and method 'onActionDelete'");
    // iv_delete is cast to TextView, so the view in the layout must be a TextView.
    target.mTvDelete = Utils.castView(view, R.id.iv_delete, "field 'mTvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionDelete();
      }
    });
    target.mMorningLayout = Utils.findRequiredViewAsType(source, R.id.cl_sleep_morning_area, "field 'mMorningLayout'", ConstraintLayout.class);
    target.mMorningTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_morning_time, "field 'mMorningTime'", TextView.class);
    target.mNightLayout = Utils.findRequiredViewAsType(source, R.id.cl_sleep_night_area, "field 'mNightLayout'", ConstraintLayout.class);
    target.mNightTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_night_time, "field 'mNightTime'", TextView.class);
    // All four switch views forward to onActionSelectOnoff with the clicked view, and that method
    // branches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_holiday_onoff, "field 'mIvHolidayOnoff' and method 'onActionSelectOnoff'");
    target.mIvHolidayOnoff = Utils.castView(view, R.id.iv_holiday_onoff, "field 'mIvHolidayOnoff'", ImageView.class);
    viewHolidayOnoff = view;
    // The debouncing listener suppresses rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectOnoff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_only_moring_onoff, "field 'mIvMoringOnoff' and method 'onActionSelectOnoff'");
    target.mIvMoringOnoff = Utils.castView(view, R.id.iv_only_moring_onoff, "field 'mIvMoringOnoff'", ImageView.class);
    viewMoringOnoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectOnoff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remind_watch_onoff, "field 'mIvRemindWatchOnoff' and method 'onActionSelectOnoff'");
    target.mIvRemindWatchOnoff = Utils.castView(view, R.id.iv_remind_watch_onoff, "field 'mIvRemindWatchOnoff'", ImageView.class);
    viewRemindWatchOnoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectOnoff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_switch_family_onoff, "field 'mIvSwitchFamilyOnoff' and method 'onActionSelectOnoff'");
    target.mIvSwitchFamilyOnoff = Utils.castView(view, R.id.sleep_switch_family_onoff, "field 'mIvSwitchFamilyOnoff'", ImageView.class);
    viewSwitchFamilyOnoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSelectOnoff(v);
      }
    });
    // The list and the family card are field-only bindings with no listener, so unbind only has to
    // null them.
    target.mFamilyRecyc = Utils.findRequiredViewAsType(source, R.id.sleep_family_recyc, "field 'mFamilyRecyc'", RecyclerView.class);
    target.mSleepFamily = Utils.findRequiredViewAsType(source, R.id.layout_sleep_family, "field 'mSleepFamily'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBack();
      }
    });
    // Save passes the clicked view on, while back and delete take no argument.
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
    CalendarAddSleepActivity target = this.target;
    // A second unbind call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the activity fields are nulled through the local copy.
    this.target = null;

    target.mTvDelete = null;
    target.mMorningLayout = null;
    target.mMorningTime = null;
    target.mNightLayout = null;
    target.mNightTime = null;
    target.mIvHolidayOnoff = null;
    target.mIvMoringOnoff = null;
    target.mIvRemindWatchOnoff = null;
    target.mIvSwitchFamilyOnoff = null;
    target.mFamilyRecyc = null;
    target.mSleepFamily = null;

    // Removing each listener first drops the anonymous listener's reference to the activity before
    // the view itself is released.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewHolidayOnoff.setOnClickListener(null);
    viewHolidayOnoff = null;
    viewMoringOnoff.setOnClickListener(null);
    viewMoringOnoff = null;
    viewRemindWatchOnoff.setOnClickListener(null);
    viewRemindWatchOnoff = null;
    viewSwitchFamilyOnoff.setOnClickListener(null);
    viewSwitchFamilyOnoff = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
