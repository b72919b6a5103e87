/*
 * Connects CalendarLeaveFixTimeFragment to its inflated layout: the constructor looks up five
 * views by id and stores them in the fragment's fields, then attaches debounced click listeners to
 * two layouts that both call onActionRemindRepeat. unbind clears those fields and listeners and
 * may run once only.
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

public class CalendarLeaveFixTimeFragment_ViewBinding implements Unbinder {
  private CalendarLeaveFixTimeFragment target;

  private View viewLeaveWeatherRemind;

  private View viewCustomRepeat;

  @UiThread
  public CalendarLeaveFixTimeFragment_ViewBinding(final CalendarLeaveFixTimeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the fragment's fields are never left null after binding.
    target.mFamilyRecyc = Utils.findRequiredViewAsType(source, R.id.custom_family_recyc, "field 'mFamilyRecyc'", RecyclerView.class);
    target.mLayoutSetTime = Utils.findRequiredViewAsType(source, R.id.layout_set_time, "field 'mLayoutSetTime'", CardView.class);
    target.mSetTime = Utils.findRequiredViewAsType(source, R.id.calendar_school_set_time, "field 'mSetTime'", TextView.class);
    target.mTvRepeatTitle = Utils.findRequiredViewAsType(source, R.id.tv_repeat_title, "field 'mTvRepeatTitle'", TextView.class);
    target.mTvWeatherTitle = Utils.findRequiredViewAsType(source, R.id.tv_weather_title, "field 'mTvWeatherTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_leave_weather_remind, "method 'onActionRemindRepeat'");
    viewLeaveWeatherRemind = view;
    // Both click targets route to the same method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionRemindRepeat(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_custom_repeat, "method 'onActionRemindRepeat'");
    viewCustomRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionRemindRepeat(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarLeaveFixTimeFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFamilyRecyc = null;
    target.mLayoutSetTime = null;
    target.mSetTime = null;
    target.mTvRepeatTitle = null;
    target.mTvWeatherTitle = null;

    // The listeners are removed so the detached views no longer hold the fragment through the
    // anonymous classes.
    viewLeaveWeatherRemind.setOnClickListener(null);
    viewLeaveWeatherRemind = null;
    viewCustomRepeat.setOnClickListener(null);
    viewCustomRepeat = null;
  }
}
