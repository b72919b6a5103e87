/*
 * Connects a CalendarLeaveSchduleFragment to its inflated view. The constructor looks up each
 * required view by id into the fragment's fields and attaches click listeners that forward to the
 * fragment's handlers, and unbind undoes all of it. The three clickable views are kept in fields
 * so their listeners can be removed later. Construction comes first, and unbind may run only once;
 * a second call throws IllegalStateException.
 */
package com.evdevan.xun.CalendarTable.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarLeaveSchduleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so a null here means the bindings were already cleared.
   */
  private CalendarLeaveSchduleFragment target;

  /**
   * Kept only so unbind can remove its click listener; the two fields below serve the same
   * purpose.
   */
  private View viewSetTime;

  private View viewCustomRemind;

  private View viewLeaveWeatherRepeat;

  @UiThread
  public CalendarLeaveSchduleFragment_ViewBinding(final CalendarLeaveSchduleFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from source or the view is of another type;
    // the quoted text names the field in that error.
    target.mFamilyRecyc = Utils.findRequiredViewAsType(source, R.id.custom_family_recyc, "field 'mFamilyRecyc'", RecyclerView.class);
    target.mTvCustomValue = Utils.findRequiredViewAsType(source, R.id.tv_custom_value, "field 'mTvCustomValue'", TextView.class);
    target.mTvWeatherValue = Utils.findRequiredViewAsType(source, R.id.tv_weather_value, "field 'mTvWeatherValue'", TextView.class);
    target.mTvWeekTime0 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_0, "field 'mTvWeekTime0'", TextView.class);
    target.mTvWeekTime1 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_1, "field 'mTvWeekTime1'", TextView.class);
    target.mTvWeekTime2 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_2, "field 'mTvWeekTime2'", TextView.class);
    target.mTvWeekTime3 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_3, "field 'mTvWeekTime3'", TextView.class);
    target.mTvWeekTime4 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_4, "field 'mTvWeekTime4'", TextView.class);
    target.mTvWeekTime5 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_5, "field 'mTvWeekTime5'", TextView.class);
    target.mTvWeekTime6 = Utils.findRequiredViewAsType(source, R.id.tv_week_time_6, "field 'mTvWeekTime6'", TextView.class);
    target.mTvWeek0 = Utils.findRequiredViewAsType(source, R.id.tv_week_0, "field 'mTvWeek0'", TextView.class);
    target.mTvWeek1 = Utils.findRequiredViewAsType(source, R.id.tv_week_1, "field 'mTvWeek1'", TextView.class);
    target.mTvWeek2 = Utils.findRequiredViewAsType(source, R.id.tv_week_2, "field 'mTvWeek2'", TextView.class);
    target.mTvWeek3 = Utils.findRequiredViewAsType(source, R.id.tv_week_3, "field 'mTvWeek3'", TextView.class);
    target.mTvWeek4 = Utils.findRequiredViewAsType(source, R.id.tv_week_4, "field 'mTvWeek4'", TextView.class);
    target.mTvWeek5 = Utils.findRequiredViewAsType(source, R.id.tv_week_5, "field 'mTvWeek5'", TextView.class);
    target.mTvWeek6 = Utils.findRequiredViewAsType(source, R.id.tv_week_6, "field 'mTvWeek6'", TextView.class);
    target.mCvLayout0 = Utils.findRequiredViewAsType(source, R.id.school_class_0, "field 'mCvLayout0'", CardView.class);
    target.mCvLayout1 = Utils.findRequiredViewAsType(source, R.id.school_class_1, "field 'mCvLayout1'", CardView.class);
    target.mCvLayout2 = Utils.findRequiredViewAsType(source, R.id.school_class_2, "field 'mCvLayout2'", CardView.class);
    target.mCvLayout3 = Utils.findRequiredViewAsType(source, R.id.school_class_3, "field 'mCvLayout3'", CardView.class);
    target.mCvLayout4 = Utils.findRequiredViewAsType(source, R.id.school_class_4, "field 'mCvLayout4'", CardView.class);
    target.mCvLayout5 = Utils.findRequiredViewAsType(source, R.id.school_class_5, "field 'mCvLayout5'", CardView.class);
    target.mCvLayout6 = Utils.findRequiredViewAsType(source, R.id.school_class_6, "field 'mCvLayout6'", CardView.class);
    // A click target needs only the id and no cast; the quoted text names the handler in the
    // error.
    view = Utils.findRequiredView(source, R.id.layout_set_time, "method 'onActionGoToSchedule'");
    viewSetTime = view;
    // The debouncing listener drops further clicks until the main thread runs the re-enable posted
    // after the first one, so a quick double tap opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionGoToSchedule();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_custom_remind, "method 'onActionOnSelectorValue'");
    viewCustomRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view is passed through because the fragment's handler switches on its id to choose
        // the picker.
        target.onActionOnSelectorValue(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_leave_weather_repeat, "method 'onActionOnSelectorValue'");
    viewLeaveWeatherRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOnSelectorValue(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarLeaveSchduleFragment target = this.target;
    // Nulling target first turns any second unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the fragment drop its old views after onDestroyView; the next bind
    // assigns them again.
    target.mFamilyRecyc = null;
    target.mTvCustomValue = null;
    target.mTvWeatherValue = null;
    target.mTvWeekTime0 = null;
    target.mTvWeekTime1 = null;
    target.mTvWeekTime2 = null;
    target.mTvWeekTime3 = null;
    target.mTvWeekTime4 = null;
    target.mTvWeekTime5 = null;
    target.mTvWeekTime6 = null;
    target.mTvWeek0 = null;
    target.mTvWeek1 = null;
    target.mTvWeek2 = null;
    target.mTvWeek3 = null;
    target.mTvWeek4 = null;
    target.mTvWeek5 = null;
    target.mTvWeek6 = null;
    target.mCvLayout0 = null;
    target.mCvLayout1 = null;
    target.mCvLayout2 = null;
    target.mCvLayout3 = null;
    target.mCvLayout4 = null;
    target.mCvLayout5 = null;
    target.mCvLayout6 = null;

    // Removing the listeners keeps the old views from holding the fragment through the anonymous
    // listeners that capture target.
    viewSetTime.setOnClickListener(null);
    viewSetTime = null;
    viewCustomRemind.setOnClickListener(null);
    viewCustomRemind = null;
    viewLeaveWeatherRepeat.setOnClickListener(null);
    viewLeaveWeatherRepeat = null;
  }
}
